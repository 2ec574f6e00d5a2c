/*
 * Gson binding for one stream profile; it maps the same keys as a stream except hls_info and
 * rc_mode, and missing numeric or boolean keys read as 0 or false.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$StreamProfile {
    @SerializedName("mime_type")
    String mimeType;

    @SerializedName("host")
    String host;

    @SerializedName("path")
    String path;

    @SerializedName("format")
    String format;

    @SerializedName("duration")
    int duration;

    @SerializedName("bitrate")
    int bitrate;

    @SerializedName("cdn")
    String cdn;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    @SerializedName("is_primary")
    boolean isPrimary;

    @SerializedName("live")
    boolean live;

    @SerializedName("channels")
    int channels;

    @SerializedName("framerate")
    int framerate;
}
