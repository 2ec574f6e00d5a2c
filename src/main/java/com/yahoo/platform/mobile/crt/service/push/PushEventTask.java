/*
 * Runs on the dispatcher as a task that routes one broadcast action string to the owning
 * RtPushImpl. An agent error indication restarts the push agent, a reset releases the agent, an
 * app-token response goes to the client with its extras, and a connectivity change notifies the
 * agent. Actions matching none of these four do nothing.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.PushAgentApi;

final class PushEventTask extends DispatchTask {
	
	private String action;
	private Bundle extras;
	private RtPushImpl service;
	
	PushEventTask(RtPushImpl service, RTComponent component, Object[] data, String action,
			Bundle extras) {
		super(component, data);
		this.service = service;
		this.action = action;
		this.extras = extras;
	}

	@Override
	public final void execute() {
		if ("com.yahoo.snp.android.EVENT.IND".equals(action)) {
			if (Logger.logLevel <= Log.INFO) {
				Logger.logInfo("RTPushImpl", "PushAgent error : "+extras.getInt("result"));
			}

			// error recovery
			if (service.refCount > 0) {
				// Reached only while refCount is above zero, so with no remaining references the
				// agent is left stopped after an error.
				PushAgentApi.startAgent(service.context, service.pushConfig);
			}
		} else
			if ("com.yahoo.snp.android.RESET".equals(action)) {
				service.agent.onRelease();
			} else
				if ("com.yahoo.snp.android.GET_APP_TOKEN_RSP".equals(action)) {
					service.client.handleResult(extras);
				} else
						if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
							service.agent.onConnectivityChanged();
						}
	}
}
