package com.sylano.services.xml;

import java.util.ArrayList;
import java.util.List;

public final class PowerLevelConfig {

    /**
     * Always -1, because the final field is never assigned.
     */
    final int selectedIndex = -1;

    /**
     * Constructs a PowerLevelConfig object without a powerlevels collection.
     */
    public PowerLevelConfig() {

        // The powerLevels field is still null here, so loadDefaults only creates the selection list.
        this.loadDefaults();
    }

    /**
     * The constructor of the Configurator object that will need the Powerlevels to parse
     *
     * @param plObj The powerlevels collection to parse
     */
    public PowerLevelConfig(SCPowerLevels plObj) {

        this.powerLevels = plObj;
        this.loadDefaults();
    }

    /**
     * Creates an empty selection list. It remembers the id and name of the last flagged level;
     * buildProgrammingXml later finds the level by that name.
     */
    private void loadDefaults() {

        this.selections = new ArrayList<>();

        if (this.powerLevels == null) {
            return;
        }

        for (SCPowerLevel pl : this.powerLevels.getLevels()) {

            if (pl.isFlagged()) {

                this.powerLevelId = pl.getLevel();
                this.powerLevelName = pl.getName();
            }
        }
    }

    public final String toXml() {
        // The same document shape as buildProgrammingXml, but it uses the current selections
        // without reloading them.
        return this.buildXmlHeader() + this.buildPowerLevelXml() + this.buildOptionsXml() + "</PowerLevel></SCXML>";
    }

    /**
     * a method to evaluate the soft limit expression "Option + Delta" etc and return it as a float
     *
     * @param limit the limit to evaluate
     * @param low   true to evaluate the low limit, false for the high limit
     * @return the evaluated value, NaN when the limit has no expression, -1 when no option matches
     * @throws Exception when the limit is not a soft limit
     */
    private float evaluateLimit(SCLimit limit, boolean low) throws Exception {

        String Limit;
        float Values = -1;

        if (limit.getType() != LimitType.SOFT) {

            throw new Exception("Exceptions");
        } else {

            if (low) {

                Limit = limit.getLowLimit();
            } else {

                Limit = limit.getHighLimit();
            }

            if (Limit == null) {

                return Float.NaN;
            }

            int i = 0;
            int First = -1;
            int Last = -1;

            boolean Looping = true;

            // Scans for the first and last letter, so the option name is the text between them.
            // For "Boost+2.5" the name is "Boost" and the operand is 2.5.
            byte myBytes[] = Limit.getBytes();
            int count = Limit.length();

            while (Looping) {

                if (Character.isJavaLetter(Limit.charAt(i))) {

                    if (First == -1) {

                        First = i;
                    } else {

                        Last = i;
                    }
                }

                i++;

                if (i >= Limit.length()) {

                    Looping = false;
                }
            }

            // If the expression has one letter, Last stays -1 and substring throws. If it has no
            // letters, First is also -1 and it throws too.
            String optionName = Limit.substring(First, (Last + 1));

            for (SCOption opt : this.powerLevel.getOptions()) {

                if (opt.getName().contentEquals(optionName)) {

                    // describeOption returns "Name Value: X \n", so a STOCK check on the option's
                    // value uses the option's stock value.
                    if ((describeOption(opt)).contains("STOCK")) {

                        SCOptionData data = opt.getData();
                        Values = data.getCurrent();
                    } else {

                        // Only the value after "Value: " is parsed.
                        Values = Float.parseFloat(describeOption(opt).replaceFirst(".*Value: ", "").trim());
                    }

                    // Only one operator right after the name is supported. Any other character
                    // falls through and the loop continues.
                    if (Limit.charAt(Last + 1) == '+') {

                        Values += Float.parseFloat(Limit.substring((Last + 2)));
                        return Values;
                    } else if (Limit.charAt(Last + 1) == '-') {

                        Values -= Float.parseFloat(Limit.substring((Last + 2)));
                        return Values;
                    } else if (Limit.charAt(Last + 1) == '*') {

                        Values *= Float.parseFloat(Limit.substring((Last + 2)));
                        return Values;
                    } else if (Limit.charAt(Last + 1) == '/') {

                        Values /= Float.parseFloat(Limit.substring((Last + 2)));

                        return Values;
                    }
                }
            }
        }

        return -1.0f;
    }

