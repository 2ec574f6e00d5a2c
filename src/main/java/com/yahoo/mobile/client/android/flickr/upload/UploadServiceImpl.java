/*
 * Upload service that turns every public call into work on workHandler: some calls post a task
 * there, and others queue an action on uploadDatabase, which is built with the same handler. Tasks
 * and actions read and change the package fields directly, and this class does no locking of its
 * own. getUploadConstraints decides how many uploads may run and on which network. The start
 * helpers attach a transfer to an UploadRecord and count a Wi-Fi lock hold, and releaseWifiLock
 * and updateWifiLock give that hold back. The same object also stores scan times for the media
 * scanner through UploadScanTimes.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Public methods do no work themselves: each posts a task to workHandler or hands an operation to
 * uploadDatabase, and pendingUploads and the lock counters are changed from those tasks.
 */
public final class UploadServiceImpl implements UploadService, UploadScanTimes {

    /**
     * Every posted task goes here, and LazyDatabase, UserChecksumPoller and each transfer built in
     * this class are given it as well.
     */
    final Handler workHandler;
    final Handler callbackHandler;
    /**
     * Asked to check a file's readiness again when resumeUpload restarts an upload.
     */
    final UploadFileResolver fileStore;
    /**
     * Decides subscribed in getUploadConstraints on any connection other than unmetered Wi-Fi.
     */
    boolean useCellular;
    final Context context;
    final String accountName;
    final Flickr flickr;
    final ConnectivityManager connectivityManager;
    /**
     * Number of transfers counted by acquireWifiLock and not yet released; releaseWifiLock keeps
     * it at zero or above.
     */
    int wakeLockCount;
    MediaUploadScanner mediaScanner;
    final PowerStateReceiver powerReceiver;
    final NetworkStateReceiver networkReceiver;
    WifiManager.WifiLock wifiLock;
    boolean useWifiLock;
    int sequenceCounter = 0;
    /**
     * Starts true; while it is set, getUploadConstraints allows no uploads and
     * pruneAndScheduleUploads does nothing.
     */
    boolean stopped = true;
    /**
     * Read by StartUploadsTask, both to skip resuming checksumPoller and as the flag handed to
     * StartUploadsCallback.
     */
    boolean recheckPending = false;
    /**
     * One record per upload taken from the database, paused or not. Its size is compared with
     * UploadFlags.count to cap how many run at once.
     */
    final Map<PendingUpload, UploadRecord> pendingUploads = new HashMap<>(3);
    /**
     * Together with useWifiLock and a positive wakeLockCount, one of the conditions for holding
     * wifiLock.
     */
    boolean plugged;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is iterating.
     */
    final List<UploadListenerAdapter> listeners = new CopyOnWriteArrayList<>();

    final LazyDatabase uploadDatabase;
    final UserChecksumPoller checksumPoller;
    boolean paused;
    /**
     * Set once the network and power receivers are registered; cleared when they are unregistered.
     */
    boolean started;

    public UploadServiceImpl(Handler backgroundThread, Handler handler, Context context, Flickr flickrApi,
                          UploadFileResolver listener, File database, String account, boolean validAuth) {
        accountName = account;
        fileStore = listener;
        flickr = flickrApi;
        workHandler = backgroundThread;
        callbackHandler = handler;
        // The application context is kept so the manager does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        // The system services are looked up through the context passed in, not through the stored
        // application context.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        powerReceiver = new PowerStateReceiver(this, (byte) 0);
        networkReceiver = new NetworkStateReceiver(this, (byte) 0);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lock tag includes the account name; a null account gives "upload-null".
        wifiLock = wm.createWifiLock("upload-" + accountName);
        // useWifiLock starts true; the validAuth argument is not stored.
        useWifiLock = true;
        // The finish listener and the checksum callback are built on this object and handed to the
        // database and the poller, which report back through them.
        UploadQueueCallback finishListener = new UploadQueueCallback(this);
        uploadDatabase = new LazyDatabase(workHandler, database, false, finishListener);
        ChecksumCallback checksumListener = new ChecksumCallback(this);
        // The poller shares the handler, the connectivity manager, the API object and the account
        // of this service.
        checksumPoller = new UserChecksumPoller(workHandler, connectivityManager, flickr, accountName, checksumListener);
    }

    @Override
    public void addListener(UploadListenerAdapter listener, UploadStatusListener status) {
        // Really, we ignore "status"
        workHandler.post(new AddObserverRunnable(this, listener, null));
    }

