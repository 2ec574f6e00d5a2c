/*
 * Lets the user pick photos from the device's media store in two stages: first a list of image
 * buckets, then a grid of one bucket's photos whose selection marks can be toggled. Buckets are
 * queried on a background HandlerThread and handed back to the main thread through mainHandler,
 * while isLoading and a loading dialog cover the wait. Both views share the single container
 * FrameLayout and are swapped by clearViews. currentBucket records which stage is showing and
 * drives the back, done and configuration handling. Once photos are chosen, through the action
 * button or a PICK_MULTIPLE broadcast, the selection goes to PhotoFiltersDecider.startEditor and
 * the activity finishes.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlickrPhotoPicker extends FlickrBaseActivity {
    private boolean        launchFilter   = false;
    private TextView         titleView = null;
    private TextView         actionButton   = null;
    FrameLayout            container      = null;
    ListView               bucketListView = null;
    GridView               gridView       = null;
    TextView               summaryView    = null;

    // image loader
    ImageLoader imageLoader = null;

    /**
     * Created on the thread that constructs the activity, which is the main thread, so tasks
     * posted here, such as showBucketListTask, run on the UI thread.
     */
    Handler                mainHandler    = new Handler();
    private HandlerThread  bucketThread   = null;
    /**
     * Bound to bucketThread's looper in onCreate; bucketLoadTask runs here so that media-store
     * queries stay off the UI thread.
     */
    Handler                bucketHandler  = null;
    /**
     * True from the posting of bucketLoadTask until showBucketListTask runs; showBucketList does
     * nothing in between, so a second load is never queued.
     */
    boolean isLoading = false;

    // grid view attributes
    static int padding;
    private static int spacing;
    int cellWidth;
    private int numColumns = 4;
    
    
    /**
     * Pixels left over once whole columns fit across the width; showBucket splits them into equal
     * left and right padding to center the grid.
     */
    private int  extraSpace = 0;

    /**
     * Queried in this order, and the first URI whose query returns a non-null cursor is used, both
     * for the bucket list and for each bucket's details.
     */
    final public static Uri[] storageUris = new Uri[]{
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,   
        MediaStore.Images.Media.INTERNAL_CONTENT_URI,
        Uri.parse("content://media/phoneStorage")
    };

    /**
     * One map per bucket, built by getBucketList and keyed by media-store column names plus
     * bucket_size; it is written on bucketThread and read on the main thread only after
     * showBucketListTask is posted.
     */
    ArrayList<Map<String, String>> buckets = null;
    /**
     * Non-null while a bucket's photo grid is showing and null while the bucket list is showing;
     * back, done and rotation handling all branch on it.
     */
    Map<String, String> currentBucket = null;
    Context context;
    PhotoGridAdapter photoAdapter;
    LayoutInflater inflater;
    private LoadingDialog progressDialog = null;

    /**
     * Shows the loading dialog and creates it on first use; if showing the new dialog fails, the
     * error is printed rather than thrown. The dialog is cancelable, so the user can dismiss it
     * while buckets load.
     */
    public void registerFinishReceiver()
    {
        if(progressDialog==null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(true);
            try {
                progressDialog.show();
            } catch(Exception e) {
                e.printStackTrace();
            }

        }else if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Dismisses the dialog and drops it, so the next registerFinishReceiver call creates a fresh
     * one; the finally block clears the reference even when dismiss throws.
     */
    public void dismissProgressDialog()
    {
        if(progressDialog!=null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Throwable x) {
                Log.e("FlickrPhotoPicker", "removeFavorite throw an exception");
            } finally {
                progressDialog = null;
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        
        return null;
    }

    /**
     * Sizes cells from the shorter screen side so they stay the same size in both orientations and
     * only the column count changes. For example, a 720x1280 screen at density 2 gives spacing 8
     * and cellWidth 720/5-8 = 136. Portrait then fits 720/144 = 5 columns with 0 extra pixels, and
     * landscape fits 1280/144 = 8 columns with 128 extra.
     */
    private void computeGridMetrics()
    {
        WindowManager wm = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int available_width = 0;
        available_width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        padding = (int)((0) * displayMetrics.density);
        spacing = (int)(4 * displayMetrics.density);
        cellWidth = (available_width / 5) - spacing;
        numColumns = displayMetrics.widthPixels / (cellWidth + spacing);
        extraSpace = displayMetrics.widthPixels % (cellWidth + spacing);
        Log.v("FlickrPhotoPicker", "density is:" + displayMetrics.density + ", cellwidth is: " + cellWidth + ", mPadding is: " + padding + ", cells=" + numColumns + ", available_width=" + displayMetrics.widthPixels);
    }

    /**
     * Binds the action-bar title, the button and the container. The button starts as Cancel, and
     * onDone decides whether a press goes back or finishes the pick.
     */
    private void initViews()
    {
        titleView = (TextView)findViewById(R.id.actionbar_title);
        titleView.setText(R.string.flickr_photo_picker_bucketlist_title);

        actionButton = (TextView)findViewById(R.id.actionbar_button);
        actionButton.setText(R.string.button_text_cancel);
        actionButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                onDone();
            }
        });

        container = (FrameLayout)findViewById(R.id.picker_container);

        summaryView = (TextView)findViewById(R.id.picker_summary);

        // The metrics need context, which onCreate assigns before it calls this method.
        computeGridMetrics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean newUser = FlickrApplication.getInstance().isExistingUser();
        SharedPreferences sp = this.getSharedPreferences("flickr", FlickrApplication.getPrefsMode());
        boolean showGuide = sp.getBoolean("show_multipicker_guide", false);
        if(newUser && showGuide){
        }
        // The thread must be started before its looper can back bucketHandler.
        bucketThread = new HandlerThread("BucketGetter");
        bucketThread.start(); 
        bucketHandler = new Handler(bucketThread.getLooper());
        context = this;
        inflater = this.getLayoutInflater();
        launchFilter = getIntent().getBooleanExtra("extra_launch_filter", false);
        setContentView(R.layout.picker_layout);
        initViews();
        
        // Order matters here: showBucketList needs the views from initViews and the bucketHandler
        // created above.
        showBucketList();
        // Paired with unregisterPickReceiver in onDestroy.
        registerPickReceiver();
        
        
        Analytics.trackPage("gallery");
    }

    /**
     * Reuses the bucket list view if it is already built; otherwise it starts the background load,
     * whose result calls back into this method. Nothing happens while a load is in flight.
     */
    private void showBucketList()
    {
        Log.e("FlickrPhotoPicker", "showBucketList, isLoading="+isLoading);
        if(!isLoading) {
            titleView.setText(R.string.flickr_photo_picker_bucketlist_title);
            if(bucketListView!=null) {
                // The summary shows the number of buckets, taken from the list view's item count.
                summaryView.setText(context.getString(R.string.flickr_photo_picker_bucketlist_summary, bucketListView.getCount()));
                container.addView(bucketListView);
            } else {
                isLoading = true;
                registerFinishReceiver();
                bucketHandler.post(bucketLoadTask);
            }
            
        }
    }
    // builds the bucket list view on the main thread once the buckets are loaded
    Runnable showBucketListTask = new Runnable(){
        @Override
        public void run() {
            // The list view is built only once; later runs just reset the loading state and show
            // the existing view.
            if(buckets!=null) {
                if(bucketListView==null) {
                    // The adapter binds by position, so from[i] fills the view with id to[i] in
                    // each row.
                    final String[] from = {"_id", "bucket_display_name", "thumbnail_path", "bucket_size"};
                    final int[] to = {R.id.bucketid, R.id.bucketDisplayName, R.id.thumbnail, R.id.photo_count};
                    bucketListView = (ListView)inflater.inflate(R.layout.bucket_layout, null);
                    bucketListView.setAdapter(new BucketListAdapter(context, R.layout.bucket_row, buckets, from, to));
                    bucketListView.setOnItemClickListener(bucketClickListener);
                }
            }
            // isLoading is cleared before showBucketList is called so that call adds the newly
            // built view instead of returning early.
            isLoading = false;
            dismissProgressDialog();
            showBucketList();
        }
    };
    /**
     * Runs on bucketThread and touches no views; it hands the result to the UI by posting to
     * mainHandler.
     */
    private Runnable bucketLoadTask = new Runnable(){
        @Override
        public void run() {
            buckets = getBucketList();
            mainHandler.post(showBucketListTask);
        }
    };

    AdapterView.OnItemClickListener bucketClickListener = new OnItemClickListener(){


        @Override
        public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
            // The adapter's items are the bucket maps from getBucketList, hence the unchecked
            // cast; the chosen map becomes currentBucket before the grid is built.
            currentBucket = (Map<String,String>)av.getAdapter().getItem(pos);
            showBucket(currentBucket, true);
        }
    };

    /**
     * Replaces whatever the container holds with a grid for the given bucket. The adapter is
     * created once and afterwards only retargeted with setBucketId, and clearViews is told whether
     * to release it. Metrics are recomputed on every call, so a rotation gets the right column
     * count.
     */
    private void showBucket(Map<String, String> bucket, boolean clearViews)
    {
        clearViews(clearViews, false);
        computeGridMetrics();
        if(gridView==null)
            gridView = new GridView(context);
        if(photoAdapter==null) {
            // The adapter is keyed by the bucket's media-store bucket_id value.
            photoAdapter = new PhotoGridAdapter(this, this, bucket.get("bucket_id"));
        }else {
            photoAdapter.setBucketId(bucket.get("bucket_id"));
        }
        titleView.setText(bucket.get("bucket_display_name"));
        updateSelectionState();
        gridView.setNumColumns(numColumns);
        gridView.setColumnWidth(cellWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
        // Half of the leftover width goes on each side to center the columns; for example, 128
        // extra pixels give 64 per side.
        gridView.setPadding(extraSpace/2, padding, extraSpace/2, padding);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(photoClickListener);
        // The adapter also receives the grid's touch events.
        gridView.setOnTouchListener(photoAdapter);
        container.addView(gridView);
        gridView.setSelector(createSelectorDrawable());
    }
    
    /**
     * Builds a 1x1 bitmap holding a single dark gray pixel; as the grid selector, the drawable is
     * stretched to fill the pressed cell.
     */
    private Drawable createSelectorDrawable()
    {
        Bitmap bm = Bitmap.createBitmap(new int[]{Color.parseColor("#333333")}, 1, 1, Bitmap.Config.RGB_565);
        BitmapDrawable dr = new BitmapDrawable(bm);
        return dr;
    }
    
    /**
     * Refreshes the title, the selected-count summary and the button label from the adapter, and
     * caches the count in selectedCount for onDone. It returns early on the bucket list, where
     * currentBucket is null. A count of zero keeps the button as Cancel, and one or more turns it
     * into Done.
     */
    final void updateSelectionState()
    {
        if(summaryView==null || currentBucket==null)
            return;
        titleView.setText(currentBucket.get("bucket_display_name"));
        int selected;
        if(photoAdapter==null)
            selected = 0;
        else 
            selected = photoAdapter.getSelectedCount();
        summaryView.setText(context.getString(R.string.flickr_photo_picker_photo_selected_count, selected));
        if(selected>0) {
            actionButton.setText(R.string.button_text_done);
        }else {
            actionButton.setText(R.string.button_text_cancel);
        }
        selectedCount = selected;
    }

    public OnItemClickListener photoClickListener = new OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
            final int cur_pos = pos;
            // Items for which ItemIsMine returns true ignore taps entirely.
            if(!photoAdapter.ItemIsMine(cur_pos)) {
                // Toggles the item in the adapter and flips the check mark on the tapped cell
                // directly, without rebinding the grid.
                boolean cur_selected = photoAdapter.IsSelectedItem(cur_pos);
                ImageView sel = (ImageView)v.findViewById(R.id.picker_sel_mark);
                if(cur_selected) {
                    photoAdapter.DeSelect(cur_pos);
                    sel.setImageResource(R.drawable.pick_photo_check_off);
                } else {
                    photoAdapter.Select(cur_pos);
                    sel.setImageResource(R.drawable.pick_photo_check_on);
                }
                updateSelectionState();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(currentBucket!=null && gridView!=null) {
            showBucket(currentBucket, false);
        }

    }

    
    
    /**
     * Inside a bucket, back returns to the bucket list and reuses the cached list view and
     * adapter. On the bucket list it leaves the activity, reopening the camera if the launching
     * intent asked for it and otherwise reporting a cancelled result.
     */
    @Override
    public void onBackPressed() {
        if (currentBucket != null) { // back to bucketlist
            actionButton.setText(R.string.button_text_cancel);
            currentBucket = null;
            // Passing false, false removes the grid but keeps the adapter and the cached bucket
            // list view for reuse.
            clearViews(false, false);
            showBucketList();
        } else {
            boolean backToCamera = this.getIntent().getBooleanExtra("go back camera", false);
            if(backToCamera){
                Intent i = new Intent(this, CameraActivity.class);
                i.putExtra("extra is video camera", false);
                startActivity(i);
            }else{
                setResult(RESULT_CANCELED, null);                  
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
        mainHandler.postDelayed(cleanupTask, 500);
    }

    private Runnable cleanupTask = new Runnable(){
        @Override
        public void run() {
            
        }
        
    };

    @Override
    protected void onResume() {
        super.onResume();
        // An empty container means neither view is attached, so the bucket list is shown again.
        if(container.getChildCount()==0) {
            showBucketList();
        }
    }
    
    @Override
    protected void onStop() {
        mainHandler.postDelayed(cleanupTask, 500);
        super.onStop();
    }
    
    /**
     * Full teardown: the grid adapter and the bucket list are released, the loader thread's looper
     * is quit and the pick receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        this.clearViews(true, true);
        if(imageLoader!=null) {
            imageLoader.release();
            imageLoader = null;
        }
        if(buckets!=null) {
            buckets.clear();
            buckets = null;
        }
        if(bucketThread!=null) {
            bucketThread.quit();
            bucketThread = null;
        }
        unregisterPickReceiver();
        super.onDestroy();
    }
    
    /**
     * Holds the last count shown by updateSelectionState and is read by onDone.
     */
    private int selectedCount = 0;
    
    /**
     * With no bucket open or nothing selected, this behaves like back. Otherwise the adapter's
     * selected photos go to PhotoFiltersDecider.startEditor and the picker finishes.
     */
    final void onDone()
    {
        if(currentBucket==null || selectedCount==0) {
            onBackPressed();
        }else {
            PhotoFiltersDecider.startEditor(FlickrPhotoPicker.this, photoAdapter.getSelectedPhotos());
            finish();
            return;
        }
    };

    /**
     * Detaches the grid and the bucket list from the container. The grid view is always discarded,
     * and clearGridAdapter also releases the adapter, which is non-null whenever a grid exists
     * because showBucket sets both. The bucket list view is kept for reuse unless clearBuckets is
     * set, which also releases imageLoader.
     */
    private void clearViews(boolean clearGridAdapter, boolean clearBuckets)
    {
        if(gridView!=null) {
            container.removeView(gridView);
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
            gridView = null;
            if(clearGridAdapter) {
                photoAdapter.release();
                photoAdapter = null;
            }
        }
        if(bucketListView!=null) {
            container.removeView(bucketListView);
            if(clearBuckets) {
                bucketListView.setAdapter(null);
                bucketListView.setOnItemClickListener(null);
                bucketListView = null;
                if(imageLoader!=null) {
                    imageLoader.release();
                    imageLoader = null;
                }
            }
        }
    }
    

    /**
     * Returns a cursor of bucket id and display name, sorted by display name, from the first
     * storage URI whose query yields a cursor, or null if none does. The distinct query parameter
     * appended to each URI requests one row per bucket.
     */
    private Cursor getBucketsCursor2()
    {
        Log.e("FlickrPhotoPicker", "enter getBucketsCursor()");
        String[] projection = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        Uri storageUri = null;
        Cursor result = null;
        for(int idx=0; idx<storageUris.length; idx ++) {
            storageUri = storageUris[idx];
            storageUri  = storageUri.buildUpon().appendQueryParameter("distinct", "true").build();
            Log.e("FlickrPhotoPicker", "get cursor from :"+ storageUri.toString());
            result = getContentResolver().query(storageUri, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if(result!=null)
                break;
        }
        Log.e("FlickrPhotoPicker", "leave getBucketsCursor()");
        return result;
    }
    
    
    /**
     * Turns each bucket row into a map, adds the newest photo's details through fillBucketDetails,
     * and keeps only buckets that have a usable photo. The camera bucket goes to the front, with
     * Download right after it, or at the front when no camera bucket leads. When no cursor is
     * found, it returns an empty list, never null.
     */
    final ArrayList<Map<String,String>> getBucketList()
    {
        Log.e("FlickrPhotoPicker", "enter GetBucketList()");
        ArrayList<Map<String,String>> resultList = new ArrayList<Map<String,String>>();
        
        Cursor buckets = getBucketsCursor2();
        
        if(buckets!=null) {
            Log.e("FlickrPhotoPicker", "cursor count="+buckets.getCount());
            buckets.moveToFirst();
            while(!buckets.isAfterLast()) {
                HashMap<String, String> bucketItem = new HashMap<String, String>();
                bucketItem.put(MediaStore.Images.Media.BUCKET_ID, buckets.getString(buckets.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                bucketItem.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, buckets.getString(buckets.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                fillBucketDetails(bucketItem);
                // A missing or non-numeric bucket_size is printed and treated as 0, which drops
                // the bucket.
                int bucketsize = 0;
                try{ bucketsize = Integer.parseInt(bucketItem.get("bucket_size")); }catch(Exception e){ e.printStackTrace();}
                // After fillBucketDetails the map always holds id, name and size; it reaches six
                // entries only when a photo with a non-null id and path was found, so a size of 4
                // or more guarantees that _data exists for the checks below.
                if(bucketItem.size()>=4 && bucketsize>=1) {
                    // Matching uses the lowercased path. A later camera bucket is also inserted at
                    // index 0, ahead of any earlier one.
                    if(bucketItem.get("_data").toLowerCase().contains(new String("dcim/Camera").toLowerCase()))
                        resultList.add(0, bucketItem);
                    else if(bucketItem.get("_data").toLowerCase().contains(new String("Download").toLowerCase())) { //put dcim and download on top
                        // For example, with [Camera, A] a Download bucket gives [Camera, Download,
                        // A], and with [A] it gives [Download, A].
                        if(resultList.size()>0 && resultList.get(0).get("_data").toLowerCase().contains(new String("dcim/Camera").toLowerCase())) 
                            resultList.add(1, bucketItem);
                        else
                            resultList.add(0, bucketItem);
                    }else
                        resultList.add(bucketItem);
                    Log.d("FlickrPhotoPicker", "bucket="+bucketItem.toString());
                    buckets.moveToNext();
                } else {
                    buckets.moveToNext();
                }
            }
            buckets.close();
        }else{
            Log.e("FlickrPhotoPicker", "bucket list is empty");
        }
        Log.e("FlickrPhotoPicker", "leave GetBucketList()");
        return resultList;
    }
    
    /**
     * Adds bucket_size to the map and, for the newest photo with a non-null id and path, its _id,
     * orientation and _data. Rows are sorted by modification date in descending order, so the
     * first usable row is the most recent photo. If every storage URI fails, only bucket_size 0 is
     * added.
     */
    private void fillBucketDetails(HashMap<String, String> bucketItem)
    {
        Uri storageUri = null;
        Cursor photos = null;
        String[] projection = new String[]{
          MediaStore.Images.Media._ID,
          MediaStore.Images.Media.ORIENTATION,
          MediaStore.Images.Media.DATA
        };
        
        String[] selectionArgs = new String[]{
            bucketItem.get(MediaStore.Images.Media.BUCKET_ID)
        };
        
        for(int idx=0; idx < storageUris.length; idx++) {
            storageUri = storageUris[idx];
            try {
                photos = getContentResolver().query(storageUri, projection, MediaStore.Images.Media.BUCKET_ID+"=?", selectionArgs,  MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if(photos!=null)
                    break;
            }catch(Exception e){ e.printStackTrace(); } 
        }
        if(photos==null) {
            Log.w("FlickrPhotoPicker", "Failed to create cursor from gallery provider");
            bucketItem.put("bucket_size",String.valueOf(0));
        }else {
            int bucketSize = photos.getCount();
            // The size counts every row, including rows skipped below for a null id or path.
            bucketItem.put("bucket_size", String.valueOf(bucketSize));
            if (bucketSize >= 1) {
                // get first id as thumb
                photos.moveToFirst();
                while (!photos.isAfterLast()) {
                    String photoID = photos.getString(photos
                            .getColumnIndex(MediaStore.Images.Media._ID));
                    String orien = photos.getString(photos
                            .getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    String path = photos.getString(photos
                            .getColumnIndex(MediaStore.Images.Media.DATA));   
                    // The cursor advances before the null check so that continue moves on to the
                    // next row.
                    photos.moveToNext();
                    if(photoID==null || path==null)
                        continue;
                    else {
                        bucketItem.put("_id", photoID);
                        bucketItem.put("orientation", orien);
                        bucketItem.put("_data", path);
                        break;
                    }
                }
            }
            photos.close();
        } 
    }

    
    /**
     * A PICK_MULTIPLE broadcast completes the pick in the same way as the action button.
     */
    private BroadcastReceiver pickReceiver = new BroadcastReceiver(){
        
        @Override
        public void onReceive(Context ctxt, Intent it) {
            if(it!=null) {
                String action = it.getAction();
                if("android.intent.action.PICK_MULTIPLE".equals(action)) {
                    onDone();
                }
            }
        }
    };
    private void registerPickReceiver()
    {
        registerReceiver(pickReceiver, new IntentFilter("android.intent.action.PICK_MULTIPLE"));
    }
    private void unregisterPickReceiver()
    {
        unregisterReceiver(pickReceiver);
    }
}
