/*
 * Manages one segmented video recording session: the list of clips, the clip being recorded and
 * the listeners told of each change. startClip and stopClip bracket a clip; while it records, a
 * polling task runs on the main thread, updateProgress grows the current clip's duration, and
 * setClipDuration later sets the exact one. Saves and file deletions run on one background thread
 * in submission order. mergeClips and cancelMerge drive the saving and cancel flags that the copy
 * loops in finishSaving and finishConcatenation poll. The clip list is shared with that thread, so
 * most reads and writes of it take its lock.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.flickr.camera.video.CancelledException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the clips of a segmented video recording session: starts and stops clips, tracks their
 * durations against the session limit, deletes clips, and saves the session as one video (a
 * single clip is copied, several are joined). Listeners hear about every change on the main
 * thread.
 */
public class RecordingSessionCoordinator {

    static final String TAG = "RecordingSessionCoordinator";

    /** Longest total recording of a session, in milliseconds. */
    static final int MAX_SESSION_DURATION = 90000;

    /** Clips of the session, oldest first. Locked while a save reads them. */
    final List<VideoRecordingSessionClip> clips = new ArrayList<>();

    /**
     * A CopyOnWriteArrayList, so a listener may add or remove listeners from inside a callback:
     * each loop walks the snapshot taken when it began.
     */
    final List<RecordingCallbacks> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so the polling task posted here runs on the main thread whichever
     * thread started the clip.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One worker thread: saves and file deletions run one at a time in the order they were
     * submitted, so a delete queued after a save starts only once that save's task has returned.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The clip being recorded, or the last clip once recording stops. It is null after reset, or
     * when deleting leaves no clip.
     */
    private VideoRecordingSessionClip currentClip;
    /**
     * elapsedRealtime at startClip; durations are measured from it, so wall-clock changes do not
     * affect them.
     */
    private long clipStartTime;
    private boolean recording;
    private boolean deletePending;
    /**
     * Cleared whenever the last clip changes, so a new last clip never starts out highlighted.
     */
    private boolean lastClipHighlighted;
    /**
     * Volatile because the background save and the caller's thread both read and write it. It is
     * true from mergeClips until setSaving(false) or cancelMerge.
     */
    private volatile boolean saving;
    /**
     * Polled by the copy loops on the executor thread; once it is true they throw
     * CancelledException at the next chunk or sample.
     */
    private volatile boolean mergeCancelled;
    /**
     * The one polling task allowed to run; it is replaced at each startClip and stopped by
     * stopClip.
     */
    private PollingTask pollingTask;

    /**
     * Whether a session with recorded clips is going on; when not, leftover working files of an
     * earlier session may be removed.
     */
    public final boolean isReady() {
        return hasClips();
    }

