/*
 * Common base for video fetch requests. It keeps the target URL and callback listener, obtains the
 * OkHttp wrapper at construction, and builds a Gson-backed Retrofit instance when start runs.
 * Subclasses call super.start before creating their service, then enqueue the call with the stored
 * listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yahoo.mobile.client.android.yvideosdk.SdkBootstrap;
import com.yahoo.mobile.client.android.yvideosdk.injection.ComponentModule;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Abstract class for video fetch requests.
 */
public abstract class YVideoFetchRequest {

    private Retrofit mRetrofit;
    private Gson mGson = new GsonBuilder()
            .create();


    private SapiCallbackListener mResponseListener;
    private String mUrl;
    private YVideoOkHttp mVideoOkHttp;

    public YVideoFetchRequest(String url, SapiCallbackListener sapiResponseListener) {
        mUrl = url;
        mResponseListener = sapiResponseListener;
        getVideoSdk();
        mVideoOkHttp = ((ComponentModule) null).getOkHttp();
    }

    public void start() {
        // Subclasses pass their target through @Url, which Retrofit resolves against this base URL
        // and which replaces it entirely when absolute.
        mRetrofit = new Retrofit.Builder()
                //placeholder
                .baseUrl("https://placeholder.com/")
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .client(getVideoOkHttp().getClient())
                .build();
    }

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
    SdkBootstrap getVideoSdk() {
        return SdkBootstrap.getInstance();
    }

    @VisibleForTesting
    YVideoOkHttp getVideoOkHttp() {
        return mVideoOkHttp;
    }

    /**
     * Each subclass stops its own pending call here; calling it before start has nothing to
     * cancel.
     */
    abstract public void cancel();


}
