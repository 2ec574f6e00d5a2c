package com.yahoo.d.a.event;

/**
 * Event with single entry.
 *
 */
public final class NameEvent extends BaseData {
    /**
     * The entry.
     */
    public final String name;

    /**
     * Constructor.
     * @param name the entry.
     */
    public NameEvent(String name) {
        // The name is stored as given, and may be null.
        this.name = name;
    }
}
