/*
 * Declares how a collapsible profile view reports expansion, collapses, takes touches and toggles
 * scrolling.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.MotionEvent;

public interface ProfileScrollListener {
    boolean isExpanded();
    void collapse();
    void onTouchEvent(MotionEvent motionEvent);
    void setScrollEnabled(boolean scrollEnabled);
}
