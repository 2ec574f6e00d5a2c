/*
 * Gson binding for one visual-seek image entry: a URL plus a start index and a count.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Image {
    @SerializedName("url")
    String url;

    @SerializedName("start_index")
    int startIndex;

    @SerializedName("count")
    int count;
}
