/*
 * Hosts the account sign-up web flow and picks its start page, screen and cancel logging and
 * handoff type from requestCode: 1 is phone registration, 2 is an account upgrade, and any other
 * value is regular sign-up. requestCode, returnCustomHeaders, accountName and specId come from the
 * launching intent or, after recreation, from the saved bundle, and onSaveInstanceState writes
 * them back. An "idtoken" bridge message from the page starts sign-in through an AuthProvider for
 * the named identity provider. Its onSuccess appends the returned body to the success url and
 * loads it, while onCancel or bad bridge data rebuilds the sign-up url without specId and reloads.
 */
package com.yahoo.mobile.client.share.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.controller.SignUpParams;
import com.yahoo.mobile.client.share.account.controller.AuthProvider;
import com.yahoo.mobile.client.share.account.controller.AuthProviderFactory;
import com.yahoo.mobile.client.share.account.controller.AuthListener;
import com.yahoo.mobile.client.share.util.Util;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.DeviceSignalsActivity;

public class SignUpActivity extends DeviceSignalsActivity implements AuthListener {

    private int requestCode;
    private SignUpParams accountData;

    // Success url received with the id token bridge message
    private String successUrl;

    private AuthProvider accountManagerHandler;
    private String identityProvider;

    // Set once an account request has been started from the sign up flow
    private boolean awaitingAccountResult;

    private boolean returnCustomHeaders;

    private String accountName;

