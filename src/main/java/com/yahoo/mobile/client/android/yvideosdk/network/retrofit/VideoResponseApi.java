/*
 * Retrofit service with one GET whose full target is the path argument and whose body is parsed as
 * a videos response.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.network.model.VideosResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * API service for Retrofit
 */
public interface VideoResponseApi {

    @GET
    Call<VideosResponse> getResponse(@Url String relativePath);

}
