package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

/**
 * Listens to pull to refresh.
 */
final class AlbumRefreshListener implements PullToRefreshCallback {
    /**
     * Constructs a {@link AlbumRefreshListener}.
     *
     * @param fragment The album fragment this listener is added to.
     */
    AlbumRefreshListener(final AlbumFragment fragment) {
        this.albumFragment = fragment;
    }

    @Override
    public final void onPullStart(final PullToRefreshContainer view) {
        // Refreshes both the album info and its photos; true forces the photos to reload.
        albumFragment.loadPhotos(true);
        albumFragment.reloadPhotos();

        // Marked complete at once, right after the loads are started, so the pull indicator never
        // waits for them to finish.
        view.onRefreshComplete();
    }

    @Override
    public final void onPullProgress(final PullToRefreshContainer view, final float delta) {
        // Not doing anything while pulling album.
    }

    @Override
    public final void onPullRelease(final PullToRefreshContainer view) {
        // Not doing anything we release the album.
    }

    @Override
    public final void onRefreshComplete(final PullToRefreshContainer view) {
        // Nothing to do when the refresh or pull of album photos is completed.
    }

    private AlbumFragment albumFragment;
}
