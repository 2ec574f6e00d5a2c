package com.yahoo.mobile.client.share.ymobileminibrowser.ui.scroll;

/**
 * Listener of a {@link BrowserScrollView}'s scrolling.
 */
public interface BrowserScrollListener {
}
