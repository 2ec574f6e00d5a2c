/*
 * Turns JSON feed text into experiment objects and feature JSON. parseJson streams the top-level
 * object with Android's JsonReader and keeps only the member under one requested key, converting
 * it through readObject, readValue, readArray and readPrimitive into nested HashMaps, ArrayLists
 * and boxed primitives; it can also copy "changeIndex" into a caller's StringBuilder.
 * parseExperiments and parseVariant turn the "experiments" map into Experiment and VariantConfig
 * objects. parseFeatures turns the "feature" map into a JSONObject through toJsonValue. Both paths
 * pass each tag's value through ConfigFilter.transform, so a non-null filter is required.
 */
package com.yahoo.android.yconfig.experiment;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.yahoo.android.yconfig.rules.ConfigFilter;
import com.yahoo.mobile.client.share.logging.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Reader simply implements DOM traversal.
 */
public final class JsonParser {
    /**
     * Returns null for a null or empty feed, but an empty list when the feed has no "experiments"
     * member or it is empty; the fallback loader relies on this difference. For
     * {"experiments":{"e1":{"assigned":"A","variants":{"A":{}}}}} it gives one Experiment named
     * e1, assigned "A", with one empty variant "A". The changeIndex text goes into updates when
     * updates is not null.
     */
    @SuppressWarnings("unchecked")
    public List<Experiment> parseExperiments(final ConfigFilter settings, final String feed, final StringBuilder updates)
            throws IOException {

        if (feed == null || feed.length() == 0) {
            return null;
        }

        List<Experiment> result = new ArrayList<Experiment>();
        Map<String, Object> data = parseJson(feed, "experiments", updates);

        //Tricky: has an empty experiments array.
        if (data == null || data.size() == 0) {
            return result;
        }

        for (Map.Entry<String, Object> experiment : data.entrySet()) {

            //get the value.
            String name = experiment.getKey();
            Object variant = experiment.getValue();
            Experiment experimentObj;

            // An experiment whose value is JSON null is dropped entirely.
            if (variant == null) {
                continue;
            }

            Map<String, VariantConfig> variants = new HashMap<String, VariantConfig>();

            // Stays "" only when the experiment value is not an object; an object without
            // "assigned" yields null from map.get instead.
            String assigned = "";
            experimentObj = new Experiment();

            if (variant instanceof Map<?, ?>) {
                //build the variant map for the experiment.
                Map<String, Object> map = (Map<String, Object>) variant;

                // A non-string "assigned" value throws ClassCastException out of this method.
                assigned = (String) map.get("assigned");
                Object variantsRaw = map.get("variants");

                if (variantsRaw != null) {

                    // A "variants" value that is not an object, such as an array, leaves the
                    // experiment with no variants.
                    if (variantsRaw instanceof Map<?, ?>) {

                        for (Map.Entry<?, ?> likv : ((Map<?,?>)variantsRaw).entrySet()) {
                            String likName = (String) likv.getKey();
                            // Variant names are map keys, so each name appears at most once per
                            // experiment.
                            VariantConfig vconfig = parseVariant(settings, likName, likv.getValue());
                            variants.put(likName, vconfig);
                        }
                    }
                }
            }

            experimentObj.name = name;
            experimentObj.setVariants(variants);
            experimentObj.setAssignedVariant(assigned);
            result.add(experimentObj);
        }
        return result;
    }

    /**
     * Each member of a variant object is a tag, and each member of that tag's transformed object
     * becomes a value keyed by ConfigKey(tag, name). For example, {"ui":{"color":"red"}} stores
     * "red" under ui:color. A null or non-object variant gives an empty VariantConfig, and a tag
     * whose transformed value is not an object adds nothing.
     */
    @SuppressWarnings("unchecked")
    public VariantConfig parseVariant(final ConfigFilter settings, String variantName, Object variant) {

        VariantConfig config = new VariantConfig(variantName);

        if (variant != null) {
            //build the variant map for the experiment.
            if (!(variant instanceof Map<?,?>)) {
                return config;
            }

            Map<String, Object> map = (Map<String, Object>)variant;

            //loop through the variant key/value pairs.
            for (Map.Entry<String, Object> vv : map.entrySet()) {

                String tag = vv.getKey();
                Object value = transformValue(tag, vv.getValue(), settings);

                if (value != null && value instanceof Map<?, ?>) {
                    Map<String, Object> rawParams = (Map<String, Object>) value;
                    for (Map.Entry<String, Object> att : rawParams.entrySet()) {
                        //foreach key/value pair, insert into a hash for the key
                        String msvName = att.getKey();
                        Object paramValue = att.getValue();

                        config.values.put(new ConfigKey(tag, msvName), paramValue);
                    }
                }
            }
        }

        return config;
    }

