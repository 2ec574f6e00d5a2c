/*
 * Gson target for one thumbnail; RelatedVideosResponse matches mTag against a resolved tag and
 * uses mUrl.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class ThumbnailDetailsResponse
{
    @SerializedName("tag")
    String mTag;

    @SerializedName("url")
    String mUrl;

    @SerializedName("height")
    int mHeight;

    @SerializedName("width")
    int mWidth;
}
