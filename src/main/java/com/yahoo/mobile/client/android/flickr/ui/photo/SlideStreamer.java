/*
 * Streams the photos of a folder for a slide view. It reads photo rows from a content provider
 * into preallocated PhotoItemData slots: 1000 slots used as a ring buffer when play mode is 1,
 * otherwise one slot. goToNext and goToPrevious move mCurIdx between the inclusive bounds mHead
 * and mTail and prefetch a page when few loaded slots remain on that side. loadPhotoInfo fills
 * slots and queues uncached photos in mHashmap and mDownloadQueue; downloadSinglePhoto starts one
 * download task at a time, gated by mDownloading, and the listener reports to mHandler and starts
 * the next queued id. mFolderPhotoTotal follows the folder row through a content observer, and a
 * difference from mOlderFolderPhotoTotal makes getCurrentPhoto reload around the current photo.
 * The pair mOlderFolderPhotoTotal == -1 and mFolderPhotoTotal == -2 marks a photo not found in the
 * folder, and it turns navigation off.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.SinglePhotoDownloadTask;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * SlideStreamer manages the slide photo stream
 */
public class SlideStreamer {

    public static final String LOG_TAG = "SlideStreamer";
    public static final String LOG_PROFILE_TAG = "SlideViewProfile";
    /**
     * Message codes sent to mHandler with dispatchMessage, which calls the handler's callback at
     * once on the calling thread rather than queuing it.
     */
    public static final int MSG_DOWNLOAD_PHOTO = 0;
    public static final int MSG_LAST_PHOTO = 1;
    public static final int MSG_FIRST_PHOTO = 2;
    public static final int MSG_NETWORK_ERROR = 3;
    public static final int MSG_REFRESH_SCREEN = 4;
    public static final int MSG_MENU_REFRESH = 5;
    public static final int MSG_DOWNLOAD_FAILED = 6;

    /**
     * Slot count of the ring buffer in play mode 1; all index arithmetic on mHead, mTail and
     * mCurIdx wraps modulo this value.
     */
    public static final int SLIDE_VIEW_BUFFER_COUNT = 1000;
    /**
     * A prefetch starts when fewer than this many loaded slots are left between mCurIdx and the
     * end it is moving toward.
     */
    public static final int SLIDE_VIEW_PREFETCH_GAP = 10;

    /**
     * Page sizes for loadNextPagePhoto: loadPhoto uses 1 for the first fetch on each side of the
     * start photo, then switches to 50.
     */
    private static final int PREFETCH_FIRST_NUMBER = 1;
    private static final int PREFETCH_AFTER_NUMBER = 50;
    public static final boolean SLIDE_FORWARD = true;
    public static final boolean SLIDE_BACKWARD = false;
    private static final boolean FORWARD = true;
    private static final boolean BACKWARD = false;

    /**
     * Selections and orderings for provider queries on the relation table; the sequence value is
     * passed as the selection argument.
     */
    private static final String SELECTION_RELATION_ID = "photo_id=?";
    private static final String SELECTION_NEXT_VIEWABLE_PHOTO = "sequence >? ";
    private static final String SELECTION_PREVIOUS_VIEWABLE_PHOTO = "sequence <? ";
    private static final String ORDER_BY_SEQUENCE_ASC = "sequence ASC";
    private static final String ORDER_BY_SEQUENCE_DESC = "sequence DESC";

    /**
     * Column positions in PROJECTION; PROJECTION_FOLDER_TOTAL instead indexes the single "total"
     * column of the folder cursor.
     */
    private static final int PROJECTION_PHOTO_RELATION_ID = 0;
    private static final int PROJECTION_PHOTO_SQUENCE = 1;
    private static final int PROJECTION_PHOTO_COMMENT_COUNT = 2;
    private static final int PROJECTION_PHOTO_TITLE = 3;
    private static final int PROJECTION_PHOTO_PATH = 4;
    private static final int PROJECTION_PHOTO_AUTHOR_NAME = 5;
    private static final int PROJECTION_PHOTO_MEDIA = 6;
    private static final int PROJECTION_PHOTO_ID = 7;
    private static final int PROJECTION_AUTHOR_ID = 8;
    private static final int PROJECTION_FOLDER_TOTAL = 0;
    private static final int PROJECTION_RESTITIAL = 9;

    /**
     * The order of these names must match the PROJECTION_* indexes above, because loaders read
     * columns by position.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "sequence", "count_comments",
            "title", "size640_path",
            "author_username",
            "media",
            "photo_id",
            "author_id",
            "needs_interstitial"
    };

    /**
     * Page size used by loadNextPagePhoto. It is not constant: loadPhoto sets it to 1 and then to
     * 50, and both the page number and the start slot depend on it.
     */
    private int SLIDE_VIEW_PER_PAGE = 50;
    private Handler mHandler;
    private Context mContext;
    /**
     * Re-entry guard for loadPhotoInfo; while set, loadPhotoInfo returns 0 without querying.
     */
    private boolean mLoading = false;
    /**
     * mHead and mTail are the inclusive first and last loaded slots; mTail may be numerically
     * below mHead once the loaded range wraps past slot 999.
     */
    private int mHead;          //current head;
    private int mTail;          //current tail;
    private int mCurIdx;
    /**
     * 1 means folder streaming with the full ring buffer; any other value loads a single photo
     * into one slot.
     */
    private int mPlayMode;
    /**
     * True while a download task is in flight, so new ids are queued instead of started.
     */
    private boolean mDownloading = false;
    private SinglePhotoDownloadTask mSingleDownloadTask = null;

