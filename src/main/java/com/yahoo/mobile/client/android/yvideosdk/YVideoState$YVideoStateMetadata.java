/*
 * Holds the descriptive and playback settings of one video and carries them across an Android
 * Parcel so a video state can be saved and restored. Setters return the same instance, so callers
 * build it as one chain and may later change single flags on the shared object; the package-level
 * getters read the fields back. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel holds no field names and each read takes the next value written.
 * Booleans travel as ints and the JSON extras travel as text, so both sides convert them.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

final class YVideoState$YVideoStateMetadata implements Parcelable
{

    /**
     * Android rebuilds parcelled instances through a public static field named CREATOR; this one
     * hands that work to MetadataCreator.
     */
    public static Parcelable.Creator<YVideoState$YVideoStateMetadata> CREATOR = new MetadataCreator();

    public YVideoState$YVideoStateMetadata()
    {
    }

    /**
     * Each setter stores its argument unchanged and returns this, which lets the factory in
     * YVideoState chain all of them in one expression.
     */
    public final YVideoState$YVideoStateMetadata setVideoId(String videoId)
    {
        this.videoId = videoId;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setQuality(int quality)
    {
        this.quality = quality;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setPosition(long position)
    {
        this.position = position;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setAutoPlay(boolean autoPlay)
    {
        this.autoPlay = autoPlay;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setMuted(boolean muted)
    {
        this.muted = muted;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setLive(boolean live)
    {
        this.live = live;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setDescription(String description)
    {
        this.description = description;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setWidth(int width)
    {
        this.width = width;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setHeight(int height)
    {
        this.height = height;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setLabel(String label)
    {
        this.label = label;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setParams(HashMap<String, String> params)
    {
        this.params = params;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setUuid(String uuid)
    {
        this.uuid = uuid;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setStreamUrl(String streamUrl)
    {
        this.streamUrl = streamUrl;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setAdTag(String adTag)
    {
        this.adTag = adTag;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setCaptionUrl(String captionUrl)
    {
        this.captionUrl = captionUrl;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setExtras(JsonObject extras)
    {
        this.extras = extras;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
        return this;
    }

    public final YVideoState$YVideoStateMetadata setToken(String token)
    {
        this.token = token;
        return this;
    }

    /**
     * These getters are package-private, so code outside this package cannot call them directly;
     * YVideoState.getVideoId is one public path to a value.
     */
    final String getVideoId() { return this.videoId; }
    final String getTitle() { return this.title; }
    final String getDescription() { return this.description; }
    final String getThumbnailUrl() { return this.thumbnailUrl;}
    final int getWidth() { return this.width; }
    final int getHeight() { return this.height; }
    final int getQuality() { return this.quality; }
    final long getPosition() { return this.position; }
    final boolean isAutoPlay() { return this.autoPlay; }
    final boolean isMuted() { return this.muted; }
    final boolean isLive() { return this.live; }
    final String getLabel() { return this.label; }
    final HashMap<String, String> getParams() { return this.params; }
    final String getUuid() { return this.uuid; }
    final String getStreamUrl() { return this.streamUrl; }
    final String getAdTag() { return this.adTag; }
    final String getCaptionUrl() { return this.captionUrl; }
    final JsonObject getExtras() { return this.extras; }
    final String getSessionId() { return this.sessionId; }
    final String getToken() { return this.token; }

    @Override
    public final int describeContents()
    {
        // Returns 0 because no field holds a file descriptor, which is what a non-zero flag would
        // announce.
        return 0;
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; moving or adding a read
     * without the matching write shifts every later field onto the wrong value.
     */
    public YVideoState$YVideoStateMetadata(Parcel parcel)
    {
        videoId = parcel.readString();
        title = parcel.readString();
        quality = parcel.readInt();
        position = parcel.readLong();
        // A flag comes back true for any non-zero int; writeToParcel only writes 1 or 0.
        autoPlay = parcel.readInt() != 0;
        muted = parcel.readInt() != 0;
        live = parcel.readInt() != 0;

        description = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        thumbnailUrl = parcel.readString();
        label = parcel.readString();
        // readHashMap returns an untyped map whose values are resolved with this class's loader;
        // the entries are the string pairs written by writeMap.
        params = parcel.readHashMap(getClass().getClassLoader());
        uuid = parcel.readString();
        streamUrl = parcel.readString();
        adTag = parcel.readString();
        captionUrl = parcel.readString();
        String extrasStr = parcel.readString();
        // An empty or null string means no extras were set, because writeToParcel writes an empty
        // string for null; any other text is parsed back into a JsonObject, so an empty object
        // written as {} returns as an empty object, not null.
        if(!TextUtils.isEmpty(extrasStr))
        {
            extras = (JsonObject)new JsonParser().parse(extrasStr);
        }
        else
            extras = null;
        // A null session id was written as an empty string, so it comes back here as an empty
        // string rather than null.
        sessionId = parcel.readString();
        token = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(videoId);
        parcel.writeString(title);
        parcel.writeInt(quality);
        parcel.writeLong(position);
        parcel.writeInt(autoPlay ? 1 : 0);
        parcel.writeInt(muted ? 1 : 0);
        parcel.writeInt(live ? 1 : 0);
        parcel.writeString(description);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(label);
        parcel.writeMap(params);
        parcel.writeString(uuid);
        parcel.writeString(streamUrl);
        parcel.writeString(adTag);
        parcel.writeString(captionUrl);
        // Extras go out as their JSON text, with an empty string standing for null so the reader
        // can tell the two apart.
        parcel.writeString(extras != null ? extras.toString() : "");
        parcel.writeString(sessionId != null ? sessionId.toString() : "");
        parcel.writeString(token);
    }

    private String title;
    private String description;
    private String thumbnailUrl;
    private String videoId;
    private int width;
    private int height;
    private int quality;
    private long position;
    private boolean autoPlay;
    private boolean muted;
    private boolean live;
    private String label;
    private HashMap<String, String> params;
    private String uuid;
    private String streamUrl;
    private String adTag;
    private String captionUrl;
    private JsonObject extras;
    private String sessionId;
    private String token;
}
