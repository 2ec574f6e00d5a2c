/*
 * A checkbox preference that lets its title wrap. After the base class binds the row, it finds the
 * standard title view and turns it to multi-line with no ellipsis, so long titles show in full.
 */
package com.yahoo.mobile.client.android.flickr.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.preference.FlickrCheckBoxPreference;

public class TextWrappingCheckboxPreference extends FlickrCheckBoxPreference {

    public TextWrappingCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextWrappingCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the title wrap over several lines instead of being cut off with
     * an ellipsis.
     */
    @Override
    protected void onBindView(View view){
        super.onBindView(view);
        View titleView = view.findViewById(android.R.id.title);
        // findViewById returns null when the layout has no title view, and instanceof is false for
        // null, so the change is skipped for such layouts and for non-text titles.
        if (titleView instanceof TextView) {
            TextView titleTextView = (TextView) titleView;
            titleTextView.setSingleLine(false);
            titleTextView.setEllipsize(null);
        }
    }

}