    private long mFolderId;
    private FolderUpdateObserver mFolderUpdateObserver;
    private int mFolderType;
    private long mAccountId;
    public long mPeopleId;
    /**
     * Folder photo count from the folder cursor; -1 until read, and -2 together with
     * mOlderFolderPhotoTotal == -1 marks a photo outside the folder.
     */
    public long mFolderPhotoTotal;
    private long mPhotoId;
    /**
     * Total recorded by the last fillFolderPhotoTotal; getCurrentPhoto reloads when
     * mFolderPhotoTotal no longer equals it.
     */
    private long mOlderFolderPhotoTotal;

    /**
     * Kept open so FolderUpdateObserver and updateFolderTotal can requery it; fillFolderPhotoTotal
     * and cleanup close it.
     */
    private Cursor mFolderCursor;

    private ArrayList<PhotoItemData> mPhotoArray;
    /**
     * mDownloadQueue holds photo ids waiting to download; mHashmap maps each pending id to its
     * slot object, and an id missing from the map is skipped when dequeued.
     */
    private Queue<Long> mDownloadQueue;
    private HashMap<Long,PhotoItemData> mHashmap;
    private FlickrAPIConstants.PhotoSize mPhotoSizeType;

    /**
     * One reusable buffer slot. The loaders overwrite its fields in place; -1 means not loaded,
     * and canDownload == -1 makes downloadSinglePhoto fetch the permission flags.
     */
    public static class PhotoItemData {
        public long photoId = -1;
        public long relationId = -1;
        public long sequence = -1;
        public long commentsCount = 0;
        public String title = null;
        public String photoPath = null;
        public String authorName = null;
        public long authorId = -1;
        public String media = null;
        public int canDownload = -1;
        public int canComment = -1;
        public int canFavorite = -1;
        public int isFavorite = -1;
        public String isRestrict;
    }

