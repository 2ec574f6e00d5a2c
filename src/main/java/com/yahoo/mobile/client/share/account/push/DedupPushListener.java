package com.yahoo.mobile.client.share.account.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yahoo.platform.mobile.crt.service.push.MessageCallback;

import org.json.JSONObject;

/**
 * A wrapper {@link MessageCallback} that records the fact that a message has been received,
 * and also deduplicates messages, by delegating to the actual logic after checking for dups.
 */
public final class DedupPushListener implements MessageCallback {

    private MessageCallback delegate;
    private PushMessageDeduplicator dedup;
    private Context context;

    public DedupPushListener(@NonNull MessageCallback delegate, @NonNull Context context) {
        this.delegate = delegate;
        this.dedup = PushMessageDeduplicator.getInstance(context);
        this.context = context;
    }

    /**
     * Same flow as NotificationTrackingListener.onMessage but tagged "gcm": log receipt, drop
     * duplicates, log dispatch, mark as seen, then deliver.
     */
    @Override
    public void deliver(String payload, String channel, @NonNull JSONObject extras) {
        NotificationTrackingListener.trackReceived(extras, "gcm", context);
        // Duplicates are dropped after they are tracked as received, so received counts include
        // them.
        if (extras == null || dedup.isDuplicate(extras)) {
            return;
        }
        NotificationTrackingListener.trackDispatched(extras, "gcm", context);
        dedup.markSeen(extras);
        delegate.deliver(payload, channel, extras);
    }
}
