/*
 * Gson target for one credits entry: a name and its list of values.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class CreditsDetailsResponse
{
    @SerializedName("name")
    String mName;

    @SerializedName("value")
    String[] mValues;
}
