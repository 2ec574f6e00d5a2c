/*
 * Runs a save-to-device dialog. onViewCreated asks the photo info cache for the photo,
 * buildSizeOptions turns the available sizes into list rows, and a tap passes the chosen size to
 * startSave. startSave downloads into a working file under a notification, polls progress on one
 * background thread and closes the dialog at once; saveDownloadedPhoto later moves the finished
 * file into the media store. Completion and cancel go to the listener chosen in onAttach: the
 * activity when it implements the interface, otherwise this dialog.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.download.DownloadNotification;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.upload.UploadManager;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Saves a photo to the device: lists the sizes the photo is available in, downloads the chosen
 * one with a progress notification and puts the file in the device's media store.
 */
public class PhotoSaveDialogFragment extends DialogFragment implements PhotoSaveStatusListener {

    private static final String ARG_PHOTO_ID = "photo_id";
    private static final String ARG_USER_ID = "user_id";

    /** Size and label of each option, indexed by the option's item id. */
    static final List<Pair<PhotoSize, Integer>> sizeOptions = new ArrayList<>();

    Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs the progress poller on a single background thread.
     */
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    PhotoSaveStatusListener listener;
    FlickrPhoto photo;
    int availableSizes;
    int defaultLabelRes;
    /**
     * Assigned inside a lock on the fragment in startSave.
     */
    long downloadId;

    private String photoId;
    private String userId;
    private ListView optionsView;

    public static PhotoSaveDialogFragment newInstance(String photoId, String userId) {
        PhotoSaveDialogFragment fragment = new PhotoSaveDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO_ID, photoId);
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the application context rather than the activity, because the download goes on
        // after the dialog closes.
        context = activity.getApplicationContext();
        // An activity that implements PhotoSaveStatusListener gets the callbacks; otherwise this
        // dialog handles them itself.
        listener = activity instanceof PhotoSaveStatusListener ? (PhotoSaveStatusListener) activity : this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Requires arguments, which newInstance always sets.
        photoId = getArguments().getString(ARG_PHOTO_ID);
        userId = getArguments().getString(ARG_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        optionsView = new ListView(inflater.getContext());
        optionsView.setOnItemClickListener(new PhotoSaveOptionClickListener(this));
        return optionsView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a photo id nothing loads and the list stays empty.
        if (photoId != null) {
            FlickrConfig.getLoaderForUser(getActivity()).photoInfoCache
                    .getOrLoad(photoId, false, new PhotoSaveSizesListener(this));
        }
    }

    /**
     * Lists the sizes that availableSizes holds, each with its pixel size; large is the default
     * when there is one, else the biggest.
     */
    static void buildSizeOptions(PhotoSaveDialogFragment owner, int availableSizes, Activity activity) {
        PhotoSize[] sizes = {PhotoSize.SQUARE_150, PhotoSize.SMALL_320, PhotoSize.MEDIUM_800,
                PhotoSize.LARGE_1024, PhotoSize.ORIGINAL};
        int[] labels = {R.string.photo_save_option_square_with_size, R.string.photo_save_option_small_with_size,
                R.string.photo_save_option_medium_with_size, R.string.photo_save_option_large_with_size,
                R.string.photo_save_option_original_with_size};
        int originalWidth = owner.photo.getOriginalWidth();
        int originalHeight = owner.photo.getOriginalHeight();
        sizeOptions.clear();
        List<Pair<Integer, String>> items = new ArrayList<>();
        // Reset before the loop; each available size overwrites it until the large label is set.
        // For example, with square, small and medium available it ends as the medium label.
        owner.defaultLabelRes = 0;
        for (int i = 0; i < sizes.length; i++) {
            if (!PhotoSize.fitsFlag(availableSizes, sizes[i])) {
                continue;
            }
            int width;
            int height;
            if (sizes[i] == PhotoSize.SQUARE_150) {
                // The square option shows its max dimension on both sides.
                width = height = sizes[i].getMaxDimension();
            } else if (sizes[i] == PhotoSize.ORIGINAL || originalWidth <= 0 || originalHeight <= 0) {
                width = originalWidth;
                height = originalHeight;
            } else {
                // Scales the longer side down to the size's max, never up: a 4000x3000 original
                // with a max of 800 gives scale 0.2 and 800x600, while a 600x400 original keeps
                // scale 1.
                float scale = Math.min(1f, (float) sizes[i].getMaxDimension() / Math.max(originalWidth, originalHeight));
                width = Math.round(originalWidth * scale);
                height = Math.round(originalHeight * scale);
            }
            // The id is taken before adding, so it equals the option's index in sizeOptions.
            int id = sizeOptions.size();
            sizeOptions.add(new Pair<>(sizes[i], labels[i]));
            items.add(new Pair<>(id, activity.getString(labels[i], width, height)));
            if (owner.defaultLabelRes != R.string.photo_save_option_large_with_size) {
                owner.defaultLabelRes = labels[i];
            }
        }
        // If the view doesn't exist yet, the options are still stored but no rows are shown.
        if (owner.optionsView != null) {
            owner.optionsView.setAdapter(new PhotoSaveOptionsAdapter(owner, activity,
                    R.layout.save_photo_options_list_item, items, (byte) 0));
        }
    }

