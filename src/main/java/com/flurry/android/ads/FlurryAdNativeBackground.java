/*
 * Wraps a NativeAdObject for one ad space and turns its server assets into FlurryAdNativeAsset
 * objects for the app to render. The constructor creates the ad object and registers
 * fAdStateEventListener with EventManager. After fetchAd, a kOnFetched event for this ad object
 * makes buildAssetList rebuild fAssetList, and app callbacks are then posted to the main handler.
 * getAsset and getAssetList read fAssetList under a lock on that list. destroy unregisters the
 * listener and drops the ad object; later calls then log an error and return null or false, or do
 * nothing.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.AdStateEvent.AdEventType;
import com.flurry.android.impl.ads.Counter;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.adobject.NativeAdObject;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.AdsUtil;
import com.flurry.android.impl.ads.views.FlurryRemoteAssetLoader;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.event.EventListener;
import com.flurry.android.impl.core.event.EventManager;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.util.SafeRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FlurryAdNativeBackground {
    /**
     * Asset names read by buildAssetList: the showRating asset is never passed to the app, and
     * when its value is not "true" the three rating assets that follow are dropped too.
     */
    private static final String SHOW_RATING = "showRating";
    private static final String APP_RATING = "appRating";
    private static final String SEC_RATING_IMG = "secRatingImg";
    private static final String SEC_HQ_RATING_IMG = "secHqRatingIMg";
    private static final String TAG = FlurryAdNativeBackground.class.getSimpleName();
    private static final Set<String> whitelist = new HashSet<>();
    /**
     * Checked as a prefix against AdsUtil.getOriginNames(); if any origin name matches,
     * buildAssetList ignores the server's showRating value and keeps the rating assets.
     */
    private static final String MOPUB_ORIGIN_PREFIX = "Flurry_Mopub";
    /**
     * Native Asset list
     */
    private final List<FlurryAdNativeAsset> fAssetList = new ArrayList<>();
    /**
     * Listener to observe ad state changed
     */
    private final EventListener<AdStateEvent> fAdStateEventListener = new EventListener<AdStateEvent>() {
        @Override
        public void notify(final AdStateEvent event) {
            // The listener is registered for every AdStateEvent by class name, so this identity
            // check keeps only events for this instance's ad object; events without a type are
            // ignored.
            if (event.fAdObject == fAdObject && event.fType != null) {
                if (AdEventType.kOnFetched.equals(event.fType)) {
                    // The list is rebuilt on the event's own thread before the callback is posted,
                    // so getAsset already sees the new assets when onFetched runs on the main
                    // thread.
                    buildAssetList();
                }

                // Captured in a local so the posted runnable calls the listener that was set when
                // the event arrived, even if setListener or destroy changes fListener before it
                // runs.
                final FlurryAdNativeBackgroundListener listener = fListener;
                if (listener != null) {
                    FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            // Other event types reach no callback; kOnClickFailed is the last
                            // case, so its missing break has no effect.
                            switch (event.fType) {
                                case kOnFetched:
                                    Counter.getInstance().incrementCounter("nativeAdReady", 1);
                                    listener.onFetched(FlurryAdNativeBackground.this);
                                    break;
                                case kOnFetchFailed:
                                    // Only unfilled fetches raise the nativeAdUnfilled counter;
                                    // other fetch errors are still reported to the listener.
                                    if (event.fErrorCode == AdErrorCode.kUnfilled) {
                                        Counter.getInstance().incrementCounter("nativeAdUnfilled", 1);
                                    }
                                    listener.onError(FlurryAdNativeBackground.this, FlurryAdErrorType.FETCH, event.fErrorCode.getId());
                                    break;
                                case kOnClickFailed:
                                    listener.onError(FlurryAdNativeBackground.this, FlurryAdErrorType.CLICK, event.fErrorCode.getId());
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * Ad object
     */
    NativeAdObject fAdObject;
    /**
     * Native ad listener
     */
    FlurryAdNativeBackgroundListener fListener;

    public FlurryAdNativeBackground(Context context, String adSpace) {
        // The first three checks throw to the caller. The missing-module throw below sits inside
        // the try, so it is caught and only logged, and the instance is returned with fAdObject
        // null and no event listener.
        if (FlurryCore.getInstance() == null) {
            throw new IllegalStateException("Flurry SDK must be initialized before starting a session");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        if (TextUtils.isEmpty(adSpace)) {
            throw new IllegalArgumentException("Ad space must be specified!");
        }
        try {
            if (FlurryAdModule.getInstance() == null) {
                throw new IllegalStateException("Could not find FlurryAds module. Please make sure the library is included.");
            }
            fAdObject = new NativeAdObject(context, adSpace);
            Flog.d(TAG, "NativeAdObject created: " + fAdObject);

            // The ad object is told that the single style id 1 is supported.
            List<Integer> fList = new ArrayList<>();
            fList.add(1);
            fAdObject.setSupportedStyles(fList);

            // Registered only after the ad object exists, so events are never compared against a
            // half-built instance; destroy removes this registration.
            EventManager.getInstance().addListener(AdStateEvent.class.getName(), fAdStateEventListener);
        } catch (Throwable t) {
            Flog.e(TAG, "Exception: ", t);
        }
    }

    /**
     * Unregisters first so that no later event can rebuild assets or reach a callback. fAssetList
     * is not cleared, so getAssetList still returns the last built assets.
     */
    public final void destroy() {
        try {
            EventManager.getInstance().removeListener(AdStateEvent.class.getName(), fAdStateEventListener);

            fListener = null;

            if (fAdObject != null) {
                Flog.d(TAG, "NativeAdObject ready to destroy: " + fAdObject);
                fAdObject.destroy();
                fAdObject = null;
                Flog.d(TAG, "NativeAdObject destroyed: " + (Object)null);
            }
        } catch (Throwable t) {
            Flog.e(TAG, "Exception: ", t);
        }
    }

    public final void setListener(FlurryAdNativeBackgroundListener listener) {
        try {
            fListener = listener;
        } catch (Throwable t) {
            Flog.e(TAG, "Exception: ", t);
        }
    }

    /**
     * Like fetchAd, isReady and isExpired, this relies on the catch when fAdObject is null after a
     * failed construction or destroy: the exception is logged and nothing else happens.
     */
    public final void setTargeting(FlurryAdTargeting targeting) {
        try {
            fAdObject.setAdTargeting(targeting);
        } catch (Throwable t) {
            Flog.e(TAG, "Exception: ", t);
        }
    }

    public final void fetchAd() {
        try {
            Flog.d(TAG, "NativeAdObject ready to fetch ad: " + fAdObject);
            // The counter is raised before the fetch, so it counts attempts even when the fetch
            // throws.
            Counter.getInstance().incrementCounter("nativeAdFetch", 1);

            // The outcome is not returned here; it arrives as an AdStateEvent handled by
            // fAdStateEventListener.
            fAdObject.fetchAd();
        } catch (Throwable t) {
            Flog.e(TAG, "Exception: ", t);
        }
    }

    public final boolean isReady() {
        boolean isReady = false;
        try {
            isReady = fAdObject.isReady();
        } catch (Throwable t) {
            Flog.e(TAG, "Exception: ", t);
        }
        return isReady;
    }

    public final boolean isExpired() {
        boolean isExpired = false;
        try {
            isExpired = fAdObject.isExpired();
        } catch (Throwable t) {
            Flog.e(TAG, "Exception: ", t);
        }
        return isExpired;
    }

    /**
     * Get a native ad asset
     *
     * @param name - name of the asset
     */
    public final FlurryAdNativeAsset getAsset(String name) {
        FlurryAdNativeAsset asset = null;
        // Returns null when the ads module is missing, when the name is null or empty, or when no
        // asset matches.
        if (FlurryAdModule.getInstance() == null) {
            asset = null;
        } else if (TextUtils.isEmpty(name)) {
            asset = null;
        } else {
            try {
                boolean found = false;

                // A request for callToAction prefers an asset named clickToCall; see
                // searchCTAAsset.
                if ("callToAction".equals(name)) {
                    asset = searchCTAAsset();
                } else {
                    // try searching in app defined list
                    synchronized (this.fAssetList) {
                        // The first asset with the name wins if the server sent duplicates.
                        Iterator<FlurryAdNativeAsset> iterator = this.fAssetList.iterator();
                        while (iterator.hasNext()) {
                            FlurryAdNativeAsset assetObj = iterator.next();
                            if (name.equals(assetObj.getName())) {
                                asset = assetObj;
                                found = true;
                                break;
                            }
                        }
                    }

                    // search in vast asset
                    if (!found && name.equals("videoUrl")) {
                        synchronized (this.fAssetList) {
                            for (FlurryAdNativeAsset assetObj : this.fAssetList) {
                                if ("vastAd".equals(assetObj.getName())) {
                                    asset = assetObj;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                Flog.e(TAG, "Exception: ", t);
                asset = null;
            }
        }
        return asset;
    }

    /**
     * For assets [callToAction, clickToCall] this returns clickToCall, for [callToAction] it
     * returns callToAction, and with neither it returns null.
     */
    private FlurryAdNativeAsset searchCTAAsset() {
        boolean found = false;
        FlurryAdNativeAsset asset = null;
        synchronized (this.fAssetList) {
            Iterator<FlurryAdNativeAsset> iterator = this.fAssetList.iterator();
            while (iterator.hasNext()) {
                FlurryAdNativeAsset assetObj = iterator.next();
                if ("clickToCall".equals(assetObj.getName())) {
                    asset = assetObj;
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            // fall back to the callToAction asset
            synchronized (this.fAssetList) {
                for (FlurryAdNativeAsset assetObj : this.fAssetList) {
                    if ("callToAction".equals(assetObj.getName())) {
                        asset = assetObj;
                        break;
                    }
                }
            }
        }
        return asset;
    }

    /**
     * Get a list of native ad asset
     */
    public final List<FlurryAdNativeAsset> getAssetList() {
        // Copies the list under the lock, then wraps the copy as unmodifiable, so callers can
        // iterate without locking and a later rebuild does not change the returned list.
        List<FlurryAdNativeAsset> assetList = null;
        if (FlurryAdModule.getInstance() == null) {
            assetList = Collections.emptyList();
        } else {
            try {
                List<FlurryAdNativeAsset> assets = new ArrayList<>();
                synchronized (this.fAssetList) {
                    assets.addAll(this.fAssetList);
                }
                assetList = Collections.unmodifiableList(assets);
            } catch (Throwable t) {
                Flog.e(TAG, "Exception: ", t);
                assetList = Collections.emptyList();
            }
        }
        return assetList;
    }

    /**
     * Called from the event listener on kOnFetched; it does nothing once fAdObject is null.
     */
    final void buildAssetList() {
        if (this.fAdObject != null) {
            boolean canShowRating = true;
            // the server's showRating asset is only consulted when no Mopub origin is present
            boolean foundNonMopubOrigin = true;
            // With origins ["A", MOPUB_ORIGIN_PREFIX + "X"] the loop stops at the second name,
            // foundNonMopubOrigin becomes false and canShowRating stays true.
            Iterator<String> iterator = AdsUtil.getOriginNames().iterator();
            while (iterator.hasNext()) {
                String originName = iterator.next();
                if (originName != null && originName.startsWith(MOPUB_ORIGIN_PREFIX)) {
                    foundNonMopubOrigin = false;
                    break;
                }
            }
            if (foundNonMopubOrigin) {
                // check if showRating is true from ad server
                synchronized (this.fAssetList) {
                    Iterator<NativeAsset> assetIterator = this.fAdObject.getAssetList().iterator();
                    while (assetIterator.hasNext()) {
                        NativeAsset asset = assetIterator.next();
                        // The first showRating asset decides; any value other than exactly "true"
                        // hides the rating assets.
                        if (asset.name.equals(SHOW_RATING)) {
                            canShowRating = asset.value.equals("true");
                            break;
                        }
                    }
                }
            }
            // build native asset list for ad render
            synchronized (this.fAssetList) {
                // The clear and the whole rebuild happen under one lock, and readers take the same
                // lock, so they see either the old list or the complete new one, never a partial
                // list.
                this.fAssetList.clear();
                Iterator<NativeAsset> assetIterator = this.fAdObject.getAssetList().iterator();
                while (assetIterator.hasNext()) {
                    NativeAsset asset = assetIterator.next();
                    if (asset.name.equals(SHOW_RATING)) {
                        continue;
                    }
                    if (!canShowRating && (asset.name.equals(APP_RATING) || asset.name.equals(SEC_RATING_IMG) || asset.name.equals(SEC_HQ_RATING_IMG))) {
                        continue;
                    }
                    // Each kept server asset is wrapped with the ad object's id.
                    final FlurryAdNativeAsset assetObj = new FlurryAdNativeAsset(asset, fAdObject.getId());
                    this.fAssetList.add(assetObj);
                }
                // Exactly two arrow button assets, down and then up, are appended after the server
                // assets on every rebuild.
                FlurryRemoteAssetLoader assetLoader = new FlurryRemoteAssetLoader();
                assetLoader.loadMediaPlayerAssets();
                int densityDpi = fAdObject.getAdContext().getResources().getDisplayMetrics().densityDpi;
                // DENSITY_LOW (120) and DENSITY_MEDIUM (160) get the plain arrows and DENSITY_HIGH
                // (240) gets the 2x pair; any other value, e.g. 320 or 480, falls to default and
                // gets the 3x pair.
                switch (densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                    case DisplayMetrics.DENSITY_MEDIUM:
                        this.fAssetList.add(new FlurryAdNativeAsset(assetLoader.getDownArrowButtonAsset(), fAdObject.getId()));
                        this.fAssetList.add(new FlurryAdNativeAsset(assetLoader.getUpArrowButtonAsset(), fAdObject.getId()));
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        this.fAssetList.add(new FlurryAdNativeAsset(assetLoader.getDownArrow2xButtonAsset(), fAdObject.getId()));
                        this.fAssetList.add(new FlurryAdNativeAsset(assetLoader.getUpArrow2xButtonAsset(), fAdObject.getId()));
                        break;
                    default:
                        this.fAssetList.add(new FlurryAdNativeAsset(assetLoader.getDownArrow3xButtonAsset(), fAdObject.getId()));
                        this.fAssetList.add(new FlurryAdNativeAsset(assetLoader.getUpArrow3xButtonAsset(), fAdObject.getId()));
                        break;
                }
            }
        }
    }


    /**
     * This and the methods below check for null explicitly instead of relying on a catch: with no
     * ad object they log an error and return null or do nothing.
     */
    public final String getAdSpace() {
        String adSpace = null;
        if (fAdObject == null) {
            Flog.e(TAG, "Ad object is null");
        } else {
            adSpace = fAdObject.getAdSpace();
        }
        return adSpace;
    }

    public final void logClick() {
        if (fAdObject == null) {
            Flog.e(TAG, "Ad object is null");
        } else {
            // A click is reported through the ad object's logClickHideView.
            fAdObject.logClickHideView();
        }
    }

    public final void logImpression() {
        if (fAdObject == null) {
            Flog.e(TAG, "Ad object is null");
        } else {
            fAdObject.logImpression();
        }
    }

    public final String getLandingPageUrl() {
        String landingPageUrl = null;
        if (fAdObject == null) {
            Flog.e(TAG, "Ad object is null");
        } else {
            landingPageUrl = fAdObject.getLandingPageUrl();
        }
        return landingPageUrl;
    }

    static {
        // Fills the static whitelist once when the class loads; the set is shared by all
        // instances.
        whitelist.add("SBHBNYM746YBMRMKCM8X");
        whitelist.add("4TT64HJ3526XSTRY9ZXF");
        whitelist.add("GJ2H2DDGRCCV5J9NM84T");
        whitelist.add("GX6KFN6H2RWZ5YDW9HRK");
        whitelist.add("7H69XSWPT2M3FJQFHTQY");
    }
}
