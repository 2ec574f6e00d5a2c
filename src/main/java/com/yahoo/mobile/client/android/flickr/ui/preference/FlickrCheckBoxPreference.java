/*
 * A CheckBoxPreference drawn with the app's own row and checkbox layouts, and faded when disabled.
 */
package com.yahoo.mobile.client.android.flickr.ui.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

public class FlickrCheckBoxPreference extends CheckBoxPreference {

    public FlickrCheckBoxPreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrCheckBoxPreference(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.custom_preference);
        setWidgetLayoutResource(R.layout.custom_preference_checkbox);
    }

    @Override
    protected void onBindView(final View view) {
        // The alpha is set before the base class binds the row; disabled rows drop to 60 percent
        // opacity and enabled rows are restored to full.
        view.setAlpha(isEnabled() ? 1.0f : 0.6f);
        super.onBindView(view);
    }
}
