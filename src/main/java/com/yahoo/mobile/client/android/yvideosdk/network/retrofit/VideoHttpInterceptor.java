/*
 * OkHttp interceptor that stamps each outgoing request with the feature manager's user agent and
 * with the session and tracking cookies. It then measures how long the rest of the chain takes and
 * returns the response with that time in a Latency header. SapiCallbackListener parses this header
 * on every response.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.os.SystemClock;

import com.android.volley.toolbox.h;
import com.yahoo.mobile.client.android.snoopy.SnoopyCookies;
import com.yahoo.mobile.client.android.yvideosdk.feature.FeatureManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrofit interceptor
 */
public class VideoHttpInterceptor implements Interceptor {

    /**
     * Latency header
     */
    public static final String LATENCY = "Latency";

    private FeatureManager mFeatureManager;
    private h mConfig;

    public VideoHttpInterceptor(FeatureManager featureManager, h config) {
        mFeatureManager = featureManager;
        mConfig = config;
    }

    @Override
    public Response intercept(Interceptor.Chain interceptorChain) throws IOException {
        Request original = interceptorChain.request();

        Request.Builder requestBuilder = original.newBuilder()
                .header("User-Agent", mFeatureManager.getUserAgent());

        // Holds only the cookies currently set, session before tracking, so it can be empty.
        List<HttpCookie> cookies = new ArrayList<>();
        if (SnoopyCookies.getSessionCookie() != null) {
            cookies.add(SnoopyCookies.getSessionCookie());
        }
        if (SnoopyCookies.getTrackingCookie() != null) {
            cookies.add(SnoopyCookies.getTrackingCookie());
        }
        requestBuilder.header("Cookie", h.a(cookies));

        Request request = requestBuilder.build();

        // elapsedRealtime is monotonic, so wall clock changes do not affect the difference; a
        // start of 5000 and an end of 5230 give a header value of 230.
        long start = SystemClock.elapsedRealtime();

        Response response = interceptorChain.proceed(request);

        long latency = SystemClock.elapsedRealtime() - start;

        Response response2 = response.newBuilder().header(LATENCY, Long.toString(latency)).build();

        return response2;
    }
}
