package com.yahoo.android.sharing;

/**
 * The status of a user interaction with an underlying
 * application.
 * 
 */
public enum ShareStatus {
    /**
     * toString returns the lowercase value, not the constant name; parse with valueOf on name(),
     * not on toString().
     */
    COMPLETED("completed"), CANCELLED("cancelled");
    private String value;

    /**
     * Private constructor for setting the string value.
     * 
     * @param value
     *            the string value for the status
     */
    private ShareStatus(String value) {
        this.value = value;
    }

    /**
     * Returns the string value of the share status.
     * 
     * @return the status of a share as a string
     */
    @Override
    public final String toString() {
        return value;
    }
}
