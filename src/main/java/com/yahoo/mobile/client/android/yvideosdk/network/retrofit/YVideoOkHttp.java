/*
 * Builds the OkHttp client used by video fetch requests. It registers a header interceptor from
 * the shared network library and then VideoHttpInterceptor as network interceptors, and passes
 * both to the factory's create method.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.content.Context;

import com.android.volley.toolbox.h;
import com.yahoo.mobile.client.android.yvideosdk.feature.FeatureManager;
import com.yahoo.mobile.client.share.config.AppInfo;
import com.yahoo.mobile.client.share.network.BaseHttpClientFactory;
import com.yahoo.mobile.client.share.network.HeaderInterceptors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

public class YVideoOkHttp extends BaseHttpClientFactory {
    private OkHttpClient client;

    public YVideoOkHttp(Context context, FeatureManager featureManager, h sdkOptions) {
        List<Interceptor> networkInterceptors = new ArrayList<>();
        networkInterceptors.add(HeaderInterceptors.createInterceptor(context, AppInfo.get(), 1));
        // Its Latency header is the value the callback listeners parse with Long.parseLong.
        networkInterceptors.add(new VideoHttpInterceptor(featureManager, sdkOptions));
        client = create(networkInterceptors);
    }

    public OkHttpClient getClient() {
        return client;
    }
}
