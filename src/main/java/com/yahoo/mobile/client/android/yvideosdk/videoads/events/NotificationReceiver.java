package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.yvideosdk.videoads.constants.LogSensitivity;
import com.yahoo.mobile.client.android.yvideosdk.videoads.util.Logger;

/**
 * Receives network connectivity and screen lock state changes.
 */

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Last known connectivity; also the fallback returned by isNetworkAvailable when the system
     * check throws.
     */
    private boolean connected;
    private boolean screenLocked;
    private NetworkStateListener listener = null;
    private String logTag = null;

    public NotificationReceiver(String logTag, Context context, NetworkStateListener listener){
        this.listener = listener;
        this.logTag = logTag;
        // Seeds the state at construction so the fallback in isNetworkAvailable has a value before
        // any broadcast arrives.
        connected = isNetworkAvailable(context);
    }

    /**
     * Updates the network and lock state from the broadcast. Network changes with
     * connectivity are passed on to the listener.
     * @param context Android context.
     * @param intent The intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger.info("videoadsdk_", logTag+": Network state change received", LogSensitivity.WHOLE_WORLD);
                // When the broadcast reports no connectivity, the state is set to false without
                // querying the system; the listener is told the state either way.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    connected = false;
                } else {
                    // The state may be false here too, when the extra is absent but no active
                    // network is connected.
                    connected = isNetworkAvailable(context);
                }
                if(listener != null) listener.onNetworkStateChanged(connected);
                Logger.info("videoadsdk_", logTag+": Current network state is "+connected, LogSensitivity.WHOLE_WORLD);
            }
            // Screen lock tracking runs only when a listener is set, so screenLocked stays false
            // without one.
            if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && listener != null){
                Logger.info("videoadsdk_", logTag+": Phone lock state change received: Current state:LOCKED", LogSensitivity.WHOLE_WORLD);
                if(!screenLocked)
                    screenLocked = true;
            }
            // Both screen-on and user-present are checked because the keyguard may still be up
            // when the screen turns on; the keyguard query decides the real lock state.
            if((Intent.ACTION_SCREEN_ON.equals(intent.getAction()) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) && listener != null){
                KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                boolean phoneLocked = myKM.inKeyguardRestrictedInputMode();
                Logger.info("videoadsdk_", logTag+": Phone lock state change received: Current state:"+ (phoneLocked ? "LOCKED": "UNLOCKED"), LogSensitivity.WHOLE_WORLD);
                if(screenLocked != phoneLocked)
                    screenLocked = phoneLocked;
            }
        } catch (Exception e) {
            // Any failure while handling the broadcast is logged and swallowed so the receiver
            // never throws back to the system.
            Logger.error("videoadsdk_", logTag+": Following exception occured while receiving the BroadCast!!!", LogSensitivity.YAHOO_SENSITIVE, e);
        }
    }

    /**
     * Checks whether the active network is connected.
     *
     * @return a boolean stating if current network connection is available or not;
     * the last known state if the check fails
     */
    public final boolean isNetworkAvailable(Context context) {
        // Starts false so a missing ConnectivityManager or a missing active network reports no
        // connection.
        boolean isAvailable = false;
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                isAvailable = false;
            } else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                isAvailable = activeNetwork != null && activeNetwork.isConnected();
            }
        }catch(Exception e){
            Logger.error("videoadsdk_", "YNotificationReceiver:isNetworkConnectionAvailableNow: Following exception occured while getting current network state:", LogSensitivity.YAHOO_SENSITIVE, e);
            // On failure the last stored state is returned, which during construction is the field
            // default of false.
            isAvailable = connected;
        }

        return isAvailable;
    }
}
