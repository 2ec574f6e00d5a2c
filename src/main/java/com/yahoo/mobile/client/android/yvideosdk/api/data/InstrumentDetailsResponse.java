/*
 * Gson target for instrumentation details: the algorithm and context strings.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class InstrumentDetailsResponse
{
    @SerializedName("algo")
    String mInstrumentAlgo;

    @SerializedName("context")
    String mInstrumentContext;
}
