/*
 * Applies one cookie change to the uploader's cookie map as a task: an empty value removes the
 * key, and any other value stores it.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.StringUtils;

final class CookieUpdateTask implements Runnable
{
    private YqlUploader uploader;
    private String value;
    private String key;

    /**
     * The constructor takes the value first and the key second, the reverse of setCookie's
     * argument order.
     */
    CookieUpdateTask(YqlUploader u, String v, String k)
    {
        uploader = u;
        value = v;
        key = k;
    }

    @Override
    public final void run()
    {
        if (StringUtils.isEmpty(value))
        {
            uploader.cookies.remove(key);
        }
        else
        {
            uploader.cookies.put(key, value);
        }
    }
}
