package com.flurry.android.impl.core.event;

/**
 * Receives the events of one type.
 */
public interface EventListener<T extends Event> {

    void notify(T event);
}
