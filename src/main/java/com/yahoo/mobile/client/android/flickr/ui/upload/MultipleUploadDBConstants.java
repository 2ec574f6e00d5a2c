package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * MultipleUploadDBConstants
 * 
 * This class stores all constants used for the multiple upload
 * content provider
 */
public class MultipleUploadDBConstants {
    /*
     * Mime type information
     */
    public static final String MIMETYPE_PROVIDER_SPECIFIED_PART_BASE = "com.yahoo.mobile.client.android.flickr.multipleupload.";
    /**
     * A dir type is one of these prefixes plus the base and a table suffix, for example
     * "vnd.android.cursor.dir/vnd." + base + "queue".
     */
    public static final String MIMETYPE_DIR_PREFIX = "vnd.android.cursor.dir/vnd.";
    public static final String MIMETYPE_ITEM_PREFIX = "vnd.android.cursor.item/vnd.";
    
    /*
     * The authority information
     */
    public static final String AUTHORITY = "com.yahoo.mobile.client.android.flickr.multipleupload.provider";

    /*
     * Part of uri information
     */
    private static final String URI_PART_MATCH_TEXT = "*";
    /**
     * Appended as an encoded path segment; createFormatStringFromUri turns that segment into "%d".
     */
    private static final String URI_PART_MATCH_NUMBER = "#";
    
    /*
     * Declare the queue table information
     * 
     * The table used to manage the upload operation queue
     */
    public static class UploadOperationQueueTable implements BaseColumns {
        /*
         * Table name
         */
        public static final String TABLE_NAME = "queues";

        /*
         * Field names
         */
        public static final String RESULT_CODE = "result_code";
        public static final String CREATE_TIME = "create_time";
        public static final String HAS_CLEARED = "has_cleared";
        
        /*
         * Uri information
         * 
         * Declare Content Uri, content type, content uri format
         * 
         * CONTENT_URI_MATCH_DIR: The content uri matching all the queues
         * CONTENT_URI_MATCH_ITEM: The content uri matching one queue
         * 
         * CONTENT_TYPE: The content type matching all the queues
         * CONTENT_ITEM_TYPE: The content type matching one queue
         * 
         * CONTENT_URI_FORMAT_DIR: The content uri format matching all
         *                              the queues
         * CONTENT_URI_FORMAT_ITEM: The content uri format matching
         *                              one queue
         */
        private static final String CONTENT_TYPE_SUFFIX = "queue";
        static final String CONTENT_TYPE = MIMETYPE_DIR_PREFIX
            + MIMETYPE_PROVIDER_SPECIFIED_PART_BASE
            + CONTENT_TYPE_SUFFIX;
        static final String CONTENT_ITEM_TYPE = MIMETYPE_ITEM_PREFIX
        + MIMETYPE_PROVIDER_SPECIFIED_PART_BASE
        + CONTENT_TYPE_SUFFIX;
        /**
         * The queue id is path segment 1 of the item URI, after "queues".
         */
        public static final int CONTENT_URI_MATCH_POSISTION = 1;
        private static final String CONTENT_URI_SEGMENT = "queues";
        static final Uri CONTENT_URI_MATCH_DIR = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .appendPath(CONTENT_URI_SEGMENT)
            .build();
        static final Uri CONTENT_URI_MATCH_ITEM = createItemUri(CONTENT_URI_MATCH_DIR);
        
        public static final String CONTENT_URI_FORMAT_DIR = createFormatStringFromUri(
                CONTENT_URI_MATCH_DIR);
        /**
         * This turns into ".../queues/%d", so String.format with one long gives the URI of one
         * queue.
         */
        public static final String CONTENT_URI_FORMAT_ITEM = createFormatStringFromUri(
                CONTENT_URI_MATCH_ITEM);
        
        private UploadOperationQueueTable() {
            // empty
        }
        
        /**
         * Construct the dir uri for the table
         * 
         * @return The constructed dir uri for the table
         */
        public static final Uri constructDirUri() {
            return CONTENT_URI_MATCH_DIR;
        }
        
        
        /**
         * Construct one item Uri for the table
         * 
         * @param   queueID The queue's id for the item
         * @return  the constructed item uri
         */
        public static final Uri constructItemUri(long queueID) {
            return Uri.parse(String.format(CONTENT_URI_FORMAT_ITEM,
                    queueID));
        }
    }
    
    /**
     * This class stores all information for the upload operation
     * table
     **/
    public static class UploadOperationTable implements BaseColumns {
        /*
         * Table name
         */
        public static final String TABLE_NAME = "uploadoperations";
        
