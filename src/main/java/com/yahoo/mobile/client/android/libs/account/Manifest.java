/*
 * Holds two permission names as string constants, reached through the nested permission class,
 * with no state or behavior.
 */
package com.yahoo.mobile.client.android.libs.account;

public final class Manifest {
    public static final class permission {
        public static final String IMAGE_PROVIDER = "com.yahoo.mobile.client.android.permissions.IMAGE_PROVIDER";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
