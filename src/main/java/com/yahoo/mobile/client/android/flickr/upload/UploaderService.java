package com.yahoo.mobile.client.android.flickr.upload;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.auth2.ProxyConfigurator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Service that runs the uploaders for each user.
 *
 */
public class UploaderService extends Service {
    /**
     * Keyed by user id; entries are added through getOrCreateController and cleared when the
     * factory class changes.
     */
    protected final Map<String, ClientBinding> controllers;
    /**
     * One listener for each delegate client, kept so the same instance can be removed later.
     */
    final Map<DelegateClient, UploadListenerAdapter> pendingCallbacks = new HashMap<DelegateClient, UploadListenerAdapter>();
    UploadServiceHandler uploaderHandler;
    private Messenger messenger;
    private HandlerThread uploaderThread = new HandlerThread("uploaderService");
    private HandlerThread checksumThread;
    private UploadServiceFactory uploaderFactory;
    /**
     * The service last created in this process; the auto upload job drives its uploaders.
     */
    private static UploaderService current;


    /**
     * Initializes the upload service handler threads and initial state.
     */
    public UploaderService() {
        // The thread must be started before getLooper, which otherwise blocks until the looper
        // exists.
        uploaderThread.start();
        uploaderHandler = new UploadServiceHandler(this, uploaderThread.getLooper());
        messenger = new Messenger(uploaderHandler);


        // The checksum thread runs at the lowest priority, and initFactory gives it to the
        // factory.
        this.checksumThread = new HandlerThread("checksumService", Process.THREAD_PRIORITY_LOWEST);
        checksumThread.start();
        new Handler(checksumThread.getLooper());

        controllers = new HashMap<String, ClientBinding>();
        current = this;
    }


