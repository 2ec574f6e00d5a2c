/*
 * Gson model of the view count response; getViewCount returns the first result's count, or -1 when
 * the videos object or its result list is missing or empty.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

public class YViewCountService$ViewCount {

  @SerializedName("videos")
  private YViewCountService$ViewCount$VideoResults videoResults;

  public long getViewCount() {
      if (videoResults != null && videoResults.videos != null && !videoResults.videos.isEmpty()) {
          return videoResults.videos.get(0).viewCount;
      }
      return -1;
  }
}
