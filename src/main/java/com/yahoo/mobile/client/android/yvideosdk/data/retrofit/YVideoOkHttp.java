/*
 * Builds one OkHttpClient for video requests through BaseOkHttp.create, from two interceptors: one
 * from InterceptorFactory with HttpSettings, and a VideoHttpInterceptor that adds the user agent
 * and latency. getClient returns that same client each time.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.feature.FeatureManager;
import com.yahoo.mobile.client.share.network.BaseOkHttp;
import com.yahoo.mobile.client.share.network.InterceptorFactory;
import com.yahoo.mobile.client.share.settings.HttpSettings;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

public class YVideoOkHttp extends BaseOkHttp {

    private OkHttpClient client;

    public YVideoOkHttp(Context context, FeatureManager featureManager) {

        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(InterceptorFactory.createInterceptor(context, HttpSettings.getInstance(), 1));
        // Listed second, after the factory interceptor, so the LATENCY value it adds is what
        // SapiCallbackListener parses.
        interceptors.add(new VideoHttpInterceptor(featureManager));

        client = create(interceptors);
    }

    public OkHttpClient getClient() {
        return client;
    }
}
