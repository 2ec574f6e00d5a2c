/*
 * Static string helpers: emptiness and equality forward to Util, and normalize trims.
 */
package com.yahoo.mobile.client.share.util;

/**
 * Null-safe string checks; emptiness goes through {@link Util}.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(CharSequence value) {
        return Util.isEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return Util.isEmpty(value);
    }

    public static boolean equals(String first, String second) {
        return Util.isEqual(first, second);
    }

    /**
     * @return the value without leading and trailing white space, "" for null
     */
    public static String normalize(String value) {
        // For example, "  a b  " becomes "a b"; null and all-space input both give the empty
        // string, so callers can compare the result without a null check.
        return value == null ? "" : value.trim();
    }
}
