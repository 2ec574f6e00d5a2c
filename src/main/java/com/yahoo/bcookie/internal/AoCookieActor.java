package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.RegistrationListener;
import com.yahoo.cookie.callback.SessionListener;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.HttpCookie;
import java.util.Properties;

/**
 * Actor that handles interaction with the AO cookie.
 */
public final class AoCookieActor extends ThreadConfinedExecutor {

    /** Caches the opt value parsed from the ao cookie. */
    protected String optValue;

    /** Caches whether the ao cookie does not contain "o=0". */
    protected boolean optedIn;

    /** Last ao cookie value that was applied. */
    String lastTargeting = "";

    /** Latest opt out check complete state. */
    protected boolean ready;

    /** True if opt out targeting is explicitly enabled. */
    protected boolean optOutEnabled;

    /** Stores and retrieves Disk Cache for cookie. */
    DiskCacheActor diskCache;

    /**
     * Constructor
     */
    AoCookieActor(AbstractExecutor parentExecutor, DiskCacheActor cache, Properties properties) {
        super("AOCookie Actor", parentExecutor);
        diskCache = cache;
        // Same rule as CookieManager2: "1" or "true", ignoring case.
        final String optOutFlag = properties.getProperty("ConfigOptionTargetingOptOut", "0");
        if (optOutFlag.equalsIgnoreCase("1") || optOutFlag.equalsIgnoreCase("true")) {
            optOutEnabled = true;
        } else {
            optOutEnabled = false;
        }
    }

    /**
     * Kick off a request to refresh the opt in/out session.
     */
    protected final void refreshOptIn(final SessionListener callback, final boolean enabled, final boolean optedIn) {
        submit(new CookieSyncTask(this, this, optedIn, enabled, callback));
    }

    /**
     * Updates the aocookie
     *
     * @param cookie
     *            new value
     * @param listener
     *            registration listener
     */
    protected final void updateCookie(HttpCookie cookie, RegistrationListener listener) {
        submit(new CookieRefreshTask(this, cookie, listener));
    }

    /**
     * Applies a new ao cookie value: saves it to disk and parses the opt value from it.
     */
    static void updateCookieValue(AoCookieActor actor, String value) {
        // A value equal to the last applied one is skipped entirely, including the disk write.
        if (!actor.lastTargeting.equals(value)) {
            actor.lastTargeting = value;
            actor.diskCache.saveAoCookie(actor.lastTargeting);
            // An empty value is still saved and remembered, but optValue and optedIn keep their
            // earlier values.
            if (!CookieUtils.isEmpty(actor.lastTargeting)) {
                String opt = "0";
                // When "pm=1" is present, opt is "0". Example: "o=1&x=2" gives opt "1".
                if (!actor.lastTargeting.contains("pm=1")) {
                    String[] pairs = actor.lastTargeting.split("&", -1);
                    for (int i = 0; i < pairs.length; i++) {
                        String pair = pairs[i];
                        // This matches any pair that contains "o=", not only a pair whose key is
                        // o.
                        if (pair.contains("o=")) {
                            String[] parts = pair.split("=", -1);
                            if (parts.length >= 2) {
                                opt = parts[1];
                                break;
                            }
                        }
                    }
                }
                actor.optValue = opt;
                // Substring check on the whole value, separate from the parsed opt. Example: "o=0"
                // sets optedIn to false.
                if (actor.lastTargeting.contains("o=0")) {
                    actor.optedIn = false;
                    return;
                }
                actor.optedIn = true;
            }
        }
    }

    /**
     * True when the cookie is missing or valid; false when it is empty or expired.
     */
    static boolean isCookieAccepted(AoCookieActor actor, HttpCookie cookie) {
        if (cookie == null) {
            return true;
        }
        if (CookieUtils.isValid(cookie)) {
            return true;
        }
        return false;
    }
}
