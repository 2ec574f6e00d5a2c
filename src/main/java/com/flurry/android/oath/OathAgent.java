/*
 * Lets callers receive this device's GUID, immediately if FlurryAgent already has it, and
 * otherwise when notifyGUIDFetched is called. Registered listeners sit in one static list guarded
 * by synchronizing on that list. Notification always works on a snapshot, so listener callbacks
 * run outside the lock.
 */
package com.flurry.android.oath;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Oath extensions of FlurryAgent: hands the Flurry device GUID to the registered listeners once it
 * is known.
 */
public final class OathAgent {

    /**
     * Receives the Flurry GUID of this device.
     */
    public interface GUIDFetchListener {
        void onGUIDFetched(String guid);
    }

    /**
     * Shared by all threads; every read or write of it happens inside synchronized (listeners).
     */
    private static final List<GUIDFetchListener> listeners = new ArrayList<>();

    private OathAgent() {
    }

    /**
     * The listener gets the GUID at once if it is already known, otherwise when the agent is
     * built.
     */
    public static void registerGUIDFetchListener(GUIDFetchListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // The same listener object is added at most once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Checked after registering, so a listener may be called both here and later by
        // notifyGUIDFetched.
        String guid = FlurryAgent.getGUID();
        if (guid != null) {
            listener.onGUIDFetched(guid);
        }
    }

    /**
     * Called by FlurryAgent once the GUID is known.
     */
    public static void notifyGUIDFetched(String guid) {
        List<GUIDFetchListener> copy;
        synchronized (listeners) {
            // Copied under the lock so a listener that registers another listener during the
            // callback doesn't change the list being iterated.
            copy = new ArrayList<>(listeners);
        }
        for (GUIDFetchListener l : copy) {
            // Runs on the caller's thread; an exception from one listener stops delivery to the
            // rest.
            l.onGUIDFetched(guid);
        }
    }
}
