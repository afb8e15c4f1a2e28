/*
 * Before options are applied, builds a summary of the chosen options and a list of link errors,
 * and shows one of two dialogs.
 */
package com.sylano.vivid;

import android.view.View;

final class ShowSelectedOptionsClickListener implements android.view.View.OnClickListener {

    final sctuning tuning;

    ShowSelectedOptionsClickListener(sctuning tuning) {
        this.tuning = tuning;
    }

    public final void onClick(View view) {
        System.gc();
        // Both texts are always built; the summary is shown only when checkLinkErrors returns an
        // empty string.
        String selectedOptions = tuning.optionsManager.buildConfirmation();
        String unresolvedOptions = tuning.optionsManager.checkLinkErrors();
        // With link errors, the only button is an Ok that does nothing, so the user must fix the
        // errors and tap again.
        if (unresolvedOptions.length() != 0) {
            new android.app.AlertDialog.Builder(tuning).setTitle("Unresolved Links").setIcon(0x1080027)
                    .setMessage(unresolvedOptions).setPositiveButton("Ok", new UnresolvedLinksOkListener(this)).show();
        } else {
            new android.app.AlertDialog.Builder(tuning).setTitle("Selected Options").setIcon(0x1080027)
                    .setMessage(selectedOptions).setPositiveButton("Ok", new SelectedOptionsOkListener(this))
                    .setNegativeButton("Cancel", new SelectedOptionsCancelListener(this)).show();
        }
    }
}
