/*
 * Base ViewPager adapter that builds one PhotoView per page and starts loading its photo.
 * Subclasses supply photos through getPhoto. instantiateItem configures a fresh view, tags it with
 * its position and adds it to the container. It then shows a cached bitmap at the computed decode
 * size, or shows a preview while the full size loads. Each view's page events go through a
 * PhotoPagerListener, which reads the listener field at call time, so setListener can be called
 * before or after pages exist. The adapter saves and restores no state.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.ui.cover.PhotoFilter;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoScaleType;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

/**
 * Convenience pager adapter which fetches photos as the user advances
 * 
 */
public abstract class FetcherPagerAdapter extends PagerAdapter {

    /**
     * Used both as the view's fetch scale type and to compute the decode size. It is never
     * reassigned here, so it stays center-inside.
     */
    private FetchImageScaleType scaleType = FetchImageScaleType.FETCH_CENTER_INSIDE;

    /**
     * Last container size used for decode sizing. It stays -1 until a page with a non-null photo
     * is instantiated, and is overwritten on each such page.
     */
    protected int width = -1;
    protected int height = -1;

    private boolean zoomable = true;
    private boolean dampedScroll = true;

    private PhotoFilter photoFilter;
    PhotoViewListener listener;

    @Override
    public void startUpdate(ViewGroup container) {
        // Do nothing
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the PhotoView objects themselves, as instantiateItem returns, so a reference
        // comparison is enough.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    public final void setLoading(boolean loading) {
        dampedScroll = false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();

        PhotoView photoView = new PhotoView(context);
        photoView.setPlaceholderColor(2133798707);
        photoView.setFadeInEnabled(true);
        photoView.setProgressEnabled(true);

        photoView.setFetchScaleType(scaleType);
        photoView.setPhotoScaleType(PhotoScaleType.DEFAULT);
        photoView.setZoomable(zoomable);
        photoView.setOverlayEnabled(false);
        photoView.setCaptionEnabled(false);
        photoView.setDoubleTapEnabled(true);
        // Settings are read from the adapter fields at creation time, so later changes to them
        // affect only pages created afterwards.
        photoView.setDampedScroll(dampedScroll);

        photoView.setTag(Integer.valueOf(position));
        photoView.setPhotoViewListener(new PhotoPagerListener(this));
        // Index 0 inserts the new page at the front of the container's child list.
        container.addView(photoView, 0);

        PhotoSource photo = getPhoto(position);
        if (photo != null) {
            // The view is told the photo is filtered out only when a filter is set and the photo
            // does not match it. With no filter, the flag is false.
            photoView.setPhoto(photo, photoFilter != null ? !photoFilter.matches(photo) : false);

            // The container can report 0 before it has been laid out. In that case the screen's
            // pixel size is used instead.
            width = container.getWidth();
            height = container.getHeight();
            if (width == 0 || height == 0) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }

            // The same decode size drives both the cache lookup and the later load, so a page that
            // finds a cached bitmap never starts a fetch.
            FlickrDecodeSize decodeSize = photo.getDecodeSize(width, height, scaleType);
            Bitmap photoBitmap = photo.getCachedBitmap(decodeSize);

            if (photoBitmap != null) {
                photoView.setBitmap(photoBitmap);
            } else {
                // Start by showing one of the smaller sizes
                photoView.setBitmap(photo.getPreviewBitmap(decodeSize, null));

                // Then load the requested size
                photoView.loadPhoto(decodeSize, null);
            }
        }

        return photoView;
    }

    public abstract PhotoSource getPhoto(int index);

    public final void setPhotoFilter(PhotoFilter filter) {
        photoFilter = filter;
    }

    public final void setListener(PhotoViewListener listener) {
        this.listener = listener;
    }
}
