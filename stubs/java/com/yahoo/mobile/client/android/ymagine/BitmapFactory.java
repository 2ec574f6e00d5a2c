// Stand-in for the Ymagine image library's BitmapFactory (the maker's native yahoo_ymagine library,
// which no registry serves). Decoding is done by android.graphics.BitmapFactory; the Ymagine
// options (bounding size, centre crop, fit, keep ratio, EXIF orientation) are applied in Java, and
// shaders run through com.yahoo.ymagine.Shader. Decoded bitmaps are mutable, so shaders can be
// applied to them in place.
package com.yahoo.mobile.client.android.ymagine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.yahoo.ymagine.Shader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapFactory {

    /**
     * Android's decode options plus Ymagine's: the bounding size (0 or less is no limit), centre
     * crop to the bounding box's aspect, fit (also scale small images up), keep ratio, and the
     * EXIF orientation in degrees found by the decode.
     */
    public static class Options extends android.graphics.BitmapFactory.Options {
        public int inMaxWidth;
        public int inMaxHeight;
        public boolean inCrop;
        public boolean inFit;
        public boolean inKeepRatio = true;
        public int outOrientation;
    }

    private BitmapFactory() {
    }

    /**
     * Prepares the library. The Java stand-in needs no native code, so there is nothing to load.
     */
    public static void init(Context context, boolean debug) {
    }

    public static Bitmap decodeStream(InputStream in) {
        return decodeStream(in, null, null);
    }

    /**
     * outPadding is ignored, where Android's decoder fills it for nine-patch images. The whole
     * stream is read into memory before any decoding.
     */
    public static Bitmap decodeStream(InputStream in, Rect outPadding, Options options) {
        byte[] data = readAll(in);
        if (data == null) {
            return null;
        }
        return decodeBytes(data, 0, data.length, options);
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length, Rect outPadding,
            Options options) {
        if (data == null) {
            return null;
        }
        return decodeBytes(data, offset, length, options);
    }

    public static Bitmap decodeFile(String path, Options options) {
        if (path == null) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Android's decodeResource scales for screen density. Here the raw resource bytes are decoded
     * unscaled, and Android's decoder is used only when that decode gives null.
     */
    public static Bitmap decodeResource(Resources res, int id) {
        InputStream in = null;
        try {
            in = res.openRawResource(id);
            Bitmap bitmap = decodeStream(in, null, null);
            if (bitmap == null) {
                bitmap = android.graphics.BitmapFactory.decodeResource(res, id);
            }
            return bitmap;
        } catch (Resources.NotFoundException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /** Decodes the file, scaled down to fit maxWidth by maxHeight with its aspect kept. */
    public static Bitmap decode(String path, int maxWidth, int maxHeight) {
        Options options = new Options();
        options.inMaxWidth = maxWidth;
        options.inMaxHeight = maxHeight;
        return decodeFile(path, options);
    }

    /** Decodes the stream, scaled down to fit maxWidth by maxHeight with its aspect kept. */
    public static Bitmap decode(InputStream in, int maxWidth, int maxHeight) {
        Options options = new Options();
        options.inMaxWidth = maxWidth;
        options.inMaxHeight = maxHeight;
        return decodeStream(in, null, options);
    }

    /**
     * Runs the shader over the bitmap in place. A null shader changes nothing and succeeds; a
     * null, recycled or immutable bitmap fails.
     */
    public static boolean applyShader(Bitmap bitmap, Shader shader) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (shader == null) {
            return true;
        }
        return shader.apply(bitmap);
    }

    /**
     * Copies the pixels of src into dst, scaling when their sizes differ. Returns false when
     * either bitmap is missing or dst can't be written.
     */
    public static boolean copyBitmap(Bitmap src, Bitmap dst) {
        if (src == null || dst == null || src.isRecycled() || dst.isRecycled() || !dst.isMutable()) {
            return false;
        }
        int width = dst.getWidth();
        int height = dst.getHeight();
        Bitmap source = src;
        if (src.getWidth() != width || src.getHeight() != height) {
            source = Bitmap.createScaledBitmap(src, width, height, true);
        }
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    private static byte[] readAll(InputStream in) {
        if (in == null) {
            return null;
        }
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

    /** EXIF orientation of the image in degrees (0, 90, 180 or 270). */
    private static int readOrientation(byte[] data, int offset, int length) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data, offset, length));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static Bitmap decodeBytes(byte[] data, int offset, int length, Options options) {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, offset, length, bounds);
        int srcWidth = bounds.outWidth;
        int srcHeight = bounds.outHeight;
        if (options != null) {
            options.outWidth = srcWidth;
            options.outHeight = srcHeight;
            options.outMimeType = bounds.outMimeType;
            options.outOrientation = readOrientation(data, offset, length);
            if (options.inJustDecodeBounds) {
                return null;
            }
        }
        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }

        // the part of the source that is kept, and the size it ends up at
        int cropX = 0;
        int cropY = 0;
        int cropWidth = srcWidth;
        int cropHeight = srcHeight;
        int maxWidth = options != null && options.inMaxWidth > 0 ? options.inMaxWidth : 0;
        int maxHeight = options != null && options.inMaxHeight > 0 ? options.inMaxHeight : 0;
        if (options != null && options.inCrop && maxWidth > 0 && maxHeight > 0) {
            // centre crop to the aspect of the bounding box
            if ((long) srcWidth * maxHeight > (long) srcHeight * maxWidth) {
                cropWidth = Math.max(1, (int) ((long) srcHeight * maxWidth / maxHeight));
                cropX = (srcWidth - cropWidth) / 2;
            } else {
                cropHeight = Math.max(1, (int) ((long) srcWidth * maxHeight / maxWidth));
                cropY = (srcHeight - cropHeight) / 2;
            }
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (maxWidth > 0 || maxHeight > 0) {
            float sx = maxWidth > 0 ? (float) maxWidth / cropWidth : Float.MAX_VALUE;
            float sy = maxHeight > 0 ? (float) maxHeight / cropHeight : Float.MAX_VALUE;
            boolean keepRatio = options == null || options.inKeepRatio || maxWidth <= 0 || maxHeight <= 0;
            if (keepRatio) {
                sx = sy = Math.min(sx, sy);
            }
            boolean fit = options != null && options.inFit;
            scaleX = fit ? sx : Math.min(1.0f, sx);
            scaleY = fit ? sy : Math.min(1.0f, sy);
        }
        int outWidth = Math.max(1, Math.round(cropWidth * scaleX));
        int outHeight = Math.max(1, Math.round(cropHeight * scaleY));

        // decode at the largest power-of-two reduction that still covers the output size
        int sample = 1;
        while (cropWidth / (sample * 2) >= outWidth && cropHeight / (sample * 2) >= outHeight) {
            sample *= 2;
        }
        // The caller's inSampleSize, inScaled and density fields are not passed on, unlike
        // Android's decoder, which honours them; the sample size here comes only from the bounding
        // box.
        android.graphics.BitmapFactory.Options decodeOptions = new android.graphics.BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        decodeOptions.inMutable = true;
        if (options != null) {
            decodeOptions.inPreferredConfig = options.inPreferredConfig;
            decodeOptions.inPreferQualityOverSpeed = options.inPreferQualityOverSpeed;
            decodeOptions.inDither = options.inDither;
        }
        Bitmap decoded;
        try {
            decoded = android.graphics.BitmapFactory.decodeByteArray(data, offset, length, decodeOptions);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (decoded == null) {
            return null;
        }

        // crop and scale what the sampled decode kept
        float ratioX = (float) decoded.getWidth() / srcWidth;
        float ratioY = (float) decoded.getHeight() / srcHeight;
        int x = Math.min(decoded.getWidth() - 1, Math.round(cropX * ratioX));
        int y = Math.min(decoded.getHeight() - 1, Math.round(cropY * ratioY));
        int w = Math.max(1, Math.min(decoded.getWidth() - x, Math.round(cropWidth * ratioX)));
        int h = Math.max(1, Math.min(decoded.getHeight() - y, Math.round(cropHeight * ratioY)));
        Bitmap result = decoded;
        if (x != 0 || y != 0 || w != decoded.getWidth() || h != decoded.getHeight()) {
            result = Bitmap.createBitmap(decoded, x, y, w, h);
        }
        if (result.getWidth() != outWidth || result.getHeight() != outHeight) {
            result = Bitmap.createScaledBitmap(result, outWidth, outHeight, true);
        }
        if (result != decoded) {
            decoded.recycle();
        }
        if (!result.isMutable()) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
            result.recycle();
            result = copy;
        }

        // reuse the caller's bitmap when it has the output size
        if (options != null && options.inBitmap != null && options.inBitmap != result
                && options.inBitmap.isMutable() && !options.inBitmap.isRecycled()
                && options.inBitmap.getWidth() == result.getWidth()
                && options.inBitmap.getHeight() == result.getHeight()) {
            // inBitmap is reused only when it has exactly the output size, and then it gets a copy
            // of the pixels. Otherwise a new bitmap is returned and inBitmap is left as it was,
            // whereas Android's decoder writes into inBitmap directly and throws
            // IllegalArgumentException when it can't.
            copyBitmap(result, options.inBitmap);
            result.recycle();
            result = options.inBitmap;
        }
        return result;
    }
}
