/*
 * A ListPreference whose row uses the app's custom_preference layout; the one-argument constructor
 * passes a null AttributeSet, so only code defaults apply.
 */
package com.yahoo.mobile.client.android.flickr.ui.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;

public class FlickrListPreference extends ListPreference {

    public FlickrListPreference(final Context context) {
        this(context, null);
    }

    public FlickrListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.custom_preference);
    }
}
