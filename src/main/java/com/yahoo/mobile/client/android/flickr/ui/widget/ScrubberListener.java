package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Listener for scrubbing events.
 */
public interface ScrubberListener {
    /**
     * Scrubber position changed callback.
     */
    void onScrubPositionChanged(float newPos, boolean fromUser);


    /**
     * Scrubber active state changed callback.
     *
     * @param active whether the scrubber is active
     */
    void onScrubActiveChanged(boolean active);
}
