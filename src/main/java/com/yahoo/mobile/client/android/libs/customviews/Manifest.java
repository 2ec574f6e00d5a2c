/*
 * Declares two fixed permission names as public constants; the class carries no state and no
 * methods at all.
 */
package com.yahoo.mobile.client.android.libs.customviews;

public final class Manifest {
    public static final class permission {
        public static final String IMAGE_PROVIDER = "com.yahoo.mobile.client.android.permissions.IMAGE_PROVIDER";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