    /**
     * Expects the reader at BEGIN_OBJECT and consumes through END_OBJECT. A repeated member name
     * keeps the last value. Only UnsupportedEncodingException is caught, which returns the members
     * read so far; other IOExceptions reach the caller.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private synchronized Map<String, Object> readObject(JsonReader reader) throws IOException  {

        HashMap<String, Object> object = new HashMap<String, Object>();

        if (reader == null) {
            return object;
        }

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                object.put(reader.nextName(), readValue(reader));
            }

            reader.endObject();

        } catch (UnsupportedEncodingException use) {
            DebugLog.warn("YCONFIG", "Unsupported encoding!", use);
        }

        return object;
    }

    /**
     * Returns null for a null reader. On IOException the stack trace is printed and the partly
     * filled list is returned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private synchronized List<Object> readArray(JsonReader reader) {
        List<Object> array = null;

        if (reader != null) {
            try {

                array = new ArrayList<Object>();

                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(readValue(reader));
                }
                reader.endArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Chooses the reader by the peeked token. An IOException leaves the result null, so the value
     * is stored as null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Object readValue(JsonReader reader) {

        Object result = null;

        if (reader != null) {
            try {
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    result = readArray(reader);
                } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    result = readObject(reader);
                } else {
                    result = readPrimitive(reader);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns null for a null or empty feed and when "feature" is missing or empty. Entries that
     * are not non-empty objects are skipped, so if every entry is skipped the result is an empty
     * JSONObject rather than null.
     */
    @SuppressWarnings("unchecked")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized JSONObject parseFeatures(final ConfigFilter settings, final String feed)
            throws IOException, JSONException {

        if (feed == null) {
            return null;
        }

        Map<String, Object> rawFeatures = parseJson(feed, "feature", (StringBuilder) null);

        Map<String, Object> reduced = null;

        if (rawFeatures != null && rawFeatures.size() != 0) {
            reduced = new HashMap<String, Object>();
            for (Map.Entry<String, Object> feature : rawFeatures.entrySet()) {

                String key = feature.getKey();
                Object fvalue =  feature.getValue();

                //ignore nulls, non-object and empty values.
                if (!(fvalue instanceof Map<?, ?>) || ((Map<String, Object>)fvalue).size() <= 0) {
                    continue;
                }

                //run the filter against the object.
                Map<String, Object> rawParams = (Map<String, Object>) fvalue;
                // A null result from the filter keeps the unfiltered parameters for this feature.
                Object missing = transformValue(key, rawParams, settings);

                if (missing != null) {
                    reduced.put(key, missing);
                } else {
                    reduced.put(key, rawParams);
                }
            }
        }

        // reduced is a Map, so toJsonValue always returns a JSONObject here.
        return reduced != null ? (JSONObject) toJsonValue(reduced) : null;
    }

    private static Object transformValue(final String key, final Object value, final ConfigFilter settings) {
        return settings.transform(key, value);
    }

    /**
     * Number tokens are read as text and tried as int, then long, then double. For example, "42"
     * becomes an Integer, "3000000000" a Long because it exceeds 2147483647, and "1.5" a Double.
     * Text that none of these accept stays a String. A JSON null returns null, and an IOException
     * also returns null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Object readPrimitive(JsonReader reader) {
        Object result = null;
        try {
            if (reader.peek() == JsonToken.BOOLEAN) {
                result = reader.nextBoolean();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            } else if (reader.peek() == JsonToken.NUMBER) {
                String str = reader.nextString();
                try {
                    return Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    try {
                        return Long.parseLong(str);
                    } catch (NumberFormatException e1) {
                        try {
                            return Double.parseDouble(str);
                        } catch (NumberFormatException e2) {
                            // Skip
                        }
                    }
                }
                result = str;
            } else {
                result = reader.nextString();
            }
        } catch (IOException ex) {
            // Ignore
        }
        return result;
    }

    /**
     * Recursively converts maps and iterables into JSONObject and JSONArray; other types become
     * their toString, and a null value becomes JSONObject.NULL.
     */
    public static Object toJsonValue(final Object o) throws JSONException {

        if (o instanceof Map<?, ?>) {
            JSONObject map = new JSONObject();
            Map<?, ?> omap = (Map<?, ?>) o;

            for (Object key : omap.keySet()) {
                map.put(key.toString(), toJsonValue(omap.get(key)));
            }
            return map;
        } else if (o instanceof Iterable<?>) {
            JSONArray array = new JSONArray();

            Iterable<?> om = (Iterable<?>) o;
            for (Object v : om) {
                array.put(toJsonValue(v));
            }
            return array;
        } else if (o instanceof Integer) {
            return new Integer(((Integer) o).intValue());
        } else if (o instanceof Double) {
            return new Double(((Double) o).doubleValue());
        } else if (o instanceof Long) {
            return new Long(((Long) o).longValue());
        } else if (o instanceof Boolean) {
            return new Boolean(((Boolean) o).booleanValue());
        } else if (o == null) {
            return JSONObject.NULL;
        } else {
            return o.toString();
        }
    }

    /**
     * The input must be a JSON object, or beginObject throws. Returns null for null or empty input
     * and when key is absent. Only the last occurrence of key is kept. JsonReader.nextString also
     * accepts a numeric changeIndex and returns its text form.
     */
    protected final Map<String, Object> parseJson(String json, String key, StringBuilder updateCounter)
            throws IOException {

        if (json == null || json.length() == 0) {
            return null;
        }

        //map to store all the key/value summaries.
        Map<String, Object> mapping = null;

        //Get the byte case of the string data.
        InputStream in = new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
        //Open the reader.
        JsonReader reader = new JsonReader(new InputStreamReader(in));

        reader.beginObject();

        while (reader.hasNext()) {

            String name = reader.nextName();

            if (name.equals(key)) {
                //we have a mapping of the key/values.
                mapping = readObject(reader);
            } else if (name.equals("changeIndex")) {
                if (updateCounter != null) {
                    updateCounter.append(reader.nextString());
                    // The continue is required because the value has already been consumed, and
                    // the following skipValue would otherwise skip the next member.
                    continue;
                }

                //not reading the update counter, so skip it.
                reader.skipValue();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();

        try {
            in.close();
        } catch (IOException e) {
            DebugLog.warn("YCONFIG", "Error in closing stream when trying to convert json to map", e);
        }

        return mapping;
    }

}