    /**
     * Receives completion of each SinglePhotoDownloadTask and chains the next queued download.
     */
    private final SinglePhotoDownloadTask.DownloadPhotoListener mSingleDownloadListener = new SinglePhotoDownloadTask.DownloadPhotoListener() {
        @Override
        public void onElementFinish(BaseTask childTask) {
            //not used
        }

        @Override
        public void onAllFinish(BaseTask task) {
            // Only a failure with code FAIL is reported to the handler: MSG_NETWORK_ERROR when
            // there is no network, otherwise MSG_DOWNLOAD_FAILED. A cancel is only logged. A
            // failure frees the single download slot, and the next queued id starts.
            if (task instanceof SinglePhotoDownloadTask) {
                if (!task.getResult().isSuccessful()) {
                    if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                        boolean isConnected = Util.checkNetwork(mContext);
                        if(isConnected) {
                            Log.e(LOG_TAG,"download failed");
                            mHandler.dispatchMessage(mHandler.obtainMessage(MSG_DOWNLOAD_FAILED));
                        } else {
                            Log.e(LOG_TAG,"network failed");
                            mHandler.dispatchMessage(mHandler.obtainMessage(MSG_NETWORK_ERROR));
                        }
                        mDownloading = false;
                        if (mDownloadQueue != null && !mDownloadQueue.isEmpty()) {
                            downloadSinglePhoto(mDownloadQueue.poll());
                        }
                    } else if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.CANCEL) {
                        Log.e(LOG_TAG,"download cancelled");
                    }
                } else {
                    long photoId;
                    // On success the finished id leaves mHashmap, and MSG_DOWNLOAD_PHOTO carries
                    // the id as a Long in the message object.
                    DatabaseIdentity.PhotoItemIdentity photoItem = ((SinglePhotoDownloadTask) task).getTaskIdentity();
                    if (photoItem != null) {
                        photoId = photoItem.getPhotoID();
                        // mHashmap is null after cleanup, so the listener returns without
                        // messaging the handler or starting another download.
                        if (mHashmap == null) {
                            return;
                        }
                        synchronized (mHashmap) {
                            if (mHashmap.containsKey(photoId)) {
                                PhotoItemData data = mHashmap.get(photoId);
                                mHashmap.remove(photoId);
                            }
                        }
                        Log.d(LOG_TAG,photoId+"");
                        mHandler.dispatchMessage(mHandler.obtainMessage(MSG_DOWNLOAD_PHOTO, Long.valueOf(photoId)));
                    }

                    // The next id is polled even if its slot was since reused; downloadSinglePhoto
                    // skips ids no longer in mHashmap.
                    mDownloading = false;
                    if ( !mDownloadQueue.isEmpty()) {
                        photoId = mDownloadQueue.poll();
                        downloadSinglePhoto(photoId);
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            Log.d(LOG_TAG, "cancel");
        }

        @Override
        public void onDownloadFinish(SinglePhotoDownloadTask.ResultCode resultCode, String externalFilePath) {
        }

        @Override
        public void onDownloadProgressUpdate(int progress) {
        }

    };

    /**
     * Refreshes mFolderPhotoTotal when the folder row changes. It leaves mOlderFolderPhotoTotal
     * alone, so the difference shows up in getCurrentPhoto. Passing the handler makes onChange run
     * on that handler's thread.
     */
    class FolderUpdateObserver extends ContentObserver{
        private Cursor mCursor;
        public FolderUpdateObserver(Handler handler,Cursor c) {
            super(handler);
            mCursor = c;
        }

        @Override
        public void onChange(boolean state) {
            if(mCursor != null && !mCursor.isClosed()) {
                mCursor.requery();
                if(mCursor.moveToFirst()) {
                    mFolderPhotoTotal = mCursor.getLong(0);
                }
            }
        }
    }

    /**
     * fillFolderPhotoTotal has to run before loadPhoto in play mode 1. With the total still -1,
     * loadNextPagePhoto rejects every sequence (for example 8 >= -1) and returns 0, so no
     * neighbours would load.
     */
    public SlideStreamer(Context context, Handler handler,
            long accoutId, long peopleId, long folderId,
            int folderType, long photoId, int playMode) {
        mContext = context;
        mHandler = handler;

        mFolderId = folderId;
        mFolderType = folderType;
        mAccountId = accoutId;
        mPeopleId = peopleId;
        mPhotoId = photoId;

        mPhotoArray = new ArrayList<PhotoItemData>(SLIDE_VIEW_BUFFER_COUNT);
        mDownloadQueue = new LinkedList<Long>();
        mHashmap = new HashMap<Long,PhotoItemData>();

        mPlayMode = playMode;
        mPhotoSizeType = FlickrAPIConstants.PhotoSize.Size500;

        mCurIdx = 0;
        mTail = 0;
        mHead = 0;
        mOlderFolderPhotoTotal = -1;
        mFolderPhotoTotal = -1;
        mLoading = false;

        // Outside play mode 1 only slot 0 exists, so mCurIdx must stay 0 there.
        int count = 1;
        if(mPlayMode == 1) {
            count = 1000;
            fillFolderPhotoTotal();
        }
        // Slots are created once and only overwritten afterwards; the loaders call get, never add.
        for(int i = 0; i < count; i++)
            mPhotoArray.add(new PhotoItemData());

        if(mPlayMode == 1)
            loadPhoto();
        else
            loadSinglePhoto();
    }

    /**
     * Loads the row for mPhotoId from the photo table into slot mCurIdx, looking columns up by
     * name. If the photo is neither cached nor flagged by isOutsideSafeSearch, it registers the
     * slot in mHashmap and starts its download at once when none is running.
     */
    private void loadSinglePhoto() {
        PhotoItemData data;
        Uri uri = UriUtil.createPhotoItemUri(mAccountId, mPhotoId);
        Log.d(LOG_TAG,uri.toString());

        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if(null == cursor)
            return;

        if(!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        data = mPhotoArray.get(mCurIdx);
        data.title = cursor.getString(cursor.getColumnIndex("title"));
        data.authorName = cursor.getString(cursor.getColumnIndex("author_username"));
        data.commentsCount = cursor.getLong(cursor.getColumnIndex("count_comments"));
        // Negative comment counts from the provider are stored as 0.
        data.commentsCount = (data.commentsCount >= 0)?data.commentsCount:0;
        data.media = cursor.getString(cursor.getColumnIndex("media"));
        data.photoId = cursor.getLong(cursor.getColumnIndex("_id"));
        data.authorId = cursor.getLong(cursor.getColumnIndex("author_id"));
        data.isRestrict = cursor.getString(cursor.getColumnIndex("needs_interstitial"));

        // Photos already cached at Size500, or flagged by isOutsideSafeSearch, are never
        // downloaded.
        if(!Util.isOutsideSafeSearch(data.isRestrict) && !existPhoto(data.photoId)) {
            //synchronize the hashmap
            synchronized(mHashmap) {
                if(mHashmap.containsKey(data.photoId)) {
                    mHashmap.remove(data.photoId);
                }
                mHashmap.put(data.photoId, data);
            }

            if(!mDownloading) {
                downloadSinglePhoto(data.photoId);
            }
        }

        if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reopens the folder cursor and its observer, unregistering and closing any previous pair
     * first so only one observer stays registered. On success both totals become equal, which
     * clears the reload trigger; if the query fails or is empty, the totals keep their old values
     * and no observer is attached.
     */
    public void fillFolderPhotoTotal() {
        Uri uri = UriUtil.createFolderItemUri(mAccountId, mPeopleId, mFolderType, mFolderId);
        if(mFolderCursor != null && !mFolderCursor.isClosed()) {
            if(mFolderUpdateObserver != null) {
                mFolderCursor.unregisterContentObserver(mFolderUpdateObserver);
                mFolderUpdateObserver = null;
            }

            mFolderCursor.close();
            mFolderCursor = null;
        }

        mFolderCursor = mContext.getContentResolver().query(
                uri,
                new String[] {"total"},
                null, null, null);

        if(mFolderCursor != null && mFolderCursor.moveToFirst()) {
            mOlderFolderPhotoTotal = mFolderPhotoTotal = mFolderCursor.getLong(PROJECTION_FOLDER_TOTAL);

            Log.d(LOG_TAG,"total " + mFolderPhotoTotal);
            mFolderUpdateObserver = new FolderUpdateObserver(mHandler,mFolderCursor);
            mFolderCursor.registerContentObserver(mFolderUpdateObserver);
        }
    }

    /**
     * Centers the buffer on mPhotoId. It finds the photo's relation row, loads it into slot
     * mCurIdx, then in play mode 1 fetches one neighbour on each side. For example, with the
     * current sequence 7 and a page size of 1, the forward call fills slot 1 with sequence 8
     * (mTail = 1). The backward call fills slot 999 with sequence 6, so mHead = (1000 - 1) % 1000
     * = 999.
     */
    public void loadPhoto() {
        // Cleared so a guard left set cannot block the loads below.
        mLoading = false;

        Uri uri = UriUtil.createRelationDirUri(
                mAccountId, mPeopleId, mFolderType, mFolderId);

        Cursor cursor = mContext.getContentResolver().query(
                uri,
                new String[]{"_id"},
                SELECTION_RELATION_ID,
                new String[] { Long.toString(mPhotoId) }, null);

        if(cursor != null && cursor.moveToFirst()) {
            long mPhotoRelationId = cursor.getLong(0);
            if(cursor != null)
                cursor.close();

            uri = UriUtil.createRelationItemUri(
                    mAccountId, mPeopleId, mFolderType,
                    mFolderId, mPhotoRelationId);

            Log.d(LOG_TAG,uri.toString());

            int loadCount = loadPhotoInfo(uri,mCurIdx);
            int count = 0;
            // loadPhotoInfo returns 0 for an empty query or while mLoading is set, so the load is
            // retried; the loop stops after count passes 100, which makes at most 102 calls in
            // all.
            while(loadCount == 0) {
                loadCount = loadPhotoInfo(uri,mCurIdx);
                if(++count > 100)
                    break;
            }

            if(mPlayMode == 1) {
                SLIDE_VIEW_PER_PAGE = PREFETCH_FIRST_NUMBER;
                int ret = loadNextPagePhoto(mCurIdx + 1, mPhotoArray.get(mCurIdx).sequence + 1,FORWARD);
                mTail += ret;
                ret = loadNextPagePhoto(SLIDE_VIEW_BUFFER_COUNT - 1, mPhotoArray.get(mCurIdx).sequence - 1,BACKWARD);
                mHead = ((SLIDE_VIEW_BUFFER_COUNT - ret) % SLIDE_VIEW_BUFFER_COUNT);
                SLIDE_VIEW_PER_PAGE = PREFETCH_AFTER_NUMBER;
            }
            return;
        }

        // The photo is not in this folder: it is shown alone, and the sentinel pair -1/-2 disables
        // navigation and makes getCurrentPhoto look up its sequence.
        if(cursor != null)
            cursor.close();
        Log.e(LOG_TAG,"no such relationId of " + mPhotoId);
        //the photo must be a single photo
        loadSinglePhoto();
        mOlderFolderPhotoTotal = -1;
        mFolderPhotoTotal = -2;

    }

    /**
     * Loads the page that contains sequence, placed so that sequence lands in slot startIdx. It
     * returns how many slots are useful in the chosen direction. With a page size of 50, sequence
     * 120 and startIdx 300: page 3 holds sequences 100..149, and its first row goes to slot 300 -
     * 20 = 280. Forward, 50 rows give 50 - 20 = 30 slots (sequences 120..149). Backward, the
     * result is 21 slots (sequences 100..120).
     */
    public int loadNextPagePhoto(int startIdx, long sequence, boolean forwardOrBackward) {
        // This also covers the totals -1 and -2, since every sequence is >= them, so nothing loads
        // until a real total is known.
        if(sequence >= mFolderPhotoTotal || sequence < 0)
            return 0;

        Log.d(LOG_TAG,"sequence " + sequence + " startidx " + startIdx);
        int pageNum = (int) (sequence/SLIDE_VIEW_PER_PAGE) + 1;
        int arrayIdx = (int) (startIdx - sequence%SLIDE_VIEW_PER_PAGE + SLIDE_VIEW_BUFFER_COUNT) % SLIDE_VIEW_BUFFER_COUNT;

        Uri uri = UriUtil.createRelationPageUri(mAccountId, mPeopleId,
                mFolderType, mFolderId,pageNum,SLIDE_VIEW_PER_PAGE);

        Log.d(LOG_TAG,"invoke to download photo infomation: " + pageNum);
        int ret = 0;
        int loadCount = loadPhotoInfo(uri,arrayIdx);
        Log.d(LOG_TAG,"load photo number: " + loadCount);
        if(loadCount == 0)
            ret = 0;
        else if(loadCount > 0){
            if(forwardOrBackward) {
                ret = (int)(loadCount - sequence%SLIDE_VIEW_PER_PAGE);
            } else {
                // Backward, the page must reach the requested sequence; a page with fewer rows
                // than its offset + 1 gives 0.
                if(loadCount < (int)(1 + sequence%SLIDE_VIEW_PER_PAGE))
                    ret = 0;
                else
                    ret = (int)(1 + sequence%SLIDE_VIEW_PER_PAGE);
            }
        }

        // Forward, a page shorter than the offset would give a negative count.
        if(ret < 0) ret = 0;
        return ret;
    }

    /**
     * Writes the rows of uri, in ascending sequence order, into consecutive slots starting at
     * arrayIdx and wrapping from 999 to 0. It returns the row count, and it queues a download for
     * each uncached, unflagged photo. It does not move mHead or mTail; callers adjust them from
     * the result.
     */
    public int loadPhotoInfo(Uri uri, int arrayIdx) {

        int ret = 0;
        if(mLoading) {
            return ret;
        }
        mLoading = true;

        PhotoItemData data;

        Cursor cursor = mContext.getContentResolver().query(
                uri,
                PROJECTION,
                null, null,ORDER_BY_SEQUENCE_ASC);

        if(cursor != null && cursor.moveToFirst()) {
            do {
                Log.d(LOG_TAG,arrayIdx+"");
                data = mPhotoArray.get(arrayIdx);

                data.relationId = cursor.getLong(PROJECTION_PHOTO_RELATION_ID);
                data.photoId = cursor.getLong(PROJECTION_PHOTO_ID);
                data.sequence = cursor.getLong(PROJECTION_PHOTO_SQUENCE);
                data.commentsCount =   cursor.getLong(PROJECTION_PHOTO_COMMENT_COUNT);
                data.commentsCount = (data.commentsCount >= 0)?data.commentsCount:0;
                data.title = cursor.getString(PROJECTION_PHOTO_TITLE);
                data.authorName = cursor.getString(PROJECTION_PHOTO_AUTHOR_NAME);
                data.media = cursor.getString(PROJECTION_PHOTO_MEDIA);
                data.authorId = cursor.getLong(PROJECTION_AUTHOR_ID);
                data.isRestrict = cursor.getString(PROJECTION_RESTITIAL);

                Log.d(LOG_TAG,"photoid " + data.photoId);
                Log.d(LOG_TAG,"relation id " + data.relationId);
                Log.d(LOG_TAG,"sequence " + data.sequence);
                Log.d(LOG_TAG,"commentscount " + data.commentsCount);
                Log.d(LOG_TAG,"title " + data.title);
                Log.d(LOG_TAG,"authorname " + data.authorName);
                Log.d(LOG_TAG,"author id "+ data.authorId);

                if (!Util.isOutsideSafeSearch(data.isRestrict) && !existPhoto(data.photoId)) {
                    //synchronize the hashmap
                    synchronized(mHashmap) {
                        if(mHashmap.containsKey(data.photoId)) {
                            mHashmap.remove(data.photoId);
                        }
                        mHashmap.put(data.photoId, data);
                    }

                    // Each uncached id is queued and the queue head starts if idle, so downloads
                    // run in the order the rows were read.
                    mDownloadQueue.offer(data.photoId);
                    if(!mDownloading){
                        downloadSinglePhoto(mDownloadQueue.poll());
                    }else {
                        // When a download is running and this row is the photo on screen, the
                        // running task is cancelled and its id requeued, so the visible photo
                        // downloads next.
                        if(data.photoId == mPhotoArray.get(mCurIdx).photoId) {
                            if(mSingleDownloadTask != null) {
                                long downloading = mSingleDownloadTask.getTaskIdentity().mPhotoID;
                                if(downloading != data.photoId) {
                                    mDownloadQueue.offer(downloading);
                                    Log.d(LOG_TAG,"invoke to cancel " + downloading);
                                    mSingleDownloadTask.flagCancel();
                                    mSingleDownloadTask = null;
                                    mDownloading = false;
                                    downloadSinglePhoto(data.photoId);
                                }
                            } else {
                                mDownloading = false;
                                downloadSinglePhoto(data.photoId);
                            }

                        }
                    }
                }

                ret++;
                arrayIdx++;
                if(arrayIdx >= SLIDE_VIEW_BUFFER_COUNT) arrayIdx = 0;
            }
            while(cursor.moveToNext());

            cursor.close();
        } else {
            Log.d(LOG_TAG,"cursor is null");
        }

        if(cursor != null)
            cursor.close();

        // Cleared on every path that got past the guard, so later loads are not blocked.
        mLoading = false;
        return ret;
    }

    /**
     * Starts the download for photoId if it is still pending in mHashmap. A missing id means it
     * finished or was cleared; the method then recurses on the next queued id, consuming one queue
     * entry per skip, and marks itself idle when the queue is empty.
     */
    private void downloadSinglePhoto(long photoId) {
        if (mHashmap != null) {
            PhotoItemData data = mHashmap.get(photoId);

            if ( data == null ) {
                if(!mDownloadQueue.isEmpty()) {
                    long id = mDownloadQueue.poll();
                    mDownloading = true;
                    downloadSinglePhoto(id);
                }else {
                    mDownloading = false;
                }
                return;
            }

            /*this data will be used to getphoto permission later*/
            final PhotoItemData photo = data;
            // Permission flags are read on a separate thread so the provider query does not block
            // this caller; the thread writes into the same slot object that is shown later.
            if (photo != null &&  photo.canDownload == -1) {
                Thread downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPhotoPermission(photo);
                    }
                });
                downloadThread.start();
            }

            Log.d(LOG_TAG, "invoke to download id " + photoId);

            Log.d(LOG_PROFILE_TAG,"invoke to download id " + photoId +
                    " at " + System.currentTimeMillis());
            DatabaseIdentity.PhotoItemIdentity photoItemIdentity =
                    DatabaseIdentity.PhotoItemIdentity.create(mAccountId, photoId);
            FlickrAPIConstants.PhotoSize photoSize;
            // Downloads always request Size500, which is also the size existPhoto checks in the
            // cache.
            photoSize = FlickrAPIConstants.PhotoSize.Size500;

            FileManager.BigPhotoStorageType storageType =
                    FileManager.BigPhotoStorageType.getBigPhotoStorageType(mFolderType, mPeopleId);

            mSingleDownloadTask = SinglePhotoDownloadTask.create(
                    mContext, mSingleDownloadListener, null,
                    photoItemIdentity, photoSize, false, storageType);
            TaskDispatcher.getInstance().addAsyncTask(mSingleDownloadTask);
            mDownloading = true;
        }
    }

