// Stand-in for the Facebook Android SDK 4.x AccessTokenTracker (not served): trackers start
// tracking when built and hear of every change of the current access token, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKERS = new ArrayList<AccessTokenTracker>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean tracking;

    /**
     * There is no check that FacebookSdk is initialized, unlike the SDK's tracker, which throws
     * when it is built before sdkInitialize.
     */
    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (TRACKERS) {
            if (!tracking) {
                tracking = true;
                TRACKERS.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKERS) {
            tracking = false;
            TRACKERS.remove(this);
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    static void notifyAll(final AccessToken oldToken, final AccessToken newToken) {
        final List<AccessTokenTracker> trackers;
        synchronized (TRACKERS) {
            trackers = new ArrayList<AccessTokenTracker>(TRACKERS);
        }
        for (final AccessTokenTracker tracker : trackers) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (tracker.isTracking()) {
                        tracker.onCurrentAccessTokenChanged(oldToken, newToken);
                    }
                }
            });
        }
    }
}
