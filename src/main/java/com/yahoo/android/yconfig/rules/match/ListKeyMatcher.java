/*
 * Matches the stored target against rule keys that list several choices separated by commas, so a
 * key "en_US,en_GB" matches the locale "en_gb" ignoring case. The "__def" entry is the fallback,
 * and a non-map input gives null. ConditionFactory uses it for "__locale", seeded with the default
 * locale's string form.
 */
package com.yahoo.android.yconfig.rules.match;

import java.util.Iterator;
import java.util.Map;

public final class ListKeyMatcher implements ValueResolver {
    private String target;

    public ListKeyMatcher(String target) {
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object resolve(Object rules) {
        Object defaultValue = null;
        if (!(rules instanceof Map)) {
            return defaultValue;
        } else {
            Map dictionary = (Map) rules;

            Map.Entry entry;
            String rule;
            Object value;
            for (Iterator iterator = dictionary.entrySet().iterator(); iterator.hasNext(); ) {
                entry = (Map.Entry) iterator.next();
                rule = (String) entry.getKey();
                value = entry.getValue();
                if (rule.equals("__def")) {
                    defaultValue = value;
                } else {
                    // Elements are not trimmed, so in "en_US, en_GB" the second element is "
                    // en_GB" and only equals a target with the same leading space.
                    String[] elements = rule.split(",");
                    String[] candidates = elements;
                    int count = elements.length;

                    for (int index = 0; index < count; ++index) {
                        String element = candidates[index];
                        if (element.equalsIgnoreCase(this.target)) {
                            return value;
                        }
                    }
                }
            }

            return defaultValue;
        }
    }
}
