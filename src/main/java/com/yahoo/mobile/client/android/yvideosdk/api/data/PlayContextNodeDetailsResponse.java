/*
 * Gson target for a play-context node; the weight is a boxed Long, so it stays null when the key
 * is absent.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class PlayContextNodeDetailsResponse
{
    @SerializedName("tags")
    String[] mTags;

    @SerializedName("weight")
    Long mWeight;

    @SerializedName("path")
    String mPath;

    @SerializedName("id")
    String mId;
}
