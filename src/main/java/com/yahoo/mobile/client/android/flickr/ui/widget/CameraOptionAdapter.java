/*
 * Backs the camera-option popup list with two fixed rows whose labels are read from string
 * resources through the action bar's context on every call. Positions double as item ids and as
 * the option codes that CameraOptionItemListener checks.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * The camera options of a {@link FlickrActionBar}: take a photo, or pick photos from the
 * gallery.
 */
final class CameraOptionAdapter extends BaseAdapter {
    static final int OPTION_CAMERA = 0;
    static final int OPTION_GALLERY = 1;

    private final FlickrActionBar actionBar;

    CameraOptionAdapter(FlickrActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, so positions are always 0 or 1 and match OPTION_CAMERA and
        // OPTION_GALLERY.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Any position other than OPTION_CAMERA yields the gallery label.
        return actionBar.getContext().getString(position == OPTION_CAMERA ? R.string.legacy_camera_option_take_photo
                : R.string.legacy_camera_option_gallery);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new simple_list_item_1 row is inflated only when
        // none is offered, with attach false so the list adds it itself.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText((String) getItem(position));
        return view;
    }
}
