package com.sylano.vivid;

import android.content.DialogInterface;

/**
 * "Return to Stock" button for a stock level with options; this path resets first (resetOptions).
 */
final class ReturnToStockRefreshListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    ReturnToStockRefreshListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.resetOptions();
    }
}
