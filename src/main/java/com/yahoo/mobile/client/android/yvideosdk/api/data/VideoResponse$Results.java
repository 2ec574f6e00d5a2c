/*
 * Gson binding for query results: the mediaObj array that VideoResponse iterates, plus an
 * instrument tree it returns as raw JSON text.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VideoResponse$Results {
    @SerializedName("colo")
    String colo;

    @SerializedName("mediaObj")
    VideoResponse$MediaObj[] mediaObj;

    @SerializedName("instrument")
    JsonObject instrument;
}
