/*
 * Records which config keys have had an exposure or a variant recorded, keeping each key's string
 * form at most once per set for the life of the object. The two sets have separate locks, so
 * recording exposures and recording variants do not block each other. The constructor also opens
 * the yconfig_meta preferences and reads the package version code, but keeps neither result.
 */
package com.yahoo.android.yconfig.experiment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yahoo.mobile.client.share.logging.DebugLog;

import java.util.HashSet;
import java.util.Set;

public final class ExposureTracker {
    private final Context context;
    private Set<String> recordedExposures;
    private Set<String> recordedVariants;
    /**
     * This flag starts as true, and no method here changes it.
     */
    private boolean enabled;

    public ExposureTracker(Context context) {
        new Object();
        this.recordedExposures = new HashSet();
        this.recordedVariants = new HashSet();
        this.enabled = true;
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // MODE_MULTI_PROCESS is available from API 11. The preferences handle
            // is not kept.
            context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS);
        } else {
            context.getSharedPreferences("yconfig_meta", Context.MODE_PRIVATE);
        }

        PackageManager packageManager = this.context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.warn("YCONFIG", e.getMessage(), e);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void recordExposure(ConfigKey configKey) {
        // The contains check and the add run under one lock. Keys are compared by their string
        // form, so ConfigKey objects with equal toString output count as one.
        synchronized (this.recordedExposures) {
            if (this.recordedExposures.contains(configKey.toString())) {
                return;
            }

            this.recordedExposures.add(configKey.toString());
        }
    }

    public final void recordVariant(ConfigKey configKey) {
        synchronized (this.recordedVariants) {
            if (this.recordedVariants.contains(configKey.toString())) {
                return;
            }

            this.recordedVariants.add(configKey.toString());
        }
    }
}
