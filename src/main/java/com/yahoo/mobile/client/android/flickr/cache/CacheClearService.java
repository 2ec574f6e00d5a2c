package com.yahoo.mobile.client.android.flickr.cache;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.share.logging.Logger;

/**
 * CacheClearService
 * 
 */
public class CacheClearService extends Service {

    //time out 1 hour
    private final long cacheTimeoutMillis = 1 * 60 * 60 * 1000;

    /**
     * Set before the clear thread starts, so checkCacheFile and stopIfIdle see a clear in
     * progress.
     */
    boolean clearing = false;
    
    //check interval 1 hour
    private final long checkIntervalMillis = 1 * 60 * 60 * 1000;


    //is this app in idle status
    private static boolean appFree = false;
    
    private boolean mCheckPending = false;
    
    private Handler mHandler = new Handler();
    
    public static boolean isAppFree() {
        Logger.debug("CacheClearService", "isAppFree " + appFree);
        return appFree;
    }

    public static void setAppFree(boolean appFree) {
        Logger.debug("CacheClearService", "setAppFree " + " isAppFree:" + appFree);
        CacheClearService.appFree = appFree;
    }

    /*
     * handles the cache actions; an unknown action throws
     * 
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        
        Logger.debug("CacheClearService", "onStartCommand, action is:" + intent.getAction());

        String action = intent.getAction();
        if (action.equals("clear time out")) {
            
            if (!isAppFree()) {
                Logger.debug("CacheClearService", "onStartCommand, the app is not free, just return");
                return START_NOT_STICKY;
            }
            
          
            
            FlickrApplication app = FlickrApplication.getInstance();
    
            long lastCacheTimeOut = app.getLastCacheTimeOut();
            long now = System.currentTimeMillis();
            
           
            // The cache counts as timed out only 48 hours after the last one, e.g. a timeout at
            // time T lets the next clear run from T + 172,800,000 ms.
            if (now < (lastCacheTimeOut + 48*60*60*1000)) {
                Logger.debug("CacheClearService", "onStartCommand, the cache is not time out, just return");
                
                return START_NOT_STICKY;
            }
            
            /*
             *  need clear the cache, update the time
             */
            app.setLastCacheTimeOut(now);
            
            checkCacheFile();
        }
        else if (action.equals("check_file_cache")) {
            //nothing to do
        }
        else if (action.equals("check_database_cache")) {
            checkDatabaseCache();
        }
        else if (action.equals("try stop")) {
            stopIfIdle();
        }
        else if (action.equals("init_file_cache")) {
            CacheManager.getInstance().initFileCache();
            stopIfIdle();
        }
        else if (action.equals("clear_file_cache")) {
            CacheManager.getInstance().clearFileCache(); 
            CacheManager.getInstance().clearDatabaseCache();
            stopIfIdle();
        }
        else {
            throw new NullPointerException();
        }
        
        return START_NOT_STICKY;
    }

    /*
     * start clearing the file cache unless a clear is running or the last one was too recent
     */
    private void checkCacheFile() {
        long curMillis = System.currentTimeMillis();

        if (clearing) {
            Logger.debug("CacheClearService", "checkCacheFile the clear thread in running, just return");
            return;
        }

        /*
         * if no clear happened in the last hour, we will try it 
         */
        FlickrApplication app = FlickrApplication.getInstance();
        // At most one clear per checkIntervalMillis (one hour) after the last clear time.
        if (curMillis < (app.getLastClearFileTime() + checkIntervalMillis)) {
            Logger.debug("CacheClearService", "checkCacheFile the interval is too short, just return");
            return;
        }

        clearing = true;
        (new ClearCacheThread(this)).start();
    }
    
    private void checkDatabaseCache() {
        
        
        
    }

    //stops the service when idle, otherwise checks again after the interval
    final void stopIfIdle() {
        
        // While busy, checks again an hour later through CheckPendingTask instead of stopping,
        // which would cut a running clear short.
        if (clearing  ||  mCheckPending) {
            mHandler.postDelayed(new CheckPendingTask(this), checkIntervalMillis);
            return;
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.debug("CacheClearService", "onDestroy");
    }


    /**
     * Starts the service to clear the file cache if it timed out.
     */
    public static void startCacheClearService(Context context) {
        Intent intent = new Intent(context, CacheClearService.class);
        intent.setAction("clear time out");
        context.startService(intent);
    }

    /**
     * call this method to release caches
     */
    public static void releaseCaches(Context contex) {
        CacheManager.getInstance().release();
    }



}
