/*
 * Runs an in-memory media provider for Robolectric tests. start registers it under the media
 * authority. addPicture and addVideo each write a real file under external storage and insert its
 * row through the content resolver, which reaches insert here and notifies observers of the new
 * item uri. query maps an external images or video uri to its table, honours a distinct=true
 * parameter and narrows to one _id when the uri carries an item id. openFile and getType reuse
 * query to read the row's path or mime type, and call answers scan_file by inserting an images row
 * for a file already on disk.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The host's part for the gallery: Android's media provider (authority "media") lists the
 * pictures and videos on the device, one row each with its folder (bucket), answers the distinct
 * bucket queries the picker makes and opens an item's file; Robolectric has none, so this keeps
 * the rows in a database. Only the external volume's images and video tables are known; other
 * tables answer null, as an absent volume does.
 */
public final class DeviceGallery extends ContentProvider {
    /**
     * Created in onCreate and held only in memory; both tables live here, so rows last only as
     * long as this provider instance.
     */
    private SQLiteDatabase db;

    /** Registers the provider for the "media" authority. */
    public static void start() {
        // create registers the instance with the resolver under that authority, so MediaStore
        // external uris resolve to this class; it must run before addPicture or addVideo, whose
        // inserts go through the resolver.
        Robolectric.buildContentProvider(DeviceGallery.class).create("media");
    }

    /** A JPEG file in the given folder under external storage, and its images row, as the media scanner adds them. */
    public static Uri addPicture(Context context, String folder, String name, int color, long modified)
            throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The mkdirs result is ignored, so an existing folder is fine; if the folder can't be
        // made, the FileOutputStream below throws instead.
        dir.mkdirs();
        File file = new File(dir, name);
        // A 64x48 bitmap filled with one colour and compressed to JPEG at quality 90 gives a file
        // that decodes as a real image.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        row.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // The bucket id is the hash of the lower-cased folder path, as a string, so every item in
        // one folder shares a bucket; for example DCIM/Camera and Pictures/Trips make two buckets.
        // addVideo and call derive it the same way, so a scanned or video item joins its folder's
        // existing bucket.
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(dir.getPath().toLowerCase().hashCode()));
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, dir.getName());
        // Going through the resolver runs insert here, which returns the collection uri with the
        // new row id appended.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** A clip of the given length in the given folder, and its video row. */
    public static Uri addVideo(Context context, String folder, String name, long durationMs, long modified)
            throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        // Duration is in milliseconds; 240000 is what the picker shows as 4:00.
        row.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        row.put(MediaStore.Video.VideoColumns.BUCKET_ID, String.valueOf(dir.getPath().toLowerCase().hashCode()));
        row.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, dir.getName());
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so nothing is written to disk.
        db = SQLiteDatabase.create(null);
        // Both tables share one schema, so image rows leave duration null and video rows leave
        // orientation null.
        for (String table : new String[] {"images", "video"}) {
            db.execSQL("create table " + table + " (_id integer primary key autoincrement, _data text,"
                    + " _display_name text, mime_type text, date_modified integer, orientation integer,"
                    + " duration integer, bucket_id text, bucket_display_name text)");
        }
        return true;
    }

    /** The table of an external/images/media or external/video/media uri, or null. */
    private static String table(Uri uri) {
        // Accepts external/images/media or external/video/media, with an optional item id after
        // them; for example external/images/media/5 gives images, while external/audio/media or
        // internal/images/media give null. Returning null keeps any other segment from becoming a
        // table name in SQL.
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || !"external".equals(path.get(0)) || !"media".equals(path.get(2))) {
            return null;
        }
        return "images".equals(path.get(1)) || "video".equals(path.get(1)) ? path.get(1) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            // A null cursor is how a resolver query reports a table it doesn't know.
            return null;
        }
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(table);
        // The picker's distinct bucket queries ask for distinct rows with distinct=true; any other
        // value, or no parameter, gives plain rows.
        query.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        // A fourth segment is the item id. parseId reads the last segment as a long, so a
        // non-numeric one throws NumberFormatException before any SQL runs.
        if (uri.getPathSegments().size() > 3) {
            query.appendWhere("_id = " + ContentUris.parseId(uri));
        }
        // No group-by or having; the caller's selection and sort order apply on top of the id
        // restriction.
        return query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from db.insert is appended to the collection uri, giving the item uri that
        // callers later query, open or compare against.
        Uri item = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        // Observers of the collection that watch descendants see this item uri change and can
        // reload.
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Reuses query, so only known tables open; a collection uri without an id would open the
        // file of whichever row comes first.
        try (Cursor row = query(uri, new String[] {"_data"}, null, null, null)) {
            if (row == null || !row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // parseMode turns a mode string such as r or rw into the flags, and the file is opened
            // straight from its _data path.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** An item's type, as the platform answers it (a thumbnail is loaded from an image item). */
    @Override
    public String getType(Uri uri) {
        // Only item uris have a type; a collection uri or an unknown table gives null, not a
        // directory type.
        if (table(uri) == null || uri.getPathSegments().size() < 4) {
            return null;
        }
        try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
            // An id with no row gives null.
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never removed or changed: delete and update always report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The platform's "scan_file" call (MediaStore.scanFile), which Android makes when an app that
     * targets SDK 28 hands a file:// EXTRA_OUTPUT to the camera: the JPEG path gets its images
     * row, and the camera app is given that row's uri to write to.
     */
    @Override
    public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
        // Any other method gets a null bundle.
        if (!"scan_file".equals(method)) {
            return null;
        }
        File file = new File(path);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // lastModified is in milliseconds and DATE_MODIFIED in seconds, hence the division; a
        // missing file gives 0.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // Same bucket derivation as addPicture, so a photo scanned into a folder that already has
        // items joins that folder's bucket.
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        android.os.Bundle out = new android.os.Bundle();
        // Calls insert directly rather than through the resolver but still notifies; the caller
        // reads the new item uri from EXTRA_STREAM.
        out.putParcelable(android.content.Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        return out;
    }
}
