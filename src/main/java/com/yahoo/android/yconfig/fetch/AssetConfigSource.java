/*
 * Supplies a configuration body from a bundled app asset to the shared fetch-and-read loop in
 * ConfigFetchTask.run. openStream first checks that the asset can be opened, then opens it again
 * and returns that stream. A missing asset yields null, which run records as an IO error. The
 * two-argument constructor falls back to sample-experiments.json when the given name is null.
 */
package com.yahoo.android.yconfig.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.logging.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class AssetConfigSource extends ConfigFetchTask {
    private final Context context;
    private final String assetName;
    private int delayMs;

    AssetConfigSource(Context context) {
        this(context, null);
    }

    AssetConfigSource(Context context, String assetName) {
        this(context, assetName, 0);
    }

    private AssetConfigSource(Context context, String assetName, int delayMs) {
        this.context = context;
        if(assetName != null) {
            this.assetName = assetName;
        } else {
            this.assetName = "sample-experiments.json";
        }
        this.delayMs = 0;
    }

    @Override
    protected final InputStream openStream() throws IOException {
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // Nothing to do
            }
        }
        // The check opens and closes the asset once, so a found asset is opened twice; the
        // returned stream is closed by ConfigFetchTask.run, not here.
        if(isAssetPresent(this.context, this.assetName)) {
            return context.getAssets().open(assetName);
        }
        return null;

    }

    /**
     * This method can be used to check if an asset with a given asset name exists in assets
     */
    private static boolean isAssetPresent(Context context, String assetName) {
        // A null context or an empty name counts as absent without touching the asset manager, and
        // any open failure is logged and also reported as false.
        if (context != null && !TextUtils.isEmpty(assetName)) {
            boolean flag = false;
            try {
                InputStream is = context.getAssets().open(assetName);
                is.close();
                flag = true;
            } catch (FileNotFoundException e) {
                DebugLog.warn("YCONFIG", "File Not Found when opening "+ assetName);
            } catch (IOException e) {
                DebugLog.warn("YCONFIG", "IO Exception when opening "+ assetName);
            }
            return flag;
        }
        return false;
    }

    /**
     * No resource is held here besides the stream, and run closes that stream itself.
     */
    @Override
    protected final void cleanup() {
        // Nothing to do
    }

}
