package com.yahoo.mobile.client.android.flickr.util.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.util.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * ImageGetter for Html.fromHtml: supplies Drawables for the
 * &lt;img&gt; tags found in the input text, loading them
 * asynchronously and caching them on disk.
 */
public class URLImageGetter implements Html.ImageGetter {
    private static final String TAG = "URLImageGetter";

    // images of 2M or more are skipped.
    public static final int MAX_SIZE =  1024 * 1024 * 2; 
    public static final int MAX_HEIGHT = 150;
    // the textview to show these text with images.
    TextView mTextview;
    Context mCtx;

    // cache paths currently being downloaded
    static List<String> sRunningTasks = new ArrayList<String>();
    /**
     * Construct the URLImageGetter which will execute AsyncTasks and
     * refresh the display when each AsyncTask is complete.
     * 
     * @param t is the TextView into which the text is being parsed
     */
    public URLImageGetter(TextView t, Context c) {
        mCtx = c;
        mTextview = t;
    }

    /**
     * This is the method for the interface ImageGetter which gets
     * called by Html.fromHtml. This method creates an URLDrawable,
     * creates an AsyncTask, and then returns the URLDrawable which
     * will be placed in the text.
     * 
     * @param source
     *            is the string contained within the src tag's quotes,
     *            and will be passed to the URL constructor.
     * @return URLDrawable that the Html parser will insert into the
     *         text in place of the &lt;img&gt; tag.
     */
    @Override
    public Drawable getDrawable(String source) {
        // The result is unused here; fetchDrawable works out the path again from the rewritten
        // url.
        String cachepath = getThumbCachePath(source);
        
        // a placeholder until we have downloaded the drawable.
        final URLDrawable mURLDrawable = new URLDrawable(mTextview);

        // get the actual source
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(mURLDrawable);

        try {
            // When the executor rejects the task, the placeholder icon stays in place for good.
            asyncTask.execute(source);
        } catch (RejectedExecutionException e) {
        }

        // return reference to URLDrawable which will asynchronously load the
        // image specified in the src tag.
        return mURLDrawable;
    }
    private void setImage(URLDrawable host, Bitmap bmp) {
        Drawable drawable = new BitmapDrawable(bmp);
        drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        this. setImage(host, drawable);
    }
    
