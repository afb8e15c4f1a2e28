/*
 * Neutral button of the dialog for a nonzero level without options; clicking it does nothing
 * beyond the dialog closing.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class NeutralSkipListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    NeutralSkipListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
