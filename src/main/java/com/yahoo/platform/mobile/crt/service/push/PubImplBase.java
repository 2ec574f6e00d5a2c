/*
 * Keeps callbacks per subscription and routes each parsed notification to them on their own
 * loopers. Subclasses supply three steps: extracting the message text, turning the bundle into a
 * JSON payload, and building the info object that callbacks receive. onNotification2 runs these
 * steps in order, or hands smart notifications to the smart notification manager instead. It owns
 * the wake lock named by notifId: the last posted callback releases it, or, when no callback is
 * posted, onNotification2 releases it directly.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.yahoo.platform.mobile.messaging.smart.SmartNotificationManager;
import com.yahoo.platform.mobile.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Publisher-Observer pattern implementation. */
/* package */abstract class PubImplBase {

    /**
     * The null key holds global listeners, which receive every notification that is not a smart
     * one; lookups by other keys rely on the equals and hashCode of PushSubscription.
     */
    private HashMap<PushSubscription, ArrayList<CallbackEntry>> listenersBySubscription =
            new HashMap<PushSubscription, ArrayList<CallbackEntry>>();
    private Context context;

    PubImplBase(Context context) {
        this.context = context;
    }

    abstract String getPayloadMessage(Bundle extras);

    abstract JSONObject parseBundleToJson(Bundle extras);

    abstract JSONObject addMetaInfo(JSONObject info);

    /**
     * Duplicates are decided by the identity of both the callback and the looper, so one callback
     * on two different loopers makes two entries. Returns true only when a new entry was added.
     */
    public boolean addListener(final PushSubscription subscription, final MessageCallback c,
        Looper looper) {
        ArrayList<CallbackEntry> listeners = listenersBySubscription.get(subscription);
        if (listeners == null) {
            listeners = new ArrayList<CallbackEntry>();
            listenersBySubscription.put(subscription, listeners);
        }
        CallbackEntry newEntry = new CallbackEntry(c, looper);
        if (!containsListener(listeners, newEntry)) {
            listeners.add(newEntry);
            if (Logger.logLevel <= Log.INFO) {
                Logger.logInfo("PubImplBase", "register callback for Subscription " + subscription);
            }
            return true;
        } else {
            if (Logger.logLevel <= Log.INFO) {
                Logger.logInfo("PubImplBase",
                        "do not register callback that is already registered for Subscription " +
                                subscription);
            }
            return false;
        }
    }

    private static boolean containsListener(ArrayList<CallbackEntry> listeners, CallbackEntry entry) {
        for (CallbackEntry l : listeners) {
            if ((l.callback == entry.callback) && (l.looper == entry.looper)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with this callback, whatever its looper, and returns how many were
     * removed; e.g. one callback added on two loopers returns 2. An unknown subscription returns
     * 0.
     */
    public int removeListener(PushSubscription subscription, MessageCallback c) {
        int numerOfRemovedListener = 0;
        ArrayList<CallbackEntry> listeners = listenersBySubscription.get(subscription);
        if (listeners != null) {
            Iterator<CallbackEntry> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                CallbackEntry entry = iterator.next();
                if (entry.callback == c) {
                    iterator.remove();
                    ++numerOfRemovedListener;
                }
            }
            // An emptied list is dropped so that findCallbacks does not visit subscriptions with
            // no listeners and the map does not keep growing.
            if (listeners.isEmpty()) {
                listenersBySubscription.remove(subscription);
            }
        }
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("PubImplBase", "stopWatchNotifications, number of listener is " +
                    numerOfRemovedListener);
        }
        return numerOfRemovedListener;
    }

    final void onNotification2(Bundle extras, int notifId) {
        JSONObject payload = parseBundleToJson(extras);
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("PubImplBase", "onNotification(), payload JSON is " + payload);
        }
        // Recorded for every notification, including smart ones and ones with no listener.
        PushPreferences.getInstance(context).setLastNotificationTime(System.currentTimeMillis());
        boolean hasInvokedCallback = false;
        // Smart notifications never reach registered callbacks; hasInvokedCallback stays false, so
        // the wake lock is released and the no-callback warning is logged below.
        if (SmartNotificationManager.isSmartNotification(payload)) {
            SmartNotificationManager.getInstance(context).manageSmartNotification(payload);
        } else {
            String payloadMsg = getPayloadMessage(extras);
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("PubImplBase", "onNotification(), payload msg is " + payloadMsg);
            }
            // Topic and yid are read from the "meta" object of the payload, and either may be
            // null.
            String topic = getTopic(payload);
            String yid = getYid(payload);
            JSONObject info = addMetaInfo(payload);
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("PubImplBase", "onNotification(), topic is " + topic +
                    ", yid is " + yid + ", info is " + info);
            }

            ArrayList<CallbackEntry> listeners = findCallbacks(topic, yid);
            if (listeners.size() > 0) {
                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.logDebug("PubImplBase", "onNotification(), find " + listeners.size() +
                         " callbacks");
                }
                // Set before posting: once callbacks are posted, the last one owns the wake lock,
                // so it must not also be released here.
                hasInvokedCallback = true;
                invokeCallbacks(listeners, topic, payloadMsg, info, notifId);
            }
        }
        if (!hasInvokedCallback) {
            WakeLockHelper.releaseWakeLock(notifId);
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("PubImplBase", "onNotification(), does not find any registered "
                    + "callbacks");
            }
        }
    }

    /**
     * Global listeners come first, followed by the listeners of at most one subscription: the
     * first key, in HashMap iteration order, whose yid and topic both match. When topic and yid
     * are both null, only global listeners are returned.
     */
    private ArrayList<CallbackEntry> findCallbacks(String topic, String yid) {        
        // global subscription
        ArrayList<CallbackEntry> matchedCallbacks = new ArrayList<CallbackEntry>();
        if (listenersBySubscription.get(null) != null) {
            matchedCallbacks.addAll(listenersBySubscription.get(null));
        }

        if ((topic != null) || (yid != null)) {
            // A yid without a topic is matched against subscriptions whose topic is the empty
            // string; e.g. yid "u1" with no topic matches a subscription with yid "u1" and topic
            // "", not one whose topic is null.
            if ((yid != null) && (topic == null)) {
                topic = "";
            }
            for (PushSubscription subscription : listenersBySubscription.keySet()) {
                if (subscription == null) {
                    continue; // NOPMD - clarity
                }
                if (equalsNullable(subscription.getYid(), yid) &&
                        equalsNullable(subscription.getTopic(), topic)) {
                    if (listenersBySubscription.get(subscription) != null) {
                        matchedCallbacks.addAll(listenersBySubscription.get(subscription));
                    }
                    break;
                }
            }
        }
        return matchedCallbacks;
    }

    /**
     * Null equals only null; a non-null value is compared with equals, so "" and null differ.
     */
    private static boolean equalsNullable(String str1, String str2) {
        if (str1 == null) {
            return (str2 == null);
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * An entry with a null callback is skipped but keeps its index, so each index passed on is a
     * position in the full list.
     */
    private void invokeCallbacks(ArrayList<CallbackEntry> listeners, String topic, String payloadMsg,
            JSONObject info, int notifId) {
        for (int i = 0; i < listeners.size(); ++i) {
            CallbackEntry entry = listeners.get(i);
            if (entry.callback != null) { // NOPMD - clarity
                // A null looper means delivery on the application's main thread.
                Looper looper = (entry.looper == null) ? context.getMainLooper() : entry.looper;
                // Each post creates its own Handler; the runnable receives its index and the
                // shared list so that it can tell whether it is the last one.
                new Handler(looper).post(new CallbackRunnable(this, entry, topic, payloadMsg, info,
                    i, listeners, notifId));
            }
        }
    }

    static String getMid(JSONObject info) {
        return getMetaInfo2(info, "mid");
    }

    static String getTopic(JSONObject info) {
        return getMetaInfo2(info, "topic");
    }

    static String getYid(JSONObject info) {
        return getMetaInfo2(info, "yid");
    }

    /**
     * Reads the given field from the "meta" object; a missing meta object or field throws a
     * JSONException, which is caught and turned into null. Null info also returns null.
     */
    private static String getMetaInfo2(JSONObject info, String field) {
        if (info == null) {
            return null;
        }
        String metaInfo = null;
        try {
            metaInfo = info.getJSONObject("meta").getString(field);
        } catch (JSONException e) {
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("PubImplBase", "getMetaInfo(), JSONException " + e.getMessage());
                Logger.logError("PubImplBase", info.toString());
            }
        }
        return metaInfo;
    }
}
