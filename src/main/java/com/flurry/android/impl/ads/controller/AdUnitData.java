/*
 * Holds the client-side state for one ad unit from an ad response. It wraps the AdUnit and keeps
 * one AdFrameData per frame, holding VAST data, video state, cacheable asset URLs and event
 * logged/fired flags. It also keeps one AdGuidData per frame guid, which supplies the ad log. A
 * current frame index, starting at 0, selects the frame that the no-argument accessors and the
 * event methods act on. A stack of full-screen view states is guarded by locking on the list
 * itself, beside flags for MRAID, full-screen display and closing on engagement, a pre-render
 * response string and a viewability object. The precaching checks combine each frame's caching
 * type with whether that frame has cacheable URLs.
 */
package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.cache.CachingType;
import com.flurry.android.impl.ads.enums.AdFormatType;
import com.flurry.android.impl.ads.protocol.v14.AdFrame;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.FrequencyCapResponseInfo;
import com.flurry.android.impl.ads.protocol.v14.FrequencyCapType;
import com.flurry.android.impl.ads.protocol.v14.NativeAdInfo;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.vast.VASTManager;
import com.flurry.android.impl.ads.video.ads.VideoState;
import com.flurry.android.impl.ads.viewability.Viewability;
import com.flurry.android.impl.ads.views.FlurryFullScreenViewState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AdUnitData {
    /**
     * Taken from the static counter sNextId, which is pre-incremented, so the first instance gets
     * 1, the next 2, and so on.
     */
    private final int fId;
    private final AdUnit fAdUnit;
    /**
     * Built in the constructor in frame order, so entry i belongs to adUnit.adFrames entry i; the
     * index-checked methods below test against this list's size.
     */
    private final List<AdFrameData> fAdFrameData = new ArrayList();
    /**
     * Keyed by frame guid; if two frames share a guid, the later put replaces the earlier, and
     * both frames then resolve to the same entry.
     */
    private final Map<String, AdGuidData> fAdGuidData = new HashMap();

    /**
     * Not range-checked when set; getCurrentAdGuid and the event methods index with it directly
     * and throw if it is outside the frame list.
     */
    private int fCurrentAdFrameIdx;
    /**
     * Used as a stack, with push, pop and peek all at the head; every access synchronizes on this
     * list.
     */
    private final LinkedList<FlurryFullScreenViewState> fLastKnownViewState = new LinkedList<FlurryFullScreenViewState>();
    private boolean fIsMraidAd = false;
    private boolean fIsShowingFullScreenAd = false;
    /**
     * Defaults to true until setShouldCloseAdOnUserEngagement changes it.
     */
    private boolean fShouldCloseAd = true;
    private HashMap<String, Object> snoopyLoggerParams = null;

    private String fPreRenderResponseString;
    private static int sNextId;
    private Viewability viewability;

    public AdUnitData(AdUnit adUnit) {
        this.fId = ++sNextId;
        this.fAdUnit = adUnit;
        // Reads adUnit.adFrames without a null check, so the ad unit must carry a frame list.
        for (int i = 0; i < adUnit.adFrames.size(); ++i) {
            fAdFrameData.add(new AdFrameData());
            String guid = fAdUnit.adFrames.get(i).adGuid;
            fAdGuidData.put(guid, new AdGuidData(guid));
        }
        // Initialize the Viewability object from the ad unit's viewability rules.
        viewability = new Viewability(adUnit.viewabilityRules);
    }

    public final int getId() {
        return fId;
    }

    public final AdUnit getAdUnit() {
        return fAdUnit;
    }

    public final AdUnityAdLog getAdLog() {
        return getAdLog(getCurrentAdGuid());
    }

    public final AdUnityAdLog getAdLog(String guid) {
        // The guid must be one of the frame guids; for any other guid get returns null and the
        // next line throws NullPointerException.
        AdGuidData currentAdData = fAdGuidData.get(guid);
        return currentAdData.getAdLog();
    }

    public final String getCurrentAdGuid() {
        return fAdUnit.adFrames.get(fCurrentAdFrameIdx).adGuid;
    }

    public final AdFormatType getAdFormatType() {
        return getAdFormatType(getCurrentAdFrameIdx());
    }

    /**
     * Compares each enum constant's toString with the frame's format string exactly. A null frame,
     * a null format or no match gives UNKNOWN; for example, an index past the last frame yields a
     * null frame, then a null format, then UNKNOWN.
     */
    public final AdFormatType getAdFormatType(int adFrameIdx) {
        String adFormatString = getAdFormatAtIndex(adFrameIdx);
        for (AdFormatType format : AdFormatType.values()) {
            if (format.toString().equals(adFormatString)) {
                return format;
            }
        }
        return AdFormatType.UNKNOWN;
    }

    public final int getCurrentAdFrameIdx() {
        return fCurrentAdFrameIdx;
    }

    public final void setCurrentAdFrameIdx(int adFrameIdx) {
        fCurrentAdFrameIdx = adFrameIdx;
    }

    private String getAdFormatAtIndex(int adFrameIdx) {
        AdFrame curAdFrame = getAdFrameAtIndex(adFrameIdx);
        // Assumes every frame has a non-null adSpaceLayout.
        return curAdFrame != null ? curAdFrame.adSpaceLayout.format : null;
    }

    public final AdFrame getAdFrameAtIndex(int adFrameIdx) {
        List<AdFrame> adFrames = fAdUnit.adFrames;
        // Only the upper bound is checked; a negative index reaches get and throws.
        if (adFrames != null && adFrames.size() > adFrameIdx) {
            return adFrames.get(adFrameIdx);
        }
        return null;
    }

    /**
     * Returns the first STREAM entry in list order, or null when the list is absent or has no
     * STREAM entry.
     */
    public final FrequencyCapResponseInfo getStreamFrequencyCapResponseInfo() {
        if (fAdUnit.frequencyCapResponseInfoList != null) {
            for (FrequencyCapResponseInfo frequencyCapResponseInfo : fAdUnit.frequencyCapResponseInfoList) {
                if (FrequencyCapType.STREAM.equals(frequencyCapResponseInfo.capType)) {
                    return frequencyCapResponseInfo;
                }
            }
        }
        return null;
    }

    public final VASTManager getVASTData() {
        return getVASTData(fCurrentAdFrameIdx);
    }

    public final VASTManager getVASTData(int adFrameIdx) {
        // An out-of-range index returns null rather than throwing; the other index-checked getters
        // and setters follow the same pattern.
        if (adFrameIdx >= 0 && adFrameIdx < fAdFrameData.size()) {
            return fAdFrameData.get(adFrameIdx).getVASTData();
        }
        return null;
    }

    public final void setVASTData(int adFrameIdx, VASTManager vastManager) {
        if (adFrameIdx >= 0 && adFrameIdx < fAdFrameData.size()) {
            fAdFrameData.get(adFrameIdx).setVASTData(vastManager);
        }
    }

    public final NativeAdInfo getNativeAdInfo() {
        return fAdUnit.nativeAdInfo;
    }

    public final List<NativeAsset> getNativeAdAssets() {
        return fAdUnit.nativeAdInfo != null ? fAdUnit.nativeAdInfo.assets : Collections.<NativeAsset>emptyList();
    }

    public final boolean isAdFrameTakeover() {
        // getCurrentAdFormat falls back to UNKNOWN instead of null, so equals always has a
        // receiver.
        return getCurrentAdFormat().equals(AdFormatType.TAKEOVER);
    }

    public final AdFormatType getCurrentAdFormat() {
        return fAdUnit != null ? getAdFormatType(fCurrentAdFrameIdx) : AdFormatType.UNKNOWN;
    }

    public final VideoState getVideoState() {
        return getVideoState(fCurrentAdFrameIdx);
    }

    public final VideoState getVideoState(int adFrameIdx) {
        if (adFrameIdx >= 0 && adFrameIdx < fAdFrameData.size()) {
            return fAdFrameData.get(adFrameIdx).getVideoState();
        }
        return null;
    }

    public final void setVideoState(VideoState videoState) {
        setVideoState(fCurrentAdFrameIdx, videoState);
    }

    public final void setVideoState(int adFrameIdx, VideoState videoState) {
        if (adFrameIdx >= 0 && adFrameIdx < fAdFrameData.size()) {
            fAdFrameData.get(adFrameIdx).setVideoState(videoState);
        }
    }

    public final List<String> getCacheableAssetUrls() {
        return getCacheableAssetUrls(fCurrentAdFrameIdx);
    }

    public final List<String> getCacheableAssetUrls(int adFrameIdx) {
        if (adFrameIdx >= 0 && adFrameIdx < fAdFrameData.size()) {
            return fAdFrameData.get(adFrameIdx).getCacheableAssetUrls();
        }
        return Collections.emptyList();
    }

    public final void setCacheableAssetUrls(int adFrameIdx, List<String> cachedAssetUrls) {
        if (adFrameIdx >= 0 && adFrameIdx < fAdFrameData.size()) {
            fAdFrameData.get(adFrameIdx).setCacheableAssetUrls(cachedAssetUrls);
        }
    }

    /**
     * True as soon as any frame is CACHE_ONLY or CACHE_OR_STREAM and also has a non-empty URL
     * list. For example, with frame 0 of another caching type and frame 1 CACHE_OR_STREAM with
     * URLs, the loop breaks at index 1 and returns true.
     */
    public final boolean isPrecachingEnabled() {
        boolean enabled = false;
        List<AdFrame> adFrames = fAdUnit.adFrames;
        for (int i = 0; i < adFrames.size(); ++i) {
            AdFrame adFrame = adFrames.get(i);
            CachingType cachingType = CachingType.fromInteger(adFrame.cachingEnum);
            if ((CachingType.CACHE_ONLY.equals(cachingType) || CachingType.CACHE_OR_STREAM.equals(cachingType)) && hasCacheableAssets(i)) {
                enabled = true;
                break;
            }
        }

        return enabled;
    }

    /**
     * An out-of-range index gets the empty list from getCacheableAssetUrls and so returns false.
     */
    public final boolean hasCacheableAssets(int adFrameIdx) {
        return !getCacheableAssetUrls(adFrameIdx).isEmpty();
    }

    /**
     * Stricter than isPrecachingEnabled: only a CACHE_ONLY frame with cacheable URLs counts.
     */
    public final boolean isPrecachingRequired() {
        boolean required = false;
        List<AdFrame> adFrames = fAdUnit.adFrames;
        for (int i = 0; i < adFrames.size(); ++i) {
            AdFrame adFrame = adFrames.get(i);
            CachingType cachingType = CachingType.fromInteger(adFrame.cachingEnum);
            if (CachingType.CACHE_ONLY.equals(cachingType) && hasCacheableAssets(i)) {
                required = true;
                break;
            }
        }

        return required;
    }

    public final String getAdSpace() {
        return fAdUnit.adSpace;
    }

    public final boolean isMraidAd() {
        return fIsMraidAd;
    }

    public final void setMraidAd(boolean mraidAd) {
        fIsMraidAd = mraidAd;
    }

    public final int getCurrentBinding() {
        // Requires the current index to name an existing frame; otherwise getCurrentAdFrame
        // returns null and reading binding throws.
        return getCurrentAdFrame().binding;
    }

    public final AdFrame getCurrentAdFrame() {
        return fAdUnit != null ? getAdFrameAtIndex(fCurrentAdFrameIdx) : null;
    }

    public final boolean isShowingFullScreenAd() {
        return fIsShowingFullScreenAd;
    }

    public final void setShowingFullScreenAd(boolean isShowingFullScreenAd) {
        fIsShowingFullScreenAd = isShowingFullScreenAd;
    }

    /**
     * Pops the head, which is the most recently pushed state. Returns null when the stack is empty
     * instead of letting pop throw.
     */
    public final synchronized FlurryFullScreenViewState removeLastKnownViewState() {
        synchronized (fLastKnownViewState) {
            FlurryFullScreenViewState state = null;
            if (fLastKnownViewState.size() > 0) {
                state = fLastKnownViewState.pop();
            }
            return state;
        }
    }

    /**
     * Same lookup as removeLastKnownViewState, but the state stays on the stack.
     */
    public final synchronized FlurryFullScreenViewState peekLastKnownViewState() {
        synchronized (fLastKnownViewState) {
            FlurryFullScreenViewState state = null;
            if (fLastKnownViewState.size() > 0) {
                state = fLastKnownViewState.peek();
            }
            return state;
        }
    }

    /**
     * Besides emptying the stack, rewinds the current frame to the first one.
     */
    public final void clearViewState() {
        synchronized (fLastKnownViewState) {
            fLastKnownViewState.clear();
        }
        setCurrentAdFrameIdx(0);
    }

    /**
     * Consecutive duplicates, judged by equals against the top, are dropped. Pushing A, A, B
     * therefore leaves B over A.
     */
    public final void setLastKnownViewState(FlurryFullScreenViewState viewState) {
        synchronized (fLastKnownViewState) {
            if (shouldSaveState(viewState)) {
                fLastKnownViewState.push(viewState);
            }
        }
    }

    /**
     * Should only be called while inside the lock over {@link #fLastKnownViewState}.
     */
    private boolean shouldSaveState(FlurryFullScreenViewState viewState) {
        if (fLastKnownViewState.size() > 0) {
            FlurryFullScreenViewState topStateOnStack = fLastKnownViewState.peek();
            if ((topStateOnStack != null) && topStateOnStack.equals(viewState)) {
                // If the viewState passed in is identical to the one on the top of the stack then it is not saved again.
                return false;
            }
        }

        return true;
    }

    public final String getPreRenderResponseString() {
        return fPreRenderResponseString;
    }

    public final void setPreRenderResponseString(String preRenderResponseString) {
        this.fPreRenderResponseString = preRenderResponseString;
    }

    /**
     * An expiration of zero or less means the unit never expires. Otherwise it is compared with
     * wall-clock milliseconds: with an expiration of 1000, a clock reading of 1000 already counts
     * as expired.
     */
    public final boolean isExpired() {
        return fAdUnit.expiration > 0 && System.currentTimeMillis() >= fAdUnit.expiration;

    }

    /**
     * This and the four event methods after it delegate to the current frame's AdFrameData with no
     * bounds check.
     */
    public final boolean shouldLogEvent(String adEvent) {
        return fAdFrameData.get(fCurrentAdFrameIdx).shouldLogEvent(adEvent);
    }

    public final void setEventLogged(String adEvent) {
        fAdFrameData.get(fCurrentAdFrameIdx).setEventLogged(adEvent);
    }

    public final boolean canFireEvent(String adEvent) {
        return fAdFrameData.get(fCurrentAdFrameIdx).canFireEvent(adEvent);
    }

    public final void setEventFired(String adEvent) {
        fAdFrameData.get(fCurrentAdFrameIdx).setEventFired(adEvent);
    }

    public final void resetEventFired(String adEvent) {
        fAdFrameData.get(fCurrentAdFrameIdx).resetEventFired(adEvent);
    }

    public final boolean getShouldCloseAdOnUserEngagement() {
        return fShouldCloseAd;
    }

    public final void setShouldCloseAdOnUserEngagement(boolean shouldCloseAd) {
        fShouldCloseAd = shouldCloseAd;
    }

    public final HashMap<String, Object> getSnoopyLoggerParams() {
        return snoopyLoggerParams;
    }

    /**
     * Stores the given map reference as is; later changes to that map are seen by
     * getSnoopyLoggerParams.
     */
    public final void setSnoopyLoggerParams(HashMap<String, Object> moPubExtras) {
        this.snoopyLoggerParams = moPubExtras;
    }

    /**
     * Returns the {@link Viewability} object of the current {@link AdUnitData}.
     *
     * @return        the viewability object.
     */
    public final Viewability getViewability() { return viewability; }
}
