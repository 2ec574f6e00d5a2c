/*
 * Exposes the same two permission-name strings as the other Manifest classes, as compile-time
 * constants in permission.
 */
package com.yahoo.mobile.client.android.libs.camera;

public final class Manifest {
    public static final class permission {
        public static final String IMAGE_PROVIDER = "com.yahoo.mobile.client.android.permissions.IMAGE_PROVIDER";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
