/*
 * Serves Flickr image cache files to other processes through content URIs under two paths, one for
 * photos and one for buddy icons. openFile and update both pass the URI to matchType, which picks
 * PhotoItem or BuddyIconItem parsing, and the parsed ImageItem then talks to the FileManager
 * singleton's cache controllers. Reading opens the final cache file directly. Writing goes to a
 * temp file whose name carries the URI's nonce, and it is settled by a later update call that
 * renames the temp file into place on success or deletes it on failure. That update must use the
 * same URI, nonce included, as the openFile("w") call, and the row-based provider methods do no
 * work.
 */
package com.yahoo.mobile.client.android.flickr.imageprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.DownloadUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no rows of its own. openFile hands out file descriptors and update settles writes, while
 * query, insert, delete and getType return null or 0.
 */
public class ImageContentProvider extends ContentProvider {
    
    /** Log tag. */
    private static final String LOG_TAG = "ImageContentProvider";
    
    /** The prefix of the url. */
    public static final String URL_PREFIX = "content://";
    
    /** The authority of the ContentProvider. */
    public static final String AUTHORITY = "com.yahoo.android.flickr.imageprovider";
    
    /** The para name of a nonce. if nonce changes, uri changes. */
    public static final String PARA_NONCE = "nonce";
    
    /** Invalid value. */
    public static final long INVALID_NONCE_VALUE = -1;
    
    /** The name of the column that shows the operation. The operation should be write or read. */
    public static final String COLUMN_OPERATION_NAME = "operation";

    /** The name of the column that shows the result. It tells whether the operation succeeded. */
    public static final String COLUMN_RESULT_NAME = "result";
    
    /** The value of the column OPERATION_NAME. */
    public static final String OPERATION_WRITE = "write";
    
    /**
     * The second accepted value of the operation column. update acknowledges a read with 1 but
     * changes no file for it.
     */
    public static final String OPERATION_READ = "read";
    
    /** The value of the column RESULT_NAME. */
    public static final boolean RESULT_SUCCESSFUL = true;
    
    /**
     * With the write operation, a false result makes onWriteFinish delete the temp file instead of
     * renaming it.
     */
    public static final boolean RESULT_FAIL = false;
    
    /** The match type of the type of the uri.*/ 
    private static final int PHOTO_ITEM = 1;
    /**
     * matchType returns one of these two codes, or -1 when neither prefix matches.
     */
    private static final int BUDDYICON_ITEM = 2;
    
    /**
     * Each ImageItem represents a writable file or a readable file.  
     */
    abstract static class ImageItem {
        
        /**
         * Opens the final cache file named by getFileName. openFile uses it for mode "r".
         */
        abstract ParcelFileDescriptor getReadableFileDescriptor();
        
        /**
         * Opens the nonce-bearing temp file rather than the final one, so a write in progress goes
         * to a separate name. openFile uses it for mode "w".
         */
        abstract ParcelFileDescriptor getWritableFileDescriptor();
        
        /**
         * Called from update with the result value: true renames the temp file to getFileName,
         * false deletes the temp file.
         */
        abstract void onWriteFinish(boolean isSuccessful);
        
        /**
         * The writable temp file name contains the nonce value.
         */
        String getWritableTempFileName() {
            // Example: getFileName() "abc" with nonce 42 gives "abc_42_HTC". Two writes of the
            // same image with different nonces therefore never share a temp file.
            return getFileName() + CHAR_LINE + mNonce + WRITABLE_FILE_NAME_SUFFIX;
        }
        
        /**
         * Gets the filename of the readable file. 
         * The file name has no any relationship with the timeStamp.
         *  
         */
        abstract String getFileName();
        
        /**
         * Set only after getNonceFromUri succeeds, so in any item returned by the parsers it is
         * zero or greater.
         */
        long mNonce;
        
        static final String CHAR_DOT = ".";    
        /**
         * Appended after the nonce in temp names, see getWritableTempFileName.
         */
        static final String WRITABLE_FILE_NAME_SUFFIX = "_HTC";
        /**
         * A farm path segment must be this prefix, a farm id and the suffix below. For example
         * farm3.static.flickr.com yields the farm id 3.
         */
        static final String FARMSEGMENT_PREFIX = "farm";
        static final String FARMSEGMENT_SUFFIX = ".static.flickr.com";
        /**
         * Joins the parts of file names, and in a photo segment it separates sid, secret and size.
         */
        static final String CHAR_LINE = "_";
        