    /**
     * Steps mCurIdx one slot toward mTail and sets deltaNext to the loaded slots left ahead. At
     * the tail nothing moves: deltaNext stays 0 and MSG_LAST_PHOTO is sent if the slot holds the
     * folder's last sequence. A prefetch runs whenever deltaNext is below the gap.
     */
    public void goToNext() {
        int deltaNext = 0;

        if(mOlderFolderPhotoTotal == -1 && mFolderPhotoTotal == -2)
            return;

        Log.d(LOG_TAG,"cur: " + mCurIdx + " tail " + mTail);
        if(mCurIdx < mTail) {
            mCurIdx ++;
            PhotoItemData data = mPhotoArray.get(mCurIdx);
            deltaNext = mTail - mCurIdx;
        } else if(mCurIdx > mTail) {
            // The tail has wrapped below mCurIdx: for example, mCurIdx 995 and mTail 3 give
            // mCurIdx 996 and deltaNext (999 - 996) + 3 = 6.
            mCurIdx = (mCurIdx + 1) % SLIDE_VIEW_BUFFER_COUNT;
            PhotoItemData data = mPhotoArray.get(mCurIdx);

            if(mCurIdx != 0)
                deltaNext = (SLIDE_VIEW_BUFFER_COUNT - 1 - mCurIdx) +  mTail;
            else
                deltaNext = mTail;
        } else {
            PhotoItemData ret = mPhotoArray.get(mCurIdx);
            if(ret != null && ret.sequence == mFolderPhotoTotal - 1) {
                mHandler.dispatchMessage(mHandler.obtainMessage(MSG_LAST_PHOTO));
            }

        }

        if(deltaNext < SLIDE_VIEW_PREFETCH_GAP) {
            Log.d(LOG_TAG,"prefrech next");

            int number = loadNextPagePhoto((mTail + 1)%SLIDE_VIEW_BUFFER_COUNT,
                    mPhotoArray.get(mTail).sequence + 1, FORWARD);

            // The page after the tail's sequence is written past the tail, which can overwrite the
            // oldest slots; mHead then moves to just past the new tail. For example, head 10, old
            // tail 5 and 8 new rows give tail 13 and head 14.
            int tmpTail = mTail;
            mTail = (mTail + number)%SLIDE_VIEW_BUFFER_COUNT;

            if(tmpTail < mHead) {    //the original head is between old tail and new tail
                if( mTail >= mHead) {
                    if(mTail > tmpTail)
                        mHead = (mTail + 1)%SLIDE_VIEW_BUFFER_COUNT;
                } else {    //new tail is less that old head
                    if(mTail < tmpTail) {     //reflash the ringbuffer
                        mHead = (mTail + 1)%SLIDE_VIEW_BUFFER_COUNT;
                    }
                }
            } else if(tmpTail > mHead){     //the old tail is larger than the head
                if( mTail >= mHead && mTail < tmpTail) {    //new tail wrapped over the head
                    mHead = (mTail + 1)%SLIDE_VIEW_BUFFER_COUNT;
                }
            }
        }
    }
    /**
     * Mirror of goToNext toward mHead. deltaPrevious counts loaded slots behind the current one,
     * and sequence 0 at the head sends MSG_FIRST_PHOTO. For example, mHead 2 and mCurIdx 5 give
     * deltaPrevious 3 and mCurIdx 4.
     */
    public void goToPrevious() {
        int deltaPrevious = 0;

        if(mOlderFolderPhotoTotal == -1 && mFolderPhotoTotal == -2)
            return;

        Log.d(LOG_TAG,"cur: " + mCurIdx + " head " + mHead);
        if(mCurIdx > mHead) {
            deltaPrevious = mCurIdx - mHead;
            mCurIdx --;
            PhotoItemData data = mPhotoArray.get(mCurIdx);
        } else if(mCurIdx < mHead) {
            // Wrapped case: mCurIdx 1 with mHead 995 moves to 0, with deltaPrevious (1000 - 995) +
            // 0 = 5.
            mCurIdx = (mCurIdx - 1 + SLIDE_VIEW_BUFFER_COUNT) % SLIDE_VIEW_BUFFER_COUNT;
            PhotoItemData data = mPhotoArray.get(mCurIdx);

            if(mCurIdx == SLIDE_VIEW_BUFFER_COUNT - 1)
                deltaPrevious = mCurIdx - mHead;
            else
                deltaPrevious = (SLIDE_VIEW_BUFFER_COUNT - mHead) + mCurIdx;
        } else {
            PhotoItemData ret = mPhotoArray.get(mCurIdx);
            if(ret != null && ret.sequence == 0) {
                mHandler.dispatchMessage(mHandler.obtainMessage(MSG_FIRST_PHOTO));
            }

        }

        if(deltaPrevious < SLIDE_VIEW_PREFETCH_GAP) {
            Log.d(LOG_TAG,"prefrech previous");

            // The page ending at the head's sequence minus one is written backward from the slot
            // before mHead, and mHead moves back by the count returned.
            long sequenceId = mPhotoArray.get(mHead).sequence - 1;
            int beginIdx;

            if(mHead != 0)
                beginIdx = mHead - 1;
            else
                beginIdx = SLIDE_VIEW_BUFFER_COUNT -1;

            int number = loadNextPagePhoto(beginIdx,sequenceId,BACKWARD);

            int tmpHead = mHead;

            mHead = (mHead - number + SLIDE_VIEW_BUFFER_COUNT) % SLIDE_VIEW_BUFFER_COUNT;

            // If the new head overran the tail's slots, mTail is pulled back to just before it.
            // For example, head 5, tail 990 and 30 rows give head 975 and tail 974.
            if(tmpHead > mTail) {
                if(mHead > mTail && mHead > tmpHead) {
                    mTail = (mHead - 1 + SLIDE_VIEW_BUFFER_COUNT)%SLIDE_VIEW_BUFFER_COUNT;
                } else if(mHead <= mTail) {
                    mTail = (mHead - 1 + SLIDE_VIEW_BUFFER_COUNT) % SLIDE_VIEW_BUFFER_COUNT;
                }
            } else if(tmpHead < mTail) {
                if(mHead > tmpHead && mHead <= mTail) {
                    mTail = (mHead - 1 + SLIDE_VIEW_BUFFER_COUNT)%SLIDE_VIEW_BUFFER_COUNT;
                }
            }
        }
    }

