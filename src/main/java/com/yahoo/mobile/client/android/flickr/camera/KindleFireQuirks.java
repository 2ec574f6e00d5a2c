/*
 * Asks for a preview restart and, through its parent, for a surface reset as well.
 */
package com.yahoo.mobile.client.android.flickr.camera;

final class KindleFireQuirks extends AmazonQuirks {

    KindleFireQuirks() {
    }

    @Override
    public final boolean requiresPreviewRestart() {
        return true;
    }
}
