/*
 * Obtains a GCM registration id for the configured sender, caches it in preferences and announces
 * the result, whether success or failure, through a local broadcast. A token saved earlier is
 * broadcast at construction, and start() is then called right away. execute performs the blocking
 * register call and passes the outcome to handleResult, which saves a new token before handing
 * over to the base class and broadcasting.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yahoo.platform.mobile.push.Logger;

import java.io.IOException;

/* package */final class GcmSubImpl extends PushTaskBase {

    private final String senderId;

    GcmSubImpl(Context context, PushConfig config) {
        super(context, config.type, PushServiceBase.GCM_NAME);
        senderId = config.senderId;

        // With a saved token, receivers learn the id immediately, before any new registration
        // attempt is made.
        appToken = preferences.getToken(PushServiceBase.GCM_NAME);
        if (appToken != null) {
            String regid = appToken;
            Bundle result = new Bundle();
            result.putString("registrationID", regid);
            broadcastRegistrationResult(result);
            start();
        }
    }

    @Override
    protected final void execute() {
        super.execute();
        GoogleCloudMessaging instance =
            GoogleCloudMessaging.getInstance(context);
        String regid = null;
        String errorMessage = null;
        try {
            // Any of the three caught exceptions leaves regid null and records the exception
            // message, which may itself be null.
            regid = instance.register(senderId);
        } catch (IOException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("GCMSubImpl", "IOException, failed to get GCM regID:" + e);
            }
            errorMessage = e.getMessage();
        } catch (SecurityException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("GCMSubImpl", "SecurityException, failed to get GCM regID:" + e);
            }
            errorMessage = e.getMessage();
        } catch (NullPointerException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("GCMSubImpl", "NullPointerException, failed to get GCM regID:" + e);
            }
            errorMessage = e.getMessage();
        }
        if (Logger.logLevel <= Log.INFO) {
            Logger.logInfo("GCMSubImpl", "GCM registration ID: " + regid);
        }
        // Both keys are always put; on success the error key is null, and on failure the id is
        // null.
        Bundle result = new Bundle();
        result.putString("registrationID", regid);
        result.putString("registrationErrorMessage", errorMessage);
        handleResult(result);
    }

    @Override
    protected final void handleResult(Bundle result) {
        // A failed registration sets appToken to null here but leaves any token saved earlier in
        // preferences untouched.
        appToken = result.getString("registrationID");
        if (appToken != null) {
            preferences.saveToken(appToken, PushServiceBase.GCM_NAME);
        }
        // The token is saved before the base class handles the result and before the broadcast
        // goes out.
        super.handleResult(result);
        broadcastRegistrationResult(result);
    }

    private void broadcastRegistrationResult(Bundle result) {
        Intent intent = new Intent("com.yahoo.platform.mobile.messaging.GCM_REGISTRATION_RESULT");
        // The id takes precedence over the error; if both are null, the intent is still sent with
        // neither extra.
        if (result.getString("registrationID") != null) {
            intent.putExtra("gcm_registration_id",
                result.getString("registrationID"));
        } else if (result.getString("registrationErrorMessage") != null) {
            intent.putExtra("gcm_registration_error_message",
                result.getString("registrationErrorMessage"));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
