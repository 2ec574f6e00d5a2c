/*
 * Two int constants name a preset's vignette kind; the class cannot be instantiated.
 */
package com.yahoo.mobile.client.android.editsdk.model;

/**
 * The vignette a filter preset gets: a light gamma vignette or a fade.
 */
final class AnchorAlignment {
    static final int GAMMA_LIGHT = 1;
    static final int FADE = 2;

    private AnchorAlignment() {
    }
}
