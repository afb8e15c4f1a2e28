/*
 * Neutral button of the dialog for a level 0 level with options; clicking it does nothing beyond
 * the dialog closing.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class NeutralIgnoreListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    NeutralIgnoreListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
