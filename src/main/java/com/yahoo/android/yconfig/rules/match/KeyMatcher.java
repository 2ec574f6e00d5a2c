/*
 * Selects the entry of a rules map whose key equals the stored string ignoring case, falling back
 * to the "__def" entry, or null when neither exists or the input is not a map. ConditionFactory
 * uses it for "__device_type" with "tablet" or "smartphone".
 */
package com.yahoo.android.yconfig.rules.match;

import java.util.Iterator;
import java.util.Map;

public final class KeyMatcher implements ValueResolver {
    private String key;

    public KeyMatcher(String key) {
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object resolve(Object rules) {
        Object defaultValue = null;
        if (!(rules instanceof Map)) {
            return null;
        } else {
            Map dictionary = (Map) rules;

            Map.Entry entry;
            String rule;
            Object value;
            for (Iterator iterator = dictionary.entrySet().iterator(); iterator.hasNext(); ) {
                entry = (Map.Entry) iterator.next();
                // Keys are cast to String, so a map with non-string keys throws ClassCastException
                // here.
                rule = (String) entry.getKey();
                value = entry.getValue();
                if (rule.equals("__def")) {
                    defaultValue = value;
                } else if (rule.equalsIgnoreCase(this.key)) {
                    return value;
                }
            }

            return defaultValue;
        }
    }
}
