/*
 * Loads buddy icons and photo thumbnails for activities, handing back a predefined or stored
 * bitmap at once where there is one and otherwise queuing a download under a per-activity
 * ChildManager. getRunnable moves pending elements to running and wraps each in a Runnable that
 * checks storage, downloads, optionally transforms and stores the bytes, then reports to its
 * manager. The report is posted to the handler given to init, where the element notifies its
 * listener; the listener reloads the stored file into an ImageView if that view still waits for
 * this element. The manager map, the active set, the manager lists and the view maps are all
 * guarded by the singleton's monitor. An activity must call resumeLoad before its loads are queued
 * directly, pauseLoad to park new requests, and stopLoad to drop its manager.
 */
package com.yahoo.mobile.client.android.flickr.task.downloadtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseUtil;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.util.NetUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;

public class IconDownloadQueue{
    public static final String LOG_TAG = "IconDownloadQueue";

    /**
     * The single shared instance; volatile so the unsynchronized null check in getInstance sees an
     * instance built inside the synchronized init. Its monitor is the one taken by the
     * synchronized methods here and by the explicit synchronized (mInstance) blocks, so the lists
     * and maps below are changed under it.
     */
    static volatile IconDownloadQueue mInstance;

    /**
     * Fallback bitmaps decoded once in the constructor; elements return them from their predefined
     * and default hooks, and the view loaders show them while a download is outstanding.
     */
    public Bitmap mDefaultPeopleIcon = null;
    public Bitmap mDefaultPhotoIcon  = null;

    /**
     * Shown in place of a photo whose interstitial flag is anything other than "0".
     */
    public Bitmap mFuzzyPhotoIcon = null;

    Context mContext;

    /**
     * Handler that ChildManager.update posts finish callbacks to; getInstance builds it on the
     * application main looper when init was not called first.
     */
    Handler mHandler;

    /**
     * Size that marks a photo element as a square icon: that size uses the photo icon store,
     * field-based file names and the video overlay, any other size the big photo store and a
     * URL-derived name.
     */
    public final static FlickrAPIConstants.PhotoSize sPhotoIconSize = FlickrAPIConstants.PhotoSize.SmallSquare;

    /**
     * Side of the square canvas that PhotoIconElement.transact draws the video overlay on.
     */
    public final static int PHOTO_THUMBNAIL_LENGTH             = 75;
    public final static int PHOTO_THUMBNAIL_WIDTH              = 75; //hard code now

    /**
     * Only the first call creates the instance; later calls, even with another context or handler,
     * leave it as it is.
     */
    public static synchronized void init(Context context, Handler handler) {
        if (mInstance == null ) {
            mInstance = new IconDownloadQueue(context, handler);
        }
    }

    /**
     * Lazily initializes with the application context and a main-looper handler; init rechecks
     * under its lock, so two racing callers still end up with one instance.
     */
    public static IconDownloadQueue getInstance() {
        if (mInstance == null) {
            Context context = FlickrApplication.getInstance().getApplicationContext();
            IconDownloadQueue.init(context, new Handler((FlickrApplication.getInstance().getMainLooper())));
        }
        return mInstance;
    }
    
