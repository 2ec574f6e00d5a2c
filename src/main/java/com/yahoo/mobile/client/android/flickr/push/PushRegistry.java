/*
 * A process-wide singleton that subscribes an account to push messages and turns each delivered
 * message into one Android notification. initialize lazily sets up the notification builder,
 * manager, data hub and badge store, and it must run before messages are accepted; subscribe,
 * unsubscribe and deliverMessage call it on demand. Unsubscribe clears isReady, so the next call
 * sets everything up again. PushListener parses each message into pushPayload and starts a cache
 * load, and the show methods here and in PhotoDecodeListener read the per-message fields when
 * building a layout. Every variant increments notificationCount, persists it to the badge store
 * and posts under one notification id, replacing the previous one.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;
import com.yahoo.platform.mobile.crt.service.push.MessageCallback;
import com.yahoo.platform.mobile.crt.service.push.MessagingChannel;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushServiceProvider;
import com.yahoo.platform.mobile.crt.service.push.UserSubscription;

import org.json.JSONObject;

import java.net.HttpCookie;

public final class PushRegistry {

    // Notification tags
    static final String NOTIFICATION_TAG_TYPE_PHOTO_ID = "photo_id";
    static final String NOTIFICATION_TAG_TYPE_SET_ID = "set_id";

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once by getInstance and never cleared here, so every caller in the process shares one
     * registry.
     */
    private static PushRegistry instance;
    /**
     * Holds the application context rather than the one passed in, so the long-lived singleton
     * keeps no reference to an activity.
     */
    Context context;

    private PushService pushService;
    private final MessageCallback pushListener;
    private AccountManager3 accountController;
    NotificationManager notificationManager;
    /**
     * One builder shared by all messages; each show method sets its content intent and number on
     * it before building.
     */
    NotificationCompat.Builder notificationBuilder;
    AppPreferences badgeManager;
    /**
     * Running total shown as the notification number; reloaded from badgeManager on each delivery
     * and written back after every post.
     */
    int notificationCount;

    /**
     * False until initialize finishes, and again after a successful unsubscribe; PushListener
     * drops messages while it is false.
     */
    boolean isReady;

    FlickrDataHub dataHub;

    String accountId;

    String packageName;
    /**
     * The message being shown; it is replaced on each delivery and read when a notification is
     * built, not when its load started.
     */
    PushMessage pushPayload;

    /**
     * Per-message photo details read by PhotoDecodeListener: the video flag and length, the fave
     * state, and whether viewCount is shown instead of the fave button.
     */
    boolean isVideo;
    int videoLength;

    boolean isFaved;
    boolean hasViewCount;
    String viewCount;

    /**
     * Texts for the expanded group and album layouts; isFollowed decides whether the profile
     * notification offers follow and dismiss buttons.
     */
    String groupTitle;
    String groupName;
    String groupDetail;
    boolean isFollowed;

    String ownerId;

    PhotoSourceListener photoDecodeListener;

    /**
     * Static and checked for null, so it is computed once per process in initialize.
     */
    static Integer photoSize;

    /**
     * One callback of each kind per registry, handed to the data hub caches by PushListener.
     */
    ResultListener<FlickrGroup> groupCallback = new GroupCallback(this);
    ResultListener<FlickrPhotoSet> photoSetCallback = new PhotoSetCallback(this);
    ResultListener<FlickrPerson> personCallback = new PersonCallback(this);
    ResultListener<FlickrPhoto> photoCallback = new PhotoCallback(this);


    /**
     * Only resolves the push service and creates the listeners; everything else waits for
     * initialize, since isReady starts false.
     */
    private PushRegistry(final Context appContext) {
        context = appContext.getApplicationContext();

        photoDecodeListener = new PhotoDecodeListener(this);

        pushService = PushServiceProvider.getInstance(context, MessagingChannel.ANY);
        pushListener = new PushListener(this);

        isReady = false;
    }


    /**
     * Return singleton instance of the PushRegistry
     *
     * @param appContext Context
     * @return PushRegistry
     */
    public synchronized static PushRegistry getInstance(final Context appContext) {
        // A null context is rejected even when an instance already exists.
        if (appContext == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // Because the method is synchronized, concurrent first calls create one registry; contexts
        // passed after that are ignored.
        if (instance == null) {
            instance = new PushRegistry(appContext);
        }
        return instance;
    }


    private void initialize() {
        // Worked out only once; e.g. a 640 dpi screen gets 500, while a 480 dpi screen, not above
        // the threshold, gets 320.
        if (photoSize == null) {
            // Larger photos on very high density screens
            if (context.getResources().getDisplayMetrics().densityDpi > 480) {
                photoSize = 500;
            } else {
                photoSize = 320;
            }
        }

        accountController = AccountManager2.getAccountManager(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification when it is tapped, and the default sound, vibration
        // and lights apply to every post.
        notificationBuilder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_stat_notify_dots);

        packageName = context.getPackageName();

        // Without a data hub no account id or badge store is set here, and PushListener drops
        // messages while badgeManager is null.
        dataHub = FlickrConfig.getLoaderForUser(context);
        if (dataHub != null) {
            accountId = dataHub.getUserId();
            badgeManager = ProfileStoreRegistry.getStore(context, accountId);
        }

        // Set last, after every field above has been assigned.
        isReady = true;
    }


    /**
     * Returns null for a null account, or when no cookie named Y or T is present; subscribe and
     * unsubscribe then do nothing.
     */
    private static UserSubscription buildRegistration(final AccountInfo account) {
        UserSubscription registration = null;
        if (account != null) {
            // Get the cookies
            StringBuilder cookieStr = new StringBuilder(2000);
            if (account != null) {
                // Keeps only the Y and T cookies, in the order the account lists them, joined by
                // the account separator; e.g. two matches give the first, the separator and the
                // second, while one match appears alone.
                for (HttpCookie cookie : account.getCookies()) {
                    if ("Y".equals(cookie.getName()) ||
                        "T".equals(cookie.getName())) {
                        if (cookieStr.length() > 0) {
                            cookieStr.append(AccountPreferenceKeys.separator);
                        }
                        cookieStr.append(cookie);
                    }
                }
            }
            String cookies = cookieStr.toString();

            if (!TextUtils.isEmpty(cookies)) {
                // The subscription pairs the cookie string with the account's sndid.
                registration = new UserSubscription("flickr", cookies, account.getSndid());
            }
        }
        return registration;
    }


    /**
     * Subscribe to push notifications
     *
     * @param accountId id of the account
     */
    public void subscribe(final String accountId) {
        // Sets up lazily, on first use or after an unsubscribe.
        if (!isReady) {
            initialize();
        }

        // When buildRegistration yields null, nothing is subscribed and no callback fires.
        UserSubscription registration = buildRegistration(accountController.getAccount(accountId));
        if (registration != null) {
            // Register the message listener and the result callback
            pushService.subscribe(registration, pushListener);
            // The async call reports its outcome to a new SubscribeCallback, while the listener
            // registered just before receives the messages.
            pushService.subscribeAsync(registration, new SubscribeCallback(this));
        }
    }


    /**
     * Unsubscribe from push notifications
     *
     * @param accountId id of the account
     */
    public void unsubscribe(final String accountId) {
        if (!isReady) {
            initialize();
        }

        UserSubscription registration = buildRegistration(accountController.getAccount(accountId));
        if (registration != null) {
            // Unregister the message listener and the result callback
            pushService.unsubscribe(registration, pushListener);
            pushService.unsubscribeAsync(registration, new UnsubscribeCallback(this));
            // Cleared only when a registration was found, so the next subscribe or delivery
            // reinitializes everything, including a new notification builder.
            isReady = false;
        }
    }


    /**
     * Generic notification for messages with no id or an unhandled id type. A tap opens
     * MainActivity with no parent stack, and the collapsed view shows the app name as title and
     * the actor name as text; there is no expanded view.
     */
    void showNotification() {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder notificationTaskStackBuilder = TaskStackBuilder.create(context);
        notificationTaskStackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = notificationTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(notificationPendingIntent);

        RemoteViews notificationView = new RemoteViews(packageName, R.layout.push_notification_normal);
        notificationView.setTextViewText(R.id.push_notification_title, context.getString(R.string.flickr_app_name));
        notificationView.setTextViewText(R.id.push_notification_text, pushPayload.getActorName());
        notificationView.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        // Same count handling as the other variants: increment, set as number, persist, then post
        // under the shared id.
        notificationCount++;
        Notification pushNotification = notificationBuilder.setNumber(notificationCount).build();
        pushNotification.contentView = notificationView;
        badgeManager.setPushNotificationCount(notificationCount);
        notificationManager.notify(R.id.flickr_push_notification, pushNotification);

        ActivityTracker tracker =  ActivityTracker.getInstance();
        AnalyticsTracker.logPushNotifications(
                (tracker != null) && tracker.isStarted(), pushPayload.getScreen());
    }


    /**
     * Group message notification: a tap opens GroupActivity for the payload id.
     */
    void showGroupNotification(final Bitmap largeIcon) {
        Intent notificationIntent = new Intent(context, GroupActivity.class);
        notificationIntent.putExtra("EXTRA_PUSH_NOTIFICATION", true);
        notificationIntent.putExtra("EXTRA_GROUP_ID", pushPayload.getId());
        TaskStackBuilder notificationTaskStackBuilder = TaskStackBuilder.create(context);
        notificationTaskStackBuilder.addParentStack(GroupActivity.class);
        notificationTaskStackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = notificationTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(notificationPendingIntent);

        RemoteViews notificationText = new RemoteViews(packageName, R.layout.push_notification_normal);
        if (largeIcon != null) {
            notificationText.setImageViewBitmap(R.id.push_notification_icon, largeIcon);
        }
        notificationText.setTextViewText(R.id.push_notification_title, pushPayload.getActorName());
        notificationText.setTextViewText(R.id.push_notification_text, pushPayload.getText());
        notificationText.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        notificationCount++;
        Notification pushNotification;
        // The expanded view with group details is built only when a cover image was loaded.
        if (largeIcon != null) {
            RemoteViews notificationView = new RemoteViews(packageName, R.layout.push_notification_group);
            notificationView.setImageViewResource(R.id.push_notification_icon, R.drawable.icn_notifications_general_color);
            notificationView.setViewVisibility(R.id.push_notification_icon_small, View.GONE);
            notificationView.setTextViewText(R.id.push_notification_title, pushPayload.getActorName());
            notificationView.setTextViewText(R.id.push_notification_text, pushPayload.getText());
            notificationView.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));
            notificationView.setImageViewBitmap(R.id.push_notification_image, largeIcon);

            // Bind the group details
            notificationView.setTextViewText(R.id.push_notification_group_title, groupTitle);
            notificationView.setTextViewText(R.id.push_notification_group_details, groupName + " - " + groupDetail);

            pushNotification = notificationBuilder.setLargeIcon(largeIcon).setNumber(notificationCount).build();
            pushNotification.bigContentView = notificationView;
        } else {
            pushNotification = notificationBuilder.setNumber(notificationCount).build();
        }
        pushNotification.contentView = notificationText;
        badgeManager.setPushNotificationCount(notificationCount);
        notificationManager.notify(R.id.flickr_push_notification, pushNotification);

        ActivityTracker tracker =  ActivityTracker.getInstance();
        AnalyticsTracker.logPushNotifications(
                (tracker != null) && tracker.isStarted(), pushPayload.getScreen());
    }


    /**
     * Person message notification: a tap opens ProfileActivity for the payload id, tagged as
     * coming from a push notification.
     */
    void showProfileNotification(final Bitmap largeIcon) {
        String id = pushPayload.getId();
        Intent notificationIntent = new Intent(context, ProfileActivity.class);
        notificationIntent.putExtra("INTENT_EXTRA_PUSH_NOTIFICATION", true);
        notificationIntent.putExtra("EXTRA_USER_ID", id);
        notificationIntent.putExtra("EXTRA_FROM_SCREEN", TelemetryScreen.PUSH_NOTIFICATION);
        TaskStackBuilder notificationTaskStackBuilder = TaskStackBuilder.create(context);
        notificationTaskStackBuilder.addParentStack(ProfileActivity.class);
        notificationTaskStackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = notificationTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(notificationPendingIntent);

        RemoteViews notificationText = new RemoteViews(packageName, R.layout.push_notification_normal);
        if (largeIcon != null) {
            notificationText.setImageViewBitmap(R.id.push_notification_icon, largeIcon);
        }
        notificationText.setTextViewText(R.id.push_notification_title, pushPayload.getActorName());
        notificationText.setTextViewText(R.id.push_notification_text, pushPayload.getText());
        notificationText.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        notificationCount++;
        Notification pushNotification;
        // The follow and dismiss buttons appear only while the user is not followed, and otherwise
        // only the collapsed view is posted. setLargeIcon is not called in this method, so here
        // the buddy icon goes only into the collapsed view.
        if (!isFollowed) {
            // Bind the follow button
            Intent followIntent = new Intent(context, PushActionReceiver.class);
            followIntent.setAction("com.yahoo.mobile.client.android.flickr.push");
            followIntent.putExtra("push_notification_type", "user_id");
            followIntent.putExtra("follow_user_id", id);
            // Carries the current follow state, which is always false in this branch.
            followIntent.putExtra("follow_user_status", isFollowed);
            PendingIntent followPendingIntent = PendingIntent.getBroadcast(context, 0, followIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Bind the dismiss button; its own request code keeps it from replacing the follow extras
            Intent dismissIntent = new Intent(context, PushActionReceiver.class);
            dismissIntent.setAction("com.yahoo.mobile.client.android.flickr.push");
            dismissIntent.putExtra("push_notification_type", "user_id");
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, 1, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews notificationView = new RemoteViews(packageName, R.layout.push_notification_user);
            notificationView.setImageViewResource(R.id.push_notification_icon, R.drawable.icn_notifications_general_color);
            notificationView.setViewVisibility(R.id.push_notification_icon_small, View.GONE);
            notificationView.setTextViewText(R.id.push_notification_title, pushPayload.getActorName());
            notificationView.setTextViewText(R.id.push_notification_text, pushPayload.getText());
            notificationView.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));
            notificationView.setOnClickPendingIntent(R.id.push_notification_dismiss, dismissPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.push_notification_follow, followPendingIntent);

            pushNotification = notificationBuilder.setNumber(notificationCount).build();
            pushNotification.bigContentView = notificationView;
        } else {
            pushNotification = notificationBuilder.setNumber(notificationCount).build();
        }
        pushNotification.contentView = notificationText;
        badgeManager.setPushNotificationCount(notificationCount);
        notificationManager.notify(R.id.flickr_push_notification, pushNotification);

        ActivityTracker tracker =  ActivityTracker.getInstance();
        AnalyticsTracker.logPushNotifications(
                (tracker != null) && tracker.isStarted(), pushPayload.getScreen());
    }

    /**
     * The photo of a photo message is ready (null when it could not be loaded).
     */
    void newPhotoReady(final Bitmap bitmap) {
        ((PhotoDecodeListener) photoDecodeListener).showNotification(bitmap);
    }

    /**
     * The primary photo of an album message is ready.
     */
    void newAlbumPhotoReady(final Bitmap bitmap) {
        ((PhotoDecodeListener) photoDecodeListener).showNotification(bitmap);
    }

    /**
     * The cover photo of a group message is ready.
     */
    void newGroupPhotoReady(final Bitmap bitmap) {
        // Group and person messages use show methods of this class, while photo and album messages
        // go through PhotoDecodeListener, which picks the layout from the payload's id type.
        showGroupNotification(bitmap);
    }

    /**
     * The buddy icon of a person message is ready (null when the person has none).
     */
    void newIconReady(final Bitmap bitmap) {
        showProfileNotification(bitmap);
    }

    /**
     * Handles a message that came in through Firebase Cloud Messaging like one from the push
     * service.
     */
    void deliverMessage(final String from, final JSONObject message) {
        // Initializes first, so a message arriving this way is never dropped for being unready,
        // unlike one arriving from the push service.
        if (!isReady) {
            initialize();
        }
        // No message id is passed, and PushListener does not read one.
        pushListener.deliver(from, null, message);
    }
}
