/*
 * Runs one push connection on its own thread. run sends a framed ConnectReq built from the config,
 * then readNotifications loops over frames made of a 4-byte big-endian length that counts the type
 * byte, a 1-byte type, and a protobuf body decoded with Wire. parseAndDispatch handles connect
 * responses, keep-alive responses, notifications and resets; it checks each notification against
 * the last message ID, broadcasts it, passes it to the MessageListener, and then the reader
 * acknowledges it. Two alarms guard the link: keepAliveAlarm, reset on every frame, fires
 * KeepAliveListener after an idle interval, and the matching response stops
 * transactionTimeoutAlarm, which is armed after the connect request and each heartbeat. When the
 * loop ends without stop(), the socket is reported to the listener.
 */
package com.yahoo.platform.mobile.push.connection;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.squareup.wire.Wire;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.SNPAlarm;
import com.yahoo.platform.mobile.push.ServiceConfig;
import com.yahoo.platform.mobile.push.pdu.ConnectReq;
import com.yahoo.platform.mobile.push.pdu.ConnectRsp;
import com.yahoo.platform.mobile.push.pdu.KeepAliveReq;
import com.yahoo.platform.mobile.push.pdu.KeepAliveRsp;
import com.yahoo.platform.mobile.push.pdu.NotificationInd;
import com.yahoo.platform.mobile.push.pdu.NotificationIndAck;
import com.yahoo.platform.mobile.push.pdu.WireHolder;
import com.yahoo.platform.mobile.push.pdu.ConnectReq$Builder;
import com.yahoo.platform.mobile.push.pdu.KeepAliveReq$Builder;
import com.yahoo.platform.mobile.push.pdu.NotificationIndAck$Builder;
import com.yahoo.platform.mobile.push.socket.SnpSocket;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class NotificationReader extends RTComponent implements Runnable {

    final String tag;
    private Thread thread;
    private final SNPAlarm keepAliveAlarm;
    final SnpSocket socket;
    final AtomicBoolean stopped;
    final ServiceConfig config;
    /**
     * Keep-alive interval in milliseconds; it starts at the config value and is replaced by the
     * server's value, sent in seconds, on each keep-alive response.
     */
    AtomicLong keepAliveInterval;
    final long transactionTimeout;
    final private Context context;
    /**
     * Message ID of the last accepted notification; dedupNotif compares new IDs with it, and run
     * sends it in the ConnectReq.
     */
    private int latestMsgID;
    /**
     * How far back older IDs count as duplicates; it is 0 until a successful ConnectRsp sets it,
     * so until then only a repeat of the same nonzero ID is dropped.
     */
    private int msgWindow;
    final SNPAlarm transactionTimeoutAlarm;
    private final MessageListener listener;

    NotificationReader(MessageListener listener, SnpSocket socket, ServiceConfig config, Context context, AlarmManager alarmManager) {
        this.tag = "NotificationReader@" + context.getPackageName();
        this.context = context;
        this.listener = listener;
        this.socket = socket;
        this.config = config;
        this.latestMsgID = config.getCfgTimeout();
        this.keepAliveInterval = new AtomicLong();
        this.keepAliveInterval.set(config.getKeepAlive());
        this.stopped = new AtomicBoolean();
        // The config value is in minutes; for example, 2 becomes 120000 ms.
        this.transactionTimeout = config.getTransactionTimeout() * 60000L;
        this.transactionTimeoutAlarm = new SNPAlarm(
                context,
                alarmManager,
                new TransactionTimeoutListener(this),
                "yahoo_snp_android_transaction_timeout");
        this.keepAliveAlarm = new SNPAlarm(
                context,
                alarmManager,
                new KeepAliveListener(this),
                "yahoo_snp_android_keep_alive");
    }

    /**
     * Starts a thread only if none was made, and the thread field is never cleared, so each reader
     * runs once and the handler builds a new one for each connection.
     */
    public final void start() {
        if (this.thread == null) {
            this.stopped.set(false);
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Setting stopped before closing lets run tell a requested stop from a failure, so run skips
     * the handleSocket report and the read loop exits at its next check.
     */
    public final void stop() {
        this.stopped.set(true);
        this.socket.close();
    }

    @Override
    public final void run() {
        boolean sent = false;
        byte[] data = null;
        String endpoint = this.config.getEndpoint();
        // A missing endpoint, or one shorter than 8 characters, leaves data null, so nothing is
        // sent and the thread goes straight to cleanup and reports the socket.
        if (endpoint == null || endpoint.length() < 8) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError(this.tag, "createConReq() - device id invalid : " + endpoint);
            }
        } else {
            ConnectReq pdu = new ConnectReq$Builder().
                    deviceID(endpoint).
                    keepAliveInterval((int) (this.keepAliveInterval.get() / 1000L)).
                    version(0x10).
                    msgID(this.latestMsgID).build();
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug(this.tag, "createConReq() : latestMsgID = " + this.latestMsgID);
            }
            // Frame layout: bytes 0 to 3 hold the body length plus one for the type byte,
            // big-endian, byte 4 holds the type (1 for ConnectReq), then the body follows. For
            // example, a 20-byte body gives the header 0,0,0,21, type 1 and a 25-byte array.
            int length = pdu.getSerializedSize();
            data = new byte[5 + length];
            System.arraycopy(pdu.toByteArray(), 0, data, 5, length);
            ++length;
            data[0] = (byte)(length >>> 24);
            data[1] = (byte)(length >> 16);
            data[2] = (byte)(length >> 8);
            data[3] = (byte)length;
            data[4] = 1;
        }
        // A short write counts as failure; only a full send arms the transaction timeout, which
        // the ConnectRsp must stop.
        if (null == data || this.socket.sendData(data) != data.length) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError(this.tag, "[reader]: sendConnRequest(): failed to send connection request");
            }
        } else {
            this.transactionTimeoutAlarm.resetAlarm(this.transactionTimeout);
            sent = true;
        }
        if (sent) {
            this.readNotifications();
        }
        // Both alarms are stopped whatever ended the loop, so no heartbeat or timeout fires for a
        // finished connection.
        this.transactionTimeoutAlarm.stopAlarm();
        this.keepAliveAlarm.stopAlarm();
        // Only an unexpected end is reported; after stop() the handler must not retry.
        if (!this.stopped.get()) {
            this.listener.handleSocket(this.socket);
        }
        this.stopped.set(true);
    }

    /**
     * State 1 reads the 5-byte header, state 2 reads and handles the body, and state 3 ends the
     * loop; stop() also ends it at the next check.
     */
    private void readNotifications() {
        byte[] buf = new byte[5];
        int state = 1, length = 0;
        byte[] data;
        while (state != 3 && !stopped.get()) {
            switch (state) {
                case 1:
                    if (socket.receiveData(buf, 0, 5) == 5) {
                        // Each received header or body restarts the keep-alive alarm, so a
                        // heartbeat goes out only after the link has been idle for the whole
                        // interval.
                        this.resetKeepAlive();
                        // Rebuilds the length big-endian, masking the lower bytes against sign
                        // extension, and subtracts the type byte; for example, the header 0,0,0,11
                        // gives a 10-byte body.
                        length = (buf[0] << 24 | buf[1] << 16 & 0xff0000 | buf[2] << 8 & 0xff00 | buf[3] & 0xff) - 1;
                        // Negative lengths or bodies over 2048 bytes end the connection instead of allocating.
                        state = (length >= 0 && length <= 2048) ? 2 : 3;
                        if (Logger.logLevel <= Log.DEBUG) {
                            Logger.logDebug(tag, String.format("listenNotification(): pdu length : buf[0 - 3] = %d, %d, %d,%d, type : %d",
                                    buf[0], buf[1], buf[2], buf[3], buf[4]));
                        }
                    } else {
                        if (Logger.logLevel <= Log.ERROR) {
                            Logger.logError(this.tag, "listenNotification() : failed to get PDU size!");
                        }
                        state = 3;
                    }
                    break;
                case 2:
                    data = new byte[length];
                    // A zero-length body skips the read and is parsed as an empty message.
                    if (length == 0 || socket.receiveData(data, 0, length) == length) {
                        resetKeepAlive();
                        // Any result of 0 or less (an unknown type, a parse error or a rejected
                        // ConnectRsp) ends the connection.
                        int msgType = this.parseAndDispatch(data, buf[4]);
                        if (msgType <= 0) {
                            if (Logger.logLevel <= Log.ERROR) {
                                Logger.logError(this.tag, "listenNotification(): failed to parseAndDispatchNotif()!");
                            }
                            state = 3;
                            break;
                        }
                        if (Logger.logLevel <= Log.DEBUG) {
                            Logger.logDebug(tag, "listenNotification(): received pdu : " + msgType);
                        }
                        // A successful connect response clears the transaction timeout armed in
                        // run.
                        if (msgType == 2) {
                            this.transactionTimeoutAlarm.stopAlarm();
                            state = 1;
                            if (Logger.logLevel <= Log.DEBUG) {
                                Logger.logDebug(tag, "listenNotification(): get connection rsp!");
                            }
                        } else if (msgType == 5) {
                            // Every notification frame is acknowledged with an empty
                            // NotificationIndAck framed as type 7, including frames dropped as
                            // duplicates or lacking an appID; a failed send ends the connection.
                            NotificationIndAck pduAck = new NotificationIndAck$Builder().build();
                            int pduSize = pduAck.getSerializedSize();
                            byte[] serializedPduAck = new byte[5 + pduSize];
                            System.arraycopy(pduAck.toByteArray(), 0, serializedPduAck, 5, pduSize);
                            pduSize += 1;
                            serializedPduAck[0] = (byte)(pduSize >>> 24);
                            serializedPduAck[1] = (byte)(pduSize >> 16);
                            serializedPduAck[2] = (byte)(pduSize >> 8);
                            serializedPduAck[3] = (byte)pduSize;
                            serializedPduAck[4] = 7;
                            boolean sent = false;
                            if (socket.sendData(serializedPduAck) != serializedPduAck.length) {
                                if (Logger.logLevel <= Log.ERROR) {
                                    Logger.logError(this.tag, "sendNotificationAck(): failed to send notification ack!");
                                }
                            } else {
                                sent = true;
                                if (Logger.logLevel <= Log.INFO) {
                                    Logger.logInfo(this.tag, "sendNotificationAck(): has send notification ack");
                                }
                            }
                            state = 1;
                            if (!sent) {
                                if (Logger.logLevel <= Log.ERROR) {
                                    Logger.logError(this.tag, "listenNotification(): failed to send ack!");
                                }
                                state = 3;
                            }
                        } else {
                            // A keep-alive response stops the timeout armed by KeepAliveListener;
                            // after a reset (type 6) the loop just keeps reading.
                            if (msgType == 4) {
                                this.transactionTimeoutAlarm.stopAlarm();
                            }
                            state = 1;
                        }
                        break;
                    } else {
                        if (Logger.logLevel <= Log.ERROR) {
                            Logger.logError(this.tag, "listenNotification(): failed to get PDU body!");
                        }
                        state = 3;
                        break;
                    }
            }
        }
    }

    /**
     * Re-arms keepAliveAlarm from the current interval, so a value from a keep-alive response
     * takes effect at once.
     */
    private void resetKeepAlive() {
        if (Logger.logLevel <= Log.INFO) {
            Logger.logInfo(tag, "resetKeepAlive() : interval=" + this.keepAliveInterval.get());
        }
        keepAliveAlarm.resetAlarm(this.keepAliveInterval.get());
    }

    /**
     * Returns the frame type on success and -1 otherwise, which readNotifications treats as fatal;
     * parse failures arrive as IOException and are only logged here.
     */
    private int parseAndDispatch(byte[] data, byte pduType) {
        int ret = -1;
        try {
            Wire wire = WireHolder.getWire();
            switch (pduType) {
                case 2:
                    ConnectRsp connectRsp = wire.parseFrom(data, ConnectRsp.class);
                    int retCode = (connectRsp.retcode != null ? connectRsp.retcode : ConnectRsp.DEFAULT_RETCODE).intValue();
                    // Only retcode 200 counts as connected; any other code leaves ret at -1, which
                    // ends the connection.
                    if (retCode == 200) {
                        ret = 2;
                        this.msgWindow = connectRsp.msgWindow != null ? connectRsp.msgWindow.intValue() : ConnectRsp.DEFAULT_MSGWINDOW;
                        if (Logger.logLevel <= Log.INFO) {
                            Logger.logInfo(this.tag, "parseAndDispatchNotif() : type= MSG_TYPE_CONN_RSP msg window = " + this.msgWindow);
                        }
                    }
                    break;
                case 4:
                    KeepAliveRsp keepAliveRsp = wire.parseFrom(data, KeepAliveRsp.class);
                    // The server gives the interval in seconds; it is stored in milliseconds and
                    // the alarm is re-armed with it straight away.
                    int intervalSeconds = keepAliveRsp.keepAliveInterval != null
                            ? keepAliveRsp.keepAliveInterval : KeepAliveRsp.DEFAULT_KEEPALIVEINTERVAL;
                    keepAliveInterval.set(intervalSeconds * 1000);
                    this.resetKeepAlive();
                    if (Logger.logLevel <= Log.INFO) {
                        Logger.logInfo(this.tag, "<heartbeat-response>:<" + this.keepAliveInterval.get() / 1000 + ">:<"
                                + this.config.getNotifSvrIp() + ":" + this.config.getNotifPort() + ">");
                    }
                    ret = 4;
                    break;
                case 5:
                    NotificationInd notif = wire.parseFrom(data, NotificationInd.class);
                    // Missing content, prodID and topicID fall back to defaults, so the Intent
                    // extras are never null; the content bytes are decoded as UTF-8.
                    byte[] content = notif.content != null ? notif.content.toByteArray() : NotificationInd.DEFAULT_CONTENT.toByteArray();
                    String appID = notif.appID;
                    String prodID = notif.prodID != null ? notif.prodID : "";
                    String topicID = notif.topicID != null ? notif.topicID : "";
                    String notificationStr = new String(content, "UTF-8");

                    // Without an appID there is no target package, so nothing is delivered and
                    // dedupNotif is not run, but ret is still 5, so the frame is acknowledged.
                    if (null != appID && this.dedupNotif(notif)) {
                        // The Intent is limited to the app's package and to holders of the
                        // permission, then also passed to the MessageListener.
                        Intent intent = new Intent("com.yahoo.snp.android.notif." + appID);
                        intent.setPackage(appID);
                        intent.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
                        intent.putExtra("notification", notificationStr);
                        intent.putExtra("prodID", prodID);
                        intent.putExtra("topicID", topicID);
                        this.context.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
                        this.listener.handleIntent(intent);
                    }
                    ret = 5;
                    if (Logger.logLevel <= Log.DEBUG) {
                        Logger.logDebug(this.tag, "parseAndDispatchNotif() : notification = " + notificationStr);
                    }
                    break;
                case 6:
                    ret = 6;
                    Intent reset = new Intent("com.yahoo.snp.android.RESET");
                    reset.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
                    this.context.sendBroadcast(reset, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
                    if (Logger.logLevel <= Log.ERROR) {
                        Logger.logError(this.tag, "parseAndDispatchNotif(): receive RESET!!!");
                    }
                    break;
                // Unknown types leave ret at -1, which ends the connection.
                default:
                    if (Logger.logLevel <= Log.WARN) {
                        Logger.logWarn(this.tag, "parseAndDispatchNotif(): unknown MSG_TYPE : " + pduType);
                    }
            }
        } catch (IOException e) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError(this.tag, "parseAndDispatchNotif(): parse PDU exception : " + e);
            }
        }
        return ret;
    }

    /**
     * Returns true to deliver. An ID of 1 to 8 bytes is folded big-endian into an int, and the
     * shifts keep only the low 32 bits, so for longer IDs only the last four bytes count. An empty
     * ID, or one longer than 8 bytes, is always delivered and does not update latestMsgID.
     */
    private boolean dedupNotif(NotificationInd pdu) {
        boolean ret = true;
        com.squareup.wire.ByteString msgID = pdu.msgID != null ? pdu.msgID : NotificationInd.DEFAULT_MSGID;
        int size = msgID.size();
        if (size > 0 && size < 9) {
            byte[] msgIDBytes = msgID.toByteArray();
            int nMsgID = 0;
            for (int i = 0; i < size; ++i) {
                nMsgID <<= 8;
                nMsgID = nMsgID | (msgIDBytes[i] & 0xff);
            }
            // With latestMsgID 100 and msgWindow 10, ID 95 (sub -5) and ID 100 are dropped, while
            // ID 85 (sub -15) and ID 101 are delivered; an ID equal to the latest one is kept only
            // when both are 0.
            int sub = nMsgID - this.latestMsgID;
            if ((sub < 0 && -sub <= this.msgWindow) || (sub == 0 && nMsgID != 0)) {
                ret = false;
            }
            if (Logger.logLevel <= Log.DEBUG) {
                StringBuilder builder = new StringBuilder();
                builder.append("dedupNotif() : mLatestMsgID = ")
                        .append(this.latestMsgID)
                        .append(", newmsg ID = ")
                        .append(nMsgID)
                        .append(", ret = ")
                        .append(ret);
                Logger.logDebug(this.tag, builder.toString());
            }
            // Each delivered ID becomes the new latest one, even when it is lower (85 after 100),
            // and the change is broadcast.
            if (ret) {
                this.latestMsgID = nMsgID;
                Intent latestMsgID = new Intent("com.yahoo.snp.android.LATEST.MSGID.CHANGE");
                latestMsgID.putExtra("msgID", nMsgID);
                this.context.sendBroadcast(latestMsgID, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
            }
        }
        return ret;
    }

    // Builds a framed keep-alive request PDU (4-byte length, 1-byte type, body).
    byte[] createKeepAliveReq(long interval) {
        // The interval arrives in milliseconds and is sent in seconds; the frame uses type 3 and
        // the same length rule as the connect request.
        KeepAliveReq pdu = new KeepAliveReq$Builder().keepAliveInterval((int) (interval / 1000L)).build();
        int length = pdu.getSerializedSize();
        byte[] data = new byte[5 + length];
        System.arraycopy(pdu.toByteArray(), 0, data, 5, length);
        ++length;
        data[0] = (byte)(length >>> 24);
        data[1] = (byte)(length >> 16);
        data[2] = (byte)(length >> 8);
        data[3] = (byte)length;
        data[4] = 3;
        return data;
    }

}
