/*
 * Posts and cancels the account authentication notifications, and reports the notification
 * settings and requested permissions that callers need to decide whether to show them. show builds
 * the notification with a large icon. The icon is the default avatar straight away, or the user's
 * avatar once the file store hands it to NotificationBitmapCallback, which then calls
 * postNotification. Posting and cancelling share one tag, so an id from getNotificationId
 * addresses the same entry in both. The state and channel queries branch on API level and read the
 * "account_sdk_notification_channel" channel from Android O on.
 */
package com.yahoo.mobile.client.share.account.ui;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.BitmapCallback;
import com.yahoo.mobile.client.share.account.controller.activity.BaseSecurityActivity;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AccountNotification {

    /**
     * With an avatar uri the builder is kept by the callback and built only when the bitmap
     * arrives, so the notification may be posted after show returns.
     */
    public static void show(Context c, int notificationId, String avatarUri, final NotificationCompat.Builder builder) {
        if (avatarUri == null) {
            // no avatar available, just display the default icon
            postNotification(c, notificationId,
                    builder.setLargeIcon(AccountUtils.scaleNotificationIcon(
                            AccountUtils.getDefaultAvatar(c))).build());
        } else {
            // change notification icon based on avatar retrieved from uri
            BitmapCallback callback = new NotificationBitmapCallback(c, builder, notificationId);
            if (avatarUri == null) {
                callback.onBitmapLoaded(null);
                return;
            }
            ((AccountManager2) AccountManager2.getInstance(c)).getFileStore().load(avatarUri, callback);
        }
    }

    /**
     * Package-private so NotificationBitmapCallback can post once the avatar is loaded; posting
     * again with the same tag and id replaces the earlier notification, and cancelNotification
     * must use the same tag to remove it.
     */
    static void postNotification(Context c, int notificationId, Notification n) {
        NotificationManager mgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify("account_auth_notification_tag", notificationId, n);
    }

    public static void cancelNotification(Context c, int notificationId) {
        NotificationManager mgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel("account_auth_notification_tag", notificationId);
    }

    /**
     * The same client name always gives the same id because String.hashCode is deterministic, e.g.
     * "mail" hashes "authmail"; two names whose strings collide would share one notification slot.
     */
    public static int getNotificationId(String clientName) {
        return ("auth" + clientName).hashCode();
    }

    /**
     * Calling equals on the literal means a null accessScreen counts as not full screen instead of
     * throwing; only the exact string "fullScreen" returns false.
     */
    public static boolean isNotFullScreen(String accessScreen) {
        return !"fullScreen".equals(accessScreen);
    }

    /**
     * Get the application icon id.
     */
    private static int getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // 0 stays the result when the package lookup throws or the app declares no icon, and
        // getNotificationIcon treats 0 as no icon.
        int icon = 0;
        try {
            icon = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.toString();
        }
        return icon;
    }

    /**
     * If the app icon is present, it will be used as the notification icon.
     * Otherwise, a generic key icon is used.
     */
    public static int getNotificationIcon(Context context) {
        int icon = getAppIcon(context);
        return (icon == 0)
                ? R.drawable.yahoo_account_notification_icon_key_white
                : icon;
    }

    /**
     * Returns 1 if notifications are shown, 0 if they are disabled,
     * 3 if the account channel is blocked and 2 if the state is unknown.
     */
    public static int getNotificationState(Context context) {
        // Any exception, including a failed reflective lookup below, is logged and falls through
        // to 2, the unknown state.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.areNotificationsEnabled()) {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel("account_sdk_notification_channel");
                    if (notificationChannel != null) {
                        // IMPORTANCE_NONE means the user blocked this channel, giving 3; any
                        // higher importance gives 1.
                        return notificationChannel.getImportance() > NotificationManager.IMPORTANCE_NONE ?
                                1 : 3;
                    }
                    // A channel that has not been created yet cannot be blocked, so only the
                    // app-wide switch decides here.
                    return 1;
                }
                return 0;
            } else {
                // Before O there are no channels, so the app-op for posting notifications is
                // checked instead; checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name
                // through reflection, and a missing method or field throws into the catch below.
                AppOpsManager     appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    return 2;
                }
                ApplicationInfo  appInfo = context.getApplicationInfo();
                String           pkg     = context.getApplicationContext().getPackageName();
                int              uid     = appInfo.uid;
                Class<?>         clazz   = Class.forName(AppOpsManager.class.getName());
                Method           method  = clazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field            field   = clazz.getDeclaredField("OP_POST_NOTIFICATION");
                int              value   = ((Integer) field.get(Integer.class)).intValue();
                int              result  = (Integer) method.invoke(appOpsManager, value, uid, pkg);
                // Only MODE_ALLOWED counts as shown; every other mode returned by checkOpNoThrow
                // is reported as disabled.
                return result == AppOpsManager.MODE_ALLOWED ? 1 : 0;
            }
        } catch (Exception e) {
            DebugLog.error("UIUtils", e.getLocalizedMessage());
        }
        return 2;
    }

    /**
     * Always false below O, where notification channels do not exist.
     */
    public static boolean isChannelCreated(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("account_sdk_notification_channel");
            return notificationChannel != null;
        }
        return false;
    }

    /**
     * IMPORTANCE_NONE when app notifications are off, the channel's importance when it exists, and
     * -1 when the channel is missing or the API is below O, so -1 is distinct from blocked.
     */
    public static int getChannelImportance(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                return NotificationManager.IMPORTANCE_NONE;
            }
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("account_sdk_notification_channel");
            if (notificationChannel != null)
                return notificationChannel.getImportance();
            else
                return -1;
        } else {
            return -1;
        }
    }

    /**
     * Checks the permissions the manifest requests, not whether they are granted; AvatarEditor
     * uses this to decide whether a runtime camera request is needed. A null or empty list and a
     * failed package lookup both give false.
     */
    public static boolean hasPermission(Context context, String permission) {
        String appname = context.getPackageName();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(appname,
                    PackageManager.GET_PERMISSIONS);
            String[] p = pi.requestedPermissions;
            if (p != null && p.length > 0) {
                for (String aP : p) {
                    if (aP.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return false;
    }

    /**
     * In the foreground the result is true only when notifications are enabled and the top
     * activity belongs to this package but is not BaseSecurityActivity; in the background it is
     * simply whether notifications are enabled.
     */
    public static boolean isAuthScreenForeground(Context context) {
        AccountManager2 am = (AccountManager2) AccountManager2.getInstance(context);
        boolean inForeground = am.getLifecycleTracker().isForeground();
        if (inForeground) {
            if (android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top task is requested, because its topActivity alone decides both
                // checks below.
                List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
                ComponentName cn = tasks.get(0).topActivity;
                boolean hostApp = cn.getPackageName().equals(context.getPackageName());
                // The match is on the exact class name, so a subclass of BaseSecurityActivity on
                // top counts as an ordinary host activity.
                boolean authApp = cn.getClassName().equals(BaseSecurityActivity.class.getName());
                return hostApp && !authApp;
            }
            return false;
        }
        return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
