/*
 * Declares the shared vocabulary of a content provider: the authority, table and view name
 * prefixes, column names, content URI patterns and format strings, MIME types and integer codes.
 * It also holds two pairs of helpers that pack an int into a versioned two-byte blob and read it
 * back. Base tables are interfaces extending BaseColumns. The View_ types implement or extend
 * them, hide clashing names and add joined columns. URI constants nest: each level appends a
 * segment to its parent's item URI, so photos, people, folders, relations and comments all sit
 * below an account id; MATCH Uris mark ids with %23 and FORMAT strings with %s.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DatabaseConstants {
    public static final String AUTHORITY = "com.yahoo.mobile.client.android.flickr.provider";
    
    /**
     * Shared sentinels for an int or a long that has no value; both are -1, so a stored -1 reads
     * the same as one that was never set.
     */
    public static final int DEFAULT_INT_VALUE = -1;
    public static final long DEFAULT_LONG_VALUE = -1L;

    /**
     * The _id string equals BaseColumns._ID, the name Android's cursor adapters look for; the
     * names in this group are reused by the table interfaces below, so one physical column name
     * appears in several tables.
     */
    public static final String COLUMN_ID_NAME = "_id";
    public static final String COLUMN_SID_NAME = "sid";
    public static final String COLUMN_SEQUENCE_NAME = "sequence";
    public static final String COLUMN_SUBSEQUENCE_NAME = "subsequence";
    /**
     * Generic spare column names; PhotoDetail maps GEO_PERMISSION to extra1 and SAFETY_LEVEL to
     * extra2, so those two are already taken in that table.
     */
    public static final String COLUMN_EXTRA1_NAME = "extra1";
    public static final String COLUMN_EXTRA2_NAME = "extra2";
    public static final String COLUMN_EXTRA3_NAME = "extra3";
    public static final String COLUMN_EXTRA4_NAME = "extra4";
    public static final String COLUMN_EXTRA5_NAME = "extra5";
    public static final String COLUMN_OWNER_ID_NAME = "owner_id";
    
    /**
     * Reused as the PHOTO_ID column of PhotoDetail, PhotoFolderRelation, PhotoPeople, AlsoIn,
     * ContactActivities, RecentActivities and PhotoComments, so renaming it renames the column in
     * all seven.
     */
    public static final String COLUMN_PHOTO_ID_NAME = "photo_id";
    public static final String COLUMN_PHOTO_PATH_NAME = "photo_path";

    // ----------------------------------------------------------------------------------------------------------------
    public static final String PARAM_NET_SUPPRESS = "net_suppress";

    /**
     * The PARAM_ names are plain lowercase strings; any code that writes one of these keys and any
     * code that reads it back must use the same constant, since the strings are not checked
     * anywhere here.
     */
    public static final String PARAM_PAGE_NO = "page_no";

    public static final String PARAM_PER_PAGE_NUM = "per_page_num";

    public static final String PARAM_SEARCH_TEXT = "search_text";

    public static final String PARAM_SEARCH_PHOTO_SORT = "search_photo_sort";

    public static final String PARAM_SEARCH_PHOTO_FILTER = "search_photo_filter";

    /**
     * These two use the shorter PARA_ prefix but belong to the same group of search keys as the
     * PARAM_ constants above.
     */
    public static final String PARA_SEARCH_PHOTO_KEYWORD_TYPE = "search_photo_keyword_type";

    public static final String PARA_SEARCH_MAX_UPLOAD_DATE = "search_max_upload_date";

    // ----------------------------------------------------------------------------------------------------------------
    public static final String PHOTO_CACHE = "photo_cache";

    /**
     * Holds the same text as COLUMN_PHOTO_ID_NAME but as a separate literal, so it won't follow if
     * that constant is changed.
     */
    public static final String PHOTO_ID = "photo_id";
    // ----------------------------------------------------------------------------------------------------------------
    public static final String AUTHOR_CACHE = "author_cache";

    /**
     * The same author_ strings are declared again in View_Photos, View_PhotoFolderRelation,
     * View_FolderComments and View_PhotoComments; they have to stay equal for code that reads
     * author columns the same way from each view.
     */
    public static final String AUTHOR_ID = "author_id";
    public static final String AUTHOR_SID = "author_sid";
    public static final String AUTHOR_USERNAME = "author_username";
    public static final String AUTHOR_ICONFARM = "author_iconfarm";
    public static final String AUTHOR_ICONSERVER = "author_iconserver";
    public static final String AUTHOR_ICONPATH = "author_iconpath";
    
    
    /**
     * Reads a blob made by encodePhotoGeoPerms: byte 0 is a version and byte 1 the value, taken
     * only when the version is 1. A null blob or any other version gives -1. A non-null blob must
     * be at least one byte long, and two when byte 0 is 1, or the array access throws
     * ArrayIndexOutOfBoundsException. Example: {1, 3} gives 3; {2, 3} gives -1.
     */
    public static int decodePhotoGeoPublic(byte[] blob) {
        int ret = -1;
        if (blob != null) {
            byte version = blob[0];
            if (version == 1) {
                ret = blob[1];
            }
        }
        return ret;
    }
    
    /**
     * Builds the two-byte form decodePhotoGeoPublic reads: version 1, then the value cast to byte.
     * Only the low 8 bits survive, and the decoder sign-extends them. So 300 is stored as 44 and
     * comes back as 44, 200 comes back as -56, and an encoded -1 is indistinguishable from a
     * missing blob.
     */
    public static byte[] encodePhotoGeoPerms(int geoperms) {
        byte[] blob = new byte[2];
        blob[0] = (byte) 1;
        blob[1] = (byte) geoperms;
        return blob;
    }
    
    /**
     * Same layout and rules as decodePhotoGeoPublic: {1, v} yields v as a signed byte, while null
     * or a version other than 1 yields -1.
     */
    public static int decodePhotoSafetyLevel(byte[] blob) {
        int ret = -1;
        if (blob != null) {
            byte version = blob[0];
            if (version == 1) {
                ret = blob[1];
            }
        }
        return ret;
    }
    
    /**
     * Mirror of encodePhotoGeoPerms for the safety level; values outside -128..127 wrap, e.g. 130
     * decodes as -126.
     */
    public static byte[] encodePhotoSafetyLevel(int safetylevel) {
        byte[] blob = new byte[2];
        blob[0] = (byte) 1;
        blob[1] = (byte) safetylevel;
        return blob;
    }
    // ----------------------------------------------------------------------------------------------------------------
    public static interface PhotoCommon extends BaseColumns {
        /**
         * Column names of the photo_common table, implemented by both View_Photos and
         * View_PhotoFolderRelation. Interface fields are implicitly public static final, and _ID
         * comes from BaseColumns.
         */
        public static final String TABLE_NAME_PREFIX = "photo_common";

        public static final String SID = COLUMN_SID_NAME;
        public static final String SERVER = "server";
        public static final String FARM = "farm";
        public static final String SECRET = "secret";
        public static final String ORIGINAL_FORMAT = "original_format";
        public static final String ORIGINAL_SECRET = "original_secret";
        public static final String ORIGINAL_PATH = "original_path";
        public static final String TITLE = "title";
        public static final String SIZES = "thumbnail_path";
        public static final String SMALLSQUARE_PATH = "smallsquare_path";
        public static final String THUMBNAIL_PATH = "thumbnail_path";
        public static final String SIZE240_PATH = "size240_path";
        public static final String SIZE640_PATH = "size640_path";

        /**
         * Per-photo flag columns. View_PhotoFolderRelation inherits AUTHOR_ID from here and also
         * redeclares it with the same text.
         */
        public static final String IS_FAVORITE = "is_favorite";
        public static final String IS_PUBLIC = "is_public";
        public static final String IS_FRIEND = "is_friend";
        public static final String IS_FAMILY = "is_family";
        public static final String AUTHOR_ID = "author_id";

        public static final String CAN_COMMENT = "can_comment";
        public static final String CAN_DOWNLOAD = "can_download";
        public static final String CAN_FAVORITE = "can_favorite";

        /**
         * Count columns for the photo's views, faves and comments.
         */
        public static final String COUNT_VIEWS = "count_views";
        public static final String COUNT_FAVES = "count_faves";
        public static final String COUNT_COMMENTS = "count_comments";

        public static final String DESCRIPTION = "description";
        public static final String SMALL240_HEIGHT = "size240_path";
        public static final String SMALL240_WIDTH = "smallsquare_path";

        /** Media type, "photo" or "video" */
        public static final String MEDIA = "media";
        /**
         * The two values for the MEDIA column; View_ContactActivities and View_RecentActivities
         * expose the same field under their own photo_media name.
         */
        public static final String MEDIA_TYPE_VIDEO = "video";
        public static final String MEDIA_TYPE_PHOTO = "photo";

        /** Media status */
        public static final String MEDIAS_STATUS = "media_status";
        public static final String MEDIAS_STATUS_TYPE_READY = "ready";// Ready
        // to be
        // viewed
        public static final String NEEDS_INTERSTITIAL = "needs_interstitial";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface PhotoDetail extends BaseColumns {
        /**
         * Column names of the photo_detail table, which links to a photo through PHOTO_ID.
         * View_Photos combines it with PhotoCommon.
         */
        public static final String TABLE_NAME_PREFIX = "photo_detail";

        public static final String PHOTO_ID = COLUMN_PHOTO_ID_NAME;
        public static final String DATE_TAKEN = "date_taken";
        public static final String DATE_UPLOAD = "date_upload";
        public static final String LAST_UPDATED = "last_update";

        public static final String TAGS = "tags";

        /**
         * Longitude, latitude and accuracy are kept in three separate columns.
         */
        public static final String LOCATION_LONGITUDE = "location_longitude";
        public static final String LOCATION_LATITUDE = "location_latitude";
        public static final String LOCATION_ACCURACY = "location_accuracy";
        public static final String EXIF = "EXIF";

        public static final String LICENSE = "license";
        public static final String CAN_SHARE = "can_share";

        public static final String SHORT_URL = "short_url";

        /**
         * Per-photo counts of galleries and photosets the photo also appears in; the rows
         * themselves belong to AlsoIn.
         */
        public static final String ALSOIN_GALLERY_NUM = "alsoin_gallery_num";
        public static final String ALSOIN_PHOTOSET_NUM = "alsoin_photoset_num";

        /**
         * Stored in the generic extra columns. View_Photos hides both names with different strings
         * ("geo_permission", "safety_level"), so the column you get depends on whether you qualify
         * the name with PhotoDetail or View_Photos.
         */
        public static final String GEO_PERMISSION = COLUMN_EXTRA1_NAME;
        public static final String SAFETY_LEVEL = COLUMN_EXTRA2_NAME;
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface PeopleCommon extends BaseColumns {
        /**
         * Column names of the people_common table. View_People implements it together with
         * PeopleDetail, and View_Contacts repeats its username and icon strings.
         */
        public static final String TABLE_NAME_PREFIX = "people_common";
        public static final String SID = COLUMN_SID_NAME;
        public static final String USERNAME = "username";
        public static final String ICONSERVER = "iconserver";
        public static final String ICONFARM = "iconfarm";
        public static final String ICONPATH = "iconpath";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface PeopleDetail extends BaseColumns {
        /**
         * Column names of the people_detail table, tied to a person through PEOPLE_ID.
         */
        public static final String TABLE_NAME_PREFIX = "people_detail";

        public static final String PEOPLE_ID = "people_id";

        public static final String COUNT = "count";
        public static final String  ISPRO = "ispro";
        public static final String REALNAME = "realname";
        public static final String LOCATION = "location";
        public static final String FIRST_DATE_UPLOADED = "first_date_uploaded";
        public static final String FIRST_DATE_TAKEN = "first_date_taken";

        /**
         * Relationship flags, both ways between the account and the person: IS_ names the forward
         * direction, IS_REV_ the reverse.
         */
        public static final String IS_CONTACT = "is_contact";
        public static final String IS_FRIEND = "is_friend";
        public static final String IS_FAMILY = "is_family";
        public static final String IS_REV_CONTACT = "is_rev_contact";
        public static final String IS_REV_FRIEND = "is_rev_friends";
        public static final String IS_REV_FAMILY = "is_rev_family";

        /**
         * Per-person counts of photostream photos, favorites, photos-of, sets, contacts and
         * galleries.
         */
        public static final String PHOTOSTREAM_NUM = "photostream_num";
        public static final String FAVORITES_NUM = "favorites_num";
        public static final String PHOTOSOF_NUM = "photosof_num";
        public static final String SET_NUM = "set_num";
        public static final String CONTACT_NUM = "contact_num";
        public static final String GALLERY_NUM = "gallery_num";
        public static final String GENDER = "gender";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static final class View_People implements PeopleCommon, PeopleDetail {
        /**
         * View_People implements both people interfaces, and each declares TABLE_NAME_PREFIX.
         * Without this redeclaration a simple-name use inside the class would be ambiguous; with
         * it, both inherited prefixes are hidden.
         */
        public static final String TABLE_NAME_PREFIX = "view_people";
        public static final String _ID = "_id";
        public static final String SID = "sid";
        static final int CONTENT_URI_MATCH_POSITION_INFO = 3;

        static final int CONTENT_URI_MATCH_POSITION = 3;

        /**
         * Uri.parse on another Uri's string form appends the segment; these are objects built at
         * class initialization, not compile-time constants, so loading View_People also
         * initializes Accounts.
         */
        static final Uri CONTENT_URI_MATCH_DIR_INFO = Uri.parse(Accounts.CONTENT_URI_MATCH_ITEM + "/peopleinfo");
        /**
         * %23 is the percent-encoding of '#'. Once decoded, it is the UriMatcher wildcard for one
         * numeric path segment.
         */
        static final Uri CONTENT_URI_MATCH_ITEM_INFO = Uri.parse(CONTENT_URI_MATCH_DIR_INFO + "/%23");
        public static final String CONTENT_URI_FORMAT_DIR_INFO = Accounts.CONTENT_URI_FORMAT_ITEM + "/peopleinfo";
        public static final String CONTENT_URI_FORMAT_ITEM_INFO = CONTENT_URI_FORMAT_DIR_INFO + "/%s";
        /**
         * Three distinct sentinel person ids: 0, -1 and 1.
         */
        public static final long SEARCH_OWNER = 0;
        
        public static final long INVALID_PEOPLE_ID = -1;
        public static final long ACCOUNT_ITSELF = 1;
        
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(Accounts.CONTENT_URI_MATCH_ITEM + "/people");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        /**
         * MIME types follow the Android convention: the vnd.android.cursor.dir/ prefix for results
         * that may hold many rows, vnd.android.cursor.item/ for a single row.
         */
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.people";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.people";

        /**
         * CONTENT_URI_FORMAT_DIR takes the account id only; CONTENT_URI_FORMAT_ITEM takes the
         * account id and then the person id.
         */
        public static final String CONTENT_URI_FORMAT_DIR = Accounts.CONTENT_URI_FORMAT_ITEM + "/people";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";

    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface Contacts extends BaseColumns {
        /**
         * Column names of the contacts table. OWNER_ID and SEQUENCE reuse the shared names
         * declared at the top.
         */
        public static final String TABLE_NAME_PREFIX = "contacts";

        public static final String OWNER_ID = COLUMN_OWNER_ID_NAME;
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;
        public static final String SID = "sid";
        public static final String CONTACT_PEOPLE_ID = "contact_people_id";
        public static final String IS_FRIEND = "is_friend";
        public static final String IS_FAMILY = "is_family";
        public static final String IS_CONTACT = "is_contact";
        public static final String LOCATION = "location";
        public static final String REALNAME = "realname";
        public static final String PUBLIC_PHOTO_COUNT = "public_photo_count";

    }

    // ----------------------------------------------------------------------------------------------------------------
    public static final class View_Contacts implements Contacts {
        /**
         * Index of the contact id in getPathSegments(): accounts/#/people/#/contacts/# splits into
         * six segments, and the last is at 5.
         */
        static final int CONTENT_URI_MATCH_POSITION = 5;
        
        /**
         * Contacts hang below a person item, so loading this class initializes View_People and,
         * through it, Accounts.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(View_People.CONTENT_URI_MATCH_ITEM + "/contacts");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");
        /**
         * The three search URIs end in literal segments beside the "/%23" item pattern; '#' only
         * matches digits, so a segment like searchbyname can't be taken as a contact id.
         */
        static final Uri CONTENT_URI_MATCH_DIR_SEARCH_NAME = Uri.parse(CONTENT_URI_MATCH_DIR + "/searchbyname");
        static final Uri CONTENT_URI_MATCH_DIR_SEARCH_EMAIL = Uri.parse(CONTENT_URI_MATCH_DIR + "/searchbyemail");
        static final Uri CONTENT_URI_MATCH_DIR_SEARCH_PEOPLE = Uri.parse(CONTENT_URI_MATCH_DIR + "/searchpeople");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.contacts";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.contacts";

        public static final String CONTENT_URI_FORMAT_DIR = View_People.CONTENT_URI_FORMAT_ITEM + "/contacts";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
        public static final String CONTENT_URI_FORMAT_DIR_SEARCH_NAME = CONTENT_URI_FORMAT_DIR + "/searchbyname";
        public static final String CONTENT_URI_FORMAT_DIR_SEARCH_EMAIL = CONTENT_URI_FORMAT_DIR + "/searchbyemail";
        public static final String CONTENT_URI_FORMAT_DIR_SEARCH_PEOPLE = CONTENT_URI_FORMAT_DIR + "/searchpeople";

        /**
         * Hides Contacts.TABLE_NAME_PREFIX. The username and icon names carry the same strings as
         * PeopleCommon's, so these columns can be read the same way from both.
         */
        public static final String TABLE_NAME_PREFIX = "view_contacts";
        public static final String USERNAME = "username";
        public static final String ICONSERVER = "iconserver";
        public static final String ICONFARM = "iconfarm";
        public static final String ICONPATH = "iconpath";
        
        /**
         * No instances; the class only groups constants.
         */
        private View_Contacts() {
        }

    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface FolderParents {
        /**
         * Folder parent codes 0x1 to 0xB (decimal 1 to 11), with -1 as the invalid marker; the
         * codes are distinct, so each identifies one kind of parent.
         */
        public static final int FOLDER_PARENT_PANDA = 0x1;
        public static final int FOLDER_PARENT_INTERESTINGNESS = 0x2;
        public static final int FOLDER_PARENT_SEARCH = 0x3;
        public static final int FOLDER_PARENT_PHOTOSTREAM = 0x4;
        public static final int FOLDER_PARENT_FAVORITE = 0x5;
        public static final int FOLDER_PARENT_SET = 0x6;
        public static final int FOLDER_PARENT_GALLERY = 0x7;
        public static final int FOLDER_PARENT_RECENT = 0x8;
        public static final int FOLDER_PARENT_UPLOAD = 0x9;
        public static final int FOLDER_PARENT_PHOTOSOF = 0xA;
        public static final int FOLDER_PARENT_NEARBY = 0xB;
        public static final int INVALID_FOLDER_PARENT = -1;

        /**
         * Index of the folder parent id in getPathSegments(): accounts/#/people/#/folderparents/#
         * puts it at 5.
         */
        public static final int CONTENT_URI_MATCH_POSITION = 5;

        /**
         * These fields are declared in an interface, so static final Uri here is implicitly
         * public, unlike the same declarations inside the View_ classes, which are
         * package-private.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(View_People.CONTENT_URI_MATCH_ITEM + "/folderparents");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.folderparents";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.folderparents";

        /**
         * CONTENT_URI_FORMAT_ITEM takes account, person and folder parent ids, in that order.
         */
        public static final String CONTENT_URI_FORMAT_DIR = View_People.CONTENT_URI_FORMAT_ITEM + "/folderparents";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface Folders extends BaseColumns {
        /**
         * Column names of the folders table; OWNER_ID and SEQUENCE reuse the top-level names.
         */
        public static final String TABLE_NAME_PREFIX = "folders";

        public static final String OWNER_ID = COLUMN_OWNER_ID_NAME;
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;
        public static final String SID = "sid";
        public static final String TOTAL = "total";
        public static final String PHOTOS = "photos";
        public static final String VIDEOS = "videos";
        public static final String PRIMARY_PHOTO_ID = "primary_photo_id";
        public static final String FOLDER_TITLE = "folder_title";
        public static final String FOLDER_TYPE = "folder_type";
        public static final String DATE_CREATE = "date_create";
        public static final String DATE_UPDATE = "date_update";
        
        /**
         * Per-folder counts, comment permission and description; View_AlsoIn reuses some of these
         * same strings.
         */
        public static final String FOLDER_COUNT_COMMENTS = "folder_count_comments";
        public static final String FOLDER_COUNT_VIEWS = "folder_count_views";
        public static final String FOLDER_CAN_COMMENT = "folder_can_comments";
        public static final String FOLDER_DESCRIPTION = "folder_description";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static final class View_Folders implements Folders {
        /**
         * Three distinct sentinel folder ids: 0 for the default, -1 for invalid and -2 for all
         * folders.
         */
        public static final int DEFAULT_FOLDER_ID = 0;
        public static final int INVALID_FOLDER_ID = -1;
        public static final int ALL_FOLDER_ID = -2;
        
        /**
         * Index of the folder id in getPathSegments(): [accounts, #, people, #, folderparents, #,
         * folders, #] puts it at 7, and foldersinfo sits at the same depth.
         */
        static final int CONTENT_URI_MATCH_POSITION_INFO = 7;
        static final int CONTENT_URI_MATCH_POSITION = 7;

        /**
         * Folders sit under a folder parent item, so loading this class initializes FolderParents,
         * View_People and Accounts, in that chain.
         */
        static final Uri CONTENT_URI_MATCH_DIR_INFO = Uri.parse(FolderParents.CONTENT_URI_MATCH_ITEM + "/foldersinfo");
        static final Uri CONTENT_URI_MATCH_ITEM_INFO = Uri.parse(CONTENT_URI_MATCH_DIR_INFO + "/%23");
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(FolderParents.CONTENT_URI_MATCH_ITEM + "/folders");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.folders";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.folder";

        public static final String CONTENT_URI_FORMAT_DIR_INFO = FolderParents.CONTENT_URI_FORMAT_ITEM + "/foldersinfo";
        public static final String CONTENT_URI_FORMAT_ITEM_INFO = CONTENT_URI_FORMAT_DIR_INFO + "/%s";
        public static final String CONTENT_URI_FORMAT_DIR = FolderParents.CONTENT_URI_FORMAT_ITEM + "/folders";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
        
        public static final String TABLE_NAME_PREFIX = "view_folders";

        /**
         * Columns for the folder's primary photo, named after PhotoCommon's sid, server, farm,
         * secret and path with a primary_photo_ prefix.
         */
        public static final String PRIMARY_PHOTO_SID = "primary_photo_sid";
        public static final String PRIMARY_PHOTO_SERVER = "primary_photo_server";
        public static final String PRIMARY_PHOTO_FARM = "primary_photo_farm";
        public static final String PRIMARY_PHOTO_SECRET = "primary_photo_secret";
        public static final String PRIMARY_PHOTO_PATH = "primary_photo_path";

        private View_Folders() {
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface PhotoFolderRelation extends BaseColumns {
        /**
         * Column names of the photo_folder_relation table, which pairs PHOTO_ID with FOLDER_ID and
         * FOLDER_TYPE. DEFAULT_FOLDER_ID is 0, as a long, the same number as
         * View_Folders.DEFAULT_FOLDER_ID, an int.
         */
        public static final String TABLE_NAME_PREFIX = "photo_folder_relation";

        public static final String FOLDER_ID = "folder_id";
        public static final String FOLDER_TYPE = "folder_type";
        public static final String PHOTO_ID = COLUMN_PHOTO_ID_NAME;
        public static final String OWNER_ID = COLUMN_OWNER_ID_NAME;
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;
        
        public static final String DATA1 = "DATA1";
        public static final long DEFAULT_FOLDER_ID = 0;
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static final class View_PhotoFolderRelation implements PhotoFolderRelation, PhotoCommon {
        /**
         * Both implemented interfaces declare TABLE_NAME_PREFIX, so redeclaring it here hides both
         * and removes the ambiguity; AUTHOR_ID repeats PhotoCommon's string.
         */
        public static final String TABLE_NAME_PREFIX = "view_relations";
        public static final String _ID = "_id";
        
        public static final String AUTHOR_ID = "author_id";
        public static final String AUTHOR_SID = "author_sid";
        public static final String AUTHOR_USERNAME = "author_username";
        public static final String AUTHOR_ICONFARM = "author_iconfarm";
        public static final String AUTHOR_ICONSERVER = "author_iconserver";
        public static final String AUTHOR_ICONPATH = "author_iconpath";
        /**
         * Index of the relation id in getPathSegments():
         * accounts/#/people/#/folderparents/#/folders/#/relations/# puts it at 9.
         */
        static final int CONTENT_URI_MATCH_POSITION = 9;
        
        public static final long INVALID_PHOTO_ID = -1;

        /**
         * Relations sit under a folder item. CONTENT_URI_FORMAT_ITEM below needs five ids:
         * account, person, folder parent, folder, relation.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(View_Folders.CONTENT_URI_MATCH_ITEM + "/relations");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.relations";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.relations";

        public static final String CONTENT_URI_FORMAT_DIR = View_Folders.CONTENT_URI_FORMAT_ITEM + "/relations";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
        
        /**
         * Private constructor, so the class can't be instantiated; the annotation silences the
         * unused-member warning.
         */
        @SuppressWarnings("unused")
        private View_PhotoFolderRelation() {
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface PhotoPeople extends BaseColumns {
        /**
         * Column names of the photopeople table: a person tagged in a photo, with the rectangle
         * RECT_X, RECT_Y, RECT_W and RECT_H. PEOPLE_TYPE is 1 for a user account or 2 for an email
         * address.
         */
        public static final String TABLE_NAME_PREFIX = "photopeople";

        public static final String USERNAME = "username";
        public static final String PEOPLE_ID = "people_id";
        public static final String PEOPLE_TYPE = "people_type";
        public static final int PEOPLE_TYPE_FLICKR_USER = 1;
        public static final int PEOPLE_TYPE_EMAIL = 2;
        public static final String PHOTO_ID = COLUMN_PHOTO_ID_NAME;
        public static final String RECT_X = "rect_x";
        public static final String RECT_Y = "rect_y";
        public static final String RECT_W = "rect_w";
        public static final String RECT_H = "rect_h";

        /**
         * Index of the second-level id in getPathSegments(): accounts/#/photos/#/people/# puts it
         * at 5.
         */
        public static final int CONTENT_URI_MATCH_POSITION = 5;

        /**
         * This people segment hangs under a photo item, not under an account, so it never clashes
         * with View_People's accounts/#/people. Only a dir format and a dir MIME type are
         * declared.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(View_Photos.CONTENT_URI_MATCH_ITEM + "/people");
        static final Uri CONTENT_URI_MATCH_SUBDIR = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.photo.people";
        public static final String CONTENT_URI_FORMAT_DIR = View_Photos.CONTENT_URI_FORMAT_ITEM + "/people";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface AlsoIn extends BaseColumns {
        /**
         * Column names of the alsoin table, pairing a photo with a folder by FOLDER_ID and
         * FOLDER_TYPE, ordered by SEQUENCE.
         */
        public static final String TABLE_NAME_PREFIX = "alsoin";

        public static final String FOLDER_ID = "folder_id";
        public static final String FOLDER_TYPE = "folder_type";
        public static final String PHOTO_ID = COLUMN_PHOTO_ID_NAME;
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;

    }

    // ----------------------------------------------------------------------------------------------------------------
    public static class View_AlsoIn implements AlsoIn {
        /**
         * Index of the subdirectory id in getPathSegments(): accounts/#/photos/#/alsoin/# puts it
         * at 5.
         */
        static final int CONTENT_URI_MATCH_POSITION = 5;

        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(View_Photos.CONTENT_URI_MATCH_ITEM + "/alsoin");
        static final Uri CONTENT_URI_MATCH_SUBDIR = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.photo.alsoin";
        static final String CONTENT_SUBDIR_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photo.alsoin.subdir";

        /**
         * Unlike the other FORMAT constants these two have no public modifier, so they are only
         * reachable inside this package. The dir form takes account and photo ids; the subdir form
         * takes one more.
         */
        static final String CONTENT_URI_FORMAT_DIR = View_Photos.CONTENT_URI_FORMAT_ITEM + "/alsoin";
        static final String CONTENT_URI_FORMAT_SUBDIR = CONTENT_URI_FORMAT_DIR + "/%s";

        // ------------------ View_AlsoIn public columns
        public static final String TABLE_NAME_PREFIX = "view_alsoin";

        /**
         * View columns describing the folder a photo also appears in. TITLE and DESCRIPTION carry
         * the same strings as Folders.FOLDER_TITLE and FOLDER_DESCRIPTION, and the counts match
         * Folders' names, so the view exposes folder columns under shorter keys.
         */
        public static final String SID = "sid";
        public static final String PHOTOS = "photos";
        public static final String VIDEOS = "videos";
        public static final String TOTAL = "total";
        public static final String PRIMARY_PHOTO_ID = "primary_photo_id";
        public static final String PRIMARY_PHOTO_SID = "primary_photo_sid";
        public static final String PRIMARY_PHOTO_SERVER = "primary_photo_server";
        public static final String PRIMARY_PHOTO_FARM = "primary_photo_farm";
        public static final String PRIMARY_PHOTO_SECRET = "primary_photo_secret";
        public static final String PRIMARY_PHOTO_PATH = "primary_photo_path";
        public static final String TITLE = "folder_title";
        public static final String DESCRIPTION = "folder_description";
        public static final String FOLDER_COUNT_VIEWS = "folder_count_views";
        public static final String FOLDER_COUNT_COMMENTS = "folder_count_comments";
        public static final String OWNER_ID = "owner_id";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static interface ContactActivities extends BaseColumns {
        /**
         * Column names of the contact_activities table: a contact's photo with its upload date,
         * ordered by SEQUENCE and SUBSEQUENCE.
         */
        public static final String TABLE_NAME_PREFIX = "contact_activities";

        public static final String PHOTO_ID = COLUMN_PHOTO_ID_NAME;
        public static final String CONTACT_PEOPLE_ID = "contact_people_id";
        public static final String PHOTO_UPLOAD_DATE = "photo_upload_date";
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;
        public static final String SUBSEQUENCE = "subsequence";

    }

    // ----------------------------------------------------------------------------------------------------------------
    public static final class View_ContactActivities implements ContactActivities {
        static final int CONTENT_URI_MATCH_POSITION = 3;

        /**
         * Only a directory URI exists, one level below an account item; no per-row pattern or item
         * MIME type is declared, so rows are only addressed as a list.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(Accounts.CONTENT_URI_MATCH_ITEM + "/contact_activities");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.contact_activities";
        public static final String CONTENT_URI_FORMAT_DIR = Accounts.CONTENT_URI_FORMAT_ITEM + "/contact_activities";

        public static final String TABLE_NAME_PREFIX = "view_contact_activities";

        /**
         * Joined photo and contact columns; each name carries a photo_ or contact_people_ prefix
         * to keep it apart from the base columns.
         */
        public static final String PHOTO_SID = "photo_sid";
        public static final String PHOTO_SERVER = "photo_server";
        public static final String PHOTO_FARM = "photo_farm";
        public static final String PHOTO_SECRET = "photo_secret";
        public static final String PHOTO_PATH = "photo_path";
        public static final String PHOTO_MEDIA = "photo_media";
        public static final String PHOTO_MEDIA_STATUS = "photo_media_status";
        public static final String PHOTO_NEEDS_INTERSTITIAL = "photo_needs_interstitial";

        public static final String CONTACT_PEOPLE_SID = "contact_people_sid";
        public static final String CONTACT_PEOPLE_USERNAME = "contact_people_usename";
        public static final String CONTACT_PEOPLE_ICONSERVER = "contact_people_iconserver";
        public static final String CONTACT_PEOPLE_ICONFARM = "contact_people_iconfarm";
        public static final String CONTACT_PEOPLE_ICONPATH = "contact_people_iconpath";
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static final class Accounts implements BaseColumns {
        /**
         * Root of the URI tree. The name is a full TABLE_NAME rather than a prefix, and the
         * private constructor at the end blocks instantiation.
         */
        public static final String TABLE_NAME = "accounts";

        public static final String USERNAME = "username";
        public static final String FULLNAME = "fullname";
    
        public static final String ACCESS_TOKEN = "access_token";
        public static final String ACCESS_TOKEN_SECRET = "access_token_secret";
        
        /**
         * Per-account columns for share services, tags and the last search text and counts, both
         * for photo search and for people search.
         */
        public static final String SID = "sid";
        public static final String SHARE_SERVICES = "share_services";
        public static final String TAGS = "tags";
        public static final String SEARCH_TEXT = "search_text";
        public static final String SEARCH_PEOPLE_TEXT = "search_people_text";
        public static final String SEARCH_NUM = "search_num";
        public static final String SEARCH_PEOPLE_NUM = "search_people_num";

        public static final int CONTENT_URI_MATCH_POSITION = 0x1;

        /**
         * Every other MATCH Uri in this file is built from CONTENT_URI_MATCH_ITEM here, so
         * Accounts is initialized whenever any of them is first used.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse("content://" + AUTHORITY + "/accounts");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");
        /**
         * Tags and share services are fixed sub-paths of one account; their MIME types below use
         * the dir prefix because each can return several rows.
         */
        static final Uri CONTENT_URI_MATCH_ITEM_TAG = Uri.parse(CONTENT_URI_MATCH_ITEM + "/tags");
        static final Uri CONTENT_URI_MATCH_ITEM_SHARESERVICES = Uri.parse(CONTENT_URI_MATCH_ITEM + "/shareservices");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.account";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.account";
        static final String CONTENT_ITEM_TAG = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.account.tags";
        static final String CONTENT_ITEM_SHARESERVICES = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.account.shareservices";

        public static final String CONTENT_URI_FORMAT_DIR = "content://" + AUTHORITY + "/accounts";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
        public static final String CONTENT_URI_FORMAT_ITEM_TAG = CONTENT_URI_FORMAT_ITEM + "/tags";
        public static final String CONTENT_URI_FORMAT_ITEM_SHARESERVICES = CONTENT_URI_FORMAT_ITEM + "/shareservices";
        
        /**
         * Sentinel account ids: -1 for invalid and 1 for the account used when no user is signed
         * in.
         */
        public static final long INVALID_ACCOUNT_ID = -1;
        public static final long NON_AUTH_USER_ACCOUNT_ID = 1;
        public static String NON_AUTH_USER_ACCOUNT_SID = "nomean";
        
        private Accounts() {
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    public static class View_Photos implements PhotoCommon, PhotoDetail {
        /**
         * Both implemented interfaces declare TABLE_NAME_PREFIX, so this redeclaration hides them.
         * The class has no private constructor and is not final.
         */
        public static final String TABLE_NAME_PREFIX = "view_photos";
        public static final String _ID = "_id";

        public static final String AUTHOR_SID = "author_sid";
        public static final String AUTHOR_USERNAME = "author_username";
        public static final String AUTHOR_ICONFARM = "author_iconfarm";
        public static final String AUTHOR_ICONSERVER = "author_iconserver";
        public static final String AUTHOR_ICONPATH = "author_iconpath";
        
        /**
         * Hides PhotoDetail.GEO_PERMISSION ("extra1"), and SAFETY_LEVEL below hides its "extra2",
         * so through View_Photos these names resolve to different strings.
         */
        public static final String GEO_PERMISSION = "geo_permission";
        
        public static final String SAFETY_LEVEL = "safety_level";
        
        public static final int DEFAULT_PRIMARY_PHOTO_ID = 1;

        /**
         * Each constant carries the literal path segment of a child URI of a photo item. CAN_SHARE
         * and SHORT_URL map to canshare and shorturl, without the underscore, while PHOTO_SIZE
         * keeps photo_size.
         */
        public static enum PhotoChildUriType {
            EXIF("exif"), GEO("geo"), CAN_SHARE("canshare"), SHORT_URL("shorturl"), PHOTO_SIZE("photo_size");

            private String mValue;

            private PhotoChildUriType(String value) {
                mValue = value;
            }

            /**
             * String concatenation calls toString, so this override is what puts "exif" rather
             * than the constant name "EXIF" into the URIs and MIME types below.
             */
            @Override
            public String toString() {
                return getValue();
            }

            public String getValue() {
                return mValue;
            }
        }

        /**
         * Index of the photo id in getPathSegments(): accounts/#/photos/# puts it at 3. The child
         * URIs add one literal segment after the id, so the id stays at 3 for them too.
         */
        static final int CONTENT_URI_MATCH_POSITION_INFO = 3;
        static final int CONTENT_URI_MATCH_POSITION = 3;

        static final Uri CONTENT_URI_MATCH_DIR_INFO = Uri.parse(Accounts.CONTENT_URI_MATCH_ITEM + "/photosinfo");
        static final Uri CONTENT_URI_MATCH_ITEM_INFO = Uri.parse(CONTENT_URI_MATCH_DIR_INFO + "/%23");
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(Accounts.CONTENT_URI_MATCH_ITEM + "/photos");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");
        /**
         * Concatenating an enum keeps these from being compile-time constants; they are built when
         * View_Photos initializes, which also initializes PhotoChildUriType.
         */
        static final Uri CONTENT_URI_MATCH_EXIF = Uri.parse(CONTENT_URI_MATCH_ITEM + "/" + PhotoChildUriType.EXIF);
        static final Uri CONTENT_URI_MATCH_GEO = Uri.parse(CONTENT_URI_MATCH_ITEM + "/" + PhotoChildUriType.GEO);
        static final Uri CONTENT_URI_MATCH_CANSHARE = Uri.parse(CONTENT_URI_MATCH_ITEM + "/" + PhotoChildUriType.CAN_SHARE);
        static final Uri CONTENT_URI_MATCH_SHORTURL = Uri.parse(CONTENT_URI_MATCH_ITEM + "/" + PhotoChildUriType.SHORT_URL);
        static final Uri CONTENT_URI_MATCH_PHOTO_SIZE = Uri.parse(CONTENT_URI_MATCH_ITEM + "/" + PhotoChildUriType.PHOTO_SIZE);

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.photos";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photos";
        /**
         * Each child URI has its own item MIME type, made by appending the enum's segment, e.g.
         * the exif one ends in photos.exif.
         */
        static final String CONTENT_EXIF_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photos." + PhotoChildUriType.EXIF;
        static final String CONTENT_GEO_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photos." + PhotoChildUriType.GEO;
        static final String CONTENT_GEO_CANSHARE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photos." + PhotoChildUriType.CAN_SHARE;
        static final String CONTENT_GEO_SHORTURL = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photos." + PhotoChildUriType.SHORT_URL;
        static final String CONTENT_PHOTO_SIZE_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photos." + PhotoChildUriType.PHOTO_SIZE;

        public static final String CONTENT_URI_FORMAT_DIR_INFO = Accounts.CONTENT_URI_FORMAT_ITEM + "/photosinfo";
        public static final String CONTENT_URI_FORMAT_ITEM_INFO = CONTENT_URI_FORMAT_DIR_INFO + "/%s";
        /**
         * CONTENT_URI_FORMAT_DIR takes the account id; CONTENT_URI_FORMAT_ITEM takes account, then
         * photo.
         */
        public static final String CONTENT_URI_FORMAT_DIR = Accounts.CONTENT_URI_FORMAT_ITEM + "/photos";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";

        public static final String CONTENT_URI_FORMAT_EXIF = CONTENT_URI_FORMAT_ITEM + "/" + PhotoChildUriType.EXIF;
        public static final String CONTENT_URI_FORMAT_GEO = CONTENT_URI_FORMAT_ITEM + "/" + PhotoChildUriType.GEO;
        public static final String CONTENT_URI_FORMAT_CANSHARE = CONTENT_URI_FORMAT_ITEM + "/" + PhotoChildUriType.CAN_SHARE;
        public static final String CONTENT_URI_FORMAT_SHORTURL = CONTENT_URI_FORMAT_ITEM + "/" + PhotoChildUriType.SHORT_URL;
        public static final String CONTENT_URI_PHOTO_SIZE = CONTENT_URI_FORMAT_ITEM + "/" + PhotoChildUriType.PHOTO_SIZE;
    }

    // ------------------------------------------------------------------------------------------------------------------
    public static class RecentActivities implements BaseColumns {
        /**
         * A class rather than an interface, so View_RecentActivities extends it and inherits these
         * names together with _ID from BaseColumns.
         */
        public static final String TABLE_NAME_PREFIX = "recent";
        
        /**
         * Object type codes 1 to 4, for the OBJECT_TYPE column.
         */
        public static final int OBJECT_TYPE_PHOTO = 0x1;
        public static final int OBJECT_TYPE_PHOTOSET = 0x2;
        public static final int OBJECT_TYPE_GALLERY = 0x3;
        public static final int OBJECT_TYPE_CONTACT = 0x4;
        
        /**
         * Event type codes 1 to 7, for the EVENT_TYPE column.
         */
        public static final int EVENT_TYPE_COMMENT = 0x1;
        public static final int EVENT_TYPE_FAVE = 0x2;
        public static final int EVENT_TYPE_TAG = 0x3;
        public static final int EVENT_TYPE_NOTE = 0x4;
        public static final int EVENT_TYPE_PEOPLE = 0x5;
        public static final int EVENT_TYPE_ADDED_TO_GALLERY = 0x6;
        public static final int EVENT_TYPE_ADD_CONTACT = 0x7;
        
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;
        public static final String SUBSEQUENCE = "subsqence";
        public static final String DATEADDED = "dateadded";
        /**
         * Each activity names its object twice, by OBJECT_ID and by OBJECT_SID, and its event by
         * EVENT_SID, EVENT_AUTHOR_ID and EVENT_CONTENT.
         */
        public static final String OBJECT_ID = "object_id";
        public static final String OBJECT_SID = "object_sid";
        public static final String OBJECT_TYPE = "object_type";
        public static final String EVENT_TYPE = "event_type";
        public static final String EVENT_AUTHOR_ID = "event_author_id";
        public static final String EVENT_SID = "event_sid";
        public static final String EVENT_CONTENT = "event_content";
        public static final String PHOTO_ID = COLUMN_PHOTO_ID_NAME;
        
    }
    
    /**
     * Hides the inherited "recent" prefix and adds joined columns for the object's photo and for
     * the event author; final, so the chain stops here.
     */
    public static final class View_RecentActivities extends RecentActivities {
        public static final String TABLE_NAME_PREFIX = "view_recent";
        // View
        public static final String OBJECT_AUTHOR_ID = "object_author_id";
        public static final String PHOTO_SID = "photo_sid";
        public static final String PHOTO_SERVER = "photo_server";
        public static final String PHOTO_FARM = "photo_farm";
        public static final String PHOTO_SECRET = "photo_secret";
        public static final String PHOTO_PATH = "photo_path";
        public static final String PHOTO_MEDIA = "photo_media";
        public static final String PHOTO_MEDIA_STATUS = "photo_media_status";
        
        public static final String EVENT_AUTHOR_SID = "event_author_sid";
        public static final String EVENT_AUTHOR_USERNAME = "event_author_username";
        public static final String EVENT_AUTHOR_ICONFARM = "event_author_iconfarm";
        public static final String EVENT_AUTHOR_ICONSERVER = "event_author_iconserver";
        public static final String EVENT_AUTHOR_ICONPATH = "event_author_iconpath";
        
        /**
         * Index of the activity id in getPathSegments(): accounts/#/recent/# puts it at 3.
         */
        static final int CONTENT_URI_MATCH_POSITION = 3;
        
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(Accounts.CONTENT_URI_MATCH_ITEM + "/recent");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.recent";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.recent";

        /**
         * CONTENT_URI_FORMAT_DIR takes the account id; CONTENT_URI_FORMAT_ITEM takes the account
         * id and then the activity id.
         */
        public static final String CONTENT_URI_FORMAT_DIR = Accounts.CONTENT_URI_FORMAT_ITEM + "/recent";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
    }

    //-------------------------------------------------------------------------------------------------------------------
    public static interface FolderComments extends BaseColumns {
        /**
         * Column names of the folder_comments table: each comment is tied to a folder by FOLDER_ID
         * and FOLDER_TYPE and ordered by SEQUENCE.
         */
        public static final String TABLE_NAME_PREFIX = "folder_comments";
        
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;
        
        public static final String SID = COLUMN_SID_NAME;
        public static final String OWNER_ID = "OWNER_id";
        public static final String FOLDER_ID = "folder_id";
        public static final String FOLDER_TYPE = "folder_type";
        public static final String DATE_CREATE = "date_create";
        public static final String AUTHOR_ID = "author_id";
        public static final String CONTENT = "content";
    }
    
    //===================================================================================================================
    public interface View_FolderComments extends FolderComments {
        /**
         * An interface, so every field here is public static final even where the modifiers are
         * left out, as with CONTENT_URI_MATCH_POSITION. This TABLE_NAME_PREFIX hides
         * FolderComments'.
         */
        public static final String TABLE_NAME_PREFIX = "view_folder_comments";
        
        public static final String AUTHOR_SID = "author_sid";
        public static final String AUTHOR_USERNAME = "author_username";
        public static final String AUTHOR_ICONFARM = "author_iconfarm";
        public static final String AUTHOR_ICONSERVER = "author_iconserver";
        public static final String AUTHOR_ICONPATH = "author_iconpath";
        
        /**
         * Index of the comment id in getPathSegments():
         * accounts/#/people/#/folderparents/#/folders/#/comments/# puts it at 9, the same depth as
         * relations.
         */
        int CONTENT_URI_MATCH_POSITION = 9;
        
        /**
         * This comments segment sits beside relations under a folder item; the one under a photo
         * item belongs to View_PhotoComments.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(View_Folders.CONTENT_URI_MATCH_ITEM + "/comments");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.folder.comments";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.folder.comments";

        /**
         * CONTENT_URI_FORMAT_ITEM takes five ids: account, person, folder parent, folder, comment.
         */
        public static final String CONTENT_URI_FORMAT_DIR = View_Folders.CONTENT_URI_FORMAT_ITEM + "/comments";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
    }
    
    //-------------------------------------------------------------------------------------------------------------------
    public static interface PhotoComments extends BaseColumns {
        /**
         * Column names of the photo_comments table. COMMENT_TYPE holds 0 for a comment or 1 for a
         * favorite, so one table stores both kinds.
         */
        public static final String TABLE_NAME_PREFIX = "photo_comments";
        
        public static final String SEQUENCE = COLUMN_SEQUENCE_NAME;
        
        public static final String SID = COLUMN_SID_NAME;
        public static final String PHOTO_ID = COLUMN_PHOTO_ID_NAME;
        public static final String DATE_CREATE = "date_create";
        public static final String AUTHOR_ID = "author_id";
        public static final String CONTENT = "content";
        public static final String COMMENT_TYPE = "comment_type";
        public static final int COMMENT_TYPE_COMMENT = 0;
        public static final int COMMENT_TYPE_FAVORITE = 1;
    }
    
    //===================================================================================================================
    public interface View_PhotoComments extends PhotoComments {
        /**
         * Still a compile-time constant, "view_photo_comments", since it concatenates two constant
         * strings.
         */
        public static final String TABLE_NAME_PREFIX = "view_" + PhotoComments.TABLE_NAME_PREFIX;
        
        public static final String AUTHOR_SID = "author_sid";
        public static final String AUTHOR_USERNAME = "author_username";
        public static final String AUTHOR_ICONFARM = "author_iconfarm";
        public static final String AUTHOR_ICONSERVER = "author_iconserver";
        public static final String AUTHOR_ICONPATH = "author_iconpath";
        /**
         * Index of the comment id in getPathSegments(): accounts/#/photos/#/comments/# puts it at
         * 5.
         */
        int CONTENT_URI_MATCH_POSITION = 5;
        /**
         * Under a photo item, comments sit beside the people and alsoin segments, so all three use
         * index 5 for their own id.
         */
        static final Uri CONTENT_URI_MATCH_DIR = Uri.parse(View_Photos.CONTENT_URI_MATCH_ITEM + "/"
                + "comments");
        static final Uri CONTENT_URI_MATCH_ITEM = Uri.parse(CONTENT_URI_MATCH_DIR + "/%23");

        static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
                + "vnd.com.yahoo.client.android.flickr.photo.comments";
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
                + "vnd.com.yahoo.client.android.flickr.photo.comments";

        /**
         * CONTENT_URI_FORMAT_DIR takes account and photo ids; CONTENT_URI_FORMAT_ITEM adds the
         * comment id as the third value.
         */
        public static final String CONTENT_URI_FORMAT_DIR = View_Photos.CONTENT_URI_FORMAT_ITEM + "/"
                + "comments";
        public static final String CONTENT_URI_FORMAT_ITEM = CONTENT_URI_FORMAT_DIR + "/%s";
    }
}
