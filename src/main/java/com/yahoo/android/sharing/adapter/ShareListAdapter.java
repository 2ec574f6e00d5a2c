package com.yahoo.android.sharing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.android.sharing.ShareTarget;
import com.yahoo.android.sharing.action.AppShareAction;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

/**
 * Adapter for the list display of the list of apps in the dialog
 */
public final class ShareListAdapter extends ArrayAdapter<AppShareAction> {

    /**
     * Constructor
     *
     * @param context Context for the list
     * @param resourceId Resource id of the row layout
     * @param textViewResourceId Resource id of an item in the row layout
     * @param objects List of items to display
     */
    public ShareListAdapter(final Context context, final int resourceId, final int textViewResourceId, final List<AppShareAction> objects) {
        super(context, resourceId, textViewResourceId, objects);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled view is reused as is; only a null convertView is inflated by the superclass
        // from the row layout given to the constructor.
        if (convertView == null) {
            convertView = super.getView(position, convertView, parent);
        }
        // Every row is rebound here, so a recycled view never keeps the icon or label of an
        // earlier item.
        final ShareTarget shareItem = getItem(position).getItem();
        final Drawable icon = shareItem.getIcon();
        final String label = shareItem.getLabel();
        final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.shareItemImage);
        if (icon != null) {
            iconImageView.setImageDrawable(icon);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so list rows keep the same text
            // indent when an app has no icon.
            iconImageView.setVisibility(View.INVISIBLE);
        }
        ((TextView) convertView.findViewById(R.id.shareItemName)).setText(label);
        return convertView;
    }
}
