/*
 * Carries a progress value and an effect number as a parcelable editor action. writeToParcel
 * writes effect then progress. The Parcel constructor reads them back in that same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable action describing a change made with an effect seekbar.
 */
public class FlickrEffectSeekbarAction implements EditorAction{

	public static final Parcelable.Creator<FlickrEffectSeekbarAction> CREATOR = new FlickrEffectSeekbarActionCreator();

    private int progress;
    private int effect;
    
    public FlickrEffectSeekbarAction(int progress, int effect){
    	this.progress = progress;
    	this.effect = effect;
    }
    
    /**
     * The read order must mirror writeToParcel: effect first, then progress. Changing only one
     * side swaps the two values on restore.
     */
    public FlickrEffectSeekbarAction(Parcel src){
    	effect = src.readInt();
    	progress = src.readInt();
    }
    
    public final int getProgress(){
    	return progress;
    }
    
    public final int getEffect(){
    	return effect;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(effect);
    	dest.writeInt(progress);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
}
