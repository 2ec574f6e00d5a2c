/*
 * Holds string keys, each built by initKeys from a fixed prefix, the app's package name and a
 * short suffix, plus a separator, a cookie delimiter and lookups of two string resources. Every
 * key field stays null until initKeys has run with a Context, so it must be called before any key
 * is read.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.R;

/** Class containing the preference keys currently being used. */
public final class AccountPreferenceKeys {

    public static String accountCookieKey;
    public static String appIdsKey;
    public static String yahooCookieKey;
    public static String trustCookieKey;
    public static String trustCookieRefreshKey;
    public static String trustCookieExpiryKey;
    public static String sslCertKey;
    public static String cookieRefreshKey;
    public static String enabledKey;
    public static String accountCookiePrefKey;
    public static String accountCookieDeleteKey;
    public static String appRegistrationKey;

    public static final Character separator = ';';

    /** Separates the cookies of one Cookie header value. */
    public static final String cookieDelimiter = "; ";

    // Resource ids of the authenticator account type and of the app permission text.
    private static final int accountTypeResId = R.string.ACCOUNT_TYPE_FOR_AUTHENTICATOR;
    private static final int permissionResId = R.string.AMONG_YAHOO_APP_PERMISSION;

    /**
     * For a package name "pkg", yahooCookieKey becomes "v2_pkg_yc" and trustCookieExpiryKey
     * becomes "v2_pkg_tce". Calling it again with the same context rebuilds the same values.
     */
    public static final void initKeys(Context context) {
        String packageName = context.getPackageName();
        appIdsKey = "v2" + packageName + "_appids";
        yahooCookieKey = "v2_" + packageName + "_yc";
        trustCookieKey = "v2_" + packageName + "_tc";
        trustCookieExpiryKey = "v2_" + packageName + "_tce";
        sslCertKey = "v2_" + packageName + "_sslc";
        accountCookieKey = "v2_" + packageName + "_ac";
        trustCookieRefreshKey = "v2_" + packageName + "_tcr";
        cookieRefreshKey = "v2_" + packageName + "_cr";
        String scookieRefreshKey = "v2_" + packageName + "_scr";
        enabledKey = "v2_" + packageName + "_enabled";
        accountCookiePrefKey = "v2_" + packageName + "_acpr";
        accountCookieDeleteKey = "v2_" + packageName + "_acde";
        appRegistrationKey = "v2_" + packageName + "_appr";
    }

    /**
     * Reads the authenticator account type from app resources each time it is called; nothing is
     * cached.
     */
    public static String getAccountTypeName(Context context) {
        return context.getString(accountTypeResId);
    }

    public static String getPermissionText(Context context) {
        return context.getString(permissionResId);
    }
}
