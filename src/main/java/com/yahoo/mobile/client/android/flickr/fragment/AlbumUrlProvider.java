/*
 * Supplies the album fragment's stored cover photo URL, read when it is requested and returned
 * unchanged for any size.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Provides the cover photo URL.
 */
final class AlbumUrlProvider implements UrlProvider {
    AlbumUrlProvider(final AlbumFragment fragment) {
        albumFragment = fragment;
    }

    @Override
    public final String getUrl(final int size) {
        return albumFragment.coverPhotoUrl;
    }

    private AlbumFragment albumFragment;
}
