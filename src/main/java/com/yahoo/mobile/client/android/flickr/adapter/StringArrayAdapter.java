/*
 * Lists the strings of an array resource, drawing the row at selectedIndex in a semi-bold typeface
 * and every other row in a regular one. The strings are loaded once in the constructor, and
 * setSelectedIndex only stores the index, which takes effect the next time rows are drawn.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

public final class StringArrayAdapter extends BaseAdapter {
    private String[] items;
    private LayoutInflater inflater;
    private int selectedIndex;
    private Typeface normalFont;
    private Typeface selectedFont;

    public StringArrayAdapter(Context context, int stringsArrResourceId) {
        items = context.getResources().getStringArray(stringsArrResourceId);
        // -1 selects no row, since no position equals it.
        selectedIndex = -1;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources resources = context.getResources();
        selectedFont  = TypefaceCache.loadTypeface(resources, resources.getString(R.string.font_proxima_nova_semi_bold));
        normalFont  = TypefaceCache.loadTypeface(resources, resources.getString(R.string.font_proxima_nova_regular));
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_upload_list_item, parent, false);
        }
        Typeface font = normalFont;
        if (position == selectedIndex) {
            font = selectedFont;
        }

        // Text and font are applied only when the inflated root is itself a TextView; otherwise
        // the row is returned exactly as inflated.
        if (convertView instanceof TextView) {
            final TextView tv = (TextView) convertView;
            tv.setText(items[position]);
            tv.setTypeface(font);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Items are the array's strings and their ids are their positions.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
