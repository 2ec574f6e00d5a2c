/*
 * Fetches related videos. start first lets the base class build Retrofit, then creates a
 * RelatedVideoResponseApi proxy, prepares a GET to the request URL and enqueues it with the
 * SapiCallbackListener given to the constructor, so results arrive asynchronously through that
 * listener. cancel acts only on a call that start has already created.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.api.data.RelatedVideosResponse;

import retrofit2.Call;

public class RelatedVideosFetchRequest extends YVideoFetchRequest {
    private static final String TAG = RelatedVideosFetchRequest.class.getSimpleName();

    private Call<RelatedVideosResponse> videoRequest;
    private RelatedVideoResponseApi mVideoResponseApi;

    public RelatedVideosFetchRequest(String url, SapiCallbackListener networkCallback) {
        super(url, networkCallback);
    }

    @Override
    public void start() {
        super.start();
        new StringBuilder("relatedvideofetchrequest ").append(getUrl());
        // The proxy has to be created after super.start(), because getRetrofit() returns null
        // until the base class has built Retrofit.
        mVideoResponseApi = getRetrofit().create(RelatedVideoResponseApi.class);
        videoRequest = getRelatedVideoResponseApi().getResponse(getUrl());
        videoRequest.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        // Calling cancel before start finds no call, so it does nothing.
        if (videoRequest != null) {
            videoRequest.a();
        }
    }

    @VisibleForTesting
    RelatedVideoResponseApi getRelatedVideoResponseApi() {
        return mVideoResponseApi;
    }
}