        /**
         * Parses the nonce query parameter as a non-negative long. When the parameter is missing,
         * getQueryParameter gives null and Long.parseLong(null) throws NumberFormatException, so
         * the result is INVALID_NONCE_VALUE. "-5" also gives -1, "0" gives 0, and "12345678" gives
         * 12345678.
         */
        static long getNonceFromUri(Uri uri) {
            if(uri == null) {
                Log.e(LOG_TAG, "getNonceFromUri uri is null");
                return INVALID_NONCE_VALUE;
            }
            String timeStampString = uri.getQueryParameter(PARA_NONCE);
            long timeStamp;
            try {
                timeStamp = Long.parseLong(timeStampString);
                // Negative values fold into INVALID_NONCE_VALUE, so callers need only one equality
                // check.
                if(timeStamp < 0) {
                    Log.e(LOG_TAG, "getNonceFromUri  nonce <0. nonce:" + timeStamp);
                    timeStamp = INVALID_NONCE_VALUE;
                }
            }
            catch(NumberFormatException e) {
                Log.e(LOG_TAG,"getNonceFromUri  the para is not a long. timeStampString:" 
                        + timeStampString );
                timeStamp = INVALID_NONCE_VALUE;
            }
            return timeStamp;
        }
    }
    
    /**
     * A buddy icon in the people-icon cache, identified by farm, server and sid. Parsing accepts
     * only jpg icons on a farm other than 0.
     */
    public static class BuddyIconItem extends ImageItem{
        
        private static final String BUDDYICON_BODYICONSEGMENT = "buddyicons";
        private static final String DEFAULT_BUDDYICON_FORMAT = "jpg";
        private static final String DEFAULT_BUDDYICON_FARM = "0";
        
        /**
         * uri:  http://farm{farm-id}.static.flickr.com/{server-id}/buddyicons/{nsid}.jpg
         */
        private static BuddyIconItem getBuddyIconItemFromPath(Uri uri){
            if(uri == null) {
                Log.e(LOG_TAG, "getBuddyIconItemFromPath  uri is null");
                return null;
            }
            BuddyIconItem result = new BuddyIconItem();
            
            // The nonce is checked first, so a URI without a valid nonce fails before its path is
            // looked at.
            long timeStamp = getNonceFromUri(uri);
            if(timeStamp == INVALID_NONCE_VALUE) {
                Log.e(LOG_TAG, "getPhotoItemFromPath  parse nonce error");
                return null;
            }
            result.mNonce = timeStamp;
            
            List<String> pathSegments = uri.getPathSegments();
            // Requires exactly five segments: subtype, farm host, server, the literal buddyicons
            // and sid.jpg. Index 0 is not examined here, because matchType has already chosen the
            // type by prefix.
            if(pathSegments == null || pathSegments.size() != 5) {
                Log.e(LOG_TAG, "getBuddyIconItemFromPath  the size of the path is not 5.");
                return null;
            }
            
            String farm = pathSegments.get(1);
            String server = pathSegments.get(2);
            String buddyicons = pathSegments.get(3);
            String sidAndFormat = pathSegments.get(4);
            
            // The length must exceed 4 + 18 = 22 characters so that at least one character of farm
            // id remains, which means "farm.static.flickr.com" is rejected. getPathSegments
            // returns decoded segments, so an encoded slash or ".." could appear here.
            // isPlainNameSegment rejects these because the value ends up in a cache file name.
            if(farm == null || farm.length() <= FARMSEGMENT_PREFIX.length() + FARMSEGMENT_SUFFIX.length()
                    || !farm.startsWith(FARMSEGMENT_PREFIX) 
                    || !farm.endsWith(FARMSEGMENT_SUFFIX)
                    || !isPlainNameSegment(farm)) {
                Log.e(LOG_TAG, "getBuddyIconItemFromPath  parse farm error:" + farm);
                return null;
            }
            
            // Strips the prefix and suffix: farm3.static.flickr.com becomes "3".
            result.mFarm = farm.substring(FARMSEGMENT_PREFIX.length(), 
                    farm.length() - FARMSEGMENT_SUFFIX.length());
            // Farm 0 is refused outright, so openFile and update return failure for such icons.
            // The second buddy icon test URI exercises this case.
            if(result.mFarm.equals(DEFAULT_BUDDYICON_FARM)) {
                Log.e(LOG_TAG, 
                        "getBuddyIconItemFromPath  the farm of the buddy icon is 0. Do not need to call ContentProvider");
                return null;
            }
            
            if(server == null || server.length() == 0 || !isPlainNameSegment(server)) {
                Log.e(LOG_TAG, "getBuddyIconItemFromPath  parse server error:" + server);
                return null;
            }
            result.mServer = server;

            // Segment 3 must be exactly "buddyicons".
            if(!BUDDYICON_BODYICONSEGMENT.equals(buddyicons)) {
                Log.e(LOG_TAG, "getBuddyIconItemFromPath  parse server error:" + server);
                return null;
            }
            
            // The last dot splits the sid from the format, so "a.b.jpg" gives sid "a.b" and format
            // "jpg". A missing dot, or a dot at the start or the end, would leave an empty part
            // and is rejected.
            int indexOfCHAR_DOT = sidAndFormat.lastIndexOf(CHAR_DOT);
            if(indexOfCHAR_DOT == -1
                    || indexOfCHAR_DOT == 0 || indexOfCHAR_DOT == sidAndFormat.length() - 1){
                Log.e(LOG_TAG, "getBuddyIconItemFromPath  parse sidSegment error, dot index:" 
                        + indexOfCHAR_DOT + " sidSegment:" + sidAndFormat);
                return null;
            }
            String format  = sidAndFormat.substring(indexOfCHAR_DOT + 1);
            String sid = sidAndFormat.substring(0, indexOfCHAR_DOT);
            // Only jpg is accepted as a buddy icon format.
            if(!DEFAULT_BUDDYICON_FORMAT.equals(format)) {
                Log.e(LOG_TAG, 
                        "getBuddyIconItemFromPath  the format of the buddy icon is not jpg. format:" 
                        + format);
                return null;
            }
            
            if(!isPlainNameSegment(sid)) {
                Log.e(LOG_TAG, "getBuddyIconItemFromPath  parse sid error, sid:" + sid);
                return null;
            }
            result.mSID  = sid;
              
            return result;
        }
        
