/*
 * Handles the MRAID expand command for an MraidView. execute reads the width, height, url and the
 * custom-close and orientation-lock flags from the command parameters through the base class
 * helpers. The ad's placement type decides whether the command needs a user click.
 */
package com.flurry.android.impl.ads.mraid;

import com.flurry.android.impl.ads.views.MraidView;
import com.flurry.android.impl.ads.views.MraidView.PlacementType;

import java.util.Map;

public class FlurryAdMraidCommandExpand extends FlurryAdMraidCommand {
    
    /**
     * Constructor
     */
    FlurryAdMraidCommandExpand (Map<String, String> params, MraidView view) {
        super(params, view);
    }
    
    @Override
    void execute() {
        // Expand parameters are read but not applied yet
        int mExpandWidth = getIntFromParamsForKey("w");
        int mExpandHeight = getIntFromParamsForKey("h");
        String mUrl = getStringFromParamsForKey("url");
        boolean mShouldUseCustomClose = getBooleanFromParamsForKey("shouldUseCustomClose");
        boolean mLockOrientation = getBooleanFromParamsForKey("lockOrientation");
    }

    @Override
    protected boolean isCommandDependentOnUserClick(PlacementType type) {
        // Interstitial placements run expand without a user click, and inline ones require one.
        // Any other placement type falls back to the base class rule.
        switch (type) {
        case INTERSTITIAL:
            return false;
        case INLINE:
            return true;
        default:
            return super.isCommandDependentOnUserClick(type);
        }
    }
}
