/*
 * Builds a preview of effect settings in the background by copying the fragment's lastBitmap,
 * applying the settings' shader to the copy and returning the settings with that copy. With no
 * settings or no shader, it returns null settings and lastBitmap itself. Back on the UI thread,
 * unless the task was cancelled, the result becomes the displayed preview, the pending task is
 * cleared and the settings are applied.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.imageeditor.model.EffectSettings;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.ymagine.Shader;

final class ShaderApplyTask extends AsyncTask<EffectSettings, Void, Pair<EffectSettings, Bitmap>>{
    private ImageEditorFragment ref;

    private ShaderApplyTask(ImageEditorFragment ref) {
        this.ref = ref;
    }

    // Package-level entry to the private constructor
    ShaderApplyTask(ImageEditorFragment ref, byte marker) {
        this(ref);
    }

    @Override
    protected Pair<EffectSettings, Bitmap> doInBackground(EffectSettings[] effectSettings) {
        if (effectSettings != null && effectSettings.length != 0) {
            EffectSettings s = effectSettings[0];
            Shader shader = s == null ? null : s.buildShader();
            if (shader != null) {
                Bitmap previewBitmap = ImageEditorFragment.copyBitmap(this.ref, this.ref.lastBitmap);
                BitmapFactory.applyShader(previewBitmap, shader);
                return new Pair<>(s, previewBitmap);
            }
            return new Pair<>(null, this.ref.lastBitmap);
        }
        return new Pair<>(null, this.ref.lastBitmap);
    }

    @Override
    protected void onPostExecute(Pair<EffectSettings, Bitmap> effectSettingsBitmapPair) {
        if (!this.isCancelled()) {
            this.ref.previewBitmap = effectSettingsBitmapPair.second;
            ImageEditorFragment.displayPreview(this.ref, this.ref.previewBitmap);
            ImageEditorFragment.clearPreviewTask(this.ref, null);
            // The settings can be null here when no shader was built.
            ImageEditorFragment.applyEffectSettings(this.ref, effectSettingsBitmapPair.first);
        }
    }
}
