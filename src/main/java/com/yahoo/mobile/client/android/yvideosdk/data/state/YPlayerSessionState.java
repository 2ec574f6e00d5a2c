/*
 * Parcelable container that groups one player's instrumentation session, playback state and audio
 * track list. copy() builds a new container whose fields point at the same objects as the source,
 * and fills a missing session or playback state with fresh defaults. Parceling writes the two
 * parcelables and then the list, and the parcel constructor reads them back in that same order.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;
import com.yahoo.mobile.client.android.yvideosdk.player.AudioTrack;

import java.util.List;

public class YPlayerSessionState implements Parcelable {
    public static final Creator<com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState> CREATOR = new YPlayerSessionStateCreator();
    private YVideoInstrumentationSession instrumentationSession;
    private YPlaybackSessionState playbackState;
    private List<AudioTrack> audioTracks;

    /**
     * Returns a container with all three fields null; only copy() guarantees a non-null session
     * and playback state.
     */
    public static com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState create() {
        return new com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState();
    }

    private YPlayerSessionState() {
    }

    public YPlayerSessionState(Parcel in) {
        instrumentationSession = in.readParcelable(YVideoInstrumentationSession.class.getClassLoader());
        // Each nested parcelable is read with a class loader, so the parcel can rebuild the
        // concrete class that was written.
        playbackState = in.readParcelable(YPlayerSessionState.class.getClassLoader());
        audioTracks = in.readArrayList(AudioTrack.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(instrumentationSession, flags);
        dest.writeParcelable(playbackState, flags);
        // writeList records each element with its type, and the parcel constructor reads it back
        // with readArrayList using AudioTrack's class loader.
        dest.writeList(audioTracks);
    }

    public static com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState copy(com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState state) {
        com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState result = new com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState();
        // References are carried over, not duplicated. The result shares its session, playback
        // state and track list with the source, so a change made through either container shows in
        // both.
        if (state != null) {
            result.instrumentationSession = state.instrumentationSession != null ? state.instrumentationSession : YVideoInstrumentationSession.create();
            result.playbackState = state.playbackState != null ? state.playbackState : YPlaybackSessionState.create();
            result.audioTracks = state.audioTracks != null ? state.audioTracks : null;
        } else {
            result.instrumentationSession = YVideoInstrumentationSession.create();
            result.playbackState = YPlaybackSessionState.create();
        }
        return result;
    }

    public final YVideoInstrumentationSession getInstrumentationSession() {
        return instrumentationSession;
    }

    public final void setInstrumentationSession(YVideoInstrumentationSession instrumentationSession) {
        this.instrumentationSession = instrumentationSession;
    }

    public final YPlaybackSessionState getPlaybackState() {
        return playbackState;
    }

    public final void setPlaybackState(YPlaybackSessionState playbackState) {
        this.playbackState = playbackState;
    }

    public final List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public final void setAudioTracks(List<AudioTrack> audioTracks) {
        this.audioTracks = audioTracks;
    }
}
