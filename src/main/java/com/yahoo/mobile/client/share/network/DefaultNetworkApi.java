/*
 * Implements INetworkApi on Android. HTTP requests go through the client from Util, and any
 * failure is logged at error level and then rethrown unchanged. Connectivity queries read the
 * active NetworkInfo from the ConnectivityManager system service. The slow and 3G checks both
 * classify the telephony subtype from getMobileNetworkType, which stays 0 unless the active
 * network is mobile. A missing manager or no active network gives false, 0 or -1 rather than an
 * exception, and every log call is gated on Log.sLogLevel.
 */
package com.yahoo.mobile.client.share.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpParams;

/** Android-specific default implementation of the NetworkApi. */
public class DefaultNetworkApi implements INetworkApi {

    /** Logging tag. */
    private String TAG = "DefaultNetworkApi";

	/**
	 * ClientProtocolException extends IOException, so its catch must come before the IOException
	 * one or it would be unreachable. Both branches rethrow the same object, so callers still see
	 * the original failure.
	 */
	@Override
	public HttpResponse executeHttpRequest(HttpRequestBase req) throws ClientProtocolException, IOException {
		try {
			return Util.getDefaultHTTPClient().execute(req);
		} catch (ClientProtocolException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "ClientProtocolException", e);
            }
			throw e;
		} catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "IOException", e);
            }
			throw e;
		}
	}

    /**
     * Same log-and-rethrow handling, but the client is built from the supplied HttpParams instead
     * of the default settings.
     */
    @Override
    public HttpResponse executeHttpRequest(HttpParams httpParams, HttpRequestBase req)
        throws IOException {
        try {
            return Util.getDefaultHTTPClient(httpParams).execute(req);
        } catch (ClientProtocolException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "ClientProtocolException", e);
            }
            throw e;
        } catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "IOException", e);
            }
            throw e;
        }
    }

	@Override
	public boolean isOnSlowNetwork(Context pContext){
		if (Log.sLogLevel <= Log.DEBUG) {
			Log.d(TAG, "isOnSlowNetwork");
		}
        	boolean onSlowNetwork = false;
		final int nwType = getMobileNetworkType(pContext);

		if (Log.sLogLevel <= Log.VERBOSE) {
			Log.v(TAG,"Network type = " + nwType);
		}

		// Only GPRS, CDMA, 1xRTT and EDGE count as slow. Any other value falls to default and
		// returns false, including the 0 that getMobileNetworkType returns on Wi-Fi or with no
		// network.
		switch (nwType) {
            // "Slow" network types
        case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			onSlowNetwork = true;
			break;
		default:
			if (Log.sLogLevel <= Log.ERROR) {
				Log.v(TAG,"Unknown \"slow\" network type!");
			}
			break;
		}
		return onSlowNetwork;
	}

	@Override
	public boolean isOn3GNetwork(Context pContext){
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "isOn3GNetwork");
        }
        boolean on3GNetwork = false;
        final int nwType = getMobileNetworkType(pContext);
        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "isOn3GNetwork Network type = " + nwType);
        }

        // Only UMTS, EVDO revisions 0 and A, HSDPA, HSPA and HSUPA count as 3G. Unlisted types
        // return false, for example LTE or the 0 returned on Wi-Fi.
        switch (nwType) {
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            on3GNetwork = true;
            break;
        default:
            if (Log.sLogLevel <= Log.ERROR) {
                Log.v(TAG, "Unknown 3G network type!");
            }
            break;
        }
        return on3GNetwork;
	}

	/**
	 * Returns true only when an active network exists and its type equals TYPE_WIFI. A missing
	 * manager or no active network leaves the result false.
	 */
	@Override
	public boolean isWifiActive(Context pContext){
		boolean result = false;

		final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (lConnectivityManager == null) {
			if (Log.sLogLevel <= Log.ERROR) {
				Log.e(TAG,"no ConnectivityManager found!");
			}
		} else {
			final NetworkInfo ni = lConnectivityManager.getActiveNetworkInfo();
			if (ni != null) {
				if (Log.sLogLevel <= Log.VERBOSE) {
					Log.v(TAG,"isWifiActive Connectivity type = " + ni.getType());
				}
				result = (ni.getType() == ConnectivityManager.TYPE_WIFI);
			}
		}
		return result;
	}

	/**
	 * Same pattern as isWifiActive, but it compares the active network type against TYPE_WIMAX.
	 */
	@Override
	public boolean isWimaxActive(Context pContext){
		boolean result = false;

		final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (lConnectivityManager == null) {
			if (Log.sLogLevel <= Log.ERROR) {
				Log.e(TAG,"no ConnectivityManager found!");
			}
		} else {
			final NetworkInfo ni = lConnectivityManager.getActiveNetworkInfo();
			if (ni != null) {
				if (Log.sLogLevel <= Log.VERBOSE) {
					Log.v(TAG,"isWimaxActive Connectivity type = " + ni.getType());
				}
				result = (ni.getType() == ConnectivityManager.TYPE_WIMAX);
			}
		}
		return result;
	}

    @Override
	public int getMobileNetworkType(Context pContext){
        // 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN. It is returned whenever the manager, the
        // active network or the TelephonyManager is missing, or the connection is not mobile.
        int nwType = 0;

        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG,"Checking network type...");
        }
        final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        if (lConnectivityManager == null) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "no ConnectivityManager found!");
            }
        } else {
            final NetworkInfo ni = lConnectivityManager.getActiveNetworkInfo();

            if (ni != null) {
                if (Log.sLogLevel <= Log.VERBOSE) {
                    Log.v(TAG, "getMobileNetworkType Connectivity type = " + ni.getType());
                }

                // Only a mobile connection has a telephony subtype, so Wi-Fi or WiMAX leaves
                // nwType at 0 and both subtype checks report false.
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Check which wireless type the mobile network is
                    final TelephonyManager tm = (TelephonyManager) pContext.getSystemService(
                        Context.TELEPHONY_SERVICE);

                    if (tm != null) {
                        nwType = tm.getNetworkType();
                        if (Log.sLogLevel <= Log.VERBOSE) {
                            Log.v(TAG, "  --> found it: network type = " + nwType);
                        }
                    }

                }
            }
        }

        return nwType;

    }

	/**
	 * Checks whether any data network is available.
	 *
	 * @param pContext
	 *            the current app context
	 */
	@Override
	public boolean isAnyDataNetworkAvailable(final Context pContext) {
		boolean result = false;

		final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (lConnectivityManager == null) {
			if (Log.sLogLevel <= Log.ERROR) {
				Log.e(TAG, "no ConnectivityManager found!");
			}
		} else {

			final NetworkInfo ni = lConnectivityManager
					.getActiveNetworkInfo();
			// Any active NetworkInfo counts as available, even one that is not yet connected;
			// isConnected is not checked here.
			if (ni != null) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Checks network connectivity: airplane mode, background data...
	 *
	 * @return Negative values indicate an error, otherwise the code is the currently activated
	 * network.
	 */
	@Override
	public int isNetworkAvail(Context pContext, boolean isBackgroundConn) {
		// -1 is the result for background data being disallowed, no active network, a disconnected
		// network or any caught exception. 0 is set only when the ConnectivityManager is missing.
		int status = -1;

		try {
			final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (lConnectivityManager == null) {
				status = 0;
				if (Log.sLogLevel <= Log.ERROR) {
					Log.e(TAG, "no ConnectivityManager found!");
				}
			} else {
				String msg = null;

				// The background-data setting is checked only for background connections. When it
				// is off, msg is set, the active network is never queried, and -1 is returned.
				if (isBackgroundConn) {
					final boolean bg = lConnectivityManager
							.getBackgroundDataSetting();

					if (bg == false) {
						msg = "BG Data not allowed";
					}
				}

				if (msg == null) {
					final NetworkInfo info = lConnectivityManager.getActiveNetworkInfo();

					if (info == null) {
						msg = "info == null";
					} else if (info.isConnected()) {
						if (Log.sLogLevel <= Log.DEBUG) {
						}
						// A connected network returns its ConnectivityManager type at once,
						// skipping the not-possible log; for example, Wi-Fi returns TYPE_WIFI.
						return info.isRoaming() ?
							   info.getType() : info.getType();
					} else {
						msg = "info not connected";
					}
				}

				if (Log.sLogLevel <= Log.INFO) {
					Log.i(TAG, Thread.currentThread().getName() + " Connection not possible: " + msg);
				}
			}
		} catch (Exception e) {
			// Any exception thrown inside the try is swallowed here, and the method returns
			// whatever status held at that point.
			if (Log.sLogLevel <= Log.DEBUG) {
				Log.d(TAG, "Unknown: Check if application extends ApplicationBase");
			}
		}

		return status;
	}

	/**
	 * Checks if the background sync checkbox is checked.
	 *
	 * @param pContext
	 *            the current app context
	 */
	@Override
	public boolean isBackgroundDataAllowed(final Context pContext) {
		final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// if the manager is not found, background data is treated as allowed
		return (lConnectivityManager != null) ? lConnectivityManager.getBackgroundDataSetting() : true;
	}
}
