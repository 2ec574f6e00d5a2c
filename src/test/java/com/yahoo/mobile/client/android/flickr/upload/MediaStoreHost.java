/*
 * Stands in for Android's media provider. It keeps picture rows in an in-memory SQLite table and
 * notifies observers on every insert. addCameraPicture() writes a real JPEG under DCIM/Camera and
 * inserts its row through the content resolver, and that insert reaches this provider. Queries are
 * limited to the volume named in the URI, and to one row when the URI ends in an id. Delete and
 * update change nothing.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part for the media store: Android's media provider (authority "media") keeps one
 * row per picture on the device and tells observers of a new one; Robolectric has none, so this
 * provider keeps the image rows in a database and notifies as the platform does.
 */
public final class MediaStoreHost extends ContentProvider {
    /**
     * This database is in memory, created in onCreate, so every provider instance starts with an
     * empty table.
     */
    private SQLiteDatabase db;

    /** Registers the provider for the "media" authority. */
    public static void start() {
        // The provider is built and created under the "media" authority, which the media store's
        // URIs use.
        Robolectric.buildContentProvider(MediaStoreHost.class).create("media");
    }

    /** A camera picture: the JPEG file under DCIM/Camera and its media store row, as the camera app adds them. */
    public static Uri addCameraPicture(android.content.Context context, String name, int color) throws IOException {
        // The public DCIM directory is used, with its Camera folder created if it is missing, so
        // the row's path points at a real file.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // The picture is a small 64×48 bitmap filled with one colour and compressed as JPEG at
        // quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The title drops the last extension, so "IMG_0001.jpg" becomes "IMG_0001".
        row.put(MediaStore.MediaColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The added and modified dates are stored in seconds, while the date taken below is in
        // milliseconds.
        row.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DATE_TAKEN, now);
        // The insert goes through the resolver to this provider, which returns the item URI and
        // notifies observers of it.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database with no cursor factory.
        db = SQLiteDatabase.create(null);
        // The columns match the keys that addCameraPicture puts, plus volume, which insert fills
        // in from the URI.
        db.execSQL("create table files (_id integer primary key autoincrement, volume text, mime_type text,"
                + " title text, _display_name text, date_added integer, date_modified integer,"
                + " bucket_display_name text, _data text, datetaken integer)");
        return true;
    }

    /** The volume ("external" or "internal") and, for a single item, the row id. */
    private static String volume(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection is wrapped in parentheses, so an "or" inside it cannot escape the
        // volume condition.
        String where = "volume = ?" + (selection != null ? " and (" + selection + ")" : "");
        // The volume takes the first argument slot, because its "?" comes before any in the
        // caller's selection.
        String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
        args[0] = volume(uri);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        String last = uri.getLastPathSegment();
        // A numeric last segment picks a single row; for example, ".../external/images/media/5"
        // with no selection gives "volume = ? and _id = 5" with args ["external"].
        if (last != null && last.matches("\\d+")) {
            where += " and _id = " + Long.parseLong(last);
        } else if (!uri.getPath().contains("/images/")) {
            where += " and 0";
        }
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied, so adding the volume does not change the caller's ContentValues.
        ContentValues row = new ContentValues(values);
        row.put("volume", volume(uri));
        long id = db.insert("files", null, row);
        // The returned URI is the collection URI with the new row id appended.
        Uri item = ContentUris.withAppendedId(uri, id);
        // Observers registered on the collection with descendants are notified of the new item.
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
