/*
 * "Return to Stock" button for a single-option level in the selection list; it only calls
 * getAdSwitchMap on the tuning screen.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class ReturnToStockDialogListener implements DialogInterface.OnClickListener {

    final OptionSelectionItemClickListener owner;
    ReturnToStockDialogListener(OptionSelectionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.getAdSwitchMap();
    }
}
