/*
 * Gson binding for the top-level query object, holding just its results.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Query {
    @SerializedName("results")
    VideoResponse$Results results;
}
