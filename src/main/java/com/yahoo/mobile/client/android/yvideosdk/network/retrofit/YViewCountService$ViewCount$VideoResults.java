/*
 * Gson model for the result array inside the view count response's videos object.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class YViewCountService$ViewCount$VideoResults {

  @SerializedName("result")
  List<YViewCountService$ViewCount$VideoResults$Video> videos;

}
