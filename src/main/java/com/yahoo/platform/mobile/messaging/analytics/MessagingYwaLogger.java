/*
 * Sends messaging analytics events through the Snoopy2 instance. Read and delete events carry
 * parameters built from a NotificationInfo, received-notification events carry none, and the GCM
 * support event carries one flag. Standard events go through sendEvent, while duplicate notices
 * use direct sampled logging. Notification text is sanitized so control characters become spaces
 * before it is sent, and each logging method also writes a debug line when the log level allows.
 */
package com.yahoo.platform.mobile.messaging.analytics;

import android.location.Location;
import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.Snoopy2;
import com.yahoo.mobile.client.android.snoopy.SnoopyParamMap;
import com.yahoo.platform.mobile.push.Logger;

import java.util.Date;
import java.util.Set;

@Deprecated
public class MessagingYwaLogger {


    public static void logReadNotification(String topic, String contentTitle, boolean local, String id) {
        final NotificationInfo noti = buildInfo(topic, contentTitle, local, id);
        // Read and delete events are sent with sampling on; the received-notification and GCM
        // events pass false.
        sendEvent("msgsdk_read_notification", true, buildParams(noti));
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("MessagingYWA", "logReadNotificationEvent()");
        }
    }

    public static void logDeleteNotification(String topic, String contentTitle, boolean local, String id) {
        final NotificationInfo noti = buildInfo(topic, contentTitle, local, id);
        sendEvent("msgsdk_deleted_notification", true, buildParams(noti));
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("MessagingYWA", "logDeleteNotificationEvent()");
        }
    }

    /**
     * Any of the strings may be null; buildParams then leaves that key out.
     */
    private static NotificationInfo buildInfo(String topic, String contentTitle, boolean local, String id) {
        return new NotificationInfo().setContentTitle(contentTitle).setTopic(topic).setMessageId(id).setLocal(local);
    }

    public static void logReceivedGcmNotification() {
        // No parameters are attached, so only the event name is recorded.
        sendEvent("msgsdk_gcm_received_notification", false, null);
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("MessagingYWA", "logReceivedGcmNotificationEvent()");
        }
    }

    public static void logReceivedAdmNotification() {
        sendEvent("msgsdk_adm_received_notification", false, null);
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("MessagingYWA", "logReceivedAdmNotificationEvent()");
        }
    }

    public static void logDuplicateNotification(String msg) {
        final SnoopyParamMap params = new SnoopyParamMap();
        params.put("msg_err", msg);
        // Bypasses sendEvent and uses direct sampled logging with 100, putting msg under msg_err
        // unchanged.
        Snoopy2.getInstance().logDirectSampled("msgsdk_duplicate_notification", params, 100);

        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("MessagingYWA", "logDuplicateNotificationEvent()");
        }
    }
    
    /**
     * msg_type is always set to local or remote; msg_txt, msg_topc and msg_id are added only for
     * non-null values, each sanitized. Example: a local notification titled "Hi\nthere" with null
     * topic and id yields msg_type=local and msg_txt="Hi there".
     */
    private static SnoopyParamMap buildParams(NotificationInfo noti) {
        final SnoopyParamMap params = new SnoopyParamMap();
        if (noti.isLocal()) {
            params.put("msg_type", "local");
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("MessagingYWA", "getParamsForNotificationYWA(), local notification");
            }
        } else {
            params.put("msg_type", "remote");
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("MessagingYWA", "getParamsForNotificationYWA(), remote notification");
            }
        }
        if (noti.getContentTitle() != null) {
            params.put("msg_txt", sanitize(noti.getContentTitle()));
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("MessagingYWA", "getParamsForNotificationYWA(), contentTitle is " + noti.getContentTitle());
            }
        }
        if (noti.getTopic() != null) {
            params.put("msg_topc", sanitize(noti.getTopic()));
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("MessagingYWA", "getParamsForNotificationYWA(), topic is " + noti.getTopic());
            }
        }
        if (noti.getMessageId() != null) {
            params.put("msg_id", sanitize(noti.getMessageId()));
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("MessagingYWA", "getParamsForNotificationYWA(), message id is " + noti.getMessageId());
            }
        }
        return params;
    }

    public static void logGcmSupport(boolean ifSupport) {
        final SnoopyParamMap params = new SnoopyParamMap();
        params.put("msg_gcm", ifSupport);
        sendEvent("msg_sdk_gcm_supported", false, params);
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("MessagingYWA", "logGCMSupportEvent: ifSupport is " + ifSupport);
        }
    }

    public static void setBucket(final int bucket) {
        // Set as a global parameter on the shared Snoopy2 instance rather than attached to one
        // event.
        Snoopy2.getInstance().setGlobalIntParam("msg_bkt", Integer.valueOf(bucket));
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("MessagingYWA", "setBucketParameter: bucket is " + bucket);
        }
    }

    private static void sendEvent(String eventName, boolean sample, SnoopyParamMap params) {
        // All standard events share this call, so the final argument 3 applies to each of them.
        Snoopy2.getInstance().logStandardEvent(eventName, sample, params, 3);
    }

	public MessagingYwaLogger(Date date, int number, Set<String> values, boolean flag, Location location) {
	}


    // replaces control characters with spaces
    private static String sanitize(String in) {
        // Null passes through unchanged; buildParams already skips null values before calling
        // this.
        if (in == null) {
            return null;
        }
        final StringBuilder out = new StringBuilder();
        final int len = in.length();
        char ch;
        for (int i = 0; i < len; i++) {
            ch = in.charAt(i);
            // Only codes 0 through 31 are replaced, one space per character; for example "a\tb"
            // (tab is 9) becomes "a b", while code 127 is kept.
            if (ch >= 0 && ch <= 31) {
                out.append(" ");
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
