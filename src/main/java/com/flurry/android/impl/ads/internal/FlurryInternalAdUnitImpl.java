/*
 * Wraps one native ad unit's data and ad object, and turns host-app notifications (shown, clicked,
 * call-to-action, video progress, feedback, icon taps) into ad events posted through AdEventUtil.
 * It also sends instrumentation records through the SnoopyHelper. Builder-style setters fill
 * display fields such as headline, images, app info and sections. The notify methods read
 * AdParams, build macro maps (ad position, video state, feedback), and hand them to process
 * methods, most of which end in sendAdEvent; that method marks this unit as current on the ad
 * controller before posting. Viewability tracking starts when a tracking view is set: partial and
 * static impression rules are registered with the Tracker on the background handler, and their
 * listeners call back into firePartialViewabilityBeacon and logStaticImpression. The flags
 * fPartialBeaconFired and fImpressionLogged stop the partial beacon and the type-0 static
 * impression from being sent again once they have gone out.
 */
package com.flurry.android.impl.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.ads.AdEvent;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.adobject.YahooNativeAdObject;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.enums.AdActionType;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.protocol.v14.AdFrame;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.Callback;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.AdEventUtil;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.impl.ads.util.ViewabilityUtil;
import com.flurry.android.impl.ads.viewability.PartialImpressionRule;
import com.flurry.android.impl.ads.viewability.StaticImpressionRule;
import com.flurry.android.impl.ads.viewability.TrackListener;
import com.flurry.android.impl.ads.viewability.Tracker;
import com.flurry.android.impl.ads.viewability.VideoViewability;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.util.GeneralUtil;
import com.flurry.android.impl.core.util.SafeRunnable;
import com.flurry.android.internal.AdExtensions;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.EventBus;
import com.flurry.android.internal.FeedbackEvent;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.FlurryInternalAdNativeAsset;
import com.flurry.android.internal.FlurryInternalAdUnit;
import com.flurry.android.internal.InteractionContext;
import com.flurry.android.internal.SponsoredAdInternal;
import com.flurry.android.internal.snoopy.SnoopyHelper;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most setters return this so that whoever fills the unit can chain them. Most getters return the
 * stored field unchanged, so a null result means the matching setter was never called or was given
 * null.
 */
public class FlurryInternalAdUnitImpl implements FlurryInternalAdUnit {


    /**
     * Asset names looked up through getAsset. An assetId value is appended as the sa= part of the
     * position macro, and the presence of a videoUrl or secHqImage asset chooses the normalized
     * media type code.
     */
    public static final String ASSET_ASSET_ID = "assetId";
    public static final String ASSET_SEC_HQ_IMAGE = "secHqImage";
    public static final String ASSET_VIDEO_URL = "videoUrl";
    /**
     * Joined in front of the raw phone number to build the Uri handed to the dialer in
     * launchDialer.
     */
    public static final String TEL_PREFIX = "tel://";
    public static final String PARAM_URL = "url";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_PHONE_NUMBER = "phoneNumber";
    /**
     * Keys of the map that notifyCallToActionClicked builds for processCallClick; launchDialer
     * reads phoneNumber back out of the same map.
     */
    public static final String PARAM_CALL_BEACON_URL = "callBeaconUrl";
    /**
     * Compared with the call-to-action section's type: "cta" marks a dynamic non-call action in
     * isDynamicNonCallCTAAvailable, and "call" below marks click-to-call in isCallActionAvailable.
     */
    public static final String CTA_TYPE = "cta";

    public static final String CTA_CLICK_TO_CALL_TYPE = "call";
    public static final String LAYOUT_TYPE = "layoutType";
    public static final String DISPLAY_TYPE = "displayType";
    public static final String INVENTORY_SOURCE_ID = "inventorySourceId";
    public static final String ID = "id";
    /**
     * Keys of the video macro map built by getMacrosForVideo. Flag values are the strings "1" or
     * "0", vph and vpw carry the player height and width, and playbackPosition carries a long as
     * text.
     */
    public static final String PARAM_VA = "va";
    public static final String PARAM_VPH = "vph";
    public static final String PARAM_VPW = "vpw";
    public static final String PARAM_VM = "vm";
    public static final String PARAM_VE = "ve";
    public static final String PARAM_VSA = "vsa";
    public static final String PARAM_PLAYBACK_POSITION = "playbackPosition";
    /**
     * Holds the position string built by getMacrosForAdPosition, for example "pp=m,pi=3,st=p".
     */
    public static final String PARAM_AD_POSN = "AD_POSN";
    public static final String PARAM_AD_FEEDBACK = "AD_FEEDBACK";
    public static final String PARAM_CLICK_LABEL = "click_label";
    public static final String PARAM_IMPR_LABEL = "impr_label";
    /**
     * Put into the click params with value "true" when processAdClick is asked to hide the view.
     */
    public static final String PARAM_HIDE_VIEW = "hide_view";
    public static final String PARAM_DO_NOT_PRESENT = "doNotPresent";
    static final String TAG = FlurryInternalAdUnitImpl.class.getSimpleName();
    /**
     * Percent of the tracking view that must be on screen before processVideoPlay counts the video
     * as visible enough: 50 visible gives true, 49 gives false.
     */
    private static final int kMinimumPercentVisible = 50;
    /**
     * Taken from SystemClock.elapsedRealtime when the unit is built, so it is milliseconds since
     * boot and does not jump when the wall clock changes; notifyClicked subtracts it from the
     * click time.
     */
    private final long creationTime;
    /**
     * Set only through the chained setters below and read back by the matching getters.
     */
    int displayType;
    int minAds;
    int maxAds;
    int unitLayoutType;

    /**
     * Written by processVideoPlay on each play update and read by getVideoParams to choose the vpi
     * value, so it reflects the most recent play update.
     */
    public boolean isVideoRequiredPercentVisible = false;
    /**
     * Last visible percent measured in processVideoPlay, or -1 when the tracking view is gone or
     * lacks window focus.
     */
    public int videoPercentVisible = 0;
    private AdUnitData fAdUnitData;
    private AdUnit adUnit;
    private IAdObject fAdObject;
    private String fAdSection;
    /**
     * Starts as a random UUID and can be replaced through setRequestId; it is added as the request
     * id column in the instrumentation records sent on impression and dialer failure.
     */
    private String fRequestId = UUID.randomUUID().toString();
    /**
     * Macros carried into later impression beacons. setTrackingView replaces the whole map,
     * prepareMacro merges into it, and getAdParams copies it before adding per-beacon keys.
     */
    private Map<String, String> fAdLogParams;
    /**
     * Holds the feedback state under the key FEEDBACK_STATE; the constructor sets it to 0.
     */
    private AdExtensions adExtensions;
    /**
     * Fetched once in the constructor from the ad context; only the music stream volume is read
     * from it.
     */
    private AudioManager fAudioManager = null;
    /**
     * Held weakly so this unit does not keep the host's view alive; get() returns null once the
     * view is collected or cleared.
     */
    private WeakReference<View> fTrackingView = new WeakReference<>(null);
    /**
     * Updated from the va macro on each video start and echoed back as va in every later video
     * beacon.
     */
    private boolean videoStartAutoPlay = true;
    /**
     * Set after the partial viewability beacon is sent; checked both before registering a partial
     * rule and before sending.
     */
    boolean fPartialBeaconFired = false;
    /**
     * Set once the type-0 static impression has been sent; later type-0 requests then do nothing.
     */
    private boolean fImpressionLogged = false;
    // Used to fire partial beacon
    final TrackListener firePartialBeacon = new TrackListener() {
        @Override
        public void doAfterTrack() {
            // Repeated callbacks send nothing more, because firePartialViewabilityBeacon checks
            // fPartialBeaconFired before sending.
            firePartialViewabilityBeacon();
        }
    };
    /**
     * Stored from setMediaType and returned unchanged; this is separate from the asset-based code
     * computed by getNormalizedMediaType.
     */
    private int mediaType = 0;
    /**
     * Held weakly like the tracking view; notifyShown and logExpandCollapse replace it before
     * tracking starts.
     */
    private WeakReference<View> adView = new WeakReference<>(null);
    private int fInteractiontype;

    /**
     * Starts at -2 until setClickHitRegion is called; logExpandCollapse sets it to 6 before it
     * builds its interaction context.
     */
    int clickHitRegion = -2;
    private int layoutType;
    private String headline;
    /**
     * HTML-parsed form of the headline; getRichHeadline prefers it and falls back to the plain
     * headline when it is null.
     */
    private CharSequence headlineRaw;
    private String summary;
    private CharSequence summaryRaw;
    private JSONObject rawJSON;

