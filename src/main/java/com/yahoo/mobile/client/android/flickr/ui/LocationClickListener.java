package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the place named on a {@link PhotoCardView} is tapped; it is the card's
 * {@link CardActionListener}.
 */
public interface LocationClickListener extends CardActionListener {
}