    private static String describeOption(SCOption opt) {

        StringBuffer buf = new StringBuffer();
        SCOptionData dt = opt.getData();
        buf.append(opt.getName()).append(" ");
        // -1 marks a float option; any other key selects an enumerated value.
        int key = dt.getPosition();
        buf.append("Value: ");

        if (key != -1) {

            try {

                SCOptionValue vl = opt.getValueForKey(key);
                buf.append(vl.getName());
            } catch (NullPointerException n) {

                // A missing value for the key is shown as "Stock".
                buf.append("Stock");
            }
        } else {

            buf.append(dt.getCurrent());
        }

        buf.append(" \n");
        return buf.toString();
    }

    private boolean selectOption(SCOption option, int optionIndex) {

        boolean selected = false;
        OptionSelection sel = new OptionSelection(this);
        sel.optionIndex = optionIndex;

        SCOptionData dt = option.getData();
        int key = dt.getPosition();

        if (key != -1) {

            sel.optionValue = key;
        } else {

            // Float values are stored scaled by 100, so 1.25 becomes 125. Fractions past two
            // places are cut off.
            sel.optionValue = (int) (option.getData().getCurrent() * 100.0f);
        }

        selected = this.setSelection(sel.optionIndex, sel.optionValue);

        return selected;
    }

    // returns the index of the selection instead of a bool
    private int indexOfSelection(int opVal) {

        int index = 0;

        for (OptionSelection sel : this.selections) {

            // The list is matched on option index, not value, and the position in the list is
            // returned.
            if (opVal == sel.optionIndex) {

                return index;
            } else {

                index++;
            }
        }

        return -1;
    }

    List<OptionSelection> selections = null;

    SCPowerLevels powerLevels = null;
    SCPowerLevel powerLevel = null;
    int powerLevelId = 0;
    String powerLevelName = "";

    boolean dirty = false;
    boolean active = false;
    boolean initialized = false;

    private String buildXmlHeader() {

        String xml = "";

        // The OEM and version are placed into the attributes without escaping.
        xml = "<SCXML Type=\"" + "Current\" OEM=\"" + this.powerLevels.getOem() + "\" Version=\"" + this.powerLevels.getVersion() + "\">";

        return xml;
    }

    private String buildPowerLevelXml() {

        String plXml = "";

        plXml = "<PowerLevel><PowerLevelData Name=\"" + this.powerLevel.getName() + "\" Enum=\"" + Integer.toString(this.powerLevel.getLevel()) + "\"/>";

        return plXml;
    }

    private String buildOptionsXml() {

        String optXml = "";
        optXml = "<Options>";

        for (OptionSelection sel : this.selections) {

            StringBuilder b = new StringBuilder(optXml);
            SCOption opt = this.powerLevel.getOptions().get(sel.optionIndex);
            SCOptionValue data = opt.getValueForKey(sel.optionValue);

            String baseOpt = "<Option ";
            baseOpt += ("Name=\"" + opt.getName() + "\">");

            // MIN_MAX values, and MIN_MAX_SELECT values above 10, are floats scaled by 100 (250 is
            // written as 2.5); other values are enum keys.
            if (!(opt.getType() == OptionDisplayType.MIN_MAX_SELECT && sel.optionValue > 10 || opt.getType() == OptionDisplayType.MIN_MAX)) {

                // A key with no value entry is written with an empty Text.
                baseOpt += ("<data><Current " + "Enum=\"" + Integer.toString(sel.optionValue) + "\" Text=\"" + (data == null ? "" : data.getName()) + "\"/></data></Option>");
            } else {

                baseOpt += ("<data><Current " + "Float=\"" + Float.toString(sel.optionValue / 100.0f) + "\"/></data></Option>");

            }

            b.append(baseOpt);
            optXml = b.toString();
        }

        optXml += "</Options>";

        return optXml;
    }

