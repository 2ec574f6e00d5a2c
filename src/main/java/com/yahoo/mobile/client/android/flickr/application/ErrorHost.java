package com.yahoo.mobile.client.android.flickr.application;

/**
 * An activity that can show session errors (service unavailable, connection lost).
 */
public interface ErrorHost {

    /** @return whether an error may be shown now */
    boolean canShowErrors();

    /** @return pixels to keep free below the error, for bars at the bottom of the screen */
    int getErrorAnchor();
}
