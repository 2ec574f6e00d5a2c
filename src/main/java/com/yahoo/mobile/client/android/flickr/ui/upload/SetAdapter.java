/*
 * Builds the album picker's rows from the shared SetInfoManager lists every time the list asks, so
 * the count, the items and the views all follow the current selection and search text. Rows come
 * in four groups: selected new albums, other new albums, selected existing albums, then other
 * existing albums. Each group is filtered by a case-insensitive substring match on the title. A
 * row tap calls the manager's toggle for that row's type, which moves the row between its selected
 * and other lists. notifyDataSetChanged then rebuilds the rows, so the album shows up in its new
 * group.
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
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.NewAddedSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The album picker's rows: albums created for this upload, then the chosen albums, then the
 * others, narrowed to the titles holding the search text. Tapping a row chooses the album or drops
 * it.
 */
final class SetAdapter extends BaseAdapter {
    private final Context context;
    private final SelectSetsActivity activity;

    SetAdapter(Context context, SelectSetsActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * The rows are rebuilt on every call, not cached. That keeps getCount, getItem and getView
     * consistent with the manager after a toggle or a search edit. All three must see the same
     * order, or positions would point at different rows.
     */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<Object>();
        SetInfoManager manager = activity.setInfoManager;
        // The filter is empty unless searchActive is set, and an empty filter matches every title.
        // The filter is trimmed and lowercased here and the title is lowercased in matches, so the
        // match ignores case: the filter " Trip" matches the title "Summer trip".
        String filter = activity.searchActive ? activity.searchEdit.getText().toString().trim().toLowerCase() : "";
        for (NewAddedSet set : manager.selectedNewSets) {
            if (matches(set.getSetTitle(), filter)) {
                rows.add(set);
            }
        }
        for (NewAddedSet set : manager.otherNewSets) {
            if (matches(set.getSetTitle(), filter)) {
                rows.add(set);
            }
        }
        for (SetItem item : manager.selectedItems) {
            if (matches(item.getSetInfo().title, filter)) {
                rows.add(item);
            }
        }
        for (SetItem item : manager.otherItems) {
            if (matches(item.getSetInfo().title, filter)) {
                rows.add(item);
            }
        }
        return rows;
    }

    private static boolean matches(String title, String filter) {
        // A null title passes only while no filter is set.
        return filter.length() == 0 || (title != null && title.toLowerCase().contains(filter));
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
        // Ids are plain positions, so a row's id changes whenever a toggle or a search moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SetViewHolder holder;
        // A recycled row carries its SetViewHolder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.upload_album_list_item, parent, false);
            holder = new SetViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.upload_album_view);
            holder.title = (TextView) view.findViewById(R.id.upload_album_title);
            holder.photos = (TextView) view.findViewById(R.id.upload_album_photos);
            holder.check = (CheckBox) view.findViewById(R.id.upload_album_check);
            view.setTag(holder);
        } else {
            holder = (SetViewHolder) view.getTag();
        }
        final Object row = rows().get(position);
        final SetInfoManager manager = activity.setInfoManager;
        if (row instanceof NewAddedSet) {
            NewAddedSet set = (NewAddedSet) row;
            holder.title.setText(set.getSetTitle());
            // An album created for this upload shows no photo count and uses the activity's
            // thumbnail when one is set.
            holder.photos.setText("");
            holder.check.setChecked(set.isSelected());
            if (activity.thumbnail != null) {
                holder.thumbnail.setImageBitmap(activity.thumbnail);
            }
        } else {
            SetItem item = (SetItem) row;
            holder.title.setText(item.getSetInfo().title);
            // The count shown is photos plus videos.
            holder.photos.setText(String.valueOf(item.getSetInfo().photoCount + item.getSetInfo().videoCount));
            // An existing album is checked when selectedItems holds it, while a new album is
            // checked from its own selected flag.
            holder.check.setChecked(manager.selectedItems.contains(item));
        }
        // The listener is replaced on each bind so that it captures this bind's row object. The
        // toggle acts on that object, not on a position that may have shifted since.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (row instanceof NewAddedSet) {
                    manager.toggle((NewAddedSet) row);
                } else {
                    manager.toggle((SetItem) row);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
