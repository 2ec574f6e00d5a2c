/*
 * Runnable meant to be posted and run later; when it runs it moves the search view's cursor to the
 * end of its text.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Puts the cursor of a {@link SearchView} at the end of its text.
 */
final class CursorToEndTask implements Runnable {
    private final SearchView searchView;

    CursorToEndTask(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void run() {
        searchView.moveCursorToEnd();
    }
}
