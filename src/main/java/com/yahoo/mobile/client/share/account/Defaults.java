/*
 * Exposes a default integer, which getDefaultValue always returns as 0.
 */
package com.yahoo.mobile.client.share.account;

public final class Defaults {
    private static int defaultValue;

    public static int getDefaultValue() {
        return 0;
    }
}
