/*
 * Gson target holding the channel results array, which RelatedVideosResponse reads at index 0.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class RelatedVideosChannel
{
    @SerializedName("result")
    ChannelDetailsResponse[] mResult;
}
