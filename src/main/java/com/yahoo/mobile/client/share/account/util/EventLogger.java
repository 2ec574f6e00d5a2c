/*
 * Thin static front for the YSNSnoopy singleton. Each overload fills in defaults and forwards to
 * logEvent or logScreenView. Overloads without a store mask use STORES_ALL, and logScreen(String)
 * passes null params. Every call fetches the singleton again through getInstance, so this class
 * keeps no state of its own.
 */
package com.yahoo.mobile.client.share.account.util;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.Map;

/**
 * Sends the account SDK's analytics events ("asdk_...") and screen views through Snoopy.
 */
public final class EventLogger {

    /**
     * Store mask of Snoopy's event stores that account events go to (both stores).
     */
    public static final int STORES_ALL = 3;

    private EventLogger() {
    }

    /**
     * Logs an event.
     *
     * @param name            event name
     * @param userInteraction whether the user triggered the event
     * @param params          event parameters (may be null)
     */
    public static void logEvent(String name, boolean userInteraction, Map<String, Object> params) {
        // Events go to every store via STORES_ALL by default, the same as the screen-view
        // overloads.
        logEvent(name, userInteraction, params, STORES_ALL);
    }

    /**
     * Logs an event to the given Snoopy stores.
     */
    public static void logEvent(String name, boolean userInteraction, Map<String, Object> params,
                                int storeMask) {
        // params is passed on as given, including null, and the store mask is forwarded unchanged.
        YSNSnoopy.getInstance().logEvent(name, userInteraction, params, storeMask);
    }

    /**
     * Logs a screen view.
     *
     * @param screen screen name
     * @param params screen parameters (may be null)
     */
    public static void logScreen(String screen, Map<String, Object> params) {
        logScreen(screen, params, STORES_ALL);
    }

    /**
     * Logs a screen view to the given Snoopy stores.
     */
    public static void logScreen(String screen, Map<String, Object> params, int storeMask) {
        // Screen views always pass true as the second argument, whatever the caller did.
        YSNSnoopy.getInstance().logScreenView(screen, true, params, storeMask);
    }

    /**
     * Logs a screen view without parameters.
     */
    public static void logScreen(String screen) {
        logScreen(screen, null, STORES_ALL);
    }
}