    /**
     * {@inheritDoc}
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // Stop the service to save memory if the app isn't enabled.
        if (FlickrApplication.getInitError() != null) return START_NOT_STICKY;


        String factoryClassName = null;
        if (intent != null) {
            factoryClassName = intent.getStringExtra("uploaderFactoryClass");
        }


        // The work is posted to the uploader thread so that controller state is touched only
        // there; START_STICKY asks for a restart if the process is killed.
        uploaderHandler.post(new ServiceStopTask(UploaderService.this, factoryClassName));
        return START_STICKY;
    }


    /**
     * {@inheritDoc}
     */
    @Override public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called for later clients.
        return false;
    }


    /**
     * {@inheritDoc}
     */
    @Override public IBinder onBind(Intent intent) {
        // Stop the service to save memory if the app isn't enabled.
        if (FlickrApplication.getInitError() != null) return null;


        String factoryClassName = null;
        if (intent != null) {
            factoryClassName = intent.getStringExtra("uploaderFactoryClass");
        }


        uploaderHandler.post(new ServiceCommandTask(UploaderService.this, factoryClassName));
        return messenger.getBinder();
    }


    /**
     * {@inheritDoc}
     */
    @Override public void onDestroy() {
        uploaderThread.quit();
        checksumThread.quit();
        super.onDestroy();
    }


    /**
     * Restores the uploader of the last known user from the saved preferences.
     */
    protected final boolean resumeFromPreferences() {
        // Any existing controller means the service is already set up, so preferences are not read
        // again.
        if (controllers.size() != 0) {
            return true; // already configured
        }


        SharedPreferences prefs = getSharedPreferences("uploadService", Context.MODE_PRIVATE);
        if (prefs == null) {
            return false;
        }


        String userId = prefs.getString("userId", null);
        if (userId == null) {
            return false;
        }


        // A missing paused flag counts as paused, so nothing resumes by default.
        if (prefs.getBoolean("paused-" + userId, true)) {
            return false;
        }


        String token = prefs.getString("token-" + userId, null);
        String secret = prefs.getString("secret-" + userId, null);
        // Both credentials must be present, or the uploader is not started.
        if (token == null || secret == null) {
            return false;
        }


        // Needs uploaderFactory, so initFactory must have succeeded before this runs.
        ClientBinding binding = getOrCreateController(userId);
        UploadService client = binding.client;
        client.setCredentials(token, secret);


        boolean useAutoUploader = prefs.getBoolean("useAutoUploader-" + userId, false);
        boolean backfill = prefs.getBoolean("backfill-" + userId, false);
        boolean useWifiLock = prefs.getBoolean("useWifiLock-" + userId, true);
        boolean useCellular = prefs.getBoolean("useCellular-" + userId, true);


        client.setUseCellular(useCellular);
        client.setUseWifiLock(useWifiLock);
        // Auto-upload and backfill default to off, while the Wi-Fi lock and cellular default to
        // on.
        client.setAutoUploader(useAutoUploader, backfill, false, false);


        // and start the uploader
        client.resume();


        // add notification delegates
        Context context = getApplicationContext();
        UploadProgressTracker.addDelegate(context, client);
        UploadNotificationManager.getManualUploadNotifier(context);
        UploadNotificationManager.getAutoUploadNotifier(context);


        return true;
    }


    /**
     * Loads and initializes the uploader factory by class name, defaulting to
     * DefaultUploaderFactory when none is given. Returns false on any failure, including a class
     * that cannot be found or instantiated.
     */
    protected final boolean initFactory(String factoryClassName) {
        if (factoryClassName == null) {
            factoryClassName = DefaultUploaderFactory.class.getName();
        }

        try {
            Class<?> clazz = Class.forName(factoryClassName);

            // The factory is replaced only when the requested class differs from the current one;
            // the same class keeps the existing instance.
            if ((uploaderFactory != null) && (uploaderFactory.getClass() != clazz)) {
                // The factory class changed: drop all listeners and controllers.
                uploaderFactory = null;


                // Listeners are detached before their controllers are shut down, while the
                // bindings can still be looked up.
                Iterator<Map.Entry<DelegateClient, UploadListenerAdapter>> it =
                        pendingCallbacks.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<DelegateClient, UploadListenerAdapter> entry = it.next();
                    ClientBinding binding = controllers.get(entry.getKey().userId);
                    if (binding != null) {
                        binding.client.removeListener(entry.getValue());
                    }
                    it.remove();
                }

                Iterator<Map.Entry<String, ClientBinding>> controlIterator = controllers.entrySet().iterator();
                while (controlIterator.hasNext()) {
                    Map.Entry<String, ClientBinding> entry = controlIterator.next();
                    ClientBinding binding = entry.getValue();
                    binding.client.clearAll(null, true);
                    binding.account.stop();
                    controlIterator.remove();
                }


                // clear only the last-known user id
                SharedPreferences prefs = getSharedPreferences("uploadService",
                        Context.MODE_PRIVATE);


                if (prefs != null) {
                    // Clears the saved user so resumeFromPreferences does not bring back a
                    // controller from the old factory.
                    prefs.edit().putString("userId", null).apply();
                }
            }


            // This path also covers the first call, when no factory exists yet.
            if (uploaderFactory == null) {
                uploaderFactory = (UploadServiceFactory) clazz.newInstance();
                uploaderFactory.init(this, uploaderThread, checksumThread);
            }
        } catch (Throwable t) {
            return false;
        }


        return true;
    }


    /**
     * Retrieves the uploader controllers associated with this user, creating new ones if necessary.
     *
     * @param userId the primary key for this user
     * @return the controllers for this user
     */
    protected final ClientBinding getOrCreateController(String userId) {
        // Creates at most one binding per user; uploaderFactory must be non-null.
        ClientBinding binding = controllers.get(userId);
        if (binding == null) {
            Context context = getApplicationContext();
            UploadService client = uploaderFactory.createService(context, userId, true);
            ProxyConfigurator proxyConfigurator =
                    new ProxyConfigurator(context, uploaderHandler, uploaderFactory.createFlickr(context, true));
            binding = new ClientBinding(this, client, proxyConfigurator);
            controllers.put(userId, binding);
        }


        return binding;
    }


    /** Registers a listener for the given client unless one is already registered. */
    static void addDelegateListener(UploaderService service, DelegateClient delegateClient) {
        // Duplicate registrations are ignored, so each client has at most one listener.
        if (!service.pendingCallbacks.containsKey(delegateClient)) {
            ServiceMessageListener listener = new ServiceMessageListener(service, delegateClient);
            service.pendingCallbacks.put(delegateClient, listener);
            service.getOrCreateController(delegateClient.userId).client.addListener(listener, null);
        }
    }


    static void removeDelegateListener(UploaderService service, DelegateClient delegateClient) {
        // Creates a controller when none exists; the listener passed may be null if none was
        // registered.
        service.getOrCreateController(delegateClient.userId).client.removeListener(service.pendingCallbacks.get(delegateClient));
        service.pendingCallbacks.remove(delegateClient);
    }


    static void postDelegateMessage(UploaderService service, DelegateClient delegateClient, Message message) {
        // Message handling runs on the uploader thread, not on the caller's thread.
        service.uploaderHandler.post(new MessageSendTask(service, message, delegateClient));
    }

    /**
     * Sets up the service created in this process the way onStartCommand does: the factory, then
     * the last signed-in user from the preferences. A service that Android did not start is first
     * attached to the given context, or to the application's. False on any failure.
     */
    static synchronized boolean startSafely(String factoryClassName, Context context) {
        UploaderService service = current;
        if (service == null) {
            return false;
        }
        try {
            if (service.getBaseContext() == null) {
                service.attachBaseContext(context != null ? context : FlickrApplication.getAppContext());
            }
            return service.initFactory(factoryClassName) && service.resumeFromPreferences();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Whether the app may read the media it auto uploads. */
    static boolean checkReadPermission() {
        UploaderService service = current;
        return service != null && service.getBaseContext() != null
                && service.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /** The uploaders of the service created in this process, by user id. */
    static Map<String, ClientBinding> getUploadJobs() {
        UploaderService service = current;
        if (service == null) {
            return Collections.emptyMap();
        }
        return service.controllers;
    }
}
