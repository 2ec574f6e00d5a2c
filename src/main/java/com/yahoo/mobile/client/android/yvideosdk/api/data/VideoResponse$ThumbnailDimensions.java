/*
 * Gson binding for a thumbnail's width and height; absent keys read as 0.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$ThumbnailDimensions {
    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;
}
