/*
 * Builds a scrolling summary of one account's content. It shows a count per section, up to four
 * thumbnails each for photostream, favorites, sets and photos-of-you, and up to seven contact
 * icons. Each section follows the same path: a load method builds a provider URI, releases the
 * previous cursor and observer, queries, and attaches an UpdateObserver. A fill method then copies
 * rows into ContentItemData tags on fixed ImageView slots. Provider changes go to the handler
 * given to setHandler, using the codes handleMessage understands. App broadcasts only set flags
 * and call invalidate, so dispatchDraw does the reloading on the next draw.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ContactsTask;
import com.yahoo.mobile.client.android.flickr.task.api.FavoritesTask;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.share.logging.Log;

public class YouInfoView extends LinearLayout implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    
    /**
     * Message codes and tile type tags. Observers send them as Message.what, handleMessage
     * switches on them, and ContentItemData.type stores them so onClick can choose a destination.
     * GALLERY is accepted in both places, but no section in this view loads galleries.
     */
    public static final int PHOTOSTREAM = 900;
    public static final int FAVORITES = 901;
    public static final int SETS = 902;
    public static final int CONTACTS = 903;
    public static final int PHOTOSOFYOU = 904;
    public static final int GALLERY = 905;
    /**
     * Code for the count row; only the count cursor's observer sends it, and no tile uses it as a
     * type.
     */
    public static final int COUNT = 906;
    private static final String LOG_TAG = "YouInfoView";
    /**
     * Thumbnail slots per photo or set row. It is also the page size passed to every photo and set
     * query, so those queries ask for no more rows than the row can show.
     */
    private static final int COUNT_PER_PAGE = 4;
    /**
     * Maximum number of contact icons, matching the seven entries of ids. fillContactsData lowers
     * the limit to five on displays exactly 240 pixels wide.
     */
    private static final int CONTACT_PER_PAGE = 7;
    /**
     * Taken from getContext. fillCountsData casts it to the home activity type.
     */
    private Context mCtx;
    /**
     * -1 means no active account. loadYouData reads the value again from the application and skips
     * every query while it is negative.
     */
    private long mAccountId = -1;
    /**
     * Fixed at 1 and never reassigned here. Every query, refresh task and title click uses it, and
     * the delete broadcast handler compares its people_id extra with the same value.
     */
    private long mPeopleId = 1;
    /**
     * Each section keeps its cursor open while shown, so the registered UpdateObserver keeps
     * firing and handleMessage can requery the cursor in place. finalize or cleanup closes it.
     */
    private Cursor mFavoriteCursor;
    private Cursor mPhotoStreamCursor;
    private Cursor mSetsCursor;
    private Cursor mPhotosOfYouCursor;
    private Cursor mContactsCursor;
    private Cursor mCountCursor;
    /**
     * Image ids shared by every section. Each container has its own copies, so lookups go through
     * the section's container. Photo and set rows use the first COUNT_PER_PAGE entries; contacts
     * may use all seven.
     */
    private static final int[] ids = new int[]{ 
            R.id.you_info_item_image1, 
            R.id.you_info_item_image2,
            R.id.you_info_item_image3, 
            R.id.you_info_item_image4,
            R.id.you_info_item_image5, 
            R.id.you_info_item_image6,
            R.id.you_info_item_image7 };
    /**
     * Set on the first dispatchDraw, so the initial load runs once, when the view is first drawn
     * rather than in the constructor.
     */
    private boolean mbDataInited = false;
    /**
     * Added to this layout in initLayout with this view as its refresh listener. The task listener
     * in refresh calls onRefreshComplete on it to end the pull.
     */
    private PullToRefreshScrollView mPTRScrollView;
    /**
     * Section containers. Both the fill methods and fillCountsData toggle their visibility, and
     * the title, count and image views are looked up inside them.
     */
    private LinearLayout mPhotostreamContainer;
    private LinearLayout mPhotosOfYouContainer;
    private LinearLayout mFavoritesContainer;
    private LinearLayout mSetsContainer;
    private LinearLayout mContactsContainer;
    /**
     * The empty-account prompt and the info container swap visibility in fillCountsData, depending
     * on whether every count is zero.
     */
    private LinearLayout mEmptyPromptContainer;
    private LinearLayout mYouInfoContainer;
    /**
     * Clickable title rows. onClick matches a tapped view against these fields by identity.
     */
    private LinearLayout mPhotostreamTitleContainer;
    private LinearLayout mFavoritesTitleContainer;
    private LinearLayout mPhotosOfYouTitleContainer;
    private LinearLayout mSetsTitleContainer;
    private LinearLayout mContactsTitleContainer;
    private TextView mTitlePhotostream;
    private TextView mTitlePhotosofyou;
    private TextView mTitleFavorites;
    private TextView mTitleSets;
    private TextView mTitleContacts;
    private TextView mCountPhotostream;
    private TextView mCountPhotosofyou;
    private TextView mCountFavorites;
    private TextView mCountSets;
    private TextView mCountContacts;
    private Button mBtnCamera;
    /**
     * Progress dialog shown only by refresh(true). onPause dismisses and clears it, so a task
     * listener that finishes later finds null and leaves it alone.
     */
    FlickrLoadingDialog mLoadingDialog = null;
    /**
     * Must be set before any observer fires or any tile is clicked, because
     * UpdateObserver.onChange and onClick both dispatch through it without a null check. An
     * observer is built with the value this field held at that moment, but onChange reads the
     * field again when it runs.
     */
    private Handler mHandler = null;
    /**
     * One observer per cursor, recreated with its cursor on each reload and unregistered by
     * finalize or cleanup.
     */
    private ContentObserver mPhotoStreamObserver;
    private ContentObserver mFavoriteObserver;
    private ContentObserver mSetsObserver;
    private ContentObserver mPhotosOfYouObserver;
    private ContentObserver mContactsObserver;
    private ContentObserver mCountObserver;
    
    /**
     * Registered in the constructor and again by showNoContentPrompts(true). cleanup unregisters
     * it and sets it to null.
     */
    private BroadcastReceiver mReceiver = null;
    /**
     * Dirty flags set by the broadcast receiver and cleared by dispatchDraw. Each flag reloads its
     * own section, and if any flag is set the counts reload too.
     */
    private boolean mContactChanged = false;
    private boolean mFavoriteChanged = false;
    private boolean mPhotostreamChanged = false;
    private boolean mPhotoOfChanged = false;
    private boolean mSetChanged = false;
    /**
     * When false, fillCountsData never makes the empty-account prompt visible, though it still
     * hides the info container for an all-zero account.
     */
    private boolean mbShowAllow = true;

    /**
     * Constructor for creating the view in code; it passes null attributes so both constructors
     * run the same setup.
     */
    public YouInfoView(Context context) {
        this(context, null);
    }
    
    public YouInfoView(Context context, AttributeSet attrs) {
        // The layout is built first so every view field exists before any callback. The receiver
        // is registered last and stays registered until cleanup, so each constructed view needs a
        // matching cleanup call. No data is queried here; that waits for the first dispatchDraw.
        super(context, attrs);
        mCtx = getContext();
        initLayout();
      
        FlickrApplication mApp = FlickrApplication.getInstance();
        mAccountId = mApp.getActiveAccountId();
        registerChangeReceiver();
    }
    
    /**
     * Refreshes one section for a code sent by UpdateObserver. requery reloads the existing cursor
     * with its original URI and sort order, then the matching fill method redraws the tiles. When
     * a section's cursor is null, the requery is skipped; the photo, set and contact fills then
     * find no rows and hide their row, while fillCountsData leaves the views unchanged.
     */
    public void handleMessage(Message msg) {
        Log.d(LOG_TAG, "handler msg:"+msg.what);
        if (msg.what == PHOTOSTREAM) {
            if (mPhotoStreamCursor != null)
                mPhotoStreamCursor.requery();
            fillPhotoStreamData();
        }
        else if (msg.what == FAVORITES) {
            if (mFavoriteCursor != null)
                mFavoriteCursor.requery();
            fillFavoritesData();
        }
        else if (msg.what == SETS) {
            if (mSetsCursor != null)
                mSetsCursor.requery();
            fillSetsData();
        }
        else if (msg.what == CONTACTS) {
            if (mContactsCursor != null)
                mContactsCursor.requery();
            fillContactsData();
        }
        else if (msg.what == PHOTOSOFYOU) {
            if (mPhotosOfYouCursor != null)
                mPhotosOfYouCursor.requery();
            fillPhotosOfYou();
        }
        else if (msg.what == GALLERY) {
            // galleries have nothing to refresh here
        }
        else if (msg.what == COUNT) {
            if (mCountCursor != null)
                mCountCursor.requery();
            fillCountsData();
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    /**
     * Inflates the pull-to-refresh scroll view without attaching it, then adds it to this layout
     * and listens for pulls. The section layouts repeat the same child ids, so each title, count
     * and title-container lookup goes through its own section container. A findViewById on this
     * view would return the first match in the tree.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPTRScrollView = (PullToRefreshScrollView)inflater.inflate(R.layout.you_info_layout, this, false);
        addView(mPTRScrollView);
        mPTRScrollView.setOnRefreshListener(this);
        
        mPhotostreamContainer = (LinearLayout)findViewById(R.id.you_info_photostream);
        mFavoritesContainer = (LinearLayout)findViewById(R.id.you_info_favorites);
        mSetsContainer = (LinearLayout)findViewById(R.id.you_info_sets);
        mPhotosOfYouContainer = (LinearLayout)findViewById(R.id.you_info_photosofyou);
        mContactsContainer = (LinearLayout)findViewById(R.id.you_info_contacts);
        mYouInfoContainer = (LinearLayout)findViewById(R.id.you_info_container);
        mEmptyPromptContainer = (LinearLayout)findViewById(R.id.you_info_empty_prompt);
        // The camera button lives inside the empty-account prompt; onClick starts the camera for
        // it directly.
        mBtnCamera = (Button)mEmptyPromptContainer.findViewById(R.id.contact_activity_btn_camer);
        mBtnCamera.setOnClickListener(this);
        
        mPhotostreamTitleContainer = (LinearLayout)
        mPhotostreamContainer.findViewById(R.id.you_info_title_container);
        mFavoritesTitleContainer = (LinearLayout)
        mFavoritesContainer.findViewById(R.id.you_info_title_container);  
        mSetsTitleContainer = (LinearLayout)
        mSetsContainer.findViewById(R.id.you_info_title_container);  
        mPhotosOfYouTitleContainer = (LinearLayout)
        mPhotosOfYouContainer.findViewById(R.id.you_info_title_container); 
        // The contacts section uses its own ids for the title container and title text.
        mContactsTitleContainer = (LinearLayout)
        mContactsContainer.findViewById(R.id.you_info_contact_title_container);
        
        mTitlePhotostream = (TextView)mPhotostreamContainer.findViewById(R.id.you_info_item_title);
        mTitlePhotosofyou = (TextView)mPhotosOfYouContainer.findViewById(R.id.you_info_item_title);
        mTitleFavorites = (TextView)mFavoritesContainer.findViewById(R.id.you_info_item_title);   
        mTitleSets = (TextView)mSetsContainer.findViewById(R.id.you_info_item_title);   
        mTitleContacts = (TextView)mContactsContainer.findViewById(R.id.you_info_contact_item_title); 
        
        mTitlePhotostream.setText(R.string.common_photostream);
        mTitleFavorites.setText(R.string.common_favorites);
        mTitleSets.setText(R.string.common_sets);
        mTitlePhotosofyou.setText(R.string.common_photos_ofyou);
        mTitleContacts.setText(R.string.common_contacts);
        
        mCountPhotostream = (TextView)mPhotostreamContainer.findViewById(R.id.you_info_item_count);   
        mCountPhotosofyou = (TextView)mPhotosOfYouContainer.findViewById(R.id.you_info_item_count);   
        mCountFavorites = (TextView)mFavoritesContainer.findViewById(R.id.you_info_item_count);  
        mCountSets = (TextView)mSetsContainer.findViewById(R.id.you_info_item_count);    
        // The contacts count view uses the shared count id, even though its title views have
        // contact-specific ids.
        mCountContacts = (TextView)mContactsContainer.findViewById(R.id.you_info_item_count);
        
        mPhotostreamTitleContainer.setOnClickListener(this);
        mFavoritesTitleContainer.setOnClickListener(this);
        mSetsTitleContainer.setOnClickListener(this);  
        mPhotosOfYouTitleContainer.setOnClickListener(this);
        mContactsTitleContainer.setOnClickListener(this);
    }
    
    /**
     * Dismisses the refresh progress dialog if it is showing and drops the reference. Cursors,
     * observers and the receiver are left alone; cleanup releases those.
     */
    public void onPause() {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
    
    /**
     * Listens for app-wide broadcasts about favorites, contacts, uploads and deletions. The
     * receiver does no querying itself: it only sets the matching dirty flag and calls invalidate,
     * so dispatchDraw reloads on the next draw pass. Calling this twice without cleanup in between
     * would replace mReceiver while the earlier receiver stays registered, so showNoContentPrompts
     * runs cleanup first.
     */
    void registerChangeReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = null;
                Log.v(LOG_TAG, "receive change notify");
                action = intent.getAction();
                // The filter registered below admits only these five actions, so action has a
                // value whenever the receiver is delivered an intent.
                if (action.equals("broadcast_intent_add_favorite") || action.equals("broadcast_intent_remove_favorite")) {
                    mFavoriteChanged = true;
                    invalidate();
                }
                else if (action.equals("broadcast_intent_contact_list_change")) {
                    mContactChanged = true;
                    invalidate();
                }
                else if (action.equals("broadcast_intent_upload_photo")) {
                    mPhotostreamChanged = true;
                    invalidate();
                }
                else if (action.equals("broadcast_intent_delete_photo")) {
                    // A delete marks sections only when it concerns people id 1, the id this view
                    // shows. The content type picks the sections: 4, 10 and 6 match the types used
                    // by the photostream, photos-of-you and sets queries. A delete with type 6
                    // marks both the sets and the photostream; any other type is logged and
                    // ignored.
                    long peopleID = intent.getLongExtra("people_id", -1);
                    int contentType = intent.getIntExtra("content_type", -1);
                    if (peopleID == 1) {
                        if (contentType == 4) {
                            mPhotostreamChanged = true;
                        }
                        else if (contentType == 10) {
                            mPhotoOfChanged = true;
                        }
                        else if (contentType == 6) {
                            mPhotostreamChanged = true;
                            mSetChanged = true;
                        }
                        else {
                            Log.v(LOG_TAG, "ignoring delete notify for content type " + contentType);
                        }
                    }
                    // invalidate runs for every delete, even one that set no flag. In that case
                    // dispatchDraw finds no flags and reloads nothing.
                    invalidate();
                }
            }
        };
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_intent_add_favorite");
        filter.addAction("broadcast_intent_remove_favorite");
        filter.addAction("broadcast_intent_contact_list_change");
        filter.addAction("broadcast_intent_upload_photo");
        filter.addAction("broadcast_intent_delete_photo");
              
        // Registered on the view's context; cleanup unregisters it from the same context.
        getContext().registerReceiver(mReceiver, filter);
    }

    /**
     * Loading is driven by drawing. The first pass after construction loads every section once;
     * later passes reload only the sections whose flags the receiver set, reloading counts first
     * whenever any flag is set. Each flag is cleared just before its load. Because the work runs
     * in dispatchDraw, loads happen on the UI thread and only when the view is drawn, so a view
     * that is not drawn keeps its flags until it is.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mbDataInited) {
            mbDataInited = true;
            loadYouData();
        }
        
        //flag update
        if (mFavoriteChanged || mPhotostreamChanged || mContactChanged || mPhotoOfChanged || mSetChanged) {
            loadCountInfo();
        }
        if ( mFavoriteChanged) {
            mFavoriteChanged = false;
            loadFavoriteInfo();
        }
        if (mPhotostreamChanged) {
            mPhotostreamChanged = false;
            loadPhotoStreamInfo();
        }
        if (mSetChanged) {
            mSetChanged = false;
            loadSetsInfo();
        }
        if (mContactChanged) {
            mContactChanged = false;
            loadContactsInfo();
        }
        if (mPhotoOfChanged) {
            mPhotoOfChanged = false;
            loadPhotosOfYouInfo();
        }
    }
    
    /**
     * Releases everything this view registered. For each section the observer is unregistered
     * before the cursor is closed; then the receiver is unregistered. Every field is set to null,
     * so a second call does nothing and later loads start fresh. showNoContentPrompts(true) calls
     * this before reloading.
     */
    public void cleanup() {
        if (mPhotoStreamObserver != null) {
            // A reload whose query returns null leaves the observer without its cursor.
            if (mPhotoStreamCursor != null)
                mPhotoStreamCursor.unregisterContentObserver(mPhotoStreamObserver);
            mPhotoStreamObserver = null;
        }
        if (mPhotoStreamCursor != null) {
            mPhotoStreamCursor.close();
            mPhotoStreamCursor = null;   
        }
        
        if (mFavoriteObserver != null) {
            if (mFavoriteCursor != null)
                mFavoriteCursor.unregisterContentObserver(mFavoriteObserver);
            mFavoriteObserver = null;
        }
        if (mFavoriteCursor != null) {
            mFavoriteCursor.close();
            mFavoriteCursor = null;         
        }
        
        if (mSetsObserver != null) {
            if (mSetsCursor != null)
                mSetsCursor.unregisterContentObserver(mSetsObserver);
            mSetsObserver = null;
        }
        if (mSetsCursor != null) {
            mSetsCursor.close();
            mSetsCursor = null;         
        }
        
        if (mPhotosOfYouObserver != null) {
            if (mPhotosOfYouCursor != null)
                mPhotosOfYouCursor.unregisterContentObserver(mPhotosOfYouObserver);
            mPhotosOfYouObserver = null;
        }
        if (mPhotosOfYouCursor != null) {
            mPhotosOfYouCursor.close();
            mPhotosOfYouCursor = null;       
        }
        
        if (mContactsObserver != null) {
            if (mContactsCursor != null)
                mContactsCursor.unregisterContentObserver(mContactsObserver);
            mContactsObserver = null;
        }
        if (mContactsCursor != null) {
            mContactsCursor.close();
            mContactsCursor = null;         
        }
        
        if (mCountObserver != null) {
            if (mCountCursor != null)
                mCountCursor.unregisterContentObserver(mCountObserver);
            mCountObserver = null;
        }
        if (mCountCursor != null) {
            mCountCursor.close();
            mCountCursor = null;         
        }
        
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    
    /**
     * Queues five async network tasks, one per section, that share a single listener; nothing here
     * waits for them. With showProgress, a loading dialog covers the view until the listener
     * dismisses it. On success the listener reloads only the count cursor; section tiles change
     * through their observers or broadcast flags, not through this method.
     */
    public void refresh(boolean showProgress) {
        if (showProgress) {
            // Cancelable, so Back can close the dialog; nothing shown here cancels the queued
            // tasks when that happens.
            mLoadingDialog = new FlickrLoadingDialog(mCtx);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.show();
        }

        // Define listener for reloading data

        APITaskListener taskListener = new APITaskListener() {
            @Override
            public void onElementFinish(BaseTask childTask) {
                Log.v(LOG_TAG, "element finished");
            }

            @Override
            public void onCancel() {
            }

            // Each step tolerates repeated calls: the dismiss is guarded by isShowing,
            // onRefreshComplete ends the pull gesture, and the timestamp is simply overwritten. A
            // successful task reloads only the counts; a failed one is logged with its identity.
            @Override
            public void onAllFinish(BaseTask task) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mPTRScrollView.onRefreshComplete();
                if (task.getResult().isSuccessful()) {
                    loadCountInfo();
                } else
                    Log.v(LOG_TAG, "task failed:" + task.getTaskIdentity().toString());

                // Save update time
                SharedPreferences sp = mCtx.getSharedPreferences("last_updates", Context.MODE_PRIVATE);
                // The last-update time is written whether or not the task succeeded, under
                // you_info_update_time in the private last_updates preferences. commit writes
                // synchronously on the calling thread.
                sp.edit().putLong("you_info_update_time", System.currentTimeMillis()).commit();
            }
        };

        // add tasks
        
        DatabaseIdentity.RelationPageIdentity identity = DatabaseIdentity.RelationPageIdentity.create(mAccountId,
                mPeopleId, 4, 0, 1, 10);
        // Each identity repeats the leading arguments of the matching local query (content type 4
        // here, as in loadPhotoStreamInfo). It ends with 10 where the local query passes
        // COUNT_PER_PAGE, which is 4.
        BaseTask photostreamTask = PeopleTask.GetPhotosTask.create(mCtx, taskListener, null, identity);
        TaskDispatcher.getInstance().addAsyncTask(photostreamTask);

        DatabaseIdentity.RelationPageIdentity identityFav = DatabaseIdentity.RelationPageIdentity.create(mAccountId, mPeopleId,
                5, 0, 1, 10);
        BaseTask favoritesTask = FavoritesTask.GetListTask.create(mCtx, taskListener, null, identityFav);
        TaskDispatcher.getInstance().addAsyncTask(favoritesTask);

        // Sets use a folder-page identity with content type 6, matching the folder query in
        // loadSetsInfo.
        DatabaseIdentity.FolderPageIdentity identityDir = DatabaseIdentity.FolderPageIdentity.create(mAccountId,
                mPeopleId, 6, 1, 10);
        BaseTask setsTask = PhotosetsTask.GetListTask.create(mCtx, taskListener, null, identityDir);
        TaskDispatcher.getInstance().addAsyncTask(setsTask);

        DatabaseIdentity.RelationPageIdentity identityOf = DatabaseIdentity.RelationPageIdentity.create(mAccountId, mPeopleId,
                10, 0, 1, 10);
        BaseTask photosOfTask = PeopleTask.GetPhotosOfTask.create(mCtx, taskListener, null, identityOf);
        TaskDispatcher.getInstance().addAsyncTask(photosOfTask);

        // The contacts identity ends with 10, while the local contacts query asks for 100 and
        // fillContactsData shows at most seven.
        DatabaseIdentity.ContactPageIdentity identityCon = DatabaseIdentity.ContactPageIdentity
                .create(mAccountId, mPeopleId, 1, 10);
        BaseTask taskCon = ContactsTask.GetListTask.create(mCtx, taskListener, null, identityCon);
        TaskDispatcher.getInstance().addAsyncTask(taskCon);
    }
    
    // Simple class for storing data
    
    class ContentItemData {
        public int contentType;//only for PHOTOSTREAM,FAVORITES,PHOTOSOFYOU and SETS
        public int type;//PHOTOSTREAM,FAVORITES,CONTACTS,SETS,and PHOTOSOFYOU
        public long id;//photo id, people id, folder id dependent on type
        public long folderId;//only for PHOTOSTREAM,FAVORITES,PHOTOSOFYOU and SETS 
        public String path;//thumbnail path
        public long authorId;//people ID
        public String sid;
        public String server;
        public String farm;
        public String secret;
        public String media;
        public String mediaStatus;
        public String needsInterstitial;
    }
    
    /**
     * Routes taps. Thumbnails are recognised by exact class ImageView (a subclass would not match)
     * and carry their ContentItemData tag. Title rows open the profile screen with a screen_id,
     * and the camera button starts the camera directly. Every other destination is built as an
     * intent and handed to mHandler as message 101 rather than started here.
     */
    @Override
    public void onClick(View view ) {
        Intent intent = new Intent();
        if (view.getClass() == ImageView.class) {
            ContentItemData indexData = (ContentItemData)view.getTag();
            // Empty slots have their tag cleared by the fill methods, so a tap on one returns
            // here, as does a tap on any tile with a negative id.
            if (indexData == null || indexData.id < 0) 
                return;
            if (indexData.type == CONTACTS) {
                intent.setClass(mCtx, FlickrProfileActivity.class);
                intent.putExtra("people_id", indexData.id);//id is people id when type =CONTACTS
            }
            else if (indexData.type == SETS || indexData.type == GALLERY) {
                intent.setClass(mCtx, FolderDetailActivity.class);
                intent.putExtra("people_id", 1L);
                intent.putExtra("folder_id", indexData.folderId);
                intent.putExtra("content_type", indexData.contentType);
            }
            else if (indexData.type == PHOTOSTREAM || indexData.type == FAVORITES|| indexData.type == PHOTOSOFYOU) {
                intent.setClass(mCtx, FlickrPhotoDetailActivity.class);
                intent.putExtra("people_id", 1L);
                intent.putExtra("author_id", indexData.authorId);
                intent.putExtra("photo_id", indexData.id);//id is photo id for photo types
                intent.putExtra("folder_id", indexData.folderId);
                intent.putExtra("content_type", indexData.contentType);
            }
        }
        else if (view == mPhotostreamTitleContainer) {
            intent.setClass(mCtx, FlickrProfileActivity.class);
            intent.putExtra("people_id", mPeopleId);
            intent.putExtra("screen_id", 0);
            
        }
        else if (view == mPhotosOfYouTitleContainer) {
            intent.setClass(mCtx, FlickrProfileActivity.class);
            intent.putExtra("people_id", mPeopleId);
            intent.putExtra("screen_id", 3);
            
        }
        else if (view == mFavoritesTitleContainer) {
            intent.setClass(mCtx, FlickrProfileActivity.class);
            intent.putExtra("people_id", mPeopleId);
            intent.putExtra("screen_id", 1);
            
        }
        else if (view == mSetsTitleContainer) {
            intent.setClass(mCtx, FlickrProfileActivity.class);
            intent.putExtra("people_id", mPeopleId);
            intent.putExtra("screen_id", 2);
            Log.v(LOG_TAG, "screen_id =2");
        }
        else if (view == mContactsTitleContainer) {
            intent.setClass(mCtx, FlickrProfileActivity.class);
            intent.putExtra("people_id", mPeopleId);
            intent.putExtra("screen_id", 5);
        }
        else if (view == mBtnCamera) {
            Intent intent1 = new Intent();
            intent1.setClass(mCtx, CameraActivity.class);
            mCtx.startActivity(intent1);
            return;
        }
        // Only a branch that called setClass leaves a component on the intent. An ImageView whose
        // tag type matches no branch falls through with none, and nothing is sent. dispatchMessage
        // calls the handler at once on this thread instead of queueing the message.
        if (intent.getComponent() != null)
            mHandler.dispatchMessage(mHandler.obtainMessage(101, intent));
    }

    /**
     * Loads every section from the local provider for the account that is active now: counts
     * first, then the five sections. With no active account (a negative id), nothing is queried
     * and the view keeps whatever it showed before.
     */
    public void loadYouData(){
        FlickrApplication flickApp = FlickrApplication.getInstance();
        mAccountId = flickApp.getActiveAccountId();
        if (mAccountId >= 0) {
            loadCountInfo();
            loadPhotoStreamInfo();
            loadFavoriteInfo();
            loadSetsInfo();
            loadPhotosOfYouInfo();
            loadContactsInfo();
        }
        
    }
    
    /**
     * Reopens the people-item cursor for mPeopleId, whose first row supplies all five counts.
     * Unlike the section loaders, the observer object is created before the null check and
     * registered only when a cursor came back.
     */
    private void loadCountInfo() {
        Log.d(LOG_TAG, "load count info");
        Uri uri = UriUtil.createPeopleItemUri(mAccountId, mPeopleId);
        finalize(mCountCursor, mCountObserver);
        mCountCursor = mCtx.getContentResolver().query(uri, null, null, null, null);
        mCountObserver = new UpdateObserver(mHandler, mCountCursor, COUNT);
        if (mCountCursor != null) {
            mCountCursor.registerContentObserver(mCountObserver);
        }

        fillCountsData();
    }
    
    /**
     * Reads the five counts from the first row and sets visibility at two levels: the
     * empty-account prompt versus the whole info container, and each section row. With a null
     * cursor or no rows, nothing changes.
     */
    private void fillCountsData() {
        int photoStreamCount;
        int favoriteCount;
        int setCount;
        int contactCount;
        int photosOfYou;
        if (mCountCursor != null) {
            Log.d(LOG_TAG, "fill count data");
            if (mCountCursor.moveToFirst()) {
                photoStreamCount = mCountCursor.getInt(mCountCursor.getColumnIndex("photostream_num"));
                favoriteCount = mCountCursor.getInt(mCountCursor.getColumnIndex("favorites_num"));
                setCount = mCountCursor.getInt(mCountCursor.getColumnIndex("set_num"));
                contactCount = mCountCursor.getInt(mCountCursor.getColumnIndex("contact_num"));
                photosOfYou = mCountCursor.getInt(mCountCursor.getColumnIndex("photosof_num"));
                // The all-zero test runs before negative values are clamped, so a negative count
                // keeps the container visible. With photostream -1 and the rest 0, the info
                // container is shown; the clamp then turns -1 into 0, and the photostream row
                // below is hidden.
                if (photoStreamCount == 0 &&
                        favoriteCount == 0 &&
                        setCount == 0 && 
                        contactCount == 0 &&
                        photosOfYou == 0) {
                    // The prompt appears only when allowed, but the info container becomes
                    // INVISIBLE either way, keeping its layout space while hiding its content.
                    if (mbShowAllow)
                        mEmptyPromptContainer.setVisibility(View.VISIBLE);
                    mYouInfoContainer.setVisibility(View.INVISIBLE);
                }
                else {
                    mEmptyPromptContainer.setVisibility(View.GONE);
                    mYouInfoContainer.setVisibility(View.VISIBLE);
                }

                if (photoStreamCount < 0) photoStreamCount = 0;
                if (favoriteCount < 0) favoriteCount = 0;
                if (setCount < 0) setCount = 0;
                if (contactCount < 0) contactCount = 0;
                if (photosOfYou < 0) photosOfYou = 0;

                // Once the account has content, reset the first-time-use status.
                if (photoStreamCount > 0 ||
                        favoriteCount > 0 ||
                        setCount > 0 || contactCount > 0){
                    // Photos-of-you is left out of this test, so an account whose only content is
                    // photos-of-you does not reset the status. When the status is 0, the cast
                    // requires this view's context to be the home activity type; any other context
                    // throws ClassCastException here.
                    FlickrApplication flickApp = FlickrApplication.getInstance();
                    if (flickApp.getAccountStatus() == 0)
                    ((FlickrHomeActivity2)mCtx).resetFTUStatus();
                    
                }
                // Counts are clamped to zero by this point, so the labels never show a negative
                // number.
                mCountPhotostream.setText(makeCountString(photoStreamCount));
                mCountPhotosofyou.setText(makeCountString(photosOfYou));
                mCountFavorites.setText(makeCountString(favoriteCount));
                mCountSets.setText(makeCountString(setCount));
                mCountContacts.setText(makeCountString(contactCount));
                
                // Each row's visibility follows its count even if its own cursor has tiles. The
                // fill methods toggle the same containers, so whichever runs last decides.
                if (photoStreamCount == 0) {
                    mPhotostreamContainer.setVisibility(View.GONE);
                }
                else
                    mPhotostreamContainer.setVisibility(View.VISIBLE);
                if (favoriteCount == 0) {
                    Log.d(LOG_TAG, "gone");
                    mFavoritesContainer.setVisibility(View.GONE);
                }
                else
                    mFavoritesContainer.setVisibility(View.VISIBLE);
                if (setCount == 0) {
                    mSetsContainer.setVisibility(View.GONE);   
                }
                else
                    mSetsContainer.setVisibility(View.VISIBLE);
                if (contactCount == 0) {
                    mContactsContainer.setVisibility(View.GONE);   
                }
                else
                    mContactsContainer.setVisibility(View.VISIBLE);
                if (photosOfYou == 0) {
                    mPhotosOfYouContainer.setVisibility(View.GONE);
                }
                else
                    mPhotosOfYouContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Wraps the count in parentheses and colours the brackets and the digits with separate
     * foreground spans. For 42 the string is "(42)", len is 4, and the spans cover [0,1), [1,3)
     * and [3,4). The digits span is never empty, because Integer.toString returns at least one
     * character.
     */
    private Spanned makeCountString(int count) {
        String str = "(" + Integer.toString(count) + ")";
        Spannable sp = new SpannableString(str);
        int len = str.length();
        sp.setSpan(new ForegroundColorSpan(0xFF666666), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFF0062DD), 1, len-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFF666666), len-1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    
    /**
     * Queries the first page of photostream rows (content type 4) ordered by sequence and capped
     * at COUNT_PER_PAGE. The observer is attached only when a cursor came back; the fill runs
     * either way, so a null result hides the row.
     */
    private void loadPhotoStreamInfo() {
        Log.d(LOG_TAG, "load photo stream info");
        Uri uri = UriUtil.createRelationPageUri(mAccountId, mPeopleId, 4, 0, 1, COUNT_PER_PAGE);
        finalize(mPhotoStreamCursor, mPhotoStreamObserver);
        mPhotoStreamCursor = mCtx.getContentResolver().query(uri, null, null, null, "sequence ASC");
        if (mPhotoStreamCursor != null) {
            mPhotoStreamObserver = new UpdateObserver(mHandler, mPhotoStreamCursor, PHOTOSTREAM);
            mPhotoStreamCursor.registerContentObserver(mPhotoStreamObserver);
        }
        
        fillPhotoStreamData();  
    }
    
    /**
     * Copies at most COUNT_PER_PAGE rows into the fixed slots in order: slot k gets row k, its tag
     * and a click listener, and the icon queue loads its thumbnail. With two rows, the loop fills
     * slots 0 and 1, breaks when moveToNext fails, and the tail loop clears slots 2 and 3. With no
     * rows, the whole row is hidden and only the bitmaps are recycled.
     */
    private void fillPhotoStreamData() {
        ContentItemData indexData;
        ImageView aPhotoView;
        int contactCount = 0;
        int i;          

        if (mPhotoStreamCursor != null && mPhotoStreamCursor.moveToFirst()) {
            Log.d(LOG_TAG, "fill photo stream data");
            mPhotostreamContainer.setVisibility(View.VISIBLE);
            do {
                indexData = new ContentItemData();
                indexData.type = PHOTOSTREAM;
                indexData.contentType = 4;
                indexData.id = mPhotoStreamCursor.getLong(mPhotoStreamCursor.getColumnIndex(
                        "photo_id"));
                indexData.folderId = 0;
                indexData.path = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "smallsquare_path"));
                // Photostream tiles take author 1, the same fixed people id the view queries, and
                // folder 0.
                indexData.authorId = 1;
                indexData.sid = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "sid"));
                indexData.server = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "server"));
                indexData.farm = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "farm"));
                indexData.secret = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "secret"));
                indexData.media = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "media"));
                indexData.mediaStatus = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "media_status"));
                indexData.needsInterstitial = mPhotoStreamCursor.getString(mPhotoStreamCursor.getColumnIndex(
                        "needs_interstitial"));

                aPhotoView = (ImageView) mPhotostreamContainer.findViewById(ids[contactCount]);
                aPhotoView.setVisibility(View.VISIBLE);
                if (aPhotoView != null) {
                    aPhotoView.setOnClickListener(this);
                    aPhotoView.setTag(indexData);
                    
                    // The thumbnail is requested by sid, server, farm and secret into account
                    // storage. The path column read above is kept on the tag but not passed to the
                    // loader.
                    IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), aPhotoView, mAccountId, indexData.sid, 
                            indexData.server, indexData.farm, indexData.secret, indexData.media, 
                            indexData.mediaStatus, indexData.needsInterstitial, 
                            FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                }

                ++contactCount;
                // The counter is incremented before the test, so the break comes after the slot is
                // filled. The cap check comes first, so moveToNext is not called once four slots
                // are full.
                if ( contactCount == COUNT_PER_PAGE || !mPhotoStreamCursor.moveToNext()) {
                    break;
                }
            } while (true);
    
            // Leftover slots become INVISIBLE rather than GONE, so the filled thumbnails keep
            // their positions. Their bitmaps are recycled and their tag and listener cleared, so a
            // tap on them does nothing.
            if (contactCount < COUNT_PER_PAGE) {
                for (i = contactCount; i < COUNT_PER_PAGE; ++i) {
                    aPhotoView = (ImageView) mPhotostreamContainer.findViewById(ids[i]);
                    
                    if (aPhotoView != null) {
                        IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                        aPhotoView.setOnClickListener(null);
                        aPhotoView.setTag(null);
                        aPhotoView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        else {
            // Without rows the slots keep their old tags and listeners, but the container is GONE
            // and so receives no taps.
            mPhotostreamContainer.setVisibility(View.GONE);
            for (i = 0; i < COUNT_PER_PAGE; ++i) {
                aPhotoView = (ImageView) mPhotostreamContainer.findViewById(ids[i]); 
                
                if (aPhotoView != null) {
                    IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                }
            }
            Log.d(LOG_TAG, "mPhotoStreamCursor is null or count = 0");
        }
    }

    /**
     * Works like the photostream loader for content type 5, except that a null cursor returns
     * early. No observer is created and the fill is skipped, so the tiles keep what they last
     * showed while mFavoriteCursor is null.
     */
    private void loadFavoriteInfo() {
        Log.d(LOG_TAG, "load favor info");
        Uri uri = UriUtil.createRelationPageUri(mAccountId, mPeopleId, 5, 0, 1, COUNT_PER_PAGE);
        finalize(mFavoriteCursor, mFavoriteObserver);
        mFavoriteCursor = mCtx.getContentResolver().query(uri, null, null, null, "sequence ASC");
        if (mFavoriteCursor == null) {
        	Log.e(LOG_TAG, "loadFavoriteInfo ContentResolver.query returns a null cursor, just retunr");
        	return;
        }
        mFavoriteObserver = new UpdateObserver(mHandler, mFavoriteCursor, FAVORITES);
        mFavoriteCursor.registerContentObserver(mFavoriteObserver);
        
        fillFavoritesData();    
    }
    
    /**
     * Fills slots the same way as the photostream, but each favorite carries the author_id from
     * its row, and the thumbnail is requested before the tag is set.
     */
    private void fillFavoritesData() {
        ContentItemData indexData;
        ImageView aPhotoView;
        int favoriteCount = 0;
        int i;

        if (mFavoriteCursor != null && mFavoriteCursor.moveToFirst ()) {
            Log.d(LOG_TAG, "fill favor data");
            mFavoritesContainer.setVisibility(View.VISIBLE);
            do {
                indexData = new ContentItemData();
                indexData.type = FAVORITES;
                indexData.contentType = 5;
                indexData.id = mFavoriteCursor.getLong(mFavoriteCursor.getColumnIndex (
                        "photo_id"));
                indexData.folderId = 0;
                indexData.path = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex (
                        "smallsquare_path"));
                indexData.authorId = mFavoriteCursor.getLong(mFavoriteCursor.getColumnIndex (
                        "author_id"));
                indexData.sid = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex(
                        "sid"));
                indexData.server = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex (
                        "server"));
                indexData.farm = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex (
                        "farm"));
                indexData.secret = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex (
                        "secret"));
                indexData.media = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex(
                        "media"));
                indexData.mediaStatus = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex (
                        "media_status"));
                indexData.needsInterstitial = mFavoriteCursor.getString(mFavoriteCursor.getColumnIndex (
                        "needs_interstitial"));

                aPhotoView = (ImageView) mFavoritesContainer.findViewById(ids[favoriteCount]);
                aPhotoView.setVisibility(View.VISIBLE);
                if (aPhotoView != null) {
                    IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), aPhotoView, mAccountId, indexData.sid, 
                            indexData.server, indexData.farm, indexData.secret, indexData.media, 
                            indexData.mediaStatus, indexData.needsInterstitial, 
                            FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                    aPhotoView.setOnClickListener(this);
                    aPhotoView.setTag(indexData);
                }
                ++favoriteCount;
                if (favoriteCount == COUNT_PER_PAGE ||!mFavoriteCursor.moveToNext()) {
                    break;
                }
            } while (true);

            if (favoriteCount < COUNT_PER_PAGE)
            {
                for (i = favoriteCount; i < COUNT_PER_PAGE; ++i) {
                    aPhotoView = (ImageView) mFavoritesContainer.findViewById(ids[i]);
                    
                    if (aPhotoView != null) {
                        IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                        aPhotoView.setOnClickListener(null);
                        aPhotoView.setTag(null);
                        aPhotoView.setVisibility(View.INVISIBLE);
                          }
                }
            }
        }
        else {
            // With no rows, the bitmaps are recycled before the container is hidden.
            for (i = 0; i < COUNT_PER_PAGE; ++i) {
                aPhotoView = (ImageView) mFavoritesContainer.findViewById(ids[i]);
                
                if (aPhotoView != null) {
                    IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                }
            }
            Log.d(LOG_TAG, "cursor is null or count = 0");
            mFavoritesContainer.setVisibility(View.GONE);   
        }
    }
    
    /**
     * Sets come from a folder-page query (content type 6) rather than a relation page. Here
     * finalize runs before the URI is built; neither step depends on the other.
     */
    private void loadSetsInfo() {
        Log.d(LOG_TAG, "load set info");
        finalize(mSetsCursor, mSetsObserver);
        Uri uri = UriUtil.createFolderPageUri(mAccountId, mPeopleId, 6, 1, COUNT_PER_PAGE);
        mSetsCursor = mCtx.getContentResolver().query(uri, null, null, null, "sequence ASC");
        if (mSetsCursor != null) {
            mSetsObserver = new UpdateObserver(mHandler, mSetsCursor, SETS);
            mSetsCursor.registerContentObserver(mSetsObserver);
        }
        
        fillSetsData();
    }
    
    /**
     * Fills set tiles from each set's primary photo. The tile id is that photo's id, and folderId
     * is the set's own _id, which onClick sends to folder detail. media and mediaStatus are never
     * read from the row, so they reach the loadPhotoIcon overload without needsInterstitial as
     * null.
     */
    private void fillSetsData() {
        ContentItemData indexData;
        ImageView aPhotoView;
        int folderCount = 0;
        int i;
        
        if (mSetsCursor != null && mSetsCursor.moveToFirst()) {
            Log.d(LOG_TAG, "fill set data");
            mSetsContainer.setVisibility(View.VISIBLE);
            do {
                indexData = new ContentItemData();
                indexData.type = SETS;
                indexData.contentType = 6;
                indexData.id = mSetsCursor.getLong(mSetsCursor.getColumnIndex(
                        "primary_photo_id"));
                indexData.folderId = mSetsCursor.getLong(mSetsCursor.getColumnIndex(
                        "_id"));
                indexData.path = mSetsCursor.getString(mSetsCursor.getColumnIndex(
                        "primary_photo_path"));
                indexData.sid = mSetsCursor.getString(mSetsCursor.getColumnIndex(
                        "primary_photo_sid"));
                indexData.server = mSetsCursor.getString(mSetsCursor.getColumnIndex(
                        "primary_photo_server"));
                indexData.farm = mSetsCursor.getString(mSetsCursor.getColumnIndex(
                        "primary_photo_farm"));
                indexData.secret = mSetsCursor.getString(mSetsCursor.getColumnIndex(
                        "primary_photo_secret"));
                aPhotoView = (ImageView) mSetsContainer.findViewById(ids[folderCount]);
                aPhotoView.setVisibility(View.VISIBLE);
                if (aPhotoView != null) {
                    // The set background with 5 pixels of right and bottom padding leaves a strip
                    // of background showing at those edges. setPadding takes pixels, so the inset
                    // does not scale with screen density.
                    aPhotoView.setBackgroundResource(R.drawable.bgd_set);
                    aPhotoView.setPadding(0, 0, 5, 5);
                    
                    IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), aPhotoView, mAccountId, indexData.sid, 
                            indexData.server, indexData.farm, indexData.secret, indexData.media, 
                            indexData.mediaStatus, FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                    
                    aPhotoView.setOnClickListener(this);
                    aPhotoView.setTag(indexData);
                }
                ++folderCount;
                if (folderCount == COUNT_PER_PAGE ||!mSetsCursor.moveToNext())
                    break;
            } while(true);

            
            // Unlike the photo sections, emptied set slots also get a null bitmap after recycling;
            // the set background applied above stays on them.
            if (folderCount < COUNT_PER_PAGE) {
                for (i = folderCount; i < COUNT_PER_PAGE; ++i) {
                    aPhotoView = (ImageView) mSetsContainer.findViewById(ids[i]);
                    
                    if (aPhotoView != null) {
                        IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                        aPhotoView.setOnClickListener(null);
                        aPhotoView.setTag(null);
                        aPhotoView.setVisibility(View.INVISIBLE);
                        aPhotoView.setImageBitmap(null);
                     }
                }
            }
        }
        else {
            for (i = 0; i < COUNT_PER_PAGE; ++i) {
                aPhotoView = (ImageView) mSetsContainer.findViewById(ids[i]);
                
                if (aPhotoView != null) {
                    IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                }
            }
            mSetsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loader for photos-of-you, content type 10. It handles a null cursor the same way the
     * photostream loader does.
     */
    private void loadPhotosOfYouInfo() {
        Log.d(LOG_TAG, "load photo of you info");
        Uri uri = UriUtil.createRelationPageUri(mAccountId, mPeopleId, 10, 0, 1, COUNT_PER_PAGE);
        finalize(mPhotosOfYouCursor, mPhotosOfYouObserver);
        mPhotosOfYouCursor = mCtx.getContentResolver().query(uri, null, null, null, "sequence ASC");
        if (mPhotosOfYouCursor != null) {
            mPhotosOfYouObserver = new UpdateObserver(mHandler, mPhotosOfYouCursor, PHOTOSOFYOU);
            mPhotosOfYouCursor.registerContentObserver(mPhotosOfYouObserver);
        }
        
        fillPhotosOfYou();
    }
    /**
     * Fills slots the same way as the favorites. These rows also carry their own folder_id, which
     * onClick passes on with the photo.
     */
    private void fillPhotosOfYou() {
        ContentItemData indexData;
        ImageView aPhotoView;
        int photoCount = 0;
        int i;

        if (mPhotosOfYouCursor != null && mPhotosOfYouCursor.moveToFirst()) {
            Log.d(LOG_TAG, "set photo of you data");
            mPhotosOfYouContainer.setVisibility(View.VISIBLE);
            do {
                indexData = new ContentItemData();
                indexData.type = PHOTOSOFYOU;
                indexData.contentType = 10;
                indexData.id = mPhotosOfYouCursor.getLong(mPhotosOfYouCursor.getColumnIndex(
                        "photo_id"));
                indexData.folderId = mPhotosOfYouCursor.getLong(mPhotosOfYouCursor.getColumnIndex(
                        "folder_id"));
                indexData.path = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                        "smallsquare_path"));
                indexData.authorId = mPhotosOfYouCursor.getLong(mPhotosOfYouCursor.getColumnIndex(
                        "author_id"));
               indexData.sid = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                       "sid"));
                indexData.server = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                        "server"));
                indexData.farm = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                        "farm"));
                indexData.secret = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                        "secret"));
                indexData.media = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                        "media"));
                indexData.mediaStatus = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                        "media_status"));
                indexData.needsInterstitial = mPhotosOfYouCursor.getString(mPhotosOfYouCursor.getColumnIndex(
                        "needs_interstitial"));
    
                aPhotoView = (ImageView) mPhotosOfYouContainer.findViewById(ids[photoCount]);
                aPhotoView.setVisibility(View.VISIBLE);
                if (aPhotoView != null) {
                    IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), aPhotoView, mAccountId, indexData.sid, 
                            indexData.server, indexData.farm, indexData.secret, indexData.media, 
                            indexData.mediaStatus, indexData.needsInterstitial, 
                            FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
                    
                    
                    aPhotoView.setOnClickListener(this);
                    aPhotoView.setTag(indexData);
                }
                ++photoCount;
                if (photoCount == COUNT_PER_PAGE || !mPhotosOfYouCursor.moveToNext())
                { break; }
            } while(true);


            if (photoCount < COUNT_PER_PAGE)
            {
                for (i = photoCount; i < COUNT_PER_PAGE; ++i) {
                    aPhotoView = (ImageView) mPhotosOfYouContainer.findViewById(ids[i]);
                    
                    if (aPhotoView != null) {
                        IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                        aPhotoView.setOnClickListener(null);
                        aPhotoView.setTag(null);
                        aPhotoView.setVisibility(View.INVISIBLE);
                    }
                 }
            }
        }
        else {
            for (i = 0; i < COUNT_PER_PAGE; ++i) {
                aPhotoView = (ImageView) mPhotosOfYouContainer.findViewById(ids[i]);
                
                if (aPhotoView != null) {
                    IconDownloadQueue.getInstance().recycleBitmap(aPhotoView);
                }
            }
            mPhotosOfYouContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Asks for up to 100 contacts on page 1, although at most seven are shown. The fill stops at
     * the slot limit and leaves the extra rows unread in the cursor.
     */
    private void loadContactsInfo() {
        Log.d(LOG_TAG, "load contact info");
        Uri uri = UriUtil.createContactPageUri(mAccountId, mPeopleId, 1, 100);
        finalize(mContactsCursor, mContactsObserver);
        mContactsCursor = mCtx.getContentResolver().query(uri, null, null, null, "sequence ASC");
        if (mContactsCursor != null) {
            mContactsObserver = new UpdateObserver(mHandler, mContactsCursor, CONTACTS);
            mContactsCursor.registerContentObserver(mContactsObserver);
        }

        fillContactsData();
    }

    
    /**
     * Fills contact icons from contact_people_id plus the sid, iconserver and iconfarm columns,
     * loaded through the people icon queue. The slot limit depends on screen width: seven
     * normally, five when the display is exactly 240 pixels wide.
     */
    private void fillContactsData() {
        ContentItemData indexData;
        ImageView aContactView;
        int contactCount = 0;
        int i;
        String sid;
        String iconServer;
        String iconFarm;
        if (mContactsCursor != null && mContactsCursor.moveToFirst()) {
            Log.d(LOG_TAG, "fill contact data");
            mContactsContainer.setVisibility(View.VISIBLE);
            // invalidate schedules another draw; on that pass dispatchDraw reloads nothing unless
            // a broadcast flag is set.
            invalidate();
            int maxCount = CONTACT_PER_PAGE;
            WindowManager wm = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE); 
            DisplayMetrics dm= new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels == 240)
                maxCount = 5;
            do {
                indexData = new ContentItemData();
                indexData.type = CONTACTS;
                // Contact tiles carry -1 for both content type and folder; onClick reads only
                // their id.
                indexData.contentType = -1;
                indexData.id = mContactsCursor.getLong(mContactsCursor.getColumnIndex(
                        "contact_people_id"));
                indexData.folderId = -1;
                indexData.path = mContactsCursor.getString(mContactsCursor.getColumnIndex(
                        "iconpath"));
                
                sid = mContactsCursor.getString(mContactsCursor.getColumnIndex("sid"));
                iconServer = mContactsCursor.getString(mContactsCursor.getColumnIndex("iconserver"));
                iconFarm = mContactsCursor.getString(mContactsCursor.getColumnIndex("iconfarm"));
                
                aContactView = (ImageView) mContactsContainer.findViewById(ids[contactCount]);
                aContactView.setVisibility(View.VISIBLE);
                if (aContactView != null) {
                  IconDownloadQueue.getInstance().loadPeopleIcon(mCtx, aContactView, mAccountId,
                          sid, iconServer, iconFarm, FileManager.PeopleIconStorageType.PEOPLEICON_ACCOUNT);

                    aContactView.setOnClickListener(this);
                    aContactView.setTag(indexData);
                }
                ++contactCount;
                if (contactCount == maxCount || !mContactsCursor.moveToNext()) {
                    break;
                }
            } while (true);

            // The tail loop clears from the first empty slot through all seven CONTACT_PER_PAGE
            // slots, but runs only when fewer than maxCount icons were filled. With 3 contacts on
            // a normal screen it clears slots 3 to 6; with 5 contacts on a 240-pixel screen it
            // does not run.
            if (contactCount < maxCount) {
                for (i = contactCount; i < CONTACT_PER_PAGE; ++i) {
                    aContactView = (ImageView) mContactsContainer.findViewById(ids[i]);
                    
                    if (aContactView != null) {
                        IconDownloadQueue.getInstance().recycleBitmap(aContactView);
                        aContactView.setImageBitmap(null);
                        aContactView.setOnClickListener(null);
                        aContactView.setTag(null);
                        aContactView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        else {
            // With no contacts, all seven slots have their bitmaps recycled before the row is
            // hidden.
            for (i = 0; i < CONTACT_PER_PAGE; ++i) {
                aContactView = (ImageView) mContactsContainer.findViewById(ids[i]);
                
                if (aContactView != null) {
                    IconDownloadQueue.getInstance().recycleBitmap(aContactView);
                }
            }
            mContactsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards provider change notifications for one cursor as a message whose what is a section
     * code such as PHOTOSTREAM or COUNT. The field named contentType holds that code, not a row
     * content type such as 4. The handler given to the constructor decides which thread onChange
     * runs on, while onChange sends through the view's current mHandler field.
     */
    class UpdateObserver extends ContentObserver {

        public UpdateObserver(Handler handler, Cursor cursor, int type) {
            super(handler);
            mCursor = cursor;
            contentType = type;
        }
        
        @Override
        public void onChange(boolean selfChange) {
            // An observer whose cursor has already been closed by finalize or cleanup sends
            // nothing. dispatchMessage then runs the view handler's handling at once on the thread
            // onChange is called on.
            if (mCursor != null && !mCursor.isClosed())
                mHandler.dispatchMessage(mHandler.obtainMessage(contentType));
        }
        
        private Cursor mCursor;
        private int contentType;
    }
    
    /**
     * Releases one section's old cursor before a loader replaces it: the observer is unregistered
     * first, then the cursor is closed if still open. The fields are not cleared here; the loaders
     * assign new values right after. Because it takes two parameters, it overloads
     * Object.finalize() rather than overriding it.
     */
    void finalize(Cursor cursor, ContentObserver updateObserver) {
        if (cursor != null) {
            if (updateObserver != null) {
                cursor.unregisterContentObserver(updateObserver);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Stores whether the empty prompt may show. Turning it on rebuilds everything: cleanup closes
     * the cursors and unregisters the receiver, loadYouData requeries with the new setting, and
     * the receiver is registered again, leaving a single registration. Turning it off only stores
     * the flag, so a prompt already visible stays until a counts fill finds nonzero data.
     */
    public void showNoContentPrompts(boolean show) {
        mbShowAllow = show;
        if (mbShowAllow) {
            cleanup();
            loadYouData();
            registerChangeReceiver();
        }
    }

    /**
     * Pull-to-refresh callback. It refreshes without the loading dialog, and the task listener's
     * onRefreshComplete ends the pull.
     */
    @Override
    public void onRefresh() {
        refresh(false);
    }

}