    @Override
    public void removeListener(UploadListenerAdapter listener) {
        workHandler.post(new UploadServiceRemoveListenerTask(this, listener));
    }

    @Override
    public void findUploaded(Uri fileUri, Uri photoUri, long lastModifiedNs, UploadedOnlyCallback callback) {
        // Runs later as a database action; the answer arrives only through callback.
        uploadDatabase.execute(new UploadedAction(this, fileUri, photoUri, callback));
    }

    @Override
    public void upload(boolean buddyIcon, Uri fileUri, Uri deviceUri, long lastModifiedNs, String title,
                            String description, String tags, UploadSafety safety, UploadMedia media,
                            UploadSearchVisibility visibility, int contentType, int writeType, boolean photoUrl,
                            String contentWarning, int identifier, UploadResultCallback callback) {
        // Every argument is carried into one action; nothing is checked or stored here, and the
        // result comes back through callback.
        uploadDatabase.execute(new AddUploadAction(this, fileUri, lastModifiedNs, callback, buddyIcon, deviceUri, title,
                description, tags, safety, media, visibility, contentType, writeType, photoUrl, contentWarning,
                identifier));
    }

    @Override
    public void addPendingUploads(boolean paused, ArrayList<AddPendingUpload> uploads,
                                  CompletionListener progressMonitor) {
        uploadDatabase.execute(new AddPendingUploadsAction(this, uploads, progressMonitor, paused));
    }

    @Override
    public void checkExists(Uri fileUri, Uri photoUri, long lastModifiedNs, String filePath, int contentType,
                                  UploadResultCallback callback) {
        uploadDatabase.execute(
                new AddBuddyIconAction(this, fileUri, lastModifiedNs, callback, photoUri, filePath, contentType));
    }

    @Override
    public void findPendingUploaded(Uri fileUri, Uri photoUri, long lastModifiedNs, UploadedCallback callback) {
        uploadDatabase.execute(new ResultCallbackAction(this, callback, fileUri, photoUri));
    }

    @Override
    public void getPendingUploadsCopy(PendingUploadsListener listener) {
        // With a null listener nothing is queued, since there is nobody to report to.
        if (listener != null) {
            uploadDatabase.execute(new ListPendingUploadsCallback(this, listener));
        }
    }

    @Override
    public void getPendingUploads(boolean paused, PendingUpload lastUpload, int totalCount, boolean newestFirst,
                            PendingUploadsListener listener) {
        // As in getPendingUploadsCopy, a null listener queues nothing.
        if (listener != null) {
            uploadDatabase.execute(
                    new WaitingUploadsCallback(this, listener, paused, lastUpload, totalCount, newestFirst));
        }
    }

    @Override
    public void getUploads(Uploaded lastUpload, int totalCount, boolean newestFirst,
                               PendingUploadsListener listener) {
        uploadDatabase.execute(new UploadedListCallback(this, listener, lastUpload, totalCount, newestFirst));
    }

    @Override
    public void setAutoUploads(boolean isPaged, BooleanCallback callback) {
        uploadDatabase.execute(new RemoveByTypeCallback(this, isPaged, callback));
    }

    @Override
    public void removePendingUpload(PendingUpload upload) {
        uploadDatabase.execute(new CancelUploadCallback(this, upload));
    }

    /**
     * The delay is applied when the start operation runs on uploadDatabase, not to this post.
     */
    void scheduleProcessing(long delay) {
        // Because the task is posted, recheckPending is read later on workHandler, with the value
        // it has at that time.
        workHandler.post(new StartUploadsTask(this, delay));
    }

    /**
     * Each start helper counts one acquireWifiLock before the transfer starts; it must be balanced
     * by one releaseWifiLock when that transfer ends.
     */
    void startFileUpload(UploadRecord upload, int uploadedBytes) {
        PendingUpload file = upload.upload;
        // The count is taken before the transfer is built and started.
        acquireWifiLock();
        ImageCallback callback = new ImageCallback(this, file, uploadedBytes);
        // Overwrites any transfer already on the record; the transfer is built from the record
        // owner's fields, not from this object's.
        upload.transfer =
                new ResumableUploader(upload.owner.workHandler, upload.owner.connectivityManager, upload.owner.flickr,
                        upload.sequence, upload.owner.accountName, file, upload.lastError, upload.ticket, callback);
        // start is called only after the record holds the transfer, so anything that reads
        // upload.transfer from then on sees this transfer.
        upload.transfer.start();
    }

