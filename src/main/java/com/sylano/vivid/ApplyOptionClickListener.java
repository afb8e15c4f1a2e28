package com.sylano.vivid;

import android.view.View;

/**
 * Commit button of a ChoiceDialog: it stores the dialog's selected value in the options manager at
 * a fixed option index, then closes the dialog.
 */
final class ApplyOptionClickListener implements android.view.View.OnClickListener {

    final sctuning          tuning;
    private final ChoiceDialog dialog;
    /**
     * Position of the option within the selected power level; it is fixed when the listener is
     * built.
     */
    private final int            index;

    ApplyOptionClickListener(sctuning tuning, int i, ChoiceDialog d) {
        this.tuning = tuning;
        this.index = i;
        this.dialog = d;
    }

    public final void onClick(View view) {
        tuning.optionsManager.setSelection(index, dialog.getSelectedValue());
        dialog.dismiss();
    }
}