        /**
         * Set only by getBuddyIconItemFromPath. getFileName passes them to DownloadUtil to build
         * the cache name.
         */
        String mSID;
        String mFarm;
        String mServer;
        
        @Override
        public String toString() {
            return "farm:" + mFarm + " server:"
                    + mServer + " sid:" + mSID + " timeStamp:" + mNonce;
        }
        
        @Override
        String getFileName() {
            return DownloadUtil.createBuddyIconCacheFileName(mSID, mServer, mFarm);
        }
        
        @Override
        ParcelFileDescriptor getReadableFileDescriptor() {
            String fileName = getFileName();
            return FileManager.getInstance().getPeopleIconFileController()
                    .getReadableFileDescriptor(fileName);    
        }
        
        @Override
        ParcelFileDescriptor getWritableFileDescriptor() {
            // The temp file is created in the PEOPLEICON_ACCOUNT storage type, and onWriteFinish
            // renames or deletes it in that same type.
            String fileName = getWritableTempFileName();
            return FileManager.getInstance().getPeopleIconFileController()
                    .getWriteFileDescriptor(fileName, 
                            FileManager.PeopleIconStorageType.PEOPLEICON_ACCOUNT);
        }
        
        @Override
        void onWriteFinish(boolean isSuccessful) {
            // The temp name is recomputed from mNonce, so update has to carry the nonce that the
            // openFile("w") URI used, or a different temp file is targeted.
            String tempFileName = getWritableTempFileName();
            if(isSuccessful) {
                String targetFileName = getFileName();
                FileManager.getInstance().getPeopleIconFileController()
                        .rename(tempFileName, targetFileName, 
                                FileManager.PeopleIconStorageType.PEOPLEICON_ACCOUNT);
            } else {
                FileManager.getInstance().getPeopleIconFileController()
                        .delete(tempFileName, 
                                FileManager.PeopleIconStorageType.PEOPLEICON_ACCOUNT);
            }  
        }
    }
    
    /**
     * A photo cached in one of two places: SmallSquare photos go to the photo-icon cache and every
     * other size goes to the big-photo cache. Original-size photos keep their own secret and
     * format fields.
     */
    public static class PhotoItem extends ImageItem{
        
