/*
 * Rows of the action bar's drop-down. Every bind reads the bar's selectedIndex, so changing that
 * index and calling notifyDataSetChanged redraws the mark.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The items of the drop-down menu of a {@link FlickrActionBar}; the selected one is marked.
 */
final class DropDownAdapter extends BaseAdapter {
    private final FlickrActionBar actionBar;
    private final String[] items;

    DropDownAdapter(FlickrActionBar actionBar, String[] items) {
        this.actionBar = actionBar;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null items array gives an empty menu instead of failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this method and getView assume items is not null, which holds whenever
        // getCount returned more than zero.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(items[position]);
        // setSelected(false) also clears the mark on a recycled row that was selected before.
        view.setSelected(position == actionBar.selectedIndex);
        return view;
    }
}
