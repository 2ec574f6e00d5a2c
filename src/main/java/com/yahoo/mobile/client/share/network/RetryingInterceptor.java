/*
 * Retries an OkHttp call inside the interceptor chain until a response is successful or the
 * attempt limit is reached, and reports each attempt to Telemetry. intercept loops over
 * chain.proceed, closing each failed response before the next try. It returns the last response
 * whether or not it succeeded. Instances come only from create, which keeps the application
 * context rather than the context passed in.
 */
package com.yahoo.mobile.client.share.network;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.yahoo.mobile.client.share.telemetry.Telemetry;

/**
 * {@link Interceptor} that retries a network request up to a limit and records
 * telemetry for every attempt.
 */
public final class RetryingInterceptor implements Interceptor {

    /** Telemetry log Tag */
    private static final String BYTECOUNT_TAG = "okhttp";

    /**
     * The null case is handled in intercept, which then reports the network type as "unknown".
     */
    private final Context appContext;
    private final int maxRetries;
    private final Telemetry tracker;

    private RetryingInterceptor(final Context context, final Telemetry tracker, int retries) {
        this.appContext = context.getApplicationContext();
        this.tracker = tracker;
        this.maxRetries = retries;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Records the duration, status code and response body size of each attempt.</p>
     */
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request okHttpRequest = chain.request();
        Response response = null;
        int tryCount = 0;

        // Closing the earlier response body releases its resources before the chain is called
        // again for the retry.
        do {
            // If this is a retry
            if (response != null) {
                // Close the previous response's body
                response.body().close();

                // Build a new request for this retry.
                okHttpRequest = okHttpRequest.newBuilder().build();
            }

            final long stopDelta, delta = SystemClock.elapsedRealtime();
            final boolean isNetworkRoaming = Telemetry.isReady();
            final String networkCallerMetricTag =
                    appContext != null ? Telemetry.getNetworkType(appContext) : "unknown";

            // An IOException from proceed leaves the loop at once, so only unsuccessful status
            // codes are retried, never network failures.
            response = chain.proceed(okHttpRequest);
            stopDelta = SystemClock.elapsedRealtime();

            final long diff = stopDelta - delta;
            final int networkStatusCode = response.code();
            final long finalDiff = diff;
            final long timestamp = System.currentTimeMillis();
            // Taken from the response body's declared length, or 0 when the response has no body.
            final long bytesSent =
                    response.body() != null ? response.body().contentLength() : 0;
            // Telemetry is written for every attempt, including the one that succeeds, with
            // tryCount as its 0-based attempt index.
            tracker.recordNetworkEventWithStateSimple(BYTECOUNT_TAG, timestamp, finalDiff,
                    okHttpRequest.url().toString(), bytesSent, String.valueOf(networkStatusCode), tryCount, networkCallerMetricTag,
                    isNetworkRoaming);

            // Any 2xx code stops the loop; for example, a 503 followed by a 200 gives two
            // telemetry records and returns the 200.
            if (response.isSuccessful()) {
                break;
            }

            // tryCount counts failed attempts. With maxRetries 3 and every attempt failing, tries
            // run with tryCount 0, 1 and 2, so three calls in all. A value of 0 or less still
            // makes exactly one call, because the check sits at the end of the loop.
            tryCount++;
        } while(tryCount < maxRetries);

        return response;
    }

    /**
     * Creates a retrying interceptor instance.
     *
     * <p>See {@link Interceptor} for usage.</p>
     * @param context app context
     * @param tracker telemetry instance to use for tracking
     * @param numRetries maximum number of attempts
     * @return new network interceptor
     */
    public static RetryingInterceptor create(final Context context,
                                             final Telemetry tracker,
                                             int numRetries) {
        return new RetryingInterceptor(context, tracker, numRetries);
    }
}
