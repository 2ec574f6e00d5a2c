/*
 * Stores and loads multiple-photo upload data in SQLite across six tables: queues,
 * uploadoperations, selectedsets, peopletags, savedaddedsets and selectedsns. Operations point at
 * their queue through queue_id, selected sets and people tags point at an operation through
 * operation_id, and selected share accounts point at a queue through queue_id. Methods that take
 * an SQLiteDatabase only insert and open no transaction, so a caller can group several inserts in
 * one transaction. Methods that take a Context get the helper themselves, mostly through
 * MultipleUploadProvider.obtainDatabaseHelper. Enum fields are stored as ordinals and read back
 * with values()[n], so the order of enum constants is part of the stored format.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.yahoo.mobile.client.android.flickr.filter.FilterHelper.CropMode;
import com.yahoo.mobile.client.android.flickr.filter.FilterType;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseConstants;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask.ShareServiceAccount;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.NewAddedSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.NewAddedSetList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.PeopleTag;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SavedAddedSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SavedAddedSetList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSNS;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSNSList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSetList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MultipleUploadDBHelper {
    private static final String LOG_TAG = "MultipleUploadDBHelprt";

    /**
     * Column order here is a contract: readOperationByCursor reads each field by its position in
     * this array (0 is the row id, 21 is extra1). Adding or moving a column means changing the
     * positional reads to match.
     */
    private static final String[] operationProject = new String[] {
        BaseColumns._ID,
        "queue_id",
        "src_photo_path",
        "crop_mode",
        "filter_type",
        "title",
        "description",
        "tags",
        "is_public",
        "is_family",
        "is_friend",
        "is_keep_location_private",
        "has_location_data",
        "thumbnail_path",
        "photo_path",
        "available_retry_count",
        "result_code",
        "phase",
        "PHOTO_ID",
        "thumbnail_id",
        "orientation",
        "extra1"
    };

    /**
     * Lists the selectedsns columns in the order readSelectedSNSFromCursor reads them by position,
     * from 0 for the row id to 12 for the email list.
     */
    private static final String[] selectedSNSProject = new String[] {
        BaseColumns._ID,
        "queue_id",
        "account_type",
        "account_type_id",
        "account_id",
        "account_title",
        "account_name",
        "is_need_password",
        "is_activity_update",
        "password",
        "title",
        "message",
        "email_list"
    };

    /**
     * Normalises an operation's text fields just before they are stored, and always adds one
     * filter tag. For example, title "" becomes "__empty"; tags "cat,dog" with a non-original
     * filter become "cat,dog,flickrandroidapp:filter=" plus the filter name in lower case; null
     * tags with FilterType.ORIGINAL become "flickrandroidapp:filter=none". Each call appends
     * another filter tag, so calling it twice on one object leaves two tags. filterType must not
     * be null, because equals is called on it.
     */
    public static void adjustTitleAndTags(UploadOperation uploadOperation){
        Log.v(LOG_TAG, "adjustTitleAndTags");

        // A null or empty title is replaced with the literal "__empty", so the stored title is
        // never empty.
        if(uploadOperation.title == null || uploadOperation.title.equals("")){
            uploadOperation.title = "__empty";
        }

        // The new tag uses the separator the existing tags already use. A comma anywhere in the
        // tags picks ","; otherwise the tag is joined with a space, as in "cat dog
        // flickrandroidapp:filter=none".
        String sep = " ";
        if(uploadOperation.tags != null && uploadOperation.tags.contains(",")) {
            sep = ",";
        }

        // Any filter other than ORIGINAL is written as its enum name in lower case. ORIGINAL is
        // written as "none", so a photo with no filter still gets a filter tag.
        if(!uploadOperation.filterType.equals(FilterType.ORIGINAL)) {
            if(uploadOperation.tags != null) {
                uploadOperation.tags += sep + "flickrandroidapp:filter=" + uploadOperation.filterType.toString().toLowerCase();
            } else {
                uploadOperation.tags = "flickrandroidapp:filter=" + uploadOperation.filterType.toString().toLowerCase();
            }
        } else {
            if(uploadOperation.tags != null) {
                uploadOperation.tags += sep + "flickrandroidapp:filter=" + "none";
            } else {
                uploadOperation.tags = "flickrandroidapp:filter=" + "none";
            }
        }

        Log.v(LOG_TAG, "adjustTitleAndTags "
                + " title:" + uploadOperation.title
                + "  tags:" + uploadOperation.tags);
    }

    /******************************************* Upload Operation Table **********************************************/

    static long insertOperationToDB(SQLiteDatabase sqliteDB, UploadOperation uploadOperation) {
        // Builds one uploadoperations row from the operation and returns the new row id, or -1
        // when SQLiteDatabase.insert fails. It opens no transaction, so the caller decides whether
        // this insert is committed together with its queue, sets and tags. photo_path and PHOTO_ID
        // are not written here; savePhotoPathForOperation and savePhotoIDForOperation fill them in
        // later.
        Log.v(LOG_TAG, "insertOperationToDB "
                + " uploadOperation:" + uploadOperation);

        // This changes the caller's object too: title and tags are rewritten in place before they
        // are copied into the row. A caller should not call adjustTitleAndTags itself first, or
        // the filter tag is added twice.
        adjustTitleAndTags(uploadOperation);

        // create the new row
        ContentValues opValues =  new ContentValues();
        opValues.put("src_photo_path",
                uploadOperation.srcPhotoPath);
        // A null crop mode is stored as -1, because no ordinal is negative. readOperationByCursor
        // turns -1 back into null.
        if(uploadOperation.cropMode != null){
            opValues.put("crop_mode",
                    uploadOperation.cropMode.ordinal());
        }else{
            opValues.put("crop_mode",
                    -1);
        }

        // Filter type, result code and phase are stored as ordinals. Reordering these enums would
        // change how rows that are already stored are read.
        opValues.put("filter_type",
                uploadOperation.filterType.ordinal());

        opValues.put("title",
                uploadOperation.title);
        opValues.put("description",
                uploadOperation.description);
        opValues.put("tags",
                uploadOperation.tags);
        opValues.put("is_public",
                uploadOperation.isPublic ? 1 : 0);
        opValues.put("is_family",
                uploadOperation.isFamily ? 1 : 0);
        opValues.put("is_friend",
                uploadOperation.isFriend ? 1 : 0);
        opValues.put("is_keep_location_private",
                uploadOperation.keepLocationPrivate ? 1 : 0);
        opValues.put("has_location_data",
                uploadOperation.getHasLocationData() ? 1 : 0);
        opValues.put("thumbnail_path",
                uploadOperation.thumbnailPath);

        opValues.put("thumbnail_id",
                uploadOperation.thumbnailId);
        opValues.put("orientation",
                uploadOperation.orientation);

        opValues.put("queue_id",
                uploadOperation.queueId);
        opValues.put("available_retry_count",
                uploadOperation.availableRetryCount);
        opValues.put("result_code",
                uploadOperation.resultCode.ordinal());
        opValues.put("phase",
                uploadOperation.phase.ordinal());
        // The safety level ordinal is packed into a blob by
        // DatabaseConstants.encodePhotoSafetyLevel and kept in the extra1 column.
        // readOperationByCursor unpacks it with decodePhotoSafetyLevel.
        byte[] safetyLevelBlob = DatabaseConstants.encodePhotoSafetyLevel(uploadOperation.safetyLevel.ordinal());
        opValues.put("extra1", safetyLevelBlob);

        // SQLiteDatabase.insert reports failure as -1 instead of throwing, so callers must check
        // for -1.
        long operationID = sqliteDB.insert("uploadoperations", null, opValues);

        return operationID;
    }

    /**
     * Removes one operation row together with its selected sets and people tags, then deletes its
     * thumbnail file. The method returns false only when the database step fails or does not
     * remove exactly one row. Share accounts are not touched, because they are keyed by queue, not
     * by operation.
     */
    static boolean deleteOperation(Context context, UploadOperation uploadOperation){
        Log.v(LOG_TAG, "deleteOperation"
                + " operation id:" + uploadOperation);

        boolean bRet = false;

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        // The row delete and both child deletes share one transaction. Either all three tables
        // change or none do.
        sqliteDb.beginTransaction();
        try{

            String where = BaseColumns._ID + " = " + uploadOperation.operationId;

            Log.v(LOG_TAG, "deleteOperation"
                    + " selection:" + where);

            int num = sqliteDb.delete("uploadoperations", where, null);

            // The early return skips setTransactionSuccessful, so endTransaction in the finally
            // block rolls back. With 0 rows matched nothing changes; with 2 rows matched the
            // deletes are undone as well.
            if(num != 1) {
                Log.e(LOG_TAG, "deleteOperation "
                        + " the deleted num is not 1."
                        + " num:" + num);
                return bRet;
            }

            // Child rows are removed only after the parent row is known to be gone, and in the
            // same transaction. This keeps selectedsets and peopletags from holding rows for an
            // operation that no longer exists.
            deleteSelectedSets(sqliteDb, uploadOperation);
            deletePeopleTags(sqliteDb, uploadOperation);


            sqliteDb.setTransactionSuccessful();
        }catch (Throwable t) {
            t.printStackTrace();
            Log.e(LOG_TAG, "deleteOperation "
                    + " an exception is thrown");
            return bRet;
        }finally{
            sqliteDb.endTransaction();
        }

        // The thumbnail file is deleted only after the commit and outside the transaction. A
        // missing file or a failed delete is only logged and does not undo the database change.
        try {
            String thumbnialPath = uploadOperation.thumbnailPath;
            if(thumbnialPath != null) {
                Log.v(LOG_TAG, "deleteOperation "
                        + " thumbnialPath is not null. It is" + thumbnialPath);
                File file = new File(thumbnialPath);

                boolean ret = file.delete();
                if(ret == false){
                    Log.e(LOG_TAG, "deleteOperation "
                            + " delete thmbnail fail");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(LOG_TAG, "deleteOperation "
                    + " an exception is thrown when delete thmbnail");
        }

        // Once the database part has committed the result is true, whether or not the thumbnail
        // file was removed.
        bRet = true;
        return bRet;
    }

    /************************************** Upload Queue Table **************************************************************/

    private static UploadOperationQueue readQueueByCursor(Cursor cursor){
        // Builds a queue from the current cursor row, looking up each column by name, because the
        // queue queries pass a null projection and get every column.
        UploadOperationQueue queue = new UploadOperationQueue();

        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        queue.queueId = id;
        // The queue state is kept in the queues table's result_code column as a QueueState
        // ordinal. An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        queue.state = MultipleUploadDataStructure.QueueState.values()[cursor.getInt(cursor.getColumnIndex("result_code"))];
        queue.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        // has_cleared counts as true only when the stored integer is exactly 1.
        queue.hasCleared = (cursor.getInt(cursor.getColumnIndex("has_cleared"))==1) ? true : false;

        return queue;
    }

    /**
     * Returns the queue whose row id is queueID, or null when the query gives no cursor or no row.
     */
    private static UploadOperationQueue readQueueByID(SQLiteDatabase db, long queueID){
        Log.v(LOG_TAG, "readQueueByID "
                + " queue id:" + queueID);

        UploadOperationQueue queue = null;

        String where = BaseColumns._ID + " = " + queueID;

        Log.v(LOG_TAG, "readQueueByID "
                + " queue table selection:" + where);

        Cursor queueCursor = db.query("queues",
                null,
                where,
                null,
                null,
                null,
                null);
        if(queueCursor == null){
            Log.e(LOG_TAG, "readQueueByID "
                    + " cannot find the queue info, the cursor is null");
        }else{
            // The cursor is closed in both branches. A null cursor needs no close.
            if (queueCursor.moveToFirst()) {
                queue = readQueueByCursor(queueCursor);
                queueCursor.close();
            }else{
                queueCursor.close();
                Log.d(LOG_TAG, "readQueueByID "
                        + " cannot find the queue info, the cursor is empty");
            }
        }

        return queue;
    }

    /**
     * Returns every queue row in table order. The result is null when the query returns no cursor,
     * and an empty list when the table has no rows; callers must handle both cases.
     */
    public static List<UploadOperationQueue> readQueues(Context context){
        Log.v(LOG_TAG, "readQueues");

        List<UploadOperationQueue> queueList = new LinkedList<UploadOperationQueue>();

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();

        Cursor queueCursor = sqLiteDatabase.query("queues",
                null,
                null,
                null,
                null,
                null,
                null);
        if(queueCursor == null){
            Log.e(LOG_TAG, "readQueues "
                    + " the cursor of queue is null");
            return null;
        }

        if(queueCursor.moveToFirst()){
            while (!queueCursor.isAfterLast()) {
                UploadOperationQueue queue = readQueueByCursor(queueCursor);
                queueList.add(queue);
                queueCursor.moveToNext();
            }
        }

        queueCursor.close();

        return queueList;
    }

    /**
     * Writes the caller-supplied column values to one queue row. The result is false unless
     * exactly one row changed, so a queueID with no row gives false. There is no transaction here;
     * the caller's database handle decides that.
     */
    static boolean updateQueue(SQLiteDatabase sqliteDb, long queueID, ContentValues values) {
        boolean bRet = true;
        Log.v(LOG_TAG, "updateQueue "
                + " queue:" + queueID);

        String whereClause;
        whereClause = BaseColumns._ID + " = " + queueID;

        Log.v(LOG_TAG, "updateQueue "
                + " where:" + whereClause);

        int updatedNum = sqliteDb.update("queues", values, whereClause, null);
        Log.v(LOG_TAG, "updateQueue "
                + " num:" + updatedNum);
        if(updatedNum != 1){
            Log.v(LOG_TAG, "updateQueue "
                    + " the updated num is wrong. num:" + updatedNum);
            bRet = false;
        }

        return bRet;
    }

    // return queue id;
    static long insertQueueToDB(SQLiteDatabase sqliteDB, UploadOperationQueue uploadOperationQueue){
        // Inserts a queue row and returns its new id, or -1 when the insert fails. The caller then
        // stores this id in each operation's and share account's queue_id.
        Log.v(LOG_TAG, "insertQueueToDB");

        // The creation time is stamped on the caller's object before the insert. The object and
        // the stored create_time therefore hold the same millisecond value.
        uploadOperationQueue.createTime = System.currentTimeMillis();

        ContentValues queueValues =  new ContentValues();

        queueValues.put("result_code",
                uploadOperationQueue.state.ordinal());
        queueValues.put("create_time",
                uploadOperationQueue.createTime);
        queueValues.put("has_cleared",
                uploadOperationQueue.hasCleared ? 1 : 0);


        long queueID = sqliteDB.insert("queues", null, queueValues);

        Log.v(LOG_TAG, "insertQueueToDB "
                + " queueID:" + queueID);

        if(queueID == -1){
            Log.e(LOG_TAG, "insertQueueToDB "
                    + " the returned queue id is null, return false");
            queueID = -1;
        }

        return queueID;
    }

    /**
     * Stores only the queue's hasCleared flag, using the handle from obtainDatabaseHelper and no
     * transaction. It returns false unless exactly one queue row matched queueId.
     */
    static boolean setQueueNotificationStatus(Context context, UploadOperationQueue uploadOperationQueue) {
        Log.v(LOG_TAG, "setQueueNotificationStatus"
                + " queue:" + uploadOperationQueue);

        boolean bRet = true;

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The Boolean is stored as an integer, so readQueueByCursor's test for 1 reads it back as
        // true.
        values.put("has_cleared", uploadOperationQueue.hasCleared);

        String where = BaseColumns._ID + " = " + uploadOperationQueue.queueId;

        Log.v(LOG_TAG, "setQueueNotificationStatus "
                + " where:" + where);

        int num = sqliteDb.update("queues", values, where, null);

        if(num != 1){
            Log.e(LOG_TAG, "setQueueNotificationStatus"
                    + " the update num is not 1:" + num);
            bRet = false;
        }

        return bRet;
    }

    /**************************************** Upload Operation Table Reader ****************************************/

    private static UploadOperation readOperationByCursor(Cursor c){
        // Reads an operation from a cursor queried with operationProject. Each position matches
        // that array, for example 13 is thumbnail_path, 14 is photo_path (stored as filePath) and
        // 18 is PHOTO_ID (stored as photoId). A cursor with a different projection would fill the
        // wrong fields.
        UploadOperation operation = new UploadOperation();
        operation.operationId = c.getLong(0);
        operation.queueId = c.getLong(1);
        operation.srcPhotoPath = c.getString(2);
        int index = c.getInt(3);
        // This reverses the -1 sentinel written by insertOperationToDB, so an operation saved
        // without a crop mode is read back with cropMode null.
        if(index != -1){
            operation.cropMode = CropMode.values()[c.getInt(3)];
        } else{
            operation.cropMode = null;
        }
        operation.filterType = FilterType.values()[c.getInt(4)];
        operation.title = c.getString(5);
        operation.description = c.getString(6);
        operation.tags = c.getString(7);
        operation.isPublic = (c.getInt(8) == 1);
        operation.isFamily = (c.getInt(9) == 1);
        operation.isFriend = (c.getInt(10) == 1);
        operation.keepLocationPrivate = (c.getInt(11) == 1);
        operation.setHasLocationData(c.getInt(12) == 1);
        operation.thumbnailPath = c.getString(13);
        operation.filePath = c.getString(14);
        operation.availableRetryCount = c.getInt(15);
        // Result code and phase are rebuilt from their ordinals. Both read the same integers that
        // insertOperationToDB and updateResultCodeAndPhaseToDB store.
        operation.resultCode = NewUploadPhotoTask.ResultCode.values()[c.getInt(16)];
        operation.phase = UploadPhase.values()[c.getInt(17)];
        operation.photoId = c.getLong(18);
        operation.thumbnailId = c.getLong(19);
        operation.orientation = c.getString(20);

        // A null extra1 blob gives SafetyLevel.getDefault(). Only a non-null blob is decoded and
        // mapped through getFromOrder.
        byte[] safetyLevelBlob = c.getBlob(21);
        if(safetyLevelBlob != null){
            operation.safetyLevel = FlickrAPIConstants.SafetyLevel.getFromOrder(DatabaseConstants.decodePhotoSafetyLevel(safetyLevelBlob));
        }else{
            operation.safetyLevel = FlickrAPIConstants.SafetyLevel.getDefault();
        }

        return operation;
    }

    /**
     * Loads every operation whose queue_id equals queueID, in the order the query returns them.
     * The result is null when the query gives no cursor, and an empty list when the queue has no
     * operations.
     */
    public static List<UploadOperation> readOperationOfOneQueue(Context context, long queueID){
        Log.v(LOG_TAG, "readOperationOfOneQueue "
                + " queueID:" + queueID);

        List<UploadOperation> operationList = new LinkedList<UploadOperation>();

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();

        String selection = "queue_id" + " = " + queueID;
        Cursor cursor = sqLiteDatabase.query("uploadoperations",
                operationProject,
                selection,
                null,
                null,
                null,
                null);

        if(cursor == null){
            Log.e(LOG_TAG, "readOperationOfOneQueue "
                    + " the cursor of operation is null");
            return null;
        }

        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()) {
                UploadOperation operation = readOperationByCursor(cursor);
                operationList.add(operation);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return operationList;
    }

    /**
     * Reads one operation again from the table; null when there is no such row.
     */
    public static UploadOperation readOperationByID(Context context, long operationID){
        // The id is passed as a bound argument instead of being joined into the selection string.
        // A null cursor also gives null. Only the first matching row is read.
        Log.v(LOG_TAG, "readOperationByID "
                + " operationID:" + operationID);

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.query("uploadoperations",
                operationProject,
                BaseColumns._ID + " = ?",
                new String[] { String.valueOf(operationID) },
                null,
                null,
                null);
        if(cursor == null){
            Log.e(LOG_TAG, "readOperationByID "
                    + " the cursor of operation is null");
            return null;
        }

        UploadOperation operation = null;
        if(cursor.moveToFirst()){
            operation = readOperationByCursor(cursor);
        }
        cursor.close();

        return operation;
    }

    // return false when there is error, otherwise return true
    public static boolean savePhotoPathForOperation(Context context, UploadOperation uploadOperation){
        // Stores the operation's filePath in the photo_path column of its row. The result is true
        // only when exactly one row changed, so an operationId with no stored row gives false.
        Log.v(LOG_TAG, "setPhotoPathForOperation");

        boolean bRet = false;

        ContentValues values = new ContentValues();
        values.put("photo_path", uploadOperation.filePath);

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        String where = BaseColumns._ID + " = " + uploadOperation.operationId;

        Log.v(LOG_TAG, "setPhotoPathForOperation "
                + " where:" + where);

        int num = sqliteDb.update("uploadoperations", values, where, null);
        // Zero and several changed rows are logged as separate errors. Both cases return false.
        if(num == 0){
            Log.e(LOG_TAG, "setPhotoPathForOperation "
                    + " the num of the updated row is 0");
        }else if(num != 1){
            Log.e(LOG_TAG, "setPhotoPathForOperation "
                    + " the num of the updated row is not 1:" + num);
        }else{
            bRet = true;
        }

        return bRet;
    }

    // return false when there is error, otherwise return true
    public static boolean savePhotoIDForOperation(Context context, UploadOperation uploadOperation){
        // Stores the operation's photoId in the PHOTO_ID column. readOperationByCursor reads it
        // back at position 18. The result is true only when exactly one row was updated.
        Log.v(LOG_TAG, "savePhotoIDForOperation"
                + " uploadOperation:" + uploadOperation);

        boolean bRet = false;

        ContentValues values = new ContentValues();
        values.put("PHOTO_ID", uploadOperation.photoId);

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        String where = BaseColumns._ID + " = " + uploadOperation.operationId;

        Log.v(LOG_TAG, "savePhotoIDForOperation "
                + " where:" + where);

        int num = sqliteDb.update("uploadoperations", values, where, null);
        if(num == 0){
            Log.e(LOG_TAG, "savePhotoIDForOperation "
                    + " the num of the updated row is 0");
        }else if(num != 1){
            Log.e(LOG_TAG, "savePhotoIDForOperation "
                    + " the num of the updated row is not 1:" + num);
        }else {
            bRet = true;
        }

        return bRet;
    }

    // return false when there is error, otherwise return true
    public static boolean updateResultCodeAndPhaseToDB(Context context, UploadOperation uploadOperation){
        // Writes the current result code and phase of one operation as ordinals. These are the
        // same two columns readOperationByCursor decodes at positions 16 and 17. It returns false
        // unless exactly one row matched operationId.
        Log.v(LOG_TAG, "updateResultCodeAndPhaseToDB "
                + " uploadOperation:" + uploadOperation);

        boolean bRet = true;

        ContentValues values = new ContentValues();
        values.put("result_code",
                uploadOperation.resultCode.ordinal());
        values.put("phase",
                uploadOperation.phase.ordinal());

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        String where = BaseColumns._ID + " = " + uploadOperation.operationId;

        Log.v(LOG_TAG, "updateResultCodeAndPhaseToDB "
                + " where:" + where);

        int num = sqliteDb.update("uploadoperations", values, where, null);
        Log.v(LOG_TAG, "updateResusltCodeAndPhaseToDB "
                + " num:" + num);
        if(num != 1){
            Log.e(LOG_TAG, "updateResultCodeAndPhaseToDB "
                    + " update num is not 1:" + num);
            bRet = false;
        }

        return bRet;
    }

    /**************************************** Upload Queue Delete  ****************************************/

    public static boolean deleteQueue(Context context, UploadOperationQueue uploadOperationQueue){
        // Removes the queue row inside a transaction. Its operations and share accounts keep their
        // rows, since only the queues table is touched here.
        Log.v(LOG_TAG, "deleteQueue"
                + " queue:" + uploadOperationQueue);

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        sqliteDb.beginTransaction();
        try{
            String where = BaseColumns._ID + " = " + uploadOperationQueue.queueId;
            // The delete count is not checked, so a queueId with no row still returns true. Only
            // an exception gives false, and the transaction is then rolled back.
            sqliteDb.delete("queues", where, null);
            sqliteDb.setTransactionSuccessful();
        }catch(Throwable t){
            Log.e(LOG_TAG, "deleteQueue "
                    + "  an exception is thrown");
            return false;
        }finally{
            sqliteDb.endTransaction();
        }

        return true;
    }


    /**************************************** Upload Operation Delete  ****************************************/

    public static boolean deleteAllOperation(Context context){
        // Wipes all upload state in two steps: first it deletes thumbnail files listed in
        // uploadoperations, then it empties all six tables in one transaction. The first step has
        // to come first, because once the rows are deleted the paths are gone.
        Log.v(LOG_TAG, "deleteAllOperation");

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        Cursor c = null;
        try{
            String[] project = {"thumbnail_path"};
            c = sqliteDb.query("uploadoperations", project, null, null, null, null, null);
            if(c != null){
                // On an empty cursor moveToFirst finds no row and isAfterLast is true, so the loop
                // body never runs.
                c.moveToFirst();
                while(!c.isAfterLast()){
                    String thumbnailPath = c.getString(0);

                    Log.v(LOG_TAG, "deleteAllOperation "
                            + " the thumbnail path is:" + thumbnailPath);
                    // Only paths ending in ImageEditor.getUploadThumbnailSuffix() are deleted from
                    // disk. Other paths in the column, and null paths, leave their files in place.
                    if(thumbnailPath!=null && thumbnailPath.endsWith(ImageEditor.getUploadThumbnailSuffix())){
                        File file = new File(thumbnailPath);
                        boolean ret = file.delete();
                        if(ret == false){
                            Log.e(LOG_TAG, "deleteAllOperation "
                                    + " delete file error:" + thumbnailPath);
                        }
                    }
                    c.moveToNext();
                }
            }else{
                Log.e(LOG_TAG, "deleteAllOperation "
                        + " the cursor of query thumbnialpath is null");
            }
        } catch (Throwable t) {
            // Errors while removing files are only logged. The table wipe below runs anyway.
            t.printStackTrace();
            Log.e(LOG_TAG, "deleteAllOperation "
                    + " an exception is thrown when deleting all thumbnails");
        } finally{
            if(c!=null){
                c.close();
            }
        }

        // All six tables are emptied in a single transaction. An exception rolls every table back
        // and returns false; otherwise the result is true.
        sqliteDb.beginTransaction();
        try{
            sqliteDb.delete("uploadoperations", null, null);
            sqliteDb.delete("queues", null, null);
            sqliteDb.delete("savedaddedsets", null, null);
            sqliteDb.delete("selectedsets", null, null);
            sqliteDb.delete("selectedsns", null, null);
            sqliteDb.delete("peopletags", null, null);
            sqliteDb.setTransactionSuccessful();
        }catch(Throwable t){
            Log.e(LOG_TAG, "deleteAllOperation "
                    + "  an exception is thrown");
            return false;
        }finally{
            sqliteDb.endTransaction();
        }

        return true;
    }

    /********************************** Upload Added Set Table **************************************/

    public static long insertAddedSet(SQLiteDatabase sqliteDB, NewAddedSet addedSet){
        // Stores a new set by title only and returns its row id, or -1 on failure. set_sid stays
        // null until setSIDForSavedAddedSet writes it, and getSavedAddedSetList uses that null to
        // spot sets not yet on the server.
        Log.v(LOG_TAG, "insertAddedSet "
                + " set:" + addedSet);

        ContentValues values =  new ContentValues();
        values.put("set_title",
                addedSet.mSetTitle);

        long id = sqliteDB.insert("savedaddedsets", null, values);

        Log.v(LOG_TAG, "insertAddedSet "
                + " id:" + id);

        if(id == -1){
            Log.e(LOG_TAG, "insertAddedSet "
                    + " insert one row fail");
        }

        return id;
    }

    /************************ Selected Set Table ************************************/

    public static long insertSelectedSet(SQLiteDatabase sqliteDB, SelectedSet selectedSet){
        // Links one operation to one set by the operation's row id, the set's client id (set_cid)
        // and its server id (set_sid). It returns the new row id, or -1 when the insert fails.
        Log.v(LOG_TAG, "insertSelectedSet "
                + " set:" + selectedSet);

        ContentValues values =  new ContentValues();
        values.put("operation_id",
                selectedSet.mOperationID);
        values.put("set_cid",
                selectedSet.mCID);
        values.put("set_sid",
                selectedSet.mSID);

        long id = sqliteDB.insert("selectedsets", null, values);

        Log.v(LOG_TAG, "insertSelectedSet "
                + " id:" + id);

        if(id == -1){
            Log.e(LOG_TAG, "insertSelectedSet "
                    + " insert one row fail");
        }

        return id;
    }

    private static SelectedSet readSelectedSetFromCursor(Cursor c){
        // Columns are looked up by name, because getSelectedSet queries with a null projection.
        SelectedSet set = new SelectedSet(
                c.getLong(c.getColumnIndex(BaseColumns._ID)),
                c.getLong(c.getColumnIndex("operation_id")),
                c.getLong(c.getColumnIndex("set_cid")),
                c.getString(c.getColumnIndex("set_sid")));

        return set;
    }

    /**
     * Collects every selectedsets row for this operation's operationId. The result is null when
     * there is no cursor and an empty list when the operation has no sets.
     */
    public static SelectedSetList getSelectedSet(Context context, UploadOperation uploadOperation){
        Log.v(LOG_TAG, "getSelectedSet"
                + " uploadOperation:" + uploadOperation);

        SelectedSetList selectedSetList = new SelectedSetList();

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();


        String selection = "operation_id" + " = " + uploadOperation.operationId;
        Log.v(LOG_TAG, "getSelectedSet"
                + " selection:" + selection);

        Cursor cursor = sqLiteDatabase.query("selectedsets",
                null,
                selection,
                null,
                null,
                null,
                null);
        if(cursor == null){
            Log.e(LOG_TAG, "getSelectedSet "
                    + " the cursor of queue is null");
            return null;
        }

        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()) {
                SelectedSet selectedSet = readSelectedSetFromCursor(cursor);
                selectedSetList.add(selectedSet);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return selectedSetList;
    }

    /**
     * Removes every selected-set row for the operation. The count is only logged, so zero rows is
     * not an error. It runs inside deleteOperation's transaction on the handle passed in.
     */
    private static void deleteSelectedSets(SQLiteDatabase sqliteDb, UploadOperation uploadOperation){
        Log.v(LOG_TAG, "deleteSelectedSets"
                + " uploadOperation:" + uploadOperation);

        String selection = "operation_id" + " = " + uploadOperation.operationId;
        Log.v(LOG_TAG, "deleteSelectedSets"
                + " selection:" + selection);

        int num = sqliteDb.delete("selectedsets", selection, null);
        Log.v(LOG_TAG, "deleteSelectedSets"
                + " num:" + num);
    }

    /************************ People Tag Table ************************************/

    public static long insertPeopleTag(SQLiteDatabase sqliteDB, PeopleTag peopleTag){
        // Stores one tagged person as a user id plus a rectangle (x, y, width, height) on the
        // photo of operationId. It returns the new row id, or -1 when the insert fails.
        Log.v(LOG_TAG, "insertPeopleTag "
                + " tag:" + peopleTag);

        ContentValues values =  new ContentValues();
        values.put("operation_id", peopleTag.operationId);
        values.put("user_id", peopleTag.userId);
        values.put("x", peopleTag.x);
        values.put("y", peopleTag.y);
        values.put("width", peopleTag.width);
        values.put("height", peopleTag.height);

        long id = sqliteDB.insert("peopletags", null, values);
        if(id == -1){
            Log.e(LOG_TAG, "insertPeopleTag "
                    + " insert one row fail");
        }

        return id;
    }

    /**
     * Returns the people tagged on the operation's photo, an empty list when there are none.
     */
    public static List<PeopleTag> getPeopleTags(Context context, UploadOperation uploadOperation){
        // Unlike the other readers here, a null cursor gives an empty list instead of null. The
        // operation id is passed as a bound argument.
        Log.v(LOG_TAG, "getPeopleTags"
                + " uploadOperation:" + uploadOperation);

        List<PeopleTag> peopleTags = new LinkedList<PeopleTag>();

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.query("peopletags",
                null,
                "operation_id = ?",
                new String[] { String.valueOf(uploadOperation.operationId) },
                null,
                null,
                null);
        if(cursor == null){
            return peopleTags;
        }

        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()) {
                peopleTags.add(new PeopleTag(
                        cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)),
                        cursor.getLong(cursor.getColumnIndex("operation_id")),
                        cursor.getString(cursor.getColumnIndex("user_id")),
                        cursor.getInt(cursor.getColumnIndex("x")),
                        cursor.getInt(cursor.getColumnIndex("y")),
                        cursor.getInt(cursor.getColumnIndex("width")),
                        cursor.getInt(cursor.getColumnIndex("height"))));
                cursor.moveToNext();
            }
        }

        cursor.close();

        return peopleTags;
    }

    private static void deletePeopleTags(SQLiteDatabase sqliteDb, UploadOperation uploadOperation){
        // Removes every people tag for the operation in a single delete, with no count check. It
        // shares deleteOperation's transaction.
        sqliteDb.delete("peopletags", "operation_id = ?",
                new String[] { String.valueOf(uploadOperation.operationId) });
    }

    /************************ Saved Set Added Table ***************************************/

    private static SavedAddedSet readSavedAddedSetFromCursor (Cursor c){
        // The constructor takes the title first, then the client-side row id, then the server-side
        // id from set_sid, which may be null.
        SavedAddedSet addedSet = new SavedAddedSet(
                c.getString(c.getColumnIndex("set_title")),
                c.getLong(c.getColumnIndex(BaseColumns._ID)),
                c.getString(c.getColumnIndex("set_sid"))
                );

        return addedSet;
    }

    /**
     * Returns the saved set whose row id is id, or null when there is no cursor or no matching
     * row. The cursor is closed on both paths that had one.
     */
    public static SavedAddedSet getSavedAddedSet(Context context, long id){
        Log.v(LOG_TAG, "getSavedAddedSet "
                + " id:" + id);

        SavedAddedSet savedAddedSet = null;

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();


        String selection = BaseColumns._ID + " = " + id;
        Log.v(LOG_TAG, "getSavedAddedSet"
                + " selection:" + selection);

        Cursor cursor = sqLiteDatabase.query("savedaddedsets",
                null,
                selection,
                null,
                null,
                null,
                null);
        if(cursor == null){
            Log.e(LOG_TAG, "getSavedAddedSet "
                    + " the cursor of queue is null");
            return null;
        }
        if(!cursor.moveToFirst()){
            Log.e(LOG_TAG, "getSavedAddedSet "
                    + " the cursor is empty");
            cursor.close();
            return null;
        }

        savedAddedSet = readSavedAddedSetFromCursor(cursor);
        cursor.close();

        return savedAddedSet;
    }

    /**
     * Prefers the database helper held by the running MultipleUploadProvider. When getProvider
     * returns null it falls back to MultipleUploadDB.getInstance.
     */
    public static MultipleUploadDB getMultipleUploadDB(Context context){
        MultipleUploadDB db;
        MultipleUploadProvider provider = MultipleUploadProvider.getProvider(context);
        if(provider != null){
            db = provider.getDatabaseHelper();
        }else {
            db = MultipleUploadDB.getInstance(context);
        }

        return db;
    }

    /**
     * Records the server-side id of a saved set in set_sid, matched by its client-side row id. The
     * database comes from getMultipleUploadDB instead of obtainDatabaseHelper. The result is true
     * only when exactly one row was updated.
     */
    public static boolean setSIDForSavedAddedSet(Context context, SavedAddedSet savedAddedSet){
        Log.v(LOG_TAG, "setSIDForSavedAddedSet"
                + " savedAddedSet:" + savedAddedSet);

        boolean bRet = false;

        ContentValues values = new ContentValues();
        values.put("set_sid",
                savedAddedSet.mServerSideID);

        MultipleUploadDB db = getMultipleUploadDB(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        String where = BaseColumns._ID + " = " + savedAddedSet.mClientSideID;

        Log.v(LOG_TAG, "setSIDForSavedAddedSet "
                + " where:" + where);

        int num = sqliteDb.update("savedaddedsets", values, where, null);
        if(num == 0){
            Log.e(LOG_TAG, "setSIDForSavedAddedSet "
                    + " the num of the updated row is 0");
        }else if(num != 1){
            Log.e(LOG_TAG, "setSIDForSavedAddedSet "
                    + " the num of the updated row is not 1:" + num);
        }else {
            bRet = true;
        }

        return bRet;
    }

    /**
     * Reads saved sets through the ContentResolver and the table's content URI, not through a
     * database handle. The result is null when the resolver returns no cursor.
     */
    public static SavedAddedSetList getSavedAddedSetList(Context context, boolean onlyNotAddedToServer){
        Log.v(LOG_TAG, "getSavedAddedSetList");

        SavedAddedSetList savedAddedSetList = new SavedAddedSetList();

        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(Uri.parse(MultipleUploadDBConstants.SavedAddedSetTable.CONTENT_URI_FORMAT_DIR),
                null,
                null,
                null,
                null);
        if(c == null){
            Log.e(LOG_TAG, "getSavedAddedSet "
                    + " the cursor of queue is null");
            return null;
        }

        if(c.moveToFirst()){
            while (!c.isAfterLast()) {
                String serverSideID = c.getString(c.getColumnIndex("set_sid"));

                // When onlyNotAddedToServer is true, only rows with a null set_sid are kept. For
                // example, a row whose set_sid holds a server id is skipped, while a row with null
                // set_sid is kept. When the flag is false, every row is kept.
                if(serverSideID == null || !onlyNotAddedToServer){
                    SavedAddedSet savedAddedSet = readSavedAddedSetFromCursor(c);
                    savedAddedSetList.add(savedAddedSet);
                }

                c.moveToNext();
            }
        }

        c.close();

        return savedAddedSetList;
    }

    /********************************** SNS Table *******************************/

    private static SelectedSNS readSelectedSNSFromCursor(Cursor c){
        // Reads a share account row by position, in the order of selectedSNSProject. The two flags
        // at positions 7 and 8 are true only when the stored integer is 1. getSelectedSNSList
        // queries with a null projection, so these positions hold only while the table's columns
        // are in that same order.
        ShareServiceAccount account = ShareServiceAccount.create(c.getString(2),
                c.getInt(3),
                c.getString(4),
                c.getString(5),
                c.getString(6),
                (c.getInt(7)==1)? true : false,
                (c.getInt(8)==1)? true : false);

        SelectedSNS selectedSNS = new SelectedSNS();
        selectedSNS.account = account;
        selectedSNS.id = c.getLong(0);
        selectedSNS.queueId = c.getLong(1);
        selectedSNS.password = c.getString(9);
        selectedSNS.title = c.getString(10);
        selectedSNS.message = c.getString(11);
        selectedSNS.recipients = c.getString(12);

        return selectedSNS;
    }


    /**
     * Stores one chosen share account for the queue in queueId, along with the password, title,
     * message and recipient list to send with it. It returns the new row id, or -1 when the insert
     * fails.
     */
    public static long insertSelectedSNS(SQLiteDatabase sqliteDB, SelectedSNS selectedSNS){
        Log.v(LOG_TAG, "insertSelectedSNS "
                + " sns:" + selectedSNS);

        ContentValues values =  new ContentValues();
        values.put("queue_id",
                selectedSNS.queueId);
        values.put("account_type",
                selectedSNS.account.type);
        values.put("account_type_id",
                selectedSNS.account.typeId);
        values.put("account_id",
                selectedSNS.account.serviceId);
        values.put("account_title",
                selectedSNS.account.title);
        values.put("account_name",
                selectedSNS.account.name);
        values.put("is_need_password",
                selectedSNS.account.needsPassword);
        values.put("is_activity_update",
                selectedSNS.account.hasActivity);
        values.put("password",
                selectedSNS.password);
        values.put("title",
                selectedSNS.title);
        values.put("message",
                selectedSNS.message);
        values.put("email_list",
                selectedSNS.recipients);


        long id = sqliteDB.insert("selectedsns", null, values);

        Log.v(LOG_TAG, "insertSelectedSNS "
                + " id:" + id);

        if(id == -1){
            Log.e(LOG_TAG, "insertSelectedSNS "
                    + " insert one row fail");
        }

        return id;
    }

    /**
     * Collects every share account row for the queue's queueId. The result is null when there is
     * no cursor and an empty list when none are stored.
     */
    public static SelectedSNSList getSelectedSNSList(Context context, UploadOperationQueue uploadOperationQueue){
        Log.v(LOG_TAG, "getSelectedSNSList"
                + " uploadOperationQueue:" + uploadOperationQueue);

        SelectedSNSList selectedSNSList = new SelectedSNSList();

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();


        String selection = "queue_id" + " = " + uploadOperationQueue.queueId;
        Log.v(LOG_TAG, "getSelectedSNSList"
                + " selection:" + selection);

        Cursor cursor = sqLiteDatabase.query("selectedsns",
                null,
                selection,
                null,
                null,
                null,
                null);
        if(cursor == null){
            Log.e(LOG_TAG, "getSelectedSNSList "
                    + " the cursor of queue is null");
            return null;
        }

        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()) {
                SelectedSNS selectedSNS = readSelectedSNSFromCursor(cursor);
                selectedSNSList.add(selectedSNS);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return selectedSNSList;
    }

    /**
     * Removes every share account row for one queue and only logs how many rows were deleted. It
     * opens no transaction of its own.
     */
    private static void deleteSelectedSNSs(SQLiteDatabase sqliteDb, UploadOperationQueue uploadOperationQueue){
        Log.v(LOG_TAG, "deleteSelectedSNSs"
                + " uploadOperationQueue:" + uploadOperationQueue);

        String selection = "queue_id" + " = " + uploadOperationQueue.queueId;
        Log.v(LOG_TAG, "deleteSelectedSNSs"
                + " selection:" + selection);

        int num = sqliteDb.delete("selectedsns", selection, null);
        Log.v(LOG_TAG, "deleteSelectedSNSs"
                + " num:" + num);
    }

    /**
     * Removes one share account row by its row id. It returns false unless exactly one row was
     * deleted, so an id that is already gone gives false.
     */
    public static boolean deleteSelectedSNS(SQLiteDatabase sqliteDb, SelectedSNS selectedSNS){
        boolean ret = true;

        Log.v(LOG_TAG, "deleteSelectedSNS"
                + " selectedSNS:" + selectedSNS);

        String selection = BaseColumns._ID + " = " + selectedSNS.id;
        int num = sqliteDb.delete("selectedsns", selection, null);

        if(num != 1) {
            Log.e(LOG_TAG, "deleteSelectedSNS "
                    + " the deleted num is not 1."
                    + " num:" + num);
            ret = false;
        }

        return ret;
    }

    /**
     * Empties the savedaddedsets table in a transaction. It returns false only when an exception
     * is thrown, in which case the delete is rolled back.
     */
    public static boolean deleteAddedSet(Context context){
        Log.v(LOG_TAG, "deleteAddedSet");

        MultipleUploadDB db = MultipleUploadProvider.obtainDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();

        sqliteDb.beginTransaction();
        try{
            sqliteDb.delete("savedaddedsets", null, null);
            sqliteDb.setTransactionSuccessful();
        }catch(Throwable t){
            Log.e(LOG_TAG, "deleteAddedSet "
                    + "  an exception is thrown");
            return false;
        }finally{
            sqliteDb.endTransaction();
        }

        return true;
    }


    /**
     * Inserts each new set and maps its temporary id to the row id it received. For example, a set
     * with temporary id 100 stored as row 7 adds the entry 100 → 7, which lets callers turn
     * temporary set references into stored ids.
     */
    public static Map<Long, Long> insertNewAddedSetIntoDB(SQLiteDatabase sqliteDB, NewAddedSetList newAddedSetList){
        Log.d(LOG_TAG, "insertNewAddedSetIntoDB");

        Map<Long, Long> setTemporatoryIDToIDMap = new HashMap<Long, Long>();

        for(NewAddedSet set : newAddedSetList){
            long id = insertAddedSet(sqliteDB, set);
            if(id == -1){
                Log.e(LOG_TAG, "addOperationQueueu "
                        + " insert added set error");
                // At the first failed insert the whole result becomes null and the loop stops.
                // Rows inserted before the failure stay unless the caller's transaction on this
                // handle is rolled back.
                setTemporatoryIDToIDMap = null;
                break;
            } else {
                setTemporatoryIDToIDMap.put(set.mTemporaryID, id);
            }
        }

        return setTemporatoryIDToIDMap;
    }

    /**
     * Gets a writable database through getMultipleUploadDB and passes it to the overload above. No
     * transaction is opened around the inserts here.
     */
    public static Map<Long, Long> insertNewAddedSetIntoDB(Context context, NewAddedSetList newAddedSetList){
        MultipleUploadDB db = getMultipleUploadDB(context);
        SQLiteDatabase sqliteDB = db.getWritableDatabase();

        return insertNewAddedSetIntoDB(sqliteDB, newAddedSetList);
    }
}
