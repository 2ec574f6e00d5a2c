package com.yahoo.android.yconfig.experiment;

/**
 * \internal
 * This class provides a simple mechanism for tieing a constant value
 * to a value that can be used when building the parameters request.
 */
public final class StringPair {

    /**
     * The value of the pair.
     */
    private final String value;
    /**
     * A key name for the pair.
     */
    private final String name;

    /**
     * Constructs a String Pair object.
     *
     * @param pname the name of the pair.
     * @param pvalue the value assigned to the name.
     */
    public StringPair(final String pname, final String pvalue) {
        // Null values are not rejected, and toString then prints "null".
        this.name = pname;
        this.value = pvalue;
    }

    /**
     * Gets the name of the pair.
     *
     * @return the pair name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value of the pair.
     *
     * @return the pair value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets the string representation of the pair.
     *
     * @return the name value representation.
     */
    @Override
    public String toString() {
        // For example, name "lang" and value "en" give "lang:en".
        return name + ":" + value;
    }

}
