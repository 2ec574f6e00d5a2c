package com.yahoo.mobile.client.android.flickr.camera;

/**
 * Quirks for the devices listed in the SGH device list; the preview has to be restarted.
 */
final class SghQuirks extends SamsungQuirks {

    SghQuirks() {
    }

    /**
     * Restart is needed here while other Samsung models keep the default.
     */
    @Override
    public final boolean requiresPreviewRestart() {
        return true;
    }
}
