/*
 * Finds the device's position from the GPS and network providers and reports it once through a
 * LocationChangeCallback. getCurrentLocation registers a listener for each enabled provider and
 * returns the newest cached fix at once. It also starts a 15-second timer and, when both providers
 * are on, a 10-second GPS timer. Whichever listener or timer settles the query calls
 * releaseLocationListener, which cancels both timers and unregisters both listeners, and then
 * hands a location or a timeout to the callback, whose flag drops any later report. mBestLocation
 * and the listener and task fields are shared between the listeners running on the given Looper
 * and the tasks running on the Timer threads.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LocationDetector {
    private static final String TAG = "LocationDetector";

    // default time to wait for the location call back, 15 sec;
    public static final int GET_LOCATION_TIMEOUT = 15000;

    // default time out for the call back of GPS location service, 10 sec;
    public static final int GET_GPS_LOCATION_TIMEOUT = 10000;

    /**
     * Receives the single result of each query; getCurrentLocation throws nullParameterException
     * when it is null.
     */
    private final LocationChangeCallback mLocationChangeHandler;
    /**
     * Each listener is created lazily for its provider and set back to null when released, so a
     * non-null value means that provider's listener is still registered.
     */
    private LocationListener mGPSLocationListener = null;
    private LocationListener mNetworkLocationListener = null;
    private LocationManager mLocationManager = null;
    /**
     * Newest fix seen in the current query, seeded from the last-known locations and replaced only
     * by a fix with a later getTime().
     */
    private Location mBestLocation = null;
    private Looper mLooper = null;
    /**
     * The Timers are created once and reused, while their tasks are replaced on each query.
     */
    private Timer mWaitTimer = null;
    private Timer mWaitGPSTimer = null;
    private TimerTask mWaitTimerTask = null;
    /**
     * Null once the GPS timer has run or been stopped, which onLocationChanged reads as the end of
     * the GPS waiting window.
     */
    private TimerTask mWaitGPSTimerTask = null;

    /**
     * Wraps the application's handlers so that each query delivers at most one of
     * handleLocationChange or handleTimeout, because both internal methods share one flag that
     * only resetFlag clears.
     */
    public abstract static class LocationChangeCallback {
        private static final String TAG = "LocationChangeCallback";

        private boolean mIsLocationChangeCallbackCalled = false;

        public abstract void handleTimeout();
        public abstract void handleLocationChange(Location location);

        /**
         * This is the internal method for LocationDetector to call the
         * applications locationHandler this method is protecting the
         * locationHandler being called twice.
         * 
         */
        public void handleLocationChangeInternal(Location location) {
            if (!mIsLocationChangeCallbackCalled) {
                // The handler runs before the flag is set, so if handleLocationChange throws, the
                // flag stays false and a later report can still get through.
                handleLocationChange(location);
                mIsLocationChangeCallbackCalled = true;
            } else {
                if (Log.sLogLevel <= Log.VERBOSE) {
                    Log.v(TAG, "handleLocationChangeInternal, the callback has already been called");
                }
            }
        }

        /**
         * We should call this method when there is time-out for the location
         * query
         */
        public void handleTimeoutInternal() {
            if (!mIsLocationChangeCallbackCalled) {
                handleTimeout();
                mIsLocationChangeCallbackCalled = true;
            } else {
                if (Log.sLogLevel <= Log.VERBOSE) {
                    Log.v(TAG, "handleTimeoutInternal, the callback has already been called");
                }
            }
        }

        /**
         * This method is call reset the callback flag
         */
        public void resetFlag() {
            // getCurrentLocation calls this at the end of every query, which re-arms delivery for
            // that query.
            mIsLocationChangeCallbackCalled = false;
        }

    }

    /**
     * Carries its ExceptionType in code, and the message starts with the enum name, e.g. "cannot
     * get LocationManager" becomes "nullLocationManagerException: cannot get LocationManager".
     */
    public static class LocationDetectorException extends Exception {
        private static final long serialVersionUID = 1L;

        public static enum ExceptionType {
            generalException,
            nullParameterException,
            nullLocationManagerException,
            noLocationServiceException
        }

        public ExceptionType code = ExceptionType.generalException;

        public LocationDetectorException(ExceptionType c) {
            super(c.toString());
            code = c;
        }

        public LocationDetectorException(ExceptionType c, String message) {
            super(c.toString() + ": " + message);
            code = c;
        }
    }

    public LocationDetector(LocationChangeCallback handleLocationChange) {
        Log.v(TAG, "Constructor");
        mLocationChangeHandler = handleLocationChange;
    }

    /**
     * Lets a caller supply the LocationManager; with the other constructor it is fetched from the
     * application the first time it is needed.
     */
    public LocationDetector(LocationChangeCallback handleLocationChange, LocationManager locationManager) {
        Log.v(TAG, "Constructor");
        mLocationChangeHandler = handleLocationChange;
        mLocationManager = locationManager;
    }

    /**
     * Returns the newest cached fix right away, or null if neither provider has one, and arranges
     * for a fresh result to arrive later through the callback. The context is only checked for
     * null, since system services come from FlickrApplication.
     */
    public Location getCurrentLocation(Looper looper, Context context) throws LocationDetectorException {
        Log.v(TAG, "getCurrentLocation: entry");
        if ((looper == null) | (context == null) | (mLocationChangeHandler == null)) {
            throw new LocationDetectorException(
                    LocationDetectorException.ExceptionType.nullParameterException,
                    "parmeters of getCurrentLocation can not be null"
                    );
        }

        // Cleared so that a fix from an earlier query cannot be returned or reported in this one.
        mBestLocation = null;
        mLooper = looper;

        if (mLocationManager == null) {
            mLocationManager = (LocationManager) FlickrApplication.getInstance().getSystemService(
                    Context.LOCATION_SERVICE);
        }

        if (mLocationManager == null) {
            throw new LocationDetectorException(
                    LocationDetectorException.ExceptionType.nullLocationManagerException,
                    "cannot get LocationManager"
                    );
        }

        if (isLocationProviderEnabled(LocationManager.GPS_PROVIDER, mLocationManager)) {
            Log.v(TAG, "getCurrentLocation: get current location through gps");
            if (mGPSLocationListener == null) {
                mGPSLocationListener = createLocationListener();
            }
            // A minimum time and distance of 0 asks for every update, and the listener's callbacks
            // run on mLooper.
            mLocationManager
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mGPSLocationListener, mLooper);
            mBestLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (isLocationProviderEnabled(LocationManager.NETWORK_PROVIDER, mLocationManager)) {
            Log.v(TAG, "getCurrentLocation: get current location through network");
            if (mNetworkLocationListener == null) {
                mNetworkLocationListener = createLocationListener();
            }
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    mNetworkLocationListener, mLooper);
            Location networkLocation = mLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Keeps the later of the two cached fixes. For example, a GPS fix at time 1000 and a
            // network fix at time 2000 leave the network fix as best, and a null network fix keeps
            // the GPS one.
            if (mBestLocation == null) {
                mBestLocation = networkLocation;
            } else {
                if (networkLocation != null && networkLocation.getTime() > mBestLocation.getTime()) {
                    mBestLocation = networkLocation;
                }

            }

        }

        // Listeners are kept until released, so this test also counts a listener still registered
        // by an earlier call that was not released.
        if (mGPSLocationListener == null && mNetworkLocationListener == null) {
            Log.v(TAG, "getCurrentLocation: Location Providers are not enabled!");
            throw new LocationDetectorException(
                    LocationDetectorException.ExceptionType.noLocationServiceException,
                    "both GPS and network are unavailable"
                    );
        } else {
            startWaitingTimer();
        }
        // With both providers on, GPS gets 10 seconds before a collected network fix is used,
        // while the main timer still ends the query at 15 seconds.
        if (mGPSLocationListener != null && mNetworkLocationListener != null) {
            Log.v(TAG, "getCurrentLocation: start gps timer when both provider are enabled");
            startWaitingGPSTimer();
        }

        //set the location callback flag to false
        mLocationChangeHandler.resetFlag();

        Log.d(TAG, "return mBestLocation=" + mBestLocation);
        return mBestLocation;
    }

    /**
     * Cancels the pending timer tasks before unregistering, so no timer fires against listeners
     * already removed. Each step checks for null, so calling it again does nothing more.
     */
    public void releaseLocationListener() {
        Log.v(TAG, "releaseLocationListener()!");
        stopWaitingGPSTimer();
        stopWaitingTimer();
        releaseLocationListener(LocationManager.GPS_PROVIDER);
        releaseLocationListener(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Removes only the listener for the named provider and nulls its field; any other provider
     * string does nothing.
     */
    private void releaseLocationListener(String provider) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) FlickrApplication.getInstance().getSystemService(
                    Context.LOCATION_SERVICE);
        }

        if (mLocationManager != null) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && mGPSLocationListener != null) {
                Log.v(TAG, "releaseLocationListener provider:" + provider);
                mLocationManager.removeUpdates(mGPSLocationListener);
                mGPSLocationListener = null;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)
                    && mNetworkLocationListener != null) {
                Log.v(TAG, "releaseLocationListener provider:" + provider);
                mLocationManager.removeUpdates(mNetworkLocationListener);
                mNetworkLocationListener = null;
            }
        } else {
            Log.e(TAG, "releaseLocationListener: can't get LocationManager");
        }
    }

    /**
     * A provider counts only if it appears in the comma-separated secure setting and
     * LocationManager also reports it enabled. With "gps,network", gps matches through
     * startsWith("gps,") and network through endsWith(",network"); a setting of just "gps" matches
     * through equals. A null setting gives false.
     */
    private final boolean isLocationProviderEnabled(String provider, LocationManager locationManager) {
        String allowedProviders = Settings.Secure.getString(
                FlickrApplication.getInstance().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
                );
        if (allowedProviders != null) {
            if (allowedProviders.equals(provider) || allowedProviders.contains("," + provider + ",")
                    || allowedProviders.startsWith(provider + ",")
                    || allowedProviders.endsWith("," + provider)) {
                return locationManager.isProviderEnabled(provider);
            }
        }
        return false;
    }

    /**
     * True when either GPS or network passes isLocationProviderEnabled, and false when no
     * LocationManager can be obtained.
     */
    public boolean isLocationEnabled() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) FlickrApplication.getInstance().getSystemService(
                    Context.LOCATION_SERVICE);
        }

        boolean isLocationEnabled = false;
        if (mLocationManager != null) {
            isLocationEnabled = isLocationProviderEnabled(LocationManager.GPS_PROVIDER, mLocationManager)
                    || isLocationProviderEnabled(LocationManager.NETWORK_PROVIDER, mLocationManager);
        }
        return isLocationEnabled;
    }

    private LocationListener createLocationListener() {
        // One listener body serves both providers and branches on the provider of each incoming
        // fix.
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.v(TAG, "onLocationChanged: new location updated :" + location);
                try {
                    // A network fix that arrives while the GPS listener is registered and the GPS
                    // timer is pending only unregisters the network listener and keeps the fix as
                    // a candidate. A GPS fix, or a network fix after the GPS window has closed,
                    // ends the query. For example, a network fix at 2 s is stored, and a GPS fix
                    // at 6 s releases everything and is delivered.
                    if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())
                            && mGPSLocationListener != null && mWaitGPSTimerTask != null) {
                        Log.v(TAG, "onLocationChanged: provider " + location.getProvider()
                                + ", when getting location from both gps and network");
                        releaseLocationListener(LocationManager.NETWORK_PROVIDER);
                        if (mBestLocation == null
                                || (null != location && location.getTime() > mBestLocation.getTime())) {
                            mBestLocation = location;
                        }
                    } else {
                        releaseLocationListener();
                        Log.v(TAG, "onLocationChanged: " + location.getProvider()
                                + " will call handleLocationChange");
                        // The delivered value is the newer of this fix and the stored one, so a
                        // stored fix with a later time wins over this update.
                        if (mBestLocation == null
                                || (null != location && location.getTime() > mBestLocation.getTime())) {
                            mBestLocation = location;
                        }
                        mLocationChangeHandler.handleLocationChangeInternal(mBestLocation);
                    }
                } catch (Exception ex) {
                    // Exceptions, including those thrown by the application's callback, are logged
                    // here and never reach LocationManager.
                    Log.e(TAG, "callback exception:", ex);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

        };
    }

    /**
     * Cancels any earlier task and schedules a fresh one 15 seconds out on the reused Timer.
     */
    private void startWaitingTimer() {
        Log.v(TAG, "startWaitingTimer");
        if (mWaitTimer == null) {
            mWaitTimer = new Timer();
        }
        if (mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
        }

        mWaitTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.v(TAG, "mWaitTimerTask is run");
                // When it fires, it stops the query first and then tries the CDMA base-station
                // position before reporting a timeout.
                releaseLocationListener();
                TelephonyManager tm = (TelephonyManager) FlickrApplication.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    try {
                        Log.v(TAG, "mWaitTimerTask-run: get CdmaCellLocation");
                        // On a non-CDMA phone the cast throws, and a null cell location makes the
                        // next calls throw; both are caught below and fall through to the timeout.
                        CdmaCellLocation cellLoc = (CdmaCellLocation) tm.getCellLocation();
                        Location cdmaLocation = new Location(LocationManager.NETWORK_PROVIDER);

                        //Convert the base station latitude from quarter arc-seconds to degrees.
                        double latitude = cellLoc.getBaseStationLatitude() / 14400.0;

                        //Convert the base station longitude from quarter arc-seconds to degrees.
                        double longitude = cellLoc.getBaseStationLongitude() / 14400.0;

                        // Out-of-range values mean the cell location is unavailable,
                        // then skip calling LocationChangeListener.
                        boolean isLatAndLonValid = isValidLatitudeAndLongitude(latitude, longitude);
                        if (isLatAndLonValid) {
                            cdmaLocation.setLatitude(latitude);
                            cdmaLocation.setLongitude(longitude);
                            Log.v(TAG, "mWaitTimerTask-run: cdmaLocation" + cdmaLocation);
                            mLocationChangeHandler.handleLocationChangeInternal(cdmaLocation);
                            // Returning here skips handleTimeoutInternal, so the callback gets the
                            // cell position instead of a timeout.
                            return;
                        } else {
                            Log.e(TAG, "mWaitTimerTask: Invaild lat/lon from CdmaCellLocation, lat:"
                                    + latitude + " lon:" + longitude);
                        }
                    } catch (Exception ignore) {
                        Log.e(TAG, "mWaitTimerTask: get CdmaCellLocation failed:", ignore);
                    }
                }

                // Reached when there is no telephony service, when the cell lookup throws, or when
                // the coordinates are out of range.
                mLocationChangeHandler.handleTimeoutInternal();
            }

        };

        mWaitTimer.schedule(mWaitTimerTask, GET_LOCATION_TIMEOUT);
    }

    /**
     * Applies the same inclusive -180 to 180 bounds to both values, so (45.0, -190.0) gives false.
     */
    public static boolean isValidLatitudeAndLongitude(double latitude, double longitude) {
        return (Double.compare(latitude, -180) >= 0 && Double.compare(latitude, 180) <= 0
                && Double.compare(longitude, -180) >= 0 && Double.compare(longitude, 180) <= 0);
    }

    /**
     * Only the pending task is cancelled; the Timer is kept for the next query.
     */
    private void stopWaitingTimer() {
        Log.v(TAG, "stopWaitingTimer");
        if (mWaitTimer != null && mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
            mWaitTimerTask = null;
        }
    }

    /**
     * Ten seconds later it ends the query with the stored candidate if one exists. Otherwise it
     * only clears its field, so the listeners keep running and the next network fix is delivered
     * directly.
     */
    private void startWaitingGPSTimer() {
        Log.v(TAG, "startWaitingGPSTimer");
        if (mWaitGPSTimer == null) {
            mWaitGPSTimer = new Timer();
        }
        if (mWaitGPSTimerTask != null) {
            mWaitGPSTimerTask.cancel();
        }

        mWaitGPSTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.v(TAG, "mWaitGPSTimerTask is run");
                if (mBestLocation != null) {
                    Log.v(TAG, "mWaitGPSTimerTask is run, use best location: "
                            + mBestLocation);
                    releaseLocationListener();
                    mLocationChangeHandler.handleLocationChangeInternal(mBestLocation);
                }
                // Clearing the field tells onLocationChanged that the GPS window has closed.
                mWaitGPSTimerTask = null;
            }
        };

        mWaitGPSTimer.schedule(mWaitGPSTimerTask, GET_GPS_LOCATION_TIMEOUT);
    }

    /**
     * Cancels the GPS task without touching the listeners; after this, a network fix is delivered
     * directly.
     */
    private void stopWaitingGPSTimer() {
        Log.v(TAG, "stopWaitingGPSTimer");
        if (mWaitGPSTimer != null && mWaitGPSTimerTask != null) {
            mWaitGPSTimerTask.cancel();
            mWaitGPSTimerTask = null;
        }
    }

}
