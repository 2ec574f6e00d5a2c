/*
 * Camera settings for a photo, held as display strings. Every setter stores "--" in place of a
 * null or empty value, and both constructors go through the setters, so after construction no
 * field is null or empty. isAllUnavailable then tests for that placeholder, and writeToParcel
 * writes the eight strings in declaration order.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoExifInfo implements Parcelable {

    public static final Parcelable.Creator<PhotoExifInfo> CREATOR = new PhotoExifInfoCreator();

    /**
     * Each of the eight fields holds either the given text or the "--" placeholder.
     */
    private String make;
    private String model;
    private String aperture;
    private String shutterSpeed;
    private String iso;
    private String focalLength;
    private String exposureCompensation;
    private String whiteBalance;

    public final String getMake() {
        return make;
    }

    public final String getModel() {
        return model;
    }

    public final String getAperture() {
        return aperture;
    }

    public final String getShutterSpeed() {
        return shutterSpeed;
    }

    public final String getIso() {
        return iso;
    }

    public final String getFocalLength() {
        return focalLength;
    }

    public final String getExposureCompensation() {
        return exposureCompensation;
    }

    public final String getWhiteBalance() {
        return whiteBalance;
    }

    /**
     * Example: setMake(null) and setMake("") both store "--"; any other string, even one of only
     * spaces, is kept.
     */
    public final void setMake(String make) {
        if (make == null || make.isEmpty())
            this.make = "--";
        else
            this.make = make;
    }

    public final void setModel(String model) {
        if (model == null || model.isEmpty()) 
            this.model = "--";
        else
            this.model = model;
    }

    public final void setAperture(String aperture) {
        if (aperture == null || aperture.isEmpty()) 
            this.aperture = "--";
        else
            this.aperture = aperture;
    }

    public final void setShutterSpeed(String shutterSpeed) {
        if (shutterSpeed == null || shutterSpeed.isEmpty()) 
            this.shutterSpeed = "--";
        else
            this.shutterSpeed = shutterSpeed;
    }

    public final void setIso(String iso) {
        if (iso == null || iso.isEmpty()) 
            this.iso = "--";
        else
            this.iso = iso;
    }

    public final void setFocalLength(String focalLength) {
        if (focalLength == null || focalLength.isEmpty()) 
            this.focalLength = "--";
        else
            this.focalLength = focalLength;
        
    }

    public final void setExposureCompensation(String exposureCompensation) {
        if (exposureCompensation == null || exposureCompensation.isEmpty()) 
            this.exposureCompensation = "--";
        else
            this.exposureCompensation = exposureCompensation;
    }

    public final void setWhiteBalance(String whiteBalance) {
        if (whiteBalance == null || whiteBalance.isEmpty()) 
            this.whiteBalance = "--";
        else
            this.whiteBalance = whiteBalance;
    }

    /**
     * Routing through the setters applies the placeholder rule to constructor arguments too.
     */
    public PhotoExifInfo(String make, String model, String aperture, String shutterSpeed,
                         String iso, String focalLength, String exposureCompensation, String whiteBalance) {
        setMake(make);
        setModel(model);
        setAperture(aperture);
        setShutterSpeed(shutterSpeed);
        setIso(iso);
        setFocalLength(focalLength);
        setExposureCompensation(exposureCompensation);
        setWhiteBalance(whiteBalance);
    }

    /**
     * Every field ends up as "--", so isAllUnavailable returns true.
     */
    public PhotoExifInfo() {
        this(null, null, null, null, null, null, null, null);
    }

    /**
     * True when make, model, aperture, ISO, focal length, exposure compensation and white balance
     * all equal "--", ignoring case.
     */
    public final boolean isAllUnavailable() {
        return "--".equalsIgnoreCase(make)
                && "--".equalsIgnoreCase(model)
                && "--".equalsIgnoreCase(aperture)
                && "--".equalsIgnoreCase(iso)
                && "--".equalsIgnoreCase(focalLength)
                && "--".equalsIgnoreCase(exposureCompensation)
                && "--".equalsIgnoreCase(whiteBalance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order make, model, aperture, shutter speed, ISO, focal length, exposure compensation,
     * white balance is the parcel layout that any reader must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(make);
        dest.writeString(model);
        dest.writeString(aperture);
        dest.writeString(shutterSpeed);
        dest.writeString(iso);
        dest.writeString(focalLength);
        dest.writeString(exposureCompensation);
        dest.writeString(whiteBalance);
    }
}
