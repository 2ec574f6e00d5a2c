/*
 * Native ad object with a two-step lifecycle: it stays INIT until a fetched event arrives with a
 * prepared controller, then becomes READY. fetchAd starts a base-class fetch while INIT. Once
 * READY, it only re-fires the fetched event. onAdStateEvent drives the move to READY: it promotes
 * the prepared ad, builds the response wrapper and then flips the state. Style, template and
 * expiry are read from the ad controller only when READY, with fixed defaults before that. The
 * remaining fields are request parameters that callers set before fetching.
 */
package com.flurry.android.impl.ads.adobject;

import android.content.Context;

import com.flurry.android.impl.ads.AdCapabilities;
import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.AdStateEvent.AdEventType;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.impl.ads.internal.FlurryInternalAdResponseImpl;
import com.flurry.android.impl.ads.util.AdStateEventUtil;
import com.flurry.android.impl.core.log.Flog;

import java.util.ArrayList;
import java.util.List;

public class InternalNativeAdObject extends AdObjectBase {

    private static final String kLogTag = InternalNativeAdObject.class.getSimpleName();

    private static final String kDefaultOOAdSpaceName = "DefaultAdSpace";

    /**
     * Shared by every instance and pre-incremented in the constructor, so the first object gets
     * the space name "DefaultAdSpace1", the second "DefaultAdSpace2", and so on.
     */
    private static int kAdSpaceCounter = 0;

    /**
     * Moves from INIT to READY only inside onAdStateEvent, and that write happens under this
     * object's lock. Nothing shown moves it back to INIT.
     */
    private InternalNativeAdObjectState                                  fState                = InternalNativeAdObjectState.INIT;

    private List<Integer> fSupportedStyles = null;

    private List<String> fSupportedAssets = null;

    private List<String> fAdUnitSections = null;

    private List<String> fBucketIds = null;

    private FlurryInternalAdResponseImpl mAdResponse;

    private String fBCookie               = "";

    private String fUserAgent             = "";

    /**
     * Partner id
     */
    private String fPartnerId             = "";

    private List<AdCapabilities> adCapabilities = new ArrayList<>();

    private String ymadVersion = "";

    public InternalNativeAdObject(Context context) {
        // Each object gets its own generated ad space name, so several native ads can exist side
        // by side.
        super(context, null, kDefaultOOAdSpaceName + ++kAdSpaceCounter);
    }

    public void fetchAd() {
        synchronized (this) {
            // In INIT a real request goes through the base class. In READY no new request is made,
            // and the caller is simply told again that the ad is fetched.
            if (InternalNativeAdObjectState.INIT.equals(fState)) {
                fetchAdFromBase();
            } else if (InternalNativeAdObjectState.READY.equals(fState)) {
                Flog.d(kLogTag, "InternalNativeAdObject fetched: " + this);
                AdStateEventUtil.fireOnFetched(this);
            }
        }
    }

    @Override
    protected void onAdStateEvent(AdStateEvent oAdStateEvent) {
        // A fetched event without a prepared controller is turned into a kMissingAdController
        // failure. The early return leaves the state at INIT, so a later fetchAd starts a new
        // request.
        if (AdEventType.kOnFetched.equals(oAdStateEvent.fType)) {
            if (getPreparedAdController() == null) {
                AdStateEventUtil.fireOnFetchFailed(this, AdErrorCode.kMissingAdController);
                return;
            } else {
                // Promotion comes before the response is built, so the response wrapper is created
                // once the promoted ad is in place.
                promotePreparedAd();
                createAdResponse();
            }

            // READY is set only after mAdResponse is assigned on this path, so a caller that sees
            // isReady() true also finds a response object.
            synchronized (this) {
                fState = InternalNativeAdObjectState.READY;
            }
        }

        if (AdEventType.kOnAppExit.equals(oAdStateEvent.fType)) {
            // App-exit events go to every listener, so only those aimed at this object are acted
            // on.
            if (oAdStateEvent.fAdObject.equals(this)) {
                setAppExit();
            }
        }
    }

    protected void createAdResponse() {
        mAdResponse = new FlurryInternalAdResponseImpl(this);
    }

    public boolean isReady() {
        synchronized (this) {
            return InternalNativeAdObjectState.READY.equals(fState);
        }
    }

    @Override
    public boolean isExpired() {
        // Before READY there may be no ad controller to ask, so an unfetched ad reports not
        // expired rather than calling into it.
        if (!InternalNativeAdObjectState.READY.equals(fState)) {
            return false;
        } else {
            return getAdController().isExpired();
        }
    }

    public int getStyle() {
        // Returns 0 as the "no style" value until the ad is READY.
        if (!InternalNativeAdObjectState.READY.equals(fState)) {
            return 0;
        } else {
            return getAdController().getNativeAdInfo().style;
        }
    }

    public String getTemplate() {
        // Returns null until the ad is READY.
        if (!InternalNativeAdObjectState.READY.equals(fState)) {
            return null;
        } else {
            return getAdController().getNativeAdInfo().template;
        }
    }

    public FlurryInternalAdResponseImpl getAdResponse() {
        // Null until the first successful fetched event runs createAdResponse.
        return mAdResponse;
    }

    public List<String> getAdUnitSections() {
        return fAdUnitSections;
    }

    public void setAdUnitSections(List<String> adUnitSections) {
        fAdUnitSections = adUnitSections;
    }

    public List<String> getBucketIds() {
        return fBucketIds;
    }

    public void setBucketIds(List<String> bucketIds) {
        fBucketIds = bucketIds;
    }

    public List<Integer> getSupportedStyles() {
        return fSupportedStyles;
    }

    public void setSupportedStyles(List<Integer> supportedStyles) {
        fSupportedStyles = supportedStyles;
    }

    public List<String> getSupportedAssets() {
        return fSupportedAssets;
    }

    public void setSupportedAssets(List<String> supportedAssets) {
        fSupportedAssets = supportedAssets;
    }

    public List<AdCapabilities> getAdCapabilities() {
        return adCapabilities;
    }

    public void setAdCapabilities(List<AdCapabilities> adCapabilities) {
        this.adCapabilities = adCapabilities;
    }

    public String getYmadVersion() {
        return ymadVersion;
    }

    public void setYmadVersion(String ymadVersion) {
        this.ymadVersion = ymadVersion;
    }

    public String getBCookie() {
        return fBCookie;
    }

    public void setBCookie(String bCookie) {
        fBCookie = bCookie;
    }

    public String getUserAgent() {
        return fUserAgent;
    }

    public void setUserAgent(String userAgent) {
        fUserAgent = userAgent;
    }

    public String getPartnerId() {
        return fPartnerId;
    }

    public void setPartnerId(String partnerId) {
        fPartnerId = partnerId;
    }
}
