/*
 * Holds per-frame playback and tracking state: video state, VAST data, cacheable asset urls and
 * two kinds of event gating. Ad-log deduplication lets click, rendered and page-load-finished be
 * logged once each, while other names always pass. A separate fire-once table covers ad closed,
 * rendered and render failed, and resetEventFired reopens an event.
 */
package com.flurry.android.impl.ads.controller;

import android.text.TextUtils;

import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.vast.VASTManager;
import com.flurry.android.impl.ads.video.ads.VideoState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFrameData {

    private VideoState fVideoState;

    private VASTManager fVASTData;

    private List<String> fCacheableAssetUrls;

    private List<String> nonDuplicateEventNamesForAdLog = Arrays.asList(AdEventType.EV_CLICKED.getName(),
            AdEventType.EV_RENDERED
                    .getName(), AdEventType.EV_PAGE_LOAD_FINISHED.getName());
    private List<String> eventLogFired = new ArrayList<>();

    /**
     * Tracks event state.  If the event has been fired, it cannot be fired again.
     * Use API resetEventFired to remove an event from this list.
     */
    private final Map<String, Boolean> fEventsFiredList = new HashMap<>();

    public AdFrameData() {
        fEventsFiredList.put(AdEventType.EV_AD_CLOSED.getName(), Boolean.FALSE);
        fEventsFiredList.put(AdEventType.EV_RENDERED.getName(), Boolean.FALSE);
        fEventsFiredList.put(AdEventType.EV_RENDER_FAILED.getName(), Boolean.FALSE);
        // Starts with a fresh video state so getVideoState returns an object until a caller sets
        // another.
        fVideoState = new VideoState();
    }

    public VASTManager getVASTData() {
        return fVASTData;
    }

    public void setVASTData(VASTManager VASTData) {
        fVASTData = VASTData;
    }

    public VideoState getVideoState() {
        return fVideoState;
    }

    public void setVideoState(VideoState videoState) {
        fVideoState = videoState;
    }

    public List<String> getCacheableAssetUrls() {
        // A missing list reads as an empty one, so callers can iterate without a null check.
        return (fCacheableAssetUrls == null) ? Collections.<String>emptyList() : fCacheableAssetUrls;
    }

    public void setCacheableAssetUrls(List<String> acUrls) {
        fCacheableAssetUrls = acUrls;
    }

    public boolean shouldLogEvent(String eventName) {
        // Example: EV_CLICKED returns true until setEventLogged records it, then false; a name
        // outside the three always returns true; null or empty returns false.
        return ((!TextUtils.isEmpty(eventName)) &&
                ((!nonDuplicateEventNamesForAdLog.contains(eventName)) || (!eventLogFired.contains(eventName))));
    }

    public void setEventLogged(String eventName) {
        if ((!TextUtils.isEmpty(eventName)) && (nonDuplicateEventNamesForAdLog.contains(eventName))) {
            eventLogFired.add(eventName);
        }
    }

    public boolean canFireEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }

        // Names absent from the table always return true, since setEventFired never adds keys.
        return !fEventsFiredList.containsKey(eventName) ||
                !fEventsFiredList.get(eventName)
                        .equals(Boolean.TRUE);
    }

    public void setEventFired(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // Only the three names seeded by the constructor can be marked; others are ignored.
            if (fEventsFiredList.containsKey(eventName)) {
                fEventsFiredList.put(eventName, Boolean.TRUE);
            }
        }
    }

    public void resetEventFired(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            if (fEventsFiredList.containsKey(eventName)) {
                fEventsFiredList.put(eventName, Boolean.FALSE);
            }
        }
    }
}
