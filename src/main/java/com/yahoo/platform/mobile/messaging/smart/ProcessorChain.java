/*
 * Runs the registered trigger processors in list order and reports the first result whose type is
 * not UNKNOWN, then stops. If none matches, it reports a new UNKNOWN result, so the callback fires
 * once on the caller's thread.
 */
package com.yahoo.platform.mobile.messaging.smart;

import java.util.ArrayList;
import java.util.List;

final class ProcessorChain implements NotificationProcessor {
    private List<TriggerProcessor> processors = new ArrayList<TriggerProcessor>();

    public ProcessorChain() {
        // This is the only processor added, so the chain's result is this processor's result.
        processors.add(new TimeBasedProcessor());
    }

    @Override
    public final void process(SmartNotification notification, ProcessorCallback callback) {
        for (TriggerProcessor processor : processors) {
            TriggerInfo triggerInfo = processor.evaluate(notification);

            if (triggerInfo.getTriggerType() != TriggerType.UNKNOWN) {
                callback.onResult(notification, triggerInfo);

                return;
            }
        }

        callback.onResult(notification, new TriggerInfo(TriggerType.UNKNOWN));
    }

}
