/*
 * Owns one UploadService per user id, created lazily and kept in a map, and applies the signed-in
 * user's preferences to that user's service. getInstance builds a single instance, and start
 * registers it for session changes once. updateActiveAccount winds down the services of every
 * other user, then sets credentials, network, pause and auto-upload settings on the new user's
 * service and subscribes to that user's preference store. The preference callbacks then forward
 * each change to the active user's service. All work goes through the one "uploads" HandlerThread,
 * which is shared with the file resolver and each service client.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthListener;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Top level manager for uploads. Keeps one UploadService per user and applies settings to the active one. */
public final class UploadManager extends ApplicationManager implements AuthListener {
    private static UploadManager instance;

    private final Context context;
    private final HandlerThread uploadThread;
    private final Handler handler;
    private final List<AuthListener> listeners;
    private final UploadFileResolver uploadScheduler;
    private final Map<String, UploadService> uploadersByUser;
    private Class uploadServiceClass;
    private Class uploadReceiverClass;
    private String activeUserId;
    private boolean started;

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(
                    context, DefaultUploaderFactory.class, UploaderServiceProcess.class);
        }
        return instance;
    }

    private UploadManager(Context context, Class uploaderFactoryClass,
            Class uploadServiceClass) {
        // Keeping the application context stops the static singleton from holding on to a caller's
        // Activity.
        this.context = context.getApplicationContext();
        // The thread is started before its looper is read, because getLooper needs a running
        // thread.
        uploadThread = new HandlerThread("uploads");
        uploadThread.start();
        handler = new Handler(uploadThread.getLooper());
        listeners = new CopyOnWriteArrayList<>();
        this.uploadServiceClass = uploadServiceClass;
        this.uploadReceiverClass = uploaderFactoryClass;
        uploadScheduler = new UriFileResolver(this.context, handler);
        uploadersByUser = new HashMap<>(1);
    }

    /**
     * The started flag makes repeat calls harmless; the current session is applied right away so a
     * user already signed in gets a service.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            AuthManager authManager = AuthManager.getInstance(context);
            authManager.addListener(this);
            updateActiveAccount(authManager.getSession());
        }
    }

    public synchronized UploadFileResolver getUploadScheduler() {
        return uploadScheduler;
    }

    public synchronized UploadService getUploader(String userId) {
        return getOrCreateUploader(userId);
    }

    /**
     * Services are created on first use and kept in the map; the shown code never removes an
     * entry, even when its user signs out.
     */
    private UploadService getOrCreateUploader(String userId) {
        UploadService uploader = uploadersByUser.get(userId);
        if (uploader == null) {
            uploader = new UploadServiceClient(context, userId, uploadThread,
                    uploadReceiverClass, uploadServiceClass);
            uploadersByUser.put(userId, uploader);
        }
        return uploader;
    }

    private void updateActiveAccount(FlickrSession userInfo) {
        String newUserId = (userInfo == null) ? null : userInfo.getUserId();
        // On sign-out newUserId is null, so every service gets its auto uploader turned off, its
        // queue cleared and its progress delegate removed; otherwise only other users' services
        // do.
        for (Map.Entry<String, UploadService> uploaderEntry : uploadersByUser.entrySet()) {
            if (null == newUserId || !newUserId.equals(uploaderEntry.getKey())) {
                UploadService uploader = uploaderEntry.getValue();
                uploader.setAutoUploader(false, false, false, true);
                uploader.clearAll(null, true);
                UploadProgressTracker.removeDelegate(context, uploader);
            }
        }

        // The old user's preference store stops calling back before activeUserId is cleared, so
        // later preference callbacks never target a user who is no longer active.
        if (activeUserId != null && !activeUserId.equals(newUserId)) {
            ProfileStoreRegistry.getStore(context, activeUserId).removeListener(this);
            activeUserId = null;
            for (Object listener : listeners) {}
        }

        // Re-applying the same session skips this block, so credentials and settings are only
        // pushed when the active user actually changes.
        if (newUserId != null && !newUserId.equals(activeUserId)) {
            activeUserId = newUserId;
            UploadService uploader = getOrCreateUploader(activeUserId);
            uploader.setCredentials(userInfo.getToken(), userInfo.getTokenSecret());
            AppPreferences prefs = ProfileStoreRegistry.getStore(context, activeUserId);
            prefs.addListener(this);
            uploader.setUseCellular(!prefs.isUploadOnWifi());
            if (prefs.isUploadsPaused()) {
                uploader.pause();
            } else {
                uploader.resume();
            }
            boolean autoUpload = prefs.isAutoUpload();
            // The auto-upload flag goes first and its negation third and fourth, the same shape
            // onAutoUploadChanged and onBackfillChanged use.
            uploader.setAutoUploader(autoUpload, prefs.isBackfillEnabled(), !autoUpload, !autoUpload);

            for (Object listener : listeners) {}

            UploadProgressTracker.addDelegate(context, uploader);
        }
    }

    @Override
    public synchronized void onSessionChanged(FlickrSession userInfo) {
        updateActiveAccount(userInfo);
    }

    /**
     * These callbacks come from the active user's preference store, which is subscribed to only
     * while activeUserId is set; true here sets setUseCellular(false).
     */
    @Override
    public synchronized void onUploadOnWifiChanged(boolean value) {
        UploadService uploader = getOrCreateUploader(activeUserId);
        uploader.setUseCellular(!value);
    }

    @Override
    public synchronized void onUploadsPausedChanged(boolean active) {
        UploadService uploader = getOrCreateUploader(activeUserId);
        if (active) {
            uploader.pause();
        } else {
            uploader.resume();
        }
    }

    /**
     * The boolean received is passed the same way isAutoUpload is in updateActiveAccount, while
     * the backfill flag is read again from the store.
     */
    @Override
    public synchronized void onAutoUploadChanged(boolean wifiOnly) {
        AppPreferences prefs = ProfileStoreRegistry.getStore(context, activeUserId);
        UploadService uploader = getOrCreateUploader(activeUserId);
        uploader.setAutoUploader(wifiOnly, prefs.isBackfillEnabled(), !wifiOnly, !wifiOnly);
    }

    @Override
    public final void onBackfillChanged(boolean mobileAllowed) {
        AppPreferences prefs = ProfileStoreRegistry.getStore(context, activeUserId);
        UploadService uploader = getOrCreateUploader(activeUserId);
        boolean autoUpload = prefs.isAutoUpload();
        uploader.setAutoUploader(autoUpload, mobileAllowed, !autoUpload, !autoUpload);
    }

}
