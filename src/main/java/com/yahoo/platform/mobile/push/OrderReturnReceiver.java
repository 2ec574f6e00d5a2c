/*
 * Receives the final results of ordered broadcasts and passes them on to PushAgentService and
 * other components. A root election result is stored as the worker and compared with the local
 * agent. A device id query result is validated, saved as the config endpoint and announced. A sync
 * result is unpacked into app token requests and running agent names. Each branch reads data left
 * by earlier receivers through getResultData, getResultCode or getResultExtras, so it must run
 * within onReceive.
 */
package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class OrderReturnReceiver extends BroadcastReceiver {
	private static String logTag;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Built from the package name and cached in a static field on the first broadcast.
		if (logTag == null) {
			logTag = "OrderReturnReceiver@" + context.getPackageName();
		}

		final String action = intent.getAction();
		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo(logTag, "onReceive() - action : " + action);
		}

		if (action.equals("com.yahoo.snp.android.ROOT_ELECTION")) {
			handleRootElection(context, intent);
		} else if (action.equals("com.yahoo.snp.android.QUERY_DEVICEID_REQ")) {
			String devID = getResultData();
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(logTag, "onQueryDevIDComplete result data=" + devID);
			}

			// A device id of eight characters or fewer is rejected: "12345678" fails, while a
			// nine-character id passes. Failure is reported to the service with result -1, and
			// nothing is saved or broadcast.
			if (devID == null || devID.length() <= 8) {
				// Something is wrong!
				Intent i = new Intent(context, PushAgentService.class);
				i.setAction("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE");
				i.putExtra("result", -1);
				context.startService(i);
				return;
			}

			if (Logger.logLevel <= Log.INFO) {
				Logger.logInfo(logTag, "onQueryDevIDRsp() - get valid device id : " + devID);
			}

			// The id is saved as the config endpoint, then announced by a broadcast that only
			// holders of the ACCESS_PUSHAGENT permission receive, and finally reported to the
			// service with result 0.
			ConfigStore store = new ConfigStore(context);
			ServiceConfig cfg = new ServiceConfig(1);
			cfg.setEndpoint(devID);
			store.save(cfg);

			Intent intentResult1 = new Intent("com.yahoo.snp.android.GET_DEVICEID_RESULT");
			intentResult1.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
			intentResult1.putExtra("errMsg", "get from query");
			intentResult1.putExtra("result", 0);
			intentResult1.putExtra("devID", devID);
			intentResult1.putExtra("appID", context.getPackageName());

			context.sendBroadcast(intentResult1, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

			intent = new Intent(context, PushAgentService.class);
			intent.setAction("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE");
			intent.putExtra("result", 0);
			intent.putExtra("devID", devID);
			context.startService(intent);
		} else if (action.equals("com.yahoo.snp.android.SYNC_AGENT_REQ")) {
			handleSyncAgent(context);
		}
	}

	/**
	 * Returns false without acting when either the election intent or this receiver's result data
	 * cannot be turned into an AgentInfo. Otherwise it saves the worker's device id when
	 * AgentManager accepts it, records the worker in AgentDB, and tells the service whether the
	 * local agent is the same as the worker.
	 */
	private boolean handleRootElection(Context context, Intent intent) {
		final AgentInfo result = AgentManager.fromIntent(intent, logTag);
		if (result == null) {
			return false;
		}

		final AgentInfo myResult = AgentManager.fromResult(this, logTag);
		if (myResult == null) {
			return false;
		}

		if (AgentManager.hasDeviceId(myResult.deviceId)) {
			ConfigStore store = new ConfigStore(context);
			ServiceConfig cfg = new ServiceConfig(1);
			cfg.setEndpoint(myResult.deviceId);
			store.save(cfg);
		}

		AgentDB agentDb = null;
		// The database is closed in finally even if setWorker throws; a failed open is only
		// logged, and the negotiation message is still sent.
		try {
			agentDb = AgentDB.open(context);
			if (agentDb == null) {
				if (Logger.logLevel <= Log.ERROR) {
					Logger.logError(logTag, "dealWithRootElectReturn() - can not initialize PushDB"); 
				}
			} else {
				agentDb.setWorker(myResult);
			}
		} finally {
			if (agentDb != null) {
				agentDb.close();
			}
		}

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug(logTag, "dealWithRootElectReturn()  sapp: " + result.packageName + ", wapp: " + myResult.packageName);
		}

		AgentInfo localResult = AgentManager.getLocalAgent(context);
		Intent intent1 = new Intent(context, PushAgentService.class);
		intent1.setAction("com.yahoo.snp.android.NEGOTIATION_COMPLETE");
		if (localResult.isSameAs(myResult)) {
			intent1.putExtra("isWorker", true);
		} else {
			intent1.putExtra("isWorker", false);
		}

		context.startService(intent1);    // Send complete negotiation message
		return true;
	}

	/**
	 * The result code gives the number N of numbered entries, which are read with 1-based keys: a
	 * code of 2 reads getAppToken1, getAppToken2, agentState1 and agentState2. SYNC_AGENT_COMPLETE
	 * is dispatched in every case, even when the code is zero or no extras are present.
	 */
	private void handleSyncAgent(Context context) {
		int jsonBundleCount = getResultCode();
		if (jsonBundleCount > 0) {
			Bundle bundle = getResultExtras(false);
			if (bundle != null) {
				List<String> agents = new ArrayList<String>();
				List<AppTokenRequest> appTokenReqs = new ArrayList<AppTokenRequest>();

				for (int i=0; i<jsonBundleCount; ++i) {
					Bundle jsonBundle = bundle.getBundle("getAppToken" + Integer.toString(i + 1));
					if (jsonBundle != null) {
						final int[] reqID = jsonBundle.getIntArray("reqID");
						final String[] appID = jsonBundle.getStringArray("appID");
						final boolean[] isBackground = jsonBundle.getBooleanArray("isBackground");
						final long[] expire = jsonBundle.getLongArray("expire");
						final int[] tryCount = jsonBundle.getIntArray("tryCount");

						// The five arrays are parallel and are indexed by position in reqID. A
						// shorter or missing array stops that bundle with a logged error; requests
						// already added from it stay in the list.
						try {
							for (int j=0; j<reqID.length; ++j) {
								appTokenReqs.add(new AppTokenRequest(reqID[j], appID[j], expire[j], isBackground[j], tryCount[j], null));
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							if (Logger.logLevel <= Log.ERROR) {
								Logger.logError(logTag, "onQueryGetAppTokenReqComplete() ... out of bounds!");
							}
						} catch (NullPointerException e) {
							if (Logger.logLevel <= Log.ERROR) {
								Logger.logError(logTag, "onQueryGetAppTokenReqComplete() ... missing array!");
							}
						}
					}

					String agentName = bundle.getString("agentState" + Integer.toString(i + 1));
					if (agentName != null) {
						agents.add(agentName);
					}
				}

				if (appTokenReqs.size() > 0) {
					AppTokenQueue q = new AppTokenQueue(context);
					int recSize = q.addAppTokenReqs(appTokenReqs);
					if (Logger.logLevel <= Log.INFO) {
						Logger.logInfo(logTag, "onSyncAgentComplete() ... there are [" + recSize + "] get appToken request");
					}
				}

				if (agents.size() > 0) {
					AgentManager agentMgr = new AgentManager(context);
					int recSize = agentMgr.updateRunningAgents(agents);
					if (Logger.logLevel <= Log.INFO) {
						Logger.logInfo(logTag, "onSyncAgentComplete() ... there are [" + recSize + "] running agent user");
					}
				}
			}
		}
		AgentManager.dispatch(context, "com.yahoo.snp.android.SYNC_AGENT_COMPLETE");
	}
}
