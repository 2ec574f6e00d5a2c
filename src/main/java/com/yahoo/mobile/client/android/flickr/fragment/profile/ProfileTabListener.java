/*
 * Implemented by each profile tab page so the profile can query, scroll, reload and forward
 * touches to it.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.MotionEvent;

/**
 * A page shown as a tab of the profile screen: the profile asks whether it is at its top, scrolls
 * it up, reloads it and passes it the touches of the sliding header.
 */
public interface ProfileTabListener {
    boolean canScrollUp();

    void scrollToTop();

    void reload(boolean userInitiated);

    void dispatchTouch(MotionEvent event);

    void notifyParentVisibility(boolean visibility);
}
