/*
 * Keeps every ad unit data entry of a response grouped by ad space and points at one of them as
 * the current unit. Nearly every public method forwards to that current entry, so a getter or
 * setter acts on whichever unit the constructor or setCurrentAdUnit last chose. Controllers get
 * increasing ids from a static counter, and compareTo orders by those ids. The internal error and
 * diagnostics strings live on the controller itself, so they stay the same when the current unit
 * changes.
 */
package com.flurry.android.impl.ads.controller;

import android.text.TextUtils;

import com.flurry.android.impl.ads.enums.AdFormatType;
import com.flurry.android.impl.ads.protocol.v14.AdFrame;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.FrequencyCapResponseInfo;
import com.flurry.android.impl.ads.protocol.v14.NativeAdInfo;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.vast.VASTManager;
import com.flurry.android.impl.ads.video.ads.VideoState;
import com.flurry.android.impl.ads.views.FlurryFullScreenViewState;
import com.flurry.android.impl.core.collections.ArrayListMultimap;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AdController implements Comparable<AdController> {
    private static final String kLogTag = AdController.class.getName();

    /**
     * Shared by all controllers and pre-incremented in both constructors, so the first controller
     * gets id 1, the next 2, and so on.
     */
    private static int sNextId;

    private final int fId;
    /**
     * Target of all forwarding methods; each constructor sets it once, and afterwards only
     * setCurrentAdUnit changes it.
     */
    private AdUnitData mCurrentAdUnitData;

    private String mInternalError;
    private String mDiagnostics;

    /**
     * Ad space name maps to the list of units for that space; the second constructor replaces this
     * initial empty map with the caller's.
     */
    private ArrayListMultimap<String, AdUnitData> adUnitDataMultimap = new ArrayListMultimap<>();

    /**
     * Wraps one ad unit, files it under its own ad space and makes it current, so the controller
     * can be used right away.
     */
    public AdController(AdUnit adUnit) {
        fId = ++sNextId;
        AdUnitData adUnitData = new AdUnitData(adUnit);
        adUnitDataMultimap.put(adUnit.adSpace, adUnitData);

        mCurrentAdUnitData = adUnitData;
    }

    public AdController(ArrayListMultimap<String, AdUnitData> adUnitDataMultimap) {
        // A null or empty map is refused because the controller would have no unit to make
        // current.
        if (adUnitDataMultimap == null ||
                adUnitDataMultimap.size() == 0) {
            throw new IllegalArgumentException("Ad units map is empty. Cannot create ad controller.");
        }
        fId = ++sNextId;
        // The caller's map is kept by reference, so later changes the caller makes to it are seen
        // by this controller.
        this.adUnitDataMultimap = adUnitDataMultimap;

        Set<String> keySet = this.adUnitDataMultimap.keySet();
        Iterator<String> iterator = keySet.iterator();
        // Starts with the first unit listed under whichever key the key set iterator yields first;
        // with several ad spaces, the choice follows the iteration order of the multimap's key
        // set.
        if (iterator.hasNext()) {
            mCurrentAdUnitData = this.adUnitDataMultimap.get(iterator.next()).get(0);
        }
    }

    @Override
    public final int compareTo(AdController another) {
        // The explicit check gives a clear message instead of failing on the field access below.
        if (another == null) {
            throw new NullPointerException("another cannot be null");
        }
        // Orders by creation: ids 3 and 5 give -1, so the older controller sorts first; equal ids
        // give 0.
        return fId > another.fId ? 1 : fId < another.fId ? -1 : 0;
    }

    public final int getId() {
        return fId;
    }

    /**
     * Switches the unit that all forwarding methods act on. A null or empty ad space, or an id not
     * found in that space's list, leaves the current unit as it was; if two units share the id,
     * the first one in the list wins.
     */
    public final void setCurrentAdUnit(String adSpace, int adUnitId) {
        if (!TextUtils.isEmpty(adSpace)) {
            List<AdUnitData> adUnitData = adUnitDataMultimap.get(adSpace);

            for (AdUnitData adUnitDataEach : adUnitData) {
                if (adUnitDataEach.getId() == adUnitId) {
                    mCurrentAdUnitData = adUnitDataEach;
                    return;
                }
            }
        }
    }

    /**
     * Public access to the current entry, the same object every forwarding method below uses.
     */
    public final AdUnitData getAdUnitData() {
        return getCurrentAdUnitData();
    }

    private AdUnitData getCurrentAdUnitData() {
        return mCurrentAdUnitData;
    }

    public final AdUnit getAdUnit() {
        return getCurrentAdUnitData().getAdUnit();
    }

    /**
     * @return the ad log of the current ad unit.
     */
    public final AdUnityAdLog getAdLog() {
        return getCurrentAdUnitData().getAdLog();
    }

    /**
     * Retrieve the AdUnityAdLog of the current ad unit for the given name.
     *
     * @return AdUnityAdLog for the filter type
     */
    public final AdUnityAdLog getAdLog(String guidName) {
        // The lookup runs within the current unit only, so the same guid name can give a different
        // log after setCurrentAdUnit.
        return getCurrentAdUnitData().getAdLog(guidName);
    }

    /**
     * @return int of current ad frame index
     */
    public final int getCurrentAdFrameIdx() {
        // The frame index is stored per unit, so after setCurrentAdUnit this reads and writes the
        // new unit's index, not the previous one.
        return getCurrentAdUnitData().getCurrentAdFrameIdx();
    }

    /**
     * @param currentAdFrameIdx index of current ad frame
     */
    public final void setCurrentAdFrameIdx(int currentAdFrameIdx) {
        getCurrentAdUnitData().setCurrentAdFrameIdx(currentAdFrameIdx);
    }

    /**
     * @param idx index of the current ad frame
     * @return a ad frame corresponding to the passed in index
     */
    public final AdFrame getAdFrameAtIndex(int idx) {
        return getCurrentAdUnitData().getAdFrameAtIndex(idx);
    }

    public final AdFormatType getAdFormatType() {
        return getCurrentAdUnitData().getAdFormatType();
    }

    public final AdFormatType getAdFormatType(int idx) {
        return getCurrentAdUnitData().getAdFormatType(idx);
    }

    /**
     * @return ad guid for current ad frame
     */
    public final String getCurrentAdGuid() {
        return getCurrentAdUnitData().getCurrentAdGuid();
    }

    /**
     * @return object containing frequency cap status
     */
    public final FrequencyCapResponseInfo getStreamFrequencyCapResponseInfo() {
        return getCurrentAdUnitData().getStreamFrequencyCapResponseInfo();
    }

    /**
     * @return VAST data
     */
    public final VASTManager getVASTData() {
        return getCurrentAdUnitData().getVASTData();
    }

    /**
     * @param adFrameIdx index of the ad frame
     */
    public final VASTManager getVASTData(int adFrameIdx) {
        return getCurrentAdUnitData().getVASTData(adFrameIdx);
    }

    /**
     * @param vastData VAST data
     */
    public final void setVASTData(int adFrameIdx, VASTManager vastData) {
        getCurrentAdUnitData().setVASTData(adFrameIdx, vastData);
    }

    public final NativeAdInfo getNativeAdInfo() {
        return getCurrentAdUnitData().getNativeAdInfo();
    }

    public final List<NativeAsset> getNativeAdAssets() {
        return getCurrentAdUnitData().getNativeAdAssets();
    }

    /**
     * @return the current ad frame
     */
    public final AdFrame getCurrentAdFrame() {
        return getCurrentAdUnitData().getCurrentAdFrame();
    }

    /**
     * @return ad format for current ad unit
     */
    public final AdFormatType getCurrentAdFormat() {
        return getCurrentAdUnitData().getCurrentAdFormat();
    }

    public final boolean isAdFrameTakeover() {
        return getCurrentAdUnitData().isAdFrameTakeover();
    }

    /**
     * @return State of the video
     */
    public final VideoState getVideoState() {
        return getCurrentAdUnitData().getVideoState();
    }

    public final void setVideoState(VideoState videoState) {
        getCurrentAdUnitData().setVideoState(videoState);
    }

    public final VideoState getVideoState(int idx) {
        return getCurrentAdUnitData().getVideoState(idx);
    }

    public final void setVideoState(int idx, VideoState videoState) {
        getCurrentAdUnitData().setVideoState(idx, videoState);
    }

    /**
     * @return list containing cacheable asset urls
     */
    public final List<String> getCacheableAssetUrls() {
        return getCurrentAdUnitData().getCacheableAssetUrls();
    }

    public final List<String> getCacheableAssetUrls(int idx) {
        return getCurrentAdUnitData().getCacheableAssetUrls(idx);
    }

    public final void setCacheableAssetUrls(int idx, List<String> cacheableAssetUrls) {
        getCurrentAdUnitData().setCacheableAssetUrls(idx, cacheableAssetUrls);
    }

    /**
     * @return bool value denoting the precaching status for rendering.
     */
    public final boolean isPrecachingEnabled() {
        return getCurrentAdUnitData().isPrecachingEnabled();
    }

    /**
     * @return true if assets need to be precached
     */
    public final boolean isPrecachingRequired() {
        return getCurrentAdUnitData().isPrecachingRequired();
    }

    /**
     * @return bool determining if the adFrame has any cacheable assets
     */
    public final boolean hasCacheableAssets(int idx) {
        return getCurrentAdUnitData().hasCacheableAssets(idx);
    }

    public final String getAdSpace() {
        return getCurrentAdUnitData().getAdSpace();
    }

    public final boolean isMraidAd() {
        return getCurrentAdUnitData().isMraidAd();
    }

    public final void setMraidAd(boolean isMraidAd) {
        getCurrentAdUnitData().setMraidAd(isMraidAd);
    }

    public final int getCurrentBinding() {
        return getCurrentAdUnitData().getCurrentBinding();
    }

    public final boolean isShowingFullScreenAd() {
        return getCurrentAdUnitData().isShowingFullScreenAd();
    }

    public final void setShowingFullScreenAd(boolean isShowingFullScreenAd) {
        getCurrentAdUnitData().setShowingFullScreenAd(isShowingFullScreenAd);
    }

    /**
     * Removes and returns the last known view state of the current ad unit.
     */
    public final synchronized FlurryFullScreenViewState removeLastKnownViewState() {
        // Holds this controller's monitor, as does peekLastKnownViewState, so a peek cannot run
        // while a remove is in progress on the same controller.
        return getCurrentAdUnitData().removeLastKnownViewState();
    }

    public final synchronized FlurryFullScreenViewState peekLastKnownViewState() {
        return getCurrentAdUnitData().peekLastKnownViewState();
    }

    /**
     * Clear view states
     */
    public final void clearViewState() {
        getCurrentAdUnitData().clearViewState();
    }

    public final void setLastKnownViewState(FlurryFullScreenViewState lastKnownViewState) {
        getCurrentAdUnitData().setLastKnownViewState(lastKnownViewState);
    }

    /**
     * @return String denoting the render response for the last prerender.
     */
    public final String getPreRenderResponseString() {
        return getCurrentAdUnitData().getPreRenderResponseString();
    }

    /**
     * @param preRenderResponseString the String render response for the last prerender.
     */
    public final void setPreRenderResponseString(String preRenderResponseString) {
        getCurrentAdUnitData().setPreRenderResponseString(preRenderResponseString);
    }

    public final boolean isExpired() {
        // Expiry is checked on the current unit only; other units in the map are not consulted.
        return getCurrentAdUnitData().isExpired();
    }

    public final boolean shouldLogEvent(String eventName) {
        // Logged and fired marks are kept by the current unit, so they apply to whichever unit is
        // current when each call is made.
        return getCurrentAdUnitData().shouldLogEvent(eventName);
    }

    public final void setEventLogged(String eventName) {
        getCurrentAdUnitData().setEventLogged(eventName);
    }

    public final boolean canFireEvent(String eventName) {
        return getCurrentAdUnitData().canFireEvent(eventName);
    }

    public final void setEventFired(String eventName) {
        getCurrentAdUnitData().setEventFired(eventName);
    }

    public final void resetEventFired(String eventName) {
        getCurrentAdUnitData().resetEventFired(eventName);
    }

    public final boolean getShouldCloseAdOnUserEngagement() {
        return getCurrentAdUnitData().getShouldCloseAdOnUserEngagement();
    }

    public final void setShouldCloseAdOnUserEngagement(boolean shouldCloseAdOnUserEngagement) {
        getCurrentAdUnitData().setShouldCloseAdOnUserEngagement(shouldCloseAdOnUserEngagement);
    }

    /**
     * @return internal error
     */
    public final String getInternalError() {
        // Stored on the controller, not per unit, so setCurrentAdUnit does not affect it; it stays
        // null until set.
        return mInternalError;
    }

    public final void setInternalError(String internalError) {
        mInternalError = internalError;
    }

    /**
     * @return diagnostics
     */
    public final String getDiagnostics() {
        return mDiagnostics;
    }

    public final void setDiagnostics(String diagnostics) {
        mDiagnostics = diagnostics;
    }

    public final Set<String> getAllAdUnitSections() {
        // The keys are the ad space names under which units were filed, called sections here.
        return adUnitDataMultimap.keySet();
    }

    public final List<AdUnitData> getAdUnitDataForSection(String sectionName) {
        // Gives the units filed under that ad space in the multimap's list order, whichever one is
        // current.
        return adUnitDataMultimap.get(sectionName);
    }
}
