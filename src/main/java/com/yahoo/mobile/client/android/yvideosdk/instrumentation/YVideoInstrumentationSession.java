/*
 * Accumulates timing counters and status flags for the instrumentation of one video playback, and
 * is passed between components as a Parcelable. Every constructor first sets four time markers to
 * -1, which serves as the unset value. Callers drive the session through package-private setters
 * and adders: played time and buffer time accumulate, while markPrepared, restart and the two
 * reset methods clear groups of fields. getPlayDuration derives elapsed time from baseTime and
 * endTime. Parceling writes every field in one fixed order, and the parcel constructor reads them
 * back in that order.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

public class YVideoInstrumentationSession implements Parcelable {
    public static final Creator<YVideoInstrumentationSession> CREATOR = new YVideoInstrumentationSessionCreator();
    private YVideo video;
    /**
     * Reference point subtracted in getPlayDuration. It is set by the video constructor or by
     * restart, and is -1 when unset.
     */
    private long baseTime;
    /**
     * Stays -1 unless a parcel or copy supplies a value; while it is negative, getPlayDuration
     * reports -1.
     */
    private long endTime;
    private long trackingStart;
    private long startTime;
    /**
     * Running total that grows through addPlayedTime and setExtraPlayedTime; of the methods, only
     * resetCounters brings it back to zero.
     */
    private long playedTime;
    private long stallTime;
    private long lastBufferTime;
    private int errorCount;
    /**
     * Sum of every value passed to setLastBufferTime since the last resetCounters.
     */
    private long totalBufferTime;
    private long seekStart;
    private long loadingTime;
    private long prepareTime;
    private long lastSeekTime;
    private int quality;
    private boolean started;
    private boolean buffering;
    private boolean prepared;
    private boolean stalled;
    private boolean paused;
    private boolean tracking;
    /**
     * Cleared by resetCounters, resetLoadingState and markPrepared; none of them subtract it from
     * playedTime, which already contains it.
     */
    private long extraPlayedTime;
    private String playerName;
    private String playerVersion;

    static {
        YVideoInstrumentationSession.class.getSimpleName();
    }

    private YVideoInstrumentationSession() {
        this.baseTime = -1;
        this.endTime = -1;
        this.trackingStart = -1;
        this.startTime = -1;
    }

    /**
     * baseTime is first set to -1 along with the other markers and then overwritten by the
     * argument, so endTime, trackingStart and startTime remain -1.
     */
    YVideoInstrumentationSession(YVideo video, int quality, long baseTime) {
        this.baseTime = -1;
        this.endTime = -1;
        this.trackingStart = -1;
        this.startTime = -1;
        this.video = video;
        this.quality = quality;
        this.baseTime = baseTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, overwriting the -1 defaults,
     * and reads the video last with YVideo's class loader. Adding or moving a field means changing
     * both methods together.
     */
    YVideoInstrumentationSession(Parcel in) {
        this.baseTime = -1;
        this.endTime = -1;
        this.trackingStart = -1;
        this.startTime = -1;
        playedTime = in.readLong();
        stallTime = in.readLong();
        lastBufferTime = in.readLong();
        seekStart = in.readLong();
        totalBufferTime = in.readLong();
        prepareTime = in.readLong();
        lastSeekTime = in.readLong();
        loadingTime = in.readLong();
        extraPlayedTime = in.readLong();
        baseTime = in.readLong();
        endTime = in.readLong();
        trackingStart = in.readLong();
        startTime = in.readLong();
        errorCount = in.readInt();
        // Only 0 or 1 are accepted for the quality flag
        quality = in.readInt() == 1 ? 1 : 0;
        started = in.readByte() != 0;
        buffering = in.readByte() != 0;
        prepared = in.readByte() != 0;
        stalled = in.readByte() != 0;
        paused = in.readByte() != 0;
        tracking = in.readByte() != 0;
        playerName = in.readString();
        playerVersion = in.readString();
        video = in.readParcelable(YVideo.class.getClassLoader());
    }

    /**
     * Fresh session with no video, quality 0, zeroed counters and the four time markers at -1.
     */
    public static YVideoInstrumentationSession create() {
        return new YVideoInstrumentationSession();
    }

    public static YVideoInstrumentationSession copy(YVideoInstrumentationSession session) {
        // A null source gives the same result as create(). Otherwise the fields are taken from the
        // source, and the video reference is shared rather than duplicated.
        YVideoInstrumentationSession result = new YVideoInstrumentationSession();
        if (session != null) {
            result.playedTime = session.playedTime;
            result.stallTime = session.stallTime;
            result.lastBufferTime = session.lastBufferTime;
            result.seekStart = session.seekStart;
            result.totalBufferTime = session.totalBufferTime;
            result.prepareTime = session.prepareTime;
            result.lastSeekTime = session.lastSeekTime;
            result.loadingTime = session.loadingTime;
            // Copied directly; playedTime above already includes extraPlayedTime.
            result.extraPlayedTime = session.extraPlayedTime;
            result.baseTime = session.baseTime;
            result.endTime = session.getPlayDuration();
            result.trackingStart = session.trackingStart;
            result.startTime = session.startTime;
            result.errorCount = session.errorCount;
            result.quality = session.quality;
            result.started = session.started;
            result.buffering = session.buffering;
            result.prepared = session.prepared;
            result.stalled = session.stalled;
            result.paused = session.paused;
            result.tracking = session.tracking;
            result.playerName = session.playerName;
            result.playerVersion = session.playerVersion;
            result.video = session.video;
        }
        return result;
    }

    /**
     * Zeroes the accumulated totals and the error count, and returns trackingStart to -1.
     * baseTime, endTime, prepareTime, lastSeekTime, quality and all the flags are left alone.
     */
    final void resetCounters() {
        this.playedTime = 0L;
        this.stallTime = 0L;
        this.lastBufferTime = 0L;
        this.totalBufferTime = 0L;
        this.seekStart = 0L;
        this.loadingTime = 0L;
        this.extraPlayedTime = 0L;
        this.errorCount = 0;
        this.trackingStart = -1;
        this.startTime = 0;
    }

    /**
     * Clears loading, prepare and seek timing plus the started, paused and stalled flags.
     * buffering, prepared and tracking keep their values, and playedTime is not reduced by the
     * extra time dropped here.
     */
    final void resetLoadingState() {
        this.loadingTime = 0L;
        this.extraPlayedTime = 0L;
        this.prepareTime = 0L;
        this.lastSeekTime = 0L;
        this.started = false;
        this.paused = false;
        this.stalled = false;
    }

    public final YVideo getVideo() {
        return video;
    }

    public final int getQuality() {
        return quality;
    }

    final long getPlayedTime() {
        return playedTime;
    }

    /**
     * Adds to the total rather than replacing it; for example, playedTime 4000 followed by
     * addPlayedTime(1500) gives 5500.
     */
    final void addPlayedTime(long playedTime) {
        this.playedTime += playedTime;
    }

    final long getStallTime() {
        return stallTime;
    }

    final void setStallTime(long stallTime) {
        this.stallTime = stallTime;
    }

    final long getLastBufferTime() {
        return lastBufferTime;
    }

    /**
     * Each call also adds its value to totalBufferTime. Calls with 300 and then 200 leave
     * lastBufferTime at 200 and totalBufferTime at 500, so repeating a call counts that buffer
     * twice.
     */
    final void setLastBufferTime(long lastBufferTime) {
        this.lastBufferTime = lastBufferTime;
        this.totalBufferTime += lastBufferTime;
    }

    final long getSeekStart() {
        return seekStart;
    }

    final void setSeekStart(long seekStart) {
        this.seekStart = seekStart;
    }

    final long getTotalBufferTime() {
        return totalBufferTime;
    }

    final long getPrepareTime() {
        return prepareTime;
    }

    final long getLastSeekTime() {
        return lastSeekTime;
    }

    final void setLastSeekTime(long lastSeekTime) {
        this.lastSeekTime = lastSeekTime;
    }

    final long getLoadingTime() {
        return loadingTime;
    }

    final void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    final long getExtraPlayedTime() {
        return extraPlayedTime;
    }

    /**
     * Stores the value and adds it to playedTime. With playedTime 1000, setExtraPlayedTime(250)
     * gives playedTime 1250 and extraPlayedTime 250; a second call with 250 raises playedTime to
     * 1500 while extraPlayedTime stays at 250.
     */
    final void setExtraPlayedTime(long extraPlayedTime) {
        this.extraPlayedTime = extraPlayedTime;
        addPlayedTime(this.extraPlayedTime);
    }

    final boolean isStarted() {
        return started;
    }

    final boolean isBuffering() {
        return buffering;
    }

    final void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    final boolean isPrepared() {
        return prepared;
    }

    final void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Marks the session prepared and started in one step, zeroes loading and extra played time,
     * and records prepareTime; playedTime is untouched.
     */
    final void markPrepared(long prepareTime) {
        prepared = true;
        loadingTime = 0L;
        extraPlayedTime = 0L;
        started = true;
        this.prepareTime = prepareTime;
    }

    final boolean isStalled() {
        return stalled;
    }

    final void setStalled(boolean stalled) {
        this.stalled = stalled;
    }

    final boolean isPaused() {
        return paused;
    }

    final void setPaused(boolean paused) {
        this.paused = paused;
    }

    final int getErrorCount() {
        return errorCount;
    }

    final void incrementErrorCount() {
        errorCount++;
    }

    final boolean isTracking() {
        return tracking;
    }

    /**
     * With baseTime 2000 and endTime 9500 the result is 7500; while endTime is still -1 the result
     * is -1, whatever baseTime is.
     */
    final long getPlayDuration() {
        return endTime >= 0 ? endTime - baseTime : -1;
    }

    /**
     * Records the tracking start and turns tracking on. stopTracking only clears the flag, so
     * trackingStart keeps its last value until resetCounters.
     */
    public final void startTracking(long startTime) {
        trackingStart = startTime;
        tracking = true;
    }

    final long getTrackingStart() {
        return trackingStart;
    }

    public final void stopTracking() {
        tracking = false;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    final void setVideo(YVideo video) {
        this.video = video;
    }

    final void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    final String getPlayerName() {
        return playerName;
    }

    final void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    final String getPlayerVersion() {
        return playerVersion;
    }

    /**
     * Runs both resets and then sets the new baseTime, which neither reset touches. endTime is
     * left as it was, so getPlayDuration keeps using its current value.
     */
    public final void restart(long baseTime) {
        resetCounters();
        resetLoadingState();
        this.baseTime = baseTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout: thirteen longs, two ints, six flag bytes, two
        // strings, then the video.
        dest.writeLong(playedTime);
        dest.writeLong(stallTime);
        dest.writeLong(lastBufferTime);
        dest.writeLong(seekStart);
        dest.writeLong(totalBufferTime);
        dest.writeLong(prepareTime);
        dest.writeLong(lastSeekTime);
        dest.writeLong(loadingTime);
        dest.writeLong(extraPlayedTime);
        dest.writeLong(baseTime);
        dest.writeLong(endTime);
        dest.writeLong(trackingStart);
        dest.writeLong(startTime);
        dest.writeInt(errorCount);
        dest.writeInt(quality);
        dest.writeByte((byte) (started ? 1 : 0));
        dest.writeByte((byte) (buffering ? 1 : 0));
        dest.writeByte((byte) (prepared ? 1 : 0));
        dest.writeByte((byte) (stalled ? 1 : 0));
        dest.writeByte((byte) (paused ? 1 : 0));
        dest.writeByte((byte) (tracking ? 1 : 0));
        dest.writeString(playerName);
        dest.writeString(playerVersion);
        dest.writeParcelable(video, flags);
    }
}
