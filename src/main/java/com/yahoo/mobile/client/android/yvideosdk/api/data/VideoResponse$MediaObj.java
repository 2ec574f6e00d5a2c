/*
 * Gson binding for one element of the results' mediaObj array, the unit VideoResponse turns into
 * one VideoData. Its status, meta, streams, metrics and yvap drive that conversion, and when
 * streams is non-empty the streams and closedCaptions arrays are also attached whole to the built
 * VideoData.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$MediaObj {
    @SerializedName("vpaTraceDigest")
    String vpaTraceDigest;

    @SerializedName("id")
    String id;

    @SerializedName("meta")
    VideoResponse$Meta meta;

    @SerializedName("status")
    VideoResponse$Status status;

    @SerializedName("metrics")
    VideoResponse$Metrics metrics;

    @SerializedName("streams")
    VideoResponse$Stream[] streams;

    @SerializedName("streamProfiles")
    VideoResponse$StreamProfile[] streamProfiles;

    @SerializedName("closedcaptions")
    VideoResponse$ClosedCaption[] closedCaptions;

    @SerializedName("license")
    VideoResponse$License license;

    @SerializedName("yvap")
    VideoResponse$Yvap yvap;

    @SerializedName("visualseek")
    VideoResponse$Visualseek visualseek;
}
