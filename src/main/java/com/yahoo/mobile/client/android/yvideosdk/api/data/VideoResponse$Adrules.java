package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Ad rules of a video.
 * adResponse could be NULL
 */
public class VideoResponse$Adrules {
    /**
     * Kept as a raw Gson tree; getVideosList reads adList[0].key.spaceId and lmsId from it.
     */
    @SerializedName("result")
    JsonObject result;

    /**
     * May be null; it is only copied to the builder when present.
     */
    @SerializedName("adResponse")
    String adResponse;
}
