/*
 * Sets up the sign-in web screen on BaseWebViewActivity by overriding its hooks: the start url,
 * the default method, the tracking name, the web client and the error handling. onCreate reads the
 * intent's sign-in uri and method before the base onCreate, and an empty uri falls back to the
 * account manager's web sign-in url. The package-level helpers buildExtraHeaders, reloadSignInUri
 * and finishSignIn, together with the webView and extraHeaders fields, are there for the other
 * classes of the sign-in flow.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.DialogUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The web sign-in: loads the sign-in service's page ("signin_uri") in a web view. When the page
 * hands back an slcc (on the mobile exchange url), the account is signed in with it and the screen
 * ends with RESULT_OK and the account's "yid"; sign-up pages opened from the sign-in page load in
 * the same web view.
 */
public class SignInWebActivity extends BaseWebViewActivity {

    /** The web view of the screen. */
    WebView webView;

    /** Headers every page of the sign-in flow is loaded with. */
    Map<String, String> extraHeaders = new HashMap<>();

    private String signInUri;
    private String signInMethod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        signInUri = getIntent().getStringExtra("signin_uri");
        signInMethod = getIntent().getStringExtra("signin_method");
        if (ValueUtils.isEmpty(signInUri)) {
            signInUri = AccountManager2.getWebLoginUrl(getApplicationContext());
        }
        // Because the extras are read first, any hook called during the base onCreate already sees
        // signInUri and signInMethod.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        // Copied after super.setupLayout, so the alias picks up the web view from the base layout.
        webView = mWebView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_method", signInMethod);
        EventLogger.logScreen("asdk_signin_screen", params);
    }

    @Override
    String getTrackingName() {
        return "sign_in";
    }

    @Override
    protected String getDefaultMethod() {
        // An empty or missing method falls back to "signin". The same value picks the screen's
        // headers in buildExtraHeaders.
        return ValueUtils.isEmpty(signInMethod) ? "signin" : signInMethod;
    }

    /**
     * The sign-in page with the app's sign-in parameters, the hand-back url and the account to
     * sign in, if one is given.
     */
    @Override
    protected String getStartUrl() {
        Uri.Builder builder = Uri.parse(signInUri).buildUpon();
        RequestParams params = new RequestParams((AccountManager2) AccountManager2.getInstance(this));
        params.addParams(getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
        params.addDebugParams(getApplicationContext());
        // .done carries the hand-back url from getDoneUrl, and aembed=1 is always added.
        params.put(".done", getDoneUrl());
        params.put("aembed", "1");
        // mYahooID comes from the base class. When it is set, it becomes the login hint for the
        // page.
        if (!ValueUtils.isEmpty(mYahooID)) {
            params.setLoginHint(mYahooID);
        }
        String partner = getString(R.string.ACCOUNT_SIGNIN_PARTNER);
        // An empty partner string resource adds no .partner parameter.
        if (!ValueUtils.isEmpty(partner)) {
            params.put(".partner", partner);
        }
        // The query ends up as the array's parameters, the debug parameters, .done and aembed,
        // plus the login hint and .partner when present, all on top of signin_uri.
        params.appendTo(builder);
        return builder.toString();
    }

    @Override
    protected synchronized ActivityWebViewClient getWebClient() {
        // Created once and then reused; the method is synchronized, so concurrent first calls
        // can't create two clients.
        if (webViewClient == null) {
            webViewClient = new SignUpWebViewClient(this);
        }
        return webViewClient;
    }

    /**
     * @return the headers of the url: the screen's headers and the given ones
     */
    final Map<String, String> buildExtraHeaders(String url, Map<String, String> headers) {
        // A new map is built, so a given header overrides the screen's header of the same name
        // without changing either source. Null headers yield only the screen's headers.
        Map<String, String> result = new HashMap<>(getExtraHeaders(url, getDefaultMethod()));
        if (headers != null) {
            result.putAll(headers);
        }
        return result;
    }

    /**
     * Goes back to the start of the sign-in.
     */
    final void reloadSignInUri() {
        // A freshly built start url is loaded, so the current parameters are used.
        loadUrl(getStartUrl());
    }

    /**
     * Ends the sign-in without an account.
     *
     * @param resultCode why (4: failed)
     */
    final void finishSignIn(int resultCode) {
        // The reason travels as the "result_code" extra on the launching intent, returned with
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent().putExtra("result_code", resultCode));
        finish();
    }

    @Override
    protected void onError(int cat) {
        hideProgress();
    }

    /**
     * Inside a flow that the sign-in page opened (sign-up, recovery...), back asks whether to
     * leave that flow; on the sign-in page itself it cancels the sign-in.
     */
    @Override
    public void onBackPressed() {
        // canGoBack means the web view has history, that is, the user has moved past the first
        // page. The dialog's cancel only closes it, while continue goes to CancelSignInListener.
        if (webView != null && webView.canGoBack()) {
            Dialog dialog = new Dialog(this);
            DialogUtils.setupTwoButtonDialog(dialog, getString(R.string.account_cancel_sign_in_warning),
                    getString(R.string.cancel), new SignInWebDialogDismissListener(this, dialog),
                    getString(R.string.account_continue), new CancelSignInListener(this, dialog));
            dialog.show();
        } else {
            // Set before super.onBackPressed, which finishes the activity, so the caller sees a
            // cancel.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
