/*
 * Drives a slide show through the photos of one folder for listeners registered on the
 * PhotoContextImp base. In multi-photo mode (play mode 1) it keeps a window of photo ids keyed by
 * folder sequence in AdjacentPhotos. The window is built from the content provider around the
 * current photo's sequence, then grown in pages of 20 by PreloadUtil as the user moves next or
 * previous. A cursor on the folder total carries a FolderUpdateObserver that rebuilds the window
 * when the count changes. When the current photo has no sequence, or the window cannot be built,
 * mPlayMode drops to 0 (single mode) and navigation calls become no-ops. For folder type 4 a
 * PhotoLocationHelper looks the sequence up asynchronously and re-runs init once it is known.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrProvider;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.BasePhotoPageTask;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleTask;
import com.yahoo.mobile.client.android.flickr.ui.PhotoContext;
import com.yahoo.mobile.client.android.flickr.ui.PhotoContextImp;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Play mode 1 means walking the folder by sequence and 0 means showing a single photo;
 * mOriginalPlayMode keeps the requested mode so that resume and the reload paths can leave the
 * single-mode fallback that initAdjacentPhotos falls into on failure.
 */
public class SlideShowPhotoContext extends PhotoContextImp {

    private static final String LOG_TAG = "PhotoContext.PhotoContextImp.SlideShowPhotoContext";

    /**
     * Serves both as the page size passed to the page URI in preload and as the threshold distance
     * to a window edge below which another page is fetched.
     */
    private static final int PRELOAD_PAGE_NUM = 20;

    /**
     * Matches the -1 that fillFolderPhotoTotal returns when the total row cannot be read.
     */
    private static final int TOTALNUM_INVALID = -1;

    /**
     * Returned by changePhotoIDToSequence when the photo id has no row in the folder relation,
     * which callers treat as the photo having been removed or not yet located.
     */
    private static final int INVALID_SEQUENCE = -1;
    // the original play mode
    private int mOriginalPlayMode;

    // the current photo id to show in the slide show
    private long mPhotoID;

    // the current playMode
    private int mPlayMode;

    // the cursor to get the folder-photo total number
    private Cursor mFolderCursor;

    /**
     * Set by reloadCauseByDelete only when the context was opened in single mode and its photo was
     * deleted; resume reads it to report the photo as gone.
     */
    private boolean mSingleModePhotoDeleted = false;

    /**
     * Set when a location lookup finishes and never reset afterwards, so init starts a
     * PhotoLocationHelper only until one lookup has completed.
     */
    private boolean mHasFindLocation = false;
    /**
     * The photo ids which appear in the adjacent pages.
     */
    AdjacentPhotos<Long> mAdjacentPhotos;

    /**
     * The photo load observer, it will get a callback if total num change
     */
    private FolderUpdateObserver mFolderUpdateObserver;

    /**
     * The helper to preload next photoids.
     */
    private PreloadUtil mPreloadNextUtil;

    /**
     * The helper to preload previous photoids.
     */
    private PreloadUtil mPreloadPreviousUtil;

    /**
     * Filled from the same rows as the window by initAdjacentPhotos and PreloadUtil.handleData,
     * and recreated empty by each init, so it only knows authors of photos loaded since the last
     * init.
     */
    Map<Long, Long> mPhotoIDtoAuthorIDMap = null;

    /**
     * Created in create on the calling thread; the folder observer delivers its onChange callbacks
     * through it.
     */
    private Handler mHandler;

    /**
     * Present only while a sequence lookup for a folder of type 4 is outstanding or finished; init
     * discards it via clear.
     */
    private PhotoLocationHelper mPhotoLocationHelper;

    /**
     * The constructor.
     * 
     * @param folderItemIdentity
     *            The database id.
     */
    SlideShowPhotoContext(DatabaseIdentity.FolderItemIdentity folderItemIdentity) {
        // Callers go through create, which fills in the photo id and play modes before the first
        // init.
        super(folderItemIdentity);
    }

    /**
     * Looks the author up in the map filled when the window or a preloaded page was read; a photo
     * not yet loaded gives -1 and an error log. Requires init to have run since the last clear, as
     * that is what creates the map.
     */
    public long getAuthorID(long photoId) {
        long authorId = -1;
        Long longValue = mPhotoIDtoAuthorIDMap.get(photoId);
        if(longValue == null) {
            Log.e(LOG_TAG, "getAuthorID  can not find the author id for this photo");
        }else {
            authorId = longValue;
        }
        return authorId;
    }

    public static final PhotoContextImp create(DatabaseIdentity.FolderItemIdentity folderItemIdentity, long currentPhotoID,
            int playMode) {
        // The fields are assigned before init because init and initAdjacentPhotos read mPlayMode
        // and mPhotoID to decide whether to build a window and around which photo.
        SlideShowPhotoContext photoContext = new SlideShowPhotoContext(folderItemIdentity);

        photoContext.mPhotoID = currentPhotoID;
        photoContext.mPlayMode = playMode;
        photoContext.mOriginalPlayMode = playMode;
        photoContext.mHandler = new Handler();
        photoContext.init();
        return photoContext;
    }

