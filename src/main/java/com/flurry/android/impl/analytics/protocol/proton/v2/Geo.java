package com.flurry.android.impl.analytics.protocol.proton.v2;

/** geo info */
public class Geo {
    /** longitude */
    public double longitude;

    /** latitude */
    public double latitude;
    
    /** accuracy */
    public float accuracy;
    
}
