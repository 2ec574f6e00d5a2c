package com.flurry.android.internal;

/**
 * This class holds the information of a feedback event on an ad.
 */
public class FeedbackEvent extends YmadEvent {

    /**
     * These type strings are the values the type field is expected to hold.
     */
    public static final String TYPE_HIDE = "fdb_start";
    public static final String TYPE_FEEDBACK = "fdb_submit";
    public final FlurryInternalAdUnit ad;

    // Which action is this event regarding
    public final String type;

    // The actual option field from Ads feedback map
    public final String option;

    // The text/domain string associated with this option
    public final String domain;
    public final String text;

    public FeedbackEvent(String type, String domain, String option, String text, FlurryInternalAdUnit ad) {
        this.type = type;
        this.domain = domain;
        this.option = option;
        this.text = text;
        this.ad = ad;
    }

    @Override
    public String getAdAction() {
        // Any null domain or option shows up as the text "null", for example "bd:null, fo:x".
        return "bd:" + domain + ", fo:" + option;
    }

    @Override
    public String toString() {
        return "Domain: " + domain + "; Option: " + option;
    }
}
