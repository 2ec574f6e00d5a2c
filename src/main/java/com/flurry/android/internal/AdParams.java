package com.flurry.android.internal;

/**
 * Container class for parameters that can be reported during an AdEvent,
 * accepting builders for each type of impression.
 * Called by the app to notify the SDK of a given event (e.g. impression, hide, click)
 */
public class AdParams {
    /***
     * Indicates where the impression was shown in the stream order
     */
    private int streamPosition;
    /***
     * If the unit is a carousel unit, indicates which of the carousel positions was shown
     */
    private Integer carouselPosition;
    /***
     * Indicates PENCIL, STREAM, or CAROUSEL display
     */
    private AdDisplay adDisplay;

    /***
     * for video unit
     */
    public static final int EVENT_VIDEO_QUARTILE_25 = 25;
    public static final int EVENT_VIDEO_QUARTILE_50 = 50;
    public static final int EVENT_VIDEO_QUARTILE_75 = 75;
    public static final int EVENT_VIDEO_QUARTILE_100 = 100;

    /**
     * is skip available in the video
     */
    private boolean isSkipAvailable;
    /**
     * is the video automatically played
     */
    private boolean autoPlayed;
    /**
     * is the video muted
     */
    private boolean isMuted;
    /**
     * video height
     */
    private int playerHeight;
    /**
     * video width
     */
    private int playerWidth;

    /**
     * video quartile
     */
    private int quartile;

    /**
     * is the video started
     */
    private boolean isVideoStarted;

    /**
     * is the video playbacked in full screen mode
     */
    private boolean isVideoFullScreen;

    /**
     * playback position
     */
    private long playbackPosition;

    /**
     * if the publisher doesn't want to show the ad
     */
    private boolean doNotPresent;

    /**
     * Messages for YMAd Event
     */
    private String eventMesg;


    /**
     * Parameters with nothing set
     */
    public static final AdParams EMPTY = new AdParams();

    /**
     * Every factory below starts from a fresh instance, so any field a factory does not set keeps
     * its Java default: 0, false or null.
     */
    protected AdParams() {
        // protected constructor steers callers to the factory methods
    }

    /* Builder methods */

    public static AdParams buildPencilImpression(int streamPosition) {
        // Only streamPosition and adDisplay are set; carouselPosition stays null for non-carousel
        // impressions.
        AdParams param = new AdParams();
        param.streamPosition = streamPosition;
        param.adDisplay = AdDisplay.PENCIL;
        return param;
    }

    public static AdParams buildStreamImpression(int streamPosition) {
        AdParams param = new AdParams();
        param.streamPosition = streamPosition;
        param.adDisplay = AdDisplay.STREAM;
        return param;
    }

    public static AdParams buildCarouselImpression(int streamPosition, int carouselPosition) {
        AdParams param = new AdParams();
        param.streamPosition = streamPosition;
        // The int is autoboxed into the Integer field, so getCarouselPosition returns non-null
        // only for carousel impressions or a non-null value given to createAdParams.
        param.carouselPosition = carouselPosition;
        param.adDisplay = AdDisplay.CAROUSEL;
        return param;
    }

    /**
     * @param isSkipAvailable: is skip available in the video
     * @param autoPlayed:      is the video automatically played
     * @param playerHeight:    video player height
     * @param playerWidth:     video player width;
     * @param isMuted:         is video muted
     * @param isVideoStarted:  is the video started
     * @param isFullscreen:    is the video played in full screen mode
     * @param playbackPosition: play back position
     * @return the video view parameters
     */
    public static AdParams buildVideoViewParam(boolean isSkipAvailable, boolean autoPlayed, int playerHeight, int playerWidth,
                                               boolean isMuted, boolean isVideoStarted, boolean isFullscreen, long playbackPosition) {
        // The video factory sets no display type or stream position, so getAdDisplay returns null
        // and getPosition returns 0 for these params.
        AdParams param = new AdParams();
        param.isSkipAvailable = isSkipAvailable;
        param.autoPlayed = autoPlayed;
        param.playerHeight = playerHeight;
        param.playerWidth = playerWidth;
        param.isMuted = isMuted;
        param.isVideoStarted = isVideoStarted;
        param.isVideoFullScreen = isFullscreen;
        param.playbackPosition = playbackPosition;
        return param;

    }

    public static AdParams buildDoNotPresentParams() {
        AdParams param = new AdParams();
        param.doNotPresent = true;
        return param;

    }

    /**
     * Mutates and returns the object passed in instead of making a new one, so passing EMPTY would
     * change the shared constant for every caller. A null adParams throws NullPointerException.
     */
    public static AdParams buildQuartileParams(int quartile, AdParams adParams) {
        adParams.quartile = quartile;
        return adParams;

    }

    public static AdParams buildEventParams(String messeage) {
        AdParams param = new AdParams();
        param.eventMesg = messeage;
        return param;

    }

    /**
     * Returns the same field as getStreamPosition.
     */
    public int getPosition() {
        return this.streamPosition;
    }

    public Integer getCarouselPosition() {
        return carouselPosition;
    }

    public AdDisplay getAdDisplay() {
        return this.adDisplay;
    }

    public int getStreamPosition() {
        return streamPosition;
    }

    public boolean isSkipAvailable() {
        return isSkipAvailable;
    }

    public boolean isAutoPlayed() {
        return autoPlayed;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public int getPlayerHeight() {
        return playerHeight;
    }

    public int getPlayerWidth() {
        return playerWidth;
    }

    public int getQuartile() {
        return quartile;
    }

    public boolean isVideoStarted() {
        return isVideoStarted;
    }

    public boolean isVideoFullScreen() {
        return isVideoFullScreen;
    }

    /**
     * Position is a long with no unit fixed here; it is stored exactly as given to
     * buildVideoViewParam or createAdParams.
     */
    public long playbackPosition() {
        return playbackPosition;
    }

    public boolean isDoNotPresent() {
        return doNotPresent;
    }


    public String getEventMesg() {
        return eventMesg;
    }


    /**
     * Sets every field at once, for example when rebuilding params from stored values;
     * carouselPosition may be null.
     */
    public static AdParams createAdParams(int streamPosition, Integer carouselPosition, AdDisplay adDisplay, boolean isSkipAvailable,
                                          boolean autoPlayed, boolean isMuted, boolean isVideoStarted, boolean isVideoFullScreen, boolean doNotPresent, int playerHeight, int playerWidth,
                                          int quartile, long playbackPosition, String eventMesg) {
        AdParams param = new AdParams();
        param.streamPosition = streamPosition;
        param.carouselPosition = carouselPosition;
        param.adDisplay = adDisplay;
        param.isSkipAvailable = isSkipAvailable;
        param.autoPlayed = autoPlayed;
        param.isMuted = isMuted;
        param.isVideoStarted = isVideoStarted;
        param.isVideoFullScreen = isVideoFullScreen;
        param.doNotPresent = doNotPresent;
        param.playerHeight = playerHeight;
        param.playerWidth = playerWidth;
        param.quartile = quartile;
        param.playbackPosition = playbackPosition;
        param.eventMesg = eventMesg;
        return param;
    }

    public enum AdDisplay {
        STREAM,
        CAROUSEL,
        PENCIL
    }
}
