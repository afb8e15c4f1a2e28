/*
 * Neutral button of the dialog for a nonzero level with options; clicking it does nothing beyond
 * the dialog closing.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class NeutralCancelListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    NeutralCancelListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