    /**
     * Downloads the photo at the chosen size into a working file, under a progress notification.
     */
    static void startSave(PhotoSaveDialogFragment owner, PhotoSize size, String title) {
        // Does nothing until the photo has loaded and the dialog has been attached.
        if (owner.photo == null || owner.context == null) {
            return;
        }
        Context context = owner.context;
        Flickr flickr = FlickrFactory.getFlickr();
        CameraFileManager files = CameraFileManager.getInstance(context);
        // The working file the download writes to; only its path is passed on.
        Uri uri = files.createWorkingFileUri("image/jpeg", false);
        DownloadNotification notification = new DownloadNotification(context, title);
        // The notification's tap intent is empty; FLAG_UPDATE_CURRENT reuses the pending intent
        // for this request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                R.id.lightbox_notification_request_code_download, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.start(pendingIntent);
        UploadService uploader = UploadManager.getInstance(context).getUploader(owner.userId);
        synchronized (owner) {
            owner.downloadId = flickr.downloadPhoto(owner.photo, size.getMaxDimension(), uri.getPath(),
                    new PhotoSaveResponseListener(owner, files, uri, notification, title, pendingIntent, uploader));
        }
        // The first progress poll runs 500 ms later, on the background thread.
        owner.executor.schedule(new PhotoSaveProgressPoller(owner, flickr, notification), 500L,
                TimeUnit.MILLISECONDS);
        // Closes the dialog at once, without waiting for the download.
        owner.listener.onDone();
    }

    static void setDownloadId(PhotoSaveDialogFragment fragment, long downloadId) {
        fragment.downloadId = downloadId;
    }

    /**
     * The download finished: the file goes from the working file into the media store.
     */
    static void saveDownloadedPhoto(PhotoSaveDialogFragment fragment, CameraFileManager files, Uri uri,
            DownloadNotification notification, String fileName, PendingIntent pendingIntent,
            UploadService uploader) {
        // One timestamp goes to both the media store call and the write listener.
        long now = System.currentTimeMillis();
        files.saveVideo(uri, "image/jpeg", now, new PhotoSaveWriteListener(fragment, notification,
                pendingIntent, uploader, files, fileName, now));
    }

    @Override
    public void onDone() {
        if (isAdded()) {
            // Allows state loss because these callbacks can arrive after the activity has saved
            // its state; the isAdded check skips a dialog that is already gone.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResult(String message) {
        // Uses the application context, so the toast still works after dismissal.
        UiUtils.showToast(context, message, Toast.LENGTH_SHORT);
        onDone();
    }

    @Override
    public void onCancel() {
        onDone();
    }
}
