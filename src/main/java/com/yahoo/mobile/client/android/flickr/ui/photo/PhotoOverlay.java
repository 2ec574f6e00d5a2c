package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.yahoo.mobile.client.android.flickr.R;

class PhotoOverlay extends Overlay {
    /** The context to get resources. Set in the constructor */
    private Context mContext;

    /** The location of the marker. Set in the constructor */
    private GeoPoint mLocation;

    /** The marker icon. */
    private Bitmap mMarker;

    /** The photo to show in a mini-icon. */
    private Bitmap mPhoto;

    /** The background of the photo. */
    private Bitmap mBackground;

    /** The density of the screen. */
    private static float scale;

    /**
     * Constructor.
     * 
     * @param context The context
     * @param location The location
     */
    public PhotoOverlay(Context context, GeoPoint location) {
        super();
        mMarker = null;
        mPhoto = null;
        mBackground = null;
        mContext = context;
        mLocation = location;
        mPoint = new Point();
        mMarker = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icn_position);
        mBackground = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.bgd_photo_map);

        // The scale is static and shared by all overlays, so the last overlay built sets it for
        // every instance's later setIcon calls.
        scale = context.getResources().getDisplayMetrics().density;
    }

    /** Screen position of the location, reused on every draw. */
    private Point mPoint;

    public void setIcon(Bitmap bmp) {
        if (bmp != null) {
            // Scales the photo by screen density, so a 40x30 bitmap at density 1.5 becomes 60x45;
            // a null bitmap clears the photo.
            mPhoto = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale),
                    (int) (bmp.getHeight() * scale), true);
        } else {
            mPhoto = null;
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The projection changes with pan and zoom, so the screen point is recomputed on every
        // draw instead of cached.
        Projection proj = mapView.getProjection();

        proj.toPixels(mLocation, mPoint);

        // Centres the marker on the location point.
        canvas.drawBitmap(mMarker, mPoint.x - mMarker.getWidth() / 2, mPoint.y
                - mMarker.getHeight() / 2, null);

        // The background sits above the point, bottom edge on it and centred horizontally.
        canvas.drawBitmap(mBackground, mPoint.x - mBackground.getWidth() / 2, mPoint.y
                - mBackground.getHeight(), null);

        if (mPhoto != null) {
            // Lifts the photo above half the marker plus 9 pixels and shifts it 3 pixels left,
            // fitting it into the background frame.
            canvas.drawBitmap(mPhoto, mPoint.x - mPhoto.getWidth() / 2 - 3, mPoint.y
                    - mPhoto.getHeight() - mMarker.getHeight() / 2 - 9, null);
        }

        super.draw(canvas, mapView, shadow);
    }

    /**
     * Delegates to the plain draw and returns false, so no redraw is requested for animation.
     */
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        this.draw(canvas, mapView, shadow);
        return false;
    }

}
