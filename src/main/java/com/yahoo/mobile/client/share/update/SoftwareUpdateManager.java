/*
 * Tracks whether a newer build of this app or updated dependencies are published, keeping the last
 * fetched update data both in memory and in shared preferences. The constructor restores the saved
 * data, wipes dismissal and timestamp state when the installed version code has changed, and then
 * starts a fetch. Every public query first calls checkAndRefreshDataFromServer, which starts at
 * most one SoftwareUpdateTask at a time once the check interval plus its threshold has passed; an
 * inexact repeating alarm aimed at SoftwareUpdateSystemBroadcastReceiver also fires periodically.
 * The task hands its result back through receivedNewUpdateData, which stamps the check time, swaps
 * in the data and broadcasts new-update or new-dependency intents carrying this app's id.
 */
package com.yahoo.mobile.client.share.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Vector;

/**
 * Software update manager Periodically checks for new software update The new
 * update URL at which the software update xml is present must be specified in
 * your app's metadata Your apps components should listen to broadcasts like
 * ACTION_SOFTWARE_UPDATE_NEW_UPDATE or ACTION_SOFTWARE_UPDATE_NEW_DEPENDENCY
 * Once there is a announcement that there is a new update or dependency you
 * should check if the update is for your app by comparing the app id send in
 * the broadcast to yours, once confirmed the the software update is intended
 * for your app you must show update / handle according to your own business
 * logic
 * 
 */
public class SoftwareUpdateManager {

    /**
     * Action of the alarm intent that startUpdateTimer sends to
     * SoftwareUpdateSystemBroadcastReceiver each interval.
     */
    protected final static String ACTION_SOFTWARE_UPDATE_DATA_REFRESH = "com.yahoo.mobile.android.swupdate.refresh";

    /**
     * Broadcast when fresh data reports an update the user has not dismissed; receivers compare
     * EXTRA_APP_ID with their own id.
     */
    public final static String ACTION_SOFTWARE_UPDATE_NEW_UPDATE = "com.yahoo.mobile.android.swupdate.new.update";

    public final static String ACTION_SOFTWARE_UPDATE_NEW_DEPENDENCY = "com.yahoo.mobile.android.swupdate.new.dependency";

    public final static String EXTRA_APP_ID = "swupd.app.id";

    public final static String TAG = "SoftwareUpdate";

    /**
     * Preference keys shared by the constructor, localDataReset, dismissUpdate and
     * isUpdateAvailable; they live in the same preferences file that restore reads.
     */
    protected final static String PREFS_KEY_UPDATE_REQUEST_TS = "update.LastUpdateRequestTs";

    protected final static String PREFS_KEY_UPDATE_DISMISSEDVERSION = "update.UpdateDismissedVersion";

    protected final static String PREFS_KEY_UPDATE_DISMISSEDTIMESTAMP = "update.UpdateDismissedTs";

    protected final static String PREFS_KEY_UPDATE_INSTALLED_VERSION = "update.installedVersion";

    private static SoftwareUpdateManager sInstance;

    private SoftwareUpdateData mSoftwareUpdateData;

    /**
     * Wall-clock millis of the last completed fetch, or -1 for never, so an unset value makes the
     * next interval check due at once.
     */
    private long mLastUpdateCheckTS = -1;
    
    /**
     * Millis when dismissUpdate ran; the dismissal lapses MAXUPDATE_TIME_LEASE after this.
     */
    private long mLaterUpdateVersionCheckTS;

    private String mAppId;

    /*
     * A value that indicates which user selected install later for which update
     * so that the version id is persisted locally on dissmiss now so that in
     * case the update data says I need to show this installer everytime You can
     * compare this value to get this This is only applicable incase the
     * software update is not mandatory
     */
    private int mDismissedVersion;

    private ApplicationBase mAppBase;

    private AlarmManager mAlarmManager;

