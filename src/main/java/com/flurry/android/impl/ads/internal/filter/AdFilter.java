package com.flurry.android.impl.ads.internal.filter;

import com.flurry.android.internal.FlurryInternalAdUnit;

/**
 * Ad Filter is an abstract interface that can be used to filter ads.  If a filter returns false
 * for a particular ad. That ad should not be passed on to the user of the library.
 *
 */
public interface AdFilter {
    /**
     * This method needs to be implemented and is called for every ad in a list of fetched ads. A return
     * value of false indicates that the ad needs to be filtered (removed). A return value of true indicates
     * that no action needs to be taken on the ad.
     *  @param ad - The ad that needs to be processed by the filter.
     * @return Return false to filter out the ad.
     */
    boolean filter(FlurryInternalAdUnit ad);
}
