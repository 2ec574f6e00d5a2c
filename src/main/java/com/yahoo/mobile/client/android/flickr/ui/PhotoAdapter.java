package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.cover.PhotoFilter;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;

import java.util.ArrayList;

/**
 * Lays the photos of a list out in justified rows: each row ({@link PhotoRange}) takes photos
 * until they fill the width at the row height the subclass allows, then the height shrinks so
 * the row fits exactly. A list row of this adapter is one such row of photos.
 */
public abstract class PhotoAdapter extends FetcherListAdapter implements AbsListView.OnScrollListener {

    /** Set when the rows have to be laid out again before they are shown. */
    public boolean paging;

    protected final DiskCacheBackend source;
    protected int width;
    protected int height;
    protected int maxWidth;
    protected int maxHeight;
    protected ArrayList<BasePhotoSource> photos;
    protected int offset;
    protected final ArrayList<PhotoRange> rows = new ArrayList<>();

    private PhotoClickListener listener;
    private PhotoFilter filter;
    private int scrollSlop;
    private PhotoViewState viewState;

    public PhotoAdapter(DiskCacheBackend source) {
        super(source);
        this.source = source;
    }

    /** Number of photos the data source holds. */
    public abstract int getPhotoCount();

    /** The photo at a position of the data source, or null while it is not loaded. */
    public abstract BasePhotoSource getPhotoSource(int position);

    protected abstract PhotoView createPhotoView(Context context);

    /** A new, empty row for the current size. */
    protected abstract PhotoRange createRange();

    /** Forgets the rows, so they are laid out again for the current size. */
    public abstract void reset();

    public final void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    /** Only photos that the filter matches are laid out. */
    public final void setFilter(PhotoFilter filter) {
        this.filter = filter;
        invalidateLayout();
    }

    public final void setScrollSlop(int scrollSlop) {
        this.scrollSlop = scrollSlop;
    }

    public final void setViewState(PhotoViewState viewState) {
        this.viewState = viewState;
    }

    public final void setViewSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            invalidateLayout();
        }
    }

    public void onViewSetUp() {
        invalidateLayout();
    }

    public void release() {
        rows.clear();
        photos = null;
    }

    /** Drops the laid out rows, so new or changed photos show. */
    public final void clearCache() {
        reset();
        rows.clear();
        paging = true;
    }

    public final void invalidateLayout() {
        clearCache();
        notifyDataSetChanged();
    }

    private void layoutRows() {
        if (!paging && !rows.isEmpty()) {
            return;
        }
        paging = false;
        rows.clear();
        if (width <= 0) {
            return;
        }
        reset();
        PhotoRange range = null;
        int count = getPhotoCount();
        for (int i = offset; i < count; i++) {
            BasePhotoSource photo = getPhotoSource(i);
            if (photo == null || (filter != null && !filter.matches(photo))) {
                continue;
            }
            if (range == null) {
                range = createRange();
                range.setOffset(i);
            }
            if (range.addPhoto(photo)) {
                rows.add(range);
                range = null;
            }
        }
        if (range != null && range.getPhotoCount() > 0) {
            rows.add(range);
        }
    }

    @Override
    public int getCount() {
        layoutRows();
        return rows.size();
    }

    @Override
    public PhotoRange getItem(int position) {
        layoutRows();
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoRange range = getItem(position);
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (range == null) {
            return row;
        }
        for (int i = 0; i < range.getPhotoCount(); i++) {
            final BasePhotoSource photo = range.getPhoto(i);
            PhotoView photoView = createPhotoView(parent.getContext());
            photoView.setPhoto(photo, false);
            photoView.loadPhoto(photo.getDecodeSize(range.getPhotoWidth(i), range.getHeight(),
                    FetchImageScaleType.FETCH_CENTER_CROP), null);
            final int index = range.getOffset() + i;
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(photo, index);
                    }
                }
            });
            row.addView(photoView, new LinearLayout.LayoutParams(range.getPhotoWidth(i), range.getHeight()));
        }
        return row;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (viewState != null) {
            viewState.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (viewState != null) {
            viewState.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
