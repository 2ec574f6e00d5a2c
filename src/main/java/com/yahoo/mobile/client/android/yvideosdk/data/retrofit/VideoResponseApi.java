/*
 * Declares a Retrofit endpoint that sends a GET to a full URL given at call time and converts the
 * body into a VideoResponse.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface VideoResponseApi {
    @GET
    Call<VideoResponse> getResponse(@Url String url);
}
