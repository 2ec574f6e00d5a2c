/*
 * Gson binding for an entry's status; VideoResponse compares code against SAPI_OK, the string
 * "100".
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Status {
    @SerializedName("code")
    String code;

    @SerializedName("msg")
    String msg;
}
