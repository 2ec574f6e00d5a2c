/*
 * Static helpers that turn served ad-protocol objects and SDK-wide singleton state into request
 * payload pieces and runtime values. Some read the layout of an ad unit's first frame to build a
 * creative description or pick an ad size. Others snapshot orientation, location, origin
 * attributions, reported ids, frequency caps, stream info and ad logs into new lists of protocol
 * objects. The frequency-cap and stream builders first discard expired entries in their managers,
 * then read what remains. getActions matches a frame's callbacks to an event's type and splits
 * each action string into an action name and a parameter map.
 */
package com.flurry.android.impl.ads.util;

import android.content.res.Configuration;

import com.flurry.android.AdCreative;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.ads.AdEvent;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.controller.AdLogEvent;
import com.flurry.android.impl.ads.controller.AdUnityAdLog;
import com.flurry.android.impl.ads.frequency.FreqCapInfo;
import com.flurry.android.impl.ads.frequency.StreamAdInfo;
import com.flurry.android.impl.ads.protocol.v14.AdFrame;
import com.flurry.android.impl.ads.protocol.v14.AdReportedId;
import com.flurry.android.impl.ads.protocol.v14.AdSpaceLayout;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.Callback;
import com.flurry.android.impl.ads.protocol.v14.FrequencyCapRequestInfo;
import com.flurry.android.impl.ads.protocol.v14.Location;
import com.flurry.android.impl.ads.protocol.v14.ScreenOrientationType;
import com.flurry.android.impl.ads.protocol.v14.SdkAdEvent;
import com.flurry.android.impl.ads.protocol.v14.SdkAdLog;
import com.flurry.android.impl.ads.protocol.v14.StreamInfo;
import com.flurry.android.impl.common.content.IdProvider;
import com.flurry.android.impl.common.content.LocationProvider;
import com.flurry.android.impl.common.content.ReportedIdType;
import com.flurry.android.impl.core.OriginAttribution;
import com.flurry.android.impl.core.util.DeviceScreenUtil;
import com.flurry.android.impl.core.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsUtil {
    /**
     * Process-wide counter shared by every caller of getNextId; incrementAndGet makes concurrent
     * callers get distinct values, and the first id handed out is 1.
     */
    private static final AtomicInteger fIdGenerator = new AtomicInteger(0);

    public static int getNextId() {
        return fIdGenerator.incrementAndGet();
    }

    /**
     * Walks adUnit, then adFrames, then frame 0, then its layout, and returns null at the first
     * missing link, including an empty frame list. Frames after index 0 are never consulted.
     */
    public static AdCreative createAdCreativeForFirstFrame(AdUnit adUnit) {
        if (adUnit == null) {
            return null;
        }

        List<AdFrame> adFrames = adUnit.adFrames;
        if (adFrames == null || adFrames.isEmpty()) {
            return null;
        }

        AdFrame defaultAdFrame = adFrames.get(0);
        if (defaultAdFrame == null) {
            return null;
        }

        AdSpaceLayout adSpaceLayout = defaultAdFrame.adSpaceLayout;
        if (adSpaceLayout == null) {
            return null;
        }

        return creativeAdCreative(adSpaceLayout);
    }

    /**
     * Copies the layout's five fields into the creative unchanged; AdCreative takes height before
     * width, so keep that order if fields are added.
     */
    public static AdCreative creativeAdCreative(AdSpaceLayout spaceLayout) {
        if (spaceLayout == null) {
            return null;
        }

        int adHeight = spaceLayout.adHeight;
        int adWidth = spaceLayout.adWidth;
        String format = spaceLayout.format;
        String fix = spaceLayout.fix;
        String alignment = spaceLayout.alignment;

        return new AdCreative(adHeight, adWidth, format, fix, alignment);
    }

    /**
     * A null layout defaults to BANNER_TOP. When the layout is non-null, format and alignment must
     * be non-null, because both are dereferenced without checks.
     */
    public static FlurryAdSize getAdSize(AdSpaceLayout spaceLayout) {
        FlurryAdSize adSize;
        if (spaceLayout == null) {
            adSize = FlurryAdSize.BANNER_TOP;
            return adSize;
        }

        String format = spaceLayout.format;
        // "takeover" wins over any alignment value, so a takeover with a bottom alignment is still
        // FULLSCREEN.
        if (format.equals("takeover")) {
            adSize = FlurryAdSize.FULLSCREEN;
        } else {
            String alignment = spaceLayout.alignment;
            // Only the first dash-separated token counts: "b-c" gives BANNER_BOTTOM, while "t-c"
            // or "c" gives BANNER_TOP. The length check covers an alignment of "-", which
            // String.split turns into an empty array.
            String[] split = alignment.split("-");
            if ((split.length > 0) && (split[0].equals("b"))) {
                adSize = FlurryAdSize.BANNER_BOTTOM;
            } else {
                adSize = FlurryAdSize.BANNER_TOP;
            }
        }

        return adSize;
    }

    /**
     * Any value other than the two Configuration constants, such as ORIENTATION_UNDEFINED, maps to
     * UNKNOWN.
     */
    public static ScreenOrientationType getScreenOrientationType() {
        int orientation = DeviceScreenUtil.getOrientation();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ScreenOrientationType.PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ScreenOrientationType.LANDSCAPE;
        } else {
            return ScreenOrientationType.UNKNOWN;
        }
    }

    /**
     * With no last known location, the returned Location keeps its default field values rather
     * than being null.
     */
    public static Location getAdRequestLocation() {
        Location location = new Location();

        android.location.Location lastLocation = LocationProvider.getInstance().getLocation();
        if (lastLocation != null) {
            // Latitude and longitude are narrowed to float before truncation and again afterwards,
            // so the sent values carry float precision, not double.
            double adRequestedLat = (float) lastLocation.getLatitude();
            double adRequestedLon = (float) lastLocation.getLongitude();
            double adRequestedAccuracy = lastLocation.getAccuracy();

            // One precision value from LocationProvider is applied to latitude, longitude and
            // accuracy alike.
            int precision = LocationProvider.getAdRequestLocationPrecision();

            adRequestedLat = (float) GeneralUtil.truncate(adRequestedLat, precision);
            adRequestedLon = (float) GeneralUtil.truncate(adRequestedLon, precision);
            adRequestedAccuracy = (float) GeneralUtil.truncate(adRequestedAccuracy, precision);

            location.lat = (float) adRequestedLat;
            location.lon = (float) adRequestedLon;
            location.accuracy = (float) adRequestedAccuracy;
        }
        return location;
    }

    /**
     * The names are the keys of the attribution map, so their order follows HashMap iteration and
     * is not stable. A null or empty map yields an empty list, not null.
     */
    public static List<String> getOriginNames() {
        List<String> originNameList = new ArrayList<String>();

        HashMap<String, Map<String, String>> originAttrMap =
                OriginAttribution.getInstance().getOriginAttributions();

        if (originAttrMap != null && !originAttrMap.isEmpty()) {
            for (String key : originAttrMap.keySet()) {
                originNameList.add(key);
            }
        }

        return originNameList;
    }

    /**
     * Produces one entry per reported id, whose type is the id type's code. Ids flagged as text
     * become a String using the platform default charset; all other ids are byte-encoded through
     * GeneralUtil.
     */
    public static List<AdReportedId> buildAdReportedIdList() {
        List<AdReportedId> adReportedIdList = new ArrayList<AdReportedId>();
        for (Map.Entry<ReportedIdType, byte[]> entry : IdProvider.getInstance().getReportedIds().entrySet()) {
            AdReportedId adReportedId = new AdReportedId();
            adReportedId.type = entry.getKey().code;
            if (entry.getKey().text) {
                adReportedId.id = new String(entry.getValue());
            } else {
                adReportedId.id = GeneralUtil.encodeISO5589Dash1(entry.getValue());
            }

            adReportedIdList.add(adReportedId);
        }

        return adReportedIdList;
    }

    public static List<FrequencyCapRequestInfo> buildFreqCapRequestInfoList() {
        List<FrequencyCapRequestInfo> freqCapRequestInfoList = new ArrayList<FrequencyCapRequestInfo>();
        // Expired caps are dropped before the snapshot so the request never reports them; this
        // call must stay ahead of getAllFreqCapInfoObjects.
        FlurryAdModule.getInstance().getFreqCapManager().discardExpiredFreqCapObjects();
        List<FreqCapInfo> freqCapInfoList
                = FlurryAdModule.getInstance().getFreqCapManager().getAllFreqCapInfoObjects();

        // Each cap is copied field by field into a new request object, so later changes to the
        // manager's entries do not alter a list already built.
        for (FreqCapInfo freqCapInfo : freqCapInfoList) {
            FrequencyCapRequestInfo requestInfo = new FrequencyCapRequestInfo();
            requestInfo.capType = freqCapInfo.getCapType();
            requestInfo.id = freqCapInfo.getId();
            requestInfo.expirationTime = freqCapInfo.getExpirationTime();
            requestInfo.serveTime = freqCapInfo.getServeTime();
            requestInfo.lastViewedTime = freqCapInfo.getLastViewedTime();
            requestInfo.streamCapDurationMillis = freqCapInfo.getStreamCapDurationMillis();
            requestInfo.views = freqCapInfo.getViews();
            requestInfo.capRemaining = freqCapInfo.getCapRemaining();
            requestInfo.totalCap = freqCapInfo.getTotalCap();
            requestInfo.capDurationType = freqCapInfo.getCapDurationType();
            freqCapRequestInfoList.add(requestInfo);
        }

        return freqCapRequestInfoList;
    }

    public static List<StreamInfo> buildStreamInfoList() {
        List<StreamInfo> streamInfoList = new ArrayList<StreamInfo>();
        // Same order as for frequency caps: expired stream entries are discarded first, then only
        // ad id, last event and rendered time are copied.
        FlurryAdModule.getInstance().getAdStreamInfoManager().discardExpiredStreamAdInfo();
        List<StreamAdInfo> streamAdInfoList
                = FlurryAdModule.getInstance().getAdStreamInfoManager().getAllStreamAdInfoObjects();

        for (StreamAdInfo adInfo : streamAdInfoList) {
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.adId = adInfo.getAdId();
            streamInfo.lastEvent = adInfo.getLastEvent();
            streamInfo.renderedTime = adInfo.getRenderedTime();
            streamInfoList.add(streamInfo);
        }

        return streamInfoList;
    }

    /**
     * A null input gives an empty list. Each log's events are filtered and copied while holding
     * that log's monitor, so code that also synchronizes on the log cannot change its events
     * during the copy.
     */
    public static List<SdkAdLog> buildSdkAdLogList(List<AdUnityAdLog> unityAdLogList) {
        List<SdkAdLog> adLogList = new ArrayList<SdkAdLog>();

        if (unityAdLogList != null) {
            for (AdUnityAdLog unityAdLog : unityAdLogList) {
                SdkAdLog sdkAdLog = new SdkAdLog();
                sdkAdLog.sessionId = unityAdLog.getSessionID();
                // A null GUID is sent as an empty string so the outgoing field is never null.
                sdkAdLog.adLogGUID = unityAdLog.getAdLogGUID() == null ? "" : unityAdLog.getAdLogGUID();

                List<SdkAdEvent> adEventList = new ArrayList<SdkAdEvent>();
                synchronized(unityAdLog) {
                    for (AdLogEvent event : unityAdLog.getAdEvents()) {
                        // Events not marked for the server are left out entirely, so a log whose
                        // events are all unmarked yields no entry.
                        if (event.getSendToServer()) {
                            SdkAdEvent sdkAdEvent = new SdkAdEvent();
                            sdkAdEvent.type = event.getType();
                            sdkAdEvent.timeOffset = event.getTimeOffset();
                            // Work on a copy of the event's params.
                            Map<String, String> params = event.getParams();
                            Map<String, String> paramsCopy = new HashMap<String, String>();
                            paramsCopy.putAll(params);
                            sdkAdEvent.params = paramsCopy;
                            adEventList.add(sdkAdEvent);
                        }
                    }
                }

                sdkAdLog.sdkAdEvents = adEventList;
                // Logs without any events to send are skipped.
                if (adEventList.size() > 0) {
                    adLogList.add(sdkAdLog);
                }
            }
        }

        return adLogList;
    }

    /**
     * Every callback whose event string equals the event type's name contributes one action per
     * action string, in callback order. frame.callbacks, each callback's actions and the event
     * itself must be non-null.
     */
    public static List<AdAction> getActions(AdFrame frame, AdEvent event) {
        List<AdAction> actions = new ArrayList<AdAction>();

        List<Callback> callbacks = frame.callbacks;

        String eventType = event.fEventType.getName();

        for (Callback callback : callbacks) {
            if (callback.event.equals(eventType)) {
                List<CharSequence> actionMsgList = callback.actions;

                for (CharSequence msgSequence : actionMsgList) {
                    String msgString = msgSequence.toString();

                    Map<String, String> params = new HashMap<String, String>();
                    // Only the first '?' splits the string: "name?a=1" gives action name "name"
                    // plus parameters parsed from "a=1" by GeneralUtil. A string with no '?' is
                    // used whole as the name, with an empty parameter map.
                    int index = msgString.indexOf('?');
                    if (index != -1) {
                        String firstHalf = msgString.substring(0, index);
                        msgString = msgString.substring(index + 1);
                        // The placeholder is removed from the query text and replaced by all of
                        // the event's own parameters. These are added before the parsed query
                        // parameters, so a query key with the same name overwrites the event's
                        // value.
                        if (msgString.contains("%{eventParams}")) {
                            msgString = msgString.replace("%{eventParams}", "");
                            params.putAll(event.fEventParams);
                        }
                        params.putAll(GeneralUtil.getParams(msgString));
                        msgString = firstHalf;
                    }
                    // Each action keeps a reference to the originating event; the name is resolved
                    // through AdAction.getActionTypeFromName.
                    actions.add(new AdAction(AdAction.getActionTypeFromName(msgString), params, event));
                }
            }
        }

        return actions;
    }
}
