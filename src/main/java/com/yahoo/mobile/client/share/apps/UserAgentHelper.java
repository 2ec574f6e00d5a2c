package com.yahoo.mobile.client.share.apps;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * UserAgentHelper class provides a sanitized user agent string for a context.
 */
public final class UserAgentHelper {
    /**
     * User agent instance
     */
    private UserAgent userAgent;
    /**
     * The context the user agent was created for
     */
    private Context context;

    /**
     * Create a user agent helper instance.
     *
     * @param pContext The Android application context
     */
    public UserAgentHelper(final Context pContext) {
        // The user agent is built right away, so the device and package lookups happen in the
        // constructor.
        this.userAgent = new UserAgent(pContext);
        this.context = pContext;
    }

    /**
     * Get a User Agent String with all invalid characters filtered out.
     * Valid characters make up the set of all ASCII printable characters [x20-x7e] and 0x09 TAB.
     *
     * @param pAppContext application context for the user agent
     * @return the sanitized user agent
     */
    @Nullable
    public final String getSanitizedUserAgent(final Context pAppContext) {
        if (pAppContext == null) {
            return null;
        }
        // The check uses reference identity. A different Context object, even for the same app,
        // throws away the cached agent and rebuilds it.
        if (context != pAppContext) {
            context = pAppContext;
            userAgent = null;
        }
        if (userAgent == null) {
            userAgent = new UserAgent(pAppContext);
        }
        return userAgent.getUserAgent().replaceAll("[^\\x20-\\x7e\\t]", "");
    }
}
