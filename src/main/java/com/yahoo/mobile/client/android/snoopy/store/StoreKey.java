package com.yahoo.mobile.client.android.snoopy.store;

/**
 * Type-safe key
 */
public final class StoreKey<T> {
    /**
     * This name is the only identity used by TypedStore. Keys are compared by name, not by
     * instance.
     */
    public final String name;

    /**
     * Instances are created only through of().
     */
    private StoreKey(String name) {
        this.name = name;
    }

    /**
     * Returns a store key with the name passed.
     */
    public static <T> StoreKey<T> of(String name) {
        return new StoreKey<T>(name);
    }
}
