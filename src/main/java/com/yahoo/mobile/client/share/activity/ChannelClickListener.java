/*
 * Holds one row's label and channel id and forwards them unchanged to the ChannelSelectListener on
 * a tap; ChallengeListAdapter builds a new one at each bind, so the values always match the row
 * shown.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.View;

/**
 * A tap on a channel row of the second challenge picks that channel.
 */
final class ChannelClickListener implements View.OnClickListener {

    private final ChannelSelectListener listener;
    private final String channel;
    private final String channelId;

    ChannelClickListener(ChannelSelectListener listener, String channel, String channelId) {
        this.listener = listener;
        this.channel = channel;
        this.channelId = channelId;
    }

    @Override
    public final void onClick(View v) {
        listener.onChannelSelected(channel, channelId);
    }
}
