/*
 * Toggles selection of a tapped grid cell, refusing videos whose duration exceeds 180000. It then
 * shows or hides that cell's border and refreshes the count and the action button.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.R;

final class PhotoClickListener implements AdapterView.OnItemClickListener {
    private PhotoPickerActivity activity;

    PhotoClickListener(PhotoPickerActivity photoPickerActivity) {
        this.activity = photoPickerActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> anyAdapterView, View view, int position, long id) {
        new StringBuilder("onItemClick: position=").append(position);
        if (this.activity.photoAdapter.isVideo(position) && this.activity.photoAdapter.getDuration(position) > 180000L) {
            this.activity.tooLongToast.show();
            return;
        }
        boolean selected = !this.activity.photoAdapter.isSelected(position);
        // Only the tapped cell's border changes, so the grid is not rebound.
        this.activity.photoAdapter.setSelected(position, Boolean.valueOf(selected));
        View border = view.findViewById(R.id.picker_grid_border);
        // The border follows the state read back from the adapter after the toggle.
        if (this.activity.photoAdapter.isSelected(position)) {
            border.setVisibility(View.VISIBLE);
        } else {
            border.setVisibility(View.GONE);
        }
        this.activity.updateSelectedCount();
    }
}
