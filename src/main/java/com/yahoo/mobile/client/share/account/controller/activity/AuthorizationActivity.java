/*
 * Shows the account authorization web page for one account and logs to analytics what the user
 * does there. After the base onCreate, it looks up the account, clears its push token and cancels
 * its notification; isAccountMissing then relies on that lookup. buildUrl builds the https URL
 * from path and the request parameters. handleAction closes the screen on a "dismiss" action.
 * Dismissals are logged with the account, notifId and the way the screen was closed.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.ui.AccountNotification;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Map;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public class AuthorizationActivity extends BaseWebViewActivity {

    protected int notifId;
    protected String path;
    private AccountInfo account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAccount();
    }

    /**
     * Runs after the base onCreate so mYahooID is already set; it clears the push token and cancels
     * this account's notification.
     */
    protected final void setupAccount() {
        AccountManager2 am = (AccountManager2) AccountManager2.getInstance(this);
        account = am.getAccount(mYahooID);
        // The push token is cleared only when an account exists for mYahooID. The notification for
        // mYahooID is cancelled either way.
        if (account != null) {
            ((AccountSession)account).clearPushToken();
        }
		AccountNotification.cancelNotification(getApplicationContext(), AccountNotification.getNotificationId(mYahooID));
    }

    @Override
    public final boolean isAccountMissing() {
        // No account for mYahooID counts as missing.
        return account == null || !account.isSignedIn();
    }

    @Override
    protected  void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the screen logs the screen view again.
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_yid", mYahooID);
        params.put("a_notif", notifId);

        EventLogger.logScreen("asdk_authorization_screen", params);
    }

    @Override
    protected final String buildUrl() {
        // An empty path falls back to the default authorize page. A path may carry its own query
        // string: "account/module/authorize?x=1" gives the URL path account/module/authorize, and
        // x=1 arrives through getQueryParams.
        if (ValueUtils.isEmpty(path)) {
            path = "account/module/authorize";
        }
        Uri pathUri = Uri.parse(path);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(AccountManager2.getLoginHost(getApplicationContext()))
                .appendEncodedPath(pathUri.getEncodedPath());

        AccountManager2 am = (AccountManager2) AccountManager2.getInstance(getApplicationContext());
        RequestParams params = new RequestParams(am);

        Map<String,String> queryParams = AccountUtils.getQueryParams(pathUri);

        // The path's own query parameters are put after .bucket and done.
        params.put(".bucket", "mbr-authorize");
        params.put("done", getDoneUrl());
        params.putAll(queryParams);

        if (!ValueUtils.isEmpty(mYahooID)) {
            params.setYid(mYahooID);
            params.setLoginHint(mYahooID);
        }

        // rc is sent only when retryCount is above zero; for example, retryCount 2 adds rc=2.
        if (retryCount > 0) {
            params.put("rc", String.valueOf(retryCount));
        }

        params.appendTo(builder);

        appendCommonParams(builder);

        return builder.toString();
    }

    @Override
    protected final void handleAction(String action, Map<String, String> queryParams) {
        // Any action other than "dismiss" is ignored.
        if ("dismiss".equals(action)) {
            reportDismiss(HandoffAction.HANDOFF);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // If handleBackNavigation consumes the press, the screen stays and no dismissal is logged.
        // Otherwise the screen goes back and a CANCEL dismissal is logged.
        if (handleBackNavigation())  {
            return;
        }
        super.onBackPressed();
        reportDismiss(HandoffAction.CANCEL);
    }

    /**
     * Logs the dismissal with the account, the notification id, and whether the screen closed by
     * hand-off or by cancel.
     */
    private void reportDismiss(HandoffAction method) {
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_yid", mYahooID);
        params.put("a_notif", notifId);
        params.put("a_method", method);

        EventLogger.logEvent("asdk_auth_screen_dismiss", true, params);
    }

    @Override
    protected final void reportError(int errorCode) {
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_err", errorCode);
        EventLogger.logEvent("asdk_auth_error", true, params);
    }

    @Override
    final String getAccountKey() {
        return "account_key";
    }

    @Override
    protected final boolean isDismissable() {
        return true;
    }

    @Override
    protected final boolean isFullScreen() {
        return true;
    }
}
