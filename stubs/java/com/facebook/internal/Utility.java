// Stand-in for the Facebook Android SDK internal Utility (not served): reads the Facebook app id
// from the application's manifest meta-data, as the SDK does.
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Utility {

    private Utility() {
    }

    public static String getMetadataApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get("com.facebook.sdk.ApplicationId");
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** An https uri on the given authority and path, with the bundle's values as its query. */
    public static android.net.Uri buildUri(String authority, String path, android.os.Bundle parameters) {
        android.net.Uri.Builder builder = new android.net.Uri.Builder().scheme("https")
                .authority(authority).path(path);
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value != null) {
                builder.appendQueryParameter(key, value.toString());
            }
        }
        return builder.build();
    }
}
