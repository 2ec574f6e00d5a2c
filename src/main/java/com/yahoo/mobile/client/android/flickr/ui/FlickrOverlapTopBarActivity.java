/*
 * Activity base that builds a frame with an action bar container and a content area, then routes
 * both setContentView overloads into that content area. onCreate must run before setContentView or
 * the action bar setters, because it fills the view fields they use.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public class FlickrOverlapTopBarActivity extends FlickrBaseActivity {
    FrameLayout contentFrame = null;

    ViewGroup actionBarContainer;


    TextView titleView = null;

    TextView buttonView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version, because the override below adds into contentFrame, which
        // does not exist yet.
        super.setContentView(R.layout.overlaptopbar_frame);

        contentFrame = (FrameLayout)super.findViewById(R.id.content_frame);

        actionBarContainer = (ViewGroup) super.findViewById(R.id.actionbar_container);

        titleView = (TextView) actionBarContainer.findViewById(R.id.actionbar_title);

        buttonView = (TextView) actionBarContainer.findViewById(R.id.actionbar_button);
    }

    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated against contentFrame without attaching, then added at match-parent size; the
        // layout's root must be a ViewGroup.
        ViewGroup view = (ViewGroup)inflater.inflate(layoutResId, contentFrame, false);
        contentFrame.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
    	contentFrame.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setActionButton(int resId, View.OnClickListener listener) {
        buttonView.setText(resId);
        buttonView.setOnClickListener(listener);
    }


    public void setActionTitle(int resId) {
        titleView.setText(resId);
    }

	/**
	 * Zero until the container has been laid out.
	 */
	public int getTopBarHeight() {
		return actionBarContainer.getHeight();
	}

}
