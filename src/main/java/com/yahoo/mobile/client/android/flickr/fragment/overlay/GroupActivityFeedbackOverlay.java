/*
 * Overlay with feedback options for one group activity item: newInstance stores the group id, item
 * position and nav-bar flag as arguments, and onCreateOverlayView reads them back, hands the id
 * and position to the negative-feedback click listener and sets the explanatory text. The nav-bar
 * flag it records is read later by getVerticalOffset when the base class positions the popup. So
 * onCreateOverlayView must run before positioning for the flag to count. The selection listener is
 * stored by setFeedbackListener in a package-visible field.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;

/**
 * Overlay for showing feedback options for group activity item
 */
public class GroupActivityFeedbackOverlay extends FlickrOverlayFragment {


    FeedbackSelectionListener feedbackListener;

    // whether or not group main page has nav bar
    private boolean hasNavBar;

    /**
     * The three argument keys here must match the ones onCreateOverlayView reads back.
     */
    public static GroupActivityFeedbackOverlay newInstance(String groupId, int position, boolean hasNavBar) {
        Bundle b = new Bundle();
        b.putString("EXTRA_GROUP_ID", groupId);
        b.putInt("EXTRA_POSITION", position);
        b.putBoolean("EXTRA_NAV_BAR", hasNavBar);
        GroupActivityFeedbackOverlay fragment = new GroupActivityFeedbackOverlay();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FlickrConfig.getLoaderForUser(activity);
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_activity_feedback_overlay, container, false);

        String groupId = null;
        // Stays -1 when there are no arguments or the position key is missing, and that value is
        // what the click listener receives.
        int position = -1;
        final Bundle b = getArguments();
        if (b != null) {
            groupId = b.getString("EXTRA_GROUP_ID");
            position = b.getInt("EXTRA_POSITION", -1);
            hasNavBar = b.getBoolean("EXTRA_NAV_BAR", false);
        } else {
            // Without arguments no nav bar is assumed, so getVerticalOffset falls back to the base
            // value of zero.
            hasNavBar = false;
        }

        ((TextView) view.findViewById(R.id.fragment_group_activity_neg_feedback))
                .setOnClickListener(new GroupActivityFeedbackClickListener(this, groupId, position));

        ((TextView) view.findViewById(R.id.fragment_group_activity_why_reason))
                .setText(R.string.group_activity_more_info_data);

        return view;
    }

    /**
     * Reduce the space above the anchor by the nav bar size if the group page has a nav bar
     */
    @Override
    protected final float getVerticalOffset(final FrameLayout contentContainer) {
        // The base class adds this value to anchorY to get the space above the anchor. For
        // example, if the nav bar dimension is 48 px, the offset is -98, so an anchor at y 300
        // counts as having only 202 px above it. The isAdded check keeps getResources from being
        // called on a detached fragment.
        if (isAdded() && hasNavBar) {
            return -(getResources().getDimensionPixelSize(R.dimen.navigation_bar_size) + 50);
        }
        return super.getVerticalOffset(contentContainer);
    }

    /**
     * Set a listener for when feedback item is selected
     */
    public final void setFeedbackListener(FeedbackSelectionListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }


}