    /**
     * uploadedBytes goes only to the callback; the transfer itself resumes from the token.
     */
    void startUriUpload(UploadRecord upload, Uri token, int uploadedBytes) {
        PendingUpload file = upload.upload;
        acquireWifiLock();
        FileCallback callback = new FileCallback(this, file, uploadedBytes);
        upload.transfer =
                new FlickrResumableUpload(upload.owner.workHandler, upload.owner.connectivityManager, upload.owner.flickr,
                        upload.sequence, token, upload.ticket,
                        2097144, callback);
        upload.transfer.start();
    }

    void startChecksumUpload(UploadRecord upload, String checksumHash) {
        PendingUpload file = upload.upload;
        acquireWifiLock();
        ErrorCallback callback = new ErrorCallback(this, file);
        // Callers pass either a ticket, from ticketReceived, or a stored upload token, from the
        // static startFileUpload, as checksumHash.
        upload.transfer =
                new TicketPollingTask(upload.owner.workHandler, upload.owner.connectivityManager, upload.owner.flickr,
                        upload.sequence, checksumHash, callback);
        upload.transfer.start();
    }

    @Override
    public void trackProgress(PendingUpload upload, PendingUploadProgressCallback callback) {
        // Posted, so progress is read on workHandler, where pendingUploads is changed.
        workHandler.post(new ProgressRunnable(this, upload, callback));
    }

    @Override
    public void getPendingUploadsProgress(ArrayList<PendingUpload> uploads, UploadListCallback callback) {
        // A null callback posts nothing.
        if (callback != null) {
            workHandler.post(new ProgressArrayRunnable(this, uploads, callback));
        }
    }

    @Override
    public void setAutoUploader(boolean allowCellular, boolean startUploads, boolean pauseUploads, boolean
            wifiOnly) {
        // The action takes its arguments in a different order from this method: wifiOnly is passed
        // before pauseUploads.
        uploadDatabase.execute(new ConnectionCallback(this, allowCellular, startUploads, wifiOnly, pauseUploads));
    }

    @Override
    public void flushTowardsNewest(CompletionListener progressMonitor) {
        uploadDatabase.execute(new StopCallback(this, progressMonitor));
    }

    @Override
    public void pause() {
        workHandler.post(new ReleaseRunnable(this));
    }

    @Override
    public void clearAll(CompletionListener completionListener, boolean startUploading) {
        // The close is queued on uploadDatabase before the resume is posted to workHandler.
        uploadDatabase.executeAndClose(new ReleaseCallback(this, completionListener), startUploading);
        workHandler.post(new ResumeRunnable(this));
    }

    @Override
    public void setCredentials(String token, String secret) {
        workHandler.post(new SetTokenRunnable(this, token, secret));
    }

    @Override
    public void resume() {
        workHandler.post(new StartMonitoringTask(this));
    }

    @Override
    public void setUseCellular(boolean enabled) {
        workHandler.post(new ListenerStateNotifier(this, enabled));
    }

    @Override
    public void setUseWifiLock(boolean wifiOnly) {
        workHandler.post(new FlagUpdateTask(this, wifiOnly));
    }

    @Override
    public void loadScanTime(Uri uri, boolean autoUpload, OffsetCallback callback) {
        uploadDatabase.execute(new SizeAction(this, uri, autoUpload, callback));
    }

    @Override
    public void saveScanTime(Uri uri, boolean autoUpload, long scanTime) {
        uploadDatabase.execute(new UploadAddAction(this, uri, autoUpload, scanTime));
    }