        private static final String DEFAULT_PHOTO_FORMAT = "jpg";
        /**
         * Formats allowed for Original-size photos. Every other size must be jpg.
         */
        private static Set<String> sOrignalPhotoFormatSet = new HashSet<String>(); 
        static {
            sOrignalPhotoFormatSet.add(DEFAULT_PHOTO_FORMAT);
            sOrignalPhotoFormatSet.add("gif");
            sOrignalPhotoFormatSet.add("png");
        }
        
        /**
         * Example: /photos/farm3.static.flickr.com/12/abc_sec_m.jpg?nonce=7 gives farm "3", server
         * "12", sid "abc", secret "sec", the size returned by translateFromString("m"), and nonce
         * 7. Any failure returns null.
         */
        private static PhotoItem getPhotoItemFromPath(Uri uri){
            if(uri == null) {
                Log.e(LOG_TAG,"getPhotoItemFromPath  uri is null.");
                return null;
            }
            PhotoItem result = new PhotoItem();
            
            long timeStamp = getNonceFromUri(uri);
            if(timeStamp == INVALID_NONCE_VALUE) {
                Log.e(LOG_TAG, "getPhotoItemFromPath  parse nonce error");
                return null;
            }
            result.mNonce = timeStamp;
            
            List<String> pathSegments = uri.getPathSegments();
            // Requires exactly four segments: subtype, farm host, server and photo file name.
            // Index 0 is not examined.
            if(pathSegments == null || pathSegments.size() != 4) {
                Log.e(LOG_TAG, "getPhotoItemFromPath  path error:");
                return null;
            }
            
            String farm = pathSegments.get(1);
            String server = pathSegments.get(2);
            String photoSegment = pathSegments.get(3);
            
            // Any exception in the parse, including one from translateFromString, becomes a null
            // result instead of reaching openFile or update.
            try {
                if(farm == null || farm.length() <= FARMSEGMENT_PREFIX.length() + FARMSEGMENT_SUFFIX.length()
                        || !farm.startsWith(FARMSEGMENT_PREFIX) 
                        || !farm.endsWith(FARMSEGMENT_SUFFIX)
                        || !isPlainNameSegment(farm)) {
                    Log.e(LOG_TAG,"getPhotoItemFromPath  parse farm error:" + farm);
                    return null;
                }
                result.mFarm = farm.substring(FARMSEGMENT_PREFIX.length(), 
                        farm.length() - FARMSEGMENT_SUFFIX.length());
                
                if(server == null || server.length() == 0 || !isPlainNameSegment(server)) {
                    Log.e(LOG_TAG, "getPhotoItemFromPath  parse server error:" + server);
                    return null;
                }
                result.mServer = server;
                
                if(photoSegment == null || photoSegment.length() == 0) {
                    Log.e(LOG_TAG, "getPhotoItemFromPath  photoSegment is null or its length is 0");
                    return null;
                }
                // As with buddy icons, the last dot separates the name from the format, and an
                // empty name or empty format is rejected.
                int indexOfCHAR_DOT = photoSegment.lastIndexOf(CHAR_DOT);
                if(indexOfCHAR_DOT == -1
                        || indexOfCHAR_DOT == 0 || indexOfCHAR_DOT == photoSegment.length() - 1){
                    Log.e(LOG_TAG, "getPhotoItemFromPath  parse photoSegment error, dot index:" 
                            + indexOfCHAR_DOT + " photoSegment:" + photoSegment);
                    return null;
                }
                String format  = photoSegment.substring(indexOfCHAR_DOT + 1);
                // split takes a regex, and "_" has no special meaning in one. "abc_sec_m" gives 3
                // parts and "abc_sec" gives 2. Trailing empty strings are dropped, so "abc_sec_"
                // also gives 2.
                String[] strs = photoSegment.substring(0, indexOfCHAR_DOT).split(CHAR_LINE);

                FlickrAPIConstants.PhotoSize size = null;
                // With three parts, the third part chooses the size. With two parts, null is
                // passed and the choice is left to translateFromString. Any other count fails.
                switch(strs.length) {
                    case 3:
                        size = FlickrAPIConstants.PhotoSize.translateFromString(strs[2]);
                        break;
                    case 2:
                        size = FlickrAPIConstants.PhotoSize.translateFromString(null);
                        break;
                    default:
                        Log.e(LOG_TAG, "getPhotoItemFromPath  strs length error, length:" + strs.length);
                        return null;
                }
                // A null size means translateFromString did not recognise the suffix, or returned
                // nothing for null.
                if(size == null) {
                    Log.e(LOG_TAG, "getPhotoItemFromPath  photo size error, photoSize:"
                            + (strs.length == 3 ? strs[2] : null));
                    return null;
                }
  
                String sid = strs[0];
                if(sid == null || sid.length() == 0 || !isPlainNameSegment(sid)) {
                    Log.e(LOG_TAG, "getPhotoItemFromPath  photo sid error, sid:" + sid);
                    return null;
                }
                
                String secret = strs[1];
                if(secret == null || secret.length() == 0 || !isPlainNameSegment(secret)) {
                    Log.e(LOG_TAG, 
                            "getPhotoItemFromPath  photo secret or orginal secret error, secret:" + secret);
                    return null;
                }
                // Original photos store the secret in mOriginallSecret and may use any format in
                // the set. All other sizes store mSecret and must be jpg. Exactly one of the two
                // secret fields is therefore set.
                if(size == FlickrAPIConstants.PhotoSize.Original) {
                    if(!sOrignalPhotoFormatSet.contains(format)) {
                        Log.e(LOG_TAG, 
                                "getPhotoItemFromPath  the format of the orginal photo is not supported. format:" 
                                        + format);
                        return null;
                    }
                    result.mPhotoSize = size;
                    result.mSID = sid;
                    result.mOriginalFormat = format;
                    result.mOriginallSecret = secret;
                } else {
                    if(!DEFAULT_PHOTO_FORMAT.equals(format)) {
                        Log.e(LOG_TAG, 
                                "getPhotoItemFromPath  if a photo is not original photo, its format must be jpg. format:" 
                                        + format);
                        return null;
                    }
                    result.mPhotoSize = size;
                    result.mSID = sid;
                    result.mSecret = secret;
                }
                
                return result;               
                
            } catch (Throwable tr) {
                tr.printStackTrace();
                Log.e(LOG_TAG, "getPhotoItemFromPath  throw a exception");
                return null;
            }
        }
        
