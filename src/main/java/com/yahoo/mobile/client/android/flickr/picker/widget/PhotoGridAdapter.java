/*
 * Backs the picker grid for one bucket. Items are queried on the activity's bucket thread, sorted
 * newest first, and swapped in on the UI thread only while the same bucket is still shown. A
 * content observer on the image and video stores runs that load again. Each cell fetches a micro
 * thumbnail through the shared gallery cache, keyed by media kind and id. Selection is a set of
 * grid positions read by getSelectedCount and getSelectedMedia, and release must be called to
 * unregister the observer.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The media of one bucket, newest first: JPEG photos, and videos when the picker allows them.
 * Keeps which cells are selected; thumbnails load on the picker's bucket thread. When the media
 * store changes, the items are read again and refreshPending is set.
 */
final class PhotoGridAdapter extends BaseAdapter implements View.OnTouchListener {

    /** One photo or video of the bucket. */
    private static final class MediaItem {
        long id;
        Uri uri;
        boolean video;
        long duration;
        long dateModified;
        int orientation;
        String mimeType;
    }

    private final PhotoPickerActivity activity;
    private final Context context;
    private Bucket bucket;
    private List<MediaItem> items = new ArrayList<>();
    private final SparseBooleanArray selected = new SparseBooleanArray();
    private final ContentObserver mediaObserver;
    /** Set when the items were read again; the activity then rebuilds the grid. */
    boolean refreshPending;

    PhotoGridAdapter(PhotoPickerActivity activity, Context context, Bucket bucket) {
        this.activity = activity;
        this.context = context;
        // The observer is given the UI handler, so onChange runs on the UI thread, where loadItems
        // reads the current bucket field.
        this.mediaObserver = new ContentObserver(activity.handler) {
            @Override
            public void onChange(boolean selfChange) {
                loadItems(true);
            }
        };
        ContentResolver resolver = context.getContentResolver();
        // Only the first URI of each list is watched, with descendants included. The video store
        // is watched only when videos are allowed, which matches what queryItems reads.
        resolver.registerContentObserver(PhotoPickerActivity.imageUris[0], true, mediaObserver);
        if (activity.allowVideo) {
            resolver.registerContentObserver(PhotoPickerActivity.videoUris[0], true, mediaObserver);
        }
        setBucket(bucket);
    }

    /** Shows another bucket; the selection is kept only when it is the same bucket. */
    final void setBucket(Bucket newBucket) {
        // Buckets are compared by bucketId, so a new Bucket object for the same bucket keeps the
        // selection and the current items until the reload lands.
        boolean same = bucket != null && newBucket != null && bucket.bucketId.equals(newBucket.bucketId);
        bucket = newBucket;
        if (!same) {
            selected.clear();
            items = new ArrayList<>();
            // Notifying at once empties the grid, so positions of the old bucket are neither drawn
            // nor selected while the new items load.
            notifyDataSetChanged();
        }
        loadItems(false);
    }

