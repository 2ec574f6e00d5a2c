/*
 * Adapts the view's data context to a list of albums. Each row shows the album title and its photo
 * count plus video count. A tap on a row starts FolderDetailActivity with that album. Scrolling
 * near the end of the loaded rows asks the view to load more while the data context reports that
 * more remain and no load is running.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;

/**
 * The albums of a {@link FolderDataListView}: title and photo count per row; a tap opens the
 * album.
 */
class FolderListAdapter extends ResultsAdapter {

    /**
     * How many rows before the end of the loaded rows the next load is asked for.
     */
    private static final int LOAD_AHEAD = 5;

    private final FolderDataListView view;
    private final Context context;

    FolderListAdapter(FolderDataListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no data context the list is empty.
        return view.dataContext == null ? 0 : view.dataContext.getCount();
    }

    @Override
    public DataItem.FolderDataItem getItem(int position) {
        return view.dataContext.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are stable only while the items keep their order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataItem.FolderDataItem folder = getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp of padding turned into pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(folder.title);
        row.addView(title);
        TextView count = new TextView(context);
        // Photos and videos count together, e.g. 10 photos and 2 videos show 12.
        count.setText(String.valueOf(folder.photoCount + folder.videoCount));
        row.addView(count);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list's positions include its header rows, so these are taken away to get the
                // item index; taps on headers or past the end do nothing.
                int index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= getCount()) {
                    return;
                }
                setSelectedPosition(index);
                Intent intent = new Intent(context, FolderDetailActivity.class);
                intent.putExtra("intent_para_folder", (java.io.Serializable) getItem(index));
                context.startActivity(intent);
            }
        };
    }

    @Override
    public AbsListView.OnScrollListener getOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absList, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absList, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 || view.dataContext == null || view.dataContext.isLoading()) {
                    return;
                }
                int total = view.dataContext.getTotalCount();
                // A negative total counts as unknown, so loading goes on until the loaded count
                // reaches a known total.
                boolean more = total < 0 || view.dataContext.getLoadedCount() < total;
                // Example: first item 10, 8 visible, and 5 ahead gives 23, so with 23 rows in the
                // list the next load starts.
                if (more && firstVisibleItem + visibleItemCount + LOAD_AHEAD >= totalItemCount) {
                    view.loadData();
                }
            }
        };
    }
}
