/*
 * Loads ad images onto views and grabs a still frame from a video file. loadImage and
 * loadImageIntoView share one flow: they look the key up in the asset cache manager for the given
 * ad space. If a local file exists they decode it and show it; otherwise they use the key as a
 * URL, fetch it as a Bitmap with an HttpRequest and show it once the request succeeds. In both
 * branches the view is touched only inside a runnable posted to the main handler.
 * createImageFromVideo works on its own, pulling one frame with MediaMetadataRetriever and scaling
 * it to a fixed size.
 */
package com.flurry.android.impl.ads.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.serializer.BitmapSerializer;
import com.flurry.android.impl.common.network.HttpRequestManager;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.network.HttpRequest;
import com.flurry.android.impl.core.network.HttpStreamRequest.RequestMethod;
import com.flurry.android.impl.core.util.SafeRunnable;

import java.io.File;

/**
 * ImageUtil loads images into views, from the asset cache or the network.
 */
public class ImageUtil {
    static final String kLogTag = ImageUtil.class.getSimpleName();

    /**
     * Name of the tmp folder used.
     */
    private static final String kCacheTmpFolderName  = "fileStreamCacheDownloaderTmp";
    
    /**
     * This is the fixed output size for createImageFromVideo: every extracted frame is stretched
     * to 1200 by 700 pixels whatever its own aspect ratio.
     */
    private static final int BITMAP_HEIGHT = 700;
    private static final int BITMAP_WIDTH = 1200;

    /**
     * Used to load the image.
     * 
     * @param imageView
     *            The imageView to load image into.
     * @param spaceHashCode
     *            The hascode of the ads spaces.
     * @param key
     *            The key of the image.
     */
    public void loadImage(final ImageView imageView, int spaceHashCode, final String key) {
        // A null file means the key is not cached for this ad space, and the key then doubles as
        // the download URL in the branch below.
        File file = FlurryAdModule.getInstance().getAssetCacheManager()
                .getTmpLocalFileForCachedUrl(spaceHashCode, key);

        if (null == file) {
            Flog.p(3, kLogTag, "Cached asset not available for image:" + key);

            // download the image
            HttpRequest<Void, Bitmap> httpRequest = new HttpRequest<Void, Bitmap>();
            httpRequest.setUrl(key);
            httpRequest.setPriority(40000);
            httpRequest.setRequestMethod(RequestMethod.kGet);
            httpRequest.setResponseSerializer(new BitmapSerializer());
            // The listener runs when the request finishes and acts only when getSuccess() is true,
            // so on failure the image view keeps whatever it showed before.
            httpRequest.setListener(new HttpRequest.Listener<Void, Bitmap>() {

                @Override
                public void result(HttpRequest<Void, Bitmap> request, final Bitmap bitmap) {
                    Flog.p(3, kLogTag, "Image request -- HTTP status code is:" + request.getResponseCode());
                    if (request.getSuccess()) {
                        // The bitmap is set from a runnable on the main handler because Android
                        // views may only be changed on the main thread, and the listener may be
                        // called on another thread.
                        FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            });
            HttpRequestManager.getInstance().execute(this, httpRequest);
        } else {
            Flog.p(3, kLogTag, "Cached asset present for image:" + key);
            final String path = file.getAbsolutePath();
            // Decoding happens inside the posted runnable, so the cached file is read on the main
            // thread just before it is shown.
            FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
                @Override
                public void safeRun() {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            });

        }
    }
    
    /**
     * Used to load the image.
     * 
     * @param view
     *            The view to load image into.
     * @param spaceHashCode
     *            The hascode of the ads spaces.
     * @param key
     *            The key of the image URL.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void loadImageIntoView(final View view, int spaceHashCode, final String key) {
        // This uses the same cache check and download fallback as loadImage, but the image becomes
        // the view's background instead of an ImageView bitmap, so any View works.
        File file = FlurryAdModule.getInstance().getAssetCacheManager()
                .getTmpLocalFileForCachedUrl(spaceHashCode, key);
        if (null == file) {
            Flog.p(3, kLogTag, "Cached asset not available for image:" + key);

            // download the image
            HttpRequest<Void, Bitmap> httpRequest = new HttpRequest<Void, Bitmap>();
            httpRequest.setUrl(key);
            httpRequest.setPriority(40000);
            httpRequest.setRequestMethod(RequestMethod.kGet);
            httpRequest.setResponseSerializer(new BitmapSerializer());
            httpRequest.setListener(new HttpRequest.Listener<Void, Bitmap>() {

                @Override
                public void result(HttpRequest<Void, Bitmap> request, final Bitmap bitmap) {
                    Flog.p(3, kLogTag, "Image request -- HTTP status code is:" + request.getResponseCode());
                    if (request.getSuccess()) {
                        FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
                            @SuppressWarnings("deprecation")
                            @SuppressLint("NewApi")
                            @Override
                            public void safeRun() {
                                // View.setBackground exists only from API level 16, so older
                                // devices need the deprecated setBackgroundDrawable. The
                                // annotations on this runnable allow that split.
                                if (Build.VERSION.SDK_INT < 16) {
                                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                } else {
                                    view.setBackground(new BitmapDrawable(bitmap));
                                }
                            }
                        });
                    }
                }
            });
            HttpRequestManager.getInstance().execute(this, httpRequest);
        } else {
            Flog.p(3, kLogTag, "Cached asset present for image:" + key);
            final String path = file.getAbsolutePath();
            FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {

                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public void safeRun() {
                    // This is the same version split as the download branch, except that here the
                    // bitmap is first decoded from the cached file on the main thread.
                    if (Build.VERSION.SDK_INT < 16) {
                        view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(path)));
                    } else {
                        view.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(path)));
                    }
                }
            });

        }
    }

    /*
     * Extracts a frame from the video at the given path and scales it.
     */
    @SuppressLint("NewApi")
    public Bitmap createImageFromVideo(String path) {
        // The retriever holds native resources, so it is released in the finally block even when
        // setDataSource or frame extraction throws.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap videoFrame = null;
        try {
            // A bad path or unreadable file throws a RuntimeException, which is swallowed below
            // and leaves videoFrame null. The frame asked for next is at 3000 microseconds, that
            // is 3 ms into the video, because getFrameAtTime takes microseconds.
            retriever.setDataSource(path);

            // Retrieve a video frame at a specific time
            videoFrame = retriever.getFrameAtTime(3000);

        } catch (RuntimeException e) {
            // do nothing
        }finally{
            // A failure while releasing is ignored so that it cannot discard a frame that was
            // already read.
            try{
                retriever.release();
            }catch(RuntimeException e){
                // ignore
            }
        }
        // The method returns null when no frame was obtained. Otherwise the frame is scaled with
        // filtering to BITMAP_WIDTH by BITMAP_HEIGHT, so a 1920x1080 frame becomes 1200x700 and
        // its aspect ratio changes.
        Bitmap scaledBitmap = null;
        if (videoFrame != null){
            scaledBitmap = Bitmap.createScaledBitmap(videoFrame, BITMAP_WIDTH, BITMAP_HEIGHT, true);
        }
        return scaledBitmap;
    }
}