    // Unmetered wifi allows three parallel uploads, any other connection two
    final UploadFlags getUploadConstraints() {
        // Unknown network or no connection leaves the count at 0, so StartUploadsCallback starts
        // nothing. queueUploads is false only on unmetered wifi. On other connections, subscribed
        // follows useCellular.
        boolean stopped = this.stopped;
        boolean queueUploads = true;
        int allowedUploads = 0;
        boolean subscribed;
        // Example: unmetered Wi-Fi gives 3 uploads, subscribed true and queueUploads false;
        // metered Wi-Fi or mobile data gives 2 uploads, queueUploads true and subscribed equal to
        // useCellular; stopped gives 0 uploads, false and true.
        if (!stopped && connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // A Wi-Fi network reported as metered takes the two-upload branch, as mobile data
                // does.
                boolean metered = connectivityManager.isActiveNetworkMetered();
                if (info.getType() == ConnectivityManager.TYPE_WIFI && !metered) {
                    subscribed = true;
                    queueUploads = false;
                    allowedUploads = 3;
                } else {
                    subscribed = this.useCellular;
                    allowedUploads = 2;
                }
            } else {
                subscribed = false;
            }
        } else {
            subscribed = false;
        }
        // The flags reflect the state at the moment of the call; a later change of network needs a
        // new call.
        return new UploadFlags(this, allowedUploads, subscribed, queueUploads);
    }

    final void acquireWifiLock() {
        // The count rises on every call, even when the lock is not taken, so later releases stay
        // balanced. The lock is taken only while useWifiLock and plugged hold.
        wakeLockCount++;
        // Example: with useWifiLock true but plugged false, the count still rises to 1, and
        // updateWifiLock takes the lock later once plugged holds.
        if (useWifiLock && plugged && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    final void releaseWifiLock() {
        // The count never drops below zero. The lock is released once any condition fails, e.g. a
        // count going from 2 to 1 keeps it while useWifiLock and plugged hold.
        if (wakeLockCount > 0) {
            wakeLockCount--;
        }
        // isHeld is part of the test, so release is reached only while the lock is held.
        if ((!useWifiLock || !plugged || wakeLockCount <= 0) && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    final void cancelActiveUploads() {
        // Paused records are dropped without cancel, and the map is left empty.
        for (UploadRecord record : pendingUploads.values()) {
            // The map is cleared after the loop rather than inside it, so the iteration over
            // values stays valid; wakeLockCount is not changed here.
            if (!record.paused) {
                record.cancel();
            }
        }
        pendingUploads.clear();
    }

    // Drops paused records so they can be picked up again, then reschedules
    final void pruneAndScheduleUploads() {
        // Does nothing while stopped. Otherwise paused records are removed so the
        // next pass can take them up again.
        if (!stopped) {
            // Removal goes through the iterator, because removing from the HashMap directly during
            // iteration would throw ConcurrentModificationException.
            Iterator<UploadRecord> iterator = pendingUploads.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().paused) {
                    iterator.remove();
                }
            }
            // Records that are still running stay in the map, so the next pass counts them against
            // the allowed number.
            scheduleProcessing(0L);
        }
    }

    final void updateWifiLock() {
        // Holds the lock only while useWifiLock, pending work and at least one counted transfer all
        // hold. Otherwise a held lock is released.
        if (useWifiLock && plugged && wakeLockCount > 0 || !wifiLock.isHeld()) {
            // Example: with the lock not held, useWifiLock and plugged true and a count of 2, the
            // lock is acquired; with the lock held and a count of 0, the outer test fails and the
            // lock is released.
            if (useWifiLock && plugged && !wifiLock.isHeld() && wakeLockCount > 0) {
                wifiLock.acquire();
            }
        } else {
            // Reached only when the lock is held, so release never meets a lock that is not held.
            wifiLock.release();
        }
        // Listeners are told useWifiLock && plugged even when the lock state did not change.
        for (UploadListenerAdapter listener : listeners) {
            listener.onWifiLockChanged(useWifiLock && plugged);
        }
    }

    /**
     * Counts for listeners: waiting manual and auto uploads from the database, and the running
     * (not paused) records split into manual and auto, photos and videos.
     */
    static UploadCounts buildCounts(UploadServiceImpl manager, UploadDatabase database) {
        int manualPhotos = 0;
        int manualVideos = 0;
        int autoPhotos = 0;
        int autoVideos = 0;
        // Without a database, the waiting counts stay 0 and only the running records are counted.
        if (database != null) {
            manualPhotos = database.getManualCount();
            autoPhotos = database.getAutoCount();
            manualVideos = database.getManualVideoCount();
            autoVideos = database.getAutoVideoCount();
        }
        int photos = 0;
        int videos = 0;
        int geotaggedPhotos = 0;
        int geotaggedVideos = 0;
        for (UploadRecord value : manager.pendingUploads.values()) {
            if (!value.paused) {
                // A record counts as a video when getUserId, lower-cased, starts with "video/"; a
                // null value counts as a photo.
                boolean videoUpload = value.upload.getUserId() != null
                        && value.upload.getUserId().toLowerCase().startsWith("video/");
                // Geotagged is tested first, so a geotagged video is counted only in
                // geotaggedVideos and never in videos as well.
                if (value.upload.isGeotagged()) {
                    if (videoUpload) {
                        geotaggedVideos++;
                    } else {
                        geotaggedPhotos++;
                    }
                } else if (videoUpload) {
                    videos++;
                } else {
                    photos++;
                }
            }
        }
        // Example: 4 manual photos, 1 auto photo and one running geotagged photo give
        // pendingPhotos 4, pendingMatchingPhotos 1, otherPhotos 0 and otherMatchingPhotos 1.
        return new UploadCounts(manualPhotos, autoPhotos, photos, geotaggedPhotos, manualVideos, autoVideos,
                videos, geotaggedVideos);
    }

    /** Ends an upload with the given result; UploadCompletionCallback decides what follows. */
    static void completeUpload(UploadServiceImpl manager, PendingUpload upload, UploadResult result, String message) {
        // The result and the message go unchanged into UploadCompletionCallback, which is queued
        // on uploadDatabase.
        manager.uploadDatabase.execute(new UploadCompletionCallback(manager, upload, result, message));
    }

    /** Starts a new resumable session for the file; its session uri comes back to ImageCallback. */
    static void beginUpload(UploadServiceImpl manager, UploadRecord record, int attempt) {
        // attempt becomes the uploadedBytes argument of the instance startFileUpload, which only
        // hands it to ImageCallback.
        manager.startFileUpload(record, attempt);
    }

    /** Sends the file to the resumable session uri that the first step returned. */
    static void processImage(UploadServiceImpl manager, UploadRecord record, Uri sessionUri, int attempt) {
        // sessionUri is the point the transfer resumes from, and attempt goes only to
        // FileCallback.
        manager.startUriUpload(record, sessionUri, attempt);
    }

    /** Polls the upload ticket until the server has made the photo. */
    static void ticketReceived(UploadServiceImpl manager, UploadRecord record, String ticket) {
        // The ticket is passed as the checksumHash argument.
        manager.startChecksumUpload(record, ticket);
    }

    /** Asks the server whether a photo with this checksum was uploaded before. */
    static void startTicketUpload(UploadServiceImpl manager, UploadRecord record, String checksum) {
        // Unlike the other start helpers, this one adds nothing to wakeLockCount for its transfer.
        UploadStatusCallback callback = new UploadStatusCallback(manager, record.upload);
        new StringBuilder("Sending dedup request for: ").append(record.upload.getFileUri());
        // Replaces any transfer already on the record.
        record.transfer = new DedupUploader(manager.workHandler, manager.connectivityManager, manager.flickr,
                manager.accountName, checksum, record.ticket, callback);
        record.transfer.start();
    }

    /**
     * Uploads the file itself: a video through a resumable session (or the stored session uri or
     * ticket), a photo in one request.
     */
    static void startFileUpload(UploadServiceImpl manager, UploadRecord record, String uploadToken) {
        // Example: a video whose token contains "://" resumes that session uri, a video with
        // another non-null token polls it as a ticket, and a video with no token starts a new
        // session; a photo with a token polls it, and a photo without one is sent in a single
        // PhotoUploadTask.
        if (record.upload.getUserId() != null && record.upload.getUserId().startsWith("video/")) {
            if (uploadToken != null && uploadToken.contains("://")) {
                manager.startUriUpload(record, Uri.parse(uploadToken), 0);
            } else if (uploadToken != null) {
                manager.startChecksumUpload(record, uploadToken);
            } else {
                manager.startFileUpload(record, 0);
            }
        } else if (uploadToken != null) {
            manager.startChecksumUpload(record, uploadToken);
        } else {
            // This branch builds its transfer directly, so it counts the Wi-Fi lock hold itself,
            // as the instance helpers do.
            manager.acquireWifiLock();
            TicketCallback callback = new TicketCallback(manager, record.upload);
            record.transfer = new PhotoUploadTask(manager.workHandler, manager.connectivityManager, manager.flickr,
                    record.sequence, record.upload, record.ticket, callback);
            record.transfer.start();
        }
    }

    /** Checks the file again from the start, as a newly taken upload does. */
    static void resumeUpload(UploadServiceImpl manager, PendingUpload upload, int attempt) {
        // The length is passed as 0, and attempt travels in FileCheckCallback.
        manager.fileStore.onFileReady(upload.getFileUri(), 0L, new FileCheckCallback(manager, upload, attempt));
    }
}
