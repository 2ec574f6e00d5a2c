/*
 * Holds static string checks only.
 */
package com.yahoo.mobile.client.common.util;

/**
 * Small string helpers shared by the Yahoo client libraries.
 */
public final class Util {

    private Util() {
    }

    /**
     * True for null, "" and strings of only whitespace.
     */
    public static boolean isNullOrWhitespace(String s) {
        // trim drops every character up to U+0020, so a string of spaces and tabs counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
