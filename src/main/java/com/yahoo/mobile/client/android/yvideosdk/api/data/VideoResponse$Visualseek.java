/*
 * Gson binding for visual-seek data: a frequency, frame width and height, and the image entries.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Visualseek {
    @SerializedName("frequency")
    int frequency;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    @SerializedName("images")
    VideoResponse$Image[] images;
}
