/*
 * Backs a selectable list of people with one recycled row layout. A row inflates once and keeps
 * its avatar, name and checkbox in an AvatarRowHolder tag. Every bind cancels the old avatar load
 * and blanks the row before filling it from the person at that position. The check mark comes from
 * the inherited isIncluded test on the person's nsid, and each row's id is that nsid's hash.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/** Selectable list of people. */
public final class ContactRowFactory extends SelectionAdapter<FlickrPerson> {
    public ContactRowFactory(DiskCacheBackend<FlickrPerson> cacheDir) {
        super(cacheDir);
    }

    /**
     * Hashes the nsid so a person keeps the same row id when positions shift; a missing person or
     * missing nsid gives 0.
     */
    @Override
    public final long getItemId(int position) {
        final FlickrPerson person = getItem(position);
        return person != null && person.getNsid() != null
                ? person.getNsid().hashCode()
                : 0;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AvatarRowHolder holder;
        final Context context = parent.getContext();

        // list item type does not vary in this use case

        if (view == null) {

            // Only a fresh view is inflated; a recycled convertView already carries the holder set
            // in this branch.
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.people_list_item_selection, parent, false);
            final FlickrCircularImageView avatar = (FlickrCircularImageView) view.findViewById(R.id.people_list_item_icon);
            final TextView name = (TextView) view.findViewById(R.id.people_list_item_name);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.people_list_item_selection_mark);

            holder = new AvatarRowHolder(this, avatar, name, checkBox);
            view.setTag(holder);
        }

        // The holder is read back in both cases, so a recycled row reuses its views without new
        // findViewById lookups.
        holder = (AvatarRowHolder) view.getTag();

        final FlickrPerson person = getItem(position);

        // cancel any pending avatar load
        ImageLoader.cancelLoad(holder.avatar);
        // Blanking the avatar and name before the null check keeps a recycled row from showing the
        // previous person while the new avatar loads, or when there is no person.
        holder.avatar.setImageBitmap(null);
        holder.name.setText("");

        if (person != null) {
            final String personId = person.getNsid();
            holder.checkBox.setChecked(isIncluded(personId));
            holder.name.setText(TextUtil.getPersonDisplayName(context, holder.name.getTextSize(), person));
            // The avatar pixel size comes from DisplayUtil for this view's context and is passed
            // to the loader along with the target view.
            final int avatarSize = DisplayUtil.getAvatarSize(holder.avatar.getContext());

            ImageLoader.loadPersonIcon(person, holder.avatar, avatarSize);

            // The person goes under its own tag key because the plain tag already holds the row
            // holder.
            view.setTag(R.id.flickr_people_tag, person);

        } else {
            // Cleared so a recycled view does not keep pointing at the person it showed before.
            view.setTag(R.id.flickr_people_tag, null);

            holder.checkBox.setChecked(false);
            holder.checkBox.setOnClickListener(null);
        }

        return view;
    }
}
