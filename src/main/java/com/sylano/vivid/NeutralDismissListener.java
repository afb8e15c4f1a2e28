/*
 * Neutral button of the dialog for a level 0 level without options; clicking it does nothing
 * beyond the dialog closing.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class NeutralDismissListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    NeutralDismissListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
