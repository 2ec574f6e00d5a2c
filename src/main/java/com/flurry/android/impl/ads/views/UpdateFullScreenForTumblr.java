package com.flurry.android.impl.ads.views;

import android.widget.RelativeLayout;

/**
 * Interface to allow callback to BasicWebView to update the FullScreen Activity
 */
public interface UpdateFullScreenForTumblr {
    /**
     * A new View has to be rendered
     */
    void updateContentView(RelativeLayout contentView);

    /**
     * The Activity needs to finish
     */
    void finishActivity();


    /**
     * Invoked once a Chrome custom tab has been opened for the ad.
     */
    void onChromeTabLaunched();
}
