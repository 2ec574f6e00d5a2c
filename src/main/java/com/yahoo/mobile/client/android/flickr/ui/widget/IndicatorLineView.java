package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * IndicatorLineView: View of the indicator showing number of screen and current screen position
 */
public class IndicatorLineView extends LinearLayout {

    private List<ImageView> pageIndicators = new ArrayList<ImageView>();

    public IndicatorLineView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }

    /**
     * Centers the indicators
     */
    private void init() {

        setGravity(Gravity.CENTER);
    }

    /**
     * Marks the indicator at the given position as active
     *
     * @param position
     */
    public void setActivePageControl(int position) {

        // Positions outside the list are ignored and leave the current highlight unchanged. While
        // the list is empty, every position is ignored.
        if (position >= 0 && position < pageIndicators.size()) {
            // Sets all indicators into inactive
            for (ImageView indicator : pageIndicators) {
                // All indicators are reset first, so exactly one ends up active.
                indicator.setImageResource(R.drawable.page_control_shape);
            }

            // Marks this one as active
            pageIndicators.get(position).setImageResource(R.drawable.page_control_active_shape);
        }
    }
}
