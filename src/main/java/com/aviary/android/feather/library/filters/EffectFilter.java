package com.aviary.android.feather.library.filters;

/**
 * The Class EffectFilter.
 */
public class EffectFilter extends NativeFilter {

    public static final String ORIGINAL = "original";

    public EffectFilter() {
        super( "effects" );
    }

    /**
     * Instantiates a new effect filter.
     * 
     * @param name
     *            the name
     */
    public EffectFilter( CharSequence name ) {
        // Same as the no-arg constructor followed by setEffectName(name).
        this();
        setEffectName( name );
    }

    /**
     * Sets the effect name.
     * 
     * @param name
     *            the effect name
     */
    public void setEffectName( CharSequence name ) {
        mActions.get( 0 ).setValue( "name", name );
    }

    /**
     * Sets the intensity.
     * 
     * @param intensity
     *            the new intensity
     */
    public void setIntensity( double intensity ) {
        // Stored as a double under "intensity". No range is checked here.
        mActions.get( 0 ).setValue( "intensity", intensity );
    }

    /**
     * Sets whether borders are applied.
     * 
     * @param border
     *            true to apply borders
     */
    public void setBorders( boolean border ) {
        // Stored as a boolean under "border".
        mActions.get( 0 ).setValue( "border", border );
    }
}
