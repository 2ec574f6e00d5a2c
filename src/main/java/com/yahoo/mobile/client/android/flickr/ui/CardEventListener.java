/*
 * Single callback that receives a card tap as an int action code.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told what a tap on a {@link PhotoCardView} asks for: one of the {@link ProtectionState}
 * actions.
 */
public interface CardEventListener {
    void onCardEvent(int action);
}
