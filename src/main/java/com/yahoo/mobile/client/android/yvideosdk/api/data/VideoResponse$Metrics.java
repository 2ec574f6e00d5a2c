/*
 * Gson binding for a media object's tracking and measurement identifiers; VideoResponse reads only
 * isrc from it, and the ywa and beacons arrays hold entry types with no mapped fields.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Metrics {
    @SerializedName("ywa")
    VideoResponse$Ywa[] ywas;
    @SerializedName("beacons")
    VideoResponse$Beacon[] beaconses;

    @SerializedName("pspid")
    String pspid;
    @SerializedName("plidl")
    String plidl;
    @SerializedName("comscore_cm5")
    String comscoreCm5;
    @SerializedName("comscore6")
    String comscore6;
    @SerializedName("mediametrie")
    String mediametrie;
    @SerializedName("isrc")
    String isrc;
    @SerializedName("mmActivityId")
    String mmActivityId;
}
