/*
 * Builds a location payload from the device's last known locations and nearby Wi-Fi networks. The
 * constructor queues LocationSettingTask to read the enable flag. Each flush queues
 * LocationUpdateTask, which keeps connecting Google Play services until onConnected has fired,
 * then runs checkState. The connection callbacks queue LocationReadyTask, GoogleApiConnectTask or
 * LocationFailedTask instead of working inline. checkState stores the newest location with the
 * Wi-Fi scan list as payload, or null, and notifies listeners.
 */
package com.yahoo.analytics.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.yahoo.d.a.event.LocationInfo;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.executor.AbstractExecutor;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationDataProvider extends BaseTelemetry implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Both managers stay null until connectGoogleApi runs from a flush; isLocationAvailable
	 * reports false while wifiManager is null.
	 */
	private WifiManager wifiManager;
	private LocationManager locationManager;
	/**
	 * Built once by connectGoogleApi with this object as its connection and failure callbacks,
	 * then reused for every later connect.
	 */
	protected GoogleApiClient apiClient;
	/**
	 * Set only by LocationReadyTask after onConnected; while it is false, every flush calls
	 * connectGoogleApi again.
	 */
	protected boolean locationReady = false;
	/**
	 * Starts true and becomes false only when LocationSettingTask reads false for
	 * enable_location_logging.
	 */
	protected boolean locationEnabled = true;

	public LocationDataProvider(String name, AbstractExecutor dispatcher, Properties properties, Context context) {
		super(name, dispatcher, properties, context);

		submit(new LocationSettingTask(this));
	}

	//// GooglePlayService integration ////

	private Location getServiceLocation() {
		if(!isLocationAvailable()) {
			// Location and wifi permission should be granted.
			return null;
		}
		// A missing or unconnected client yields no fused location, and checkState then relies on
		// the LocationManager readings alone.
		boolean hasAPI = (apiClient != null) ? apiClient.isConnected() : false;
		if(hasAPI) {
			try {
				return LocationServices.FusedLocationApi.getLastLocation(apiClient);
			} catch(IllegalStateException ex) {
				// diagnostic message, not logged
				String msg = "GP service location data retrieval error " + ex.toString();
				return null;
			} catch(Exception ex) {
				String msg = "GP service location data retrieval error " + ex.toString();
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		Runnable task = new LocationReadyTask(this);
		submit(task);
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		// diagnostic message, not logged
		final String msg = "GP Location connection suspended :" + cause;
		Runnable task = new GoogleApiConnectTask(this);
		submit(task);
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		// diagnostic message, not logged
		final String msg = "GP Location connection failed :" + result;
		Runnable task = new LocationFailedTask(this);
		submit(task);
	}

	//// Load location data store ////

	@Override
	protected final void flush(VoidCallback listener) {
		Runnable task = new LocationUpdateTask(this, listener);
		submit(task);
	}

	//// Location Utilities ////

	@Override
	protected final void checkState() {
		super.checkState();
		// With no usable permission, provider or manager, the payload is cleared. Listeners are
		// still notified, so they see the null.
		if(!isLocationAvailable()) {
			this.payload = null;
			this.notifyListeners();
			return;
		}
		// Passive readings need fine permission, while network readings accept fine or coarse;
		// each condition re-runs isLocationAvailable.
		Location passiveLocationValue = (isLocationAvailable() && hasPassiveLocationPermission()) 
				? locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : null;
		Location networkLocationValue = (isLocationAvailable() && hasNetworkLocationPermission()) 
				? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
		Location gpLocationValue = getServiceLocation();

		// Example: passive at time 1000, fused at 2000 and network at 2000. The first pick gives
		// fused; the second gives network, because a tie returns the second argument.
		Location value = pickNewerLocation(passiveLocationValue, gpLocationValue);
		value = pickNewerLocation(value, networkLocationValue);

		if(value == null) {
			this.payload = null;
		} else {
			JSONArray wifiInfo = new JSONArray();

			String bssid = wifiManager.getConnectionInfo().getBSSID();
			List<ScanResult> scanResult = null;
			try {
				scanResult = wifiManager.getScanResults();
			} catch(Exception ex) {
				// scan results are optional
				scanResult = null;
			}
			if(scanResult != null) {
				// Each scan result becomes an object with ssid, ss (signal level as text), mac,
				// and connected 1 when its BSSID matches the connected one. If a put fails, the
				// entry is still added with its earlier fields.
				for (ScanResult result : scanResult) {
					JSONObject res = new JSONObject();
					try {
						res.put("ssid", result.SSID);
						res.put("ss", Integer.toString(result.level));
						res.put("mac", result.BSSID);
						if(result.BSSID.equals(bssid)) {							
							res.put("connected", 1);
						}
					} catch(Exception ex) {
						// keep the fields added so far
					}
					wifiInfo.put(res);
				}
			}
			// Fix time goes from milliseconds to whole seconds, e.g. 12345678 becomes 12345.
			this.payload = new LocationInfo(value.getLatitude(), value.getLongitude(), value.getAltitude(), 
					value.getAccuracy(), value.getSpeed(), value.getBearing(), value.getTime() / 1000, wifiInfo);
		}
		this.notifyListeners();
	}

	/**
	 * Returns whichever location is non-null, or null when both are. Otherwise it returns the one
	 * with the later fix time, favoring loc2 when times are equal.
	 */
	private static Location pickNewerLocation(Location loc1, Location loc2) {
		if(loc1 == null && loc2 != null) {
			return loc2;
		}
		if(loc1 != null && loc2 == null) {
			return loc1;
		}
		if(loc1 == null && loc2 == null) {
			return null;
		}
		if(loc1 != null && loc2 != null && loc1.getTime() > loc2.getTime()) {
			return loc1;
		}
		return loc2;
	}

	/**
	 * The services and the client are fetched or built only once, but connect is called on every
	 * run.
	 */
	protected final void connectGoogleApi() {
		if(locationManager == null) {
			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		}
		if(wifiManager == null) {
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		}

		// GooglePlayService integration
		try {
			if(apiClient == null) {
				apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
			}
			apiClient.connect();
		} catch(Exception ex) {
			// location stays unavailable
		}
	}

	/**
	 * True only when fine or coarse location permission and Wi-Fi state permission are granted and
	 * the network or GPS provider is enabled. A failing provider query counts as disabled. So with
	 * a null locationManager both read false, and this returns false even when apiClient exists.
	 */
	private boolean hasLocationPermission() {
		boolean useNetwork = false;
		try {
			useNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(RuntimeException re) {
			// Values must be false
		}
		boolean useGPS = false;
		try {
			useGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(RuntimeException re) {
			// Values must be false
		}

		// no permission to read the location
		try {
			int finePermission = (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION));
			int coarsePermission = (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION));
			int wifiPermission = (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE));
			if((finePermission == PackageManager.PERMISSION_GRANTED) 
					|| (coarsePermission == PackageManager.PERMISSION_GRANTED)) {
				//ok to read
			} else {
				return false;
			}
			if(wifiPermission == PackageManager.PERMISSION_GRANTED) {
				//ok to read
			} else {
				return false;
			}
			if(!useNetwork && !useGPS) return false;
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	/**
	 * True when fine or coarse permission is granted and the network provider is enabled; any
	 * runtime failure answers false.
	 */
	private boolean hasNetworkLocationPermission() {
		// no permission to read the location
		try {
			int finePermission = (context.checkCallingOrSelfPermission(
					android.Manifest.permission.ACCESS_FINE_LOCATION));
			int coarsePermission = (context.checkCallingOrSelfPermission(
					android.Manifest.permission.ACCESS_COARSE_LOCATION));
			if((finePermission == PackageManager.PERMISSION_GRANTED) 
					|| (coarsePermission == PackageManager.PERMISSION_GRANTED)) {
				//ok to read
			} else {
				return false;
			}
			try {
				if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					return false;
				}
			} catch(RuntimeException re) {
				return false;
			}
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	/**
	 * Same shape as the network check, but it accepts only fine permission and tests the passive
	 * provider.
	 */
	private boolean hasPassiveLocationPermission() {
		// no permission to read the location
		try {
			int finePermission = (context.checkCallingOrSelfPermission(
					android.Manifest.permission.ACCESS_FINE_LOCATION));
			if(finePermission == PackageManager.PERMISSION_GRANTED) {
				//ok to read
			} else {
				return false;
			}
			try {
				if(!locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
					return false;
				}
			} catch(RuntimeException re) {
				return false;
			}
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	private boolean isLocationAvailable() {
		return ((locationManager != null || apiClient != null) 
				&& wifiManager != null && this.locationEnabled && hasLocationPermission()) ? true : false;
	}

}
