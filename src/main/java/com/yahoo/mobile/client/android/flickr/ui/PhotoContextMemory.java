package com.yahoo.mobile.client.android.flickr.ui;

import android.util.Log;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.ui.explore.InterestingDataLoader;
import com.yahoo.mobile.client.android.flickr.ui.explore.NearByDataLoader;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoDataLoader;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * this is the implementation for memory context, such as search photo, interesting photo, nearby photo
 * the key of such folder is that all the photo id store in memory
 */

public class PhotoContextMemory extends PhotoContextImp {

    private static final String LOG_TAG = "PhotoContext.PhotoContextImp.PhotoContextMemoryImp";
    //the sequence and photo id are the abstract of current photo item
    private int mSequence = -1;
    private long mPhotoID = -1;
    private long mAuthorID = -1;

    //the class to deal with loading data in memory: photo search, interestingness, nearby
    SearchPhotoDataLoader mSearchPhotoDataLoader;

    //only used in memory folder photo view
    PhotoContextMemory( DatabaseIdentity.FolderItemIdentity identity){
        super(identity);
        //only create for memory folders, there are only those folders use this class
        if (identity.getFolderType() == 3){
            mSearchPhotoDataLoader = SearchPhotoDataLoader.getInstance();
        }else if (identity.getFolderType() == 2){
            mSearchPhotoDataLoader = InterestingDataLoader.getInstance();
        }else if  (identity.getFolderType() == 11){
            mSearchPhotoDataLoader = NearByDataLoader.getInstance();;
        }
    }

    public static final PhotoContextImp create( DatabaseIdentity.FolderItemIdentity identity, long photoID, int sequence, int playMode){
         // When sequence is not -1 it takes priority over photoID in init().
         PhotoContextMemory memory= new PhotoContextMemory(identity);

        memory.mPhotoID = photoID;
        memory.mSequence = sequence;

        //initialize the current position
        memory.init();
        return memory;
    }
    //init the current position, could be sequence version, or photo id version
    @Override
    public boolean init() {
        Log.d(LOG_TAG, "init");
        if ( mSequence != -1){
            Log.d(LOG_TAG, "init  set current sequence:" + mSequence);
            setCurrentSequence(mSequence);
        }else {
            Log.d(LOG_TAG, "init  set current photo:" + mPhotoID);
            setCurrentPhotoId(mPhotoID);
        }
        // Always returns false, whether or not a position was found.
        return false;
    }

    public void setCurrentSequence(int sequence) {
        mSequence = sequence;
        Log.d(LOG_TAG, "set current sequence:" + mSequence);
        getIds();
        Log.d(LOG_TAG, "current:" + mPhotoID);
    }

    public void setCurrentPhotoId(long photoId) {
        mPhotoID = photoId;
        Log.d(LOG_TAG, "set current photo id:" + mPhotoID);
        reloadSequence();
        Log.d(LOG_TAG, "current sequence:" + mSequence);

        //get the user id
        try {
            // If the lookup throws, mAuthorID keeps its previous value instead of being cleared.
            DatabaseIdentity.PhotoItemIdentity photoItemIdentity =  DatabaseIdentity.PhotoItemIdentity.create(FlickrApplication.getFlickrApplication().getActiveAccountId(), mPhotoID);
            mAuthorID  = FlickrDb.getInstance().getPhotoAuthorID(photoItemIdentity);
        } catch (FlickrDatabaseException e) {
        }
    }

    @Override
    public long getCurrentPhotoID() {
        getIds();
        Log.d(LOG_TAG, "get current photo id:" + mPhotoID);
        return mPhotoID;
    }

    public long getCurrentAuthorID() {
        if ( mAuthorID == -1){
            getIds();
        }

        return mAuthorID;
    }

    private void getIds(){
        // mSequence may be -1 here. The loader's getItem must then return null, which resets both
        // ids to -1.
        DatabaseData.RelationItemData item = mSearchPhotoDataLoader.getItem(mSequence);

        if ( item != null){
            mPhotoID = StartActivityUtil.getPhotoID(FlickrApplication.getFlickrApplication().getActiveAccountId(),  item.getPhotoCommonData());
            try {
                //in order to get author id, treat it as lazy load
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity =  DatabaseIdentity.PhotoItemIdentity.create(FlickrApplication.getFlickrApplication().getActiveAccountId(), mPhotoID);
                mAuthorID  = FlickrDb.getInstance().getPhotoAuthorID(photoItemIdentity);
            } catch (FlickrDatabaseException e) {
            }
        }else{
            mPhotoID = -1;
            mAuthorID = -1;
        }
    }