    @Override
    public boolean resume() {
        Log.v(LOG_TAG, "resume");
        // Undo any fallback to single mode made while paused, so the sequence path is tried again.
        mPlayMode = mOriginalPlayMode;
        // The photo to resume on comes from the current content proxy, not from the window, which
        // may have moved on or been cleared.
        mPhotoID = getCurrentContentProxy().getStorePhotoID();

        // A photo id that no longer maps to a sequence is taken as deleted, so the nearest
        // surviving photo at or before its last stored sequence is shown instead.
        if (mPlayMode == 1) {
            int sequence = changePhotoIDToSequence();
            if (sequence != INVALID_SEQUENCE) {
                reloadSequence();
            } else {
                // if can not change the photo id to sequence, then it mean this
                // photo has been deleted
                int storedSequence = getCurrentContentProxy().getStoredSequence();

                reloadCurrent(storedSequence);
            }
        } else { // single mode
            // In single mode nothing is rebuilt; listeners only hear that the folder is empty when
            // reloadCauseByDelete recorded the deletion of the shown photo.
            if (mSingleModePhotoDeleted) {
                Log.d(LOG_TAG, "resume  the single mode photo has been deleted");
                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onReload(true, -1, -1);
                }
            }
        }
        return true;
    }

    @Override
    public void reloadSequence() {
        Log.v(LOG_TAG, "reloadSequence");
        // Restoring the original mode before init lets a context that fell back to single mode
        // retry building the window around mPhotoID.
        mPlayMode = mOriginalPlayMode;
        init();
        // isValid is false either because the window could not be built (mode dropped to 0) or
        // because the folder total was 0, and both cases are reported to listeners as empty.
        if (!isValid()) {
            Log.d(LOG_TAG, "reloadSequence cannot find a photo");
            for (PhotoContext.PhotoContextListener l : getListenerList()) {
                l.onReload(true, -1, -1);
            }
        } else {
            for (PhotoContext.PhotoContextListener l : getListenerList()) {
                l.onReload(false, mPhotoID, getAuthorID(mPhotoID));
            }
        }
    }

    // find the nearest available photo at or before the given sequence
    public void reloadCurrent(int currentSequence) {
        // For example, with surviving sequences 3, 5 and 9 and a stored sequence of 7,
        // findPreviousAvailablePhoto yields the photo at sequence 5; with none at or below 7 it
        // yields -1 and listeners get the empty report.
        Log.v(LOG_TAG, "reloadCurrent  index:" + currentSequence);
        mPlayMode = mOriginalPlayMode;

        long currentPhotoID = findPreviousAvailablePhoto(currentSequence);

        if (currentPhotoID == -1) {
            Log.e(LOG_TAG, "reloadCurrent  cannot find an available photo");
            for (PhotoContext.PhotoContextListener l : getListenerList()) {
                l.onReload(true, -1, -1);
            }
        } else {
            mPhotoID = currentPhotoID;

            // init rebuilds the window around the newly chosen mPhotoID, so the id must be set
            // first.
            init();

            if(isValid()) {
                //init success
                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onReload(false, mPhotoID, getAuthorID(mPhotoID));
                }
            }else {
                Log.d(LOG_TAG, "reloadCurrent init fail, return");
                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onReload(true, -1, -1);
                }
            }
        }
    }

    @Override
    public void reloadCurrent() {
    }

    @Override
    public int getCurrentPhotoSequence() {
        Log.v(LOG_TAG, "getCurrentPhotoSequence");
        if (!isValid()) {
            return -1;
        }
        // The window's current index is what this context exposes as the photo sequence.
        return mAdjacentPhotos.getCurrentIndex();
    }

    /**
     * False in single mode and whenever no window exists, for example before init, after clear or
     * when the folder total was 0; every navigation and reload path checks it before touching
     * mAdjacentPhotos.
     */
    private boolean isValid() {
        Log.v(LOG_TAG, "isValid");
        if (mPlayMode == 0) {
            Log.d(LOG_TAG, "isValid the play mode is PLAY_SINGLE_MODE, just return");
            return false;
        }
        if (mAdjacentPhotos == null) {
            Log.e(LOG_TAG, "isValid mAbjacentPhotos has not been initialized, just return");
            return false;
        }

        return true;
    }

    /**
     * Move to next photo and init the mAdjacentePhotos.
     */
    @Override
    public void moveNext() {
        Log.v(LOG_TAG, "moveNext");
        if (!isValid()) {
            return;
        }

        // At the last photo listeners get the end flag and no photo; otherwise a failed index
        // increase means the next photo is not loaded yet, so listeners get the waiting flag.
        if (mAdjacentPhotos.isLast()) {
            for (PhotoContext.PhotoContextListener l : getListenerList()) {
                l.onMoveNext(true, false, null, -1, -1);
            }
        } else {
            boolean ret = mAdjacentPhotos.increaseCurrentIndex();
            if (ret) {
                long photoID = mAdjacentPhotos.getCurrentPhoto();
                long authorID = getAuthorID(photoID);
                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onMoveNext(false, false, null, photoID, authorID);
                }
                // Preloading runs after every successful step so the window keeps extending ahead
                // of the current index; PreloadUtil decides whether a page is actually needed.
                mPreloadNextUtil.preload();
            } else {
                // the next photo is not available yet
                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onMoveNext(false, true, null, -1, -1);
                }
                mPreloadNextUtil.preload();
            }

        }
    }

    /**
     * Move to previous photo and init the mAdjacentePhotos.
     */
    @Override
    public void movePrevious() {
        Log.v(LOG_TAG, "movePrevious");
        if (!isValid()) {
            return;
        }

        // Mirror of moveNext: the first photo gives the start flag, and a failed decrease means
        // the previous photo is not loaded yet and a preload is started.
        if (mAdjacentPhotos.isFirst()) {
            for (PhotoContext.PhotoContextListener l : getListenerList()) {
                l.onMovePrevious(true, false, null, -1, -1);
            }
        } else {
            boolean ret = mAdjacentPhotos.decreaseCurrentIndex();
            if (ret) {
                long photoID = mAdjacentPhotos.getCurrentPhoto();
                long authorID = getAuthorID(photoID);
                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onMovePrevious(false, false, null, photoID, authorID);
                }
                mPreloadPreviousUtil.preload();
            } else {
                // the previous photo is not available yet
                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onMovePrevious(false, true, null, -1, -1);
                }
                mPreloadPreviousUtil.preload();
            }
        }
    }

    @Override
    public void reloadCauseByChangeFavorite(long photoID) {
        Log.v(LOG_TAG, "reloadCauseAddFavorite photoID:" + photoID);

        // Favorite changes neither move the window nor change its content, so only the redisplay
        // below is needed and only while a window exists.
        if (!isValid()) {

            return;
        }
        // either add favorite or remove favorite, it will not change any thing
        // of the PhotoContext status
        // of the current photo status, so just update the current display
        for (PhotoContext.PhotoContextListener l : getListenerList()) {
            l.onReload(false, photoID, getAuthorID(photoID));
        }
    }

    @Override
    public void reloadCauseByDelete(long photoID) {
        Log.v(LOG_TAG, "reloadCauseByDelete photoID:" + photoID);

        // Without a window only the deletion of the photo being shown matters; deletions of other
        // photos are ignored.
        if (!isValid()) {
            // only handle the deletion of the current photo here
            if (photoID == mPhotoID) {
                if (mOriginalPlayMode == 0) {
                    // Remembered so that a later resume in single mode also reports the photo as
                    // gone.
                    mSingleModePhotoDeleted = true;
                }

                for (PhotoContext.PhotoContextListener l : getListenerList()) {
                    l.onReload(true, photoID, getAuthorID(photoID));
                }
                return;
            }
        } else {

            // if delete the current one, indicate to move to next
            if (photoID == mAdjacentPhotos.getCurrentPhoto()) {
                Log.v(LOG_TAG, "reloadCauseByDelete  delete the current one");
                // The value is used as a photo id: it is assigned to mPhotoID and the window is
                // rebuilt around it.
                Long higherSequence = mAdjacentPhotos.getHigher();
                if (higherSequence == null) {
                    // if the current photo is the one of the last, then find a
                    // left one
                    higherSequence = mAdjacentPhotos.getLower();
                }

                // With no neighbour on either side the window held only the deleted photo, so the
                // folder is reported empty.
                if (higherSequence == null) {
                    Log.d(LOG_TAG, "reloadCauseByDelete  cannot the left or the right photo, so just think the folder is empty");
                    for (PhotoContext.PhotoContextListener l : getListenerList()) {
                        l.onReload(true, photoID, getAuthorID(photoID));
                    }
                    return;
                }
                mPhotoID = higherSequence;
            } else {
                // just play the current one
                mPhotoID = mAdjacentPhotos.getCurrentPhoto();
            }

            // The window is rebuilt from the database rather than patched, so sequences shifted by
            // the deletion are read again.
            boolean ret = initAdjacentPhotos();
            if (!ret) {
                Log.e(LOG_TAG, "reloadCauseByDelete  a error happen when re-init AdjacentPhotos, just return");
            } else {
                // init success now, need to update the display
                if (mAdjacentPhotos != null) {
                    long currentPhotoID = mAdjacentPhotos.getCurrentPhoto();
                    for (PhotoContext.PhotoContextListener l : getListenerList()) {
                        l.onReload(false, currentPhotoID, getAuthorID(currentPhotoID));
                    }
                } else {
                    for (PhotoContext.PhotoContextListener l : getListenerList()) {
                        l.onReload(true, -1, -1);
                    }
                }
            }
        }
    }

    @Override
    public void reloadCauseByRemoveFavorite(long photoID) {
        Log.v(LOG_TAG, "reloadCauseByRemoveFavorite photoID:" + photoID);

        // is we delete a favorite, it is just like delete
        reloadCauseByDelete(photoID);
    }

    @Override
    public void reloadCauseByUpload(long photoID) {
        Log.d(LOG_TAG, "reloadCauseByUpload photoID:" + photoID);
        // An upload changes the folder's sequences and total, so the window is rebuilt around the
        // current mPhotoID; listeners are not notified here.
        if (!isValid()) {
            return;
        }
        // re-init AdjacentPhotos again
        boolean ret = initAdjacentPhotos();
        if (!ret) {
            Log.e(LOG_TAG, "reloadCauseByUpload  a error happen when re-init AdjacentPhotos, just return");
        }
    }

    @Override
    public long getCurrentPhotoID() {
        // In single mode, or before a window exists, the photo id given at creation or resume is
        // the current one.
        return mAdjacentPhotos!=null?mAdjacentPhotos.getCurrentPhoto():mPhotoID;
    }

    /**
     * Replaces the folder total cursor: the old cursor's observer is unregistered and the cursor
     * closed before a new one is opened, so only one observer watches the folder at a time.
     * Returns the total from the first row, or -1 when the query gives no cursor or no row.
     */
    public int fillFolderPhotoTotal() {
        int total = -1;
        Uri uri = UriUtil.createFolderItemUri(mFolderItemIdentity);

        // close the old cursor
        if (mFolderCursor != null && !mFolderCursor.isClosed()) {
            if (mFolderUpdateObserver != null) {
                mFolderCursor.unregisterContentObserver(mFolderUpdateObserver);
                mFolderUpdateObserver = null;
            }
            mFolderCursor.close();
            mFolderCursor = null;
        }
        // open the new cursor
        mFolderCursor = mContext.getContentResolver().query(uri, new String[] { "total" }, null, null,
                null);
        if (mFolderCursor != null && mFolderCursor.moveToFirst()) {

            total = mFolderCursor.getInt(0);
            Log.d(LOG_TAG, "total " + total);

            // register content observer
            mFolderUpdateObserver = new FolderUpdateObserver(mHandler, mFolderCursor);
            // The cursor is kept open rather than closed here because the observer is registered
            // on it and requeries it on each change; clear or the next call closes it.
            mFolderCursor.registerContentObserver(mFolderUpdateObserver);
        }
        return total;
    }

    /**
     * Releases the folder cursor and its observer, drops the window and author map, and flags both
     * preload helpers and the location helper as cleared so callbacks still in flight from them
     * return early.
     */
    public void clear() {
        if (mFolderCursor != null) {
            if (mFolderUpdateObserver != null) {
                mFolderCursor.unregisterContentObserver(mFolderUpdateObserver);
                mFolderUpdateObserver = null;
            }
            if (!mFolderCursor.isClosed()) {
                mFolderCursor.close();
            }
        }
        mFolderCursor = null;

        if (mAdjacentPhotos != null) {
            mAdjacentPhotos.clear();
            mAdjacentPhotos = null;
        }

        if (mPhotoIDtoAuthorIDMap != null) {
            mPhotoIDtoAuthorIDMap.clear();
            mPhotoIDtoAuthorIDMap = null;
        }

        if (mPreloadNextUtil != null) {
            mPreloadNextUtil.clear();
            mPreloadNextUtil = null;
        }

        if (mPreloadPreviousUtil != null) {
            mPreloadPreviousUtil.clear();
            mPreloadPreviousUtil = null;
        }

        if (mPhotoLocationHelper != null) {
            mPhotoLocationHelper.clear();
            mPhotoLocationHelper = null;
        }
    }

    /**
     * Resets all window state and rebuilds it around mPhotoID; in any mode but 1 it stops after
     * the reset and returns true, so single mode counts as a successful init.
     */
    @Override
    public boolean init() {
        Log.v(LOG_TAG, "init");
        boolean ret = true;
        // clear marks the previous helpers as cleared before new ones replace them, which keeps
        // late preload and location callbacks from an earlier init out of the new window.
        clear();

        mPreloadNextUtil = new PreloadUtil(true);
        mPreloadPreviousUtil = new PreloadUtil(false);
        mPhotoIDtoAuthorIDMap = new HashMap<Long, Long>();
        // single mode, have nothing to do
        if (mPlayMode != 1) {
            Log.d(LOG_TAG, "init  the mode is not PLAY_MULTI_PHOTO, just return");
            return true;
        }

        // For folder type 4 a photo may be missing from the local relation, so its sequence is
        // looked up remotely; until that finishes initAdjacentPhotos below fails and the mode
        // drops to 0, and the helper's callback later restores the mode and calls init again.
        if (mFolderItemIdentity.getFolderType() == 4) {
            int sequence = changePhotoIDToSequence();
            // The mHasFindLocation check stops the re-run of init from the helper's callback from
            // starting yet another lookup.
            if (sequence == -1 && !mHasFindLocation) {
                mPhotoLocationHelper = new PhotoLocationHelper();
                mPhotoLocationHelper.loadPhotoLoaciton();
            }
        }

        // the mPhotoID has been set
        ret = initAdjacentPhotos();
        if (!ret) {
            Log.e(LOG_TAG, "init  initAdjacentPhotos false, return");
            return false;
        }

        // init success, need to do the prefetch
        mPreloadNextUtil.preload();
        mPreloadPreviousUtil.preload();

        return true;
    }

    @Override
    public List<Long> getNext() {
        Log.v(LOG_TAG, "getNext");
        if (!isValid()) {
            return null;
        }

        // Returns null without a window; otherwise returns whatever the window gives toward its
        // high bound for the argument 5.
        return mAdjacentPhotos.getPhotoFromCurrentToHighBound(5);
    }

    @Override
    public List<Long> getPrevious() {
        Log.v(LOG_TAG, "getPrevious");
        if (!isValid()) {
            return null;
        }

        return mAdjacentPhotos.getPhotoFromCurrentToLowBound(5);

    }

    /**
     * Reads the sequence of mPhotoID in this folder's relation table; returns -1 when the query
     * yields no cursor or no row. The cursor is closed in every case before returning.
     */
    public int changePhotoIDToSequence() {
        Log.v(LOG_TAG, "changePhotoIDToSequence mPhotoID:" + mPhotoID);
        int sequence = INVALID_SEQUENCE;
        Uri uri = UriUtil.createRelationDirUri(mFolderItemIdentity.mAccountID, mFolderItemIdentity.mPeopleID,
                mFolderItemIdentity.mFolderType, mFolderItemIdentity.mFolderID);

        Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "sequence" },
                "photo_id=?", new String[] { Long.toString(mPhotoID) }, null);
        if (cursor != null && cursor.moveToFirst()) {
            sequence = cursor.getInt(0);
            Log.v(LOG_TAG, "changePhotoIDToSequence  sequence:" + sequence);
        }

        if (cursor != null) {
            cursor.close();
        }

        return sequence;
    }

    /**
     * Discards the old window and rebuilds it around mPhotoID. Returns false when the total cannot
     * be read or when the window cannot be built, the latter also switching to single mode.
     * Returns true with mAdjacentPhotos left null when the folder total is 0.
     */
    public boolean initAdjacentPhotos() {
        boolean ret = true;
        Log.v(LOG_TAG, "initAdjacentPhotos");
        // get the photo total again, just make sure that
        // FolderUpdateObserver do not miss the change
        if (mAdjacentPhotos != null) {
            mAdjacentPhotos.clear();
            mAdjacentPhotos = null;
        }

        // Reading the total reopens the observed cursor too, so a change that happened while no
        // observer was registered is still picked up here.
        int total = fillFolderPhotoTotal();
        if (total == TOTALNUM_INVALID) {
            // cannot init successfully, because a error happen
            Log.d(LOG_TAG, "initAdjacentPhotos  have not get total num, just return false");
            return false;
        } else if (total == 0) {
            Log.d(LOG_TAG, "initAdjacentPhotos  total is 0, just return true");
            return true;
        }

        // A photo id with no sequence cannot anchor a window, so the mode falls back to single
        // photo.
        int sequence = changePhotoIDToSequence();
        if (sequence == INVALID_SEQUENCE) {
            mPlayMode = 0;
            Log.d(LOG_TAG, "initAdjacentPhotos  get sequence failed, change to Single Mode");
            return false;
        }

        Log.v(LOG_TAG, "initAdjacentPhotos");
        Uri uri = UriUtil.createRelationDirUri(mFolderItemIdentity.mAccountID, mFolderItemIdentity.mPeopleID,
                mFolderItemIdentity.mFolderType, mFolderItemIdentity.mFolderID);
        // Loads at most 40 sequences on each side of the current one, never below 0: around
        // sequence 100 the range is 60 to 140, and around sequence 10 it is 0 to 50.
        String selection = "((sequence>=0) AND (sequence>=" + (sequence - 40) + ") AND (sequence<="
                + (sequence + 40) + "))";

        Log.v(LOG_TAG, "initAdjacentPhotos uri:" + uri);
        Log.v(LOG_TAG, "initAdjacentPhotos selection:" + selection);

        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[] { "photo_id", "sequence", "author_id" }, selection, null,
                null);
        Map<Integer, Long> map = null;
        if (cursor != null && cursor.moveToFirst()) {
            map = new HashMap<Integer, Long>();
            while (!cursor.isAfterLast()) {
                // Keys are sequences and values photo ids, the shape AdjacentPhotos.init and
                // extend take; the author of each row goes into the author map at the same time.
                map.put(cursor.getInt(1), cursor.getLong(0));
                mPhotoIDtoAuthorIDMap.put(cursor.getLong(0), cursor.getLong(2));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (map == null) {
            mPlayMode = 0;
            Log.e(LOG_TAG, "initAdjacentPhotos  change play mode to PLAY_SINGLE_PHOTO, because cannot find adjacent photos");
            return false;
        }

        mAdjacentPhotos = new AdjacentPhotos<Long>();
        // The window receives the folder total, the current sequence and the rows read, and is
        // dropped with a fall back to single mode if it rejects them.
        ret = mAdjacentPhotos.init(total, sequence, map);
        if (!ret) {
            mPlayMode = 0;
            mAdjacentPhotos = null;
            Log.e(LOG_TAG, "initAdjacentPhotos  change play mode to PLAY_SINGLE_PHOTO, because init adjacent photos failed");
            return false;
        }
        return true;
    }

    /**
     * Called by the folder observer and by a finished preload when the folder's count differs from
     * the window's. A zero total is reported as empty at once; with a window present it is then
     * rebuilt around the photo currently shown.
     */
    void handleTotalNumChange(int newTotalNum) {
        Log.v(LOG_TAG, "handleTotalNumChange");
        if (newTotalNum == 0) {
            for (PhotoContext.PhotoContextListener l : getListenerList()) {
                l.onReload(true, -1, -1);
            }
        }

        // Without a window there is nothing to rebuild, for example in single mode.
        if (!isValid()) {
            return;
        }

        // the current play photo is not removed by changing total, so just keep
        // it
        mPhotoID = mAdjacentPhotos.getCurrentPhoto();

        // mPhotoID is set to the shown photo first so the rebuilt window stays on it despite
        // shifted sequences.
        boolean ret = initAdjacentPhotos();
        if (!ret) {
            // has some problem, just return
            Log.e(LOG_TAG, "handleTotalNumChange  init fail, just return false");
            return;
        }

        // A successful rebuild that leaves no window means the total read during the rebuild was
        // 0.
        if (mAdjacentPhotos == null) {
            for (PhotoContext.PhotoContextListener l : getListenerList()) {
                l.onReload(true, -1, -1);
            }
        }

    }

    /**
     * Queries the rows with sequence at or below the given one, highest first, and returns the
     * photo id of the first row, i.e. the nearest photo not after that sequence; returns -1 when
     * there is none.
     */
    public long findPreviousAvailablePhoto(int sequence) {
        Log.v(LOG_TAG, "changeSequenceToPhotoID sequence:" + sequence);
        long photoID = -1;
        Uri uri = UriUtil.createRelationDirUri(mFolderItemIdentity.mAccountID, mFolderItemIdentity.mPeopleID,
                mFolderItemIdentity.mFolderType, mFolderItemIdentity.mFolderID);

        Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "photo_id" },
                "sequence<=?", new String[] {Integer.toString(sequence) },
                "sequence DESC");
        if (cursor != null && cursor.moveToFirst()) {
            photoID = cursor.getLong(0);
            Log.v(LOG_TAG, "changeSequenceToPhotoID  photoID:" + photoID);

        }

        if (cursor != null) {
            cursor.close();
        }

        return photoID;
    }

    /**
     * The observer to get a callback when the total number of the folder
     * change.
     */
    class FolderUpdateObserver extends ContentObserver {
        /**
         * The folder total cursor this observer is registered on; fillFolderPhotoTotal and clear
         * close it, after which onChange does nothing.
         */
        private Cursor mCursor;

        public FolderUpdateObserver(Handler h, Cursor c) {

            super(h);
            mCursor = c;

        }

        @Override
        public void onChange(boolean selfChange) {

            // A closed cursor means clear or a newer fillFolderPhotoTotal has replaced this
            // observer, so the change is ignored.
            if (mCursor == null || mCursor.isClosed()) {
                return;
            }
            mCursor.requery();
            if (mCursor.moveToFirst()) {
                int total = mCursor.getInt(0);
                // maxHighBound + 1 is taken as the count the window was built with: with
                // maxHighBound 49 a total of 50 is ignored, while 51 or 49 triggers a rebuild.
                // Nothing happens while there is no window.
                if (mAdjacentPhotos != null && (total != mAdjacentPhotos.getMaxHighBound() + 1)) {
                    handleTotalNumChange(total);
                }
            }

        }
    }

    /**
     * Grows the window one page of PRELOAD_PAGE_NUM photos at a time in one direction, chosen by
     * mIsNext. preload uses whatever rows the provider returns at once and, when the network task
     * behind the query finishes, reads the page again from the database.
     */
    class PreloadUtil {
        boolean mIsNext = true;

        /**
         * Minimum gap in milliseconds between two preloads started by the same helper.
         */
        private static final int MIN_PRELOAD_INTERVAL = 3000;

        long mLastTime = 0;

        /**
         * Set by clear so that a network task finishing after this helper was replaced is ignored.
         */
        boolean mHasCleared = false;

        PreloadUtil(boolean isNext) {
            mIsNext = isNext;
        }

        /**
         * Does nothing without a window, within 3000 ms of this helper's last preload, when the
         * window already reaches the folder end in this direction, or when more than 20 photos
         * remain before the window edge.
         */
        void preload() {
            Log.v(LOG_TAG, "preload  isNext:" + mIsNext);
            if (!isValid()) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastTime < MIN_PRELOAD_INTERVAL) {
                Log.d(LOG_TAG, "preload  do not preload next, the interval is too short");
               return; 
            }
            
            // The timestamp is taken before the edge checks, so a call that stops at those checks
            // still starts a new 3000 ms wait.
            mLastTime = currentTime;

            int pageNo = -1;
            if (mIsNext) {
                int current = mAdjacentPhotos.getCurrentIndex();
                int highBound = mAdjacentPhotos.getHighBound();
                int maxHighBound = mAdjacentPhotos.getMaxHighBound();
                Log.v(LOG_TAG, "preload current:" + current + "  highBound:" + highBound + "  maxHighBound:" + maxHighBound);
                if (highBound == maxHighBound) {
                    Log.d(LOG_TAG, "preload  reach max high bound, just return");
                    return;
                }
                // The page holding the sequence just past the high bound is requested: with
                // highBound 39, sequence 40 gives pageNo 40 / 20 + 1 = 3.
                if (highBound - current > PRELOAD_PAGE_NUM) {
                    Log.d(LOG_TAG, "preload  do not need preload, many next photos exist");
                    return;
                }
                // pageNo start with 1, so increase 1 here
                pageNo = (highBound + 1) / PRELOAD_PAGE_NUM + 1;
            } else {
                int current = mAdjacentPhotos.getCurrentIndex();
                int lowBound = mAdjacentPhotos.getLowBound();
                int minLowBound = mAdjacentPhotos.getMinLowBound();
                Log.v(LOG_TAG, "preload current:" + current + "  lowBound:" + lowBound + "  minLowBound:" + minLowBound);
                if (lowBound == minLowBound) {
                    Log.d(LOG_TAG, "preload  reach min low bound, just return");
                    return;
                }
                // The page holding the sequence just before the low bound is requested: with
                // lowBound 40, sequence 39 gives pageNo 39 / 20 + 1 = 2.
                if (current - lowBound > PRELOAD_PAGE_NUM) {
                    Log.d(LOG_TAG, "preload  do not need preload, many previous photos exist");
                    return;
                }
                // pageNo start with 1, so increase 1 here
                pageNo = (lowBound - 1) / PRELOAD_PAGE_NUM + 1;
            }

            Log.v(LOG_TAG, "preload pageNo:" + pageNo);
            Uri uri = UriUtil.createRelationPageUri(mFolderItemIdentity.mAccountID, mFolderItemIdentity.mPeopleID,
                    mFolderItemIdentity.mFolderType, mFolderItemIdentity.mFolderID, pageNo, PRELOAD_PAGE_NUM);

            Log.v(LOG_TAG, "preload  uri:" + uri);

            // This provider query takes a task listener: the cursor returned now is handled at
            // once below, and onAllFinish runs when the task behind the query finishes.
            final Cursor c = FlickrProvider.getContentProvider().query(uri,
                    new String[] { "sequence", "photo_id", "author_id" }, null, null, null,
                    new APITaskListener() {

                        @Override
                        public void onElementFinish(BaseTask childTask) {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onAllFinish(BaseTask task) {
                            Log.v(LOG_TAG, "onAllFinish");
                            // A helper replaced by a later init or cleared by destory must not
                            // touch the current window.
                            if (mHasCleared) {
                                Log.d(LOG_TAG, "APITaskListener.onAllFinish  PreloadUtil has been cleared, just return");
                                return;
                            }
                            Uri syppressNetUri = uri.buildUpon().appendQueryParameter("net_suppress", "1").build();
                            Log.v(LOG_TAG, "onAllFinish  syppressNetUri:" + syppressNetUri);
                            // Failed tasks are dropped without further action; the next move will
                            // try to preload again once the interval has passed.
                            if (task.getResult().isSuccessful()) {

                                // get the cursor from database
                                Cursor newCursor = FlickrProvider.getContentProvider().query(uri,
                                        new String[] { "sequence", "photo_id", "author_id" }, null, null,
                                        null);

                                BasePhotoPageTask handledTask = (BasePhotoPageTask) task;
                                int totalNum = handledTask.getTotalNum();
                                // double check
                                if (mAdjacentPhotos != null) {
                                    // The page is merged only if the task's total still matches
                                    // the window's count; otherwise its sequences may be shifted,
                                    // so the whole window is rebuilt instead.
                                    if (totalNum == mAdjacentPhotos.getMaxHighBound() + 1) {
                                        handleData(newCursor);
                                    } else {
                                        // if total changed, then handle total
                                        // change and
                                        // do not use this cursor
                                        handleTotalNumChange(totalNum);
                                    }
                                }
                            }
                        }
                    });
            // Rows already stored are merged immediately so navigation is not blocked on the
            // network.
            handleData(c);
        }

        /**
         * Only flags the helper; a query already started still completes but its callback returns
         * early.
         */
        void clear() {
            mHasCleared = true;
        }

        /**
         * Merges the rows of a page cursor into the window and the author map, then closes the
         * cursor; a null cursor is only logged, and a closed or empty one is just closed.
         */
        void handleData(Cursor cursor) {
            Log.v(LOG_TAG, "handleData");
            if (cursor == null) {
                Log.e(LOG_TAG, "handleData  the cursor is null");
            } else {
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    Map<Integer, Long> map = new HashMap<Integer, Long>();
                    while (!cursor.isAfterLast()) {
                        // Columns here follow the preload projection: sequence, photo id, then
                        // author id.
                        map.put(cursor.getInt(0), cursor.getLong(1));
                        mPhotoIDtoAuthorIDMap.put(cursor.getLong(1), cursor.getLong(2));
                        cursor.moveToNext();
                    }
                    // A page with no rows leaves the window unchanged.
                    if (map.size() == 0) {
                        Log.d(LOG_TAG, "handleData  the exist num is 0");
                    } else {
                        // extend
                        mAdjacentPhotos.extend(map);
                    }
                }
                cursor.close();
            }
        }
    }

    @Override
    public boolean destory() {
        // clear runs after the base teardown so the observed cursor is closed and pending preload
        // or location callbacks become no-ops.
        super.destory();
        clear();
        return true;
    }

    /**
     * Looks up, through a task, the sequence of a photo that has no local row in a folder of type
     * 4; once a sequence is known and no window exists, the original play mode is restored and
     * init rebuilds around the same mPhotoID.
     */
    class PhotoLocationHelper {
        int mSequence = -1;

        /**
         * Set by clear so a lookup finishing after init has replaced this helper does nothing.
         */
        boolean mHasClear = false;

        private void loadPhotoLoaciton() {
            Log.v(LOG_TAG, "loadPhotoLocation");

            DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(
                    mFolderItemIdentity.mAccountID, mPhotoID);
            // The task is created with this folder and the current photo's identity and runs
            // through the task dispatcher; the result arrives in onAllFinish.
            BaseTask task = PeopleTask.LocationPhotoTask.create(mContext, new APITaskListener() {

                @Override
                public void onElementFinish(BaseTask childTask) {

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onAllFinish(BaseTask task) {
                    Log.d(LOG_TAG, "loadPhotoLocation onAllFinish");
                    if (mHasClear) {
                        Log.d(LOG_TAG, "loadPhotoLocation onAllFinish  has clear so just return");
                        return;
                    }

                    // Marked before checking the result so that the init below, or any later one,
                    // does not start another lookup even if this one failed.
                    mHasFindLocation = true;
                    if (task.getResult().isSuccessful()) {
                        mSequence = ((PeopleTask.LocationPhotoTask) task).getSequence();
                        if (mSequence == INVALID_SEQUENCE) {
                            Log.d(LOG_TAG, "loadPhotoLocation onAllFinish  can not fine sequence so just return");
                        } else {
                            // A window may already exist, for example after a reload found the
                            // photo, in which case it is kept as is.
                            if (isValid()) {
                                Log.d(LOG_TAG, "loadPhotoLocation onAllFinish  the current state is valid so just return");
                            } else {
                                // initAdjacentPhotos dropped the mode to 0 while the sequence was
                                // missing; without restoring it init would stop at its single-mode
                                // check.
                                mPlayMode = mOriginalPlayMode;

                                init();
                            }
                        }
                    }
                }
            }, null, mFolderItemIdentity, photoItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

        /**
         * Only flags the helper; the task already handed to the dispatcher is not withdrawn.
         */
        public void clear() {
            mHasClear = true;
        }
    }
}