    public final LimitRange getLimitRange(SCOption opt) {

        LimitRange values = new LimitRange(this);
        LimitRange valueDefaults = new LimitRange(this);
        LimitRange Answer = new LimitRange(this);

        // Each limit overwrites the previous one, so the last limit wins. A non-soft limit throws
        // and falls through to the catch block.
        for (SCLimit limit : opt.getLimits()) {

            try {

                // The low flag is passed as true, so high receives the low-limit expression and
                // low receives the high one.
                float high = evaluateLimit(limit, true);
                float low = evaluateLimit(limit, false);
                values.maxValue = high;
                values.minValue = low;
            } catch (Exception e) {

                // get the high and low values.
                if (limit.getType() != LimitType.SOFT) {
                    valueDefaults.minValue = Float.parseFloat(limit.getHighLimit());
                    valueDefaults.maxValue = Float.parseFloat(limit.getLowLimit());
                }
            }
        }

        // NaN means there was no soft expression, so the parsed default is used instead.
        if (Float.isNaN(values.minValue)) {

            Answer.minValue = valueDefaults.minValue;
        } else {

            Answer.minValue = values.minValue;
        }

        if (Float.isNaN(values.maxValue)) {

            Answer.maxValue = valueDefaults.maxValue;
        } else {

            Answer.maxValue = values.maxValue;
        }

        return Answer;
    }

    /**
     * builds an XML string for a single option that has not been selected.
     *
     * @param stanAlone, selected option
     * @param optionValue, selected value from this option
     * @return Xml string for the option, or null if it could not be built
     */
    public final String buildStandAloneXml(SCOption stanAlone, int optionValue) {

        String saXml = null;

        try {

            saXml = buildXmlHeader() + "<StandAloneOptions>";
            StringBuilder b = new StringBuilder(saXml);

            String baseOpt = "<Option ";
            baseOpt += ("Name=\"" + stanAlone.getName() + "\">");

            // Uses the same rule as buildOptionsXml: MIN_MAX values, and MIN_MAX_SELECT values above
            // 10, are floats scaled by 100.
            if (!(stanAlone.getType() == OptionDisplayType.MIN_MAX_SELECT && optionValue > 10 || stanAlone.getType() == OptionDisplayType.MIN_MAX)) {

                SCOptionValue optValue = stanAlone.getValueForKey(optionValue);
                baseOpt += ("<data><Current " + "Enum=\"" + Integer.toString(optionValue) + "\" Text=\"" + optValue.getName() + "\"/></data></Option>");
            } else {

                baseOpt += ("<data><Current " + "Float=\"" + Float.toString(optionValue / 100.0f) + "\"/></data></Option>");

            }

            b.append(baseOpt);
            saXml = b.toString();
            saXml += "</StandAloneOptions></SCXML>";
        } catch (Exception e) {

            e.printStackTrace();
            saXml = null;
        }

        return saXml;
    }

    /**
     * Create or change option and value index, and store in this class.
     *
     * @param optionIndex index of the option
     * @param valueIndex selected value of the option
     * @return true if the selection was added
     */
    public final boolean setSelection(int optionIndex, int valueIndex) {

        // first check for a current selection

        int test = indexOfSelection(optionIndex);

        if (-1 != test) {
            // we found the selection, but need to remove it to insure
            // we always get the newest choices, even if the are the
            // same as the old choices
            this.selections.remove(test);
        }

        OptionSelection sel = new OptionSelection(this);
        sel.optionIndex = optionIndex;
        sel.optionValue = valueIndex;

        // The selection is always appended, so a changed option moves to the end of the list.
        // ArrayList.add always returns true.
        return this.selections.add(sel);
    }

