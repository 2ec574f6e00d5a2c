/*
 * Gson target for ad details: the space id and the hotlist path, both as strings.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class AdDetailsResponse
{
        @SerializedName("spaceid")
        String mSpaceId;

        @SerializedName("hotlist_path")
        String mHotListPath;
}
