/*
 * Acts on buttons tapped in a push notification. The type extra picks a follow or favorite toggle,
 * and the receiver enqueues the inverse of the reported state on the user's data hub. It logs
 * analytics if the enqueue succeeds, cancels the notification and lowers the stored notification
 * count by one. The data hub and notification manager are cached in fields once found.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.analytics.ViewMode;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteKind;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;

import java.util.Date;

/**
 * BroadcastReceiver responsible for handling user actions performed from a push notification.
 */
public class PushActionReceiver extends BroadcastReceiver {
	/**
	 * Cached on the first receive that finds a loader; if none is found the intent is dropped and
	 * the lookup is retried on the next receive.
	 */
	private FlickrDataHub dataHub;
	private NotificationManager notificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The type extra holds an id type, "user_id" or "photo_id", which selects the branch
		// below; any other value does nothing.
		String action = intent.getStringExtra("push_notification_type");
		if (action == null) {
			return;
		}
		
		if (dataHub == null) {
			dataHub = FlickrConfig.getLoaderForUser(context);

			if (dataHub == null) {
				return;
			}
		}
		
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		if ("user_id".equals(action)) {
			// Perform the follow request
			String contactId = intent.getStringExtra("follow_user_id");
			if (contactId != null && intent.hasExtra("follow_user_status")) {
				boolean following = intent.getBooleanExtra("follow_user_status", false);
				// The extra is the current state, so the operation is its inverse: true (already
				// following) enqueues UNFOLLOW and false enqueues FOLLOW.
				ContactOperation contactEvent = new ContactOperation(following ? RelationshipType.UNFOLLOW : RelationshipType.FOLLOW, new Date(), contactId);
				boolean success = dataHub.contactManager.enqueueOperation(contactEvent);
				if (success)
					AnalyticsTracker.logFollow(TelemetryScreen.PUSH_NOTIFICATION, !following);
			}
			
			// Dismiss the notification and decrement the notification count
			if (notificationManager != null) {
				// This branch dismisses and decrements even when the follow extras were missing
				// and nothing was enqueued.
				notificationManager.cancel(R.id.flickr_push_notification);
			}
			
			AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(context);
			if (prefs != null) {
				// No floor is applied, so a stored count of 0 becomes -1.
				prefs.setPushNotificationCount(prefs.getPushNotificationCount() - 1);
			}
		} else if ("photo_id".equals(action)) {
			//Perform the favorite request
			String photoId = intent.getStringExtra("fave_photo_id");
			if (intent.hasExtra("fave_photo_status")) {
				boolean isFavorited = intent.getBooleanExtra("fave_photo_status", false);
				
				LikeEvent likeEvent;

				// As with follows, a current state of favorited enqueues REMOVE and otherwise
				// CREATE; photoId may be null here since only the status extra is checked.
				likeEvent = new LikeEvent(photoId, null, null, FavoriteKind.LIKE, new Date(),
								isFavorited ? ChangeKind.REMOVE : ChangeKind.CREATE);
				
				boolean success = dataHub.favoriteQueue.enqueue(likeEvent);
				if (success)
					AnalyticsTracker.logFavePhoto(TelemetryScreen.PUSH_NOTIFICATION, ViewMode.one, !isFavorited);
				
				// Dismiss the notification and decrement the notification count
				if (notificationManager != null) {
					notificationManager.cancel(R.id.flickr_push_notification);
				}
				
				AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(context);
				if (prefs != null) {
					prefs.setPushNotificationCount(prefs.getPushNotificationCount() - 1);
				}
			}
		}
	}
}
