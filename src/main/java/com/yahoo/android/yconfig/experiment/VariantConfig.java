package com.yahoo.android.yconfig.experiment;

import java.util.HashMap;

/**
 * This object represents the key map for a single variant.  It essentially acts as a 
 * map object.
 *
 */
public final class VariantConfig {

    String name;

    /**
     * Filled by JsonParser.parseVariant through package access.
     */
    HashMap<ConfigKey, Object> values = new HashMap<ConfigKey, Object>();

    /**
     * Constructs a new VariantConfig.
     */
    public VariantConfig(final String name) {
        this.name = name;
    }

    /**
     * Gets the name of the variant.
     */
    public String getName() {
        return name;
    }

    public Object getValue(ConfigKey key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return values.get(key);
    }

    /**
     * Gets the String representation of the VariantKeyMap.
     */
    @Override
    public String toString() {
        return name;
    }


}
