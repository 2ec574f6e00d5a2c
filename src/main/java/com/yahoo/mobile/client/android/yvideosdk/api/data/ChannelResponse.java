/*
 * Gson target wrapping the channel object found under the "channel" key.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class ChannelResponse
{
    @SerializedName("channel")
    RelatedVideosChannel mChannel;
}
