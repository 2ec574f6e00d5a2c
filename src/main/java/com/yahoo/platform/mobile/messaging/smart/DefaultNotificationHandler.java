/*
 * Default handler that never filters: it answers every trigger query with RESULT_FORWARD and every
 * boolean query with true, calling the listener directly on the caller's thread.
 */
package com.yahoo.platform.mobile.messaging.smart;

/**
 * Default notification handler.
 */
final class DefaultNotificationHandler implements NotificationHandler {
	
	@Override
	public final void handleTriggerResult(final SmartNotification notification, final TriggerResultCallback listener) {
		listener.onResult(notification, ProcessResult.RESULT_FORWARD);
	}
	
	@Override
	public final void handleBooleanResult(final SmartNotification notification, final BooleanResultCallback listener) {
		listener.onResult(notification, true);
	}
}
