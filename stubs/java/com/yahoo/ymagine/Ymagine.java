// Stand-in for the Ymagine image library's transcoder (the maker's native yahoo_ymagine library,
// which no registry serves). transcode decodes the input with android.graphics.BitmapFactory,
// crops, rotates and scales it in Java, runs the shader, and writes a JPEG (a PNG for PNG input).
// With MetaMode.ALL the EXIF tags of a JPEG input are copied to the output through
// android.media.ExifInterface.
package com.yahoo.ymagine;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Ymagine {

    /** How a rotated crop is framed. */
    public enum AdjustMode {
        /** The output keeps the crop's size; the rotated picture is cut to it. */
        NONE,
        /** The output grows to hold the whole rotated crop; uncovered corners get the background. */
        OUTER
    }

    /** Which metadata of the input is written to the output. */
    public enum MetaMode {
        NONE,
        ALL
    }

    /** How the picture is brought within the maximum size. */
    public enum ScaleType {
        /** Scaled down to fit inside the maximum size, aspect kept. */
        LETTERBOX,
        /** Scaled down to cover the maximum size, aspect kept, the overflow cut off centred. */
        CROP
    }

    public static class Options {
        private AdjustMode adjustMode = AdjustMode.NONE;
        private MetaMode metaMode = MetaMode.NONE;
        private ScaleType scaleType = ScaleType.LETTERBOX;
        private float rotate;
        private int maxWidth;
        private int maxHeight;
        private boolean cropSet;
        private boolean cropRelative;
        private float cropX;
        private float cropY;
        private float cropWidth;
        private float cropHeight;
        private int backgroundColor = Color.argb(255, 0, 0, 0);
        private Shader shader;
        private int quality = 85;

        public void setAdjustMode(AdjustMode mode) {
            adjustMode = mode == null ? AdjustMode.NONE : mode;
        }

        public void setMetaMode(MetaMode mode) {
            metaMode = mode == null ? MetaMode.NONE : mode;
        }

        public void setScaleType(ScaleType type) {
            scaleType = type == null ? ScaleType.LETTERBOX : type;
        }

        /** Clockwise rotation in degrees, about the centre of the crop. */
        public void setRotate(float degrees) {
            rotate = degrees;
        }

        /** Largest output size; 0 or less means no limit on that side. */
        public void setMaxSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
        }

        /** Crop in pixels of the input. */
        public void setCrop(int x, int y, int width, int height) {
            cropSet = true;
            cropRelative = false;
            cropX = x;
            cropY = y;
            cropWidth = width;
            cropHeight = height;
        }

        /** Crop in fractions (0..1) of the input's width and height. */
        public void setCropRelative(float x, float y, float width, float height) {
            cropSet = true;
            cropRelative = true;
            cropX = x;
            cropY = y;
            cropWidth = width;
            cropHeight = height;
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
        }

        public void setShader(Shader value) {
            shader = value;
        }
    }

    private Ymagine() {
    }

    /**
     * Transcodes the image of the input stream into the output stream. Returns 0 on success and a
     * negative value when the input can't be decoded or the output can't be written.
     */
    public static int transcode(InputStream in, OutputStream out, Options options) {
        if (in == null || out == null) {
            return -1;
        }
        if (options == null) {
            options = new Options();
        }
        byte[] data = readAll(in);
        if (data == null) {
            return -1;
        }
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int srcWidth = bounds.outWidth;
        int srcHeight = bounds.outHeight;
        if (srcWidth <= 0 || srcHeight <= 0) {
            return -1;
        }

        // crop rectangle in input pixels
        float cx = 0, cy = 0, cw = srcWidth, ch = srcHeight;
        if (options.cropSet) {
            if (options.cropRelative) {
                cx = options.cropX * srcWidth;
                cy = options.cropY * srcHeight;
                cw = options.cropWidth * srcWidth;
                ch = options.cropHeight * srcHeight;
            } else {
                cx = options.cropX;
                cy = options.cropY;
                cw = options.cropWidth;
                ch = options.cropHeight;
            }
        }
        if (cw < 1 || ch < 1) {
            return -1;
        }

        // frame of the rotated crop
        double angle = Math.toRadians(options.rotate);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double frameWidth = cw;
        double frameHeight = ch;
        if (options.adjustMode == AdjustMode.OUTER) {
            frameWidth = Math.abs(cw * cos) + Math.abs(ch * sin);
            frameHeight = Math.abs(cw * sin) + Math.abs(ch * cos);
        }

        // scale to the maximum size (never up)
        double scale = 1.0;
        double sx = options.maxWidth > 0 ? options.maxWidth / frameWidth : Double.MAX_VALUE;
        double sy = options.maxHeight > 0 ? options.maxHeight / frameHeight : Double.MAX_VALUE;
        if (options.maxWidth > 0 || options.maxHeight > 0) {
            if (options.scaleType == ScaleType.CROP && options.maxWidth > 0 && options.maxHeight > 0) {
                scale = Math.min(1.0, Math.max(sx, sy));
            } else {
                scale = Math.min(1.0, Math.min(sx, sy));
            }
        }
        int outWidth = (int) Math.max(1, Math.round(frameWidth * scale));
        int outHeight = (int) Math.max(1, Math.round(frameHeight * scale));
        if (options.maxWidth > 0) {
            outWidth = Math.min(outWidth, options.maxWidth);
        }
        if (options.maxHeight > 0) {
            outHeight = Math.min(outHeight, options.maxHeight);
        }

        // decode at the largest power-of-two reduction that keeps enough detail
        int sample = 1;
        while (scale * sample * 2 <= 1.0) {
            sample *= 2;
        }
        android.graphics.BitmapFactory.Options decodeOptions = new android.graphics.BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap source;
        try {
            source = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } catch (OutOfMemoryError e) {
            return -2;
        }
        if (source == null) {
            return -1;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float ratioX = (float) width / srcWidth;
        float ratioY = (float) height / srcHeight;
        int[] src = new int[width * height];
        source.getPixels(src, 0, width, 0, 0, width, height);
        source.recycle();

        // map each output pixel back into the (sampled) input
        double centerX = (cx + cw / 2.0) * ratioX;
        double centerY = (cy + ch / 2.0) * ratioY;
        double halfW = cw / 2.0 * ratioX;
        double halfH = ch / 2.0 * ratioY;
        double step = 1.0 / (scale * sample);
        int[] dst = new int[outWidth * outHeight];
        for (int oy = 0; oy < outHeight; oy++) {
            for (int ox = 0; ox < outWidth; ox++) {
                double vx = (ox + 0.5 - outWidth / 2.0) * step;
                double vy = (oy + 0.5 - outHeight / 2.0) * step;
                // undo the clockwise rotation
                double ux = vx * cos + vy * sin;
                double uy = -vx * sin + vy * cos;
                int color = options.backgroundColor;
                if (Math.abs(ux) <= halfW + 0.5 && Math.abs(uy) <= halfH + 0.5) {
                    double px = centerX + ux - 0.5;
                    double py = centerY + uy - 0.5;
                    if (px > -1 && py > -1 && px < width && py < height) {
                        color = sample(src, width, height, px, py, options.backgroundColor);
                    }
                }
                dst[oy * outWidth + ox] = color;
            }
        }
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        output.setPixels(dst, 0, outWidth, 0, 0, outWidth, outHeight);

        if (options.shader != null) {
            options.shader.apply(output);
        }

        boolean png = "image/png".equals(bounds.outMimeType);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        if (!output.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                options.quality, encoded)) {
            output.recycle();
            return -1;
        }
        output.recycle();
        byte[] result = encoded.toByteArray();
        if (options.metaMode == MetaMode.ALL && !png && "image/jpeg".equals(bounds.outMimeType)) {
            result = copyExif(data, result);
        }
        try {
            out.write(result);
            out.flush();
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    /** Bilinear sample at (x, y); neighbours outside the picture count as the background. */
    private static int sample(int[] pixels, int width, int height, double x, double y, int background) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        double fx = x - x0;
        double fy = y - y0;
        int c00 = pixel(pixels, width, height, x0, y0, background);
        int c10 = pixel(pixels, width, height, x0 + 1, y0, background);
        int c01 = pixel(pixels, width, height, x0, y0 + 1, background);
        int c11 = pixel(pixels, width, height, x0 + 1, y0 + 1, background);
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            double top = ((c00 >>> shift) & 0xff) * (1 - fx) + ((c10 >>> shift) & 0xff) * fx;
            double bottom = ((c01 >>> shift) & 0xff) * (1 - fx) + ((c11 >>> shift) & 0xff) * fx;
            int v = (int) Math.round(top * (1 - fy) + bottom * fy);
            result |= Math.max(0, Math.min(255, v)) << shift;
        }
        return result;
    }

    private static int pixel(int[] pixels, int width, int height, int x, int y, int background) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return background;
        }
        return pixels[y * width + x];
    }

    /** Copies every EXIF tag of the original JPEG into the new one. On failure the new one is kept as it is. */
    private static byte[] copyExif(byte[] original, byte[] encoded) {
        File temp = null;
        try {
            ExifInterface from = new ExifInterface(new ByteArrayInputStream(original));
            temp = File.createTempFile("ymagine", ".jpg");
            FileOutputStream fos = new FileOutputStream(temp);
            try {
                fos.write(encoded);
            } finally {
                fos.close();
            }
            ExifInterface to = new ExifInterface(temp.getAbsolutePath());
            for (Field field : ExifInterface.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                        && field.getName().startsWith("TAG_") && !isLayoutTag(field.getName())) {
                    String tag = (String) field.get(null);
                    String value = from.getAttribute(tag);
                    if (value != null) {
                        to.setAttribute(tag, value);
                    }
                }
            }
            to.saveAttributes();
            FileInputStream fis = new FileInputStream(temp);
            try {
                byte[] withExif = readAll(fis);
                return withExif != null ? withExif : encoded;
            } finally {
                fis.close();
            }
        } catch (IOException | RuntimeException | IllegalAccessException e) {
            return encoded;
        } finally {
            if (temp != null) {
                temp.delete();
            }
        }
    }

    /** Tags describing the old pixel layout, which the new JPEG writes itself. */
    private static boolean isLayoutTag(String name) {
        return name.contains("WIDTH") || name.contains("LENGTH") || name.contains("DIMENSION")
                || name.contains("JPEG_INTERCHANGE") || name.contains("STRIP") || name.contains("THUMBNAIL")
                || name.contains("COMPRESSION") || name.contains("SAMPLE") || name.contains("ROWS_PER");
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