    /**
     * Decodes the three fallback bitmaps from resources up front, so elements can hand them out
     * without decoding.
     */
    private IconDownloadQueue(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

        mDefaultPeopleIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.buddyicon);
        mDefaultPhotoIcon  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_thumb);
        mFuzzyPhotoIcon    = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fuzzy_thumbnail);
    }

    /**
     * One icon request: both subclasses here fix its URL and cache file name in their constructors
     * and supply the storage and notification hooks that run() and ChildManager drive. A
     * subclass's equals decides duplicate detection and cancellation in the pending and running
     * lists.
     */
    public static abstract class IconElement {
        String mUrl;
        String mFileName;

        abstract String createFileName();

        public static final String RESPONSE_HEADER_CONTENT_LENGTH = "Content-Length";
        public static final int CONNECTION_TIMEOUT = 1000 * 30;
        public static final int RESPONSE_CODE_OK = 200;
        public static final int BLOCKINGQUEUE_NUM = 10;

        /**
         * Fetches the URL with a GET and returns the whole body, read in 1 KB blocks into a buffer
         * that starts at 8 KB and grows. A status other than 200, a protocol error or an I/O error
         * gives null, which run() treats as a failed download.
         */
        public static byte[] download(String url) {
            byte[] result = null;

            try {
                HttpClient httpclient = NetUtil.createHttpClient();
                HttpGet method = new HttpGet(url);
                HttpResponse resp = httpclient.execute(method);

                if (resp.getStatusLine().getStatusCode() == RESPONSE_CODE_OK) {
                    InputStream in = resp.getEntity().getContent();

                    BufferedInputStream bis = new BufferedInputStream(in, 8192);
                    ByteArrayBuffer baf = new ByteArrayBuffer(8192);
                    int current = 0;

                    byte block[] = new byte[1024];

                    while ((current = bis.read(block)) != -1){
                        baf.append(block, 0, current);
                    }

                    result = baf.toByteArray();

                    in.close();
                    bis.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Hook applied to downloaded bytes before they are stored; a null return makes run() log
         * and report failure. The base version keeps the bytes unchanged.
         */
        public byte[] transact(byte[] data) {
            return data;
        }

        /**
         * Worker body called by the Runnable built in ChildManager.getRunnable. The result is true
         * when the file is already stored or a download was transformed and passed to store;
         * unusable storage, a thrown check, a failed download or a null transform give false. In
         * every case the element is then reported to its ChildManager.
         */
        public void run(ChildManager childManager) {
            boolean result = false;

            try {
                //first check if we have the icon file
                Boolean exist = checkLoadBitmap();
                // Null is the "storage cannot be used" answer of the tri-state check; nothing is
                // downloaded and the result stays false.
                if (exist == null) {
                    Log.v(LOG_TAG, "check load bitmap failed, because the sd card cannot be used."+ this);
                }
                else if (exist) {
                    //local cache exist, don't need to download, so return true
                    result = true;
                }
                else {
                    //local file does not exist. so try to download from server
                    byte[] downloadFile = download(mUrl);
                    if (downloadFile == null) {
                        Log.e(LOG_TAG, "download fail " + mUrl + " iconElement:" + this);
                    }
                    else {
                        downloadFile = transact(downloadFile);
                        if (downloadFile == null) {
                            Log.e(LOG_TAG, "transact fail" + " iconElement:" + this);
                        }
                        else {
                            // A failing store is only logged; result is still set to true below,
                            // so the listener is notified all the same.
                            try {
                                store(downloadFile);
                            }
                            catch (DownloadTaskExecuteException e) {
                                Log.e(LOG_TAG, "load local icon error, store fail " + "  iconElement:" + this);
                            }
                            result = true;
                        }
                    }
                }
            }
            catch (DownloadTaskExecuteException e) {
                Log.v(LOG_TAG, "an exception is thrown when check the local cache"+ " iconElement:" + this);
            }
            // update changes the manager's running list, which the synchronized methods also
            // touch, so it runs under the same singleton monitor.
            synchronized (mInstance) {
                childManager.update(this, result);
            }
        }

        abstract Bitmap justUsePredefineBitmap(); //if this func return null, check if we have a local file, if it has, then we load this file
        abstract Bitmap getDefaultBitmap();
        abstract Bitmap getPredefineBitmap(); // return a predefined bitmap, return fuzzy for photo
        abstract Boolean checkLoadBitmap() throws DownloadTaskExecuteException; //whether there is a local cache
        abstract Bitmap loadLocalBitmap() throws DownloadTaskExecuteException; 
        abstract void store(byte[] data) throws DownloadTaskExecuteException;

        /**
         * Called from the Runnable that ChildManager.update posts to the init handler, while that
         * Runnable holds the singleton monitor.
         */
        abstract void notifyFinish();
    }


    /**
     * Request for a photo thumbnail or a larger photo size; URL and file name are fixed in the
     * constructor from the photo fields and size, and completion is reported to the controller by
     * photo id.
     */
    static public class PhotoIconElement extends IconElement {
        long mAccountID;
        String mPhotoSID;
        String mServer;
        String mFarm;
        String mSecret;
        String mMedia;
        String mMediaStatus;
        String mNeedInterstitial;

        FileManager.PhotoIconStorageType mType;
        FlickrAPIConstants.PhotoSize mPhotoSize;

        /**
         * Listener told when the element finishes; it also takes part in equals and toString, so
         * the same photo requested through two controllers gives two distinct elements.
         */
        IconDownloadQueueController mController;

        public PhotoIconElement(long accountID, String photoSID, String server, String farm, String secret, String media, String mediaStatus, String needInterstitial, FileManager.PhotoIconStorageType type, FlickrAPIConstants.PhotoSize photoSize, IconDownloadQueueController controller) {
            mAccountID = accountID;
            mPhotoSID = photoSID;
            mServer = server;
            mFarm = farm;
            mSecret = secret;
            mMedia = media;
            mMediaStatus = mediaStatus;
            mNeedInterstitial = needInterstitial;

            mType = type;
            mPhotoSize = photoSize;
            // The URL is built before createFileName, because sizes other than the square icon
            // derive the file name from it.
            mUrl = DownloadUtil.createPhotoURL(mPhotoSize, mFarm, mServer, mPhotoSID, mSecret, null, null);
            mFileName = createFileName();
            mController = controller;
        }

        public String createFileName() {
            String fileName;
            // Square icons get a name built from the photo fields, media and interstitial
            // included; other sizes take the name that BitmapData derives from the URL.
            if (mPhotoSize == IconDownloadQueue.sPhotoIconSize) {
                fileName = DownloadUtil.createPhotoIconFileName(mPhotoSID, mServer, mFarm, mSecret, mMedia, mMediaStatus, mNeedInterstitial);
            }
            else {
                DownloadUtil.BitmapData bitmapData = new DownloadUtil.BitmapData(mUrl);
                fileName = bitmapData.getFileName(false);
            }
            return fileName;
        }

        /**
         * Also the basis of hashCode; it ends with the controller's hash, so elements that differ
         * only by controller hash apart, in line with equals.
         */
        public String toString() {
            return "PhotoIconElemnt account" + mAccountID + "photoSID" + mPhotoSID + "server" + mServer + "farm" + mFarm + "secret" + mSecret + "media" + mMedia + "mediaStatus" + mMediaStatus + "type" + mType.toString() + "needInterstitial" + mNeedInterstitial + mController.hashCode();
        }

        @Override
        public int hashCode() {
            String str = toString();
            return str.hashCode();
        }

        @Override
        public boolean equals(Object icon) {
            if (icon == null) return false;
            if (!(icon instanceof PhotoIconElement)) return false;
            // With any of these fields null the element equals nothing, itself included, so list
            // lookups and cancellation cannot match it; the loaders below fill defaults for media,
            // status and interstitial, leaving id, server, farm and secret to the caller.
            if (mPhotoSID == null || mServer == null || mFarm == null || mSecret == null || mMedia == null || mMediaStatus == null || mNeedInterstitial ==null || mPhotoSize == null) return false;

            PhotoIconElement item = (PhotoIconElement)icon;
            // Controller and storage type are compared by reference, the string fields by value,
            // the account id and size directly.
            if ((mAccountID == item.mAccountID) && mPhotoSID.equals(item.mPhotoSID) && mServer.equals(item.mServer) && mFarm.equals(item.mFarm) && mSecret.equals(item.mSecret) && mMedia.equals(item.mMedia) && mMediaStatus.equals(item.mMediaStatus) && mType == item.mType && mNeedInterstitial.equals(item.mNeedInterstitial) && mPhotoSize == item.mPhotoSize && mController==item.mController) {
                return true;
            }

            return false;
        }

        Bitmap justUsePredefineBitmap() {
            // Any value other than "0", such as "1", makes ChildManager return the fuzzy bitmap
            // without checking storage or queuing a download.
            if (!mNeedInterstitial.equals("0")) {
                return IconDownloadQueue.mInstance.mFuzzyPhotoIcon; //show fuzzy photo if needInterstitial is not 0
            }
            return null;
        }

        Bitmap getDefaultBitmap() {
            return IconDownloadQueue.mInstance.mDefaultPhotoIcon;
        }

        Bitmap getPredefineBitmap() {
            return IconDownloadQueue.mInstance.mFuzzyPhotoIcon;
        }

        Boolean checkLoadBitmap() throws DownloadTaskExecuteException {
            // The same size test is used here, in loadLocalBitmap, in store and in createFileName,
            // so a file name is always looked up in the store it was written to.
            if (mPhotoSize == IconDownloadQueue.sPhotoIconSize) {
                FileManager fileManager = FileManager.getInstance();
                return fileManager.getPhotoIconFileController().checkIconFile(mFileName, mType);
            }
            else {
                FileManager fileManager = FileManager.getInstance();
                // The big photo store has its own storage type, translated from the icon storage
                // type the caller gave.
                return fileManager.getBigPhotoFileController().checkIconFile(mFileName, FileManager.BigPhotoStorageType.translateFromPhotoIconStorageType(mType));
            }
        }

        Bitmap loadLocalBitmap() throws DownloadTaskExecuteException {
            if (mPhotoSize == IconDownloadQueue.sPhotoIconSize) {
                FileManager fileManager = FileManager.getInstance();
                return fileManager.getPhotoIconFileController().loadIconFile(mFileName, mType);
            }
            else {
                FileManager fileManager = FileManager.getInstance();
                return fileManager.getBigPhotoFileController().loadPhotoFile(mFileName, FileManager.BigPhotoStorageType.translateFromPhotoIconStorageType(mType));
            }
        }

        public byte[] transact(byte[] data) {
            //only apply to video
            byte[] outData = null;
            // Only a square video thumbnail is changed: it is decoded, drawn at its own size at
            // the origin of a 75 by 75 canvas, so anything past 75 pixels is clipped, the play
            // icon is drawn at x 8, y 47, and the result is encoded as JPEG at quality 100. Every
            // other element passes its bytes through unchanged.
            if (mMedia.equals("video") && mPhotoSize == IconDownloadQueue.sPhotoIconSize) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Undecodable bytes leave outData null, so run() reports failure and nothing is
                // stored.
                if (bitmap == null) {
                    Log.d(LOG_TAG, "PhotoIconElement cannot decode bitmap from bytes  url:" + mUrl);
                }
                else {
                    Bitmap myPic = Bitmap.createBitmap(PHOTO_THUMBNAIL_LENGTH, PHOTO_THUMBNAIL_LENGTH, Bitmap.Config.ARGB_8888);
                    Bitmap icon = BitmapFactory.decodeResource(IconDownloadQueue.getInstance().mContext.getResources(), R.drawable.icn_play_thumbnail);
                    Canvas cvs = new Canvas(myPic);
                    Paint p = new Paint();
                    p.setXfermode(null);
                    cvs.drawBitmap(bitmap, 0, 0, p);
                    cvs.save();

                    // play overlay in the lower left corner
                    cvs.drawBitmap(icon, 8.0F, 47.0F, p);
                    cvs.save();

                    bitmap = myPic;

                    ByteArrayOutputStream os;
                    try {
                        // 10 KB is only the starting capacity; the stream grows when the JPEG is
                        // larger.
                        os = new ByteArrayOutputStream(10*1024);
                        boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        if (!ret) {
                            Log.e(LOG_TAG, "transact  compress bitmap error");
                        }
                        else {
                            byte[] compressed = os.toByteArray();
                            os.close();
                            outData = compressed;
                        }
                    }
                    catch (java.lang.OutOfMemoryError e) {
                        // Running out of memory while compressing is caught as well and leaves
                        // outData null.
                        Log.e(LOG_TAG, "transact  out of memory");
                    }
                    catch (java.io.IOException e) {
                        Log.e(LOG_TAG, "transact  io exception");
                    }
                }
            }
            else {
                outData = data;
            }
            return outData;
        }

        void store(byte[] data) throws DownloadTaskExecuteException {
            if (mPhotoSize == IconDownloadQueue.sPhotoIconSize) {
                FileManager fileManager = FileManager.getInstance();
                fileManager.getPhotoIconFileController().storeIconFile(data, mFileName, mType);
            }
            else {
                FileManager fileManager = FileManager.getInstance();
                fileManager.getBigPhotoFileController().storeIconFile(data, mFileName,FileManager.BigPhotoStorageType.translateFromPhotoIconStorageType(mType));
            }
        }

        void notifyFinish() {
            // Passes only the photo id; ImageViewIconController below reloads from its own element
            // rather than from the id.
            mController.onDownloadPhotoIconFinish(mPhotoSID);
        }
    }

    /**
     * A person's buddy icon shown in an image view. It is kept in the people icon storage and
     * downloaded when it is not there yet; when it arrives it goes into the view, unless the view
     * has been given another icon or let go of it meanwhile.
     */
    static public class PeopleIconElement extends IconElement {
        long mAccountID;
        String mPeopleSID;
        String mServer;
        String mFarm;

        FileManager.PeopleIconStorageType mType;
        WeakReference<ImageView> mImageView;

        /**
         * Keeps the view only through a weak reference, so a queued element does not keep a
         * discarded view alive; URL and file name come from the person's id, server and farm.
         */
        public PeopleIconElement(long accountID, String peopleSID, String server, String farm, FileManager.PeopleIconStorageType type, ImageView imageView) {
            mAccountID = accountID;
            mPeopleSID = peopleSID;
            mServer = server;
            mFarm = farm;
            mType = type;
            mImageView = new WeakReference<ImageView>(imageView);
            mUrl = DatabaseUtil.getBuddyIcon(mPeopleSID, mServer, mFarm);
            mFileName = createFileName();
        }

        public String createFileName() {
            return DownloadUtil.createBuddyIconCacheFileName(mPeopleSID, mServer, mFarm);
        }

        public String toString() {
            return "PeopleIconElement account" + mAccountID + "peopleSID" + mPeopleSID + "server" + mServer + "farm" + mFarm + "type" + mType;
        }

        @Override
        public int hashCode() {
            // The hash leaves the view out, so elements that equals finds equal also hash alike.
            return toString().hashCode();
        }

        /**
         * The view is compared by reference, so the same person shown in two views gives two
         * elements, each filling its own view.
         */
        @Override
        public boolean equals(Object icon) {
            if (!(icon instanceof PeopleIconElement)) return false;
            PeopleIconElement item = (PeopleIconElement) icon;
            return toString().equals(item.toString()) && mImageView.get() == item.mImageView.get();
        }

        Bitmap justUsePredefineBitmap() {
            // A person without an icon of their own shows the default buddy icon.
            if (DatabaseUtil.usePredefinedBuddyIcon(mServer, mFarm)) {
                return IconDownloadQueue.mInstance.mDefaultPeopleIcon;
            }
            return null;
        }

        Bitmap getDefaultBitmap() {
            return IconDownloadQueue.mInstance.mDefaultPeopleIcon;
        }

        Bitmap getPredefineBitmap() {
            return IconDownloadQueue.mInstance.mDefaultPeopleIcon;
        }

        Boolean checkLoadBitmap() throws DownloadTaskExecuteException {
            return FileManager.getInstance().getPeopleIconFileController().checkIconFile(mFileName, mType);
        }

        Bitmap loadLocalBitmap() throws DownloadTaskExecuteException {
            return FileManager.getInstance().getPeopleIconFileController().loadIconFile(mFileName, mType);
        }

        void store(byte[] data) throws DownloadTaskExecuteException {
            FileManager.getInstance().getPeopleIconFileController().storeIconFile(data, mFileName, mType);
        }

        void notifyFinish() {
            ImageView imageView = mImageView.get();
            // Goes on only while the view still exists and mPeopleIconViews still maps it to an
            // element equal to this one; a later loadPeopleIcon, loadPhotoIcon or recycleBitmap
            // for the view replaces or removes that entry, so a late download cannot overwrite a
            // newer icon.
            if (imageView == null || !this.equals(IconDownloadQueue.mInstance.mPeopleIconViews.get(imageView))) {
                return;
            }
            Bitmap bitmap = null;
            try {
                // Reads back the file that run() stored; a null or failed load leaves whatever the
                // view already shows.
                bitmap = loadLocalBitmap();
            }
            catch (DownloadTaskExecuteException e) {
                Log.e(LOG_TAG, "PeopleIconElement  load local icon error " + this);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /** The buddy icon each image view is waiting for or shows. */
    private final Map<ImageView, PeopleIconElement> mPeopleIconViews = new WeakHashMap<ImageView, PeopleIconElement>();

    /**
     * Listener for photo elements, called on the init handler under the singleton monitor after
     * the element's run has been reported.
     */
    public static interface IconDownloadQueueController {
        public void onDownloadPhotoIconFinish(String photoID);
    }

    static public class BitmapCache {
        static BitmapCache mInstance;

        public final static int MAX_CACHE_NUM = 30;

        private final Map<IconElement, BitmapHolder> mIconBitmapCache = new HashMap<IconElement, BitmapHolder>();
        private final Queue<IconElement> mIconElementList = new LinkedList<IconElement>();

        private BitmapCache() {
        }

        /**
         * The soft reference lets the runtime reclaim a held bitmap under memory pressure, after
         * which getBitmap returns null.
         */
        private class BitmapHolder {
            SoftReference<Bitmap> mBitmapRef;

            BitmapHolder(Bitmap bitmap) {
                mBitmapRef = new SoftReference<Bitmap>(bitmap);
            }

            public Bitmap getBitmap() {
                return mBitmapRef.get();
            }
        }

        public static BitmapCache getInstance() {
            if (mInstance == null) {
                mInstance = new BitmapCache();
            }
            return mInstance;
        }

        // caching is disabled
        public Bitmap getCache(IconElement element) {
            return null;
        }

        public void addCache(IconElement element, Bitmap bitmap) {
        }
    }

    /**
     * Download bookkeeping for one activity. An element goes to pending, or to the resume list
     * while the activity is inactive, moves to running when getRunnable hands it out, and leaves
     * running when update reports it; clear ends this for good. The lists are changed under the
     * singleton monitor.
     */
    public static class ChildManager {
        private static final String LOG_TAG = "IconDownloadQueue.ChildManager";

        /**
         * Elements requested while the activity was inactive and not found in storage; ressume
         * replays them.
         */
        private final List<IconElement> mRessumeIconElementList = new LinkedList<IconElement>();

        public final List<IconElement> mPendingIconElement = new LinkedList<IconElement>();
        public final List<IconElement> mRunningIconElement = new LinkedList<IconElement>();

        /**
         * Set by clear and never reset, so reports from runs still in flight after stopLoad are
         * dropped.
         */
        boolean mFinished = false;

        static public class ImageViewHolder {
            SoftReference<ImageView> mImageViewRef;

            /**
             * Holds the view softly; getImageView returns null once the view has been reclaimed.
             */
            ImageViewHolder(ImageView imageView) {
                mImageViewRef = new SoftReference<ImageView>(imageView);
            }

            public ImageView getImageView() {
                return mImageViewRef.get();
            }
        }

        ChildManager() {

        }

        /**
         * Counterpart of loadIcon for an inactive activity: predefined and stored bitmaps come
         * back the same way, but a missing file is parked in the resume list instead of pending,
         * and a storage error, null or thrown, parks nothing, so that request is not replayed on
         * resume.
         */
        public Bitmap addRessumeImageView(IconElement iconElement, boolean isPreload) {
            Log.v(LOG_TAG, "addRessumeImageView");
            Bitmap returnBitmap = null;
            Bitmap bitmap = iconElement.justUsePredefineBitmap();
            if (bitmap != null) {
                // A preload only queues work, so even a predefined bitmap at hand is not returned.
                if (!isPreload) {
                    returnBitmap = bitmap;
                }
            }
            else {
                Boolean result = null;
                try {
                    result = iconElement.checkLoadBitmap();
                }
                catch (DownloadTaskExecuteException e) {
                    Log.e(LOG_TAG, "addRessumeImageView  an exception is thrown when check local file");
                }
                if (result == null) {
                    //sdcard error
                    //we return now,  we do nothing
                    Log.e(LOG_TAG, "addRessumeImageView  sdcard error, just return null");
                }
                else {
                    if (result) {
                        //we load the icon
                        Log.d(LOG_TAG, "addRessumeImageView  local file exist");
                        if (!isPreload) {
                            Log.d(LOG_TAG, "addRessumeImageView  it is not preload, so return bitmap");
                            bitmap = null;
                            try {
                                bitmap = iconElement.loadLocalBitmap();
                            }
                            catch (DownloadTaskExecuteException e) {
                                Log.e(LOG_TAG, "addRessumeImageView  an exception is thrown when load local file");
                            }
                            returnBitmap = bitmap;
                        }
                        else {
                            Log.d(LOG_TAG, "addRessumeImageView  it is preload, so return null");
                        }
                    }
                    else {
                        mRessumeIconElementList.add(iconElement);
                    }
                }
            }
            return returnBitmap;
        }

        /**
         * Replays each parked element through loadIcon as a preload: elements whose file has been
         * stored meanwhile are skipped, missing ones become pending, and loadIcon's contains
         * checks drop duplicates; the list is emptied afterwards. Views get their icons later
         * through the elements' notifyFinish.
         */
        public void ressume() {
            Log.v(LOG_TAG, "ressume  childManager:"+this);
            int count = mRessumeIconElementList.size();
            if (count == 0) {
                Log.v(LOG_TAG, "ressume childManager:" + this + "  do not have Imageview to ressume, just return");
            }
            else {
                for (int i = 0; i < count; i++) {
                    IconElement iconElement = mRessumeIconElementList.get(i);
                    loadIcon(iconElement, true);
                }
                mRessumeIconElementList.clear();
            }
        }

        /**
         * Tries a predefined bitmap first, then a stored file, then queues a download. It returns
         * a bitmap only when not preloading and one is at hand; otherwise it returns null and may
         * add the element to pending.
         */
        public Bitmap loadIcon(IconElement iconElement, boolean isPreload) {
            Bitmap returnBitmap = null;
            Bitmap bitmap = iconElement.justUsePredefineBitmap();
            if (bitmap != null) {
                if (!isPreload) {
                    returnBitmap = bitmap;
                }
            }
            else {
                Boolean result = null;
                try {
                    result = iconElement.checkLoadBitmap();
                }
                catch (DownloadTaskExecuteException e) {
                    Log.e(LOG_TAG, "loadIcon"+"  an exception is thrown when check local file");
                }
                if (result == null) {
                    //sdcard error
                    Log.e(LOG_TAG, "loadIcon"+"  sdcard error, just return null");
                    // Unlike addRessumeImageView, a storage error counts as a missing file, so the
                    // element is queued for download; run() checks storage again before
                    // downloading.
                    result = false;
                }
                if (result) {
                    //we load the icon
                    if (!isPreload) {
                        bitmap = null;
                        try {
                            bitmap = iconElement.loadLocalBitmap();
                        }
                        catch (DownloadTaskExecuteException e) {
                            Log.e(LOG_TAG, "loadIcon"+"  an exception is thrown when load local file");
                        }
                        returnBitmap = bitmap;
                    }
                    else {
                        //preload, so return null
                    }
                }
                else {
                    // Elements equal to one already running or pending are not added again;
                    // equality is the subclass's equals, so for photos the controller must be the
                    // same object.
                    if (mRunningIconElement.contains(iconElement)) {
                        //has been in running status do nothing
                    }
                    else {
                        //now go to pending status
                        if (mPendingIconElement.contains(iconElement)) {
                            //already in the pending queue, do nothing
                        }
                        else {
                            //now it is really not in file cache
                            mPendingIconElement.add(iconElement);
                        }
                    }
                }
            }
            return returnBitmap;
        }

        /**
         * Moves up to needRunnableNumber elements from the head of pending to running and wraps
         * each in a Runnable; with 5 pending and a request for 3, three Runnables come back and 2
         * stay pending. A request of 0 or an empty pending list gives an empty list. Marking
         * elements running here, before any Runnable executes, stops loadIcon from queuing them
         * again meanwhile.
         */
        public List<Runnable> getRunnable(int needRunnableNumber) {
            List<Runnable> runnableList = new ArrayList<Runnable>();
            int count = 0;
            while (true) {
                if (mPendingIconElement.size() == 0 || count == needRunnableNumber) {
                    break;
                }
                else {
                    count++;
                    final IconElement iconElement = mPendingIconElement.get(0);
                    mPendingIconElement.remove(0);
                    mRunningIconElement.add(iconElement);

                    runnableList.add(new Runnable() {
                        public void run() {
                            // run() takes the singleton monitor itself only around update, so the
                            // download happens without holding it.
                            iconElement.run(ChildManager.this);
                            TaskDispatcher.getInstance().addEmptyTask(true);
                        }
                    });
                }
            }
            return runnableList;
        }

        /**
         * Called from run() under the singleton monitor. Drops the report when the manager was
         * cleared or the element is not running; otherwise it removes the element from running and
         * posts notifyFinish to the init handler, where the singleton monitor is taken again.
         */
        public void update(final IconElement iconElement, boolean result) {
            Log.v(LOG_TAG, "update  result:"+result);
            if (mFinished) {
                Log.v(LOG_TAG, "update  has been finished, just return");
                return;
            }
            if (!mRunningIconElement.contains(iconElement)) {
                Log.e(LOG_TAG, "cannot find in the running list, just return");
                return;
            }

            mRunningIconElement.remove(iconElement);

            mInstance.mHandler.post(new Runnable() {
                public void run() {
                    synchronized (IconDownloadQueue.mInstance) {
                        iconElement.notifyFinish();
                    }
                }
            });
        }

        /**
         * Empties pending and running and marks the manager finished; the resume list is kept, but
         * stopLoad also drops the manager from the map, so nothing replays it.
         */
        public void clear() {
            mFinished = true;
            mPendingIconElement.clear();
            mRunningIconElement.clear();
        }
    }

    /**
     * Managers keyed by the activity's hashCode; cancelPhotoIcon looks up by the context's
     * hashCode, which matches when that context is the activity.
     */
    private Map<Integer, ChildManager> mChildManagerMap = new HashMap<Integer, ChildManager>();

    /**
     * Managers whose activity is resumed; only these get requests queued directly, and only these
     * are asked for Runnables.
     */
    private Set<ChildManager> mActiveChildMamagerSet = new HashSet<ChildManager>();

    /**
     * Creates the activity's manager on first use, marks it active, replays requests parked while
     * it was inactive, then calls the dispatcher's addEmptyTask(false). Loads for an activity
     * before its first resumeLoad find no manager and return null.
     */
    public synchronized void resumeLoad(Activity activity) {
        Log.v(LOG_TAG, "resumeLoad " + activity.getClass().getName());
        ChildManager childManager = mChildManagerMap.get(activity.hashCode());
        if (childManager == null) {
            childManager = new ChildManager();
            mChildManagerMap.put(activity.hashCode(), childManager);
        }
        mActiveChildMamagerSet.add(childManager);
        childManager.ressume();
        TaskDispatcher.getInstance().addEmptyTask(false);
    }

    /**
     * Clears the manager and drops it from the map, so a later resumeLoad starts a fresh one; the
     * active set is changed only by resumeLoad and pauseLoad.
     */
    public synchronized void stopLoad(Activity activity) {
        Log.v(LOG_TAG, "stopLoad " + activity.getClass().getName());
        Integer key = activity.hashCode();
        ChildManager childManager = mChildManagerMap.get(key);
        if (childManager != null) {
            childManager.clear();
            childManager = mChildManagerMap.remove(key);
            if (childManager == null) {
                Log.e(LOG_TAG, "stopLoad, cannot remove a ChildManager in mChildManager, it has been removed");
            }
        }
    }

    /**
     * Deactivates the manager but keeps its lists: pending elements stay queued but are not handed
     * out, since getRunnable asks only active managers, and running ones still report. New
     * requests are parked by addRessumeImageView until resumeLoad.
     */
    public synchronized void pauseLoad(Activity activity) {
        Log.v(LOG_TAG, "pauseLoad " + activity.getClass().getName());
        ChildManager childManager = mChildManagerMap.get(activity.hashCode());
        if (childManager != null) {
            boolean ret = mActiveChildMamagerSet.remove(childManager);
            if(!ret) {
                Log.e(LOG_TAG, "pauseLoad, cannot remove a ChildManager in mActiveChildMamagerSet, it has been removed");
            }
        }
    }

    /**
     * Routes a request to the activity's manager: no manager gives null, an inactive one parks it,
     * an active one queues it and calls the dispatcher when anything is pending. Every caller
     * holds the singleton monitor.
     */
    private Bitmap loadIcon(Activity activity, IconElement iconElement, boolean isPreload) {
        Bitmap bitmap = null;

        ChildManager childManager = mChildManagerMap.get(activity.hashCode());
        if (childManager == null) {
            Log.e(LOG_TAG, "loadIcon, cannot find a ChildManager in mChildManagerMap, just return");
        }
        else if (!mActiveChildMamagerSet.contains(childManager)) {//not started
            Log.d(LOG_TAG, "loadIcon " + " the ChildManager is not resumed");
            bitmap = childManager.addRessumeImageView(iconElement, isPreload);
        }
        else {
            bitmap = childManager.loadIcon(iconElement, isPreload);

            if (childManager.mPendingIconElement.size() != 0) {
                TaskDispatcher.getInstance().addEmptyTask(false);
            }
        }
        return bitmap;
    }

    public synchronized void setImageViewToNull(Context context, ImageView imageView) {
        // image views are not tracked, so there is nothing to clear
    }

    public synchronized Bitmap loadPhotoIcon(Context context, IconDownloadQueueController controller, long accountID, String photoSID, String server, String farm, String secret,
            String media,
            String mediaStatus,
            String needInterstitial,
            FileManager.PhotoIconStorageType type,
            FlickrAPIConstants.PhotoSize photoSize,
            boolean isPreload
    ) {
        // Null media, status and interstitial become "photo", "ready" and "0", the same defaults
        // cancelPhotoIcon fills, so a cancel with the same arguments and controller builds an
        // equal element. The context must be an Activity, as it is cast to one below.
        if (media == null) {
            media = "photo";
        }
        if (mediaStatus == null) {
            mediaStatus = "ready";
        }
        if (needInterstitial == null) {
            needInterstitial = "0";
        }
        IconElement icon = new IconDownloadQueue.PhotoIconElement(accountID, photoSID, server, farm, secret, media, mediaStatus, needInterstitial, type, photoSize,controller);
        return loadIcon((Activity)context, icon, isPreload);
    }

    public synchronized void cancelPhotoIcon(Context context, IconDownloadQueueController controller, long accountID, String photoSID, String server, String farm, String secret,
            String media,
            String mediaStatus,
            String needInterstitial,
            FileManager.PhotoIconStorageType type,
            FlickrAPIConstants.PhotoSize photoSize) {
        Log.v(LOG_TAG, "cancelPhotoIcon");
        if (media == null) {
            media = "photo";
        }
        if (mediaStatus == null) {
            mediaStatus = "ready";
        }
        if (needInterstitial == null) {
            needInterstitial = "0";
        }
        IconElement icon = new IconDownloadQueue.PhotoIconElement(accountID, photoSID, server, farm, secret, media, mediaStatus, needInterstitial, type, photoSize,controller);

        ChildManager childManager = mChildManagerMap.get(context.hashCode());
        if (childManager == null) {
            Log.e(LOG_TAG, "cancelPhotoIcon, cannot find a ChildManager in mChildManagerMap, just return");
        }
        else {
            // Only pending elements are removed; one already running still downloads and notifies
            // its controller.
            childManager.mPendingIconElement.remove(icon);
        }
    }

    public synchronized void cancelPhotoIcon(Context context, IconDownloadQueueController controller) {
        Log.v(LOG_TAG, "cancelPhotoIcon");

        ChildManager childManager = mChildManagerMap.get(context.hashCode());
        if (childManager == null) {
            Log.e(LOG_TAG, "cancelPhotoIcon, cannot find a ChildManager in mChildManagerMap, just return");
        }
        else {
            // Empties every pending element of the activity, whichever controller it carries.
            childManager.mPendingIconElement.clear();
        }
    }

    public synchronized Bitmap loadPhotoIcon(Context context, IconDownloadQueueController controller, long accountID, DatabaseData.PhotoCommonItemData photoData, FileManager.PhotoIconStorageType type, FlickrAPIConstants.PhotoSize photoSize, boolean isPreload) {
        // Null column values from the row get the defaults of the overload it calls.
        return loadPhotoIcon(context, controller, accountID, photoData.getAsString("sid"), photoData.getAsString("server"), photoData.getAsString("farm"), photoData.getAsString("secret"), photoData.getAsString("media"), photoData.getAsString("media_status"), photoData.getAsString("needs_interstitial"), type, photoSize, isPreload);
    }

    public synchronized Bitmap loadPhotoIcon(Context context, IconDownloadQueueController controller, long accountID, DatabaseData.RelationItemData relationData, FileManager.PhotoIconStorageType type, FlickrAPIConstants.PhotoSize photoSize, boolean isPreload) {
        return loadPhotoIcon(context, controller, accountID, relationData.getPhotoCommonData(), type, photoSize, isPreload);
    }

    /**
     * Shows a person's buddy icon in the image view: at once when it is stored here (or the person
     * has none of their own), else the default icon until the download has arrived.
     */
    public synchronized void loadPeopleIcon(Context context, ImageView imageView, long accountID, String peopleSID, String server, String farm,
            FileManager.PeopleIconStorageType type) {
        PeopleIconElement icon = new IconDownloadQueue.PeopleIconElement(accountID, peopleSID, server, farm, type, imageView);
        // The view now waits only for this person's icon: any photo icon wait is dropped and the
        // people entry replaced, which turns notifyFinish of older elements for this view into a
        // no-op.
        mPhotoIconViews.remove(imageView);
        mPeopleIconViews.put(imageView, icon);
        Bitmap bitmap = loadIcon((Activity)context, icon, false);
        // A null bitmap means the request was queued, parked or found no manager; the default icon
        // stays until notifyFinish sets the downloaded one.
        imageView.setImageBitmap(bitmap != null ? bitmap : mDefaultPeopleIcon);
    }

    public synchronized void loadPeopleIcon(Context context, ImageView imageView, long accountID, DatabaseData.PeopleCommonItemData peopleData,
            FileManager.PeopleIconStorageType type) {
        loadPeopleIcon(context, imageView, accountID, peopleData.getAsString("sid"), peopleData.getAsString("iconserver"), peopleData.getAsString("iconfarm"), type);
    }

    /**
     * Tells the image view it waits for that its photo icon has arrived: the view shows it,
     * unless it has been given another icon or let go of it meanwhile.
     */
    private final class ImageViewIconController implements IconDownloadQueueController {
        private final WeakReference<ImageView> mImageView;
        /**
         * Set right after construction, because the element's constructor needs this controller.
         */
        private PhotoIconElement mElement;

        ImageViewIconController(ImageView imageView) {
            mImageView = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void onDownloadPhotoIconFinish(String photoID) {
            ImageView imageView = mImageView.get();
            // Identity check: each loadPhotoIcon call makes a new controller, so a controller that
            // was replaced for this view or removed by recycleBitmap ignores its download.
            if (imageView == null || mPhotoIconViews.get(imageView) != this) {
                return;
            }
            Bitmap bitmap = null;
            try {
                bitmap = mElement.loadLocalBitmap();
            }
            catch (DownloadTaskExecuteException e) {
                Log.e(LOG_TAG, "ImageViewIconController  load local icon error " + mElement);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /** The photo icon each image view is waiting for or shows. */
    private final Map<ImageView, ImageViewIconController> mPhotoIconViews = new WeakHashMap<ImageView, ImageViewIconController>();

    /**
     * Shows a photo's square icon in the image view: at once when it is stored here, else the
     * default photo icon until the download has arrived.
     */
    public synchronized void loadPhotoIcon(Context context, ImageView imageView, long accountID, String photoSID, String server, String farm, String secret,
            String media,
            String mediaStatus,
            String needInterstitial,
            FileManager.PhotoIconStorageType type) {
        if (media == null) {
            media = "photo";
        }
        if (mediaStatus == null) {
            mediaStatus = "ready";
        }
        if (needInterstitial == null) {
            needInterstitial = "0";
        }
        // A new controller per call means two calls for the same photo and view build unequal
        // elements that may both be queued; only the latest controller, the one in
        // mPhotoIconViews, updates the view.
        ImageViewIconController controller = new ImageViewIconController(imageView);
        // Always the square icon size, so the photo icon store, its file names and the video
        // overlay apply.
        controller.mElement = new IconDownloadQueue.PhotoIconElement(accountID, photoSID, server, farm, secret, media, mediaStatus, needInterstitial, type, sPhotoIconSize, controller);
        mPeopleIconViews.remove(imageView);
        mPhotoIconViews.put(imageView, controller);
        Bitmap bitmap = loadIcon((Activity)context, controller.mElement, false);
        imageView.setImageBitmap(bitmap != null ? bitmap : mDefaultPhotoIcon);
    }

    /** The same, for a photo that needs no interstitial. */
    public synchronized void loadPhotoIcon(Context context, ImageView imageView, long accountID, String photoSID, String server, String farm, String secret,
            String media,
            String mediaStatus,
            FileManager.PhotoIconStorageType type) {
        loadPhotoIcon(context, imageView, accountID, photoSID, server, farm, secret, media, mediaStatus, null, type);
    }

    public synchronized void loadPhotoIcon(Context context, ImageView imageView, long accountID, DatabaseData.PhotoCommonItemData photoData,
            FileManager.PhotoIconStorageType type) {
        loadPhotoIcon(context, imageView, accountID, photoData.getAsString("sid"), photoData.getAsString("server"), photoData.getAsString("farm"), photoData.getAsString("secret"), photoData.getAsString("media"), photoData.getAsString("media_status"), photoData.getAsString("needs_interstitial"), type);
    }

    /**
     * The image view lets go of the icon it shows and no longer waits for one; the bitmap itself
     * is not recycled, since the icon cache may still hold it.
     */
    public synchronized void recycleBitmap(ImageView imageView) {
        mPeopleIconViews.remove(imageView);
        mPhotoIconViews.remove(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Fills the request from the active managers in the set's iteration order, asking each for
     * what is still needed; for a request of 4, a manager giving 3 leaves 1 for the next. It
     * returns fewer when pending work runs out. Holding the monitor keeps the lists stable while
     * elements move to running.
     */
    public synchronized List<Runnable> getRunnable(int needRunnableNumber) {
        List<Runnable> runnableList = new ArrayList<Runnable>();
        Iterator<ChildManager> iterator = mActiveChildMamagerSet.iterator();
        while (iterator.hasNext()) {
            if (needRunnableNumber == 0) {
                break;
            }
            else {
                ChildManager childManager = iterator.next();
                List<Runnable> sonRunnableList = childManager.getRunnable(needRunnableNumber);
                runnableList.addAll(sonRunnableList);
                int gotNum = sonRunnableList.size();
                needRunnableNumber-=gotNum;
            }
        }
        return runnableList;
    }
}
