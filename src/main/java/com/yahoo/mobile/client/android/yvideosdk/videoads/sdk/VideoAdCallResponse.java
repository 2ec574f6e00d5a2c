/*
 * Holds the click-through URL, tracking URL, request id, ad unit id and timestamp of a video ad
 * call, and carries them across an Android Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order: the two URLs as strings, then request id, ad unit id and timestamp.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *
 * A response object for video ad calls
 *
 */
public class VideoAdCallResponse implements Parcelable {

    private static final String TAG = VideoAdCallResponse.class.getSimpleName();

    /**
     * The content creator
     */

    public static final Parcelable.Creator<VideoAdCallResponse>
            CREATOR = new VideoAdCallResponseCreator();
    private URL clickThroughUrl;
    private URL trackingUrl;
    private String requestId;
    private String adUnitId;
    private Long timestamp;


    /**
     * Used to instantiate a VideoAdCall response object from a parcelable Object
     * @param parcel The parcelable object
     */

    protected  VideoAdCallResponse (Parcel parcel) {

        // Each URL is read as a nullable string and parsed only when present, so a null written
        // for a missing URL comes back as a null field.
        try {
            String clickThroughPath = parcel.readString();
            if(clickThroughPath != null) {
                clickThroughUrl = new URL(clickThroughPath);
            }
            String trackingPath = parcel.readString();
            if(trackingPath != null) {
                trackingUrl = new URL(trackingPath);
            }
        } catch (MalformedURLException e) {
            e.getMessage();
        }
        requestId = parcel.readString();
        adUnitId = parcel.readString();
        // A missing timestamp was written as 0L, so it returns as 0 rather than null.
        timestamp = parcel.readLong();

    }

    /**
     * Creates an empty response.
     */
    public VideoAdCallResponse() {

    }

    /**
     * @return The click through URL
     */
    public final URL getClickThroughUrl() {
        return clickThroughUrl;
    }


    /**
     * @return The tracking URL
     */
    public final URL getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * @return The ad unit identifier
     */
    public final String getAdUnitId() {
        return adUnitId;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // URLs go out in their external string form, or as null, so the constructor can tell an
        // absent URL from a present one.
        if(clickThroughUrl != null) {
            dest.writeString(clickThroughUrl.toExternalForm());
        }else {
            dest.writeString(null);
        }
        if(trackingUrl != null) {
            dest.writeString(trackingUrl.toExternalForm());
        }else {
            dest.writeString(null);
        }
        dest.writeString(requestId);
        dest.writeString(adUnitId);
        // A null timestamp is written as 0L because writeLong takes a primitive.
        dest.writeLong(timestamp != null ? timestamp : 0L);
    }
}
