/*
 * Callback given the device ID result intent; returning true suppresses the broadcast.
 */
package com.yahoo.platform.mobile.push.config;

import android.content.Intent;

public interface DeviceIdListener {
	boolean onDeviceIdResult(Intent intent);
}
