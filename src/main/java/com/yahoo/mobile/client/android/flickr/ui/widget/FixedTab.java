/*
 * A ViewPager tab button whose text color follows its selected state.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.viewpager.extensions.ViewPagerTabButton;
import com.yahoo.mobile.client.android.flickr.R;

public class FixedTab extends ViewPagerTabButton {

    public FixedTab(Context context) {
        this(context, null);
    }

    public FixedTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FixedTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setSelected(boolean selected) {
        // The color is set before super.setSelected, so it is already in place when the selection
        // change refreshes the drawable state.
        if (selected) {
            setTextColor(getResources().getColor(R.color.tab_font_color_selected));
        } else {
            setTextColor(getResources().getColor(R.color.tab_font_color));
        }
        super.setSelected(selected);
    }

}
