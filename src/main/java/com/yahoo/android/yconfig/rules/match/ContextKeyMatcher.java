/*
 * Picks the rule value whose key equals the stored Environment2's label ignoring case, e.g. a key
 * "dev" when getLabel() returns "DEV". The "__def" entry is the fallback when no key matches, and
 * a non-map input gives null.
 */
package com.yahoo.android.yconfig.rules.match;

import com.yahoo.android.yconfig.Environment2;

import java.util.Iterator;
import java.util.Map;

public final class ContextKeyMatcher implements ValueResolver {
    private Environment2 config;

    public ContextKeyMatcher(Environment2 config) {
        this.config = config;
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
                rule = (String) entry.getKey();
                value = entry.getValue();
                // "__def" is matched exactly and case-sensitively; its value is only kept, so a
                // matching key later in the iteration still wins.
                if (rule.equals("__def")) {
                    defaultValue = value;
                } else if (rule.equalsIgnoreCase(this.config.getLabel())) {
                    return value;
                }
            }

            return defaultValue;
        }
    }
}
