/*
 * Saves a photo in two steps. A background thread asks the API for the photo's info and takes the
 * URL for the requested size. The main thread then starts DownloadService with that URL and opens
 * the status dialog. Both intents carry the same task tag, so the dialog follows that one
 * download. A failed lookup is only logged, and nothing is started.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.SinglePhotoDownloadTask;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.share.logging.Logger;

/**
 * Saves a photo to the device: looks up the photo's address at the size asked for, then hands it
 * to the {@link DownloadService} and shows its progress in the {@link UploadDownloadStatusDialog}.
 */
public final class PhotoDownloader {

    private PhotoDownloader() {
    }

    public static void download(final Context context, final DataItem.PhotoCommonDataItem photo,
            final PhotoSize size) {
        // The application context is what the later startService and startActivity use, so the
        // thread does not hold the caller's context.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the anonymous read callback hand the URL back to this
                // thread; it stays null if read never sets it.
                final String[] url = new String[1];
                try {
                    ApiTask.call(new ApiTask.Request() {
                        @Override
                        public long send(Flickr flickr, FlickrResponseListener response) {
                            return flickr.getPhotoInfo(photo.getPhotoId(), null, null, null, response);
                        }

                        @Override
                        public void read(FlickrResponseListener response) {
                            FlickrPhoto info = response.getPhotoInfo();
                            url[0] = info.getUrl(SinglePhotoDownloadTask.maxEdge(size));
                        }
                    });
                } catch (Exception e) {
                    Logger.log("PhotoDownloader", "looking up the photo failed: " + e);
                    return;
                }
                // Service and dialog are started from the main looper's thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        start(app, photo, url[0]);
                    }
                });
            }
        }, "PhotoDownloader").start();
    }

    static void start(Context context, DataItem.PhotoCommonDataItem photo, String url) {
        // A null URL, as when the lookup set none, starts nothing.
        if (url == null) {
            return;
        }
        // The tag joins the photo id and the URL's last path segment, e.g. id 123 and a URL ending
        // in abc_b.jpg give 123_abc_b.jpg.
        String tag = photo.getPhotoId() + "_" + Uri.parse(url).getLastPathSegment();

        Intent service = new Intent(context, DownloadService.class);
        service.setAction("service download");
        service.setData(Uri.parse(url));
        service.putExtra("task tag", tag);
        context.startService(service);

        Intent dialog = new Intent(context, UploadDownloadStatusDialog.class);
        dialog.setAction("action download");
        dialog.putExtra("task tag", tag);
        // This flag lets a non-activity context, such as the application context that download
        // passes, start the dialog activity.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);
    }
}
