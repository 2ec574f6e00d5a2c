/*
 * A PreferenceCategory header drawn with the app's category layout; every constructor chains to
 * the three-argument one.
 */
package com.yahoo.mobile.client.android.flickr.ui.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;

public class FlickrPreferenceCategory extends PreferenceCategory {

    public FlickrPreferenceCategory(final Context context) {
        this(context, null, 0);
    }

    public FlickrPreferenceCategory(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrPreferenceCategory(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.custom_preference_category_layout);
        // Headers are not selectable, so tapping one produces no click or highlight.
        setSelectable(false);
    }
}
