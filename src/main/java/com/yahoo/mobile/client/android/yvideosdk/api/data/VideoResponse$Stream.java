/*
 * Gson binding for one playable stream of a media object.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Stream {
    @SerializedName("mime_type")
    public String mimeType;

    /**
     * VideoResponse concatenates host and path with no separator to form the streaming URL input,
     * so the slash between them must come from one of the two; only streams[0] is used this way.
     */
    @SerializedName("host")
    public String host;

    @SerializedName("path")
    public String path;

    @SerializedName("format")
    public String format;

    @SerializedName("duration")
    public int duration;

    @SerializedName("bitrate")
    public int bitrate;

    @SerializedName("cdn")
    public String cdn;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("is_primary")
    public boolean isPrimary;

    @SerializedName("hls_info")
    public VideoResponse$HlsInfo hlsInfo;

    @SerializedName("live")
    public boolean live;

    @SerializedName("channels")
    public int channels;

    @SerializedName("framerate")
    public int framerate;

    @SerializedName("rc_mode")
    public String rcmode;
}
