/*
 * Owns the push connection for one app context. The public connect, reconnect and disconnect calls
 * and socket failure reports become tasks handed to dispatch, and those tasks read and change the
 * shared requested, connState, config, socket and retryCount fields. startupSocket opens a plain
 * or SSL socket and hands it to a NotificationReader, whose thread reports back through
 * handleIntent and handleSocket. A failed attempt goes through retryConnection, which arms
 * retryAlarm until the configured retry count is used up, then broadcasts one failure event and
 * drops the request.
 */
package com.yahoo.platform.mobile.push.connection;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yahoo.platform.mobile.push.RetryHelper;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.SNPAlarm;
import com.yahoo.platform.mobile.push.ServiceConfig;
import com.yahoo.platform.mobile.push.socket.DefaultSnpSocket;
import com.yahoo.platform.mobile.push.socket.SnpSocket;
import com.yahoo.platform.mobile.push.socket.SslSnpSocket;

public final class NotificationHandler extends RTComponent implements MessageListener {

    final String tag;
    /**
     * 1 while a connection is wanted, 0 otherwise; set by the connect and config tasks, cleared by
     * DisconnectTask and by retryConnection once retries run out.
     */
    int requested;
    /**
     * 1 after a socket connected and its reader started, 0 before that and after shutdownSocket or
     * a SocketFailureTask.
     */
    int connState;
    Context context;
    /**
     * Assigned before connect is attempted, so SocketTimeoutListener can close it while the
     * connect call is still blocking; set to null when connect fails or on shutdown.
     */
    SnpSocket socket;
    ServiceConfig config;
    /**
     * Retries used so far; starts from the value RetryHelper stored for this context rather than
     * from zero, and is written back on every change.
     */
    int retryCount;
    AlarmManager alarmManager;
    final SNPAlarm retryAlarm;
    NotificationReader reader;
    final SNPAlarm socketTimeoutAlarm;
    private final IntentListener listener;

    public NotificationHandler(Context context, AlarmManager alarmManager, IntentListener listener) {
        this.tag = "NotificationHandler@" + context.getPackageName();
        this.context = context;
        this.alarmManager = alarmManager;
        this.connState = 0;
        this.requested = 0;
        this.listener = listener;
        this.socketTimeoutAlarm = new SNPAlarm(
                context,
                alarmManager,
                new SocketTimeoutListener(this),
                "yahoo_snp_android_socket_connect_timeout");
        this.retryAlarm = new SNPAlarm(
                context,
                alarmManager,
                new RetryAlarmListener(this),
                "yahoo_snp_android_try_notif_conn");
        this.retryCount = RetryHelper.getRetryCount(context);
    }

    public final void connect(ServiceConfig config) {
        this.dispatch(new ConnectRequestTask(this, this, new Object[0], config));
    }

    public final void reconnect(ServiceConfig config) {
        this.dispatch(new ChangeConfigTask(this, this, new Object[0], config));
    }

    public final void disconnect() {
        this.dispatch(new DisconnectTask(this, this, new Object[0]));
    }

    @Override
    public final void handleIntent(Intent intent) {
        this.listener.deliver(intent);
    }

    /**
     * Called from the reader's thread when its loop ends without stop(); SocketFailureTask later
     * checks whether this socket is still the current one.
     */
    @Override
    public final void handleSocket(SnpSocket socket) {
        this.dispatch(new SocketFailureTask(this, this, new Object[0], socket));
    }

    /**
     * For example, with a total of 3, the calls at retryCount 0, 1 and 2 each arm retryAlarm with
     * RetryHelper's delay and raise the count to 1, 2 and 3. The call at 3 broadcasts the failure,
     * raises the count to 4 and drops the request.
     */
    final void retryConnection() {
        int totalConRetryCount = this.config.getConRetryCount();
        if (this.retryCount < totalConRetryCount) {
            long delay = RetryHelper.getRetryDelay(this.retryCount, this.config.getConRetry());
            this.retryAlarm.resetAlarm(delay);
            this.saveRetryCount();
            if (Logger.logLevel <= Log.DEBUG) {
                StringBuilder sb = new StringBuilder();
                sb.append("retryConnection() : start retry connection timer. Total times=").append(totalConRetryCount).append(", now : ").append(this.retryCount);
                Logger.logDebug(this.tag, sb.toString());
            }
            return;
        } else if (this.retryCount < totalConRetryCount) {
            return;
        } else {
            // Reached once per exhausted run: the increment that follows moves retryCount past the
            // total, so later calls skip the broadcast and only stop the alarm.
            if (this.retryCount == totalConRetryCount) {
                if (Logger.logLevel <= Log.DEBUG) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("retryConnection() : has retry connection [").append(totalConRetryCount).append("] times, send failure indication");
                    Logger.logDebug(this.tag, sb.toString());
                }
                this.sendConnectionFailedBroadcast();
                this.saveRetryCount();
            }
            this.retryAlarm.stopAlarm();
            // With the request cleared, startupSocket and any late RetryConnectionTask return
            // early until a new connect or reconnect.
            this.requested = 0;
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug(this.tag, "retryConnection() : exceed maximum retry count, call onConnectionServerInd() and wait for CHECK_ALIVE");
            }
        }
    }

    private void saveRetryCount() {
        ++this.retryCount;
        RetryHelper.setRetryCount(this.context, this.retryCount);
    }

    final void sendConnectionFailedBroadcast() {
        Intent intent = new Intent("com.yahoo.snp.android.EVENT.IND");
        intent.putExtra("eventType", "errorEvent");
        intent.putExtra("result", -3);
        this.context.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
    }

    final void startupSocket() {
        // A connect is attempted only when one is wanted and none is open, so duplicate tasks, or
        // a retry alarm firing after disconnect, do nothing.
        if (this.requested != 1 || this.connState != 0) return;
        if (this.config.isNotifSvrIsSsl()) {
            this.socket = new SslSnpSocket(this.context);
        } else {
            this.socket = new DefaultSnpSocket();
        }
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug(this.tag, "startupSocket() : start >>> ip = " + this.config.getNotifSvrIp() + ", port = " + this.config.getNotifPort() + ", isSSL = " + this.config.isNotifSvrIsSsl());
        }
        // 360000 ms is six minutes: if the blocking connect has not returned by then,
        // SocketTimeoutListener broadcasts a failure and closes the socket; either way the alarm
        // is stopped right after connect returns.
        this.socketTimeoutAlarm.resetAlarm(360000L);
        boolean success = this.socket.connect(this.config.getNotifSvrIp(), this.config.getNotifPort());
        if (!success) {
            this.socket = null;
        }
        this.socketTimeoutAlarm.stopAlarm();
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug(this.tag, "startupSocket() : end <<< result = " + success);
        }
        if (success) {
            // A new reader is made for each connection; it sends the connect request and reads
            // frames on its own thread.
            this.reader = new NotificationReader(this, this.socket, this.config, this.context, this.alarmManager);
            this.reader.start();
            this.connState = 1;
            // A successful connect resets the retry budget both in memory and in RetryHelper
            // storage.
            this.retryCount = 0;
            RetryHelper.setRetryCount(this.context, 0);
        } else {
            this.retryConnection();
        }
    }

    final void shutdownSocket() {
        // Callers must set requested to 0 first; otherwise nothing is closed.
        if (this.requested != 0 || this.connState != 1) return;
        this.retryAlarm.stopAlarm();
        // reader.stop marks the reader stopped before closing the socket, so its thread ends
        // without calling handleSocket and no retry follows.
        this.reader.stop();
        this.socket = null;
        this.connState = 0;
    }

}
