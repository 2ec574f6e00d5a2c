/*
 * List adapter over the fragment's shareItems list, inflating rows through the fragment's
 * inflater. Each row shows the icon, the title and either the linked account's name or a "not
 * connected" text, and positions double as ids.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/** Share service rows; a linked service shows its account name. */
class ShareItemAdapter extends BaseAdapter {
    private final ShareSettingsFragment fragment;

    ShareItemAdapter(ShareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null shareItems list yields no rows instead of an exception.
        return fragment.shareItems == null ? 0 : fragment.shareItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.shareItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with attachToRoot false so the list attaches it; recycled views skip this
            // and are fully rebound below.
            view = fragment.inflater.inflate(R.layout.settings_share_item, parent, false);
        }
        ShareItem item = fragment.shareItems.get(position);
        ((ImageView) view.findViewById(R.id.share_item_icon)).setImageResource(item.iconId);
        ((TextView) view.findViewById(R.id.share_item_title)).setText(item.title);
        TextView status = (TextView) view.findViewById(R.id.share_item_status);
        // Both branches set the status text, so a recycled row never keeps the previous row's
        // account name.
        if (item.account != null) {
            status.setText(item.account.name);
        } else {
            status.setText(R.string.share_setting_not_connected);
        }
        return view;
    }
}
