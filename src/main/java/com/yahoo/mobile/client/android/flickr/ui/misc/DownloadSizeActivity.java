/*
 * Dialog-only activity that loads the photo's id and title from the content provider and offers
 * three sizes. It hands the chosen size to the downloader and finishes on every path.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.upload.PhotoDownloader;

/**
 * Asks which size to save the slide view's photo at ("photo_id" is its local row), then saves it
 * through {@link PhotoDownloader}.
 */
public class DownloadSizeActivity extends Activity {

    /**
     * The order must match the labels array below: row 0 (medium) maps to Size500, row 1 (large)
     * to Size1024 and row 2 to Original.
     */
    private static final PhotoSize[] SIZES = { PhotoSize.Size500, PhotoSize.Size1024, PhotoSize.Original };

    /**
     * Set only when the provider returns a row; if it is still null afterwards, there is nothing
     * to download.
     */
    private DataItem.PhotoCommonDataItem mPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long accountId = FlickrApplication.getInstance().getActiveAccountId();
        // Defaults to -1 when the extra is missing; that id finds no row, and the activity then
        // finishes.
        long photoId = getIntent().getLongExtra("photo_id", -1);
        // The URI combines the active account with the local photo row, so the lookup is per
        // account.
        Cursor cursor = getContentResolver().query(UriUtil.createPhotoItemUri(accountId, photoId), null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the "sid" and "title" columns are read; the remaining constructor arguments
                // are left null or zero.
                mPhoto = new DataItem.PhotoCommonDataItem(cursor.getString(cursor.getColumnIndex("sid")),
                        cursor.getString(cursor.getColumnIndex("title")), null, null, null, (short) 0, 0, 0, -1, -1);
            }
            cursor.close();
        }
        // Covers both a null cursor and an empty one: the screen closes without showing a dialog.
        if (mPhoto == null) {
            finish();
            return;
        }
        String[] labels = { getString(R.string.download_size_medium), getString(R.string.download_size_large),
                getString(R.string.download_size_original) };
        new AlertDialog.Builder(this).setTitle(R.string.download_photo)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes SIZES, so tapping the second label downloads Size1024; the
                        // activity closes right after.
                        PhotoDownloader.download(DownloadSizeActivity.this, mPhoto, SIZES[which]);
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back, or a tap outside the dialog, also ends the activity, so no blank
                        // screen is left behind.
                        finish();
                    }
                }).show();
    }
}
