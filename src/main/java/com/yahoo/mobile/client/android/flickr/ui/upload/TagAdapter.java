/*
 * Reads the activity's tag list live for the count and the items, so the list and this adapter
 * share one source. Each row shows one tag string and a remove button. The button's listener is
 * rebound on every getView with the current position and passes that position to the activity's
 * removeTag.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * The tags added on the tag screen; the button of a row removes that tag.
 */
final class TagAdapter extends BaseAdapter {
    private final AddTagsActivity activity;

    TagAdapter(AddTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tags.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.tag_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.tag_list_item_text)).setText(activity.tags.get(position));
        ImageView remove = (ImageView) view.findViewById(R.id.tag_list_item_remove);
        // The listener is set again on each bind because recycled rows change position. A position
        // captured earlier would remove the wrong tag.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeTag(position);
            }
        });
        return view;
    }
}
