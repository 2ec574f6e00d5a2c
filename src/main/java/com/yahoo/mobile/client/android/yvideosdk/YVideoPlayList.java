/*
 * Keeps a playback queue as two lists, one of videos still pending and one of videos already
 * handed out, plus a current video that is set separately. nextVideo takes from the front of the
 * pending list in the order videos were added and appends each one to the played list, without
 * touching currentVideo. The whole state is written to and read from a Parcel in matching order.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YVideoPlayList implements Parcelable {

    private List<YVideoInfo> playedVideos;
    private List<YVideoInfo> pendingVideos;
    private YVideoInfo currentVideo;

    //-----------------------------------------------------------------------------------
    //  Constructors
    //-----------------------------------------------------------------------------------
    public YVideoPlayList() {
        playedVideos = new ArrayList<YVideoInfo>();
        pendingVideos = new ArrayList<YVideoInfo>();
    }

    //-----------------------------------------------------------------------------------
    //  Methods
    //-----------------------------------------------------------------------------------
    public final void addVideo(YVideoInfo video) {
        pendingVideos.add(video);
    }

    /**
     * Returns the live list, so a caller that modifies it changes the playlist itself.
     */
    public final List<YVideoInfo> getPlayedVideos() {
        return playedVideos;
    }

    public final List<YVideoInfo> getPendingVideos() {
        return pendingVideos;
    }

    public final YVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public final void setCurrentVideo(YVideoInfo currentVideo) {
        this.currentVideo = currentVideo;

    }

    /**
     * First in, first out: after addVideo(A) and addVideo(B), the first call returns A and leaves
     * played=[A], pending=[B]. With nothing pending it returns null and changes nothing.
     */
    public final YVideoInfo nextVideo() {
        if (pendingVideos != null && !pendingVideos.isEmpty()) {
            YVideoInfo next = pendingVideos.remove(0);
            // Add next to playedVideos
            playedVideos.add(next);
            return next;
        } else {
            return null;
        }
    }

    public final boolean hasNext() {
        return !(pendingVideos == null || pendingVideos.isEmpty());
    }

    //-----------------------------------------------------------------------------------
    //  Parcelable
    //-----------------------------------------------------------------------------------
    private YVideoPlayList(Parcel in) {
        this.playedVideos = in.createTypedArrayList(YVideoInfo.CREATOR);
        this.pendingVideos = in.createTypedArrayList(YVideoInfo.CREATOR);
        this.currentVideo = in.readParcelable(YVideoInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(playedVideos);
        dest.writeTypedList(pendingVideos);
        dest.writeParcelable(currentVideo, flags);
    }

    public static final Parcelable.Creator<YVideoPlayList> CREATOR = new PlayListCreator();

    /**
     * Returns the last video taken by nextVideo, or currentVideo if none has been taken yet. For
     * example, played=[A,B] gives B whatever currentVideo is.
     */
    public final YVideoInfo getLastVideo() {
        if (playedVideos == null || playedVideos.isEmpty()) {
            return currentVideo;
        }
        return playedVideos.get(playedVideos.size() - 1);
    }

    //-----------------------------------------------------------------------------------
    //  Methods
    //-----------------------------------------------------------------------------------
    public final String getCurrentPlaybackUrl() {
        return this.currentVideo != null ? this.currentVideo.getPlaybackUrl() : null;
    }
}
