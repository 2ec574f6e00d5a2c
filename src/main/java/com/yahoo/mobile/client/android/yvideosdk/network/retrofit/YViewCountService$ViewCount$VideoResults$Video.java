/*
 * Gson model for one view count result entry; view_count maps to viewCount.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

class YViewCountService$ViewCount$VideoResults$Video {

  @SerializedName(value = "view_count")
  long viewCount;

}
