/*
 * Keeps one lazily created, process-wide instance that stores the SnoopyHelper given to
 * setSnoopyHelper and forwards BCookie, user agent and partner id reads to it, so the helper must
 * be set before those getters run. A static parser maps server display type strings to the
 * DISPLAY_TYPE_* codes, and setAdServerUrl writes one URL into both the ad server and ad log
 * overrides of the shared FlurryAdInternalSettings.
 */
package com.flurry.android.internal;

import android.util.Log;

import com.flurry.android.impl.ads.FlurryAdInternalSettings;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.internal.snoopy.SnoopyHelper;

public class FlurryInternal {
    private static final String kLogTag = FlurryInternal.class.getName();

    // old Display type classifications
    public static final int DISPLAY_TYPE_SINGLE = 1;
    public static final int DISPLAY_TYPE_CAROUSEL = 2;
    public static final int DISPLAY_TYPE_ROTATOR = 3;
    public static final int DISPLAY_TYPE_FULLPAGE = 4;
    public static final int DISPLAY_TYPE_UNKNOWN = 0;

    public static final int MEDIA_TYPE_DEFAULT_IMAGE = 100;
    public static final int MEDIA_TYPE_DEFAULT_NONE = 101;
    public static final int MEDIA_TYPE_VIDEO = 102;

    public final static int LAYOUT_TYPE_NONE = 0;

    public static final String D_TYPE_SINGLE = "single";
    public static final String D_TYPE_CAROUSEL = "carousel";
    public static final String D_TYPE_ROTATOR = "rotator";
    public static final String D_TYPE_FULLPAGE = "fullpage";
    public static final String D_TYPE_ROTATER = "rotater"; // typo

    private SnoopyHelper mSnoopyHelper;

    private static FlurryInternal mInstance = null;

    private FlurryInternal() {
    }

    /**
     * Matching is case sensitive and accepts null because each constant is the receiver of equals;
     * null or any unlisted string, such as "Single", gives DISPLAY_TYPE_UNKNOWN (0), while both
     * "rotator" and "rotater" give DISPLAY_TYPE_ROTATOR (3).
     */
    public static int parseDisplayType(String displayType) {
        return D_TYPE_SINGLE.equals(displayType) ? DISPLAY_TYPE_SINGLE :
                D_TYPE_CAROUSEL.equals(displayType) ? DISPLAY_TYPE_CAROUSEL :
                        (D_TYPE_ROTATOR.equals(displayType) || D_TYPE_ROTATER.equals(displayType)) ? DISPLAY_TYPE_ROTATOR :
                                D_TYPE_FULLPAGE.equals(displayType) ? DISPLAY_TYPE_FULLPAGE : DISPLAY_TYPE_UNKNOWN;
    }

    public static int parseUnitLayoutType(String layoutType) {
        return LAYOUT_TYPE_NONE;
    }

    public static FlurryInternal getInstance() {
        if(mInstance == null) {
            mInstance = new FlurryInternal();
        }
        return mInstance;
    }

    public SnoopyHelper getSnoopyHelper() {
        return mSnoopyHelper;
    }

    public void setSnoopyHelper(SnoopyHelper snoopyHelper) {
        // Logs at WARN level on every call, so a null helper appears in the log as "null".
        Flog.p(Log.WARN, kLogTag, "Setting SnoopyHelper - " + snoopyHelper);
        mSnoopyHelper = snoopyHelper;
    }

    public void setAdServerUrl(String adServerUrl) {
        FlurryAdInternalSettings.getInstance().setOverrideAdServerUrl(adServerUrl);
        FlurryAdInternalSettings.getInstance().setOverrideAdLogUrl(adServerUrl);
    }

    /**
     * Throws NullPointerException if no helper has been set; getUserAgent and getPartnerId have
     * the same precondition.
     */
    public String getBCookie() {
        return getSnoopyHelper().getBCookie();
    }

    public String getUserAgent() {
        return getSnoopyHelper().getUserAgent();
    }

    public String getPartnerId() {
        return getSnoopyHelper().getPartnerId();
    }

}
