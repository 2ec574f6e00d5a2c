/*
 * Routes messages from the transport to named Channels kept in a concurrent map. Meta-channel
 * messages are always delivered at once, and other channels' messages are too while delivery is
 * on. While it is off, each non-meta message is written to a private shared-preferences file keyed
 * by channel name and replayed by onResume. onPause and onResume switch delivery off and on, and
 * onDisconnect drops the non-meta channels and fails the listeners left on meta channels.
 * Buffering and replay read AbstractCometClient's static context, so a client must have been
 * constructed before either runs.
 */
package com.yahoo.comet.client.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yahoo.push.Log2;
import com.yahoo.push.Config;
import com.yahoo.comet.client.AbstractCometClient;
import com.yahoo.comet.client.CometException;
import com.yahoo.c.a.a.message.Message2;
import com.yahoo.c.a.a.message.MessageException;
import com.yahoo.c.a.a.message.MessageListener;
import com.yahoo.comet.transport.TransportListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles messages coming from the transport layer, and delivers them to the Channels. A message
 * for an unknown channel is discarded. Non-meta messages are stored in shared preferences until
 * delivery is resumed.
 */
public class ChannelManager implements TransportListener, MessageListener
{
    private static final String TAG = "com.yahoo.c.a.a.a.d";
    private final ConcurrentHashMap<String, Channel> channels = new ConcurrentHashMap<>();
    /**
     * The initial value is the foreground state when the manager is built; after that only onPause
     * and onResume change it.
     */
    private boolean deliverImmediately = Config.isInForeground();

    /**
     * Returns the Channel for the given name. If there is no Channel for the given channel name, a
     * new {@link Channel} is created and returned.
     */
    public final Channel getOrCreateChannel(String channelName)
    {
        // A new Channel is built on every call, but putIfAbsent stores only the first, so callers
        // racing on the same name get back the same instance.
        channels.putIfAbsent(channelName, new Channel(channelName));
        return channels.get(channelName);
    }

    /**
     * Returns true if the given Channel name exists on this processor.
     */
    public final boolean hasChannel(String channelName)
    {
        return channels.containsKey(channelName);
    }

    public final void removeChannel(String channelName)
    {
        // Meta channels stay registered for the manager's lifetime; a request to remove one is
        // logged and refused.
        if (Channel.isMetaChannelName(channelName)) {
            Log2.warn(TAG, "Removing a meta channel is not allowed: " + channelName);
            return;
        }
        if (!hasChannel(channelName)) {
            Log2.error(TAG, "Channel to remove does not exists");
            return;
        }

        channels.remove(channelName);
    }

    /**
     * Returns the names of the non-meta Channels for this processor.
     */
    public final List<String> getChannelNames()
    {
        // Only non-meta names are collected, into a list separate from the map, so onDisconnect
        // can remove channels while walking it.
        List<String> channelNames = Collections.synchronizedList(new ArrayList<String>());
        for (Channel c : channels.values()) {
            if (c.isMeta()) {
                continue;
            }
            channelNames.add(c.getName());
        }
        return channelNames;
    }

    @Override
    public final void onClientIdChanged(String clientId)
    {
        //  Do Nothing
    }

    @Override
    public final void onMessage(Message2 msg)
    {
        String channelName = msg.getChannel();
        // A message without a channel name is dropped without any log.
        if (TextUtils.isEmpty(channelName)) {
            return;
        }

        Channel channel = channels.get(channelName);

        // A message for a channel that was never created is discarded.
        if (channel != null) {
            if (channel.isMeta() || deliverImmediately)
                channel.deliver(msg);
            else {
                // The channel name is the key, so only the newest pending message per channel
                // survives: two messages to "/a" while paused leave just the second to replay.
                SharedPreferences sp = AbstractCometClient.getContext().getSharedPreferences(
                    "notification_comet_messages_to_deliver", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString(channelName, msg.toString());
                editor.apply();
            }
        }
    }

    @Override
    public final void onResume()
    {
        // The flag is set before replay so messages arriving during it go straight to their
        // channels instead of back into the file.
        deliverImmediately = true;
        SharedPreferences sp = AbstractCometClient.getContext().getSharedPreferences("notification_comet_messages_to_deliver",
            Context.MODE_PRIVATE);

        // The pending entries are copied out and the file cleared before delivery, so a replayed
        // entry is not replayed again on a later resume.
        Map<String, ?> pendingMessage = sp.getAll();
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        for (Map.Entry<String, ?> m : pendingMessage.entrySet()) {
            String channelName = m.getKey();
            // The cast holds because onMessage only ever stores strings in this file.
            String message =(String) m.getValue();
            Channel channel = channels.get(channelName);
            // A pending message whose channel has since been removed, for example by onDisconnect,
            // is dropped.
            if (channel != null) {
                try {
                    channel.deliver(new Message2(new JSONObject(message)));
                } catch (JSONException ex) {
                    Log2.error(TAG, "JSON error:" + ex.getMessage());
                }
            }
        }
    }

    @Override
    public final void onPause()
    {
        deliverImmediately = false;
    }

    @Override
    public final void onFailure(Message2 msg, CometException ex)
    {
        String channelName = msg.getChannel();
        if (TextUtils.isEmpty(channelName)) {
            // A failure must name its channel; an empty name is treated as an internal error
            // rather than ignored.
            throw new AssertionError();
        }

        Channel channel = channels.get(channelName);
        if (channel != null) {
            channel.deliverFailure(msg, ex);
        }
    }

    @Override
    public final void onDisconnect()
    {
        // Non-meta channels are removed first, so only meta channels remain in the map for the
        // loop below.
        for (String channelName : getChannelNames()) {
            channels.remove(channelName);
        }

        // Each remaining meta channel gets a synthetic failure so listeners still waiting on a
        // handshake, connect or similar reply are told of the disconnect; Channel removes
        // meta-channel listeners as it notifies them.
        List<Channel> metaChannels = Collections.synchronizedList(new ArrayList<Channel>());
        for (Channel channel : channels.values()) {
            if (channel.isMeta()) {
                metaChannels.add(channel);
            }
        }

        for (Channel chnl : metaChannels) {
            try {
                Message2 disconnectMsg = Message2.create(chnl.getName(), null);
                chnl.deliverFailure(disconnectMsg, new CometException("disconnect called, will not send other messages"));
            }
            catch (MessageException ex) {
                // If the failure message cannot be built, the listeners are dropped without being
                // notified.
                chnl.clearListeners();
            }
        }
    }
}