    private void setImage(URLDrawable host, Drawable d) {
        // Called on the main thread from onPostExecute; swaps in the bitmap, resizes the view and
        // scrolls back to the top.
        int lineheight = host.getBounds().height();           
        host.setDrawable(d);
        TextView tv = mTextview;
        tv.invalidate();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            FlickrHtmlParser.initTextViewHeight(tv);              
        } else {
            tv.setEllipsize(null);
        }               
        tv.scrollTo(0, 0);
    }
    /**
     * Loads the image from the disk cache or downloads it, then resizes it.
     */
    public Drawable fetchDrawable(String url) {
        Drawable drawable = null;
        try {

            // request the medium size for flickr images.
            if(url.contains("flickr.com")) {
                // Rewrites Flickr size suffixes z, c, b and o to _m. The dot is a regex wildcard,
                // so "_zxjpg" also matches.
                url = url.replaceAll("_[zcbo].jpg", "_m.jpg");
                url = url.replaceAll("_[zcbo].gif", "_m.gif");
                url = url.replaceAll("_[zcbo].png", "_m.png");
            }
            boolean bLoadUrl = true;
            Bitmap bmp = null;
            final String path = getThumbCachePath(url);
            // local caches
             Log.d(TAG, "fetching url: "+ url);
            File f = new File(path);

            // Empty or unreadable cache files are ignored and downloaded again. A hit refreshes
            // the file's modified time.
            if (f.exists() && f.length() != 0 && f.canRead()) {
                // decode again
                bmp = BitmapUtils.File2Bitmap(path);
                if (bmp != null) {
                    changeFileTimeStamp(f);
                }                   
                Log.d(TAG, "using cached bmp");
            }

            if (bmp == null) {             
                Log.d(TAG, "no cached file found,will download");

                synchronized (sRunningTasks) {
                    if (!sRunningTasks.contains(path)) {
                        sRunningTasks.add(path);
                    } else {
                        // another task is loading this image. wait for it.
                        sRunningTasks.wait();
                        try {
                            bmp = BitmapUtils.File2Bitmap(path);
                            Log.d(TAG, "reading cached file now");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (bmp != null) {
                            bLoadUrl = false;
                        }
                    }
                }

                if (bLoadUrl) {
                    int size = 0;
                    try {
                        // Any old file is deleted first so that a partial write never mixes with
                        // old bytes.
                        if (f.exists()) {
                            f.delete();
                        }
                        FileOutputStream fout = new FileOutputStream(f);
                        byte[] buf = new byte[1024];
                        BufferedInputStream bis = new BufferedInputStream(new URL(url).openStream());
                        Log.d(TAG, "opened url ok");
                        int readb = 0;
                        while ((readb = bis.read(buf, 0, 1024)) > 0) {
                            size += readb;
                            // Too-large images are deleted, the path is released and waiters are
                            // woken, and null is returned.
                            if (size >= MAX_SIZE) {
                                Log.d(TAG, "image size is over 2M, skip it");
                                fout.close();
                                f.delete();
                                bis.close();
                                synchronized (sRunningTasks) {
                                    sRunningTasks.remove(path);
                                    sRunningTasks.notifyAll();
                                }
                                return null;
                            }
                            fout.write(buf, 0, readb);
                            fout.flush();
                        }
                        Log.d(TAG, "done reading url stream and write to file");
                        fout.flush();
                        fout.close();
                        bis.close();

                        // The path is released only after the file is fully written and closed, so
                        // waiters read a complete file.
                        synchronized (sRunningTasks) {
                            sRunningTasks.remove(path);
                            sRunningTasks.notifyAll();
                        }
                        try {
                            // already wrote to file
                            bmp = BitmapFactory.decodeFile(path);
                            Log.d(TAG, "decoding file now");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Every failure path releases the path and calls notifyAll, or waiting
                        // tasks would block forever.
                        synchronized (sRunningTasks) {
                            sRunningTasks.remove(path);
                            sRunningTasks.notifyAll();
                        }
                        return null;
                    }
                }
            }

            final TextView tv = mTextview;
           
            // resize content.
            bmp = resizeBitmap(bmp, tv);
            // GIFs are shown as a still frame with a watermark drawn over it.
            if (url.endsWith("gif")) {
                try {                  
                    Bitmap watermark = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.watermark_gif);
                    bmp = BitmapUtils.mergeBitmap(bmp, watermark);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "failed to decode gif");
                }
            }
            // A null bmp (decode failure) throws here; it is caught below and returns null.
            drawable = new BitmapDrawable(bmp);
            drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
            Log.d(TAG, "set width="+bmp.getWidth()+", height="+bmp.getHeight());
        } catch (Exception e){
          Log.e(TAG, "failed to decode bitmap:"+ e.getLocalizedMessage());
          drawable = null;
        }
        return drawable;
    }
    
    private Bitmap resizeBitmap(Bitmap input, TextView tv) {
        WindowManager wmg = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wmg.getDefaultDisplay().getMetrics(dm);
        // Images are fitted within 60% of the screen width and MAX_HEIGHT pixels, e.g. 432x150 on
        // a 720-pixel-wide screen.
        int maxW = (int)( dm.widthPixels * 0.6 );
        int maxH = MAX_HEIGHT; 
        return BitmapUtils.resizeBitmap(input, maxW, maxH);
    } 
        
    public static String getThumbCachePath(String url) {
        String s = null;
        try {
            // The cache key comes from String.hashCode, so two urls with the same hash share a
            // file. Any error returns null.
            s = FileManager.getInstance().getGalleryCacheFileController().getFullFilePathInSubDir("_html_"+url.hashCode());
        } catch (Exception ex) {
        }
        return s;
    }

    private void changeFileTimeStamp(File file) {
        // reset the timestamp
        long currentTime = System.currentTimeMillis();
        try {
            file.lastModified();
            // Touching the modified time marks the entry as recently used.
            file.setLastModified(currentTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fetches the image in the background and sets it on the placeholder
     * drawable when done.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        private static final String TAG = "ImageGetterAsynTask";

        private URLDrawable mURLDrawable;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // pass the drawable placeholder object
        public ImageGetterAsyncTask(URLDrawable d) {
            mURLDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {           
            // On failure the placeholder stays in place and the view is not resized.
            if (result == null) {
                Log.e(TAG, "failed to get drawable");
            } else {
                setImage(mURLDrawable, result);
            }
        }
    }
}
