/*
 * Gson binding for a media object's descriptive metadata, read by VideoResponse once the entry's
 * status is OK or absent.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Meta {
    @SerializedName("title")
    String title;

    @SerializedName("url")
    String url;

    @SerializedName("thumbnail")
    String thumbnail;

    /**
     * getThumbnailUrl prefers these resized entries over the plain thumbnail string; that string
     * is used only when this array is null or empty.
     */
    @SerializedName("resized_thumbnails")
    ThumbnailDetailsResponse[] resizedThumbnails;

    @SerializedName("duration")
    int duration;

    @SerializedName("embed_rights")
    boolean embedRights;

    @SerializedName("castable")
    boolean castable;

    @SerializedName("show_name")
    String showName;

    @SerializedName("genre")
    String genre;

    @SerializedName("provisioning_source")
    String provisioningSource;

    @SerializedName("live_state")
    String liveState;

    @SerializedName("event_start")
    long eventStart;

    @SerializedName("event_stop")
    long eventStop;

    @SerializedName("publish_time")
    String publishTime;

    /**
     * Primitive long, so a missing midroll_adpod_dur becomes 0, and VideoResponse boxes that 0
     * into the builder rather than passing null.
     */
    @SerializedName("midroll_adpod_dur")
    long midrollAdpodDur;

    @SerializedName("description")
    String description;

    @SerializedName("thumbnail_dimensions")
    VideoResponse$ThumbnailDimensions thumbnailDimensions;

    @SerializedName("age_gate")
    String ageGate;

    @SerializedName("provider")
    VideoResponse$Provider provider;

    @SerializedName("credits")
    VideoResponse$Credits credits;

    @SerializedName("attribution")
    String attribution;

    @SerializedName("create_date")
    String createDate;
}
