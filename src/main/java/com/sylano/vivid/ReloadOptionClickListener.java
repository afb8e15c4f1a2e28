/*
 * Negative button for a nonzero level with options: it empties the content area, requests garbage
 * collection and reopens that level's editor.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.view.View;

final class ReloadOptionClickListener implements android.content.DialogInterface.OnClickListener {
    final OptionItemClickListener owner;
    private final View view;

    ReloadOptionClickListener(OptionItemClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.tuning.contentLayout.removeAllViews();
        System.gc();
        // The level is the row id minus 12288, e.g. id 12289 gives level 1.
        owner.tuning.showPowerLevel(-12288 + view.getId());
    }
}
