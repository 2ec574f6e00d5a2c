/*
 * Callback with no arguments. MenuGestureListener calls it when a tap misses every menu item, just
 * before collapsing the menu.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

public interface StateListener
{
    void onAction();
}
