/*
 * Lets the group screen ask a child whether its content is scrolled to the top, and scroll it back
 * there.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

/**
 * Scroll to top
 */
public interface Scrollable {
    boolean isAtTop();
    void scrollToTop();
}