    /**
     * Reports whether the Size500 image of photoID is already in the local cache for this folder's
     * storage type.
     */
    public boolean existPhoto(long photoID) {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity =
                DatabaseIdentity.PhotoItemIdentity.create(mAccountId, photoID);
        FileManager.BigPhotoStorageType storageType =
                FileManager.BigPhotoStorageType.getBigPhotoStorageType(mFolderType, mPeopleId);

        return SinglePhotoDownloadTask.existLocalCacheFile(
                photoItemIdentity, FlickrAPIConstants.PhotoSize.Size500, storageType);
    }

    /**
     * Asks the API, asynchronously, for the photo's position in the person's stream. On success it
     * stores that value as the current slot's sequence and calls fillFolderPhotoTotal, which
     * clears the -1/-2 sentinel once the folder query succeeds. The slot written is the one at
     * mCurIdx when the task finishes.
     */
    private void loadCurrentPhotoSequence(long id) {
        DatabaseIdentity.PeopleItemIdentity peopleItemIdentity =
                DatabaseIdentity.PeopleItemIdentity.create(mAccountId, mPeopleId);

        DatabaseIdentity.PhotoItemIdentity photoID = DatabaseIdentity.PhotoItemIdentity.create(mAccountId, id);

        BaseTask task = PeopleTask.LocationPhotoTask.create(mContext, new APITaskListener() {

            @Override
            public void onElementFinish(BaseTask childTask) {
            }

            @Override
            public void onAllFinish(BaseTask task) {
                if (task.getResult().isSuccessful() && (mPhotoArray != null)
                        && (mCurIdx >= 0 && mCurIdx < SLIDE_VIEW_BUFFER_COUNT)) {
                    PhotoItemData item = mPhotoArray.get(mCurIdx);
                    item.sequence = ((PeopleTask.LocationPhotoTask)task).getSequence();
                    fillFolderPhotoTotal();
                }
            }

            @Override
            public void onCancel() {
            }

        }, null, peopleItemIdentity, photoID);

        TaskDispatcher.getInstance().addAsyncTask(task);
    }

