// Stand-in for the maker's Cnet library (libcnet, the HTTP engine under the native Flickr engine),
// which no registry serves. It loads nothing: under Robolectric the native Flickr calls are served
// by the shadows in stubs/shadows/standin/flickr, which need no HTTP engine.
package com.yahoo.cnet;

import android.content.Context;

public final class Cnet {

    private Cnet() {
    }

    /** Loads no library (see above). */
    public static void loadLibraries(Context context) {
    }

    /** Nothing to start on the UI thread (see above). */
    public static void initLibraryOnUiThread(Context context) {
    }
}
