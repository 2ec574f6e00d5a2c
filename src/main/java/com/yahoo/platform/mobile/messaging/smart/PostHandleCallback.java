package com.yahoo.platform.mobile.messaging.smart;

/**
 * Dispatches posting of a triggered smart notification.
 */
final class PostHandleCallback implements BooleanResultCallback {

	final SmartNotificationManager manager;
	
	PostHandleCallback(final SmartNotificationManager mananger) {
		this.manager = mananger;
	}

	@Override
	public final void onResult(final SmartNotification notification, final boolean shouldShowNotification) {
		final SmartNotificationManager thiz = manager;
		// Passes shouldShowNotification, so the notification is posted only when the handler allows it.
		thiz.dispatch(new PostNotificationTask(this, thiz, new Object[0], shouldShowNotification, notification));
	}
}
