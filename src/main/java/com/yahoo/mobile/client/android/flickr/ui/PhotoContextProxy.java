package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.ui.photo.SlideShowPhotoContext;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * A lightweight handle on a PhotoContextImp; only the impl's integer ID and the current position
 * cross a Parcel, so the impl itself stays in this process and is looked up again on the receiving
 * side.
 */
public class PhotoContextProxy extends PhotoContext implements Parcelable {
    
    public final static String LOG_TAG = "PhotoContext.PhotoContextProxy";
    
    //set by createPhotoContext
    private long mInitPhotoID;
    private int mInitSequence;
    
    //stored current photo id and sequence, read from Parcel
    private long mStoredPhotoID;
    private int mStoredSequence;
    
    /**
     * Shared with other proxies; every navigation and query call is forwarded here, so proxies on
     * one impl see the same position.
     */
    private final PhotoContextImp mPhotoContextImp;
    
    //hold the client listener of PhotoContext
    protected List<PhotoContext.PhotoContextListener> mPhotoContextListenerList = new LinkedList<PhotoContext.PhotoContextListener>();
    
    /**
     * the parcelable requre a static filed named CREATOR
     */
    public static final Parcelable.Creator<PhotoContextProxy> CREATOR = 
        new Parcelable.Creator<PhotoContextProxy>() {
            @Override
            public PhotoContextProxy createFromParcel(Parcel in) {
                return new PhotoContextProxy(in);
            }

            @Override
            public PhotoContextProxy[] newArray(int size) {
                return new PhotoContextProxy[size];
            }
    };
    
    public List<PhotoContext.PhotoContextListener> getListenerList(){
        return mPhotoContextListenerList;
    }

    /**
     * get the sequence which stored for restore
     */
    public int getStoredSequence(){
        return mStoredSequence;
    }
    public long getStorePhotoID(){
        return mStoredPhotoID;
    }
    
    public int getInitSequence(){
        return mInitSequence;
    }
    
    public long getInitPhotoID(){
        return mInitPhotoID;
    }
    /**
     * the parcelable tell the accepter the parcle content
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * get mPhotoContextImp ID, store photo ID and sequence, write to parcle
     * the parcel will be sent to accepter, put the PhotoContextProxy to intent
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match the Parcel constructor: int impl ID, long photo ID, int
        // sequence.
        out.writeInt(mPhotoContextImp.getID());
        // The position written is the impl's current one at parcel time, which the receiver reads
        // back as the stored values.
        out.writeLong(getCurrentPhotoID());
        out.writeInt(getCurrentPhotoSequence());
    }
    
    /**
     * get the mPhotoContextImp ID and store photo ID and sequence from a Parcle
     * @param in
     */
    public PhotoContextProxy(Parcel in) {  
        // Reads in the same order writeToParcel wrote; a change on either side breaks the other.
        int photoContextImpID = in.readInt();
        // Looks up the impl with this ID in this process; if the lookup yields null, the proxy is
        // left unregistered and createPhotoContext builds a new impl instead.
        mPhotoContextImp = PhotoContextImp.getInstanceByID(photoContextImpID);
        mStoredPhotoID = in.readLong();
        mStoredSequence = in.readInt();
        // Registers with the impl but does not make this the current content proxy, unlike the
        // other constructor.
        if(mPhotoContextImp != null){
            mPhotoContextImp.addProxy(this);
        }
    }

    /**
     * hold the PhotoContextImp and tell the PhotoContextImp current Proxy
     * @param photoContextImp
     */
    public PhotoContextProxy(PhotoContextImp photoContextImp){
        mPhotoContextImp = photoContextImp;
        mPhotoContextImp.addProxy(this);
        // A freshly created impl treats this proxy as its current one.
        mPhotoContextImp.setCurrentContentProxy(this);
    }
    
    public void setData(Context context, PhotoContext.PhotoContextListener photoContextListener){
        // Listeners are only added, never removed here, so calling setData twice with one listener
        // registers it twice.
        mPhotoContextListenerList.add(photoContextListener);
    }
    
    /**
     * remove the current proxy from PhotoContextImp
     */
    @Override
    public boolean destory() {
        Log.v(LOG_TAG, "destory");
        // Detaches only this proxy; the impl and any other proxies on it are left in place.
        mPhotoContextImp.removeProxy(this);
        return true;
    }
    
