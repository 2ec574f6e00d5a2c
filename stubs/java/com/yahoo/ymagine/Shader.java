// Stand-in for the Ymagine image library's Shader (the maker's native yahoo_ymagine library, which
// no registry serves). It keeps a set of colour settings and applies them to a Bitmap in Java:
// the preset's tone curves first, then exposure, brightness, contrast, saturation and white
// balance (composed into one android.graphics.ColorMatrix), then the vignette mask.
// Each setter replaces its earlier value, so a setting made after preset() wins.
package com.yahoo.ymagine;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Shader {

    /** 0 is neutral; -0.5 .. 0.5 shifts every channel by that fraction of full scale. */
    private float brightness = 0.0f;
    /** 1 is neutral; scales the distance of each channel from mid grey. */
    private float contrast = 1.0f;
    /** 1 is neutral; 0 gives grey, above 1 gives stronger colours. */
    private float saturation = 1.0f;
    /** 0 is neutral; in photographic stops (each stop doubles the light). */
    private float exposure = 0.0f;
    /** 0 is neutral; positive values cool the picture (more blue), negative values warm it. */
    private float whitebalance = 0.0f;

    /** Tone curves from the preset: 256 entries each for red, green and blue, or null. */
    private int[][] curves;

    private Vbitmap vignette;
    private int vignetteStrength;

    public void brightness(float value) {
        brightness = value;
    }

    public void contrast(float value) {
        contrast = value;
    }

    public void saturation(float value) {
        saturation = value;
    }

    public void exposure(float value) {
        exposure = value;
    }

    public void whitebalance(float value) {
        whitebalance = value;
    }

    /**
     * Reads a preset: tone curves of 256 bytes each. 768 bytes or more give separate red, green
     * and blue curves; 256 to 767 bytes give one curve for all three channels. A shorter or
     * unreadable stream leaves the shader without a preset.
     */
    public void preset(InputStream in) {
        if (in == null) {
            return;
        }
        byte[] data;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            return;
        }
        if (data.length < 256) {
            return;
        }
        int[][] loaded = new int[3][256];
        for (int c = 0; c < 3; c++) {
            int base = data.length >= 768 ? c * 256 : 0;
            for (int i = 0; i < 256; i++) {
                loaded[c][i] = data[base + i] & 0xff;
            }
        }
        curves = loaded;
    }

    /**
     * Darkens the picture by the vignette mask (white keeps a pixel, black darkens it). The
     * strength sets how much of the mask is used: 10 and above use all of it, 3 uses 30%.
     */
    public void vignette(Vbitmap mask, int strength) {
        vignette = mask;
        vignetteStrength = strength;
    }

    /** The colour matrix of the exposure, brightness, contrast, saturation and white balance. */
    private ColorMatrix buildMatrix() {
        ColorMatrix matrix = new ColorMatrix();

        float gain = (float) Math.pow(2.0, exposure);
        matrix.postConcat(new ColorMatrix(new float[] {
                gain, 0, 0, 0, 0,
                0, gain, 0, 0, 0,
                0, 0, gain, 0, 0,
                0, 0, 0, 1, 0 }));

        float shift = brightness * 255.0f;
        matrix.postConcat(new ColorMatrix(new float[] {
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0 }));

        float offset = 128.0f * (1.0f - contrast);
        matrix.postConcat(new ColorMatrix(new float[] {
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0 }));

        ColorMatrix sat = new ColorMatrix();
        sat.setSaturation(saturation);
        matrix.postConcat(sat);

        float red = 1.0f - 0.2f * whitebalance;
        float blue = 1.0f + 0.2f * whitebalance;
        matrix.postConcat(new ColorMatrix(new float[] {
                red, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0 }));
        return matrix;
    }

    /**
     * Applies the settings to the bitmap in place. Returns false when the bitmap is null,
     * recycled or immutable.
     */
    public boolean apply(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return true;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] mask = null;
        float amount = 0.0f;
        if (vignette != null && vignette.getBitmap() != null && vignetteStrength > 0) {
            Bitmap scaled = Bitmap.createScaledBitmap(vignette.getBitmap(), width, height, true);
            mask = new int[width * height];
            scaled.getPixels(mask, 0, width, 0, 0, width, height);
            amount = Math.min(1.0f, vignetteStrength / 10.0f);
        }

        float[] m = buildMatrix().getArray();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = (p >>> 24);
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            if (curves != null) {
                r = curves[0][r];
                g = curves[1][g];
                b = curves[2][b];
            }
            float nr = m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4];
            float ng = m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9];
            float nb = m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14];
            if (mask != null) {
                int v = mask[i];
                float lum = (0.299f * ((v >> 16) & 0xff) + 0.587f * ((v >> 8) & 0xff) + 0.114f * (v & 0xff)) / 255.0f;
                float factor = 1.0f - amount * (1.0f - lum);
                nr *= factor;
                ng *= factor;
                nb *= factor;
            }
            pixels[i] = (a << 24) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    private static int clamp(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
