/*
 * Wraps a video description together with a playback type, optional ad data and a stream URL in a
 * Parcelable object. The static factories all go through one private constructor, which picks the
 * source in order: a given video, else a video id, else an embed id. Accessors read through the
 * wrapped video and return null when it is absent. The ad and stream fields are assigned only when
 * reading from a parcel, so instances built by the factories carry none.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoSource;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

public class YVideoInfo implements Parcelable {

    private YVideo video;
    private int type;
    private YAdBreaksManager adBreaksManager;
    private VideoAdCallResponseContainer adCallResponse;
    private String streamUrl;

    //-----------------------------------------------------------------------------------
    //  LogTag
    //-----------------------------------------------------------------------------------
    static {
        final String LOG_TAG = YVideoInfo.class.getSimpleName();
    }

    //-----------------------------------------------------------------------------------
    //  Constructors
    //-----------------------------------------------------------------------------------
    private YVideoInfo(String videoId, String embedPageId, YVideo video, int videoType) {
        if (video != null) {
            // Video
            this.video = video;
        } else if (videoId != null) {
            // Video id
            this.video = YVideo.builder().videoId(videoId).build();
        } else {
            this.video = YVideo.builder().embedId(embedPageId).build();
        }
        this.type = videoType;
    }

    //-----------------------------------------------------------------------------------
    //  Parcelable
    //-----------------------------------------------------------------------------------
    protected YVideoInfo(Parcel in) {
        this.video = in.readParcelable(YVideo.class.getClassLoader());
        this.type = in.readInt();
        this.adCallResponse = in.readParcelable(VideoAdCallResponseContainer.class.getClassLoader());
        this.adBreaksManager = in.readParcelable(YAdBreaksManager.class.getClassLoader());
        this.streamUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.video, flags);
        dest.writeInt(this.type);
        dest.writeParcelable(this.adCallResponse, flags);
        dest.writeParcelable(this.adBreaksManager, flags);
        dest.writeString(this.streamUrl);
    }

    public static final Parcelable.Creator<YVideoInfo> CREATOR = new VideoInfoCreator();

    //-----------------------------------------------------------------------------------
    //  Methods
    //-----------------------------------------------------------------------------------
    public static YVideoInfo fromEmbedId(String embedId, int type) {
        return new YVideoInfo(null, embedId, null, type);
    }

    public static YVideoInfo fromVideoId(String videoId, int type) {
        return new YVideoInfo(videoId, null, null, type);
    }

    public static YVideoInfo fromVideo(YVideo video, int type) {
        return new YVideoInfo(null, null, video, type);
    }

    public static YVideoInfo fromVideoAndFormat(YVideo video, @NonNull String format) {
        final int type;
        // Any format containing mp4 gives type 0; everything else, including an empty string,
        // gives type 1. For example, "video/mp4" gives 0 and "m3u8" gives 1.
        if (!TextUtils.isEmpty(format) && format.contains("mp4")) {
            type = 0;
        } else {
            type = 1;
        }
        return fromVideo(video, type);
    }

    public final String getUrl() {
        String videoUrl = null;
        if (this.video != null) {
            videoUrl = this.video.getUrl();
        }
        return videoUrl;
    }

    /**
     * Falls back to the video id when the video has no URL, so the result may be an id rather than
     * a URL. It is null only when there is no video, or when both the URL and the id are null.
     */
    public final String getPlaybackUrl() {
        String videoUrl = null;
        videoUrl = getUrl();

        if (videoUrl == null) {
            videoUrl = getVideoId();
        }

        return videoUrl;
    }

    public final YVideo getVideo() {
        return video;
    }

    public final int getType() {
        return type;
    }

    public final String getVideoId() {
        String videoId = null;
        if (video != null) {
            videoId = video.getId();
        }
        return videoId;
    }

    public final VideoSource getMetadata() {
        VideoSource videoSource = null;
        if (this.video != null) {
            videoSource = this.video.getVideoSource();
        }
        return videoSource;
    }

    /**
     * False for a missing video as well as for a null or empty id.
     */
    public final boolean hasVideoId() {
        return !TextUtils.isEmpty(getVideoId());
    }

    final String getStreamUrl() {
        return streamUrl;
    }

    final YAdBreaksManager getAdBreaksManager() {
        return this.adBreaksManager;
    }

    /**
     * Does nothing without an ad-breaks manager, which is the case for every instance made by the
     * factories.
     */
    final void setPlaybackPosition(Integer playbackPosition) {
        if (this.adBreaksManager != null) {
            this.adBreaksManager.markPlayed(playbackPosition);
        }
    }

    public final VideoAdCallResponseContainer getAdCallResponse() {
        return this.adCallResponse;
    }
}