        /**
         * Set only by getPhotoItemFromPath. The original-format and original-secret fields stay
         * null unless mPhotoSize is Original.
         */
        String mSID;
        FlickrAPIConstants.PhotoSize mPhotoSize;
        String mFarm;
        String mServer;
        String mOriginalFormat;
        String mOriginallSecret;
        String mSecret;
        
        @Override
        public String toString(){
            return "farm:" + mFarm + " server:"
                    + mServer + " sid:" + mSID + " photoSize:" + mPhotoSize + " secret:"
                    + mSecret + " orignialSecret:" + mOriginallSecret
                    + " originalFormat:" + mOriginalFormat
                    + " timeStamp:" + mNonce;
        }
        
        @Override
        String getFileName() {
            // SmallSquare names come from the icon file-name helper with fixed media values
            // "photo", "ready" and "0". Other sizes take the name that DownloadUtil derives from
            // the rebuilt photo URL.
            String fileName = null;
            if(mPhotoSize == FlickrAPIConstants.PhotoSize.SmallSquare) {
                String media = "photo";
                String mediaStatus = "ready";
                String needsInterstitial = "0";
                fileName = DownloadUtil.createPhotoIconFileName(mSID, mServer, mFarm, 
                        mSecret, media, mediaStatus, needsInterstitial);
            } else {
                String photoURL = DownloadUtil.createPhotoURL(mPhotoSize, mFarm, 
                        mServer, mSID, mSecret, mOriginallSecret, mOriginalFormat);
                // The trailing "_" becomes part of the final name. If getPhotoFileName returns
                // "x", the final name is "x_" and the temp name for nonce 7 is "x__7_HTC".
                fileName = DownloadUtil.getPhotoFileName(photoURL) + CHAR_LINE;  
            }
            return fileName;
        }
        
        @Override
        ParcelFileDescriptor getReadableFileDescriptor() {
            String fileName = getFileName();
            ParcelFileDescriptor fd = null;
            // The controller is chosen by size here, in getWritableFileDescriptor and in
            // onWriteFinish alike. This keeps a temp file and its final file in the same cache.
            if(mPhotoSize == FlickrAPIConstants.PhotoSize.SmallSquare) {
                fd = FileManager.getInstance().getPhotoIconFileController()
                        .getReadableFileDescriptor(fileName);
            } else {
                fd = FileManager.getInstance().getBigPhotoFileController()
                        .getReadableFileDescriptor(fileName);
            }
            return fd;
            
        }
        