        /*
         * Field names
         */
        public static final String QUEUE_ID = "queue_id";
        public static final String SRC_PHOTO_PATH = "src_photo_path";
        public static final String CROP_MODE = "crop_mode";
        public static final String FILTER_TYPE = "filter_type";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String TAGS = "tags";
        public static final String IS_PUBLIC = "is_public";
        public static final String IS_FAMILY = "is_family";
        public static final String IS_FRIEND = "is_friend";
        public static final String IS_KEEP_LOCATION_PRIVATE = "is_keep_location_private";
        public static final String HAS_LOCATION_DATA = "has_location_data";
        public static final String THUMBNAIL_PATH = "thumbnail_path";
        public static final String THUMBNAIL_ID = "thumbnail_id";
        public static final String ORIENTATION = "orientation";
        public static final String PHOTO_PATH = "photo_path";
        public static final String AVAILABLE_RETRY_COUNT = "available_retry_count";
        public static final String RESULT_CODE = "result_code";
        public static final String PHASE = "phase";
        public static final String PHOTO_ID = "PHOTO_ID";
        /**
         * Safety level is kept in the table's spare extra1 BLOB column, not in a column of its
         * own.
         */
        public static final String SAFETY_LEVEL = "extra1";
        
        /*
         * Uri information
         * 
         * Declare Content Uri, content type, content uri format
         * 
         * CONTENT_URI_MATCH_DIR: The content uri matching all the uploadoperations
         * CONTENT_URI_MATCH_ITEM: The content uri matching one uploadoperation
         * 
         * CONTENT_TYPE: The content type matching all the uploadoperations
         * CONTENT_ITEM_TYPE: The content type matching one uploadoperation
         * 
         * CONTENT_URI_FORMAT_DIR: The content uri format matching all
         *                              the uploadoperations
         * CONTENT_URI_FORMAT_ITEM: The content uri format matching
         *                              one uploadoperation
         */
        private static final String CONTENT_TYPE_SUFFIX = "uploadoperation";
        static final String CONTENT_TYPE = MIMETYPE_DIR_PREFIX
            + MIMETYPE_PROVIDER_SPECIFIED_PART_BASE
            + CONTENT_TYPE_SUFFIX;
        static final String CONTENT_ITEM_TYPE = MIMETYPE_ITEM_PREFIX
            + MIMETYPE_PROVIDER_SPECIFIED_PART_BASE
            + CONTENT_TYPE_SUFFIX;
        /**
         * Segments are queues, queue id, uploadoperations, operation id, so the operation id is at
         * index 3.
         */
        public static final int CONTENT_URI_MATCH_POSITION = 3;
        private static final String CONTENT_URI_SEGMENT = "uploadoperations";
        /**
         * Operations sit under one queue item, so the dir format has one %d (the queue id) and the
         * item format has two.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.withAppendedPath(
                UploadOperationQueueTable.CONTENT_URI_MATCH_ITEM,
                CONTENT_URI_SEGMENT);
        static final Uri CONTENT_URI_MATCH_ITEM = createItemUri(CONTENT_URI_MATCH_DIR);
        /** Every operation of every queue: .../uploadoperations. */
        static final Uri CONTENT_URI_MATCH_ALL = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .appendPath(CONTENT_URI_SEGMENT)
            .build();
        
        public static final String CONTENT_URI_FORMAT_DIR = createFormatStringFromUri(
                CONTENT_URI_MATCH_DIR);
        public static final String CONTENT_URI_FORMAT_ITEM = createFormatStringFromUri(
                CONTENT_URI_MATCH_ITEM);
        
        private UploadOperationTable() {
            // empty
        }

        public static final Uri constructDirUri(long queueID) {
            return Uri.parse(
                    String.format(CONTENT_URI_FORMAT_DIR, queueID));
        }
        
        /**
         * For queue 5 and operation 7 this gives .../queues/5/uploadoperations/7; the arguments
         * must come in that order.
         */
        public static final Uri constructItemUri(long queueID, long uploadOperationID) {
            return Uri.parse(
                    String.format(CONTENT_URI_FORMAT_ITEM, queueID, uploadOperationID));
        }
    }
    
    /**
     * This class stores all information for the saved set table
     **/
    public static class SavedAddedSetTable implements BaseColumns {
        /*
         * Table name
         */
        public static final String TABLE_NAME = "savedaddedsets";
        
        /*
         * Field names
         */
        public static final String SET_TITLE = "set_title";
        public static final String SET_SID = "set_sid";
        
