/*
 * Builds the matcher that decides one condition key in a config tree, using device facts captured
 * once at construction. createMatcher chooses a matcher kind from the condition type and seeds it
 * with the matching stored fact; ConfigResolver calls it for every condition key it meets, passing
 * the same factory each time. A null return means the condition cannot be decided, and the caller
 * then treats the node as empty.
 */
package com.yahoo.android.yconfig.rules;

import android.content.Context;

import com.yahoo.android.yconfig.Environment2;
import com.yahoo.android.yconfig.experiment.StringPair;
import com.yahoo.android.yconfig.rules.match.ContextKeyMatcher;
import com.yahoo.android.yconfig.rules.match.KeyMatcher;
import com.yahoo.android.yconfig.rules.match.ListKeyMatcher;
import com.yahoo.android.yconfig.rules.match.ValueResolver;
import com.yahoo.android.yconfig.rules.match.VersionRangeMatcher;

import java.util.List;

public class ConditionFactory {
    private String osVersion;
    private String appVersion;
    private String deviceType;
    private String apiLevel;
    /**
     * Name/value pairs read only for SDK_VERSION conditions, where each name is compared with the
     * ruleset name.
     */
    private List<StringPair> rules;
    private String locale;
    private Environment2 config;

    public ConditionFactory(Context context, String osVersion, String appVersion, List<StringPair> rules, String deviceType,
                            String apiLevel, String appName, String locale, Environment2 config) {
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.deviceType = deviceType;
        this.apiLevel = apiLevel;
        this.locale = locale;
        this.config = config;
        this.rules = rules;
    }

    /**
     * Returns null for a null factory, for NONE or unknown types, and for a version type whose
     * fact is missing.
     */
    public static ValueResolver createMatcher(String rulesetName, int type, ConditionFactory factory) {
        if (factory == null) {
            return null;
        }

        switch (type) {
            case ConditionType.API_LEVEL:
            case ConditionType.SDK_VERSION:
            case ConditionType.OS_VERSION:
            case ConditionType.APP_VERSION:
                String versionRange = null;
                if (type == ConditionType.OS_VERSION) {
                    versionRange = factory.osVersion;
                } else if (type == ConditionType.APP_VERSION) {
                    versionRange = factory.appVersion;
                } else if (type == ConditionType.SDK_VERSION) {
                    // The whole list is scanned with no early exit, so when several pairs match
                    // the ruleset name ignoring case the last one wins: with ("app", "1.0") then
                    // ("APP", "2.0") and ruleset "app", the range is "2.0".
                    List<StringPair> pairs = factory.rules;
                    if (pairs != null) {
                        for (StringPair pair : pairs) {
                            if (pair.getName().equalsIgnoreCase(rulesetName)) {
                                versionRange = pair.getValue();
                            }
                        }
                    }
                } else {
                    versionRange = factory.apiLevel;
                }

                if (versionRange == null) {
                    return null;
                }

                // The stored fact becomes the version each rule key is tested against, e.g.
                // apiLevel "30" checked against a key such as ">=21".
                return new VersionRangeMatcher(versionRange);
            case ConditionType.LOCALE:
                return new ListKeyMatcher(factory.locale);
            case ConditionType.DEVICE_TYPE:
                return new KeyMatcher(factory.deviceType);
            case ConditionType.ENV:
                return new ContextKeyMatcher(factory.config);
            case ConditionType.NONE:
            default:
                return null;
        }
    }
}
