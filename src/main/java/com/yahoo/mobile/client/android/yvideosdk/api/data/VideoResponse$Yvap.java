/*
 * Gson binding for a media object's ad data; VideoResponse copies category, adBreaks and
 * ad_targeting directly, and reads adRules for the ad response and the rule result.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Yvap {
    @SerializedName("adBreaks")
    String adBreaks;

    @SerializedName("ad_targeting")
    String adTargeting;

    @SerializedName("adRules")
    VideoResponse$Adrules adrules;

    @SerializedName("show_name")
    String showName;

    @SerializedName("category")
    String category;

    @SerializedName("mobile_midroll_yvap_id")
    String mobileMidrollYvapId;
}
