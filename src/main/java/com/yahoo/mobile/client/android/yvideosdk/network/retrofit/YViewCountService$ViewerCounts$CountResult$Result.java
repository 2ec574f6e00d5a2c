/*
 * Gson model for one concurrent viewer result, mapping the viewerCount field.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

class YViewCountService$ViewerCounts$CountResult$Result {

  @SerializedName("viewerCount")
  long viewerCount;

}
