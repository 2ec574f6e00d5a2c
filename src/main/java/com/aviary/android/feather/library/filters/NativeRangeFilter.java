package com.aviary.android.feather.library.filters;

import com.aviary.android.feather.library.moa.MoaFloatParameter;

/**
 * The Class NativeRangeFilter.
 */
public abstract class NativeRangeFilter extends NativeFilter implements INativeRangeFilter {
    
    /** The m key. */
    protected String mKey;
    
    /** The default param. */
    protected MoaFloatParameter defaultParam = new MoaFloatParameter( 0.0f );

    /**
     * Instantiates a new native range filter.
     * 
     * @param name
     *            the name
     * @param key
     *            the key
     */
    NativeRangeFilter( String name, String key ) {
        super( name );
        // mKey is the parameter name that both setValue and getValue use in the first action.
        mKey = key;
    }

    @Override
    public void setValue( Float val ) {
        // A null val throws NullPointerException at floatValue(). Each call stores a new parameter
        // object.
        mActions.get( 0 ).setValue( mKey, new MoaFloatParameter( val.floatValue() ) );
    }

    @Override
    public MoaFloatParameter getValue() {
        // The fallback is the shared defaultParam instance, which holds 0.0. Changing a returned
        // default changes it for later reads too. A value of another type under mKey fails the
        // cast.
        return (MoaFloatParameter) mActions.get( 0 ).getValue( mKey, defaultParam );
    }
}
