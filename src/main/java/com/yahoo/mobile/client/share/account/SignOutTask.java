/*
 * Posts a sign-out request on a background thread and reports to an AccountActionCallback:
 * onSuccess when a response body comes back, onError otherwise. The task copies its inputs from
 * SignOutTaskBuilder in the constructor and looks up the account data by userId there. The request
 * goes to the signout URL with crumb and tcrumb parameters for that user, carries the account's
 * cookie for the URL in a Cookie header, and sends the SignOutRequest as its JSON body.
 */
package com.yahoo.mobile.client.share.account;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.SignOutRequest;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class SignOutTask extends AsyncTask<Object, Integer, String> {

    private String sessionToken;
    private String userId;
    private AccountActionCallback callback;
    private SignOutRequest requestSigner;

    private AccountHttpClient requestSender;
    private AccountManager2 accountStore;
    private AccountInfo dataStore;
    private String errorMessage;
    private int errorCode;
    private String errorDetail;

    /**
     * The marker byte is never read and only gives this package-visible constructor a signature
     * distinct from the private one.
     */
    SignOutTask(final SignOutTaskBuilder builder, final byte marker) {
        this(builder);
    }

    private SignOutTask(final SignOutTaskBuilder builder) {
        this.accountStore = builder.accountStore;
        this.requestSender = builder.requestSender;
        this.sessionToken = builder.sessionToken;
        this.userId = builder.userId;
        this.requestSigner = builder.requestSigner;
        this.callback = builder.callback;
        // The account data is looked up once, at construction, using the builder's userId.
        this.dataStore = accountStore.getAccount(userId);
    }

    @Override
    protected final void onPostExecute(final String response) {
        if (callback != null) {
            // A null response covers a missing session field (code 0, no detail), an HTTP error
            // (its status and body) and an IOException (code 2200, no detail).
            if (response == null) {
                callback.onError(errorCode, errorDetail);
            } else {
                callback.onSuccess();
            }
        }
    }

    @Override
    protected final String doInBackground(final Object... params) {
        return this.executeSignOut();
    }

    private String executeSignOut() {
        // When any of these three is absent, no request is sent and the task reports an error.
        if (this.userId == null || this.sessionToken == null || this.requestSigner == null) {
            return null;
        }
        try {
            final Uri uri = Uri.parse(buildSignOutUrl());
            final String cookie = dataStore.getCookieForUri(uri);
            final Map<String, String> additionalHeaders = new HashMap<>();
            additionalHeaders.put("Cookie", cookie);
            return requestSender.postJson(buildSignOutUrl(), additionalHeaders, this.requestSigner.toJson());
        } catch (final HttpResponseException e) {
            this.errorCode = e.getResponseCode();
            this.errorMessage = e.getMessage();
            this.errorDetail = e.getBody();
            return null;
        } catch (final IOException e) {
            new StringBuilder("Unable to add cookies header").append(e.toString());
            this.errorCode = 2200;
            this.errorMessage = e.getMessage();
            return null;
        }
    }

    /**
     * Each call builds a fresh URL, so the cookie lookup and the POST each get their own copy with
     * the same crumb and tcrumb for userId.
     */
    private String buildSignOutUrl() {
        final Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.login.yahoo.com")
                .appendEncodedPath("api/v1/users/me/signout");
        final RequestParams requestParams = new RequestParams(this.accountStore);
        requestParams.putCrumb(this.userId);
        requestParams.putTcrumb(this.userId);
        requestParams.appendTo(builder);
        return builder.toString();
    }
}
