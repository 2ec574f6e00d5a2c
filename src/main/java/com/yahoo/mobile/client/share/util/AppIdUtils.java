/*
 * Matches an update broadcast's app id against a package name.
 */
package com.yahoo.mobile.client.share.util;

/**
 * Compares the app id that a software update broadcast names with this app.
 */
public final class AppIdUtils {

    private AppIdUtils() {
    }

    /**
     * @return true when the app id names the app with this package
     */
    public static boolean isSameApp(String appId, String packageName) {
        // A null or empty app id never matches, even against an empty package name.
        return !Util.isEmpty(appId) && appId.equals(packageName);
    }
}