    public final boolean selectPowerLevel(String plName) {

        boolean found = false;

        for (SCPowerLevel pl : this.powerLevels.getLevels()) {

            if (pl.getName().contentEquals(plName)) {

                this.powerLevel = pl;

                // a power level was chosen, so we clear the selections
                if (this.selections != null) {
                    this.selections.clear();
                }

                found = true;
                break;
            }
        }

        return found;
    }

    public final String describePowerLevel(int plLevel) {

        // -1 is treated as level 0.
        plLevel = (plLevel == -1) ? 0 : plLevel;
        SCPowerLevel requestedLevel = null;
        String display = "";

        for (SCPowerLevel pl : this.powerLevels.getLevels()) {

            // If several levels match, the last one is used. An unmatched level gives an empty
            // string.
            if (pl.getLevel() == plLevel) {

                requestedLevel = pl;
            }
        }

        if (requestedLevel == null) {

            display = "";
        } else {

            display = "Current PowerLevel: " + requestedLevel.getName() + "\n";

            for (SCOption opt : requestedLevel.getOptions()) {

                display = display + describeOption(opt);
            }
        }

        return display;
    }



    public final String describeActive() {

        String plXml = "";
        SCPowerLevel activeLevel = null;

        // The last flagged level wins. If none is flagged, level 0 is described.
        for (SCPowerLevel pl : this.powerLevels.getLevels()) {

            if (pl.isFlagged()) {

                activeLevel = pl;
            }
        }

        StringBuffer buf = null;

        if (activeLevel != null) {

            buf = new StringBuffer();
            buf.append("Current PowerLevel: ").append(activeLevel.getName()).append("\n");

            for (SCOption opt : activeLevel.getOptions()) {

                buf.append(describeOption(opt));
            }

            plXml = buf.toString();
        } else {

            plXml = this.describePowerLevel(0);
        }

        return plXml;
    }


    /**
     * This is called to load an option set by powerLevelId index. All selections are cleared,
     * then we iterate through the selected powerLevel options, creating a default selection
     * for each SCOption.
     *
     * @param powerLevelId index of the power level to load
     * @return true if the power level was loaded
     */
    public final boolean loadPowerLevel(int powerLevelId) {

        boolean loaded = false;

        try {
            if (this.selections != null) {

                this.selections.clear();
            }

            // Uses a list position, not a level number. An index out of range is caught, and false
            // is returned.
            this.powerLevel = this.powerLevels.getLevels().get(powerLevelId);
            int optionIndex = 0;

            if (this.powerLevel != null) {
                for (SCOption o : this.powerLevel.getOptions()) {

                        // Options get selections in list order, with the index matching their
                        // position.
                        this.selectOption(o, optionIndex++);
                }

                loaded = true;
            }
        } catch (Exception e) {
        }

        return loaded;
    }

    public final String buildPowerLevelClose() {

        return this.buildPowerLevelXml() + "</PowerLevel></SCXML>";
    }

