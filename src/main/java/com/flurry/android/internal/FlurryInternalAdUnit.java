/*
 * Declares what each served ad unit exposes to the app: creative content such as headline,
 * summary, fixed-size images, native assets, app and rating data, grouped call-to-action and video
 * sections, layout and media codes, and tracking URL formats. The notify methods are how the app
 * reports impressions, clicks, hides, expansion, feedback and video progress back to the unit.
 * Each takes an AdParams built by that class's factory methods, and feedback takes a
 * FeedbackEvent. Numbered event constants are declared for the notify methods that take an int
 * event.
 */
package com.flurry.android.internal;

import android.content.Context;
import android.view.View;

import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface FlurryInternalAdUnit {

    boolean isCallActionAvailable();

    boolean isDynamicNonCallCTAAvailable();

    /**
     * Layout codes run consecutively from 0x00 to 0x10. Value 0 equals
     * FlurryInternal.LAYOUT_TYPE_NONE.
     */
    public static final int LAYOUT_TYPE_UNKNOWN = 0x00;
    /**
     * standard stream display type: single
     */
    public static final int LAYOUT_TYPE_STREAM = 0x01;
    /**
     * pencil display type.
     */
    public static final int LAYOUT_TYPE_PENCIL = 0x02;
    /**
     * Expandable display type.
     */
    public static final int LAYOUT_TYPE_EXPANDABLE = 0x03;
    /**
     * pencil with better font and cta display type.
     */
    public static final int LAYOUT_TYPE_PENCIL_V2 = 0x04;
    /**
     * fullpage display type.
     */
    public static final int LAYOUT_TYPE_FULLPAGE = 0x05;
    /**
     * card display type.
     */
    public static final int LAYOUT_TYPE_CARD = 0x06;
    /**
     * fullpage card display type.
     */
    public static final int LAYOUT_TYPE_FULLPAGE_CARD = 0x07;
    /**
     * avatar expandable display type.
     */
    public static final int LAYOUT_TYPE_AVATAR_EXPANDABLE = 0X08;
    /**
     * avatar pencil v2 display type
     */
    public static final int LAYOUT_TYPE_AVATAR_PENCIL_V2 = 0x09;
    /**
     * card avatar expandable display type
     */
    public static final int LAYOUT_TYPE_CARD_AVATAR_EXPANDABLE = 0X0A;
    /**
     * card avatar pencil display type
     */
    public static final int LAYOUT_TYPE_CARD_AVATAR_PENCIL = 0x0B;
    /**
     * mpp card avatar expandable display type
     */
    public static final int LAYOUT_TYPE_MPP_CARD_AVATAR_EXPANDABLE = 0X0C;
    /**
     * mpp card avatar pencil display type
     */
    public static final int LAYOUT_TYPE_MPP_CARD_AVATAR_PENCIL = 0x0D;
    public static final int LAYOUT_TYPE_MPP_CARD_AVATAR_PENCIL_SPONSORED = 0x0E;
    public static final int LAYOUT_TYPE_LREC_VIEW = 0x0F;
    public static final int LAYOUT_TYPE_VIBE_VIDEO = 0x10;


    public static final String HTTP_IGNORE = "http://";
    public static final int INTERACTION_TYPE_CPC = 1;
    public static final int INTERACTION_TYPE_CPI = 2;
    /**
     * These media codes (0 and 1) differ from FlurryInternal's MEDIA_TYPE_* codes (100 to 102), so
     * values from the two sets cannot be compared directly.
     */
    public static final int MEDIA_TYPE_DEFAULT = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    //events
    public int EVENT_IMPRESSION = 1;
    /**
     * Although written without modifiers, fields declared in an interface are implicitly public
     * static final, so these event codes are constants shared by every implementer.
     */
    public int EVENT_CLICK = 2;
    public int EVENT_HIDE = 3;
    public int EVENT_VIDEO_START = 4;           // video starts play
    public int EVENT_VIDEO_VIEW = 5;            // user views the video
    /**
     * AdParams provides buildQuartileParams and quartile constants 25, 50, 75 and 100 for carrying
     * that value.
     */
    public int EVENT_VIDEO_QUARTILE = 6;        // numerical value will be passed
    public int EVENT_CALL_CLICK = 7;
    public int EVENT_VIDEO_PLAY = 8;            // Video play event
    public int EVENT_VIDEO_REPLAY = 9;          // Video replay event
    public int EVENT_SHARE = 10;
    public int EVENT_SAVE = 11;
    public int EVENT_CLICK_INTERNAL = 12;       // click through other Flurry click view
    public int EVENT_IMPR_INTERNAL = 13;        // impression through other Flurry view.
    public int EVENT_AD_CLOSE = 14;            // ad is closed

    public AdUnit getAdUnit();

    public int getDisplayType();

    public AdImage getAppIcon();

    public String getAdDomain();

    public String getAdUnitSection();

    public AdUnitData getAdUnitData();

    public String getId();

    //CallToAction Fields
    interface CallToActionSection {
        boolean validateBeaconUrl();

        String getCallToActionType();

        String getCallToActionText();

        String getCallToActionPhoneNumber();

        String getCallToActionBeaconUrl();
    }

    /**
     * Call-to-action type, text, phone number and beacon URL come grouped in one section object
     * rather than as separate getters on the unit.
     */
    public CallToActionSection getCallToActionSection();

    public String getShowURLFormat();

    /**
     * The url that should b opened when the app is clicked
     */
    public String getClickUrl();


    public String getClickURLFormat();

    public String getFeedbackBeaconUrlFormat();

    public String getSponsoredText();

    public String getRatingString();

    public double getRatingPercent();

    public int getRatingCount();

    /**
     * These are unit-level viewability thresholds; VideoSection has its own viewability seconds
     * and minimum pixel percentage.
     */
    public int getViewabilityPercentVisible();

    public long getViewabilityDuration();

    public int getFeedbackState();

    public SponsoredAdInternal getSponsoredAdAsset();

    public int getDownloadCountValue();

    /**
     * Holds video playback data and tracking URL formats; the four quartile formats line up with
     * AdParams' quartile constants 25, 50, 75 and 100.
     */
    interface VideoSection {
        int getVideoViewabilitySec();

        String getViewableURLFormat();

        int getWidth();

        int getHeight();


        URL getURL();

        int getRequiredMinPixelsPercent();

        boolean getIsAutoLoop();

        String getQuartile25URLFormat();

        String getQuartile50URLFormat();

        String getQuartile75URLFormat();

        String getQuartile100URLFormat();

        String getStartURLFormat();

        /**
         * Interface for prePlay location, if available
         */
        URL getPrePlayUrl();

        /**
         * Interface for postPlayOverlayString, if available
         */
        String getPostPlayOverlayString();

        /**
         * Interface for VideoEndCardUrl, if available.
         */
        String getVideoEndCardUrl();

        /**
         * Provides access to a list of video end Card black lists, if available
         */
        String[] getVideoEndCardBlacklist();
    }

    public VideoSection getVideoSection();

    public String getClickUrlForFlurry();

    public String getLRECAdMarkUp();

    public String getCreativeId();

    public String getInventorySourceId();

    public void setRequestId(String requestId);

    public String getRequestId();

    public List<FlurryInternalAdNativeAsset> getAssetList();

    public FlurryInternalAdNativeAsset getAsset(String name);

    public String getPackageName();

    public String getUIParams();

    public int getLayoutType();

    public String getAppName();

    public String getAppInfo();

    public String getSummary();

    public CharSequence getRichSummary();

    public String getHeadline();

    public CharSequence getRichHeadline();

    public String getCategory();

    public String getSponsor();

    public String getDomain();

    public URL getFeedbackInfoUrl();

    public List<String> getAdGuIds();

    public URL getShareURL();

    public URL getPrivacyPolicyURL();

    public String getInteractionType();

    public int getInteractionTypeVal();

    public int getMinAds();

    public int getMaxAds();

    /**
     * Paired with removeTrackingView, declared at the end of this interface.
     */
    void setTrackingView(View view, Map<String, String> url);

    void notifyRemoved(Context context, AdParams adParams);

    AdImage get627By627Image();

    AdImage get82By82Image();

    AdImage get180By180Image();

    AdImage get1200By627Image();

    @Deprecated
    AdImage getThumbnailImage();
    @Deprecated
    AdImage getHQImage();
    int getMediaType();

    int getClickHitRegion();

    void setClickHitRegion(int clickHitRegion);

    View getAdView();

    @Deprecated
    void setAdView(View adView);
    
    String getLandingPageUrl();



    @Deprecated
    JSONObject getRawJSON();

    /** Tracking handler functions
     * *****************************/
    void notifyAdIconClicked();

    void notifyAdIconClicked(InteractionContext interactionContext);

    void notifyClicked(Context context, AdParams adParams);

    /**
     * The AdParams argument can come from any of its factories: stream, pencil or carousel
     * impression with positions, video view, do-not-present, or event message. AdParams.EMPTY
     * carries no values.
     */
    void notifyEvent(int event, AdParams adParams);

    void notifyHideIconClicked(InteractionContext interactionContext);

    void notifyFeedbackInfoClicked(InteractionContext interactionContext);

    void notifyFeedbackLearnMoreClicked(InteractionContext interactionContext);

    /**
     * FeedbackEvent carries its type ("fdb_start" as TYPE_HIDE, "fdb_submit" as TYPE_FEEDBACK),
     * the chosen option, domain, text and the ad. Its getAdAction formats these as "bd:<domain>,
     * fo:<option>".
     */
    void notifyFeedback(FeedbackEvent feedbackEvent);

    void notifyAdExpanded(Context context, AdParams adParams, View v);

    void notifyAdCollapsed(Context context, AdParams adParams, View v);

    /**
     * Video parameters can come from AdParams.buildVideoViewParam. buildQuartileParams writes the
     * quartile into the AdParams passed to it and returns that same object, not a new one.
     */
    void notifyVideoEvent(int event, AdParams adParams);

    void notifyCallToActionClicked(Context context, AdParams adParams);

    @Deprecated
    void notifyShown(Context context, AdParams adParams);

    void notifyShown(Context context, AdParams adParams, View view);

    void processEndCardImpression(Map<String, String> adParams);

    void processLogStaticImpressionAfterClicked();

    boolean isTileAd();

    void removeTrackingView();
}
