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
 * fileUploader, and pendingUploads and the lock counters are changed from those tasks.
 */
public final class UploadManager2 implements UploadService, UriUploadCallback {

    final Handler workHandler;
    final Handler callbackHandler;
    final UploadListener2 fileStore;
    boolean cellularAllowed;
    final Context appContext;
    final String accountName;
    final Flickr flickr;
    final ConnectivityManager connectivityManager;
    int wakeLockCount;
    MediaUploadScanner wakeLockState;
    final PowerStateReceiver cellularSender;
    final NetworkStateReceiver wifiSender;
    WifiManager.WifiLock wifiLock;
    boolean wifiOnly;
    int retryCount = 0;
    boolean networkUnknown = true;
    boolean recheckPending = false;
    /**
     * One record per upload taken from the database, paused or not. Its size is compared with
     * UploadFlags.count to cap how many run at once.
     */
    final Map<PendingUpload, UploadRecord> pendingUploads = new HashMap<>(3);
    boolean hasPendingWork;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is iterating.
     */
    final List<UploadListenerAdapter> listeners = new CopyOnWriteArrayList<>();

    final LazyDatabase fileUploader;
    final UserChecksumPoller dedupUploader;
    boolean paused;

    public UploadManager2(Handler backgroundThread, Handler handler, Context context, Flickr flickrApi,
                          UploadListener2 listener, File database, String account, boolean validAuth) {
        accountName = account;
        fileStore = listener;
        flickr = flickrApi;
        workHandler = backgroundThread;
        callbackHandler = handler;
        // The application context is kept so the manager does not hold on to a shorter-lived
        // context.
        appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        cellularSender = new PowerStateReceiver(this);
        wifiSender = new NetworkStateReceiver(this);
        WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // The lock tag includes the account name; a null account gives "upload-null".
        wifiLock = wm.createWifiLock("upload-" + accountName);
        // wifiOnly starts true; the validAuth argument is not stored.
        wifiOnly = true;
        UploadQueueCallback finishListener = new UploadQueueCallback(this);
        fileUploader = new LazyDatabase(workHandler, database, false, finishListener);
        ChecksumCallback checksumListener = new ChecksumCallback(this);
        dedupUploader = new UserChecksumPoller(workHandler, connectivityManager, flickr, accountName, checksumListener);
    }

    @Override
    public void notifyUploadStatus(UploadListenerAdapter listener, com.crashlytics.android.c.bt status) {
        // Really, we ignore "status"
        workHandler.post(new AddObserverRunnable(this, listener, null));
    }

    @Override
    public void notifyListenerAdded(UploadListenerAdapter listener) {
        workHandler.post(new RemoveListenerTask2(this, listener));
    }

    @Override
    public void uploadFile(Uri fileUri, Uri photoUri, long size, UploadedOnlyCallback callback) {
        fileUploader.execute(new UploadedAction(this, fileUri, photoUri, callback));
    }

    @Override
    public void uploadPhoto(boolean buddyIcon, Uri fileUri, Uri deviceUri, long size, String title,
                            String description, String tags, UploadSafety safety, UploadMedia media,
                            UploadSearchVisibility visibility, int contentType, int writeType, boolean photoUrl,
                            String contentWarning, int identifier, UploadResultCallback callback) {
        fileUploader.execute(new AddUploadAction(this, fileUri, size, callback, buddyIcon, deviceUri, title,
                description, tags, safety, media, visibility, contentType, writeType, photoUrl, contentWarning,
                identifier));
    }

    @Override
    public void addPendingUploads(boolean paused, ArrayList<AddPendingUpload> uploads,
                                  CompletionListener progressMonitor) {
        fileUploader.execute(new AddPendingUploadsAction(this, uploads, progressMonitor, paused));
    }

    @Override
    public void uploadWithSession(Uri fileUri, Uri photoUri, long size, String filePath, int contentType,
                                  UploadResultCallback callback) {
        fileUploader.execute(
                new AddBuddyIconAction(this, fileUri, size, callback, photoUri, filePath, contentType));
    }

