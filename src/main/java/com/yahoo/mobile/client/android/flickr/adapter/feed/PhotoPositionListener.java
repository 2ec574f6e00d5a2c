/*
 * Callback that receives a card's column, the selected photo's id and that photo's index within
 * the card.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

public interface PhotoPositionListener {
    void onPositionChanged(int index, String id, int position);
}
