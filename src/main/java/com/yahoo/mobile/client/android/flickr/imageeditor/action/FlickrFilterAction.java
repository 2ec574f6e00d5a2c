/*
 * Parcels a list position and a filter id as an editor action, writing position then filter id and
 * reading them back in that same order. Only the filter id has a getter.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable action describing a filter selection in the editor
 */
public class FlickrFilterAction implements EditorAction{

	public static final Parcelable.Creator<FlickrFilterAction> CREATOR = new FlickrFilterActionCreator();

	private int filterId;
    private int position;
    
    public FlickrFilterAction(int position, int filterId){
    	this.filterId = filterId;
    	this.position = position;
    }
    
    /**
     * Position must be read before filterId to mirror writeToParcel; both are plain ints, so a
     * mismatch would silently swap them.
     */
    public FlickrFilterAction(Parcel src){
    	position = src.readInt();
    	filterId = src.readInt();
    }
    
    public final int getFilterId(){
    	return filterId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(position);
    	dest.writeInt(filterId);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
}
