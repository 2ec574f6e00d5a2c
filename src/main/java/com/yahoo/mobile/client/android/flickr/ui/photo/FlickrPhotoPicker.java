/*
 * Lets the user pick photos from the device's media store in two stages: a list of image folders
 * (buckets), then a grid of the chosen bucket's images. The bucket list is built on an AsyncTask.
 * Each bucket row's thumbnail is loaded on one HandlerThread. Grid thumbnails come from two worker
 * threads in a TaskDispatcher; they read rows from a shared cursor under mDataLock, cache rendered
 * thumbnails on disk and post them to the UI thread through a Handler. Selected grid positions are
 * kept in ascending order. The Next button either returns them as the activity result or passes
 * them to ImageEditor. Back goes from the grid to the list, then finishes, and a broadcast on
 * ACTION also finishes the picker.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.UserGuideDialog;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.OrientationAwareBitmap;
import com.yahoo.mobile.client.android.flickr.ui.upload.ImageEditor;
import com.yahoo.mobile.client.android.flickr.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multiple photo picker activity
 *
 */
public class FlickrPhotoPicker extends FlickrBaseActivity {
    /**
     *  Tag for debug
     */
    private static final String TAG = "FlickrPhotoPicker";
    
    /**
     *  Action constants
     */
    public static final String ACTION = "android.intent.action.PICK_MULTIPLE";
    
    /**
     *  Broadcast action that closes the picker
     */
    public static final String BROADCAST_SHOW_BUCKETLIST = "android.intent.action.PICK_MULTIPLE";
    
    /**
     *  Image mime type
     */
    public static final String MIMETYPE = "image/*";
    
    /**
     *  Max selected photo count
     */
    public final static int MAX_PICKED_PHOTO = 20;
    
    
    /**
     * Colour of the grid's selection highlight; getSelectorDrawable turns it into a 1x1 bitmap
     * drawable.
     */
    private static final String GRID_VIEW_SELECTOR_COLOR = "#333333";
    
    /**
     * Colour of the bucket list divider, built into a 1x1 bitmap drawable by getDividerDrawable.
     */
    private static final String LIST_VIEW_DIVIDER_COLOR = "#444444";
    
    /**
     * Thumbnail cache directory. Store in album location
     */
    public final static String THUMB_CACHE_DIR = 
        FileManager.getInstance().getPhotoPath() + "/.thumbnails/";
    
    /**
     * Content URIs tried in this order by every media query in this class; the first URI that
     * yields a non-null cursor is used and the rest are skipped.
     */
    public static final Uri[] GALLEY_URIS = {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        MediaStore.Images.Media.INTERNAL_CONTENT_URI,
        Uri.parse("content://media/phoneStorage")
    };
    
    /**
     * Padding in pixels around each grid cell. updateSystemDisplayParameter recomputes it from
     * screen density before each grid layout.
     */
    private static int mPadding = 5;

    /**
     * Orientation column name, used as the key for an image's rotation in the per-image maps read
     * by the thumbnail workers.
     */
    public static final String imageRotation = MediaStore.Images.ImageColumns.ORIENTATION;

    /**
     *  Field constants
     */
    public static final String imageID = MediaStore.Images.ImageColumns._ID;
    
    /**
     *  Field constants
     */    
    public static final String imageUri = MediaStore.Images.ImageColumns.DATA;

    /**
     *  Field constants
     */
    public static final String imageName = "imageName";
    
    /**
     *  Field constants
     */
    public static final String imageThumbPath = "thumbnail_path";
    
    /**
     *  Field constants
     */
    public static final String bucketSize = "bucket_size";
    
    
    /**
     *  Extra constants
     */
    public static final String
    PICKER_EXTRA_LAUNCH_FILTER = "extra_launch_filter";
     
    /**
     *  Result data constants
     */
    public static final String PICKER_SELECTED_PHOTO_URI = "selected_photo_uris";
    
    /**
     * Read from PICKER_EXTRA_LAUNCH_FILTER in onCreate. It decides whether workDone opens
     * ImageEditor or returns the selection as a result.
     */
    private boolean mLaunchFilter = false;
    
    /**
     *  Context
     */
    private Context mContext;
    
    /**
     *  Used for inflate view
     */
    private LayoutInflater mInflater;
    
    /**
     * Holds either the bucket list view or the image grid view. Switching stages adds and removes
     * child views here, and onResume reloads the list when this container has no children.
     */
    private FrameLayout mContainer = null;
    
    /**
     *  Used for show bucket list
     */
    private ListView mBucketListView = null;
    
    /**
     *  Used for show image thumbnail list
     */
    private GridView mImageGridView = null;
    
    /**
     *  Title UI
     */
    private TextView mTitle = null;
    
    /**
     *  Summary text UI
     */
    private TextView mSummary = null;
    
    /**
     *  Next finish button UI
     */
    private View mBottomBar = null;
    /**
     * Enabled only while at least one photo is selected; updateTitleSummary keeps its state and
     * colour in step with the selection count.
     */
    private Button mBtnNext = null;
    
    
    /**
     * Created during activity construction on the main thread, so posts run on the UI thread.
     * Worker threads use it to touch views, and onPause and onStop use it for the delayed grid
     * refresh.
     */
    private Handler mHandler = new Handler();
    
    /**
     *  Bucket list and thumnail list adapter
     */
    private MultiPhotoPickerAdapter mGridViewAdapter;
    /**
     * Kept across visits to the bucket list so the list and its cached rows are reused. Only
     * cleanupViews with realRelease, or onDestroy, releases it.
     */
    private BucketListAdapter mBucketListAdapter;
    /**
     * True from onPreExecute until a successful onPostExecute. While set, showBucketList returns
     * early so a second background load is not started.
     */
    private boolean isLoadingFolderList = false;
    
    /**
     * Grid column count, recomputed from screen width. The grid adapter also adds this many stub
     * cells after the last image.
     */
    private int GRID_COL = 3;
    /**
     * Cell width in pixels including padding. It is also used to size the square thumbnails
     * rendered by both adapters.
     */
    private int mCellWidth = 100;
    /**
     * The dp-based constants below are scaled by display density. With density 2: mPadding =
     * (int)6.67 - 1 = 5 and mCellWidth = (int)(133.33 + 5) = 138.
     */
    private static final float CELL_PADDING_FIXED = 3.3333333f;
    private static final float CELL_SIZE_FIXED = 66.666664f;
    /**
     * Horizontal padding in dp reserved around the grid; the portrait and landscape constants hold
     * the same value.
     */
    private static final float PADDING_HORIZON_PORTRAIT = 24f;
    private static final float PADDING_HORIZON_LANDSCOPE = 24f;
    /**
     * Pixel gap between cells. It is used as both vertical and horizontal spacing and is
     * subtracted once per column from the leftover width.
     */
    private static final int CELL_MARGIN = 2;
    /**
     * Density-scaled side padding reserved before counting columns.
     */
    private int mPaddingLeftRight = 0;
    /**
     * Width left after whole columns and their spacing; openBucket gives half of it to each side
     * of the grid.
     */
    private int mPaddingLeftRightExtra = 0;
    
    /**
     *  Bucket List
     */
    private ArrayList<Map<String, String>> mBucketList = null;

    /**
     *  Current Bucket
     */
    private Map<String, String> mCurrentBucket = null;
    
    /**
     * User guide dialog
     */
    private UserGuideDialog mGuideDialog = null;

