package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;

/**
 * What the photo adapters of a {@link PhotoDataListView} (or of a
 * {@link RecentContactsPhotoDataListView}) share: the photos come from the list's data context, a
 * tap opens the photo (or, in the picker mode of a PhotoDataListView, selects it) and scrolling
 * near the end loads the next page.
 */
abstract class PhotoResultsAdapter extends ResultsAdapter {

    /** A new page is asked for when fewer rows than this are left below the visible ones. */
    private static final int LOAD_AHEAD = 5;

    final NewBaseDataListView<DataSourceFactory, String, DataItem.PhotoCommonDataItem> list;
    /** The photo list with picker mode; null for the recent-contacts list. */
    final PhotoDataListView view;
    private boolean loadingStopped = false;

    PhotoResultsAdapter(PhotoDataListView view) {
        this.list = view;
        this.view = view;
    }

    PhotoResultsAdapter(RecentContactsPhotoDataListView list) {
        this.list = list;
        this.view = null;
    }

    int getPhotoCount() {
        return list.dataContext == null ? 0 : list.dataContext.getCount();
    }

    boolean isSelected(int position) {
        return view != null && view.selectedPositions.contains(position);
    }

    /** Opens the photo detail screen on the photo, with the list to move through. */
    void openPhoto(int position) {
        if (view != null) {
            view.openPhotoDetail(position);
            return;
        }
        if (list.dataContext == null) {
            return;
        }
        list.dataContext.setSelectedIndex(position);
        Intent intent = new Intent(list.getContext(), FlickrPhotoDetailActivity.class);
        intent.putExtra("INTENT_PARA_PHOTO_CONTEXT", (DataContextProxy) list.dataContext);
        list.getContext().startActivity(intent);
    }

    int dpToPx(int dp) {
        return (int) (dp * list.getResources().getDisplayMetrics().density + 0.5f);
    }

    DataItem.PhotoCommonDataItem getPhoto(int position) {
        if (position < 0 || position >= getPhotoCount()) {
            return null;
        }
        return list.dataContext.getItem(position);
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
        imageView.setAlpha(isSelected(position) ? 0.5f : 1.0f);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(v, position);
            }
        });
    }

    void onPhotoClick(View v, int position) {
        setSelectedPosition(position);
        if (view == null || !view.photoPickerMode) {
            openPhoto(position);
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
            public void onScrollStateChanged(AbsListView absList, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absList, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 || list.dataContext == null || list.dataContext.isLoading()) {
                    return;
                }
                int total = list.dataContext.getTotalCount();
                boolean more = total < 0 || list.dataContext.getLoadedCount() < total;
                if (more && firstVisibleItem + visibleItemCount + LOAD_AHEAD >= totalItemCount) {
                    list.loadData();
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
