/*
 * Device quirks variant that reports the camera surface must be reset, and keeps every other
 * default.
 */
package com.yahoo.mobile.client.android.flickr.camera;

class AmazonQuirks extends DeviceQuirks {

    AmazonQuirks() {
    }

    @Override
    public final boolean requiresSurfaceReset() {
        return true;
    }
}
