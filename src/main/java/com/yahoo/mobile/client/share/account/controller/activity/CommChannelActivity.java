/*
 * Loads the account server's communication-channel page in a web view and reports how it ended as
 * a result intent carrying a status and the channel type. onCreate reads the channel type before
 * the base onCreate builds the start URL. shouldFinish and onResume close the screen once the
 * account for mYahooID is missing or signed out. Every exit goes through logAndFinish, which logs
 * a dismiss event tagged with its method and then finishes.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Map;
import com.yahoo.mobile.client.share.account.util.EventLogger;

public class CommChannelActivity extends BaseWebViewActivity {

    public static final String INTENT_PARA_COMM_TYPE = "INTENT_PARA_COMM_TYPE";
    public static final String INTENT_PARA_SKIPPABLE = "INTENT_PARA_SKIPPABLE";

    public static final String COMM_CHANNEL_STATUS = "COMM_CHANNEL_STATUS";
    public static final String COMM_CHANNEL_TYPE = "COMM_CHANNEL_TYPE";

    private int commType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, since the base onCreate reaches getStartUrl through
        // checkCookies and loadPage, and getStartUrl reads commType. Without the extra, commType
        // is -1 and no type parameter is sent.
        commType = getIntent().getIntExtra(INTENT_PARA_COMM_TYPE, -1);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final boolean shouldFinish() {
        // The base onStart calls this and finishes when it returns true.
        AccountInfo info =
                AccountManager2.getInstance(getApplicationContext()).getAccount(mYahooID);
        return info == null || !info.isLoggedIn();
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventLogger.logScreen("asdk_comm_channel_screen");
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so the base back handling is not run.
        setResult(RESULT_CANCELED);
        logAndFinish("cancel", true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AccountInfo currentInfo =
                AccountManager2.getInstance(getApplicationContext()).getAccount(mYahooID);
        // A missing account reports status -1, while an account that exists but is signed out
        // reports status 2.
        if (currentInfo == null) {
            setResult(RESULT_OK, buildResultIntent(-1));
            logAndFinish("user_logged_out", false);
            return;
        }

        if (!currentInfo.isLoggedIn()) {
            setResult(RESULT_OK, buildResultIntent(2));
            logAndFinish("user_logged_out", false);
        }
    }

    private Intent buildResultIntent(int status) {
        Intent intent = new Intent();
        intent.putExtra(COMM_CHANNEL_STATUS, status);
        intent.putExtra(COMM_CHANNEL_TYPE, commType);
        return intent;
    }

    private void logAndFinish(String method, boolean isApp) {
        AnalyticsParams params = new AnalyticsParams();
        params.put(A_METHOD, method);
        EventLogger.logEvent("asdk_comm_channel_screen_dismiss", isApp, params);

        finish();
    }

    @Override
    protected final String getStartUrl() {
        String host = AccountManager2.getAuthority(getApplicationContext());
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(host).appendEncodedPath("progreg/commchannel");
        AccountManager2 accountManager =
                (AccountManager2) AccountManager2.getInstance(getApplicationContext());
        RequestParams param = new RequestParams(accountManager);
        param.put(URL_PARAM_DOT_DONE, getDoneUrl());
        param.put("aembed", "1");
        param.put("skippable", getIntent().getBooleanExtra(INTENT_PARA_SKIPPABLE, false) ? "1" : "0");
        if (commType == 1) {
            param.put("type", "ph");
        }
        param.putTcrumb(mYahooID);
        param.appendTo(builder);

        return builder.toString();
    }

    @Override
    protected final void onPageResult(WebView view, Map<String, String> params) {
        String status = params.get("status");
        // A missing or empty status counts as success. The comparison ignores case, so "SUCCESS"
        // also gives status 0, and any other value gives status 1.
        if (ValueUtils.isEmpty(status) || status.equalsIgnoreCase("success")) {

            setResult(RESULT_OK, buildResultIntent(0));
            logAndFinish("success", false);

        } else {

            setResult(RESULT_OK, buildResultIntent(1));
            logAndFinish("verify_fail", false);
            return;
        }
    }

    @Override
    protected final void showNoInternet() {
        // Passes onlyShowIfResumed as false, so the dialog shows even while paused. Its button
        // runs NoInternetAction.
        showMessageDialog(
                getString(R.string.account_no_internet_connection),
                getString(R.string.account_ok),
                false,
                new NoInternetAction(this));
    }

    @Override
    final String getTrackingName() {
        // The base class puts this name into its name-not-found tracking event, giving
        // "asdk_web_comm_channel_name_not_found_exception".
        return "comm_channel";
    }
}
