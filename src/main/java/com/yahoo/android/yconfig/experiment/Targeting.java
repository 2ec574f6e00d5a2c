/*
 * Decides whether experiments may supply a key's value for a given lookup.
 */
package com.yahoo.android.yconfig.experiment;

import com.yahoo.android.yconfig.ConfigLookup;

public interface Targeting {
    boolean matches(ConfigLookup configLookup, ConfigKey configKey);
}
