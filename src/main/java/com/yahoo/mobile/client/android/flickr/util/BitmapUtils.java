/*
 * Helpers that scale, encode, save, load, compose and rotate Android bitmaps, and that pick photo
 * sizes from a size string. Both resize methods recycle their input whenever they try to make a
 * scaled copy, so callers must keep only the returned bitmap; photoId2Bitmap relies on this when
 * it shrinks a cache hit. The size helpers test the string by substring match against each
 * PhotoSize's text. Most failures are caught and printed, which leaves null, empty or partial
 * results.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.SinglePhotoDownloadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

public class BitmapUtils {
    public final static String TAG = "BitmapUtils";

    /**
     * Fits the bitmap inside limitWidth by limitHeight, keeping its aspect ratio and never
     * enlarging: the smaller ratio wins. For 2000x1000 into 500x500, scaleW is 0.25 and scaleH
     * 0.5, so the result is 500x250. When scale is 1 or more, the same object comes back
     * untouched.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int limitWidth, int limitHeight) {

        Bitmap bmResult = null;
        // Clamping to 1 keeps the divisions below from dividing by zero.
        final int srcWidth = Math.max(1, bitmap.getWidth());
        final int srcHeight = Math.max(1,bitmap.getHeight());
        float scaleW = (float)limitWidth / (float)srcWidth;
        float scaleH = (float)limitHeight / (float)srcHeight;
        final float scale = Math.min(scaleW, scaleH);
        // Once a shrink is attempted, the finally block recycles the source even if
        // createScaledBitmap throws, and then null is returned.
        if (scale < 1.0f) {
            final int descw = (int) (srcWidth * scale);
            final int desth = (int) (srcHeight * scale);
            try{
                // Each side is clamped to at least 1 because truncating a tiny product can give 0,
                // which createScaledBitmap rejects.
                bmResult = Bitmap.createScaledBitmap(bitmap, Math.max(1,descw),Math.max(1,desth), true);
                Log.d(TAG, "scale=" + scale+", descw=" + descw+",desth="+desth);
            }catch (Throwable ex){
                ex.printStackTrace();
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            }
        }else {
            bmResult = bitmap;
        }

        return bmResult;

    }
    /**
     * Encodes as PNG, so the quality value of 100 has no effect. If compress throws, the bytes
     * already written are returned, which may be an empty array.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try{
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * Any old file is deleted first. The result only says whether a file exists at path
     * afterwards, not whether encoding succeeded.
     */
    public static boolean Bitmap2Files(Bitmap bm,String path) {

        File f = new File(path);
        f.delete();
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new File(path).exists();
    }


    /**
     * Returns null when the file can't be decoded; catching Throwable also turns an
     * OutOfMemoryError during decoding into null.
     */
    public static Bitmap File2Bitmap(String fileName){
        Bitmap bm = null;
        try{
            bm = BitmapFactory.decodeFile(fileName);

        }catch(Throwable e){
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Loads the photo from the local cache, trying the cached sizes in turn.
     */
    public static Bitmap photoId2Bitmap(long accountID, long photoID,long contactID,int serverType) {

        DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
        FileManager.BigPhotoStorageType bigPhotoStorageType = FileManager.BigPhotoStorageType.getBigPhotoStorageType(serverType, contactID);

        // A Size500 hit is returned as is. Otherwise 640, 1024 and then 240 are tried, and a hit
        // is fitted to 500x500: a 1024x768 file becomes 500x375 and the loaded bitmap is recycled.
        // A 240 hit is not enlarged.
        Bitmap bitmap = SinglePhotoDownloadTask.getLocalCacheFile(photoItemIdentity, FlickrAPIConstants.PhotoSize.Size500,bigPhotoStorageType);
        if (bitmap == null) {
            bitmap = SinglePhotoDownloadTask.getLocalCacheFile(photoItemIdentity, FlickrAPIConstants.PhotoSize.Size640,bigPhotoStorageType);
            if (bitmap == null) {
                bitmap = SinglePhotoDownloadTask.getLocalCacheFile(photoItemIdentity, FlickrAPIConstants.PhotoSize.Size1024,bigPhotoStorageType);
            }
            if(bitmap == null) {
                bitmap = SinglePhotoDownloadTask.getLocalCacheFile(photoItemIdentity, FlickrAPIConstants.PhotoSize.Size240,bigPhotoStorageType);
            }
            if (bitmap != null){
                bitmap = resizeBitmap(bitmap,500,500);
            }
        }

        return bitmap;
    }

    /**
     * A landscape image wider than 500 gets width 500, so 1000x600 becomes 500x300. Every other
     * image gets height 500 and a width that follows the ratio, so 600x800 becomes 375x500. The
     * input is recycled even if scaling fails.
     */
    public static Bitmap resizeTo500(Bitmap bitmap) {

        Bitmap bmResult = null;
        final int srcWidth = Math.max(1, bitmap.getWidth());
        final int srcHeight = Math.max(1,bitmap.getHeight());

        int descw = 0;
        int desth = 0;
        if (srcWidth > srcHeight && srcWidth > 500 ) {
            float scaleW = (float)500 / (float)srcWidth;
            descw = 500;
            desth = (int) (srcHeight * scaleW );
        }else{
            float scaleW = (float)500 / (float)srcHeight;
            desth = 500;
            descw = (int) (srcWidth * scaleW );
        }

        try{
            bmResult = Bitmap.createScaledBitmap(bitmap, Math.max(1,descw),Math.max(1,desth), true);
        }catch (Throwable ex){
            ex.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        return bmResult;

    }

    /**
     * Returns null for a null string. Otherwise it returns the first of 1024, 640 and 500 whose
     * text occurs. Size240 counts only when the SmallSquare text is absent. If nothing matches,
     * Thumbnail is returned without checking for it.
     */
    public static FlickrAPIConstants.PhotoSize getLargestSizeAvailable(String availableSizes) {
        if (availableSizes == null) {
            return null;
        }

        if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size1024.toString())) {
            return FlickrAPIConstants.PhotoSize.Size1024;
        } else if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size640.toString())) {
            return FlickrAPIConstants.PhotoSize.Size640;
        } else if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size500.toString())) {
            return FlickrAPIConstants.PhotoSize.Size500;
        } else if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size240.toString()) && !availableSizes.contains(FlickrAPIConstants.PhotoSize.SmallSquare.toString())) {
                return FlickrAPIConstants.PhotoSize.Size240;
        } else {
            return FlickrAPIConstants.PhotoSize.Thumbnail;
        }
    }
    /**
     * Lists the matching sizes from largest to smallest. It uses the same Size240 exclusion as
     * getLargestSizeAvailable but adds Thumbnail only if its text occurs. A null string yields an
     * empty list.
     */
    public static List<FlickrAPIConstants.PhotoSize> getSizes(String availableSizes) {
        List<FlickrAPIConstants.PhotoSize> result = new LinkedList<FlickrAPIConstants.PhotoSize>();
        if (availableSizes == null) {
            return result;
        }

        if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size1024.toString())) {
            result.add(FlickrAPIConstants.PhotoSize.Size1024);
        }
        if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size640.toString())) {
            result.add(FlickrAPIConstants.PhotoSize.Size640);
        }
        if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size500.toString())) {
            result.add(FlickrAPIConstants.PhotoSize.Size500);
        }
        if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Size240.toString()) && !availableSizes.contains(FlickrAPIConstants.PhotoSize.SmallSquare.toString())) {
            result.add(FlickrAPIConstants.PhotoSize.Size240);
        }

        if (availableSizes.contains(FlickrAPIConstants.PhotoSize.Thumbnail.toString())) {
            result.add(FlickrAPIConstants.PhotoSize.Thumbnail);
        }
        return result;
    }

    /**
     * Overlays second at the bottom right of first, shrunk to fit a square 80% of first's shorter
     * side. For a 400x300 first, rect is 240, so a 480x240 overlay becomes 240x120 and its
     * original is recycled. second must not be null.
     */
    public static Bitmap mergeBitmap(Bitmap first, Bitmap second)
    {
        if(first == null){
            return null;
        }
        int fw = first.getWidth();
        int fh = first.getHeight();
        int rect = (int)(Math.min(fw, fh)*0.8);

        second = BitmapUtils.resizeBitmap(second, rect, rect);

        int sw = second.getWidth();
        int sh = second.getHeight();

        Bitmap newb = Bitmap.createBitmap( fw, fh, Bitmap.Config.ARGB_8888 );// 创建一个新的和SRC长度宽度一样的位图

        Canvas cv = new Canvas( newb );

        cv.drawBitmap( first, 0, 0, null );

        // The +5 offsets push the overlay 5 pixels right and down past the corner, so its last 5
        // columns and rows are clipped by the canvas.
        cv.drawBitmap( second, fw - sw + 5, fh - sh + 5, null );

        cv.save(Canvas.ALL_SAVE_FLAG);

        cv.restore();
        return newb;
    }

    /**
     * The result is 2 pixels larger in each direction, with src drawn at (1,1) over a solid
     * RGB(102,102,102) fill, so a 1-pixel gray frame surrounds the image.
     */
    public static Bitmap setStroke(Bitmap src, Color color)
    {
        if(src == null)
            return null;
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap( w+2, h+2, Bitmap.Config.ARGB_8888 );

        Canvas cv = new Canvas( newb );

        cv.drawRGB(102,102,102);

        cv.drawBitmap( src, 1, 1, null );



        cv.save(Canvas.ALL_SAVE_FLAG);

        cv.restore();
        return newb;
    }
    /**
     * The rounded rectangle, with corners of radius 12, acts as a mask. SRC_IN keeps bitmap pixels
     * only where the canvas already has alpha, so the corners stay transparent. Only the mask's
     * alpha matters, not its gray color.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, 12, 12, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Turns a bitmap upright by its EXIF orientation (1 to 8); orientation 1 or an unknown value
     * returns the same bitmap.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, int exifOrientation) {
        final android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Cases 2 and 4 mirror horizontally and vertically, and 3 turns the image half a turn.
        // Cases 6 and 8 turn it a quarter turn clockwise and anticlockwise. Cases 5 and 7 add a
        // horizontal mirror after that quarter turn. A new bitmap is made and the input is kept.
        switch (exifOrientation) {
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setScale(1, -1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