        @Override
        ParcelFileDescriptor getWritableFileDescriptor() {
            String fileName = getWritableTempFileName();
            ParcelFileDescriptor fd = null;
            if(mPhotoSize == FlickrAPIConstants.PhotoSize.SmallSquare) {
                fd = FileManager.getInstance().getPhotoIconFileController()
                        .getWriteFileDescriptor(fileName, FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
           } else {
               fd = FileManager.getInstance().getBigPhotoFileController()
                       .getWriteFileDescriptor(fileName, FileManager.BigPhotoStorageType.BIGPHOTO_ACCOUNT);
           }
            return fd;
        }
        
        @Override
        void onWriteFinish(boolean isSuccessful) {
            // Gives the same temp name that getWritableFileDescriptor opened, provided the path
            // and nonce match.
            String tempFileName = getWritableTempFileName();
            if(isSuccessful) {
                // need to rename to real file
                String targetFileName = getFileName();
                if(mPhotoSize == FlickrAPIConstants.PhotoSize.SmallSquare) {
                    FileManager.getInstance().getPhotoIconFileController()
                            .rename(tempFileName, targetFileName, FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                } else {
                    FileManager.getInstance().getBigPhotoFileController()
                    .rename(tempFileName, targetFileName, FileManager.BigPhotoStorageType.BIGPHOTO_ACCOUNT);
                }
            } else {
                if(mPhotoSize == FlickrAPIConstants.PhotoSize.SmallSquare) {
                    FileManager.getInstance().getPhotoIconFileController()
                            .delete(tempFileName, FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                } else {
                    FileManager.getInstance().getBigPhotoFileController()
                    .delete(tempFileName, FileManager.BigPhotoStorageType.BIGPHOTO_ACCOUNT);
                }
            }  
        }
    }
    
    /**
     * URI strings for the photos subtype. matchType uses only CONTENT_URI_MATCH_DIR, and only as a
     * string prefix.
     */
    static class PhotoConstants {
        static final String SUBTYPE = "/photos";
        
        static final String CONTENT_TYPE = 
                "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.photos";
        static final String CONTENT_ITEM_TYPE = 
                "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.photo";
        static final Uri CONTENT_URI_MATCH_DIR = 
                Uri.parse(URL_PREFIX + AUTHORITY + SUBTYPE);
        /**
         * The item form ends in "%2A", the percent-encoded "*".
         */
        static final Uri CONTENT_URI_MATCH_ITEM = 
                Uri.parse(CONTENT_URI_MATCH_DIR + "/%2A");
        /** The position of the * in Uri */
        public static final int CONTENT_URI_MATCH_POSITION = 1;
        
        /** The format of the content uri. The %s is the path of the photo.. */
        public static final String CONTENT_URI_FORMAT_DIR = URL_PREFIX + AUTHORITY + SUBTYPE;
        /**
         * If %s is replaced by farm3.static.flickr.com/12/abc_sec.jpg and ?nonce=7 is appended,
         * the result has the four segments that getPhotoItemFromPath requires.
         */
        public static final String CONTENT_URI_FORMAT_ITEM = 
                URL_PREFIX + AUTHORITY + SUBTYPE + "/%s";
        
    }
    
    /**
     * The same layout for the buddyicons subtype. An item path repeats "buddyicons" after the
     * server, e.g. /buddyicons/farm3.static.flickr.com/12/buddyicons/abc.jpg.
     */
    static class BuddyIconConstants {
        static final String SUBTYPE = "/buddyicons";
        
        static final String CONTENT_TYPE = 
                "vnd.android.cursor.dir/vnd.com.yahoo.client.android.flickr.buddyicons";
        static final String CONTENT_ITEM_TYPE = 
                "vnd.android.cursor.item/vnd.com.yahoo.client.android.flickr.buddyicon";
        static final Uri CONTENT_URI_MATCH_DIR =
                Uri.parse(URL_PREFIX + AUTHORITY + SUBTYPE);
        static final Uri CONTENT_URI_MATCH_ITEM = 
                Uri.parse(CONTENT_URI_MATCH_DIR + "/%2A");
        /** The position of the * in Uri */
        public static final int CONTENT_URI_MATCH_POSITION = 1;
        
        public static final String CONTENT_URI_FORMAT_DIR = URL_PREFIX + AUTHORITY + SUBTYPE;
        public static final String CONTENT_URI_FORMAT_ITEM = 
                URL_PREFIX + AUTHORITY + SUBTYPE + "/%s";
        
    }
    
    /**
     * Parses each sample photo URI and logs it together with its item, or null. It asserts
     * nothing, so results can only be checked in the log.
     */
    public static void testGetPhotoItemFromPath() {
        Log.d(LOG_TAG,"testGetPhotoItemFromPath");
        
        for(String str: sPhotoUriTestData) {
            Uri uri = Uri.parse(str);
            PhotoItem item = PhotoItem.getPhotoItemFromPath(uri);
            Log.d(LOG_TAG,"uri:" + uri);
            Log.d(LOG_TAG,"photoItem:" + item);
        }
    }
    
    /**
     * Does the same for the buddy icon samples. The farm-0 sample logs a null item.
     */
    public final static void testGetBuddyIconItemFromPath() {
        for(String str: sBuddyIconUriData) {
            Uri uri = Uri.parse(str);
            BuddyIconItem item = BuddyIconItem.getBuddyIconItemFromPath(uri);
            Log.d(LOG_TAG,"uri:" + uri);
            Log.d(LOG_TAG,"buddyIconItem:" + item);
        }
    }
    
    /**
     * Runs both logging checks in turn.
     */
    public static void test() {
        testGetPhotoItemFromPath();
        testGetBuddyIconItemFromPath();
    }
    
    /** A segment used in a cache file name must not name another folder. */
    private static boolean isPlainNameSegment(String segment) {
        return segment != null && segment.indexOf('/') < 0 && segment.indexOf('\\') < 0
                && segment.indexOf('\0') < 0 && !segment.contains("..");
    }
    
    /**
     * Compares the whole URI string, query included, against each MATCH_DIR prefix, trying photos
     * first. The two prefixes differ right after the authority, so at most one of them can match.
     */
    private int matchType(Uri uri) {
        if(uri == null) {
            return -1;
        }
        
        String path = uri.toString();
        if(path == null) {
            return -1;
        }
        
        if(path.startsWith(PhotoConstants.CONTENT_URI_MATCH_DIR.toString())) {
            return PHOTO_ITEM;
        }
        
        if(path.startsWith(BuddyIconConstants.CONTENT_URI_MATCH_DIR.toString())) {  
            return BUDDYICON_ITEM;
        } 
        
        return -1;
    }
    
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        Log.d(LOG_TAG,"openFile  uri:" + uri + "   mode:" + mode );
        int match = matchType(uri);
        Log.d(LOG_TAG, "openFile match:" + match);
        final ImageItem item;
        switch(match) {
            case PHOTO_ITEM:
                item = PhotoItem.getPhotoItemFromPath(uri);
                break;
            case BUDDYICON_ITEM:
                item = BuddyIconItem.getBuddyIconItemFromPath(uri);
                break;
            default:
                item = null;
        }
        
        if(item == null) {
            Log.e(LOG_TAG, "openFile  parse uri error. uri:" + uri);
            return null;
        }
 
        ParcelFileDescriptor descriptor = null;
        if(mode.equals("r")) {
            descriptor = item.getReadableFileDescriptor();
            
        } else if(mode.equals("w")) {
            descriptor = item.getWritableFileDescriptor();
        }  
        else {
            Log.e(LOG_TAG, "openFile  the mode is not supported. only support \"r\" and \"w\" ");
        }
       
        return descriptor;
    }
    
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * No tabular data is served, so this returns null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, 
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
    
    /**
     * Nothing is deleted through this method, and it always returns 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = -1;
        Log.d(LOG_TAG,"update  uri:" + uri);
        int match = matchType(uri);
        Log.d(LOG_TAG, "openFile match:" + match);
        final ImageItem item;
        switch(match) {
            case PHOTO_ITEM:
                item = PhotoItem.getPhotoItemFromPath(uri);
                break;
            case BUDDYICON_ITEM:
                item = BuddyIconItem.getBuddyIconItemFromPath(uri);
                break;
            default:
                item = null;
        }
        if(item == null) {
            Log.e(LOG_TAG, "update  parse uri error. uri:" + uri);
            return result;
        }
        
        // Any operation string other than the two constants, including a missing one, fails with
        // -1.
        final String operationStr = values.getAsString(COLUMN_OPERATION_NAME);
        final boolean isRead;
        if(OPERATION_READ.equals(operationStr)) {
            isRead = true;
        } else if(OPERATION_WRITE.equals(operationStr)) {
            isRead = false;
        } else {
            Log.e(LOG_TAG, "update  operation is not valid. operation:" + operationStr);
            return result;
        }
        
        // getAsBoolean gives null when the result key is missing, and that case is rejected
        // instead of being treated as false.
        final Boolean isSuccessful = values.getAsBoolean(COLUMN_RESULT_NAME);
        if(isSuccessful == null) {
            Log.e(LOG_TAG, "update  result is not valid.");
            return result;
        }
        
        Log.d(LOG_TAG, "update uri:" + uri + " isRead:" + isRead + " isSuccessful:" + isSuccessful);
        
        // Only a write changes files, by renaming the temp file into place or deleting it. A read
        // is acknowledged without touching anything.
        if(!isRead) {
            item.onWriteFinish(isSuccessful);
        }
        result = 1;
        return result;
    }

    /**
     * Nine photo URIs, all with nonce 12345678 and farm id "FARM": one with no size suffix, six
     * jpg ones with the suffixes m, s, t, z, b and o, and o with gif and with png.
     */
    private static final String[] sPhotoUriTestData = {
        
        URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
        + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
        + "/SERVER" 
        + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_DOT + PhotoItem.DEFAULT_PHOTO_FORMAT
        + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
       
       URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
       + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
       + "/SERVER" 
       + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "m" + ImageItem.CHAR_DOT + PhotoItem.DEFAULT_PHOTO_FORMAT
       + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
       
       URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
       + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
       + "/SERVER" 
       + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "s" + ImageItem.CHAR_DOT + PhotoItem.DEFAULT_PHOTO_FORMAT
       + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
       
       URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
       + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
       + "/SERVER" 
       + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "t" + ImageItem.CHAR_DOT + PhotoItem.DEFAULT_PHOTO_FORMAT
       + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
       
       URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
       + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
       + "/SERVER" 
       + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "z" + ImageItem.CHAR_DOT + PhotoItem.DEFAULT_PHOTO_FORMAT
       + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
       
       URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
       + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
       + "/SERVER" 
       + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "b" + ImageItem.CHAR_DOT + PhotoItem.DEFAULT_PHOTO_FORMAT
       + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
       
       URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
       + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
       + "/SERVER" 
       + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "o" + ImageItem.CHAR_DOT + PhotoItem.DEFAULT_PHOTO_FORMAT
       + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
        
        URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
        + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
        + "/SERVER" 
        + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "o" + ImageItem.CHAR_DOT + "gif"
        + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
        
        URL_PREFIX + AUTHORITY + PhotoConstants.SUBTYPE + "/farm"
        + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
        + "/SERVER" 
        + '/' + "SID" + ImageItem.CHAR_LINE + "SECRET" + ImageItem.CHAR_LINE + "o" + ImageItem.CHAR_DOT + "png"
        + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678
    };
    
    /**
     * Two buddy icon URIs. The one with farm "FARM" passes every check and gives sid "SID". The
     * one with farm 0 is refused by getBuddyIconItemFromPath.
     */
    private static final String[] sBuddyIconUriData = {
        
        URL_PREFIX + AUTHORITY + BuddyIconConstants.SUBTYPE + "/farm" 
        + "FARM" + ImageItem.FARMSEGMENT_SUFFIX 
        + "/SERVER" + '/' +  BuddyIconItem.BUDDYICON_BODYICONSEGMENT + '/' + "SID" 
        + ImageItem.CHAR_DOT + BuddyIconItem.DEFAULT_BUDDYICON_FORMAT
        + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678,
        
        URL_PREFIX + AUTHORITY + BuddyIconConstants.SUBTYPE + "/farm" 
        + BuddyIconItem.DEFAULT_BUDDYICON_FARM + ImageItem.FARMSEGMENT_SUFFIX 
        + "/SERVER" + '/' +  BuddyIconItem.BUDDYICON_BODYICONSEGMENT + '/' + "SID" 
        + ImageItem.CHAR_DOT + BuddyIconItem.DEFAULT_BUDDYICON_FORMAT
        + "?" + ImageContentProvider.PARA_NONCE + "=" + 12345678
   
    };
}
