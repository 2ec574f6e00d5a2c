/*
 * Activity whose screen is a fixed frame with an action bar over a content area. Layouts and views
 * passed to setContentView go into that content area rather than replacing the frame. The bar
 * shows a title plus either a text button or an icon, and each setter hides the other.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public class PeopleTagTopBarActivity extends FlickrBaseActivity {
    FrameLayout contentFrame = null;
    ViewGroup actionBarContainer;
    TextView titleView = null;
    TextView actionButtonView = null;
    ImageView actionIconView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version because this class's own setContentView adds into
        // contentFrame, which is still null at this point.
        super.setContentView(R.layout.overlaptopbar_frame_advanced);

        contentFrame = (FrameLayout) super.findViewById(R.id.content_frame);
        actionBarContainer = (ViewGroup) super.findViewById(R.id.actionbar_container);
        titleView = (TextView) actionBarContainer.findViewById(R.id.actionbar_title);
        actionButtonView = (TextView) actionBarContainer.findViewById(R.id.actionbar_button);
        actionIconView = (ImageView) actionBarContainer.findViewById(R.id.actionbar_icon);
    }

    /**
     * Subclass layouts are inflated into contentFrame, below the action bar, and fill it. Calling
     * this before onCreate sets contentFrame would fail.
     */
    @Override
    public void setContentView(int layoutResId) {
        // The layout is inflated without attaching so addView can apply match-parent sizing, and
        // its root must be a ViewGroup for the cast to succeed.
        ViewGroup container = (ViewGroup) getLayoutInflater().inflate(layoutResId, contentFrame, false);
        contentFrame.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        // Same placement as the layout overload: the view fills contentFrame.
        contentFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setActionButton(int stringresid, View.OnClickListener l) {
        // Showing the text button hides the icon, so after either setter at most one action
        // control is visible.
        actionIconView.setVisibility(View.GONE);
        actionButtonView.setText(stringresid);
        actionButtonView.setOnClickListener(l);
        actionButtonView.setVisibility(View.VISIBLE);
    }

    public void setActionIcon(int iconid, View.OnClickListener l) {
        actionButtonView.setVisibility(View.GONE);
        actionIconView.setImageResource(iconid);
        actionIconView.setOnClickListener(l);
        actionIconView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int stringresid) {
        titleView.setText(stringresid);
    }

    /**
     * Hides the action bar.
     */
    public void hideActionBar() {
        actionBarContainer.setVisibility(View.GONE);
    }

    public void showActionBar() {
        // Reverses hideActionBar; the title and the action controls keep their settings.
        actionBarContainer.setVisibility(View.VISIBLE);
    }
}
