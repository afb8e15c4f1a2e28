/*
 * Positive button of the multi-option level dialog from OptionSelectionItemClickListener; whatever
 * button index arrives, it only calls resetOptions on the tuning screen.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class ApplyDialogListener implements DialogInterface.OnClickListener {

    final OptionSelectionItemClickListener owner;
    ApplyDialogListener(OptionSelectionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.resetOptions();
    }
}
