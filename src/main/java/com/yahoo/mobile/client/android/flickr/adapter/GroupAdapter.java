/*
 * AlbumAdapter subclass that shows groups instead of albums, taken from the same PhotoInfoBinder.
 * It overrides binding, item ids and item count to read the binder's groups list, and reuses
 * resetHolder for the owner's placeholder and applyPadding for edge padding and image clearing. A
 * group cell shows its cover photo when a URL is present, or else ImageLoader.loadGroupIcon.
 * Clicks go to CreateGroupClickListener or GroupClickListener.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.Locale;

final class GroupAdapter extends AlbumAdapter {

    /**
     * The same binder passed to the superclass, kept here so the group listeners can reach its
     * callback and the group list.
     */
    final PhotoInfoBinder adapter2;

    private GroupAdapter(PhotoInfoBinder adapter) {
        super(adapter, (byte) 0);
        adapter2 = adapter;
    }

    GroupAdapter(PhotoInfoBinder adapter, byte unused) {
        this(adapter);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum((PhotoItemHolder) holder, position);
    }

    @Override
    public final void bindAlbum(PhotoItemHolder holder, int position) {
        final FlickrGroup group;
        // Mirrors AlbumAdapter: with no groups, the first slot becomes the reset placeholder,
        // wired to CreateGroupClickListener.
        if (null == adapter2.groups && 0 == position) {
            resetHolder(holder);
            holder.itemView.setOnClickListener(new CreateGroupClickListener(this));
            return;
        }

        applyPadding(holder, position);

        group = adapter2.groups.get(position);
        holder.itemView.setOnClickListener(new GroupClickListener(this, group));

        if (null != group) {

            holder.title.setBackgroundResource(R.drawable.bg_gradient_bottom_up);
            holder.itemView.setVisibility(View.VISIBLE);
            // Group names are parsed as HTML, so markup and entities in the name render as styled
            // text.
            holder.title.setText(Html.fromHtml(group.getName()));

            final String url = group.getCoverPhotoUrl();
            if (null == url) {
                ImageLoader.loadGroupIcon(group, holder.photo);
            } else {
                // The cache key is the URL with "_cover_photo" appended, for example "u" gives
                // "u_cover_photo"; pickPlaceholder chooses the placeholder image from the group
                // id.
                final int imageId = ImageLoader.pickPlaceholder(group.getId());
                final String cacheKey = String.format(Locale.getDefault(), "%s_cover_photo", url);
                ImageLoader.loadImage(cacheKey, url, imageId, holder.photo);
            }

        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Same id rule as AlbumAdapter: the hashCode of the group id, or 0 when the group or its
        // id is null.
        final FlickrGroup group = adapter2.groups.get(position);
        long result = 0;
        if (null != group && null != group.getId()) {
            result = group.getId().hashCode();
        }
        return result;
    }

    @Override
    public final int getItemCount() {

        // Without groups, the owner gets a single placeholder item.
        int result;
        if (null == adapter2.groups) {
            result = adapter2.isOwner ? 1 : 0;
        } else {
            result = adapter2.groups.size();
        }
        return result;
    }

}
