/*
 * Maps the 16-bit prompt codes carried in PromptMessage to named prompt kinds.
 */
package com.sylano.services.comm;

public enum PromptType {
                        NONE(0),
                        OK_TO_CONTINUE(1),
                        OK_TO_EXIT(2),
                        OK_TO_RESET(3),
                        YES_NO(4),
                        ACCEPT_DECLINE(5),
                        EXIT_OTHER(-1);

    private final int code;

    private PromptType(final int code) {
        this.code = code;
    }

    /**
     * Scans the constants in declaration order. An unmatched code, e.g. 7, falls back to
     * EXIT_OTHER, the same constant that code -1 names.
     */
    public static PromptType fromCode(int code) {

        for (PromptType p : values()) {
            if (p.code == code) {
                return p;
            }
        }

        return EXIT_OTHER;
    }

    public final int getCode() {
        return this.code;
    }

}
