package com.yahoo.mobile.client.android.flickr.ui;

/**
 * The actions a {@link PhotoCardView} reports to its {@link CardEventListener}: open the photo
 * stream of the batch, open the comments, or open the comments with the keyboard up.
 */
public final class ProtectionState {
    public static final int STREAM = 1;
    public static final int COMMENTS = 2;
    public static final int KEYBOARD = 3;

    private ProtectionState() {
    }
}
