/*
 * When a push registration succeeds, gets the push manager and attaches a listener that passes
 * incoming messages to CometMessageHandler, wrapped in NotificationTrackingListener.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;

import com.yahoo.mobile.client.share.account.push.NotificationTrackingListener;
import com.yahoo.push.ErrorCode;
import com.yahoo.push.PushManager;
import com.yahoo.push.client.callback.Registration;
import com.yahoo.push.client.callback.Result;
import com.yahoo.push.client.callback.ResultCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Listens to comet connections/disconnects.
 */
public final class CometConnectListener implements ResultCallback {
    private Context context;

    public CometConnectListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(Result result, Registration registration) {

        // Only ERR_OK leads to listener setup; any other error code leaves the registration
        // without a message listener from this class.
        if (result.getErrorCode() == ErrorCode.ERR_OK) {
            final Set<String> notificationTags = new HashSet<String>();
            notificationTags.add("/membership/signin");
            if (notificationTags.isEmpty()) {
                throw new IllegalArgumentException("tags can not be null or empty list");
            }
            PushManager.getInstance("YOUR_APP_ID",
                    "CR-SDK v=1;id=YOUR_APP_ID;sig=YOUR_SIGNATURE");
            // The same context is given both to the message handler, which starts
            // AccountKeyNotificationTask with it, and to the tracking wrapper.
            PushManager.setListener(registration, new NotificationTrackingListener
                    (new CometMessageHandler(context), context));
        }
    }
}
