/*
 * Hands out partial wake locks under integer IDs kept in a static map, so a lock can later be
 * released by passing just its ID. ID 0 means no lock was taken because the WAKE_LOCK permission
 * is missing, and releasing 0 does nothing. Every access to the map and the counter is
 * synchronized on the map.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import com.yahoo.platform.mobile.push.Logger;

final class WakeLockHelper {
    /**
     * Starts at 1 so that 0 stays free to mean no lock.
     */
    private static int wakeLockCounter = 1;
    private static final SparseArray<PowerManager.WakeLock> wakeLocks =
        new SparseArray<PowerManager.WakeLock>();

    static int acquireWakeLock(Context context, String tag) {
        boolean haveWakeLockPerms = context.getPackageManager().checkPermission(
                                        Manifest.permission.WAKE_LOCK,
                                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (haveWakeLockPerms) {
            synchronized (wakeLocks) {
                final int id = wakeLockCounter;
                // After Integer.MAX_VALUE is handed out, the increment overflows to a negative
                // number and the counter restarts at 1.
                if (++wakeLockCounter <= 0) {
                    wakeLockCounter = 1;
                }

                PowerManager pm = (PowerManager) context.getSystemService(
                                      Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK, tag);
                // Not reference counted, so a single release frees it no matter how often it was
                // acquired.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(60000L); // released automatically after one minute
                wakeLocks.put(id, wakeLock);

                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.logDebug("WakeLockHelper", "acquireWakeLock(), id #" + id);
                }
                return id;
            }
        } else {
            if (Logger.logLevel <= Log.INFO) {
                Logger.logInfo("WakeLockHelper", "acquireWakeLock(), permission not granted, will not keep CPU on");
            }
            return 0;
        }
    }

    /**
     * An unknown ID, such as one already released, only logs a warning; a found lock is released
     * and its map entry removed.
     */
    static void releaseWakeLock(int wakeLockId) {
        if (wakeLockId == 0) {
            if (Logger.logLevel <= Log.INFO) {
                Logger.logInfo("WakeLockHelper", "acquireWakeLock(), permission not granted, no wake lock to release");
            }
            return;
        }

        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(wakeLockId);
            if (wakeLock != null) {
                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.logDebug("WakeLockHelper", "releaseWakeLock(), will release wakelock with id #" + wakeLockId);
                }
                wakeLock.release();
                wakeLocks.remove(wakeLockId);
            } else {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("WakeLockHelper", "releaseWakeLock(), no active wakelock id #" + wakeLockId);
                }
            }
        }
    }
}
