/*
 * Adapts the paged data context owned by ContactsRecommendationDataListView into rows of plain
 * names. The adapter holds no items itself and reads the count and each item from that context on
 * every call. The scroll listener, which the view must attach to its list, asks the context for
 * the next page. The context reports back through onDataLoaded, which redraws the list.
 */
package com.yahoo.mobile.client.android.flickr.ui.findfriends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.PagedDataContext;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.ui.DataAdapter;

/**
 * The suggested people of the strip, by name, from the strip's data context. The next page is
 * loaded when the list is scrolled near its end.
 */
final class ContactsRecommendationAdapter extends DataAdapter implements DataCallback<DataItem.PeopleWithPhotostreamDataItem> {
    private final ContactsRecommendationDataListView view;
    private final Context context;

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView list, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            PagedDataContext<DataRequest, String, DataItem.PeopleWithPhotostreamDataItem> data = view.getDataContext();
            // A load starts when the last visible row is within two of the end. For example, with
            // 30 rows loaded, first visible 20 and 8 visible, 28 >= 28 triggers a load. The
            // loading check stops the many scroll callbacks during one fetch from starting
            // duplicate loads, and the last-page check stops requests past the final page.
            if (data != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2
                    && !data.isLoading() && !data.isLastPage()) {
                data.load(ContactsRecommendationAdapter.this);
            }
        }
    };

    ContactsRecommendationAdapter(ContactsRecommendationDataListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void onDataLoaded(int count, int errorCode) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        PagedDataContext<DataRequest, String, DataItem.PeopleWithPhotostreamDataItem> data = view.getDataContext();
        // The count is zero until the view has a data context, so the list shows empty rather than
        // failing.
        return data != null ? data.getLoadedCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return view.getDataContext().getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bare TextViews, so any recycled TextView is reused and any other recycled view
        // is replaced.
        TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        DataItem.PeopleWithPhotostreamDataItem person = view.getDataContext().getItem(position);
        // A missing person gives an empty row instead of stale text.
        name.setText(person != null ? person.name : "");
        return name;
    }
}
