/*
 * Draws each picker row from the string and the enabled flag at the same index, greying out and
 * blocking the rows whose flag is false.
 */
package com.yahoo.widget.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

final class ItemsPickerAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;
    private final boolean[] enabledFlags;

    public ItemsPickerAdapter(Context context, @NonNull String[] items, @NonNull boolean[] enabledFlags) {
        this.context = context;
        this.items = items;
        this.enabledFlags = enabledFlags;
    }

    @Override
    public final int getCount() {
        // The count comes from enabledFlags, so items must have at least as many entries.
        return enabledFlags.length;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView item = (TextView) convertView;
        if (item == null) {
            item = (TextView) LayoutInflater.from(context).inflate(R.layout.fuji_generic_item_picker_dialog, parent,
                    false);
        }
        item.setText(items[position]);
        item.setEnabled(enabledFlags[position]);
        // setOnClickListener marks a row clickable, so a disabled row swallows the tap and the
        // dialog's item listener does not fire. Enabled rows are made non-clickable so the tap
        // reaches the list, which also resets a recycled row.
        if (!enabledFlags[position]) {
            item.setOnClickListener(null);
        } else {
            item.setClickable(false);
        }

        return item;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }
}
