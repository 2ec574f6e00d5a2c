/*
 * Immutable pair of trigger type and trigger time. The type-only constructor stores -1 as the
 * time, and the time constructor always sets type TIME, including for a time of 0.
 */
package com.yahoo.platform.mobile.messaging.smart;

/**
 * Entity to contain Trigger type and time if trigger type is time
 */
public final class TriggerInfo {
    private final TriggerType triggerType;
    private final long triggerTime;

    public TriggerInfo(TriggerType triggerType) {
        this.triggerType = triggerType;
        this.triggerTime = -1L;
    }

    public TriggerInfo(long triggerTime) {
        this.triggerType = TriggerType.TIME;
        this.triggerTime = triggerTime;
    }

    public final TriggerType getTriggerType() {
        return this.triggerType;
    }

    public final long getTriggerTime() {
        return this.triggerTime;
    }
}
