/*
 * Ok button of a spinner dialog that turns the chosen label into a numeric selection for one
 * option of the selected level.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.sylano.services.xml.SCOption;
import com.sylano.services.xml.SCOptionValue;
import com.sylano.services.xml.SCPowerLevel;

import java.util.ArrayList;

final class SpinnerValueApplyListener implements android.content.DialogInterface.OnClickListener {

    final sctuning      tuning;
    private final Spinner    spinner;
    private final int             position;

    SpinnerValueApplyListener(sctuning tuning, Spinner spinner, int i) {
        this.tuning = tuning;
        this.spinner = spinner;
        this.position = i;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        String value = (String)spinner.getSelectedItem();
        // For a STOCK or SYLANO label, every option value whose name contains the label is
        // written; when several match, the last one in getValues wins.
        if(value.contains("STOCK")) {
            //stock
            SCOption option=(SCOption) (((SCPowerLevel)tuning.powerLevels2.get(tuning.selectedLevel)).getOptions().get(position));
            ArrayList values=option.getValues();
            for(Object objValue:values){
                SCOptionValue oValue=(SCOptionValue)objValue;
                if(oValue.getName().contains(value))
                    tuning.optionsManager.setSelection(position, oValue.getValue());
            }
        }
        else if(value.contains("SYLANO")){
            SCOption option=(SCOption) (((SCPowerLevel)tuning.powerLevels2.get(tuning.selectedLevel)).getOptions().get(position));
            ArrayList values=option.getValues();
            for(Object objValue:values){
                SCOptionValue oValue=(SCOptionValue)objValue;
                if(oValue.getName().contains(value))
                    tuning.optionsManager.setSelection(position, oValue.getValue());
            }
        }
        else{
            //percentage
            float perc=new Float(value);
            // The cast truncates, so "0.333" gives 33.
            int temp_value=(int)(perc*100f);
            tuning.optionsManager.setSelection(position, temp_value);
        }
        new StringBuilder(String.valueOf(value)).toString();

    }
}