    // we check for any non-stock selections that contain required link values
    public final String checkLinkErrors() {

        // make sure that all required link option's values
        // are set (i.e., are not STOCK)
        String message = "";

        for (OptionSelection sel : this.selections) {

            SCOption selectedOption;
            int linkIndex;
            String linkName;
            SCOptionValue optVal;

            // get the selected option
            selectedOption = this.powerLevel.getOptions().get(sel.optionIndex);

            // get any required link option
            linkName = selectedOption.getUnits();

            // what's the value for the selected option?
            optVal = selectedOption.getValueForKey(sel.optionValue);

            // if it isn't stock, find the link option
            // and test it's selected value
            if (!linkName.contentEquals("") && (optVal == null || !optVal.getName().contains("STOCK"))) {

                linkIndex = 0;
                boolean linkFound = false;

                for (SCOption testOption : this.powerLevel.getOptions()) {

                    if (testOption.getName().contentEquals(linkName)) {

                        linkFound = true;
                        break;
                    }

                    linkIndex++;
                }

                if (!linkFound) {
                    linkIndex = -1;
                }

                if (linkIndex == -1) {
                    // we couldn't find the linked option, so we just move along
                    continue;
                }

                // Found it...get the selection for this link
                int index = this.indexOfSelection(linkIndex);

                if (index == -1) {
                    continue;
                }

                // if the selected value is STOCK we tell the user they need to change
                // that value...STOCK isn't allowed!
                OptionSelection linkedSelection = this.selections.get(index);
                SCOption linkedOption = this.powerLevel.getOptions().get(linkedSelection.optionIndex);
                SCOptionValue linkedValue = linkedOption.getValueForKey(linkedSelection.optionValue);

                if (linkIndex >= 0 && (linkedValue != null && linkedValue.getName().contains("STOCK"))) {

                    message += ("Required Link Value Not Set " +
                            "Please Change the Value of " + linkedOption.getName() + " or " +
                            "Reset the Value of " + selectedOption.getName() + " to STOCK \n");
                }
            }
        }

        return message;
    }

    public final String buildConfirmation() {
        String buf = "PowerLevel = " + this.powerLevel.getName() + " \n";
        for (OptionSelection sel : this.selections) {

            SCOption opt = this.powerLevel.getOptions().get(sel.optionIndex);
            // The builder keeps the earlier text, and buf then holds only the new line, so the
            // lines build up.
            StringBuilder b = new StringBuilder(buf);
            buf = "Option= " + opt.getName();
            buf = buf + " ";

            // DYNAMIC_2D options show only their name.
            if (opt.getType() != OptionDisplayType.DYNAMIC_2D) {

                if (opt.getType() == OptionDisplayType.MIN_MAX_SELECT && sel.optionValue > 10 || opt.getType() == OptionDisplayType.MIN_MAX) {

                    buf = buf + " Value: " + Float.toString(sel.optionValue / 100.0f) + "\n";
                } else {

                    SCOptionValue optValue = opt.getValueForKey(sel.optionValue);

                    if (optValue == null) {

                        // An unknown key falls back to key 0 and is saved back to the selection.
                        sel.optionValue = 0;
                        optValue = opt.getValueForKey(sel.optionValue);
                    }

                    buf = buf + " Value: " + optValue.getName() + "\n";
                }
            }

            b.append(buf);
            buf = b.toString();
        }

        buf = buf + "\nIf these selections are correct press Ok to Program\n";

        return buf;
    }

    public final String buildProgrammingXml() {

        SCPowerLevel powerLevel = null;
        int idx = 0;

        for (SCPowerLevel pl : this.powerLevels.getLevels()) {

            if (pl.getName().equals(this.powerLevelName)) {

                powerLevel = pl;
                // This already selects every option, and the loop below selects them again, which
                // replaces the earlier selections.
                this.loadPowerLevel(idx);
                break;
            } else {

                idx++;
            }
        }

        int optionIndex = 0;
        // If no level matches powerLevelName, powerLevel is null and this throws.
        for (SCOption opt : powerLevel.getOptions()) {

                this.selectOption(opt, optionIndex++);
        }

        return this.buildXmlHeader() + this.buildPowerLevelXml() + this.buildOptionsXml() + "</PowerLevel></SCXML>";
    }

    public final int getSelectedValue(String optionName) {

        int value = -1;

        try {

            SCOption opt;

            for (OptionSelection sel : this.selections) {

                opt = this.powerLevel.getOptions().get(sel.optionIndex);

            // Matches by code, not name. It returns -1 when no selection matches or a lookup
            // fails.
            if (opt.getCode().contentEquals(optionName)) {

                value = sel.optionValue;
                break;
            }
            }
        } catch (Exception e) {
        }

        return value;
    }
}
