/*
 * Ok button of the Selected Options dialog; it calls getAdSwitchMap on the tuning screen to go
 * ahead with the shown options.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class SelectedOptionsOkListener implements android.content.DialogInterface.OnClickListener {

    final ShowSelectedOptionsClickListener owner;
    SelectedOptionsOkListener(ShowSelectedOptionsClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.getAdSwitchMap();
    }
}
