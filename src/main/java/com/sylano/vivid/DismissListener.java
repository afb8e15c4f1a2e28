/*
 * Dialog button handler that only dismisses the dialog it belongs to; the stored activity is not
 * used.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {

    final AVICommSvcBase activity;
    DismissListener(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
