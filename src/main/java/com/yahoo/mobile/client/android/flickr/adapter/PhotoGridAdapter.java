/*
 * Adapts a fetched list of photos to a grid of square thumbnails with optional check marks, and
 * drives image and metadata prefetching as the grid scrolls. Selection is kept in a map from item
 * id to position; bindPhotoView reads it to set each cell's checked state and fills in positions
 * as cells appear. Scroll callbacks give the visible range to a PhotoLoader, which calls back into
 * requestPrefetch for positions; image requests there wait until a cell has been measured, since
 * sizes come from the last bound cell. Update events from an optional PhotoUpdateManager trigger a
 * redraw.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.PhotoUpdateManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrPhotoUpdateListener;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchCallback;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchTarget;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewState;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.flickr.util.IntPair;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends FetcherListAdapter<FlickrPhoto> implements FlickrPhotoUpdateListener, PrefetchCallback<FlickrPhoto> {
    @SuppressWarnings("unused")
	private static final String TAG = "dr";

    /**
     * Largest size used for a cell, both as each cell's downscale size and as the cap on prefetch
     * sizes.
     */
    private final static PhotoSize DEFAULT_SIZE = PhotoSize.THUMBNAIL_100;

    private PhotoUpdateManager photoUpdateManager;
    /**
     * Size of the most recently bound cell; -1 until a cell is bound, and used to size image
     * prefetches.
     */
    private int measuredWidth = -1;
    private int measuredHeight = -1;
    /**
     * Reused holder for the visible range: row is the first visible position, column the number of
     * visible items.
     */
    private final IntPair scrollInfo = new IntPair();
    private PhotoViewState scrollStateListener = new PhotoViewState();

    /**
     * Keyed by getItemId; a value of -1 marks a selected id whose position is not yet known, any
     * other value is its adapter position.
     */
    private LongSparseArray<Integer> selectedPositions = new LongSparseArray<Integer>();
    private boolean checkable = false;
    private PhotoLoader prefetcher;
    private FetchImageScaleType scaleType = FetchImageScaleType.FETCH_CENTER_CROP;

    @Override
    public View getView(int location, View v, ViewGroup parent) {
        return this.bindPhotoView(location, v, parent);
    }

    public PhotoGridAdapter(Context context, DiskCacheBackend<FlickrPhoto> listFetcher, PhotoRecordListener recordListener) {
        super(listFetcher);

        // number of cells to prefetch
        int imagePrefetchCount = 12;

        // Without a context the defaults stay: 12 images and the inherited metadata count.
        if (context != null) {
            metaPrefetchCount = context.getResources().getInteger(R.integer.user_photo_meta_prefetch_count);
            imagePrefetchCount = context.getResources().getInteger(R.integer.user_photo_image_prefetch_count);
        }

        Flickr flickr = FlickrFactory.getFlickr();
        prefetcher = new PhotoLoader(this, recordListener, flickr, imagePrefetchCount);
    }

    public final void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public final void setSelectionListener(PhotoUpdateManager photoUpdateManager) {
        this.photoUpdateManager = photoUpdateManager;
    }

    @Override
    public long getItemId(int location) {
        FlickrPhoto item = getItem(location);
        // Ids are the hash of the photo's id string, and a missing item maps to 0.
        return item == null ? 0L : item.getId().hashCode();
    }

    public final void setSelected(int position, boolean selected) {
        if (selected) {
            // Storing the position here lets getSelectedPositions return it without a scan.
            selectedPositions.put(getItemId(position), position);
        } else {
            selectedPositions.remove(getItemId(position));
        }
    }

    public final void clearSelection() {
        selectedPositions.clear();
    }

    public final int getSelectedCount() {
        return selectedPositions.size();
    }

    public final List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<Integer>(selectedPositions.size());

        for (int i = 0; i < selectedPositions.size(); i++) {
            long id = selectedPositions.keyAt(i);
            // The key comes from keyAt, so an entry exists and unboxing has a value.
            int value = selectedPositions.get(id);

            // An unknown position triggers a full scan; if the item is not in the list the value
            // stays -1 and is returned as is.
            if (value == -1) {
                fillPositions();
                value = selectedPositions.get(id);
            }

            positions.add(value);
        }

        return positions;
    }

    private void fillPositions() {
        int count = getCount();

        for (int i = 0; i < count; i++) {
            long id = getItemId(i);
            int unknown = -1;
            // -2 is the absent default, so only entries already marked -1 are filled; unselected
            // ids are never added here.
            int value = selectedPositions.get(id, -2);

            if (value == unknown) {
                selectedPositions.put(id, i);
            }
        }
    }

    public final boolean isSelected(int position) {
        return selectedPositions.get(getItemId(position)) != null;
    }

    public SquarePhotoView bindPhotoView(int location, View v, ViewGroup parent) {
        SquarePhotoView photoView = (SquarePhotoView) v;

        // A new cell gets its fixed settings once; recycled cells keep theirs, so a later
        // setCheckable only affects cells created afterwards.
        if (photoView == null) {
            photoView = new SquarePhotoView(parent.getContext());
            photoView.setCheckable(checkable);
            photoView.setCropToSquare(true);

            photoView.setScaleType(scaleType);
            photoView.setDownscale(DEFAULT_SIZE, scrollStateListener);
        }

        long id = getItemId(location);
        int unknownPositionValue = -2;
        int unknownValue = -1;
        // Example: an id stored with -1 and bound at location 7 becomes 7; an id not in the map
        // gives -2 and the cell is unchecked.
        int value = selectedPositions.get(id, unknownPositionValue);

        if (value == unknownValue) {
            selectedPositions.put(id, location);
        }

        // Any entry, including one still marked -1, counts as checked.
        boolean checked = value != unknownPositionValue;
        photoView.setChecked(checked);

        FlickrPhoto photo = getItem(location);
        measuredWidth = photoView.getMeasuredWidth();
        measuredHeight = photoView.getMeasuredHeight();

        // The cell is reset only when it shows a different photo, or it already has an image while
        // the photo's media status is 1; otherwise the bound image is kept.
        if (photo != null && (!photo.equals(photoView.getPhoto()) || photoView.hasImage() && photo.getMediaStatus() == 1)) {
            photoView.clear();
            photoView.setPhoto(photo);
            photoView.setPosition(location);

            // register listener of FlickrPhoto update only for the items with media status 2
            String photoId = photo.getId();

            // Updates are watched only for media status 2 and only when a manager was set.
            if (photoUpdateManager != null && photo.getMediaStatus() == 2 && photoId != null) {
                photoUpdateManager.addListener(photoId, this);
            }
        }

        return photoView;
    }

    @Override
    public final void onPhotoLoaded(String key, FlickrPhoto photo) {
        // Any non-null update redraws the whole grid.
        if (photo != null) {
            notifyDataSetChanged();
        }
    }

    public final void registerObserver() {
        if (photoUpdateManager != null) {
            photoUpdateManager.removeListener(this);
        }
    }

    @Override
    public final void requestPrefetch(int position, boolean meta, PrefetchTarget<FlickrPhoto> prefetcher) {
        // Image prefetch needs a measured cell; metadata prefetch does not.
        if (!meta && (measuredWidth <= 0 || measuredHeight <= 0)) {
            return;
        }

        FlickrPhoto photo = dataSource.getEntry(position);

        if (photo == null) {
            return;
        }

        if (meta) {
            prefetcher.prefetchItem(photo);
        } else {
            float photoWidth = photo.getWidth();
            float photoHeight = photo.getHeight();
            // A missing dimension falls back to a square ratio; for example 640 by 480 gives about
            // 1.333.
            float photoRatio = photoWidth <= 0 || photoHeight <= 0 ? 1.0F : photoWidth / photoHeight;
            FlickrDecodeSize size = FlickrDecodeSize.getSize(photoRatio, measuredWidth, measuredHeight, scaleType);
            PhotoSize prefetchSize = PhotoSize.forDimension(Math.max(size.width, size.height));

            // Prefetch never asks for more than DEFAULT_SIZE, the size bound cells downscale to.
            if (prefetchSize.getMaxDimension() > DEFAULT_SIZE.getMaxDimension()) {
                prefetchSize = DEFAULT_SIZE;
            }

            prefetcher.prefetchItemWith(photo, prefetchSize);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Forwards the state to the PhotoViewState shared by every cell.
        scrollStateListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int position, int count,
            int totalCount) {
        super.onScroll(view, position, count, totalCount);

        VisibleRangeHelper.getVisibleRange(view, position, count, totalCount, scrollInfo);

        // prefetch
        position = scrollInfo.row;
        // Example: row 10 and column 6 prefetch positions 10 to 15; an empty range requests
        // nothing.
        count = scrollInfo.column;

        if (count > 0) {
            prefetcher.onScroll(position, position + count - 1);
        }
    }
}
