/*
 * Carries the two shared permission-name strings for this package as constants, matching every
 * other Manifest class in value.
 */
package com.yahoo.mobile.client.android.oauth;

public final class Manifest {
    public static final class permission {
        public static final String IMAGE_PROVIDER = "com.yahoo.mobile.client.android.permissions.IMAGE_PROVIDER";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
