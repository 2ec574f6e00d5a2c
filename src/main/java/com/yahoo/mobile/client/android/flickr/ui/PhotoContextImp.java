package com.yahoo.mobile.client.android.flickr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is the implementation class of photocontext
 * we have many kind of folders which contain photos, mainly as follow:
 *
 * there are different ways to get the photo data: a.from db  or   b.from memory
 * PhotoContext about DB folders use a
 *for example:
 *photo stream, profile, favorite, photo album, camera roll, main photo stream, recent on tag
 *
 * PhotoContext about Memory folders use b
 * for example:
 * search photo stream, interestingness photo stream, nearby photo stream
 *
 */
public abstract class PhotoContextImp extends PhotoContext{
    /**
     * Instances register themselves in a static map keyed by their identity hash code, and only
     * destory() removes them, so an instance stays reachable and keeps its receiver registered
     * until its last proxy is removed.
     */
    static final private String LOG_TAG = "PhotoContext.PhotoContextImp";

    //the context class imp map for enter photo view from different folder
    static Map<Integer, PhotoContextImp> sPhotoContextImpMap = new HashMap<Integer, PhotoContextImp>();

    //the receiver to receive the change of db from other places
    BroadcastReceiver mReceiver;

    //the list to store the proxies which use this context
    private List<PhotoContextProxy> mPhotoContextProxyList = new LinkedList<PhotoContextProxy>();

    //the current using proxy
    private PhotoContextProxy mCurrentContextProxy;

    protected Context mContext;
    protected DatabaseIdentity.FolderItemIdentity mFolderItemIdentity;

    //look up the photo context imp instance by its id
    public static PhotoContextImp getInstanceByID(int id){
        // Returns null once the instance has been destroyed, or when the id was never registered.
        return sPhotoContextImpMap.get(Integer.valueOf(id));
    }

    public DatabaseIdentity.FolderItemIdentity getFolderItemIdentity(){
       return mFolderItemIdentity;
    }

    //the id for this instance, also the key in the instance map
    public int getID(){
        // The id is the identity hash code, so it is only meaningful while this instance is in
        // sPhotoContextImpMap and does not survive a process restart.
        return hashCode();
    }

    public List<PhotoContextListener> getListenerList(){

        // Returns null before any proxy has resumed or been set as current, and callers that
        // iterate the list must be ready for that.
        if ( mCurrentContextProxy == null){
            return null;
        }
        return mCurrentContextProxy.getListenerList();
    }

    protected PhotoContextImp(DatabaseIdentity.FolderItemIdentity identity){
        mContext = FlickrApplication.getFlickrApplication();
        mFolderItemIdentity = identity;
        // The receiver is registered before the instance goes into the map, and both happen inside
        // the base constructor, so a subclass's fields are not yet assigned when a broadcast could
        // first arrive.
        registerChangeReceiver();
        sPhotoContextImpMap.put(hashCode(), this);
    }

    /**
     * add a proxy when a proxy first use this imp
     * @param proxy
     */
    public void addProxy(PhotoContextProxy proxy){
        mPhotoContextProxyList.add(proxy);
    }
    /**
     * remove a proxy, called when a proxy not use this imp
     * @param proxy
     */
    public void removeProxy(PhotoContextProxy proxy){
        Log.v(LOG_TAG, "removeProxy");
        // A proxy that was added twice must be removed twice before the count reaches zero and the
        // instance is destroyed.
        boolean ret = mPhotoContextProxyList.remove(proxy);
        if (!ret ){
            Log.e(LOG_TAG, "removeProxy  the proxy is not in the list");
        }else if (mPhotoContextProxyList.size() == 0 ){
            Log.d(LOG_TAG, "removeProxy  the proxy number is 0, destroy imp");
            //if no proxy use this imp, it should be destroy
            destory();
        }
    }

    /**
     * get the current using proxy
     * @return
     */
    public PhotoContextProxy getCurrentContentProxy(){
       return  mCurrentContextProxy;
    }

    /**
     * set this proxy be the current proxy which use this imp
     * @param proxy
     */
    public void setCurrentContentProxy(PhotoContextProxy proxy){

        mCurrentContextProxy = proxy;
    }
    /**
     * call from proxy's resume method, set the status to current proxy and use this proxy to re_init data
     * if the data is already set, just invoke the on reload method on the top listener
     * @param proxy
     * @return
     */
    public boolean resume(PhotoContextProxy proxy){
        Log.v(LOG_TAG, "resume");
        boolean ret;
        // Resuming the proxy that is already current reloads nothing and returns true.
        if ( proxy == mCurrentContextProxy){
            //the current proxy not changed, no need to reload
            Log.d(LOG_TAG, "resume   the current proxy is just the proxy which want to resume, just return");
        }else{
            //the current proxy changed, store the position into the old current proxy
            if (mCurrentContextProxy != null){
                Log.d(LOG_TAG, "resume   the current proxy store photo id and sequence");
                // The outgoing proxy keeps the current position, so that when it becomes current
                // again resume() can restore that position from its stored id and sequence.
                mCurrentContextProxy.storePhotIDAndSequence(getCurrentPhotoID(), getCurrentPhotoSequence());
            }

            //we have to reset the mCurrentContextProxy here, so that in the on reload method, the new mCurrentContextProxy will be sent to others
            mCurrentContextProxy = proxy;
            //yes, we init imp
            ret = resume();
            // On failure mCurrentContextProxy is cleared, so a second resume by the same proxy
            // retries the init.
            if (!ret ){
                Log.e(LOG_TAG, "resume  init error, just return");
                mCurrentContextProxy = null;
                return false;
            }
        }

        return true;
    }

