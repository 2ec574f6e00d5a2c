/*
 * Gson binding for provider details inside meta; VideoResponse copies only name and provider_id
 * into the built VideoData.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Provider {
    @SerializedName("name")
    String name;

    @SerializedName("url")
    String url;

    @SerializedName("logourl")
    String logourl;

    @SerializedName("publisher_id")
    String publisherId;

    @SerializedName("provider_id")
    String providerId;

    @SerializedName("provider_video_id")
    String providerVideoId;
}
