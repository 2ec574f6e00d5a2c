/*
 * List adapter that reads the rows straight from the fragment's items array and inflates views
 * through the fragment's inflater. Positions double as ids, and the on/off text for switch rows
 * comes from the fragment's isNotificationEnabled, asked by position.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/** Rows of a notification settings page, with on/off for switches. */
class SettingsAdapter extends BaseAdapter {
    private final NotificationsSettingsFragment fragment;

    SettingsAdapter(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null items array yields an empty list rather than an exception.
        return fragment.items == null ? 0 : fragment.items.length;
    }

    @Override
    public Object getItem(int position) {
        return fragment.items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with attachToRoot false so the list attaches it itself; a recycled view
            // skips this and is fully rebound below.
            view = fragment.inflater.inflate(R.layout.settings_notifications_item, parent, false);
        }
        SettingItem item = fragment.items[position];
        ((TextView) view.findViewById(R.id.setting_title)).setText(item.titleId);
        TextView status = (TextView) view.findViewById(R.id.setting_status);
        // Only switch rows (non-null key) show a status; hiding it otherwise also clears a
        // recycled view that last showed a switch.
        if (item.key != null) {
            status.setVisibility(View.VISIBLE);
            // On/off is asked of the fragment by row position, not by the item's key.
            status.setText(fragment.isNotificationEnabled(position) ? R.string.settings_switch_on : R.string.settings_switch_off);
        } else {
            status.setVisibility(View.GONE);
        }
        return view;
    }
}
