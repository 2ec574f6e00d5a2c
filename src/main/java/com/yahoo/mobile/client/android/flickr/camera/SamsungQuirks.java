/*
 * Common parent for one manufacturer's quirk classes; it overrides nothing, so every default
 * applies.
 */
package com.yahoo.mobile.client.android.flickr.camera;

class SamsungQuirks extends DeviceQuirks {

    SamsungQuirks() {
    }
}
