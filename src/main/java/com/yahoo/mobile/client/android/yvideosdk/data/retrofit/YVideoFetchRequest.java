/*
 * Base for video fetch requests. The constructor stores the URL and the SapiCallbackListener and
 * obtains a YVideoOkHttp. start builds a Retrofit instance from a Gson converter and that OkHttp
 * client, so subclasses must call super.start() before using getRetrofit(). Subclasses create and
 * enqueue the call themselves and implement cancel. Each call passes its full URL through @Url.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.support.annotation.VisibleForTesting;

import com.android.volley.toolbox.l;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdk;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A class for fetching of videos using OkHttp Url
 */
public abstract class YVideoFetchRequest {
    /**
     * One Gson instance per request, handed to the converter factory in start.
     */
    private Gson mGson = new GsonBuilder().create();
    private String mUrl;
    private SapiCallbackListener mResponseListener;

    private Retrofit mRetrofit;
    private YVideoOkHttp mVideoOkHttp;

    public YVideoFetchRequest(String url, SapiCallbackListener networkCallback) {
        mUrl = url;
        mResponseListener = networkCallback;

        getVideoSdk();
        mVideoOkHttp = ((l) null).s();
    }

    /**
     * Every call builds a new Retrofit, so calling start again replaces the earlier instance.
     */
    public void start() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://video-api.example")
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .client(getVideoOkHttp().getClient())
                .a();
    }

    public abstract void cancel();

    public SapiCallbackListener getResponseListener() {
        return mResponseListener;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public String getUrl() {
        return mUrl;
    }

    @VisibleForTesting
    VideoSdk getVideoSdk() {
        return VideoSdk.getInstance();
    }

    @VisibleForTesting
    YVideoOkHttp getVideoOkHttp() {
        return mVideoOkHttp;
    }
}
