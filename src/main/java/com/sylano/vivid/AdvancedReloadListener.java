/*
 * Handles the "Advanced" button of the level dialog built by OptionSelectionItemClickListener: it
 * empties the tuning content area and reopens the clicked level's editor.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.view.View;

final class AdvancedReloadListener implements DialogInterface.OnClickListener {

    final OptionSelectionItemClickListener owner;
    private final View view;
    AdvancedReloadListener(OptionSelectionItemClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.contentLayout.removeAllViews();
        // The level index is the clicked row's id minus 12288, so a row with id 12290 reopens
        // level 2.
        owner.tuning.showPowerLevel(-12288 + view.getId());
    }
}
