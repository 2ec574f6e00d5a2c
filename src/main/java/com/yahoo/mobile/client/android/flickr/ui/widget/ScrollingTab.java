/*
 * A tab button that draws its label in a bold condensed font from the app's assets and switches
 * its text colour between two resource colours when selected.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.R;

public class ScrollingTab extends Button {
    
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setTextColor(getResources().getColor(R.color.tab_font_color_selected));
        }
        else {
            setTextColor(getResources().getColor(R.color.tab_font_color));
        }
        super.setSelected(selected);
    }
    
    public ScrollingTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Both constructors reach this line, so the font file is loaded again for each tab
        // created.
        this.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-BoldCondensed.ttf"));
    }

}