    /**
     * Returns the slot at mCurIdx. If the folder total changed, it first rebuilds the buffer
     * around that photo. It then makes sure the photo's download is queued and, if another
     * download is running, cancels it to go first.
     */
    public PhotoItemData getCurrentPhoto() {
        PhotoItemData photo;

        if(mPhotoArray == null || mPhotoArray.isEmpty())
            return null;

        if(mOlderFolderPhotoTotal == -1 && mFolderPhotoTotal == -2) {
            // With the sentinel set and a network, the sequence lookup runs, but the slot is
            // returned right away without waiting for it.
            if(!Util.checkNetwork(mContext)) {
                //anyway return the photoitemdata
                return mPhotoArray.get(mCurIdx);
            } else {
                loadCurrentPhotoSequence(mPhotoArray.get(mCurIdx).photoId);
                return mPhotoArray.get(mCurIdx);
            }
        }

        // The total changed, through the observer or updateFolderTotal. The buffer restarts at
        // slot 0 around the same photo id, and pending downloads are dropped before
        // fillFolderPhotoTotal and loadPhoto run again.
        if(mOlderFolderPhotoTotal != mFolderPhotoTotal) {
            mPhotoId = mPhotoArray.get(mCurIdx).photoId;
            mCurIdx = 0;
            mTail = 0;
            mHead = 0;

            mHashmap.clear();
            mDownloadQueue.clear();

            mDownloading = false;

            fillFolderPhotoTotal();
            loadPhoto();
        }

        Log.d(LOG_TAG,"cur: " + mCurIdx);

        photo = mPhotoArray.get(mCurIdx);

        //download the current photo first if it is not cached yet
        if(!Util.isOutsideSafeSearch(photo.isRestrict) && !existPhoto(photo.photoId)) {
            //synchronize the hashmap
            synchronized(mHashmap) {
                if(mHashmap.containsKey(photo.photoId)) {
                    mHashmap.remove(photo.photoId);
                }
                mHashmap.put(photo.photoId, photo);
            }

            if(!mDownloading) {
                // The flag is set before the call because downloadSinglePhoto sets it only after
                // creating the task; the id was just put in mHashmap, so it will not be skipped.
                mDownloading = true;
                downloadSinglePhoto(photo.photoId);
            } else {
                if(mSingleDownloadTask != null) {
                    long downloading = mSingleDownloadTask.getTaskIdentity().mPhotoID;
                    if(downloading != photo.photoId) {
                        mDownloadQueue.offer(downloading);
                        Log.d(LOG_TAG,"invoke to cancel: " + downloading);
                        mSingleDownloadTask.flagCancel();
                        mSingleDownloadTask = null;
                        mDownloading = false;
                        downloadSinglePhoto(photo.photoId);
                    }
                } else {
                    mDownloading = false;
                    downloadSinglePhoto(photo.photoId);
                }

            }
        }

        return photo;
    }

