/*
 * A mutable record passed between the tasks of one cookie refresh, each of which fills in the
 * fields it learns. Fields are public and not synchronized, so they depend on the chain handing
 * the object from one task to the next.
 */
package com.yahoo.cookie.callback;

import java.net.HttpCookie;

/**
 * The cookie and profile values that one refresh has produced so far. Null (or 0, or false) means
 * "not supplied"; only supplied values are merged into the provider's cookie info.
 */
public final class ProfileChanges {
    public HttpCookie primaryCookie;
    public HttpCookie secondaryCookie;
    public boolean primaryFetched;
    public boolean secondaryFetched;
    /**
     * Boxed Booleans let null ("not supplied") differ from a real false, unlike the primitive
     * flags above.
     */
    public Boolean optedIn;
    public String segment;
    public Boolean tracked;
    public String guid;
    public String region;
    public String source;
    public String language;
    public int version;
    public Boolean allowed;
    public String deviceId;
    public String bcookie;
    public String cookieSource;
    public int sourceType;
}
