/*
 * Stands in as the photo context for a single photo with no neighbours: the current ID is the one
 * passed to create, the sequence is always 0, next/previous return null and the move methods only
 * log. It reacts only to a delete of that same photo, setting a flag and telling each listener to
 * reload. A later resume then reports either the deleted state or the photo and author, so
 * listeners that register after the delete still learn of it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

public class SingleModePhotoContextImp extends PhotoContextImp {

    private final static String LOG_TAG = "PhotoContext.PhotoContextImp.SlideShowPhotoContext";

    private long mPhotoID;
    private long mAuthorID;
    /**
     * Set only by reloadCauseByDelete and never cleared here; it sends resume down the deleted
     * branch.
     */
    private boolean mSingleModePhotoDeleted = false;

    SingleModePhotoContextImp(DatabaseIdentity.FolderItemIdentity folderItemIdentity){
        super(folderItemIdentity);
    }

    /**
     * The photo and author are set before init so they are in place when it runs; init and clear
     * do no work with them, so the context shows exactly the given photo.
     */
    public static final PhotoContextImp create(DatabaseIdentity.FolderItemIdentity folderItemIdentity, long photoID, long authorID){
        SingleModePhotoContextImp impl = new SingleModePhotoContextImp(folderItemIdentity);
        impl.mPhotoID = photoID;
        impl.mAuthorID = authorID;
        impl.init();
        return impl;
    }

    public void reloadCurrent(int current){
    }

    @Override
    public void reloadSequence(){

    }

    @Override
    public boolean init(){
        Log.v(LOG_TAG, "init");
        clear();
        return true;
    }

    public void clear(){

    }

    @Override
    public long getCurrentPhotoID(){
        return mPhotoID;    
    }

    @Override
    public int getCurrentPhotoSequence(){
        Log.v(LOG_TAG, "getCurrentPhotoSequence");
        // Only one photo exists, so its position is always 0.
        return 0;
    }

    @Override
    public void moveNext() {
        Log.v(LOG_TAG, "moveNext");
    }

    @Override
    public List<Long> getNext(){
        Log.v(LOG_TAG, "getNext");
        // Callers get null, not an empty list, so they must check for it.
        return null;
    }

    @Override
    public void movePrevious() {
        Log.v(LOG_TAG, "movePrevious");
    }

    @Override
    public List<Long> getPrevious(){
        Log.v(LOG_TAG, "getPrevious");
        return null;
    }

    @Override
    public void reloadCurrent() {
        
    }
    
    @Override
    public void reloadCauseByChangeFavorite(long photoID) {
        Log.v(LOG_TAG, "reloadCauseAddFavorite photoID:" + photoID);
    }

    @Override
    public void reloadCauseByDelete(long photoID) {
        Log.v(LOG_TAG, "reloadCauseByDelete photoID:" + photoID);
        // Deletes of other photos are ignored: with mPhotoID 42, a delete of 7 changes nothing,
        // while a delete of 42 sets the flag and sends onReload(true, 42, author).
        if(photoID == mPhotoID){
            mSingleModePhotoDeleted = true;
            for(PhotoContext.PhotoContextListener listener : getListenerList()){
                listener.onReload(true, mPhotoID, mAuthorID);
            }
        }
    }

    @Override
    public void reloadCauseByRemoveFavorite(long photoID) {
        Log.v(LOG_TAG, "reloadCauseByRemoveFavorite photoID:" + photoID);
        
    }

    @Override
    public void reloadCauseByUpload(long photoID) {
        Log.d(LOG_TAG, "reloadCauseByUpload photoID:" + photoID);
    }
    
    @Override
    public boolean destory(){
        super.destory();
        clear();
        return true;
    }
    
    @Override
    public boolean resume(){
        Log.v(LOG_TAG, "resume");
        // After a delete, listeners get -1 for both IDs instead of the removed photo and its
        // author.
        if(mSingleModePhotoDeleted){
            Log.d(LOG_TAG, "resume  the single mode photo has been deleted");
            for(PhotoContext.PhotoContextListener listener : getListenerList()){
                listener.onReload(true, -1L, -1L);
            }
        }else{
            for(PhotoContext.PhotoContextListener listener : getListenerList()){
                listener.onReload(false, mPhotoID, mAuthorID);
            }
        }
        return true;
    }
}
