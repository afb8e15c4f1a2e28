/*
 * Positive button of the dialog for a nonzero level with options; it only calls resetOptions on
 * the tuning screen.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class PositiveRefreshAltListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    PositiveRefreshAltListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.resetOptions();
    }
}
