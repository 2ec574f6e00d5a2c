/*
 * Lets the user pick photos from the current account's photostream to add to a group, within the
 * group's posting throttle and content rules. The group's common and detail records arrive as
 * parcelable intent extras. setupPicker turns the detail throttle into the limit and remaining
 * fields and the header text, then switches the list into picker mode with a PhotoSelectListener.
 * validatePhotoType checks an item against the group's content restriction and shows a message
 * dialog when it does not fit. addPhotos queues one AddPhotosJob for the chosen ids and shows the
 * progress overlay, and the list view is told about stop, resume and destroy so it follows the
 * activity lifecycle.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.ContentRestriction;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.GroupCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.GroupDetailDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.ThrottleMode;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.jobs.AddPhotosJob;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import java.util.HashMap;
import java.util.Set;

/**
 * Manages work flow for adding photos to group.
 * 
 */
public class GroupPhotoPicker extends FlickrBaseActivity {
    // Group data structures
    private GroupCommonDataItem groupCommonData;
    /**
     * Read straight from the intent without a null check. setupPicker dereferences its throttle
     * and validatePhotoType its content restriction, so the launching code must supply it.
     */
    GroupDetailDataItem groupDetailData;

    // UI elements
    private LinearLayout progressView = null;
    TextView limitText = null;
    private TextView addButton = null;
    private TextView cancelButton = null;
    PhotoDataListView photoList = null;

    // Throttle properties
    private int limit = 0;
    /**
     * Posts still allowed under the throttle. After setupPicker it is Integer.MAX_VALUE for NONE,
     * 0 for DISABLED, and otherwise the server's count.
     */
    int remaining = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_photo_picker);

        groupCommonData = getIntent()
                .getParcelableExtra("extra_group_common_data");
        groupDetailData = getIntent()
                .getParcelableExtra(
                        "extra_group_detail_data");

        limitText = (TextView) findViewById(R.id.group_photopicker_limit);

        addButton = (TextView) findViewById(R.id.group_photopicker_add);
        addButton.setOnClickListener(new AddPhotoClickListener(this));
        cancelButton = (TextView) findViewById(R.id.group_photopicker_cancel);
        cancelButton.setOnClickListener(new CancelPhotoClickListener(this));

        progressView = (LinearLayout) findViewById(R.id.progress);
        photoList = (PhotoDataListView) findViewById(R.id.group_photopicker);
        // The list is backed by the photostream of the current account's id and is switched to
        // picker mode in setupPicker.
        photoList.init(
                DataSourceFactory.photostream(AccountUtils.getAccount().id),
                false);
        setupPicker();
    }

    /**
     * Reads the group's throttle into limit/remaining and puts the list into picker mode.
     */
    public void setupPicker() {
        limit = groupDetailData.throttle.limit;
        remaining = groupDetailData.throttle.remaining;

        // The text is built before the NONE and DISABLED overrides below. Those two modes use
        // fixed strings, so the Integer.MAX_VALUE or 0 written afterwards never appears in the
        // header.
        limitText.setText(buildLimitText(groupDetailData.throttle.mode, remaining));
        if (ThrottleMode.NONE == groupDetailData.throttle.mode) {
            remaining = Integer.MAX_VALUE;
            limit = Integer.MAX_VALUE;
        } else if (ThrottleMode.DISABLED == groupDetailData.throttle.mode) {
            remaining = 0;
            limit = 0;
        }
        photoList.setPhotoPickerMode(true);
        photoList.setPhotoSelectStateChangedListener(
                new PhotoSelectListener(this));
       
        Log.d("GroupPhotoPicker", String.format("Limit=%d, Remaining=%d", limit, remaining));
    }

    /**
     * Compares the group's content restriction with photo's element type
     * 
     * @return boolean indicating whether the photo can be added to the group
     */
    final boolean validatePhotoType(final PhotoCommonDataItem item) {
        final ContentRestriction restriction = groupDetailData.contentRestriction;
        boolean canAdd = true;
        System.out.println(restriction.toString() + " photo " + item.mediaType);

        // An item needs checking only when the group does not allow both kinds, and any flag value
        // other than 1 counts as not allowed. Example: with allowPhotos 1, allowVideos 0 and a
        // VIDEO item, the photos-only message is shown and false is returned. If neither flag is
        // 1, the result is false and no dialog appears.
        if (restriction.allowPhotos != 1
                || restriction.allowVideos != 1) {
            if (restriction.allowPhotos == 1) {
                if (item.mediaType != MediaType.PHOTO) {
                    (new MessageDialog(this)).showMessage(R.string.group_content_type_photos,
                            R.string.group_content_type_video_singular);
                    canAdd = false;
                }
            } else if (restriction.allowVideos == 1) {
                if (item.mediaType != MediaType.VIDEO) {
                    (new MessageDialog(this)).showMessage(R.string.group_content_type_videos,
                            R.string.group_content_type_photo_singular);
                    canAdd = false;
                }
            } else {
                canAdd = false;
            }
        }
        return canAdd;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            // bringToFront moves the overlay to the end of its parent's drawing order, so it stays
            // above its siblings while the job runs.
            progressView.bringToFront();
        }
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * For the EVER/DAY/WEEK/MONTH modes, the text reads the field limit rather than a parameter.
     * At the first call from setupPicker, limit already holds the server value, e.g.
     * limit 5, remaining 2 gives the month text for 5 followed by the remaining text for 2.
     */
    public String buildLimitText(final ThrottleMode mode,
            final int remaining) {
        String limitText;
        switch (mode) {
            case EVER:
                limitText = getString(R.string.group_limit_ever, limit) + " "
                        + getString(R.string.group_add_photos_remaining, remaining);
                break;
            case DAY:
                limitText = getString(R.string.group_limit_day, limit) + " "
                        + getString(R.string.group_add_photos_remaining, remaining);
                break;
            case WEEK:
                limitText = getString(R.string.group_limit_week, limit) + " "
                        + getString(R.string.group_add_photos_remaining, remaining);
                break;
            case MONTH:
                limitText = getString(R.string.group_limit_month, limit) + " "
                        + getString(R.string.group_add_photos_remaining, remaining);
                break;
            case DISABLED:
                limitText = getString(R.string.group_limit_disabled);
                break;
            default:
                // including NONE
                limitText = getString(R.string.group_limit_none);
        }
        return limitText;
    }

    /**
     * Queues one job for all selected ids against the group id from the common record, and
     * AddPhotosCallback receives the result. The analytics count is added only when the set is
     * non-null, but the set itself is passed to the job as given.
     */
    final void addPhotos(Set<String> photos) {
        final AddPhotosJob task = AddPhotosJob.create(
                new AddPhotosCallback(GroupPhotoPicker.this),
                groupCommonData.id, photos);
        TaskDispatcher.getInstance().submit(task);
        showProgress();
        final HashMap<String, String> pairs = new HashMap<String, String>();
        if (photos != null)
            pairs.put("count", String.valueOf(photos.size()));
        Analytics.logEvent("group_add_photo", pairs);
    }

    @Override
    protected void onStop() {
        // The list is stopped before the superclass's onStop, and on destroy it is released before
        // the superclass runs.
        photoList.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        photoList.onResume();
    }

    @Override
    protected void onDestroy() {
        photoList.onDestroy();
        super.onDestroy();
    }
}