    //for memory folders, the current position is tracked by sequence
    @Override
    public void moveNext() {
        boolean isLast = false;
        // Against the server total, not the cached count, so the last item is flagged even while
        // more pages are still loading.
        if ( mSequence >= mSearchPhotoDataLoader.getTotal() - 1){
            isLast = true;
        }else{
            //for search photo, we need to load more data
            //the threshold is five, if the rest count is less than 5, we start the next page loading process
            if ( mSequence > mSearchPhotoDataLoader.getCachedCount() - 5 && mSearchPhotoDataLoader.isLoading() == false){
                mSearchPhotoDataLoader.loadNextSearchPage();
            }
            mSequence++;
            getIds();
            // The next item is not cached yet, so the position is rolled back and the ids of the
            // current photo are restored.
            if (mPhotoID == -1){
                mSequence--;
                getIds();
            }
        }
        // NullPointerException if there is no current proxy, since getListenerList() then returns
        // null.
        Iterator<PhotoContextListener> iterator = getListenerList().iterator();
        while(iterator.hasNext()) {
            iterator.next().onMoveNext(isLast, false, null, mPhotoID, mAuthorID); ;
        }

    }

    @Override
    public void movePrevious() {
        boolean isFirst = false;
        if ( mSequence <= 0){
            isFirst = true;
        }else{
            mSequence--;
            getIds();
            if (mPhotoID == -1){
                mSequence++;
            }
        }
        Iterator<PhotoContextListener> iterator = getListenerList().iterator();
        while(iterator.hasNext()) {
            iterator.next().onMovePrevious(isFirst, false, null, mPhotoID, mAuthorID); ;
        }
    }

    //return the ids of up to 5 following cached photos, used as a cache list
    @Override
    public List<Long> getNext() {
        List<Long> photoList = new ArrayList<Long>();
        // seq is recomputed from the new i on each pass. With mSequence 10 it visits 11 through
        // 15, and stops early at the end of the cache.
        for ( int i=1, seq = mSequence + i; i<=5; seq = mSequence + ++i ){
            if ( seq >= mSearchPhotoDataLoader.getCachedCount()){
                break;
            }
            DatabaseData.RelationItemData item = mSearchPhotoDataLoader.getItem(seq);
            if (item != null){
                long photoID = StartActivityUtil.getPhotoID(FlickrApplication.getFlickrApplication().getActiveAccountId(),  item.getPhotoCommonData());
                photoList.add(photoID);
                Log.d(LOG_TAG, "get next:" + photoID);
            }
        }


        return photoList;
    }

    @Override
    public List<Long> getPrevious() {
        List<Long> photoList = new ArrayList<Long>();

        // With mSequence 2 it visits 1 and 0, then stops at -1.
        for ( int i=1, seq = mSequence - i; i<=5; seq = mSequence - ++i ){
            if (seq < 0){
                break;
            }
            DatabaseData.RelationItemData item = mSearchPhotoDataLoader.getItem(seq);
            if ( item != null){
                long photoID = StartActivityUtil.getPhotoID(FlickrApplication.getFlickrApplication().getActiveAccountId(),  item.getPhotoCommonData());
                photoList.add(photoID);
                Log.d(LOG_TAG, "get previous:" + photoID);
            }
        }

        return photoList;
    }

    @Override
    public void reloadCauseByChangeFavorite(long photoID) {
        //noop for memory folders
    }

    @Override
    public void reloadCauseByRemoveFavorite(long photoID) {
        //noop for memory folders
    }

    @Override
    public void reloadCauseByUpload(long photoID) {
        //noop for memory folders
    }

