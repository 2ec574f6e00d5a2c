/*
 * Adapter over the group picker activity's selected and other group lists. Every call rebuilds the
 * filtered rows from those lists, so count, item and view agree with the current search and
 * selection without any cache. A row tap moves its group between the two lists, keeps the
 * activity's id list in step and refreshes the list.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group picker's rows: the chosen groups first, then the others, both narrowed to the names
 * holding the search text. Tapping a row chooses the group for the photo or drops it.
 */
final class GroupAdapter extends BaseAdapter {
    private final Context context;
    private final SelectGroupsActivity activity;

    GroupAdapter(Context context, SelectGroupsActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Rebuilt on each call, so a position is valid only until the lists or search text change, and
     * selected groups always come before the others.
     */
    private List<GroupItem> rows() {
        List<GroupItem> rows = new ArrayList<GroupItem>();
        // With search off the filter is empty and every group matches; trimming and lower-casing
        // make the match ignore case and outer spaces.
        String filter = activity.searchActive ? activity.searchEdit.getText().toString().trim().toLowerCase() : "";
        if (activity.selectedGroups != null) {
            for (GroupItem group : activity.selectedGroups) {
                if (matches(group, filter)) {
                    rows.add(group);
                }
            }
        }
        if (activity.otherGroups != null) {
            for (GroupItem group : activity.otherGroups) {
                if (matches(group, filter)) {
                    rows.add(group);
                }
            }
        }
        return rows;
    }

    private static boolean matches(GroupItem group, String filter) {
        String name = group.getGroupInfo().name;
        // Substring match: the filter "cat" matches "Street Cats". A group with no name shows only
        // while the filter is empty.
        return filter.length() == 0 || (name != null && name.toLowerCase().contains(filter));
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public Object getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not group ids, so they change as filtering shifts the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GroupViewHolder holder;
        // Holder pattern: the row's views are looked up once when inflated and reused through the
        // view's tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.upload_group_list_item, parent, false);
            holder = new GroupViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.upload_group_view);
            holder.title = (TextView) view.findViewById(R.id.upload_group_title);
            holder.photos = (TextView) view.findViewById(R.id.upload_group_photos);
            holder.check = (CheckBox) view.findViewById(R.id.upload_group_check);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        final GroupItem group = rows().get(position);
        holder.title.setText(group.getGroupInfo().name);
        // A negative photo count shows as empty text.
        holder.photos.setText(group.getGroupInfo().photoCount >= 0 ? String.valueOf(group.getGroupInfo().photoCount) : "");
        final boolean selected = activity.selectedGroups != null && activity.selectedGroups.contains(group);
        holder.check.setChecked(selected);
        // A fresh listener is bound on every call, so a recycled row acts on the group it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = group.getGroupInfo().getId();
                // Toggle: the group moves to the other list, and the id list follows the selection
                // by id.
                if (activity.selectedGroups.contains(group)) {
                    activity.selectedGroups.remove(group);
                    activity.otherGroups.add(group);
                    activity.operationList.remove(id);
                } else {
                    activity.otherGroups.remove(group);
                    activity.selectedGroups.add(group);
                    // The contains check keeps the id list free of duplicates when a group is
                    // chosen again.
                    if (!activity.operationList.contains(id)) {
                        activity.operationList.add(id);
                    }
                }
                // The refresh rebuilds the rows, so the group moves to its new section at once.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
