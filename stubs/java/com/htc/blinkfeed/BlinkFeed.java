// Stand-in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed): only what the app's plugin calls.
package com.htc.blinkfeed;

import com.htc.blinkfeed.data.Timeline;

/** Entry points of the BlinkFeed SDK. */
public final class BlinkFeed {

    private BlinkFeed() {
    }

    /** @return a new, empty timeline page for a plugin to fill */
    public static Timeline createTimeline() {
        return new Timeline();
    }
}
