package com.yahoo.android.yconfig.experiment;

import org.json.JSONObject;

/**
 * \internal
 * This class contains the parsed parameter json object.
 */
public final class JsonHolder {
    /**
     * Read under the object lock but written without it in setJson.
     */
    private JSONObject json;

    /**
     * The default constructor.
     */
    public JsonHolder() {

    }

    /**
     * The constructor for initializing the parameter json object.
     */
    public JsonHolder(final JSONObject json) {
        this.json = json;
    }

    /**
     * Gets the parameter json object.
     */
    public synchronized JSONObject getJson() {
        return json;
    }

    /**
     * Always returns null.
     */
    public synchronized JSONObject getJsonOrNull() {
        // Returns null no matter what the holder contains.
        return null;
    }

    /**
     * Sets the parameter json object.
     */
    public void setJson(final JSONObject json) {
        this.json = json;
    }
}
