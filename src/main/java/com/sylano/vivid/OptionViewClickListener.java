/*
 * Routes a tap on an option view to the matching editor for that option within the currently
 * selected power level.
 */
package com.sylano.vivid;

import android.view.View;

import com.sylano.services.xml.OptionDisplayType;
import com.sylano.services.xml.SCOption;
import com.sylano.services.xml.SCPowerLevel;

final class OptionViewClickListener implements android.view.View.OnClickListener {

    final sctuning       tuning;

    OptionViewClickListener(sctuning tuning) {
        this.tuning = tuning;
    }

    public final void onClick(View view) {
        // option views use ids offset by 16384
        int index = -16384 + view.getId();
        // tuning.selectedLevel must point into powerLevels2 and the index must be within that
        // level's options, e.g. id 16387 gives option 3.
        SCOption option = (SCOption) ((SCPowerLevel) tuning.powerLevels2.get(tuning.selectedLevel)).getOptions()
                .get(index);
        OptionDisplayType displaytype = option.getType();
        // SELECT opens the sorted choice dialog, and both min/max types share the editor;
        // DYNAMIC_2D and any other type do nothing.
        if (displaytype == OptionDisplayType.SELECT) {
            tuning.showSortedOptionDialog(index, option);
        } else if (displaytype == OptionDisplayType.MIN_MAX_SELECT) {
            tuning.showOptionEditor(index, option);
        } else if (displaytype == OptionDisplayType.MIN_MAX) {
            tuning.showOptionEditor(index, option);
        } else if (displaytype == OptionDisplayType.DYNAMIC_2D) {
        }
    }
}
