/*
 * Runs a SafetyNet device attestation and posts its result to a device verification endpoint. The
 * constructor builds a Google API client bound to the activity, doInBackground starts attest with
 * the nonce bytes and chains AttestationCallback, and that callback calls postAttestation on
 * success. postAttestation sends the nonce and the JWS result as JSON, with the account cookies as
 * the Cookie header and RequestParams added to the URL.
 */
package com.yahoo.mobile.client.share.account;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public final class SafetyNetAttestationTask extends AsyncTask {
    private com.google.android.gms.common.api.GoogleApiClient client;
    private AttestationParams params;

    private SafetyNetAttestationTask(AttestationParams attestationParams) {
        params = attestationParams;
        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle
        // and routes connection failures to ConnectionFailedListener.
        client = new com.google.android.gms.common.api.GoogleApiClient.Builder(params.activity)
                .addApi(SafetyNet.API)
                .enableAutoManage(params.activity, new ConnectionFailedListener(this))
                .build();
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        ((com.google.android.gms.common.api.PendingResult) SafetyNet.SafetyNetApi
                .attest((GoogleApiClient) (Object) client, AccountUtils.hexToBytes(params.nonce)))
                .then(new AttestationCallback(this));
        // The attestation result arrives later through the callback, so this task yields null
        // right away.
        return null;
    }

    final void postAttestation(@NonNull SafetyNetApi.AttestationResult attestationResult) {
        String jws = attestationResult.getJwsResult();
        Map<String, String> cookie = new HashMap<>();
        AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(params.activity);
        cookie.put("Cookie", accountManager.buildCookieHeader());
        try {
            AccountHttpClient client = accountManager.getApiClient();
            Uri.Builder uriBuilder = (new Uri.Builder()).scheme("https")
                    .encodedAuthority("api.login.example")
                    .encodedPath("api/v1/services/verifyDevice");
            RequestParams requestParams = new RequestParams((AccountManager2) AccountManager2.getInstance(params.activity));
            requestParams.appendTo(uriBuilder);
            String uri = uriBuilder.toString();
            String nonce = params.nonce;
            JSONObject body = new JSONObject();
            body.put("nonce", nonce);
            body.put("android_attestation", jws);
            client.postJson(uri, cookie, body.toString());
        } catch (HttpResponseException | JSONException e) {
            new StringBuilder("Error posting attestation, ").append(e.toString());
        }
    }

    /**
     * Package-private entry used by AttestationTaskBuilder, which passes (byte) 0; it delegates to
     * the private constructor.
     */
    SafetyNetAttestationTask(AttestationParams attestationParams, byte ignored) {
        this(attestationParams);
    }
}