    /**
     * Releases the folder cursor and observer, drops the buffer, map and queue, and cancels any
     * running task. The download listener checks mHashmap for null so that a late completion does
     * nothing.
     */
    public void cleanup() {
        if(mFolderCursor != null) {
            if(mFolderUpdateObserver != null) {
                mFolderCursor.unregisterContentObserver(mFolderUpdateObserver);
                mFolderUpdateObserver = null;
            }
            mFolderCursor.close();
            mFolderCursor = null;
        }
        if(mPhotoArray != null) {
            mPhotoArray.clear();
            mPhotoArray = null;
        }
        if(mHashmap != null) {
            mHashmap.clear();
            mHashmap = null;
        }
        if(mDownloadQueue != null) {
            mDownloadQueue.clear();
            mDownloadQueue = null;
        }
        if(mSingleDownloadTask != null) {
            mSingleDownloadTask.flagCancel();
            mSingleDownloadTask = null;
        }
    }

    /**
     * Searches past (direction true) or before the current sequence for the nearest photo that is
     * cached and not flagged. It collapses the buffer to that one slot and returns it, or returns
     * null if none is found. With the sentinel set, it simply returns the current slot.
     */
    public PhotoItemData getViewable(boolean direction) {
        PhotoItemData photo;
        if(mOlderFolderPhotoTotal == -1 && mFolderPhotoTotal == -2) {
            //if current photo item exists
            if(mPhotoArray == null || mPhotoArray.isEmpty() || mCurIdx < 0){
                return null;
            }
            return mPhotoArray.get(mCurIdx);
        }

        String selection;
        String orderby;

        if(direction) {
            selection = SELECTION_NEXT_VIEWABLE_PHOTO;
            orderby = ORDER_BY_SEQUENCE_ASC;
        } else {
            selection = SELECTION_PREVIOUS_VIEWABLE_PHOTO;
            orderby = ORDER_BY_SEQUENCE_DESC;
        }

        Uri uri = UriUtil.createRelationDirUri(
                mAccountId, mPeopleId, mFolderType, mFolderId);
        Log.d(LOG_TAG,uri.toString());

        Cursor cursor = mContext.getContentResolver().query(
                uri,
                PROJECTION,
                selection,
                new String[] { Long.toString(mPhotoArray.get(mCurIdx).sequence) },
                orderby);

        if(cursor == null) {
            Log.e(LOG_TAG,"next view cursor is null");
            return null;
        }

        if(cursor.moveToFirst()) {
            do {
                // Each row is written into the slot after mCurIdx; if it does not qualify, mCurIdx
                // steps back so the next row reuses the same slot, and the loaded range is left as
                // it was.
                mCurIdx = (mCurIdx + 1)%SLIDE_VIEW_BUFFER_COUNT;
                photo = mPhotoArray.get(mCurIdx);
                photo.relationId = cursor.getLong(PROJECTION_PHOTO_RELATION_ID);
                photo.photoId = cursor.getLong(PROJECTION_PHOTO_ID);
                photo.sequence = cursor.getLong(PROJECTION_PHOTO_SQUENCE);
                photo.commentsCount =   cursor.getLong(PROJECTION_PHOTO_COMMENT_COUNT);
                photo.title = cursor.getString(PROJECTION_PHOTO_TITLE);
                photo.authorName = cursor.getString(PROJECTION_PHOTO_AUTHOR_NAME);
                photo.media = cursor.getString(PROJECTION_PHOTO_MEDIA);
                photo.isRestrict = cursor.getString(PROJECTION_RESTITIAL);

                Log.d(LOG_TAG,"photoid " + photo.photoId);
                Log.d(LOG_TAG,"relation id " + photo.relationId);
                Log.d(LOG_TAG,"sequence " + photo.sequence);
                Log.d(LOG_TAG,"commentscount " + photo.commentsCount);
                Log.d(LOG_TAG,"title " + photo.title);
                Log.d(LOG_TAG,"authorname " + photo.authorName);

                if(!Util.isOutsideSafeSearch(photo.isRestrict) && existPhoto(photo.photoId)) {
                    // The found photo becomes the whole buffer (head = tail = current), and
                    // pending download entries are forgotten.
                    mHead = mTail = mCurIdx;
                    mHashmap.clear();
                    cursor.close();
                    return photo;
                }

                mCurIdx = (mCurIdx - 1 + SLIDE_VIEW_BUFFER_COUNT)%SLIDE_VIEW_BUFFER_COUNT;

            }while(cursor.moveToNext());

            if(cursor != null)
                cursor.close();

            return null;
        } else {
            Log.e(LOG_TAG,"move to first error");
            cursor.close();

            return null;
        }
    }

