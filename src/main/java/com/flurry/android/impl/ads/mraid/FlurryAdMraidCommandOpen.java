/*
 * Handles the MRAID open command for an MraidView, built from the command parameters. execute
 * reads the url parameter and returns early when it is absent.
 */
package com.flurry.android.impl.ads.mraid;

import com.flurry.android.impl.ads.views.MraidView;
import com.flurry.android.impl.ads.views.MraidView.PlacementType;

import java.util.Map;

public class FlurryAdMraidCommandOpen extends FlurryAdMraidCommand {
    /**
     * Constructor
     */
    FlurryAdMraidCommandOpen (Map<String, String> params, MraidView view) {
        super(params, view);
    }
    
    @Override
    void execute() {
        String mUrl = getStringFromParamsForKey("url");

        if (mUrl == null) {
            return;
        }
    }
    
    @Override
    protected boolean isCommandDependentOnUserClick(PlacementType type) {
        // Open always requires a user click, whatever the placement type.
        return true;
    }

}
