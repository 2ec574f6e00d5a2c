package com.yahoo.mobile.client.share.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.LegalLinksBuilder;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.ActivityWebViewClient;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;
import com.yahoo.mobile.client.share.account.controller.activity.TermsDataCallback;
import com.yahoo.mobile.client.share.account.controller.activity.TermsWebViewClient;

public class TermsAndPrivacyWebActivity extends BaseWebViewActivity {

    // Cache terms and privacy urls so we don't make unnecessary calls to fetch them
    public static String cachedTermsUrl = "about:blank";
    /**
     * "about:blank" means not fetched yet; the values are shared across instances, so each policy
     * URL is fetched at most once per process once stored.
     */
    public static String cachedPrivacyUrl = "about:blank";

    // Terms and privacy urls are loaded into this activity.
    // This is the current url that the webview is set to load.
    public String requestUrl;

    private AsyncTask<Void, Void, String> loadTask;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A restored URL skips the event logging and the fetch.
        if (savedInstanceState != null) {
            requestUrl = savedInstanceState.getString("requestUrl");
        } else {
            final int policyType = getIntent().getIntExtra("account_web_activity_reason",
                    0);
            switch (policyType) {

            case 1:
                EventLogger.logEvent("asdk_sidebar_terms", true, new EventParams(), 3);
                if (!Util.isEmpty(cachedTermsUrl) && cachedTermsUrl.equals("about:blank")) {
                    // Starts the fetch but still loads the placeholder for now; the callback is
                    // expected to load the real URL.
                    fetchPolicyUrl(true);
                }
                requestUrl = cachedTermsUrl;
                break;

            case 2:
                EventLogger.logEvent("asdk_sidebar_privacy", true, new EventParams(), 3);
                if (!Util.isEmpty(cachedPrivacyUrl) && cachedPrivacyUrl.equals("about:blank")) {
                    fetchPolicyUrl(false);
                }
                requestUrl = cachedPrivacyUrl;
                break;

            // An unknown reason leaves requestUrl null.
            default:
                break;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected final String getPageId() {
        return "terms_privacy";
    }

    @Override
    protected void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        state.putString("requestUrl", requestUrl);
    }

    @Override
    public final boolean shouldShowProgress() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Keep showing progress while the policy url is still being fetched
        if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            showProgress();
        }
    }

    private void fetchPolicyUrl(final boolean terms) {
        TermsDataCallback callback = new TermsDataCallback(TermsAndPrivacyWebActivity.this, terms);

        LegalLinksBuilder plt = new LegalLinksBuilder(this);
        loadTask = plt.setCallback(callback).setCookieSource(mYahooID).build();
        // Runs on the shared pool so it does not queue behind other serial AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void onBackPressed() {
        // Finish the activity if there is no where to go back to
        if (!mWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            final WebBackForwardList copyBackForwardList = mWebView.copyBackForwardList();
            final int curIndex = copyBackForwardList.getCurrentIndex();
            // canGoBack guarantees curIndex is at least 1, so the index is valid.
            final WebHistoryItem previousItem = copyBackForwardList.getItemAtIndex(curIndex - 1);

            // If the previous page is a blank page leave the activity
            if ("about:blank".equals(previousItem.getUrl())) {
                super.onBackPressed();
            } else {
                mWebView.goBack();
            }
        }
    }

    @Override
    protected final boolean isWebNavigationEnabled() {
        return true;
    }

    @Override
    protected final String getStartUrl() {
        return requestUrl;
    }

    @Override
    protected final synchronized ActivityWebViewClient getWebClient() {
        // The new client is not stored, so each call while webViewClient is null builds a fresh one.
        return webViewClient == null ? new TermsWebViewClient(this) : webViewClient;
    }
}
