/*
 * Forwards string and map emptiness checks to Util; isEmptyMap is the map overload under its own
 * name.
 */
package com.yahoo.mobile.client.share.util;

import java.util.Map;

/**
 * Null-safe emptiness checks; they go through {@link Util}.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isEmpty(String value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return Util.isEmpty(map);
    }
}
