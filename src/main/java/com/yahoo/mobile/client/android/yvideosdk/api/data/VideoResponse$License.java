/*
 * Gson binding for a media object's license details; is_drm is a primitive boolean, so a payload
 * without that key reads as false.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$License {
    @SerializedName("salesforce_id")
    String salesforceId;

    @SerializedName("originating_property")
    String originatingProperty;

    @SerializedName("account_id")
    String accountId;

    @SerializedName("account_name")
    String accountName;

    @SerializedName("title")
    String title;

    @SerializedName("is_drm")
    boolean isDrm;
}
