package com.yahoo.mobile.client.share.activity;

/**
 * Gets the channel the user picked for the code of a second challenge.
 */
interface ChannelSelectListener {

    /**
     * @param channel   the label of the channel (the masked phone number or email address)
     * @param channelId the id of the channel: sms, voice or aea
     */
    void onChannelSelected(String channel, String channelId);
}