    @Override
    public void uploadMediaUri(Uri fileUri, Uri photoUri, long size, UploadedCallback callback) {
        fileUploader.execute(new ResultCallbackAction(this, callback, fileUri, photoUri));
    }

    @Override
    public void fetchPendingUploads(PendingUploadsListener listener) {
        // With a null listener nothing is queued, since there is nobody to report to.
        if (listener != null) {
            fileUploader.execute(new ListPendingUploadsCallback(this, listener));
        }
    }

    @Override
    public void listUploads(boolean paused, PendingUpload lastUpload, int totalCount, boolean newestFirst,
                            PendingUploadsListener listener) {
        if (listener != null) {
            fileUploader.execute(
                    new WaitingUploadsCallback(this, listener, paused, lastUpload, totalCount, newestFirst));
        }
    }

    @Override
    public void listUploadsFor(Uploaded lastUpload, int totalCount, boolean newestFirst,
                               PendingUploadsListener listener) {
        fileUploader.execute(new UploadedListCallback(this, listener, lastUpload, totalCount, newestFirst));
    }

    @Override
    public void removeUploadsByType(boolean isPaged, BooleanCallback callback) {
        fileUploader.execute(new RemoveByTypeCallback(this, isPaged, callback));
    }

    @Override
    public void cancelUpload(PendingUpload upload) {
        fileUploader.execute(new CancelUploadCallback(this, upload));
    }

    /**
     * The delay is applied when the start operation runs on fileUploader, not to this post.
     */
    void scheduleProcessing(long delay) {
        workHandler.post(new ProcessQueueTask2(this, delay));
    }

    /**
     * Each start helper counts one acquireWifiLock before the transfer starts; it must be balanced
     * by one releaseWifiLock when that transfer ends.
     */
    void startFileUpload(UploadRecord upload, int uploadedBytes) {
        PendingUpload file = upload.upload;
        acquireWifiLock();
        ImageCallback callback = new ImageCallback(this, file, uploadedBytes);
        upload.transfer =
                new ResumableUploader(upload.owner.workHandler, upload.owner.connectivityManager, upload.owner.flickr,
                        upload.sequence, upload.owner.accountName, file, upload.lastError, upload.ticket, callback);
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
        upload.transfer =
                new TicketPollingTask(upload.owner.workHandler, upload.owner.connectivityManager, upload.owner.flickr,
                        upload.sequence, checksumHash, callback);
        upload.transfer.start();
    }

    @Override
    public void reportUploadResult(PendingUpload upload, ProgressCallback2 callback) {
        workHandler.post(new ProgressRunnable(this, upload, callback));
    }

    @Override
    public void notifyUploadsUpdated(ArrayList<PendingUpload> uploads, UploadListCallback callback) {
        if (callback != null) {
            workHandler.post(new ProgressArrayRunnable(this, uploads, callback));
        }
    }

    @Override
    public void setUploadOptions(boolean allowCellular, boolean startUploads, boolean pauseUploads, boolean
            wifiOnly) {
        fileUploader.execute(new ConnectionCallback(this, allowCellular, startUploads, wifiOnly, pauseUploads));
    }

    @Override
    public void uploadCameraPhoto(CompletionListener progressMonitor) {
        fileUploader.execute(new StopCallback(this, progressMonitor));
    }

    @Override
    public void notifyUploadsChanged() {
        workHandler.post(new ReleaseRunnable(this));
    }

    @Override
    public void enqueuePhoto(CompletionListener completionListener, boolean startUploading) {
        // The close is queued on fileUploader before the resume is posted to workHandler.
        fileUploader.executeAndClose(new ReleaseCallback(this, completionListener), startUploading);
        workHandler.post(new ResumeRunnable(this));
    }

