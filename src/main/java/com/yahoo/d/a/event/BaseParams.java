package com.yahoo.d.a.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The class provides the base of parameter classes.
 *
 */
public abstract class BaseParams {
    /**
     * The map to store the key value pairs.
     */
    private Map<String, String> map;

    /**
     * Constructor.
     */
    protected BaseParams() {
        super();
        // ConcurrentHashMap rejects null keys and values; set and setIfPresent keep nulls out.
        this.map = new ConcurrentHashMap<String, String>();
    }

    /**
     * Set the key and value.
     * @param key the key.
     * @param value the string.
     */
    public final void set(String key, Object value) {
        // The "outcm" key is always ignored by set.
        if ("outcm".equals(key)) {
            return;
        }
        // Invalid keys, null values and values whose string form is "" are dropped without notice.
        if (StringUtils.isValidName(key) && value != null && !value.toString().equals("")) {
            this.map.put(key, value.toString());
        }
    }

    /**
     * Set the pair.
     * @param key the key of the pair.
     * @param value the value of the pair.
     */
    protected final void setIfPresent(String key, Object value) {
        // Unlike set, this does not check the key, so any non-null key is accepted, including
        // "outcm".
        if (key == null) {
            return;
        }
        if (value == null) {
            return;
        }
        if (!value.toString().equals("")) {
            this.map.put(key, value.toString());
        }
    }

    /**
     * @return the data entries.
     */
    protected final Map<String, String> getAll() {
        // This returns the live map, not a copy; changes made through it change these parameters.
        return this.map;
    }
    /**
     * @param key the key to search.
     * @return the value string of the given key.
     */
    protected final String get(String key) {
        return this.map.get(key);
    }

    /**
     * Remove a parameter by key.
     * @param key the key.
     */
    protected final void remove(String key) {
        this.map.remove(key);
    }

    /**
     * @return the json object represents the parameters.
     */
    public final JSONObject toJson() {
        // The object is built from the current entries of the map.
        return new JSONObject(this.map);
    }
}
