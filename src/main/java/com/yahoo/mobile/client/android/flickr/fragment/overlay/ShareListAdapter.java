/*
 * Supplies the rows of the share overlay's list. Each row shows an app's label and icon, or a
 * fixed label and drawable, plus a divider on items of one marked type. Rows are inflated through
 * the fragment's inflater and reused through a view holder stored in the row's tag.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.data.ShareListItem;

import java.util.ArrayList;

/**
 * Adapter to display the options that the user can select from.
 */
final class ShareListAdapter extends BaseAdapter {

    private ShareOverlayFragment fragment;
    private ArrayList<ShareListItem> items;

    public ShareListAdapter(final ShareOverlayFragment fragment,
                            final ArrayList<ShareListItem> items) {
        super();
        this.fragment = fragment;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View convert = convertView;
        // A recycled row already carries its holder in its tag; only fresh rows are inflated and
        // looked up, so findViewById runs once per row view.
        if (convert == null) {
            convert = fragment.inflater.inflate(R.layout.share_overlay_item, parent, false);
            ShareAppViewHolder viewHolder = new ShareAppViewHolder();
            viewHolder.icon = (ImageView) convert.findViewById(R.id.share_app_icon);
            viewHolder.label = (TextView) convert.findViewById(R.id.share_app_name);
            viewHolder.divider = convert.findViewById(R.id.share_app_divider);
            convert.setTag(viewHolder);
        }
        ShareAppViewHolder viewHolder = (ShareAppViewHolder) convert.getTag();

        ShareListItem item = items.get(position);

        // Show a divider on the item whose type matches the fragment's divider id
        if (fragment.dividerId == item.type) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.divider.setVisibility(View.GONE);
        }

        String label;
        Drawable icon;
        // Items backed by a resolved app load their label and icon from the package manager; other
        // items use their own label, and their count field serves as the drawable resource id.
        if (item.resolveInfo != null && fragment.packageManager != null) {
            label = item.resolveInfo.loadLabel(fragment.packageManager).toString();
            icon = item.resolveInfo.loadIcon(fragment.packageManager);
        }
        else {
            label = item.label;
            icon = fragment.getResources().getDrawable(item.count);
        }
        viewHolder.label.setText(label);
        viewHolder.icon.setImageDrawable(icon);

        return convert;
    }
}
