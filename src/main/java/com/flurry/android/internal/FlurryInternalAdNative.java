/*
 * Public wrapper around one InternalNativeAdObject. The constructor checks that the core SDK and
 * ads module exist, creates the ad object with one supported style, and subscribes to the global
 * AdStateEvent channel. The subscribed listener keeps only events for its own ad object and
 * forwards fetched and fetch-failed results to the caller's FlurryInternalAdRequestListener on the
 * main handler, bumping usage counters along the way. Most methods catch every Throwable and log
 * it. After a failed construction or destroy, fAdObject is null, so those calls log a
 * NullPointerException and return defaults.
 */
package com.flurry.android.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.impl.ads.AdCapabilities;
import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.Counter;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.adobject.InternalNativeAdObject;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.impl.ads.internal.FlurryInternalAdResponseImpl;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.event.EventListener;
import com.flurry.android.impl.core.event.EventManager;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.util.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

public final class FlurryInternalAdNative {

    private static final String                               kLogTag                   = FlurryInternalAdNative.class.getSimpleName();

    /**
     * Read once for each matching event. While it is null, fetched and failed results are dropped.
     */
    FlurryInternalAdRequestListener fListener;

    /**
     * Null if the ads-module check fails during construction, and again after destroy.
     */
    InternalNativeAdObject fAdObject;