    private String specId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved bundle takes priority over the intent, so after recreation the values stored by
        // onSaveInstanceState are used; all four fields are set before super.onCreate runs.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("request_code");
            returnCustomHeaders = savedInstanceState.getBoolean("return_custom_headers");
            accountName = savedInstanceState.getString("sign_up_account_name");
            specId = savedInstanceState.getString("sign_up_spec_id");
        } else {
            requestCode = getIntent().getIntExtra("request_code", 0);
            returnCustomHeaders = getIntent().getBooleanExtra("return_custom_headers", false);
            accountName = getIntent().getStringExtra("sign_up_account_name");
            specId = getIntent().getStringExtra("sign_up_spec_id");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected final String getPageId() {
        return "sign_up";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("request_code", requestCode);
        outState.putBoolean("return_custom_headers", returnCustomHeaders);
        outState.putString("sign_up_account_name", accountName);
        outState.putString("sign_up_spec_id", specId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean shouldShowProgress() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // requestCode is read from the intent again on every start, so the intent value replaces
        // any restored one; a missing extra gives 0, which falls into the regular sign-up branch.
        requestCode = getIntent().getIntExtra( "request_code", 0 );
        switch(requestCode) {
        case 1:
            EventLogger.logScreen("asdk_phone_signup_screen");
            break;
        case 2:
            EventLogger.logScreen("asdk_signup_upgrade_screen");
            break;
        default:
            // The default flow is logged as regular sign-up only when the default sign-up params
            // flag is true, otherwise as partner sign-up; buildSignUpUrl and logCancelEvent branch
            // on the same flag.
            if (getResources().getBoolean(R.bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS)) {
                EventLogger.logScreen("asdk_signup_screen");
            } else {
                EventLogger.logScreen("asdk_signup_partner_screen");
            }
        }
    }

    @Override
    protected final boolean isWebNavigationEnabled() {
        return true;
    }

    @Override
    protected final String getStartUrl() {
        String ret;
        switch (requestCode) {
            // Phone registration starts from the progressive registration url with the shared
            // sign-in/sign-up params, debug params, an optional specId and the .done url.
            case 1: {
                String baseUrl = getResources().getString(R.string.PROGRESSIVE_REGISTRATION_URL);
                Uri.Builder builder = new Uri.Builder();
                builder.encodedPath(baseUrl);
                AccountManager2 accountMgr = (AccountManager2) AccountManager2.getInstance(getApplicationContext());
                RequestParams params = new RequestParams(accountMgr);
                params.addParams(getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
                params.addDebugParams(getApplicationContext());
                if (specId != null) {
                    params.put("specId", specId);
                }
                params.put(".done", getDoneUrl());
                params.appendTo(builder);
                ret = builder.toString();
                break;
            }
            case 2: {
                // The upgrade_url extra is required here, because indexOf on a null string would
                // throw.
                String upgradeUrl = getIntent().getStringExtra("upgrade_url");
                Uri uri = Uri.parse(upgradeUrl);
                // Only the part before "?" is kept as the path: for an upgrade url of the form
                // base?.ts=5&x=1 the new url is base plus fresh params, and of the old query only
                // .ts=5 is carried over.
                int endIndex = upgradeUrl.indexOf("?");
                if (endIndex < 0) {
                    endIndex = upgradeUrl.length();
                }
                Uri.Builder builder = new Uri.Builder();
                builder.encodedPath(upgradeUrl.substring(0, endIndex));
                AccountManager2 accountMgr = (AccountManager2) AccountManager2.getInstance(getApplicationContext());
                RequestParams params = new RequestParams(accountMgr);
                params.addParams(getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
                params.addDebugParams(getApplicationContext());
                if (specId != null) {
                    params.put("specId", specId);
                }
                params.put(".done", getDoneUrl());
                // keep the timestamp of the upgrade url
                String timestamp = uri.getQueryParameter(".ts");
                // An empty or missing .ts is left out rather than sent as an empty value.
                if (!Util.isEmpty(timestamp)) {
                    params.put(".ts", timestamp);
                }
                params.appendTo(builder);
                ret = builder.toString();
                break;
            }
            default:
                // Regular sign-up removes no params.
                ret = buildSignUpUrl(Collections.<String>emptyList());
                break;
        }

        return ret;
    }

    @Override
    protected final int getNavigationMode() {
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Process result from requests initiated by Account Intent
        if (accountManagerHandler != null && requestCode >= 2000 &&
                requestCode <= 2999) {
            accountManagerHandler.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the regular sign-up url. Names in ignoreParams are removed only after all params are
     * added, but the base url is chosen before that: when resetAccountState drops specId from a
     * flow that had one, the url keeps SIGNUP_URL as its base and loses only the specId param.
     */
    private String buildSignUpUrl(final Collection<String> ignoreParams) {
        AccountManager2 accountMgr = (AccountManager2) AccountManager2.getInstance(getApplicationContext());
        RequestParams params = new RequestParams(accountMgr);
        params.addParams(getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
        params.addDebugParams(getApplicationContext());

        if (specId != null) {
            params.put("specId", specId);
        }

        if (getResources().getBoolean(R.bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS)) {
            params.put(".done", getDoneUrl());
            params.addSourceParam();
            params.put(".src", accountMgr.getAppId());
        }

        // permission=0 is sent only when account permission is needed, GET_ACCOUNTS is denied and
        // wasPermissionRequested reports false; that case is also logged as a never-ask-again
        // event.
        if (isAccountPermissionNeeded() && ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) ==
                PackageManager.PERMISSION_DENIED && !wasPermissionRequested()) {
            params.put("permission", "0");
            // log never ask again event
            EventLogger.logEvent("asdk_acc_provider_contact_perm_deny_never_ask_again_checked", true, new EventParams(), 3);
        }

        String baseUrl;
        if (params.containsKey("specId")) {
            baseUrl = getResources().getString(R.string.SIGNUP_URL);
        } else {
            baseUrl = getResources().getString(R.string.REGISTRATION_DESKTOP_URL);
        }
        Uri.Builder b = new Uri.Builder();
        // Any query already on the configured base url is cut off so that only the params built
        // here are appended.
        int endIndex = baseUrl.indexOf("?");
        if (endIndex < 0) {
            endIndex = baseUrl.length();
        }
        b.encodedPath(baseUrl.substring(0, endIndex));

        for (String param : ignoreParams) {
            params.remove(param);
        }

        params.appendTo(b);

        return b.toString();
    }

    @Override
    protected final void logCancelEvent() {
        EventParams params = new EventParams();
        // The a_method values follow the same requestCode and flag mapping as the screen names
        // logged in onStart.
        switch (requestCode) {
            case 1:
                params.put("a_method", "cancel_phonereg");
                break;
            case 2:
                params.put("a_method", "cancel_upgrade");
                break;
            default:
                if (getResources().getBoolean(R.bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS)) {
                    params.put("a_method", "cancel_signup");
                } else {
                    params.put("a_method", "cancel_signup_partner");
                }
        }

        EventLogger.logEvent("asdk_cancel", true, params, 3);
    }

    @Override
    protected final boolean isCompletionUrl(final String url) {
        // Phone registration flow uses a successful sign up
        // to load the homepage
        return (requestCode == 1) ? "www.homepage.example".equals(Uri.parse(url).getHost())
                : false;
    }

    @Override
    protected final String getErrorMessage() {
        return "Phone registration failed.";
    }

    @Override
    protected final void logSignUpEvent() {
        // Phone registration and the default flow both log asdk_signup and differ only in
        // a_method; the upgrade flow logs asdk_upgrade with no params.
        switch (requestCode) {
            case 1:
                EventParams params = new EventParams();
                params.put("a_method", "signup_phonereg");
                EventLogger.logEvent("asdk_signup", true, params, 0);
                break;
            case 2:
                EventLogger.logEvent("asdk_upgrade", true, null, 0);
                break;
            default:
                params = new EventParams();
                params.put("a_method", "signup_regular");
                EventLogger.logEvent("asdk_signup", true, params, 0);
                break;
        }
    }

    @Override
    protected final void onHandoffError(final WebView webView, final Map<String, String> args) {
        // The bridge args are not read; every handoff error shows the same message and then ends
        // the handoff.
        showError(getString(R.string.account_token_handoff_error));
        finishHandoff();
    }

    @Override
    protected final String getHandoffType() {
        // Only requestCode 1 gets the phone sign-up handoff; 0, 2 and any other value map to full
        // sign-up.
        return (requestCode == 0) ? "signin_handoff_full_signup" :
                (requestCode == 1 ?
                        "signin_handoff_phone_signup" : "signin_handoff_full_signup");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dismissing the activity when phone verification starts typically provides a better experience
        // if that's the case, finish it here so we get rid of all resources
        if (getResources().getBoolean(R.bool.ACCOUNT_DISMISS_SIGNUP_ON_PAUSE)){
             finish();
        }
    }

    @Override
    protected final boolean isHandoffEnabled() {
        return true;
    }

    @Override
    protected final boolean isSeamlessRegistrationEnabled() {
        return getResources().getBoolean(R.bool.ENABLE_SEAMLESS_REGISTRATION);
    }

    @Override
    public void onBackPressed() {
        // Back navigation first steps back in the web view; the activity only cancels and closes
        // when there is no web page left to go back to.
        if (!goBackInWebView()) {
            // populate the custom headers passed through extras into intent
            if (returnCustomHeaders) {
                // accountData is only set by onSuccess and is cleared by resetAccountState, so
                // headers are returned with RESULT_CANCELED only after a sign-in succeeded and was
                // not reset since.
                if (accountData != null && accountData.getHeaders() != null) {
                    Intent customHeader = new Intent();
                    for (Map.Entry<String, String> extra : accountData.getHeaders().entrySet()) {
                        customHeader.putExtra(extra.getKey(), extra.getValue());
                    }
                    setResult(Activity.RESULT_CANCELED, customHeader);
                }
            }

            logCancelEvent();
            super.onBackPressed();

        }
    }

    /**
     * ================================================================== *
     * AuthListener Interface
     * ================================================================== *
     */

    @Override
    public final void onSuccess(SignUpParams userInfo) {
        this.accountData = userInfo;

        // successUrl must already hold the success url from the last idtoken bridge message; the
        // returned body params are appended to its query before loading.
        Uri.Builder handoffUrlBuilder = Uri.parse(successUrl).buildUpon();
        RequestParams params = new RequestParams((AccountManager2) AccountManager2.getInstance(this));
        params.putAll(accountData.getBody());
        params.appendTo(handoffUrlBuilder);
        startUrlLoad(handoffUrlBuilder.toString());
    }

    @Override
    public final void onCancel() {
        resetAccountState();
    }

    /**
     * Clears the sign-in state and reloads. signUpUrl is rebuilt, without specId, only when it is
     * empty, so a url set by an earlier bridge message is kept.
     */
    private void resetAccountState(){
        accountData = null;
        awaitingAccountResult = false;
        if (Util.isEmpty(signUpUrl)) {
            final Collection<String> ignoreParams = new ArrayList<String>();
            ignoreParams.add("specId");
            signUpUrl = buildSignUpUrl(ignoreParams);
        }
        reloadPage();
    }

    @Override
    protected final Map<String, String> getExtraParams(final String host, final String path) {
        Map<String, String> params = super.getExtraParams(host, path);
        // Provider headers are added only between startSignIn (which sets awaitingAccountResult)
        // and a reset, and only after onSuccess has stored accountData.
        if (awaitingAccountResult && accountData != null && !Util.isEmpty(accountData.getHeaders())) {
            params.putAll(accountData.getHeaders());
        }
        return params;
    }

    @Override
    protected final void onBridgeMessage(final String key, final Map<String, String> args) {
        // Empty args or an empty success url reset the state and return early, so
        // super.onBridgeMessage is not called for those messages; every other key goes straight to
        // super.
        if ("idtoken".equals(key)) {
            if (Util.isEmpty(args)){
                resetAccountState();
                return;
            }

            // signUpUrl is updated from the args before the success url is checked, so it changes
            // even when the message is then rejected.
            signUpUrl = buildUrlFromArgs(args);

            successUrl = args.get("success");
            if (Util.isEmpty(successUrl)) {
                resetAccountState();
                return;
            }
            identityProvider = args.get("idp");
            if (!isAccountPermissionNeeded()) {
                resetAccountState();
            }

            // accountName is overwritten by the bridge id even when that id is empty, in which
            // case no sign-in is started.
            accountName = args.get("id");
            if (!Util.isEmpty(accountName)) {
                // Initiate account request
                try {
                    // The provider is created once from the first identityProvider and reused, so
                    // an idp named in a later message is not used.
                    if (accountManagerHandler == null) {
                        accountManagerHandler = AuthProviderFactory.createProvider(identityProvider);
                    }
                    accountManagerHandler.startSignIn(this, this, accountName);
                    // awaitingAccountResult is set only when startSignIn returns without throwing.
                    awaitingAccountResult = true;
                } catch (InvalidParameterException e) {
                    // If we obtained bad information from bridge, reset the account state
                    resetAccountState();
                }
            }
        }

        super.onBridgeMessage( key, args );
    }
}
