/*
 * Fetches videos. start first lets the base class build Retrofit, then creates a VideoResponseApi
 * proxy, prepares a GET to the request URL and enqueues it with the SapiCallbackListener given to
 * the constructor, so results arrive asynchronously. cancel acts only on a call that start has
 * already created.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;

import retrofit2.Call;

/**
 * A class for fetching of videos using OkHttp Url
 */
public class VideosFetchRequest extends YVideoFetchRequest {
    private static final String TAG = VideosFetchRequest.class.getSimpleName();

    private VideoResponseApi mVideoResponseApi;
    private Call<VideoResponse> videoResponse;

    public VideosFetchRequest(String url, SapiCallbackListener networkCallback) {
        super(url, networkCallback);
    }

    @Override
    public void start() {
        super.start();
        // The proxy has to be created after super.start(), because getRetrofit() returns null
        // until then.
        mVideoResponseApi = getRetrofit().create(VideoResponseApi.class);

        new StringBuilder("videoFetchRequest ").append(getUrl());
        videoResponse = getVideoResponseApi().getResponse(getUrl());
        videoResponse.enqueue(getResponseListener());

    }

    @Override
    public void cancel() {
        // Calling cancel before start finds no call, so it does nothing.
        if (videoResponse != null) {
            videoResponse.a();
        }
    }

    @VisibleForTesting
    VideoResponseApi getVideoResponseApi() {
        return mVideoResponseApi;
    }

}
