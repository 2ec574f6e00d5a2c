/*
 * Background step before a page load. It takes one SubscriptionStore request and refreshes the
 * account of the activity's mYahooID when that account's credentials have expired, then returns
 * the same request. Back on the UI thread it hides progress, clears the web client's loading flag
 * and loads the request's url with its headers. It skips the load if the activity is finishing or
 * has no web view.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Prepares the session cookies of the screen's account in the background (refreshing its
 * credentials when they have expired), then loads the page with them.
 */
final class FailureKind extends AsyncTask<SubscriptionStore, Void, SubscriptionStore> {
    private final BaseWebViewActivity activity;

    FailureKind(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final SubscriptionStore doInBackground(SubscriptionStore... requests) {
        // Only the first argument is read, so execute must be given at least one request.
        SubscriptionStore request = requests[0];
        String yid = activity.mYahooID;
        if (!ValueUtils.isEmpty(yid)) {
            AccountInfo account = AccountManager2.getInstance(activity).getAccount(yid);
            // Expired credentials are refreshed before the page needs them.
            if (account.isSignedIn() && account.getTimestamp() > 0
                    && System.currentTimeMillis() >= account.getTimestamp()) {
                // This runs only for a signed-in account whose timestamp is positive and not in
                // the future; a timestamp of 0 skips it, while one 1000 ms in the past triggers
                // it.
                account.refreshCredentials();
            }
        }
        return request;
    }

    @Override
    protected final void onPostExecute(SubscriptionStore request) {
        activity.hideProgress();
        if (activity.isFinishing() || activity.mWebView == null) {
            return;
        }
        activity.getWebClient().setLoading(false);
        activity.mWebView.loadUrl(request.url, request.headers);
    }
}
