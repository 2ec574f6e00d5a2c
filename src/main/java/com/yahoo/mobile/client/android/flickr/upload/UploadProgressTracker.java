/*
 * Tracks upload progress for one of three views of the upload queue and reports it to progress
 * callbacks on the main thread. Three lazily created singletons differ by matchesType and
 * acceptsAll, and addDelegate and removeDelegate apply the same service to all three. The recalc,
 * delegate and listener calls only post tasks to a single-thread scheduled executor, and the tasks
 * in this package read and write the counters, flags and upload map on that thread. Item counts
 * arrive through UploadEventListener and byte progress through the PollUploadsTask,
 * ProgressListener and ApplyProgressTask loop, and notifyProgress combines both into one fraction.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class UploadProgressTracker {

	UploadService delegate;

	private static UploadProgressTracker sPhotoInstance;
	private static UploadProgressTracker sGeneralInstance;
	private static UploadProgressTracker sAcceptAllInstance;

	/**
	 * The photo tracker counts only uploads whose isGeotagged() is true.
	 */
	public static UploadProgressTracker getPhotoInstance(Context context) {
		if (sPhotoInstance == null) {
			sPhotoInstance = new UploadProgressTracker(context, true, false);
		}
		return sPhotoInstance;
	}

	/**
	 * The general tracker counts only uploads whose isGeotagged() is false.
	 */
	public static UploadProgressTracker getGeneralInstance(Context context) {
		if (sGeneralInstance == null) {
			sGeneralInstance = new UploadProgressTracker(context, false, false);
		}
		return sGeneralInstance;
	}

	/**
	 * The accept-all tracker counts any non-null, non-backfill upload.
	 */
	public static UploadProgressTracker getAcceptAllInstance(Context context) {
		if (sAcceptAllInstance == null) {
			sAcceptAllInstance =
					new UploadProgressTracker(context, false, true);
		}
		return sAcceptAllInstance;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds each queued or in-flight upload with its last known byte counts; an empty map ends the
	 * poll loop.
	 */
	final HashMap<PendingUpload, UploadProgress> progressByUpload =
			new HashMap<PendingUpload, UploadProgress>();
	final Set<ProgressCallback> listeners = new HashSet<ProgressCallback>();
	/**
	 * True while a poll chain runs; ScheduleTask sets it and PollUploadsTask clears it.
	 */
	boolean scheduled = false;
	/**
	 * These are batch totals, which a count refresh never leaves below the base counts; the base
	 * counts are what is still pending, so total minus base is the number done.
	 */
	int photoCount = 0;
	int videoCount = 0;
	int basePhotoCount = 0;
	int baseVideoCount = 0;
	/**
	 * paused stops polling; dirty is set when an upload is delayed and cleared when the queue
	 * empties or the tracker is reset.
	 */
	boolean paused = false;
	boolean dirty = false;

	final UploadListenerAdapter uploadListener =
			new UploadEventListener(this);
	final Runnable pollTask = new PollUploadsTask(this);
	final PendingUploadsListener newUploadsListener = new NewUploadsListener(this);
	final PendingUploadsListener pendingCountListener = new PendingCountListener(this);
	final UploadListCallback progressListener = new ProgressListener(this);

	private ConnectivityManager connectivityManager;
	final boolean matchesType;
	final boolean acceptsAll;
	/**
	 * A single thread runs every task, so updates to the fields above happen in order.
	 */
	final ScheduledExecutorService executor =
			Executors.newSingleThreadScheduledExecutor();

	private UploadProgressTracker(Context context,
			boolean matchesType,
			boolean acceptsAll) {
		this.matchesType = matchesType;
		this.acceptsAll = acceptsAll;
		// The service is looked up through the application context, so no activity context is
		// kept.
		connectivityManager =
				(ConnectivityManager) context.getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Lets callers refresh listeners without touching tracker state off the executor thread.
	 */
	public final void requestRecalc() {
		final Runnable recalcTask = new RecalcTask(this);
		executor.execute(recalcTask);
	}

	/**
	 * Each tracker gets its own SetDelegateTask on its own executor, so the three switch
	 * independently of one another.
	 */
	public static final void addDelegate(Context context, UploadService delegate) {
		getPhotoInstance(context).attachDelegate(delegate);
		getGeneralInstance(context).attachDelegate(delegate);
		getAcceptAllInstance(context).attachDelegate(delegate);
	}

	public static final void removeDelegate(Context context, UploadService delegate) {
		getPhotoInstance(context).detachDelegate(delegate);
		getGeneralInstance(context).detachDelegate(delegate);
		getAcceptAllInstance(context).detachDelegate(delegate);
	}

	private final void attachDelegate(UploadService delegate) {
		final Runnable setDelegateTask = new SetDelegateTask(this, delegate);
		executor.execute(setDelegateTask);
	}

	private final void detachDelegate(UploadService delegate) {
		final Runnable clearDelegateTask = new ClearDelegateTask(this, delegate);
		executor.execute(clearDelegateTask);
	}

	public final void addListener(ProgressCallback listener) {
		final Runnable addListenerTask = new AddListenerTask(this, listener);
		executor.execute(addListenerTask);
	}

	public final void removeListener(ProgressCallback listener) {
		final Runnable removeListenerTask = new RemoveListenerTask(this, listener);
		executor.execute(removeListenerTask);
	}

	/**
	 * Runs on the executor. The result is the items done over the total items, plus each sized
	 * upload's sent fraction divided by that total. Example: 4 photos with base 2 and 1 video with
	 * base 1 give 2/5 = 0.4; one upload at 500 of 1000 bytes adds 0.5/5 = 0.1, for 0.5.
	 */
	final void notifyProgress() {
		final double deltaPhotos = photoCount - basePhotoCount;
		final double deltaVideos = videoCount - baseVideoCount;
		final double deltaTotal = deltaPhotos + deltaVideos;

		double value = 0.0;
		final int totalPhotos = photoCount + videoCount;
		// The item fraction is only formed when some items are done; otherwise value starts at 0.
		if (deltaTotal > 0) {
			value = deltaTotal / totalPhotos;
		}
		for (final UploadProgress progress : progressByUpload.values()) {
			if (progress.totalBytes != 0) {
				double progressValue =
						(double) progress.bytesSent / progress.totalBytes;
				// With a zero total, the raw byte fraction is added without dividing.
				if (totalPhotos > 0) {
					progressValue /= totalPhotos;
				}
				value += progressValue;
			}
		}
		final int photoCount = this.photoCount;
		final int videoCount = this.videoCount;
		final int deltaPhotosInt = (int) deltaPhotos;
		final int deltaVideosInt = (int) deltaVideos;
		final boolean photoMode = matchesType;
		final boolean running = !paused;
		final boolean dirty = this.dirty;
		NetworkInfo activeNetwork;
		// Connectivity is read again on every notification.
		final boolean connected = connectivityManager != null
				&& (activeNetwork = connectivityManager.getActiveNetworkInfo()) != null
				&& activeNetwork.isConnected();
		boolean onWifi = false;
		if (connectivityManager != null) {
			final NetworkInfo network = connectivityManager.getActiveNetworkInfo();
			if (network != null && network.isConnected()) {
				final boolean meteredNetwork = connectivityManager.isActiveNetworkMetered();
				// onWifi needs a connected Wi-Fi network that the system does not report as
				// metered.
				onWifi = network.getType() == ConnectivityManager.TYPE_WIFI
						&& !meteredNetwork;
			}
		}
		// One timestamp and one snapshot are shared by every listener in this round.
		final long now = System.currentTimeMillis();
		for (final ProgressCallback listener : listeners) {
			final Runnable notifyTask =
					new NotifyListenerTask(this, listener, value, photoCount,
							deltaPhotosInt, videoCount, deltaVideosInt,
							photoMode, running, dirty, connected,
							onWifi, now);
			// Each callback runs on the main thread through mainHandler.
			mainHandler.post(notifyTask);
		}
	}
}
