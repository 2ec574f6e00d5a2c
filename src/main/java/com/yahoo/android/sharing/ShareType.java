package com.yahoo.android.sharing;

/**
 * All types of the sharing options.
 * 
 */
public enum ShareType {
    /**
     * toString returns these lowercase values, not the constant names, so use name() with valueOf.
     */
    APP("app"), APPSTORE("appstore"), UNSPECIFIED("");
    private String value;

    /**
     * Private constructor for setting the value.
     * 
     * @param value
     *            The value of the enumeration.
     */
    private ShareType(final String value) {
        this.value = value;
    }

    /**
     * Returns the value of the enumeration.
     */
    @Override
    public final String toString() {
        return value;
    }
}
