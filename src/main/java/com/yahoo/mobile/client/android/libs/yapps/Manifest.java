/*
 * Keeps two permission names as public string constants; nothing here is computed, stored per
 * instance, or called at runtime.
 */
package com.yahoo.mobile.client.android.libs.yapps;

public final class Manifest {
    public static final class permission {
        public static final String IMAGE_PROVIDER = "com.yahoo.mobile.client.android.permissions.IMAGE_PROVIDER";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
