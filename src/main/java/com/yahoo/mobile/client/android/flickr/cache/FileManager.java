/*
 * Picks one storage location for an on-disk image cache, lays out per-category folders under it,
 * and keeps their size in check. The singleton chooses between the primary external mount, an
 * alternate phone storage, and the app's private files dir in chooseBetweenInternalAndExternal,
 * and records the choice in mPhotoPath and two flags. initCacheDir then creates that path and has
 * each of four CacheFileController subclasses create its type folders and compute per-bucket file
 * limits from the volume size. Controllers spread files over numbered bucket folders by name hash,
 * and successful loads and stores set a file's modified time to now. checkCacheFile trims by that
 * age and by capacity, and drops whole categories when the volume is nearly full, pausing between
 * steps and stopping whenever CacheClearService reports the app busy.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.DownloadTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoPicker;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton: every controller and static helper reaches the chosen storage through
 * the one instance that getInstance builds.
 */
public class FileManager
{
    private static final String LOG_TAG = "FileManager";
    /**
     * Two GiB, 2,147,483,648 bytes, computed in long arithmetic through the L suffixes, since the
     * same product in int would overflow past Integer.MAX_VALUE. chooseBetweenInternalAndExternal
     * compares the private files volume's total size against it.
     */
    private static final long INTERNAL_STORAGE_MIN_CAPACITY = 2L * 1024L * 1024L * 1024L;
    /**
     * Built lazily by getInstance; stays null until the first call.
     */
    private static FileManager mInstance = null;
    private Context mContext;
    private boolean mSdCardExist = false;
    /**
     * When true, checkStorage reports the storage present without looking at any mount, and
     * getStorageInfo measures the private files dir if no cache path is set yet.
     */
    private boolean mUseInternalStorage;
    // whether use the phone storage
    private boolean mUsePhoneStorage = false;
    // mPhotoPath is a dir
    private String mPhotoPath;
    
    public static final String CACHE_FOLDER_NAME = "photos";
    public static final String ROOT_FOLDER_NAME = "flickr";
    /**
     * The external cache path is the storage root, then ROOT_FOLDER_NAME, then CACHE_FOLDER_NAME,
     * joined with this separator and ending with it, so controllers can append a type name
     * directly.
     */
    public static final String DIR_SEPARATOR = "/";
    
    /**
     * The controllers are built together with this object, before any storage is chosen; their
     * constructors only fill the bucket-index map, and their paths come from mPhotoPath, so init
     * has to run before any file is read or written.
     */
    private PhotoIconFileController mPhotoIconFileController = new PhotoIconFileController();
    private PeopleIconFileController mPeopleIconFileController = new PeopleIconFileController();
    private BigPhotoFileController mBigPhotoFileController = new BigPhotoFileController();
    private GalleryCacheFileController mGalleryCacheFileController = new GalleryCacheFileController();
    
    /**
     * 5 MiB, 5,242,880 bytes: isStorageFull reports full only when free space is at or below this
     * and the used share is at or above EXTERNALSTORAGE_NEARLY_FULL_RATE.
     */
    private static final int EXTERNALSTORAGE_NEARLY_FULL_REMAIN = 5 * 1024 * 1024; // 5M
    /**
     * Used share of blocks, 95%, that must also be reached before isStorageFull reports full.
     */
    private static final double EXTERNALSTORAGE_NEARLY_FULL_RATE = 0.95; 

    private static final int SLEEP_MILLIONSECOND_SHORT = 100;
    private static final int SLEEP_MILLIONSECOND_LONG = 1000;
    /**
     * sleepShortBetweenDeleting pauses 100 ms after every 50 successful deletions, so long delete
     * loops hand the disk back to the rest of the app at regular steps.
     */
    private static final int MAX_DELETE_NUM_BETWEEN_SLEEP = 50;
    
    /**
     * Age thresholds in milliseconds for the trimming passes in
     * CacheFileController.checkCacheFile, from oldest to newest; a week is 604,800,000 ms, which
     * still fits in an int.
     */
    private static int[] sAgeArray = new int[5]; // per week, per day, per 4 hours, per 2 hours, per hour 
    /**
     * Share of the remaining files that each clearCacheFile pass removes from the category kept
     * longest; each pass acts on what the previous one left. With 100 files: 25 go, then 50% of 75
     * is 37, then 75% of 38 is 28, then the last 10.
     */
    private static double[] sPercentArray = new double[4]; // 25%, 50%, 75%, 100%
    
    /**
     * Fills both tables once at class load; their order is the order the passes run, oldest age
     * first and smallest share first.
     */
    static
    {
        sAgeArray[0] = 1000 * 60 * 60 * 24 * 7;
        sAgeArray[1] = 1000 * 60 * 60 * 24;
        sAgeArray[2] = 1000 * 60 * 60 * 4;
        sAgeArray[3] = 1000 * 60 * 60 * 2;
        sAgeArray[4] = 1000 * 60 * 60 * 1;
        
        sPercentArray[0] = 0.25d;
        sPercentArray[1] = 0.5d;
        sPercentArray[2] = 0.75d;
        sPercentArray[3] = 1d;
    }

    
    public Context getContext()
    {
        return mContext;
    }
    
    public PhotoIconFileController getPhotoIconFileController()
    {
        return mPhotoIconFileController;
    }
    
    public PeopleIconFileController getPeopleIconFileController()
    {
        return mPeopleIconFileController;
    }
    
    public BigPhotoFileController getBigPhotoFileController()
    {
        return mBigPhotoFileController;
    }
    
    public GalleryCacheFileController getGalleryCacheFileController()
    {
        return mGalleryCacheFileController;
    }
    
    
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test keeps two threads that both saw null from building two managers.
     */
    public static FileManager getInstance()
    {
        if (mInstance == null)
        {
            synchronized (FileManager.class)
            {
                if (mInstance == null)
                {
                    // Uses the application object's base context, so callers never need to pass a
                    // context of their own.
                    Context context = FlickrApplication.getInstance().getBaseContext();
                    mInstance = new FileManager(context);
                }
            }
        }

        return mInstance;
    }
    

    private FileManager(Context context)
    {
        mContext = context;
    }
    

    /**
     * check whether external storage exists
     * @return true if the external storage exists; false else
     */
    public boolean checkExternalStorage()
    {
        // Reads mUsePhoneStorage as chooseBetweenInternalAndExternal left it; before init that
        // flag is false, so the primary external mount is tested.
        return checkExternalStorageCrossProcess(mUsePhoneStorage);
    }

    /**
     * check whether the storage exists.
     */
    public boolean checkStorage()
    {
        // return true if internal storage is used; check external storage if it is used.
        return checkStorageCrossProcess(mUseInternalStorage, mUsePhoneStorage);
    }
    
    /**
     * check whether the external storage exists
     */
    public static boolean checkExternalStorageCrossProcess(boolean usePhoneStorage)
    {
        // Takes the flag as an argument instead of reading fields, so code holding only a saved
        // copy of the storage choice can run the same test without this instance's state.
        boolean ret = false;
        
        // for some HTC phone, the photo are stored on the other storage
        if (!usePhoneStorage)
        {
            // Only MEDIA_MOUNTED counts; read-only, shared, removed and every other state give
            // false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                ret = true;
            }
        }
        else
        {
            if (checkPhoneStorage())
            {
                ret = true;
            }
        }

