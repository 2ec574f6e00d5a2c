// Stand-in for the Aviary SDK's MoaHD (the Aviary "Feather" photo editor library, which no registry
// serves; its native "Moa" engine is not available). The image is held as an android Bitmap and the
// editor actions run in Java: named colour effects and brightness, contrast and saturation through
// android.graphics.ColorMatrix, crop, and the red-eye, whiten and blemish brushes.
// Actions are JSON: an array (or an object with an "actions" array) of objects with a "name" and
// the action's parameters, e.g. {"name":"effects","effectname":"sepia","intensity":0.8}.
package com.aviary.android.feather.library.moa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MoaHD {

    public enum Error {
        NoError,
        FileNotFound,
        DecodeError,
        EncodeError,
        NotLoaded
    }

    private Bitmap bitmap;

    /** Loads the image file to edit. */
    public Error load(String path) {
        if (path == null || !new java.io.File(path).isFile()) {
            return Error.FileNotFound;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return Error.DecodeError;
        }
        bitmap = decoded.isMutable() ? decoded : decoded.copy(Bitmap.Config.ARGB_8888, true);
        return Error.NoError;
    }

    /** Runs the actions (JSON, see the note at the top) on the loaded image, in order. */
    public Error applyActions(String actions) {
        if (bitmap == null) {
            return Error.NotLoaded;
        }
        if (actions == null) {
            return Error.NoError;
        }
        try {
            String text = actions.trim();
            JSONArray list = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("actions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                MoaAction action = new MoaAction(json.optString("name"));
                JSONArray names = json.names();
                for (int j = 0; names != null && j < names.length(); j++) {
                    String key = names.getString(j);
                    Object value = json.get(key);
                    if (value instanceof JSONArray && ((JSONArray) value).length() == 2) {
                        JSONArray point = (JSONArray) value;
                        value = new MoaPointParameter((float) point.getDouble(0), (float) point.getDouble(1));
                    }
                    action.setValue(key, value);
                }
                if ("crop".equals(action.name)) {
                    Bitmap cropped = crop(bitmap, action);
                    if (cropped != null) {
                        bitmap = cropped;
                    }
                } else {
                    apply(action, bitmap);
                }
            }
        } catch (JSONException e) {
            return Error.DecodeError;
        }
        return Error.NoError;
    }

    /** Writes the edited image. */
    public Error save(String path, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return Error.NotLoaded;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, quality, out) ? Error.NoError : Error.EncodeError;
        } catch (IOException e) {
            return Error.EncodeError;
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

    public void unload() {
        bitmap = null;
    }

    public void dispose() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Runs one action on a mutable bitmap in place. Returns false for an unknown action or one
     * that can't run in place (crop).
     */
    public static boolean apply(MoaAction action, Bitmap target) {
        if (target == null || !target.isMutable()) {
            return false;
        }
        String name = action.name == null ? "" : action.name.toLowerCase(Locale.US);
        if (name.equals("effects")) {
            Object effect = action.getValue("effectname", action.getValue("name", null));
            ColorMatrix matrix = effectMatrix(effect == null ? null : effect.toString());
            if (matrix == null) {
                return false;
            }
            float intensity = number(action.getValue("intensity", 1.0), 1f);
            applyMatrix(target, blend(matrix, intensity));
            return true;
        }
        if (name.equals("brightness") || name.equals("contrast") || name.equals("saturation")) {
            float value = number(action.getValue("value", 0f), 0f) / 100f;
            ColorMatrix matrix = new ColorMatrix();
            if (name.equals("brightness")) {
                float shift = value * 128f;
                matrix.set(new float[] { 1, 0, 0, 0, shift, 0, 1, 0, 0, shift, 0, 0, 1, 0, shift, 0, 0, 0, 1, 0 });
            } else if (name.equals("contrast")) {
                float scale = 1f + value;
                float offset = 128f * (1f - scale);
                matrix.set(new float[] { scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0 });
            } else {
                matrix.setSaturation(Math.max(0f, 1f + value));
            }
            applyMatrix(target, matrix);
            return true;
        }
        if (name.equals("redeye") || name.equals("red_eye") || name.equals("whiten") || name.equals("blemish")) {
            Object center = action.getValue("center", null);
            if (!(center instanceof MoaPointParameter)) {
                return false;
            }
            float radius = number(action.getValue("radius", 0f), 0f);
            brush(target, name, (MoaPointParameter) center, radius);
            return true;
        }
        return false;
    }

    /**
     * The colour matrix of a named effect, or null for an unknown name. "original" changes
     * nothing.
     */
    public static ColorMatrix effectMatrix(String effectName) {
        if (effectName == null) {
            return null;
        }
        String name = effectName.toLowerCase(Locale.US).replace(" ", "").replace("_", "").replace("-", "");
        ColorMatrix matrix = new ColorMatrix();
        if (name.equals("original") || name.equals("none")) {
            return matrix;
        }
        if (name.contains("bw") || name.contains("blackwhite") || name.contains("blackandwhite")
                || name.contains("mono") || name.contains("noir") || name.contains("gray") || name.contains("grey")) {
            matrix.setSaturation(0f);
            return matrix;
        }
        if (name.contains("sepia") || name.contains("vintage") || name.contains("antique") || name.contains("retro")) {
            matrix.setSaturation(0f);
            ColorMatrix tone = new ColorMatrix(new float[] {
                    1.07f, 0, 0, 0, 20, 0, 0.95f, 0, 0, 8, 0, 0, 0.78f, 0, -10, 0, 0, 0, 1, 0 });
            matrix.postConcat(tone);
            return matrix;
        }
        if (name.contains("cool") || name.contains("cold") || name.contains("blue") || name.contains("ice")) {
            matrix.set(new float[] { 0.9f, 0, 0, 0, 0, 0, 1, 0, 0, 5, 0, 0, 1.15f, 0, 15, 0, 0, 0, 1, 0 });
            return matrix;
        }
        if (name.contains("warm") || name.contains("sun") || name.contains("gold")) {
            matrix.set(new float[] { 1.15f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0 });
            return matrix;
        }
        if (name.contains("negative") || name.contains("invert")) {
            matrix.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
            return matrix;
        }
        if (name.contains("vivid") || name.contains("pop") || name.contains("saturat") || name.contains("lomo")) {
            matrix.setSaturation(1.6f);
            ColorMatrix contrast = new ColorMatrix(new float[] {
                    1.2f, 0, 0, 0, -25.6f, 0, 1.2f, 0, 0, -25.6f, 0, 0, 1.2f, 0, -25.6f, 0, 0, 0, 1, 0 });
            matrix.postConcat(contrast);
            return matrix;
        }
        if (name.contains("fade") || name.contains("wash") || name.contains("matte")) {
            matrix.setSaturation(0.6f);
            ColorMatrix lift = new ColorMatrix(new float[] {
                    0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0 });
            matrix.postConcat(lift);
            return matrix;
        }
        return null;
    }

    /** Runs the colour matrix over every pixel of the bitmap. */
    public static void applyMatrix(Bitmap target, ColorMatrix matrix) {
        int width = target.getWidth();
        int height = target.getHeight();
        int[] pixels = new int[width * height];
        target.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = matrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24;
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
        }
        target.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Mixes the matrix with the identity: 0 gives no change, 1 the whole effect. */
    private static ColorMatrix blend(ColorMatrix matrix, float intensity) {
        float t = Math.max(0f, Math.min(1f, intensity));
        float[] m = matrix.getArray().clone();
        float[] identity = new ColorMatrix().getArray();
        for (int i = 0; i < m.length; i++) {
            m[i] = identity[i] + (m[i] - identity[i]) * t;
        }
        return new ColorMatrix(m);
    }

    private static Bitmap crop(Bitmap source, MoaAction action) {
        Object corner = action.getValue("upperleftpoint", null);
        Object size = action.getValue("size", null);
        if (!(corner instanceof MoaPointParameter) || !(size instanceof MoaPointParameter)) {
            return null;
        }
        MoaPointParameter c = (MoaPointParameter) corner;
        MoaPointParameter s = (MoaPointParameter) size;
        int x = Math.max(0, Math.min(source.getWidth() - 1, Math.round(c.x)));
        int y = Math.max(0, Math.min(source.getHeight() - 1, Math.round(c.y)));
        int w = Math.max(1, Math.min(source.getWidth() - x, Math.round(s.x)));
        int h = Math.max(1, Math.min(source.getHeight() - y, Math.round(s.y)));
        Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
        return cropped.isMutable() ? cropped : cropped.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Red-eye takes red out, whiten lifts and desaturates, blemish smooths to the mean colour. */
    private static void brush(Bitmap target, String name, MoaPointParameter center, float radius) {
        int r = Math.max(1, Math.round(radius));
        int left = Math.max(0, Math.round(center.x) - r);
        int top = Math.max(0, Math.round(center.y) - r);
        int right = Math.min(target.getWidth(), Math.round(center.x) + r + 1);
        int bottom = Math.min(target.getHeight(), Math.round(center.y) + r + 1);
        if (right <= left || bottom <= top) {
            return;
        }
        int w = right - left;
        int h = bottom - top;
        int[] pixels = new int[w * h];
        target.getPixels(pixels, 0, w, left, top, w, h);
        long sr = 0, sg = 0, sb = 0;
        for (int p : pixels) {
            sr += (p >> 16) & 0xff;
            sg += (p >> 8) & 0xff;
            sb += p & 0xff;
        }
        int mr = (int) (sr / pixels.length);
        int mg = (int) (sg / pixels.length);
        int mb = (int) (sb / pixels.length);
        for (int yy = 0; yy < h; yy++) {
            for (int xx = 0; xx < w; xx++) {
                float dx = left + xx - center.x;
                float dy = top + yy - center.y;
                float d = (float) Math.sqrt(dx * dx + dy * dy) / r;
                if (d > 1f) {
                    continue;
                }
                float k = 1f - d;
                int i = yy * w + xx;
                int p = pixels[i];
                int a = p >>> 24;
                int pr = (p >> 16) & 0xff;
                int pg = (p >> 8) & 0xff;
                int pb = p & 0xff;
                int nr, ng, nb;
                if (name.equals("whiten")) {
                    int gray = (pr + pg + pb) / 3;
                    nr = clamp(pr + (gray + 40 - pr) * k * 0.5f);
                    ng = clamp(pg + (gray + 40 - pg) * k * 0.5f);
                    nb = clamp(pb + (gray + 40 - pb) * k * 0.5f);
                } else if (name.equals("blemish")) {
                    nr = clamp(pr + (mr - pr) * k);
                    ng = clamp(pg + (mg - pg) * k);
                    nb = clamp(pb + (mb - pb) * k);
                } else {
                    int target2 = (pg + pb) / 2;
                    nr = pr > target2 ? clamp(pr + (target2 - pr) * k) : pr;
                    ng = pg;
                    nb = pb;
                }
                pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
            }
        }
        target.setPixels(pixels, 0, w, left, top, w, h);
    }

    private static float number(Object value, float fallback) {
        if (value instanceof MoaFloatParameter) {
            return ((MoaFloatParameter) value).get();
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return fallback;
    }

    private static int clamp(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
