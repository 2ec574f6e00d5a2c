/*
 * Waits for the album cover view to be laid out, then loads the cover photo at the view's size,
 * capped by the screen's smaller dimension, using a URL from the given UrlProvider. It stores a
 * fresh request tag on the fragment and passes the result to BlurBitmapCallback, which resets that
 * tag.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.ViewTreeObserver;

import com.yahoo.mobile.client.android.flickr.ui.cover.CoverPhotoLoader;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;

/*
 * Cover photo view layout listener. Once the view is laid out, we will load the cover photo
 * at the size of the view.
 */
final class BlurLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    BlurLayoutListener(final AlbumFragment fragment, final UrlProvider provider) {
        this.albumFragment = fragment;
        this.urlProvider = provider;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first, so later layout passes do not start another cover
        // request.
        albumFragment.coverView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int maxSize = DisplayUtil.getScreenMinSize(albumFragment.getActivity());

        // For example, a view 1080 wide and 600 high on a screen whose min size is 720 loads a 720
        // by 600 image and asks the provider for size 720.
        int width = Math.min(albumFragment.coverView.getWidth(), maxSize);
        int height = Math.min(albumFragment.coverView.getHeight(), maxSize);

        // Create a new tag for request cancellation
        albumFragment.photoRequestId = FlickrHelper.getInstance().generateTag();

        CoverPhotoLoader.loadCoverPhoto(urlProvider.getUrl(Math.max(width, height)),
                                        width,
                                        height,
                                        albumFragment.photoRequestId,
                                        albumFragment.connectivityManager,
                                        new BlurBitmapCallback(this));
    }

    private UrlProvider urlProvider;
    final AlbumFragment albumFragment;
}