    /** Reads the items on the bucket thread and hands them to the grid on the UI thread. */
    private void loadItems(final boolean changed) {
        // The bucket is captured now, and the reply compares it by reference with the field.
        // Results are dropped for a bucket replaced in the meantime, even one with the same id.
        final Bucket target = bucket;
        if (target == null) {
            return;
        }
        activity.bucketHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> loaded = queryItems(target);
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != bucket) {
                            return;
                        }
                        items = loaded;
                        // Only observer-driven reloads set refreshPending; a reload started by
                        // setBucket leaves it unchanged.
                        if (changed) {
                            refreshPending = true;
                        }
                        notifyDataSetChanged();
                        activity.updateSelectedCount();
                    }
                });
            }
        });
    }

    private List<MediaItem> queryItems(Bucket target) {
        List<MediaItem> result = new ArrayList<>();
        readItems(result, target, false);
        if (activity.allowVideo) {
            readItems(result, target, true);
        }
        // Descending by dateModified. Collections.sort is stable, so items with equal dates keep
        // read order, photos before videos.
        Collections.sort(result, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                return a.dateModified < b.dateModified ? 1 : (a.dateModified > b.dateModified ? -1 : 0);
            }
        });
        return result;
    }

    private void readItems(List<MediaItem> result, Bucket target, boolean videos) {
        String[] projection = videos
                ? new String[] { "_id", "duration", "date_modified", "mime_type" }
                : new String[] { "_id", "orientation", "date_modified", "mime_type" };
        // Photos are limited to the image/jpeg MIME type, while videos of any type in the bucket
        // are read.
        String selection = videos ? "bucket_id=?" : "(bucket_id=?) AND (mime_type=?)";
        String[] args = videos ? new String[] { target.bucketId } : new String[] { target.bucketId, "image/jpeg" };
        Uri[] uris = videos ? PhotoPickerActivity.videoUris : PhotoPickerActivity.imageUris;
        Cursor cursor = null;
        Uri base = null;
        // Each URI is tried in turn until a query returns a cursor, and that URI becomes the base
        // for the items' content URIs. If none returns a cursor, this kind adds nothing.
        for (Uri uri : uris) {
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, args, "date_modified desc");
            } catch (RuntimeException e) {
                cursor = null;
            }
            if (cursor != null) {
                base = uri;
                break;
            }
        }
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                // The row id is appended to the same URI the row was read from, so the item URI
                // points into that store.
                item.uri = ContentUris.withAppendedId(base, item.id);
                item.video = videos;
                item.dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                item.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                if (videos) {
                    item.duration = cursor.getLong(cursor.getColumnIndex("duration"));
                } else {
                    item.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                }
                result.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return items.get(position).id;
    }

    final boolean isVideo(int position) {
        return items.get(position).video;
    }

    /** Video length in milliseconds; 0 for photos. */
    final long getDuration(int position) {
        return items.get(position).duration;
    }

    final boolean isSelected(int position) {
        return selected.get(position, false);
    }

    /**
     * A null or false value removes the position, so the selected count is exactly the number of
     * positions set to true.
     */
    final void setSelected(int position, Boolean value) {
        if (value != null && value) {
            selected.put(position, true);
        } else {
            selected.delete(position);
        }
    }

    final int getSelectedCount() {
        return selected.size();
    }

    /** The selected items, in grid order, as media for the editor. */
    final ArrayList<EditableMedia> getSelectedMedia() {
        ArrayList<EditableMedia> media = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (isSelected(i)) {
                MediaItem item = items.get(i);
                // MediaStore date_modified is in seconds, so it is scaled to milliseconds:
                // 1,500,000,000 becomes 1,500,000,000,000.
                media.add(new EditableMedia(item.uri, false, item.mimeType, 0, item.dateModified * 1000L));
            }
        }
        return media;
    }

    /** Drops the selection. */
    final void reset() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** Stops watching the media store and drops the items. */
    final void release() {
        // After this, media store changes no longer trigger loadItems.
        context.getContentResolver().unregisterContentObserver(mediaObserver);
        items = new ArrayList<>();
        selected.clear();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.inflater.inflate(R.layout.picker_grid_item, parent, false);
        }
        // Layout params are set on every bind, including reused views, so each cell is a square of
        // cellWidth.
        view.setLayoutParams(new AbsListView.LayoutParams(activity.cellWidth, activity.cellWidth));
        MediaItem item = items.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.picker_grid_image);
        TextView duration = (TextView) view.findViewById(R.id.picker_grid_duration);
        View border = view.findViewById(R.id.picker_grid_border);
        border.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        if (item.video) {
            // Duration is in milliseconds: 125,000 gives 125 seconds, which shows as 2:05.
            long seconds = item.duration / 1000;
            duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            duration.setVisibility(View.VISIBLE);
        } else {
            duration.setVisibility(View.GONE);
        }
        // The tag is set before any load is posted. ThumbnailLoad compares it later to tell
        // whether this view still shows the same item.
        image.setTag(item.uri);
        // The two prefixes keep photo and video ids apart in the shared gallery cache.
        String key = (item.video ? "gv_" : "gi_") + item.id;
        Bitmap cached = activity.mediaCache.getGalleryCache().get(key);
        // On a cache miss this sets null, which clears the bitmap a reused view still showed until
        // the load completes.
        image.setImageBitmap(cached);
        if (cached == null) {
            activity.bucketHandler.post(new ThumbnailLoad(item, key, image));
        }
        return view;
    }

    /** The grid scrolls and selects as usual; touches are not consumed here. */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** Loads a cell's thumbnail on the bucket thread and sets it unless the cell was reused. */
    private final class ThumbnailLoad implements Runnable {
        private final MediaItem item;
        private final String key;
        private final ImageView image;

        ThumbnailLoad(MediaItem item, String key, ImageView image) {
            this.item = item;
            this.key = key;
            this.image = image;
        }

        @Override
        public void run() {
            Bitmap bitmap;
            ContentResolver resolver = context.getContentResolver();
            try {
                bitmap = item.video
                        ? MediaStore.Video.Thumbnails.getThumbnail(resolver, item.id,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null)
                        : MediaStore.Images.Thumbnails.getThumbnail(resolver, item.id,
                                MediaStore.Images.Thumbnails.MICRO_KIND, null);
            } catch (RuntimeException e) {
                bitmap = null;
            }
            // A missing thumbnail leaves the cell blank and caches nothing, so the next bind tries
            // again.
            if (bitmap == null) {
                return;
            }
            // Only photos carry an orientation; videos keep 0 and are never rotated.
            if (item.orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(item.orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Cached even if the cell has since been reused, so a later bind of this item finds it
            // at once.
            activity.mediaCache.getGalleryCache().put(key, bitmap);
            final Bitmap result = bitmap;
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is dropped when the view was rebound to another item while this
                    // one loaded.
                    if (item.uri.equals(image.getTag())) {
                        image.setImageBitmap(result);
                    }
                }
            });
        }
    }
}
