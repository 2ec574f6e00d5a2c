/*
 * Runs Google sign-in and hands its tokens to an AuthListener as SignUpParams. startSignIn builds
 * the sign-in options and an auto-managed GoogleApiClient; once the client connects, onConnected
 * launches Google's sign-in screen. The host activity must pass its result to onActivityResult,
 * which either reports success or calls onCancel through notifyFailure. The client, activity and
 * listener fields are shared by these steps and are cleared after either outcome, so each attempt
 * needs a fresh startSignIn.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Implementation of AuthProvider for Google sign-in.
 */
public final class GoogleAuthProvider implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, AuthProvider {
    /**
     * onActivityResult ignores results whose request code is not this value.
     */
    private static final int RC_SIGNIN_GOOGLE = 2001;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private AppCompatActivity activity;
    private AuthListener listener;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startSignIn(@NonNull AppCompatActivity activity,
                                  @NonNull AuthListener listener,
                                  @NonNull String account) {
        this.activity = activity;
        this.listener = listener;
        final GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.GOOGLE_OAUTH_CLIENT_ID))
                .requestServerAuthCode(activity.getString(R.string.GOOGLE_OAUTH_CLIENT_ID)) // needed for offline access
                .requestEmail()
                .requestProfile();
        // Extra scopes come from a resource array. Since requestScopes takes one Scope followed by
        // varargs, one entry is passed alone; with three entries the first is passed alone and the
        // other two go through getScopes.
        final String[] scopes = activity.getResources().getStringArray(R.array.USERNAMEREG_REQUEST_SCOPES_GOOGLE);
        if (!ValueUtils.isEmpty(scopes)) {
            if (scopes.length == 1) {
                gso.requestScopes(new Scope(scopes[0]));
            } else {
                gso.requestScopes(new Scope(scopes[0]), getScopes(Arrays.copyOfRange(scopes, 1, scopes.length)));
            }
        }
        // With no account name, Google's own account picker decides which account is used.
        if (!ValueUtils.isEmpty(account)) {
            gso.setAccountName(account);
        }

        // enableAutoManage ties the connection to the activity's lifecycle and registers this
        // object for connection failures. The callback registration is what makes onConnected fire
        // and open the sign-in screen.
        this.apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso.build())
                .addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
                .build();

    }

    private static Scope[] getScopes(String[] rawScopes) {
        List<Scope> scopes = new ArrayList<Scope>();
        for (String scope : rawScopes) {
            scopes.add(new Scope(scope));
        }
        return scopes.toArray(new Scope[scopes.size()]);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGNIN_GOOGLE) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // RESULT_OK alone does not mean success: the user can finish the flow but still deny
            // the permission, and result.isSuccess() separates those cases.
            boolean success = resultCode == Activity.RESULT_OK; // signin success, but may have not granted permission
            if (success && result.isSuccess()) {
                // Successful, got account token info from user.
                EventLogger.logEvent("asdk_gpst_google_profile_permission_allow", true, new AnalyticsParams());
                if (this.listener != null) {
                    GoogleSignInAccount account = result.getSignInAccount();
                    // If the listener or the account is missing, nothing is reported, but the
                    // state is still cleared below.
                    if (account != null) {
                        String idToken = account.getIdToken();
                        String lastName = account.getFamilyName();
                        String firstName = account.getGivenName();
                        Map<String, String> headers = new HashMap<String, String>();
                        // The ID token is sent as a header, while the server auth code, email and
                        // any non-empty names form the body.
                        headers.put("x-google-id-token", idToken);
                        Map<String, String> body = new HashMap<String, String>();
                        body.put("authCode", account.getServerAuthCode());
                        body.put("email", account.getEmail());
                        if (!ValueUtils.isEmpty(lastName)) {
                            body.put("lastName", lastName);
                        }
                        if (!ValueUtils.isEmpty(firstName)) {
                            body.put("firstName", firstName);
                        }
                        this.listener.onSuccess(new SignUpParams(headers, body));
                    }
                }
                clearState();
            } else if (success && !result.isSuccess()) {
                // User denied
                EventLogger.logEvent("asdk_gpst_google_profile_permission_deny", true, new AnalyticsParams());
                notifyFailure();
            } else {
                // Error or user cancellation
                AnalyticsParams errorParams = new AnalyticsParams();
                // For a result code other than OK, the result may be null, so the status code is
                // logged only when a result exists.
                if (result != null) {
                    errorParams.put("a_st_cd", result.getStatus().getStatusCode());
                }
                EventLogger.logEvent("asdk_gpst_google_profile_permission_error", true, errorParams);
                notifyFailure();
            }
        }
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        // Launch the account selection activity.
        if (this.apiClient != null) {
            // apiClient is null after clearState, so a connection that arrives late does not
            // launch the sign-in screen again.
            Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(this.apiClient);
            this.activity.startActivityForResult(signInIntent, RC_SIGNIN_GOOGLE);
        }
    }

    // Nothing to do when the connection is suspended.
    @Override
    public final void onConnectionSuspended(final int i) {
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult connectionResult) {
        // A failed connection is reported to the listener in the same way as a cancellation.
        notifyFailure();
    }

    /**
     * Clears referenced objects so the objects can ge garbage collected, instances can not be
     * reused because new instances will be set to reference the objects during new sign-in
     * attempts.
     */
    private void clearState() {
        // Auto-management is stopped and the callbacks are unregistered before disconnecting, so
        // this object receives no further connection events once the attempt has ended.
        if (this.apiClient != null) {
            if (this.activity != null) {
                this.apiClient.stopAutoManage(activity);
            }
            this.apiClient.unregisterConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this);
            this.apiClient.unregisterConnectionFailedListener(this);
            this.apiClient.disconnect();
            this.apiClient = null;
        }
        this.activity = null;
        this.listener = null;
    }

    private void notifyFailure() {
        // The listener is called before clearState, because clearState sets the listener to null.
        if (this.listener != null) {
            this.listener.onCancel();
        }
        clearState();
    }

}
