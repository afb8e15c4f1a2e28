/*
 * Handles a tap on a power-level row: index 60 opens the quick-options dialog, and any other index
 * loads that level and shows one of four confirmation dialogs. The choice depends on whether
 * getLevel is zero and whether the level has options. The button listeners hold this object and
 * reach the tuning screen through its tuning field.
 */
package com.sylano.vivid;

import android.view.View;
import android.widget.AdapterView;

import com.sylano.services.xml.SCPowerLevel;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {

    final sctuning tuning;

    OptionItemClickListener(sctuning tuning) {
        this.tuning = tuning;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String s;
        int j;
        // power level views use ids offset by 12288
        j = -12288 + view.getId();
        // Index 60 is handled on its own and never reaches powerLevels2.
        if (j == 60) {
            OptionDialog optiondialog = new OptionDialog(tuning);
            optiondialog.setOptions(tuning.quickOptions);
            optiondialog.setMessage("");
            optiondialog.setListener(new ApplyOptionListener(this));
            optiondialog.show();
        } else {
            // The row index must be valid in powerLevels2, e.g. a view id of 12293 selects entry
            // 5.
            tuning.optionsManager.loadPowerLevel(j);
            s = (new StringBuilder("Warning: ")).append(((SCPowerLevel) tuning.powerLevels2.get(j)).getDescription()).toString();

            // An empty description would leave only "Warning: ", so the message is blanked
            // instead.
            if(s.contentEquals("Warning: ")) {
                s= "";
            }

            tuning.statusText=((SCPowerLevel)tuning.powerLevels2.get(j)).getName();

            // For a nonzero level, the positive button calls resetOptions; with options there is
            // also a negative button that reopens the level editor.
            if (((SCPowerLevel) tuning.powerLevels2.get(j)).getLevel() != 0) {
                if (((SCPowerLevel)(tuning.powerLevels2.get(j))).getOptions().size() != 0) {
                    new android.app.AlertDialog.Builder(tuning).setTitle("Select Tuning Option").setIcon(
                            0x1080027).setMessage(s).setPositiveButton(0x7f050022,new
                            PositiveRefreshAltListener(this) )
                            .setNegativeButton(0x7f050023, new ReloadOptionClickListener(this, view)).setNeutralButton(0x7f050024, new NeutralCancelListener(this)).show();

                } else {
                    new android.app.AlertDialog.Builder(tuning).setTitle("Select Tuning Option").setIcon(
                            0x1080027).setMessage(s).setPositiveButton(0x7f050022, new
                            PositiveRefreshListener(this) ).setNeutralButton(0x7f050024, new
                            NeutralSkipListener(this)).show();
                }
            } else {
                if (((SCPowerLevel)(tuning.powerLevels2.get(j))).getOptions().size() != 0) {
                    new android.app.AlertDialog.Builder(tuning).setTitle("Select Tuning Option").setIcon(
                            0x1080027).setMessage(s).setPositiveButton("Return to Stock",
                            new ReturnToStockRefreshListener(this)).setNegativeButton(0x7f050023, new
                            NegativeReloadListener(this, view)).setNeutralButton(0x7f050024, new
                            NeutralIgnoreListener(this)).show();
                }
                    else {
                    new android.app.AlertDialog.Builder(tuning).setTitle("Select Tuning Option").setIcon(
                            0x1080027).setMessage(s).setPositiveButton("Return to Stock",
                            new ReturnToStockListener(this)).setNeutralButton(0x7f050024, new
                            NeutralDismissListener(this)) .show();
                }
            }
        }
    }
}
