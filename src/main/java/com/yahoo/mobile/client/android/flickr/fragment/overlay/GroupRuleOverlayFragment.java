/*
 * Shows a group's posting rules in an overlay: which media types, content kinds and safety levels
 * it accepts, whether its location view is shown, and any posting-limit message. The group id
 * comes in through the fragment arguments. onAttach gets the data hub for the current user, and
 * onViewCreated finds the containers. It then either binds a cached group at once or asks the
 * group cache to load it through groupListener. onDetach unregisters that same listener, and
 * bindGroup fills each section by inflating one rule row per allowed item.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

public class GroupRuleOverlayFragment extends FlickrOverlayFragment {

    private FlickrDataHub appServices;
    private LayoutInflater inflater;

    private String groupId;
    private ViewGroup mediaContainer;
    private ViewGroup contentContainer;
    private ViewGroup safetyContainer;
    private View locationView;
    private TextView throttleMessage;


    /**
     * Created once per fragment, so the instance passed to getOrLoad is the same one that onDetach
     * unregisters.
     */
    private final ResultListener<FlickrGroup> groupListener = new GroupRuleSelectionHandler(this);

    public static GroupRuleOverlayFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString(GroupMainFragment.EXTRA_GROUP_ID, groupId);

        GroupRuleOverlayFragment f = new GroupRuleOverlayFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState) {
        // Kept for addRuleRow, which inflates rows after this call returns, so bindGroup must not
        // run before the overlay view has been created.
        this.inflater = inflater;
        return this.inflater.inflate(R.layout.fragment_group_rules_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaContainer = (ViewGroup) view.findViewById(
                R.id.fragment_group_rules_dialog_media_container);
        contentContainer = (ViewGroup) view.findViewById(
                R.id.fragment_group_rules_dialog_content_container);
        safetyContainer = (ViewGroup) view.findViewById(
                R.id.fragment_group_rules_dialog_safety_container);
        locationView = view.findViewById(R.id.fragment_group_rules_dialog_location);
        throttleMessage = (TextView) view.findViewById(
                R.id.fragment_group_rules_dialog_throttle_message);

        // groupId is read here rather than in onAttach, so it stays null until the view exists;
        // onDetach relies on that to decide whether anything was requested.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString(GroupMainFragment.EXTRA_GROUP_ID);
            // With no data hub or no id, nothing is loaded and every rule section stays empty.
            if (appServices != null && groupId != null) {
                FlickrGroup group = appServices.groupCache.getCached(groupId);
                if (group != null) {
                    bindGroup(group);
                } else {
                    // Used only when the group is not cached yet; the loaded result is delivered
                    // to groupListener, not bound here.
                    appServices.groupCache.getOrLoad(groupId, true, groupListener);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appServices = FlickrConfig.getLoaderForUser(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Skipped when no id was read, since no load could then have been registered with
        // groupListener.
        if (appServices != null && groupId != null) {
            appServices.groupCache.unregister(groupId, groupListener);
        }
    }

    private void addRuleRow(ViewGroup parent, int message, int icon) {
        TextView txt = (TextView) inflater.inflate(
                R.layout.fragment_group_rules_dialog_rule, parent, false);
        // The icon goes on the start side, and zeros leave the other three sides without a
        // drawable.
        txt.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        txt.setText(message);
        parent.addView(txt);
    }

     /**
      * Each section is null-checked and filled by appending rows. For content kinds the label
      * depends on the media flags: photos and videos both allowed, videos only, or anything else,
      * which falls back to the photo wording. For example, a group with screens allowed and only
      * videos gets a single "screencasts" row.
      */
     void bindGroup(FlickrGroup group) {
        if (mediaContainer != null) {
            if (group.isPhotosOk()) {
                addRuleRow(mediaContainer, R.string.photos, R.drawable.icn_photo_dark);
            }
            if (group.isVideosOk()) {
                addRuleRow(mediaContainer, R.string.videos, R.drawable.icn_video_circle_dark);
            }
        }

        if (contentContainer != null) {
            if(group.isImagesOk()) {
                if (group.isVideosOk() && group.isPhotosOk()) {
                    addRuleRow(contentContainer, R.string.photos_videos, R.drawable.photo_video_drawable);
                } else if (group.isVideosOk()) {
                    addRuleRow(contentContainer, R.string.videos, R.drawable.icn_video_circle_dark);
                } else {
                    addRuleRow(contentContainer, R.string.photos, R.drawable.icn_photo_dark);
                }
            }
            if (group.isScreensOk()) {
                if (group.isVideosOk() && group.isPhotosOk()) {
                    addRuleRow(contentContainer, R.string.screenshots_screencasts, R.drawable.screenshot_screencast_drwable);
                } else if (group.isVideosOk()) {
                    addRuleRow(contentContainer, R.string.screencasts, R.drawable.icn_screencast_dark);
                } else {
                    addRuleRow(contentContainer, R.string.screenshots, R.drawable.icn_screenshot_dark);
                }
            }
            if (group.isArtsOk()) {
                if (group.isVideosOk() && group.isPhotosOk()) {
                    addRuleRow(contentContainer, R.string.illustration_art_animation_cgi, R.drawable.photo_video_drawable);
                } else if (group.isVideosOk()) {
                    addRuleRow(contentContainer, R.string.animation_cgi, R.drawable.icn_video_circle_dark);
                } else {
                    addRuleRow(contentContainer, R.string.illustration_art, R.drawable.icn_photo_dark);
                }
            }
        }
        if (safetyContainer != null) {
            if (group.isSafeOk()) {
                addRuleRow(safetyContainer, R.string.media_safety_safe,
                           R.drawable.icn_safe_dark);
            }
            if (group.isModerateOk()) {
                addRuleRow(safetyContainer, R.string.media_safety_moderate,
                           R.drawable.icn_moderate_dark);
            }
            if (group.isRestrictedOk()) {
                addRuleRow(safetyContainer, R.string.media_safety_restricted,
                           R.drawable.icn_restricted_dark);
            }
        }
        // The location view is shown when the group has geo data and hidden otherwise.
        if (locationView != null) {
            locationView.setVisibility(group.hasGeo() ? View.VISIBLE : View.GONE);
        }
        if (throttleMessage != null) {
            // A missing mode or "none" hides the message. Known modes pick a singular string when
            // the count is 1 and otherwise a string formatted with the count. For example, mode
            // "week" with count 3 uses group_posting_week with 3.
            if (group.getThrottleMode() == null || "none".equals(group.getThrottleMode())) {
                throttleMessage.setVisibility(View.GONE);
            } else {
                String message = null;
                int throttleValue = group.getThrottleCount();
                if ("disabled".equals(group.getThrottleMode())) {
                    message = getString(R.string.group_posting_disabled);
                } else if ("ever".equals(group.getThrottleMode())) {
                    if (throttleValue == 1) {
                        message = getString(R.string.group_posting_ever_single);
                    } else {
                        message = getString(R.string.group_posting_ever, throttleValue);
                    }
                } else if ("month".equals(group.getThrottleMode())) {
                    if (throttleValue == 1) {
                        message = getString(R.string.group_posting_month_single);
                    } else {
                        message = getString(R.string.group_posting_month, throttleValue);
                    }
                } else if ("week".equals(group.getThrottleMode())) {
                    if (throttleValue == 1) {
                        message = getString(R.string.group_posting_week_single);
                    } else {
                        message = getString(R.string.group_posting_week, throttleValue);
                    }
                } else if ("day".equals(group.getThrottleMode())) {
                    if (throttleValue == 1) {
                        message = getString(R.string.group_posting_day_single);
                    } else {
                        message = getString(R.string.group_posting_day, throttleValue);
                    }
                }
                // An unrecognised mode leaves message null and hides the view. When a message is
                // set, the visibility is not changed, so the view keeps the visibility it already
                // had.
                if (message == null) {
                    throttleMessage.setVisibility(View.GONE);
                } else {
                    throttleMessage.setText(message);
                }
            }
        }
    }

}
