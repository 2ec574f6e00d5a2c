/*
 * Maps grid positions onto two ranges. The first headerViews.size() × numColumns positions are
 * header cells, and the rest are shifted into the wrapped adapter. Every position method computes
 * headerCells() first and subtracts it, so numColumns must match the grid's real column count.
 * setNumColumns tells observers whenever that count changes. Observers are registered both on this
 * wrapper's own observable and on the wrapped adapter, so a change from either one reaches the
 * grid.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * The adapter a {@link HeaderGridView} shows when it has header views: each header takes a whole
 * row (its first cell holds the header view, the other cells of the row are empty), and the
 * wrapped adapter's items follow. The headers are Views; they are not selectable.
 */
public class HeaderViewGridAdapter implements WrapperListAdapter, Filterable {

    /**
     * Fires only for this wrapper's own changes, such as a new column count. The wrapped adapter
     * notifies the same observers through its own observable.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private final ListAdapter adapter;
    private final ArrayList<Object> headerViews;
    private int numColumns = 1;

    public HeaderViewGridAdapter(ArrayList<Object> headerViews, ListAdapter adapter) {
        this.adapter = adapter;
        // A null list becomes an empty one, so the header arithmetic needs no null checks. A list
        // that is passed in is kept as is, not copied.
        this.headerViews = headerViews == null ? new ArrayList<Object>() : headerViews;
    }

    public void setNumColumns(int numColumns) {
        // Zero columns would make the division and modulo by numColumns throw.
        if (numColumns < 1) {
            throw new IllegalArgumentException("Number of columns must be 1 or more");
        }
        // Notifies only on a real change, because the header range and every data offset move with
        // the column count.
        if (this.numColumns != numColumns) {
            this.numColumns = numColumns;
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    private int headerCells() {
        // Example: 2 headers in 3 columns take 6 cells, so wrapped item 0 sits at grid position 6.
        return headerViews.size() * numColumns;
    }

    @Override
    public int getCount() {
        return headerCells() + (adapter == null ? 0 : adapter.getCount());
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when there are no headers and no data.
        return (adapter == null || adapter.isEmpty()) && headerViews.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Any header makes this false, because header cells are never enabled.
        return headerViews.isEmpty() && (adapter == null || adapter.areAllItemsEnabled());
    }

    @Override
    public boolean isEnabled(int position) {
        int headers = headerCells();
        if (position < headers) {
            return false;
        }
        return adapter != null && adapter.isEnabled(position - headers);
    }

    @Override
    public Object getItem(int position) {
        int headers = headerCells();
        if (position < headers) {
            // With 3 columns, position 3 is the first cell of header 1 and returns that header;
            // positions 4 and 5 are its filler cells and return null.
            return position % numColumns == 0 ? headerViews.get(position / numColumns) : null;
        }
        return adapter == null ? null : adapter.getItem(position - headers);
    }

    @Override
    public long getItemId(int position) {
        int headers = headerCells();
        // Header cells, and any position when there is no wrapped adapter, have no id and get -1.
        if (adapter != null && position >= headers) {
            return adapter.getItemId(position - headers);
        }
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int headers = headerCells();
        if (position < headers) {
            Object header = headerViews.get(position / numColumns);
            // A header that is not a View gets a filler, even in its first cell.
            if (position % numColumns == 0 && header instanceof View) {
                return (View) header;
            }
            // the other cells of a header row: empty, as tall as the header
            View filler = new View(parent.getContext());
            // INVISIBLE keeps the filler's space in the row. The minimum height copies the
            // header's laid-out height, which is 0 until the header has been laid out.
            filler.setVisibility(View.INVISIBLE);
            if (header instanceof View) {
                filler.setMinimumHeight(((View) header).getHeight());
            }
            return filler;
        }
        return adapter.getView(position - headers, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerCells();
        if (position < headers) {
            // headers and their row fillers are not recycled
            return android.widget.AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
        return adapter == null ? 0 : adapter.getItemViewType(position - headers);
    }

    @Override
    public int getViewTypeCount() {
        // The ignored type used for header cells needs no slot, so the count is just the wrapped
        // adapter's, or 1 when there is none.
        return adapter == null ? 1 : adapter.getViewTypeCount();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Registers on both observables so the grid hears of column changes here and of data
        // changes in the wrapped adapter.
        dataSetObservable.registerObserver(observer);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public Filter getFilter() {
        // Returns null when the wrapped adapter cannot filter.
        return adapter instanceof Filterable ? ((Filterable) adapter).getFilter() : null;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }
}
