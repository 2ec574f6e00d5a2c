/*
 * Resolves condition keys inside a parsed config tree against facts about the running device. The
 * constructor gathers those facts into a ConditionFactory; transform then walks the tree
 * recursively, copying lists and maps, and replaces every map holding a key such as "__locale" or
 * "__api_level" with the value its matcher picks. Matcher results are walked again, so conditions
 * may nest. Unmatched conditions become an empty map, empty list or empty string, following the
 * kind of value the condition held.
 */
package com.yahoo.android.yconfig.rules;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.internal.DeviceInfo;
import com.yahoo.android.yconfig.Environment2;
import com.yahoo.android.yconfig.experiment.StringPair;
import com.yahoo.android.yconfig.rules.match.ValueResolver;
import com.yahoo.mobile.client.share.apps.ApplicationCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ConfigResolver implements ConfigFilter {
    private ConditionFactory factory;

    public ConfigResolver(Context context, List<StringPair> rules, Environment2 config) {
        String osVersion;
        String appVersion;
        String deviceType;
        String apiLevel;
        String appName;
        String locale;
        osVersion = Build.VERSION.RELEASE;
        appVersion = ApplicationCore.getVersionString(context);
        // The device is reduced to one of two strings, which KeyMatcher compares ignoring case
        // with "__device_type" rule keys.
        deviceType = DeviceInfo.isTablet(context) ? "tablet" : "smartphone";
        appName = context.getPackageName();
        locale = Locale.getDefault().toString();
        // SDK_INT is stored as a decimal string, e.g. 30 becomes "30", so VersionRangeMatcher can
        // parse it like any other version.
        apiLevel = Integer.toString(Build.VERSION.SDK_INT);
        this.factory = new ConditionFactory(context, osVersion, appVersion, rules, deviceType, apiLevel, appName, locale, config);
    }

    @Override
    public Object transform(String name, Object value) {
        // The name is carried through every recursion level and reaches createMatcher, which uses
        // it only for "__sdk_version" lookups.
        return this.resolveNode(name, value);
    }

    @SuppressWarnings("unchecked")
    private Object resolveNode(String name, Object node) {
        int type;
        if (node instanceof List) {
            List<Object> updatedList = new ArrayList<Object>();
            List<Object> list = (List) node;
            for (int i = 0; i < list.size(); i++) {
                Object val = list.get(i);
                updatedList.add(this.resolveNode(name, val));
            }
            return updatedList;
        } else if (node instanceof Map) {
            Map map = (Map) node;
            Map<String, Object> updatedMap = new HashMap<String, Object>(map.size());
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) map).entrySet()) {
                String key = entry.getKey();
                Object mapValue = entry.getValue();
                Object updatedValue;
                // Key names are compared ignoring case, so "__OS_VERSION" also counts as a
                // condition.
                if (key.equalsIgnoreCase("__os_version")) {
                    type = ConditionType.OS_VERSION;
                } else if (key.equalsIgnoreCase("__env")) {
                    type = ConditionType.ENV;
                } else if (key.equalsIgnoreCase("__locale")) {
                    type = ConditionType.LOCALE;
                } else if (key.equalsIgnoreCase("__device_type")) {
                    type = ConditionType.DEVICE_TYPE;
                } else if (key.equalsIgnoreCase("__app_version")) {
                    type = ConditionType.APP_VERSION;
                } else if (key.equalsIgnoreCase("__sdk_version")) {
                    type = ConditionType.SDK_VERSION;
                } else if (key.equalsIgnoreCase("__api_level")) {
                    type = ConditionType.API_LEVEL;
                } else {
                    type = ConditionType.NONE;
                }
                if (type != ConditionType.NONE) {
                    ValueResolver matcher = ConditionFactory.createMatcher(name, type, this.factory);
                    if (matcher != null) {
                        updatedValue = matcher.resolve(mapValue);
                    } else {
                        updatedValue = null;
                    }
                } else {
                    updatedValue = mapValue;
                }

                // A failed match becomes an empty value of the same kind as the condition's rules:
                // {"__device_type": {"tablet": 5}} on a phone with no "__def" entry has map rules,
                // so the result is an empty map; scalar rules give "".
                if (updatedValue == null) {
                    if (mapValue instanceof Map) {
                        updatedValue = new HashMap();
                    } else if (mapValue instanceof List) {
                        updatedValue = new ArrayList();
                    } else {
                        updatedValue = "";
                    }
                }

                // The chosen result may itself hold condition keys, so it is resolved again;
                // nested maps and lists under plain keys are walked the same way.
                if (updatedValue instanceof Map || updatedValue instanceof List) {
                    // dig into the map node and keep looking for more logic keys;
                    updatedValue = this.resolveNode(name, updatedValue);
                }
                // Only plain keys are copied into the result map, and a map value is copied into a
                // fresh HashMap under its key.
                if (type == ConditionType.NONE) {
                    if (updatedValue instanceof Map) {
                        if (updatedMap.get(key) == null) {
                            updatedMap.put(key, new HashMap<String, Object>());
                        }

                        if (updatedMap.get(key) instanceof Map) {
                            Map<String, Object> updatedWrapper = (Map) updatedMap.get(key);
                            updatedWrapper.putAll((Map) updatedValue);
                            updatedMap.put(key, updatedWrapper);
                        }
                    } else {
                        updatedMap.put(key, updatedValue);
                    }
                } else {
                    // A condition key ends the walk of this map: its result replaces the whole map
                    // and every other entry is dropped, so the first condition key reached in the
                    // map's iteration order decides the outcome.
                    return updatedValue;
                }
            }
            return updatedMap;
        } else {
            return node;
        }
    }
}
