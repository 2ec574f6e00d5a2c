/*
 * Handles the cancel button of a sign-in dialog. It closes the dialog, works out from the
 * WebView's current URL which flow the user was in, and logs a cancel event for that flow. It then
 * reloads the sign-in page.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class CancelSignInListener implements View.OnClickListener {
    private Dialog dialog;
    private SignInWebActivity activity;

    CancelSignInListener(SignInWebActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismissed first, so the dialog closes even when no flow is matched.
        dialog.dismiss();
        String url = activity.webView.getUrl();
        if (!ValueUtils.isNullOrEmpty(url)) {
            // find out which flow the user cancelled from the current page
            String flow;
            // Prefixes are tested in this order and the first match wins, so a URL matching more
            // than one prefix is logged as the earlier flow.
            if (url.startsWith(activity.getString(R.string.ACCOUNT_SECOND_LC_CORE_LINK))) {
                flow = "2lc";
            } else if (url.startsWith(activity.getString(R.string.ACCOUNT_SIGNUP_CORE_URL))) {
                flow = "signup";
            } else if (url.startsWith(activity.getString(R.string.ACCOUNT_RECOVERY_CORE_URL))) {
                flow = "recovery";
            } else if (url.startsWith(activity.getString(R.string.ACCOUNT_FACEBOOK_SIGNIN_CORE_URL))
                    || url.startsWith(activity.getString(R.string.ACCOUNT_3PA_URL_1).substring(0, 41))) {
                flow = "fb";
            } else if (url.startsWith(activity.getString(R.string.ACCOUNT_GOOGLE_SIGNIN_CORE_URL))) {
                flow = "google";
            } else {
                // A page that matches no known prefix logs nothing.
                flow = null;
            }
            if (flow != null) {
                AnalyticsParams params = new AnalyticsParams();
                // The logged method is "cancel_" plus the flow, for example "cancel_signup".
                params.put("a_method", "cancel_" + flow);
                EventLogger.logEvent("asdk_cancel", true, params);
            }
        }
        // Runs even when the URL is null or empty, so cancel always returns to the sign-in page.
        activity.reloadSignInUri();
    }
}