    public final void addListener(RecordingCallbacks listener) {
        // Null, and a listener already present by equals, are ignored, so each listener hears
        // every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(RecordingCallbacks listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a clip recording to the given file; the first clip starts a new session.
     */
    public final void startClip(Uri uri) {
        boolean newSession;
        VideoRecordingSessionClip clip = new VideoRecordingSessionClip(uri);
        synchronized (clips) {
            // Read under the same lock as the add, so exactly one startClip sees the empty list
            // and starts a session.
            newSession = clips.isEmpty();
            clips.add(clip);
            // Moves the latest flag from the previous clip to the new one.
            updateLatest();
        }
        currentClip = clip;
        // Per-clip state is reset: the new clip is timed from now, and the pending-delete and
        // highlight flags left by the previous clip are cleared.
        clipStartTime = SystemClock.elapsedRealtime();
        recording = true;
        deletePending = false;
        lastClipHighlighted = false;
        // For the first clip of a session, listeners hear onRecordingStarted before onClipAdded.
        if (newSession) {
            for (RecordingCallbacks listener : listeners) {
                listener.onRecordingStarted();
            }
        }
        for (RecordingCallbacks listener : listeners) {
            listener.onClipAdded(clip);
        }
        // Any earlier polling task is stopped before the new one is posted, so at most one task
        // drives progress.
        if (pollingTask != null) {
            pollingTask.setRunning(false);
        }
        pollingTask = new PollingTask(this);
        handler.post(pollingTask);
    }

    /**
     * Ends the current clip; its duration is the time recorded until setClipDuration gives the
     * exact one.
     */
    public final void stopClip() {
        // A second stop, or a stop without a start, changes nothing and notifies no one.
        if (!recording) {
            return;
        }
        recording = false;
        if (pollingTask != null) {
            pollingTask.setRunning(false);
            pollingTask = null;
        }
        if (currentClip != null) {
            // This is the measured time until setClipDuration stores the value read from the file.
            // For example, a clip started at 10000 ms and stopped at 14500 ms elapsed gets 4500.
            currentClip.duration = SystemClock.elapsedRealtime() - clipStartTime;
            for (RecordingCallbacks listener : listeners) {
                listener.onClipUpdated(currentClip);
            }
        }
    }

    public final VideoRecordingSessionClip getCurrentClip() {
        return currentClip;
    }

    /** Sets the exact duration of the current clip, read from the recorded file. */
    public final void setClipDuration(long durationMs) {
        VideoRecordingSessionClip clip = currentClip;
        // Ignored when there is no current clip, as after reset.
        if (clip == null) {
            return;
        }
        clip.duration = durationMs;
        for (RecordingCallbacks listener : listeners) {
            listener.onClipFinished(clip);
        }
    }

    /** Called every 250 ms while recording: reports the time recorded in the session so far. */
    final void updateProgress() {
        // A poll arriving after stopClip or reset does nothing.
        if (!recording || currentClip == null) {
            return;
        }
        currentClip.duration = SystemClock.elapsedRealtime() - clipStartTime;
        // Sums every clip, including the current one just refreshed. For example, earlier clips of
        // 20000 and 15000 ms plus 3000 ms recorded now reports 38000.
        int total = (int) getRecordedDuration();
        for (RecordingCallbacks listener : listeners) {
            listener.onProgress(total);
        }
    }

    /** Drops every clip of the session and deletes their files. */
    public final void reset() {
        // Stops recording first, so polling ends and no update touches a clip being dropped.
        stopClip();
        List<VideoRecordingSessionClip> removed;
        synchronized (clips) {
            // The list is copied under the lock and listeners are notified outside it, so no
            // callback runs while the lock is held.
            removed = new ArrayList<>(clips);
            clips.clear();
        }
        currentClip = null;
        deletePending = false;
        lastClipHighlighted = false;
        for (VideoRecordingSessionClip clip : removed) {
            // The file is deleted later on the executor, after any save queued before it.
            deleteFile(clip);
            for (RecordingCallbacks listener : listeners) {
                listener.onClipRemoved(clip);
            }
        }
    }

    public final VideoRecordingSessionClip getLastClip() {
        synchronized (clips) {
            // Size and get happen under one lock, so a removal on another thread cannot push the
            // index out of range.
            return clips.isEmpty() ? null : clips.get(clips.size() - 1);
        }
    }

    /** Deletes the last clip and its file. */
    public final void deleteLastClip() {
        VideoRecordingSessionClip clip;
        synchronized (clips) {
            if (clips.isEmpty()) {
                return;
            }
            // Removed together with the latest-flag update under one lock, so the new last clip is
            // already marked latest when the lock is released.
            clip = clips.remove(clips.size() - 1);
            updateLatest();
        }
        // The current clip moves back to the new last clip, or to null when none is left.
        if (clip == currentClip) {
            currentClip = getLastClip();
        }
        lastClipHighlighted = false;
        deleteFile(clip);
        for (RecordingCallbacks listener : listeners) {
            listener.onClipRemoved(clip);
        }
    }

    public final boolean isRecording() {
        return recording;
    }

    public final boolean isDeletePending() {
        return deletePending;
    }

    public final void setDeletePending(boolean pending) {
        // Listeners are notified with the last clip if there is one; with no clips the flag is
        // stored without any notification.
        deletePending = pending;
        notifyLastClipUpdated();
    }

    /** Shows the last clip in the delete colour, or back in its normal colour. */
    public final void setLastClipHighlighted(boolean highlighted) {
        lastClipHighlighted = highlighted;
        notifyLastClipUpdated();
    }

    public final boolean hasClips() {
        synchronized (clips) {
            return !clips.isEmpty();
        }
    }

    public final int getClipCount() {
        synchronized (clips) {
            return clips.size();
        }
    }

    public final ArrayList<VideoRecordingSessionClip> getClips() {
        synchronized (clips) {
            // Returns a copy, so callers can iterate or change it without holding the lock.
            return new ArrayList<>(clips);
        }
    }

    /** Restores the clips of a saved session; null leaves the session as it is. */
    public final void setClips(ArrayList<VideoRecordingSessionClip> saved) {
        if (saved == null) {
            return;
        }
        synchronized (clips) {
            clips.clear();
            // Restored clips keep their saved durations; updateLatest then marks the last one
            // again in case the saved flags disagree.
            clips.addAll(saved);
            updateLatest();
        }
        // The recording flag and the other flags are left as they were; only the current clip is
        // pointed at the restored last clip.
        currentClip = getLastClip();
    }

    /** Milliseconds that may still be recorded in this session. */
    public final int getRemainingDuration() {
        // For example, 30000 and 45000 ms recorded leaves 15000; a total of 95000 ms would give
        // -5000, which is clamped to 0.
        long remaining = MAX_SESSION_DURATION - getRecordedDuration();
        return (int) Math.max(0, remaining);
    }

    public final boolean canRecordMore() {
        // Becomes false once the recorded total reaches 90000 ms.
        return getRemainingDuration() > 0;
    }

    public final boolean isMerging() {
        return saving;
    }

    /**
     * Saves the session as one video in the given file on a background thread; listeners get
     * onClipSaved with the file, or null when it could not be made.
     */
    public final void mergeClips(Uri output) {
        // While a save is running, further calls do nothing.
        if (saving) {
            return;
        }
        saving = true;
        // Clears a cancel left over from an earlier save; otherwise the new save would stop at its
        // first check.
        mergeCancelled = false;
        executor.execute(new ClipSaveTask(this, output));
    }

    public final void cancelMerge() {
        mergeCancelled = true;
        // The running task stops at its next check of mergeCancelled by throwing
        // CancelledException.
        saving = false;
    }

    final void setSaving(boolean value) {
        saving = value;
    }

    /** Copies the only clip to the output file. */
    final void finishSaving(Uri output) throws IOException, CancelledException {
        // Only the first clip is read. The cancel check runs between 64 KB chunks, so a cancel
        // takes effect within one chunk.
        VideoRecordingSessionClip clip = clips.get(0);
        InputStream in = new FileInputStream(clip.getUri().getPath());
        OutputStream out = new FileOutputStream(output.getPath());
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // The loop ends when read returns -1 at end of file, and also on 0.
            while ((n = in.read(buffer)) > 0) {
                if (mergeCancelled) {
                    throw new CancelledException();
                }
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed whether the copy ends, fails or is cancelled.
            in.close();
            out.close();
        }
    }

    /**
     * Joins the clips into the output file: the tracks of every clip are copied in order, each
     * clip's samples shifted to start where the previous clip ended.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final void finishConcatenation(Uri output) throws IOException, CancelledException {
        // MPEG-4 output. Tracks can only be added before start, so this muxer takes its track
        // formats from the first clip alone.
        MediaMuxer muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Tells the finally block whether stop may be called, since MediaMuxer rejects stop before
        // start.
        boolean started = false;
        try {
            int videoTrack = -1;
            int audioTrack = -1;
            long offsetUs = 0;
            // One 1 MB buffer is reused for every sample of every clip.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (VideoRecordingSessionClip clip : clips) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(clip.getUri().getPath());
                    // The output tracks are taken from the first clip; later clips feed the same
                    // tracks.
                    int[] targets = new int[extractor.getTrackCount()];
                    for (int i = 0; i < targets.length; i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        // Tracks that are neither video nor audio keep -1 and are skipped below.
                        targets[i] = -1;
                        if (mime != null && mime.startsWith("video/")) {
                            // For later clips started is true, so their video maps onto the first
                            // clip's video track without a new track being added.
                            if (!started && videoTrack < 0) {
                                videoTrack = muxer.addTrack(format);
                            }
                            targets[i] = videoTrack;
                        } else if (mime != null && mime.startsWith("audio/")) {
                            if (!started && audioTrack < 0) {
                                audioTrack = muxer.addTrack(format);
                            }
                            targets[i] = audioTrack;
                        }
                    }
                    // Starts the muxer once, after the first clip's tracks are added.
                    if (!started) {
                        muxer.start();
                        started = true;
                    }
                    // Starts at the offset, so a clip with no samples still moves the next clip
                    // one frame on.
                    long clipEndUs = offsetUs;
                    for (int i = 0; i < targets.length; i++) {
                        if (targets[i] < 0) {
                            continue;
                        }
                        // Tracks are read one at a time: all samples of one track of a clip are
                        // written before the next track is selected.
                        extractor.selectTrack(i);
                        while (true) {
                            if (mergeCancelled) {
                                throw new CancelledException();
                            }
                            info.offset = 0;
                            // A negative size means the selected track has no more samples.
                            info.size = extractor.readSampleData(buffer, 0);
                            if (info.size < 0) {
                                break;
                            }
                            // Shifts the sample onto the joined timeline. For example, a sample at
                            // 500000 µs in a clip whose offset is 2033000 is written at 2533000.
                            info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                            // Only the sync flag is carried over, as the muxer's key-frame flag.
                            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            muxer.writeSampleData(targets[i], buffer, info);
                            // Keeps the latest sample time across all tracks; a last sample at
                            // 2000000 µs puts the next clip's offset at 2033000.
                            clipEndUs = Math.max(clipEndUs, info.presentationTimeUs);
                            extractor.advance();
                        }
                        // Unselected so that the next track's loop reads only its own samples.
                        extractor.unselectTrack(i);
                    }
                    // The next clip starts one frame (at 30 fps) after this one ended.
                    offsetUs = clipEndUs + 33000;
                } finally {
                    // Each extractor is released before the next clip is opened, even on a cancel
                    // or an error.
                    extractor.release();
                }
            }
        } finally {
            try {
                // stop runs only after start; release runs even if stop throws.
                if (started) {
                    muxer.stop();
                }
            } finally {
                muxer.release();
            }
        }
    }

    private long getRecordedDuration() {
        // The current clip counts with whatever duration it last received.
        long total = 0;
        synchronized (clips) {
            for (VideoRecordingSessionClip clip : clips) {
                total += clip.duration;
            }
        }
        return total;
    }

    /** Marks only the last clip as the latest one. Callers hold the clips lock. */
    private void updateLatest() {
        // Runs after every change to the list, so only the last clip has latest set; an empty list
        // sets none.
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).latest = (i == clips.size() - 1);
        }
    }

    private void notifyLastClipUpdated() {
        // Nothing is sent when the session has no clips.
        VideoRecordingSessionClip last = getLastClip();
        if (last == null) {
            return;
        }
        for (RecordingCallbacks listener : listeners) {
            listener.onClipUpdated(last);
        }
    }

    private void deleteFile(VideoRecordingSessionClip clip) {
        // Clips without a file path are only dropped from the list. Deletion runs on the executor,
        // never on the caller's thread.
        if (clip.getUri() != null && clip.getUri().getPath() != null) {
            executor.execute(new FileDeleter(this, new File(clip.getUri().getPath())));
        }
    }

    /**
     * One recorded clip: its file and its length in milliseconds. Clips are equal when they
     * record to the same file.
     */
    public static class VideoRecordingSessionClip implements Parcelable {

        public static final Parcelable.Creator CREATOR = new VideoClipCreator();

        private final Uri uri;
        /**
         * Milliseconds: measured while recording, then set from the file.
         */
        long duration;
        boolean latest;

        VideoRecordingSessionClip(Uri uri) {
            this.uri = uri;
        }

        /**
         * Reads the uri, the duration and the latest flag in the order writeToParcel writes them.
         */
        VideoRecordingSessionClip(Parcel source) {
            this.uri = source.readParcelable(Uri.class.getClassLoader());
            this.duration = source.readLong();
            this.latest = source.readInt() != 0;
        }

        public final Uri getUri() {
            return uri;
        }

        public final long getDuration() {
            return duration;
        }

        /** Whether this is the last clip of its session. */
        public final boolean isLatest() {
            return latest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeLong(duration);
            // Latest is written as 1 or 0, and any non-zero value reads back as true.
            dest.writeInt(latest ? 1 : 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof VideoRecordingSessionClip)) {
                return false;
            }
            Uri other = ((VideoRecordingSessionClip) o).uri;
            // Only the uri counts: two clips recording to one file are equal whatever their
            // durations, and two clips with null uris are equal too.
            return uri == null ? other == null : uri.equals(other);
        }

        @Override
        public int hashCode() {
            // Matches equals: the uri's hash, or 0 for a null uri.
            return uri == null ? 0 : uri.hashCode();
        }
    }
}