    @Override
    public void reloadCauseByDelete(long photoID) {
        // getIndexOf scans the whole cache, so this debug line repeats the lookup done on the next
        // line.
        Log.d(LOG_TAG, "receive delete event, photo id: " + photoID + "; index: " + getIndexOf(photoID));

        int index = getIndexOf(photoID);
        if ( index >= 0){
            // The cached item and the total both shrink by one, keeping getTotal() and
            // getCachedCount() consistent for moveNext.
            mSearchPhotoDataLoader.removeItemAt(index);
            mSearchPhotoDataLoader.setTotal(mSearchPhotoDataLoader.getTotal() - 1);
            if ( index == mSequence ){
                // After removal, the index of the deleted photo holds the following photo; if the
                // deleted photo was last, the position moves back to the new last cached photo.
                if ( mSequence >= mSearchPhotoDataLoader.getCachedCount()){
                    mSequence = mSearchPhotoDataLoader.getCachedCount() - 1;
                }
                reloadCurrent();
            }else{
                reloadSequence();
            }
        }
    }

    @Override
    public void reloadCurrent() {
        // When the cache is empty the ids are left as they were, but listeners are told it is
        // empty.
        boolean isEmpty = mSearchPhotoDataLoader.getCachedCount() == 0;
        Log.d(LOG_TAG, "reload current, empty:" + isEmpty);

        if ( isEmpty == false){
            getIds();
        }
        Iterator<PhotoContextListener> iterator = getListenerList().iterator();
        while(iterator.hasNext()) {
            iterator.next().onReload(isEmpty, mPhotoID, mAuthorID); ;
        }
    }

    @Override
    public void reloadSequence() {
        // Becomes -1 when the photo is no longer cached.
        mSequence = getIndexOf(mPhotoID);
    }

    private int  getIndexOf(long photoID){
        int index = -1;
        int size = mSearchPhotoDataLoader.getCachedCount();
        for ( int i =0; i < size; i ++ ){
            // Assumes getItem returns non-null for every index below the cached count.
            DatabaseData.PhotoCommonItemData data =   mSearchPhotoDataLoader.getItem(i).getPhotoCommonData();
            if (data != null && data.getDataIdentity() != null && data.getDataIdentity().getPhotoID() == photoID){
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public boolean destory(){
        super.destory();
        return true;
    }


    @Override
    public boolean resume(){
        boolean ret  = false;
        Log.v(LOG_TAG, "resume");
        //the check in  the proxy will ensure that the proxy calling this method is the current proxy
        mPhotoID = getCurrentContentProxy().getStorePhotoID();
        //so that the photo id is always correct
        setCurrentPhotoId(mPhotoID);

        Log.v(LOG_TAG, "resume  get sequece by using photo id  photoID:" + mPhotoID + "  sequenceID:" + mSequence );

        // The stored photo is still in the cache, so the position follows the photo rather than
        // its old index.
        if (mSequence != -1){
            Log.v(LOG_TAG, "resume  change sequence");
            Iterator<PhotoContextListener> iterator = getListenerList().iterator();
            while(iterator.hasNext()) {
                iterator.next().onReload(false, mPhotoID, mAuthorID); ;
            }

            ret = true;
        }else {
            if ( mSearchPhotoDataLoader == null){
                Log.e(LOG_TAG, "resume  the loader is null");
            }else{
                int number = mSearchPhotoDataLoader.getTotal();
                if (number == 0){
                    Log.d(LOG_TAG, "resume  the folder is empty");
                    Iterator<PhotoContextListener> iterator = getListenerList().iterator();
                    while(iterator.hasNext()) {
                        iterator.next().onReload(true, -1, -1); ;
                    }
                    ret = true;
                }else{
                    mSequence = getCurrentContentProxy().getStoredSequence();
                    // Clamps a stale sequence: with 8 photos, a stored value of 12 becomes 7. A
                    // negative stored value is not clamped.
                    mSequence = (mSequence >= number ? number - 1: mSequence);

                    Log.v(LOG_TAG, "resume  get photo id by using sequence  photoID:" + mPhotoID + "  sequenceID:" + mSequence );
                    //the photo id was not found, fall back to the stored sequence
                    setCurrentSequence(mSequence);

                    Iterator<PhotoContextListener> iterator = getListenerList().iterator();
                    while(iterator.hasNext()) {
                        iterator.next().onReload(false, mPhotoID, mAuthorID); ;
                    }
                    ret = true;
                }
            }

        }

        return ret;
    }

    @Override
    public int getCurrentPhotoSequence() {
        return mSequence;
    }
}
