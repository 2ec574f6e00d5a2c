/*
 * Supplies photo sources for a row-based photo list backed by a DiskCacheBackend of FlickrPhoto
 * entries, building a new FlickrPhotoSource with the shared overlay listener for each loaded
 * position. On every scroll it computes the visible rows and passes them as an inclusive range to
 * a PhotoLoader created with this adapter. requestPrefetch turns a row index from the superclass's
 * rows list into prefetch requests, either placeholder-only or sized from the row's cell
 * dimensions. When flickrData is set, getView fetches a ViewTracker on its first call, and from
 * then on getPhotoSource enqueues the id of each photo it returns; sources requested before any
 * getView are not tracked.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchCallback;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchTarget;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.ViewTracker;
import com.yahoo.mobile.client.android.flickr.ui.DownscaleFactor;
import com.yahoo.mobile.client.android.flickr.ui.FetcherPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.ui.FlickrPhotoView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoRange;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoScaleType;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.flickr.util.IntPair;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * An adapter that provides {@link BasePhotoSource} objects for the photos of a fetcher and
 * prefetches the photos of the visible rows while scrolling
 */
public final class FlickrPhotoAdapter extends FetcherPhotoAdapter
        implements PrefetchCallback<FlickrPhoto> {
    private final Flickr flickr;
    private final PhotoLoader photoLoader;
    private final DiskCacheBackend<FlickrPhoto> fetcher;
    /**
     * When true, delivered photos are reported to the ViewTracker; when false, viewTracker is
     * never fetched and stays null.
     */
    private final boolean flickrData;
    private final PhotoRecordListener overlayListener;
    /**
     * Stays null until the first getView call with flickrData set; getPhotoSource skips tracking
     * while it is null.
     */
    private ViewTracker viewTracker;
    /**
     * Reused as output for VisibleRangeHelper; onScroll reads row as the first visible row and
     * column as the number of visible rows.
     */
    private final IntPair visibleRange = new IntPair();

    /**
     * Constructor that defers to the superclass while maintaining internal
     * references to the provided dependencies.
     * 
     * @param fetcher
     *            the cache backend to use for pulling up data
     * @param flickr
     *            the flickr instance used to retrieve key data
     * @param displayConfig
     *            the custom configuration used for displaying the
     *            correct buttons, overlay and interactions
     */
    public FlickrPhotoAdapter(final DiskCacheBackend<FlickrPhoto> fetcher, final Flickr flickr,
                              final PhotoRecordListener displayConfig, final boolean flickrData) {
        super(fetcher);

        // These checks run after super has already received fetcher; displayConfig is not checked
        // and may be null.
        if (fetcher == null) { throw new IllegalArgumentException("fetcher should not be null."); }
        if (flickr == null) { throw new IllegalArgumentException("flickr should not be null."); }

        this.flickrData = flickrData;
        this.flickr = flickr;
        this.fetcher = fetcher;
        this.overlayListener = displayConfig;
        // The loader gets this adapter and the same overlay listener that each photo source
        // receives.
        this.photoLoader = new PhotoLoader(this, overlayListener, flickr, 5);
    }

    @Override
    public int getPhotoCount() {
        // Counts every backend entry, including positions for which getPhotoSource still returns
        // null.
        return fetcher.size();
    }

    @Override
    public BasePhotoSource getPhotoSource(final int position) {
        final FlickrPhoto object = fetcher.getEntry(position);

        if (object == null) {
            // Not available yet
            return null;
        }

        // enqueue runs on every call, so requesting the same position again enqueues the same id
        // again.
        if (flickrData && viewTracker != null) {
            viewTracker.enqueue(object.getId());
        }

        // No source is cached; each call builds a new one.
        final FlickrPhotoSource photoSource = new FlickrPhotoSource(flickr, object);
        photoSource.setOverlayListener(overlayListener);
        return photoSource;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        if (flickrData && viewTracker == null) {
            // The tracker is looked up once through the parent's context and reused for all later
            // calls.
            viewTracker = FlickrConfig.getLoaderForUser(parent.getContext()).viewTracker;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // If the helper reports row 4 and column 3, onScroll passes rows 4 to 6 as an inclusive
        // range.
        VisibleRangeHelper.getVisibleRange(view, firstVisibleItem, visibleItemCount, totalItemCount, visibleRange);
        int start = visibleRange.row;
        int num = visibleRange.column;
        // A count of zero means nothing is visible; skipping it avoids an end index below the
        // start.
        if (num > 0) {
            photoLoader.onScroll(start, start + num - 1);
        }
    }

    @Override
    protected PhotoView createPhotoView(Context context) {
        PhotoView photoView = new FlickrPhotoView(context);
        photoView.setScaleMode(PhotoScaleType.FILL);
        photoView.setFadeInOnLoad(true);
        return photoView;
    }

    @Override
    public void requestPrefetch(final int childPosition, final boolean placeholderOnly,
            final PrefetchTarget<FlickrPhoto> target) {
        // childPosition is a row index into rows, not a photo position; rows out of range are
        // ignored.
        if (childPosition < 0 || childPosition >= rows.size()) {
            return;
        }

        final PhotoRange range = rows.get(childPosition);
        if (range == null) {
            // invalid status, skip loading thumbnails
            return;
        }

        // A row covers backend positions offset through offset + count - 1.
        int itemNumber = range.getPhotoCount();
        int rowStartPos = range.getOffset();
        for (int subIndex = 0; subIndex < itemNumber; subIndex++) {
            FlickrPhoto flickrPhoto = fetcher.getEntry(rowStartPos + subIndex);
            if (flickrPhoto == null) {
                // Not loaded yet, nothing to prefetch
                continue;
            }

            if (placeholderOnly) {
                // Placeholder requests carry no size, so the row's dimensions are not read.
                target.prefetchItem(flickrPhoto);
            } else {
                int width = range.getPhotoWidth(subIndex);
                int height = range.getHeight();
                double DownSize = DownscaleFactor.MEDIUM_SPEED_DOWNSCALE_FACTOR.getFactor();
                // The larger downscaled side is chosen and the cast truncates it: with a factor of
                // 2, a 300 by 200 cell gives max(150, 100), so 150 is passed to
                // PhotoSize.forDimension.
                int intendedWidth = (int) Math.max(width / DownSize, height / DownSize);
                target.prefetchItemWith(flickrPhoto, PhotoSize.forDimension(intendedWidth));
            }
        }
    }
}
