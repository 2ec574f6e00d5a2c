/*
 * Holds a crop rectangle, a preview rectangle and a CropMode for one image, and parcels all three.
 * The aspect queries forward to the mode and fall back to 0, 0 and not fixed while no mode is set.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the input bounds used to crop an image
 *
 */
public class CropInfo implements Parcelable {

    public static final Parcelable.Creator<CropInfo> CREATOR = new CropInfoCreator();

	private RectF cropBounds;
	private RectF previewBounds;
	private CropMode cropMode;
	
	public CropInfo(){
	}
	
	public final void setCropMode(CropMode cropMode){
		this.cropMode = cropMode;
	}
	
	public final CropMode getCropMode(){
		return cropMode;
	}
	
	public final int getAspectX(){
		if(cropMode != null){
		    return cropMode.getAspectX();
		}
		return 0;
	}
	
	public final int getAspectY(){
        if(cropMode != null){
            return cropMode.getAspectY();
        }
        return 0;
	}
	
    public final boolean isFixedAspect(){
        if(cropMode != null){
            return cropMode.isFixedAspect();
        }
        return false;
    }
	
	/**
	 * Keeps the passed RectF reference itself, so later changes by the caller show through here
	 * and in what gets parcelled.
	 */
	public final void setCropBounds(RectF cropBounds){
		this.cropBounds = cropBounds;
	}
	
	public final RectF getCropBounds(){
		return cropBounds;
	}
	
	public final void setPreviewBounds(RectF previewBounds){
		this.previewBounds = previewBounds;
	}
	
	public final RectF getPreviewBounds(){
		return previewBounds;
	}

    /**
     * Reads crop bounds, preview bounds and then the mode as a Serializable enum, the same order
     * writeToParcel writes them. A null mode round-trips as null.
     */
    public CropInfo(Parcel src){
        cropBounds = src.readParcelable(RectF.class.getClassLoader());
        previewBounds = src.readParcelable(RectF.class.getClassLoader());

        cropMode = (CropMode) src.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cropBounds, flags);
        dest.writeParcelable(previewBounds, flags);

        dest.writeSerializable(cropMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
