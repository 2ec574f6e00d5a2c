/*
 * Keeps one static alias of an R styleable array; the class cannot be instantiated.
 */
package com.yahoo.mobile.client.android.flickr;

/**
 * Attribute arrays (styleables) of the app's fontable text views.
 */
public final class StyleableIds {

    /** 0: the name of the font file in the assets (string). */
    public static final int[] FontableTextView = R.styleable.FontableTextView;

    private StyleableIds() {
    }
}
