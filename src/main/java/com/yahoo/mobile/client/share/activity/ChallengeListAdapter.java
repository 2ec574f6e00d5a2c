/*
 * Feeds a list view from two parallel arrays, labels and channel ids, where index i of each
 * describes one row. Each row's text is a format string chosen by the channel id and filled in
 * with the label. Each row's click listener passes both values on to the ChannelSelectListener.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * The channels a second challenge can send its code to, one row each; a tap on a row picks that
 * channel.
 */
final class ChallengeListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final String[] labels;
    private final String[] channelIds;
    private final ChannelSelectListener listener;

    ChallengeListAdapter(Context context, LayoutInflater inflater, String[] labels, String[] channelIds,
            ChannelSelectListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.labels = labels;
        this.channelIds = channelIds;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null label array gives an empty list. channelIds must be at least as long as labels,
        // or getView throws.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public final Object getItem(int position) {
        return labels[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its text and click listener are both set again below,
        // so no data from its old position remains.
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.account_signin_2lc_list_item, parent, false);
        TextView label = (TextView) row.findViewById(R.id.account_challenge_channel_label);
        String channelId = channelIds[position];
        int format;
        // Any id other than sms or voice, including null, uses the email format.
        if ("sms".equals(channelId)) {
            format = R.string.account_login_challenge_channel_sms;
        } else if ("voice".equals(channelId)) {
            format = R.string.account_login_challenge_channel_voice;
        } else {
            format = R.string.account_login_challenge_channel_email;
        }
        label.setText(context.getString(format, labels[position]));
        // A new listener is attached on every bind, so after reuse a tap still matches the row's
        // current position.
        row.setOnClickListener(new ChannelClickListener(listener, labels[position], channelId));
        return row;
    }
}
