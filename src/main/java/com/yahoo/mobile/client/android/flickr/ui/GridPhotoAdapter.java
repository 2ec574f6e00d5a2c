/*
 * Shows each photo as one centre-cropped ImageView per cell. The cell height comes from the owning
 * list view's thumbnail height. Binding and tap handling go to the PhotoResultsAdapter base, so
 * getView only makes and sizes the cell, and the click listener just forwards the position.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * The photos of a photo list as square thumbnails, one per grid cell.
 */
class GridPhotoAdapter extends PhotoResultsAdapter {

    private final Context context;

    /**
     * Copied once at construction. A value of 0 or less means the view had no thumbnail height,
     * and getView then falls back to 100 dp.
     */
    private final int cellSize;

    GridPhotoAdapter(PhotoDataListView view, Context context) {
        super(view);
        this.context = context;
        this.cellSize = view.thumbHeight;
    }

    GridPhotoAdapter(RecentContactsPhotoDataListView list, Context context) {
        super(list);
        this.context = context;
        this.cellSize = list.thumbHeight;
    }

    @Override
    public int getCount() {
        return getPhotoCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when the list hands one back; any other kind of view is not
        // reused and a new one is made.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = cellSize > 0 ? cellSize : dpToPx(100);
        // Set on every bind because a new ImageView has no layout params and the cell height must
        // follow cellSize.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindPhoto(imageView, position);
        return imageView;
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onPhotoClick(v, position);
            }
        };
    }
}