    @Override
    public void notifyUploadMessage(String messagePrefix, String messageKey) {
        workHandler.post(new SetTokenRunnable(this, messagePrefix, messageKey));
    }

    @Override
    public void notifyStatusRefresh() {
        workHandler.post(new StartMonitoringTask(this));
    }

    @Override
    public void setEnabled(boolean isPrivate) {
        workHandler.post(new ListenerStateNotifier(this, isPrivate));
    }

    @Override
    public void notifyWifiState(boolean wifiOnly) {
        workHandler.post(new FlagUpdateTask(this, wifiOnly));
    }

    @Override
    public void uploadWithCallback(Uri size, boolean followSymlinks, OffsetCallback callback) {
        fileUploader.execute(new SizeAction(this, size, followSymlinks, callback));
    }

    @Override
    public void uploadWithDelay(Uri offset, boolean isPrivate, long size) {
        fileUploader.execute(new UploadAddAction(this, offset, isPrivate, size));
    }

    // Unmetered wifi allows three parallel uploads, any other connection two
    final UploadFlags getUploadConstraints() {
        // Unknown network or no connection leaves the count at 0, so StartUploadsCallback starts
        // nothing. queueUploads is false only on unmetered wifi. On other connections, subscribed
        // follows cellularAllowed.
        boolean networkUnknown = this.networkUnknown;
        boolean queueUploads = true;
        int allowedUploads = 0;
        boolean subscribed;
        if (!networkUnknown && connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                boolean metered = connectivityManager.isActiveNetworkMetered();
                if (info.getType() == ConnectivityManager.TYPE_WIFI && !metered) {
                    subscribed = true;
                    queueUploads = false;
                    allowedUploads = 3;
                } else {
                    subscribed = this.cellularAllowed;
                    allowedUploads = 2;
                }
            } else {
                subscribed = false;
            }
        } else {
            subscribed = false;
        }
        return new UploadFlags(this, allowedUploads, subscribed, queueUploads);
    }

    final void acquireWifiLock() {
        // The count rises on every call, even when the lock is not taken, so later releases stay
        // balanced. The lock is taken only while wifiOnly and hasPendingWork hold.
        wakeLockCount++;
        if (wifiOnly && hasPendingWork && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    final void releaseWifiLock() {
        // The count never drops below zero. The lock is released once any condition fails, e.g. a
        // count going from 2 to 1 keeps it while wifiOnly and hasPendingWork hold.
        if (wakeLockCount > 0) {
            wakeLockCount--;
        }
        if ((!wifiOnly || !hasPendingWork || wakeLockCount <= 0) && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    final void cancelActiveUploads() {
        // Paused records are dropped without cancel, and the map is left empty.
        for (UploadRecord record : pendingUploads.values()) {
            if (!record.paused) {
                record.cancel();
            }
        }
        pendingUploads.clear();
    }

    // Drops paused records so they can be picked up again, then reschedules
    final void pruneAndScheduleUploads() {
        // Does nothing while the network is unknown. Otherwise paused records are removed so the
        // next pass can take them up again.
        if (!networkUnknown) {
            Iterator<UploadRecord> iterator = pendingUploads.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().paused) {
                    iterator.remove();
                }
            }
            scheduleProcessing(0L);
        }
    }

    final void updateWifiLock() {
        // Holds the lock only while wifiOnly, pending work and at least one counted transfer all
        // hold. Otherwise a held lock is released.
        if (wifiOnly && hasPendingWork && wakeLockCount > 0 || !wifiLock.isHeld()) {
            if (wifiOnly && hasPendingWork && !wifiLock.isHeld() && wakeLockCount > 0) {
                wifiLock.acquire();
            }
        } else {
            wifiLock.release();
        }
        // Listeners are told wifiOnly && hasPendingWork even when the lock state did not change.
        for (UploadListenerAdapter listener : listeners) {
            listener.onWifiLockChanged(wifiOnly && hasPendingWork);
        }
    }
}
