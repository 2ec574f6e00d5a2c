/*
 * Fetches related videos by building a Retrofit service on the client prepared by the base class.
 * It sends one GET to the stored URL and hands the asynchronous result to the supplied callback
 * listener. cancel only affects a call that start has already created.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.network.model.RelatedVideosResponse;

import retrofit2.Call;

/**
 * A video fetch request to get related videos via Retrofit.
 */
public class RelatedVideosFetchRequest extends YVideoFetchRequest {

    /**
     * logging Tag
     */
    private final static String TAG = RelatedVideosFetchRequest.class.getSimpleName();

    private RelatedVideoResponseApi mVideoResponseApi;
    private Call<RelatedVideosResponse> videoRequest;

    public RelatedVideosFetchRequest(String url, SapiCallbackListener sapiResponseListener) {
        super(url, sapiResponseListener);
    }

    @Override
    public void start() {
        // Must come first: it builds the Retrofit instance that getRetrofit returns on the next
        // line.
        super.start();
        mVideoResponseApi = getRetrofit().create(RelatedVideoResponseApi.class);
        new StringBuilder("relatedvideofetchrequest ").append(getUrl());
        videoRequest = getRelatedVideoResponseApi().getResponse(getUrl());
        videoRequest.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        if (videoRequest != null) {
            videoRequest.cancel();
        }
    }

    @VisibleForTesting
    RelatedVideoResponseApi getRelatedVideoResponseApi(){
        return mVideoResponseApi;
    }
}
