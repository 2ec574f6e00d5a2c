/*
 * Forwards the emptiness check for a collection of update values to Util.isEmpty.
 */
package com.yahoo.mobile.client.share.util;

import java.util.Collection;

/**
 * Emptiness check for software update data; it goes through {@link Util}.
 */
public final class UpdateUtils {

    private UpdateUtils() {
    }

    public static boolean isEmpty(Collection<?> values) {
        return Util.isEmpty(values);
    }
}
