/*
 * Negative button for a level 0 level with options: it empties the content area and reopens that
 * level's editor.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.view.View;

final class NegativeReloadListener implements android.content.DialogInterface.OnClickListener {

    final OptionItemClickListener owner;
    private final View view;

    NegativeReloadListener(OptionItemClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.contentLayout.removeAllViews();
        // The level comes from the clicked row's id minus 12288, e.g. id 12291 gives level 3.
        owner.tuning.showPowerLevel(-12288 + view.getId());
    }
}