    /**
     * Non-null exactly while an alarm registered here is pending; startUpdateTimer and
     * cancelDataUpdateTimer use it as their guard.
     */
    private PendingIntent mCurUpdateDataRefreshPI;

    /**
     * Non-null while a fetch is in flight, which blocks starting a second one; only
     * receivedNewUpdateData clears it.
     */
    private SoftwareUpdateTask mCurrentUpdateTask;

    private SharedPreferences mSharedPreferences;

    /**
     * Format template that refreshDataFromServer fills with the version code through
     * String.format.
     */
    private String mUpdateUrl;

    public SoftwareUpdateManager(ApplicationBase pApplicationBase) {
        // -- set globals
        mAppBase = pApplicationBase;
        // Same file that restore and the timestamp methods use, so all of this class's keys share
        // one store.
        mSharedPreferences = mAppBase.getSharedPreferences(
        		Util.getSharedPrefsId(), Context.MODE_PRIVATE);
        mAlarmManager = (AlarmManager) mAppBase
                .getSystemService(Context.ALARM_SERVICE);
        mAppId = ApplicationBase.getStringConfig("APP_ID");
        mUpdateUrl = ApplicationBase.getStringConfig("UPDATE_URL");
        // Restored before the version check below, which can throw this data away again.
        mSoftwareUpdateData = restore();
        // -- clear data on app upgrade
        int lInstalledVersion = mSharedPreferences.getInt(
                PREFS_KEY_UPDATE_INSTALLED_VERSION, -1);
        // A different version code, or -1 on the first run, means dismissals and data from the old
        // build no longer apply.
        if (mAppBase.getVersionCode() != lInstalledVersion) {
            // Leaves mSoftwareUpdateData null, so until the fetch below reports back the data
            // getters return their empty defaults (null, false, -1).
            localDataReset();
            // -- check for data on sw upd server
            refreshDataFromServer();
        }
        // -- read rest of persisted data
        mLastUpdateCheckTS = mSharedPreferences.getLong(
                PREFS_KEY_UPDATE_REQUEST_TS, -1);
        // Read after any reset, so a reset leaves these at -1.
        mLaterUpdateVersionCheckTS = mSharedPreferences.getLong(
                PREFS_KEY_UPDATE_DISMISSEDTIMESTAMP, -1);
        mDismissedVersion = mSharedPreferences.getInt(
                PREFS_KEY_UPDATE_DISMISSEDVERSION, -1);
        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "SoftwareUpdateManager initialized");
        }
    }

    @Deprecated
    private SoftwareUpdateManager() {
        // Builds the manager on the process-wide ApplicationBase; used only by getInstance.
        this(ApplicationBase.getInstance());
    }

    /**
     * Reads the sw update data and dependency data from sharedpreferences
     * 
     * @return a new {@link SoftwareUpdateData}consisting of previous update
     *         call's data
     */
    @SuppressWarnings("unchecked")
    public SoftwareUpdateData restore() {
        SoftwareUpdateData lSoftwareUpdateData = null;
        SharedPreferences lSharedPrefs = mAppBase.getSharedPreferences(
        		Util.getSharedPrefsId(),
                Context.MODE_PRIVATE);

        // -- check if there is persisted data for us
        if (lSharedPrefs.getInt("update.storeVer", -1) != 1) {
            // -- nothing
            lSoftwareUpdateData = new SoftwareUpdateData(null, null, mAppBase);
        } else {
            // -- restore
            Object[] lUpdateData = Util.retrieveObjectArray(
                    "update.SoftwareUpdateResponse", lSharedPrefs);
            // Unchecked cast: whatever vector was stored under this key is assumed to hold
            // Object[] entries.
            Vector<Object[]> lDependencyData = (Vector<Object[]>) Util
                    .retrieveVector("update.Dependencies",
                            lSharedPrefs);
            // -- return new data
            lSoftwareUpdateData = new SoftwareUpdateData(lUpdateData,
                    lDependencyData, mAppBase);
        }
        return lSoftwareUpdateData;
    }

    /**
     * Clears persisted timestamps
     */
    private void localDataReset() {
        // -- store app version
        SharedPreferences.Editor lEditor = mSharedPreferences
                .edit();
        // Recording the current version code first means the constructor's upgrade check passes on
        // later launches.
        lEditor.putInt(PREFS_KEY_UPDATE_INSTALLED_VERSION,
                mAppBase.getVersionCode());
        lEditor.remove(PREFS_KEY_UPDATE_DISMISSEDVERSION);
        lEditor.remove(PREFS_KEY_UPDATE_DISMISSEDTIMESTAMP);
        lEditor.remove(PREFS_KEY_UPDATE_REQUEST_TS);
        // commit writes synchronously, so the cleared keys are on disk before the fetch that
        // follows in the constructor.
        lEditor.commit();
        // -- update values
        mLastUpdateCheckTS = -1;
        mLaterUpdateVersionCheckTS = -1;
        mDismissedVersion = -1;
        // -- clear memory
        if (mSoftwareUpdateData != null) {
            mSoftwareUpdateData.resetDependencyData();
            mSoftwareUpdateData.resetUpdateData();
            // Nulled rather than replaced, so callers see no data at all until the next fetch
            // completes.
            mSoftwareUpdateData = null;
        }
    }

    /**
     * 
     * returns instance of this class
     * 
     * @return SoftwareUpdateManager
     */
    @Deprecated
    public synchronized static SoftwareUpdateManager getInstance() {
        // Lazily created under the class lock; deleteInstance clears this without that lock.
        if (sInstance == null) {
            sInstance = new SoftwareUpdateManager();
        }
        return sInstance;
    }

    /**
     * Deletes instance of software update manager
     */
    public static void deleteInstance() {
        // -- stop timer
        if (sInstance != null) {
            // The alarm is cancelled before the reference is dropped, since once unreferenced its
            // PendingIntent could no longer be cancelled through this class.
            sInstance.stopTimer();
        }
        // -- clear static resource
        sInstance = null;
    }

    /**
     * method that starts the update refresh timer
     */
    public void startUpdateTimer() {
        // Guarded so repeated calls register only one alarm per manager.
        if (mCurUpdateDataRefreshPI == null) {
            Intent lAlarmIntent = new Intent();
            lAlarmIntent.setClass(mAppBase,
                    SoftwareUpdateSystemBroadcastReceiver.class);
            lAlarmIntent.setAction(ACTION_SOFTWARE_UPDATE_DATA_REFRESH);
            // Request code 0 and no flags; the intent is explicit and addresses the receiver
            // class.
            mCurUpdateDataRefreshPI = PendingIntent.getBroadcast(mAppBase, 0,
                    lAlarmIntent, 0);

            long lCheckInterval = ApplicationBase
                    .getLongConfig("CHECK_INTERVAL");

            // The first firing comes one full interval from now, e.g. with CHECK_INTERVAL 3600000
            // after about an hour, then roughly hourly; RTC_WAKEUP can wake the device.
            mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + lCheckInterval,
                    lCheckInterval, mCurUpdateDataRefreshPI);
            if (Log.sLogLevel <= Log.VERBOSE) {
                Log.v(TAG, "Registered update data refresh alarm timer to go off in: "
                        + lCheckInterval + "ms");
            }
        }
    }

    /**
     * Cancels regular update refresh
     * 
     * @return true if successfully
     */
    private boolean cancelDataUpdateTimer() {
        boolean lStatus = false;
        if (mCurUpdateDataRefreshPI != null) {
            // Both the PendingIntent and the alarm are cancelled, then the field is cleared so
            // startUpdateTimer can register again.
            mCurUpdateDataRefreshPI.cancel();
            mAlarmManager.cancel(mCurUpdateDataRefreshPI);
            mCurUpdateDataRefreshPI = null;
            lStatus = true;
        }
        return lStatus;
    }

    /**
     * stops the update refresh timer
     */
    public void stopTimer() {
        cancelDataUpdateTimer();
        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "Stopped update data refresh alarm timer");
        }
    }

    /**
     * starts a task fetching the update data from the server, unless one is
     * already running
     */
    protected final void refreshDataFromServer() {
        // A fetch already in flight makes this a no-op, so the many callers of
        // checkAndRefreshDataFromServer never queue duplicate requests.
        if (mCurrentUpdateTask == null) {
            mCurrentUpdateTask = new SoftwareUpdateTask(this, mAppBase);
            // The URL template is expanded with the version code, so the server is asked about
            // this exact build.
            mCurrentUpdateTask.execute(String.format(mUpdateUrl,
                    mAppBase.getVersionCode()));
        }
    }

    /**
     * checks internal data against timestamp & refreshes if necessary
     */
    protected void checkAndRefreshDataFromServer() {
        // Due once now exceeds last check + interval + threshold; e.g. last check at T, interval
        // 86400000 and threshold 3600000 refresh only after T + 90000000. With the -1 default a
        // fetch is always due.
        if (mLastUpdateCheckTS
                + ApplicationBase.getLongConfig("CHECK_INTERVAL")
                + ApplicationBase.getLongConfig("CHECK_INTERVAL_THREASHOLD") < System
                    .currentTimeMillis()) {
            refreshDataFromServer();
        }
    }

    /**
     * get last installed update Version id user has seen if this function
     * returns -1, you should assume that there was no dissmissal
     * 
     * @return the dismissed update version, or -1
     */
    public final int getDismissVersion() {
        // Reads the persisted value, which can differ from mDismissedVersion after
        // isUpdateAvailable has cleared only the in-memory copy.
        return mSharedPreferences.getInt(
                PREFS_KEY_UPDATE_DISMISSEDVERSION, -1);
    }

    /**
     * returns lastUpdateDataCall_TS
     * 
     * @return the time of the last update data request
     */
    protected long getLastDataUpdateTS() {
        return mLastUpdateCheckTS;
    }

    /**
     * sets lastUpdateDataCall_TS to current time
     */
    protected void updateTS() {
        // receivedNewUpdateData calls this before storing new data, so the interval checks made
        // while it broadcasts see a fresh timestamp and start no further fetch.
        setTS(System.currentTimeMillis());
    }

    /**
     * sets UpdateTS to specified UnixTimeStamp and persists it
     * 
     * @param pTimeStamp
     */
    private void setTS(long pTimeStamp) {
        mLastUpdateCheckTS = pTimeStamp;
        SharedPreferences.Editor lEditor = mSharedPreferences.edit();
        lEditor.putLong(PREFS_KEY_UPDATE_REQUEST_TS, mLastUpdateCheckTS);
        lEditor.commit();
    }

    /**
     * updates internal software update data structure Always call updateTS()
     * before calling this method as the current softwareUpdateData is used to
     * generate intent on broadcast
     * 
     * @param pSoftwareUpdateData
     */
    protected void setSoftwareUpdateData(SoftwareUpdateData pSoftwareUpdateData) {
        this.mSoftwareUpdateData = pSoftwareUpdateData;
    }

    protected SoftwareUpdateData getSoftwareUpdateData() {
        return mSoftwareUpdateData;
    }

    /**
     * if any update is pending & not mandantory this function records the
     * dissmiss action on sw update
     */
    public final void dismissUpdate() {
        // getUpdateVersion can itself start a fetch; with no data it returns -1, which records a
        // dismissal of nothing.
        mDismissedVersion = getUpdateVersion();
        mLaterUpdateVersionCheckTS = System.currentTimeMillis();
        SharedPreferences.Editor lEditor = mSharedPreferences.edit();
        lEditor.putLong(PREFS_KEY_UPDATE_DISMISSEDTIMESTAMP,
                mLaterUpdateVersionCheckTS);
        lEditor.putInt(PREFS_KEY_UPDATE_DISMISSEDVERSION, mDismissedVersion);
        lEditor.commit();
    }

    /**
     * if there is update data check if the update available is same as what was
     * dismissed if not return true
     * 
     * @return true if security is disabled, or if there is update and if the
     *         available update is not what was denied
     */
    public final boolean isUpdateAvailable() {
        // May start a background fetch, but this call still answers from the data held now.
        checkAndRefreshDataFromServer();

        // -- disabled security always counts as an available update
        boolean lShouldUpdate = true;
        // isSecurityDisabled also starts its own refresh on the shorter security-disabled
        // interval.
        if (!isSecurityDisabled()) {
            lShouldUpdate = false;
            // -- check if there is an update pending but has expired limbo
            // period
            if (-1 != mDismissedVersion) {
                // Expired lease: dismissal time + MAXUPDATE_TIME_LEASE is before now; only the
                // version key is removed, the dismissal timestamp stays stored.
                if (mLaterUpdateVersionCheckTS
                        + ApplicationBase
                                .getLongConfig("MAXUPDATE_TIME_LEASE") < System
                            .currentTimeMillis()) {
                    // -- clear dismiss info
                    mDismissedVersion = -1;
                    SharedPreferences.Editor lEditor = mSharedPreferences.edit();
                    lEditor.remove(PREFS_KEY_UPDATE_DISMISSEDVERSION);
                    lEditor.commit();
                }
            }
            // -- update dismissal version
            int lUpdateVersion = getUpdateVersion();
            // The persisted copy is checked alongside the field, because either may have been
            // cleared on its own.
            int lDismissedVersion = mSharedPreferences.getInt(
                    PREFS_KEY_UPDATE_DISMISSEDVERSION, -1);
            // -1 means no update data, so no update is reported regardless of dismissals.
            if (-1 != lUpdateVersion) {
                if (isUpdateMandatory()) {
                    // -- if current update is same as it was before reset
                    // dismissal
                    if (lUpdateVersion == lDismissedVersion) {
                        lDismissedVersion = -1;
                        SharedPreferences.Editor lEditor = mSharedPreferences
                                .edit();
                        lEditor.remove(PREFS_KEY_UPDATE_DISMISSEDVERSION);
                        lEditor.commit();
                    }
                    if (lUpdateVersion == mDismissedVersion) {
                        mDismissedVersion = -1;
                    }
                }
                // Reported only if neither the stored nor the in-memory dismissal matches this
                // version.
                if (lUpdateVersion != lDismissedVersion
                        && lUpdateVersion != mDismissedVersion) {
                    lShouldUpdate = true;
                }
            }
        }
        return lShouldUpdate;
    }

    /**
     * If any of the dependencies are not satisfied, returns a Vector containing
     * the dependency information
     * 
     * @return a Vector containing the dependency information that needs to be
     *         updated, NULL otherwise
     */
    public Vector<Object[]> isDependencyUpdateRequired() {
        checkAndRefreshDataFromServer();
        // The vector comes from the current data; receivedNewUpdateData treats an empty result as
        // no dependency work.
        return (mSoftwareUpdateData != null ? mSoftwareUpdateData
                .needsDependencyUpdate() : null);
    }

    /**
     * Looks up the download URI of a dependency by its app id
     * 
     * @param pFullyQualifiedAppID
     * @return the download URI, NULL if there is no update data
     */
    public String getDLURIFromAppID(String pFullyQualifiedAppID) {
        checkAndRefreshDataFromServer();
        return (mSoftwareUpdateData != null ? mSoftwareUpdateData
                .getDLURIFromAppID(pFullyQualifiedAppID) : null);
    }

    /**
     * is it mandatory to update checks whether the current app version is in
     * black list
     * 
     * @return true if update is mandatory
     */
    public final boolean isUpdateMandatory() {
        checkAndRefreshDataFromServer();
        return (mSoftwareUpdateData != null ? mSoftwareUpdateData
                .isUpdateMandatory() : false);
    }

    /**
     * it checks whether user should do a device storage reset
     * 
     * @return true if device storage must be reset
     */
    public final boolean mustResetDeviceStorage() {
        checkAndRefreshDataFromServer();
        return (mSoftwareUpdateData != null ? mSoftwareUpdateData
                .mustResetDeviceStorage() : false);
    }

    /**
     * get the mandatory URL where the users can be redirected to the latest
     * version
     * 
     * @return upgrade URL
     */
    public final String getUpdateURL() {
        checkAndRefreshDataFromServer();
        return (mSoftwareUpdateData != null ? mSoftwareUpdateData.getUpdateURL()
                : null);
    }

    /**
     * is app security is disabled
     * 
     * @return true if app sec is disabled
     */
    public final boolean isSecurityDisabled() {
        // Unlike the other getters, this one skips the regular interval check and uses
        // CHECK_INTERVAL_SECURITY_DISABLED instead.
        boolean lIsVersionSecurityDisabled = false;
        if (mSoftwareUpdateData != null) {
            lIsVersionSecurityDisabled = mSoftwareUpdateData
                    .isVersionSecurityDisabled();
        }
        // -- while security is disabled, refresh data on its own interval
        if (lIsVersionSecurityDisabled
                && mLastUpdateCheckTS
                        + ApplicationBase
                                .getLongConfig("CHECK_INTERVAL_SECURITY_DISABLED") < System
                            .currentTimeMillis()) {
            refreshDataFromServer();
        }
        return lIsVersionSecurityDisabled;
    }

    /**
     * current update Version id
     * 
     * @return a int value of the Version updated
     */
    public final int getUpdateVersion() {
        checkAndRefreshDataFromServer();
        // -1 stands for no update data, matching the -1 the dismissal logic uses for none.
        return (mSoftwareUpdateData != null ? mSoftwareUpdateData
                .getUpdateVersion() : -1);
    }

    /**
     * current update Version name
     * 
     * @return a string version name
     */
    public final String getUpdateVersionName() {
        checkAndRefreshDataFromServer();
        return (mSoftwareUpdateData != null ? mSoftwareUpdateData
                .getUpdateVersionName() : null);
    }

    /**
     * Called by the async task when it receives new update data
     * 
     * @param pResultSoftwareUpdateData
     */
    public void receivedNewUpdateData(
            SoftwareUpdateData pResultSoftwareUpdateData) {
        // -- update timestamps
        updateTS();
        // -- update data
        if (pResultSoftwareUpdateData != null) {
            // Set before the checks below because isUpdateAvailable and isDependencyUpdateRequired
            // read this field.
            setSoftwareUpdateData(pResultSoftwareUpdateData);
            // -- if update is available, broadcast intent
            if (isUpdateAvailable()) {
                if (Log.sLogLevel <= Log.VERBOSE) {
                    Log.v(TAG, "New update available notify apps");
                }
                Intent lNewUpdateBroadcast = new Intent(
                        ACTION_SOFTWARE_UPDATE_NEW_UPDATE);
                lNewUpdateBroadcast.putExtra(EXTRA_APP_ID, mAppId);
                mAppBase.sendBroadcast(lNewUpdateBroadcast);
            }
            // -- if dependencies exist, broadcast intent
            if (!Util.isEmpty(isDependencyUpdateRequired())) {
                if (Log.sLogLevel <= Log.VERBOSE) {
                    Log.v(TAG, "New dependncies available notify apps");
                }
                Intent lNewDependencyBroadcast = new Intent(
                        ACTION_SOFTWARE_UPDATE_NEW_DEPENDENCY);
                lNewDependencyBroadcast.putExtra(EXTRA_APP_ID, mAppId);
                mAppBase.sendBroadcast(lNewDependencyBroadcast);
            }
        }
        // -- clear cur task
        mCurrentUpdateTask = null;
    }
}
