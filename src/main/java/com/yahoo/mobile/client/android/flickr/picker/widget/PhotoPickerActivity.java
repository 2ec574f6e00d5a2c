/*
 * Lets the user pick photos, and videos if allowed, from device media folders and returns them as
 * the activity result. onCreate posts BucketLoadTask to a background HandlerThread; it queries
 * MediaStore and posts BucketListRunnable back to the UI handler to show the list. Tapping a
 * bucket swaps the list for a photo grid in the same container. Back swaps the grid out again and
 * keeps the list view for reuse. The helper classes read and write the loading, selectedBucket and
 * selectedCount fields directly.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache2.CacheManager;
import com.yahoo.mobile.client.android.flickr.common.dialog.LoadingDialogCoordinator;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends FragmentActivity {
    /**
     * When true, intent extra value indicating allow a video to be selected
     */
    public static final String INTENT_EXTRA_ALLOW_VIDEO = "INTENT_EXTRA_ALLOW_VIDEO";

    /**
     * URIs are queried in order until one returns a cursor. The query loops index exactly three
     * entries, so both arrays must keep at least three.
     */
    static final Uri[] imageUris = new Uri[]{
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            Uri.parse("content://media/phoneStorage")
    };

    static final Uri[] videoUris = new Uri[]{
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.INTERNAL_CONTENT_URI,
            Uri.parse("content://media/phoneStorage")
    };
    private TextView titleView = null;
    private TextView actionButton = null;
    FrameLayout container = null;
    ListView bucketListView = null;
    GridView gridView = null;
    private TextView summaryView = null;
    /**
     * cellWidth, columns and extraWidth are recomputed by updateGridMetrics before each grid is
     * built.
     */
    int cellWidth;
    static int padding;
    private static int spacing;
    /**
     * Work posted here runs on the UI thread, because an activity is constructed there.
     */
    Handler handler = new Handler();
    private HandlerThread bucketThread = null;
    /**
     * Handler on bucketThread's looper; bucket queries and thumbnail tasks run here, off the UI
     * thread.
     */
    Handler bucketHandler = null;
    /**
     * True from posting a bucket load until BucketListRunnable finishes. While it is set,
     * showBucketListView does nothing, so it cannot queue a second load.
     */
    boolean loading = false;
    private int columns = 4;
    private int extraWidth = 0;
    List<Bucket> buckets = null;
    /**
     * Null while the bucket list is shown, and non-null while a bucket's grid is shown.
     */
    Bucket selectedBucket = null;
    private LoadingDialogCoordinator bucketLoader = null;
    Context context;
    Runnable showBucketList = new BucketListRunnable(this);
    private Runnable loadBucketsTask = new BucketLoadTask(this);
    AdapterView.OnItemClickListener bucketClickListener = new BucketClickListener(this);
    private AdapterView.OnItemClickListener photoClickListener = new PhotoClickListener(this);
    BucketListAdapter bucketAdapter;
    CacheManager mediaCache;
    PhotoGridAdapter photoAdapter;
    private Runnable refreshTask = new GridRefreshRunnable(this);
    Toast tooLongToast;
    /**
     * Last count written by updateSelectedCount; ConfirmClickListener uses it to choose between
     * Back and returning a result.
     */
    int selectedCount;
    LayoutInflater inflater;
    String videoTitle;
    String videosTitle;
    boolean allowVideo;

    public static Intent createIntent(Context context, boolean allowVideo) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(INTENT_EXTRA_ALLOW_VIDEO, allowVideo);
        return intent;
    }

    public final void cancelLoading() {
        if (this.bucketLoader == null) {
            return;
        }
        this.bucketLoader.hideLoading();
    }

    /**
     * Sizes cells from the shorter screen side, so a cell has the same size in both orientations,
     * then fits as many columns as the current width allows. For a 1080x1920 screen at density 3,
     * spacing is 12, cellWidth is 1080/5-12 = 204 and each column takes 216. Portrait gives 5
     * columns with 0 spare pixels; landscape (1920 wide) gives 8 columns with 192 spare.
     */
    private void updateGridMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int shortestSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Evaluates to 0 for any density.
        padding = (int) (0 * displayMetrics.density);
        spacing = (int) (4.0f * displayMetrics.density);
        this.cellWidth = (shortestSide / 5) - spacing;
        this.columns = displayMetrics.widthPixels / (this.cellWidth + spacing);
        this.extraWidth = displayMetrics.widthPixels % (this.cellWidth + spacing);
        new StringBuilder("density is:").append(displayMetrics.density).append(", cellwidth is: ").append(this.cellWidth)
                .append(", mPadding is: ").append(padding).append(", cells=").append(this.columns)
                .append(", available_width=").append(displayMetrics.widthPixels);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Defaults to true, so a caller that omits the extra still allows videos.
        this.allowVideo = getIntent().getBooleanExtra(INTENT_EXTRA_ALLOW_VIDEO, true);
        if (this.tooLongToast == null) {
            this.tooLongToast = Toast.makeText(this, R.string.video_too_long_message, Toast.LENGTH_SHORT);
        }
        this.videosTitle = getResources().getString(R.string.picker_videos);
        this.videoTitle = getResources().getString(R.string.picker_video);
        this.mediaCache = CacheManager.getInstance(getApplicationContext());
        this.bucketThread = new HandlerThread("BucketGetter");
        this.bucketThread.start();
        this.bucketHandler = new Handler(this.bucketThread.getLooper());
        // Must be set before updateGridMetrics, which reads the window service through it.
        this.context = this;
        this.inflater = getLayoutInflater();
        setContentView(R.layout.picker_layout);
        this.titleView = (TextView) findViewById(R.id.actionbar_title);
        this.titleView.setText(R.string.flickr_photo_picker_bucketlist_title);
        this.actionButton = (TextView) findViewById(R.id.actionbar_button);
        this.actionButton.setText(R.string.button_text_cancel);
        this.actionButton.setOnClickListener(new ConfirmClickListener(this));
        this.container = (FrameLayout) findViewById(R.id.picker_container);
        this.summaryView = (TextView) findViewById(R.id.picker_summary);
        updateGridMetrics();
        // Starts the background bucket load; the later call from onResume returns early because
        // loading is set.
        showBucketListView();
    }

    /**
     * Expects buckets to be non-null. One bucket selects the singular string; any other count,
     * including 0, selects the plural.
     */
    final void updateSummary() {
        int size = this.buckets.size();
        this.summaryView.setText(this.context.getString(
                size == 1 ? R.string.flickr_photo_picker_bucketlist_summary_singular :
                        R.string.flickr_photo_picker_bucketlist_summary_plural,
                Integer.valueOf(size)));
    }

    /**
     * Reuses an existing list view without reloading. Otherwise it shows the loading dialog and
     * queues BucketLoadTask, which ends with BucketListRunnable adding the list.
     */
    private void showBucketListView() {
        new StringBuilder("showBucketList, isLoading=").append(this.loading);
        if (this.loading) {
            return;
        }
        this.titleView.setText(R.string.flickr_photo_picker_bucketlist_title);
        if (this.bucketListView != null) {
            updateSummary();
            // releaseViews only detached the list view, so it still holds its adapter and just
            // needs re-adding.
            this.container.addView(this.bucketListView);
            return;
        }
        this.loading = true;
        if (this.bucketLoader == null) {
            this.bucketLoader = new LoadingDialogCoordinator(this);
        }
        this.bucketLoader.showLoading();
        this.bucketHandler.post(this.loadBucketsTask);
    }

    /**
     * Replaces whatever is in the container with a grid for the bucket. releaseAdapter true (a new
     * bucket tap) discards the photo adapter and its selections. False (a configuration change)
     * keeps them and only rebuilds the grid with fresh metrics.
     */
    final void showBucket(Bucket bucket, boolean releaseAdapter) {
        releaseViews(releaseAdapter, false);
        updateGridMetrics();
        if (this.gridView == null) {
            this.gridView = new GridView(this.context);
        }
        if (this.photoAdapter == null) {
            this.photoAdapter = new PhotoGridAdapter(this, this, bucket);
        } else {
            this.photoAdapter.setBucket(bucket);
        }
        this.titleView.setText(bucket.displayName);
        updateSelectedCount();
        this.gridView.setNumColumns(this.columns);
        this.gridView.setColumnWidth(this.cellWidth);
        this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        this.gridView.setVerticalScrollBarEnabled(false);
        this.gridView.setVerticalSpacing(spacing);
        this.gridView.setHorizontalSpacing(spacing);
        // Padding takes the spare width, half on each side, e.g. 96 per side when 192 pixels are
        // spare.
        this.gridView.setPadding(this.extraWidth / 2, padding, this.extraWidth / 2, padding);
        this.gridView.setAdapter(this.photoAdapter);
        this.gridView.setOnItemClickListener(this.photoClickListener);
        this.gridView.setOnTouchListener(this.photoAdapter);
        this.container.addView(this.gridView);

        GridView gridView = this.gridView;
        Bitmap selectorBitmap = Bitmap.createBitmap(new int[]{Color.parseColor("#333333")}, 1, 1, Bitmap.Config.RGB_565);
        gridView.setSelector(new BitmapDrawable(this.getResources(), selectorBitmap));

    }

    /**
     * Does nothing until a bucket is selected. Otherwise it shows the bucket name and selected
     * count, sets the button to Done above zero and Cancel at zero, and caches the count for
     * ConfirmClickListener.
     */
    final void updateSelectedCount() {
        int i;
        if (this.summaryView == null || this.selectedBucket == null) {
            return;
        }
        this.titleView.setText(this.selectedBucket.displayName);
        if (this.photoAdapter == null) {
            i = 0;
        } else {
            i = this.photoAdapter.getSelectedCount();
        }
        this.summaryView.setText(this.context.getString(R.string.flickr_photo_picker_photo_selected_count, new Object[]{Integer.valueOf(i)}));
        if (i > 0) {
            this.actionButton.setText(R.string.button_text_done);
        } else {
            this.actionButton.setText(R.string.button_text_cancel);
        }
        this.selectedCount = i;
    }

    /**
     * Rebuilds an open grid with metrics for the new screen size, keeping the adapter and its
     * selections.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.selectedBucket != null && this.gridView != null) {
            showBucket(this.selectedBucket, false);
        }
    }

    /**
     * From a grid, Back returns to the bucket list and drops the bucket but keeps its adapter.
     * Only from the list does it cancel and finish.
     */
    @Override
    public void onBackPressed() {
        if (this.selectedBucket != null) {
            this.actionButton.setText(R.string.button_text_cancel);
            this.selectedBucket = null;
            releaseViews(false, false);
            showBucketListView();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Schedules a grid refresh 500 ms later; the refresh acts only if the adapter has set
     * refreshPending.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.handler.postDelayed(this.refreshTask, 500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.container.getChildCount() == 0) {
            showBucketListView();
        }
    }

    @Override
    protected void onStop() {
        this.handler.postDelayed(this.refreshTask, 500L);
        super.onStop();
    }

    /**
     * Releases the grid, list, adapters and bucket list, then quits the worker thread, so queued
     * bucket or thumbnail tasks that have not started are dropped.
     */
    @Override
    protected void onDestroy() {
        releaseViews(true, true);
        if (this.bucketAdapter != null) {
            this.bucketAdapter.closeCursor();
            this.bucketAdapter = null;
        }
        if (this.buckets != null) {
            this.buckets.clear();
            this.buckets = null;
        }
        if (this.bucketThread != null) {
            this.bucketThread.quit();
            this.bucketThread = null;
        }
        super.onDestroy();
    }

    /**
     * Detaches the grid and the list from the container. The grid is always dropped, and its
     * adapter too when releaseAdapter is set. The list view and its adapter are kept for reuse
     * unless releaseList is set.
     */
    private void releaseViews(boolean releaseAdapter, boolean releaseList) {
        if (this.gridView != null) {
            this.container.removeView(this.gridView);
            this.gridView.setAdapter(null);
            this.gridView.setOnItemClickListener(null);
            this.gridView = null;
            if (releaseAdapter) {
                // Non-null here: showBucket creates an adapter whenever it creates a grid, and a
                // grid is only ever nulled here.
                this.photoAdapter.release();
                this.photoAdapter = null;
            }
        }
        if (this.bucketListView != null) {
            this.container.removeView(this.bucketListView);
            if (!releaseList) {
                return;
            }
            this.bucketListView.setAdapter(null);
            this.bucketListView.setOnItemClickListener(null);
            this.bucketListView = null;
            if (this.bucketAdapter != null) {
                this.bucketAdapter.closeCursor();
                this.bucketAdapter = null;
            }
        }
    }

    /**
     * Queries bucket id and display name, sorted by name, adding distinct=true to each URI. It
     * uses the first of the three URIs that yields a cursor and returns null if all three give
     * null. Exceptions are not caught here.
     */
    final Cursor queryBuckets(boolean images) {
        Cursor cursor;
        String[] projection = new String[]{"bucket_id", "bucket_display_name"};
        Uri[] uris = images ? imageUris : videoUris;
        cursor = null;
        for (int i = 0; i < 3; i++) {
            Uri.Builder builder = uris[i].buildUpon();
            builder.appendQueryParameter("distinct", "true");
            Uri build = builder.build();
            cursor = getContentResolver().query(build, projection, null, null, "bucket_display_name");
            if (cursor != null) {
                break;
            }
        }
        return cursor;
    }

    /**
     * Fills in one bucket's count and its first usable item. Images are limited to JPEG and videos
     * take any type, both newest first. If no URI yields a cursor, the bucket keeps hasMedia false
     * and buildBucketList drops it.
     */
    private void loadBucketDetails(Bucket bucket, boolean images) {
        String[] projection;
        if (images) {
            projection = new String[]{"_id", "orientation", "_data"};
        } else {
            projection = new String[]{"_id", "duration", "_data"};
        }
        String selection;
        ArrayList arguments = new ArrayList();
        arguments.add(bucket.bucketId);
        if (images) {
            selection = "(bucket_id=?) AND (mime_type=?)";
            arguments.add("image/jpeg");
        } else {
            selection = "bucket_id=?";
        }
        String[] selectionArgs = new String[arguments.size()];
        arguments.toArray(selectionArgs);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("date_modified desc");
        String sortOrder = stringBuilder.toString();
        Uri[] uris = images ? imageUris : videoUris;
        Cursor cursor = null;
        for (int i = 0; i < 3; i++) {
            Uri uri = uris[i];
            try {
                cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor == null) {
            return;
        }
        int count = cursor.getCount();
        if (images) {
            bucket.imageCount = count;
        } else {
            bucket.videoCount = count;
        }
        if (count > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String mediaId = cursor.getString(cursor.getColumnIndex("_id"));
                String mediaPath = cursor.getString(cursor.getColumnIndex("_data"));
                if (!(mediaId == null || mediaPath == null)) {
                    bucket.firstMediaId = mediaId;
                    if (images) {
                        bucket.firstMediaPath = mediaPath;
                        bucket.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                        bucket.isVideo = false;
                    } else {
                        // For videos firstMediaPath stays null, so buildBucketList appends video
                        // buckets in query order.
                        bucket.isVideo = true;
                    }
                    bucket.hasMedia = true;
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Builds buckets of one media type and keeps only those with a usable item. Camera folders are
     * moved to the top, and download folders go just after a leading camera folder.
     */
    List buildBucketList(boolean images) {
        List arrayList = new ArrayList();
        Cursor cursor = queryBuckets(images);
        if (cursor != null) {
            new StringBuilder("cursor count=").append(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                Bucket bucket = new Bucket(this, bucketId, bucketName);
                loadBucketDetails(bucket, images);
                if (bucket.hasMedia) {
                    // camera and download buckets are placed at the top of the list
                    int placed;
                    // Example with name order Camera, Download, Screenshots: Camera goes to index
                    // 0; Download goes to index 1 because index 0 is a camera folder; Screenshots
                    // is appended. If Download comes first, it goes to 0 and the later Camera is
                    // inserted ahead of it. A path matching both counts as camera.
                    if (bucket.firstMediaPath == null) {
                        placed = 0;
                    } else if (bucket.firstMediaPath.toLowerCase().contains("dcim/camera")) {
                        arrayList.add(0, bucket);
                        placed = 1;
                    } else if (bucket.firstMediaPath.toLowerCase().contains("download")) {
                        // Index 0 always has a path here, since null-path buckets come only from
                        // video queries, which never reach this branch.
                        if (arrayList.size() <= 0 || !((Bucket) arrayList.get(0)).firstMediaPath.toLowerCase().contains("dcim/camera")) {
                            arrayList.add(0, bucket);
                        } else {
                            arrayList.add(1, bucket);
                        }
                        placed = 1;
                    } else {
                        placed = 0;
                    }
                    if (placed == 0) {
                        arrayList.add(bucket);
                    }
                    new StringBuilder("bucket=").append(bucket.toString());
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Folds the second list into the first. A bucket with the same id has its counts added and is
     * removed from the second list; unmatched buckets are appended, and the second list ends
     * empty. Images [A(5)] and videos [A(2), B(1)] give [A(5 images, 2 videos), B(1 video)], and A
     * keeps its image thumbnail data.
     */
    static void mergeBuckets(List<Bucket> list, List<Bucket> list2) {
        if (list == null || list2 == null) {
            return;
        }
        for (Bucket bucket : list) {
            Bucket match = null;
            for (Bucket candidate : list2) {
                if (candidate.bucketId.equals(bucket.bucketId)) {
                    match = candidate;
                    break;
                }
            }
            if (match != null) {
                // Removal happens after the inner loop ends, so the iteration over the second list
                // is not disturbed; only the first match per id is removed.
                list2.remove(match);
                bucket.imageCount += match.imageCount;
                bucket.videoCount += match.videoCount;
            }
        }
        for (Bucket remaining : list2) {
            list.add(remaining);
        }
        list2.clear();
    }

    @Override
    protected Dialog onCreateDialog(int i) {
        return null;
    }
}
