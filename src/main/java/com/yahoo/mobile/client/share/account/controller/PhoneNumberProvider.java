package com.yahoo.mobile.client.share.account.controller;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceResponse;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PhoneNumberProvider creates Intents to get phone number hints from Google Play Services and runs
 * that Intent, and provides WebResponses for the three possible events in the Intent.
 */
public final class PhoneNumberProvider implements GoogleApiClient.OnConnectionFailedListener {

    private FragmentActivity activity;
    private GoogleApiClient apiClient;
    private PendingIntent hintIntent;

    public PhoneNumberProvider(FragmentActivity activity) {
        this.activity = activity;
        // The client is auto-managed by the activity, so it connects and disconnects with the
        // activity lifecycle and reports failures to onConnectionFailed here.
        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        // The hint intent is built once per provider; startHintPicker reuses it, so a new provider
        // is needed for a fresh request.
        hintIntent = Auth.CredentialsApi.getHintPickerIntent(apiClient,
                new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build());
    }

    public final void startHintPicker() throws IntentSender.SendIntentException {
        // The result comes back to the activity's onActivityResult with request code 2777, which
        // the caller must match.
        activity.startIntentSenderForResult(hintIntent.getIntentSender(),
                2777, null, 0, 0, 0);
    }

    /**
     * Response reporting that the phone number is being requested.
     */
    public final WebResourceResponse createRequestingResponse() {
        // The body is {"status":"requesting"}; if JSON building fails the body is an empty string,
        // not valid JSON.
        String json = buildJsonResponse("requesting", "status",
                "createJSONResponseRequesting threw exception:");
        return new WebResourceResponse("application/json", "UTF-8",
                new ByteArrayInputStream(json.getBytes()));
    }

    /**
     * Response reporting that the hint picker failed.
     */
    public final WebResourceResponse createHintFailedResponse() {
        // The message reuses the "requesting" log text, so a failure here logs under that name.
        String json = buildJsonResponse("Hint picker failed", "status",
                "createJSONResponseRequesting threw exception:");
        return new WebResourceResponse("application/json", "UTF-8",
                new ByteArrayInputStream(json.getBytes()));
    }
  /**
   * Response carrying the selected phone number.
   */
    public final WebResourceResponse createPhoneNumberResponse(String phoneNumber) {
        // A null phone number leaves the key out, giving "{}".
        String json = buildJsonResponse(phoneNumber, "phone",
                "createJsonResponsePhoneNumberSelected threw exception: ");
        return new WebResourceResponse("application/json", "UTF-8",
                new ByteArrayInputStream(json.getBytes()));
    }

    /**
     * This builds up a Json response for the web view.
     * @param dataStringValue This is the value that will be mapped to the dataNameKey.
     * @param dataNameKey This is the key in the json object whose value will be dataStringValue
     * @param exceptionString This is the error string that will be printed in the logs in the case
     *                        of an exception.
     */
    private static String buildJsonResponse(String dataStringValue, String dataNameKey,
                                            String exceptionString) {
        final JSONObject jsonResponse = new JSONObject();
        try {
            jsonResponse.put(dataNameKey, dataStringValue);
        } catch (final JSONException e) {
            DebugLog.warn("PhoneNumberProvider", exceptionString, e);
            // An empty string signals failure; callers still wrap it in a response without
            // checking.
            return "";
        }
        return jsonResponse.toString();
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        DebugLog.error("PhoneNumberProvider", "onConnectionFailed:" + connectionResult);
    }
}
