/*
 * A CheckBoxPreference that shows a radio button instead of a checkbox and fades when disabled; it
 * keeps CheckBoxPreference's independent toggle behavior and does no grouping of its own.
 */
package com.yahoo.mobile.client.android.flickr.ui.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

public class FlickrRadioButtonPreference extends CheckBoxPreference {

    public FlickrRadioButtonPreference(final Context context) {
        this(context, null);
    }

    public FlickrRadioButtonPreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrRadioButtonPreference(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.custom_preference);
        setWidgetLayoutResource(R.layout.custom_preference_radiobutton);
    }

    @Override
    protected void onBindView(final View view) {
        // Alpha is applied before the base binding: 0.6 for disabled rows, 1.0 otherwise.
        view.setAlpha(isEnabled() ? 1.0f : 0.6f);
        super.onBindView(view);
    }
}
