package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.android.maps.MapView;

// Hands the loaded bitmap to the map overlay instead of displaying it itself
class IconImageView extends ImageView {
    private PhotoOverlay mOverlay;
    private MapView mMapview;

    public IconImageView(Context context, PhotoOverlay overlay, MapView mapview) {
        super(context);
        mOverlay = overlay;
        mMapview = mapview;
    }

    /**
     * Overridden so that a bitmap delivered by a loader goes to the overlay, with an invalidate to
     * redraw the map.
     */
    @Override
    public void setImageBitmap(Bitmap bmp) {
        mOverlay.setIcon(bmp);
        mMapview.invalidate();
    }
}
