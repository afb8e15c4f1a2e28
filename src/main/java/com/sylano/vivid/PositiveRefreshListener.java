/*
 * Positive button of the dialog for a nonzero level without options; it only calls resetOptions on
 * the tuning screen.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class PositiveRefreshListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    PositiveRefreshListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.resetOptions();
    }
}
