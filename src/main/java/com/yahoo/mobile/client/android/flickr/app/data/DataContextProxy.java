/*
 * Parcelable wrapper around a DataContextImpl that forwards nearly every paging, navigation and
 * item call to it, and itself keeps only a stopped flag and a photo id and sequence pair. A proxy
 * is built either around an existing implementation, or from a Parcel, where the implementation is
 * recreated from the type code that writeToParcel wrote. The two static createPhotoContextProxy
 * factories first try to restore a proxy from the intent extra "INTENT_PARA_PHOTO_CONTEXT" and
 * then register the callback and resume it. Otherwise they build a new implementation, wrap it and
 * add the callback. Calls that move or select pass this proxy to the implementation along with the
 * request.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.share.logging.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * DataContextProxy, delegates to the real implementation.
 */
public class DataContextProxy<DataDirID, DataItemID, DataItemType extends DataItem.BaseDataItem<DataItemID>> extends PagedDataContext<DataDirID, DataItemID, DataItemType>
                implements Parcelable{

    //this is the real implementation
    private final DataContextImpl<DataDirID, DataItemID, DataItemType> dataContextImpl;

    //stop status
    private boolean stopped = false;




    /**
     * Android's Parcel machinery looks up this static field by name when it unmarshals a
     * DataContextProxy, for example when createPhotoContextProxy reads one from an intent extra.
     */
    public static final Parcelable.Creator<DataContextProxy> CREATOR =
                    new DataContextProxyCreator();
    
    /**
     * Set by the Parcel constructor and by storePhotoIdAndSequence. The public getPhotoId and
     * getSequence do not read these fields; they ask the implementation.
     */
    private DataItemID photoId;
    private int sequence;

    /**
     * Copies of the id and sequence read from the Parcel. In this class they are assigned only by
     * the Parcel constructor.
     */
    private DataItemID savedPhotoId;
    private int savedSequence;

    @Override
    public DataDirID getDirectoryId() {
        return dataContextImpl.getDirectoryId();
    }

    /**
     * The reads must keep the order that writeToParcel writes: the implementation type int, then
     * the serializable photo id, then the sequence int. Changing the order on either side breaks
     * restoring. Unlike the other constructor, this one calls attach but not bindProxy.
     */
    @SuppressWarnings("unchecked")
	public DataContextProxy(Parcel in) {
        dataContextImpl = (DataContextImpl<DataDirID, DataItemID, DataItemType>) DataContextFactory.create(in.readInt());
        //read the photo id and sequence written by writeToParcel
        this.photoId = (DataItemID)in.readSerializable();
        this.sequence = in.readInt();

        this.savedPhotoId = photoId;
        this.savedSequence = sequence;

        //attach the dataConctextImp and this proxy
        dataContextImpl.attach(this);
    }
    
    /**
     * Wraps an implementation created elsewhere, as the factories do, and calls both attach and
     * bindProxy with this proxy.
     */
    public DataContextProxy(DataContextImpl<DataDirID, DataItemID, DataItemType> dataContext) {
        dataContextImpl = dataContext;
        dataContextImpl.attach(this);
        dataContextImpl.bindProxy(this);
    }
    
    public DataContextImpl<DataDirID, DataItemID, DataItemType> getDataContextImpl() {
        return dataContextImpl;
    }
    
    
    /**
     * store the current photoId and sequence
     */
    public void storePhotoIdAndSequence(DataItemID photoId, int sequence) {
        Logger.debug("DataContextProxy", "storePhotIDAndSequence " + " DataItemID:" + photoId
                        + "  sequence:" + sequence);
        this.photoId = photoId;
        this.sequence = sequence;
    }

    /**
     * Forwards to the inherited addCallback. The factories use this on the restored path and call
     * addCallback directly on the new path.
     */
    public void registerCallback(DataCallback<DataItemType> dataCallback){
        addCallback(dataCallback);
    }

    /**
     * stop, marks this proxy stopped and stops the implementation
     *
     * @return always -1
     */
    @Override
    public int stop() {

        Logger.info("DataContextProxy", "stop");

        // The flag is set before the implementation is stopped and is read only through isStopped.
        // The return value is a fixed -1 and does not come from the implementation.
        this.stopped = true;

        dataContextImpl.stop();
        return -1;

    }

    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * resume, clears the stop status and resumes the implementation
     *
     * @return true if the implementation was resumed
     */
    @Override
    public boolean resume() {
        boolean result = false;
        Logger.info("DataContextProxy", "resume");

        // The flag is cleared before the implementation is asked to resume, so it stays cleared
        // even when resume(this) returns false and the method reports false.
        this.stopped = false;


        if (dataContextImpl.resume(this)) {

            result = true;
        } else {

            Logger.info("DataContextProxy", "resume" + "  resume imp error");

        }

        return result;

    }

    @Override
    public boolean destroy() {
        Logger.debug("DataContextProxy", "destory");
        // Only unregisters this proxy from the implementation. It neither stops the implementation
        // nor sets the stopped flag, and it reports true in every case.
        dataContextImpl.unregister(this);
        return true;
    }

    /* following methods are delegated to the implementation
     */
    @Override
    public int getCount() {
        return dataContextImpl.getCount();
    }

    @Override
    public int getPosition() {
        return this.dataContextImpl.getPosition();
    }

    @Override
    public DataItemType getItem(int i) {
        return this.dataContextImpl.getItem(i);
    }
    
    @Override
    public int getStartIndex() {
        return this.dataContextImpl.getStartIndex();
    }

    @Override
    public int getEndIndex() {
        return this.dataContextImpl.getEndIndex();
    }
    
    @Override
    public DataItemType getCurrentItem() {
        return this.dataContextImpl.getCurrentItem();
    }
    
    /**
     * getPhotoId and getSequence return the implementation's current values, which can differ from
     * the photoId and sequence fields this proxy stored.
     */
    public DataItemID getPhotoId() {
        return this.dataContextImpl.getPhotoId();
    }

    public int getSequence() {
        return this.dataContextImpl.getSequence();
    }
    
    public List<DataItemType> getItemsBefore(int count) {
        return this.dataContextImpl.getItemsBefore(count);
    }

    public List<DataItemType> getItemsAfter(int count) {
        return this.dataContextImpl.getItemsAfter(count);
    }

    public void moveNext() {
        Logger.debug("DataContextProxy", "moveNext");
        // The move calls and setSelectedIndex pass this proxy along, while the read-only getters
        // pass nothing.
        this.dataContextImpl.moveNext(this);
    }

    public void movePrevious() {
        Logger.debug("DataContextProxy", "movePrevious");
        this.dataContextImpl.movePrevious(this);
    }

    @Override
    public boolean isFirst() {
        return this.dataContextImpl.isFirst();
    }

    @Override
    public void clearItems() {
        this.dataContextImpl.clearItems();
    }

    @Override
    public void refresh() {
        this.dataContextImpl.refresh();
    }

    @Override
    public int getLoadedCount() {
        return this.dataContextImpl.getLoadedCount();
    }

    @Override
    public void release() {
        this.dataContextImpl.release();
    }

    public boolean isLoading() {
        return this.dataContextImpl.isLoading();
    }

    @Override
    protected void loadNextPage() {
        // Overrides PagedDataContext's protected page loader, so paging that the base class starts
        // runs in the implementation.
        this.dataContextImpl.loadNextPage();
    }

    @Override
    public int getTotalCount() {
        return this.dataContextImpl.getTotalCount();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    /*
     * write the implementation type, photo id and sequence to the parcel
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The type code goes first so that the Parcel constructor can hand it to
        // DataContextFactory.create before it reads anything else.
        out.writeInt(this.dataContextImpl.getType());
        // writeSerializable needs a Serializable, so a non-null id of any other class throws
        // UnsupportedOperationException. A null id passes the check, is written as null and reads
        // back as null.
        if (this.getPhotoId() != null && !(this.getPhotoId() instanceof Serializable)) {
            Logger.error("DataContextProxy", "This class is not serializable:" + this.getPhotoId().getClass().getName());
            throw new UnsupportedOperationException();
        }
        out.writeSerializable((Serializable) this.getPhotoId());
        out.writeInt(this.getSequence());
    }

    @Override
    public void setSelectedIndex(int index) {
        this.dataContextImpl.setSelectedIndex(this, index);
    }

    public void addItem(DataItemType dataItem) {
        this.dataContextImpl.addItem(dataItem);
    }

    @Override
    public void putItem(DataItemID id, DataItemType dataItem) {
        this.dataContextImpl.putItem(id, dataItem);
    }

    @Override
    public int indexOfId(long id) {
        return this.dataContextImpl.indexOfId(id);
    }

    public boolean isFirstPage() {
        return this.dataContextImpl.isFirstPage();
    }

    public boolean isLastPage() {
        return this.dataContextImpl.isLastPage();
    }


    public boolean hasPrevious() {
        return this.dataContextImpl.hasPrevious();
    }

    public boolean hasNext() {
        return this.dataContextImpl.hasNext();
    }

    /**
     * Creates a photo context proxy, restoring it from the intent when present.
     *
     * @param intent
     * @param callback
     * @param datasourceFactory
     * @param sourceId
     * @param disableAutoLoad
     * @return the proxy, or null if reading it from the intent failed
     */
    @SuppressWarnings("unchecked")
    public static DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> createPhotoContextProxy(
                    Intent intent, DataCallback<DataItem.PhotoCommonDataItem> callback, DataSourceFactory datasourceFactory, int sourceId, boolean disableAutoLoad) {

        // The restored path ignores datasourceFactory, sourceId and disableAutoLoad. Those are
        // used only when no proxy is found in the intent.
        Logger.debug("DataContextProxy", "createPhotoContextProxy");
        
        DataContextProxy<DataSourceFactory,String,
                                            DataItem.PhotoCommonDataItem> proxy = null;
        
        // Any Throwable while reading the extra, including one from the Parcel constructor, makes
        // the method return null instead of falling back to a new implementation.
        try {
            if (intent != null) {
                proxy = intent.getParcelableExtra("INTENT_PARA_PHOTO_CONTEXT");
            }
        }
        catch(Throwable t) {
            t.printStackTrace();
            Logger.error("DataContextProxy", "createPhotoContextProxy " + " get proxy from intent fail");
            return null;
        }
        
 
        
        if (proxy != null) {
            Logger.debug("DataContextProxy", "createPhotoContextProxy " + " get proxy from intent");
            
            proxy.registerCallback(callback);
            // The boolean from resume is not checked, so a restored proxy is returned even when
            // its implementation failed to resume.
            proxy.resume();
        } //create a new one
        else {

            Logger.debug("DataContextProxy", "createPhotoContextProxy " + " create a new imp");

            // A new implementation needs the factory. When no proxy was restored and
            // datasourceFactory is null, the method throws UnsupportedOperationException.
            if (datasourceFactory != null) {

                // The search-backed implementation gets the source id and the auto-load switch
                // that the caller passed.
                DataContextImpl<DataSourceFactory, String, DataItem.PhotoCommonDataItem> imp = SearchDataContext.create(datasourceFactory, sourceId, disableAutoLoad);

                proxy = new DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem>(imp);

                // The constructor has already called attach and bindProxy, so only the callback
                // remains to be added.
                proxy.addCallback(callback);
            }
            else {
                throw new UnsupportedOperationException();
            }

        }
        
        return proxy;
    }
    
    /*
     * creates a photo context proxy for a single item, restoring it from the intent when present
     */
    @SuppressWarnings("unchecked")
    public static DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> createPhotoContextProxy(Intent intent,                    
                    DataCallback<DataItem.PhotoCommonDataItem> callback, 
                    DataSourceFactory datasourceFactory, 
                    DataItem.PhotoCommonDataItem item) {

        // Same flow as the other factory. The only difference is that a new implementation here is
        // a PhotoDataContextImpl built around the single given item.
        Logger.debug("DataContextProxy", "createPhotoContextProxy");
        
        DataContextProxy<DataSourceFactory,String,
                                            DataItem.PhotoCommonDataItem> proxy = null;
        
        try {
            if (intent != null) {
                // The same extra key as the other factory, so either factory can restore a proxy
                // that was written for the other one.
                proxy = intent.getParcelableExtra("INTENT_PARA_PHOTO_CONTEXT");
            }

        }
        catch(Throwable t) {
            t.printStackTrace();
            Logger.error("DataContextProxy", "createPhotoContextProxy " + " get proxy from intent fail");
            return null;
        }
        
        if (proxy != null) {
            Logger.debug("DataContextProxy", "createPhotoContextProxy " + " get proxy from intent");
            
            proxy.registerCallback(callback);
            // As in the other factory, a restored proxy is returned whatever resume reports.
            proxy.resume();
        } //create a new one
        else {

            Logger.debug("DataContextProxy", "createPhotoContextProxy " + " create a new imp");

            if (datasourceFactory != null) {

                // The item passed in is used only when no proxy was restored from the intent.
                DataContextImpl<DataSourceFactory, String, DataItem.PhotoCommonDataItem> 
                                        imp = new PhotoDataContextImpl(datasourceFactory, item);

                proxy = new DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem>(imp);

                proxy.addCallback(callback);
            }
            else {
                throw new UnsupportedOperationException();
            }

        }
        return proxy;
    }

}
