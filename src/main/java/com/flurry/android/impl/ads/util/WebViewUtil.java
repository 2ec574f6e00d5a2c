package com.flurry.android.impl.ads.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.flurry.android.impl.core.FlurryCore;

/**
 * Utility class used to access WebView methods, working around API changes.
 */
public final class WebViewUtil {

    /**
     * @param context Used to access global application state.
     * @return The user agent provided by a WebView on the current platform.
     */
    public static String getDefaultUserAgent(Context context) {
        // Tries the static API first, then falls back to creating a WebView, which also covers an
        // empty result.
        if (context == null) {
            return null;
        } else {
            String userAgent = getDefaultUserAgent_JELLY_BEAN_MR1(context);
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = getDefaultUserAgent_CUPCAKE(context);
            }
            return userAgent;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    /* package */ static String getDefaultUserAgent_JELLY_BEAN_MR1(Context context) {
        final String userAgent;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Uses the application context held by FlurryCore. The passed context only serves as a
            // null gate here.
            userAgent = WebSettings.getDefaultUserAgent(FlurryCore.getInstance()
                    .getApplicationContext());
        } else {
            userAgent = null;
        }
        return userAgent;
    }

    /* package */ static String getDefaultUserAgent_CUPCAKE(Context context) {
        final String userAgent;
        if (context == null) {
            userAgent = null;
        } else {
            // Creates a throwaway WebView with the given context just to read its default
            // settings.
            userAgent = new WebView(context).getSettings().getUserAgentString();
        }
        return userAgent;
    }
}
