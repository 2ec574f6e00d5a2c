/*
 * Declares a Retrofit endpoint that sends a GET to a full URL given at call time and converts the
 * body into a RelatedVideosResponse.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.api.data.RelatedVideosResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RelatedVideoResponseApi {
    @GET
    Call<RelatedVideosResponse> getResponse(@Url String url);
}
