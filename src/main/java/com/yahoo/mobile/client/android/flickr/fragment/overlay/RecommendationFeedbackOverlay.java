/*
 * Shows a feedback menu for one recommended photo, with rows to follow its owner, give negative
 * feedback, and read why it was recommended. newInstance packs the curated flag, photo id, list
 * position and navigation-bar flag into the arguments. onCreateOverlayView reads those arguments
 * and looks the photo up in the data hub's cache for the owner's display name. It then hands the
 * photo id, flag and position to the row click listeners. setListener stores the callback in a
 * package-visible field.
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
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class RecommendationFeedbackOverlay extends FlickrOverlayFragment {

    /**
     * Null when no loader exists for the user; the owner name then stays empty.
     */
    private FlickrDataHub dataStore;
    RecommendationFeedbackListener listener;
    /**
     * Read from the arguments in onCreateOverlayView, so getVerticalOffset sees false until the
     * view has been built.
     */
    private boolean showsNavBar;

    public static RecommendationFeedbackOverlay newInstance(boolean isCurated, String photoId, int position, boolean showsNavBar){
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_IS_CURATED", isCurated);
        args.putString("EXTRA_PHOTO_ID", photoId);
        args.putInt("EXTRA_POSITION", position);
        args.putBoolean("EXTRA_NAV_BAR", showsNavBar);

        RecommendationFeedbackOverlay overlay = new RecommendationFeedbackOverlay();
        overlay.setArguments(args);
        return overlay;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataStore = FlickrConfig.getLoaderForUser(activity);
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
                                             @Nullable Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_recs_feedback_overlay, container, false);

        // These defaults apply when arguments are absent: not curated, no photo, position -1 and
        // an empty name.
        boolean isCurated = false;
        String photoId = null;
        int position = -1;
        String userName = "";
        Bundle args = getArguments();
        if (args != null){
            isCurated = args.getBoolean("EXTRA_IS_CURATED", false);
            photoId = args.getString("EXTRA_PHOTO_ID");
            position = args.getInt("EXTRA_POSITION", -1);
            showsNavBar = args.getBoolean("EXTRA_NAV_BAR", false);
        } else {
            showsNavBar = false;
        }

        // The name is filled only when the photo is cached and has an owner; otherwise the follow
        // text gets an empty name.
        if (dataStore != null && photoId != null) {
            FlickrPhoto photo = dataStore.photoInfoCache.get(photoId);
            if (photo != null) {
                FlickrPerson user = photo.getOwner();
                if (user != null) {
                    // The real name is preferred, with the user name as the fallback when it is
                    // blank.
                    userName = TextUtil.firstNonBlank(user.getRealName(), user.getUserName());
                }
            }
        }

        //Follow item click listeners
        TextView followItem = (TextView)contentView.findViewById(R.id.fragment_recs_follow_user);
        followItem.setText(getString(R.string.recommendation_follow_user, userName));
        followItem.setOnClickListener(new FollowUserClickListener(this, photoId, isCurated, position));

        //Negative Feedback listeners
        TextView negFeedbackItem = (TextView)contentView.findViewById(R.id.fragment_recs_neg_feedback);
        View negDivider = contentView.findViewById(R.id.fragment_recs_neg_feedback_divider);

        // Curated photos hide the negative-feedback row and its divider, so no listener is
        // attached to that row.
        if (isCurated) {
            negFeedbackItem.setVisibility(View.GONE);
            negDivider.setVisibility(View.GONE);
        } else {
            negFeedbackItem.setOnClickListener(new NegativeFeedbackClickListener(this, photoId, isCurated, position));
        }

        //Why this data
        TextView whyReasonItem = (TextView)contentView.findViewById(R.id.fragment_recs_why_reason);
        // The explanation text differs for curated and personalized recommendations.
        String btnDescRes      = isCurated
                ? getString(R.string.recommendation_curated_more_info_data)
                : getString(R.string.recommendation_personalized_more_info_data);
        whyReasonItem.setText(btnDescRes);

        return contentView;
    }

    @Override
    protected final float getVerticalOffset(FrameLayout parent) {
        // Resources are read only while the fragment is added; otherwise, or without a navigation
        // bar, the superclass offset applies. Example: a 48 px navigation bar size gives -(48 +
        // 50) = -98.
        if (isAdded()) {
            if (showsNavBar) {
                return -(getResources().getDimensionPixelSize(R.dimen.navigation_bar_size) + 50);
            }
        }
        return super.getVerticalOffset(parent);
    }

    public final void setListener(RecommendationFeedbackListener onClick) {
        this.listener = onClick;
    }
}
