/*
 * Retrofit service whose single GET call takes its whole target from the path argument and parses
 * the body as related videos.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.network.model.RelatedVideosResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RelatedVideoResponseApi {

    @GET
    Call<RelatedVideosResponse> getResponse(@Url String relativePath);

}
