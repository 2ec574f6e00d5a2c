/*
 * Receives account push messages and acts on them. Messages from PushService reach
 * handleNotification through DedupPushListener and PushTopicListener and are dispatched on
 * data.action. clearTrap wipes the account's trust record, clearNotification cancels the account's
 * notification and push token, and anything else is parsed as an auth notification. A non-silent
 * auth notification stores a push token, shows the auth screen or a system notification, and
 * schedules a ClearNotificationTask at expiry; a silent one with a path is acknowledged by a
 * cookie-authenticated POST on a background thread.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.YahooLocale;
import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.account.controller.service.AccountKeyAuthService;
import com.yahoo.mobile.client.share.account.model.AuthNotification;
import com.yahoo.mobile.client.share.account.model.MetaInfo;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.YahooIdResult;
import com.yahoo.mobile.client.share.account.push.DedupPushListener;
import com.yahoo.mobile.client.share.account.ui.AccountNotification;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.platform.mobile.crt.service.push.MessageCallback;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushSubscription;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotificationHandler {
    private Context context;
    private MessageCallback pushListener;
    private PushService pushService;
    /**
     * Assigned at the start of each handleNotification call and only read within it.
     */
    private AccountManager2 accountRegistry;

    public PushNotificationHandler(Context context, PushService pushService) {
        this.context = context;
        this.pushService = pushService;
        // Incoming messages pass through DedupPushListener before PushTopicListener forwards
        // auth-topic ones back to handleNotification.
        this.pushListener = new DedupPushListener(new PushTopicListener(this), context);
    }

    protected final void handleNotification(String topic, JSONObject payload) {
        // A payload without data.action leaves action null, which falls through to the
        // auth-notification branch.
        String action = null;
        try {
            action = payload.getJSONObject("data").getString("action");
        } catch (JSONException e) {
            // ignore
        }

        accountRegistry = (AccountManager2) AccountManager2.getInstance(context);
        // For clearTrap, an empty yid is ignored; otherwise the account's trust record is cleared
        // and its timestamp is reset to 0. A parse failure ends the call.
        if ("clearTrap".equals(action)) {
            try {
                YahooIdResult result = YahooIdResult.fromJson(payload);
                String yid = result.getYid();
                if (!ValueUtils.isEmpty(yid)) {
                    AccountSession accountSession = (AccountSession) accountRegistry.getAccount(yid);
                    accountSession.clearTrustRecord();
                    accountSession.clearTrTimestamp(0L);
                }
            } catch (JSONException e) {
                String str = "Exception thrown while parsing traps notification :" + e.getMessage();
                return;
            }
        } else if ("clearNotification".equals(action)) {
            try {
                MetaInfo metaInfo = MetaInfo.parse(payload);
                String yid = metaInfo.getYid();

                // This is the same cancellation and push-token reset that ClearNotificationTask
                // performs on a timer, done immediately here.
                int notificationId = AccountNotification.getNotificationId(yid);
                AccountNotification.cancelNotification(context, notificationId);

                AccountSession account = (AccountSession) accountRegistry.getAccount(yid);
                account.clearPushToken();
            } catch (JSONException e) {
                String str = "Exception thrown while parsing clear session notification :" + e.getMessage();
                // return the method since JSON Parsing failed
                return;
            }
        } else {
            try {
                AuthNotification notification = AuthNotification.parse(payload.toString());
                // An expiry in the past or exactly now gives 0 and marks the notification expired;
                // a missing expiry gives 900000 ms, so it is never treated as expired.
                boolean notifExpired =
                        getMillisUntil(notification.getExpiry()) == 0L;

                // The acknowledgement service is started before the yid and expiry checks, so it
                // runs even for notifications dropped below, and it is told whether the
                // notification expired.
                if (!ValueUtils.isEmpty(notification.getAck())) {
                    context.startService(AccountKeyAuthService.createIntent(context, notification.getYid(), notification.getAck(), notifExpired));
                }

                String requestId = notification.getRequestId() == null ? "" : notification.getRequestId();

                // Each early exit records its reason: no_yid here, expired below with the expiry
                // time, and success otherwise.
                if (ValueUtils.isEmpty(notification.getYid())) {
                    trackNotificationEvent(notification.getYid(),
                            notification.isSilent(), topic, requestId, 0, "no_yid");
                    return;
                }

                if (notifExpired) {
                    trackNotificationEvent(notification.getYid(),
                            notification.isSilent(), topic, requestId,
                            notification.getExpiry().getTime(), "expired");
                    return;
                } else {
                    trackNotificationEvent(notification.getYid(),
                            notification.isSilent(), topic, requestId, 0, "success");
                }

                boolean silent = notification.isSilent();
                String yid = notification.getYid();
                String url = "";
                if (!ValueUtils.isEmpty(notification.getPath())) {
                    url = notification.getPath();
                }
                // For a non-silent notification, the whole notification is stored as the account's
                // push token, and the auth screen is reached either directly or through a system
                // notification.
                if (!silent) {
                    AccountSession accountSession = (AccountSession) accountRegistry.getAccount(yid);
                    accountSession.setPushToken(notification.toString());

                    // Intent for the auth screen.
                    Intent authScreenIntent = new Intent(context, AccountKeyNotificationActivity.class);
                    // yid, INVOKED_BY_NOTIF and channel travel with both the direct launch and the
                    // notification's content intent.
                    authScreenIntent.putExtra("yid", yid);
                    authScreenIntent.putExtra("INVOKED_BY_NOTIF", 1);
                    authScreenIntent.putExtra("channel", "push");

                    if (!ValueUtils.isEmpty(notification.getPath())) {
                        authScreenIntent.putExtra("path", notification.getPath());
                    }

                    // When the auth screen is in the foreground and a current activity is tracked,
                    // the screen is started directly, with show_partial_screen set from the
                    // display type; in every other case a system notification is built instead.
                    if (AccountNotification.isAuthScreenForeground(context)) {
                        authScreenIntent.putExtra("show_partial_screen", AccountNotification.isNotFullScreen(notification.getDisplayType()));
                        Activity activity = accountRegistry.getLifecycleTracker().getCurrentActivity();

                        if ((activity != null)) {
                            activity.startActivity(authScreenIntent);
                        } else {
                            buildNotification(authScreenIntent, yid, notification);
                        }
                    } else {
                        buildNotification(authScreenIntent, yid, notification);
                    }

                    // Setup a task to clear the notification when it expires
                    ClearNotificationTask task = new ClearNotificationTask(context, accountRegistry, yid);
                    // The delay reuses getMillisUntil: an expiry 30 s ahead clears the
                    // notification after 30000 ms, and a missing expiry clears it after 900000 ms.
                    long timeout = getMillisUntil(notification.getExpiry());

                    // Posting on the main looper runs the clear task on the UI thread once the
                    // delay passes.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.removeCallbacks(null);
                    handler.postDelayed(task, timeout);
                } else if (!url.isEmpty()) {
                    AccountInfo account = accountRegistry.getAccount(yid);

                    Uri path = Uri.parse(url);
                    Uri.Builder uriBuilder = new Uri.Builder();
                    // Only the path's encoded path is kept; its scheme and host become https and
                    // the login host, and its query parameters are moved into the request params
                    // below.
                    uriBuilder.scheme("https")
                            .authority(AccountManager2.getLoginHost(context))
                            .appendEncodedPath(path.getEncodedPath());

                    YahooLocale yahooLocale = YahooLocale.fromLocale(Locale.getDefault());
                    Map<String, String> parseQuery = AccountUtils.getQueryParams(path);

                    RequestParams body = new RequestParams(accountRegistry);
                    body.put(".intl", yahooLocale.getLanguage());
                    body.putAll(parseQuery);

                    body.appendTo(uriBuilder);

                    // The account's crumb goes into the JSON body; postWithCookies turns a null
                    // crumb into an empty string.
                    postWithCookies(uriBuilder.toString(), yid, account.getCrumb());
                }
            } catch (JSONException ex) {
                String str = "Exception thrown while parsing auth notification " + ex.getMessage();
                // A JSON parse failure is tracked as bad_payload with an empty yid and request id,
                // since no yid was read.
                trackNotificationEvent("", false, topic, "", 0, "bad_payload");
            }

        }
    }

    /**
     * Returns the milliseconds from now until expiry, clamped at 0 for past dates; null gives
     * 900000 ms (15 minutes). For example, an expiry 5000 ms ahead returns 5000, and one 5000 ms
     * ago returns 0.
     */
    private static long getMillisUntil(Date expiry) {
        if (expiry == null) {
            return 900000;
        }

        long timeDiff = expiry.getTime() - new Date().getTime();
        if (timeDiff > 0) {
            return timeDiff;
        }

        return 0;
    }

    /**
     * subscribe and unsubscribe attach this handler's listener, so messages for the subscription
     * flow into handleNotification; the WithCallback variants use the async calls and pass only
     * the caller's result callback.
     */
    public final void subscribe(PushSubscription subscription) {
        pushService.subscribe(subscription, pushListener);
    }

    public final void unsubscribe(PushSubscription subscription) {
        pushService.unsubscribe(subscription, pushListener);
    }

    public final void subscribeWithCallback(PushSubscription subscription, ResultCallback callback) {
        pushService.subscribeAsync(subscription, callback);
    }

    public final void unsubscribeWithCallback(PushSubscription subscription, ResultCallback callback) {
        // The account's notification is cancelled before unsubscribing, so nothing stale stays
        // visible for a yid that will no longer receive pushes.
        AccountNotification.cancelNotification(context,
                AccountNotification.getNotificationId(subscription.getYid()));
        pushService.unsubscribeAsync(subscription, callback);
    }

    /**
     * Builds and shows the system notification for a non-silent auth request, with the auth screen
     * as the content intent and, when both yes and no values are present, actions that go to
     * AccountKeyAuthService.
     */
    private void buildNotification(Intent authScreenIntent, String yid, AuthNotification notification) {
        // NEW_TASK is needed to start an activity from the notification's non-activity context,
        // and CLEAR_TASK makes the auth screen the only activity of that task.
        authScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        String url = "";
        if (!ValueUtils.isEmpty(notification.getPath())) {
            url = notification.getPath();
        }

        Intent yesIntent = null;
        Intent noIntent = null;
        // Actions are added only when yes and no are both non-empty; if either is missing, both
        // intents stay null.
        if (ValueUtils.isEmpty(notification.getYes()) || ValueUtils.isEmpty(notification.getNo())) {
            noIntent = null;
        } else {
            yesIntent = new Intent(context, AccountKeyAuthService.class);
            yesIntent.putExtra("yid", yid);
            yesIntent.putExtra("yes", notification.getYes());
            // The distinct actions keep the yes and no intents from matching as the same
            // PendingIntent, even though they share a request code.
            yesIntent.setAction("com.yahoo.android.account.auth.yes");
            yesIntent.putExtra("path", url);

            noIntent = new Intent(context, AccountKeyAuthService.class);
            noIntent.putExtra("yid", yid);
            noIntent.putExtra("no", notification.getNo());
            noIntent.setAction("com.yahoo.android.account.auth.no");
            noIntent.putExtra("path", url);
        }

        NotificationCompat.Builder notifBuilder;
        // Before Android O, or when the account channel has not been created, the builder is made
        // without a channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !AccountNotification.isChannelCreated(context)) {
            notifBuilder = new NotificationCompat.Builder(context);
        } else {
            notifBuilder = new NotificationCompat.Builder(context, "account_sdk_notification_channel");
        }
        // The content intent uses the per-account request code with FLAG_UPDATE_CURRENT, so a
        // later notification for the same yid replaces the earlier extras.
        PendingIntent replaceIntent = PendingIntent.getActivity(context,
                AccountNotification.getNotificationId(yid),
                authScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String alertMsg = notification.getAlert();

        notifBuilder.setContentIntent(replaceIntent)
                .setContentTitle(notification.getAlias())
                .setSmallIcon(AccountNotification.getNotificationIcon(context))
                .setContentText(alertMsg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMsg))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        if (yesIntent != null && noIntent != null) {
            // The request code is the per-account notification id, so a newer notification only
            // refreshes the action intents of the same account.
            PendingIntent pendingIntent2 = PendingIntent.getService(context,
                    AccountNotification.getNotificationId(yid),
                    yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent3 = PendingIntent.getService(context,
                    AccountNotification.getNotificationId(yid),
                    noIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The no action is added before the yes action, so it appears first.
            notifBuilder
                    .addAction(R.drawable.yahoo_account_icon_no,
                            context.getResources().getString(R.string.yahoo_account_no),
                            pendingIntent3)
                    .addAction(R.drawable.yahoo_account_icon_yes,
                            context.getResources().getString(R.string.yahoo_account_yes),
                            pendingIntent2);
        }

        // The notification is shown under the per-yid id, which is the id that
        // ClearNotificationTask and unsubscribeWithCallback cancel.
        AccountInfo account = AccountManager2.getInstance(context).getAccount(yid);
        AccountNotification.show(context,
                AccountNotification.getNotificationId(yid),
                account.getNickname(), notifBuilder);
    }

    /**
     * Prepares a background acknowledgement whose body is {"crumb": crumb}. The Cookie header for
     * this yid and URL is added when available; on IOException the POST is still sent without
     * cookies.
     */
    private void postWithCookies(String url, String yid, String crumb) {
        if (crumb == null) {
            crumb = "";
        }

        JSONObject param = new JSONObject();
        try {
            param.put("crumb", crumb);
        } catch (JSONException e) {
            String str = e.toString();
        }

        Map<String, String> headers = new HashMap<>();

        AccountManager2 registry = (AccountManager2) AccountManager2.getInstance(context);
        try {
            String str = registry.getCookieHeaderForUri(yid, Uri.parse(url));
            headers.put("Cookie", str);
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Unable to add cookies header").append(e.toString());
        }

        // The POST runs on a new max-priority thread, so the network call stays off the calling
        // thread.
        Thread thread = new Thread(new SilentAckSender(this, registry, url, headers, param));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Logs asdk_push_notif_receive with the yid, silent flag, topic, request id and status.
     * a_active is 1 when the yid matches the active yid ignoring case, and a_notif_expiry is added
     * only for a non-zero expiry, which only the expired case passes.
     */
    final void trackNotificationEvent(String yid, boolean isSilent,
                                      String topic, String requestId, long expiry, String status) {
        String activeYid = AccountManager2.getInstance(context).getActiveYid();
        boolean isActiveYid = !ValueUtils.isEmpty(activeYid) && activeYid.equalsIgnoreCase(yid);

        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.put("a_yid", yid);
        analyticsParams.put("a_silent", isSilent ? 1 : 0);
        analyticsParams.put("a_active", isActiveYid ? 1 : 0);
        analyticsParams.put("a_topic", topic);
        analyticsParams.put("a_request_id", requestId);
        if (expiry != 0) {
            analyticsParams.put("a_notif_expiry", expiry);
        }
        analyticsParams.put("a_notif_status", status);
        analyticsParams.put("a_request_id", requestId);
        EventLogger.logEvent("asdk_push_notif_receive", true, analyticsParams);
    }
}
