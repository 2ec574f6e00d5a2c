/*
 * Runs as a YahooWebActivity. After every page load it reads the web view's cookies for that URL.
 * As soon as both the Y and T values are found, it returns them to the caller as the activity
 * result and closes.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.Intent;
import android.webkit.CookieManager;

/**
 * Creates a Yahoo account on Yahoo's sign-up page. Once the account exists the page has set its
 * Y and T cookies, which are returned (without the "Y=" and "T=") for signing in.
 */
public class SignupActivity extends YahooWebActivity {
    @Override
    protected String getStartUrl() {
        return getString(com.yahoo.mobile.client.android.flickr.R.string.native_login_signup_url);
    }

    /**
     * Runs after every finished page, so the result is sent from the first page where both cookies
     * exist.
     */
    @Override
    protected void onPageFinished(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        String y = cookieValue(cookies, "Y");
        String t = cookieValue(cookies, "T");
        if (y != null && t != null) {
            Intent data = new Intent();
            data.putExtra("intent_para_ycookie", y);
            data.putExtra("intent_para_tcookie", t);
            // The result has to be set before finish() for the caller to receive it.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Splits on ';' and returns the text after the first trimmed part that starts with "name=".
     * For example, "B=x; Y=abc; T=def" gives "abc" for Y, while "YY=q" is not taken for Y. "T="
     * gives "", which still counts as found.
     */
    private static String cookieValue(String cookies, String name) {
        if (cookies == null) {
            return null;
        }
        for (String part : cookies.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1);
            }
        }
        return null;
    }
}
