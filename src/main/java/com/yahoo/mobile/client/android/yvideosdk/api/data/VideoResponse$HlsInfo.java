/*
 * Gson binding for the HLS segment details of a stream; absent numeric keys leave the int and
 * double fields at zero, and absent strings stay null.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$HlsInfo {
    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("segment_duration")
    public int segmentDuration;

    @SerializedName("segments_count")
    public int segmentsCount;

    @SerializedName("last_segment_duration")
    public double lastSegmentDuration;

    @SerializedName("start_index")
    public int startIndex;

    @SerializedName("ts_url")
    public String tsUrl;
}