    /**
     * Loading dialog
     */
    private FlickrLoadingDialog mLoadingDialog = null;
    
    /**
     * Show loading dialog
     */
    public void showLoadingDialog() {
        // The dialog is built lazily on the first call; later calls only re-show it if hidden. A
        // failed first show is only printed, leaving a non-null dialog that the next call tries to
        // show again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new FlickrLoadingDialog(this);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLoadingDialog.setCancelable(false);
            try {
                mLoadingDialog.show();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }
    
    /**
     * Hide loading dialog
     */
    public void hideLoadingDialog() {
        // The reference is cleared in finally whether dismiss succeeds or throws, so the next
        // showLoadingDialog call builds a new dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            }
            catch (Throwable e) {
                Log.e(TAG, "removeFavorite throw an exception");
                mLoadingDialog = null;
            }
            finally {
                mLoadingDialog = null;
            }
        }
    }
    
    /**
     * Show warning dialog
     */
    private void showMaxLimitDialog() {
        
        // Continue hands the current selection on through workDone; Cancel just finishes the
        // activity.
        View.OnClickListener mContinueCallback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workDone();
            }
        };
        
        View.OnClickListener mCancelCallback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        
        MaxPhotoWarningDialog dlg = new MaxPhotoWarningDialog(this,
                mContinueCallback,
                mCancelCallback);
        dlg.show();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 2 yields a dialog, the user guide, and any other id returns null. The guide is
        // tied to the same preference key that onCreate reads, and dismissing it puts the screen
        // orientation back under user control.
        switch(id) {
        case 2:
            mGuideDialog = new UserGuideDialog(this);
            mGuideDialog.setPreference("show_multipicker_guide");
            mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FlickrPhotoPicker.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            });
            return mGuideDialog;
        default:
            break;
        }
        return null;
    }
    
    /**
     *  Update all parameter ref system display
     */
    private void updateSystemDisplayParameter() {
        // Recomputes cell size, padding and column count from the current display.
        // onConfigurationChanged reaches it through openBucket, so a rotation relays the grid.
        WindowManager wmg = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wmg.getDefaultDisplay().getMetrics(dm);       
        mPadding = (int)(CELL_PADDING_FIXED * dm.density) - CELL_MARGIN/2;
        mCellWidth = (int)(CELL_SIZE_FIXED * dm.density + mPadding);
        if (dm.heightPixels > dm.widthPixels) {
            mPaddingLeftRight = (int)PADDING_HORIZON_PORTRAIT;
        } else {
            mPaddingLeftRight = (int)PADDING_HORIZON_LANDSCOPE;
        }
        mPaddingLeftRight = (int)(mPaddingLeftRight * dm.density);
        int available_width = dm.widthPixels - mPaddingLeftRight;
        // Example with a 720 px wide screen at density 2: padding 48, so available 672. Then
        // GRID_COL = 672 / 138 = 4 and mPaddingLeftRightExtra = 672 % 138 - 4 * 2 = 120 - 8 = 112,
        // which gives 56 px on each side.
        GRID_COL = available_width/ mCellWidth;
        mPaddingLeftRightExtra = (available_width % mCellWidth) - (GRID_COL * CELL_MARGIN);
        Log.v(TAG, "density is:" + dm.density 
                + ", cellwidth is: " + mCellWidth 
                + ", mPadding is: " + mPadding
                + ", cells=" + GRID_COL);
    }
    
    /**
     *  Init UI
     */
    private void initUI() {
        // Needs setContentView to have run so the ids resolve, and needs mContext set before
        // updateSystemDisplayParameter reads the window manager.
        mContainer = (FrameLayout)findViewById(R.id.picker_container);
        mTitle = (TextView)findViewById(R.id.picker_title);
        mSummary = (TextView)findViewById(R.id.picker_summary);
        mBottomBar = findViewById(R.id.picker_bottombar);
        mBtnNext = (Button)findViewById(R.id.picker_next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workDone();
            }
        });
        updateSystemDisplayParameter();
    }
    
    /**
     *  Pick selected photos result back or goto next action
     */
    private void workDone() {
        // Does nothing when nothing is selected. The filter path starts ImageEditor and clears the
        // selections, which marks the adapter for the delayed rebind in mRefreshPicker. The other
        // path returns the selection and finishes.
        if (mGridViewAdapter.getSelectedCount() >= 1) {
            if (mLaunchFilter) {
                Intent intent = new Intent(this, ImageEditor.class);
                intent.putExtra("enter_from_gallery", true);
                // The extra is an ArrayList of HashMaps, both Serializable. Each map holds one
                // image's file path and its thumbnail cache path, in ascending grid position.
                intent.putExtra(PICKER_SELECTED_PHOTO_URI, mGridViewAdapter.getSelected());
                startActivity(intent);
                mGridViewAdapter.clearSelections();
            } else {
                Intent i =new Intent();
                i.putExtra(PICKER_SELECTED_PHOTO_URI, mGridViewAdapter.getSelected());
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showGuide = FlickrApplication.getFlickrApplication().isExistingUser();
        SharedPreferences preference = getSharedPreferences("flickr", MODE_PRIVATE);
        if (showGuide && preference.getBoolean("show_multipicker_guide", true)) {
        }
        
        // These fields must be set before initUI and showBucketList use them. The receiver
        // registered last is unregistered in onDestroy.
        mContext = this;
        mInflater = getLayoutInflater();
        mLaunchFilter = getIntent().getBooleanExtra(PICKER_EXTRA_LAUNCH_FILTER, false);
        setContentView(R.layout.picker_layout);
        initUI();
        showBucketList();
        registerReceiver();
    }
    
    /**
     *  Show bucket list
     */
    private void showBucketList() {
        // The bottom bar is hidden even when a load is already running, because the Next button
        // only applies to the grid.
        mBottomBar.setVisibility(View.GONE);
        if (isLoadingFolderList) {
            return;
        }
        mTitle.setText(R.string.flickr_photo_picker_bucketlist_title);
        mSummary.setTextColor(Color.BLACK);
        if (mBucketListView != null) {
            mSummary.setText(mContext.getString(R.string.flickr_photo_picker_bucketlist_summary, mBucketListView.getCount()));
            // Reuses the list view built by an earlier load. The caller must have detached it
            // first; cleanupViews without realRelease removes it from the container but keeps it.
            mContainer.addView(mBucketListView);
            return;
        }
        // load the bucket list in the background
        AsyncTask<Void, Void, Void> mLoadCursorTask = 
        new AsyncTask<Void, Void, Void>() {
            // doInBackground fills only mBucketList and never assigns this cursor, so it stays
            // null. The adapter and summary then take their counts from mBucketList.
            private Cursor mCursor;
            
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                hideLoadingDialog();
                // GetBucketList always returns a list, even an empty one, so this error branch is
                // reached only if that assignment never happened.
                if (mCursor == null 
                        && mBucketList == null) {
                    Log.e(TAG, "Failed to get valid cursor for bucket list");
                } else {
                    if (mBucketListView == null) {
                        mBucketListView = new ListView(mContext);
                    }
                    if (mBucketListAdapter == null) {
                        mBucketListAdapter = new BucketListAdapter(mCursor);            
                    } else {
                        mBucketListAdapter.setCursor(mCursor);
                    }                    
                    mBucketListView.setAdapter(mBucketListAdapter);
                    mBucketListView.setOnItemClickListener(mBucketListListener);
                    mBucketListView.setDivider(getDividerDrawable());
                    mSummary.setText(mContext.getString(R.string.flickr_photo_picker_bucketlist_summary, 
                            mCursor == null? mBucketList.size() : mCursor.getCount()));
                    mContainer.addView(mBucketListView);
                    // Dropping the cursor reference and clearing the loading flag happen only on
                    // the success path; the error branch leaves isLoadingFolderList set.
                    mCursor = null;
                    isLoadingFolderList = false;
                }
            }
    
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground. Setting the flag here blocks
                // re-entry while the media store is queried.
                isLoadingFolderList = true;
                mBottomBar.setVisibility(View.GONE);
                showLoadingDialog();
                super.onPreExecute();
            }
    
            @Override
            protected Void doInBackground(Void... params) {
                // The old list is emptied and then replaced by the newly built one. Adapters that
                // read mBucketList on the UI thread see the new list only after this assignment.
                if (mBucketList != null) {
                    mBucketList.clear();
                }
                mBucketList = GetBucketList();
                return null;
            }
        };
        mLoadCursorTask.execute();
    }

    /**
     *  Open special bucket
     */    
    private void openBucket(Map<String, String> bucket, boolean cleanAdapters) {

        // Removes the grid and detaches the bucket list view, keeping the list adapter. The grid
        // adapter is destroyed only when cleanAdapters is true and a grid view exists. Sizes are
        // recomputed because this method also handles configuration changes.
        cleanupViews(cleanAdapters, false);//don't clean bucket list adapter
        updateSystemDisplayParameter();
        
        if (mImageGridView == null) {
            mImageGridView = new GridView(mContext);
        }     
        if (mGridViewAdapter == null) {
            // A single grid adapter serves every bucket: resetBucketID re-queries for a new bucket
            // id. The "bucket_id" and "bucket_display_name" keys are the MediaStore column names
            // GetBucketList stores.
            mGridViewAdapter = new MultiPhotoPickerAdapter(this, bucket.get("bucket_id"));
        } else {
            mGridViewAdapter.resetBucketID(bucket.get("bucket_id"));
        }
        mTitle.setText(bucket.get("bucket_display_name"));
        updateTitleSummary();
        // Columns stretch to fill the width left after the side padding set below, using the
        // values from updateSystemDisplayParameter.
        mImageGridView.setNumColumns(GRID_COL);
        mImageGridView.setColumnWidth(mCellWidth);
        mImageGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mImageGridView.setVerticalSpacing(CELL_MARGIN);
        mImageGridView.setHorizontalSpacing(CELL_MARGIN);
        // Left and right get half of the leftover width each, so the column block is centred; top
        // and bottom use the cell padding.
        mImageGridView.setPadding(
                mPaddingLeftRightExtra/2, 
                mPadding, 
                mPaddingLeftRightExtra/2, 
                mPadding);
        mImageGridView.setAdapter(mGridViewAdapter);
        mImageGridView.setOnItemClickListener(mPhotoGridListener);
        // The adapter listens to touches only to re-arm its empty-view rescans on each finger
        // release.
        mImageGridView.setOnTouchListener(mGridViewAdapter);
        mContainer.addView(mImageGridView);
        mImageGridView.setSelector(getSelectorDrawable());
        mBottomBar.setVisibility(View.VISIBLE);        
    }

    /**
     * A single-pixel bitmap of the colour, wrapped as a drawable, so it stretches to whatever area
     * the grid or list gives it.
     */
    private Drawable getSelectorDrawable() {
        int [] colors = new int [1];
        colors[0]= Color.parseColor(GRID_VIEW_SELECTOR_COLOR);;
        Bitmap bmp = Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.RGB_565);
        return new BitmapDrawable(bmp);
    }
    
    private Drawable getDividerDrawable() {
        int [] colors = new int [1];
        colors[0]= Color.parseColor(LIST_VIEW_DIVIDER_COLOR);;
        Bitmap bmp = Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.RGB_565);
        return new BitmapDrawable(bmp);
    }
    
    /**
     *  Update title and summary
     */
    private void updateTitleSummary() {
        // Does nothing until a bucket is opened, because mCurrentBucket is set only by the bucket
        // click listener and cleared on back.
        if (mSummary != null && mBtnNext != null && mCurrentBucket != null) {
            mTitle.setText(mCurrentBucket.get("bucket_display_name"));
            int selected = 
            (mGridViewAdapter == null? 
                    0 : mGridViewAdapter.getSelectedCount());
            
            mSummary.setText(
                mContext.getString(R.string.flickr_photo_picker_photo_selected_count, selected));
            // The Next button is enabled only for a non-zero count; the summary and button are
            // greyed at zero.
            if (selected > 0) {                
                mBtnNext.setTextColor(-65404);
                mSummary.setTextColor(Color.BLACK);
                mBtnNext.setEnabled(true);
            } else {
                mSummary.setTextColor(Color.GRAY);
                mBtnNext.setTextColor(Color.GRAY);
                mBtnNext.setEnabled(false);
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only for changes the manifest declares as handled; otherwise the activity is
        // recreated. The grid is rebuilt with the new column count, and cleanAdapters is false so
        // selections survive.
        if (mCurrentBucket != null && mImageGridView != null) {
            openBucket(mCurrentBucket, false);
        }
    }
    
    @Override
    public void onBackPressed() {
        // In the grid stage, back returns to the bucket list. cleanupViews(false, false) discards
        // the grid view but keeps the grid adapter and its selections.
        if (mCurrentBucket != null) {
            mCurrentBucket = null;
            cleanupViews(false, false);
            showBucketList();
        } else {
            // From the bucket list, back either reopens the camera, when the launching intent
            // asked for it, or reports cancellation; either way the picker finishes.
            if (getIntent().getBooleanExtra("go back camera", false)) {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("extra is video camera", false);
                startActivity(intent);
            } else {
                setResult(Activity.RESULT_CANCELED, null);
            }
            finish();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
        
    @Override
    protected void onPause() {
        super.onPause();
        // Schedules mRefreshPicker, which only rebinds the grid when the adapter's shouldRefresh
        // flag is set; onStop posts the same runnable.
        mHandler.postDelayed(mRefreshPicker, 500);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // An empty container means neither stage is showing, so the bucket list is shown again,
        // reusing the cached view when one exists.
        if (mContainer.getChildCount() == 0) {
            showBucketList();
        }
    }

    @Override
    protected void onStop() {
        mHandler.postDelayed(mRefreshPicker, 500);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //force release resource
        cleanupViews(true, true);
        // cleanupViews above releases the grid adapter only when a grid view exists; this block
        // releases it in the bucket-list stage, where the grid view is null.
        if (mGridViewAdapter != null) {
            mGridViewAdapter.onDestroy();
            mGridViewAdapter = null;
        }
        if (mBucketListAdapter != null) {
            mBucketListAdapter.onDestroy();
            mBucketListAdapter = null;
        }
        // The folder load may not have set mBucketList yet when the activity is destroyed.
        if (mBucketList != null) {
            mBucketList.clear();
        }
        mBucketList = null;
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     *  Remove sub view from container and destroy it, then reset pointer
     */
    private void cleanupViews(boolean releaseGridAdapter, boolean realRelease) {
        //cleanup grid view resource
        if (mImageGridView != null) {
            // The grid view is always discarded. Its adapter is destroyed only when
            // releaseGridAdapter is set, and the code assumes the adapter exists whenever the grid
            // view does, as openBucket creates both.
            mContainer.removeView(mImageGridView);
            mImageGridView.setAdapter(null);
            mImageGridView.setOnItemClickListener(null);            
            mImageGridView = null;
            if (releaseGridAdapter) {
                mGridViewAdapter.onDestroy();            
                mGridViewAdapter = null;
            }
        }
        // The bucket list view is always detached from the container, but it and its adapter are
        // released only when realRelease is set, so returning to the list can reuse them.
        if (mBucketListView != null) {
            mContainer.removeView(mBucketListView);
            if (realRelease) {
                mBucketListView.setAdapter(null);
                mBucketListView.setOnItemClickListener(null); 
                mBucketListView = null;                
                if (mBucketListAdapter != null) {
                    mBucketListAdapter.onDestroy();
                    mBucketListAdapter = null;
                }
            }
        }
    }
    /**
     *  Get all JPEG images
     */
    private ArrayList<Map<String, String>> GetImageList() {
        ArrayList<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                                 MediaStore.Images.Media._ID, 
                                 MediaStore.Images.Media.DISPLAY_NAME,
                                 MediaStore.Images.Media.DATA,
                                 MediaStore.Images.Media.SIZE
                              };
        String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArg = {"image/jpeg"};
        Cursor mCursor = getContentResolver().query(
                                                uri, 
                                                projection, 
                                                selection,
                                                selectionArg, 
                                                MediaStore.Images.Media.DISPLAY_NAME
                                                );
        imageList.clear();
        if (mCursor != null) {
            mCursor.moveToFirst();
            
            while(mCursor.getPosition() != mCursor.getCount()) {           
                HashMap<String, String> imageMap = new HashMap<String, String>();
                imageMap.put(
                        imageID,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID))
                        );
                imageMap.put(imageName,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                                );
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return imageList;
    }
    
    /**
     *  Get cursor
     */
    private Cursor getBucketsCursor() {
        // Asks each URI in GALLEY_URIS for bucket id and name rows, with a distinct=true query
        // parameter and sorted by bucket name. It returns the first non-null cursor, or null if
        // every query fails.
        Cursor mCursor = null;
        String[] projection = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            };
        String selection = null;
        String[] selectionArg = null;
        for (int i = 0; i < GALLEY_URIS.length; i ++) {
            Uri uri = GALLEY_URIS[i].buildUpon().appendQueryParameter("distinct", "true").build();
            mCursor = getContentResolver().query(
                    uri, 
                    projection, 
                    selection, 
                    selectionArg, 
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (mCursor != null) {
                break;
            }
        }
        return mCursor;
    }
    
    
    /**
     *  Get bucket list
     */
    private ArrayList<Map<String, String>> GetBucketList() {            
        // Builds one map per bucket row; getBucketInfo adds the image count and, when found, the
        // newest image's id, orientation and path. A bucket with a usable image has six entries
        // and one without has three, so size >= 4 keeps only buckets with a usable image and at
        // least one photo.
        ArrayList<Map<String, String>> bucketList = new ArrayList<Map<String, String>>();
        
        Cursor mCursor = getBucketsCursor();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while(mCursor.getPosition() != mCursor.getCount()) {
                HashMap<String, String> bucket = new HashMap<String, String>();
                bucket.put(
                        MediaStore.Images.Media.BUCKET_ID,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                        );

                bucket.put(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                        );
                
                getBucketInfo(bucket);
                
                if (bucket.size() >= 4 && Integer.parseInt(bucket.get(bucketSize)) >= 1) {
                    
                    // Paths are matched in lower case. Camera buckets go to the front, and
                    // Download buckets go second behind a camera bucket already at the front,
                    // otherwise first. Rows Other, Download, Camera end up as Camera, Download,
                    // Other.
                    if (bucket.get(imageUri).toLowerCase().contains("dcim/Camera".toLowerCase())) {
                        bucketList.add(0, bucket);
                    } else if (bucket.get(imageUri).toLowerCase().contains("Download".toLowerCase())) {
                        //always in the first or second place
                        if (bucketList.size() > 0 
                                && bucketList.get(0).get(imageUri).toLowerCase().contains("dcim/Camera".toLowerCase())) {
                            bucketList.add(1, bucket);
                        } else {
                            bucketList.add(0, bucket);
                        }
                    } else {
                        bucketList.add(bucket);
                    }
                    Log.d(TAG, "bucket=" + bucket.toString());
                }
                mCursor.moveToNext();
            }
            mCursor.close();
        } else {
            Log.e(TAG, "bucket list is empty");
        }
        return bucketList;
    }
    
    private HashMap<String, String> ensureBucketInfoLoaded(Cursor mCursor, int pos) {
        HashMap<String, String> bucket = null;
        if (mCursor != null && pos >= 0 && pos <= mCursor.getCount()) {            
            if (pos < mBucketList.size()) {
                bucket = (HashMap<String, String>)mBucketList.get(pos);
            } else {               
                mCursor.moveToPosition(pos);
                bucket = new HashMap<String, String>();
                bucket.put(
                        MediaStore.Images.Media.BUCKET_ID,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                        );
                bucket.put(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                        );
                getBucketInfo(bucket);
                mBucketList.add(bucket);
                Log.d(TAG, "bucket=" + bucket.toString());
            }
        }
        return bucket;
    }

    /**
     *  Get bucket info through bucket id
     */    
    private void getBucketInfo(HashMap<String, String> bucket) {
        // Queries the bucket's images newest first and stores the row count as bucketSize. It then
        // walks rows until one has both an id and a path and stores that row's id, orientation and
        // path. With 10 images whose newest lacks a path, the second newest is used. The
        // orientation may be null.
        Cursor mCursor = null;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATA
                };
        String where = MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] whereArg = {bucket.get(MediaStore.Images.Media.BUCKET_ID)};
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        for (int i = 0; i < GALLEY_URIS.length; i ++) {
            Uri uri = GALLEY_URIS[i];
            mCursor = getContentResolver().query(uri, projection, where, whereArg, orderBy);
            if (mCursor != null) {
                break;
            }
        }
        int count = mCursor.getCount();
        bucket.put(bucketSize, String.valueOf(count));
        if (count >=1) {
            mCursor.moveToFirst();
            
            // only accept the latest image with an id and data
            while(mCursor.getPosition() != count) {
                String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                String rotation = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                String data = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                mCursor.moveToNext();
                if (id != null && data != null) {
                    bucket.put("_id", id);
                    bucket.put(MediaStore.Images.ImageColumns.ORIENTATION, rotation);
                    bucket.put(MediaStore.Images.Media.DATA, data);
                    break;
                }
            }
        }
        mCursor.close();
    }
    
    /**
     *  Adapter for the bucket list
     */
    class BucketListAdapter extends BaseAdapter {
        /**
         * Holder for a row's views, stored as the row's tag so recycled rows skip the findViewById
         * calls.
         */
        class ListItem {
            ImageView mIcon;
            TextView mName;
            TextView mSize;
        }
        
        /**
         * Rotation helper reused for every row. All row jobs run on the single BucketGetter
         * thread, so it is not used by two threads at once.
         */
        OrientationAwareBitmap obmp = null;
        
        /**
         * One background thread, with a handler, loads row thumbnails one after another; onDestroy
         * quits it.
         */
        private HandlerThread mThread = null;
        private Handler mWorker = null;
        private Cursor mCursor = null;

        
        BucketListAdapter(Cursor c) {
            mThread = new HandlerThread("BucketGetter");
            mThread.start();
            mWorker = new Handler(mThread.getLooper());
            
            mCursor = c;
            if (mCursor == null) {
            }
        }

        /**
         * Closes the previous cursor, if still open, before taking the new one, so the adapter
         * owns at most one open cursor.
         */
        public void setCursor(Cursor c) {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = c;
        }
        
        @Override
        public int getCount() {
            // With no cursor, which is the case after a bucket load, the count comes from
            // mBucketList; getItem always indexes mBucketList.
            return (mCursor != null)? mCursor.getCount() : mBucketList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return mBucketList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Each call binds the row's holder and posts a job to the worker thread, which loads
            // the thumbnail and then posts text and image back to the UI thread.
            final HashMap<String, String> bucket = (HashMap<String, String>)getItem(position);
            final ListItem fitem;
            if (v == null) {
                v = mInflater.inflate(R.layout.picker_bucketlist_item, null);
                final ListItem item = new ListItem();
                item.mIcon = (ImageView)v.findViewById(R.id.bucketIcon);
                item.mName = (TextView)v.findViewById(R.id.bucketName);
                item.mName.setTextColor(Color.WHITE);
                item.mSize = (TextView)v.findViewById(R.id.bucketSize);
                item.mSize.setTextColor(Color.GRAY);
                v.setTag(item);
                fitem = item;
            } else {
                fitem = (ListItem)v.getTag();                
            }
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    String path = null;
                    File f = null;
                    
                    try {
                        // The cache file name is built from the bucket's display name and its
                        // newest image id.
                        path = getThumbCachePath(
                                bucket.get(MediaStore.Images.Media.BUCKET_DISPLAY_NAME), 
                                bucket.get(MediaStore.Images.Media._ID));
                        f = new File(path);
                        // An existing cache file that is empty, unreadable or fails to decode is
                        // deleted, so the MediaStore fallback below runs and may rewrite it.
                        if (f.exists()) {
                            if (f.length() == 0 || !f.canRead()) {
                                f.delete();
                            } else {
                                bmp = BitmapUtils.File2Bitmap(path);
                                if (bmp == null) {
                                    f.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        f.delete();
                        e.printStackTrace();
                    }
                    // Fallback: the MediaStore micro thumbnail of the bucket's newest image. Only
                    // a rotated thumbnail is re-rendered to a square of mCellWidth - mPadding
                    // pixels (138 - 5 = 133 at density 2) and written to the cache; an unrotated
                    // one is fetched again each time.
                    if (bmp == null) {
                        bmp = MediaStore.Images.Thumbnails.getThumbnail(
                            getContentResolver(),
                            Long.parseLong(bucket.get(MediaStore.Images.Media._ID)),
                            MediaStore.Images.Thumbnails.MICRO_KIND, 
                            null);                    
            
                        String rotate_str = 
                            (bucket.get(MediaStore.Images.ImageColumns.ORIENTATION));
                        int rotation = 0;
                        if (rotate_str != null) {
                            rotation = Integer.parseInt(rotate_str);
                        }
                        if (rotation != 0) {
                            if (obmp == null) {
                                obmp =  new OrientationAwareBitmap(bmp, rotation);  
                            } else {
                                obmp.setBitmapNoRecyle(bmp);
                                obmp.setRotation(rotation);
                            }
                            int width = mCellWidth - mPadding;
                            bmp = obmp.renderBitmap(null, width, width);
                            BitmapUtils.Bitmap2Files(bmp, path);
                            // Detaches the source bitmap from the helper, using its no-recycle
                            // setter, so the helper keeps no reference until the next row.
                            obmp.setBitmapNoRecyle(null);
                        }
                    }
                    final Bitmap fbmp = bmp;
                    // View updates are posted to the main handler because views may only be
                    // changed on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fitem.mIcon.setImageBitmap(fbmp);
                            String name = String.format("%s", 
                                bucket.get(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            fitem.mName.setText(name);
                            int items = 0;
                            if (bucket.get(bucketSize) != null) {
                                items = Integer.parseInt(bucket.get(bucketSize));
                            }                    
                            // Counts above 1 use the plural photos label; 0 and 1 use the singular
                            // label.
                            if (items > 1) {
                                fitem.mSize.setText(bucket.get(bucketSize)
                                        + " " + getString(R.string.common_photos));
                            } else {
                                fitem.mSize.setText(bucket.get(bucketSize)
                                        + " " + getString(R.string.photo_detail_photo_text));
                            }
                        }
                    });
                }
            });
            return v;
        }
        /**
         * Both adapters place thumbnail files in the gallery cache controller's subdirectory,
         * named "<first>_<second>" from the two arguments.
         */
        private String getThumbCachePath(String bucketid, String photoid) {            
            return FileManager.getInstance().getGalleryCacheFileController()
                .getFullFilePathInSubDir(bucketid + "_" + photoid);
        }
        
        /**
         * Quits the worker thread and closes any cursor it still holds; the adapter must not be
         * used afterwards.
         */
        public void onDestroy() {
            mThread.quit();
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }
    
    /**
     *  Image adapter for the multiple selection grid view
     *  
     */
    class MultiPhotoPickerAdapter extends BaseAdapter implements View.OnTouchListener{
        /**
         * Number of idle rescans of visible cells that workers may request after each finger
         * release; see mCheckEmptyViews.
         */
        private static final int MAX_CHECK_TIMES = 2;
        
        /**
         * Cursor rows use image cells; the GRID_COL positions after them are blank stub cells.
         */
        public static final int VIEW_TYPE_IMAGE = 0;
        
        public static final int VIEW_TYPE_STUB = 1;
        
        private static final String orderby = MediaStore.Images.Media.DATE_MODIFIED + 
                                                  " desc";
        
        /**
         * Decremented each time a worker, finding the queue empty and nothing running, requests a
         * rescan; onTouch resets it on ACTION_UP.
         */
        private int mCheckEmptyViews = MAX_CHECK_TIMES;
        
        /**
         * Cache of position to image row map, filled lazily by ensureDataSynced and cleared when
         * the bucket changes. It is read under mDataLock when bound to the cursor.
         */
        private HashMap<Integer, Map<String, String>> imageList =
                                                         new HashMap<Integer, Map<String, String>>();
        
        private HashMap<String, String> imageMap = new HashMap<String, String>();
        
        /**
         * Guards the shared cursor's position and imageList between the two workers and the UI
         * thread's resetBucketID.
         */
        private final Object mDataLock = new Object();
        
        private Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        
        private String[] projection = {
             MediaStore.Images.Media._ID,
             MediaStore.Images.Media.DATA,
             MediaStore.Images.ImageColumns.ORIENTATION,
        };
        
        /**
         * Selects images whose bucket id equals selectionArg[0]; resetBucketID rewrites that
         * element for a new bucket.
         */
        private String selection = String.format("%s=?", 
            MediaStore.Images.Media.BUCKET_ID);
        
        private String[] selectionArg = {
            null
        };

        /**
         * Checked positions kept in ascending order by setItemChecked, so getSelected returns
         * photos in grid order.
         */
        private List<Integer> mCheckedItems = new ArrayList<Integer>();
        
        /**
         * Rotation helper shared by both workers and used only while holding the adapter's
         * monitor.
         */
        OrientationAwareBitmap obmp = null;
        private Cursor mCursor;
        private String mBucketID = null;
        private Activity mCtx;
        private TaskDispatcher mWorker;
        private Handler mHandler = new Handler();
        
        /**
         * Set by clearSelections and consumed by mRefreshPicker, which rebinds the grid so
         * selection backgrounds disappear.
         */
        public boolean shouldRefresh = false;
        /**
         * Queries the bucket's images newest first, trying each gallery URI until one gives a
         * cursor. It then starts the worker threads at once and makes sure the thumbnail cache
         * directory exists.
         */
        MultiPhotoPickerAdapter(Activity c, String bucketID) {
            mBucketID = bucketID;
            mCtx = c;
            if (bucketID != null) {
                selectionArg[0] = bucketID;
            }

            for (int i = 0; i < GALLEY_URIS.length; i ++) {                
                uri = GALLEY_URIS[i];
                mCursor = mCtx.getContentResolver().query(
                    uri, 
                    projection, 
                    selection, 
                    selectionArg, 
                    orderby);
                if (mCursor != null) {
                    break;
                }
            }
            
            mWorker = new TaskDispatcher();
            File dir = new File(THUMB_CACHE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        
        /**
         * Drops queued tasks, interrupts the workers and closes the cursor; called by cleanupViews
         * or onDestroy.
         */
        public void onDestroy() {
            if(mWorker != null) {
                mWorker.clear();
                mWorker.onDestroy();
            }
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
                mCursor = null;
            }
        }
        
        private void clearSelections() {
            mCheckedItems.clear();
            shouldRefresh = true;
        }
        
        /**
         * Requires selectionArg[0] to be non-null. For a new bucket it clears selections and swaps
         * cursor and row cache under mDataLock, so a worker never reads the closed cursor. For the
         * same bucket it drops queued tasks and rebinds, which re-queues visible cells.
         */
        public void resetBucketID(String bucketID) {
            if (!selectionArg[0].equals(bucketID)) {
                mBucketID = bucketID;
                clearSelections();
                selectionArg[0] = bucketID;
                synchronized (mDataLock) {
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
                imageList.clear();
                
                for (int i = 0; i < GALLEY_URIS.length; i ++) {                
                    uri = GALLEY_URIS[i];
                    mCursor = mCtx.getContentResolver().query(
                        uri, 
                        projection, 
                        selection, 
                        selectionArg, 
                        orderby);
                    if (mCursor != null) {
                        break;
                    }
                }                
                
                notifyDataSetChanged();
                }
            } else {
               mWorker.clear();
               notifyDataSetChanged();
            }
        }
        
        @Override
        public int getItemViewType(int position) {
            // Positions at or past the cursor count are stubs.
            return (position < mCursor.getCount())? VIEW_TYPE_IMAGE : VIEW_TYPE_STUB;
        }
        
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        
        @Override
        public int getCount() {
            // Adds one row of stub cells after the images. With 10 images and 4 columns there are
            // 14 items, and positions 10 to 13 are stubs.
            return mCursor.getCount() + GRID_COL;
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        /**
         * Stub positions are ignored. A check is stored only if the image file passes
         * checkImageFileStatus, and it is inserted before the first larger position: [2, 7] plus 5
         * gives [2, 5, 7], and plus 9 appends.
         */
        public void setItemChecked(int position, Boolean isChecked) {
            if (position >= mCursor.getCount()) {
                return;
            }
            if (isChecked) {
                // Needs imageList to hold this position's row, which exists once a worker has
                // handled a task for it.
                if (checkImageFileStatus(position)) {
                    if (!mCheckedItems.contains(position)) {
                        int insertPos = -1;
                        for(int i = 0; i < mCheckedItems.size(); i ++) {
                            if(position < mCheckedItems.get(i)) {
                                insertPos = i;
                                mCheckedItems.add(i, position);
                                break;
                            }
                        }
                        if (insertPos < 0) {
                            mCheckedItems.add(position);
                        }
                    }
                }
            } else {
                if (mCheckedItems.contains(position)) {
                    // Removing by indexOf calls remove(int index). Passing the position itself
                    // would also be treated as an index, not as the Integer value.
                    mCheckedItems.remove(mCheckedItems.indexOf(position));
                } else {
                    Log.e(TAG, "this should not be happending");
                }
            }
        }
        
        public boolean isItemChecked(int position) {
            if (position >= mCursor.getCount()) {
                return false;
            } else {
                return mCheckedItems.contains(position);
            }
        }
        
        /**
         * The image file at the row's path must exist, be non-empty and be readable. Otherwise an
         * alert is posted to the UI thread and false is returned, so the check is refused.
         */
        private boolean checkImageFileStatus(int position) {
            String uriStr = 
                    imageList.get(position).get(FlickrPhotoPicker.imageUri);
            File f = new File(uriStr);
            if (f.exists() && f.length() > 0 && f.canRead()) {
                return true;
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(FlickrPhotoPicker.this)
                        .setMessage(R.string.flickr_photo_picker_image_damaged)
                        .setPositiveButton(
                                R.string.button_text_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                        })
                        .create().show();
                    }
                });
                return false;                
            }
        }
        
        /**
         * Builds new maps holding only each checked image's file path and thumbnail cache path, in
         * ascending position order.
         */
        public ArrayList<Map<String, String>> getSelected() {            
            int count = mCheckedItems.size();
            ArrayList<Map<String, String>> selected = 
                                                   new ArrayList<Map<String, String>>();
            int pos = 0;
            for (int i = 0; i < count ; i ++) {
                pos = mCheckedItems.get(i);
                Map<String, String> item = imageList.get(pos);
                Map<String, String> newitem = new HashMap<String, String>();
                newitem.put(imageUri, item.get(imageUri));
                newitem.put(imageThumbPath, getThumbCachePath(pos));
                selected.add(newitem);
            }
            return selected;
        }
        
        public int getSelectedCount() {
            return mCheckedItems.size();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {            
            // Recycled views are reused only if they match the needed kind: a plain View for
            // stubs, an ImageView for images. Both are square cells mCellWidth pixels wide.
            if (getItemViewType(position) == VIEW_TYPE_STUB) {
                if (convertView == null || convertView instanceof ImageView) {
                    View stub = new View(mContext);
                    final ViewGroup.LayoutParams lm = new AbsListView.LayoutParams(
                            mCellWidth, 
                            mCellWidth);
                    stub.setPadding(mPadding, mPadding, mPadding, mPadding);
                    stub.setLayoutParams(lm);
                    convertView = stub;
                }
            } else {
                if (convertView == null || !(convertView instanceof ImageView)) {
                    ImageView iv = new ImageView(mContext);
                    final ViewGroup.LayoutParams lm = new AbsListView.LayoutParams(
                            mCellWidth, 
                            mCellWidth);
                    iv.setPadding(mPadding, mPadding, mPadding, mPadding);
                    iv.setLayoutParams(lm);
                    convertView = iv;
                }
                
                // The position tag lets isTaskStillValid drop a result when the view has since
                // been recycled for another position.
                convertView.setTag(Integer.valueOf(position));                
                // The cell stays hidden until a worker posts its thumbnail; the background shows
                // the selection frame right away.
                convertView.setVisibility(View.INVISIBLE);
                final boolean isSelected = isItemChecked(position);
                if (isSelected) {
                    convertView.setBackgroundResource(R.drawable.selected_set_bound);
                } else {
                    convertView.setBackgroundDrawable(null);
                }
                
                ((ImageView)convertView).setImageDrawable(null);
                
                try {
                    if (position < mCursor.getCount()) {
                        convertView.setHapticFeedbackEnabled(true);
                        // addTask replaces any queued task for this same ImageView, so fast
                        // scrolling does not pile up loads for one cell.
                        mWorker.addTask(new Task((ImageView)convertView, position));
                    } else {
                        convertView.setHapticFeedbackEnabled(false);
                        ((ImageView)convertView).setImageDrawable(null);
                        convertView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        /**
         * Names the grid thumbnail "<bucket id>_<image id>". Returns null when the row is not
         * cached yet, because the lookup exception is swallowed.
         */
        private String getThumbCachePath(int pos) {
            String s = null;
            synchronized (mDataLock) {
            try {
                s = FileManager.getInstance().getGalleryCacheFileController()
                    .getFullFilePathInSubDir(
                            mBucketID + "_" + 
                                imageList.get(pos).get(FlickrPhotoPicker.imageID));
            } catch (Exception e) {
                
            }
            }
            return s;
        }

        private void releaseImageViewDrawable(ImageView v) {
            BitmapDrawable oldbmp = (BitmapDrawable)(v.getDrawable());
            if (oldbmp != null) {
                Bitmap b = oldbmp.getBitmap();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }                
            }
            v.setImageDrawable(null);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mCheckEmptyViews = MAX_CHECK_TIMES;
            }
            return false;
        }
        
        /**
         * Owns a pending queue and a running list; both serve as monitors. Workers move tasks from
         * pending to running, and a result that reaches its view removes the running entry.
         */
        private class TaskDispatcher {
            
            private static final int WORKER_COUNT = 2;
            
            private Worker[] mWorkerPool = new Worker[WORKER_COUNT];
            
            private boolean mShouldQuitNow = false;
            
            private ArrayList<Task> mPendingTasks = new ArrayList<Task>();
            
            private ArrayList<Task> mRunningTasks = new ArrayList<Task>();
            
            
            /**
             * Workers start at once; the first runs at maximum thread priority.
             */
            public TaskDispatcher() {
                for (int i = 0; i < mWorkerPool.length ; i ++ ) {
                    mWorkerPool[i] = new Worker("Worker:" + i);
                    Worker w = mWorkerPool[i];
                    if (i == 0) {
                        w.setPriority(Thread.MAX_PRIORITY);
                    }
                    w.start();
                }
            }
            
            public void clear() {
                mPendingTasks.clear();
                mRunningTasks.clear();
            }
            
            /**
             * Sets the quit flag and interrupts live workers. A worker waiting on the queue leaves
             * the wait with an exception, which the loop catches, and then sees the flag.
             */
            public void onDestroy() {
                clear();
                mShouldQuitNow = true;
                for (Worker w : mWorkerPool) {
                    if (w != null && w.isAlive()) {
                        try {
                            w.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            /**
             * Pending tasks for the same ImageView are removed, with the index stepped back after
             * each removal so no entry is skipped. The new task is appended and waiting workers
             * are woken. Running entries for that view are dropped too, so they no longer block
             * the idle rescan.
             */
            public void addTask(Task msg) {
                
                synchronized (mPendingTasks) {
                    for (int i = 0; i < mPendingTasks.size(); i++) {
                        Task m = mPendingTasks.get(i);
                        if (msg.mImageView == m.mImageView) {
                            mPendingTasks.remove(i);
                            i--;
                        }
                    }
                    mPendingTasks.add(msg);                    
                    mPendingTasks.notifyAll();
                }
                synchronized (mRunningTasks) {
                    for (int i = 0; i < mRunningTasks.size(); i++) {
                        Task m = mRunningTasks.get(i);
                        if (msg.mImageView == m.mImageView) {
                            mRunningTasks.remove(i);
                            i--;
                        }
                    }
                    mRunningTasks.notifyAll();
                }             
                Log.d(TAG, "add task: RunningTasks=" + mRunningTasks.size() + 
                        "PendingTasks= " + mPendingTasks.size());
            }

            private class Worker extends Thread {
                
                private Task mTask = null;
                
                @Override
                public void run() {
                    // With an empty queue, a positive rescan counter and nothing running, a rescan
                    // is requested and the counter decremented. Then the worker waits up to 100 ms
                    // and loops. A non-empty queue is served first in, first out.
                    while(!mShouldQuitNow) {
                        try {
                            mTask = null;
                            synchronized (mPendingTasks) {
                                if (mPendingTasks.isEmpty()) {
                                    if (mCheckEmptyViews > 0 && mRunningTasks.size() == 0) {
                                        try {
                                            checkEmptyViews();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mCheckEmptyViews -= 1;
                                    }
                                    if (mPendingTasks.isEmpty()) {
                                        mPendingTasks.wait(100);
                                        continue;
                                    } else {
                                        mTask = takeATaskLocked();
                                    }
                                } else {
                                    mTask = takeATaskLocked();
                                }
                            }
                            handleTask(mTask);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                /**
                 * Copies the cursor row at pos into imageList once. It does nothing if the cursor
                 * is gone or closed, pos is past the end, or the row is already cached.
                 */
                private void ensureDataSynced(int pos) {
                    // Both workers share one cursor and one imageList; locking the data lock keeps
                    // moveToPosition and the reads from mixing between threads.
                    synchronized (mDataLock) {
                        if (mCursor == null || mCursor.isClosed()
                                || pos >= mCursor.getCount() || imageList.containsKey(Integer.valueOf(pos))) {
                            return;
                        }
                        mCursor.moveToPosition(pos);
                        imageMap = new HashMap<String, String>();
                        imageMap.put(imageID,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                        imageMap.put(imageUri,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        imageMap.put(MediaStore.Images.ImageColumns.ORIENTATION,
                        mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)));
                        imageList.put(Integer.valueOf(pos), imageMap);
                    }
                }
                
                /**
                 * Queue tasks again for visible image views that have no
                 * usable bitmap yet
                 */                
                private void checkEmptyViews() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                    if (mImageGridView == null) {
                        return;
                    }
                    int childs = mImageGridView.getChildCount();
                    int first = mImageGridView.getFirstVisiblePosition();
                    int last = mImageGridView.getLastVisiblePosition();
                    if (first < 0 || last < 0 || childs < 1) {
                        return;
                    }
                    for (int i = 0; i < mImageGridView.getChildCount(); i ++) {
                        View v = mImageGridView.getChildAt(i);
                        if (v != null) {
                            int pos = mImageGridView.getPositionForView(v);                        
                            if (pos >= first && pos <= last && v instanceof ImageView) {                            
                                boolean needsThumb = true;
                                BitmapDrawable oldbmp = 
                                        (BitmapDrawable)(((ImageView)v).getDrawable());
                                if (oldbmp != null) {
                                    Bitmap b = oldbmp.getBitmap();
                                    if (b != null && !b.isRecycled()) {
                                        needsThumb = false;
                                    }
                                }
                                
                                if (pos >= first && pos <= last && needsThumb) {
                                    v.setTag(Integer.valueOf(pos));
                                    // Runs on the UI thread and takes the mPendingTasks lock, so
                                    // adding here is consistent with addTask.
                                    synchronized (mPendingTasks) {
                                        mPendingTasks.add(new Task((ImageView) v, pos));
                                        mPendingTasks.notifyAll();
                                    }
                                }
                            }
                        }
                    }
                        }
                    });
                }

                /**
                 * A task is current only while its view's tag still equals its position. For
                 * example, a cell tagged 3 and then rebound to 15 makes the task for 3 stale, and
                 * its bitmap is not shown.
                 */
                private boolean isTaskStillValid(Task m) {
                    return ((Integer)m.mImageView.getTag()).intValue() == m.mPos;
                }
                
                /**
                 * The caller must hold the mPendingTasks lock. The oldest task moves to the
                 * running list so the idle rescan waits until it finishes.
                 */
                private Task takeATaskLocked() {
                    Task m = mPendingTasks.remove(0);
                    synchronized (mRunningTasks) {
                        mRunningTasks.add(m);
                    }
                    Log.d(TAG, "take task: RunningTasks=" + mRunningTasks.size() + 
                            ", PendingTasks= " + mPendingTasks.size());
                    return m;
                }
                
                public Worker(String name) {
                    super(name);
                }
                    
                /**
                 * Loads the row, then tries the disk cache and deletes bad cache files. Otherwise
                 * it renders the MediaStore micro thumbnail through the rotation helper to a
                 * square, writes it to the cache and posts it. Both paths show the bitmap only if
                 * the task is still valid.
                 */
                public void handleTask(Task msg) {                                
                    ImageView iv = msg.mImageView;
                    int position = msg.mPos;     
                    // If the row cannot be loaded, for example after a bucket change closed the
                    // cursor, photo is null. The resulting exception is caught and printed by the
                    // run loop.
                    ensureDataSynced(position);
                    Map<String, String> photo;
                    synchronized (mDataLock) {
                        photo = imageList.get(Integer.valueOf(position));
                    }
                    Bitmap bmp = null;
                    File f = null;
    
                    try {
                        String path = getThumbCachePath(position);
                        f = new File(path);
                        if (f.exists()) {
                            if (f.length() == 0 || !f.canRead()) {
                                f.delete();
                            } else {
                                bmp = BitmapUtils.File2Bitmap(path);
                                if (bmp == null) {
                                    f.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (f != null) {
                            f.delete();
                        }
                        e.printStackTrace();
                    }                
                                                       
                    if (bmp == null) {
                        bmp = 
                            MediaStore.Images.Thumbnails.getThumbnail(
                            getContentResolver(),
                            Long.parseLong(
                                    photo.get(FlickrPhotoPicker.imageID)),
                                    MediaStore.Images.Thumbnails.MICRO_KIND, 
                            null);
                         
                        String rotate_str = 
                            photo.get(FlickrPhotoPicker.imageRotation);
                        int rotation = 0;
                        if (rotate_str != null) {
                            rotation = Integer.parseInt(rotate_str);
                        }
                        // The rotation helper is shared by both workers and used under the adapter
                        // lock; the bitmap is detached after rendering so the source is not
                        // recycled through it.
                        synchronized (MultiPhotoPickerAdapter.this) {
                        if (obmp == null) {
                            obmp =  new OrientationAwareBitmap(bmp, rotation);  
                        } else {
                            obmp.setBitmapNoRecyle(bmp);
                            obmp.setRotation(rotation);
                        }
                        // Unlike the bucket list, every uncached grid thumbnail is rendered and
                        // cached, including those with rotation 0.
                        int width = mCellWidth - mPadding;
                        String path = getThumbCachePath(position);
                        bmp = obmp.renderBitmap(null, width, width);                    
                        BitmapUtils.Bitmap2Files(bmp, path);
                        final Drawable d = new BitmapDrawable(bmp);
                        final Task task = mTask;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isTaskStillValid(task)) {
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    iv.setVisibility(View.VISIBLE);
                                    iv.setImageDrawable(d);
                                    synchronized (mRunningTasks) {
                                        mRunningTasks.remove(task);
                                    }
                                }
                            }
                        });  
                        // Detaches the source bitmap from the shared helper before the lock is
                        // released, so the other worker starts from a clean helper.
                        obmp.setBitmapNoRecyle(null);
                        }
                    } else {
                        final Drawable d = new BitmapDrawable(bmp);
                        final Task task = mTask;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isTaskStillValid(task)) {
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    iv.setVisibility(View.VISIBLE);
                                    iv.setImageDrawable(d);
                                    synchronized (mRunningTasks) {
                                        mRunningTasks.remove(task);
                                    }
                                }
                            }
                        });                        
                    }
                }
            }
        }
        
        /**
         * Pairs a cell view with the position it was bound to when queued; the position is
         * compared with the view's tag before display.
         */
        private class Task {
            ImageView mImageView = null;            
            int mPos = -1;
            Task (ImageView v, int pos) {
                mImageView = v;
                mPos = pos;
            }
        }
        
    }
    
    //switch to the right bucket
    private AdapterView.OnItemClickListener mBucketListListener = new AdapterView.OnItemClickListener() {
        // The position indexes mBucketList directly. The grid view is null in the list stage, so
        // openBucket keeps the adapter and resetBucketID re-queries. Clearing selections first
        // also resets them when the same bucket is reopened.
        private static final String TAG = "mBucketListListener";
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.d(TAG, "onItemClick: position=" + position);
            mCurrentBucket = mBucketList.get(position);
            if (mGridViewAdapter != null) {
                mGridViewAdapter.clearSelections();
            }
            openBucket(mCurrentBucket, true);
        }
    };
    
    /**
     * setItemChecked may refuse a check, for a stub or an unreadable file, so the state is read
     * back before the selection frame is drawn.
     */
    public AdapterView.OnItemClickListener mPhotoGridListener = new AdapterView.OnItemClickListener() {
        private static final String TAG = "mPhotoGridListener";
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.d(TAG, "onItemClick: position=" + position);
            boolean isChecked = !mGridViewAdapter.isItemChecked(position);
            mGridViewAdapter.setItemChecked(position, isChecked);
            if (mGridViewAdapter.isItemChecked(position)) {
                view.setBackgroundResource(R.drawable.selected_set_bound);
            } else {
                view.setBackgroundResource(0);
            }
            updateTitleSummary();
        }
    };

    //rebind the grid when its selections were cleared
    private Runnable mRefreshPicker = new Runnable() {
        @Override
        public void run() {
            if(mImageGridView != null && mGridViewAdapter != null 
                    && mGridViewAdapter.shouldRefresh) {
                mGridViewAdapter.shouldRefresh = false;
                updateTitleSummary();
                mImageGridView.setAdapter(null);
                mImageGridView.setAdapter(mGridViewAdapter);
            }
        }
    };
    
    /**
     * Register the receiver that closes the picker
     */
    private void registerReceiver() {
        // Listens for ACTION, the same string as BROADCAST_SHOW_BUCKETLIST; any such broadcast
        // finishes the picker.
        registerReceiver(mUploadReceiver, new IntentFilter(ACTION));
    }
    
    private void unregisterReceiver() {
        unregisterReceiver(mUploadReceiver);
    }
    
    /**
     * A broadcast receiver that finishes the picker.
     */
    private BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public int getMenuResId() {
        return R.menu.photo_picker_menu;
    }
}
