/*
 * Gson model for the result array inside the viewer counts response's counts object.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class YViewCountService$ViewerCounts$CountResult {

  @SerializedName("result")
  List<YViewCountService$ViewerCounts$CountResult$Result> results;

}
