package com.yahoo.mobile.client.share.apps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.yahoo.mobile.client.share.logging.DebugLog;

public class ApplicationCore extends Application {

    /** The instance of the UserAgentHelper */
    private static UserAgentHelper userAgentHelper = null;

    /**
     * Get version string for the specified context.
     *
     * @param pAppContext application context
     * @return <i>version number</i>.<i>build number</i> for valid contexts, else null
     */
    @Nullable
    public static String getVersionString(@Nullable final Context pAppContext) {
        // A null context gives null instead of throwing.
        if (null == pAppContext) {
            return null;
        }
        try {
            final PackageManager pm = pAppContext.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(pAppContext.getPackageName(), 0);
            // Example: versionName "2.1" and versionCode 45 give "2.1.45". If versionName is null,
            // the result starts with "null".
            return pi.versionName + "." + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.warn(ApplicationCore.class.getSimpleName(),
                          "Not found in package manager.", e);
        } catch (Exception e) {
            // Any other failure, such as an unreachable package manager, is logged and gives null.
            DebugLog.warn(ApplicationCore.class.getSimpleName(),
                    "Exception while getting package info", e);
        }
        return null;
    }

    /** Constructor */
    public ApplicationCore() {
        super();
    }

    /** @inheritDoc */
    @Override
    public void onCreate() {
        // The superclass must run first. DebugLog must be initialised before the user agent is
        // built, since its construction may log.
        super.onCreate();

        // Initialize the debug log
        DebugLog.init(this);

        // Stored in a static field, so one helper serves the whole process and is replaced on each
        // onCreate.
        userAgentHelper = new UserAgentHelper(this);
        // Generate user agent string ahead of time
        userAgentHelper.getSanitizedUserAgent(this);

        // Create the init task
        new CoreInitTask();
    }
}
