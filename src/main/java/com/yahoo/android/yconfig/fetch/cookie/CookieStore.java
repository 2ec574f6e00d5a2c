package com.yahoo.android.yconfig.fetch.cookie;

import android.content.Context;

import com.facebook.share.b_2;

public final class CookieStore implements b_2 {

    /**
     * Opens the cookie preferences on initializing
     */
    public CookieStore(Context context) {
        // The result is unused; the call only makes the private preferences file exist.
        context.getSharedPreferences("yconfig_cookie_store", Context.MODE_PRIVATE);
    }
}
