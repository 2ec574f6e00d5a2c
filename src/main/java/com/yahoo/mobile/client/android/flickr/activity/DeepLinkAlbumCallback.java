/*
 * Handles the lookup result for an album deep link. On status 0 with a non-blank result it opens
 * the gallery for the stored albumId, then it finishes the deep-link activity in every case.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Available handles: go to the given album.
 */
final class DeepLinkAlbumCallback implements GroupResultListener {
    private DeepLinkingActivity activity;
    private String albumId;

    DeepLinkAlbumCallback(DeepLinkingActivity activity, String albumId) {
        this.activity = activity;
        this.albumId = albumId;
    }

    @Override
    public final void onResult(String result, int status) {
        if (status == 0 && !TextUtil.isBlank(result)) {
            // The result string only decides whether to launch; the gallery uses the id given at
            // construction.
            AlbumPhotosActivity.launchGallery(activity, albumId);
        }
        activity.finish();
    }
}
