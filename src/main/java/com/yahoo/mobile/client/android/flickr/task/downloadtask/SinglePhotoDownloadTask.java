/*
 * Downloads one photo at one size into the big photo cache. execute maps the photo's database
 * identity to its server id and a cache file name. If that file is already cached, the task
 * succeeds at once. Otherwise it makes two engine calls in order: one for the photo info to get
 * the URL for the size's edge, and one to download that URL into a temp file. It then copies the
 * bytes into the cache and deletes the temp file. Progress of 10, 90 and 100 and the final
 * ResultCode are posted to the listener through the task's handler. The static helpers use the
 * same naming rule, so callers can check for or load a cached copy without running the task.
 */
package com.yahoo.mobile.client.android.flickr.task.downloadtask;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ApiException;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Downloads one photo, at one size, into the big photo cache, through the Flickr engine. The
 * photo is named by its identity in the database; the cache file is named after the photo's
 * server id and the size, so the cached copy is found again without asking the server.
 */
public class SinglePhotoDownloadTask extends BaseTask {

    private static final String LOG_TAG = "SinglePhotoDownloadTask";

    /** How a download ended, as told to {@link DownloadPhotoListener#onDownloadFinish}. */
    public enum ResultCode {
        SUCCEED,
        NET_ERROR,
        STORE_ERROR,
        CANCEL
    }

    /** Told how far the download has got and how it ended, besides the usual task callbacks. */
    public interface DownloadPhotoListener extends APITaskListener {
        void onDownloadProgressUpdate(int downloadpercentage);

        void onDownloadFinish(ResultCode resultCode, String photoPath);
    }

    private final FlickrAPIConstants.PhotoSize mPhotoSize;
    private final FileManager.BigPhotoStorageType mStorageType;
    /**
     * Set only on success and before finish, so the listener gets the name with SUCCEED and null
     * with every other result.
     */
    private String mCacheRelativePath;

    private SinglePhotoDownloadTask(Context context, DownloadPhotoListener listener,
            BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
            FlickrAPIConstants.PhotoSize photoSize, FileManager.BigPhotoStorageType storageType) {
        super(context, listener, parent, photoItemIdentity);
        mPhotoSize = photoSize;
        mStorageType = storageType;
    }

    /**
     * @param downloadToSDcard not used: the photo always goes into the big photo cache
     */
    public static SinglePhotoDownloadTask create(Context context, DownloadPhotoListener listener,
            BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
            FlickrAPIConstants.PhotoSize photoSize, boolean downloadToSDcard,
            FileManager.BigPhotoStorageType storageType) {
        return new SinglePhotoDownloadTask(context, listener, parent, photoItemIdentity, photoSize,
                storageType);
    }

