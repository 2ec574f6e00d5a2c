/*
 * Lets tabs reach the shared bar controller through their host screen.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * A screen that holds the main navigation bar hands its {@link DrawerListener} to the tabs.
 */
public interface DrawerListenerProvider {
    DrawerListener getTabController();
}
