/*
 * Holder for the int state constants 0 to 4. Its private constructor means it is never
 * instantiated, and state fields are compared against these values.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

/**
 * Load states of a paged person list ({@link PersonListAdapter#state}).
 */
final class PreviewAnimationCallback {
    /** Nothing loaded or loading yet. */
    static final int IDLE = 0;
    /** The first page is loading. */
    static final int LOADING = 1;
    /** Further pages are loading. */
    static final int LOADING_MORE = 2;
    /** All pages are loaded. */
    static final int COMPLETE = 3;
    /** Loading stopped before the last page because no observer was left. */
    static final int STOPPED = 4;

    private PreviewAnimationCallback() {
    }
}
