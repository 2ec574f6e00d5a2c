/*
 * Detects once, in init, whether the app runs as an instant app, and caches the result in a lazily
 * created singleton. getInstantAppName then returns a name set by the publisher, or else the first
 * activity's name, and returns null when the app is not an instant app. init must run first,
 * because the flag stays false until then and every later answer depends on it.
 */
package com.flurry.android.impl.core.instantAppSupport;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.impl.core.activity.ActivityLifecycleProvider;
import com.flurry.android.impl.core.log.Flog;
import com.google.android.instantapps.InstantApps;

public final class FlurryInstantAppManager {
    private static final String kLogTag = FlurryInstantAppManager.class.getSimpleName();

    private static final String CLASS_NAME_INSTANT_APP = "com.google.android.instantapps.InstantApps";

    private static FlurryInstantAppManager sInstance;

    public static synchronized FlurryInstantAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlurryInstantAppManager();
        }
        return sInstance;
    }

    private boolean fIsInstantApp = false;

    private FlurryInstantAppManager() {
    }

    public final void init(Context context) {
        try {
            // Probing for the class first sends a missing instant-apps dependency to the catch
            // block, which leaves the flag false.
            Class.forName(CLASS_NAME_INSTANT_APP);
            fIsInstantApp = InstantApps.isInstantApp(context);
            Flog.d(kLogTag, "isInstantApp: " + fIsInstantApp);
        } catch (ClassNotFoundException e) {
            Flog.d(kLogTag, "isInstantApps dependency is not added");
        }
    }

    public final boolean isInstantApp() {
        return fIsInstantApp;
    }

    public final synchronized String getInstantAppName() {
        if (!isInstantApp()) {
            return null;
        }

        // A name set by the publisher takes precedence
        if (FlurryAgent.getInstantAppName() != null) {
            return FlurryAgent.getInstantAppName();
        }

        // Use the first activity name
        return ActivityLifecycleProvider.getInstance().getFirstActivityName();
    }
}
