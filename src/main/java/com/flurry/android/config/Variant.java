/*
 * Holds one config variant: its namespace, kept in the field named document, plus a numeric id, a
 * version, its source JSON and a map from property key to ConfigItem. equals, hashCode and
 * ordering depend only on namespace and id, so Variants that differ in version or properties still
 * count as equal. mergePreviousProperties lets a Variant inherit the keys it lacks from another
 * one.
 */
package com.flurry.android.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class Variant implements Comparable<Variant> {
    private Namespace document;
    private int id;
    private JSONObject json;
    private int version;
    Map<String, ConfigItem> mProperties = new HashMap();

    public Variant(Namespace namespace) {
        this.document = namespace;
    }

    public Variant(Variant variant) {
        this.document = variant.document;
        this.id = variant.id;
        this.version = variant.version;
        this.json = variant.json;
        // The map is copied into a new HashMap, so adding or removing keys on the copy leaves the
        // source untouched, while the ConfigItem values and the JSON object stay shared.
        this.mProperties = new HashMap(variant.mProperties);
    }

    public Namespace getDocument() {
        return this.document;
    }

    public void setDocument(Namespace namespace) {
        this.document = namespace;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int i) {
        this.id = i;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int i) {
        this.version = i;
    }

    public JSONObject getJson() {
        return this.json;
    }

    public void setJson(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    public Object put(String str, ConfigItem configItem) {
        return this.mProperties.put(str, configItem);
    }

    public ConfigItem get(String str) {
        return this.mProperties.get(str);
    }

    public Set<Map.Entry<String, ConfigItem>> entrySet() {
        return this.mProperties.entrySet();
    }

    public Set<String> keySet() {
        return this.mProperties.keySet();
    }

    /**
     * Returns a new TreeMap copy ordered by key, while the backing map itself stays unordered.
     */
    public Map<String, ConfigItem> getSortedProperties() {
        return new TreeMap(this.mProperties);
    }

    public void mergePreviousProperties(Variant variant) {
        for (Map.Entry<String, ConfigItem> entry : variant.entrySet()) {
            String key = entry.getKey();
            // Keys already present here win: this {a:1} merged with a previous {a:2, b:3} becomes
            // {a:1, b:3}.
            if (!this.mProperties.containsKey(key)) {
                this.mProperties.put(key, entry.getValue());
            }
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Variant) {
            Variant variant = (Variant) obj;
            return this.document == variant.document && this.id == variant.id;
        }
        return false;
    }

    @Override // java.lang.Comparable
    public int compareTo(Variant variant) {
        // Within one namespace the order goes by id, so ids 5 and 3 give 2 and 5 sorts after 3.
        // Across namespaces the APP Variant sorts first.
        if (this.document == variant.document) {
            return this.id - variant.id;
        } else if (this.document == Namespace.APP) {
            return -1;
        } else {
            return 1;
        }
    }

    public int hashCode() {
        return (this.document.hashCode() * 31) + this.id;
    }

    public String toString() {
        return this.document + ":" + this.id + ":" + this.version;
    }
}
