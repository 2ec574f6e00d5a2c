/*
 * RecyclerView adapter for the album strip, which reads its list, owner flag and callback from a
 * shared PhotoInfoBinder. getItemCount sizes the strip from the binder's albums, or gives the
 * owner one placeholder when the list is null. bindAlbum then draws either that placeholder
 * through resetHolder or an album cell, after applyPadding has set edge padding and cleared the
 * old image. Clicks go to AddAlbumClickListener or AlbumClickListener, which reach the callback
 * through the binder held here. GroupAdapter reuses this binding flow for groups.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Shared binder that supplies albums, isOwner and callback; the click listeners reach the
     * callback through this field.
     */
    final PhotoInfoBinder adapter;

    private AlbumAdapter(PhotoInfoBinder adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * GroupAdapter calls this package-visible constructor; the byte argument is ignored and only
     * routes to the private constructor.
     */
    AlbumAdapter(PhotoInfoBinder adapter, byte unused) {
        this(adapter);
    }

    /**
     * Pixel padding read lazily from R.dimen.photo_info_album_padding on the first applyPadding
     * call; 0 means not yet read, so a resource value of 0 is read again on every bind.
     */
    private int padding = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum((PhotoItemHolder) holder, position);
    }

    public void bindAlbum(PhotoItemHolder holder, int position) {

        final FlickrPhotoSet set;
        // Placeholder case: there is no album list and this is the first slot. It returns before
        // applyPadding, so the padding of this cell is not touched.
        if (null == adapter.albums && 0 == position) {
            resetHolder(holder);
            holder.itemView.setOnClickListener(new AddAlbumClickListener(this));
            return;
        }

        applyPadding(holder, position);

        // A null entry is allowed: the cell is hidden below but still gets a listener, which then
        // passes a null id.
        set = adapter.albums.get(position);
        holder.itemView.setOnClickListener(new AlbumClickListener(this, set));

        if (null != set) {

            holder.title.setBackgroundResource(R.drawable.bg_gradient_bottom_up);
            holder.itemView.setVisibility(View.VISIBLE);
            // Auto-upload sets show a fixed localized title instead of the set's own title.
            if (set.isAutoUploads()) {
                holder.title.setText(R.string.album_auto_upload_title);
            } else {
                holder.title.setText(set.getTitle());
            }

            // The thumbnail comes from the set's primary photo; applyPadding has already called
            // ImageLoader.cancelLoad on this view and emptied it.
            ImageLoader.loadPhotoThumb(set.getPrimary(), holder.photo);

        } else {
            // INVISIBLE rather than GONE keeps the slot's space in the layout.
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the hashCode of the set id, an int widened to long, or 0 when the set or its
        // id is null.
        final FlickrPhotoSet set = adapter.albums.get(position);
        long result = 0;
        if (null != set && null != set.getId()) {
            result = set.getId().hashCode();
        }
        return result;
    }

    @Override
    public int getItemCount() {

        // Without albums, the owner gets a single placeholder item.
        int result;
        if (null == adapter.albums) {
            result = adapter.isOwner ? 1 : 0;
        } else {
            result = adapter.albums.size();
        }
        return result;
    }

    /**
     * Turns a holder into the add placeholder: visible, with the add icon, an empty title and no
     * title background. A null holder is ignored. GroupAdapter uses it for its create-group cell.
     */
    protected static void resetHolder(PhotoItemHolder holder) {
        if (null != holder) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.photo.setImageResource(R.drawable.icn_info_add_album_group);
            holder.title.setText("");
            holder.title.setBackground(null);
        }
    }

    /**
     * Sets horizontal padding by position and empties the image. Example with 3 items and padding
     * p: position 0 gets only right p, position 2 only left p, position 1 gets p on both sides.
     * With a single item, position 0 takes the first branch.
     */
    protected final void applyPadding(PhotoItemHolder holder, int position) {
        if (0 == padding) {
            padding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.photo_info_album_padding);
        }

        if (0 == position) {
            holder.itemView.setPadding(0, 0, padding, 0);
        } else if ((getItemCount() - 1) == position) {
            holder.itemView.setPadding(padding, 0, 0, 0);
        } else {
            holder.itemView.setPadding(padding, 0, padding, 0);
        }

        // The view is passed to ImageLoader.cancelLoad before its bitmap is cleared, so the reused
        // view starts blank for the new thumbnail.
        ImageLoader.cancelLoad(holder.photo);
        holder.photo.setImageBitmap(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is ignored, so every cell inflates the same album item layout; the photo
        // and title views are looked up once and kept in the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_info_album_item, parent, false);
        return new PhotoItemHolder(
                adapter,
                view,
                (ImageView) view.findViewById(R.id.album_view_photo),
                (TextView) view.findViewById(R.id.album_view_text));
    }
}
