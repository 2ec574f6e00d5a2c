/*
 * Seeds the shared ValueResolver from the bundled default_config.json during construction. The
 * file is fetched synchronously through SourceFactory and then parsed twice. Its "experiments"
 * data becomes a "default" variant, which serves as the resolver's primary source, and its
 * features become the resolver's JSON fallback. If the fetch fails, the resolver is left
 * unchanged.
 */
package com.yahoo.android.yconfig.experiment;

import android.content.Context;

import com.yahoo.android.yconfig.fetch.ConfigFetchTask;
import com.yahoo.android.yconfig.fetch.SourceFactory;
import com.yahoo.android.yconfig.rules.ConfigFilter;
import com.yahoo.mobile.client.share.logging.DebugLog;

import org.json.JSONObject;

import java.util.Map;

public final class ConfigLoader {
    private ConfigFilter downloader;

    private SourceFactory fileStore;

    private ValueResolver resolver;

    public ConfigLoader(Context context, ConfigFilter configFilter, ValueResolver valueResolver) {
        this.downloader = configFilter;
        this.fileStore = new SourceFactory(context);
        this.resolver = valueResolver;
        ConfigFetchTask createSource = this.fileStore.createSource("default_config.json", null);
        createSource.run();
        // On a fetch error the constructor returns early, so the resolver keeps whatever variant
        // source it already had.
        if (createSource.getError() != null) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            Map<String, Object> parseJson = parser.parseJson(createSource.getBody(), "experiments", null);
            VariantConfig parseVariant = parser.parseVariant(this.downloader, "default", parseJson);
            // The variant is set before features are parsed. If feature parsing throws, the
            // resolver therefore keeps the new variant together with its previous fallback.
            this.resolver.setVariantSource(parseVariant);
            JSONObject parseFeatures = parser.parseFeatures(this.downloader, createSource.getBody());
            this.resolver.setJsonFallback(new JsonHolder(parseFeatures));
        } catch (Exception e) {
            DebugLog.debug("YCONFIG", "Invalid json format in default config file.", e);
        }
    }

    public final ValueResolver getResolver() {
        return this.resolver;
    }
}
