/*
 * Gives this package its own copy of the two permission strings, identical in value to the other
 * packages' copies.
 */
package com.yahoo.mobile.client.android.libs.network;

public final class Manifest {
    public static final class permission {
        public static final String IMAGE_PROVIDER = "com.yahoo.mobile.client.android.permissions.IMAGE_PROVIDER";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
