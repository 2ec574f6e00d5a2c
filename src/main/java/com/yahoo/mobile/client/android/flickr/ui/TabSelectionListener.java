/*
 * Callback that receives the index of the tab selected on a profile navigation tab bar.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told which tab of a {@link ProfileNavigationTab} was selected.
 */
public interface TabSelectionListener {
    void onTabSelected(int index);
}
