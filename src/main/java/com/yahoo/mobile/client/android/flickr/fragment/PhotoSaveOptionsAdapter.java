/*
 * Turns a list of (id, label) pairs into text rows for a save-options list. Each row shows the
 * pair's string and is tagged with it, and the pair's integer becomes the row id.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

final class PhotoSaveOptionsAdapter extends ArrayAdapter<Pair<Integer, String>> {

    // the layout argument is ignored; the item layout is always used
    PhotoSaveOptionsAdapter(PhotoSaveDialogFragment fragment, Context context, int layout,
            List<Pair<Integer, String>> items, byte unused) {
        // Neither the fragment nor the trailing byte argument is stored anywhere.
        this(fragment, context, R.layout.save_photo_options_list_item, items);
    }

    private PhotoSaveOptionsAdapter(PhotoSaveDialogFragment fragment, Context context, int layout,
            List<Pair<Integer, String>> items) {
        super(context, layout, items);

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final Pair<Integer, String> item = getItem(position);

        // A recycled row from the list is reused when one is supplied, and a new row is inflated
        // only otherwise.
        View res = convertView;
        if (res == null) {
            res =
                    LayoutInflater.from(getContext()).inflate(R.layout.save_photo_options_list_item,
                            parent, false);
        }

        res.setTag(item.second);

        // The cast requires every row, whether inflated or recycled, to be a TextView at its root.
        final TextView tv = (TextView) res;
        tv.setText(item.second);

        return res;
    }

    @Override
    public final long getItemId(int position) {
        // The pair's Integer is unboxed, so a null first value throws NullPointerException. For
        // example, the pair (2, label) gives id 2.
        return getItem(position).first;
    }

}
