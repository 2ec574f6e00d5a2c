// Stand-in for the Aviary SDK's headless AviaryEffect (the Aviary "Feather" photo editor library,
// which no registry serves): named colour effects run in Java through MoaHD's effect table
// (android.graphics.ColorMatrix) instead of the native engine. An unknown effect name fails.
package com.aviary.android.feather.library.headless;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;

import com.aviary.android.feather.library.moa.MoaHD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AviaryEffect {

    public static final int ERROR_NOERROR = 0;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_DECODE = -2;
    public static final int ERROR_ENCODE = -3;

    private AviaryEffect() {
    }

    /** Prepares the effects; the Java effects need no set-up, so there is nothing to load. */
    public static void init(Context context, String apiKey) {
    }

    /**
     * Writes src with the named effect into dst, which must be a mutable bitmap of the same size.
     * False for an unknown effect or an unusable dst.
     */
    public static boolean applyEffect(Bitmap src, Bitmap dst, String effectName) {
        ColorMatrix matrix = MoaHD.effectMatrix(effectName);
        if (matrix == null || src == null || dst == null || !dst.isMutable()
                || src.getWidth() != dst.getWidth() || src.getHeight() != dst.getHeight()) {
            return false;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
        MoaHD.applyMatrix(dst, matrix);
        return true;
    }

    /** Decodes the image for a full-size effect; error[0] gets the result code. */
    public static AviaryEffectHD load(InputStream in, int[] error) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, options);
        if (bitmap == null) {
            error[0] = ERROR_DECODE;
            return null;
        }
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        error[0] = ERROR_NOERROR;
        return new AviaryEffectHD(bitmap);
    }

    /** A full-size image that named effects are run on. */
    public static final class AviaryEffectHD {
        private Bitmap bitmap;

        AviaryEffectHD(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean execute(String effectName) {
            ColorMatrix matrix = MoaHD.effectMatrix(effectName);
            if (matrix == null || bitmap == null) {
                return false;
            }
            MoaHD.applyMatrix(bitmap, matrix);
            return true;
        }

        public int save(File file, int quality, Bitmap.CompressFormat format) {
            if (bitmap == null) {
                return ERROR_UNKNOWN;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                return bitmap.compress(format, quality, out) ? ERROR_NOERROR : ERROR_ENCODE;
            } catch (IOException e) {
                return ERROR_ENCODE;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }

        public void dispose() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }
}
