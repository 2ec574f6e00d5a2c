/*
 * Handles the reply to a cookie authentication request for the profile stats web view. On success
 * it reads the cookie value from the result's parameters, builds a cookie string scoped to the
 * .flickr.com domain, and hands it to the fragment for the account. It then loads the stats URL
 * given at construction. The error path reads the fragment's log tag and builds a message, but
 * does not touch the web view.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.auth2.ParamHolder;
import com.yahoo.mobile.client.android.flickr.auth2.ResultListener;
import com.yahoo.mobile.client.share.account.AccountInfo;

final class CookieAuthCallback implements ResultListener {

    private ProfileStatsFragment statsFragment;

    private AccountInfo account;

    private String statsUrl;

    CookieAuthCallback(final ProfileStatsFragment statsFragment,
                       final AccountInfo account,
                       final String statsUrl) {
        this.statsFragment = statsFragment;
        this.account = account;
        this.statsUrl = statsUrl;
    }

    @Override
    public final void onResult(Object result) {
        // The result is cast to ParamHolder, so any other type throws ClassCastException. If the
        // key is absent, cookies is null and the string below contains the text "null".
        String cookies = ((ParamHolder) result).getParams().get("flickr_cookies");
        String flickrDomainWithCookies = "cookie_session=" + cookies + "; domain=.flickr.com";
        // This runs before loadUrl, so the cookie string is handed over before the stats page is
        // requested.
        ProfileStatsFragment.setSessionCookies(flickrDomainWithCookies, account);
        // StatsChromeClient sets this back to true while page progress is below 100.
        statsFragment.notifyOnVisible = false;
        statsFragment.webView.loadUrl(statsUrl);
    }

    @Override
    public final void onResult(int errorCode, Object result) {
        String tag = statsFragment.logTag;
        new StringBuilder("Error auth cookies - ").append(errorCode);
    }
}
