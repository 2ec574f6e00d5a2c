/*
 * Gson target pairing a team's id with its NFL id, both as strings.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class NflTeamsDetailsResponse
{
    @SerializedName("id")
    String mId;

    @SerializedName("nfl_id")
    String mNflId;

}
