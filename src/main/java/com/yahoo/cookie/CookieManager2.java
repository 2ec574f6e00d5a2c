/*
 * Hands out one shared BCookieProvider as a CookieService, created lazily on first request. The
 * instance field is volatile and is checked again inside the class lock, so concurrent first
 * callers build only one provider.
 */
package com.yahoo.cookie;

import android.content.Context;

import com.yahoo.bcookie.internal.BCookieProvider;

import java.util.Properties;

public class CookieManager2
{
    /** The single instance of the Cookie Manager for everyone to share. */
    private static volatile BCookieProvider instance;

    public static CookieService getInstance(final Context context)
    {
        if (instance == null)
        {
            synchronized(CookieManager2.class)
            {
                if (instance == null)
                {
                    instance = new BCookieProvider(context);
                }
            }
        }

        return instance;
    }


    /**
     * The properties are used when the provider is created. Later calls use them only to re-apply
     * settings and refresh when opt-out targeting is on.
     */
    public static CookieService getInstance(Context context, Properties properties)
    {
        if (instance == null)
        {
            synchronized(CookieManager2.class)
            {
                if (instance == null)
                {
                    instance = new BCookieProvider(context, properties);
                }
            }
        }
        else
        {
            // The flag counts as on for "1" or "true" in any case. For example, "TRUE" fails the
            // first test and passes the second.
            String optOutFlag = properties.getProperty("ConfigOptionTargetingOptOut", "0");
            boolean optOutEnabled = optOutFlag.equalsIgnoreCase("1");
            if (!optOutEnabled)
            {
                optOutEnabled = optOutFlag.equalsIgnoreCase("true");
            }
            synchronized(CookieManager2.class)
            {
                // Only a provider that is not already opted out gets the new properties and a
                // refresh, which is requested with no callback.
                if (!instance.isOptedOut() && optOutEnabled)
                {
                    instance.setProperties(properties);
                    instance.requestCookieCallback(null);
                }
            }
        }

        return instance;
    }
}
