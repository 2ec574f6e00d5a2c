package com.flurry.android.impl.ads.internal.filter;

import com.flurry.android.impl.ads.internal.AdBlockManager;
import com.flurry.android.internal.FlurryInternalAdUnit;

/**
 * Basic ad filter class.
 * Filters the ad if headline or summary is not present.
 * Also filters the ad if the click url format is not present, if either
 * url format is present but not http(s), or if the ad is blocked.
 */
public class BasicAdFilter implements AdFilter {

    private static final String SCHEME_HTTP = "http://";
    private static final String SCHEME_HTTPS = "https://";

    @Override
    public boolean filter(FlurryInternalAdUnit ad) {
        boolean retVal = false;
        if (ad != null) {

            // If the ad includes LREC markup, then the remaining
            // basic filtering is not applicable.
            if (ad.getLRECAdMarkUp() != null && !ad.getLRECAdMarkUp().isEmpty()) {
                return true;
            }

            String headline = ad.getHeadline();
            if (headline == null || headline.length() == 0) {
                return retVal;
            }

            String summary = ad.getSummary();
            if (summary == null || summary.length() == 0) {
                return retVal;
            }

            String showUrlFormat = ad.getShowURLFormat();
            if (showUrlFormat != null && showUrlFormat.length() != 0) {
                if (!showUrlFormat.startsWith(SCHEME_HTTP) && !showUrlFormat.startsWith(SCHEME_HTTPS)) {
                    return retVal;
                }
            }

            // Unlike the show URL, the click URL format is required and must be http(s); null or
            // empty drops the ad.
            String clickUrlFormat = ad.getClickURLFormat();
            if (clickUrlFormat == null || clickUrlFormat.length() == 0
                    || !(clickUrlFormat.startsWith(SCHEME_HTTP) || clickUrlFormat.startsWith(SCHEME_HTTPS))) {
                return retVal;
            }

            // The block check comes last, so only ads that passed every field check are sent to
            // AdBlockManager.
            if (AdBlockManager.getInstance().shouldBlock(ad)) {
                return retVal;
            } else {
                retVal = true;
            }
        }
        return retVal;
    }
}
