/*
 * Wraps a nagging-channel MessageReceiver. Every incoming message is logged as received. Only
 * messages the shared PushMessageDeduplicator has not seen are logged as dispatched, marked seen
 * and passed to the delegate. DedupPushListener takes the same steps for gcm messages, using the
 * same singleton deduplicator and these static tracking methods. As a result, a message with
 * matching IDs that arrives on both channels is delivered only once.
 */
package com.yahoo.mobile.client.share.account.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talmetec.sdk.AnalyticsDialog;
import com.talmetec.sdk.builders.UserAnalyticsBuilder;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.push.NotificationType;
import com.yahoo.push.client.callback.MessageReceiver;

import org.json.JSONObject;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * A wrapper {@link MessageReceiver} that records the fact that a message has been received,
 * and also deduplicates messages, by delegating to the actual logic after checking for dups.
 */
public class NotificationTrackingListener implements MessageReceiver {

    private MessageReceiver delegate;
    private PushMessageDeduplicator dedup;
    private Context context;

    public NotificationTrackingListener(@NonNull MessageReceiver delegate, @NonNull Context context) {
        this.delegate = delegate;
        this.dedup = PushMessageDeduplicator.getInstance(context);
        this.context = context;
    }


    @Override
    public final void onMessage(String channelId, NotificationType notificationType, @NonNull JSONObject extras) {
        // Logged before the null and duplicate checks, so duplicates count as received but not as
        // dispatched.
        trackReceived(extras, "nagging", context);
        if (extras == null || dedup.isDuplicate(extras)) {
            return;
        }
        trackDispatched(extras, "nagging", context);
        // Marked seen before delegation, so the ID is stored even if the delegate throws.
        dedup.markSeen(extras);
        delegate.onMessage(channelId, notificationType, extras);
    }

    static void trackReceived(JSONObject extras, String receivedChannel, Context context) {
        logEvent("nsdk_notification_received", receivedChannel, extras, context);
    }

    static void trackDispatched(JSONObject extras, String receivedChannel, Context context) {
        logEvent("nsdk_notification_dispatched", receivedChannel, extras, context);
    }

    /**
     * Builds the analytics parameters from extras.meta. The receive channel is always sent. The
     * ids, producer, target type and device id are sent whenever meta exists, and missing strings
     * go out as empty because optString returns an empty string. n_mid is the only field left out
     * when it is empty.
     */
    private static void logEvent(String eventName, String rcvChannel, JSONObject extras,
                                 Context context) {
        AnalyticsParams params = new AnalyticsParams();
        params.put("n_rcv_ch", rcvChannel);
        if (extras != null) {
            JSONObject meta = extras.optJSONObject("meta");
            if (meta != null) {
                params.put("n_nid", meta.optString("notification_id"));
                String messageId = meta.optString("message_id");
                if (!TextUtils.isEmpty(messageId)) {
                    params.put("n_mid", messageId);
                }
                params.put("n_prd_id", meta.optString("producer_id"));
                params.put("n_tgt_ty", meta.optString("target_type"));
                params.put("n_dvc_id", AccountUtils.getDeviceId(context));
                // A timestamp that is not numeric is skipped, so no elapsed time is reported.
                if (!TextUtils.isEmpty(meta.optString("timestamp"))) {
                    long currentTime = System.currentTimeMillis();
                    try {
                        long notificationGeneratedTime = Long
                                .parseLong(meta.optString("timestamp"));
                        // Example: a timestamp of 1000 read at time 1500 gives n_t_elap 500. A
                        // timestamp equal to or later than now, as with a skewed clock, reports 1
                        // so the value stays positive.
                        if (currentTime > notificationGeneratedTime) {
                            params.put("n_t_elap", (currentTime - notificationGeneratedTime));
                        } else {
                            params.put("n_t_elap", 1L);
                        }
                    } catch (NumberFormatException e) {
                        // Not a numeric timestamp; the event is logged without n_t_elap.
                    }
                }
            }
        }
        AnalyticsDialog.logUserEvent(eventName, UserAnalyticsBuilder
                .create().withExtras(params), 100);
    }
}
