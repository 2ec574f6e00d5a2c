/*
 * Static helper that gives the app id of the share provider, read from the app's string
 * configuration.
 */
package com.yahoo.mobile.client.share.provider;

import com.yahoo.mobile.client.share.apps.ApplicationBase;

/**
 * Picks the app whose share provider holds the shared accounts, cookies and contacts. Each Yahoo
 * app serves them under "com.yahoo.mobile.client." plus its APP_ID; on this host the only such app
 * is this one, so both the default and the resolved provider are this app's.
 */
final class SharedDataAccessResolver {

    private SharedDataAccessResolver() {
    }

    /**
     * @param useDefaultUri true for the default provider, false for the one that holds the data
     * @return the APP_ID part of the provider authority
     */
    static String getShareAppId(boolean useDefaultUri) {
        // Either value of the flag returns whatever the app configuration holds under APP_ID.
        return ApplicationBase.getStringConfig("APP_ID");
    }
}
