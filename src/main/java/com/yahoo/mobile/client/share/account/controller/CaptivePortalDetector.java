package com.yahoo.mobile.client.share.account.controller;

import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Process-wide detector that rate-limits captive-portal checks; its state fields are written by
 * WalledGardenCheckTask.
 */
public class CaptivePortalDetector {
    private static String TAG = "c";
    
    // Use singleton pattern
    private static CaptivePortalDetector instance;
    
    // Calendar
    static Calendar calendar;
    
    // Whether a check to detect walled garden is currently in progress
    boolean checking = false;
    
    // The last time that walled garden was detected
    long lastCheckTime = -1;
    
    // The listener passed from checkWalledGarden()
    WalledGardenListener listener;
    
    /**
     * Private constructor
     */
    private CaptivePortalDetector() {
        calendar = Calendar.getInstance();
    }
    
    /**
     * Returns the singleton instance.
     * 
     * @return the singleton instance
     */
    public static synchronized CaptivePortalDetector getInstance() {
        if (instance == null) {
            instance = new CaptivePortalDetector();
        }
        return instance;
    }
    
    /**
     * Checks to see if network requests are being redirected, which is a sign that we are in a walled garden (e.g. when connected to wi-fi at a hotel).
     * 
     * @param listener
     *            a listener that will be notified of the state
     */
    public final void checkWalledGarden(WalledGardenListener listener) {
        
        // Check walled garden if no previous check, the last check found no walled garden, or the last check had expired
        if (this.checking) {
            // A check is already running; its result goes to the newest listener.
            this.listener = listener;
        } else if (lastCheckTime == -1 || System.currentTimeMillis() - lastCheckTime > DateUtils.MINUTE_IN_MILLIS * 5) {
            // Only one listener is kept, so a newer check replaces the listener that receives the
            // result.
            this.listener = listener;
            new WalledGardenCheckTask(this).execute();
        } else {
            listener.onResult(WalledGardenState.WALLED_GARDEN);
        }
    }
}
