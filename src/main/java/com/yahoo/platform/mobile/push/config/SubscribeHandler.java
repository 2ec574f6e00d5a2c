package com.yahoo.platform.mobile.push.config;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.yahoo.platform.mobile.push.AppTokenQueue;
import com.yahoo.platform.mobile.push.AppTokenRequest;
import com.yahoo.platform.mobile.push.ConfigStore;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.ServiceConfig;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenReq;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenReq$Builder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler to request app token from SNS server
 * @hide
 */
public final class SubscribeHandler
{
    /**
     * Handler to do UI upadate on Subscribe Service main thread
     */
    Handler handler;

    /**
     * Subscribe handler work context
     */
    private Context context;

    /**
     * App token request queue
     */
    private AppTokenQueue requestQueue;

    /**
     * App token report listener for user
     */
    ReportListener listener;

    /**
     * App token report listener for internal use 
     */
    private SubscribeReportListener internalListener;

    /**
     * App token requests
     */
    private List<AppTokenRequest> pendingEntries = new ArrayList<AppTokenRequest> ();

    /**
     * App token request in process
     */
    private AppTokenRequest currentEntry;

    /**
     * Device ID for connected SNP Server
     */
    String deviceId;

    /**
     * Root URL to sub SNP server
     */
    String url;

    /**
     * Connection timeout
     */
    int conTimeout;

    /**
     * Socket timeout
     */
    int soTimeout;

    /**
     * Subscribe Handler (SH) log prefix 
     */
    final String tag;

    /**
     * Handler constructor
     * @param context work context for subscribe
     * @param handler handler to do ui update on subscribe service
     */
    public SubscribeHandler(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
        // The tag includes the package name, so log lines from handlers in different apps can be
        // told apart.
        this.tag = "SubscribeHandler@" + context.getPackageName();
    }

    /**
     * Setup handler to work
     * @param queue app token request queue
     * @param listener user defined listener
     */
    public final void setup(AppTokenQueue queue, ReportListener listener)
    {
        // Init app token request queue 
        this.requestQueue = queue;
        // Dropping cached entries makes the next startNextRequest reload from the new queue
        // instead of serving requests from an earlier one.
        this.pendingEntries.clear();

        // Init report listener
        this.listener = listener;
        // Every request is reported through this internal listener, which forwards to the user
        // listener when one is set and otherwise finishes the current entry itself.
        this.internalListener = new SubscribeReportListener(this);
    }

    /**
     * Start to request next app token
     */
    public final boolean startNextRequest()
    {
        // Load the queue data
        boolean started = false;
        int queueSize = 0;
        // A non-empty cache is used as is; the queue's store is only read once the cache has been
        // drained by finishCurrent.
        queueSize = pendingEntries.size();

        // Queue is not available
        if (requestQueue == null)
        {
            if (listener != null)
            {
                // A null intent tells the listener there is nothing to process, as opposed to a
                // report for a request.
                listener.handleIntent(null);
            }
            return false;
        }

        // Try to load remaining app token requests from file
        if (queueSize == 0)
        {
            // The -1 is passed through as the load limit for the queue; whatever it loads is
            // appended to pendingEntries.
            queueSize = requestQueue.loadAppTokenReqs(pendingEntries, -1);
        }

        // No app token request to process
        if (queueSize == 0)
        {
            if (listener != null)
            {
                listener.handleIntent(null);
            }
            return false;
        }

        // Fetch first app token request in
        currentEntry = pendingEntries.get(0);
        // The try count is raised and written back before the attempt starts, so an attempt cut
        // short by a crash is still counted. For example, a request stored with 2 tries is sent
        // with tryCount 3.
        int tries = currentEntry.getTryCount() + 1;
        currentEntry.setTryCount(tries);
        requestQueue.updateTryNum(currentEntry.getAppId(), tries);

        // Get app token from subscribe service
        started = getAppToken(currentEntry.getReqId(),
                currentEntry.getAppId(), 
                currentEntry.getExpire(),
                currentEntry.isBackground(),
                tries,
                internalListener);
        if (started == false)
        {
            // When nothing can be started, a failure is reported at once with a null response, so
            // the listener still gets a report for this entry and the queue can move on.
            currentEntry.setCallback(internalListener);
            reportAppToken(null, currentEntry);
            return false;
        }

        return true;
    }

    /**
     * Finish on-going request
     */
    public final void finishCurrent()
    {
        // Only the head of the cache is removed, which assumes currentEntry is still
        // pendingEntries.get(0). Calling this with an empty cache does nothing.
        if (!pendingEntries.isEmpty())
        {
            pendingEntries.remove(0);
            requestQueue.removeAppTokenReq(currentEntry);
        }
    }

