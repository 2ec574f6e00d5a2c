/*
 * Lists albums to pick for upload, with row 0 reserved for a new album. Row 0 shows the
 * create-album view until addNewAlbum is called, then a checkable row for that pending album.
 * Other rows come from the album source. When the first source entry is an auto-upload album, row
 * 0 takes its place instead of adding a row, so the count and the position mapping depend on
 * hasAutoUploadAlbum. That flag is refreshed on construction and on every notifyDataSetChanged.
 * Selection lives in the inherited selectedIds and is tested through getAlbumId.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.fragment.BitmapCallback;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/** This adapter lists the albums to upload to and whether each is selected.
 * It accepts three kinds of albums
 * 1) auto-upload
 * 2) existing album
 * 3) new album
 */
public final class UploadAlbumAdapter extends SelectionAdapter implements BitmapCallback {

    /**
     * Inflated once and reused for row 0 while there is no new album.
     */
    private View createAlbumView;

    /**
     * Must be current before getCount or getItem run, since both shift positions by it.
     */
    private boolean hasAutoUploadAlbum;

    private NewAlbumKey newAlbum;
    /**
     * Cover shown on the new-album row, set through setCoverBitmap or onBitmapLoaded.
     */
    private Bitmap albumCover;

    public UploadAlbumAdapter(DiskCacheBackend<FlickrPhotoSet> albumCache) {
        super(albumCache);
        // Sets the flag before the list first asks for a count.
        updateAutoUploadFlag();
    }

    public final void setCoverBitmap(Bitmap bitmap) {
        albumCover = bitmap;
        notifyDataSetChanged();
    }

    @Override
    public final int getViewTypeCount() {
        return UploadAlbumViewTypes.types().length;
    }

    @Override
    public final int getItemViewType(int position) {
        // position 0 is the new album header
        if (position == 0) {
            // Row 0 is type 0 and every other row type 1, both below getViewTypeCount.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final Object getItem(final int position) {
        if (position == 0) {
            return newAlbum;
        }

        // the header row takes the place of an existing auto-upload album
        int modifiedPosition = position;
        if (hasAutoUploadAlbum) {
            // Maps a row to a superclass position: with an auto-upload album first, row 3 reads
            // position 3 and row 0 stands in for position 0; without one, row 3 reads position 2.
            modifiedPosition++;
        }

        modifiedPosition--;
        return super.getItem(modifiedPosition);
    }

    @Override
    public final void notifyDataSetChanged() {

        // refresh the auto-upload flag before notifying
        updateAutoUploadFlag();
        super.notifyDataSetChanged();
    }

    private void updateAutoUploadFlag() {
        hasAutoUploadAlbum = false;

        // An empty source means no auto-upload album.
        if (dataSource.size() > 0) {
            final Object first = dataSource.getEntry(0);
            if (first instanceof FlickrPhotoSet) {
                if (((FlickrPhotoSet) first).isAutoUploads()) {
                    hasAutoUploadAlbum = true;
                }
            }
        }
    }

    @Override
    public final int getCount() {
        // For example, 4 source entries give 4 rows when the first is the auto-upload album, and 5
        // rows otherwise.
        int size = super.getCount();
        if (!hasAutoUploadAlbum) {

            // without an auto-upload album the header row adds one to the count
            size++;
        }

        return size;
    }

    @Override
    public final long getItemId(int position) {
        if (position == 0) {
            // Row 0 gets a fixed id from a constant string's hash, whether or not a new album is
            // set.
            return "FLICKR_ANDROID_NEW_ALBUM_DEFAULT_ID".hashCode();
        }
        final FlickrPhotoSet item = (FlickrPhotoSet) getItem(position);
        return item != null && item.getId() != null
                ? item.getId().hashCode()
                : 0;
    }

    /** returns the FlickrPhotoSet id, position==0 is reserved for the new album */
    public final String getAlbumId(int position) {
        if (position == 0) {
            // Without a new album, row 0 answers with the default id string, so its check state is
            // tested against that key.
            return newAlbum != null
                    ? newAlbum.prefixedName
                    : "FLICKR_ANDROID_NEW_ALBUM_DEFAULT_ID";
        } else {
            final FlickrPhotoSet item = (FlickrPhotoSet) getItem(position);
            return item != null
                    ? item.getId()
                    : null;
        }
    }

    public final String addNewAlbum(String newAlbumName) {
        // Replacing a pending new album drops the old key from selectedIds first, so only the
        // latest new album is selected.
        if (newAlbum != null) {
            selectedIds.remove(newAlbum.prefixedName);
        }
        newAlbum = new NewAlbumKey(newAlbumName);

        // A freshly added album starts out selected.
        selectedIds.add(newAlbum.prefixedName);

        notifyDataSetChanged();

        return newAlbum.prefixedName;
    }

    public final NewAlbumKey getNewAlbum() {
        return newAlbum;
    }

    public final boolean hasNewAlbum() {
        return newAlbum != null;
    }

    public final void removeNewAlbum() {
        // Does nothing when there is no pending new album.
        if (newAlbum != null) {
            selectedIds.remove(newAlbum.prefixedName);
            newAlbum = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bmp) {
        setCoverBitmap(bmp);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        if (type == 0) {
            if (newAlbum != null) {
                // Passing null forces a fresh inflation, since a recycled row 0 view may be
                // createAlbumView, which never gets a CheckableRowHolder tag.
                return bindAlbumView(position, null, parent);
            } else {
                if (createAlbumView == null) {
                    createAlbumView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_album_create, parent, false);
                }
                return createAlbumView;
            }
        } else {
            return bindAlbumView(position, convertView, parent);
        }
    }

    private View bindAlbumView(int position, View convertView, ViewGroup parent) {
        CheckableRowHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_album_list_item, parent, false);
            TextView titleView = (TextView) convertView.findViewById(R.id.upload_album_title);
            TextView summaryView = (TextView) convertView.findViewById(R.id.upload_album_photos);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.upload_album_view);
            CheckBox selectionMark = (CheckBox) convertView.findViewById(R.id.upload_album_check);

