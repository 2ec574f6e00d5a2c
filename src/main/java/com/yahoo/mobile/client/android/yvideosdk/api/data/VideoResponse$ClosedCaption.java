/*
 * Gson binding for one closed-caption track: language, caption file URL and its content type.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$ClosedCaption {
    @SerializedName("lang")
    public String lang;

    @SerializedName("url")
    public String url;

    @SerializedName("content_type")
    public String contentType;
}
