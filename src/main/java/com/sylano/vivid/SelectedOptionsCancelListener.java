/*
 * Cancel button of the Selected Options dialog; it only sets operationComplete to true on the
 * tuning screen.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class SelectedOptionsCancelListener implements android.content.DialogInterface.OnClickListener {

    final ShowSelectedOptionsClickListener owner;
    SelectedOptionsCancelListener(ShowSelectedOptionsClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.operationComplete = true;
    }
}
