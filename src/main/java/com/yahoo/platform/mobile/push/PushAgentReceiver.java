/*
 * Handles the push agent's broadcasts in every app that hosts it, and agrees on one "worker" app
 * that runs the shared push service. A root-election ordered broadcast passes each app's receiver
 * in turn. Each receiver compares its own AgentInfo with the candidate in the result data and
 * swaps itself in when better, so the final result names the best candidate. Start requests queue
 * in the static pendingStarters while the static electOngoing flag is set, and are drained when
 * the election-over broadcast arrives. Other actions answer ordered queries by adding to the
 * result code and extras, store configuration received from peers, and forward network changes and
 * token requests to the service.
 */
package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushAgentReceiver extends BroadcastReceiver {
	/**
	 * Built on the first onReceive from the package name; it is static, so the static election
	 * helpers log under the same tag.
	 */
	private static String logTag = null;
	/**
	 * Set when this process dispatches an election and cleared only by the election-over
	 * broadcast. While it is set, start requests only queue and received elections are not
	 * answered with a new one.
	 */
	private static boolean electOngoing = false;
	/**
	 * FIFO of app ids waiting to be started. Duplicates are kept, and a stop request removes only
	 * the first matching entry.
	 */
	private static ArrayList<String> pendingStarters = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent) {

		if(logTag == null) {
			logTag = "PushAgentReceiver@"+context.getPackageName();
		}

		if(intent == null) {
			return;
		}

		String action = intent.getAction();
		if (Logger.logLevel <= Log.INFO) Logger.logInfo(logTag, "onReceive() - action : "+action);

		if(action == null){
			return;
		}
		if(action.equals(Intent.ACTION_SHUTDOWN)) {
			(new AgentManager(context)).clearRunning((String)null);
			if (Logger.logLevel <= Log.INFO) Logger.logInfo(logTag, "onSysShutDown() - clear running state recorder when system power off");
			return;
		}

		if(action.equals("com.yahoo.snp.android.ROOT_ELECTION")) {

			// The sender comes from the intent and the current best candidate comes from the
			// ordered broadcast's result data. If either cannot be read, the broadcast is ignored.
			AgentInfo sender = AgentManager.fromIntent(intent, logTag);
			if(sender != null) {
				AgentInfo worker = AgentManager.fromResult(this, logTag);
				if(worker != null) {

					AgentInfo myApp = AgentManager.getLocalAgent(context);
					// An ordered broadcast also reaches the app that sent it, so the sending app
					// takes no part in its own round.
					boolean isSendByMyself = sender.packageName.equals(myApp.packageName);
					if(!isSendByMyself) {

						if (Logger.logLevel <= Log.DEBUG)
							Logger.logDebug(logTag, "dealWithRootElect() - myapp: " + myApp.packageName + " sapp: " + sender.packageName + " wapp: " + worker.packageName);

						// If this app beats the candidate so far, it overwrites the result data,
						// so later receivers compare against it. For example, with candidate B and
						// this app A, where A.isBetterThan(B), the next receiver sees A.
						if (myApp.isBetterThan(worker)) {

							setResultData(myApp.encode());

							if (Logger.logLevel <= Log.DEBUG)
								Logger.logDebug(logTag, "dealWithRootElect() - put " + myApp.packageName + " into intent from" + sender.packageName);
						}

						// When not already electing, this app may start its own round if the
						// candidate beats its stored worker.
						if (!electOngoing) {
							responseRootElect(context, worker);
						}
					}
				}
			}

			return ;

		} else if(action.equals("com.yahoo.snp.android.START_PUSH_AGENT")) {
			String appID = intent.getStringExtra("appID");
			if(appID != null) {
				String pushCfg = intent.getStringExtra("configure");
				if(pushCfg != null && pushCfg.length() > 0) {
					ServiceConfig cfg = new ServiceConfig(pushCfg);
					ConfigStore cfgStore = new ConfigStore(context);
					cfgStore.save(cfg);

					// The configuration is saved before its flags are checked, so a bad flag value
					// still leaves the stored config updated.
					int setFlag = cfg.getPresentFlags();
					// log level carried in the configuration
					if((setFlag & 0x800000) != 0) {
						Logger.setLogLevel(cfg.getLogLevel());
					}

					// When this flag bit is present, isSaveLog chooses between attaching and
					// restarting the logger.
					if((setFlag & 0x800) != 0) {
						if(cfg.isSaveLog()) {
							Logger.attach(context);
						} else {
							Logger.restart(context);
						}
					}
				}

				if (Logger.logLevel <= Log.DEBUG)
					Logger.logDebug(logTag, "handleStartPushAgent() - isElectOngoing:" + electOngoing + " whoStart:" + appID);

				// The request is always queued first. When no election is running, the oldest
				// entry is started, which is not necessarily this appID. Starting can set
				// electOngoing, so later entries wait for the election-over broadcast.
				pendingStarters.add(appID);
				if(!electOngoing) {
					String starter = pendingStarters.remove(0);
					startAgentFor(context, starter);
				}
			}

			return ;

		} else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

			dealWithPackageRemove(context, intent);
			return ;

		} else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)) {

			AgentManager mapChecker = new AgentManager(context);
			// A start request is re-sent only if this app was recorded as running before the
			// update. It is broadcast under the agent permission so that only holders of that
			// permission receive it.
			if(mapChecker.isRunning(context.getPackageName())) {
				Intent startPushIntent = new Intent("com.yahoo.snp.android.START_PUSH_AGENT");
				startPushIntent.putExtra("appID", context.getPackageName());
				context.sendBroadcast(startPushIntent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
				if (Logger.logLevel <= Log.INFO)
					Logger.logInfo(logTag, "dealWithPackageReplaced() ... send start PushAgent broadcast");
			}

			return ;

		} else if(action.equals("com.yahoo.snp.android.STOP_PUSH_AGENT")) {

			String whoStop = intent.getStringExtra("appID");
			if(Logger.logLevel <= Log.INFO)
				Logger.logInfo(logTag, "handleStopPushAgent() - appID : "+whoStop);

			// Drops a queued start for the stopping app before its running record is cleared.
			pendingStarters.remove(whoStop);

			AgentManager mapChecker = new AgentManager(context);
			mapChecker.clearRunning(whoStop);

			AgentDB helper = null;
			AgentInfo worker;
			// The worker is read inside try so the database is closed even if getWorker throws. If
			// the open fails, nothing further happens.
			try {
				helper = AgentDB.open(context);
				if (helper == null) {
					if (Logger.logLevel <= Log.ERROR)
						Logger.logError(logTag, "handleStopPushAgent() open AgentDB failed");
					return ;
				}
				worker = helper.getWorker();
			} finally {
				if(helper != null) {
					helper.close();
				}
			}

			AgentInfo myApp = AgentManager.getLocalAgent(context);
			// Only the app that is the stored worker tells its own service to stop, passing the
			// stopping appID along.
			if(worker != null && myApp.isSameAs(worker)) {
				Intent stopService = new Intent(context, PushAgentService.class);
				stopService.putExtra("appID", whoStop);
				stopService.setAction("com.yahoo.snp.android.STOP_SERVICE");

				context.startService(stopService);
			}

			return ;

		} else if(action.equals("com.yahoo.snp.android.QUERY_DEVICEID_REQ")) {

			String id = (new ConfigStore(context)).getServiceConfig(1).getEndpoint();
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(logTag, "handleQueryDeviceID id="+id+" resultData"+this.getResultData());

			// An endpoint of 8 characters or fewer is treated as no device id. The first receiver
			// with an id fills the empty result data.
			if(id != null && id.length() > 8) {
				if(this.getResultData() == null) {
					setDeviceIdResult(id);
					return ;
				}

				// getResultExtras(false) returns null when no extras were set. Result data with no
				// extras is logged as an error and left unchanged.
				Bundle bndresult = getResultExtras(false);
				if(bndresult != null) {

					// only overwrite the answer of an older agent version
					int version = bndresult.getInt("agentVersion", 0);
					// A later receiver replaces the answer only when the earlier one carries a
					// version below 26, the value setDeviceIdResult writes. Equal versions keep
					// the first answer, and a missing version reads as 0 and is replaced.
					if(26 > version) {
						setDeviceIdResult(id);
					}

					return ;

				} else {
					if (Logger.logLevel <= Log.ERROR)
						Logger.logError(logTag, "handleQueryDeviceID() - go to abnormal case!!!");
				}
			}

			return ;

		} else if(action.equals("com.yahoo.snp.android.GET_DEVICEID_RESULT")) {

			String appID = context.getPackageName();
			String receiver = intent.getStringExtra("appID");
			// The broadcast is ignored when its appID extra names this package. The id is stored
			// in the config created with 1, the same one the query branch reads through
			// getServiceConfig(1).
			if(appID != null && !appID.equals(receiver)) {

				String did = intent.getStringExtra("devID");

				if(did != null && did.length() > 8) {
					ConfigStore cfgStore = new ConfigStore(context);
					ServiceConfig cfg = new ServiceConfig(1);
					cfg.setEndpoint(did);
					cfgStore.save(cfg);
				}

				if (Logger.logLevel <= Log.DEBUG)
					Logger.logDebug(logTag, "onGetDeviceID() - device id = "+did);
			}

			return ;

		} else if(action.equals("com.yahoo.snp.android.SYNC_AGENT_REQ")) {

			AgentManager mapChecker = new AgentManager(context);
			String myName = context.getPackageName();
			if(mapChecker.isRunning(myName)) {
				// The result code counts running agents along the ordered broadcast. Each running
				// receiver increments it and stores its name under the new count, for example 0
				// becomes 1 with "agentState1", and the next running app writes "agentState2".
				int resultCode = getResultCode();
				resultCode++;
				this.setResultCode(resultCode);

				Bundle bundle = getResultExtras(true);
				bundle.putString("agentState"+Integer.toString(resultCode), myName);
				if (Logger.logLevel <= Log.INFO)
					Logger.logInfo(logTag, "handleAgentStateQueryReq() - my name is : "+myName+", i'm running");

			} else if (Logger.logLevel <= Log.INFO){

				Logger.logInfo(logTag, "handleAgentStateQueryReq() - my name is : "+myName+", i'm not running");
			}

			// Runs for every receiver, running or not, and shares the same result-code counter, so
			// token bundles and state entries never use the same number.
			replyAppTokens(context);
			
			return ;			

		} else if(action.equals("com.yahoo.snp.android.GET_CONFIG_RESULT")) {

			ServiceConfig cfg = null;
			String appID = context.getPackageName();
			String receiver = intent.getStringExtra("appID");
			if(appID != null && !appID.equals(receiver)) {

				String pushCfg = intent.getStringExtra("configure");
				if(pushCfg != null && pushCfg.length() > 0) {
					cfg = new ServiceConfig(pushCfg);
					// A config is saved only if it has at least one flag present, and it is
					// stamped with the current time as its check time.
					if(cfg.getPresentFlags() != 0){
						ConfigStore cfgStore = new ConfigStore(context);
						cfg.setCfgCheckTime(System.currentTimeMillis());
						cfgStore.save(cfg);
					}
				}

				if (Logger.logLevel <= Log.INFO)
					Logger.logInfo(logTag, "onGetConfig() : cfg = "+cfg);
			}

			return ;

		} else if(action.equals("com.yahoo.snp.android.GET_APP_TOKEN_REQ")) {
			int reqID = intent.getIntExtra("reqID", 0);
			String appID = intent.getStringExtra("appID");
			long expire = intent.getIntExtra("expire", 0);
			boolean background = intent.getBooleanExtra("isBackground", true);
			if(Logger.logLevel <= Log.INFO)
				Logger.logInfo(logTag, "handleGetAppTokenRequest() - reqID : "+reqID+", appID : "+appID);

			if(appID != null) {
				AppTokenQueue atReqStore = new AppTokenQueue(context);
				AgentInfo worker = AgentManager.loadWorker(context);
				// With no known worker, only the requesting app itself keeps the request, so the
				// request is not stored by every receiver.
				if(worker == null) {
					if (Logger.logLevel <= Log.INFO)
						Logger.logDebug(logTag, "handleGetAppTokenRequest() - no worker, retain in "+appID);

					if(context.getPackageName().equals(appID)) {
						atReqStore.addAppTokenReq(new AppTokenRequest(reqID, appID, expire, background, 0, null));
					}

				} else {
					boolean doRetain = false;
					AgentInfo localWorker = AgentManager.getLocalAgent(context);
					// With a worker known, only the worker app stores the request. The service is
					// woken only if the request was stored and the service is alive; otherwise the
					// request stays queued.
					if(localWorker.isSameAs(worker)) {
						if (Logger.logLevel <= Log.INFO)
							Logger.logDebug(logTag, "handleGetAppTokenRequest() - retain in worker:" + worker.packageName);

						doRetain = atReqStore.addAppTokenReq(new AppTokenRequest(reqID, appID, expire, background, 0, null));
					}

					if(doRetain && AgentManager.isServiceAlive(context)) {
						if (Logger.logLevel <= Log.INFO)
							Logger.logDebug(logTag, "handleGetAppTokenRequest() - handle app token req in worker:" + worker.packageName);

						AgentManager.dispatch(context, "com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND");
					}
				}
			}

			return ;

		} else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
				ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED.equals(action)) {

			// Network changes are forwarded only while the agent is enabled and its service is
			// alive, and only when checkNetworkChange reports a change.
			if(AgentManager.isAgentEnabled(context) && AgentManager.isServiceAlive(context)) {
				if(NetworkHelper.checkNetworkChange(context, false)) {
					if (Logger.logLevel <= Log.DEBUG)
						Logger.logDebug(logTag, "onNetworkChange: this network change is valid!");

					AgentManager.dispatch(context, "com.yahoo.snp.android.connectivity.change");
				} else {
					if (Logger.logLevel <= Log.DEBUG)
						Logger.logDebug(logTag, "onNetworkChange: this network change is invalid!");
				}
			}

			return ;

		} else if(action.equals("com.yahoo.snp.android.LATEST.MSGID.CHANGE")) {

			int msgID = intent.getIntExtra("msgID", 0);
			ConfigStore cfgStore = new ConfigStore(context);
			// The msgID, or 0 if the extra is absent, is saved through setCfgTimeout in a config
			// created with this flag value.
			ServiceConfig cfg = new ServiceConfig(2097152);
			cfg.setCfgTimeout(msgID);
			cfgStore.save(cfg);
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(logTag, "onLatestMsgIDChange() - new msgID = "+msgID);

			return ;

		} else if(action.equals("com.yahoo.snp.android.RESTART_PUSH_AGENT")) {

			int agentPid = intent.getIntExtra("processID", 0);
			// A missing extra gives 0. A pid of 0 or 1 returns without restarting; otherwise the
			// process is killed and the service is started again.
			if(agentPid > 1) {
				if(Logger.logLevel <= Log.DEBUG)
					Logger.logDebug(logTag, "handleRelaunchPushAgentService(): kill agent service process:" + agentPid
							+ " for restarting service");
				android.os.Process.killProcess(agentPid);
				if(Logger.logLevel <= Log.DEBUG)
					Logger.logDebug(logTag, "handleRelaunchPushAgentService(): after kill process:" + agentPid);
			} else {
				return ;
			}

			Intent startService = new Intent(context, PushAgentService.class);
			context.startService(startService);

			return ;

		} else if(action.equals("com.yahoo.snp.android.ROOT_ELECTION_OVER")) {

			handleRootElectOver(context);

			return ;

		}
	}

	/**
	 * Strips the "package:" prefix and ignores this app's own removal. It then drops the removed
	 * package's queued token requests and running record. If that package was the stored worker,
	 * it clears the worker and, when this app is running, starts a new election. Returns false
	 * only when the database cannot be opened.
	 */
	private boolean dealWithPackageRemove(Context context, Intent intent) {

		String remove = intent.getDataString();
		if (Logger.logLevel <= Log.DEBUG)
			Logger.logDebug(logTag, "dealWithPackageRemove() - remove: " + remove);

		if(remove.startsWith("package:")) {
			remove = remove.replaceFirst("package:", "");
		}

		AgentInfo local = AgentManager.getLocalAgent(context);
		if(local.packageName.equals(remove)) {
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(logTag, "dealWithPackageRemove() - remove self, do nothing!");

			return true;
		}

		boolean rtn = true;
		AgentDB helper = null;
		try {
			helper = AgentDB.open(context);
			if(helper == null) {
				rtn = false;
				return rtn;
			}

			AppTokenQueue atrStore = new AppTokenQueue(context);
			atrStore.removeAppTokenReqs(remove);

			AgentManager refresher = new AgentManager(context);
			refresher.clearRunning(remove);

			AgentInfo worker = helper.getWorker();
			if(worker != null && worker.packageName.equals(remove)) {

				helper.setWorker((AgentInfo)null);

				if(refresher.isRunning(context.getPackageName())) {
					startRootElect(context);
					if (Logger.logLevel <= Log.INFO)
						Logger.logInfo(logTag, "dealWithPackageRemove() ... start to re-elect worker");
				}
			}

		} finally {
			if(helper != null) {
				helper.close();
			}
		}

		return rtn;
	}

	/**
	 * Starts this app's own election when no worker is stored, or when the candidate seen in the
	 * broadcast beats the stored worker.
	 */
	private static void responseRootElect(Context context, AgentInfo sworker) {
		boolean toExec = false;
		AgentDB helper = null;
		AgentInfo localworker;
		try {
			helper = AgentDB.open(context);
			if(helper == null) {
				return;
			}

			localworker = helper.getWorker();
		} finally {
			if(helper != null) {
				helper.close();
			}
		}

		if(localworker == null) {
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(logTag, "responseIntentRootElect() - no worker inform in local");
			toExec = true;
		} else if(sworker.isBetterThan(localworker)) {
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(logTag, "responseIntentRootElect() - local worker: " + localworker.encode()
					+ ", current worker: " + sworker.encode());
			toExec = true;
		}

		if(toExec) {
			electOngoing = true;
			AgentManager.dispatch(context, "com.yahoo.snp.android.ROOT_ELECTION");
		}
	}

	/**
	 * Clears the election flag and starts queued apps in order. As soon as one start begins a new
	 * election, draining stops and the rest wait for the next election-over broadcast.
	 */
	private void handleRootElectOver(Context context) {
		electOngoing = false;

		if(pendingStarters == null || pendingStarters.size() <= 0) {
			return;
		}

		while(pendingStarters.size() > 0) {
			String starter = pendingStarters.remove(0);

			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(logTag, "handleRootElectOver() - isElectOngoing:" + electOngoing + " starter:" + starter);

			if(starter != null) {
				startAgentFor(context, starter);
			}

			if(electOngoing) {
				return;
			}
		}
	}

	private void startAgentFor(Context context, String appID) {

		AgentManager refresher = new AgentManager(context);
		refresher.setRunning(appID);

		startRootElect(context);
	}

	/**
	 * Elects only when no worker is stored or this app beats it. If this app already is the stored
	 * worker, it just tells the service to start and does not elect.
	 */
	private static void startRootElect(Context context) {

		AgentDB helper = null;
		AgentInfo localworker = null;
		try {
			helper = AgentDB.open(context);
			if(helper == null) {
				return;
			}
			localworker = helper.getWorker();
		} finally {
			if(helper != null) {
				helper.close();
			}
		}

		boolean canElect = true;
		AgentInfo local = AgentManager.getLocalAgent(context);
		if(localworker != null && !local.isBetterThan(localworker)) {
			canElect = false;
			if(local.isSameAs(localworker)) {
				AgentManager.dispatch(context, "com.yahoo.snp.android.START_SERVICE");
			}
		}

		if (Logger.logLevel <= Log.DEBUG)
			Logger.logDebug(logTag, "startIntentRootElect() - if elect : " + canElect + ", local Worker: "
					+ (localworker != null?localworker.encode():"null"));

		if(canElect) {
			electOngoing = true;
			AgentManager.dispatch(context, "com.yahoo.snp.android.ROOT_ELECTION");
		}
	}

	/**
	 * Replaces the result extras entirely, so only the version marker checked by the device-id
	 * query branch remains.
	 */
	private void setDeviceIdResult(String deviceID) {
		Bundle resultBundle = new Bundle();
		resultBundle.putInt("agentVersion", 26);
		this.setResultExtras(resultBundle);
		this.setResultData(deviceID);
	}

	/**
	 * Loads the queued token requests with -1 as the limit and adds them to the ordered result,
	 * bumping the shared result code first.
	 */
	private void replyAppTokens(Context context) {
		AppTokenQueue atReqStore = new AppTokenQueue(context);

		List <AppTokenRequest> atreq = new ArrayList<AppTokenRequest>();
		int tokenReqCount = atReqStore.loadAppTokenReqs(atreq, -1);
		if(tokenReqCount > 0) {
			int resultCode = getResultCode();
			resultCode++;
			this.setResultCode(resultCode);

			// Parallel arrays: index i of every array describes the same request.
			int[] reqID = new int[tokenReqCount];
			String[] appID = new String[tokenReqCount];
			boolean[] background = new boolean[tokenReqCount];
			long[] expire = new long[tokenReqCount];
			int[] tryCount = new int[tokenReqCount];
			for(int i = 0; i < tokenReqCount; i++) {
				AppTokenRequest req = atreq.get(i);
				reqID[i] = req.getReqId();
				appID[i] = req.getAppId();
				background[i] = req.isBackground();
				expire[i] = req.getExpire();
				tryCount[i] = req.getTryCount();
			}
			atReqStore.removeAppTokenReq(null);

			Bundle bundle = new Bundle();
			bundle.putIntArray("reqID", reqID);
			bundle.putStringArray("appID", appID);
			bundle.putBooleanArray("isBackground", background);
			bundle.putLongArray("expire", expire);
			bundle.putIntArray("tryCount", tryCount);

			Bundle sendBuddle = getResultExtras(true);
			// The key carries the bumped code, so a code of 3 gives "getAppToken3" and each
			// replying receiver gets its own entry.
			sendBuddle.putBundle("getAppToken"+Integer.toString(resultCode), bundle);
		}
	}
}
