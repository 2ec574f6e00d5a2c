/*
 * Shows one profile photo carousel in a RecyclerView, reading photos by position from a disk cache
 * backend. Each cell is a square thumbnail downscaled through the shared PhotoViewState, and each
 * bind attaches a PhotoCarouselClickListener built from the position and photo id; that listener
 * reads this adapter's package-private fields to open the lightbox. refresh flushes the backend.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewState;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Adapter for the photo carousels of a profile.
 */
public final class PhotoCarouselAdapter extends RecyclerView.Adapter {

    /**
     * These fields are package-private because PhotoCarouselClickListener reads them when a cell
     * is tapped.
     */
    final Activity activity;
    final String userNsid;
    final String showcaseId;
    final String intentType;
    final boolean isOwnProfile;

    private final PhotoViewState photoLoader;
    final DiskCacheBackend<FlickrPhoto> photoSource;

    public PhotoCarouselAdapter(Activity activity, String userNsid, String showcaseId,
            String intentType, DiskCacheBackend<FlickrPhoto> photoSource, PhotoViewState loader) {
        this.activity = activity;
        this.userNsid = userNsid;
        this.showcaseId = showcaseId;
        this.intentType = intentType;
        this.photoSource = photoSource;
        photoLoader = loader;
        // Computed once: true when the profile's nsid matches the signed-in user's id, and later
        // passed into the tap analytics event; userNsid must not be null here.
        isOwnProfile = userNsid.equals(FlickrConfig.getLoaderForUser(activity).getUserId());
    }

    @Override
    public int getItemCount() {
        return photoSource.size();
    }

    public void refresh() {
        photoSource.flush();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.profile_carousel_item, parent, false);
        PhotoCarouselViewHolder viewHolder = new PhotoCarouselViewHolder(this, convertView);

        // Each created cell requests the THUMBNAIL_100 size and hides its background, foreground
        // and cross-center layers once, rather than on every bind.
        viewHolder.photo.setDownscale(PhotoSize.THUMBNAIL_100, photoLoader);
        viewHolder.photo.setHideBackground(true);
        viewHolder.photo.setHideForeground(true);
        viewHolder.photo.setHideCrossCenter(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoCarouselViewHolder viewHolder = (PhotoCarouselViewHolder)holder;
        FlickrPhoto photo = photoSource.getEntry(position);
        // A null entry clears the recycled cell's old photo and drops its click listener.
        if (photo != null) {
            // The listener captures the position and id at bind time, and a later bind of the same
            // cell replaces it.
            String photoId = photo.getId();
            viewHolder.photo.setPhoto(photo);
            viewHolder.itemView.setOnClickListener(new PhotoCarouselClickListener(this, position, photoId));
        } else {
            viewHolder.photo.showEmpty();
            viewHolder.itemView.setOnClickListener(null);
        }
    }
}
