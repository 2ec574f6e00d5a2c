package com.flurry.android.internal;

import com.flurry.android.ads.FlurryAdErrorType;

/**
 * Callbacks for an internal native ad request. FlurryInternalAdNative delivers them on the main
 * handler.
 */
public interface FlurryInternalAdRequestListener {

    /**
     * Called when the fetch operation is complete
     *
     * @param nativeAd {@link FlurryInternalAdNative} which finished fetching data
     */
    void onFetched(FlurryInternalAdNative nativeAd);

    /**
     * Called when a native ad operation fails
     *
     * @param nativeAd
     *            The {@link FlurryInternalAdNative} whose operation failed
     * @param flurryAdErrorType
     *            Specification for which native ad operation had an error {@link FlurryAdErrorType}
     * @param errorCode
     *            The id of the error code
     */
    void onError(FlurryInternalAdNative nativeAd, FlurryAdErrorType flurryAdErrorType, int errorCode);

}
