/*
 * Shows an account's member page in the web view, with a native header and no refresh. The page
 * URL is built from the requested path on the login host over https. The done URL, embed flag,
 * crumbs and an optional client auth value are appended to it as query parameters. clientAuth and
 * requestPath come from the intent the first time and from saved state after recreation. A
 * refreshProfile message from the page schedules an account refresh for three seconds later and
 * ends the flow with the crumb or an error.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.account.ScreenLockManager;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Map;

/**
 * Activity for displaying the Member Center page.
 */
public class MemberCenterWebActivity extends BaseWebViewActivity {

    /** Used to make delayed calls on the UI thread. */
    private Handler handler;

    /** Optional client auth value, sent with the page request when present. */
    private String clientAuth;

    /** Server path of the page to load. */
    private String requestPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over intent extras, and both fields are set before super.onCreate, so
        // any setup inside it already sees them.
        if (savedInstanceState != null) {
            clientAuth = savedInstanceState.getString("clientAuth");
            requestPath = savedInstanceState.getString("requestPath");
        } else {
            clientAuth = getIntent().getStringExtra("clientAuth");
            requestPath = getIntent().getStringExtra("requestPath");
        }

        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // clientAuth and requestPath are saved so they can be restored after recreation.
        outState.putString("clientAuth", clientAuth);
        outState.putString("requestPath", requestPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected final String getPageName() {
        return "member_center";
    }

    @Override
    public final boolean isSignedOut() {
        final AccountManager3 am = AccountManager2.getInstance(this);
        final AccountInfo account = am.getAccount(mYahooID);
        // An account that cannot be found counts as signed out.
        return account == null || !account.isSignedIn();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applied on every start, including returns from the background.
        ScreenLockManager.setSecureFlag(this);
    }

    @Override
    protected final boolean usesNativeHeader() {
        return true;
    }

    @Override
    protected final boolean supportsRefresh() {
        return false;
    }

    @Override
    protected final void appendAuthParams(final Uri.Builder builder) {
        final AccountManager2 am = (AccountManager2) AccountManager2.getInstance(getApplicationContext());
        final RequestParams params = new RequestParams(am);
        params.put(".done", getDoneUrl());
        params.put("aembed", "1");
        // Both crumb kinds are tied to the current account id.
        params.putTcrumb(mYahooID);
        params.putCrumb(mYahooID);

        // clientAuth is sent only when one was supplied.
        if (clientAuth != null) {
            params.put("clientAuth", clientAuth);
        }

        params.appendTo(builder);
    }

    @Override
    protected final String buildUrl() {
        final String newPath;
        // A single leading slash is dropped, so "/a/b" and "a/b" both append as "a/b".
        if (requestPath.startsWith("/")) {
            newPath = requestPath.substring(1);
        } else {
            newPath = requestPath;
        }

        final String host = AccountManager2.getLoginHost(getApplicationContext());

        final Uri.Builder uri = new Uri.Builder();
        uri.scheme("https")
                .authority(host)
                .appendEncodedPath(newPath);

        appendAuthParams(uri);
        return uri.toString();
    }

    @Override
    protected final void handleJsMessage(String method, Map<String, String> args) {
        if ("refreshProfile".equals(method)) {
            crumb = parseCrumb(args);
            final AccountInfo account = AccountManager2.getInstance(this).getAccount(mYahooID);

            // Refresh the account after a three second delay
            handler.postDelayed(new AccountRefreshRunnable(this, account), 3000L);

            if (ValueUtils.isEmpty(crumb)) {
                showError();
            } else {
                finishWithCrumb();
            }
        }

        // Runs for every message, including refreshProfile after it has been handled here.
        super.handleJsMessage(method, args);
    }
}
