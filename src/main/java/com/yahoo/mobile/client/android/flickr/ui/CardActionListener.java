/*
 * Single callback for taps on a card's place name, given as text.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the place named on a {@link PhotoCardView} is tapped.
 */
public interface CardActionListener {
    void onLocationClick(String locationString);
}
