package com.yahoo.comet.client.channel;

import android.text.TextUtils;

import com.yahoo.push.Log2;
import com.yahoo.comet.client.CometException;
import com.yahoo.comet.client.ConnectionListener;
import com.yahoo.comet.client.MessageListener;
import com.yahoo.c.a.a.transport.Client;
import com.yahoo.c.a.a.message.Message2;
import com.yahoo.comet.client2.CometClient;

import org.json.JSONObject;

/**
 * Handles responses to subscribing to Comet channels.
 */
public class SubscribeResponseListener extends ChannelListener
{
    /**
     * Bound to channelName, so it only sees replies whose subscription matches that name.
     */
    private final String TAG = SubscribeResponseListener.class.getName();
    private final ConnectionListener connectionListener;
    private final MessageListener messageListener;
    private final ChannelManager channelManager;
    private final Client cookieStore;
    private final CometClient session;

    /**
     * Constructs a new SubscribeResponseListener for the given channel.
     *
     * @param channelName The channel this listener will subscribe to.
     * @param connectionListener Callback listener for handling connected/disconnected events.
     * @param messageListener Callback for receiving messages on subscribed channels.
     * @param cache The cache containing the channels for this Comet client.
     * @param cookieStore The client cookie manager for managing auth-tokens.
     * @param session The session used to reset the backoff and to reschedule subscriptions.
     */
    public SubscribeResponseListener(String channelName, ConnectionListener connectionListener,
        MessageListener messageListener, ChannelManager cache, Client cookieStore, CometClient session)
    {
        super(channelName);
        this.connectionListener = connectionListener;
        this.messageListener = messageListener;
        this.channelManager = cache;
        this.cookieStore = cookieStore;
        this.session = session;
    }

    @Override
    public final void onMessage(Message2 msg){
        if (msg.isSuccessful()) {
            Log2.debug(TAG, "successfully subscribed to channel: " + msg.getSubscription());
            // A successful subscribe counts as recovery, so the backoff starts over.
            session.resetBackoff();
            JSONObject ext = msg.getExt();
            if (ext != null){
                // optString gives an empty string when the key is missing, so no token is stored.
                String authToken = ext.optString("Comet-auth-token");
                if (!TextUtils.isEmpty(authToken)) {
                    cookieStore.setAuthToken(authToken);
                }
            }

            String channel = msg.getSubscription();
            Channel chnl = channelManager.getOrCreateChannel(channel);
            if (chnl != null) {
                chnl.addListener(new ForwardingListener(messageListener));
            }

            int wildcardIdx = channel.lastIndexOf("/*");

            if (wildcardIdx > 0) {
                String prefixChannelName = channel.substring(0, wildcardIdx);
                Channel prefixChannel = channelManager.getOrCreateChannel(prefixChannelName);
                if (prefixChannel != null) {
                    // The prefix channel is marked closed before it gets its listener.
                    prefixChannel.close();
                    prefixChannel.addListener(new ForwardingListener(messageListener));
                }
            }
            if (connectionListener != null){
                connectionListener.onConnected();
            }
        }
        else {
            Log2.error(TAG, "failed to subscribe to channel: " + msg.getSubscription() + ", Error: " + msg.getError());
            // This one error means the session is not ready yet, so the subscribe is retried later
            // and the caller is not told it disconnected.
            if ("400::Comet session not found.".equals(msg.getError())){
                Log2.warn(TAG, "schedule a re-subscribing to channel: " + msg.getSubscription() + " because session is being established.");
                session.scheduleSubscribe(msg.getSubscription(), connectionListener, messageListener);
            }else {
                if (connectionListener != null) {
                    new CometException(msg.getError());
                    connectionListener.onDisconnected();
                }
            }
        }
    }

    @Override
    public final void onFailure(Message2 msg, CometException ex)
    {
        // A subscribe that could not be sent is reported as a disconnect, with no retry.
        if (connectionListener != null) {
            connectionListener.onDisconnected();
        }
    }
}