    private String sponsoredText;
    private String lRecAdMarkUp;
    private SponsoredAdInternal sponsoredAd;
    private String category;
    private String appRatingString;
    private double appRatingPercent;
    private int downloadCountValue = 0;
    private String appName;
    private String packageName;
    private int ratingCount;
    private AdImage appIcon;
    private URL shareURL;
    private URL privacyPolicyURL;

    /**
     * When non-empty, notifyClicked sends the click through processClickWithUrl with this URL
     * instead of the normal click beacon.
     */
    private String clickUrlForFlurry;

    // Beacon formats and Urls
    private String clickURLFormat;
    private String showURLFormat;
    private VideoSectionImpl videoSectionImpl;
    private CallToActionSectionImpl callToActionSectionImpl;

    private short trackedFlags;
    private String feedbackBeaconUrlFormat;
    private URL feedbackInfoUrl;
    private AdImageImpl image1200By627;
    private AdImageImpl image180By180;
    private AdImageImpl image82By82;
    private AdImageImpl image627By627;
    private AdImageImpl thumbnailImage;
    private String sponsor;
    private String creativeId;
    private String landingPageUrl;
    private String clickUrl;
    private int index;
    /**
     * Only stored and returned here; nothing in this class sets it on its own.
     */
    private long lastClickTime;
    private String inventorySourceId;
    private String adDomain;
    private List<String> adGuIds;
    /**
     * The ad unit data must not be null, and the ad object is dereferenced here for its context
     * and controller, so it must not be null either. The field assignments come first because
     * populateSnoopyLoggerParams reads the interaction type, section, UI params and assets through
     * them. The logger map goes onto the controller's AdUnitData, not onto the adUnitData
     * argument, and later code reads it back from the controller.
     */
    public FlurryInternalAdUnitImpl(AdUnitData adUnitData, IAdObject iAdObject, String adUnitSection) {
        if (adUnitData == null) {
            throw new IllegalArgumentException("AdUnit is null while creating internal adUnit.");
        }

        fAdUnitData = adUnitData;
        fAdObject = iAdObject;
        fAdSection = adUnitSection;

        SnoopyHelper snoopyHelper = FlurryInternal.getInstance().getSnoopyHelper();

        // With no snoopy helper no logger params are stored, so the later reads from the
        // controller can find null, and every caller that reads them checks for null first.
        if (snoopyHelper != null) {
            HashMap<String, Object> map = new HashMap<>();
            populateSnoopyLoggerParams(snoopyHelper, map);
            fAdObject.getAdController().getAdUnitData().setSnoopyLoggerParams(map);
        }

        fAudioManager = (AudioManager) fAdObject.getAdContext().getSystemService(Context.AUDIO_SERVICE);
        // Must be built before setFeedbackState, which writes into it.
        adExtensions = new AdExtensions();
        setFeedbackState(0);
        this.creationTime = SystemClock.elapsedRealtime();
    }

    /**
     * Fills the instrumentation column map: helper identity fields, the interaction type and
     * section, then the display type, inventory source, template and id parsed from the UI params
     * JSON, and finally the normalized media type code.
     */
    private void populateSnoopyLoggerParams(SnoopyHelper snoopyHelper, HashMap<String, Object> map) {
        map.put(SnoopyHelper.Column.SDK_NAME.value, snoopyHelper.getSDKName());
        map.put(SnoopyHelper.Column.SDK_VERSION.value, snoopyHelper.getSDKVersion());
        map.put(SnoopyHelper.Column.API_KEY.value, snoopyHelper.getApiKey());
        map.put(SnoopyHelper.Column.APP_ID.value, snoopyHelper.getAppId());
        map.put(SnoopyHelper.Column.AD_TYPE.value, getInteractionType());
        map.put(SnoopyHelper.Column.ADUNIT_ID.value, getAdUnitSection());

        String uiParams = getUIParams();
        JSONObject jsonObject;
        // Malformed UI params fall back to an empty JSON object, so each optString lookup below
        // then yields null instead of failing construction.
        try {
            jsonObject = new JSONObject(uiParams);
        } catch (JSONException e) {
            Flog.p(4, TAG, "Error parsing JSON: " + e);
            jsonObject = new JSONObject();
        }

        // Put the parameters into the map
        String displayTypeString = jsonObject.optString(DISPLAY_TYPE, null);
        String layoutTypeString = jsonObject.optString(LAYOUT_TYPE, null);
        // The display and layout strings are turned into ints by FlurryInternal before they are
        // stored, while the inventory source and id go in as the raw strings.
        int displayType = FlurryInternal.parseDisplayType(displayTypeString);
        int layoutType = FlurryInternal.parseUnitLayoutType(layoutTypeString);

        map.put(SnoopyHelper.Column.AD_UNIT_DISPLAY_TYPE.value, displayType);
        map.put(SnoopyHelper.Column.AD_INVENTORY_SOURCE_ID.value, jsonObject.optString(INVENTORY_SOURCE_ID, null));
        map.put(SnoopyHelper.Column.AD_TEMPLATE.value, layoutType);
        map.put(SnoopyHelper.Column.AD_ID.value, jsonObject.optString(ID, null));
        map.put(SnoopyHelper.Column.AD_MEDIA_TYPE.value, getNormalizedMediaType());

    }

    @Override
    public AdUnitData getAdUnitData() {
        return fAdUnitData;
    }

    @Override
    public AdUnit getAdUnit() {
        // Reads through the unit data on every call; the adUnit field is not consulted.
        return fAdUnitData.getAdUnit();
    }

    @Override
    public String getInteractionType() {
        return fAdUnitData.getAdUnit().interactionType;
    }

    @Override
    public int getInteractionTypeVal() {
        // Set only through setInteractionTypeVal; notifyClicked checks for the value 1 to decide
        // whether to log the time from creation to click.
        return fInteractiontype;
    }

    public void setInteractionTypeVal(int type) {
        fInteractiontype = type;
    }

    @Override
    public String getDomain() {
        // The domain, UI params and app info all come from the unit data's native ad info on each
        // call, so they follow any change made there.
        return fAdUnitData.getNativeAdInfo().feedbackDomain;
    }

    @Override
    public String getUIParams() {
        return fAdUnitData.getNativeAdInfo().uiParams;
    }

    @Override
    public String getAppInfo() {
        return fAdUnitData.getNativeAdInfo().appInfo;
    }

    @Override
    public long getViewabilityDuration() {
        // Both viewability settings are read from the ad unit on each call instead of being cached
        // here.
        return fAdUnitData.getAdUnit().viewabilityDurationMillis;
    }

    @Override
    public int getViewabilityPercentVisible() {
        return fAdUnitData.getAdUnit().viewabilityPercentVisible;
    }

    @Override
    public String getAdUnitSection() {
        return fAdSection;
    }

    @Override
    public String getRequestId() {
        return fRequestId;
    }

