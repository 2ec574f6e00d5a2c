/*
 * Reads both cookies from Snoopy on each call; nothing is cached here, so a caller sees whatever
 * Snoopy holds at that moment.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.cookie.CookieInfo;

import java.net.HttpCookie;

/**
 * The cookies Snoopy holds, for callers that send them with their own requests: the B cookie
 * (session) and the AO cookie (tracking). Null until Snoopy has the cookie state.
 */
public final class SnoopyCookies {

    private SnoopyCookies() {
    }

    public static HttpCookie getSessionCookie() {
        return Snoopy.getBcookie();
    }

    public static HttpCookie getTrackingCookie() {
        CookieInfo state = Snoopy.getBcookieState();
        // The tracking cookie is the state's secondary cookie, so no state yet means null.
        return state == null ? null : state.secondaryCookie;
    }
}
