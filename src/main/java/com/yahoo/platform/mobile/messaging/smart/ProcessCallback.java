/*
 * Receives the TriggerInfo that the processor chain computes for a notification and passes both to
 * a ProcessNotificationTask sent through the manager's dispatch.
 */
package com.yahoo.platform.mobile.messaging.smart;

/**
 * ProcessCallback.
 */
final class ProcessCallback implements ProcessorCallback {
    
    final SmartNotificationManager manager;
    
    ProcessCallback(final SmartNotificationManager manger) {
        this.manager = manger;
    }
    
    @Override
    public final void onResult(final SmartNotification notification, final TriggerInfo result) {
        final SmartNotificationManager thiz = manager;
        thiz.dispatch(new ProcessNotificationTask(this, thiz, new Object[0], result, notification));
    }
}
