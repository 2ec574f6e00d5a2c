/*
 * Defines the same pair of permission-name constants found elsewhere, grouped in a nested
 * permission class with no methods.
 */
package com.yahoo.mobile.client.android.libs.update;

public final class Manifest {
    public static final class permission {
        public static final String IMAGE_PROVIDER = "com.yahoo.mobile.client.android.permissions.IMAGE_PROVIDER";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
