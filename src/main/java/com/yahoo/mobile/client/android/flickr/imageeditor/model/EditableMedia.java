package com.yahoo.mobile.client.android.flickr.imageeditor.model;

import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.imageeditor.filter.FilterPreset;

/**
 * The EditableMedia model contains primary data objects that are changed
 * in the media editor.
 *
 */
public class EditableMedia implements Parcelable {

	public static final Parcelable.Creator<EditableMedia> CREATOR = new EditableMediaCreator();

	/** pointer to the data **/
    private Uri uri;
	/** crop info for this media **/
	private CropInfo cropInfo;
	/** rotation of media between 0-360. -1 indicates this is unset **/
	private int rotation = -1;
    /** the filter applied to this media */
	private FilterPreset filter;
    /** fine grain effect settings */
    private EffectSettings effectSettings;

    /** MIME type of the media */
    private String mimeType;
	/** the original width of the image (native, not rotated) */
	private int sourceWidth;
	/** the original height of the image (native, not rotated) */
	private int sourceHeight;
    /** indicates if this is a local media item */
    private boolean isLocal;
    /** indicates if the image has been modified from it's original state */
    private boolean modified;

    /** for video editing, the start time of the video **/
    private long startTime;
    /** for video editing, the end time of the video **/
    private long endTime;

    /** location where the media was captured **/
    private Location location;
	
	/**
	 * isLocal is first set to true and then overwritten by the argument, and startTime is taken
	 * from the argument. Location, crop info, effect settings and rotation are left
	 * unset.
	 */
	public EditableMedia(Uri uri, boolean isLocal, String mimeType, long startTime, long endTime){
		this.filter = FilterPreset.ORIGINAL;
        this.isLocal = true;
        // A value of -1 means the source size is not known yet.
        this.sourceWidth = sourceHeight = -1;

		this.uri = uri;
		this.mimeType = mimeType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isLocal = isLocal;
	}
	
	/**
	 * Every field is read in exactly the order writeToParcel writes it. Adding a field means
	 * changing both methods together, or later fields will be read from the wrong place.
	 */
	public EditableMedia(Parcel src){
		this.filter = FilterPreset.ORIGINAL;
        this.isLocal = true;
        this.sourceWidth = sourceHeight = -1;

		uri = src.readParcelable(Uri.class.getClassLoader());
        location = src.readParcelable(Location.class.getClassLoader());
        cropInfo = src.readParcelable(CropInfo.class.getClassLoader());

        // A null filter written to the parcel comes back as null here and replaces the ORIGINAL
        // default set above.
        filter = (FilterPreset) src.readSerializable();
        effectSettings = (EffectSettings) src.readSerializable();

        rotation = src.readInt();
        mimeType = src.readString();
        isLocal = src.readByte() != 0;

        sourceWidth = src.readInt();
        sourceHeight = src.readInt();

        startTime = src.readLong();
        endTime = src.readLong();

        modified = src.readByte() != 0;
	}

	public final boolean isLocal(){
	    return isLocal;
    }

    public final long getStartTime(){
        return startTime;
    }

    public final long getEndTime(){
        return endTime;
    }
	
	public final String getMimeType(){
	    return mimeType;
	}
	
    public final Uri getUri() {
        return uri;
    }
    
    /**
     * A rotation of -1 means no rotation has been set; 0 counts as a set rotation.
     */
    public final boolean hasRotation(){
    	return this.rotation != -1;
    }
    
    public final int getRotation(){
        return rotation;
    }
    
    public final void setRotation(int rotation){
    	this.rotation = rotation;
    }
    
    public final CropInfo getCropInfo() {
        return cropInfo;
    }

	public final void setCropInfo(CropInfo cropInfo){
		this.cropInfo = cropInfo;
	}
	
	public final FilterPreset getFilter(){
		return filter;
	}

	public final void setFilter(FilterPreset filter){
		this.filter = filter;
	}

	public final void setEffectSettings(EffectSettings effectSettings){
	    this.effectSettings = effectSettings;
    }

    public final EffectSettings getEffectSettings(){
        return effectSettings;
    }

	public final boolean isModified(){
		return modified;
	}
	
	public final void setModified(boolean modified){
		this.modified = modified;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(cropInfo, flags);

        dest.writeSerializable(filter);
        dest.writeSerializable(effectSettings);

        dest.writeInt(rotation);
        dest.writeString(mimeType);
        dest.writeByte((byte) (isLocal ? 1 : 0));

        dest.writeInt(sourceWidth);
        dest.writeInt(sourceHeight);

        dest.writeLong(startTime);
        dest.writeLong(endTime);

        dest.writeByte((byte) (modified ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
