/*
 * Parses the cached feature-configuration text through JsonParser, filtered by the ConfigFilter,
 * and stores the resulting JSON in the given JsonHolder. All work happens in the constructor, and
 * every failure is logged under the YCONFIG tag instead of being thrown. Afterwards getHolder says
 * whether the holder was set.
 */
package com.yahoo.android.yconfig.experiment;

import java.io.IOException;

import com.yahoo.android.yconfig.rules.ConfigFilter;
import com.yahoo.mobile.client.share.logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to parse parameters feed.
 */
public final class FeatureConfigLoader {

    /**
     * Stays null until the parse has succeeded.
     */
    private JsonHolder holder;

    /**
     * Constructs the designated initializer to parse the experiments DSL.
     *
     * @param cached The experiment DSL to parse.
     * @param settings The context filter.
     */
    public FeatureConfigLoader(final ConfigFilter settings, final String cached, final JsonHolder holder) {

        // The holder is only assigned when no exception happens; after a parse failure getHolder()
        // returns null.
        JsonParser parser = new JsonParser();
        JSONObject experiments = null;

        try {

            // A null feed still stores null into the holder, which clears any earlier json.
            if (cached != null) {
                // The filter is applied during parsing, so the holder gets only the features that
                // match the context.
                experiments = parser.parseFeatures(settings, cached);
            }

            this.holder = holder;
            //initialize persistence.
            this.holder.setJson(experiments);

        } catch (IOException ioException) {
            DebugLog.debug("YCONFIG", "IO Exception", ioException);
        } catch (JSONException je) {
            DebugLog.debug("YCONFIG", "JSON Exception", je);
        } catch (Exception e) {
            // Catches anything else, including a NullPointerException from setJson when the holder
            // passed in is null.
            DebugLog.debug("YCONFIG", "Exception", e);
        }
    }

    public JsonHolder getHolder() {
        return this.holder;
    }

}
