/*
 * Runs queued photo uploads in a started service: each intent action that reaches onStartCommand
 * first changes the in-memory CacheData, then usually calls scheduleOperationQueue to start more
 * work. CacheData keeps the queue list, the one current queue whose operations may run, and a map
 * of running operations; it mirrors them to the database through MultipleUploadDBHelper and drives
 * notifications and progress broadcasts. scheduleOperationQueue picks a pending queue and hands at
 * most one INIT operation to the upload pool. There uploadOne walks it through prepare (scale,
 * filter, EXIF), transfer and add-to-set phases, reading a per-operation cancel flag between
 * phases under the operation's lock. Completion is booked by endOperation when an
 * action_on_one_operation_finished intent arrives; when no pending queue is left, the service
 * stops itself.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.aviary.android.feather.library.headless.AviaryEffect;
import com.aviary.android.feather.library.headless.AviaryEffect.AviaryEffectHD;
import com.aviary.android.feather.library.media.ExifInterfaceWrapper;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.CacheManager;
import com.yahoo.mobile.client.android.flickr.filter.FilterEffects;
import com.yahoo.mobile.client.android.flickr.filter.FilterType;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskFailedException;
import com.yahoo.mobile.client.android.flickr.task.api.AddPersonTask;
import com.yahoo.mobile.client.android.flickr.task.api.AddToGroupTask;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.flickr.task.api.CreateSetTask;
import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.task.api.UploadTask;
import com.yahoo.mobile.client.android.flickr.task.manager.ShareTaskManager;
import com.yahoo.mobile.client.android.flickr.task.manager.TaskManager;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.PeopleTag;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSNS;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSetList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.ExifUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Returns no binder, so it is driven only by startService intents, whose onStartCommand runs on
 * the main thread; cancelRequested and uploadTask on each UploadOperation are read and written
 * under that operation's own monitor because work submitted to the pools runs on other threads.
 */
public class MultipleUploadService extends Service {

    /**
     * Action names for progress broadcasts, prefixed with the class name to keep them distinct;
     * ON_UPLOAD_PROGRESS is sent without extras, and ON_PERCENT_CHANGE carries queue_id,
     * operation_id and percent.
     */
    public static final String ON_ADD_OPERATION = MultipleUploadService.class.getName() + "_on_add_operation";
    public static final String ON_UPLOAD_PROGRESS = MultipleUploadService.class.getName() + "_on_upload_progress";
    public static final String ON_PERCENT_CHANGE = MultipleUploadService.class.getName() + "_on_percent_change";

    /**
     * Null before initialize and again after onDestroy; onNetworkChanged treats null as a stopped
     * service. All queue bookkeeping goes through this object.
     */
    CacheData cacheData;
    /**
     * Three-thread pool for upload jobs and for the share jobs that endOperation submits; it is
     * package-private so CacheData can reach it.
     */
    ExecutorService uploadExecutor;
    /**
     * Single-thread executor handed to each UploadProgressListener created in transferData.
     */
    private ExecutorService taskExecutor;
    /**
     * Built with the service object, which Android creates on the main thread, and rebuilt in
     * initialize together with the upload pool; the TaskManagers and the ShareTaskManager receive
     * it.
     */
    Handler handler = new Handler();
    /**
     * Listens for CONNECTIVITY_ACTION; registered once in initialize and unregistered in onDestroy
     * so the receiver does not outlive the service.
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * Refreshed from the application on every onStartCommand; in this class it is only logged.
     */
    private long accountId;
    /**
     * Held from onCreate until onDestroy so the Wi-Fi radio stays up while uploads run.
     */
    private WifiManager.WifiLock wifiLock;

    @Override
    public void onCreate() {
        Logger.debug("MultipleUploadService", "onCreate " + this);
        super.onCreate();
        // The headless effect library is set up once per service instance, before applyFilter can
        // load any effect.
        AviaryEffect.init(this, "headless-flickr");
        this.acquireWifiLock();
    }

    @Override
    public void onDestroy() {
        Logger.debug("MultipleUploadService", "onDestroy");
        // shutdown refuses new jobs but lets queued and running ones finish; the fields are nulled
        // so a later initialize would build fresh pools.
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
            uploadExecutor = null;
        }
        if (taskExecutor != null) {
            taskExecutor.shutdown();
            taskExecutor = null;
        }
        // Unregistering pairs with registerReceiver in initialize; cacheData is nulled afterwards,
        // so any late onNetworkChanged call returns early.
        if (this.connectivityReceiver != null) {
            this.unregisterReceiver(connectivityReceiver);
            this.connectivityReceiver = null;
        }
        this.cacheData = null;

        // The lock is acquired only once, in onCreate, so a single release balances it.
        if (this.wifiLock != null) {
            this.wifiLock.release();
        }

