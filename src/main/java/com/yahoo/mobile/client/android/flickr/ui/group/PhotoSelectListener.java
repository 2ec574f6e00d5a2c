/*
 * Called by the picker on each pick or unpick. It reads the picker's photoList, remaining and
 * groupDetailData fields and writes limitText.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.PhotoSelectStateListener;

/**
 * A photo was picked or put back in the group photo picker: a newly picked photo is checked
 * against the group's content types and its limit, and the limit line counts what is left.
 */
class PhotoSelectListener implements PhotoSelectStateListener {
    private final GroupPhotoPicker picker;

    PhotoSelectListener(GroupPhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onPhotoSelectStateChanged(int position, boolean selected, int selectedCount) {
        // Checks run only for a new pick; putting a photo back only updates the limit line.
        if (selected) {
            DataItem.PhotoCommonDataItem item = picker.photoList.getDataContext() == null ? null
                    : picker.photoList.getDataContext().getItem(position);
            if (item != null) {
                // shows why the group does not take the photo, if it does not
                picker.validatePhotoType(item);
            }
            // Going over the limit only warns, and the pick is not undone here. Example: with
            // remaining 3, a fourth pick gives selectedCount 4 and the toast.
            if (selectedCount > picker.remaining) {
                Toast.makeText(picker, R.string.group_add_photo_max_number, Toast.LENGTH_SHORT).show();
            }
        }
        // What is left is clamped at 0, so picks beyond the limit never show a negative count.
        picker.limitText.setText(picker.buildLimitText(picker.groupDetailData.throttle.mode,
                Math.max(0, picker.remaining - selectedCount)));
    }
}
