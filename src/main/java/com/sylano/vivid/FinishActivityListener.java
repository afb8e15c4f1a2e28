/*
 * Ok button of the below-15% battery warning; it closes the activity held by the owning receiver.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class FinishActivityListener implements android.content.DialogInterface.OnClickListener {

    final BatteryLevelReceiver owner;
    FinishActivityListener(BatteryLevelReceiver owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.activity.finish();
    }
}
