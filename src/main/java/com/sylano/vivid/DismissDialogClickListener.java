/*
 * Cancel button of a ChoiceDialog; it closes the dialog and leaves the options manager unchanged.
 */
package com.sylano.vivid;

import android.view.View;

final class DismissDialogClickListener implements android.view.View.OnClickListener {

    final sctuning          tuning;
    private final ChoiceDialog dialog;

    DismissDialogClickListener(sctuning tuning, ChoiceDialog d) {
        this.tuning = tuning;
        this.dialog = d;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
