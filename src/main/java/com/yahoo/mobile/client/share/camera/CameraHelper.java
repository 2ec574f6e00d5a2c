package com.yahoo.mobile.client.share.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.storage.FileStorage;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helper class that provides intent wrapper code for camera usage. Also contains code for
 * performing useful photo scaling/rotation operations.
 */
public class CameraHelper {

    /*
     * Static members
     */
    public static final String TAG = "CameraHelper";

    /**
     * Remembers the capture file path per Context between building the capture intent and reading
     * the result; entries are removed when the result is read in getImageUriFromIntent.
     */
    private static Hashtable<Context, String> sUsingFilenames
        = new Hashtable<Context, String>();

    /*
     * These methods write the capture out to a temp file in order to get a URI for it
     */

    /**
     * Prepares {@link Intent} to take a picture (no gallery storage)
     * @param context The Context object that will receive the ActivityResult
     * @param requestCode the request code that will be returned in onActivityResult()
     * @return an Intent
     */
    public static Intent prepareIntentToTakePicture(Context context, int requestCode) {
        if (Log.sLogLevel <= Log.DEBUG)
            Log.d(TAG, "takePicture");
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = getFileForCapture(context, requestCode);
        if (f == null) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, "Unable to get a file for capture!");
            i = null;
        } else {
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            sUsingFilenames.put(context, f.getAbsolutePath());
        }
        return i;
    }

    /**
     * Prepare an Intent to take picture, with option to store in gallery
     *
     * @param context The Context object that will receive the ActivityResult
     * @param requestCode the request code that will be returned in onActivityResult()
     * @param storeInGallery true to store in Photo Gallery
     * @return an Intent
     */
    public static Intent prepareIntentToTakePicture(Context context, int requestCode, boolean storeInGallery) {
        Intent intent = null;
        if (!storeInGallery) {
            intent = prepareIntentToTakePicture(context, requestCode);
        } else {
            if (Log.sLogLevel <= Log.DEBUG)
                Log.d(TAG, "takePicture");

            File f = getFileForCapture(context, requestCode);
            if (f == null) {
                if (Log.sLogLevel <= Log.ERROR)
                    Log.e(TAG, "Unable to get a file for capture!");
                intent = null;
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera app writes to the capture file; the gallery entry is added
                // once, when the result is read in getImageUriFromIntent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                sUsingFilenames.put(context, f.getAbsolutePath());
            }
        }
        return intent;
    }


    /**
     * Initiates an intent to take a photo, using the default device camera application.
     * @param activity  The parent context.
     * @param requestCode  The code to deliver in onActivityResult().
     */
    public static void takePicture(Activity activity, int requestCode) {
        if (Log.sLogLevel <= Log.DEBUG)
            Log.d(TAG, "takePicture for activity");
        Intent intent = takePictureHelper(activity, requestCode);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Initiates an intent to take a photo, using the default device camera application.
     * @param fragment  The parent fragment.
     * @param requestCode  The code to deliver in onActivityResult().
     */
    public static void takePicture(Fragment fragment, int requestCode) {
        if (Log.sLogLevel <= Log.DEBUG)
            Log.d(TAG, "takePicture for fragment");
        Intent intent = takePictureHelper(fragment.getActivity(), requestCode);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void takeVideo(Activity context, int requestCode) {
        if (Log.sLogLevel <= Log.DEBUG)
            Log.d(TAG, "takeVideo");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        int quality = 0;
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);
        context.startActivityForResult(intent, requestCode);
    }

    public static Uri getImageUriFromIntent(Context context, Intent _data) {
        return getImageUriFromIntent(context, _data, 0);
    }

    public static Uri getImageUriFromIntent(Context context, Intent _data, int size) {
        if (context == null) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, "getImageUriFromIntent - context is null");
            return null;
        }

        Uri result = null;

        Bitmap resizeBitmap = getImageBitmapFromContext(context, size);
        // Read and remove before processing so a failed result does not leave a stale path for the
        // next capture on this Context.
        String imagePath = sUsingFilenames.get(context);
        sUsingFilenames.remove(context);

        try {
            // A resized bitmap is inserted as new image data and the capture file is left in
            // place; only the unresized path below deletes it.
            if (resizeBitmap != null) {
                // insertImage returns the uri strings
                result = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        resizeBitmap, null, null));
                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, "  --> After insertion into gallery,  resized uri = " + result.toString());
                }
            } else if (!Util.isEmpty(imagePath)) {
                File fi = new File(imagePath);

                // insert image into gallery and delete the capture file
                result = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imagePath, null, null));
                if (!(fi == null || fi.delete())) {
                    if (Log.sLogLevel <= Log.WARN)
                        Log.w(TAG, "  --> Failed to delete " + fi);
                }
                if (Log.sLogLevel <= Log.DEBUG)
                    Log.d(TAG, "  --> After insertion into gallery, uri = " + result.toString());
            } else if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "getImageUriFromIntent - path empty, no uri");
            }
        } catch (FileNotFoundException e) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, e);
            result = null;
        } catch (Exception e) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, e);
            result = null;
        } catch (OutOfMemoryError oome) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, "Image too big?", oome);
            result = null;
        }

        return result;
    }

    public static Bitmap getImageBitmapFromContext(Context context, int pictureMaxSize) {

        if (Log.sLogLevel <= Log.DEBUG)
            Log.d(TAG, "getImageUriFromIntent");

        File fi = getImagePathForContext(context);
        Bitmap b = null;
        if (fi != null && fi.exists()) {
            Bitmap resizeBitmap = null;

            // A size of 0 or less skips resizing, so the result is null and callers fall back to
            // inserting the raw file.
            if (pictureMaxSize > 0)
                resizeBitmap = CameraHelper.resizeRotatePicture(
                        fi.getAbsolutePath(), pictureMaxSize);

            if (resizeBitmap != null) {
                // crop to a square central region
                int lWidth = resizeBitmap.getWidth();
                int lHeight = resizeBitmap.getHeight();
                if (lWidth != lHeight) {
                    if (lWidth > lHeight) {
                        // Centre crop to a square, e.g. 800x600 starts at x = (800-600)/2 = 100
                        // and keeps 600x600.
                        int lCropStartX = (lWidth - lHeight) / 2;
                        resizeBitmap = Bitmap.createBitmap(resizeBitmap,
                                lCropStartX, 0, lHeight, lHeight);
                    } else {
                        int lCropStartY = (lHeight - lWidth) / 2;
                        resizeBitmap = Bitmap.createBitmap(resizeBitmap,
                                0, lCropStartY, lWidth, lWidth);
                    }
                }
                b = resizeBitmap;
            }
        } else if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "  --> file does not exist, capture failed, was looking for " + fi);
        }

        return b;
    }

    public static File getImagePathForContext(Context context) {
        File fi = null;
        if (!sUsingFilenames.containsKey(context)) {
            if (Log.sLogLevel <= Log.DEBUG)
                Log.d(TAG, "  --> can't find filename, bail");
        } else {
            // get the filename we were using
            String pathname = sUsingFilenames.get(context);

            if (Log.sLogLevel <= Log.DEBUG)
                Log.d(TAG, "  --> use file at " + pathname);

            // is it empty?
            if (TextUtils.isEmpty(pathname)) {
                if (Log.sLogLevel <= Log.DEBUG)
                    Log.d(TAG, "  --> file name is empty, bail out");
            } else {
                fi = new File(pathname);
            }
        }
        return fi;
    }

    /*
     * Image utility functions
     */


    /**
     * Resize and rotate (if required) the picture passed in as argument.
     *
     * @param pictureMaxSize max size that the picture should be reduced to. The bitmap will be sampled by powers of 2 to reach the defined size.
     * @return The processed Bitmap. Null if an error occurred.
     */
    public static Bitmap resizeRotatePicture(String path, int pictureMaxSize) {
        return resizeRotatePicture(path, pictureMaxSize, pictureMaxSize);
    }

    /**
     * Resize and rotate (if required) the picture passed in as argument.
     *
     * @param maxWidth the maximum width to resize the picture to
     * @param maxHeight the maximum height to resize the picture to
     * @return The processed Bitmap. Null if an error occurred.
     */
    public static Bitmap resizeRotatePicture(String path, int maxWidth, int maxHeight) {
        try {

            // Read angle from EXIF meta data
            int rotationRequired = 0;
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e1) {
                if (Log.sLogLevel <= Log.WARN)
                    Log.w(TAG, "Unable to read EXIF information out of " + path);
            }
            if (exif != null) {
                String orientationAttrib = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                try {
                    switch (Integer.parseInt(orientationAttrib)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotationRequired = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotationRequired = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotationRequired = 270;
                            break;
                        default:
                            if (Log.sLogLevel <= Log.ERROR)
                                Log.e(TAG, "Undefined rotation");
                            break;
                    }
                } catch (NumberFormatException nfe) {
                    if (Log.sLogLevel <= Log.WARN)
                        Log.w(TAG, "EXIF orientation attribute is not readable");
                }
            }

            // Get sampling size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Only the dimensions are decoded here, so no pixel memory is allocated before the
            // sample size is chosen.
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(path);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;

            maxWidth = Math.max(0, maxWidth);
            int pictureWidth = Math.max(0, maxHeight);

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // For 90 or 270 degree rotations the stored width and height are swapped so the limits
            // apply to the upright image.
            if ((rotationRequired % 180) == 90) {
                width_tmp = o.outHeight;
                height_tmp = o.outWidth;
            }

            if ((pictureWidth > 0 && height_tmp > pictureWidth) || (maxWidth > 0 && width_tmp > maxWidth)) {
                // We assume that the picture will always be cropped to be a square at then end.

                int minResizedDimension = 0;
                int resizedDimension = 0;

                // Picks the axis that needs the greater reduction; integer division makes these
                // ratios 0 whenever the image exceeds the limit.
                if (maxWidth == 0 || (pictureWidth > 0 &&
                                pictureWidth / height_tmp < maxWidth / width_tmp)) {
                    minResizedDimension = height_tmp;
                    resizedDimension = pictureWidth;
                } else {
                    minResizedDimension = width_tmp;
                    resizedDimension = maxWidth;
                }

                // Resize the bitmap to a multiple of the power of two close to the needed size.
                double powerOfTwo = Math.round(Math.log((double)resizedDimension / (double)minResizedDimension) / Math.log(0.5));
                scale = (int)Math.pow(2, powerOfTwo);
            }

            if (Log.sLogLevel <= Log.INFO)
                Log.i(TAG, "Picture scaled to 1/" + scale);

            // Read the image
            o = new BitmapFactory.Options();
            o.inSampleSize = scale;
            o.inDither = false;
            o.inScaled = false;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            // Rotate the bitmap if needed
            if (rotationRequired != 0) {
                if (Log.sLogLevel <= Log.INFO)
                    Log.i(TAG, "Will rotate picture by " + rotationRequired + " degrees");
                Matrix mtx = new Matrix();
                mtx.postRotate(rotationRequired);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The rotated copy is made before recycling the source, which must not be used
                // afterwards.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmapWidth, bitmapHeight, mtx, true);
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
            return bitmap;

        } catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, "An error occurred when resizing/rotating the picture", e);
            return null;
        }
    }

    public static Bitmap centerCropBitmap(Bitmap pInput) {
        if (pInput == null) {
            return null;
        }

        if (pInput.getWidth() >= pInput.getHeight()){

            return Bitmap.createBitmap(
                    pInput,
                    pInput.getWidth()/2 - pInput.getHeight()/2,
                    0,
                    pInput.getHeight(),
                    pInput.getHeight()
            );

        }else{

            return Bitmap.createBitmap(
                    pInput,
                    0,
                    pInput.getHeight()/2 - pInput.getWidth()/2,
                    pInput.getWidth(),
                    pInput.getWidth()
            );
        }
    }

    /**
     * Called during takePicture flow, to generate a temporary
     * file in a place that can be referenced by the Intent results.
     * @param context The requesting context.
     * @param code The request code of this operation. Required to make the file name unique.
     * @return The output File. Can be null if an error occurred.
     */
    private static File getFileForCapture(Context context, int code) {
        if (Log.sLogLevel <= Log.DEBUG)
            Log.d(TAG, String.format("getFileForCapture, context=%s, code=%d", context, code));

        File capFile = null;
        try {

            File yimgCaptures = new File(FileStorage.getYahooAppDataFolder(context),
                                         "/temp-images");

            // Proceeds if the directory already exists or can be created; otherwise no capture
            // file is returned.
            if (!(yimgCaptures.exists() || yimgCaptures.mkdirs())) {
                if (Log.sLogLevel <= Log.ERROR)
                    Log.e(TAG, "Unable to make directory " + yimgCaptures.getAbsolutePath());
                capFile = null;
            } else {
                // use temporary file
                // Note: The context and request code are used to provide some kind of unique name base to help with
                // concurrent requests.
                capFile = File.createTempFile(
                        String.format("yimg-%d-%d-", context.hashCode(), code), null, yimgCaptures);
                // The empty temp file is removed so only its unique name is kept; the camera app
                // creates the file when it saves the photo.
                if (!capFile.delete()) {
                    if (Log.sLogLevel <= Log.ERROR)
                        Log.e(TAG, "Problem deleting tmp file.");
                }

                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, "  --> create file " + capFile.getAbsolutePath());
                }
            }
        } catch (IOException ioe) {
            if (Log.sLogLevel <= Log.ERROR)
                Log.e(TAG, ioe);
        }
        return capFile;
    }

    private static boolean hasImageCaptureBug() {
        ArrayList<String> devices = new ArrayList<String>();
        devices.add("android-devphone1/dream_devphone/dream");
        devices.add("generic/sdk/generic");
        devices.add("vodafone/vfpioneer/sapphire");
        devices.add("tmobile/kila/dream");
        devices.add("verizon/voles/sholes");
        devices.add("google_ion/google_ion/sapphire");
        // Checking is disabled
        return false;
    }

    /**
     * Records the path before returning the intent so the result handler can find the file for
     * this Context.
     */
    private static Intent takePictureHelper(Context context, int requestCode) {
        Intent intent = null;
        final File capFile = getFileForCapture(context, requestCode);
        if (capFile == null) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Unable to get a file for capture!");
            }
        } else {
            sUsingFilenames.put(context, capFile.getAbsolutePath());
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "takePicture: " +
                        "file: " + Uri.fromFile(capFile) +
                        " requestCode: " + requestCode);
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capFile));
        }
        return intent;
    }
}
