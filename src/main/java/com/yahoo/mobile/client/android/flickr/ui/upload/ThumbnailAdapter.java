/*
 * Feeds the horizontal thumbnail strip. Position 0 is a fixed select-all view owned by the
 * activity, and each later position shows a square image for the matching upload operation.
 * Bitmaps are decoded lazily and cached per operation in an array sized from the queue when the
 * adapter is built; a slot is reloaded when it is empty or recycled. Each image view is recorded
 * in the activity's thumbnailViews. Highlighting follows the activity's selectedIndex, and
 * setSelectedView clears it across the visible children.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrHorizontalListView;
import com.yahoo.mobile.client.android.flickr.ui.widget.HListAdapter;

/**
 * The thumbnail strip of the details screen. Position 0 is the "all photos" view, position N the
 * thumbnail of operation N-1 (from its thumbnail file, or the media store thumbnail by id).
 */
final class ThumbnailAdapter extends BaseAdapter implements HListAdapter {
    private final Context context;
    private final EditInfoActivity activity;
    private final UploadOperationQueue queue;
    private final FlickrHorizontalListView listView;
    /**
     * One slot per operation counted at construction; loadBitmap returns null for any index beyond
     * this array.
     */
    private final Bitmap[] bitmaps;

    ThumbnailAdapter(Context context, EditInfoActivity activity, UploadOperationQueue queue,
            FlickrHorizontalListView listView) {
        this.context = context;
        this.activity = activity;
        this.queue = queue;
        this.listView = listView;
        this.bitmaps = new Bitmap[queue.operations.size()];
    }

    @Override
    public int getCount() {
        // One extra position for the select-all view: three operations give four positions.
        return queue.operations.size() + 1;
    }

    /** The thumbnail bitmap; the merged position 0 uses the first photo's. */
    @Override
    public Object getItem(int position) {
        // Positions 0 and 1 both map to operation 0.
        return loadBitmap(position == 0 ? 0 : position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemWidth(int position) {
        // Items are squares, so each item's width is the strip's height.
        return listView.getHeight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = activity.thumbnailSelectAllView;
        } else {
            // The select-all view can come back as convertView, so it is never reused for a
            // thumbnail; any other recycled ImageView is reused.
            ImageView image = (convertView instanceof ImageView && convertView != activity.thumbnailSelectAllView)
                    ? (ImageView) convertView : new ImageView(context);
            // the strip measures its items at exactly these sizes: a square as high as the strip
            int size = listView.getHeight() > 0 ? listView.getHeight() : listView.getLayoutParams().height;
            image.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(loadBitmap(position - 1));
            // The contains check keeps a recycled view from being recorded twice.
            if (!activity.thumbnailViews.contains(image)) {
                activity.thumbnailViews.add(image);
            }
            view = image;
        }
        // selectedIndex is a strip position, so 0 highlights the select-all view.
        view.setBackgroundResource(position == activity.selectedIndex ? R.color.red : R.color.transparent);
        return view;
    }

    /** Clears the highlight of every shown thumbnail before a new one is marked. */
    void setSelectedView(AdapterView<?> parent) {
        // Only children that are currently attached are reset. Rows off screen get the right
        // background from getView when they are shown again.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                child.setBackgroundResource(R.color.transparent);
            }
        }
    }

    private Bitmap loadBitmap(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index < 0 || index >= bitmaps.length) {
            return null;
        }
        if (bitmaps[index] == null || bitmaps[index].isRecycled()) {
            UploadOperation op = queue.operations.get(index);
            Bitmap bitmap = null;
            // Sources are tried in this order: the thumbnail file, then the media store micro
            // thumbnail by id (-1 means none), then the original photo decoded at one eighth of
            // its width and height, so 4000x3000 becomes 500x375. If every source fails, the slot
            // stays null and is tried again on the next call.
            if (op.thumbnailPath != null && op.thumbnailPath.length() > 0) {
                bitmap = BitmapFactory.decodeFile(op.thumbnailPath);
            } else if (op.thumbnailId != -1L) {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), op.thumbnailId,
                        MediaStore.Images.Thumbnails.MICRO_KIND, null);
            } else if (op.srcPhotoPath != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                bitmap = BitmapFactory.decodeFile(op.srcPhotoPath, options);
            }
            bitmaps[index] = bitmap;
        }
        return bitmaps[index];
    }
}
