/*
 * Records one option choice: the option's index in the power level's option list and its chosen
 * key or value scaled by 100.
 */
package com.sylano.services.xml;

final class OptionSelection {

    final PowerLevelConfig owner;
    int optionIndex = 0;
    int optionValue = 0;

    OptionSelection(PowerLevelConfig config) {

        this.owner = config;
        this.optionIndex = 0;
        this.optionValue = 0;
    }
}
