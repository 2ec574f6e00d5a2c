/*
 * Callbacks that the group options click listeners invoke to open, close, enable, disable or
 * select.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

public interface GroupOptionsCallback {

    void onOpen();

    void onClose();

    void onEnable();

    void onDisable();

    void onSelect();
}