    /**
     * Added in the constructor and removed in destroy. The EventManager delivers every ad's
     * AdStateEvents here, which is why notify filters by object.
     */
    private final EventListener<AdStateEvent> fAdStateEventListener = new EventListener<AdStateEvent>() {
        @Override
        public void notify(final AdStateEvent event) {
            // Identity check: each instance hears events for all ad objects and must ignore the
            // others.
            if (event.fAdObject == fAdObject) {
                if (event.fType != null) {
                    // Captured before posting, so the queued runnable still calls the listener
                    // that was set when the event arrived, even if destroy or setListener changes
                    // fListener first.
                    final FlurryInternalAdRequestListener flurryAdListener = fListener;
                    if (flurryAdListener != null) {
                        // Callbacks run on the main handler rather than on the thread that fired
                        // the event.
                        FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                // Only fetched and fetch-failed events reach the caller. Every
                                // other event type is ignored.
                                switch (event.fType) {
                                    case kOnFetched:
                                        Counter.getInstance().incrementCounter("nativeAdReady", 1);
                                        flurryAdListener.onFetched(FlurryInternalAdNative.this);
                                        break;
                                    case kOnFetchFailed:
                                        // Only unfilled failures bump the unfilled counter, but
                                        // every failure reaches onError with its error code's id.
                                        if (event.fErrorCode == AdErrorCode.kUnfilled) {
                                            Counter.getInstance().incrementCounter("nativeAdUnfilled", 1);
                                        }
                                        flurryAdListener.onError(FlurryInternalAdNative.this, FlurryAdErrorType.FETCH, event.fErrorCode.getId());
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    public FlurryInternalAdNative(Context context) {

        // These two checks sit outside the try and throw to the caller. The module check below is
        // inside it, so that failure is only logged and leaves fAdObject null.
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

            fAdObject = new InternalNativeAdObject(context);

            Flog.d(kLogTag, "InternalNativeAdObject created: " + fAdObject);

            List<Integer> supportedStyles = new ArrayList<>();
            // The only style advertised for this ad request is 1.
            supportedStyles.add(1);
            fAdObject.setSupportedStyles(supportedStyles);

            // Registered last, so an exception above leaves no listener subscribed.
            EventManager.getInstance().addListener("com.flurry.android.impl.ads.AdStateEvent", fAdStateEventListener);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    public final void setAdUnitSections(List<String> adUnitSections) {
        try {
            fAdObject.setAdUnitSections(adUnitSections);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    public final void setBucketIds(List<String> bucketIds) {
        try {
            fAdObject.setBucketIds(bucketIds);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    /**
     * Call this method to destroy the ad object
     */
    public final void destroy() {
        try {
            // Unsubscribing first means no new events are relayed during teardown. Clearing
            // fListener also stops any event already being matched from reaching the caller.
            EventManager.getInstance().removeListener("com.flurry.android.impl.ads.AdStateEvent", fAdStateEventListener);
            fListener = null;

            // The null check lets destroy be called more than once.
            if (fAdObject != null) {
                Flog.d(kLogTag, "NativeAdObject ready to destroy: " + fAdObject);
                fAdObject.destroy();
                fAdObject = null;
                Flog.d(kLogTag, "NativeAdObject destroyed: " + fAdObject);
            }
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    public final void setListener(FlurryInternalAdRequestListener listener) {

        try {
            fListener = listener;
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    public final void setTargeting(FlurryAdTargeting adTargeting) {
        try {
            fAdObject.setAdTargeting(adTargeting);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    public final void setAdCapabilities(List<AdCapabilities> adCapabilities) {
        try {
            fAdObject.setAdCapabilities(adCapabilities);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    public final void setYmadVersion(String ymadVersion) {
        fAdObject.setYmadVersion(ymadVersion);
    }

    public final void fetchAd() {
        try {
            Flog.d(kLogTag, "InternalNativeAdObject ready to fetch ad: " + fAdObject);
            // Counted on every call, before the ad object is asked to fetch. The result arrives
            // later through the listener as onFetched or onError.
            Counter.getInstance().incrementCounter("nativeAdFetch", 1);
            fAdObject.fetchAd();
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    /**
     * Get bCookie if set
     *
     * @return String bCookie value or empty string if it is not set
     */
    public final String getBCookie() {
        // TextUtils.isEmpty treats null as empty, so a null cookie comes back as "". An exception
        // also leaves the "" default.
        String retVal = "";
        try {
            retVal = fAdObject.getBCookie();
            if (TextUtils.isEmpty(retVal)) {
                retVal = "";
            }
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }

        return retVal;
    }

    /**
     * Set bCookie
     */
    public final void setBCookie(String bCookie) {
        try {
            // The warning leaves out the cookie value, while setUserAgent and setPartnerId log
            // theirs.
            Flog.p(Log.WARN, kLogTag, "Setting bCookie");
            fAdObject.setBCookie(bCookie);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    /**
     * Get UserAgent if set
     *
     * @return String User Agent value or empty string if it is not set
     */
    public final String getUserAgent() {
        // Null is normalised to "", and an exception also leaves "".
        String retVal = "";
        try {
            retVal = fAdObject.getUserAgent();
            if (TextUtils.isEmpty(retVal)) {
                retVal = "";
            }
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }

        return retVal;
    }

    /**
     * Set UserAgent
     */
    public final void setUserAgent(String useragent) {
        try {
            Flog.p(Log.WARN, kLogTag, "Setting UserAgent - " + useragent);
            fAdObject.setUserAgent(useragent);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    /**
     * Get PartnerId if set
     *
     * @return String Partner id value or empty string if it is not set
     */
    public final String getPartnerId() {
        // Null is normalised to "", and an exception also leaves "".
        String retVal = "";
        try {
            retVal = fAdObject.getPartnerId();
            if (TextUtils.isEmpty(retVal)) {
                retVal = "";
            }
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }

        return retVal;
    }

    /**
     * Set Partner Id
     */
    public final void setPartnerId(String partnerId) {
        try {
            Flog.p(Log.WARN, kLogTag, "Setting PartnerId - " + partnerId);
            fAdObject.setPartnerId(partnerId);
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }
    }

    public final boolean isReady() {
        // Stays false before a successful fetch, and after destroy because the resulting exception
        // is caught.
        boolean retVal = false;

        try {
            retVal = fAdObject.isReady();
        } catch (Throwable e) {
            Flog.e(kLogTag, "Exception: ", e);
        }

        return retVal;
    }

    public final FlurryInternalAdResponseImpl getAdResponse() {
        // Checks for null directly instead of catching. It returns null after destroy or a failed
        // construction, and the ad object itself also returns null until a fetch has succeeded.
        if (fAdObject == null) {
            Flog.e(kLogTag, "Ad object is null");
            return null;
        }

        return fAdObject.getAdResponse();
    }
}