    public boolean re_init(PhotoContextProxy proxy){
        Log.v(LOG_TAG, "re_init");
        boolean ret;
        // A proxy that is not current gets true back without any reload.
        if ( proxy != mCurrentContextProxy){
            Log.d(LOG_TAG, "re_init   the current proxy is not just the proxy which want to re_init");
        }else{
            //yes, we init imp
            mCurrentContextProxy.storePhotIDAndSequence(mCurrentContextProxy.getInitPhotoID(), mCurrentContextProxy.getInitSequence());
            ret = resume();
            if (!ret ){
                Log.e(LOG_TAG, "resume  init error, just return");
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean destory(){
        // Calling this a second time would unregister a receiver that is no longer registered,
        // which Context.unregisterReceiver rejects with IllegalArgumentException.
        mContext.unregisterReceiver(mReceiver);
        sPhotoContextImpMap.remove(Integer.valueOf(hashCode()));
        return true;
    }

    //move next or previous go through the proxy, we use check to ensure that the invoker is the current proxy
    public void moveNext(PhotoContextProxy proxy){
        Log.v(LOG_TAG, "moveNext");
        // Navigation from a proxy that is not current is ignored, so a stale screen cannot move
        // the shared position.
        if ( proxy != mCurrentContextProxy){
            Log.e(LOG_TAG, "moveNext  the proxy is not the current proxy");
            return;
        }else{
            //trigger the move next or move previous
            moveNext();
        }
    }

    public void movePrevious(PhotoContextProxy proxy){
        Log.v(LOG_TAG, "movePrevious");
        if ( proxy != mCurrentContextProxy){
            Log.e(LOG_TAG, "moveNext  the proxy is not the current proxy");
            return;
        }else{
            //trigger the move next or move previous
            movePrevious();
        }
    }

    abstract public void reloadCauseByChangeFavorite(long photoID);
    abstract public void reloadCauseByRemoveFavorite(long photoID);
    abstract public void reloadCauseByDelete(long photoID);
    abstract public void reloadCauseByUpload(long photoID);
    abstract public void reloadCurrent();
    abstract public void reloadSequence();
    //initialize the imp, set the current position
    abstract public boolean init();

    void registerChangeReceiver(){
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(LOG_TAG, "receive change notify");
                // With no folder identity, every broadcast is ignored.
                if ( mFolderItemIdentity == null){
                    return;
                }
                String action = intent.getAction();
                // -1 is the default when an extra is missing, and it never equals the people id 1
                // that the checks below test for.
                long peopleID = intent.getLongExtra("people_id", -1);
                int folderType = intent.getIntExtra("content_type", -1);
                long photoID = intent.getLongExtra("photo_id", -1);
                long folderID  = intent.getLongExtra("folder_id", -1);
                if( action.equals("broadcast_intent_add_favorite")
                        || action.equals("broadcast_intent_remove_favorite")){
                    Log.d(LOG_TAG, "add or remove favorite");

                    //for favorite folder, it called from remove favorite and remove the current one
                    if ( peopleID == 1 &&
                            mFolderItemIdentity.getFolderType()  == 5 &&
                            action.equals("broadcast_intent_remove_favorite")){
                        reloadCauseByRemoveFavorite(photoID);
                    }else{
                        reloadCauseByChangeFavorite(photoID);
                    }
                }else if( action.equals("broadcast_intent_upload_photo")){
                    Log.d(LOG_TAG, "upload photo");
                    if (peopleID == 1
                            && (mFolderItemIdentity.getFolderType() ==  4)){
                        reloadCauseByUpload(photoID);
                    }
                }else if( action.equals("broadcast_intent_delete_photo")){
                    if (peopleID == 1 ){
                        Log.d(LOG_TAG, "delete a photo, folder id:" + folderID + "; folder type:" + folderType);
                        Log.d(LOG_TAG, "delete a photo, current folder id:" + mFolderItemIdentity.getFolderID() + "; current folder type:" + mFolderItemIdentity.getFolderType());
                        // A delete reloads when the folder id, the type and the people id all
                        // match. Types 3, 2 and 11 also reload when the delete came from type 4,
                        // and type 8 reloads for any delete by people id 1.
                        if ( mFolderItemIdentity.getFolderID() ==  folderID &&
                                mFolderItemIdentity.getFolderType()   ==  folderType &&
                                mFolderItemIdentity.getPeopleID() == peopleID){
                            reloadCauseByDelete(photoID);
                        }else if(( mFolderItemIdentity.getFolderType() == 3
                                || mFolderItemIdentity.getFolderType() == 2
                                || mFolderItemIdentity.getFolderType() == 11)
                                && folderType == 4 ){
                            //memory folders also show photos deleted from the local folder
                            reloadCauseByDelete(photoID);
                        }else if (mFolderItemIdentity.getFolderType() == 8){
                            reloadCauseByDelete(photoID);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_intent_add_favorite");
        filter.addAction("broadcast_intent_remove_favorite");
        filter.addAction("broadcast_intent_upload_photo");
        filter.addAction("broadcast_intent_delete_photo");
        // Registered on the application context, so the receiver outlives any activity until
        // destory() unregisters it.
        mContext.registerReceiver(mReceiver, filter);
        Log.d(LOG_TAG, "register reveiver");
    }

}
