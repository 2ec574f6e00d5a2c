package com.flurry.android;

import com.flurry.android.ads.FlurryAdErrorType;

/**
 * Implement the YahooAdNativeListener interface to listen for
 * YahooAdNative callbacks.
 * These listeners get called on the UI thread.
 */
public interface YahooAdNativeListener {

    /**
     * Called to indicate fetch completion. Once onFetched is called, the {@link YahooAdNative}
     * object is ready to be displayed
     *
     * @param space {@link YahooAdNative}
     */
    void onFetched(YahooAdNative space);

    /**
     * Called when an error occurs while fetching an ad.
     *
     * @param space     {@link YahooAdNative}
     * @param errorType {@link com.flurry.android.ads.FlurryAdErrorType}
     * @param errorCode Integer containing the error code.
     */
    void onError(YahooAdNative space, FlurryAdErrorType errorType, int errorCode);

}
