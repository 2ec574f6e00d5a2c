/*
 * Fetches videos by creating a Retrofit service once the base class has built its client. It sends
 * one GET to the stored URL and delivers the asynchronous result to the callback listener. cancel
 * has an effect only after start has created the call.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.network.model.VideosResponse;

import retrofit2.Call;

/**
 * A video fetch request to get videos via Retrofit.
 */
public class VideosFetchRequest extends YVideoFetchRequest {

    /** logging Tag */
    private final static String TAG = VideosFetchRequest.class.getSimpleName();

    private VideoResponseApi mVideoResponseApi;
    private Call<VideosResponse> videoResponse;

    public VideosFetchRequest(String url, SapiCallbackListener sapiResponseListener) {
        super(url, sapiResponseListener);
    }

    @Override
    public void start() {
        // Has to precede create, since getRetrofit stays unset until the base start runs.
        super.start();
        mVideoResponseApi = getRetrofit().create(VideoResponseApi.class);
        new StringBuilder("videoFetchRequest ").append(getUrl());
        videoResponse = getVideoResponseApi().getResponse(getUrl());
        videoResponse.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        if (videoResponse != null) {
            videoResponse.cancel();
        }
    }

    @VisibleForTesting
    VideoResponseApi getVideoResponseApi(){
        return mVideoResponseApi;
    }
}
