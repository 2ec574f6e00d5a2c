/*
 * List adapter for strip views: each row is a bold title above a horizontally scrolling line of
 * square thumbnails, all built in code from the view's data context. Subclasses supply an item's
 * title, its photos and its click action. The scroll listener asks the view for the next page as
 * the list nears its end. pause and resume decide whether new rows ask for real thumbnails or only
 * placeholders.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

import java.util.List;

/**
 * Rows of a {@link BaseDataStripView}: each row shows the name of an item (a person, a group)
 * above a strip of its latest photos; tapping the row opens the item. Scrolling near the end
 * loads the next page.
 */
abstract class StripRowAdapter<T extends DataItem.BaseDataItem<?>> extends DataAdapter {

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int LOAD_AHEAD = 3;

    final BaseDataStripView<?, ?, T> view;
    final Context context;
    /**
     * While true, new rows give the thumbnail loader a null url, so they show only placeholders.
     */
    private boolean paused = false;

    StripRowAdapter(BaseDataStripView<?, ?, T> view, Context context) {
        this.view = view;
        this.context = context;
    }

    abstract String getTitle(T item);

    abstract List<DataItem.PhotoCommonDataItem> getPhotos(T item);

    abstract void onItemClick(T item);

    @Override
    public int getCount() {
        // A view without a data context shows no rows.
        return view.dataContext == null ? 0 : view.dataContext.getCount();
    }

    @Override
    public T getItem(int position) {
        return view.dataContext.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds the row anew, so nothing from a recycled row carries over.
        final T item = getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(getTitle(item));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(title);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // The thumbnail side in pixels is the view's listHeight when it is positive, and 150
        // otherwise.
        int size = view.listHeight > 0 ? view.listHeight : 150;
        List<DataItem.PhotoCommonDataItem> photos = getPhotos(item);
        if (photos != null) {
            for (DataItem.PhotoCommonDataItem photo : photos) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                strip.addView(imageView, new LinearLayout.LayoutParams(size, size));
                // A paused adapter passes null, so only the fuzzy placeholder is set; rows built
                // after resume get the real url.
                ThumbnailLoader.load(paused ? null : photo.thumbnailUrl, imageView, R.drawable.fuzzy_thumbnail);
            }
        }
        scroller.addView(strip);
        row.addView(scroller);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row captures its own final item, so a tap opens that row's item.
                onItemClick(item);
            }
        });
        return row;
    }

    /** @return the listener that loads the next page when the list nears its end */
    public AbsListView.OnScrollListener getScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The check is skipped when there are no rows, no data context, or a load already
                // running, so only one page is asked for at a time.
                if (totalItemCount == 0 || view.dataContext == null || view.dataContext.isLoading()) {
                    return;
                }
                int total = view.dataContext.getTotalCount();
                // A negative total means the size is unknown, so more is assumed; otherwise more
                // exists only while fewer than the total are loaded.
                boolean more = total < 0 || view.dataContext.getLoadedCount() < total;
                // Example: with 20 rows, first visible 10 and 7 visible, 10 + 7 + 3 = 20 >= 20, so
                // the next page loads.
                if (more && firstVisibleItem + visibleItemCount + LOAD_AHEAD >= totalItemCount) {
                    view.loadData();
                }
            }
        };
    }

    @Override
    public void pause() {
        // Pausing only changes what new rows ask for; rows already built keep their images.
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        // The flag is cleared before the super call, so anything super.resume triggers already
        // sees loading on.
        super.resume();
    }
}
