/*
 * Groups the ad units returned for one ad section.
 */
package com.flurry.android.internal;

import java.util.List;

public interface FlurryInternalAds {

    public List<? extends FlurryInternalAdUnit> getAdUnits();

    public String getAdSection();
}
