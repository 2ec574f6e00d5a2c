// Stand-in for the Ymagine library's LibraryLoader (the maker's native-library loader, which no
// registry serves). It loads NOTHING: the native libraries it used to load ("cnet",
// "yahoo_ymagine", "yahoo_flickr") don't exist here, and the native methods of the project's
// classes are served by Robolectric shadows instead. The call always succeeds.
package com.yahoo.mobile.client.android.ymagine;

import android.content.Context;

public final class LibraryLoader {

    private LibraryLoader() {
    }

    /** Loads no library (see the note at the top). */
    public static void loadLibraries(Context context, boolean force, String[] names) {
    }
}
