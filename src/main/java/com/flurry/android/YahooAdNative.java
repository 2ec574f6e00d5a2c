/*
 * Wraps a YahooNativeAdObject in a public facade that logs most failures instead of throwing them.
 * The constructor builds the ad object and attaches a fetch-complete listener. Callers then
 * configure sections, bucket ids, targeting, capabilities and identity strings, and call fetchAd.
 * They learn the outcome through the YahooAdNativeListener set with setListener, whose callbacks
 * are posted to the main handler. After destroy both the listener and the ad object are cleared,
 * so later calls either log an exception or return empty, false or null values.
 */
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.impl.ads.AdCapabilities;
import com.flurry.android.impl.ads.Counter;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.adobject.YahooNativeAdObject;
import com.flurry.android.impl.ads.internal.FlurryInternalAdResponseImpl;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.internal.FlurryInternalAdUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YahooAdNative {
    private static final String kLogTag = YahooAdNative.class.getSimpleName();
    /**
     * Package-private and read by the fetch-complete callbacks; destroy sets it to null so that
     * later completion events are dropped.
     */
    YahooAdNativeListener fListener;
    private YahooNativeAdObject fAdObject;
    /**
     * Forwards completion and error events from the ad object to whatever listener is set at the
     * moment each event arrives.
     */
    private final YahooNativeAdObject.FetchCompleteListener fetchCompleteListener = new YahooNativeAdObject.FetchCompleteListener() {
        @Override
        public void onFetched() {
            // The field is copied into a final local so the posted Runnable uses the listener seen
            // when the event arrived, even if setListener or destroy changes the field before the
            // Runnable runs on the main thread.
            final YahooAdNativeListener listener = fListener;
            if (null != listener) {
                FlurryCore.getInstance().postOnMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFetched(YahooAdNative.this);
                    }
                });
            }
        }

        @Override
        public void onError(final FlurryAdErrorType adErrorType, final int errorCode) {
            final YahooAdNativeListener listener = fListener;
            if (null != listener) {
                FlurryCore.getInstance().postOnMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(YahooAdNative.this, adErrorType, errorCode);
                    }
                });
            }
        }
    };

    /**
     * Throws only when the core is missing or the context is null. A missing ad module is thrown
     * inside the try and merely logged, as is any failure building the ad object, which leaves
     * fAdObject null; later setters then log exceptions and getters return defaults.
     */
    public YahooAdNative(Context context) {
        if (FlurryCore.getInstance() == null) {
            throw new IllegalStateException("Flurry SDK must be initialized before starting a session");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }

        try {
            if (FlurryAdModule.getInstance() == null) {
                throw new IllegalStateException("Could not find FlurryAds module. Please make sure the library is included.");
            }
            fAdObject = new YahooNativeAdObject(context);
            // The listener is attached before any fetch can start, so no completion event is
            // missed.
            fAdObject.setFetchCompleteListener(fetchCompleteListener);
            Flog.d(kLogTag, "InternalNativeAdObject created: " + fAdObject);
            List<Integer> adObjectSupportedStyles = new ArrayList<>();
            // Declares exactly one supported style, the value 1.
            adObjectSupportedStyles.add(1);
            fAdObject.setSupportedStyles(adObjectSupportedStyles);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    public void setAdUnitSections(List<String> adSections) {
        try {
            fAdObject.setAdUnitSections(adSections);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    public void setBucketIds(List<String> bucketIds) {
        try {
            fAdObject.setBucketIds(bucketIds);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    /**
     * Can be called more than once: a second call finds fAdObject null and does nothing beyond
     * clearing the listener again. Runnables already posted still hold their own copy of the
     * listener and run.
     */
    public void destroy() {
        try {
            fListener = null;
            if (fAdObject != null) {
                Flog.d(kLogTag, "NativeAdObject ready to destroy: " + fAdObject);
                fAdObject.destroy();
                fAdObject = null;
                // The field was just cleared, so this log line always prints null for the object.
                Flog.d(kLogTag, "NativeAdObject destroyed: " + fAdObject);
            }
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    public void setListener(YahooAdNativeListener listener) {
        try {
            fListener = listener;
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        try {
            fAdObject.setAdTargeting(targeting);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    public void setAdCapabilities(List<AdCapabilities> adCapabilities) {
        try {
            fAdObject.setAdCapabilities(adCapabilities);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    /**
     * Unlike the other setters it has no try/catch, so any exception from the ad object, including
     * a null fAdObject, reaches the caller.
     */
    public void setYmadVersion(String ymadVersion) {
        fAdObject.setYmadVersion(ymadVersion);
    }

    public void fetchAd() {
        try {
            Flog.d(kLogTag, "InternalNativeAdObject ready to fetch ad: " + fAdObject);
            // The counter is bumped before the fetch, so it counts attempts even when fetchAd then
            // throws.
            Counter.getInstance().incrementCounter("nativeAdFetch", 1);
            fAdObject.fetchAd();
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    /**
     * Never returns null: a null or empty value from the ad object, or an exception, yields the
     * empty string. The user-agent and partner-id getters below follow the same rule.
     */
    public String getBCookie() {
        String bCookie = "";

        try {
            bCookie = fAdObject.getBCookie();
            if (TextUtils.isEmpty(bCookie)) {
                bCookie = "";
            }
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }

        return bCookie;
    }

    public void setBCookie(String bCookie) {
        try {
            Flog.p(5, kLogTag, "Setting bCookie - " + bCookie);
            fAdObject.setBCookie(bCookie);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    public String getUserAgent() {
        String userAgent = "";

        try {
            userAgent = fAdObject.getUserAgent();
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "";
            }
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }

        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        try {
            Flog.p(5, kLogTag, "Setting UserAgent - " + userAgent);
            fAdObject.setUserAgent(userAgent);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    public String getPartnerId() {
        String partnerId = "";

        try {
            partnerId = fAdObject.getPartnerId();
            if (TextUtils.isEmpty(partnerId)) {
                partnerId = "";
            }
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }

        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        try {
            Flog.p(5, kLogTag, "Setting PartnerId - " + partnerId);
            fAdObject.setPartnerId(partnerId);
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }
    }

    /**
     * Returns false both when the ad is not ready and when the ad object is missing or throws.
     */
    public boolean isReady() {
        boolean isReady = false;

        try {
            isReady = fAdObject.isReady();
        } catch (Throwable t) {
            Flog.e(kLogTag, "Exception: ", t);
        }

        return isReady;
    }

    /**
     * Returns null when the ad object is missing. Unlike the getters above, it does not catch
     * exceptions thrown by the ad object; getAdUnitsMap below behaves the same way.
     */
    public FlurryInternalAdResponseImpl getAdResponse() {
        if (null == fAdObject) {
            Flog.e(kLogTag, "Ad object is null");

            return null;
        }

        return fAdObject.getAdResponse();
    }

    public Map<String, List<FlurryInternalAdUnit>> getAdUnitsMap() {
        if (null == fAdObject) {
            Flog.e(kLogTag, "Ad object is null");

            return null;
        }

        return fAdObject.getAdUnitsMap();
    }

}
