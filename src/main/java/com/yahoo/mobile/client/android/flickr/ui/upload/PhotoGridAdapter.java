/*
 * Backs the picker's grid with the images of one media bucket, read from the first of
 * FlickrPhotoPicker.storageUris that answers the query. Each photo is a map of its _id, _data and
 * orientation. The selection keeps ids in picking order plus a map from id to row, so it survives
 * a change of folder. Cells are square FrameLayouts with a thumbnail from the picker's shared
 * ImageLoader and a check mark.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The photos of one gallery folder in the picker's grid, newest first, with their selection. The
 * selected photos go to the editor as maps holding the media columns (_id, _data, orientation).
 */
final class PhotoGridAdapter extends BaseAdapter implements View.OnTouchListener {
    private final Context context;
    private final FlickrPhotoPicker picker;
    /**
     * Rows of the current folder only; a row without a _data path is never added.
     */
    private final List<Map<String, String>> photos = new ArrayList<Map<String, String>>();
    /**
     * Ids in the order they were first picked; adding an id again does not move it.
     */
    private final Set<String> selectedIds = new LinkedHashSet<String>();
    /**
     * Row of each selected id, kept so photos picked in other folders can still be returned after
     * photos is replaced.
     */
    private final Map<String, Map<String, String>> selected = new HashMap<String, Map<String, String>>();

    PhotoGridAdapter(Context context, FlickrPhotoPicker picker, String bucketId) {
        this.context = context;
        this.picker = picker;
        setBucketId(bucketId);
    }

    /** Shows another folder; the selection made so far is kept. */
    void setBucketId(String bucketId) {
        // Only the previous folder's rows are dropped; selectedIds and selected are left as they
        // are.
        photos.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION};
        // The URIs are tried in turn, and the loop stops at the first that returns a cursor, even
        // an empty one, so later URIs are then not read.
        for (int i = 0; i < FlickrPhotoPicker.storageUris.length; i++) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(FlickrPhotoPicker.storageUris[i], projection,
                        MediaStore.Images.Media.BUCKET_ID + "=?", new String[] {bucketId},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } catch (Exception e) {
                // A failing query is printed, and the next URI is tried.
                e.printStackTrace();
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> photo = new HashMap<String, String>();
                    photo.put(MediaStore.Images.Media._ID, cursor.getString(0));
                    photo.put(MediaStore.Images.Media.DATA, cursor.getString(1));
                    // A missing orientation is stored as "0", so getView has a value to parse.
                    photo.put("orientation", cursor.getString(2) != null ? cursor.getString(2) : "0");
                    // Rows with no file path are left out, so ItemIsMine is false for every listed
                    // photo.
                    if (photo.get(MediaStore.Images.Media.DATA) != null) {
                        photos.add(photo);
                    }
                }
                cursor.close();
                break;
            }
        }
        notifyDataSetChanged();
    }

    int getSelectedCount() {
        return selectedIds.size();
    }

    /** True for a photo that cannot be picked: one with no file. */
    boolean ItemIsMine(int position) {
        return photos.get(position).get(MediaStore.Images.Media.DATA) == null;
    }

    boolean IsSelectedItem(int position) {
        return selectedIds.contains(photos.get(position).get(MediaStore.Images.Media._ID));
    }

    void Select(int position) {
        Map<String, String> photo = photos.get(position);
        String id = photo.get(MediaStore.Images.Media._ID);
        // Selecting an already selected row keeps its original place in the order.
        selectedIds.add(id);
        selected.put(id, photo);
    }

    void DeSelect(int position) {
        String id = photos.get(position).get(MediaStore.Images.Media._ID);
        selectedIds.remove(id);
        selected.remove(id);
    }

    /** The selected photos, in the order they were picked. */
    ArrayList<Map<String, String>> getSelectedPhotos() {
        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (String id : selectedIds) {
            // Each map is copied, so changes to the returned maps do not reach the stored
            // selection.
            result.add(new HashMap<String, String>(selected.get(id)));
        }
        return result;
    }

    /**
     * Drops the rows and releases the picker's shared loader; if getView runs afterwards, it
     * creates a new loader.
     */
    void release() {
        photos.clear();
        if (picker.imageLoader != null) {
            picker.imageLoader.release();
            picker.imageLoader = null;
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, not the media _id, so it changes when the folder changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell;
        ImageView image;
        ImageView mark;
        // A recycled cell is reused only if it is a FrameLayout; its thumbnail is child 0, and its
        // mark is found by id.
        if (convertView instanceof FrameLayout) {
            cell = (FrameLayout) convertView;
            image = (ImageView) cell.getChildAt(0);
            mark = (ImageView) cell.findViewById(R.id.picker_sel_mark);
        } else {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(picker.cellWidth, picker.cellWidth));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mark = new ImageView(context);
            mark.setId(R.id.picker_sel_mark);
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
        }
        Map<String, String> photo = photos.get(position);
        // The loader is created lazily, including after release has cleared it.
        if (picker.imageLoader == null) {
            picker.imageLoader = new ImageLoader(context.getContentResolver());
        }
        int orientation = 0;
        try {
            orientation = Integer.parseInt(photo.get("orientation"));
        } catch (NumberFormatException e) {
            orientation = 0;
        }
        picker.imageLoader.load(image, Long.parseLong(photo.get(MediaStore.Images.Media._ID)), orientation);
        // The mark is set on every bind, so a recycled cell never keeps another photo's check
        // state.
        mark.setImageResource(IsSelectedItem(position) ? R.drawable.pick_photo_check_on : R.drawable.pick_photo_check_off);
        return cell;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch to the grid's own handling.
        return false;
    }
}
