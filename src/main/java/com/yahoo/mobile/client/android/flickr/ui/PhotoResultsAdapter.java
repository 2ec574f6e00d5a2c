package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * What the photo adapters of a {@link PhotoDataListView} share: the photos come from the view's
 * data context, a tap opens the photo (or, in picker mode, selects it) and scrolling near the end
 * loads the next page.
 */
abstract class PhotoResultsAdapter extends ResultsAdapter {

    /** A new page is asked for when fewer rows than this are left below the visible ones. */
    private static final int LOAD_AHEAD = 5;

    final PhotoDataListView view;
    private boolean loadingStopped = false;

    PhotoResultsAdapter(PhotoDataListView view) {
        this.view = view;
    }

    int getPhotoCount() {
        return view.dataContext == null ? 0 : view.dataContext.getCount();
    }

    DataItem.PhotoCommonDataItem getPhoto(int position) {
        if (position < 0 || position >= getPhotoCount()) {
            return null;
        }
        return view.dataContext.getItem(position);
    }

    /** @return the photo at the position in the list (for both adapters a photo position) */
    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    void bindPhoto(ImageView imageView, final int position) {
        DataItem.PhotoCommonDataItem photo = getPhoto(position);
        ThumbnailLoader.load(photo == null || loadingStopped ? null : photo.thumbnailUrl, imageView,
                R.drawable.fuzzy_thumbnail);
        imageView.setAlpha(view.selectedPositions.contains(position) ? 0.5f : 1.0f);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(v, position);
            }
        });
    }

    void onPhotoClick(View v, int position) {
        setSelectedPosition(position);
        if (!view.photoPickerMode) {
            view.openPhotoDetail(position);
            return;
        }
        boolean selected;
        if (view.selectedPositions.contains(position)) {
            view.selectedPositions.remove(position);
            selected = false;
        } else {
            view.selectedPositions.add(position);
            selected = true;
        }
        v.setAlpha(selected ? 0.5f : 1.0f);
        if (view.selectStateListener != null) {
            view.selectStateListener.onPhotoSelectStateChanged(position, selected,
                    view.selectedPositions.size());
        }
    }

    @Override
    public AbsListView.OnScrollListener getOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 || view.dataContext == null || view.dataContext.isLoading()) {
                    return;
                }
                int total = view.dataContext.getTotalCount();
                boolean more = total < 0 || view.dataContext.getLoadedCount() < total;
                if (more && firstVisibleItem + visibleItemCount + LOAD_AHEAD >= totalItemCount) {
                    view.loadData();
                }
            }
        };
    }

    @Override
    public void resumeLoading() {
        loadingStopped = false;
        super.resumeLoading();
    }

    @Override
    public void stopLoading() {
        loadingStopped = true;
    }
}
