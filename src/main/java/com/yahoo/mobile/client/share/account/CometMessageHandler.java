package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.support.annotation.UiThread;

import com.yahoo.mobile.client.share.account.model.AuthNotification;
import com.yahoo.push.NotificationType;
import com.yahoo.push.client.callback.MessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to notification messages.
 */
public final class CometMessageHandler implements MessageReceiver {

    private Context context;

    public CometMessageHandler(Context context) {
        this.context = context;
    }

    @UiThread
    @Override
    public void onMessage(String msgId, NotificationType type, JSONObject msgBody) {
        // The message ID is passed as the task's user ID.
        try {
            // The 'request' JSON we receive is in the same format as an AuthNotification
            AuthNotification authRequest = AuthNotification.parse(msgBody.toString());
            AccountKeyNotificationTask task = new AccountKeyNotificationTask(context, msgId);
            // The "comet" channel tags the request source in the query and in the screen's extras.
            task.setChannel("comet");
            task.execute(authRequest);
        } catch (JSONException je) {
            // Malformed messages are ignored.
        }
    }
}
