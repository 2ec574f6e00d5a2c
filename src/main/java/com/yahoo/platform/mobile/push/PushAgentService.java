/*
 * Runs a push agent as a state machine held in status, driven by command intents that
 * onStartCommand passes to handleCommand. Start-up gets a device id, first from other agents by
 * ordered broadcast and then over the network, may sync with other agents, then reuses or fetches
 * the service config, and finally connects and requests app tokens. The listener callbacks mostly
 * re-enter the service by posting a command intent to itself. A stop that arrives mid-step only
 * marks a pending stop, which that step completes when its result comes back, and a repeating
 * CHECK_ALIVE alarm restarts the work.
 */
package com.yahoo.platform.mobile.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.yahoo.platform.mobile.push.config.ConfigHandler;
import com.yahoo.platform.mobile.push.config.ConfigListener;
import com.yahoo.platform.mobile.push.config.DeviceIdHandler;
import com.yahoo.platform.mobile.push.config.DeviceIdListener;
import com.yahoo.platform.mobile.push.config.ReportListener;
import com.yahoo.platform.mobile.push.config.SubscribeHandler;
import com.yahoo.platform.mobile.push.connection.IntentListener;
import com.yahoo.platform.mobile.push.connection.NotificationHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushAgentService extends Service implements IntentListener, ConfigListener, DeviceIdListener, ReportListener
{
  /**
   * Connected with the current config once status reaches 5, and disconnected by onDestroy, by the
   * stop paths in doStopAgent2 and after onConfig saves a new config.
   */
  private NotificationHandler configAlarmScheduler;
  /**
   * Set to null when handleIntent gets a null intent, and rebuilt lazily by requestAppToken before
   * the next request.
   */
  private AppTokenQueue subscribeTracker;
  private StateQueryReceiver stateQueryReceiver;
  /**
   * Set after the first device-id query to other agents and never cleared here, so later attempts
   * go straight to the network request.
   */
  private boolean hasSentQuery;
  /**
   * True while a SYNC_AGENT_REQ broadcast is outstanding; the next syncAgentData2 call clears it
   * and moves on to the config step instead of broadcasting again.
   */
  private boolean isSyncingAgent;
  /**
   * App ids from STOP_SERVICE intents that arrived during an agent sync; SYNC_AGENT_COMPLETE
   * passes them to AgentManager.syncAppIds and empties the list.
   */
  private List<String> pendingAppIds;
  String tag;
  private AlarmManager alarmManager;
  /**
   * Blocks a second root election while one runs, and makes onDeviceIdResult drop its result.
   */
  volatile boolean isNegotiating;
  /**
   * App tokens keyed by app id, written when a subscribe reply succeeds.
   */
  PrefStore tokenStore;
  /**
   * Time of the last received notification per app id, stored as a GMT string.
   */
  PrefStore notifStore;
  /**
   * True while an app-token request is in flight; doStopAgent2 uses it to defer a stop as status 6
   * until handleIntent reports.
   */
  private boolean isGettingAppToken;
  private SubscribeHandler appTokenManager;
  private SNPAlarm configValidAlarm;
  /**
   * One counter shared by the config and device-id retry ladders, so a success of either resets
   * both; mirrored through RetryHelper.
   */
  private int retryCount;
  /**
   * True while a device-id query or request is outstanding; syncAgentData2 returns early while it
   * is set.
   */
  private boolean isQueryingDeviceId;
  /**
   * Lifecycle state, as the transitions use it: 0 idle, 1 syncing, 2 syncing with a stop pending,
   * 3 fetching config, 4 fetching with a stop pending, 5 running, 6 running with a stop pending
   * until the token reply, 7 stopped.
   */
  int status;
  private Handler handler;
  ServiceConfig config;
  /**
   * Static, so it outlives single service instances in one process: false in a new process and
   * after each onCreate, true after onDestroy.
   */
  private static boolean hasDestroyed;


  public PushAgentService()
  {
    this.hasSentQuery = false;
    this.isSyncingAgent = false;
    this.pendingAppIds = new ArrayList<>();

    this.isNegotiating = false;
    this.isGettingAppToken = false;

    this.isQueryingDeviceId = false;

    // Binds to the looper of the thread that constructs the service; it is handed to the network
    // handlers and used for the 5 s subscribe retry.
    this.handler = new Handler();

    this.config = null;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate()
  {
    Context context = getBaseContext();

    this.alarmManager = ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE));

    this.configAlarmScheduler = new NotificationHandler(getApplicationContext(), this.alarmManager, this);
    this.appTokenManager = new SubscribeHandler(context, this.handler);
    this.subscribeTracker = new AppTokenQueue(context);

    this.appTokenManager.setup(this.subscribeTracker, this);

    this.status = 0;
    // Fires at the end of the config validity window set in scheduleConfigRefresh; doStopAgent2
    // and onDestroy stop it.
    this.configValidAlarm = new SNPAlarm(context, this.alarmManager, new ConfigTimerCallback(this, (byte) 0), "ConfigValidTimer");
    this.tokenStore = new PrefStore(context, "SNP_KV_TOKEN");
    this.notifStore = new PrefStore(context, "SNP_KV_NOTIF");
    this.tag = ("PushAgentService@" + context.getPackageName());

    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "onCreate()...hasDestroyed:" + hasDestroyed);
    }

    // The config must be loaded before any command is handled, since the handleCommand paths read
    // this.config without a null check.
    loadConfig(context);

    this.retryCount = RetryHelper.getRetryCount(context);

    AgentManager manager = new AgentManager(context);

    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "checkServiceCrash()...");
    }

    // Agents are enabled and counted as running, but no onDestroy has run in this process, so
    // START_SERVICE is dispatched again; the check-alive alarm is cancelled and the connection
    // dropped so start-up begins from a clean state.
    if (AgentManager.isAgentEnabled(context) && manager.getRunningCount() > 0 && !hasDestroyed)
    {
      AgentManager.dispatch(context, "com.yahoo.snp.android.START_SERVICE");

      setCheckAliveAlarm(false, false);
      this.configAlarmScheduler.disconnect();
      if (4 >= Logger.logLevel)
        Logger.logInfo(this.tag, "checkServiceCrash() - start service!");
    }

    hasDestroyed = false;
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "onStart() - startID : " + startId);
    }
    handleCommand(intent);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "onStartCommand() - flags : " + flags + ", startId : " + startId);
    }

    handleCommand(intent);

    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "onStartCommand()... finish");
    }

    // After the process is killed the system may re-create the service and deliver a null intent,
    // which handleCommand ignores.
    return Service.START_STICKY;
  }

  @Override
  public void onDestroy()
  {
    // Status 7 is a deliberate stop, so the check-alive alarm is cancelled; any other status arms
    // it with the longer serviceRetry interval so CHECK_ALIVE brings the service back.
    if (this.status == 7)
    {
      setCheckAliveAlarm(false, false);
    } else {
      setCheckAliveAlarm(true, true);
    }

    if (this.configAlarmScheduler != null)
    {
      this.configAlarmScheduler.disconnect();
      this.configAlarmScheduler = null;
    }

    if (this.stateQueryReceiver != null)
    {
      getBaseContext().getApplicationContext().unregisterReceiver(this.stateQueryReceiver);
    }

    this.configValidAlarm.stopAlarm();
    Logger.restart(this);

    hasDestroyed = true;
    if (3 >= Logger.logLevel)
      Logger.logDebug(this.tag, "onDestory().. status = " + this.status);
  }

  private boolean handleCommand(Intent srcIntent)
  {
    // A sticky restart delivers a null intent; nothing to do.
    if (null == srcIntent) {
      return true;
    }

    String action = srcIntent.getAction();

    if (3 >= Logger.logLevel) {
      Logger.logDebug(this.tag, "handleCmd() : action= " + action + ", mStatus = " + this.status + ", mIsNegotiation=" + this.isNegotiating);
    }

    if (null == action) {
      return true;
    }

    if (action.equals("com.yahoo.snp.android.START_SERVICE"))
    {
      // Status 1 means a sync is already in progress, but the state-query receiver is still made
      // sure of.
      if (this.status != 1)
      {
        startAgentService2();
      }
      registerStateQueryReceiver();

    } else if (action.equals("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE")) {
      // Reply to the ordered device-id query; an id from a result of 0 is kept in memory only. If
      // none came back, syncAgentData2 now makes the network request because hasSentQuery is
      // already set.
      this.isQueryingDeviceId = false;

      if (0 == srcIntent.getIntExtra("result", -1)) {
        this.config.setEndpoint(srcIntent.getStringExtra("devID"));
      }
      syncAgentData2();

    } else if (action.equals("com.yahoo.snp.android.SYNC_AGENT_COMPLETE")) {
      AgentManager am = new AgentManager(getBaseContext());
      // Flushes the app ids that STOP_SERVICE queued while the sync was outstanding.
      if (this.pendingAppIds.size() > 0) {
        am.syncAppIds(this.pendingAppIds);
        this.pendingAppIds.clear();
      }

      int count = am.getRunningCount();
      boolean hasAgent = count > 0;

      // Re-entering syncAgentData2 with isSyncingAgent still set skips a second broadcast and
      // proceeds to updateConfig2.
      if (hasAgent)
      {
        syncAgentData2();
      }
      else
      {
        stopIfIdle(null);
      }
    }else if (action.equals("com.yahoo.snp.android.GET_CONFIG_COMPLETE")) {
      updateConfig2();

    } else if (action.equals("com.yahoo.snp.android.CHECK_ALIVE")) {
      if (4 >= Logger.logLevel) {
        Logger.logInfo(this.tag, "checkServiceAlive() - mStatus : " + this.status);
      }
      Context context = getBaseContext();

      // CHECK_ALIVE keeps the alarm running only while the agent is registered and enabled, and
      // restarts start-up only from idle; other statuses already have work in flight.
      if ((AgentManager.isAgentRegistered(context)) && (AgentManager.isAgentEnabled(context)))
      {
        setCheckAliveAlarm(true, false);
        registerStateQueryReceiver();
        if (this.status == 0)
          startAgentService2();
      }
      else {
        setCheckAliveAlarm(false, false);
      }

    } else if (action.equals("com.yahoo.snp.android.STOP_SERVICE")) {
      stopIfIdle(srcIntent);

    } else if (action.equals("com.yahoo.snp.android.connectivity.change"))
    {
      if (4 >= Logger.logLevel) {
        Logger.logInfo(this.tag, "onConnectivityChange() - mStatus : " + this.status);
      }

      // In status 1 the sync is retried now that the network may be back; in status 5 the
      // connection is rebuilt with the current config. Other statuses ignore the change.
      if (this.status == 1)
      {
        syncAgentData2();
      }
      else if (this.status == 5) {
        this.configAlarmScheduler.reconnect(this.config);
      }
    } else if (action.equals("com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND"))
    {
      requestAppToken();

    } else if (action.equals("com.yahoo.snp.android.ROOT_ELECTION"))
    {
      if (this.isNegotiating) {
        if (4 >= Logger.logLevel) {
          Logger.logInfo(this.tag, "sendIntentRootElect(), has already in negotiation!");
        }
      }
      else
      {
        this.isNegotiating = true;

        Context context = getBaseContext();
        Intent intent = new Intent("com.yahoo.snp.android.ROOT_ELECTION");
        String senderId = AgentManager.getInstance(context).getSenderId();

        intent.putExtra("sender", senderId);
        // The sender id goes both in an extra and in the initial result data of the ordered
        // broadcast.
        context.sendOrderedBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", new OrderReturnReceiver(), null, -1, senderId, null);

        if (3 >= Logger.logLevel) {
          Logger.logDebug(this.tag, "sendIntentRootElect() - start worker elect");
        }
      }
      registerStateQueryReceiver();

    } else if (action.equals("com.yahoo.snp.android.NEGOTIATION_COMPLETE"))
    {
      boolean isWorker = srcIntent.getBooleanExtra("isWorker", false);

      if (4 >= Logger.logLevel) {
        Logger.logInfo(this.tag, "onNegotiationComplete() - mStatus : " + this.status + ", isWorker :" + isWorker);
      }
      this.isNegotiating = false;

      Intent intent = new Intent(this, PushAgentReceiver.class);
      intent.setAction("com.yahoo.snp.android.ROOT_ELECTION_OVER");
      // Tells PushAgentReceiver the election is over; the outcome then starts or stops this agent.
      getBaseContext().sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

      if (isWorker) {
        startAgentService2();
        registerStateQueryReceiver();
      } else {
        doStopAgent2();
      }
    } else if (action.equals("com.yahoo.snp.android.GET_DEV_ID_COMPLETE")) {
      syncAgentData2();
    } else if (action.equals("com.yahoo.snp.android.CONFIG_INVLIAD")) {
      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "onConfigInvalid() : mStatus = " + this.status);
      }
      // Only a running agent refetches; updateConfig2 still reuses the config if its validity
      // window has not passed.
      if (this.status == 5) {
        updateConfig2();
      }
    } else if (action.equals("com.yahoo.snp.android.RECEIVE_NOTIF"))
    {
      String appId = srcIntent.getStringExtra("appID");

      if (appId != null) {
        // Overwrites the previous receipt time for the same app id.
        Date now = new Date();
        this.notifStore.putValue(appId, now.toGMTString());
      }
    }

    return true;
  }

  private void startAgentService2()
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "startAgentService() - mStatus : " + this.status);
    }

    // Cases 2, 4 and 6 cancel a pending stop by stepping back to the active state, and the step in
    // flight carries on; 3 is already fetching, and 7 or unknown values do nothing.
    switch (this.status)
    {
      case 0:
      case 1:
        syncAgentData2();
        break;
      case 2:
        this.status = 1;
        break;
      case 3:
        break;
      case 4:
        this.status = 3;
        break;
      case 5:
        scheduleConfigRefresh();
        break;
      case 6:
        this.status = 5;
    }
  }

  private void syncAgentData2()
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "syncAgentData() - status : " + this.status);
    }

    // A stop was requested while syncing, so this re-entry completes it instead of continuing.
    if (this.status == 2) {
      doStopAgent2();
      return;
    }

    this.status = 1;

    // Arms the check-alive alarm at the normal serviceCheck interval while start-up is in
    // progress.
    setCheckAliveAlarm(true, false);

    if (this.isQueryingDeviceId)
    {
      if (4 >= Logger.logLevel) {
        Logger.logInfo(this.tag, "syncAgentData() - waiting get/query device response, then return");
      }

      return;
    }

    Context context = getBaseContext();
    String devId = this.config.getEndpoint();

    if (!AgentManager.hasDeviceId(devId))
    {
      if (!this.hasSentQuery)
      {
        if (3 >= Logger.logLevel) {
          Logger.logDebug(this.tag, "syncAgentData() - query dev id from other push agent! id=" + devId);
        }
        Intent intent = new Intent("com.yahoo.snp.android.QUERY_DEVICEID_REQ");
        intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
        // The reply comes back as a QUERY_DEVICEID_COMPLETE command; isQueryingDeviceId blocks
        // further sync attempts until then.
        sendOrderedBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", new OrderReturnReceiver(), null, 0, null, null);

        this.hasSentQuery = true;
        this.isQueryingDeviceId = true;

        return;
      }

      if (!NetworkHelper.isNetworkAvailable(context, false))
      {
        if (6 >= Logger.logLevel) {
          Logger.logError(this.tag, "syncAgentData() - return since network not available!");
        }
        return;
      }

      DeviceIdHandler getDevIdTask = new DeviceIdHandler(context, this.handler);

      // If the request could not be started the flag stays false, so the next sync call, from a
      // connectivity change or CHECK_ALIVE, tries again.
      if (getDevIdTask.requestDeviceId(this)) {
        this.isQueryingDeviceId = true;
      }
      return;
    }

    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "syncAgentData() - device id = " + devId);
    }

    // While the config keeps its secure flag, which updateConfig2 clears once it finds the config
    // still valid, one SYNC_AGENT_REQ goes out first and SYNC_AGENT_COMPLETE calls back here.
    if ((this.config.isSecureFlag()) && (!this.isSyncingAgent))
    {
      this.isSyncingAgent = true;

      Intent intent = new Intent("com.yahoo.snp.android.SYNC_AGENT_REQ");
      intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");

      sendOrderedBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", new OrderReturnReceiver(), null, 0, null, null);

      return;
    }

    this.isSyncingAgent = false;
    updateConfig2();
  }

  private void loadConfig(Context context)
  {
    ConfigStore configstr = new ConfigStore(context);
    this.config = configstr.getServiceConfig(-1);
  }

  private void updateConfig2()
  {
    // A stop arrived during the config fetch; status 7 makes stopIfIdle stop the service unless
    // agents are still counted as running.
    if (this.status == 4) {
      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "updateConfig() : stop service ...");
      }
      this.status = 7;

      stopIfIdle(null);
      return;
    }

    Context context = getBaseContext();
    long currTime = System.currentTimeMillis();
    // Whole minutes since the last config check, truncated: a check 59.9 minutes ago gives 59,
    // which is still valid for a 60-minute period.
    long pastTime = (currTime - this.config.getCfgCheckTime()) / 60000L;
    boolean validTime = pastTime < this.config.getCfgValidPeriod();

    if (3 >= Logger.logLevel) {
      Logger.logDebug(this.tag, "checkCfgValid() : currTime = " + currTime / 60000L + "min., pastTime = " + pastTime + 
              "min., validPeriod = " + this.config.getCfgValidPeriod() + "min.");
    }

    if (validTime) {
      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "updateConfig() : config is still valid");
      }

      // The flag is cleared and saved once the config is seen valid, so later syncs skip the
      // SYNC_AGENT_REQ step.
      if (this.config.isSecureFlag())
      {
        ConfigStore configStore = new ConfigStore(context);
        this.config.setSecureFlag(false);
        configStore.save(this.config);
      }

      scheduleConfigRefresh();
      return;
    }

    // Status 3 marks the fetch in flight so that doStopAgent2 defers a stop to status 4.
    this.status = 3;
    ConfigHandler getCfgTask = new ConfigHandler(context, this.handler);
    if (!getCfgTask.getConfig(false, this)) {
      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "updateConfig() : getConfig() failed, invoke callback directly!");
      }

      // The fetch could not be started, so it is handled as a failed fetch and goes through
      // onConfig's retry ladder.
      onConfig((String)null);
    }
  }

  private void scheduleConfigRefresh()
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "startHandler()... mStatus = " + this.status);
    }

    this.status = 5;

    long currTime = System.currentTimeMillis();
    // The next check is the last check time plus the period in minutes. Checked 58 minutes ago
    // with a 60-minute period leaves 2 minutes, which is raised to the 5-minute floor.
    long nextCheckTime = this.config.getCfgCheckTime() + this.config.getCfgValidPeriod() * 60000L;
    long leftTime = nextCheckTime - currTime;

    long minLeftTime = 300000L;
    this.configValidAlarm.resetAlarm(leftTime >= minLeftTime ? leftTime : minLeftTime);

    requestAppToken();
    this.configAlarmScheduler.connect(this.config);
  }

  final void requestAppToken()
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "checkAppTokenReq() - status = " + this.status);
    }
    // Tokens are requested only while running; in other statuses the call does nothing.
    if (this.status == 5)
    {
      if (this.subscribeTracker == null) {
        this.subscribeTracker = new AppTokenQueue(getBaseContext());
        this.appTokenManager.setup(this.subscribeTracker, this);
      }

      if (!NetworkHelper.isNetworkAvailable(getBaseContext(), false))
      {
        if (6 >= Logger.logLevel) {
          Logger.logError(this.tag, "checkAppTokenReq() - return since network not available!");
        }
        return;
      }

      // Only one request at a time; the flag keeps what startNextRequest returned and handleIntent
      // clears it.
      if (!this.isGettingAppToken)
        this.isGettingAppToken = this.appTokenManager.startNextRequest();
    }
  }

  private void stopIfIdle(Intent srcIntent)
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "stopService() - mStaus = " + this.status + ", IsGettingAppToken = " + this.isGettingAppToken);
    }

    // An app stopping during an agent sync is remembered so the sync reply can pass its id on.
    if ((this.isSyncingAgent) && 
            (srcIntent != null)) {
      String appId = srcIntent.getStringExtra("appID");

      if (appId != null) {
        this.pendingAppIds.add(appId);
      }

    }


    AgentManager am = new AgentManager(getBaseContext());
    int count = am.getRunningCount();
    // Other agents are still counted as running, so this service stays up.
    if (count > 0) {
      if (4 >= Logger.logLevel) {
        Logger.logInfo(this.tag, "stopService() - there still running instance : " + count);
      }
      return;
    }
    doStopAgent2();
  }

  private void doStopAgent2()
  {
    // A stop during a sync, a config fetch or a token request is only marked, as status 2, 4 or 6;
    // the pending step finishes it when its result arrives.
    if (this.status == 1)
    {
      this.status = 2;

      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "doStopAgent() mStatus:" + this.status);
      }

      return;
    }

    if (this.status == 3) {
      this.status = 4;

      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "doStopAgent() mStatus:" + this.status);
      }

      return;
    }

    if ((this.status == 5) && (this.isGettingAppToken)) {
      this.status = 6;

      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "doStopAgent() mStatus:" + this.status);
      }

      return;
    }

    // Nothing is pending, so the connection is dropped and the service stops, ending in status 7;
    // from 7 or 0 it just stops.
    if ((this.status == 5) || (this.status == 2) || (this.status == 6))
    {

      this.configAlarmScheduler.disconnect();

      this.status = 7;

      stopSelf();
    } else if ((this.status == 7) || (this.status == 0))
    {
      stopSelf();
    }if (3 >= Logger.logLevel) {
      Logger.logDebug(this.tag, "doStopAgent() mStatus:" + this.status);
    }
    // Reached on each path that does not defer the stop.
    this.configValidAlarm.stopAlarm();
  }

  private void setCheckAliveAlarm(boolean isStart, boolean isLongInterval)
  {
    Context context = getBaseContext();
    Intent intent = new Intent(context, PushAgentService.class);

    intent.setAction("com.yahoo.snp.android.CHECK_ALIVE");

    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

    // The pending intent matches the one from any earlier call (same component, action and request
    // code), so cancelling first makes each call replace the previous alarm.
    this.alarmManager.cancel(pendingIntent);

    if (!isStart) return;

    // The config values go straight to AlarmManager, so they are in milliseconds; the first firing
    // comes one interval from now.
    long fInterval = this.config.getServiceCheck();
    if (isLongInterval) {
      fInterval = this.config.getServiceRetry();
    }

    long current = System.currentTimeMillis();

    this.alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, current + fInterval, 
            fInterval, pendingIntent);
  }

  @Override
  public final boolean onConfig(String configStr)
  {
    if (3 >= Logger.logLevel) {
      Logger.logDebug(this.tag, "onGetConfigComplete() ...");
    }

    Context context = getBaseContext();
    Intent intent = new Intent(context, PushAgentService.class);
    AlarmManager am = this.alarmManager;
    intent.setAction("com.yahoo.snp.android.GET_CONFIG_COMPLETE");

    // On success the new config is stamped with the current time, saved and reloaded, and
    // GET_CONFIG_COMPLETE runs updateConfig2, which now finds the config valid and moves on to
    // scheduleConfigRefresh.
    if ((configStr != null) && (configStr.length() > 0)) {
      ConfigStore configstr = new ConfigStore(context);
      ServiceConfig config = new ServiceConfig(configStr);
      config.setCfgCheckTime(System.currentTimeMillis());
      configstr.save(config);

      loadConfig(context);

      this.configAlarmScheduler.disconnect();
      context.startService(intent);

      resetRetryCount();
      return false;
    }

    // Retry ladder, e.g. with a maximum of 3: failures at counts 0, 1 and 2 schedule a delayed
    // GET_CONFIG_COMPLETE, which refetches because the config is still stale; count 3 ends the
    // retries; later failures only idle until CHECK_ALIVE.
    int maxRetry = this.config.getGetCfgRetryCount();
    PendingIntent pi;
    if (this.retryCount < maxRetry) {
      long delayTime = RetryHelper.getRetryDelay(this.retryCount, 
              this.config.getGetCfgRetry());

      pi = PendingIntent.getService(context, 0, intent, 0);
      // RTC does not wake the device, so a retry due while asleep runs when the device next wakes.
      am.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, pi);

      if (6 >= Logger.logLevel) {
        Logger.logError(this.tag, "onGetConfigComplete() - failed to get config, delay :" + delayTime + " ms to retry, couter : " + this.retryCount);
      }

      incrementRetryCount();

    }
    else if (this.retryCount == maxRetry)
    {
      // With the secure flag still set, the retries end with error event -5 and status 0;
      // otherwise the service goes on with the stored config.
      if (this.config.isSecureFlag()) {
        if (3 >= Logger.logLevel) {
          Logger.logDebug(this.tag, "checkCfgValid() : invalid for finish retry on first launch. retry count = " + maxRetry);
        }
        if (6 >= Logger.logLevel) {
          Logger.logError(this.tag, "onGetConfigComplete() - failed to get config, will send broadcast, stop retry and wait for CHECK_ALIVE.");
        }

        Intent newIntent = new Intent("com.yahoo.snp.android.EVENT.IND");
        newIntent.putExtra("eventType", "errorEvent");
        newIntent.putExtra("result", -5);
        context.sendBroadcast(newIntent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

        this.status = 0;
      } else {
        if (3 >= Logger.logLevel) {
          Logger.logDebug(this.tag, "checkCfgValid() : valid for finish retry on relaunch. retry count = " + maxRetry);
        }

        scheduleConfigRefresh();
      }

      // The counter moves past the maximum so any further failure takes the last branch.
      incrementRetryCount();
    }
    else
    {
      this.status = 0;

      if (6 >= Logger.logLevel) {
        Logger.logError(this.tag, "onGetConfigComplete() - failed to get config, already exceed maximum retry times, will wait for CHECK_ALIVE.");
      }

    }

    return false;
  }

  @Override
  public final boolean onDeviceIdResult(Intent intent)
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "OnGetDeviceIDComplete() ...");
    }

    this.isQueryingDeviceId = false;

    // The result is dropped while a root election is in progress; the election's outcome decides
    // whether this agent continues.
    if (this.isNegotiating) {
      if (3 >= Logger.logLevel) {
        Logger.logDebug(this.tag, "OnGetDeviceIDComplete() - just return since it's in negotiation status!");
      }
      return true;
    }

    Context context = getBaseContext();
    Intent notifyIntent = new Intent(context, PushAgentService.class);

    notifyIntent.setAction("com.yahoo.snp.android.GET_DEV_ID_COMPLETE");

    // On success the id is saved, the retry counter reset, GET_DEV_ID_COMPLETE resumes
    // syncAgentData2 with the new id, and a RESET broadcast goes to the notification service.
    if (0 == intent.getIntExtra("result", -1)) {
      ConfigStore configstr = new ConfigStore(context);

      this.config.setEndpoint(intent.getStringExtra("devID"));
      configstr.save(this.config);

      resetRetryCount();

      context.startService(notifyIntent);

      Intent resetIntent = new Intent("com.yahoo.snp.android.RESET");
      resetIntent.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
      context.sendBroadcast(resetIntent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

      if (4 >= Logger.logLevel) {
        Logger.logInfo(this.tag, "onGetDeviceIDComplete() - get a new device id, broadcast NOTIF_RESET intent!");
      }

      return false;
    }

    // A stop is pending, so no retry is scheduled; the posted command re-enters syncAgentData2,
    // which completes the stop.
    if (this.status == 2) {
      context.startService(notifyIntent);
      return true;
    }

    // Same ladder as in onConfig, sharing retryCount; at the maximum it sends error event -2 and
    // goes idle.
    int maxRetry = this.config.getGetDevIdRetryCount();
    PendingIntent pi;
    if (this.retryCount < maxRetry) {
      pi = PendingIntent.getService(context, 0, notifyIntent, 0);

      long delayTime = RetryHelper.getRetryDelay(this.retryCount, 
              this.config.getGetDevIdRetry());

      this.alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, pi);

      if (6 >= Logger.logLevel) {
        Logger.logError(this.tag, "onGetDeviceIDComplete() - failed to get id, delay :" + delayTime + "ms to retry, couter : " + this.retryCount);
      }

      incrementRetryCount();

    } else if (this.retryCount == maxRetry) {
      this.status = 0;

      Intent newIntent = new Intent("com.yahoo.snp.android.EVENT.IND");
      newIntent.putExtra("eventType", "errorEvent");
      newIntent.putExtra("result", -2);
      context.sendBroadcast(newIntent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
      if (6 >= Logger.logLevel) {
        Logger.logError(this.tag, "onGetDeviceIDComplete() - failed to get id, will send broadcast, stop retry and wait for CHECK_ALIVE.");
      }

      incrementRetryCount();
    }
    else {
      this.status = 0;

      if (6 >= Logger.logLevel) {
        Logger.logError(this.tag, "onGetDeviceIDComplete() - failed to get id, already exceed maximum retry times, will wait for CHECK_ALIVE.");
      }
    }
    return true;
  }
  /**
   * The count is also written through RetryHelper, so it lasts across service restarts. onCreate reads it
   * back.
   */
  private void resetRetryCount() {
    this.retryCount = 0;

    RetryHelper.setRetryCount(getBaseContext(), this.retryCount);
  }

  private void incrementRetryCount()
  {
    this.retryCount += 1;

    RetryHelper.setRetryCount(getBaseContext(), this.retryCount);
  }

  @Override
  public final boolean handleIntent(Intent intent)
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo(this.tag, "onSubscribeComplete() - intent = " + intent);
    }

    boolean isNeedCallback = true;
    // Cleared first so that every path below leaves room for the next request.
    isGettingAppToken = false;

    Context context = getBaseContext();
    Intent notifyIntent = new Intent(context, PushAgentService.class);

    // The stop deferred while this token request ran is completed now.
    if (this.status == 6) {
      doStopAgent2();
      return false;
    }

    if (null != intent)
    {
      int result = intent.getIntExtra("result", -1);
      String appId = intent.getStringExtra("appID");

      if ((-1 == result) && (null != this.subscribeTracker)) {
        int reqId = intent.getIntExtra("reqID", -1);

        if (3 >= Logger.logLevel) {
          Logger.logDebug(this.tag, "onSubscribeComplete() - appID=" + appId + " reqID=" + reqId);
        }

        // Without an app id or a positive request id the failure cannot be tracked, so the request
        // is given up and the queue moves on.
        if ((appId == null) || (reqId <= 0))
        {
          isNeedCallback = true;
        }
        else
        {
          int tryNum = this.subscribeTracker.getTryNum(reqId, appId);
          // Example: a try count of 4 posts a retry after 5 s and holds the queue; 5 or more gives
          // up on this request.
          boolean isExceedRetryLimit = tryNum >= 5;

          if (3 >= Logger.logLevel) {
            Logger.logDebug(this.tag, "onSubscribeComplete() - tryCount= " + tryNum);
          }

          if (!isExceedRetryLimit)
          {
            this.handler.postDelayed(new SubscribeRetryTask(this, tryNum), 5000L);

            isNeedCallback = false;
          }
          else {
            isNeedCallback = true;
          }
        }
      }

      if ((result == 0) && (appId != null))
      {
        String token = intent.getStringExtra("appToken");

        if (token != null) {
          this.tokenStore.putValue(appId, token);
        }
      }

      // finishCurrent closes this request, and CHECK_GET_APPTOKEN_IND leads to requestAppToken,
      // which starts the next queued one.
      if (isNeedCallback) {
        if (this.appTokenManager != null) {
          this.appTokenManager.finishCurrent();
        }
        notifyIntent.setAction("com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND");
        context.startService(notifyIntent);
      }
    }
    else
    {
      // A null reply drops the queue; requestAppToken builds a new one on its next call.
      this.subscribeTracker = null;
    }

    // True only when a retry was posted and the queue is held.
    return !isNeedCallback;
  }

  private void registerStateQueryReceiver()
  {
    Context context = getBaseContext().getApplicationContext();

    // Registered once per service instance on the application context; onDestroy unregisters it.
    if (this.stateQueryReceiver == null) {
      this.stateQueryReceiver = new StateQueryReceiver(this, (byte) 0);

      IntentFilter filter = new IntentFilter("com.yahoo.snp.android.STATE_QUERY_REQ");
      context.registerReceiver(this.stateQueryReceiver, filter, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", null);

      if (4 >= Logger.logLevel) {
        Logger.logInfo(this.tag, "checkStateQueryReceiver() : register state query receiver...");
      }
    }

    if (4 >= Logger.logLevel)
      Logger.logInfo(this.tag, "checkStateQueryReceiver() : has register state query receiver!");
  }

  @Override
  public final void deliver(Intent intent)
  {
    Context context = getBaseContext();
    Intent notifyIntent = new Intent(context, PushAgentService.class);

    notifyIntent.setAction("com.yahoo.snp.android.RECEIVE_NOTIF");
    // The app id recorded is the target package of the delivered intent.
    notifyIntent.putExtra("appID", intent.getPackage());

    context.startService(notifyIntent);
  }

  // Maps the internal status to the state reported on a state query
  static int getAgentState(PushAgentService service)
  {
    // Statuses 3, 4 and 7 report the same state as idle.
    if (service.status != 0) {
      if (service.status == 1) {
        return 1;
      }
      if (service.status == 5) {
        return 2;
      }
      if ((service.status == 6) || (service.status == 2)) {
        return 3;
      }
    }
    return 0;
  }
}