    @Override
    public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
        // The cast holds because the constructor accepts only a PhotoItemIdentity.
        return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
    }

    public FlickrAPIConstants.PhotoSize getPhotoSize() {
        return mPhotoSize;
    }

    /** @return the name of the downloaded file in the big photo cache; null until it is there */
    public String getCacheRelativePath() {
        return mCacheRelativePath;
    }

    /** @return the cached copy of the photo at the size, null when there is none */
    public static Bitmap getLocalCacheFile(DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
            FlickrAPIConstants.PhotoSize photoSize, FileManager.BigPhotoStorageType storageType) {
        String fileName = cacheFileName(photoItemIdentity, photoSize);
        if (fileName == null) {
            return null;
        }
        return FileManager.getInstance().getBigPhotoFileController().loadPhotoFile(fileName, storageType);
    }

    /** @return whether the photo at the size is in the cache */
    public static boolean existLocalCacheFile(DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
            FlickrAPIConstants.PhotoSize photoSize, FileManager.BigPhotoStorageType storageType) {
        String fileName = cacheFileName(photoItemIdentity, photoSize);
        if (fileName == null) {
            return false;
        }
        try {
            // Boolean.TRUE.equals treats a null answer as not cached.
            return Boolean.TRUE.equals(FileManager.getInstance().getBigPhotoFileController()
                    .checkIconFile(fileName, storageType));
        } catch (DownloadTaskExecuteException e) {
            // A lookup error counts as not cached, so execute downloads the photo again.
            return false;
        }
    }

    /** @return the cache file name of the photo at the size, null when the photo is unknown */
    private static String cacheFileName(DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
            FlickrAPIConstants.PhotoSize photoSize) {
        String photoSid = photoSid(photoItemIdentity);
        // Joins the server id and the size's toString, each followed by an underscore, e.g. id 123
        // and a size shown as Size500 give 123_Size500_.
        return photoSid == null ? null : photoSid + "_" + photoSize + "_";
    }

    /** @return the server id of the photo, null when the photo is not in the database */
    private static String photoSid(DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
        try {
            // Each cache lookup reads the database; a FlickrDatabaseException is taken to mean
            // that the photo is absent.
            return FlickrDb.getInstance().getPhotoSID(photoItemIdentity);
        } catch (FlickrDatabaseException e) {
            Log.d(LOG_TAG, "photoSid  the photo is not in the database " + photoItemIdentity);
            return null;
        }
    }

    /** @return the longest edge the engine is asked for, for each size */
    public static int maxEdge(FlickrAPIConstants.PhotoSize photoSize) {
        // Each named size asks for the edge in its name, e.g. Size640 asks for 640; any other size
        // falls to the default case.
        switch (photoSize) {
            case SmallSquare:
                return 75;
            case Thumbnail:
                return 100;
            case Size240:
                return 240;
            case Size500:
                return 500;
            case Size640:
                return 640;
            case Size1024:
                return 1024;
            default:
                // the original, when the server gives it
                return 4096;
        }
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        // Without a database entry there is no server id to fetch the photo by or to name the file
        // after, so the task fails as STORE_ERROR before any network use.
        final String fileName = cacheFileName(getTaskIdentity(), mPhotoSize);
        if (fileName == null) {
            finish(ResultCode.STORE_ERROR);
            throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_DATABASE_ERROR,
                    "the photo is not in the database", null);
        }
        // A cached copy skips the network entirely; no progress is posted in that case, only
        // SUCCEED.
        if (existLocalCacheFile(getTaskIdentity(), mPhotoSize, mStorageType)) {
            mCacheRelativePath = fileName;
            finish(ResultCode.SUCCEED);
            return;
        }

        // Final so that the anonymous requests can read it.
        final String photoSid = photoSid(getTaskIdentity());
        // Kept in the app's cache directory; the millisecond suffix gives runs that start at
        // different times different temp files.
        final File temp = new File(getContext().getCacheDir(), fileName + System.currentTimeMillis());
        try {
            // A one-slot array lets the first request's read pass the URL to the second request's
            // send, since anonymous classes capture only final locals.
            final String[] url = new String[1];
            ApiTask.call(new ApiTask.Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.getPhotoInfo(photoSid, null, null, null, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                    FlickrPhoto photo = response.getPhotoInfo();
                    // The URL is chosen by the edge that maxEdge gives for the wanted size.
                    url[0] = photo.getUrl(maxEdge(mPhotoSize));
                }
            });
            notifyProgress(10);

            ApiTask.call(new ApiTask.Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    // Downloads into the temp file rather than the cache, so a failed transfer
                    // leaves no partial file under the cache name.
                    return flickr.downloadPhoto(url[0], 0, temp.getAbsolutePath(), -1, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                }
            });
            notifyProgress(90);

            // The whole file is read into memory and handed to the cache controller, which stores
            // it under fileName.
            InputStream in = new FileInputStream(temp);
            try {
                FileManager.getInstance().getBigPhotoFileController()
                        .storeIconFile(IOUtils.toByteArray(in), fileName, mStorageType);
            } finally {
                // Closed in finally, so a failed store does not leave the stream open.
                in.close();
            }
        } catch (ApiException e) {
            // Each failure posts its ResultCode before rethrowing: engine errors become NET_ERROR,
            // cancellation becomes CANCEL, and cache or file errors become STORE_ERROR.
            finish(ResultCode.NET_ERROR);
            throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_NET_ERROR, e);
        } catch (BaseTaskCancelException e) {
            finish(ResultCode.CANCEL);
            throw e;
        } catch (DownloadTaskExecuteException e) {
            finish(ResultCode.STORE_ERROR);
            throw e;
        } catch (IOException e) {
            finish(ResultCode.STORE_ERROR);
            throw new DownloadTaskExecuteException(TaskConstants.DOWNLOADTASKEXECUTE_STORE_ERROR, e);
        } finally {
            // Runs on every path, so the temp file is removed whether the task succeeded or
            // failed; the result of delete is ignored.
            temp.delete();
        }

        // Set before finish, so the SUCCEED callback carries the cache name.
        mCacheRelativePath = fileName;
        notifyProgress(100);
        finish(ResultCode.SUCCEED);
    }

    private void notifyProgress(final int percentage) {
        final DownloadPhotoListener listener = (DownloadPhotoListener) getListener();
        if (listener != null) {
            // Posted to the task's handler, so the listener runs on the handler's thread, not on
            // the download thread.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadProgressUpdate(percentage);
                }
            });
        }
    }

    private void finish(final ResultCode resultCode) {
        final DownloadPhotoListener listener = (DownloadPhotoListener) getListener();
        // Read now, so the posted callback carries the value that was current when the task
        // finished.
        final String path = mCacheRelativePath;
        if (listener != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFinish(resultCode, path);
                }
            });
        }
    }
}
