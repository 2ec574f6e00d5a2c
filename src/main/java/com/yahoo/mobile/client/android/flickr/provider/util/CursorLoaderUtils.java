/*
 * Wraps content-provider queries for one photo's details, EXIF data, sizes and share ability in
 * small loaders that own the resulting Cursor and report it to a CursorLoaderListener. Each
 * subclass builds a URI through UriUtil, queries the ContentResolver and hands the cursor to
 * BaseLoader. BaseLoader closes any earlier cursor, optionally watches the new one for changes,
 * and calls handleInfo. Subclasses that parse data override handleInfo to read the first row into
 * their own fields before the base version notifies the listener. Their getters are therefore
 * already current when onDataChanged runs.
 */
package com.yahoo.mobile.client.android.flickr.provider.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorLoaderUtils {
    /**
     * Called from handleInfo with the loader's cursor, which may be null; the flag is true only
     * when a content change triggered the call. The loader keeps ownership: the next load or
     * destroy closes this cursor.
     */
    public static interface CursorLoaderListener {
        public void onDataChanged(final Cursor cursor, boolean fromContentObserver);
    }

    /**
     * Holds one cursor at a time, plus the observer registered on it when loaded through load. The
     * fields are package-visible, so subclasses read mCursor directly in handleInfo.
     */
    public static class BaseLoader {
        final static String LOG_TAG = "BaseLoader";

        final Context mContext;
        final Handler mHandler;
        CursorLoaderListener mListener;
        Cursor mCursor;
        /**
         * Set only by load; loadFromDB leaves it null, so database-only loads get no change
         * callbacks.
         */
        ContentObserver mContentObserver;

        public BaseLoader(final Context context, final Handler handler, CursorLoaderListener listener) {
            // Context and handler are required: the context supplies the ContentResolver for
            // subclass queries and the handler is where observer callbacks run. The listener may
            // be null, in which case handleInfo notifies nobody.
            if(context == null || handler == null) throw new IllegalArgumentException();

            mContext = context;
            mHandler = handler;
            mListener = listener;
        }

        /**
         * Replaces the current cursor with this one and watches it for changes. The previous
         * cursor is unregistered and closed first, so a cursor must not be used after it has been
         * replaced here.
         */
        public void load(final Cursor cursor) {
            //clear the old data
            destroy();

            // A null or closed cursor is only logged: it is still stored and the listener is still
            // notified, so listeners must cope with a null cursor.
            if(cursor == null || cursor.isClosed()) {
                Log.e(LOG_TAG, "load  the passed cursor is not valid.");
            }

            mCursor = cursor;
            // The observer is created even for a null cursor but registered only on a real one;
            // destroy unregisters it only while the cursor is still set.
            mContentObserver = new BaseInfoContentObserver(mHandler);
            if(mCursor != null) {
                mCursor.registerContentObserver(mContentObserver);
            }

            // False marks this as an initial load rather than a change notification.
            handleInfo(false);
        }

        /**
         * Same as load but registers no ContentObserver, so the listener hears about this cursor
         * only once.
         */
        public void loadFromDB(final Cursor cursor) {
            //clear the old data
            destroy();

            if(cursor == null || cursor.isClosed()) {
                Log.e(LOG_TAG, "load  the passed cursor is not valid.");
            }

            mCursor = cursor;
            handleInfo(false);
        }

        /**
         * Can be called repeatedly, because each step checks for null and clears its field. The
         * observer is unregistered before the cursor is closed, since it was registered on that
         * cursor. The listener is kept, so the loader can be loaded again afterwards.
         */
        public void destroy() {
            if(mContentObserver != null) {
                if(mCursor != null) {
                    mCursor.unregisterContentObserver(mContentObserver);
                }
                mContentObserver = null;
            }

            if(mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }

        /**
         * Base step of the notify chain: subclass overrides fill their fields first and then call
         * this, so the listener sees updated getters.
         */
        public void handleInfo(boolean fromContentObserver) {
            Log.v(LOG_TAG, "handleInfo");

            if(mListener != null) {
                mListener.onDataChanged(mCursor, fromContentObserver);
            }
        }

        /**
         * A non-static inner class, so it can reach the enclosing loader's mCursor and handleInfo.
         * Because it is built with the loader's handler, onChange runs on that handler's thread.
         */
        public class BaseInfoContentObserver extends ContentObserver {
            public BaseInfoContentObserver(final Handler handler) {
                super(handler);
            }

            @Override
            public void onChange(boolean selfChange) {
                // Drops a callback that arrives after the cursor has been closed or cleared.
                if(mCursor == null || mCursor.isClosed()) {
                    Log.v(LOG_TAG, "BaseInfoContentObserver.onChange  cursor invalid, just return");
                    return;
                }
                // requery refreshes the same cursor object in place, so the listener gets the same
                // instance with new contents and true as the flag.
                mCursor.requery();
                handleInfo(true);
            }
        }
    }

    /**
     * Loads the photo item row itself and only adds logging around the base behavior; the listener
     * reads the photo columns from the cursor directly.
     */
    public static class PhotoDetailInfoLoader extends BaseLoader {
        private static final String LOG_TAG = "PhotoDetailInfoLoader";

        public void load(DatabaseIdentity.PhotoItemIdentity itemIdentity) {
            Log.v(LOG_TAG, "load");

            Uri uri = UriUtil.createPhotoItemUri(itemIdentity);
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

            super.load(cursor);
        }

        public void loadFromDB(DatabaseIdentity.PhotoItemIdentity itemIdentity) {
            Log.v(LOG_TAG, "loadFromDB");

            Uri uri = UriUtil.createPhotoItemUri(itemIdentity);
            // The net_suppress=1 query parameter is the only difference from the URI that load
            // uses.
            uri = uri.buildUpon().appendQueryParameter("net_suppress", "1").build();

            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

            super.loadFromDB(cursor);
        }

        public PhotoDetailInfoLoader(Context context, Handler handler, CursorLoaderListener listener) {
            super(context, handler, listener);
        }

        @Override
        public void destroy() {
            Log.v(LOG_TAG, "destroy");

            super.destroy();
        }

        @Override
        public void handleInfo(boolean fromContentObserver) {
            Log.v(LOG_TAG, "handleInfo fromContentObserver:" + fromContentObserver);

            super.handleInfo(fromContentObserver);
        }
    }

    /**
     * Reads the single EXIF column of the photo's EXIF child URI as a JSON string and exposes the
     * camera name and an ordered label-to-value map.
     */
    public static class PhotoExifLoader extends BaseLoader {
        private static final String LOG_TAG = "PhotoExifLoader";

        public String getExifCamera() {
            return mExifCamera;
        }

        public Map<String, String> getExifMap() {
            return mExifMap;
        }

        /**
         * Both fields are null until a row parses, and destroy resets them, so every new load
         * starts from null.
         */
        private String mExifCamera;
        private Map<String, String> mExifMap;

        public PhotoExifLoader(Context context, Handler handler, CursorLoaderListener listener) {
            super(context, handler, listener);
        }

        public void load(DatabaseIdentity.PhotoItemIdentity itemIdentity) {
            Log.v(LOG_TAG, "load");

            Uri uri = UriUtil.createPhotoExifUri(itemIdentity.getAccountID(), itemIdentity.getPhotoID());

            // A one-column projection, which handleInfo reads by index 0.
            String[] projects = new String[]{"EXIF"};
            Cursor cursor = mContext.getContentResolver().query(uri, projects, null, null, null);

            super.load(cursor);
        }

        public void loadFromDB(DatabaseIdentity.PhotoItemIdentity itemIdentity) {
            Log.v(LOG_TAG, "loadFromDB");

            Uri uri = UriUtil.createPhotoExifUri(itemIdentity.getAccountID(), itemIdentity.getPhotoID());

            String[] projects = new String[]{"EXIF"};
            uri = uri.buildUpon().appendQueryParameter("net_suppress", "1").build();

            Cursor cursor = mContext.getContentResolver().query(uri, projects, null, null, null);

            super.loadFromDB(cursor);
        }

        @Override
        public void destroy() {
            Log.v(LOG_TAG, "destroy");
            mExifCamera = null;
            mExifMap = null;
            super.destroy();
        }

        @Override
        public void handleInfo(boolean fromContentObserver) {
            Log.v(LOG_TAG, "handleInfo fromContentObserver:" + fromContentObserver);
            if(mCursor != null && mCursor.moveToFirst()) {
                // Expected shape: an object with a camera string and an exif array whose entries
                // carry label and raw._content. For example, {camera:X, exif:[{label:Aperture,
                // raw:{_content:f/2.8}}]} gives camera X and the map {Aperture=f/2.8}.
                String exifJSONArrayString = mCursor.getString(0);
                // With no EXIF string the method returns before calling super.handleInfo, so the
                // listener is not notified in this case.
                if (exifJSONArrayString == null) {
                    Log.d(LOG_TAG, "no exif");
                    return;
                }
                try {
                    JSONObject exifJsonObject = new JSONObject(exifJSONArrayString);

                    mExifCamera = exifJsonObject.getString("camera");
                    JSONArray exifArray = exifJsonObject.getJSONArray("exif");
                    // A LinkedHashMap keeps the array's order; a repeated label keeps its first
                    // position but takes the later value.
                    mExifMap = new LinkedHashMap<String, String>();

                    int count = exifArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject exif = exifArray.getJSONObject(i);
                        String tag = exif.getString("label");
                        JSONObject raw = exif.getJSONObject("raw");
                        String value = raw.getString("_content");
                        mExifMap.put(tag, value);
                    }

                } catch (JSONException e) {
                    // On a JSON error the fields keep whatever was assigned before the failing
                    // call, such as the camera with a partly filled map, and the listener is still
                    // notified below.
                    e.printStackTrace();
                }
            }
            Log.v(LOG_TAG, "camera: " + mExifCamera);
            super.handleInfo(fromContentObserver);
        }
    }

    /**
     * Reads the thumbnail_path column of the photo-size child URI into a single string.
     */
    public static class PhotoSizeLoader extends BaseLoader {
        private static final String LOG_TAG = "PhotoSizeLoader";

        public String getSizes() {
            return mSizes;
        }

        /**
         * Null until a row is read; destroy resets it.
         */
        String mSizes;

        public PhotoSizeLoader(Context context, Handler handler, CursorLoaderListener listener) {
            super(context, handler, listener);
        }

        public void load(long accountId, long photoId) {
            Uri uri = UriUtil.createPhotoSizeUri(accountId, photoId);

            String[] projects = new String[]{"thumbnail_path"};
            Cursor cursor = mContext.getContentResolver().query(uri, projects, null, null, null);

            super.load(cursor);
        }

        public void loadFromDB(long accountId, long photoId) {
            Uri uri = UriUtil.createPhotoSizeUri(accountId, photoId);

            uri = uri.buildUpon().appendQueryParameter("net_suppress", "1").build();
            String[] projects = new String[]{"thumbnail_path"};
            Cursor cursor = mContext.getContentResolver().query(uri, projects, null, null, null);

            super.loadFromDB(cursor);
        }

        @Override
        public void destroy() {
            mSizes = null;
            super.destroy();
        }

        @Override
        public void handleInfo(boolean fromContentObserver) {
            Log.v(LOG_TAG, "handleInfo fromContentObserver:" + fromContentObserver);
            // Only the first row is read. With an empty cursor mSizes keeps its previous value,
            // which is null right after a load because load runs destroy first.
            if(mCursor != null && mCursor.moveToFirst()) {
                String sizes = mCursor.getString(mCursor.getColumnIndex("thumbnail_path"));
                mSizes = sizes;
            }
            Log.v(LOG_TAG, "sizes: " + mSizes);
            super.handleInfo(fromContentObserver);
        }
    }

    /**
     * Decides whether a photo can be shared: SharingTask.CanShareService turns the can_share
     * column into a list of service ids, and a non-empty list means true. It is built with a null
     * listener, so results are read through canShare rather than delivered by callback.
     */
    public static class PhotoCanShareLoader extends BaseLoader {
        private static final String LOG_TAG = "PhotoCanShareLoader";

        public boolean canShare() {
            return mCanShare;
        }

        private boolean mCanShare = false;

        public PhotoCanShareLoader(Context context, Handler handler) {
            super(context, handler, null);
        }

        /**
         * Convenience overload that builds the photo identity from the two ids.
         */
        public void load(long accountId, long photoId) {
            Log.v(LOG_TAG, "load");

            DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountId, photoId);
            load(photoItemIdentity);
        }

        public void load(DatabaseIdentity.PhotoItemIdentity item) {
            Log.v(LOG_TAG, "load");

            Uri uri = UriUtil.createPhotoCanShareUri(item);
            String[] projection = {"can_share"};

            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            super.load(cursor);
        }

        @Override
        public void destroy() {
            Log.v(LOG_TAG, "destroy");
            mCanShare = false;
            super.destroy();
        }

        @Override
        public void handleInfo(boolean fromContentObserver) {
            Log.v(LOG_TAG, "handleInfo");

            // mCanShare is only ever set to true here; it goes back to false only in destroy,
            // which each load runs first.
            if(mCursor != null && mCursor.moveToFirst()){
                String canShare= mCursor.getString(mCursor.getColumnIndex("can_share"));
                int[] sharableServiceList = SharingTask.CanShareService.getSharableServiceList(canShare);
                if(sharableServiceList != null && sharableServiceList.length > 0 ) mCanShare = true;
            }

            super.handleInfo(fromContentObserver);
        }
    }
}