    @Override
    public void setRequestId(String requestId) {
        // Replacing the id changes what later impression and dialer-failure records carry; records
        // already built keep the old one.
        fRequestId = requestId;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    /*
     * EVENTS
     */

    @Override
    public void setTrackingView(final View view, Map<String, String> beaconParams) {
        // Starts viewability tracking on a new view. The beacon params replace the stored macros,
        // the old view and rule views are cleared, and registration of the partial and static
        // rules is posted to the background handler.
        Flog.p(
                4, TAG, "Setting tracking view:"
                        + view
                        + " for ADUnit:"
                        + fAdUnitData.getId());
        // A null map becomes a fresh empty map, so later prepareMacro and getAdParams calls always
        // find a map to work on.
        if (beaconParams == null) {
            fAdLogParams = new HashMap<>();
        } else {
            fAdLogParams = beaconParams;
        }

        // Clearing first drops the touch listener of the previous view and posts a reset of every
        // static rule's view; that reset is posted before the registration below.
        removeTrackingView();

        // A null view only clears tracking; fTrackingView then still points at the reference
        // cleared above, so hasWindowFocus reports false.
        if (view != null) {

            // The flag and rules are read when the runnable runs, not now, so a beacon sent in
            // between stops a partial rule from being registered.
            FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
                @Override
                public void safeRun() {
                    if (!fPartialBeaconFired) {
                        Flog.p(3, TAG, "Set tracking view for partial viewability");
                        Tracker.getInstance().registerTracker(new PartialImpressionRule(view), firePartialBeacon);
                    }
                    // Each static rule still open gets the new view and a listener that logs a
                    // static impression of that rule's type; rules that report isFinish are
                    // skipped so a completed impression is not tracked again.
                    for (StaticImpressionRule rule : getAdUnitData().getViewability().getStaticViewability().getRules()) {
                        if (!rule.isFinish()) {
                            rule.updateTrackingView(view);
                            // The loop variable is copied into a final local so the anonymous
                            // listener can capture it.
                            final StaticImpressionRule finalRule = rule;
                            TrackListener listener = new TrackListener() {
                                @Override
                                public void doAfterTrack() {
                                    logStaticImpression(finalRule.getType());
                                }
                            };
                            Flog.p(3, TAG,
                                    "Set tracking view for static viewability of type: "
                                            + rule.getType());
                            Tracker.getInstance().registerTracker(rule, listener);
                        }
                    }
                }
            });
            // The weak reference is stored straight away, before the posted registration runs, so
            // processVideoPlay can measure the view at once.
            fTrackingView = new WeakReference<>(view);
        }
    }

    @Override
    public void removeTrackingView() {
        // Clears the touch listener on the current view and empties its weak reference; the rule
        // views are then reset on the background handler.
        clearView(fTrackingView);
        resetTrackingViewOfImpressionRules();
    }

    /**
     * Posts a pass over every static impression rule, finished or not, that removes its tracking
     * view, so none keeps watching a view that was removed.
     */
    private void resetTrackingViewOfImpressionRules() {
        FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (StaticImpressionRule rule : getAdUnitData().getViewability().getStaticViewability().getRules()) {
                    rule.removeTrackingView();
                }
            }
        });
    }

    @Override
    public FlurryInternalAdNativeAsset getAsset(String assetName) {

        // An empty or null name returns null. Otherwise the first asset whose name matches exactly
        // is wrapped in a new object on every call, and no match also returns null.
        if (TextUtils.isEmpty(assetName)) {
            return null;
        }
        for (NativeAsset nativeAdAsset : fAdUnitData.getNativeAdAssets()) {
            if (nativeAdAsset.name.equals(assetName)) {
                return new FlurryInternalAdNativeAsset(nativeAdAsset);
            }
        }

        return null;
    }

    @Override
    public List<FlurryInternalAdNativeAsset> getAssetList() {
        // Builds a new list of new wrappers on each call, so changes to the list do not touch the
        // unit data.
        List<FlurryInternalAdNativeAsset> list = new ArrayList<>();
        for (NativeAsset nativeAdAsset : fAdUnitData.getNativeAdAssets()) {
            list.add(new FlurryInternalAdNativeAsset(nativeAdAsset));
        }
        return list;
    }

    @Override
    public boolean isTileAd() {
        // Only a YahooNativeAdObject can be a tile ad; any other ad object gives false without a
        // cast.
        return fAdObject instanceof YahooNativeAdObject && ((YahooNativeAdObject) fAdObject).isTileAd();
    }

    /**
     * Uses an empty map and hideView false, so no hide_view key is added.
     */
    public void processAdClick() {
        processAdClick(Collections.<String, String>emptyMap());
    }

    public void processAdClick(Map<String, String> params) {
        processAdClick(params, false);
    }

    /**
     * Click path: the params are merged into the stored macros, a type-0 impression is posted so a
     * clicked ad also counts as shown, hide_view is added when asked, a tile ad opens its
     * activity, and the click event is sent.
     */
    public void processAdClick(Map<String, String> params, boolean hideView) {
        // The merge happens before hide_view is put, so hide_view reaches the click event but not
        // the stored macros used by later impressions.
        prepareMacro(params);

        processLogStaticImpressionAfterClicked();

        // A null map is replaced here so that hide_view can be put and sendAdEvent gets a map; the
        // merge above already treated null as nothing to add.
        if (params == null) {
            params = new HashMap<>();
        }

        if (hideView) {
            params.put(PARAM_HIDE_VIEW, "true");
        }

        // Tile ads open their own activity on click
        if (isTileAd()) {
            LaunchUtils.launchTileAdActivity(fAdObject.getAdContext(), fAdObject.getId());
        }

        // launch the beacon.
        sendAdEvent(AdEventType.EV_CLICKED, params);
    }

    /**
     * Copies every entry into the stored macros, so a repeated key takes the newest value; a null
     * map adds nothing. The stored map is created on first use when setTrackingView has not run
     * yet.
     */
    public void prepareMacro(Map<String, String> params) {
        if (params != null) {
            if (fAdLogParams == null) {
                fAdLogParams = new HashMap<>();
            }
            fAdLogParams.putAll(params);
        }
    }

    /**
     * Order: merge the call params, post the type-0 impression, send the call-click beacon, then
     * try to open the dialer with the phone number from the same map.
     */
    public void processCallClick(Map<String, String> params) {
        prepareMacro(params);
        processLogStaticImpressionAfterClicked();
        sendAdEvent(AdEventType.EV_CALL_CLICK_BEACON, params);
        launchDialer(params);
    }

    /**
     * Bypasses sendAdEvent: it builds a click event and hands a redirect action carrying the url
     * straight to the action handler, so the controller's current unit is not set here. When
     * params is non-null, actionParams is the same map, so the caller's map also gains the url
     * key.
     */
    public void processClickWithUrl(Map<String, String> params, String clickUrl) {
        Map<String, String> actionParams;
        if (params == null) {
            actionParams = new HashMap<>();
        } else {
            actionParams = params;
        }
        actionParams.put("url", clickUrl);
        AdEvent event = new AdEvent(AdEventType.EV_CLICKED, params, fAdObject.getAdContext(), fAdObject,
                fAdObject.getAdController());
        AdAction action = new AdAction(AdActionType.AC_PROCESS_REDIRECT, actionParams, event);
        FlurryAdModule.getInstance().getActionHandler().performAction(action, 0);
    }

    @Override
    public void processEndCardImpression(Map<String, String> params) {
        sendAdEvent(AdEventType.INTERNAL_EV_NATIVE_END_CARD_IMPRESSION, params);
    }

    /**
     * Does nothing without video viewability. Otherwise it measures the on-screen percent, feeds
     * fullscreen, audio, visibility and position into the viewability state, then sends a beacon
     * for each rule whose shouldFire returns true. The params must hold playbackPosition as a
     * number, because Long.valueOf throws on a missing or non-numeric value.
     */
    public void processVideoPlay(Map<String, String> params) {
        VideoViewability videoViewability = getAdUnitData().getViewability().getVideoViewability();
        if (videoViewability == null) {
            return;
        }

        long playbackPosition = Long.valueOf(params.get(PARAM_PLAYBACK_POSITION));
        // Fullscreen is only the exact string "1"; a missing key counts as not fullscreen.
        boolean isVideoFullscreen = "1".equals(params.get(PARAM_VE));
        int streamVolume = fAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Video is turned on audio, it may still be 0 when the player's volume is
        // on but not stream volume of this system.
        boolean isVideoTurnedOnAudio = isVideoFullscreen && "0".equals(params.get(PARAM_VM)) && streamVolume > 0;
        // Example: a focused view that is 60 percent on screen gives 60, and the check below gives
        // true; without window focus the value is -1, which always fails the 50 check.
        videoPercentVisible = hasWindowFocus() ? ViewabilityUtil.getVisiblePercent(fTrackingView.get()) : -1;
        isVideoRequiredPercentVisible = videoPercentVisible >= kMinimumPercentVisible;
        // The state is updated before the rules are asked, so each rule decides on values that
        // include this update.
        videoViewability.update(isVideoFullscreen, isVideoTurnedOnAudio, videoPercentVisible, playbackPosition);
        for (VideoViewability.Rule rule : videoViewability.getRules()) {
            if (rule.shouldFire(isVideoFullscreen, isVideoTurnedOnAudio, videoPercentVisible, playbackPosition)) {
                int type = rule.getType();
                Flog.p(3, TAG, "Fire video viewability impression for type " + rule.getType());
                // Type 0 maps to the plain video-viewed event and any other type to the
                // third-party one; getVideoParams adds vt only for types above 0. It writes into
                // the same params map on each pass, so several rules firing share one map.
                sendAdEvent(type == 0 ? AdEventType.EV_VIDEO_VIEWED
                        : AdEventType.EV_VIDEO_VIEWED_3P, getVideoParams(type, params));
            }
        }
    }

    /**
     * False when no view was set, when the view was collected or cleared, or when its window lacks
     * focus.
     */
    private boolean hasWindowFocus() {
        View fTrackingView = this.fTrackingView.get();
        return fTrackingView == null ? false : fTrackingView.hasWindowFocus();
    }

    /**
     * A replay sends no beacon; it only calls reset on the video viewability state when there is
     * one.
     */
    public void processVideoReplay(Map<String, String> params) {
        Flog.p(4, TAG, "Video re-play: for AdUnitId:"
                + fAdUnitData.getId()
                + " for AdUnit:"
                + fAdUnitData.toString()
                + " for AdUnitSection:"
                + fAdSection);
        VideoViewability videoViewability = getAdUnitData().getViewability().getVideoViewability();
        if (videoViewability != null) {
            videoViewability.reset();
        }
    }

    public void processVideoStart(Map<String, String> params) {
        // va must be exactly "1" for autoplay; anything else, including a missing key, records a
        // user start. The stored value is echoed in later video beacons.
        videoStartAutoPlay = "1".equals(params.get(PARAM_VA));
        // Type -1 keeps vt out of the start beacon, and likewise for the quartile and completion
        // beacons below.
        sendAdEvent(AdEventType.EV_VIDEO_START, getVideoParams(-1, params));
    }

    public void processVideoFirstQuartile(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_VIDEO_FIRST_QUARTILE, getVideoParams(-1, params));
    }

    public void processVideoSecondQuartile(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_VIDEO_MIDPOINT, getVideoParams(-1, params));
    }

    public void processVideoThirdQuartile(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_VIDEO_THIRD_QUARTILE, getVideoParams(-1, params));
    }

    public void processVideoCompleted(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_VIDEO_COMPLETED, getVideoParams(-1, params));
    }

    /**
     * The feedback and privacy methods pass their params straight to sendAdEvent with a fixed
     * event type; a null map becomes empty there.
     */
    public void processFeedbackInfo(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_AD_FEEDBACK_INFO, params);
    }

    public void processFeedbackHide(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_AD_FEEDBACK_HIDE, params);
    }

    public void processFeedbackSubmit(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_AD_FEEDBACK_SUBMIT, params);
    }

    public void processPrivacyClick(Map<String, String> params) {
        sendAdEvent(AdEventType.EV_PRIVACY, params);
    }

    @Override
    public void processLogStaticImpressionAfterClicked() {
        FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                logStaticImpression(0);
            }
        });
    }

    /*
     * HELPERS
     */

    protected Map<String, String> getVideoParams(int viewabilityType, Map<String, String> params) {
        // Writes va, vpi, vm, api, atv and sometimes vt into the given map and returns that same
        // map, so the caller's map must accept puts. Example: ve "1", vm "0" and a music volume of
        // 5 give vm "0" and api "1"; ve "0" gives vm "1" and api "2" whatever the volume.
        boolean isVideoFullscreen = "1".equals(params.get(PARAM_VE));
        // Video counts as muted unless it plays fullscreen with sound
        boolean isVideoMuted = !isVideoFullscreen || "1".equals(params.get(PARAM_VM));
        int streamVolume = fAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Video is turned on audio, it may still be 0 when the player's volume is on
        // but not stream volume of this system.
        boolean isVideoTurnedOnAudio = !isVideoMuted && streamVolume > 0;
        // va
        params.put(PARAM_VA, videoStartAutoPlay ? "1" : "0");
        // vpi
        params.put("vpi", isVideoFullscreen || isVideoRequiredPercentVisible ? "1" : "2");
        // vm
        params.put(PARAM_VM, isVideoMuted ? "1" : "0");
        // api
        params.put("api", isVideoTurnedOnAudio ? "1" : "2");
        // atv
        params.put("atv",
                String.valueOf((long) getAdUnitData().getViewability().getVideoViewability().getAudioOnAndFullViewMillis()));
        // vt
        if (viewabilityType > 0) {
            params.put("vt", String.valueOf(viewabilityType));
        }

        return params;
    }

    /**
     * Tries to open the dialer with the phone number. On any failure, including a missing or empty
     * map, a missing phoneNumber key or a RuntimeException from starting the activity, it logs
     * error 1030011 with the attempted number and the request id.
     */
    private void launchDialer(Map<String, String> params) {
        boolean isLaunched = false;
        // Launch dialer to call if number exists
        if (params != null && !params.isEmpty() && params.containsKey(PARAM_PHONE_NUMBER)) {
            try {
                Uri callNumber = Uri.parse(TEL_PREFIX + params.get(PARAM_PHONE_NUMBER));
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(callNumber);
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity, such as an application context.
                if (!(fAdObject.getAdContext() instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                fAdObject.getAdContext().startActivity(intent);
                isLaunched = true;
            } catch (RuntimeException e) {
                // failed to launch dialer
            }
        }

        if (!isLaunched) {
            HashMap<String, Object> reportLoggerParams = fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams();
            if (reportLoggerParams != null) {
                // A null map records an empty string, while a map without the key records null.
                String dialerUrl = params != null ? params.get(PARAM_PHONE_NUMBER) : "";
                reportLoggerParams.put(SnoopyHelper.Params.DIALER_URL.value, dialerUrl);
                reportLoggerParams.put(SnoopyHelper.Column.REQUEST_ID.value, getRequestId());
            }
            // The error record is sent even when no logger params exist, in which case null is
            // passed as the params map.
            if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
                FlurryInternal.getInstance().getSnoopyHelper()
                        .logError(fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams(),
                                1030011);
            }
        }
    }

    /**
     * Send event to post office to apply actions and send corresponding beacons.
     *
     * @param eventType - AdEventType, which is sent as part of event.
     * @param params    - Map if params that should be sent as data for event.
     */
    private void sendAdEvent(AdEventType eventType, Map<String, String> params) {
        Flog.p(4, TAG, "Sending EventType:"
                + eventType
                + " for AdUnitId:"
                + fAdUnitData.getId()
                + " for AdUnitSection:"
                + fAdSection);
        // AdEventUtil always receives a map; a null from any caller becomes an empty one.
        if (params == null) {
            params = new HashMap<>();
        }
        // The section and unit id are recorded as current on the shared controller before the
        // event is posted.
        fAdObject.getAdController().setCurrentAdUnit(fAdSection, fAdUnitData.getId());
        AdEventUtil.postEvent(eventType, params, fAdObject.getAdContext(), fAdObject,
                fAdObject.getAdController(), 0);
    }

    /**
     * Clears out any OnTouchListener registered on the referenced view.
     */
    private void clearView(WeakReference<View> weakReference) {
        // The touch listener is removed before the reference is cleared; a collected or already
        // cleared view needs neither step.
        View view = weakReference.get();
        if (view != null) {
            view.setOnTouchListener(null);
            // No longer need strong reference, clear out weak reference
            weakReference.clear();
        }
    }

    /**
     * Collects the actions of every callback whose event equals the given name. An action written
     * as "name?query" is split at the first '?', the query goes through GeneralUtil.getParams into
     * the action params, and the part before it chooses the action type; each action is built
     * without an event.
     */
    private List<AdAction> getActionsForClicked(AdFrame webFrame, String eventName) {
        List<AdAction> actions = new ArrayList<>();

        for (Callback callback : webFrame.callbacks) {
            if (!callback.event.equals(eventName)) {
                continue;
            }

            for (String actionName : callback.actions) {
                Map<String, String> actionParams = new HashMap<>();
                int paramsDivider = actionName.indexOf('?');
                if (paramsDivider != -1) {
                    actionParams.putAll(GeneralUtil.getParams(actionName.substring(paramsDivider + 1)));
                    actionName = actionName.substring(0, paramsDivider);
                }

                AdActionType actionType = AdAction.getActionTypeFromName(actionName);
                actions.add(new AdAction(actionType, actionParams, null));
            }
        }
        return actions;
    }

    // Maps the ad's assets to a media type code.
    private int getNormalizedMediaType() {
        // A videoUrl asset wins and gives 102; without it a secHqImage asset gives 100; an ad with
        // neither gives 101.
        int mediaType = 0;
        if (getAsset(ASSET_VIDEO_URL) != null) {
            mediaType = 102;
        } else if (getAsset(ASSET_SEC_HQ_IMAGE) != null) {
            mediaType = 100;
        } else {
            mediaType = 101;
        }

        return mediaType;
    }

    public void onDestroy() {
    }

    /**
     * Sends the partial-viewed event once, with an empty map, then sets the flag; the log line
     * reads the unit data from the controller, not from this unit's field.
     */
    final void firePartialViewabilityBeacon() {
        // Check partialBeaconFired boolean, we only want to fire beacon one time
        if (!fPartialBeaconFired) {
            AdUnitData adUnitData = fAdObject.getAdController().getAdUnitData();
            Flog.p(
                    4, TAG, "Fire partial viewability for AdUnitId: "
                            + adUnitData.getId()
                            + "for AdUnit: " + adUnitData.toString());
            sendAdEvent(AdEventType.EV_PARTIAL_VIEWED, Collections.<String, String>emptyMap());
            fPartialBeaconFired = true;
        }
    }

    /**
     * A non-zero type always sends a third-party static viewed event with vt. Type 0 is sent only
     * while fImpressionLogged is false, and also logs action 1001, sets the flag and caches tile
     * assets; that cast means a type-0 impression needs the ad object to be a YahooNativeAdObject.
     */
    final void logStaticImpression(int viewabilityType) {
        if (viewabilityType != 0 || !fImpressionLogged) {
            Flog.p(4, TAG, "Log static impression for type " + viewabilityType);
            sendAdEvent(viewabilityType == 0 ?
                    AdEventType.EV_NATIVE_IMPRESSION : AdEventType.EV_STATIC_VIEWED_3P, getAdParams(viewabilityType));
            if (viewabilityType == 0) {
                Flog.p(4, TAG, "Log snoopy ad show");
                HashMap<String, Object> adLoggerParams = new HashMap<>();
                // The controller's logger params are copied into a new map so that adding the
                // request id does not change the shared map.
                if (fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams() != null) {
                    adLoggerParams.putAll(fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams());
                    adLoggerParams.put(SnoopyHelper.Column.REQUEST_ID.value, getRequestId());
                }
                // The ad-show record is sent even when no logger params exist, in which case the
                // map is empty.
                if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
                    FlurryInternal.getInstance().getSnoopyHelper().logAdAction(adLoggerParams, 1001);
                }
                fImpressionLogged = true;
                // Keep the tile ad assets cached
                ((YahooNativeAdObject) fAdObject).cacheTileAdAssets();
            }
        }
    }

    /**
     * Starts from a copy of the stored macros so that the per-beacon keys added here do not leak
     * into later beacons. Example: type 2 on a tile ad with stored AD_POSN gives AD_POSN, vt "2"
     * and AD_PS "3"; type 0 on a non-tile ad gives only the stored macros.
     */
    private Map<String, String> getAdParams(int viewabilityType) {
        Map<String, String> params = fAdLogParams == null ? new HashMap<String, String>() : new HashMap<>(fAdLogParams);
        if (viewabilityType != 0) {
            params.put("vt", String.valueOf(viewabilityType));
        }
        if (isTileAd()) {
            params.put("AD_PS", "3");
        }
        return params;
    }

    @Override
    public void setAdView(View adView) {
        // A new weak reference replaces the old one, so passing null clears the view.
        this.adView = new WeakReference<>(adView);
    }

    @Override
    public View getAdView() {
        return adView.get();
    }

    @Override
    public VideoSectionImpl getVideoSection() {
        return videoSectionImpl;
    }

    public void setVideoSectionImpl(VideoSectionImpl videoSectionImpl) {
        this.videoSectionImpl = videoSectionImpl;
    }

    @Override
    public String getClickUrlForFlurry() {
        return clickUrlForFlurry;
    }

    public void setClickUrlForFlurry(String clickUrlForFlurry) {
        this.clickUrlForFlurry = clickUrlForFlurry;
    }

    @Override
    public boolean isCallActionAvailable() {
        // True only when a section exists, its type is exactly "call", and its phone number is
        // non-empty.
        CallToActionSection section = getCallToActionSection();
        return section != null
                && section.getCallToActionType() != null
                && !section.getCallToActionType().isEmpty()
                && section.getCallToActionType().equals(CTA_CLICK_TO_CALL_TYPE)
                && !section.getCallToActionPhoneNumber().isEmpty();
    }

    @Override
    public boolean isDynamicNonCallCTAAvailable() {
        // True only when a section exists and its type is exactly "cta"; the phone number is not
        // checked.
        CallToActionSection section = getCallToActionSection();
        return section != null
                && section.getCallToActionType() != null && section.getCallToActionType().equals(CTA_TYPE);
    }

    @Override
    public CallToActionSectionImpl getCallToActionSection() {
        return callToActionSectionImpl;
    }

    public void setCallToActionSectionImpl(CallToActionSectionImpl callToActionSectionImpl) {
        this.callToActionSectionImpl = callToActionSectionImpl;
    }

    @Override
    @Deprecated
    public JSONObject getRawJSON() {
        return rawJSON;
    }

    @Override
    public void notifyShown(Context context, AdParams params) {
        // Tracks whatever ad view was set before; with none set, nothing starts.
        notifyAdShown(context, params);
    }

    @Override
    public void notifyShown(Context context, AdParams params, View adView) {
        // The view is stored first so that notifyAdShown can read it back through getAdView.
        setAdView(adView);
        notifyAdShown(context, params);
    }

    private void notifyAdShown(Context context, AdParams params) {
        // Layout type 16 never starts tracking here; for any other layout, tracking starts only
        // while the stored ad view is still alive, with the position macros as beacon params.
        if (getLayoutType() != 16) {
            View adView = getAdView();
            if (adView != null) {
                setTrackingView(adView, getMacrosForAdPosition(params));
            }
        }
    }

    @Override
    public void notifyAdExpanded(Context adContext, AdParams params, View adView) {
        logExpandCollapse(true, adContext, params, adView);
    }

    @Override
    public void notifyAdCollapsed(Context adContext, AdParams params, View adView) {
        logExpandCollapse(false, adContext, params, adView);
    }

    /**
     * Re-registers the ad view for tracking, then posts the expanded or collapsed event straight
     * to AdEventUtil without setting the controller's current unit. It then sets hit region 6 and
     * logs action 1210 with an interaction context built for the same region.
     */
    private void logExpandCollapse(boolean expand, Context context, AdParams params, View adView) {
        setAdView(adView);
        notifyAdShown(context, params);

        String interactionContext;
        Flog.i(TAG, "Expand logged");
        AdEventUtil.postEvent(
                expand ? AdEventType.EV_AD_EXPANDED : AdEventType.EV_AD_COLLAPSED, Collections.<String, String>emptyMap(),
                fAdObject.getAdContext(), fAdObject, fAdObject.getAdController(), 0);

        // Set before the interaction context is built, so the context and later clicks both see
        // region 6.
        setClickHitRegion(6);

        interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), 6).valueForAd(this);
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1210, interactionContext, "", true);
    }

    @Override
    public void notifyRemoved(Context context, AdParams params) {
        // Only stops tracking; no event or beacon is sent for removal.
        removeTrackingView();
    }

    @Override
    public void notifyClicked(Context context, AdParams params) {
        // For interaction type 1, log the time from creation to click
        if (getInteractionTypeVal() == 1) {
            long creationTime = getCreationTime();
            long interactionTime = SystemClock.elapsedRealtime();
            // Example: created at 10,000 ms since boot and clicked at 12,500 ms, this logs the
            // string "2500".
            long diff = interactionTime - creationTime;
            String statement = String.valueOf(diff);
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1002, statement, "", true);
        }
        // Routing: a non-empty click URL goes through the redirect path; otherwise a sponsored
        // asset or a do-not-present request sends the click with hide_view; any other case sends a
        // plain click. The params must not be null, since isDoNotPresent is called on them.
        if (!TextUtils.isEmpty(getClickUrlForFlurry())) {
            processClickWithUrl(getMacrosForAdPosition(params), getClickUrlForFlurry());
        } else if (getSponsoredAdAsset() != null || params.isDoNotPresent()) {
            processAdClick(getMacrosForAdPosition(params), true);
        } else {
            processAdClick(getMacrosForAdPosition(params), false);
        }

    }

    @Override
    public void notifyEvent(int eventCode, AdParams params) {
        // Codes 10 to 14 map to report and close events, and codes 12 and 13 also carry the event
        // message as a click or impression label. Any other code returns without sending.
        Map<String, String> pParams = new HashMap<>();
        AdEventType eventType;
        switch (eventCode) {
            case 14:
                eventType = AdEventType.EV_AD_CLOSED;
                break;
            case 10:
                eventType = AdEventType.EV_AD_REPORT_SHARE;
                break;
            case 11:
                eventType = AdEventType.EV_AD_REPORT_SAVE;
                break;
            case 12:
                eventType = AdEventType.EV_AD_REPORT_CLICK_INTERNAL;
                pParams.put(PARAM_CLICK_LABEL, params.getEventMesg());
                break;
            case 13:
                eventType = AdEventType.EV_AD_REPORT_IMPR_INTERNAL;
                pParams.put(PARAM_IMPR_LABEL, params.getEventMesg());
                break;
            default: // nothing to do
                return;
        }
        sendAdEvent(eventType, pParams);
    }

    @Override
    public void notifyCallToActionClicked(Context adContext, AdParams params) {
        // With no section nothing happens. A click-to-call section sends a call click carrying its
        // type, beacon URL and phone number; any other section falls back to notifyClicked.
        CallToActionSectionImpl callToActionSection = getCallToActionSection();
        if (callToActionSection != null) {
            if (isCallActionAvailable()) {
                String callBeaconUrl = getCallToActionSection().getCallToActionBeaconUrl();
                Map<String, String> result = new HashMap<>();
                result.put(PARAM_TYPE, getCallToActionSection().getCallToActionType());
                result.put(PARAM_CALL_BEACON_URL, callBeaconUrl);
                result.put(PARAM_PHONE_NUMBER, getCallToActionSection().getCallToActionPhoneNumber());
                processCallClick(result);
            } else {
                notifyClicked(adContext, params);
            }
        }
    }

    @Override
    public void notifyAdIconClicked() {
        // Passing null makes the overload build its own interaction context.
        notifyAdIconClicked(null);
    }

    @Override
    public void notifyAdIconClicked(InteractionContext interactionContext) {
        // A missing context becomes one stamped with the current elapsed time and region -1.
        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }
        String adInteractionContext = interactionContext.valueForAd(this);
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1011, adInteractionContext, "", true);
        // A new mutable map is passed, so the privacy event carries no extra macros.
        processPrivacyClick(new HashMap<String, String>());

    }


    @Override
    public void notifyHideIconClicked(InteractionContext interactionContext) {
        // Feedback state 2 is recorded before anything is logged.
        setFeedbackState(2);

        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }
        String adInteractionContext = interactionContext.valueForAd(this);

        // Two records go out: 1501 with the plain interaction context, then 1506 whose context
        // adds a bd field set to the ad domain.
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1501, adInteractionContext, "", true, true);
        adInteractionContext = interactionContext.valueForAd(this, new String[]{"bd"}, new String[]{getAdDomain()});
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1506, adInteractionContext, "", true, true);
        // The ad is blocked before the feedback-start event is published on the event bus.
        AdBlockManager.getInstance().block(this);

        EventBus.getInstance().sendEvent(0, this, new FeedbackEvent("fdb_start", getAdDomain(), null, null, this));
        FeedbackEvent feedbackEvent = new FeedbackEvent("fdb_start", getAdDomain(), null, null, this);
        // A separate FeedbackEvent of the same kind supplies the type for the macro; with type T
        // the AD_FEEDBACK value is "(type$T)".
        Map<String, String> macros = getMacrosForAdFeedback("(type$" + feedbackEvent.type + ")");
        processFeedbackHide(macros);
    }

    @Override
    public void notifyFeedback(FeedbackEvent evt) {
        // Sets feedback state 3, logs 1502 with the event's own action text, and sends the submit
        // beacon.
        setFeedbackState(3);
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1502, evt.getAdAction(), "", true, true);
        // Example: type T, option O and text C give "(type$T,subo$O,cmnt$C)"; a null option or
        // text becomes the word null through string concatenation.
        Map<String, String> macros = getMacrosForAdFeedback(
                "(type$" + evt.type + ",subo$" + evt.option
                        + ",cmnt$" + evt.text + ")");
        processFeedbackSubmit(macros);
    }

    @Override
    public void notifyFeedbackLearnMoreClicked(InteractionContext interactionContext) {
        // A missing context becomes one stamped with the current elapsed time and region -1.
        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }
        String adInteractionContext = interactionContext.valueForAd(this);
        // Logs 1504 twice, first with the interaction context and then with the action text of a
        // submit event; the info beacon's comment field is left empty.
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1504, adInteractionContext, "", true);
        FeedbackEvent feedbackEvent = new FeedbackEvent("fdb_submit", getAdDomain(), interactionContext.valueForAd(this), null, this);
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1504, feedbackEvent.getAdAction(), "", true, true);

        Map<String, String> macros = getMacrosForAdFeedback("("
                + "type$" + feedbackEvent.type + ","
                + "subo$" + feedbackEvent.option + ","
                + "cmnt$" + ")");
        processFeedbackInfo(macros);

    }

    @Override
    public void notifyFeedbackInfoClicked(InteractionContext interactionContext) {
        // A missing context becomes one stamped with the current elapsed time and region -1.
        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }

        String adInteractionContext = interactionContext.valueForAd(this);
        // Logs 1504 with the interaction context, then 1503 with the submit event's action text,
        // and sends the same info beacon as the learn-more path.
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1504, adInteractionContext, "", true);

        FeedbackEvent feedbackEvent = new FeedbackEvent("fdb_submit", getAdDomain(),
                interactionContext.valueForAd(this), null, this);
        FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1503, feedbackEvent.getAdAction(), "", true, true);

        Map<String, String> macros = getMacrosForAdFeedback("("
                + "type$" + feedbackEvent.type + ","
                + "subo$" + feedbackEvent.option + ","
                + "cmnt$" + ")");
        processFeedbackInfo(macros);
    }

    /**
     * Code 4 logs 1601 and sends a start beacon, code 6 logs 1602 and sends the beacon for its
     * quartile, code 9 resets viewability for a replay, code 8 runs the play-time viewability
     * check, and any other code does nothing.
     */
    @Override
    public void notifyVideoEvent(int eventCode, AdParams params) {
        String ictx;
        switch (eventCode) {
            case 4:
                ictx = buildInstrumentationForVideoStart(params);
                FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1601, ictx, "", false, false);
                processVideoStart(getMacrosForVideo(params));
                break;
            case 6:
                ictx = buildInstrumentationForVideoQuartile(params);
                FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1602, ictx, "", false, false);
                // Only 25, 50, 75 and 100 send a beacon; any other quartile is still logged as
                // 1602 above but sends nothing.
                switch (params.getQuartile()) {
                    case 25:
                        processVideoFirstQuartile(getMacrosForVideo(params));
                        break;
                    case 50:
                        processVideoSecondQuartile(getMacrosForVideo(params));
                        break;
                    case 75:
                        processVideoThirdQuartile(getMacrosForVideo(params));
                        break;
                    case 100:
                        processVideoCompleted(getMacrosForVideo(params));
                        break;
                    default:
                        break;
                }

                break;
            case 9:
                processVideoReplay(getMacrosForVideo(params));
                break;
            case 8:
                processVideoPlay(getMacrosForVideo(params));

                break;
            default:
                break;
        }
    }

    @Override
    public String getClickURLFormat() {
        return clickURLFormat;
    }

    @Override
    public String getShowURLFormat() {
        return showURLFormat;
    }

    /**
     * The click and show formats are stored as given; nothing here fills in their placeholders.
     */
    public FlurryInternalAdUnitImpl setClickURLFormat(String clickURLFormat) {
        this.clickURLFormat = clickURLFormat;
        return this;
    }

    public FlurryInternalAdUnitImpl setShowURLFormat(String showURLFormat) {
        this.showURLFormat = showURLFormat;
        return this;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    @Override
    public String getLRECAdMarkUp() {
        return lRecAdMarkUp;
    }

    @Override
    public SponsoredAdInternal getSponsoredAdAsset() {
        return sponsoredAd;
    }

    public FlurryInternalAdUnitImpl setSponsoredText(String text) {
        this.sponsoredText = text;
        return this;
    }

    @Override
    public String getSponsoredText() {
        return sponsoredText;
    }

    public FlurryInternalAdUnitImpl setAdGuIds(List<String> adGuIds) {
        this.adGuIds = adGuIds;
        return this;
    }

    @Override
    public List<String> getAdGuIds() {
        return adGuIds;
    }

    @Override
    public CharSequence getRichHeadline() {
        // The HTML-parsed headline wins when present; otherwise the plain headline string is
        // returned.
        return headlineRaw != null ? headlineRaw : headline;
    }

    public FlurryInternalAdUnitImpl setHeadline(String headline) {
        this.headline = headline;
        return this;
    }

    public FlurryInternalAdUnitImpl setLRECAdMarkUp(String value) {
        this.lRecAdMarkUp = value;
        return this;
    }

    /**
     * A null argument is ignored and keeps any earlier parsed headline; a non-null one is parsed
     * by Html.fromHtml into styled text.
     */
    public FlurryInternalAdUnitImpl setHeadlineRaw(String headlineRaw) {
        if (headlineRaw != null) {
            this.headlineRaw = Html.fromHtml(headlineRaw);
        }
        return this;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public CharSequence getRichSummary() {
        // The HTML-parsed summary wins when present; otherwise the plain summary string is
        // returned.
        return summaryRaw != null ? summaryRaw : summary;
    }

    public FlurryInternalAdUnitImpl setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public FlurryInternalAdUnitImpl setSummaryRaw(String summaryRaw) {
        // A null argument is ignored and keeps any earlier parsed summary.
        if (summaryRaw != null) {
            this.summaryRaw = Html.fromHtml(summaryRaw);
        }
        return this;
    }

    // ad feedback info
    public FlurryInternalAdUnitImpl setFeedbackState(int feedbackState) {
        // The state is boxed into the extensions map; the values set in this class are 0 at
        // construction, 2 on hide and 3 on feedback submit.
        adExtensions.put("FEEDBACK_STATE", feedbackState);
        return this;
    }

    public FlurryInternalAdUnitImpl setAdDomain(String adDomain) {
        this.adDomain = adDomain;
        return this;
    }

    @Override
    public String getAdDomain() {
        return adDomain;
    }

    public FlurryInternalAdUnitImpl setFeedbackBeaconUrlFormat(String url) {
        feedbackBeaconUrlFormat = url;
        return this;
    }

    @Override
    public String getFeedbackBeaconUrlFormat() {
        return feedbackBeaconUrlFormat;
    }

    public FlurryInternalAdUnitImpl setFeedbackInfoUrl(URL url) {
        this.feedbackInfoUrl = url;
        return this;
    }

    @Override
    public URL getFeedbackInfoUrl() {
        return feedbackInfoUrl;
    }

    @Override
    public int getFeedbackState() {
        // A missing key reads as 0; otherwise the stored value is cast to Integer, so anything
        // else put under this key would fail here.
        if (!adExtensions.containsKey("FEEDBACK_STATE")) {
            return 0;
        }
        return ((Integer) adExtensions.get("FEEDBACK_STATE")).intValue();
    }

    public FlurryInternalAdUnitImpl set1200By627Image(AdImageImpl adImageImpl) {
        this.image1200By627 = adImageImpl;
        return this;
    }

    @Override
    @Deprecated
    public AdImage getHQImage() {
        // Returns the same image as get1200By627Image.
        return image1200By627;
    }

    @Override
    public AdImageImpl get1200By627Image() {
        return image1200By627;
    }

    public FlurryInternalAdUnitImpl setThumbnailImage(AdImageImpl adImageImpl) {
        this.thumbnailImage = adImageImpl;
        return this;
    }

    @Override
    @Deprecated
    public AdImage getThumbnailImage() {
        return thumbnailImage;
    }

    public FlurryInternalAdUnitImpl set180By180Image(AdImageImpl adImageImpl) {
        this.image180By180 = adImageImpl;
        return this;
    }

    @Override
    public AdImage get180By180Image() {
        return image180By180;
    }

    public FlurryInternalAdUnitImpl set82By82Image(AdImageImpl adImageImpl) {
        this.image82By82 = adImageImpl;
        return this;
    }

    @Override
    public AdImage get82By82Image() {
        return image82By82;
    }

    public FlurryInternalAdUnitImpl set627By627Image(AdImageImpl adImageImpl) {
        this.image627By627 = adImageImpl;
        return this;
    }

    @Override
    public AdImage get627By627Image() {
        return image627By627;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    public FlurryInternalAdUnitImpl setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        return this;
    }

    @Override
    public int getLayoutType() {
        return layoutType;
    }

    public FlurryInternalAdUnitImpl setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        return this;
    }

    public FlurryInternalAdUnitImpl setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public int getMediaType() { return mediaType; }

    @Override
    public String getSponsor() {
        return sponsor;
    }

    public FlurryInternalAdUnitImpl setSponsor(String sponsor) {
        this.sponsor = sponsor;
        return this;
    }

    public FlurryInternalAdUnitImpl setSponsoredAdAsset(SponsoredAdInternal sponsoredAd) {
        this.sponsoredAd = sponsoredAd;
        return this;
    }

    public short getTrackedFlags() {
        return trackedFlags;
    }

    public FlurryInternalAdUnitImpl setTrackedFlags(short trackedFlags) {
        this.trackedFlags = trackedFlags;
        return this;
    }

    @Override
    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public FlurryInternalAdUnitImpl setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
        return this;
    }

    public FlurryInternalAdUnitImpl setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    @Override
    public String getId() {
        // Drops the first four characters of the creative id, so "abcd1234" gives "1234"; a null
        // creative id gives null, and an id shorter than four characters throws.
        return getCreativeId() == null ? null : getCreativeId().substring(4);
    }

    @Override
    public String toString() {
        // Shows only the interaction type, for example "{Ad[type=X]}".
        return "{Ad[type=" + getInteractionType() + "]}";
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public FlurryInternalAdUnitImpl setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    @Override
    public double getRatingPercent() {
        return appRatingPercent;
    }

    public FlurryInternalAdUnitImpl setRatingPercent(double ratingPercent) {
        this.appRatingPercent = ratingPercent;
        return this;
    }

    @Override
    public AdImage getAppIcon() {
        return appIcon;
    }

    public FlurryInternalAdUnitImpl setAppIcon(AdImage appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getRatingString() {
        return appRatingString;
    }

    public FlurryInternalAdUnitImpl setRatingString(String ratingString) {
        this.appRatingString = ratingString;
        return this;
    }

    public FlurryInternalAdUnitImpl setCategory(String category) {
        this.category = category;
        return this;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    public FlurryInternalAdUnitImpl setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    @Override
    public int getDownloadCountValue() {
        return downloadCountValue;
    }

    public FlurryInternalAdUnitImpl setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
        return this;
    }

    @Override
    public int getRatingCount() {
        return ratingCount;
    }

    public FlurryInternalAdUnitImpl setDownloadCountValue(int downloadCountValue) {
        this.downloadCountValue = downloadCountValue;
        return this;
    }

    /**
     * Stored and returned here only; nothing in this class reads it.
     */
    public int getIndex() {
        return index;
    }

    public FlurryInternalAdUnitImpl setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public URL getShareURL() {
        return shareURL;
    }

    public void setShareURL(URL shareURL) {
        this.shareURL = shareURL;
    }

    @Override
    public URL getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public void setPrivacyPolicyURL(URL policyURL) {
        this.privacyPolicyURL = policyURL;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long now) {
        lastClickTime = now;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    @Override
    public String getInventorySourceId() {
        return inventorySourceId;
    }

    public FlurryInternalAdUnitImpl setInventorySourceId(String inventorySourceId) {
        this.inventorySourceId = inventorySourceId;
        return this;
    }

    @Override
    public int getClickHitRegion() {
        return clickHitRegion;
    }

    @Override
    public void setClickHitRegion(int clickHitRegion) {
        // Overwritten by logExpandCollapse with 6 on every expand or collapse.
        this.clickHitRegion = clickHitRegion;
    }

    public FlurryInternalAdUnitImpl setDisplayType(int type) {
        this.displayType = type;
        return this;
    }

    public FlurryInternalAdUnitImpl setUnitLayoutType(int type) {
        this.unitLayoutType = type;
        return this;
    }

    public FlurryInternalAdUnitImpl setMinAds(int min) {
        this.minAds = min;
        return this;
    }

    public FlurryInternalAdUnitImpl setMaxAds(int max) {
        this.maxAds = max;
        return this;
    }

    @Override
    public int getDisplayType() {
        return this.displayType;
    }

    @Override
    public int getMinAds() {
        return this.minAds;
    }

    @Override
    public int getMaxAds() {
        return this.maxAds;
    }

    /**
     * Builds the AD_POSN macro. Example: position 3 in a carousel at slot 2 with an assetId asset
     * of value A gives "pp=m,pi=3,st=c,si=2,sa=A"; a pencil display gives "pp=m,pi=3,st=p". A
     * carousel slot that is null or negative adds no st part. The params must not be null.
     */
    private Map<String, String> getMacrosForAdPosition(AdParams params) {
        StringBuilder sPosn = new StringBuilder();
        sPosn.append("pp=m,pi=").append(params.getPosition());

        // Carousel
        if (params.getAdDisplay() == AdParams.AdDisplay.CAROUSEL) {
            if (params.getCarouselPosition() != null && params.getCarouselPosition() >= 0) {
                sPosn.append(",st=c,si=").append(params.getCarouselPosition());
            }
        } else if (params.getAdDisplay() == AdParams.AdDisplay.PENCIL) {
            sPosn.append(",st=p");
        }

        // append assetId
        FlurryInternalAdNativeAsset assetId = getAsset(ASSET_ASSET_ID);
        if (assetId != null) {
            sPosn.append(",sa=").append(assetId.getValue());
        }

        Map<String, String> pParams = new HashMap<>();
        pParams.put(PARAM_AD_POSN, sPosn.toString());
        // The do-not-present and tile flags travel as separate keys beside AD_POSN, not inside it.
        if (params.isDoNotPresent()) {
            pParams.put(PARAM_DO_NOT_PRESENT, "true");
        }
        if (isTileAd()) {
            pParams.put("AD_PS", "3");
        }
        return pParams;
    }

    /**
     * Returns a new map holding only the AD_FEEDBACK key with the given value.
     */
    private static Map<String, String> getMacrosForAdFeedback(String feedbackValue) {
        Map<String, String> pParams = new HashMap<>();
        pParams.put(PARAM_AD_FEEDBACK, feedbackValue);
        return pParams;
    }

    /**
     * Turns the player state into string macros: each flag becomes "1" or "0", player size becomes
     * decimal text, and the playback position becomes a long as text.
     */
    private static Map<String, String> getMacrosForVideo(AdParams params) {
        Map<String, String> pParams = new HashMap<>();
        pParams.put(PARAM_VSA, params.isSkipAvailable() ? "1" : "0");
        pParams.put(PARAM_VA, params.isAutoPlayed() ? "1" : "0");
        pParams.put(PARAM_VPH, Integer.toString(params.getPlayerHeight()));
        pParams.put(PARAM_VPW, Integer.toString(params.getPlayerWidth()));
        pParams.put(PARAM_VM, params.isMuted() ? "1" : "0");
        pParams.put(PARAM_VE, params.isVideoFullScreen() ? "1" : "0");
        pParams.put(PARAM_PLAYBACK_POSITION, Long.toString(params.playbackPosition()));
        return pParams;
    }


    /**
     * Builds a small JSON object. An autoplayed video is recorded as not fullscreen, and any other
     * start is recorded as fullscreen. Example: autoplayed and not started before gives
     * {"fs":false,"ap":true,"st":true}.
     */
    private String buildInstrumentationForVideoStart(AdParams params) {
        StringBuilder ctx = new StringBuilder();
        ctx.append('{');
        // video starts with auto play
        if (params.isAutoPlayed()) {
            ctx.append("\"fs\":false,\"ap\":true");
        } else {
            // video starts in fullscreen
            ctx.append("\"ap\":false,\"fs\":true");
        }
        if (!params.isVideoStarted()) {
            // video starts from scratch
            ctx.append(",\"st\":true");
        } else {
            // video continues from previous playback
            ctx.append(",\"st\":false");
        }
        ctx.append('}');

        return ctx.toString();
    }

    /**
     * The quartile percent is divided by 25 in integer arithmetic: 75 gives "q":3 and 30 gives
     * "q":1. Example output: {"q":3,"fs":true}.
     */
    private String buildInstrumentationForVideoQuartile(AdParams params) {
        StringBuilder ctx = new StringBuilder();
        int quartile = params.getQuartile();
        quartile = quartile / 25;
        ctx.append('{');
        ctx.append("\"q\":" + quartile);
        if (params.isVideoFullScreen()) {
            ctx.append(",\"fs\":true");
        } else {
            ctx.append(",\"fs\":false");
        }
        ctx.append('}');
        return ctx.toString();
    }

    /**
     * Holds the call-to-action values passed in; the two-argument constructor leaves the phone
     * number and beacon URL null.
     */
    public static class CallToActionSectionImpl implements FlurryInternalAdUnit.CallToActionSection {
      private String callToActionType;
       private String callToActionText;
       private String callToActionPhoneNumber;
       private String callToActionBeaconUrl;

       public CallToActionSectionImpl(String callToActionType, String callToActionText){
           this.callToActionType = callToActionType;
           this.callToActionText = callToActionText;
       }

        public CallToActionSectionImpl(String callToActionType, String callToActionText, String callToActionPhoneNumber, String callToActionBeaconUrl) {
           this.callToActionType = callToActionType;
           this.callToActionText = callToActionText;
           this.callToActionPhoneNumber = callToActionPhoneNumber;
           this.callToActionBeaconUrl = callToActionBeaconUrl;
       }

        @Override
       public String getCallToActionType() {
            return callToActionType;
        }

        @Override
        public String getCallToActionText() {
            return callToActionText;
        }

        @Override
       public String getCallToActionPhoneNumber() {
           return callToActionPhoneNumber;
       }

        @Override
        public String getCallToActionBeaconUrl() { return callToActionBeaconUrl; }

        @Override
        public boolean validateBeaconUrl() {
            // True only for a non-null, non-empty beacon URL.
            return callToActionBeaconUrl != null && !callToActionBeaconUrl.isEmpty();
        }
    }

    /**
     * Holds video settings fixed at construction; every getter returns the stored value, and the
     * end-card list is returned as the same array that was passed in.
     */
    public static class VideoSectionImpl implements FlurryInternalAdUnit.VideoSection {
        private final URL url;
        private final int width;
        private final int height;
        private final String startURLFormat;
        private final String viewableURLFormat;
        private final String quartile25URLFormat;
        private final String quartile50URLFormat;
        private final String quartile75URLFormat;
        private final String quartile100URLFormat;
        private final boolean isAutoLoop;
        private final int videoViewabilitySec;
        private final int requiredMinPixelsPercent;
        private final URL prePlayUrl;
        private final String postPlayOverlayString;
        private final String videoEndCardUrl;
        private final String[] videoEndCardBlacklist;

       public  VideoSectionImpl(URL url, int width, int height,
                                String startURLFormat,
                                String viewableURLFormat,
                                String quartile25URLFormat,
                                String quartile50URLFormat,
                                String quartile75URLFormat,
                                String quartile100URLFormat,
                                boolean isAutoLoop,
                                int videoViewabilitySec,
                                int requiredMinPixelsPercent,
                                URL prePlayUrl,
                                String postPlayOverlayString,
                                String videoEndCardUrl,
                                String[] videoEndCardBlacklist) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.startURLFormat = startURLFormat;
            this.viewableURLFormat = viewableURLFormat;
            this.quartile25URLFormat = quartile25URLFormat;
            this.quartile50URLFormat = quartile50URLFormat;
            this.quartile75URLFormat = quartile75URLFormat;
            this.quartile100URLFormat = quartile100URLFormat;
            this.isAutoLoop = isAutoLoop;
            this.videoViewabilitySec = videoViewabilitySec;
            this.requiredMinPixelsPercent = requiredMinPixelsPercent;
            this.prePlayUrl = prePlayUrl;
            this.postPlayOverlayString = postPlayOverlayString;
            this.videoEndCardUrl = videoEndCardUrl;
            this.videoEndCardBlacklist = videoEndCardBlacklist;
        }

        @Override
        public String getStartURLFormat() {
            return startURLFormat;
        }

        @Override
        public String getViewableURLFormat() {
            return viewableURLFormat;
        }

        @Override
        public String getQuartile25URLFormat() {
            return quartile25URLFormat;
        }

        @Override
        public String getQuartile50URLFormat() {
            return quartile50URLFormat;
        }

        @Override
        public String getQuartile75URLFormat() {
            return quartile75URLFormat;
        }

        @Override
        public String getQuartile100URLFormat() {
            return quartile100URLFormat;
        }

        @Override
        public boolean getIsAutoLoop() {
            return isAutoLoop;
        }

        @Override
        public int getVideoViewabilitySec() {
            return videoViewabilitySec;
        }

        @Override
        public int getRequiredMinPixelsPercent() {
            return requiredMinPixelsPercent;
        }

        @Override
        public URL getURL() {
            return url;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public URL getPrePlayUrl() {
            return prePlayUrl;
        }

        @Override
        public String getPostPlayOverlayString() {
            return postPlayOverlayString;
        }

        @Override
        public String getVideoEndCardUrl() {
            return videoEndCardUrl;
        }

        @Override
        public String[] getVideoEndCardBlacklist() {
            return videoEndCardBlacklist;
        }

    }
}
