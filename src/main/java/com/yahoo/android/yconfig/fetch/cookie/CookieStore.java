package com.yahoo.android.yconfig.fetch.cookie;

import android.content.Context;

public final class CookieStore {

    /**
     * Opens the cookie preferences on initializing
     */
    public CookieStore(Context context) {
        // The result is unused; the call only makes the private preferences file exist.
        context.getSharedPreferences("yconfig_cookie_store", Context.MODE_PRIVATE);
    }
}