    /**
     * Get app token from SNS server
     * @param reqID      callback request id
     * @param appID      app id wants to get the app token
     * @param expire     expire of the app token wanted
     * @param background app token (any) is OK in the background? 
     * @param tryCount   number of tries for this request
     * @param callback   callback after got the app token
     * @return true if success
     */
    private boolean getAppToken(final int             reqID,
                                final String          appID,
                                final long            expire,
                                final boolean         background,
                                final int             tryCount,
                                final ReportListener  callback)
    {
        // Error parameters
        if (appID == null || appID.length() == 0 || !NetworkHelper.isNetworkAvailable(context, background)) 
        {
            if (Logger.logLevel <= Log.ERROR)
                Logger.logError(tag, "getAppToken() - return false, error parameters!");
            return false;
        }

        // Load device ID
        ConfigStore configStore = new ConfigStore(context);
        // deviceId, url and the timeouts are reloaded on every attempt and kept in fields that the
        // request thread reads later.
        ServiceConfig serviceConfig = configStore.getServiceConfig(12293);
        deviceId = serviceConfig.getEndpoint();
        url = serviceConfig.getSubUrl();
        conTimeout = serviceConfig.getHttpConTimeout();
        soTimeout = serviceConfig.getHttpSoTimeout();

        // Device ID or URL is invalid
        if (deviceId == null || deviceId.length() == 0 || url == null) 
        {
            if (Logger.logLevel <= Log.ERROR)
                Logger.logError(tag, "SubscribeHandler() : devID = " + deviceId + ", url = " + url);
            return false;
        }

        // Show connection settings
        if (Logger.logLevel <= Log.INFO)
            Logger.logInfo(tag, "SubscribeHandler() : devID = " + deviceId 
                    + ", url = " + url
                    + ", con timeout = " + conTimeout
                    + ", so timeout = " + soTimeout);

        // Start thread to request the app toke
        new TokenRequestThread(this, new
                AppTokenRequest(reqID, appID, expire, background, tryCount, callback)).start();
        // The result comes back later through handler.post, so true only means the request thread
        // was started, not that a token was obtained.
        return true;
    }

    /**
     * Report app token to application
     * @param rsp app token response
     * @param request app token request reported
     */
    void reportAppToken(RegAppTokenRsp rsp, AppTokenRequest request)
    {
        // Create intent to broadcast app token response
        Intent intent = new Intent("com.yahoo.snp.android.GET_APP_TOKEN_RSP");
        intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");

        // Init params
        int statusCode = RegAppTokenRsp.DEFAULT_RETCODE;
        // Without a response the intent carries result -1 and "internal error"; a response counts
        // as success (result 0) only when its retCode is 200, and a missing retCode falls back to
        // DEFAULT_RETCODE.
        String appToken = "";
        String errMsg   = "";

        // Response is valid
        if (rsp != null)
        {
            // Get return code
            statusCode = (rsp.retCode == null)?
                Integer.valueOf(RegAppTokenRsp.DEFAULT_RETCODE):rsp.retCode;

            // Get app token
            appToken = (rsp.appToken == null)?"":rsp.appToken;

            // Get error message
            errMsg = (rsp.errMsg == null)?"":rsp.errMsg;

            // Add result, app token and error message
            intent.putExtra("result", (statusCode == 200)?
                    (0):(-1));
            intent.putExtra("errMsg", errMsg);
            intent.putExtra("appToken", appToken);
        }

        // Response is invalid
        else
        {
            // Add result, app token and error message
            intent.putExtra("result", -1);
            intent.putExtra("errMsg", "internal error");
            intent.putExtra("appToken", "");
        }

        // Add informative parameters to intent
        intent.putExtra("appID", request.getAppId());
        intent.putExtra("reqID", request.getReqId());
        intent.putExtra("expire", request.getExpire());
        intent.putExtra("tryCount", request.getTryCount());

        // Should deal with intent
        boolean ifDeal = request.handleIntent(intent);
        if (Logger.logLevel <= Log.INFO)
            Logger.logDebug(tag, "reportAppToken() -" + "ifDeal:" + ifDeal + " appID:" + request.getAppId() + " reqID:" + request.getReqId());

        // Report to caller
        if (!ifDeal)
        {
            // The broadcast is limited to the requesting app's package and to receivers holding
            // the push agent permission.
            intent.setPackage(request.getAppId());
            context.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
        }

        // Output to console
        if (Logger.logLevel <= Log.INFO)
            Logger.logInfo(tag, new StringBuilder()
                    .append("reportAppToken() - token : ")
                    .append(((rsp==null)?("$$"):(appToken)))
                    .append(", ret : ")
                    .append(((rsp==null)?("rsp==null"):(statusCode)))
                    .append(", action : ")
                    .append(intent.getAction())
                    .toString());

    }

    /**
     * Create request bytes to get app token 
     * @param request app token request to create bytes for
     * @return request bytes created
     */
    byte[] createGetAppTokenReq(AppTokenRequest request)
    {
        // Show register flow
        if (Logger.logLevel <= Log.INFO)
            Logger.logInfo(tag, "createGetAppTokenReq() - entry");

        // Create register request
        RegAppTokenReq appTokenReq = new RegAppTokenReq$Builder()
                                      .appID(request.getAppId())
                                      .deviceID(this.deviceId)
                                      .expire((int)request.getExpire())
                                      .version(26)
                                      .build();

        // Convert to by bytes array
        int length = appTokenReq.getSerializedSize();
        // Copying exactly getSerializedSize bytes means buf is always that length, whatever
        // toByteArray returns.
        byte[] buf = new byte[length];
        byte[] bytes = appTokenReq.toByteArray();
        System.arraycopy(bytes, 0, buf, 0, length); 
        return buf;
    }

}
