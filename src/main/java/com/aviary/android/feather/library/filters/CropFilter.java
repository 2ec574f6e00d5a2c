package com.aviary.android.feather.library.filters;

import com.aviary.android.feather.library.moa.MoaPointParameter;

/**
 * Crop settings are three named points written into the first action: "upperleftpoint", "size" and
 * "previewsize". Each setter replaces only its own key.
 */
public class CropFilter extends NativeFilter {

    /**
     * Instantiates a new crop filter.
     */
    public CropFilter() {
        super( "crop" );
    }

    /**
     * Sets the top left.
     * 
     * @param point
     *            the new top left
     * @see MoaPointParameter
     */
    public void setTopLeft( MoaPointParameter point ) {
        mActions.get( 0 ).setValue( "upperleftpoint", point );
    }

    /**
     * Sets the size.
     * 
     * @param point
     *            the new size
     * @see MoaPointParameter
     */
    public void setSize( MoaPointParameter point ) {
        mActions.get( 0 ).setValue( "size", point );
    }

    /**
     * Sets the preview size.
     * 
     * @param point
     *            the new preview size
     */
    public void setPreviewSize( MoaPointParameter point ) {
        mActions.get( 0 ).setValue( "previewsize", point );
    }

}
