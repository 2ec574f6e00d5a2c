package com.yahoo.mobile.client.share.ymobileminibrowser.ui.scroll;

/**
 * Marks a view whose scrolling the mini browser tracks (touch, fling and overflow state).
 */
public interface ScrollTarget {
}
