/*
 * Retrofit service for view statistics: one GET fetches a video's view count by uuid, device type,
 * region and language, and the other fetches concurrent viewers by id.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface YViewCountService {

    @GET(value = "/v1/video/videos/{uuid}")
    Call<YViewCountService$ViewCount> getViewCount(@Path(value = "uuid") String uuid, @Query(value = "dev_type") String deviceType, @Query(value = "region") String region, @Query(value = "lang") String language);

    @GET(value = "/v1/video/viewercounts")
    Call<YViewCountService$ViewerCounts> getConcurrentViewers(@Query(value = "id") String uuid);
}
