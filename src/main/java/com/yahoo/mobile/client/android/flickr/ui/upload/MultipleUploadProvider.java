/*
 * Serves the multiple-upload SQLite tables through a content provider, plus a delete that clears
 * the whole upload queue. A static UriMatcher maps each table's directory, item and all-operations
 * paths to codes, and query picks the table from that code. Only codes 1, 3, 5 and 7 are served;
 * any other URI gets null from query or -1 from delete. The database helper is created in
 * onCreate, and the static getProvider and obtainDatabaseHelper let in-process code reach that
 * helper through the provider.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.SavedAddedSetTable;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.UploadOperationQueueTable;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.UploadOperationTable;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.List;

public class MultipleUploadProvider extends ContentProvider {
    /**
     * Match codes: the odd codes handled below are directory or all-operations paths, and the even
     * codes registered in the static block are item paths.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int UPLOADQUEUE = 1;
    private static final int UPLOADOPERATIONLIST = 3;
    private static final int SAVEDADDEDSETLIST = 5;
    private static final int UPLOADOPERATIONLIST_ALL = 7;
    static {
        // substring(1) drops each path's leading slash before the path is registered under the
        // provider's authority.
        uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.multipleupload.provider", 
                UploadOperationQueueTable.CONTENT_URI_MATCH_DIR.getPath().substring(1), 1);
        uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.multipleupload.provider", 
                UploadOperationQueueTable.CONTENT_URI_MATCH_ITEM.getPath().substring(1), 2);
        uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.multipleupload.provider", 
                UploadOperationTable.CONTENT_URI_MATCH_DIR.getPath().substring(1), 3);
        uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.multipleupload.provider", 
                UploadOperationTable.CONTENT_URI_MATCH_ITEM.getPath().substring(1), 4);
        uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.multipleupload.provider", 
                SavedAddedSetTable.CONTENT_URI_MATCH_DIR.getPath().substring(1), 5);
        uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.multipleupload.provider", 
                SavedAddedSetTable.CONTENT_URI_MATCH_ITEM.getPath().substring(1), 6);
        uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.multipleupload.provider", 
                UploadOperationTable.CONTENT_URI_MATCH_ALL.getPath().substring(1), 7);
    }

    /**
     * Created once in onCreate; every query opens its database through this helper.
     */
    private MultipleUploadDB dbHelper;
    
    
    public MultipleUploadDB getDatabaseHelper() {
        return dbHelper;
    }
    
    @Override
    public boolean onCreate() {
        Logger.log("MultipleUploadProvider", "onCreate");
        dbHelper = new MultipleUploadDB(getContext());
        return true;
    }

    /**
     * Only the queue directory URI deletes anything: it calls
     * MultipleUploadDBHelper.deleteAllOperation and ignores the selection. The result is 1 on
     * success and -1 on failure, on an exception or for any other URI, rather than a row count.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result;
        Logger.log("MultipleUploadProvider", "delete  uri:" + uri);
        int match = uriMatcher.match(uri);
        Logger.log("MultipleUploadProvider", "delete  match:" + match);
        if (match == UPLOADQUEUE) {
            try {
                result = MultipleUploadDBHelper.deleteAllOperation(getContext()) ? 1 : -1;
            } catch (Throwable e) {
                e.printStackTrace();
                result = -1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Logger.log("MultipleUploadProvider", "query  uri:" + uri);
        int match = uriMatcher.match(uri);
        Logger.log("MultipleUploadProvider", "query  match:" + match);
        // Path segments are read only in the operation-list branch, where segment 1 is the queue
        // id.
        List<String> pathSegments = uri.getPathSegments();
        if (match == UPLOADQUEUE) {
            try {
                // Any failure, including a failure to open the database, is printed and returned
                // as a null cursor.
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                return database.query("queues", projection, selection, selectionArgs, null, null, sortOrder);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else if (match == UPLOADOPERATIONLIST) {

            try {
                // A non-numeric segment makes parseLong throw, and the catch turns that into null.
                long queueId = Long.parseLong(pathSegments.get(1));
                String adjustedSelection = null;
                if (selection != null) {
                    // The caller's selection is wrapped in parentheses and ANDed with the queue
                    // filter. For example, selection state=2 on queue 7 becomes ((state=2) AND
                    // (queue_id = 7)). Because queueId is a parsed long, only its digits reach the
                    // SQL text.
                    adjustedSelection = "((" + selection + ") AND (queue_id = " + queueId + "))";
                } else {
                    adjustedSelection = "(queue_id = " + queueId + ")";
                }
                Logger.log("MultipleUploadProvider", "query  adjustedSelection" + adjustedSelection);
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                return database.query("uploadoperations", projection, adjustedSelection,
                        selectionArgs, null, null, sortOrder);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else if (match == SAVEDADDEDSETLIST) {
            try {
                String adjustedSelection = selection;
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                return database.query("savedaddedsets", projection, adjustedSelection, selectionArgs, null,
                        null, sortOrder);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else if (match == UPLOADOPERATIONLIST_ALL) {
            try {
                String adjustedSelection = selection;
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                return database.query("uploadoperations", projection, adjustedSelection, selectionArgs, null,
                        null, sortOrder);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns the provider object only when getLocalContentProvider yields one, which happens when
     * the provider runs in the caller's process; otherwise it returns null. obtainDatabaseHelper
     * calls straight through this result, so it depends on that in-process case.
     */
    public static MultipleUploadProvider getProvider(Context context) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(
                "com.yahoo.mobile.client.android.flickr.multipleupload.provider");
        ContentProvider provider = client.getLocalContentProvider();
        return provider instanceof MultipleUploadProvider ? (MultipleUploadProvider) provider : null;
    }
    
    public static MultipleUploadDB obtainDatabaseHelper(Context context) {
        return getProvider(context).getDatabaseHelper();
    }
}
