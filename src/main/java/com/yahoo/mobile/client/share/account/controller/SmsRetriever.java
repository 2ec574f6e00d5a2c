package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.yahoo.mobile.client.share.logging.DebugLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage an automatic listener for SMS messages.
 */
public final class SmsRetriever {
    /**
     * Set only once the start task succeeds, so it stays null if listening never started.
     */
    SmsBroadcastReceiver receiver;
    SmsStatus status;
    private com.google.android.gms.tasks.OnSuccessListener<Void> startListener;
    private com.google.android.gms.tasks.OnFailureListener failureListener;
    private com.google.android.gms.tasks.Task<Void> startTask;

    /**
     * Start a listener for SMS messages.
     * @param context The application context.
     */
    public final void register(Context context) {
        startTask = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context).startSmsRetriever();
        startListener = new SmsStartListener(this, context);
        startTask.addOnSuccessListener(startListener);

        failureListener = new SmsFailureListener(this);
        startTask.addOnFailureListener(failureListener);
        // Assigned after the listeners are attached, so a callback that has already fired would be
        // overwritten here.
        this.status = new SmsStatus("status", "not started listening");

    }

    /**
     * Unregister listener for SMS messages.
     * @param context The application context.
     */
    public final void unregister(Context context) {
        // Unregistering throws IllegalArgumentException if the receiver is gone, which the
        // broadcast receiver does itself on terminal statuses; this is logged and ignored.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                DebugLog.error("AccountSmsRetriever", e);
            }
        }
        this.status = new SmsStatus("status", "not listening");
    }

    /**
     * @return Current status of SMS listener.
     */
    public final SmsStatus getStatus() {
        return this.status;
    }

    /**
     * Create a web resource response from current status, in JSON format.
     * @return The web resource response.
     */
    public final WebResourceResponse getStatusResponse() {
        String msg = toJson(this.status.type, this.status.value);
        return new WebResourceResponse(
                "application/json",
                "UTF-8",
                new ByteArrayInputStream(msg.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Create a web resource response from a string, in JSON format.
     * @param msg The status message.
     * @return The web resource response.
     */
    public final WebResourceResponse createStatusResponse(String msg) {
        String json = toJson("status", msg);
        return new WebResourceResponse(
                "application/json",
                "UTF-8",
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns "" if JSON building fails, so callers may serve an empty body.
     */
    private static String toJson(String type, String value) {
        String ret = "";
        JSONObject body = new JSONObject();
        try {
            body.put(type, value);
            ret = body.toString();
        } catch (JSONException e) {
            DebugLog.error("AccountSmsRetriever", e);
        }
        return ret;
    }

}
