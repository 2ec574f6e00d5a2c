/*
 * SimpleAdapter for the picker's folder list that binds the text columns as usual but loads each
 * thumbnail itself. getView lets the superclass bind the row first. It then asks the picker's
 * shared ImageLoader for the image, using the row's _id and orientation.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;
import java.util.Map;

/**
 * The gallery folders of the photo picker: name and photo count bound from each folder's map, and
 * the folder's newest photo as its thumbnail.
 */
final class BucketListAdapter extends SimpleAdapter {
    private final FlickrPhotoPicker picker;

    BucketListAdapter(Context context, int resource, List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(context, data, resource, from, to);
        // The context must be the FlickrPhotoPicker itself, or this cast throws
        // ClassCastException.
        this.picker = (FlickrPhotoPicker) context;
    }

    /**
     * Left empty so that SimpleAdapter does not treat the bound value as an image resource or URI.
     */
    @Override
    public void setViewImage(ImageView v, String value) {
        // the thumbnail is set in getView from the folder's first photo
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        @SuppressWarnings("unchecked")
        Map<String, String> bucket = (Map<String, String>) getItem(position);
        if (thumbnail != null && bucket.get("_id") != null) {
            // The loader is created on first use and kept on the picker, so all rows share one
            // instance.
            if (picker.imageLoader == null) {
                picker.imageLoader = new ImageLoader(picker.getContentResolver());
            }
            int orientation = 0;
            // A missing or non-numeric orientation falls back to 0: "90" gives 90, and null gives
            // 0.
            try {
                orientation = Integer.parseInt(bucket.get("orientation"));
            } catch (NumberFormatException e) {
                orientation = 0;
            }
            // _id is parsed without a guard, so whenever it is present it must be numeric.
            picker.imageLoader.load(thumbnail, Long.parseLong(bucket.get("_id")), orientation);
        }
        return view;
    }
}
