/*
 * A plain Preference shown with the app's custom_preference row layout; the shorter constructors
 * chain down to the three-argument one with a null AttributeSet and a zero default style, so every
 * path sets the layout.
 */
package com.yahoo.mobile.client.android.flickr.ui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;

public class FlickrPreference extends Preference {

    public FlickrPreference(final Context context) {
        this(context, null);
    }

    public FlickrPreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.custom_preference);
    }
}
