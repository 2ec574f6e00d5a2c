package com.yahoo.comet.client;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.comet.client2.SessionStore;

/**
 * Cookie-based Comet client that extends AbstractCometClient.
 */
public final class CookieCometClient extends AbstractCometClient
{
    private CookieCometClient(String ytCookie, int authLevel, SessionStore cookieStore,
        Context context)
    {
        // The superclass constructor runs first, so the session and shared context exist even if
        // the checks below throw.
        super("https://comet.push.example/comet", context, cookieStore);
        if (TextUtils.isEmpty(ytCookie)) {
            throw new IllegalArgumentException("YTCookie is null or empty");
        }
        // Zero is treated as an absent level; the only caller passes DEFAULT, which is 1.
        if (authLevel == 0) {
            throw new IllegalArgumentException("authenticationLevel is null");
        }

        if (TextUtils.isEmpty(ytCookie)) {
            throw new IllegalArgumentException("YTCookie is null or empty");
        }

        // The cookie goes to the session before the Origin header is set on it.
        session.sendMessage(ytCookie);
        session.setHeader("Origin", "https://comet.push.example");

    }

    /**
     * Constructs a new CookieCometClient with the default authLevel.
     *
     * @param ytCookie The string representation of the cookie.
     * @param cookieStore cookieStore for the CometClient
     * @param context The current application context.
     */
    public CookieCometClient(String ytCookie, SessionStore cookieStore, Context context)
    {
        this(ytCookie, AuthLevel.DEFAULT, cookieStore, context);
    }
}
