package com.aviary.android.feather.library.filters;

import android.graphics.Bitmap;

import com.aviary.android.feather.library.moa.MoaPointParameter;

import org.json.JSONException;

/**
 * The Class PixelBrushFilter.
 */
public class PixelBrushFilter extends NativeFilter {

    /** The Constant OPTION_CENTER. */
    private final String OPTION_CENTER = "center";

    /** The Constant OPTION_RADIUS. */
    private final String OPTION_RADIUS = "radius";

    /** The center. */
    private MoaPointParameter center = new MoaPointParameter( 0f, 0f );

    /**
     * Instantiates a new pixel brush filter.
     * 
     * @param name
     *            the name
     */
    PixelBrushFilter( String name ) {
        super( name );
        // Registers the single center instance under "center". draw() later updates this same
        // object and never sets a new one.
        mActions.get( 0 ).setValue( OPTION_CENTER, center );
    }

    /**
     * Sets the brush radius.
     * 
     * @param value
     *            the new radius
     */
    public void setRadius( float value ) {
        // Stored as a boxed Float, which is the type getRadius() casts to.
        mActions.get( 0 ).setValue( OPTION_RADIUS, value );
    }

    /**
     * Gets the brush radius.
     * 
     * @return the radius
     */
    public float getRadius() {
        // Returns 0 when no radius has been set. The cast fails if something other than a Float is
        // stored under "radius".
        return (Float) mActions.get( 0 ).getValue( OPTION_RADIUS, 0.0f );
    }

    /**
     * Returns the current center.
     * 
     * @return the center
     */
    public MoaPointParameter getCenter() {
        // Returns the live center, not a copy, so changing it changes the registered center.
        return center;
    }

    /**
     * Draw.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @param bitmap
     *            the bitmap
     */
    public void draw( float x, float y, Bitmap bitmap ) {
        // Moves the registered center in place to (x, y) before applying the filter to bitmap.
        center.setValue( x, y );
        // draw() never throws. A JSONException is dropped silently, and other exceptions are only
        // printed.
        try {
            executeInPlace( bitmap );
        } catch ( JSONException e ) {
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