        /*
         * Uri information
         * 
         * Declare Content Uri, content type, content uri format
         * 
         * CONTENT_URI_MATCH_DIR: The content uri matching all the savedaddedsets
         * CONTENT_URI_MATCH_ITEM: The content uri matching one savedaddedsets
         * 
         * CONTENT_TYPE: The content type matching all the savedaddedsets
         * CONTENT_ITEM_TYPE: The content type matching one savedaddedset
         * 
         * CONTENT_URI_FORMAT_DIR: The content uri format matching all
         *                              the savedaddedsets
         * CONTENT_URI_FORMAT_ITEM: The content uri format matching
         *                              one savedaddedset
         */
        private static final String CONTENT_TYPE_SUFFIX = "queue";
        static final String CONTENT_TYPE = MIMETYPE_DIR_PREFIX
            + MIMETYPE_PROVIDER_SPECIFIED_PART_BASE
            + CONTENT_TYPE_SUFFIX;
        static final String CONTENT_ITEM_TYPE = MIMETYPE_ITEM_PREFIX
            + MIMETYPE_PROVIDER_SPECIFIED_PART_BASE
            + CONTENT_TYPE_SUFFIX;
        public static final int CONTENT_URI_MATCH_POSISTION = 1;
        /**
         * The segment is singular "savedaddedset", while the table is "savedaddedsets".
         */
        private static final String CONTENT_URI_SEGMENT = "savedaddedset";
        static final Uri CONTENT_URI_MATCH_DIR = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .appendPath(CONTENT_URI_SEGMENT)
            .build();
        static final Uri CONTENT_URI_MATCH_ITEM = createItemUri(CONTENT_URI_MATCH_DIR);
        
        public static final String CONTENT_URI_FORMAT_DIR = createFormatStringFromUri(
                CONTENT_URI_MATCH_DIR);
        public static final String CONTENT_URI_FORMAT_ITEM = createFormatStringFromUri(
                CONTENT_URI_MATCH_ITEM);
        
        private SavedAddedSetTable() {

        }
    }
    
    /**
     * This class stores all information for the selectedset table
     **/
    public static class SelectedSetTable implements BaseColumns {
        /*
         * The default set cid
         */
        public static final int DEFAULT_CID = -1;
        
        /*
         * Table name
         */
        public static final String TABLE_NAME = "selectedsets";
        
        /*
         * Field names
         */
        public static final String OPERATION_ID = "operation_id";
        public static final String SET_CID = "set_cid";
        public static final String SET_SID = "set_sid";

        private SelectedSetTable() {

        }
    }
    
    /**
     * This class stores all information for the peopletags table: the people tagged on the photo of
     * one operation, added once the photo is uploaded.
     */
    public static class PeopleTagTable implements BaseColumns {
        public static final String TABLE_NAME = "peopletags";

        public static final String OPERATION_ID = "operation_id";
        public static final String USER_ID = "user_id";
        public static final String X = "x";
        public static final String Y = "y";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";

        private PeopleTagTable() {

        }
    }

    /**
     * This class stores all information for the selectedsns table
     */
    public static class SelectedSNSTable implements BaseColumns {
        /*
         * Table name
         */
        public static final String TABLE_NAME = "selectedsns";
        
        /*
         * Field names
         */
        public static final String QUEUE_ID = "queue_id";
        public static final String ACCOUNT_TYPE = "account_type";
        public static final String ACCOUNT_TYPE_ID = "account_type_id";
        public static final String ACCOUNT_ID = "account_id";
        public static final String ACCOUNT_TITLE = "account_title";
        public static final String ACCOUNT_NAME = "account_name";
        public static final String IS_NEED_PASSWORD = "is_need_password";
        public static final String IS_ACTIVITY_UPDATE = "is_activity_update";
        public static final String PASSWORD = "password";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String EMAIL_LIST = "email_list";
        
        private SelectedSNSTable() {
            
        }
    }
    
    /*
     * Create URI according to URI_PART_MATCH_NUMBER
     */
    private static Uri createItemUri(Uri uri) {
        return Uri.withAppendedPath(
                uri,
                Uri.encode(URI_PART_MATCH_NUMBER));
    }
    
    /*
     * Create URI string according to URI_PART_MATCH_TEXT and
     * URI_PART_MATCH_NUMBER
     */
    private static String createFormatStringFromUri(Uri uri) {
        // The "*" and "#" segments are matched in their encoded form because they were appended
        // encoded; replace swaps every match, so a URI built here holds as many %d as it has "#"
        // segments.
        return uri.toString()
            .replace(Uri.encode(URI_PART_MATCH_TEXT), "%s")
            .replace(Uri.encode(URI_PART_MATCH_NUMBER), "%d");
    }
}