            holder = new CheckableRowHolder(this, titleView, summaryView, iconView, selectionMark);
            convertView.setTag(holder);
        }

        holder = (CheckableRowHolder) convertView.getTag();

        // Clearing the icon and cancelling its pending load keeps a recycled row from showing the
        // previous album's thumbnail.
        holder.iconView.setImageDrawable(null);
        ImageLoader.cancelLoad(holder.iconView);
        holder.iconView.invalidate();

        // Counts stay 0 for the new album and for missing items, so their summary reports no
        // photos or videos.
        int photoCount = 0;
        int videoCount = 0;

        final Object albumData = getItem(position);

        if (albumData == null) {
            holder.titleView.setText("");
        } else if (albumData instanceof FlickrPhotoSet) {
            FlickrPhotoSet album = (FlickrPhotoSet) albumData;

            // load the album's primary photo as its thumbnail
            ImageLoader.loadPhotoThumb(album.getPrimary(), holder.iconView);

            // The auto-upload album shows a fixed resource title rather than its own title.
            if (album.isAutoUploads()) {
                holder.titleView.setText(R.string.album_auto_upload_title);
            } else {
                holder.titleView.setText(album.getTitle());
            }

            photoCount = album.getCountPhotos();
            videoCount = album.getCountVideos();

        } else if (albumData instanceof NewAlbumKey) {

            NewAlbumKey newAlbum = (NewAlbumKey) albumData;
            // Without a loaded cover the icon stays cleared from above.
            if (albumCover != null) {
                holder.iconView.setImageBitmap(albumCover);
            }

            holder.titleView.setText(newAlbum.name);
        }

        holder.subtitleView.setText(TextUtil.getUploadAlbumSummary(parent.getResources(), photoCount, videoCount));

        // The check state comes from the inherited selection, keyed by the same id that getAlbumId
        // gives for this row.
        holder.checkBox.setChecked(isIncluded(getAlbumId(position)));

        return convertView;
    }
}
