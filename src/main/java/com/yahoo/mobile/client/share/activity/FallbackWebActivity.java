/*
 * Runs a sign-in fallback web screen: it reads a fallback path, method name, account id and scrumb
 * flag from saved state or the launching intent, builds a URL from them and loads it in the base
 * activity's web view. The fields are filled before super.onCreate runs. Start and cancel are
 * logged as analytics events, and a resume with the scrumb flag set finishes with result 1 when
 * the account is no longer among the device's ids. Results are queued as ResultPoster tasks on a
 * Handler, and handleResult only queues one when the static listener is set.
 */
package com.yahoo.mobile.client.share.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AuthCallback;
import com.yahoo.mobile.client.share.accountmanager.AccountLocale;
import com.yahoo.mobile.client.share.util.StringUtils;

import java.util.Locale;
import java.util.Set;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;

public class FallbackWebActivity extends BaseWebViewActivity {
    
    /**
     * Static, so one listener is shared by every instance; handleResult posts nothing while it is
     * null.
     */
    static AuthCallback sListener;
    
    public static void setListener(AuthCallback listener) {
        sListener = listener;
    }
    
    private String fallbackUri;
    private String fallbackMethod;
    private String accountYid;
    private boolean fetchScrumb = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the intent, so the values survive the activity being recreated.
        if (savedInstanceState != null) {
            fallbackUri = savedInstanceState.getString("fallback_uri");
            fallbackMethod = savedInstanceState.getString("fallback_method");
            accountYid = savedInstanceState.getString("account_yid");
            fetchScrumb = savedInstanceState.getBoolean("fetch_scrumb", false);
        } else {
            fallbackUri = getIntent().getStringExtra("fallback_uri");
            fallbackMethod = getIntent().getStringExtra("fallback_method");
            accountYid = getIntent().getStringExtra("account_yid");
            fetchScrumb = getIntent().getBooleanExtra("fetch_scrumb", false);
        }
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        EventLogger.logScreen("asdk_fallback_screen");
        // The screen is logged on every start, but the method event only when a method name is
        // present.
        if (!StringUtils.isEmpty(fallbackMethod)) {
            AnalyticsParams p = new AnalyticsParams();
            p.put("a_method", "fallback_" + fallbackMethod);
            EventLogger.logEvent("asdk_fallback", true, p);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // When getYids returns null or lacks accountYid, handleResult(1) posts result 2 and
        // finishes.
        if (fetchScrumb) {
            AccountManager2 am = (AccountManager2) AccountManager2.getInstance(this.getApplicationContext());
            Set<String> enabledAccounts = am.getYids();
            if (enabledAccounts != null && enabledAccounts.contains(accountYid)) {
                // do nothing;
            } else {
                // account no longer on the device
                handleResult(1);
            }
        }
    }
    
    @Override
    protected final String buildFallbackUrl() {
        String url = null;
        // With no fallback path the done URL is loaded as is. Otherwise, for path "/fb" and id
        // "u1" the result is "/fb?.done=<encoded done URL>&lang=<tag>&login=u1".
        if (StringUtils.isEmpty(fallbackUri)) {
            url = doneUrl;
        } else {
            AccountLocale locale = AccountLocale.getInstance(Locale.getDefault());
            Uri.Builder builder = new Uri.Builder();
            
            builder.encodedPath(fallbackUri)
            .appendQueryParameter(".done", doneUrl)
            .appendQueryParameter("lang", locale.getLanguageTag());
            // The login parameter is left out entirely when there is no account id.
            if (accountYid != null) {
                builder.appendQueryParameter("login", accountYid);
            }
            url = builder.toString();
        }
        return url;
    }

    @Override
    protected final String getCancelSignInWarning() {
        return getString(R.string.account_cancel_sign_in_warning);
    }

    @Override
    protected final void trackCancel() {
        AnalyticsParams p = new AnalyticsParams();
        p.put("a_method", "cancel_" + fallbackMethod);
        EventLogger.logEvent("asdk_cancel", true, p);
    }

    @Override
    protected final void loadPage(WebView webView) {
        webView.loadUrl(buildFallbackUrl());
    }

    @Override
    protected final String getPageName() {
        return"signin_handoff_fallback";
    }
    
    @Override
    protected final void requestScrumb() {
        String scrumbRequestUrl = AccountManager.getInstance(this).getAccount(accountYid).getScrumbRequestUrl();
        // No configured request URL yields result 6; otherwise the fetch is queued on this
        // thread's Handler, not run inline.
        if (StringUtils.isEmpty(scrumbRequestUrl)) {
            postResult(6, "App is not configured for requesting scrumb");
        } else {
            new Handler().post(new ScrumbFetcher(this, scrumbRequestUrl));
        }
    }

    @Override
    protected final void handleResult(int result) {
        if(sListener != null) {
            // 1: account removed, 2: cancelled by the user
            switch(result) {
            case 1: 
                postResult(2, "Account Removed from device");
                break;
            case 2: 
                postResult(5, "Operation Cancelled");
                break;
            }
        }
        // Finishes for every code, whether or not a listener is set.
        finish();
    }
    
    private void postResult(final int result, final String msg) {
        // The no-argument Handler binds to the calling thread's looper, so the task runs after the
        // current call returns, here after finish() in handleResult.
        new Handler().post(new ResultPoster(this, result, msg));
    }
}