    /**
     * Copies the permission and favorite flags from the first row into photoItem and closes the
     * cursor; nothing happens for a null, closed or empty cursor.
     */
    private void fillPhotoInfo(Cursor cursor,PhotoItemData photoItem) {
        if((cursor != null) && (!cursor.isClosed()) && (cursor.getCount() > 0) && (photoItem != null)) {
            cursor.moveToFirst();
            photoItem.canComment = cursor.getInt(cursor.getColumnIndex("can_comment"));
            photoItem.canDownload = cursor.getInt(cursor.getColumnIndex("can_download"));
            photoItem.isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite"));
            photoItem.canFavorite = cursor.getInt(cursor.getColumnIndex("can_favorite"));
            cursor.close();
        }
    }

    /**
     * Runs on the thread started by downloadSinglePhoto; it queries the photo row by id and hands
     * the cursor to fillPhotoInfo, which closes it.
     */
    public void getPhotoPermission(PhotoItemData mCurrentPhoto) {
        if(mCurrentPhoto != null){
            Uri uri = UriUtil.createPhotoItemUri(mAccountId, mCurrentPhoto.photoId);
            Cursor mPhotoInfoCursor = mContext.getContentResolver().query(uri, null, null, null, null);
            fillPhotoInfo(mPhotoInfoCursor, mCurrentPhoto);
        }
    }

    /**
     * Requeries the folder total. Passing reset = true sets mOlderFolderPhotoTotal to -1, so the
     * next getCurrentPhoto reloads even when the total is unchanged (120 vs -1, for example),
     * unless the new total is itself -1.
     */
    public void updateFolderTotal(boolean reset) {
        if(mFolderCursor != null && !mFolderCursor.isClosed()) {
            if(reset)
                mOlderFolderPhotoTotal = -1;
            mFolderCursor.requery();
            if(mFolderCursor.moveToFirst()) {
                mFolderPhotoTotal = mFolderCursor.getLong(PROJECTION_FOLDER_TOTAL);
            }
        }
    }
    /**
     * Restarts the buffer at slot 0 with the single row at sequence. The page number is sequence +
     * 1 with a page size of 1, so the page holds exactly that row. A sequence outside 0..total-1
     * is ignored.
     */
    public void resetFromSequence(long sequence) {
        if(sequence < 0 || sequence >= mFolderPhotoTotal) return;

        mCurIdx = 0;
        mTail = 0;
        mHead = 0;

        mHashmap.clear();
        mDownloadQueue.clear();

        Uri uri = UriUtil.createRelationPageUri(mAccountId, mPeopleId,
                mFolderType, mFolderId,(int)sequence + 1,1);
        loadPhotoInfo(uri,mCurIdx);
    }
}
