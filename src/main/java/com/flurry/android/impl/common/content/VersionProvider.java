package com.flurry.android.impl.common.content;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The version of the app the SDK runs in.
 */
public final class VersionProvider {

    private static VersionProvider sInstance;

    private VersionProvider() {
    }

    public static synchronized VersionProvider getInstance() {
        if (sInstance == null) {
            sInstance = new VersionProvider();
        }
        return sInstance;
    }

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public String getAndroidAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
