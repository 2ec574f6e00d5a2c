/*
 * Holds six typefaces in static fields and creates each one lazily. Each getter creates its
 * typeface on the first call, then returns that same instance for the rest of the process.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the app's text views, by weight and style. They are the device's sans-serif
 * family, created once.
 */
public final class TypefaceProvider {

    /**
     * Each field stays null until its getter runs for the first time.
     */
    private static Typeface regular;
    private static Typeface bold;
    private static Typeface italic;
    private static Typeface boldItalic;
    private static Typeface light;
    private static Typeface semibold;

    private TypefaceProvider() {
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot create two instances; all
     * six getters share that one lock.
     */
    public static synchronized Typeface getRegular(Context context) {
        if (regular == null) {
            regular = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return regular;
    }

    public static synchronized Typeface getBold(Context context) {
        if (bold == null) {
            bold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return bold;
    }

    public static synchronized Typeface getItalic(Context context) {
        if (italic == null) {
            italic = Typeface.create("sans-serif", Typeface.ITALIC);
        }
        return italic;
    }

    public static synchronized Typeface getBoldItalic(Context context) {
        if (boldItalic == null) {
            boldItalic = Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
        }
        return boldItalic;
    }

    public static synchronized Typeface getLight(Context context) {
        if (light == null) {
            // Light and semibold are separate font families in normal style, not the regular
            // family with a style flag.
            light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return light;
    }

    public static synchronized Typeface getSemibold(Context context) {
        if (semibold == null) {
            semibold = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return semibold;
    }
}
