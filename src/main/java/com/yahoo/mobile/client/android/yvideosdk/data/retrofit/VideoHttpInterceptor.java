/*
 * OkHttp interceptor that builds a request carrying FeatureManager's user agent under
 * "User-Agent", then times chain.proceed. It attaches the elapsed milliseconds to the response
 * under the LATENCY key, which SapiCallbackListener reads back.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.os.SystemClock;

import com.yahoo.mobile.client.android.yvideosdk.feature.FeatureManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * An OkHttp application interceptor that propagates time to first byte to
 {@link SapiCallbackListener}.
 */
public class VideoHttpInterceptor implements Interceptor {
    /**
     * Key shared with SapiCallbackListener, which reads its value with Long.parseLong, so the
     * value must stay a plain integer string.
     */
    public static final String LATENCY = "Latency";
    private FeatureManager mFeatureManager;

    public VideoHttpInterceptor(FeatureManager featureManager) {
        this.mFeatureManager = featureManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.a().e().a("User-Agent", mFeatureManager.getUserAgent()).a();

        // elapsedRealtime is monotonic, so wall-clock changes do not skew the result. The span
        // covers the rest of the chain; for example, a start at 1000 ms and a return at 1240 ms
        // stores "240".
        long startTimeRequest = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        long latency = SystemClock.elapsedRealtime() - startTimeRequest;

        return response.h()
                .a(LATENCY, Long.toString(latency))
                .a();
    }
}