    /**
     * get current photo ID from impl
     */
    @Override
    public long getCurrentPhotoID(){
        return mPhotoContextImp.getCurrentPhotoID();
    }
    
    @Override
    public int getCurrentPhotoSequence(){
        return mPhotoContextImp.getCurrentPhotoSequence();
    }
    
    @Override
    public List<Long> getNext(){
        return mPhotoContextImp.getNext();
    }
    
    @Override
    public List<Long> getPrevious(){
        return mPhotoContextImp.getPrevious();
    }
    
    /**
     * move the sequence to previous by requesting the impl to move sequence
     */
    @Override
    public void movePrevious() {
        Log.v(LOG_TAG, "movePrevious");
        mPhotoContextImp.movePrevious(PhotoContextProxy.this);
    }
    
    /**
     * move the sequence to next by requesting the impl to move sequence
     */
    @Override
    public void moveNext() {
        Log.v(LOG_TAG, "moveNext");
        mPhotoContextImp.moveNext(PhotoContextProxy.this);
    }
    
    /**
     * resume the context proxy, for requestion the impl to re sync sequence
     */
    @Override
    public boolean resume(){
        Log.d(LOG_TAG, "resume");
        // Delegates re-sync to the impl and passes back its result unchanged.
        boolean ret = mPhotoContextImp.resume(PhotoContextProxy.this);
        if(!ret){
            Log.d(LOG_TAG, "resume  resume imp error");
            return false;
        }
        return true;
    }
    
    public void storePhotIDAndSequence(long photoID, int sequence){
        Log.v(LOG_TAG, "storePhotIDAndSequence  photoID:" + photoID + "  sequence:" + sequence);
        mStoredPhotoID = photoID;
        mStoredSequence = sequence;
    }
    
    /*
     * take the PhotoContextProxy from the intent if it exists, resume it
     * and set the listener for ui update
     * if no Proxy exist, create imp and proxy
     */
    public static PhotoContextProxy createPhotoContext(Intent intent, Context context, PhotoContext.PhotoContextListener photoContextListener, DatabaseIdentity.FolderItemIdentity folderItemIdentity, long photoID, int sequence, long authorID, int mode){
        Log.v(LOG_TAG, "createPhotoContext");
        // A proxy under "photo_context" whose impl is still registered means that impl is reused and
        // the folder, photo, author and mode arguments are not used to build a new one.
        PhotoContextProxy photoContextProxy = (PhotoContextProxy) intent.getParcelableExtra("photo_context");
        if(photoContextProxy != null && photoContextProxy.mPhotoContextImp != null){
            Log.d(LOG_TAG, "get proxy from intent");
            photoContextProxy.setData(context, photoContextListener);
            photoContextProxy.resume();
        }else {
            Log.d(LOG_TAG, "get no proxy from intent");
            PhotoContextImp photoContextImp = createPhotoContextImp(folderItemIdentity, photoID, sequence, authorID, mode);
            photoContextProxy = new PhotoContextProxy(photoContextImp);
            photoContextProxy.setData(context, photoContextListener);
        }
        // The init values are set on both paths, so they hold the caller's arguments even when the
        // proxy came from the intent and its stored values differ.
        photoContextProxy.mInitPhotoID = photoID;
        photoContextProxy.mInitSequence = sequence;
        return photoContextProxy;
    }

    public void re_init(){
        mPhotoContextImp.re_init(this);
    }
    
    private static PhotoContextImp createPhotoContextImp(DatabaseIdentity.FolderItemIdentity adapterIdentity, long photoID, int sequence, long authorID, int mode){
        int folderType = adapterIdentity.getFolderType();
        // Folder types 3, 2 and 11 use the in-memory context, 8 a single-photo context, and every
        // other type a slide show.
        if(folderType == 3
                || folderType == 2
                || folderType == 11){
            return PhotoContextMemory.create(adapterIdentity, photoID, sequence, mode);
        }else if(folderType == 8){
            return SingleModePhotoContextImp.create(adapterIdentity, photoID, authorID);
        }else{
            return SlideShowPhotoContext.create(adapterIdentity, photoID, mode);
        }
    }
}
