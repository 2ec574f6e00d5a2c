/*
 * Calls requestLayout on the TagsView it was built with, each time it runs.
 */
package com.yahoo.mobile.client.android.flickr.ui;

final class TagsLayoutRunnable implements Runnable{

    private TagsView tagsView;

    TagsLayoutRunnable(TagsView tagsView) {
        this.tagsView = tagsView;
    }

    @Override
    public final void run() {
        tagsView.requestLayout();
    }
}
