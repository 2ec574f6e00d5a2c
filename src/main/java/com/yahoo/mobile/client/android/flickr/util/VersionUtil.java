/*
 * Compares two dotted version strings part by part, as numbers.
 */
package com.yahoo.mobile.client.android.flickr.util;

/**
 * Compares dotted version names such as "4.8.2".
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /**
     * @return whether version is the same as or later than minimum; false for a null version
     */
    public static boolean isAtLeast(String version, String minimum) {
        if (version == null || minimum == null) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = minimum.split("\\.");
        // The shorter version is padded with zeros, so "4.8" and "4.8.0" compare equal and the
        // method returns true.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                // The first differing part decides. "4.10" against "4.8.2" stops at 10 > 8 and
                // counts as later, which plain string comparison would get wrong.
                return x > y;
            }
        }
        return true;
    }

    /**
     * Reads only the leading digits: "2-beta" gives 2 and "beta" gives 0. A digit run past the int
     * range makes parseInt throw NumberFormatException.
     */
    private static int parse(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