        return ret;
    }
    
    /**
     * check the storage exists.
     */
    public static boolean checkStorageCrossProcess(boolean useInternalStorage, boolean usePhoneStorage)
    {
        // Internal storage is assumed present with no check, so in that mode the controllers and
        // isStorageFull go straight on to measuring and file work.
        if (useInternalStorage)
        {
            return true;
        }
        else
        {
            return checkExternalStorageCrossProcess(usePhoneStorage);
        }
    }
    
    /**
     * the block statistics of a storage
     */
    static class StorageInfo
    {
        long mBlockSize;  //the size of a block
        long mBlockCount;  //how many valid blocks in the storage
        long mAvailCount; //how many free blocks
    }
    
    
    /**
     * get the storage info
     * @return the storage info. null when error.
     */
    public StorageInfo getStorageInfo(boolean internalStorage)
    {
        // Once mPhotoPath is set, that directory is measured and the internalStorage argument is
        // ignored; the argument only picks the directory while no cache path has been chosen yet.
        try
        {
            File dir = null;
            if (mPhotoPath != null)
            {
                dir = new File(mPhotoPath);
            }
            else
            {

                if (internalStorage)
                {
                    dir = new File(getInternalStoragePath());
                }
                else
                {
                    dir = new File(getExternalStoragePath());
                }
            }
            // StatFs reports the whole file system that holds the directory, so the counts are for
            // the volume, not the cache. Any Throwable here, for example from a path StatFs cannot
            // read, is caught below and turns into a null result.
            StatFs statfs = new StatFs(dir.getPath());
            long blocksize = statfs.getBlockSize();
            long total = statfs.getBlockCount();
            long avail = statfs.getAvailableBlocks();
            StorageInfo si = new StorageInfo();
            si.mBlockSize = blocksize;
            si.mBlockCount = total;
            si.mAvailCount = avail;
            return si;
        }
        catch (Throwable th)
        {
            Log.e(LOG_TAG, "getExternalStorageInfo error");
            th.printStackTrace();
            return null;
        }
    }
    
    /**
     * get the storage information.
     * @return the storage information. Null if we cannot access the storage
     */
    public StorageInfo getStorageInfo()
    {
        return getStorageInfo(mUseInternalStorage);
    }
    
    /**
     * choose between the internal storage and the external storage;
     * prefer the external storage, then the phone storage; the internal storage is used only when it is big enough
     * @return true if we can choose a valid storage, false else
     */
    Boolean chooseBetweenInternalAndExternal()
    {
        Log.v(LOG_TAG, "chooseBetweenInternalAndExternal");
        
        // The first mounted option wins without any size test; only when neither external option
        // is mounted does the internal size decide.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Log.v(LOG_TAG, "chooseBetweenInternalAndExternal use the first SD card");
            // Both flags are set before getExternalStoragePath is called, because that path is
            // built by getExternalStorageRootPath, which reads mUsePhoneStorage; building the path
            // first would use the previous flag.
            mUseInternalStorage = false;
            mUsePhoneStorage = false;
            mPhotoPath = getExternalStoragePath();
        }
        else if (checkPhoneStorage())
        {
            Log.v(LOG_TAG, "chooseBetweenInternalAndExternal use the phone internal SD card");
            mUseInternalStorage = false;
            mUsePhoneStorage = true;
            // Same builder as the branch above, but with mUsePhoneStorage now true it starts from
            // the phone storage directory instead of the primary external root.
            mPhotoPath = getExternalStoragePath();
        }
        else
        {
            // On a first run mPhotoPath is still null, so this measures the private files dir;
            // when a path was chosen before, that earlier path is measured instead.
            StorageInfo si = getStorageInfo(true);
            if (si == null)
            {
                Log.e(LOG_TAG, "chooseBetweenInternalAndExternal  get internal storage info error");
                return false;
            }
            else
            {
                // Total size, not free space, decides. Example: 500,000 blocks of 4096 bytes is
                // 2,048,000,000 bytes, under the 2,147,483,648 minimum, so the else branch records
                // the primary external path.
                long internalStorageCapacity = (si.mBlockCount * si.mBlockSize);
                
                if (internalStorageCapacity >= INTERNAL_STORAGE_MIN_CAPACITY)
                {
                    Log.v(LOG_TAG, "chooseBetweenInternalAndExternal use the internal storage");
                    mUseInternalStorage = true;
                    mUsePhoneStorage = false;
                    mPhotoPath = getInternalStoragePath();
                }
                else
                {
                    Log.v(LOG_TAG, "chooseBetweenInternalAndExternal use the fisrt SD card, because the internal storage is too small");
                    // This branch records the primary external path even though it was just found
                    // unmounted; checkStorage then reports false and the controllers skip their
                    // file work until it mounts.
                    mUseInternalStorage = false;
                    mUsePhoneStorage = false;
                    mPhotoPath = getExternalStoragePath();
                }
            }
        }
        
        Log.d(LOG_TAG, "chooseBetweenInternalAndExternal  use internal storage:" + mUseInternalStorage + " photopath:" + mPhotoPath);
        // Hands the two flags and the path to the application object after every successful
        // choice.
        FlickrApplication.getFlickrApplication().saveFileCacheInfo(mUseInternalStorage, mUsePhoneStorage, mPhotoPath);
        
        // Every branch ends here except an unreadable internal size; only that case makes init
        // skip creating the folders.
        return true;
    }    
    
    
    public void init()
    {
        // A false result leaves mPhotoPath as it was and no folders or limits are created.
        boolean ret = chooseBetweenInternalAndExternal();
        
        if (ret)
        {
            initCacheDir();
        }
    }
    
    
    public void initCacheDir()
    {
        // The base path must exist first: each controller creates its type folders with
        // File.mkdir, which does not create missing parents.
        checkAndCreatePath();
        // Each controller clears its limits, creates its type folders, and only when all of them
        // exist computes new per-bucket limits from the volume size.
        mPhotoIconFileController.init();
        mPeopleIconFileController.init();
        mBigPhotoFileController.init();
        mGalleryCacheFileController.init();
    }
    
    
    public String getPhotoPath()
    {
        return mPhotoPath;
    }

    public String getExternalStoragePath()
    {
        // Example: with a root of /storage/x the result is /storage/x/flickr/photos/, with the
        // trailing separator that getFullTypeDir relies on when it appends a type name.
        String path = getExternalStorageRootPath();
        path = path + DIR_SEPARATOR + ROOT_FOLDER_NAME + DIR_SEPARATOR + CACHE_FOLDER_NAME + DIR_SEPARATOR;
        Log.d(LOG_TAG, "getExternalStoragePath:" + path);
        return path;
    }
    
    public String getExternalStorageRootPath()
    {
        String path;
        // The result follows the current mUsePhoneStorage, so it changes once
        // chooseBetweenInternalAndExternal sets that flag.
        if (mUsePhoneStorage)
        {
            // getPhoneStoragePath gives null when the reflected method is not available on the
            // platform.
            path = getPhoneStoragePath();
        }
        else
        {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        
        Log.d(LOG_TAG, "getExternalStoragePath:" + path);
        return path;
    }
    
    public String getInternalStoragePath()
    {
        // getFilesDir gives the app's private directory as an absolute path, returned here without
        // a trailing separator.
        return mContext.getFilesDir().getAbsolutePath();
    }
    
    /**
     * check the external storage from the phone(for some HTC phone, it is possible to have two SD card or three SD card)
     * @return true if available, false else
     */
    public static boolean checkPhoneStorage()
    {
        try
        {
            // The method is looked up by name at run time, so this compiles and runs on builds
            // whose Environment lacks it; invoke gets null as its target because the method is
            // static.
            Class<?> c = Class.forName("android.os.Environment");
            Method phoneStorageStateMethod = c.getMethod("getPhoneStorageState", (Class[])null);
            if (phoneStorageStateMethod != null)
            {
                Object ret = phoneStorageStateMethod.invoke(null);
                Class<?> retClass = phoneStorageStateMethod.getReturnType();
                // The return type and value are checked before the cast, so a same-named method
                // returning something else yields false rather than a ClassCastException.
                if (retClass == String.class && ret != null)
                {
                    Log.d(LOG_TAG, "checkPhoneStorage:" + (String)ret);
                    return ((String)ret).equals(Environment.MEDIA_MOUNTED);
                }
            }
        }
        catch (SecurityException ex)
        {
            Log.d(LOG_TAG, "SecurityException");
        }
        catch (ClassNotFoundException ex)
        {
            Log.d(LOG_TAG, "ClassNotFoundException");
        }
        catch (NoSuchMethodException ex)
        {
            Log.d(LOG_TAG, "NoSuchMethodException");
        }
        catch (IllegalArgumentException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (IllegalAccessException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (InvocationTargetException ex)
        {
            Log.d(LOG_TAG, "InvocationTargetException");
        }
        
        // Reached after any lookup or call failure, and when the method returns null or a
        // non-String; failures are only logged at debug level.
        return false;
    }
    
    public static String getPhoneStoragePath()
    {
        String ret = null;
        Log.d(LOG_TAG, "try to get phone storage");
        
        try
        {
            Class<?> c = Class.forName("android.os.Environment");
            // Same reflective pattern as checkPhoneStorage, but expects a File and returns its
            // absolute path; every failure leaves ret null.
            Method phoneStoragePathMethod = c.getMethod("getPhoneStorageDirectory", (Class[])null);
            if (phoneStoragePathMethod != null)
            {
                Class<?> retClass = phoneStoragePathMethod.getReturnType();
                Object retObj = phoneStoragePathMethod.invoke(null);
                
                if (retClass == File.class && retObj != null)
                {
                    File storageFile = (File)retObj;
                    ret = storageFile.getAbsolutePath();
                }
            }
        }
        catch (SecurityException ex)
        {
            Log.d(LOG_TAG, "SecurityException");
        }
        catch (ClassNotFoundException ex)
        {
            Log.d(LOG_TAG, "ClassNotFoundException");
        }
        catch (NoSuchMethodException ex)
        {
            Log.d(LOG_TAG, "NoSuchMethodException");
        }
        catch (IllegalArgumentException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (IllegalAccessException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (InvocationTargetException ex)
        {
            Log.d(LOG_TAG, "InvocationTargetException");
        }

        
        Log.d(LOG_TAG, "get phone storage path:" + ret);
        return ret;
    }
    
    
    /**
     *  check whether external storage exists (for moto phone, it may have two external storage)
     * @return true if the external storage exists; false else
     */
    public static boolean checkSecondExternalStorage()
    {
        try
        {
            // Looks up an optional vendor class by name; on devices without it Class.forName
            // throws ClassNotFoundException, which is logged, and the method returns false.
            Class<?> c = Class.forName("com.motorola.android.storage.MotoEnvironment");
            Method phoneStorageStateMethod = c.getMethod("getExternalAltStorageState", (Class[])null);
            if (phoneStorageStateMethod != null)
            {
                Object ret = phoneStorageStateMethod.invoke(null);
                Class<?> retClass = phoneStorageStateMethod.getReturnType();
                if (retClass == String.class && ret != null)
                {
                    Log.d(LOG_TAG, "checkSecondExternalStorage:" + (String)ret);
                    return ((String)ret).equals(Environment.MEDIA_MOUNTED);
                }
            }
        }
        catch (SecurityException ex)
        {
            Log.d(LOG_TAG, "SecurityException");
        }
        catch (ClassNotFoundException ex)
        {
            Log.d(LOG_TAG, "ClassNotFoundException");
        }
        catch (NoSuchMethodException ex)
        {
            Log.d(LOG_TAG, "NoSuchMethodException");
        }
        catch (IllegalArgumentException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (IllegalAccessException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (InvocationTargetException ex)
        {
            Log.d(LOG_TAG, "InvocationTargetException");
        }
        
        return false;
    }
    
    
    public static String getSecondExternalStoragePath()
    {
        String ret = null;
        Log.d(LOG_TAG, "try to get second external storage");
        
        try
        {
            Class<?> c = Class.forName("com.motorola.android.storage.MotoEnvironment");
            // Reads the alternate external directory from the same optional class; a missing
            // class, a missing method or a null or non-File value all give null.
            Method phoneStoragePathMethod = c.getMethod("getExternalAltStorageDirectory", (Class[])null);
            if (phoneStoragePathMethod != null)
            {
                Class<?> retClass = phoneStoragePathMethod.getReturnType();
                Object retObj = phoneStoragePathMethod.invoke(null);
                
                if (retClass == File.class && retObj != null)
                {
                    File storageFile = (File)retObj;
                    ret = storageFile.getAbsolutePath();
                }
            }
        }
        catch (SecurityException ex)
        {
            Log.d(LOG_TAG, "SecurityException");
        }
        catch (ClassNotFoundException ex)
        {
            Log.d(LOG_TAG, "ClassNotFoundException");
        }
        catch (NoSuchMethodException ex)
        {
            Log.d(LOG_TAG, "NoSuchMethodException");
        }
        catch (IllegalArgumentException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (IllegalAccessException ex)
        {
            Log.d(LOG_TAG, "IllegalArgumentException");
        }
        catch (InvocationTargetException ex)
        {
            Log.d(LOG_TAG, "InvocationTargetException");
        }

        
        Log.d(LOG_TAG, "get second external storage path:" + ret);
        return ret;
    }
    
    
    /**
     * check the photo path and create it if not existing.
     * @return 0 for succeed, -1 for error.
     */
    public int checkAndCreatePath()
    {
        File destPhotoFile;
        int ret = -1;
        String destPath = null;
        // Needs mPhotoPath to be set, as init guarantees by calling this only after a successful
        // choice; surrounding spaces are trimmed off before the path is used.
        destPath = this.getPhotoPath().trim();
        // The trailing separator does not change which directory File refers to; /a/b and /a/b/
        // name the same one.
        if (!destPath.endsWith("/"))
        {
            destPath = destPath  + "/";
        }

        destPhotoFile = new File(destPath);
        // An existing directory counts as success without being touched; mkdirs creates every
        // missing parent, and a SecurityException leaves ret at -1.
        if (!destPhotoFile.exists())
        {
            try {
            boolean makeRet = destPhotoFile.mkdirs();
            if (makeRet) {
                ret = 0;
            } else {
                ret = -1;
            }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        else
        {
            ret = 0;
        }

        return ret;
    }
    
    
    /**
     * decide whether the storage is nearly full.
     * @return True for full, false for free, null if it cannot be decided
     */
    private Boolean isStorageFull()
    {
        // Every caller in this class treats null like not full and skips deleting, so a volume
        // that cannot be measured never starts a cleanup.
        Boolean ret = null;
        
        // 1. check whether the storage exists
        boolean isExist = checkStorage();
        if (!isExist)
        {
            Log.e(LOG_TAG, "isStorageFull  the external storage does not exist, just return false");
            return null;
        }
        
        // 2. calculate the usage
        StorageInfo si = getStorageInfo();
        if (si == null)
        {
            Log.e(LOG_TAG, "isStorageFull  getExternalStorageInfo error, just return false");
            return null;
        }
        
        Log.d(LOG_TAG, "isStorageFull  blockSize:" + si.mBlockSize + " blockCount:" + si.mBlockCount + " availCount:" + si.mAvailCount);
        // Multiplying by 1.0 makes the division floating point. Example: 1000 blocks of 4096 bytes
        // with 40 free is 0.96 used and 163,840 bytes left, past both limits, so full; with 100
        // free, 0.90 is under 0.95, so not full. A zero block count gives NaN, which fails the
        // less-than test, and 0 bytes left, so such a volume counts as full.
        double usedRate = 1.0 * (si.mBlockCount - si.mAvailCount) / si.mBlockCount;
        long remain = si.mAvailCount * si.mBlockSize;
        // full only when both the used rate is high and the remaining space is small
        if (usedRate < EXTERNALSTORAGE_NEARLY_FULL_RATE || remain > EXTERNALSTORAGE_NEARLY_FULL_REMAIN)
        {
            Log.d(LOG_TAG, "isStorageFull  is not full, usedRate:" + usedRate + "  remain:" + remain);
            ret = false;
        }
        else
        {
            Log.d(LOG_TAG, "isStorageFull is full, usedRate:" + usedRate + "  remain:" + remain);
            ret = true;
        }
        
        return ret;
    }
    
    public void sleepLong()
    {
        try
        {
            Thread thread = Thread.currentThread();
            // Pauses the calling thread one second; any Throwable, an interruption included, is
            // only printed and the method returns.
            thread.sleep(SLEEP_MILLIONSECOND_LONG);
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }


    public void sleepShort()
    {
        try
        {
            Thread thread = Thread.currentThread();
            thread.sleep(SLEEP_MILLIONSECOND_SHORT);
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }
    
    public void sleepShortBetweenDeleting(int deleteNum)
    {
        // Sleeps only at nonzero multiples of 50: after 0 deletions there is no pause, after 50,
        // 100 or 150 there is a 100 ms pause. Callers pass their running count of successful
        // deletes just before each delete.
        if (deleteNum != 0 && deleteNum % MAX_DELETE_NUM_BETWEEN_SLEEP == 0)
        {
            try
            {
                Thread thread = Thread.currentThread();            thread.sleep(SLEEP_MILLIONSECOND_SHORT);
            }
            catch (Throwable th)
            {
                th.printStackTrace();
            }
        }
    }


    public void checkCacheFile()
    {
        long beginTime = System.currentTimeMillis();
        
        Log.d(LOG_TAG, "checkCacheFile  begin time:" + beginTime);
        
        // every step stops the cleaning when the app is busy again, but the end time is always logged
        cleaning:
        {
            // We first delete the loose cache files lying directly in the type folders
            mPhotoIconFileController.deleteOldCacheFile();
            // Each step is followed by a one-second pause and a CacheClearService.isAppFree check.
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            mPeopleIconFileController.deleteOldCacheFile();
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            mBigPhotoFileController.deleteOldCacheFile();
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            mGalleryCacheFileController.deleteOldCacheFile();
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            // Second stage: each controller trims the buckets it has recorded this run down to
            // their limits, oldest files first.
            mPhotoIconFileController.checkCacheFile();
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            mPeopleIconFileController.checkCacheFile();
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            mBigPhotoFileController.checkCacheFile();
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            mGalleryCacheFileController.checkCacheFile();
            sleepLong();
            if (!CacheClearService.isAppFree())
            {
                break cleaning;
            }
            
            // Third stage runs only when the volume is measured as nearly full; each
            // clearCacheFile measures again itself and may return at once.
            Boolean isFull = isStorageFull();
            if (isFull != null && isFull)
            {
                mPhotoIconFileController.clearCacheFile();
                sleepLong();
                if (!CacheClearService.isAppFree())
                {
                    break cleaning;
                }
                
                mPeopleIconFileController.clearCacheFile();
                sleepLong();
                if (!CacheClearService.isAppFree())
                {
                    break cleaning;
                }
                
                mBigPhotoFileController.clearCacheFile();
                sleepLong();
                if (!CacheClearService.isAppFree())
                {
                    break cleaning;
                }
                
                mGalleryCacheFileController.clearCacheFile();
            }
        }
        
        long endTime = System.currentTimeMillis();

        Log.d(LOG_TAG, "checkCacheFile  end time:" + endTime + "  time cost:" + (endTime - beginTime));
    }

    
    /**
     * Built from the external root even when internal storage was chosen, one level above the
     * cache folder.
     */
    public static String getTakenAndFilteredPhotoDir() {
        String path = FileManager.getInstance().getExternalStorageRootPath();
        path = path + DIR_SEPARATOR + ROOT_FOLDER_NAME + DIR_SEPARATOR;

        File pathFile = new File(path);
        // mkdirs also returns false when the directory already exists, so the error log alone does
        // not mean the path is unusable; the path is returned either way.
        boolean mkdirRet = pathFile.mkdirs();
        if (!mkdirRet) {
            Log.e(LOG_TAG, "getTakenAndFilteredPhotoDir  make dir error. path:" + path);
        }
    
        return path;
    }
    
    /**
     * The appended separator makes later startsWith tests match whole directory names: /mnt/sdcard
     * becomes /mnt/sdcard/, so /mnt/sdcard-ext/a.jpg no longer matches it. Null passes through
     * unchanged.
     */
    private static String addFileSeparator(String filePath)
    {
        String ret = filePath;
        if (ret != null)
        {
            if (!ret.endsWith(String.valueOf(File.separatorChar)))
            {
                ret = (ret + File.separatorChar);
            }
        }
        
        return ret;
    }
    
    /**
     * check whether the pass in file is on a valid SD card.
     * @param filePath the file path to be check
     * @return true if the the file is on a mounted SD card; false if the file is on an unmounted SD card; null is we are not sure about the storage
     */
    public static Boolean isSDCardMount(String filePath)
    {
        // filePath must not be null, since startsWith is called on it. The tests run in order:
        // primary external root, phone storage, alternate external storage, then the fixed
        // /mnt/sdcard-ext/ prefix; the first prefix that matches decides.
        Log.v(LOG_TAG, "isSDCardMount filePath:" + filePath);
        
        Boolean ret;
        String externalStorageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        externalStorageRootPath = addFileSeparator(externalStorageRootPath);
        Log.v(LOG_TAG, "isSDCardMount externalStorageRootPath:" + externalStorageRootPath);
        
        if (filePath.startsWith(externalStorageRootPath))
        {
            Log.v(LOG_TAG, "isSDCardMount  the photo is on the first sd card");
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // the SD card is not mounted
                Log.e(LOG_TAG, "isSDCardMount  the photo is on the first sd card, but the first sd card is not mounted");
                ret = false;
            }
            else
            {
                // the SD card is mounted
                Log.v(LOG_TAG, "isSDCardMount  the photo is on the first sd card, the first sd card is mounted");
                ret = true;
            }
        }
        else
        {
            // Null when the reflected method is absent; the null test below then skips this branch
            // and moves on to the alternate storage.
            String photoStoragePath = getPhoneStoragePath();
            photoStoragePath  = addFileSeparator(photoStoragePath);
            Log.v(LOG_TAG, "isSDCardMount photoStoragePath:" + photoStoragePath);
            if (photoStoragePath != null && filePath.startsWith(photoStoragePath))
            {
                Log.v(LOG_TAG, "isSDCardMount  the photo is on the photo storage of some htc phone");
                
                if (!checkPhoneStorage())
                {
                    // the phone storage is not mounted
                    Log.e(LOG_TAG, "isSDCardMount  the photo is on the photo storage of some htc phone, but the phone storage is not mounted");
                    ret = false;
                }
                else
                {
                    // the phone storage is mounted
                    Log.v(LOG_TAG, "isSDCardMount  the photo is on the photo storage of some htc phone, and the phone storage is mounted");
                    ret = true;
                }
            }
            else
            {
                String secondPhotoStoragePath = getSecondExternalStoragePath();
                secondPhotoStoragePath = addFileSeparator(secondPhotoStoragePath);
                Log.v(LOG_TAG, "isSDCardMount secondPhotoStoragePath:" + secondPhotoStoragePath);
                if (secondPhotoStoragePath != null && filePath.startsWith(secondPhotoStoragePath))
                {
                    Log.v(LOG_TAG, "isSDCardMount  the photo is on the second sd card");
                    
                    if (!checkSecondExternalStorage())
                    {
                        // the SD card is not mounted
                        Log.e(LOG_TAG, "isSDCardMount  the photo is on the second sd card, but the second sd card is not mounted");
                        ret = false;
                    }
                    else
                    {
                        // the SD card is mounted
                        Log.v(LOG_TAG, "isSDCardMount  the photo is on the second sd card, the second sd card is mounted");
                        ret = true;
                    }
                }
                else
                {
                    // Last resort for paths under this fixed prefix: only an existing directory
                    // that lists as empty or null gives false; every other case, a missing
                    // directory included, falls through to null.
                    String folerPrex = "/mnt/sdcard-ext/";
                    if (filePath.startsWith(folerPrex))
                    {
                        Log.v(LOG_TAG, "isSDCardMount  the photo path starts with /mnt/sdcard-ext");
                        File sdcardextFile = new File("/mnt/sdcard-ext/");
                        boolean exist = sdcardextFile.exists();
                        if (exist)
                        {
                            if (sdcardextFile.isDirectory())
                            {
                                String list[] = sdcardextFile.list();
                                if (list == null || list.length == 0)
                                {
                                    // it looks the /mnt/sdcard-ext does not mounted
                                    Log.v(LOG_TAG, "isSDCardMount  the photo path starts with /mnt/sdcard-ext, but /mnt/sdcard-ext is empty");
                                    return false;
                                }
                            }
                            else
                            {
                                Log.v(LOG_TAG, folerPrex + " is not a dir");
                            }
                        }
                        else
                        {
                            // it looks like /mnt/sdcard-ext does not exist
                            Log.v(LOG_TAG, folerPrex + " does not exist");
                        }
                    }
                    
                    // Null means the mount state could not be decided, which callers have to treat
                    // apart from false.
                    ret = null;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Logs isSDCardMount's result for three sample paths, one under each of two known roots and
     * one under neither, at error level.
     */
    public static void testIsSDCardExist()
    {
        Boolean ret = isSDCardMount("/mnt/sdcard/ddd.txt");
        Log.e(LOG_TAG, "testIsSDCardExist ret:" + ret);
        ret = isSDCardMount("/mnt/sdcard-ext/ddd.txt");
        Log.e(LOG_TAG, "testIsSDCardExist ret:" + ret);
        ret = isSDCardMount("/mnsdd");
        Log.e(LOG_TAG, "testIsSDCardExist ret:" + ret);
    }
    /**
     * for people icon, photo icon, etc
     * enforce the capacity(not a strict capacity control, but some kind of statistics, for which case, we need 
     * to deal with suddenly deleting of files mounted from computer, minus usage, etc), 
     * it means when there are more cache files than the capacity, the file will be deleted.
     *
     */
    public abstract class CacheFileController<T>{
        /**
         * Per type, the most files one bucket should hold; createCacheSize fills it, and while it
         * is empty checkCacheFile returns at its first bucket.
         */
        protected Map<T, Integer> mCapacityMap = new HashMap<T, Integer>();
        protected int mCountNumber;
        // the key is the storage type, the value is the set of indexes of the sub dirs known to exist
        protected Map<T, Set<Integer>> mExistChildSubDirSetMap = new HashMap<>();
        
        /**
         * Calls the abstract getTypeArray from the constructor; every subclass here returns an
         * enum's values(), which needs no subclass field, so each type gets an empty bucket-index
         * set before any use.
         */
        public CacheFileController() {
            T[] typeArray = getTypeArray();
            for (T type : typeArray)
            {
                mExistChildSubDirSetMap.put(type, new HashSet<Integer>());
            }
        }
        
        
        abstract T[] getTypeArray();

        /**
         * Number of buckets per type folder, so names land in indexes 0 to 63; a subclass may
         * override it, as the large-photo controller does with 16.
         */
        protected int getChildSubDirNum()
        {
            return 64;
        }
        

        /**
         * Base path, then the enum constant's name, then a separator; with an external base this
         * gives .../photos/PHOTOICON_ACCOUNT/. A missing base is only logged and the path is still
         * built.
         */
        protected String getFullTypeDir(T type){
            String fullTypeDir = null;
            String basePhotoCacheDir = getPhotoPath();
            if(basePhotoCacheDir == null||basePhotoCacheDir.length()==0){
                Log.e(LOG_TAG, "cannot get the cache base dir");
            }
            
            fullTypeDir = basePhotoCacheDir + type.toString() + File.separatorChar;
            return fullTypeDir;
        }
        
        public Set<Integer> getExistChildSubDirSet(T type)
        {
            return mExistChildSubDirSetMap.get(type);
        }
        
        
        /**
         * Synchronized on the controller so two inits cannot interleave. Returns false at the
         * first type whose folder cannot be made, leaving later types uncreated.
         */
        synchronized  boolean createChildDir()
        {
            // we will be not be so careful, because we will not make our program run without the storage
            boolean ret = false;
            String fullTypeDir = null;
            T[] typeArray = getTypeArray();
            
            for(T type : typeArray){
                fullTypeDir = getFullTypeDir(type);
                if(null == fullTypeDir){
                    return false;
                }
                
                File typeDir = new File(fullTypeDir);
                try {
                    
                    if(!typeDir.exists()){
                        boolean flag = typeDir.mkdir();
                        if(!flag){
                            Log.e(LOG_TAG, "create chidl dir("+fullTypeDir+") failed");
                            return false;
                        }
                    }
                } catch (Throwable th){
                    Log.e(LOG_TAG, "create chidl dir("+fullTypeDir+") throw exception");
                    th.printStackTrace();
                    return false;
                }
            }
            
            ret = true;
            return ret;
        }  
        
        /**
         * Limits are cleared first so a failed createCacheSize leaves none behind; they are
         * computed only after every type folder exists.
         */
        synchronized void init(){
            mCapacityMap.clear();
            mCountNumber = 0;
            boolean ret = createChildDir();
            if (ret) {
                createCacheSize();
            }
        }
        
        protected abstract boolean createCacheSize();

        public abstract void clearCacheFile();

        /**
         * 
         * @param iconID :can be the icon md5 dir (for people icon)
         *                 or the photo md5 (for large photo)
         * @param type the storage type
         * @return the full path of the file in the type dir
         */
        public String getFullFilePath(String iconID, T type){
            // Puts the file directly in the type folder, not in a bucket; the descriptor, delete
            // and rename methods use this layout, and deleteOldCacheFile trims files left there.
            String fullFilePath = null;
            fullFilePath = getFullTypeDir(type)+iconID;
            return fullFilePath;
        }
        
        /**
         * 
         * @param iconID :can be the icon md5 dir (for people icon)
         *                 or the photo md5 (for large photo)
         * @param type the storage type
         * @return the full path of the file in its sub dir
         */
        public String getFullFilePathInSubDir(String iconID, T type)
        {
            String fullFilePath = null;
            // A hashCode of 130 gives 130 % 64 = 2. Math.abs leaves Integer.MIN_VALUE negative,
            // but that value is a multiple of both 64 and 16, so its remainder is 0 and the index
            // stays in range.
            int subDirIndex = Math.abs(iconID.hashCode()) % getChildSubDirNum();
            // Passing true creates the bucket on first use and records its index, which is what
            // lets checkCacheFile visit it later.
            fullFilePath = getChildSubDir(type, subDirIndex, true) + iconID;
            return fullFilePath;
        }
        
        /**
         * With addToSet false this only builds the path, touching neither disk nor set;
         * deleteCacheFile relies on that to scan every index without creating empty folders.
         */
        public String getChildSubDir(T t, int subDirIndex, boolean addToSet)
        {
            String childDirPath = null;
            // we use lazy policy, so we will not create a new child dir until we need it
            String fullTypeDir = getFullTypeDir(t);
            String childSubDirPath  = fullTypeDir + subDirIndex + File.separatorChar;
            
            if (addToSet)
            {
                Set<Integer> existChildSubDirSet = getExistChildSubDirSet(t);
                // The sets live in memory only, so each run starts empty: a bucket made in an
                // earlier run is found on disk and recorded on its first use here.
                if (!existChildSubDirSet.contains(subDirIndex))
                {
                    File childSubDir = new File(childSubDirPath);
                    try
                    {
                        boolean exist = true;
                        if (!childSubDir.exists())
                        {
                            // we do not lock here, because maybe some other thread has created this folder after we checked the existence of the folder
                            Log.d(LOG_TAG, "getChildSubDir  create a new child sub dir:" + childSubDirPath);
                            // If another thread creates the folder first, mkdir returns false and
                            // the index is not recorded now; the next call finds the folder and
                            // records it.
                            exist = childSubDir.mkdir();
                        }
                        
                        if (exist)
                        {
                            //when some other program call to create the sub dir, we also add it to the set
                            Log.d(LOG_TAG, "getChildSubDir  add sub dir index to set  childSubDirPath:" + childSubDirPath);
                            existChildSubDirSet.add(subDirIndex);
                        }
                    }
                    catch (Throwable th)
                    {
                        th.printStackTrace();
                        Log.e(LOG_TAG, "getChildSubDir  create child sub dir fail:" + childSubDirPath);
                    }
                }
            }

            childDirPath = childSubDirPath;
            return childDirPath;
        }
        
        /**
         * Load the avatar file from disk 
         * @param iconID
         */
        public synchronized  Bitmap loadIconFile(String iconID, T type) throws DownloadTaskExecuteException
        {
            // Synchronized on the controller, so loads, stores and checks across all of its types
            // run one at a time.
            Bitmap image = null;
            
            String fullPath = getFullFilePathInSubDir(iconID, type);
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "loadIconFIle(fullPath:" + fullPath + ")" + "  the storage does not exist");
                return null;
            }
            
            try{
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // inScaled false keeps the stored pixel size whatever the screen density; RGB_565
                // takes two bytes per pixel instead of four, halving memory but dropping alpha.
                opt.inScaled = false;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                // decodeFile returns null for a missing or undecodable file, so a cache miss ends
                // in a null result without an exception.
                image = BitmapFactory.decodeFile(fullPath, opt);
            }
            catch(OutOfMemoryError oe){
                Log.v(LOG_TAG, "out of memory");
                // Out-of-memory reaches callers as DownloadTaskExecuteException with the
                // out-of-memory code, keeping the error as its cause.
                throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_OUT_OF_MEMORY, oe);
            }
            
            if(image != null ){
                //update the last modifie time
                File icon = new File(fullPath);
                
                long currentTime = System.currentTimeMillis();
                try
                {
                    icon.lastModified();
                    // Setting the modified time to now marks the icon as recently used, so the age
                    // passes in checkCacheFile, which skip files newer than each threshold, leave
                    // it for last.
                    boolean ok = icon.setLastModified(currentTime);
                    if (!ok)
                    {
                        Log.e(LOG_TAG, "loadIconFIle(fullPath:" + fullPath + ")  File.setLastModified failed");
                    }
                }
                catch (Throwable th)
                {
                    Log.e(LOG_TAG, "loadIconFIle(fullPath:" + fullPath + ")  File.setLastModified throw a exception");
                    th.printStackTrace();
                }
            }
            
            return image;
        }
        
        /**
         * Null when the storage is absent; otherwise whether the file exists in its bucket,
         * without reading it or touching its time.
         */
        public synchronized Boolean checkIconFile(String iconID, T type) throws DownloadTaskExecuteException
        {
            Boolean ret;
            
            String fullPath = getFullFilePathInSubDir(iconID, type);
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "checkIconFile(fullPath:" + fullPath + ")" + "  the storage does not exist");
                ret = null;
            }
            else
            {
                File image = new File(fullPath);
                ret = image.exists();
            }
            
            return ret;
        }
        
        public synchronized void storeIconFile(byte[] bytes, String iconID, T type) throws DownloadTaskExecuteException
        {
            String fullPath = getFullFilePathInSubDir(iconID, type);
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "storeIconFile(fullPath:" + fullPath + ")" + "  the storage does not exist");
                return;
            }
            
            // Any existing file is deleted first and then written whole; the bytes are copied in
            // 1024-byte chunks.
            File iconFile = new File(fullPath);
            File file;
            try
            {
                if(iconFile != null){
                    iconFile.delete();
                }
                file = new File(fullPath);
                OutputStream os = new FileOutputStream(file);
                InputStream is = new ByteArrayInputStream(bytes);
                byte[] arr = new byte[1024];
                int count;
                while((count = is.read(arr))!=-1){
                    os.write(arr, 0, count);
                }
                is.close();
                os.close();
            }
            catch(OutOfMemoryError oe){
                Log.v(LOG_TAG, "out of memory");
                throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_OUT_OF_MEMORY, oe);
            }
            catch (IOException e) {
                // While the storage is still present, a failed write starts CacheClearService with
                // action check_file_cache so a cleanup can run, and then rethrows as a store
                // error.
                if (checkStorage())
                {
                    Intent clearIntent = new Intent();
                    clearIntent.setAction("check_file_cache");
                    clearIntent.setClass(mContext, CacheClearService.class);
                    mContext.startService(clearIntent);
                }
                throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_STORE_ERROR, e);
            }
            catch (Throwable e)
            {
                if (checkStorage())
                {
                    Intent clearIntent = new Intent();
                    clearIntent.setAction("check_file_cache");
                    clearIntent.setClass(mContext, CacheClearService.class);
                    mContext.startService(clearIntent);
                }
                throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_STORE_ERROR, e);
            }
            
            // The time is set only after a complete write, so a fresh file counts as newest for
            // age-based trimming; a failure to set it is only logged.
            long currentTime = System.currentTimeMillis();
            try
            {
                boolean ok = file.setLastModified(currentTime);
                if (!ok)
                {
                    Log.e(LOG_TAG, "storeIconFile(fullPath:" + fullPath + ")  File.setLastModified failed");
                }
            }
            catch (Throwable th)
            {
                Log.e(LOG_TAG, "storeIconFile(fullPath:" + fullPath + ")  File.setLastModified failed");
                th.printStackTrace();
            }

        }
        

        
        /**
         * Encodes the bitmap as JPEG at quality 100, whatever format it came from, into the same
         * bucket path as the byte overload.
         */
        public synchronized void storeIconFile(Bitmap bitmap, String iconID, T type) throws DownloadTaskExecuteException
        {
            String fullPath = getFullFilePathInSubDir(iconID, type);
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "storeIconFile(fullPath:" + fullPath + ")" + "  the storage does not exist");
                return;
            }
            
            File iconFile = new File(fullPath);
            File file;
            try
            {
                if(iconFile != null){
                    iconFile.delete();
                }
                file = new File(fullPath);
                OutputStream os = new FileOutputStream(file);
                boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                if(!flag){
                    // A false result from compress is thrown as a store error; the
                    // DownloadTaskExecuteException catch below starts the clear service and
                    // rethrows this same exception.
                    throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_STORE_ERROR, "bitmap.compress error", null);
                }
                os.close();
            }
            catch(OutOfMemoryError oe){
                Log.v(LOG_TAG, "out of memory");
                throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_OUT_OF_MEMORY, oe);
            } catch (DownloadTaskExecuteException e)
            {
                if (checkStorage())
                {
                    Intent clearIntent = new Intent();
                    clearIntent.setAction("check_file_cache");
                    clearIntent.setClass(mContext, CacheClearService.class);
                    mContext.startService(clearIntent);
                }
                throw e;
            } catch (Throwable e)
            {
                if (checkStorage())
                {
                    Intent clearIntent = new Intent();
                    clearIntent.setAction("check_file_cache");
                    clearIntent.setClass(mContext, CacheClearService.class);
                    mContext.startService(clearIntent);
                }
                throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_STORE_ERROR, e);
            }
            
            long currentTime = System.currentTimeMillis();
            try
            {
                if (!file.setLastModified(currentTime))
                {
                    Log.e(LOG_TAG, "storeIconFile(fullPath:" + fullPath + ")  File.setLastModified failed");
                }
            }
            catch (Throwable th)
            {
                Log.e(LOG_TAG, "storeIconFile(fullPath:" + fullPath + ")  File.setLastModified failed");
                th.printStackTrace();
            }

        }


        /**
         * Unlike loadIconFile this is not synchronized, decodes with default options, and returns
         * null on out-of-memory instead of throwing.
         */
        public Bitmap loadPhotoFile(String photoID, T storageType)
        {
            Bitmap image = null;
            
            String fullPath = getFullFilePathInSubDir(photoID, storageType);
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "loadPhotoFile(fullPath:" + fullPath + ")  the storage does not exist");
                return null;
            }
            
            try
            {
                image = BitmapFactory.decodeFile(fullPath);
            }
            catch (OutOfMemoryError oe)
            {
                Log.v(LOG_TAG, "out of memory");
                return null;
            }            

            if (image == null)
            {
                Log.d(LOG_TAG, photoID + " do not need change the last modified time, because cannot load it, just return");
                return null;
            }
            else
            {
                //update the last modified time
                File image2 = new File(fullPath);
                long currentTime = System.currentTimeMillis();
                Log.d(LOG_TAG, " currentTime:" + currentTime );
                try
                {
                    image2.lastModified();
                    boolean ok = image2.setLastModified(currentTime);
                    if (!ok)
                    {
                        Log.e(LOG_TAG, "loadPhotoFile(fullPath:" + fullPath + ")  File.setLastModified failed");
                    }
                }
                catch (Throwable th)
                {
                    Log.e(LOG_TAG, "loadPhotoFile(fullPath:" + fullPath + ")  File.setLastModified throw a exception");
                    th.printStackTrace();
                }
            }
            
            return image;
        }
        

        /**
         * Visits every bucket index from 0 to getChildSubDirNum minus one, including ones not
         * recorded this run, and deletes a share of each bucket's files. listFiles gives no
         * particular order, so the removed files are not chosen by age.
         */
        protected void deleteCacheFile(T t, double percent)
        {
            Log.v(LOG_TAG, "deleteCacheFile  t:" + t + " percent:" + percent);
            try
            {
                for (int i = 0; i < getChildSubDirNum(); ++i)
                {
                    int totalNum;
                    int expectedDeletedNum;
                    int hasDeleted = 0;
                    
                    String fullTypeDir = getChildSubDir(t, i, false);
                    File fullTypeDirFileObj = new File(fullTypeDir);
                    boolean exist = fullTypeDirFileObj.exists();
                    if (!exist)
                    {
                        continue;
                    }
                    
                    File fileArray[] = fullTypeDirFileObj.listFiles();
                    
                    totalNum = fileArray.length;
                    // The cast truncates toward zero: 10 files at 0.25 gives 2; 3 files at 0.25
                    // gives 0, raised to 3, so small buckets are emptied. An empty bucket gives 0
                    // and nothing happens.
                    expectedDeletedNum = (int) (totalNum * percent);
                    if (expectedDeletedNum > totalNum || expectedDeletedNum < 1)
                    {
                        expectedDeletedNum = totalNum;
                    }
                    
                    for (File f : fileArray)
                    {
                        try
                        {
                            sleepShortBetweenDeleting(hasDeleted);
                            boolean rmFile = f.delete();
                            if (rmFile)
                            {
                                hasDeleted++;
                                // Only successful deletes count toward the quota; the loop ends
                                // when the quota is met or every file has been tried.
                                if (hasDeleted == expectedDeletedNum)
                                {
                                    break;
                                }
                            }

                        }
                        catch (Throwable th)
                        {
                            continue;
                        }
                    }
                    
                }

            }
            catch (Throwable th)
            {
                // Any Throwable outside the per-file try, such as a null listing, ends the whole
                // pass and skips the remaining buckets.
                Log.d(LOG_TAG, "deleteCacheFile  throw a error " + t.toString());
                return;
            }
        }
        
        protected void deleteOldCacheFile()
        {
            T[] typeArray = getTypeArray();
            for (T type : typeArray)
            {
                deleteOldCacheFile(type);
            }
        }

        /**
         * Trims files lying directly in the type folder, skipping the bucket folders, by a 5%
         * share per call; listing order decides which files go.
         */
        protected void deleteOldCacheFile(T t)
        {
            double percent = 0.05;
            int totalNum = 0;
            int hasDeleted = 0;

            int expectedDeletedNum = 0;
            
            try
            {
                String fullTypeDir = getFullTypeDir(t);
                File fullTypeDirFileObj = new File(fullTypeDir);
                
                // A missing type folder lists as null; the catch below then logs, and the summary
                // line still runs with the counts reached so far.
                File fileArray[] = fullTypeDirFileObj.listFiles();
                
                // The count includes the bucket folders that are then skipped: 64 buckets plus 10
                // loose files gives 74, whose 5% truncates to 3. Under 20 entries the share
                // truncates to 0, so every loose file is deleted.
                totalNum = fileArray.length;
                expectedDeletedNum = (int) (totalNum * percent);
                if (expectedDeletedNum > totalNum || expectedDeletedNum < 1)
                {
                    expectedDeletedNum = totalNum;
                }
                

                for (File f : fileArray)
                {
                    if (f.isDirectory())
                    {
                        continue;
                    }
                    
                    try
                    {
                        sleepShortBetweenDeleting(hasDeleted);
                        boolean rmFile = f.delete();
                        if (rmFile)
                        {
                            hasDeleted++;
                            if (hasDeleted == expectedDeletedNum)
                            {
                                break;
                            }
                        }

                    }
                    catch (Throwable th)
                    {
                        continue;
                    }
                }

            }
            catch (Throwable th)
            {
                Log.d(LOG_TAG, "deleteOldCacheFile  throw a error " + t.toString());
            }
            
            Log.d(LOG_TAG, "deleteOldCacheFile  type:" + t.toString() + "  percent:" + percent + " totalNum:" + totalNum + " expectedDeletedNum:" + expectedDeletedNum + " hasDeleted:" + hasDeleted);
            return;
        }

        /**
         * Trims each recorded bucket toward its limit, deleting files oldest first by modified
         * time. Only buckets recorded in the sets during this run are visited; others are reached
         * only by deleteCacheFile.
         */
        public void checkCacheFile()
        {
            Boolean isStorageFull = null;
            long currentTime = 0;
            int expectedDeleteNum = 0;
            
            // we do nothing if the external storage does not exist
            boolean exist = checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "checkCacheFile  storage does not exist, just return");
                return;
            }
            
            // when the cache is unavailable, we will not make the program fail 
            isStorageFull = isStorageFull();
            // Unknown fullness ends the check, as does a missing limit below; either means
            // measuring or init did not succeed.
            if (isStorageFull == null)
            {
                Log.d(LOG_TAG, "checkCacheFile  isExternalStorageFull error, just return");
                return;
            }
            Log.d(LOG_TAG, "checkCacheFile  isExternalStorageFull:" + isStorageFull);
            
            // check every sub folders
            T[] typeArray = getTypeArray();
            for(T t : typeArray)
            {
                //check the cache
                Set<Integer> existChildSubDirSet = getExistChildSubDirSet(t);
                
                // Walks the same live set that getChildSubDir adds to, sleeping 100 ms before each
                // bucket to spread the disk work.
                for (Integer childSubDirIndex : existChildSubDirSet)
                {
                    sleepShort();
                    
                    Integer maxNum = mCapacityMap.get(t);
                    
                    // when can not find maxNum, we just return, because there may be something wrong
                    if(null == maxNum){
                        Log.e(LOG_TAG, "checkCacheFile  can not find maxNum for " + t.toString() + ", just return");
                        return;
                    }
                    // One timestamp per bucket, so every age threshold below is measured from the
                    // same moment.
                    currentTime = System.currentTimeMillis();

                    try {
                        String childSubDir = getChildSubDir(t, childSubDirIndex, true);
                        File dirFileObj = new File(childSubDir);
                        // A vanished bucket lists as null, and the exception from reading its
                        // length is caught below, moving on to the next bucket.
                        File fileArray[] = dirFileObj.listFiles();
                        int currentNum = fileArray.length;
                        
                        expectedDeleteNum = 0;
                        
                        // With maxNum 100: 150 files lose 50 normally and 100 when full; 80 files
                        // lose none normally and 30 when full; 40 files when full give 40 - 50,
                        // negative, so none are deleted.
                        if(maxNum >= currentNum){
                            if(isStorageFull){
                                // it looks the external storage is nearly full, so delete some files
                                expectedDeleteNum = currentNum - maxNum/2;
                            }
                            else{
                                // nothing to do here; otherwise we will delete a lot of cache file when the user suddenly delete all the current files
                            }
                        }
                        else{
                            // normal situation: there are more cache files, so we delete some cache files
                            if(isStorageFull){
                                // we delete more files compared with the normal situation, because the external storage is nearly full
                                expectedDeleteNum = currentNum - maxNum/2;
                            }
                            else {
                                // normal situation for the external storage, because we have more files than current maxNum 
                                expectedDeleteNum = currentNum-maxNum;
                            }
                        }
                            
                        //1. delete old 
                        if(expectedDeleteNum > 0)
                        {
                            int hasDeleted = 0;
                            outer:
                            for(int age:sAgeArray){
                                sleepShort();
                                
                                int oneAgeDelete = 0;
                                for(File f:fileArray){
                                    try
                                    {
                                        sleepShortBetweenDeleting(oneAgeDelete);
                                        
                                        long lastModified = f.lastModified();
                                        long threshold = currentTime - age;
                                        if(lastModified >= threshold){
                                            continue;
                                        }
                                        
                                        boolean rmFile = f.delete();
                                        if(rmFile){
                                            oneAgeDelete++;
                                            hasDeleted++;
                                            // Ends every pass once the quota is met; if all passes
                                            // finish short, fewer than expectedDeleteNum files are
                                            // removed.
                                            if(expectedDeleteNum <= hasDeleted){
                                                break outer;
                                            }
                                        } else {
                                            //do nothing here
                                        }
                                    } catch (Throwable th) {
                                        continue;
                                    }
                                }
                            }
                        }
                        
                    }
                    catch (Throwable th) 
                    {
                        th.printStackTrace();
                        Log.d(LOG_TAG, "checkCacheFile  throw a error " + t.toString());
                        continue;
                    }
                }
            }
        }
        
        /**
         * Get the FileDescriptor of avatar file
         * @param iconID
         */
        public synchronized ParcelFileDescriptor getReadableFileDescriptor(String iconID)
        {
            // Tries each type in enum order and opens the first existing file read-only, looking
            // in the type folder directly rather than in a bucket. Null when the storage is absent
            // or no type holds the file.
            ParcelFileDescriptor fd = null;
            Log.v(LOG_TAG, "getReadableFileDesciptor fileName:" + iconID);
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "getReadableFileDescriptor(fileName:" + iconID + ")" + "  the storage does not exist");
                return null;
            }
            
            // we do not know the file type, so search within all the types
            T[] typeArray = getTypeArray();
            
            for(T type : typeArray){
                String fullPath = getFullFilePath(iconID, type);
                try {
                    File file = new File(fullPath);
                    boolean isExist = file.exists();
                    
                    if(!isExist){
                        continue;
                    } else {
                        //update the last modifie time
                        File image = new File(fullPath);

                        long currentTime = System.currentTimeMillis();
                        try
                        {
                            // The file is marked as recently used before it is opened.
                            boolean ok = image.setLastModified(currentTime);
                            if(!ok){
                                Log.e(LOG_TAG, "ParcelFileDescriptor(fullPath:" + fullPath + ")  File.setLastModified failed");
                            }
                        }
                        catch (Throwable th)
                        {
                            Log.e(LOG_TAG, "ParcelFileDescriptor(fullPath:" + fullPath + ")  File.setLastModified failed");
                            th.printStackTrace();
                        }
                        
                        fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        return fd;
                    }
                } catch (Throwable th){
                    th.printStackTrace();
                    Log.e(LOG_TAG, "getReadableFileDescriptor throw a exception");
                    continue;
                } 
            }
            
            return fd;
        }
        
        /**
         * Get the FileDescriptor of avatar file
         * @param iconID
         */
        public synchronized ParcelFileDescriptor getWriteFileDescriptor(String iconID, T type)
        {
            ParcelFileDescriptor fd = null;
            
            Log.v(LOG_TAG, "getWriteFileDescriptor fileName:" + iconID + " type:" + type);
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "getWriteFileDescriptor(fileName:" + iconID + ")" + "  the storage does not exist");
                return null;
            }
            
            String fullPath = getFullFilePath(iconID, type);
            try {
                File file = new File(fullPath);
                boolean isExist = file.exists();
                
                // An existing file is refused, so a write through this descriptor never replaces a
                // cached entry; MODE_CREATE makes the new file in the type folder. Any failure
                // leaves the result null.
                if(isExist){
                    Log.e(LOG_TAG, "getWriteFileDescriptor(filePath:" + fullPath + ")" +"  the file should not exist");
                    return null;
                }
                
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
            }
            catch(Throwable th) {
                th.printStackTrace();
                Log.e(LOG_TAG, "getReadableFileDescriptor throw a exception");
            }
            
            return fd;
        }
        
        
        /**
         * delete the avatar file
         * @param iconID
         * @param type
         */
        public synchronized void delete(String iconID, T type)
        {
            // Removes the file from the type folder, not from a bucket; a missing file or a failed
            // delete is only logged.
            Log.v(LOG_TAG, "delete fileName:" + iconID + " type:" + type );
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "delete(fileName:" + iconID + ")" + "  the storage does not exist");
                return;
            }
            
            String fullPath = getFullFilePath(iconID, type);
            try {
                File file = new File(fullPath);
                boolean isExist = file.exists();
                
                if (! isExist)
                {
                    Log.e(LOG_TAG, "delete(filePath:" + fullPath + ")" +"  the file should exist");
                    return ;
                }
                else
                {
                    boolean ret = file.delete();
                    if (!ret)
                    {
                        Log.e(LOG_TAG, "delete(filePath:" + fullPath + ")" +"  fail to delete");
                        return ;
                    }
                }
            }
            catch(Throwable th) {
                th.printStackTrace();
                Log.e(LOG_TAG, "getReadableFileDescriptor throw a exception");
            }
        }
        
        
        /**
         * rename a avatar file
         * @param oldIconID
         * @param newIconID
         * @param type
         */
        public synchronized void rename(String oldIconID, String newIconID, T type)
        {
            Log.v(LOG_TAG, "rename oldFileName:" + oldIconID + " newFileName:" + newIconID + " type:" + type );
            
            boolean exist = FileManager.getInstance().checkStorage();
            if (!exist)
            {
                Log.d(LOG_TAG, "delete(oldFileName:" + oldIconID + " newFileName:" + newIconID + ")" + "  the storage does not exist");
                return;
            }
            
            // Both names resolve inside the same type folder, so a rename never moves a file
            // between categories.
            String oldfullPath = getFullFilePath(oldIconID, type);
            String newFullPath = getFullFilePath(newIconID, type);
            try {
                File oldFile = new File(oldfullPath);
                boolean isExist = oldFile.exists();
                
                if (! isExist)
                {
                    Log.e(LOG_TAG, "rename(oldFileName:" + oldIconID + " newFileName:" + newIconID + ")" + "  the file should exist");
                    return ;
                }
                else
                {
                    File newFile = new File(newFullPath);
                    // An existing target is deleted first so the rename replaces it; if that
                    // delete fails the old file keeps its name. Every outcome is only logged,
                    // never returned.
                    if (newFile.exists())
                    {
                        boolean ret = newFile.delete();
                        if (!ret)
                        {
                            Log.e(LOG_TAG, "rename(oldFileName:" + oldIconID + " newFileName:" + newIconID + ")" +"  fail to delete the existing file");
                            return ;
                        }
                    }
                    
                    boolean ret = oldFile.renameTo(newFile);
                    if (!ret)
                    {
                        Log.e(LOG_TAG, "rename(oldFileName:" + oldIconID + " newFileName:" + newIconID + ")" +"  fail to rename");
                        return ;
                    }
                }
            }
            catch(Throwable th) {
                th.printStackTrace();
                Log.e(LOG_TAG, "getReadableFileDescriptor throw a exception");
            }
        }

        
        
    }
    
    
    /**
     * Controller for the three photo-icon categories, sized at 10,000 bytes per icon.
     */
    public class PhotoIconFileController extends CacheFileController<PhotoIconStorageType>{

        @Override
        PhotoIconStorageType[] getTypeArray() {
            return PhotoIconStorageType.values();
        }
        
        protected synchronized boolean createCacheSize(){
            boolean ret = false;
            mCapacityMap.clear();
            StorageInfo si = getStorageInfo();
            if (si == null)
            {
                Log.e(LOG_TAG, "createCacheSize  getExternalStorageInfo error");
                return ret;
            }
            
            final int iconSize = 10000;
            // Icons fitting in 1% of the volume's total size. For 16 GiB, 17,179,869,184 / 10,000
            // / 100 gives 17,179, so per bucket 805 for the account, 536 for other users and 268
            // for search.
            int iconNumInPerPercent = (int) ((double) (si.mBlockCount * si.mBlockSize) / iconSize / 100);
            Log.d(LOG_TAG, "createCacheSize  iconNumInPerPercent is" + iconNumInPerPercent);
            // A volume under 101,000,000 bytes gives 100 or fewer, the limits stay empty, and
            // checkCacheFile returns early for this controller.
            if (iconNumInPerPercent <= 100) {
                Log.e(LOG_TAG, "createCacheSize  iconNumInPerPercent is too small");
                return ret;
            }
            
            // three percent for the account, two percent for other users, one percent for search
            mCapacityMap.put(PhotoIconStorageType.PHOTOICON_ACCOUNT, 3 * iconNumInPerPercent / getChildSubDirNum());
            mCapacityMap.put(PhotoIconStorageType.PHOTOICON_OTHER, 2 * iconNumInPerPercent / getChildSubDirNum());
            mCapacityMap.put(PhotoIconStorageType.PHOTOICON_SEARCH, 1 * iconNumInPerPercent / getChildSubDirNum());
            
            // Throws if any enum constant has no limit, so adding a category without a matching
            // put makes init fail at once.
            if (mCapacityMap.size() != PhotoIconStorageType.values().length) {
                throw new NullPointerException();
            }
            
            ret = true;
            return ret;
        }
        
        @Override
        public void clearCacheFile()
        {
            // Categories go in order of least to most kept: search and other users' icons are
            // deleted entirely, then the account's icons in growing shares until the volume no
            // longer measures full.
            Boolean isFull = isStorageFull();
            if (isFull == null || !isFull)
            {
                return;
            }
            
            
            deleteCacheFile(PhotoIconStorageType.PHOTOICON_SEARCH, 1d);
            
            sleepShort();

            deleteCacheFile(PhotoIconStorageType.PHOTOICON_OTHER, 1d);
            
            sleepShort();
            isFull = isStorageFull();
            if (isFull == null || !isFull)
            {
                return;
            }
            
            
            for (double percent:sPercentArray)
            {
                sleepShort();
                deleteCacheFile(PhotoIconStorageType.PHOTOICON_ACCOUNT, percent);
                isFull = isStorageFull();
                if (isFull == null || !isFull)
                {
                    break;
                }
            }
        }
    }
    
    public class PeopleIconFileController extends CacheFileController<PeopleIconStorageType>{

        @Override
        PeopleIconStorageType[] getTypeArray() {
            return PeopleIconStorageType.values();
        }
        
        protected synchronized boolean createCacheSize(){
            boolean ret = false;
            mCapacityMap.clear();
            StorageInfo si = getStorageInfo();
            if (si == null)
            {
                Log.e(LOG_TAG, "createCacheSize  getExternalStorageInfo error");
                return ret;
            }
            
            final int avatarSize = 10000;
            // Half of 1% of the volume at 10,000 bytes per avatar. For 16 GiB this gives 8,589, so
            // per bucket 268 for the account and 134 each for other users and search.
            int iconNumInPerHalfPercent = (int) ((double) (si.mBlockCount * si.mBlockSize) / avatarSize / 100 / 2);
            Log.d(LOG_TAG, "createCacheSize  iconNumInPerHalfPercent is" + iconNumInPerHalfPercent);
            // Volumes under 202,000,000 bytes leave the limits empty.
            if (iconNumInPerHalfPercent <= 100) {
                Log.e(LOG_TAG, "createCacheSize  iconNumInPerHalfPercent is too small");
                return ret;
            }
            
            mCapacityMap.put(PeopleIconStorageType.PEOPLEICON_ACCOUNT, 2 * iconNumInPerHalfPercent / getChildSubDirNum());
            mCapacityMap.put(PeopleIconStorageType.PEOPLEICON_OTHER, 1 * iconNumInPerHalfPercent / getChildSubDirNum());
            mCapacityMap.put(PeopleIconStorageType.PEOPLEICON_SEARCH, 1 * iconNumInPerHalfPercent / getChildSubDirNum());
            
            if (mCapacityMap.size() != PeopleIconStorageType.values().length) {
                throw new NullPointerException();
            }
            
            ret = true;
            return ret;
        }
        
        @Override
        public void clearCacheFile()
        {
            // Same order as the photo-icon controller: search, then other users, then the account
            // in growing shares.
            Boolean isFull = isStorageFull();
            if (isFull == null || !isFull)
            {
                return;
            }
            
            
            deleteCacheFile(PeopleIconStorageType.PEOPLEICON_SEARCH, 1d);
            
            sleepShort();

            deleteCacheFile(PeopleIconStorageType.PEOPLEICON_OTHER, 1d);
            
            sleepShort();
            isFull = isStorageFull();
            if (isFull == null || !isFull)
            {
                return;
            }
            
            
            for (double percent:sPercentArray)
            {
                sleepShort();
                deleteCacheFile(PeopleIconStorageType.PEOPLEICON_ACCOUNT, percent);
                isFull = isStorageFull();
                if (isFull == null || !isFull)
                {
                    break;
                }
            }
        }
    }
    
    public class BigPhotoFileController extends CacheFileController<BigPhotoStorageType>{

        @Override
        BigPhotoStorageType[] getTypeArray() {
            return BigPhotoStorageType.values();
        }
        
        /**
         * Sixteen buckets, so each bucket's limit is a sixteenth of a category's total rather than
         * a sixty-fourth.
         */
        protected int getChildSubDirNum()
        {
            return 16;
        }
        
        protected synchronized boolean createCacheSize(){
            boolean ret = false;
            mCapacityMap.clear();
            StorageInfo si = getStorageInfo();
            if (si == null)
            {
                Log.e(LOG_TAG, "createCacheSize  getExternalStorageInfo error");
                return ret;
            }
            
            final int bigPhotoSize = 150000;
            // At 150000 bytes per large photo, on 16 GiB this is 1145, giving 143 per sub dir for
            // the account and 71 for other users and for search. The minimum threshold is 20, not
            // 100.
            int bigPhotoNumPerPercent = (int) ((double) (si.mBlockCount * si.mBlockSize) / bigPhotoSize / 100);
            Log.d(LOG_TAG, "createCacheSize  iconNumInPerHalfPercent is" + bigPhotoNumPerPercent);
            if (bigPhotoNumPerPercent <= 20) {
                Log.e(LOG_TAG, "createCacheSize  iconNumInPerHalfPercent is too small");
                return ret;
            }
            
            mCapacityMap.put(BigPhotoStorageType.BIGPHOTO_ACCOUNT, 2 * bigPhotoNumPerPercent / getChildSubDirNum());
            mCapacityMap.put(BigPhotoStorageType.BIGPHOTO_OTHER, 1 * bigPhotoNumPerPercent / getChildSubDirNum());
            mCapacityMap.put(BigPhotoStorageType.BIGPHOTO_SEARCH, 1 * bigPhotoNumPerPercent / getChildSubDirNum());
            
            if (mCapacityMap.size() != BigPhotoStorageType.values().length) {
                throw new NullPointerException();
            }
            
            ret = true;
            return ret;
        }
        
        @Override
        public void clearCacheFile()
        {
            Boolean isFull = isStorageFull();
            if (isFull == null || !isFull)
            {
                return;
            }
            
            
            deleteCacheFile(BigPhotoStorageType.BIGPHOTO_SEARCH, 1d);
            
            sleepShort();

            deleteCacheFile(BigPhotoStorageType.BIGPHOTO_OTHER, 1d);
            
            sleepShort();
            isFull = isStorageFull();
            if (isFull == null || !isFull)
            {
                return;
            }
            
            
            for (double percent:sPercentArray)
            {
                sleepShort();
                deleteCacheFile(BigPhotoStorageType.BIGPHOTO_ACCOUNT, percent);
                isFull = isStorageFull();
                if (isFull == null || !isFull)
                {
                    break;
                }
            }
        }
    }
    

    
    /**
     * for the thumbnails cached by the photo picker
     *
     */
    public class GalleryCacheFileController extends CacheFileController<GalleryCacheStorageType>{

        @Override
        GalleryCacheStorageType[] getTypeArray() {
            return GalleryCacheStorageType.values();
        }

        @Override
        protected synchronized boolean createCacheSize() {
            boolean ret = false;
            mCapacityMap.clear();
            StorageInfo si = getStorageInfo();
            if (si == null)
            {
                Log.e(LOG_TAG, "createCacheSize  getExternalStorageInfo error");
                return ret;
            }
            
            final int thumbnailSize = 7000;
            // At 7,000 bytes per thumbnail, 16 GiB gives 24,542 per percent; the single category
            // gets 4% over 64 buckets, 98,168 / 64 = 1,533 files per bucket.
            int iconNumInPerPercent = (int) ((double) (si.mBlockCount * si.mBlockSize) / thumbnailSize / 100);
            Log.d(LOG_TAG, "createCacheSize  iconNumInPerHalfPercent is" + iconNumInPerPercent);
            // Volumes under 70,700,000 bytes leave the limit unset.
            if (iconNumInPerPercent <= 100) {
                Log.e(LOG_TAG, "createCacheSize  iconNumInPerHalfPercent is too small");
                return ret;
            }
            
            mCapacityMap.put(GalleryCacheStorageType.GALLERY_CACHE, 4 * iconNumInPerPercent / getChildSubDirNum());
            
            if (mCapacityMap.size() != GalleryCacheStorageType.values().length) {
                throw new NullPointerException();
            }
            
            ret = true;
            return ret;
        }

        @Override
        protected String getFullTypeDir(GalleryCacheStorageType type)
        {
            // Ignores both the type and the chosen cache path, so thumbnails live in the picker's
            // own directory; createChildDir's mkdir there needs that directory's parent to exist
            // already.
            return FlickrPhotoPicker.THUMB_CACHE_DIR;
        }
        
        /**
         * Shortcut for the controller's only category.
         */
        public String getFullFilePathInSubDir(String fileId) {
            return getFullFilePathInSubDir(fileId, GalleryCacheStorageType.GALLERY_CACHE);
        }

        @Override
        public void clearCacheFile()
        {
            // With one category, the growing shares apply straight to the thumbnails until the
            // volume no longer measures full.
            Boolean isFull = isStorageFull();
            if (isFull == null || !isFull)
            {
                return;
            }
            
            for (double percent:sPercentArray)
            {
                sleepShort();
                deleteCacheFile(GalleryCacheStorageType.GALLERY_CACHE, percent);
                isFull = isStorageFull();
                if (isFull == null || !isFull)
                {
                    break;
                }
            }
        }
    }

    
    public enum PeopleIconStorageType {
        PEOPLEICON_ACCOUNT,
        PEOPLEICON_OTHER,
        PEOPLEICON_SEARCH;
    }
    
    public enum PhotoIconStorageType {
        PHOTOICON_ACCOUNT,
        PHOTOICON_OTHER,
        PHOTOICON_SEARCH;
        
        /**
         * Id 1 maps to the account category, 0 to search, and every other value, negatives
         * included, to other users.
         */
        public static PhotoIconStorageType fromPeopleId(long peopleId)
        {
            if (peopleId == 1L)
            {
                return PhotoIconStorageType.PHOTOICON_ACCOUNT;
            } else if (peopleId == 0L)
            {
                return PhotoIconStorageType.PHOTOICON_SEARCH;
            }
            else
            {
                return PhotoIconStorageType.PHOTOICON_OTHER;
            }
        }
        
    }
    
    public enum BigPhotoStorageType {
        BIGPHOTO_ACCOUNT,
        BIGPHOTO_OTHER,
        BIGPHOTO_SEARCH;
        
        public static BigPhotoStorageType getBigPhotoStorageType(int contentType, long peopleID)
        {
            BigPhotoStorageType storageType;
            // Content types 2 and 3 go to search whatever the people id; otherwise id 1 is the
            // account and any other id is other users.
            if (contentType == 3 || contentType == 2)
            {
                storageType = BigPhotoStorageType.BIGPHOTO_SEARCH;
            }
            else
            {
                if(peopleID == 1L)
                {
                    storageType = BigPhotoStorageType.BIGPHOTO_ACCOUNT;
                }
                else
                {
                    storageType = BigPhotoStorageType.BIGPHOTO_OTHER;
                }
            }
            
            return storageType;
        }
        
        public static BigPhotoStorageType translateFromPhotoIconStorageType(PhotoIconStorageType photoIconStorageType)
        {
            BigPhotoStorageType bigPhotoStorageType;
            
            // Null stays null; the default branch runs only for a constant without its own case,
            // which then maps to the account.
            if (photoIconStorageType == null)
            {
                bigPhotoStorageType = null;
            }
            else 
            {
                switch (photoIconStorageType)
                {
                case PHOTOICON_ACCOUNT:
                    bigPhotoStorageType = BigPhotoStorageType.BIGPHOTO_ACCOUNT;
                    break;
                case PHOTOICON_SEARCH:
                    bigPhotoStorageType = BigPhotoStorageType.BIGPHOTO_SEARCH;
                    break;
                case PHOTOICON_OTHER:
                    bigPhotoStorageType = BigPhotoStorageType.BIGPHOTO_OTHER;
                    break;
                default:
                    bigPhotoStorageType = BigPhotoStorageType.BIGPHOTO_ACCOUNT;
                    break;
                }
            }
            
            return bigPhotoStorageType;
        }
        
    }
    
    /**
     * A single category, so the gallery controller has one type folder and one limit.
     */
    public enum GalleryCacheStorageType {
        GALLERY_CACHE;        
    }
}
