/*
 * One callback taking the tab that was left and the one shown.
 */
package com.yahoo.mobile.client.android.flickr.activity;

/**
 * Told by MainActivity when its pager switches from one tab to another.
 */
public interface SizeChangeListener {
    void onSizeChanged(int oldTab, int newTab);
}
