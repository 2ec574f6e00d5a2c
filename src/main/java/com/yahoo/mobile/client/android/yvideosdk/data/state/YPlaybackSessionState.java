/*
 * Parcelable snapshot of playback: a position plus playing, paused and ended flags. Instances come
 * from the factories or from a parcel. Only position and paused have setters, so playing and ended
 * are fixed once an instance exists.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

public class YPlaybackSessionState implements Parcelable {
    public static final Creator<com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState> CREATOR = new YPlaybackSessionStateCreator();
    /**
     * These defaults describe a fresh session (position 0, every flag false), which is what
     * create() and copy(null) return.
     */
    private long position = 0L;
    private boolean playing = false;
    private boolean paused = false;
    private boolean ended = false;

    public static YPlaybackSessionState create() {
        return new com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState();
    }

    private YPlaybackSessionState() {
    }

    /**
     * Reads in the same order writeToParcel writes: the position as a long, then three flag bytes
     * in which any nonzero byte means true.
     */
    public YPlaybackSessionState(Parcel in) {
        position = in.readLong();
        playing = in.readByte() != 0;
        paused = in.readByte() != 0;
        ended = in.readByte() != 0;
    }

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isEnded() {
        return ended;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(position);
        // Each boolean is written as one byte, 1 or 0, to match the byte reads in the parcel
        // constructor.
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeByte((byte) (paused ? 1 : 0));
        dest.writeByte((byte) (ended ? 1 : 0));
    }

    /**
     * Sets all four fields directly. Apart from a parcel, this is the only way to give playing and
     * ended a value other than false.
     */
    public static com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState create(long position, boolean playing, boolean paused, boolean ended) {
        com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState state = new com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState();
        state.position = position;
        state.ended = ended;
        state.playing = playing;
        state.paused = paused;
        return state;
    }

    public static com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState copy(com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState state) {
        com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState result = new com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState();
        // A null source yields a default state instead of throwing. Otherwise all four primitive
        // values are copied, so later changes to either object leave the other unchanged.
        if (state != null) {
            result.position = state.position;
            result.ended = state.ended;
            result.playing = state.playing;
            result.paused = state.paused;
        }
        return result;
    }
}
