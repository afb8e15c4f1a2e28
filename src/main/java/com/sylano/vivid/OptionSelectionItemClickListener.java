/*
 * Handles a tap on a row in the option-selection list by loading that level and asking how to
 * continue.
 */
package com.sylano.vivid;

import android.view.View;
import android.widget.AdapterView;

import com.sylano.services.xml.SCPowerLevel;

final class OptionSelectionItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final sctuning tuning;
    OptionSelectionItemClickListener(sctuning tuning) {
        this.tuning = tuning;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String s;
        // A view id of 12290 gives level 2; here the message is built before loadPowerLevel runs.
        int j = -12288 + view.getId();
        s = (new StringBuilder("Warning: ")).append(((SCPowerLevel) tuning.powerLevels2.get(j)).getDescription()).toString();
        tuning.optionsManager.loadPowerLevel(j);

        // An empty description is shown as "Warning: None" rather than blank.
        if(s.contentEquals("Warning: ")) {
            s= "Warning: None";
        }

        tuning.statusText=((SCPowerLevel)tuning.powerLevels2.get(j)).getName();

        // A level with exactly one option gets only "Return to Stock", which calls getAdSwitchMap.
        // Any other count gets a positive button that resets and an "Advanced" button that reopens
        // the level editor.
        if (((SCPowerLevel)tuning.powerLevels2.get(j)).getOptions().size() == 1) {
             new android.app.AlertDialog.Builder(tuning).setTitle("Select Tuning Option").setIcon(
                     0x1080027).setMessage(s).setPositiveButton("Return to Stock",
                     new ReturnToStockDialogListener(this)).show();
        } else {
            new android.app.AlertDialog.Builder(tuning).setTitle("Select Tuning Option").setIcon(
                    0x1080027).setMessage(s).setPositiveButton(0x7f050022,
                    new ApplyDialogListener(this)).setNegativeButton("Advanced", new AdvancedReloadListener(this, view)).show();
        }
    }
}
