/*
 * Turns a device ID fetch outcome into a GET_DEVICEID_RESULT intent on the handler's thread. It
 * offers the intent to the owner's listener and broadcasts it with the package name only when the
 * listener is absent or returns false.
 */
package com.yahoo.platform.mobile.push.config;

import android.content.Intent;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDRsp;

final class DeviceIdResultPoster implements Runnable {
	private DeviceIdFetchTask task;
	private RegDeviceIDRsp response;
	private String error;

	DeviceIdResultPoster(DeviceIdFetchTask task, RegDeviceIDRsp response, String error) {
		this.task = task;
		this.response = response;
		this.error = error;
	}

	@Override
	public final void run() {
		DeviceIdHandler deviceIdHandler = task.owner;
		
		Intent intent = new Intent("com.yahoo.snp.android.GET_DEVICEID_RESULT");
		intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
		String id = "";

		int retCode = RegDeviceIDRsp.DEFAULT_RETCODE;
		if (response != null) {
			String errMsg = response.errMsg != null ? response.errMsg : "";
			intent.putExtra("errMsg", errMsg);
			id = response.deviceID != null ? response.deviceID : "";
			retCode = response.retCode != null ? response.retCode.intValue() : RegDeviceIDRsp.DEFAULT_RETCODE;
			int result;
			// Only a server retCode of 200 gives result 0; any other value gives -1.
			if (retCode == 200)
				result = 0;
			else
				result = -1;
			intent.putExtra("result", result);
		} else {
			// Without a parsed response, errMsg is the exception text, e.g. java.io.IOException
			// after a non-200 status, or internal error when nothing was thrown.
			intent.putExtra("result", -1);
			if (error != null)
				intent.putExtra("errMsg", error);
			else
				intent.putExtra("errMsg", "internal error");
		}

		// devID is always set, empty when there is no response or no deviceID.
		intent.putExtra("devID", id);
		boolean isHandled = deviceIdHandler.listener != null ? deviceIdHandler.listener.onDeviceIdResult(intent) : false;
		if (!isHandled) {
			intent.putExtra("appID", deviceIdHandler.context.getPackageName());
			deviceIdHandler.context.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
		}

		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo("RegisterHandler",
					(new StringBuilder()).append("reportDeviceID() - id : ").append(id).append(", ret : ").append(response != null ? Integer.valueOf(retCode) : "##").append(", action : ").append(intent.getAction()).toString());
		}
	}
}
