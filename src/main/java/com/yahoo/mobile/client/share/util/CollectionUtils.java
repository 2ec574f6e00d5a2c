/*
 * Static forwarders to Util for the emptiness of strings, arrays, collections and maps and for
 * equality, so callers can check values without null tests of their own.
 */
package com.yahoo.mobile.client.share.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness and equality checks; they go through {@link Util}.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(String value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(CharSequence value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(byte[] value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(Object[] value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(Collection<?> value) {
        return Util.isEmpty(value);
    }

    public static boolean isEmpty(Map<?, ?> value) {
        return Util.isEmpty(value);
    }

    /**
     * Equality is decided by Util.isEqual; this method only forwards the call.
     */
    public static boolean isEqual(Object first, Object second) {
        return Util.isEqual(first, second);
    }
}
