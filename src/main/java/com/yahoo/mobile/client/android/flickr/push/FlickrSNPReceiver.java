/*
 * Receives push-service broadcasts and turns them into a single status-bar notification whose
 * content depends on what the push refers to. onReceive routes by intent action. A token response
 * stores the app token and subscribes it through the account's token service. A notification
 * broadcast parses the payload and starts a load of the photo, person, group or album it names,
 * and reset or event actions go to PushAgentManager. The listener fields receive those load
 * results, and the package-private show methods build RemoteViews layouts from pushData and the
 * per-item fields, so onReceive must have set pushData, notificationBuilder, notificationManager
 * and notificationCount first; text style taken from the platform's own notification layout is
 * cached in static fields for every later notification.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.flickr.activity.CommentsActivity;
import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.AccountSettingsFactory;
import com.yahoo.mobile.client.android.flickr.application.SessionProvider;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.data.Account;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;

public class FlickrSNPReceiver extends BroadcastReceiver {

    static final String logTag = FlickrSNPReceiver.class.getSimpleName();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set on every onReceive call and used by the show methods, which can run after an item load
     * finishes rather than during the broadcast.
     */
    Context context;
    /**
     * Created fresh for each notification broadcast with auto-cancel, default sound, vibration and
     * lights, and the small status icon; each show method then adds the content intent, number and
     * large icon or style before building.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Looked up once per receiver instance, before any item load starts, so it is non-null
     * whenever a show method posts.
     */
    NotificationManager notificationManager;
    String packageName;
    /**
     * Filled from the current session on first receive; while it is null, token saving and
     * notification handling are skipped, since per-account settings are keyed by it.
     */
    String accountId;
    private Account account;

    /**
     * Parsed from the notification extra; every show method reads its id, message, details and
     * tracking id.
     */
    PushNotificationData pushData;

    /**
     * Item state read by the show methods: photoOwner goes into the album intent, alreadyFollowing
     * hides or wires the follow button, isFaved picks which fave button is visible and travels
     * with the fave request, showViewCount swaps the fave buttons for viewCountText, and hasVideo
     * controls the video badges.
     */
    String photoOwner;
    boolean alreadyFollowing;
    boolean isFaved;
    boolean showViewCount;
    String viewCountText;
    boolean hasVideo;

    /**
     * Text for the expanded group-style layout used by both the album and group variants; a null
     * groupPhotos hides the photo-count row in the album variant only.
     */
    String groupTitle;
    String groupPhotos;
    String groupTopics;
    String groupMembers;

    /**
     * Loaded from account settings when a notification arrives, incremented once per displayed
     * notification and written back, so the badge number keeps growing across broadcasts; for
     * example a stored 4 is shown as 5 and saved as 5.
     */
    int notificationCount;
    /**
     * Set before the account check and passed to analytics with each displayed notification.
     */
    boolean notificationReceived;

    /**
     * Static caches shared by every receiver instance in the process: imageSize is chosen once,
     * and the colours and sizes stay null until captureDefaultTextStyle finds them, in which case
     * the show methods leave the layout's own text style untouched.
     */
    static Integer imageSize;
    static Integer titleColor = null;
    static Integer textColor = null;
    static Float titleTextSize = null;
    static Float textSize = null;

    /**
     * Dispatches on the intent action after lazily filling the static image size and the session's
     * account id and account. Any action other than the four handled ones is ignored, and a null
     * action returns before anything else is read from the intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // Three tiers: devices below API 16 always get 240, others get 640 at high density or
        // above and 320 otherwise; for example a 240 dpi device on API 16 gets 640, a 160 dpi one
        // gets 320.
        if (imageSize == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Pick an image size based on the screen density.
                if (this.context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH) {
                    imageSize = 640;
                } else {
                    imageSize = 320;
                }
            } else {
                imageSize = 240;
            }
        }

        // Only queried while null; if no one is signed in, accountId stays null and the next
        // broadcast tries again.
        if (accountId == null) {
            FlickrSession sess = AuthManager.getInstance(context).getSession();
            if (sess != null) {
                accountId = sess.getAccountId();
            }
        }

        if (account == null) {
            // Supplies the collections and token service used below; like accountId it is fetched
            // only while null.
            account = SessionProvider.getAccount(context);
        }

        String intentAction = null;


        // Ensure we have a valid intent.
        if (intent == null) {
            // Thrown after the account lookups, so those still run even when the intent is null.
            throw new IllegalArgumentException(logTag + " Intent must not be null.");
        }

        // Process the SNP event.
        intentAction = intent.getAction();
        if (intentAction == null) {
            return;
        }

        // Needed to match the per-package notification action and to build every RemoteViews
        // layout.
        packageName = context.getPackageName();

        String appId = null;
        String appToken = null;

        // Since this intent is coming from an external broadcaster
        // get the data in the intent beforing doing any additional processing.
        Bundle extras = intent.getExtras();
        // appID is read only when extras exist; without it the token branch cannot match, because
        // packageName.equals(null) is false.
        if (extras != null) {
            appId = extras.getString("appID");
        }

        // Token responses carry the requesting app's id, and this check limits the branch to
        // responses for this package.
        if ( intentAction.equals("com.yahoo.snp.android.GET_APP_TOKEN_RSP")
                && packageName.equals(appId) ) {

            // This is the response to a application token request.
            int result = -1;

            // result defaults to -1 when absent, which lands in the failure branch; only 0 counts
            // as success.
            result = extras.getInt("result", result);
            switch (result) {
                case 0: {
                    appToken = extras.getString("appToken");
                    // Without a signed-in account id the token is dropped, because settings are
                    // stored per account.
                    if ((accountId != null) && (appToken != null)) {
                        // Save the token in the account settings.
                        AccountSettingsFactory.get(context, accountId).setAppToken(appToken);

                        // The outcome of the subscribe call is reported to tokenCallback.
                        if (account != null) {
                            // Request the user token with this app token.
                            account.tokenService.subscribe(appToken, com.yahoo.mobile.client.share.account.util.AccountUtils.getDeviceId(context), tokenCallback);
                        }
                    }
                }
                break;

                default: {
                    // The token request failed.
                }
                break;
            }

        } else if ( intentAction.equals("com.yahoo.snp.android.notif." + packageName) ) {

            // At this point when the notification is received, 
            // the notification data will be available in extras.

            notificationReceived = true;

            // Nothing is shown without a signed-in account, since the item loads and the persisted
            // count both need it; notificationReceived is already true at this point.
            if ( accountId == null || account == null ) {
                return;
            }

            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // When parsing yields null, nothing is shown at all, not even the default
            // notification.
            pushData = PushNotificationData.parse(context, extras.getString("notification"));

            notificationBuilder = new NotificationCompat.Builder(context)
                                        .setAutoCancel(true)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSmallIcon(R.drawable.ic_stat_notify_dots);

            // Style capture runs until it succeeds: a notification is built with known title and
            // message strings, its standard content view is inflated, and the inflated tree is
            // searched for those strings to learn the platform's text colour and size.
            if (titleColor == null || textColor == null) {
                Notification n = new NotificationCompat.Builder(context)
                                        .setContentTitle("Flickr Title")
                                        .setContentText("Flickr Message")
                                        .build();

                // When no content view is produced the capture is skipped and the static style
                // fields stay null, so the custom layouts keep their own text styling.
                if (n != null && n.contentView != null) {
                    LinearLayout parent  = new LinearLayout(context);
                    // apply inflates the RemoteViews into real views so their text colours and
                    // sizes can be read.
                    View notifView = n.contentView.apply(context, parent);
                    captureDefaultTextStyle((ViewGroup) notifView);
                    // Remove all elements to prevent any leaks of views
                    parent.removeAllViews();
                }
            }

            if (pushData != null) {
                // Read before dispatch so whichever show method runs increments the latest
                // persisted count.
                notificationCount = AccountSettingsFactory.get(context, accountId).getNotificationCount();

                String id = pushData.getId();
                if (id != null) {
                    // Each known type starts a load on the matching account collection and returns
                    // at once, so showDefaultNotification is reached only for a null id or an
                    // unrecognised type.
                    String nType = pushData.getType();

                    if ("photo_id".equals(nType)) {
                        account.photos.getOrLoad(id, false, photoListener);
                        return;
                    }
                    // Users and contacts share one person load, the only load that passes true as
                    // its second argument.
                    if ("user_id".equals(nType) || "contact_id".equals(nType)) {
                        account.people.getOrLoad(id, true, personListener);
                        return;
                    }
                    if ("group_id".equals(nType)) {
                        account.groups.getOrLoad(id, false, groupListener);
                        return;
                    }
                    if ("set_id".equals(nType)) {
                        account.photoSets.getOrLoad(id, false, photoSetListener);
                        return;
                    }
                }

                // Display as much as we have available.
                showDefaultNotification();
            }

        } else if ("com.yahoo.snp.android.RESET".equals(intentAction)) {
            // Reset and event broadcasts are handed to PushAgentManager and, unlike notifications,
            // do not need a signed-in account.
            PushAgentManager.reset(context);
        } else if ("com.yahoo.snp.android.EVENT.IND".equals(intentAction)) {
            PushAgentManager.handleEvent(context);
        }
    }

    /**
     * Walks the inflated notification tree depth-first, matching TextViews by their exact text.
     * Colour is the text's default colour; size is converted from pixels to sp by dividing by
     * scaledDensity, so 42 px at a scaledDensity of 3.0 becomes 14 sp, the unit the show methods
     * later pass back. Nested ViewGroups are searched recursively, and the guard at the top makes
     * later recursive calls return at once after both colours are known.
     */
    private void captureDefaultTextStyle(ViewGroup root) {

        if (titleColor == null || textColor == null) {
            int N = root.getChildCount();
            // Metrics come from the default display, whose scaledDensity includes the user's font
            // scale, matching how TextView sizes were computed.
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().getMetrics(metrics);

            for (int i = 0; i < N; i++) {
                if (root.getChildAt(i) instanceof TextView) {
                    TextView textView = (TextView) root.getChildAt(i);
                    String text = textView.getText().toString();
                    if ("Flickr Title".equals(text)) {
                        titleColor = textView.getTextColors().getDefaultColor();
                        // Convert from pixels to sp
                        titleTextSize = textView.getTextSize() / metrics.scaledDensity;
                    } else if ("Flickr Message".equals(text)) {
                        textColor = textView.getTextColors().getDefaultColor();
                        textSize = textView.getTextSize() / metrics.scaledDensity;
                    }

                    // The break ends only this level's loop; outer levels keep iterating, but
                    // their further recursive calls stop at the null check above.
                    if (titleColor != null && textColor != null) {
                        break;
                    }
                } else if (root.getChildAt(i) instanceof ViewGroup) {
                    captureDefaultTextStyle((ViewGroup) root.getChildAt(i));
                }
            }
        }

    }

    /**
     * Fallback variant: opens MainActivity with no parent stack, shows the launcher icon with the
     * app name as title, and puts the push message in the text row.
     */
    private void showDefaultNotification() {
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder resultStackBuilder = TaskStackBuilder.create(context);
        resultStackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later matching PendingIntent reuses this
        // one and replaces its extras.
        PendingIntent resultPendingIntent = resultStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.push_notification_normal);
        remoteViews.setImageViewResource(R.id.push_notification_icon, R.drawable.ic_flickr_launcher);

        // Captured style is applied only when present; setFloat calls TextView.setTextSize(float),
        // which treats the value as sp, matching the converted size.
        if (titleColor != null) {
            remoteViews.setTextColor(R.id.push_notification_title, titleColor);
            remoteViews.setFloat(R.id.push_notification_title, "setTextSize", titleTextSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_title, context.getString(R.string.app_name));

        if (textColor != null) {
            remoteViews.setTextColor(R.id.push_notification_text, textColor);
            remoteViews.setTextColor(R.id.push_notification_time, textColor);
            remoteViews.setFloat(R.id.push_notification_text, "setTextSize", textSize);
            remoteViews.setFloat(R.id.push_notification_time, "setTextSize", textSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_text, pushData.getMessage());
        // The time shown is when this notification is built, not when the push was sent.
        remoteViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        // Increment, build, then persist, so the stored count matches the number on the latest
        // notification.
        ++notificationCount;
        Notification notification = notificationBuilder.setNumber(notificationCount).build();
        // Assigned after build so this custom layout replaces the builder's standard content view.
        notification.contentView = remoteViews;

        // Persist the notification count.
        AccountSettingsFactory.get(context, accountId).setNotificationCount(notificationCount);

        AnalyticsTracker.logPushNotifications(notificationReceived, pushData.getTrackingId());

        // Every variant posts under the same id, so each new push replaces the previous
        // notification instead of stacking; the number shows how many have arrived.
        notificationManager.notify(R.id.flickr_push_notification, notification);
    }

    /**
     * Album variant: tapping opens AlbumPhotosActivity for the pushed id and photoOwner. The
     * collapsed view uses the standard layout with the bitmap as icon; on API 16 and later the
     * expanded view reuses the group layout filled from the group text fields, while older
     * versions describe the expanded content through BigPictureStyle.
     */
    void showAlbumNotification(Bitmap bitmap) {
        Intent resultIntent = new Intent(context, AlbumPhotosActivity.class);
        resultIntent.putExtra("EXTRA_PUSH_NOTIFICATION", true);
        resultIntent.putExtra("EXTRA_ALBUM_ID", pushData.getId());
        resultIntent.putExtra("EXTRA_USER_ID", photoOwner);
        TaskStackBuilder resultStackBuilder = TaskStackBuilder.create(context);
        // addParentStack adds the parent activities declared for AlbumPhotosActivity, so Back from
        // the opened screen goes to its parent instead of leaving the app.
        resultStackBuilder.addParentStack(AlbumPhotosActivity.class);
        resultStackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = resultStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.push_notification_normal);
        remoteViews.setImageViewBitmap(R.id.push_notification_icon, bitmap);

        if (titleColor != null) {
            remoteViews.setTextColor(R.id.push_notification_title, titleColor);
            remoteViews.setFloat(R.id.push_notification_title, "setTextSize", titleTextSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_title, pushData.getMessage());

        if (textColor != null) {
            remoteViews.setTextColor(R.id.push_notification_text, textColor);
            remoteViews.setTextColor(R.id.push_notification_time, textColor);
            remoteViews.setFloat(R.id.push_notification_text, "setTextSize", textSize);
            remoteViews.setFloat(R.id.push_notification_time, "setTextSize", textSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_text, pushData.getDetails());
        remoteViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        Notification notification;
        // bigContentView exists from API 16, so the custom expanded layout is used only there;
        // each branch increments the count exactly once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigViews = new RemoteViews(packageName, R.layout.push_notification_group);
            bigViews.setImageViewBitmap(R.id.push_notification_icon, bitmap);

            if (titleColor != null) {
                bigViews.setTextColor(R.id.push_notification_title, titleColor);
                // The expanded layout sets size with an explicit sp unit, equivalent to the
                // setFloat calls on the collapsed view.
                bigViews.setTextViewTextSize(R.id.push_notification_title, TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }
            bigViews.setTextViewText(R.id.push_notification_title, pushData.getMessage());

            if (textColor != null) {
                bigViews.setTextColor(R.id.push_notification_text, textColor);
                bigViews.setTextColor(R.id.push_notification_time, textColor);
                bigViews.setTextViewTextSize(R.id.push_notification_text, TypedValue.COMPLEX_UNIT_SP, textSize);
                bigViews.setTextViewTextSize(R.id.push_notification_time, TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            bigViews.setTextViewText(R.id.push_notification_text, pushData.getDetails());
            bigViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));
            bigViews.setImageViewBitmap(R.id.push_notification_image, bitmap);
            bigViews.setTextViewText(R.id.push_notification_group_title, groupTitle);
            bigViews.setTextViewText(R.id.push_notification_group_members, groupMembers);
            // Only this variant hides the photo-count row when groupPhotos is null; the group
            // variant sets the text regardless.
            if (groupPhotos != null) {
                bigViews.setTextViewText(R.id.push_notification_group_photos, groupPhotos);
            } else {
                bigViews.setViewVisibility(R.id.push_notification_group_photos, View.GONE);
            }
            bigViews.setTextViewText(R.id.push_notification_group_topics, groupTopics);

            ++notificationCount;
            notification = notificationBuilder.setLargeIcon(bitmap).setNumber(notificationCount).build();
            notification.bigContentView = bigViews;
        } else {
            // Below API 16 the expanded content is given through
            // NotificationCompat.BigPictureStyle, with the message as title and the details as
            // summary.
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().setBigContentTitle(pushData.getMessage()).setSummaryText(pushData.getDetails()).bigPicture(bitmap);
            ++notificationCount;
            notification = notificationBuilder.setStyle(style).setNumber(notificationCount).build();
        }
        notification.contentView = remoteViews;

        AccountSettingsFactory.get(context, accountId).setNotificationCount(notificationCount);

        AnalyticsTracker.logPushNotifications(notificationReceived, pushData.getTrackingId());

        notificationManager.notify(R.id.flickr_push_notification, notification);
    }

    /**
     * Group variant opening GroupActivity for the pushed id. defaultIconRes replaces the icon
     * whenever bitmap is null, in both collapsed and expanded layouts, while the large image and
     * large icon still receive the bitmap as given.
     */
    void showGroupNotification(Bitmap bitmap, int defaultIconRes) {
        Intent resultIntent = new Intent(context, GroupActivity.class);
        resultIntent.putExtra("EXTRA_PUSH_NOTIFICATION", true);
        resultIntent.putExtra("EXTRA_GROUP_ID", pushData.getId());
        TaskStackBuilder resultStackBuilder = TaskStackBuilder.create(context);
        resultStackBuilder.addParentStack(GroupActivity.class);
        resultStackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = resultStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.push_notification_normal);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.push_notification_icon, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.push_notification_icon, defaultIconRes);
        }

        if (titleColor != null) {
            remoteViews.setTextColor(R.id.push_notification_title, titleColor);
            remoteViews.setFloat(R.id.push_notification_title, "setTextSize", titleTextSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_title, pushData.getMessage());

        if (textColor != null) {
            remoteViews.setTextColor(R.id.push_notification_text, textColor);
            remoteViews.setTextColor(R.id.push_notification_time, textColor);
            remoteViews.setFloat(R.id.push_notification_text, "setTextSize", textSize);
            remoteViews.setFloat(R.id.push_notification_time, "setTextSize", textSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_text, pushData.getDetails());
        remoteViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigViews = new RemoteViews(packageName, R.layout.push_notification_group);
            if (bitmap != null) {
                bigViews.setImageViewBitmap(R.id.push_notification_icon, bitmap);
            } else {
                bigViews.setImageViewResource(R.id.push_notification_icon, defaultIconRes);
            }

            if (titleColor != null) {
                bigViews.setTextColor(R.id.push_notification_title, titleColor);
                bigViews.setTextViewTextSize(R.id.push_notification_title, TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }
            bigViews.setTextViewText(R.id.push_notification_title, pushData.getMessage());

            if (textColor != null) {
                bigViews.setTextColor(R.id.push_notification_text, textColor);
                bigViews.setTextColor(R.id.push_notification_time, textColor);
                bigViews.setTextViewTextSize(R.id.push_notification_text, TypedValue.COMPLEX_UNIT_SP, textSize);
                bigViews.setTextViewTextSize(R.id.push_notification_time, TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            bigViews.setTextViewText(R.id.push_notification_text, pushData.getDetails());
            bigViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));
            bigViews.setImageViewBitmap(R.id.push_notification_image, bitmap);
            bigViews.setTextViewText(R.id.push_notification_group_title, groupTitle);
            bigViews.setTextViewText(R.id.push_notification_group_members, groupMembers);
            bigViews.setTextViewText(R.id.push_notification_group_photos, groupPhotos);
            bigViews.setTextViewText(R.id.push_notification_group_topics, groupTopics);

            ++notificationCount;
            notification = notificationBuilder.setLargeIcon(bitmap).setNumber(notificationCount).build();
            notification.bigContentView = bigViews;
        } else {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().setBigContentTitle(pushData.getMessage()).setSummaryText(pushData.getDetails()).bigPicture(bitmap);
            ++notificationCount;
            notification = notificationBuilder.setStyle(style).setNumber(notificationCount).build();
        }
        notification.contentView = remoteViews;

        AccountSettingsFactory.get(context, accountId).setNotificationCount(notificationCount);

        AnalyticsTracker.logPushNotifications(notificationReceived, pushData.getTrackingId());

        notificationManager.notify(R.id.flickr_push_notification, notification);
    }

    /**
     * Photo variant: tapping the body opens LightboxActivity for the single pushed photo id. On
     * API 16 and later the expanded layout adds a fave or view-count area, a comment button and a
     * share button, each wired to its own PendingIntent.
     */
    void showPhotoNotification(Bitmap bitmap) {
        String photoId = pushData.getId();
        Intent resultIntent = new Intent(context, LightboxActivity.class);
        resultIntent.putExtra("INTENT_EXTRA_PUSH_NOTIFICATION", true);
        resultIntent.putExtra("INTENT_EXTRA_PHOTO_IDS", new String[]{photoId});
        resultIntent.putExtra("INTENT_EXTRA_TYPE", 4);
        TaskStackBuilder resultStackBuilder = TaskStackBuilder.create(context);
        resultStackBuilder.addParentStack(LightboxActivity.class);
        resultStackBuilder.addNextIntent(resultIntent);
        // The request code is a resource id rather than 0, keeping this PendingIntent apart from
        // any matching LightboxActivity PendingIntent created with code 0.
        PendingIntent resultPendingIntent = resultStackBuilder.getPendingIntent(
                R.id.lightbox_notification_request_code_push, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.push_notification_normal);
        remoteViews.setImageViewBitmap(R.id.push_notification_icon, bitmap);

        if (titleColor != null) {
            remoteViews.setTextColor(R.id.push_notification_title, titleColor);
            remoteViews.setFloat(R.id.push_notification_title, "setTextSize", titleTextSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_title, pushData.getMessage());

        if (textColor != null) {
            remoteViews.setTextColor(R.id.push_notification_text, textColor);
            remoteViews.setTextColor(R.id.push_notification_time, textColor);
            remoteViews.setFloat(R.id.push_notification_text, "setTextSize", textSize);
            remoteViews.setFloat(R.id.push_notification_time, "setTextSize", textSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_text, pushData.getDetails());
        remoteViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        // The video badge in the collapsed view and both video markers in the expanded view are
        // shown only when hasVideo is set.
        int videoVisibility = hasVideo ? View.VISIBLE : View.GONE;
        remoteViews.setViewVisibility(R.id.push_notification_video_icon, videoVisibility);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigViews = new RemoteViews(packageName, R.layout.push_notification_photo);
            bigViews.setViewVisibility(R.id.push_notification_video_icon, videoVisibility);
            bigViews.setViewVisibility(R.id.push_notification_video, videoVisibility);
            bigViews.setImageViewBitmap(R.id.push_notification_icon, bitmap);

            if (titleColor != null) {
                bigViews.setTextColor(R.id.push_notification_title, titleColor);
                bigViews.setTextViewTextSize(R.id.push_notification_title, TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }
            bigViews.setTextViewText(R.id.push_notification_title, pushData.getMessage());

            if (textColor != null) {
                bigViews.setTextColor(R.id.push_notification_text, textColor);
                bigViews.setTextColor(R.id.push_notification_time, textColor);
                bigViews.setTextViewTextSize(R.id.push_notification_text, TypedValue.COMPLEX_UNIT_SP, textSize);
                bigViews.setTextViewTextSize(R.id.push_notification_time, TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            bigViews.setTextViewText(R.id.push_notification_text, pushData.getDetails());
            bigViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));
            bigViews.setImageViewBitmap(R.id.push_notification_image, bitmap);

            // With view counts shown, both fave buttons are hidden and the count text takes their
            // place; otherwise the view row is hidden and exactly one fave button, chosen by
            // isFaved, is wired.
            if (showViewCount) {
                bigViews.setViewVisibility(R.id.push_notification_fave, View.GONE);
                bigViews.setViewVisibility(R.id.push_notification_faved, View.GONE);
                bigViews.setTextViewText(R.id.push_notification_view_count, viewCountText);
            } else {
                bigViews.setViewVisibility(R.id.push_notification_view, View.GONE);
                // Fave / unfave action handled by PushActionReceiver
                Intent faveIntent = new Intent(context, PushActionReceiver.class);
                // The follow button in showUserNotification builds an intent with the same
                // component, action and request code, differing only in extras, so both share one
                // PendingIntent and FLAG_UPDATE_CURRENT gives it the newest notification's extras.
                faveIntent.setAction("com.yahoo.mobile.client.android.flickr.push");
                faveIntent.putExtra("push_notification_type", "photo_id");
                faveIntent.putExtra("fave_photo_id", photoId);
                faveIntent.putExtra("fave_photo_status", isFaved);
                PendingIntent favePendingIntent = PendingIntent.getBroadcast(context, 0, faveIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // When already faved, only the faved button is visible and it carries the intent,
                // so tapping it sends status true with the photo id.
                if (isFaved) {
                    bigViews.setViewVisibility(R.id.push_notification_fave, View.GONE);
                    bigViews.setOnClickPendingIntent(R.id.push_notification_faved, favePendingIntent);
                } else {
                    bigViews.setViewVisibility(R.id.push_notification_faved, View.GONE);
                    bigViews.setOnClickPendingIntent(R.id.push_notification_fave, favePendingIntent);
                }
            }

            // Comments open with the photo id and the from_PN flag, behind CommentsActivity's
            // parent stack.
            Intent commentsIntent = new Intent(context, CommentsActivity.class);
            commentsIntent.putExtra("photo_id", pushData.getId());
            commentsIntent.putExtra("from_PN", true);
            TaskStackBuilder commentsStackBuilder = TaskStackBuilder.create(context);
            commentsStackBuilder.addParentStack(CommentsActivity.class);
            commentsStackBuilder.addNextIntent(commentsIntent);
            bigViews.setOnClickPendingIntent(R.id.push_notification_comment,
                    commentsStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

            // Because this intent sets an action and the body intent does not, the two
            // LightboxActivity PendingIntents stay distinct even though both carry the same photo
            // id.
            Intent shareIntent = new Intent(context, LightboxActivity.class);
            shareIntent.setAction("com.yahoo.mobile.client.android.flickr.push");
            shareIntent.putExtra("INTENT_EXTRA_PHOTO_IDS", new String[]{photoId});
            shareIntent.putExtra("INTENT_EXTRA_TYPE", 4);
            shareIntent.putExtra("INTENT_EXTRA_PUSH_NOTIFICATION_SHOW_SHARE", true);
            TaskStackBuilder shareStackBuilder = TaskStackBuilder.create(context);
            shareStackBuilder.addParentStack(LightboxActivity.class);
            shareStackBuilder.addNextIntent(shareIntent);
            bigViews.setOnClickPendingIntent(R.id.push_notification_share,
                    shareStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

            ++notificationCount;
            notification = notificationBuilder.setLargeIcon(bitmap).setNumber(notificationCount).build();
            notification.bigContentView = bigViews;
        } else {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().setBigContentTitle(pushData.getMessage()).setSummaryText(pushData.getDetails()).bigPicture(bitmap);
            ++notificationCount;
            notification = notificationBuilder.setStyle(style).setNumber(notificationCount).build();
        }
        notification.contentView = remoteViews;

        AccountSettingsFactory.get(context, accountId).setNotificationCount(notificationCount);

        AnalyticsTracker.logPushNotifications(notificationReceived, pushData.getTrackingId());

        notificationManager.notify(R.id.flickr_push_notification, notification);
    }

    /**
     * Person variant using the user layout only: there is no expanded view or style, so it looks
     * the same on all API levels. Tapping opens ProfileActivity for the pushed id, tagged with the
     * push-notification screen for telemetry.
     */
    void showUserNotification(Bitmap bitmap, int defaultIconRes) {
        String userId = pushData.getId();
        Intent resultIntent = new Intent(context, ProfileActivity.class);
        resultIntent.putExtra("INTENT_EXTRA_PUSH_NOTIFICATION", true);
        resultIntent.putExtra("EXTRA_USER_ID", userId);
        resultIntent.putExtra("EXTRA_FROM_SCREEN", TelemetryScreen.PUSH_NOTIFICATION);
        TaskStackBuilder resultStackBuilder = TaskStackBuilder.create(context);
        resultStackBuilder.addParentStack(ProfileActivity.class);
        resultStackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = resultStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.push_notification_user);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.push_notification_icon, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.push_notification_icon, defaultIconRes);
        }

        // Followed users get no follow button; otherwise the button sends follow_user_id to
        // PushActionReceiver, and the status extra is always false since this branch runs only
        // when alreadyFollowing is false.
        if (alreadyFollowing) {
            remoteViews.setViewVisibility(R.id.push_notification_follow, View.GONE);
        } else {
            // Follow action handled by PushActionReceiver
            String followText = context.getString(R.string.follow);
            Intent followIntent = new Intent(context, PushActionReceiver.class);
            followIntent.setAction("com.yahoo.mobile.client.android.flickr.push");
            followIntent.putExtra("push_notification_type", "user_id");
            followIntent.putExtra("follow_user_id", userId);
            followIntent.putExtra("follow_user_status", alreadyFollowing);
            remoteViews.setOnClickPendingIntent(R.id.push_notification_follow,
                    PendingIntent.getBroadcast(context, 0, followIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setTextViewText(R.id.push_notification_follow, followText);
        }

        if (titleColor != null) {
            remoteViews.setTextColor(R.id.push_notification_title, titleColor);
            remoteViews.setFloat(R.id.push_notification_title, "setTextSize", titleTextSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_title, pushData.getMessage());

        if (textColor != null) {
            remoteViews.setTextColor(R.id.push_notification_text, textColor);
            remoteViews.setTextColor(R.id.push_notification_time, textColor);
            remoteViews.setFloat(R.id.push_notification_text, "setTextSize", textSize);
            remoteViews.setFloat(R.id.push_notification_time, "setTextSize", textSize);
        }
        remoteViews.setTextViewText(R.id.push_notification_text, pushData.getDetails());
        remoteViews.setTextViewText(R.id.push_notification_time, TimeFormatter.format(context, System.currentTimeMillis()));

        ++notificationCount;
        Notification notification = notificationBuilder.setNumber(notificationCount).build();
        notification.contentView = remoteViews;

        AccountSettingsFactory.get(context, accountId).setNotificationCount(notificationCount);

        AnalyticsTracker.logPushNotifications(notificationReceived, pushData.getTrackingId());

        notificationManager.notify(R.id.flickr_push_notification, notification);
    }

    /**
     * Receives the outcome of the token-service subscribe call made after a successful token
     * response.
     */
    private FlagListener tokenCallback = new SnpTokenCallback(this);

    /**
     * Listeners handed to the collection loads in onReceive; each is built with this receiver, so
     * the state fields above stay reachable when a load completes.
     */
    private ResultListener<FlickrGroup> groupListener = new PushGroupListener(this);

    private ResultListener<FlickrPhotoSet> photoSetListener = new PushAlbumListener(this);

    private ResultListener<FlickrPerson> personListener = new PushPersonListener(this);

    private ResultListener<FlickrPhoto> photoListener = new PushPhotoListener(this);

    com.yahoo.mobile.client.android.flickr.push.PhotoViewListener photoViewListener = new PushPhotoViewListener(this);

}
