/*
 * "Return to Stock" button for a level 0 level without options; it only calls getAdSwitchMap on
 * the tuning screen.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class ReturnToStockListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    ReturnToStockListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.getAdSwitchMap();
    }
}
