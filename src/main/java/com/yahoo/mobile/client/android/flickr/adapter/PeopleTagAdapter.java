/*
 * RecyclerView adapter for the people-tag strip of a photo's info view. It reads its people list,
 * owner flag and callback from the owning PhotoInfoBinder. When the list is null and the viewer
 * owns the photo, it shows a single add-people tile; otherwise it shows one avatar per list entry.
 * Each bind attaches fresh click and long-click listeners that carry the person and report through
 * the binder's callback.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PeopleTagAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the listeners, which read the binder's callback, owner flag and current user id
     * through it.
     */
    final PhotoInfoBinder owner;

    private PeopleTagAdapter(final PhotoInfoBinder owner) {
        this.owner = owner;
    }

    PeopleTagAdapter(final PhotoInfoBinder owner, byte ignored) {
        this(owner);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_info_people_tag, parent, false);
        FlickrCircularImageView iconView = (FlickrCircularImageView)
                view.findViewById(R.id.people_tag_icon);
        PeopleTagHolder holder = new PeopleTagHolder(this, view, iconView);
        return holder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PeopleTagHolder peopleHolder = (PeopleTagHolder) holder;
        // The add tile exists only while people is null. Because of getItemCount, position 0 can
        // reach this branch only when the viewer is the owner.
        if (owner.people == null && position == 0) { // add people item
            peopleHolder.iconView.setImageResource(R.drawable.icn_info_add_people);
            peopleHolder.itemView.setOnClickListener(new AddPeopleClickListener(this));
            return;
        }

        final FlickrPerson person = owner.people.get(position);
        // Drops any load started for this view's earlier binding before the placeholder is shown.
        ImageLoader.cancelLoad(peopleHolder.iconView);
        peopleHolder.iconView.setImageResource(R.drawable.icn_plus);

        peopleHolder.itemView.setOnClickListener(new PeopleTagClickListener(this, person));
        peopleHolder.itemView.setOnLongClickListener(new PersonLongClickListener(this, person));
        // A null entry keeps the placeholder but still gets listeners, and those listeners pass a
        // null user id.
        if (person != null) {
            int maxTextureSize = DisplayUtil.getAvatarSize(peopleHolder.iconView.getContext());
            ImageLoader.loadPersonIcon(person, peopleHolder.iconView, maxTextureSize);
        }
    }

    @Override
    public final int getItemCount() {
        // With a null list the count is 1 (the add tile) for the owner and 0 for anyone else. For
        // example, a non-owner viewing a photo with no tags gets an empty strip.
        if (owner.people == null) {
            if (owner.isOwner) { // Add people
                return 1;
            }
            return 0;
        }
        return owner.people.size();
    }

    @Override
    public final long getItemId(final int position) {
        FlickrPerson person = owner.people.get(position);
        // Null entries and entries without an NSID all share id 0. Other entries use the NSID's
        // hash, so equal NSIDs get equal ids.
        if (person == null || person.getNsid() == null) {
            return 0;
        }
        return person.getNsid().hashCode();
    }
}
