/*
 * Runs one Ymagine transcode off the main thread, from the input stream to the output stream. It
 * then reports success to the callback on the main thread, unless the task was cancelled. A crop,
 * when present, sets the rotation, the crop rectangle and a white background. The metadata, scale
 * type and shader options are set every time.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import android.os.AsyncTask;

import com.yahoo.ymagine.Color;
import com.yahoo.ymagine.Ymagine;
import com.yahoo.ymagine.Ymagine.AdjustMode;
import com.yahoo.ymagine.Ymagine.MetaMode;
import com.yahoo.ymagine.Ymagine.Options;
import com.yahoo.ymagine.Ymagine.ScaleType;

/**
 * Transcodes an image from the input stream to the output stream, applying the
 * rotated crop and the shader of the edit state.
 * 
 */
final class TranscodeTask extends AsyncTask<TranscodeParams, Integer, TranscodeParams> {

    @Override
    protected final TranscodeParams doInBackground(TranscodeParams... params) {
        TranscodeParams param = params[0];

        if (this.isCancelled()) {
            return param;
        }

        // A null result means no crop and no net rotation, so the full image is transcoded.
        CropInfo2 crop = param.edits.getRotatedCrop();
        Options options = new Ymagine.Options();
        if (crop != null) {
            options.setAdjustMode(AdjustMode.OUTER);
            options.setRotate(crop.rotate);
            // Converts the center to a top-left corner: center 0.5 with width 0.6 gives left 0.2.
            options.setCropRelative(crop.centerX - crop.width / 2.0f, crop.centerY - crop.height
                    / 2.0f, crop.width, crop.height);
            options.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
        
        options.setMetaMode(MetaMode.ALL);
        options.setScaleType(ScaleType.CROP);
        options.setShader(param.shader);            

        // Any negative return counts as failure.
        param.success = (Ymagine.transcode(param.input, param.output, options) >= 0);

        return param;
    }

    @Override
    protected final void onPostExecute(TranscodeParams params) {
        if (!this.isCancelled()) {
            params.callback.onTranscodeDone(params.success, params.input, params.edits,
                    params.userData);
        }
    }
}
