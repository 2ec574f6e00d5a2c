/*
 * Loads the account for a Yahoo id off the main thread and then continues sign-in on the main
 * thread. The background step reads the account and records its creation date in accountDate. The
 * post step builds analytics params with the GUID, refreshes the account and requests auth
 * cookies. When no account was found, it logs failure code 2 and shows the auth error instead.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ListMode;
import com.yahoo.mobile.client.share.account.AccountInfo;

import java.util.Date;
import java.util.HashMap;

final class LaunchUserLoadTask extends AsyncTask<Object, Object, Object> {
    Date accountDate;
    final LaunchActivity activity;
    private String yahooId;

    LaunchUserLoadTask(LaunchActivity activity, String yahooId) {
        this.activity = activity;
        this.yahooId = yahooId;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        AccountInfo info = this.activity.accountManager.getAccount(this.yahooId);
        if (info != null) {
            this.accountDate = info.getCreationDate();
        }
        return info;
    }

    @Override
    protected final void onPostExecute(Object result) {
        AccountInfo info = (AccountInfo) result;
        // The result can arrive after the screen has gone away, so all work is skipped once the
        // activity is finishing or destroyed.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            HashMap<String, String> eventParams = new HashMap();
            String guid = info != null ? info.getGuid() : null;
            // An empty or missing GUID is logged as placeholder text, so the guid key is present
            // in both cases.
            if (TextUtils.isEmpty(guid)) {
                eventParams.put("guid", "Could not get GUID");
            } else {
                eventParams.put("guid", guid);
            }
            if (info != null) {
                info.refresh();
                this.activity.apiClient.requestAuthCookies(info, new FlickrAuthResponseHandler(this, eventParams, this, info), false);
                return;
            }
            eventParams.put("error", "2");
            AnalyticsTracker.logSignInFailed(ListMode.second, eventParams);
            LaunchActivity.showError(this.activity, R.string.flickr_auth_error);
        }
    }
}
