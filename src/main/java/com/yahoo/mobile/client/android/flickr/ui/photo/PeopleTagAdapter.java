/*
 * Lists the tagging screen's saved tags followed by its pending ones as one list. Both are read
 * straight from the activity, so a notifyDataSetChanged shows their current contents.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;

/** The people tagged in the photo, saved ones first, then the ones not saved yet. */
class PeopleTagAdapter extends BaseAdapter {
    private final Context context;
    private final PeopleTagActivity activity;

    PeopleTagAdapter(Context context, PeopleTagActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        int saved = activity.peopleTagInfo == null ? 0 : activity.peopleTagInfo.size();
        // peopleTagInfo may be null and counts as 0, but pendingTags must never be null.
        return saved + activity.pendingTags.size();
    }

    @Override
    public Object getItem(int position) {
        int saved = activity.peopleTagInfo == null ? 0 : activity.peopleTagInfo.size();
        // Example: 3 saved and 2 pending make 5 rows, and position 4 maps to pending index 1.
        if (position < saved) {
            return activity.peopleTagInfo.get(position);
        }
        return activity.pendingTags.get(position - saved);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids do not stay with a tag when the lists
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Recycled rows are reused; new ones use the platform's one-line layout.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // A tag with no person shows an empty row.
        PeopleTagItem tag = (PeopleTagItem) getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(tag.person == null ? "" : tag.person.name);
        return view;
    }
}
