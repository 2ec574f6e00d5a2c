/*
 * Implementers get the id of the group that was tapped.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

/**
 * Taps on a group name in a card's text.
 */
public interface ClickHandler {
    void onGroupClicked(String groupId);
}