        super.onDestroy();
    }

    private void acquireWifiLock() {
        // WIFI_MODE_FULL_HIGH_PERF exists only from API 12 (HONEYCOMB_MR1); older devices get
        // WIFI_MODE_FULL. The isHeld check keeps a second acquire from stacking on the
        // reference-counted lock.
        WifiManager manager = (WifiManager) this.getSystemService(WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            this.wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MultipleUploadService");
        } else {
            this.wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MultipleUploadService");
        }

        if (this.wifiLock != null && !this.wifiLock.isHeld()) {
            this.wifiLock.acquire();
        }
    }

    /**
     * Builds each resource only when it is missing, so repeated start commands reuse the same
     * pools, cache and receiver. cacheData.init loads unfinished queues from the database before
     * anything can schedule. The receiver is registered last because onNetworkChanged needs
     * cacheData, and CONNECTIVITY_ACTION is a sticky broadcast, so a delivery can follow
     * registration straight away.
     */
    private boolean initialize() {
        if (uploadExecutor == null) {
            uploadExecutor = Executors.newFixedThreadPool(3);
            this.handler = new Handler();
        }
        if (taskExecutor == null) {
            taskExecutor = Executors.newFixedThreadPool(1);
        }
        if (cacheData == null) {
            cacheData = new CacheData(this);
            cacheData.init();
        }
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityChangeReceiver(this);
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return true;
    }

    /**
     * Binding is not supported; clients reach the service only through startService intents and
     * learn about changes from its broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getAction is used without a null check, so every intent must carry an action; because
        // each return below is START_NOT_STICKY, the system does not restart the service with a
        // null intent.
        String action = intent.getAction();
        Logger.debug("MultipleUploadService", "onStartCommand, action is:" + action + " " + this);

        // Do not call super method

        this.accountId = FlickrApplication.getInstance().getActiveAccountId();

        Logger.debug("MultipleUploadService", "onStartCommand, mAccountId:" + this.accountId);

        if (!this.initialize()) {
            Logger.error("MultipleUploadService", "onStartCommand  action:" + action + "init error, just return");
            return START_NOT_STICKY;
        }
        // A null queue means resume work restored from the database (resumeUploads sends exactly
        // this). A non-null queue must hold at least one operation and is stored before
        // scheduling, so a storage failure leaves nothing half-added in memory.
        if (action.equals("action_start_upload")) {
            UploadOperationQueue uploadOperationQueue = (UploadOperationQueue) intent.getParcelableExtra("action_para_operation_queue");
            boolean b;
            if (uploadOperationQueue == null) {
                Logger.debug("MultipleUploadService", "onStartCommand " + " action:" + action + "  the para ACTION_PARA_OPERATION_QUEUE is null, just try to start the queues commited at the last time.");
            } else {
                if ((uploadOperationQueue.operations == null) || (uploadOperationQueue.operations.size() == 0)) {
                    Logger.error("MultipleUploadService", "onStartComment  action:" + action + "  the queue does not have operation");
                    return START_NOT_STICKY;
                }
                b = cacheData.addOperationQueue(uploadOperationQueue);
                if (!b) {
                    Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  store queue error, return");
                    return START_NOT_STICKY;
                }
            }

            b = this.scheduleOperationQueue();
            if (!b) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  schedule operation queue error, return");
                return START_NOT_STICKY;
            }
        } else if (action.equals("action_on_one_operation_finished")) {
            // The finished operation is booked first so that counters and the running map are
            // current; only then does scheduling pick the next INIT operation of the current
            // queue.
            UploadOperation uploadOperation = (UploadOperation) intent.getParcelableExtra("action_para_operation");

            if (uploadOperation == null) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  the para ACTION_PARA_OPERATION is null.");
            } else {
                boolean b = this.onOneOperationFinished(uploadOperation);
                if (!b) {
                    Logger.error("MultipleUploadService", "onStartCommand" + " action:" + action + " onOneOperationFinished fail");
                } else {
                    b = this.scheduleOperationQueue();
                    if (!b) {
                        Logger.error("MultipleUploadService", "onStartCommand" + " action:" + action + " scheduleOperationQueue fail");
                    }
                }
            }
        } else if (action.equals("action_cancel_operation")) {
            // Cancel removes the operation from the database and from its queue; if it was
            // running, scheduling returns early until its finish report has been booked.
            UploadOperation uploadOperation = (UploadOperation) intent.getParcelableExtra("action_para_operation");

            if (uploadOperation == null) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  the para ACTION_PARA_OPERATION is null.");
            } else {
                boolean b = this.cancelOperation(uploadOperation);
                if (!b) {
                    Logger.error("MultipleUploadService", "onStartCommand" + " action:" + action + " cancelOperation fail");
                } else {
                    b = this.scheduleOperationQueue();
                    if (!b) {
                        Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  schedule operation queue error, return");
                        return START_NOT_STICKY;
                    }
                }
            }
        } else if (action.equals("action_reset_operation")) {
            // Reset does not reschedule here: for a running operation resetOperation queues an
            // action_on_one_operation_finished intent itself, and that action reschedules.
            UploadOperation uploadOperation = (UploadOperation) intent.getParcelableExtra("action_para_operation");

            if (uploadOperation == null) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  the para ACTION_PARA_OPERATION is null.");
            } else {
                boolean b = this.resetOperation(uploadOperation);
                if (!b) {
                    Logger.error("MultipleUploadService", "onStartCommand" + " action:" + action + " resetOperation fail");
                }
            }
        } else if (action.equals("action_refresh_operation")) {
            // Refresh returns a failed operation to INIT; if nothing is running, the following
            // scheduling pass may switch the current queue to the one that holds it.
            UploadOperation uploadOperation = (UploadOperation) intent.getParcelableExtra("action_para_operation");

            if (uploadOperation == null) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  the para ACTION_PARA_OPERATION is null.");
            } else {
                boolean b = this.refreshOperation(uploadOperation);
                if (!b) {
                    Logger.error("MultipleUploadService", "onStartCommand" + " action:" + action + " refreshOperation fail");
                } else {
                    b = this.scheduleOperationQueue();
                    if (!b) {
                        Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  schedule operation queue error, return");
                        return START_NOT_STICKY;
                    }
                }
            }
        } else if (action.equals("action_clear_all")) {
            // After clearAll no queue remains, so the scheduling call finds no pending queue and
            // asks the service to stop.
            boolean b = this.clearAll();
            if (!b) {
                Logger.error("MultipleUploadService", "onStartCommand" + " action:" + action + " clearAll fail");
            } else {
                b = scheduleOperationQueue();
                if (!b) {
                    Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  schedule operation queue error, return");
                    return START_NOT_STICKY;
                }
            }
        } else if (action.equals("action_request_data")) {
            // Broadcasts first so receivers refresh what they show, then schedules, which also
            // restarts work left idle, for example after waiting for the network.
            this.sendUploadProgress();
            boolean b = scheduleOperationQueue();
            if (!b) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  schedule operation queue error, return");
                return START_NOT_STICKY;
            }
        } else if (action.equals("action_signout")) {
            // System.exit ends the whole process rather than just stopping the service, so
            // onDestroy is not reached on this path.
            boolean b = clearAll();
            if (!b) {
                Logger.error("MultipleUploadService", "onStartCommand" + " action:" + action + " clearAll fail");
            } else {
                System.runFinalization();
                System.exit(0);
            }
        } else if (action.equals("action_clear_notification")) {
            // Marks the given queue's notification as cleared in memory and in the database, then
            // schedules as the other actions do.
            UploadOperationQueue uploadOperationQueue = (UploadOperationQueue) intent.getParcelableExtra("action_para_operation_queue");
            boolean b;
            if (uploadOperationQueue == null) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  the para ACTION_PARA_OPERATION_QUEUE is null, just try to start the queues commited at the last time.");
            } else {
                b = clearNotification(uploadOperationQueue);
                if (!b) {
                    Logger.error("MultipleUploadService", "onStartCommand clearNotification error");
                } else {
                    b = scheduleOperationQueue();
                    if (!b) {
                        Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  schedule operation queue error, return");
                        return START_NOT_STICKY;
                    }
                }
            }
        } else if (action.equals("action_setting_changed")) {
            // Nothing changes state here; scheduling reruns the upload-network check in
            // scheduleOperations, so a changed setting takes effect on this pass.
            boolean b = scheduleOperationQueue();
            if (!b) {
                Logger.error("MultipleUploadService", "onStartCommand " + " action:" + action + "  schedule operation queue error, return");
                return START_NOT_STICKY;
            }
        } else {
            // Only the actions handled above are accepted; any other action throws.
            throw new RuntimeException("unreachable");
        }
        return START_NOT_STICKY;
    }

    /**
     * Reports one operation's percent; changePercent sends it on every progress update.
     */
    private void sendPercentChange(long queueID, long operationID, int percent) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ON_PERCENT_CHANGE);
        broadcastIntent.putExtra("queue_id", queueID);
        broadcastIntent.putExtra("operation_id", operationID);
        broadcastIntent.putExtra("percent", percent);
        this.sendBroadcast(broadcastIntent);
    }

    /**
     * Carries no extras, so it only tells receivers that some upload state changed.
     */
    final void sendUploadProgress() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ON_UPLOAD_PROGRESS);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Picks the next step in a fixed order. While an operation runs, nothing else is started.
     * Otherwise, operations waiting on the network go back to INIT, the oldest unfinished queue
     * becomes current (or the service is asked to stop if there is none), and only then are
     * operations started. Network errors have to be cleared before operations are picked because
     * getPendingOperations selects only INIT operations.
     */
    private boolean scheduleOperationQueue() {
        Logger.debug("MultipleUploadService", "scheduleOperationQueue");

        boolean b;

        if (cacheData.existRunningOperations()) {
            Logger.info("MultipleUploadService", "onNetworkChanged  there is running operation, just return");
            return true;
        }

        b = cacheData.clearNetworkError();
        if (!b) {
            Logger.error("MultipleUploadService", "scheduleOperationQueue  clear network error fail");
            return false;
        }

        b = cacheData.findPendingQueue();
        if (!b) {
            Logger.error("MultipleUploadService", "scheduleOperationQueue  find pending queue error");
            return false;
        }

        if (!cacheData.hasCurrentQueue()) {
            return true;
        }

        b = scheduleOperations();
        return b;
    }

    /**
     * Asks CacheData which operations may start and tells three results apart: a null holder is an
     * error, a holder without a list means no slot is free because one operation is running, and
     * an empty list means the current queue has nothing in INIT.
     */
    private boolean scheduleOperations() {
        Logger.debug("MultipleUploadService", "scheduleOperations");

        // Schedule new operation.
        ResultHolder<List<UploadOperation>> pending = this.cacheData.getPendingOperations();

        if (pending == null) {
            Logger.error("MultipleUploadService", "scheduleOperations  a error happen when query pending operations");
            return false;
        }

        List<UploadOperation> operations = pending.value;
        if (operations == null) {
            Logger.info("MultipleUploadService", "scheduleOperations there is no free thread.");
            return true;
        }

        if (operations.size() == 0) {
            Logger.error("MultipleUploadService", "scheduleOperations  there is no pending operation");
            return false;
        }

        // Without a usable network only the first pending operation is marked
        // NETWORK_NOT_AVAILABLE, which updates the notification; nothing is submitted, and
        // clearNetworkError returns it to INIT on the next pass, such as one started by
        // onNetworkChanged.
        boolean networkFlag = Analytics.isUploadNetworkAvailable(this);
        if (!networkFlag) {
            Logger.info("MultipleUploadService", "scheduleOperations  there is no network");
            UploadOperation op = operations.get(0);
            boolean b = this.cacheData.setNetworkErrorCode(op);
            if (!b) {
                Logger.error("MultipleUploadService", "set network error fail");
                return false;
            }
            return true;
        }

        // getPendingOperations hands back at most one operation, so this loop submits at most one
        // upload per call.
        for (UploadOperation operation : operations) {
            this.scheduleOneOperation(operation);
        }

        return true;
    }

    /**
     * stopSelf without a start id stops the service even if more start commands are pending;
     * onDestroy then shuts the pools down.
     */
    final void tryToStop() {
        Logger.debug("MultipleUploadService", "tryToStop");
        this.stopSelf();
    }

    /**
     * beginOperation records the operation as running before the job is submitted, so a scheduling
     * pass made while the upload is in flight sees existRunningOperations and returns early.
     */
    private void scheduleOneOperation(UploadOperation uploadOperation) {
        Logger.info("MultipleUploadService", "scheduleOneOperation");
        this.cacheData.beginOperation(uploadOperation);
        uploadExecutor.submit(new UploadRunnable(this, uploadOperation));
    }

    /**
     * Called when an upload has succeeded, failed or been canceled.
     */
    private boolean onOneOperationFinished(UploadOperation uploadOperation) {
        // Delegates to endOperation; onStartCommand reschedules only when this returns true.
        Logger.debug("MultipleUploadService", "onOneOperationFinished");
        boolean b = this.cacheData.endOperation(uploadOperation);
        if (!b) {
            Logger.error("MultipleUploadService", "onOneOperationFinished");
            return false;
        }
        return true;
    }

    /**
     * These wrappers forward to CacheData and pass its boolean on unchanged, adding only logging.
     */
    private boolean cancelOperation(UploadOperation uploadOperation) {
        Logger.debug("MultipleUploadService", "cancelOperation");
        boolean b = this.cacheData.cancelOperation(uploadOperation);
        if (!b) {
            Logger.error("MultipleUploadService", "cancelOperation  cancel error");
            return false;
        }
        return true;
    }

    private boolean resetOperation(UploadOperation uploadOperation) {
        Logger.debug("MultipleUploadService", "resetOperation");
        boolean b = this.cacheData.resetOperation(uploadOperation);
        if (!b) {
            Logger.error("MultipleUploadService", "resetOperation  cancel error");
            return false;
        }
        return true;
    }

    private boolean refreshOperation(UploadOperation uploadOperation) {
        Logger.debug("MultipleUploadService", "refreshOperation");
        boolean b = this.cacheData.refreshOperation(uploadOperation);
        if (!b) {
            Logger.error("MultipleUploadService", "refreshOperation  refresh error");
            return false;
        }
        return true;
    }

    private boolean clearAll() {
        Logger.info("MultipleUploadService", "clearAll");

        boolean b = this.cacheData.clearAll();
        if (!b) {
            Logger.info("MultipleUploadService", "clearAll  clear fail");
            return false;
        }

        return true;
    }

    /**
     * Replaces a failure code with a more specific cause, checked in a fixed order: INIT, CANCEL
     * and SUCCEED stay as they are, then an unmounted SD card wins over a missing source file,
     * which wins over the network. With doCheckNetworkError set, NET_ERROR or no connection
     * becomes NETWORK_NOT_AVAILABLE. For example, PREPARE_ERROR with the card mounted, the file
     * present and the network up stays PREPARE_ERROR.
     */
    private static void changeResultCode(Context context, UploadOperation uploadOperation, boolean doCheckNetworkError) {
        Logger.debug("MultipleUploadService", "changeResultCode " + uploadOperation);
        if ((uploadOperation.resultCode == ResultCode.INIT) || (uploadOperation.resultCode == ResultCode.CANCEL) || (uploadOperation.resultCode == ResultCode.SUCCEED)) {
            Logger.info("MultipleUploadService", "changeResultCode  do not need to change the result code");
            return;
        }

        if (!CacheManager.isSdCardMounted()) {
            Logger.info("MultipleUploadService", "changeResultCode  change result code to SD_CARD_NOT_MOUNT, because the cache file's SD card is not mounted");
            uploadOperation.resultCode = ResultCode.SD_CARD_NOT_MOUNT;
            return;
        }

        // By transfer time srcPhotoPath may name the scaled copy written by prepareUpload, so it
        // is that file whose existence is checked.
        File orignalFile = new File(uploadOperation.srcPhotoPath);
        if (!orignalFile.exists()) {
            Logger.info("MultipleUploadService", "changeResultCode  change result code to ORIGINAL_FILE_NOT_EXIST");
            uploadOperation.resultCode = ResultCode.ORIGINAL_FILE_NOT_EXIST;
            return;
        }

        if (doCheckNetworkError) {
            boolean netWorkFlag = Analytics.isNetworkConnected(context);
            if (!netWorkFlag || (uploadOperation.resultCode == ResultCode.NET_ERROR)) {
                Logger.info("MultipleUploadService", "changeResultCode  change result code to NETWORK_NOT_AVAILABLE");
                uploadOperation.resultCode = ResultCode.NETWORK_NOT_AVAILABLE;
                return;
            }
        }
    }

    /**
     * Processes one operation as a switch that falls through on success: PHASE_INIT prepares,
     * PHASE_PREPARE transfers, and PHASE_TRANSFER adds sets and tags and ends at PHASE_END. An
     * operation resumed at a later phase, after a network wait or a reset, skips the steps already
     * done. Before work and after each long step the cancel flag is read under the operation's
     * lock, the same lock cancelOperation, resetOperation and clearAll use to set it; a cancel
     * returns with CANCEL and writes nothing to the database.
     */
    final void uploadOne(UploadOperation uploadOperation) {

        Logger.debug("MultipleUploadService", "uploadOne uploadOperation:" + uploadOperation);

        // Clears any interrupt flag on this thread, because resetOperation interrupts the thread
        // of a running upload task and a leftover flag would affect the next blocking call here.
        Thread.interrupted();

        synchronized (uploadOperation) {
            if (uploadOperation.cancelRequested == true) {
                Logger.info("MultipleUploadService", "uploadOne  the operation is canceled, before running");
                uploadOperation.resultCode = ResultCode.CANCEL;
                return;
            }
        }

        boolean b;

        switch (uploadOperation.phase) {
            case PHASE_INIT:
                // The phase is advanced before its step runs, so the phase stored with a failure
                // names the step that failed.
                uploadOperation.phase = UploadPhase.PHASE_PREPARE;

                // A failed prepare is recorded as PREPARE_ERROR, but the cancel check and the
                // database write still run before the return below.
                b = prepareUpload(uploadOperation);
                if (!b) {
                    uploadOperation.resultCode = ResultCode.PREPARE_ERROR;
                }

                synchronized (uploadOperation) {
                    if (uploadOperation.cancelRequested == true) {
                        Logger.info("MultipleUploadService", "uploadOne  the operation is canceled, after prepare");
                        uploadOperation.resultCode = ResultCode.CANCEL;
                        return;
                    }
                }

                // The network is not checked after prepare because nothing has been sent yet.
                changeResultCode(this, uploadOperation, false);

                MultipleUploadDBHelper.updateResultCodeAndPhaseToDB(this, uploadOperation);
                // TODO: what if it fails?

                if (!b) {
                    return;
                }
            // Entered by falling through from a successful prepare, or directly when an operation
            // resumes at PHASE_PREPARE.
            case PHASE_PREPARE:
                uploadOperation.phase = UploadPhase.PHASE_TRANSFER;
                // b starts false so that an exception from transferData counts as a failed
                // transfer, with resultCode set to UNKONWN_ERROR in the catch.
                b = false;

                try {
                    b = transferData(uploadOperation);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.error("MultipleUploadService", "uploadOne  a exception is thrown when transfering data, set result code to UNKNOWN_ERROR");
                    uploadOperation.resultCode = ResultCode.UNKONWN_ERROR;
                }

                synchronized (uploadOperation) {
                    if (uploadOperation.cancelRequested == true) {
                        Logger.info("MultipleUploadService", "uploadOne  the operation is canceled, after transfer");
                        uploadOperation.resultCode = ResultCode.CANCEL;
                        return;
                    }
                }

                // Now the network is checked as well, so NET_ERROR or a lost connection becomes
                // NETWORK_NOT_AVAILABLE.
                changeResultCode(this, uploadOperation, true);
                // A network wait rolls the phase back to PHASE_PREPARE and skips the database
                // write, so once clearNetworkError puts the operation back to INIT the transfer
                // runs again on the file already prepared; endOperation leaves the fail counter
                // alone for this code.
                if (uploadOperation.resultCode == ResultCode.NETWORK_NOT_AVAILABLE) {
                    Logger.info("MultipleUploadService", "uploadOne  the result code is NETWORK_NOT_AVAILABLE, do not need store phase and result code to DB, and change the phase to PHASE_PREPARE");
                    uploadOperation.phase = UploadPhase.PHASE_PREPARE;
                    return;
                }

                MultipleUploadDBHelper.updateResultCodeAndPhaseToDB(this, uploadOperation);
                // TODO: what if it fails?

                if (!b) {
                    return;
                }
            // Reached after a successful transfer or directly for an operation resumed at this
            // phase. Set and tag requests are started, but their results are not checked, so the
            // operation is marked SUCCEED either way.
            case PHASE_TRANSFER:
                uploadOperation.phase = UploadPhase.PHASE_ADDTOSET;
                this.addToSets(uploadOperation);
                this.addPeopleTags(uploadOperation);

                uploadOperation.resultCode = ResultCode.SUCCEED;
                uploadOperation.phase = UploadPhase.PHASE_END;

                b = MultipleUploadDBHelper.updateResultCodeAndPhaseToDB(this, uploadOperation);
                // When the operation is locked and saving to the gallery is off, the file at
                // srcPhotoPath, which is the scaled copy if one was made, is deleted after the
                // upload.
                if (uploadOperation.locked && !FlickrApplication.getInstance().isSaveToGalleryEnabled()) {
                    File file = new File(uploadOperation.srcPhotoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                break;
            default:
                throw new NullPointerException("should not reach here");
        }
    }

    /**
     * Creates a progress listener that is given the task executor and an UploadTask bound to this
     * operation, then publishes the task under the operation's lock so cancelOperation or clearAll
     * can call cancel on it from the main thread. Exceptions from execute are only printed; the
     * outcome is read from resultCode after execute returns, with SUCCEED or CANCEL giving true
     * and any other code false.
     */
    private boolean transferData(UploadOperation uploadOperation) {
        Logger.debug("MultipleUploadService", "transferData  uploadOperation:" + uploadOperation);

        UploadProgressListener listener = new UploadProgressListener(this, this.taskExecutor, uploadOperation);

        UploadTask task = UploadTask.create(new UploadTaskCallback(this, this, uploadOperation, listener), uploadOperation, listener);

        synchronized (uploadOperation) {
            uploadOperation.uploadTask = task;
        }

        try {
            task.execute();
        } catch (InterruptedTaskException e) {
            e.printStackTrace();
        } catch (TaskFailedException e) {
            e.printStackTrace();
        }

        return uploadOperation.resultCode == ResultCode.SUCCEED || uploadOperation.resultCode == ResultCode.CANCEL;
    }

    /**
     * Loads the source into a headless effect, runs the named filter and saves a JPEG at quality
     * 95 to destPath. Errors travel through the one-element error array, which AviaryEffect.load
     * fills as an out parameter, and a failure to open or load returns false before any filter
     * runs. The stream is closed right after load, so the effect has to hold the image by the time
     * the filter executes.
     */
    private boolean applyFilter(String srcPath, String filterName, String destPath) {
        int[] error = new int[]{AviaryEffect.ERROR_NOERROR};
        AviaryEffectHD effect;

        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(srcPath));
        } catch (Throwable t) {
            t.printStackTrace();
            error[0] = AviaryEffect.ERROR_UNKNOWN;
        }

        if (error[0] == AviaryEffect.ERROR_NOERROR) {
            effect = AviaryEffect.load(in, error);
            try {
                in.close();
            } catch (Throwable t) {
                //ignore
            }
        } else {
            effect = null;
        }

        if ((error[0] != AviaryEffect.ERROR_NOERROR) || (effect == null)) {
            return false;
        }

        // save returns its own error code, and any code other than ERROR_NOERROR makes the method
        // return false.
        boolean b = effect.execute(filterName);
        if (b) {
            error[0] = effect.save(new File(destPath), 95, Bitmap.CompressFormat.JPEG);
        }

        if (error[0] != AviaryEffect.ERROR_NOERROR) {
            return false;
        }
        effect.dispose();

        return true;
    }

    /**
     * Reads the upload size setting: 0 and unknown values keep the original, 1 decodes at 2048 x
     * 2048 and 2 at 1024 x 1024. A decoded bitmap is written next to destPath with ".jpg" replaced
     * by "_scale.jpg", e.g. <cache>/IMG_7_upload.jpg becomes <cache>/IMG_7_upload_scale.jpg, and
     * that path is returned. Any exception is printed and the incoming srcPath is returned, so a
     * scaling failure does not stop the prepare step.
     */
    private String scalePhoto(String srcPath, String destPath) {
        int photoSizeSetting = FlickrApplication.getContext().getUploadPhotoSizePref();
        Logger.debug("MultipleUploadService", "run  upload photo settting is:" + photoSizeSetting);

        Bitmap bitmap = null;
        try {
            switch (photoSizeSetting) {
                case 0:
                    break;

                case 1:
                    bitmap = BitmapFactory.decode(srcPath, 2048, 2048);
                    break;

                case 2:
                    bitmap = BitmapFactory.decode(srcPath, 1024, 1024);
                    break;

                default:
                    break;
            }

            if (bitmap != null) {
                String scalePath = destPath.replace(".jpg", "_scale.jpg");
                ExifUtils.saveBitmap(bitmap, scalePath);

                Analytics.scanFile(FlickrApplication.getContext(), destPath);
                Logger.debug("MultipleUploadService", "preparePhoto  Let Android scan the new created photo");
                Logger.info("MultipleUploadService", "bitmap w=" + bitmap.getWidth() + ",h=" + bitmap.getHeight());
                // Recycling frees the pixel memory at once instead of waiting for garbage
                // collection; the file has already been written at this point.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                srcPath = scalePath;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return srcPath;
    }

    /**
     * Produces the file to upload and stores its path. The source is scaled first, and
     * srcPhotoPath is replaced by the scaled path. With a filter, the effect output goes to
     * destPath, EXIF from the scaled source is copied onto it and filePath points there; with
     * ORIGINAL, filePath is the possibly scaled source itself. Returns false if the filter step
     * throws, EXIF copying throws or the path cannot be saved, which uploadOne records as
     * PREPARE_ERROR.
     */
    private boolean prepareUpload(UploadOperation uploadOperation) {
        Logger.debug("MultipleUploadService", "prepareUpload");

        String originalPath = uploadOperation.srcPhotoPath;
        String destPath = buildUploadPath(originalPath);
        FilterType filterType = uploadOperation.filterType;

        // Paths ending in .3gp are rejected with a RuntimeException before any file is written.
        if (originalPath.endsWith(".3gp")) {
            throw new RuntimeException("do not support video now");
        } else {
            String scalePath = scalePhoto(originalPath, destPath);
            uploadOperation.srcPhotoPath = scalePath;

            originalPath = scalePath;
        }

        if (!filterType.equals(FilterType.ORIGINAL)) {
            uploadOperation.filePath = destPath;

            if (!filterType.equals(FilterType.ORIGINAL)) {
                try {
                    String effect = FilterEffects.getEffectName(filterType);
                    Logger.debug("MultipleUploadService", "applying filter:" + effect);
                    applyFilter(originalPath, effect, destPath);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.error("MultipleUploadService", "preparePhoto  apply filter throw an exception");
                    return false;
                }
            }

            try {
                // The source EXIF is copied onto the filtered file and saved there, so destPath
                // carries the same metadata as the photo it came from.
                ExifInterfaceWrapper oldExif = new ExifInterfaceWrapper(originalPath);
                ExifInterfaceWrapper newExif = new ExifInterfaceWrapper(destPath);

                oldExif.copyTo(newExif);
                newExif.saveAttributes();
                Logger.debug("MultipleUploadService", "preparePhoto  re-write to EXIF succeed");
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.error("MultipleUploadService", "preparePhoto  re-write EXIF throw an exception");
                return false;
            }

            Analytics.scanFile(FlickrApplication.getContext(), destPath);
            Logger.debug("MultipleUploadService", "preparePhoto  Let Android scan the new created photo");

            // The chosen filePath is persisted with the operation; failing to store it fails the
            // prepare step.
            boolean b = MultipleUploadDBHelper.savePhotoPathForOperation(this, uploadOperation);
            if (!b) {
                Logger.error("MultipleUploadService", "preparePhoto  save photo path error");
                return false;
            }
        } else {
            Logger.debug("MultipleUploadService", "preparePhoto  no filter option set");
            boolean b;
            uploadOperation.filePath = originalPath;
            b = MultipleUploadDBHelper.savePhotoPathForOperation(this, uploadOperation);
            if (!b) {
                Logger.error("MultipleUploadService", "preparePhoto  save photo path error");
                return false;
            }
        }

        return true;
    }

    /**
     * Maps a source path to <cache folder>/<base name>_upload.jpg by cutting at the last separator
     * and the last dot, e.g. /sdcard/DCIM/IMG_7.jpg gives <cache>/IMG_7_upload.jpg. A path without
     * a separator throws the IllegalArgumentException, and a file name without a dot makes
     * substring(0, -1) throw; both land in the catch, which falls back to <cache>/<current
     * millis>.jpg.
     */
    private static String buildUploadPath(String originalPath) {

        String destPath;
        String prefixPath = FlickrApplication.getInstance().getFileCacheFolderPath() + CacheManager.PATH_SEPARATOR;

        try {
            int startIndex = originalPath.lastIndexOf(CacheManager.PATH_SEPARATOR);
            if (startIndex == -1) {
                throw new IllegalArgumentException("the src path should contain a '/'");
            } else {
                startIndex += 1;
            }

            String subPath = originalPath.substring(startIndex);

            subPath = subPath.substring(0, subPath.lastIndexOf("."));
            String destFileName = subPath + "_upload.jpg";

            destPath = prefixPath + destFileName;
        } catch (Throwable e) {
            Logger.error("MultipleUploadService", "setUploadPhotoPath  construct a filtered file name error");
            destPath = prefixPath + System.currentTimeMillis() + ".jpg";
        }

        return destPath;
    }

    /**
     * Reads the stored people tags and builds one AddPersonTask per tag from the uploaded photoSid
     * and the tag's user and box; an empty list starts no TaskManager. The manager gets null
     * callbacks and the service handler, and its outcome is not read here.
     */
    private void addPeopleTags(UploadOperation uploadOperation) {

        Logger.debug("MultipleUploadService", "add people uploadOperation:" + uploadOperation);

        List<PeopleTag> peopleTags = MultipleUploadDBHelper.getPeopleTags(this, uploadOperation);
        List<ApiTask> taskList = new ArrayList<>();
        for (PeopleTag element : peopleTags) {
            AddPersonTask task = AddPersonTask.create(null, uploadOperation.photoSid, element.userId, element.x, element.y, element.width, element.height);

            taskList.add(task);
        }

        if (taskList.size() != 0) {
            TaskManager tm = TaskManager.create(null, null);
            tm.setHandler(this.handler);
            tm.setTasks(taskList);
            tm.start();
        }
    }

    /**
     * Builds the set tasks from the stored selection and starts them in one TaskManager; if any of
     * them is a CreateSetTask, the account's sets are refreshed once. Then one AddToGroupTask per
     * id in idList runs in a second manager. A null task list logs an error and returns before the
     * group tasks, so groups are skipped as well.
     */
    private void addToSets(UploadOperation uploadOperation) {

        Logger.debug("MultipleUploadService", "addToSet  uploadOperation:" + uploadOperation);
        List<ApiTask> taskList = this.constructSetTaskList(uploadOperation);

        if (taskList != null) {

            if (taskList.size() != 0) {
                TaskManager tm = TaskManager.create(null, null);
                tm.setHandler(this.handler);
                tm.setTasks(taskList);
                tm.start();
            }

            for (ApiTask task : taskList) {
                if (task instanceof CreateSetTask) {
                    AccountUtils.refreshSets(this);
                    break;
                }
            }

        } else {
            Logger.error("MultipleUploadService", "addToSet  construct task list error");
            return;
        }

        List<ApiTask> addTags = new ArrayList<>();

        for (String setID : uploadOperation.idList) {
            AddToGroupTask task = AddToGroupTask.create(null, setID, uploadOperation.photoSid);

            addTags.add(task);
        }

        if (addTags.size() != 0) {
            TaskManager tm = TaskManager.create(null, null);
            tm.setHandler(this.handler);
            tm.setTasks(addTags);
            tm.start();
        }
    }

    /**
     * Reads the operation's selected sets back from the database and lets AddToSetUtils turn them
     * into tasks for photoSid; addToSets handles a null result.
     */
    private List<ApiTask> constructSetTaskList(UploadOperation uploadOperation) {

        Logger.debug("MultipleUploadService", "constructSetTaskList  uploadOperation:" + uploadOperation);

        SelectedSetList selectedSetList = MultipleUploadDBHelper.getSelectedSet(this, uploadOperation);
        List<ApiTask> taskList = AddToSetUtils.constructSetTaskList(this, uploadOperation.photoSid, selectedSetList);

        return taskList;
    }

    /**
     * cacheData is null before initialize and after onDestroy, so a connectivity callback arriving
     * then does nothing. Without an upload network the waiting operations stay as they are;
     * otherwise scheduling returns NETWORK_NOT_AVAILABLE operations to INIT and starts the next
     * one.
     */
    final void onNetworkChanged(Intent intent) {

        Logger.debug("MultipleUploadService", "onNetworkChanged");

        if (this.cacheData == null) {
            Logger.error("MultipleUploadService", "onNetworkChanged  the service has been stopped");
            return;
        }

        boolean b = Analytics.isUploadNetworkAvailable(this);
        if (!b) {
            Logger.info("MultipleUploadService", "onNetworkChanged  there is no available network. Or there is no wifi and \"upload to wifi\" is enabled");
            return;
        }
        b = scheduleOperationQueue();
    }

    /**
     * Forwards to CacheData.clearNotification; false means the queue was unknown or the database
     * write failed.
     */
    private boolean clearNotification(UploadOperationQueue uploadOperationQueue) {
        Logger.debug("MultipleUploadService", "clearNotification");

        boolean b = cacheData.clearNotification(uploadOperationQueue);
        if (!b) {
            Logger.error("MultipleUploadService", "clearNotification change status error");
            return false;
        }

        return true;
    }

    /**
     * Each static helper sends an explicit intent with one action to this service, starting it if
     * needed; resumeUploads leaves out the queue extra, so action_start_upload only resumes stored
     * queues.
     */
    public static void requestData(Context context) {
        Logger.debug("MultipleUploadService", "startService");
        Intent intent = new Intent();
        intent.setAction("action_request_data");
        intent.setClass(context, MultipleUploadService.class);
        context.startService(intent);
    }

    /**
     * Starts the queues committed earlier that have not finished (an upload start without a new
     * queue).
     */
    public static void resumeUploads(Context context) {
        Logger.debug("MultipleUploadService", "resumeUploads");
        Intent intent = new Intent();
        intent.setAction("action_start_upload");
        intent.setClass(context, MultipleUploadService.class);
        context.startService(intent);
    }

    public static void signOut(Context context) {
        Logger.debug("MultipleUploadService", "signOut");
        Intent intent = new Intent();
        intent.setAction("action_signout");
        intent.setClass(context, MultipleUploadService.class);
        context.startService(intent);
    }

    /**
     * In-memory mirror of the stored upload state. Each queue's counters follow its operations'
     * result codes: total counts operations still in the queue, succeed and fail count finished
     * ones, and operations in INIT, CANCEL or NETWORK_NOT_AVAILABLE count in neither, so a queue
     * is unfinished while total exceeds succeed + fail.
     */
    public static class CacheData implements Parcelable {

        MultipleUploadService service;
        UploadNotifier notifier;

        /**
         * New queues are inserted at index 0, so the list runs newest first and findPendingQueue,
         * scanning from the end, reaches the oldest unfinished queue first.
         */
        private List<UploadOperationQueue> queues;
        private UploadOperationQueue currentQueue; // only operations of this queue can be running
        private Map<Long, UploadOperation> runningOperations; // running operations keyed by operation id

        CacheData(MultipleUploadService service) {
            this.service = service;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the queue list is written, as a count followed by each queue; service, notifier,
         * currentQueue and runningOperations are not parceled.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int size = queues.size();
            dest.writeInt(size);
            for (int i = 0; i < size; ++i) {

                queues.get(i).writeToParcel(dest, flags);
            }
        }

        public static final Parcelable.Creator<CacheData> CREATOR = new CacheDataCreator();

        /**
         * Mirrors writeToParcel: it reads the count and rebuilds that many queues with
         * UploadOperationQueue.CREATOR into a fresh LinkedList, leaving the other fields null.
         */
        CacheData(Parcel in) {
            int queuesSize = in.readInt();
            queues = new LinkedList<>();

            for (int j = 0; j < queuesSize; ++j) {

                UploadOperationQueue element = UploadOperationQueue.CREATOR.createFromParcel(in);
                queues.add(element);
            }
        }

        // init cache data
        boolean init() {
            // Creates the collections and the notifier only if they are missing, then rebuilds
            // each stored queue's counters from its operations' result codes: SUCCEED adds to
            // succeed, INIT to neither, CANCEL aborts the load, and any other code adds to fail;
            // total becomes the operation count. For example, codes SUCCEED, INIT and NET_ERROR
            // give total 3, succeed 1 and fail 1. A null read returns false, and a queue with no
            // operations is skipped.
            Logger.debug("MultipleUploadService", "CacheData.init");
            if (this.queues == null) {
                this.queues = new LinkedList<>();
            }

            if (this.runningOperations == null) {
                this.runningOperations = new HashMap<>();
            }

            if (this.notifier == null) {
                this.notifier = new UploadNotifier(this.service);
            }

            // read out all unfinished queue
            List<UploadOperationQueue> queueList = MultipleUploadDBHelper.readQueues(this.service);
            if (queueList == null) {
                Logger.error("MultipleUploadService", "CacheData.init  get the remaining queues from db fail");
                return false;
            }

            for (UploadOperationQueue element : queueList) {

                List<UploadOperation> operations = MultipleUploadDBHelper.readOperationOfOneQueue(this.service, element.queueId);
                if (operations == null) {
                    Logger.error("MultipleUploadService", "CacheData.init  read remaining operations from db fail");
                    return false;
                }
                if (operations.size() == 0) {
                    Logger.error("MultipleUploadService", "CacheData.init  remaining operations of a queue should not be 0, but conitinue");
                    continue;
                }
                for (UploadOperation operation : operations) {

                    if (operation.resultCode == ResultCode.SUCCEED) {
                        element.succeed += 1;
                        element.operations.add(operation);
                    } else if (operation.resultCode == ResultCode.CANCEL) {
                        Logger.error("MultipleUploadService", "CacheData.init  remaining operation's result code should not be CANCEL.");
                        return false;
                    } else if (operation.resultCode == ResultCode.INIT) {
                        element.operations.add(operation);
                    } else {
                        element.fail += 1;
                        element.operations.add(operation);
                    }

                }
                element.total = element.operations.size();
                // Each restored queue goes to the front, so the list ends up in the reverse of the
                // order readQueues returned.
                this.queues.add(0, element);
            }

            List<UploadOperationQueue> shouldRemoveQueues = new ArrayList<>();

            // Queues whose total equals succeed are collected as finished; the ones removed below
            // leave memory, the database and the notification bar together.
            for (UploadOperationQueue queue : this.queues) {
                if (queue.total == queue.succeed) {
                    shouldRemoveQueues.add(queue);
                }
            }

            for (int j = 1; j < shouldRemoveQueues.size(); ++j) {

                UploadOperationQueue queue = shouldRemoveQueues.get(j);
                Logger.info("MultipleUploadService", "CacheData.init  remove the finished queue:" + queue);

                this.queues.remove(queue);
                MultipleUploadDBHelper.deleteQueue(this.service, queue);
                this.notifier.cancel(queue);
            }

            // Each queue still in the list gets its notification shown, so restored work is
            // visible before any scheduling happens.
            for (UploadOperationQueue queue : this.queues) {
                this.notifier.showQueue(queue);
            }

            for (UploadOperationQueue queue : this.queues) {
                Logger.info("MultipleUploadService", "CacheData.init  queue:" + queue);

                for (UploadOperation operation : queue.operations) {
                    Logger.info("MultipleUploadService", "CacheData.init operation:" + operation);
                }
            }

            return true;
        }

        /**
         * Stores a new queue and everything attached to it in one transaction. The queue row gives
         * queueId, and newly created sets get rows whose id map feeds constructSelectedSetList.
         * Each operation gets its operationId before its selected sets and people tags are linked
         * to it, and the selected SNS entries are linked to the queue. Any -1 row id or exception
         * returns false inside the try; since setTransactionSuccessful was not reached,
         * endTransaction in the finally block rolls everything back.
         */
        boolean addOperationQueue(UploadOperationQueue queue) {
            Logger.debug("MultipleUploadService", "addOperationQueue");
            SQLiteDatabase db = MultipleUploadProvider.obtainDatabaseHelper(this.service).getWritableDatabase();
            db.beginTransaction();

            try {
                queue.total = queue.operations.size();
                long queueID = MultipleUploadDBHelper.insertQueueToDB(db, queue);
                if (queueID == -1) {
                    Logger.error("MultipleUploadService", "addOperationQueue  insert queue to db error");
                    return false;
                }
                queue.queueId = queueID;

                Map<Long, Long> newSets = MultipleUploadDBHelper.insertNewAddedSetIntoDB(db, queue.newAddedSetList);
                if (newSets == null) {
                    Logger.error("MultipleUploadService", "addOperationQueue  insert new added sets to db fail");
                    return false;
                }

                for (UploadOperation operation : queue.operations) {

                    operation.queueId = queueID;
                    long uploadID = MultipleUploadDBHelper.insertOperationToDB(db, operation);
                    if (uploadID == -1) {
                        Logger.error("MultipleUploadService", "addOperationQueue  insert operation to db error");
                        return false;
                    }
                    operation.operationId = uploadID;

                    SelectedSetList selectedSetList = AddToSetUtils.constructSelectedSetList(operation.operationId, operation.selectedSets, newSets);
                    if (selectedSetList == null) {
                        Logger.error("MultipleUploadService", "addOperationQueue  construct selected set list error");
                        return false;
                    }
                    for (SelectedSet set : selectedSetList) {
                        long rowID = MultipleUploadDBHelper.insertSelectedSet(db, set);
                        if (rowID == -1) {
                            Logger.error("MultipleUploadService", "addOperationQueue  insert selected set error");
                            return false;
                        }
                    }

                    for (PeopleTag element : operation.peopleTags) {

                        element.operationId = operation.operationId;
                        long rowID = MultipleUploadDBHelper.insertPeopleTag(db, element);
                        if (rowID == -1) {
                            Logger.error("MultipleUploadService", "addOperationQueue  insert people error");
                            return false;
                        }
                    }
                }

                for (SelectedSNS sns : queue.selectedSnsList) {
                    sns.queueId = queue.queueId;
                    long rowID = MultipleUploadDBHelper.insertSelectedSNS(db, sns);
                    if (rowID == -1) {
                        Logger.error("MultipleUploadService", "addOperationQueue  insert selected sns error");
                        return false;
                    }
                }

                db.setTransactionSuccessful();
            } catch (Throwable t) {
                Logger.error("MultipleUploadService", "storeOperationQueueTable  throw an exception, return false");
                t.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
            }

            // if saved successfully in database, we add the uploadOperationQueue to the global variable.
            this.queues.add(0, queue);
            // Only after the commit does the queue join memory at index 0 and appear in the
            // notification and the progress broadcast.
            this.notifier.showQueue(queue);
            this.service.sendUploadProgress();

            return true;
        }

        /**
         * A queue is unfinished while some operation is counted neither as succeeded nor as
         * failed; e.g. total 5, succeed 3, fail 1 gives true, and total 0 with both counters 0
         * gives false.
         */
        boolean isUnfinishedQueue(UploadOperationQueue queue) {
            boolean ret;
            ret = (queue.total != (queue.fail + queue.succeed));
            Logger.debug("MultipleUploadService", "CacheData isAUnFinishedQueue  queue:" + queue + " ret:" + ret);
            return ret;
        }

        // find the last unfinished, non-empty queue in the list and make it the current queue
        // if there is neither a pending queue nor a current queue, the service is asked to stop
        // if the found queue differs from the current one, it only replaces it when no operation is running
        boolean findPendingQueue() {
            // Queues with total 0 are skipped. A current queue with no unfinished queue left
            // anywhere is reported as an error, which stops the scheduling pass. Reaching the end
            // refreshes the current queue's notification and broadcasts progress.
            Logger.debug("MultipleUploadService", "CacheData.findPendingQueue");

            UploadOperationQueue pendQueue = null;

            // Scans from the end of the newest-first list, so the oldest unfinished non-empty
            // queue wins.
            for (int j = this.queues.size() - 1; j >= 0; --j) {
                UploadOperationQueue queue = this.queues.get(j);
                if (queue.total == 0) {
                    continue;
                }
                if (this.isUnfinishedQueue(queue)) {
                    pendQueue = queue;
                    break;
                }
            }

            if (this.currentQueue == null) {
                if (pendQueue == null) {
                    Logger.debug("MultipleUploadService", "CacheData.findPendingQueue  there is no pending queue and current queue, try to stop service and return");
                    this.service.tryToStop();
                    return true;
                } else {
                    Logger.debug("MultipleUploadService", "CacheData.findPendingQueue  the current queue is null, use the new one");
                    this.currentQueue = pendQueue;
                }
            } else {
                // The current queue no longer counts as unfinished and no other queue does either;
                // this inconsistent state returns false.
                if (pendQueue == null) {
                    Logger.error("MultipleUploadService", "CacheData.findPendingQueue  the current queue is not null, the found queue is null, but the found queue should be the current queue");
                    return false;
                }
                Logger.debug("MultipleUploadService", "CacheData.findPendingQueue  pendQueueID:" + pendQueue.queueId + " currentQueueID:" + this.currentQueue.queueId);
                if (pendQueue.queueId == this.currentQueue.queueId) {
                    Logger.debug("MultipleUploadService", "CacheData.findPendingQueue  the current one is just the found one, do nothing");
                } else {
                    if (this.runningOperations.size() != 0) {
                        Logger.info("MultipleUploadService", "CacheData.findPendingQueue  find a new queue, but there is some running operation of the current queue");
                        return true;
                    }

                    Logger.debug("MultipleUploadService", "CacheData.findPendingQueue  user retry some failed photo in the old queue, so reset the current queue");
                    this.currentQueue = pendQueue;
                }
            }

            this.notifier.showQueue(this.currentQueue);
            this.service.sendUploadProgress();

            return true;
        }

        // only one operation runs at a time, so the operations of a queue finish in order
        ResultHolder<List<UploadOperation>> getPendingOperations() {
            // Free slots are 1 minus the running count. With 0 running there is 1 slot, and the
            // first INIT operation in list order is returned. With 1 running there are 0 slots and
            // the holder is built without a list, and more than 1 running is an error returned as
            // null. Running and already finished operations are skipped. currentQueue must be set,
            // which scheduleOperationQueue checks with hasCurrentQueue first.
            Logger.debug("MultipleUploadService", "CacheData.getPendingOperations");

            int idleThreadNum = 1 - this.runningOperations.size();
            Logger.debug("MultipleUploadService", "CacheData.getPendingOperations  idleThreadNum:" + idleThreadNum);
            if (idleThreadNum < 0) {
                Logger.error("MultipleUploadService", "CacheData.getPendingOperations  the idleThreadNum should not be less that 0");
                return null;
            } else if (idleThreadNum == 0) {
                Logger.debug("MultipleUploadService", "CacheData.getPendingOperations  there is no idle thread, just return");
                return new ResultHolder<>();
            } else {
                List<UploadOperation> pendingOperations = new LinkedList<>();
                int pendingNum = 0;
                for (int j = 0; j < this.currentQueue.operations.size(); ++j) {

                    if (pendingNum == idleThreadNum) {
                        Logger.debug("MultipleUploadService", "CacheData.getPendingOperations  have found enough, break");
                        break;
                    }

                    UploadOperation operation = this.currentQueue.operations.get(j);

                    if (operation.isRunning) {
                        Logger.info("MultipleUploadService", "CacheData.getPendingOperations  this operation(" + operation.operationId + ") is running, just continue");
                    } else if (operation.resultCode == ResultCode.INIT) {
                        Logger.debug("MultipleUploadService", "CacheData.getPendingOperations  find a pending operation(" + operation.operationId + ")");
                        ++pendingNum;
                        pendingOperations.add(operation);
                    } else {
                        Logger.debug("MultipleUploadService", "CacheData.getPendingOperations  The operation(" + operation.operationId + ") has finished");
                    }
                }
                return new ResultHolder<>(pendingOperations);
            }
        }

        /**
         * Refuses operations outside the current queue, not in INIT, or already running; otherwise
         * it registers the operation in runningOperations under its id, resets percent to 0 and
         * shows a 0% notification.
         */
        boolean beginOperation(UploadOperation uploadOperation) {
            Logger.debug("MultipleUploadService", "CacheData.beginOperation  uploadOperation:" + uploadOperation.operationId);

            if (this.currentQueue == null) {
                Logger.error("MultipleUploadService", "CacheData.beginOperation  there is no running queue, error");
                return false;
            }

            if (this.currentQueue.queueId != uploadOperation.queueId) {
                Logger.error("MultipleUploadService", "CacheData.beginOperation  the operation does not belong to the current queue.  current queue id:" + this.currentQueue.queueId + " operation queue id:" + uploadOperation.queueId);
                return false;
            }

            if (uploadOperation.resultCode != ResultCode.INIT) {
                Logger.error("MultipleUploadService", "CacheData.beginOperation  the operation result code(" + uploadOperation.resultCode + ") is not INIT");
                return false;
            }

            if (uploadOperation.isRunning) {
                Logger.error("MultipleUploadService", "CacheData.beginOperation  the operation is running, error");
                return false;
            }

            this.runningOperations.put(uploadOperation.operationId, uploadOperation);
            uploadOperation.isRunning = true;
            uploadOperation.percent = 0;

            this.notifier.showProgress(this.currentQueue, uploadOperation, 0);
            this.service.sendUploadProgress();

            return true;
        }

        /**
         * Stores a new percent for an operation of the current queue and pushes it to both the
         * notification and an ON_PERCENT_CHANGE broadcast; progress for an operation outside the
         * current queue is refused.
         */
        boolean changePercent(UploadOperation uploadOperation, int percent) {
            if (this.currentQueue == null) {
                Logger.error("MultipleUploadService", "CacheData.changePercent  the current queue should not be null");
                return false;
            }

            if (this.currentQueue.queueId != uploadOperation.queueId) {
                Logger.error("MultipleUploadService", "CacheData.changePercent  the finished operation should belong to the current queue.  current queue id:" + this.currentQueue.queueId + "  operation queue id:" + uploadOperation.queueId);
                return false;
            }

            uploadOperation.percent = percent;

            this.notifier.showProgress(this.currentQueue, uploadOperation, percent);
            this.service.sendPercentChange(uploadOperation.queueId, uploadOperation.operationId, percent);

            return true;
        }

        /**
         * Books a finished operation. A missing queue means clearAll already dropped everything,
         * so it returns true without touching the running map. Results other than CANCEL must come
         * from the current queue and must not be INIT. The operation is then removed from
         * runningOperations by id and the counters are updated by result code; a queue whose
         * succeed + fail reaches total releases currentQueue so the next scheduling pass can move
         * on.
         */
        boolean endOperation(UploadOperation uploadOperation) {

            Logger.debug("MultipleUploadService", "CacheData.endOperation  uploadOperation:" + uploadOperation);

            UploadOperationQueue queue = this.getQueueById(uploadOperation.queueId);
            // if canceled by "clear all" button, the result code is CANCEL, but its located queue does not exist

            if (queue == null) {
                Logger.error("MultipleUploadService", "CacheData.endOperation  the operation has been canceld by clicking the clear-all button");
                return true;
            }

            if (uploadOperation.resultCode != ResultCode.CANCEL) {
                if (this.currentQueue == null) {
                    Logger.error("MultipleUploadService", "CacheData.endOperation  the current queue should not be null");
                    return false;
                }
                if (this.currentQueue.queueId != uploadOperation.queueId) {
                    Logger.error("MultipleUploadService", "CacheData.endOperation  the finished operation should belong to the current queue.  current queue id:" + this.currentQueue.queueId + "  operation queue id:" + uploadOperation.queueId);
                    return false;
                }
                if (uploadOperation.resultCode == ResultCode.INIT) {
                    Logger.error("MultipleUploadService", "CacheData.endOperation  operation resultcode should not be init");
                    return false;
                }
            }

            UploadOperation removed = this.runningOperations.remove(Long.valueOf(uploadOperation.operationId));
            if (removed == null) {
                Logger.error("MultipleUploadService", "CacheData.endOperation removed should not be null");
                return false;
            }

            if (!removed.isRunning) {
                Logger.error("MultipleUploadService", "CacheData.endOperation  the operation is not running");
                return false;
            }
            removed.isRunning = false;


            // NETWORK_NOT_AVAILABLE changes no counter, so the queue stays unfinished and
            // clearNetworkError retries the operation later.
            if (removed.resultCode == ResultCode.NETWORK_NOT_AVAILABLE) {
                Logger.debug("MultipleUploadService", "CacheData.endOperation  the operation's result code is NETWORK_NOT_AVAILABLE, do nothing");
                this.notifier.showQueue(queue);
            } else if (!((removed.resultCode == ResultCode.SUCCEED) || (removed.resultCode == ResultCode.CANCEL))) {

                // Any code other than NETWORK_NOT_AVAILABLE, SUCCEED and CANCEL counts as a
                // failure; e.g. total 3 with succeed 2 and fail 0 plus one failure gives 2 + 1 =
                // 3, so currentQueue becomes null.
                Logger.debug("MultipleUploadService", "CacheData.endOperation  the operation fails, so increase the failed num");

                ++queue.fail;
                if ((queue.fail + queue.succeed) == queue.total) {
                    Logger.info("MultipleUploadService", "CacheData.endOperation  reset the running queue, because all its operations have been finished");
                    this.currentQueue = null;
                }
                this.notifier.showQueue(queue);

                // for analytics purpose

                AnalyticsParams params = new AnalyticsParams();
                params.put("step", "each");
                params.put("result", "failed");
                Analytics.logEvent("Upload", params);

            } else if (removed.resultCode == ResultCode.SUCCEED) {
                Logger.debug("MultipleUploadService", "CacheData.endOperation  the operation succeed, so increase the successful num");

                ++queue.succeed;
                if ((queue.fail + queue.succeed) == queue.total) {
                    Logger.info("MultipleUploadService", "CacheData.endOperation  reset the running queue, because all its operations have been finished");
                    this.currentQueue = null;
                }
                this.notifier.showQueue(queue);

                // for report analytics

                AnalyticsParams params = new AnalyticsParams();
                params.put("step", "each");
                params.put("result", "success");
                Analytics.logEvent("Upload", params);

            } else if (removed.resultCode == ResultCode.CANCEL) {
                // A CANCEL with reset set comes from resetOperation: the operation goes back to
                // INIT at PHASE_PREPARE with its flags and task cleared, and that state is stored,
                // so a later scheduling pass uploads it again without redoing prepare.
                if (removed.reset == true) {

                    Logger.info("MultipleUploadService", "CacheData.endOperation  reset the operation  uploadOperation:" + removed);

                    removed.reset = false;
                    removed.resultCode = ResultCode.INIT;
                    removed.percent = 0;
                    removed.cancelRequested = false;
                    removed.uploadTask = null;
                    removed.phase = UploadPhase.PHASE_PREPARE;

                    boolean b = MultipleUploadDBHelper.updateResultCodeAndPhaseToDB(this.service, removed);
                    // what if fail?
                } else {
                    // A plain cancel has an effect here only once cancelOperation has taken the
                    // queue's total to 0: the empty queue then leaves memory, the database and the
                    // notification bar, and stops being current.
                    if (queue.total == 0) {

                        if (queue == this.currentQueue) {
                            Logger.info("MultipleUploadService", "CacheData.endOperation  reset the running queue, because it has been empty");
                            this.currentQueue = null;
                        }

                        boolean b = this.queues.remove(queue);
                        if (!b) {
                            Logger.error("MultipleUploadService", "CacheData.endOperation  remove an empty queue from queue list error");
                            return false;
                        }

                        b = MultipleUploadDBHelper.deleteQueue(this.service, queue);
                        // what if fail?

                        Logger.debug("MultipleUploadService", "CacheData.endOperation  queue is empty, cancel the notification");

                        this.notifier.cancel(queue);
                    }
                }
            }

            this.service.sendUploadProgress();

            // When every remaining operation has succeeded, sharing is started on the upload pool;
            // e.g. total 3 with succeed 3 triggers it, while total 0 does not. A null manager from
            // ShareTaskManager.create skips sharing.
            if ((queue.total != 0) && (queue.succeed == queue.total)) {
                Logger.debug("MultipleUploadService", "CacheData.endOpeartion  share");

                ShareTaskManager tm = ShareTaskManager.create(this.service, null, queue, this.service.handler);
                if (tm != null) {
                    this.service.uploadExecutor.submit(new ShareRunnable(this, tm));
                }
            }

            return true;
        }

        /**
         * Linear search by id; returns null when the queue has been removed, for example by
         * clearAll.
         */
        private UploadOperationQueue getQueueById(long queueID) {
            Logger.debug("MultipleUploadService", "CacheData.getQueueByID  queueID:" + queueID);

            int pendingQueueNum = this.queues.size();
            for (int j = 0; j < pendingQueueNum; ++j) {

                UploadOperationQueue element = this.queues.get(j);
                if (element.queueId == queueID) {
                    return element;
                }
            }
            return null;
        }

        /**
         * Intent extras arrive as parceled copies, so the live instance inside its queue is looked
         * up by queue and operation id; state changes must go to that instance, not to the copy.
         */
        private UploadOperation findStoredOperation(UploadOperation uploadOperation) {

            Logger.debug("MultipleUploadService", "findStoredOperation  queueID:" + uploadOperation.queueId + "  operationID:" + uploadOperation.operationId);

            UploadOperationQueue queue = this.getQueueById(uploadOperation.queueId);
            if (queue != null) {
                for (UploadOperation operation : queue.operations) {
                    if (operation.operationId == uploadOperation.operationId) {
                        return operation;
                    }
                }

                Logger.error("MultipleUploadService", "findStoredOperation  cannot find operation");
                return null;
            } else {
                Logger.error("MultipleUploadService", "findStoredOperation  cannot find queue");
                return null;
            }
        }

        /**
         * A succeeded operation is left in place and reported as done. A running one gets
         * cancelRequested set and its task canceled under its lock, which uploadOne reads after
         * each step, and it stays in runningOperations until its finish report reaches
         * endOperation. Either way, the row and the queue entry are removed at once.
         */
        boolean cancelOperation(UploadOperation uploadOperation) {
            Logger.info("MultipleUploadService", "cancelOperation");

            UploadOperation removed = this.findStoredOperation(uploadOperation);
            if (removed == null) {
                Logger.error("MultipleUploadService", "cancelOperation  cannot find the stored one");
                return false;
            } else if (removed.resultCode == ResultCode.SUCCEED) {
                Logger.info("MultipleUploadService", "cancelOperation  the operation has succeed, so do not cancel it.");
                return true;
            }

            if (removed.isRunning == true) {

                Logger.info("MultipleUploadService", "cancelOperation  cancel a running one");

                synchronized (removed) {
                    if (removed.cancelRequested == true) {
                        Logger.info("MultipleUploadService", "cancelOperation  the operation has been canceled, so just return");
                        return true;
                    }
                    removed.cancelRequested = true;
                    UploadTask uploadTask = removed.uploadTask;
                    if (uploadTask != null) {
                        Logger.info("MultipleUploadService", "cancelOperation  the upload task is not null, cancel it");
                        uploadTask.cancel();
                    }
                }
            }

            boolean b = MultipleUploadDBHelper.deleteOperation(this.service, removed);
            if (!b) {
                Logger.error("MultipleUploadService", "cancelOperation  delete one operation fail");
                return false;
            }

            UploadOperationQueue queue = getQueueById(removed.queueId);
            if (queue == null) {
                Logger.error("MultipleUploadService", "cancelOperation  queue cannot be find.");
                return false;
            }

            b = queue.operations.remove(removed);
            if (!b) {
                Logger.error("MultipleUploadService", "cancelOperation  remove operation from queue error");
                return false;
            }

            // total drops by one, and fail drops only when the removed code was a counted failure;
            // e.g. total 4, succeed 2, fail 1, canceling the failed one leaves 3, 2, 0, which is
            // still unfinished.
            --queue.total;
            if (!( (removed.resultCode == ResultCode.INIT)
                    || (removed.resultCode == ResultCode.SUCCEED)
                    || (removed.resultCode == ResultCode.CANCEL)
                    || (removed.resultCode == ResultCode.NETWORK_NOT_AVAILABLE) )) {
                --queue.fail;
            }

            // An emptied queue loses its notification, while a queue that is now fully counted
            // shows its finished state.
            if (queue.total == 0) {
                this.notifier.cancel(queue);
            } else if (queue.succeed + queue.fail == queue.total) {
                this.notifier.showFinished(queue);
            }
            this.service.sendUploadProgress();

            return true;
        }

        /**
         * Only a running operation that has not succeeded is changed; anything else returns true
         * untouched. Under its lock the running instance is marked CANCEL, pause and cancel are
         * requested, its task is canceled and its thread interrupted. If cancel had already been
         * requested, reset stays false and the finish is booked as a plain cancel; otherwise reset
         * is true, so endOperation turns it back into INIT.
         */
        boolean resetOperation(UploadOperation uploadOperation) {
            Logger.info("MultipleUploadService", "resetOperation");

            UploadOperation removed = this.findStoredOperation(uploadOperation);
            if (removed == null) {
                Logger.error("MultipleUploadService", "resetOperation  cannot find the stored one");
                return false;
            } else if (removed.resultCode == ResultCode.SUCCEED) {
                Logger.info("MultipleUploadService", "resetOperation  the operation has succeed, so do not cancel it.");
                return true;
            }

            if (removed.isRunning == true) {

                Logger.info("MultipleUploadService", "resetOperation  cancel a running one");

                boolean needCreateNewOne;

                synchronized (removed) {
                    removed.resultCode = ResultCode.CANCEL;
                    removed.pauseRequested = true;
                    if (removed.cancelRequested == true) {
                        removed.reset = false;
                        needCreateNewOne = false;
                    } else {

                        Logger.info("MultipleUploadService", "resetOperation  the running one has not been cancel yet.");

                        removed.cancelRequested = true;
                        removed.reset = true;
                        UploadTask uploadTask = removed.uploadTask;
                        if (uploadTask != null) {
                            uploadTask.cancel();
                        }
                        needCreateNewOne = true;
                    }

                    UploadTask uploadTask = removed.uploadTask;
                    if (uploadTask != null) {
                        Thread uploadThread = uploadTask.getThread();
                        if (uploadThread != null) {
                            uploadThread.interrupt();
                        }
                    }
                }


                // The queue slot and the running map get a fresh copy read from the database by
                // id, so later bookkeeping works on an instance separate from the one the
                // interrupted task used.
                UploadOperationQueue queue = this.getQueueById(removed.queueId);
                if (queue == null) {
                    Logger.error("MultipleUploadService", "resetOperation  cannot find queue");
                    return false;
                }
                int index = -1;
                for (int j = 0; j < queue.operations.size(); ++j) {
                    UploadOperation operation = queue.operations.get(j);
                    if (operation.operationId == removed.operationId) {
                        index = j;
                        break;
                    }
                }

                if (index == -1) {
                    Logger.error("MultipleUploadService", "resetOperation  cannot find the operation in queue");
                    return false;
                }

                UploadOperation allocated;

                allocated = MultipleUploadDBHelper.readOperationByID(this.service, removed.operationId);
                if (allocated == null) {
                    Logger.error("MultipleUploadService", "resetOperation  cannot read the operation from DB");
                    return false;
                }

                queue.operations.set(index, allocated);
                this.runningOperations.put(allocated.operationId, allocated);

                // The fresh copy is marked CANCEL and running, with reset carrying
                // needCreateNewOne, and this state is written to the database.
                allocated.resultCode = ResultCode.CANCEL;
                allocated.isRunning = true;
                allocated.reset = needCreateNewOne;

                boolean b = MultipleUploadDBHelper.updateResultCodeAndPhaseToDB(this.service, allocated);
                // if fail?

                Intent intent = new Intent();
                // A finish intent for the fresh copy is queued to this service, so endOperation
                // handles it in a later onStartCommand, and that action then reschedules.
                intent.setClass(this.service, MultipleUploadService.class);
                intent.setAction("action_on_one_operation_finished");
                intent.putExtra("action_para_operation", allocated);
                this.service.startService(intent);

                return false;
            } else {
                return true;
            }
        }

        boolean refreshOperation(UploadOperation uploadOperation) {
            // Retries a failed or network-waiting operation that is not running; INIT, SUCCEED and
            // CANCEL are refused. The phase goes through UploadPhase.retryPhase and the code back
            // to INIT, and both are stored before the in-memory counters change.
            Logger.info("MultipleUploadService", "refreshOperation" + " uploadOperation:" + uploadOperation);

            UploadOperation removed = this.findStoredOperation(uploadOperation);
            if (removed == null) {
                Logger.error("MultipleUploadService", "refreshOperation  cannot find the stored one");
                return false;
            }

            if (removed.resultCode == ResultCode.SUCCEED || removed.resultCode == ResultCode.INIT || removed.resultCode == ResultCode.CANCEL) {
                Logger.error("MultipleUploadService", "refreshOperation  the operation result code is SUCCEED, INIT or CANCEL, cannot refresh. result code:" + removed.resultCode);
                return false;
            }

            if (removed.isRunning) {
                Logger.error("MultipleUploadService", "refreshOperation  the operation should not be running");
                return false;
            }
            // endOperation never adds NETWORK_NOT_AVAILABLE to fail, so only other codes are taken
            // back out; e.g. total 3, succeed 2, fail 1 becomes fail 0 and the queue is unfinished
            // again.
            boolean countedAsFail = removed.resultCode != ResultCode.NETWORK_NOT_AVAILABLE;
            removed.phase = UploadPhase.retryPhase(removed.phase);
            removed.resultCode = ResultCode.INIT;

            Logger.debug("MultipleUploadService", "refreshOperation  change phase to " + removed.phase + "  change result code to:" + removed.resultCode);

            boolean b = MultipleUploadDBHelper.updateResultCodeAndPhaseToDB(this.service, removed);
            if (!b) {
                Logger.error("MultipleUploadService", "refreshOperation  update the operation's phase and result code error");
                return false;
            }

            UploadOperationQueue queue = getQueueById(removed.queueId);
            if (queue == null) {
                Logger.error("MultipleUploadService", "refreshOperation  queue cannot be find.");
                return false;
            }

            if (countedAsFail) {
                --queue.fail;
            }

            // the retried queue's notification is no longer marked as cleared
            if (queue.hasCleared) {
                queue.hasCleared = false;
                b = MultipleUploadDBHelper.setQueueNotificationStatus(this.service, queue);
                if (!b) {
                    Logger.error("MultipleUploadService", "refreshOpeartion set hasCleared to false");
                    return false;
                }
            }
            this.service.sendUploadProgress();

            return true;
        }

        /**
         * Requests cancel on every running operation under its lock, as cancelOperation does, then
         * deletes all operation rows. It zeroes each queue's counters, cancels its notification,
         * and drops the queues, currentQueue and the running map. Work still in flight later
         * reports to endOperation, which finds no queue and returns true. A database failure
         * returns false before the queues are cleared.
         */
        final boolean clearAll() {
            Logger.info("MultipleUploadService", "CacheData.clearAll");

            Set<Map.Entry<Long, UploadOperation>> set = this.runningOperations.entrySet();
            for (Map.Entry<Long, UploadOperation> entry : set) {
                UploadOperation uploadOperation = entry.getValue();
                Logger.info("MultipleUploadService", "CacheData.clearAll  cancel a running one");
                synchronized (uploadOperation) {
                    if (uploadOperation.cancelRequested == true) {
                        Logger.info("MultipleUploadService", "CacheData.clearAll  the operation has been canceled, so just return");
                        continue;
                    }
                    uploadOperation.cancelRequested = true;
                    UploadTask uploadTask = uploadOperation.uploadTask;
                    if (uploadTask != null) {
                        Logger.info("MultipleUploadService", "CacheData.clearAll  the upload task is null, cancel it");
                        uploadTask.cancel();
                    }
                }
            }

            boolean b;

            b = MultipleUploadDBHelper.deleteAllOperation(this.service);
            if (!b) {
                Logger.info("MultipleUploadService", "clearAll  delete all operation fail");
                return false;
            }

            for (UploadOperationQueue queue : this.queues) {
                queue.operations.clear();
                queue.total = 0;
                queue.succeed = 0;
                queue.fail = 0;
                this.notifier.cancel(queue);
            }

            this.queues.clear();
            this.currentQueue = null;
            this.runningOperations.clear();

            this.service.sendUploadProgress();

            return true;
        }

        public boolean hasCurrentQueue() {
            return this.currentQueue != null;
        }

        // clear all the operations with the resultCode NETWWORK_NOT_AVALABLE to be INIT
        boolean clearNetworkError() {
            // Applies to every queue, not only the current one, and logs a retry event for each
            // operation it resets; it has no failure path.
            Logger.debug("MultipleUploadService", "clearNetworkError");

            for (UploadOperationQueue queue : this.queues) {
                for (UploadOperation operation : queue.operations) {

                    if (operation.resultCode == ResultCode.NETWORK_NOT_AVAILABLE) {
                        Logger.info("MultipleUploadService", "clearNetworkError  queue:" + queue + " operation:" + operation);
                        operation.resultCode = ResultCode.INIT;

                        AnalyticsParams params = new AnalyticsParams();
                        params.put("step", "retry");
                        Analytics.logEvent("Upload", params);
                    }
                }
            }

            return true;
        }

        /**
         * Marks a pending INIT operation of the current queue as waiting for the network and
         * refreshes the notification so the wait is visible; any other operation is refused.
         */
        boolean setNetworkErrorCode(UploadOperation uploadOperation) {
            Logger.info("MultipleUploadService", "CacheData.setNewworkErrorCode  operation:" + uploadOperation);

            if (this.currentQueue == null) {
                Logger.error("MultipleUploadService", "setNewworkErrorCode  there is no running queue, error");
                return false;
            }

            if (this.currentQueue.queueId != uploadOperation.queueId) {
                Logger.error("MultipleUploadService", "CacheData.setNewworkErrorCode  the operation does not belong to the current queue.  current queue id:" + this.currentQueue.queueId + " operation queue id:" + uploadOperation.queueId);
                return false;
            }

            if (uploadOperation.resultCode != ResultCode.INIT) {
                Logger.error("MultipleUploadService", "CacheData.setNewworkErrorCode  the operation's result code is not INIT");
                return false;
            }

            uploadOperation.resultCode = ResultCode.NETWORK_NOT_AVAILABLE;
            this.notifier.showQueue(this.currentQueue);

            service.sendUploadProgress();

            return true;
        }

        boolean existRunningOperations() {

            // True only when a current queue exists and the running map is non-empty; with no
            // current queue the answer is false whatever the map holds.
            Logger.debug("MultipleUploadService", "existRunningOperations");

            if (this.currentQueue == null) {
                Logger.info("MultipleUploadService", "existRunningOperations  there is no running queue, return false");
                return false;
            }
            if (this.runningOperations.size() == 0) {
                Logger.info("MultipleUploadService", "existRunningOperations  there is no running operation, return false");
                return false;
            }

            return true;
        }

        boolean clearNotification(UploadOperationQueue queue) {
            // Sets hasCleared on the stored queue, persists it and lets the notifier redraw;
            // refreshOperation resets the flag when a photo in that queue is retried.
            Logger.debug("MultipleUploadService", "CacheData.clearNotification");
            UploadOperationQueue storedQueue = getQueueById(queue.queueId);
            if (storedQueue == null) {
                Logger.error("MultipleUploadService", "clearNotification  queue cannot be find.");
                return false;
            }
            storedQueue.hasCleared = true;

            boolean b = MultipleUploadDBHelper.setQueueNotificationStatus(this.service, storedQueue);
            if (!b) {
                Logger.error("MultipleUploadService", "clearNotification  update db failed.");
                return false;
            }

            this.notifier.refresh();

            return true;
        }
    }
}
