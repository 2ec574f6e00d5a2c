/*
 * Immutable snapshot of the B and AO cookies and the profile, tracking and opt values that go with
 * them. Each of the three constructors fills it in to a different extent.
 */
package com.yahoo.cookie;

import com.yahoo.cookie.CookieUtils;

import java.net.HttpCookie;

public final class CookieInfo
{

    public final HttpCookie primaryCookie;

    public final HttpCookie secondaryCookie;

    public final String guid;

    public final String language;

    public final String country;

    public final String region;

    public final String ownerId;

    public final String ssid;

    public final String token;

    public final String source;

    public final String segment;

    public final Boolean tracked;

    public final Boolean allowed;

    public final Boolean optedIn;

    public final int version;

    /**
     * Keeps the two cookies, guid and version, and sets language through the check below. optedIn,
     * segment, tracked, ownerId, region, country, allowed and source stay null whatever is passed,
     * and ssid and token are empty strings.
     */
    public CookieInfo(HttpCookie primaryCookie, HttpCookie secondaryCookie, Boolean optedIn, String segment, Boolean allowedToTrack, String guid, String ownerId, String region, String country, String language, int version, Boolean checkFailed, String source)
    {
        this.primaryCookie = primaryCookie;
        this.secondaryCookie = secondaryCookie;
        this.optedIn = null;
        this.segment = null;
        this.tracked = null;
        this.guid = guid;
        this.ownerId = null;
        this.region = null;
        this.country = null;
        this.version = version;
        this.allowed = null;
        this.source = null;
        if (!CookieUtils.isEmpty((String) null))
        {
            this.language = null;
        }
        else
        {
            this.language = language;
        }
        this.ssid = "";
        this.token = "";
    }

    public CookieInfo(HttpCookie primaryCookie, HttpCookie secondaryCookie, Boolean optedIn, String segment, Boolean allowedToTrack, String guid, String ownerId, String region, String country, String language, int version, Boolean checkFailed, String source, String ssid, String token, String type)
    {
        this.primaryCookie = primaryCookie;
        this.secondaryCookie = secondaryCookie;
        this.optedIn = optedIn;
        this.segment = segment;
        // Note the mapping here: tracked takes allowedToTrack, and allowed takes checkFailed.
        this.tracked = allowedToTrack;
        this.guid = guid;
        this.ownerId = ownerId;
        this.region = region;
        this.country = country;
        this.version = version;
        this.allowed = checkFailed;
        this.source = source;
        // A non-empty ownerId replaces language. For example, ownerId "x" with language "en"
        // stores "x" as the language.
        if (!CookieUtils.isEmpty(ownerId))
        {
            this.language = ownerId;
        }
        else
        {
            this.language = language;
        }
        this.ssid = ssid;
        this.token = token;
    }

    /**
     * Empty snapshot: version is 0, ssid and token are empty strings, and every other field is
     * null.
     */
    public CookieInfo()
    {
        this.primaryCookie = null;
        this.secondaryCookie = null;
        this.optedIn = null;
        this.segment = null;
        this.tracked = null;
        this.guid = null;
        this.ownerId = null;
        this.region = null;
        this.country = null;
        this.language = null;
        this.version = 0;
        this.allowed = null;
        this.source = null;
        this.ssid = "";
        this.token = "";
    }
}
