/*
 * Lists a profile's albums from a disk cache backend, optionally behind a faves row at position 0.
 * When showFaves is on, every album position is shifted by one in both getItemCount and
 * getPhotoSet. The faves row is a single FavesView that the adapter keeps a reference to and
 * reloads on bind when its tag differs or a refresh is forced. Each bound row, faves included,
 * gets a ProfileAlbumClickListener carrying its position.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.FavesView;
import com.yahoo.mobile.client.android.flickr.ui.PagingAdapter;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.flickr.util.DateFormatter;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

public final class ProfileAlbumAdapter extends PagingAdapter {

    private static final int TYPE_FAVES = 0;
    private static final int TYPE_ALBUM = 1;

    /**
     * Whether position 0 is the faves row; changing it through setShowFaves drops the held
     * FavesView and rebinds every row.
     */
    private boolean showFaves;
    /**
     * The tag the faves view is loaded with; bind compares it with the view's current tag to skip
     * reloading the same faves.
     */
    private String favesTag;

    /**
     * The most recently created faves view; onCreateViewHolder overwrites it and setShowFaves
     * clears and nulls it.
     */
    private FavesView favesView;
    /**
     * Set by refreshFaves so the next faves bind reloads even when the tag matches.
     */
    private boolean forceRefresh;

    // click listener
    OnPositionClickListener clickListener;

    public ProfileAlbumAdapter(DiskCacheBackend<FlickrPhotoSet> source, String favesTag,
            boolean showFaves, boolean forceRefesh) {
        super(source);
        this.favesTag = favesTag;
        this.showFaves = showFaves;
    }

    public void setShowFaves(boolean show) {
        // Nothing happens when the value is unchanged.
        if (showFaves != show) {
            showFaves = show;
            if (favesView != null) {
                favesView.clear();
                favesView = null;
            }
            notifyDataSetChanged();
        }
    }

    public void refreshFaves() {
        // The flag is set before the notification so the faves row's rebind sees it.
        forceRefresh = true;
        notifyDataSetChanged();
    }

    public void setClickListener(OnPositionClickListener listener) {
        clickListener = listener;
    }

    public FlickrPhotoSet getPhotoSet(int position) {
        switch (getItemViewType(position)) {
            case TYPE_FAVES:
                return null;
            case TYPE_ALBUM:
                // With the faves row shown, album rows read data index position - 1, so position 3
                // reads album 2; without it the position is the index.
                return (FlickrPhotoSet) super.getItem(position - (showFaves ? 1 : 0));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && showFaves ? TYPE_FAVES : TYPE_ALBUM;
    }

    @Override
    public int getItemCount() {
        // With 10 albums and the faves row shown the count is 11.
        return dataSource.size() + (showFaves ? 1 : 0);
    }

    @Override
    public final Object getItem(int position) {
        return getPhotoSet(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case TYPE_FAVES:
                favesView = new FavesView(parent.getContext());
                // The faves row needs no field views, so the holder gets nulls for them and
                // clearViews checks for a FavesView before touching them.
                return new AlbumViewHolder(favesView, null, null, null, null);
            case TYPE_ALBUM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_album_list_item,
                        parent, false);
                TextView title = (TextView) itemView.findViewById(R.id.profile_album_list_item_title);
                TextView count = (TextView) itemView.findViewById(R.id.profile_album_list_item_count);
                TextView time = (TextView) itemView.findViewById(R.id.profile_album_list_item_time);
                SquarePhotoView thumb = (SquarePhotoView) itemView.findViewById(R.id.profile_album_list_item_icon);
                // Album thumbnails hide their foreground and cross-center layers once per created
                // view.
                thumb.setHideForeground(true);
                thumb.setHideCrossCenter(true);
                return new AlbumViewHolder(itemView, title, count, time, thumb);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder albumHolder = (AlbumViewHolder)holder;
        switch (getItemViewType(position)) {
            case TYPE_FAVES:
                if (favesView != null) {
                    // favesTag must not be null here; the view reloads only when it was last
                    // loaded with another tag or a refresh was requested, and the tag set
                    // afterwards records what it now shows.
                    if (!favesTag.equals(favesView.getTag()) || forceRefresh) {
                        favesView.load(favesTag, forceRefresh);
                    }
                    favesView.setTag(favesTag);
                }
                break;
            case TYPE_ALBUM:
                FlickrPhotoSet photoSet = getPhotoSet(position);
                if (photoSet != null) {
                    albumHolder.title.setText(photoSet.getTitle());
                    albumHolder.count.setText(TextUtil.getUploadAlbumSummary(
                            albumHolder.itemView.getResources(),
                            photoSet.getCountPhotos(), photoSet.getCountVideos()));
                    // The creation date is multiplied by 1000 as seconds turned into milliseconds,
                    // and the 1000L factor keeps the product in long arithmetic, so 1,500,000,000
                    // yields 1,500,000,000,000 without overflowing int.
                    albumHolder.time.setText(DateFormatter.formatLongDate(photoSet.getDateCreate() * 1000L));
                    albumHolder.icon.setPhoto(photoSet.getPrimary());
                }
                break;
        }
        // The listener gets the adapter position, not the data index, so with the faves row shown
        // album 0 is reported as position 1.
        albumHolder.itemView.setOnClickListener(new ProfileAlbumClickListener(this, position));
    }
}
