/*
 * Receives the choice from the quick-options dialog and writes it out as a standalone options XML,
 * then refreshes the tuning screen.
 */
package com.sylano.vivid;

import com.sylano.services.xml.SCOption;

final class ApplyOptionListener implements OptionSelectListener {

    final OptionItemClickListener owner;
    ApplyOptionListener(OptionItemClickListener owner) {
        this.owner = owner;
    }

    public final void onOptionSelected(SCOption option, int id) {
        owner.tuning.selectionIsOK();
        owner.tuning.optionsXml = owner.tuning.optionsManager.buildStandAloneXml(option, id);
        try {
            // The flag is cleared before selectProfile is sent; any exception here skips updateUI
            // and is only printed.
            owner.tuning.operationComplete = false;
            owner.tuning.statusView.setText("Writing Options");
            owner.tuning.commService.selectProfile(owner.tuning.optionsXml);
            owner.tuning.waitComplete2();
            owner.tuning.updateUI();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
