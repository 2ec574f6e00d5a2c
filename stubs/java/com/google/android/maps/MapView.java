// Stand-in for the Google Maps v1 add-on: a plain view that keeps a centre, a zoom level and its
// overlays, and draws the overlays (no map tiles). Web Mercator projection for toPixels.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoomLevel = 1;
    private boolean mSatellite;
    private boolean mTraffic;
    private boolean mBuiltInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, String apiKey) {
        // The API key is ignored, as no tiles are fetched; the real view needs it to load the map.
        super(context);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    /**
     * Only stored, here and in the two setters below: no zoom controls, satellite or traffic layer
     * are drawn.
     */
    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    public void setSatellite(boolean on) {
        mSatellite = on;
    }

    public void setTraffic(boolean on) {
        mTraffic = on;
    }

    int setZoomLevel(int zoomLevel) {
        mZoomLevel = Math.max(1, Math.min(21, zoomLevel));
        invalidate();
        return mZoomLevel;
    }

    void setMapCenter(GeoPoint center) {
        mCenter = center;
        invalidate();
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                if (out == null) {
                    out = new Point();
                }
                double scale = 256 * Math.pow(2, mZoomLevel - 1);
                out.x = (int) Math.round((x(in) - x(mCenter)) * scale) + getWidth() / 2;
                out.y = (int) Math.round((y(in) - y(mCenter)) * scale) + getHeight() / 2;
                return out;
            }
        };
    }

    private static double x(GeoPoint p) {
        return (p.getLongitudeE6() / 1e6 + 180) / 360;
    }

    private static double y(GeoPoint p) {
        double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mOverlays) {
            // One pass with shadow false, while the real view draws a shadow pass first.
            overlay.draw(canvas, this, false, getDrawingTime());
        }
    }
}
