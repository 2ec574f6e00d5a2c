package com.yahoo.mobile.client.android.editsdk.model;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.ymagine.Color;
import com.yahoo.ymagine.Ymagine;
import com.yahoo.ymagine.Ymagine.AdjustMode;
import com.yahoo.ymagine.Ymagine.MetaMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a bitmap for display, applying the crop and shader of the edit
 * state.
 */
final class DecodeTask extends AsyncTask<DecodeParams, Integer, DecodeParams> {

    @Override
    protected final DecodeParams doInBackground(DecodeParams... param) {
        return this.decode(param);
    }

    @Override
    protected final void onPostExecute(DecodeParams result) {

        // A cancelled task never calls the callback.
        if (this.isCancelled()) {
            return;
        }
        // return a bitmap which is the cropped and transformed.
        result.callback.onDecodeDone(result.input, result.edits, result.bitmap, result.orientation);
    }

    /**
     * If there is a crop, the crop, rotation and shader are first transcoded
     * into an in-memory buffer. The result is then decoded to a bitmap, and
     * the shader is applied to it when it was not applied before.
     * 
     * @param param
     *            an array of paramters which will consist of exactly one
     *            element.
     */
    private DecodeParams decode(DecodeParams... param) {
        // Only the first parameter is used.
        DecodeParams params = param[0];

        if (this.isCancelled()) {
            return params;
        }

        InputStream in = params.input;
        CropInfo2 crop = params.edits.getCropInfo();

        // do the crop and transform
        boolean needAdjust = true;

        // The transcode bakes in crop, rotation and shader, so the later decode only scales.
        if (crop != null) {
            Ymagine.Options options = new Ymagine.Options();
            options.setAdjustMode(AdjustMode.OUTER);
            options.setRotate(crop.rotate);
            // The size limit is applied only when there is no rotation. A rotated crop is
            // transcoded at full size and scaled by the decode below.
            if (crop.rotate == 0.0f) {
                options.setMaxSize(params.maxWidth, params.maxHeight);
            }

            options.setCropRelative(crop.centerX - crop.width / 2.0f, crop.centerY - crop.height
                    / 2.0f, crop.width, crop.height);
            // Opaque white fills areas that a rotated crop exposes.
            options.setBackgroundColor(Color.argb(255, 255, 255, 255));
            options.setShader(params.shader);
            options.setMetaMode(MetaMode.ALL);
            
            
            // Starts at 100 KB and grows as needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(100 * 1024);

            Ymagine.transcode(in, out, options);
            try {
                out.close();
            } catch (IOException e) {
                // ignored
            }
            in = new ByteArrayInputStream(out.toByteArray());

            // note that we don't have to apply any more shaders
            needAdjust = false;
        }

        // do the decode 
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Fits within maxWidth by maxHeight, keeping the aspect ratio, with no crop. This
        // BitmapFactory is the Ymagine one, not Android's.
        decodeOptions.inCrop = false;
        decodeOptions.inFit = false;
        decodeOptions.inKeepRatio = true;
        decodeOptions.inMaxWidth = params.maxWidth;
        decodeOptions.inMaxHeight = params.maxHeight;
        
        params.bitmap = com.yahoo.mobile.client.android.ymagine.BitmapFactory.decodeStream(in,
                null, decodeOptions);
        params.orientation = decodeOptions.outOrientation;
        
        // close the input stream if it was internally created
        if (in != params.input) {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }

        // The shader is applied here only when it was not already applied in the transcode.
        if (needAdjust) {
            if (params.shader != null) {
                com.yahoo.mobile.client.android.ymagine.BitmapFactory.applyShader(params.bitmap,
                        params.shader);
            }
        }

        return params;
    }
}
