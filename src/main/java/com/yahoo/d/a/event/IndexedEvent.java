package com.yahoo.d.a.event;

/**
 * Event with an index.
 *
 */
public final class IndexedEvent extends BaseData {
    /**
     * The name of the event.
     */
    public final String name;
    /**
     * The index of the event.
     */
    public final int index;

    /**
     * Base constructor.
     * @param contentName the name of the content.
     * @param index the index of the event.
     * @param params the dynamic parameters.
     */
    public IndexedEvent(String contentName, int index, String params) {
        this.name = contentName;
        // The params argument is accepted but never stored.
        this.index = index;
    }
}
