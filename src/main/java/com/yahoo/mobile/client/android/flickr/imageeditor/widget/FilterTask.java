/*
 * Runs a filter preset and an optional adjustment shader on a request's bitmap in the background.
 * It returns the request itself when each shader it ran reports success, and null otherwise. The
 * host passed to the constructor is not stored.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.imageeditor.filter.FilterPreset;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.ymagine.Shader;

abstract class FilterTask extends AsyncTask<FilterRequest, Void, Object> {
    private FilterTask(ImageEditorFragment host) {
    }

    // Package-level entry to the private constructor
    FilterTask(ImageEditorFragment host, byte marker) {
        this(host);
    }

    @Override
    protected Object doInBackground(FilterRequest[] filterRequests) {
        // An empty array gives null, and only the first request is used.
        if (filterRequests.length != 0) {
            FilterPreset filter = filterRequests[0].filter;
            Bitmap source = filterRequests[0].bitmap;
            AssetManager assets = filterRequests[0].assets;
            Shader shaderAdjust = filterRequests[0].shader;
            boolean shouldSourceBeApplied = filterRequests[0].keepSource;
            // The ORIGINAL preset with keepSource set skips all shader work and returns the
            // request as it is. In every other case the preset's shader runs first, and the
            // adjustment shader runs only if that succeeded. For example, a failing preset shader
            // skips the adjustment and leads to null.
            if ((filter != FilterPreset.ORIGINAL) || !shouldSourceBeApplied){
                Shader shader = filter.createShader(assets);
                boolean filterApplied = BitmapFactory.applyShader(source, shader);
                boolean transformationApplied;
                if (filterApplied && (shaderAdjust != null)) {
                    transformationApplied = BitmapFactory.applyShader(source, shaderAdjust);
                } else {
                    transformationApplied = filterApplied;
                }

                if (transformationApplied) {
                    return filterRequests[0];
                }
             } else {
                return filterRequests[0];
            }
        }
        return null;
    }
}
