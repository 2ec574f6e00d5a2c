/*
 * Receives the handler's pre-handle verdict for a newly stored notification and passes it, along
 * with this callback, to a PreHandleTask sent through the manager's dispatch.
 */
package com.yahoo.platform.mobile.messaging.smart;

final class PreHandleCallback implements TriggerResultCallback {

    final SmartNotificationManager manager;
    
    PreHandleCallback(final SmartNotificationManager manger) {
        this.manager = manger;
    }
    
    @Override
    public final void onResult(final SmartNotification notification, final ProcessResult preHandleResult) {
        final SmartNotificationManager thiz = manager;
        thiz.dispatch(new PreHandleTask(this, thiz, new Object[0], notification, preHandleResult));
    }
}
