/*
 * Gson model of the concurrent viewer response; getViewerCount gives the first result's
 * viewerCount, or -1 when counts or its results are missing or empty.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

public class YViewCountService$ViewerCounts {

  @SerializedName("counts")
  private YViewCountService$ViewerCounts$CountResult countResult;

  public long getViewerCount() {
    if (countResult != null && countResult.results != null && !countResult.results.isEmpty()) {
        return countResult.results.get(0).viewerCount;
    }

    return -1;
  }
}
