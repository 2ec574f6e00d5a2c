package com.yahoo.cookie;

import com.talmetec.network.PrivacyParamsProvider;

import java.net.HttpCookie;

/**
 * Basic interface that manages all the required details for the B cookie.
 */
public abstract interface CookieService extends PrivacyParamsProvider
{   

    /**
     * A null callback is allowed; CookieManager2 passes null just to trigger a refresh.
     */
    public abstract void requestCookieCallback(CookieCallback callback);


    public abstract void updateCookies(HttpCookie primaryCookie, HttpCookie secondaryCookie, CookieCallback callback);

    public abstract void requestInfo(InfoCallback callback);
    
    
    public abstract CookieInfo getCookies();


    public abstract CookieInfo getCachedCookies();
}
