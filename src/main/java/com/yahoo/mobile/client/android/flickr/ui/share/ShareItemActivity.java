/*
 * Lets the user share either a photo already on the server or a queue of photos about to be
 * uploaded, to email contacts and to connected social-network accounts. initData reads the launch
 * intent, builds a SocialNetworksAdapter and starts two asynchronous lookups: the permission check
 * through GetCanShare and the share-services cursor query through FlickrProvider. Both feed the
 * adapter, and each data-set change rebuilds the service rows through ServicesViewObserver.
 * Connecting an account ends in checkConnectResult, which re-queries the services and, for
 * Facebook, retries until the account appears. The upload/share button runs share(), which either
 * attaches the chosen destinations to the upload queue and starts MultipleUploadService, or
 * dispatches the share tasks directly, and then finishes.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.filter.FilterType;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrProvider;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.android.flickr.task.combined.BatchAPITask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.HorizonListViewAdapter;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrHorizontalListView;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.misc.PhoneContactListActivity;
import com.yahoo.mobile.client.android.flickr.ui.widget.PhotoInfoView;
import com.yahoo.mobile.client.android.flickr.ui.misc.ScrollForEditText;
import com.yahoo.mobile.client.android.flickr.ui.misc.SettingsActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.InputPasswordDialog;
import com.yahoo.mobile.client.android.flickr.ui.upload.EditInfoActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadService;
import com.yahoo.mobile.client.android.flickr.util.GetCanShare;
import com.yahoo.mobile.client.android.flickr.util.PhotoInfo;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Only the upload/share button is routed to onClick through this interface; the cancel button,
 * checkboxes and rows get their own listeners.
 */
public class ShareItemActivity extends FlickrBaseActivity implements View.OnClickListener {

    ////////////////////////////// Constants and enum /////////////////////////////////////

    private enum LaunchFor {
        /**
         * initData turns the string extra back into a constant with valueOf, so the constant names
         * must match what the two static factories put into the intent.
         */
        ForUploadedPhoto,
        ForUploadingPhoto;
    }

    // Log tag
    private static final String LOG_TAG = "ShareItemActivity";

    // Intent "extra" keys
    private static final String INTENT_EXTRA_LAUNCH_FROM = "can_share_to_al_servicel";
    public static final String INTENT_EXTRA_THUMBNAIL = "photo_thumbnail";

    // Dialogs
    private static final int DIALOG_INPUT_PASSWORD = 1;

    // "Add a contact" activity
    public static final int REQUEST_CODE_CONNECT_SERVICE = 2;
    /**
     * Request codes are compared in onActivityResult, so GET_CONTACT_CODE (1),
     * REQUEST_CODE_CONNECT_SERVICE (2) and REQUEST_CODE_FACEBOOK (500) must stay distinct;
     * DIALOG_INPUT_PASSWORD uses the separate dialog-id space.
     */
    public static final int GET_CONTACT_CODE = 1;

    // Facebook key hashes for the debug and release signing keys
    private static final String DEBUG_KEY_HASH = "YOUR_DEBUG_KEY_HASH";
    private static final String RELEASE_KEY_HASH = "YOUR_RELEASE_KEY_HASH";
    // Facebook App ID
    public static final String DEBUG_FACEBOOK_APP_ID = "YOUR_DEBUG_FACEBOOK_APP_ID";
    public static final String RELEASE_FACEBOOK_APP_ID = "YOUR_RELEASE_FACEBOOK_APP_ID";

    //facebook objecet
    private static final int REQUEST_CODE_FACEBOOK = 500;
    /**
     * The SDK's authorize flow reports back through onActivityResult with REQUEST_CODE_FACEBOOK,
     * and that result only reaches the DialogListener in doConnectService because onActivityResult
     * forwards it with authorizeCallback.
     */
    Facebook facebook = new Facebook( RELEASE_FACEBOOK_APP_ID );


    ///////////////////////////////// Variables /////////////////////////////////////////

    private GetCanShare mGetCanShare = new GetCanShare(this);

    // A message to be shared with the contacts of the photo
    EditText mMailMessage = null;
    // the notice of disabling
    TextView mTvDisableServices = null;

    /**
     * Shown while the permission lookup is pending. initData hides it when getPermission returns
     * true, and ServicesViewObserver.onChanged hides it whenever the adapter reports new data.
     */
    LinearLayout mCanShareProgressbar = null;

    /**
     * The counter and the small icon are shown or hidden together by showTwitterLengthIndicator,
     * depending on whether the adapter has that service selected.
     */
    TextView mTvMessageLength = null;
    ImageView mIvTwitterLittle = null;

    /**
     * Its label is set twice during initData, first by showPhotoInfo and then by
     * updateShareButton, so the second call decides the final text.
     */
    Button mBtnUpload = null;
    
    //photo thumbnail view
    private LinearLayout mThumbIVGroup;
    private ArrayList<ImageView> mThumbIVList = new ArrayList<ImageView>();
    //photo info
    private PhotoInfo mPhotoInfo = null; // the target photo
    /**
     * Stays -1 in upload mode. beginRefresh and initData pass it to getPermission only when
     * sharing an existing photo.
     */
    private long mUploadedPhotoID = -1;
    /**
     * Non-null only in upload mode. share() appends the chosen destinations to its selectedSnsList
     * before handing the whole queue to MultipleUploadService, and onKeyDown passes it back to
     * EditInfoActivity.
     */
    private MultipleUploadDataStructure.UploadOperationQueue mUploadOperationQueue = null;
    /**
     * Supplies the thumbnail, the post title and the startType flag. It stays null when sharing an
     * existing photo, so the try2StopTrack check in share() is skipped.
     */
    private MultipleUploadDataStructure.UploadOperation mFirstUploadingOperation = null;
    
    /**
     * Read by finish(), so every path through finish() in upload mode (cancel, share, menu is
     * excluded) can reopen the camera.
     */
    private boolean mShouldGoBack2Camera = false; //if true, after photo upload done, should go back to camera
    /**
     * Only passed along to EditInfoActivity when the back key is pressed in upload mode.
     */
    private String mFilterPhotoPath = null; //for the photo with filter, it will go to camera after upload info is view done

    // Contact related variables
    private long[] mContactIDs = null;
    /**
     * Parallel arrays from PhoneContactListActivity, null until the first contact result and then
     * replaced as a whole each time. shareViaEmail needs at least one entry in mContactEmails.
     */
    private String[] mContactNames = null;
    private String[] mContactEmails = null;

    // the container containing all the social networks
    private LinearLayout mServicesView = null;
    // the adapter used to refresh the view of the social networks
    SocialNetworksAdapter mServicesAdapter = null;

    /**
     * Opened by loadServices and closed by clearCursor, which runs both before every reload and in
     * onStop. Async callbacks therefore check that it is still non-null and open.
     */
    private Cursor mServicesCursor = null;

    /**
     * Unregistered in clearCursor before the cursor is closed, then reset to null.
     */
    private ContentObserver mObserver = null;

    private InputPasswordDialog mInputPasswordDialog = null;
    /**
     * The service row the user last acted on. The password dialog, the contact-picker result and
     * setCheckedWithoutAction all apply to this row, so changeView sets it before opening any of
     * them.
     */
    private View mServiceViewInAction = null;

    /**
     * Decoded from the first operation's thumbnailPath. It is null when the file cannot be
     * decoded.
     */
    private Bitmap mThumbnail = null;

    /**
     * Created only when the queue holds more than one photo. Otherwise it stays null and
     * onConfigurationChanged skips it.
     */
    private HorizonListViewAdapter mAdapter;
    private FlickrHorizontalListView mHLvThumbnail;
    private View mThumbContainer;

    /**
     * Shared by setFacebookToken and checkConnectResult. resetCheckingServiceTypeID dismisses it
     * only when it is still showing.
     */
    FlickrLoadingDialog mLoadingDialog = null; // Loading dialog
    /**
     * Overwritten by both endRefresh and showSetFacebookTokeError, so it holds only the latest
     * error dialog.
     */
    AlertDialog mErrorDialog;  // Error dialog

    /**
     * Starts true, so a failure of the first services load shows the retry dialog. endRefresh
     * clears it, so later failures stay silent until beginRefresh sets it again.
     */
    Boolean mIsRefreshing = true;

    private ServicesViewObserver mServicesViewObserver = new ServicesViewObserver();

    /**
     * -1 means no connection check is pending. Any other value is the service type whose
     * connection is being confirmed after a services reload.
     */
    private int mCheckingServiceTypeID = -1;

    private static final int CHECKFACEBOOK_INTERVAL = 1000; //ms
    private static final int MAX_CHECKFACEBOOK_RETRY_TIME = 3; //time
    /**
     * Retry budget for the Facebook check. With 3 retries posted 1000 ms apart, up to four
     * services lookups run before the check gives up. resetCheckingServiceTypeID restores the
     * budget.
     */
    private int mCheckFacebookRetryTime = MAX_CHECKFACEBOOK_RETRY_TIME;

    /**
     * The activity is constructed on the main thread, so runnables posted here run there and may
     * touch views.
     */
    private Handler mHander = new Handler();
    
    ///////////////////////////////// methods /////////////////////////////////////////

    //get "can_share_to" for each social network account
    public void beginRefresh(){
        // Set before reloading, so a failure of this reload reaches the retry dialog in
        // endRefresh.
        mIsRefreshing = true;
        // Clears the application's invoked flag first, so this load builds its URI without the
        // net_suppress parameter.
        refreshShareServices();
        
        // The permission check depends on the mode. Unlike initData, its boolean result is ignored
        // here and the progress bar is left as it is.
        if(isShareUploadingPhoto())
        {
            checkUploadingQueuePerms();
        }
        else
        {
            mGetCanShare.getPermission(
                    this,
                    ((FlickrApplication) (getApplication())).getActiveAccountId(),
                    mUploadedPhotoID);
        }
    }

    // Call when the process of "share information" is done, no matter the result is failure or success
    public void endRefresh(String errorMessage) {
        // Guard so that only one error dialog appears per refresh cycle, even if several loads
        // fail.
        if (!mIsRefreshing) {
            return;
        }

        mIsRefreshing = false;

        mErrorDialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.share_item_get_social_network_list_error_dialog_title))
            .setMessage(errorMessage)
            .setPositiveButton(R.string.share_item_get_social_network_list_error_dialog_retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry re-enters the whole refresh, which sets mIsRefreshing again so a
                        // new failure can show this dialog once more.
                        beginRefresh();
                    }
                }
            )
            .setNegativeButton(R.string.share_item_get_social_network_list_error_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel leaves the screen usable by letting GetCanShare fall back to
                        // offering email only.
                        mGetCanShare.onlyShowEmailWhenCallAPIFail();
                    }
                }
            )
            .setCancelable(false)
            .create();

        // Any Throwable from show(), for example when the window is already gone by the time the
        // async callback arrives, is logged and the dialog is dropped.
        try {
            mErrorDialog.show();
        } catch (Throwable e) {
            Log.e(LOG_TAG, "endRefresh throw an exception when showing the error dialog");
        }
    }

    /**
     * Launches the screen for an existing photo. initData reads photo_id and people_id back and
     * builds a PhotoInfo from them.
     */
    public static void createInstanceForUploadedPhoto(
            Context context,
            long photoID,
            long ownerID)
    {
        Intent intent = new Intent();
        intent.setClass(context, ShareItemActivity.class);
        intent.putExtra("photo_id", photoID);
        intent.putExtra("people_id", ownerID);
        intent.putExtra(INTENT_EXTRA_LAUNCH_FROM, LaunchFor.ForUploadedPhoto.toString());
        context.startActivity(intent);
    }

    //used for upload photo
    public static void createInstanceForUploadingPhoto(Context context,
            MultipleUploadDataStructure.UploadOperationQueue uploadParameters, boolean goback, Bitmap thumbnail, String lastFilterPath)
    {
        // Launches the screen for an upload queue. The extra keys must match the strings read in
        // initData and re-sent in onKeyDown exactly.
        Intent intent = new Intent();
        intent.setClass(context, ShareItemActivity.class);
        intent.putExtra("go back camera", goback);
        // The queue travels as a Parcelable, so this activity works on its own copy, and that copy
        // is what reaches the upload service.
        intent.putExtra("upload parameter", uploadParameters);
        intent.putExtra(INTENT_EXTRA_LAUNCH_FROM, LaunchFor.ForUploadingPhoto.toString());
        intent.putExtra("intent_filter_path", lastFilterPath);//for going back to correct filtered photo
        
        context.startActivity(intent);
    }

    /**
     * mLaunchFor is assigned at the start of initData. Before then it is null and this returns
     * false.
     */
    private boolean isShareUploadingPhoto() {
        return mLaunchFor == LaunchFor.ForUploadingPhoto;
    }


    private LaunchFor mLaunchFor;

    /**
     * Facebook (type 128) is connected in-app through the SDK's authorize flow. Every other type
     * opens ServiceConnectActivity, whose result comes back through onActivityResult.
     */
    private void doConnectService(int serviceTypeID) {
        // 128 is the Facebook service type
        if (serviceTypeID == 128) {

            // The SDK dialog uses REQUEST_CODE_FACEBOOK, so this listener only fires after
            // onActivityResult forwards that result to authorizeCallback.
            facebook.authorize(this, new String[] { 
                    "read_stream", 
                    "publish_stream",
                    "publish_actions",
            },
            REQUEST_CODE_FACEBOOK,
            new Facebook.DialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    Log.d(LOG_TAG,"facebook.onComplete");
                    // The response value is only logged. The outcome is decided by isSessionValid.
                    String response = values.getString("response");
                    
                    String facebookAccessToken = facebook.getAccessToken();
                    long facebookAccessExpires = facebook.getAccessExpires();
                    boolean valid = facebook.isSessionValid();

                    Log.d(LOG_TAG,"expire:" 
                            + facebookAccessExpires + "  valid:" + valid
                            + " response:" + response);

                    // A valid session sends the token to the backend, which ends in
                    // checkConnectResult(128). An invalid one only shows an error.
                    if(valid)
                    {
                        setFacebookToken(facebookAccessToken);
                    }
                    else
                    {
                        String failMsg = getString(R.string.share_item_connect_facebook_other_error);
                        showSetFacebookTokeError(failMsg);
                    }
                }

                @Override
                public void onFacebookError(FacebookError e) {
                    Log.d(LOG_TAG,"facebook.onFacebookError");
                    String failMsg;
                    // Both SDK error callbacks choose between a network message and a generic
                    // message by checking connectivity at the time of the error.
                    if (!Util.checkNetwork(ShareItemActivity.this)) {
                        failMsg = getString(R.string.share_item_connect_facebook_network_error);
                    } else {
                        failMsg = getString(R.string.share_item_connect_facebook_other_error);
                    }
                    showSetFacebookTokeError(failMsg);
                }

                @Override
                public void onError(DialogError e) {
                    Log.d(LOG_TAG,"facebook.onError");
                    String failMsg;
                    if (!Util.checkNetwork(ShareItemActivity.this)) {
                        failMsg = getString(R.string.share_item_connect_facebook_network_error);
                    } else {
                        failMsg = getString(R.string.share_item_connect_facebook_other_error);
                    }
                    showSetFacebookTokeError(failMsg);
                }

                @Override
                public void onCancel() {
                    // Cancelling leaves no loading dialog and no pending check, so there is
                    // nothing to undo.
                    Log.d(LOG_TAG,"facebook.onCancel");
                }
            });
            // Returning here keeps the Facebook path from also opening ServiceConnectActivity.
            return;
        }
        //connecting flicker's other accounts
        Intent i = new Intent();
        i.setClass(this, ServiceConnectActivity.class);
        i.putExtra("service_type_id", serviceTypeID);
        // Only a RESULT_CANCELED result that carries data leads to checkConnectResult. Other
        // results from this activity are ignored.
        startActivityForResult(i, REQUEST_CODE_CONNECT_SERVICE);
    }

    //set Facebook token to backend, and it will lookup again the status
    void setFacebookToken(String token)
    {
        // Shows a non-cancellable loading dialog, then dispatches a SetTokenTask for service type
        // 128 with the token. The dialog stays up until onAllFinish dismisses it.
        Log.v(LOG_TAG, "setFacebookToken");
        mLoadingDialog = new FlickrLoadingDialog(this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();

        DatabaseIdentity.AccountItemIdentity accountItemIdentity = 
                DatabaseIdentity.AccountItemIdentity.create(((FlickrApplication) (getApplication())).getActiveAccountId());
        SharingTask.SetTokenTask task = SharingTask.SetTokenTask.create(this, new APITaskListener()
        {

            @Override
            public void onElementFinish(BaseTask childTask) {
            //do nothing
            }

            @Override
            public void onCancel() {
            //do nothing
            }

            @Override
            public void onAllFinish(BaseTask task) {
                // On success the loading dialog is dismissed, and checkConnectResult immediately
                // opens a new one for the services reload.
                if(task.getResult().isSuccessful())
                {
                    if(mLoadingDialog!=null)
                    {
                        try{
                            // Dismissal can throw if the window is gone, so any Throwable is
                            // caught and printed.
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }catch(Throwable t){
                            t.printStackTrace();
                        }
                    } 
                    
                    checkConnectResult(128);
                }
                else if(task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL)
                {
                    if(mLoadingDialog!=null)
                    {
                        try{
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }catch(Throwable t){
                            t.printStackTrace();
                        } 
                    }
                    
                    BaseTaskException exception = task.getResult().getException();

                    // Strings are read through the application context, so they can be resolved
                    // even if this activity is being torn down.
                    Context context = FlickrApplication.getFlickrApplication().getApplicationContext();
                    String str;
                    if (TaskConstants.isNetworkError(exception.getErrorCode())) {
                        // network is not connected
                        str = context.getString(R.string.share_item_connect_facebook_network_error);
                    } else {
                        str = context.getString(R.string.share_item_connect_facebook_other_error);
                    }

                    Log.v(LOG_TAG, str);
                    showSetFacebookTokeError(str);
                }
            }
        }, null, accountItemIdentity, 128, token);
        TaskDispatcher.getInstance().addAsyncTask(task);
    }
    
    /**
     * A single-button variant of the error dialog, used for every Facebook connection failure. It
     * does not touch mIsRefreshing or the pending check.
     */
    public void showSetFacebookTokeError(String errorMessage) {
        
        mErrorDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.share_item_get_social_network_list_error_dialog_title))
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .setCancelable(false)
                .create();

            // Same guard as in endRefresh: a failing show() is logged and otherwise ignored.
            try {
                mErrorDialog.show();
            } catch (Throwable e) {
                Log.e(LOG_TAG, "showSetFacebookTokeError throw an exception when showing the error dialog");
            }        
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initUI looks up views. initUI must run before
        // initData, which uses mThumbContainer, mHLvThumbnail, mBtnUpload and mMailMessage.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_item);

        // Reports a screen-view event for this screen.
        Util.reportScreen("_share");
        
        //init member variables and UI
        initUI();

        //init data
        initData();
    }
    
    /**
     * Inflates a thumbnail view without attaching it to mThumbIVGroup, so the caller decides where
     * it goes. An unreadable path yields a null bitmap and leaves the image empty; exceptions are
     * only logged.
     */
    private ImageView loadThumbnail(String path){
        LayoutInflater inflater = LayoutInflater.from(this);
        ImageView v = (ImageView)inflater.inflate(R.layout.image_editor_thumbnail, mThumbIVGroup, false);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            v.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.toString());
        }
        return v;
    }
    
    /**
     * Recycles the bitmap behind every view in mThumbIVList. The cast assumes each drawable is a
     * BitmapDrawable. It runs from onDestroy, so these views must not draw afterwards.
     */
    private void recycleThumbnail(){
        int n = mThumbIVList.size();
        for(int i = 0; i < n; i++){
            ImageView v = mThumbIVList.get(i);
            BitmapDrawable drawable = (BitmapDrawable)v.getDrawable();
            if(drawable != null){
                Bitmap bitmap = drawable.getBitmap();
                if(bitmap != null){
                    if(!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * Reads the launch mode and photo data from the intent, then sets the title, builds the
     * adapter, starts the permission and services lookups, and attaches the message-length
     * watcher. The steps depend on each other: the adapter must exist before
     * showTwitterLengthIndicator and before any lookup callback.
     */
    private void initData() {
        Intent intent = getIntent();
        // valueOf throws if the extra is missing or holds an unknown name, so the activity must be
        // started through one of the two static factories.
        mLaunchFor = LaunchFor.valueOf(intent.getStringExtra(INTENT_EXTRA_LAUNCH_FROM));
        mFilterPhotoPath = intent.getStringExtra("intent_filter_path");
        
        if(isShareUploadingPhoto()) //share to Flickr after uploading the photo
        {
            mShouldGoBack2Camera = intent.getBooleanExtra("go back camera", false);
            
            mUploadOperationQueue =
                    (MultipleUploadDataStructure.UploadOperationQueue)intent.getParcelableExtra("upload parameter");

            //if user select more than one photo, show a horizontal list with photos' thumbnails
            int imgNumber = mUploadOperationQueue.operations.size();
            
            // Requires a non-empty queue; get(0) throws otherwise.
            mFirstUploadingOperation = mUploadOperationQueue.operations.get(0);

            mThumbnail = BitmapFactory.decodeFile(mFirstUploadingOperation.thumbnailPath);

            mFirstUploadingOperation = mUploadOperationQueue.operations.get(0);
            
            //decide to or not to show thumbnails
            if (imgNumber == 1)
            {
                // With one photo the thumbnail strip stays hidden. For example, a queue of 3 shows
                // the horizontal list backed by HorizonListViewAdapter.
                mThumbContainer.setVisibility(View.GONE);
            }
            else
            {
                mThumbContainer.setVisibility(View.VISIBLE);
                mAdapter = new HorizonListViewAdapter(this, mUploadOperationQueue, mHLvThumbnail);
                mHLvThumbnail.setAdapter(mAdapter);
            }
        }
        else //share an existed photo
        {
            mShouldGoBack2Camera = false;
            // Missing extras default to -1 for both ids.
            mUploadedPhotoID = intent.getLongExtra("photo_id", (long) -1);
            
            long peopleID = intent.getLongExtra("people_id", (long) -1);
            mPhotoInfo = new PhotoInfo(this, mUploadedPhotoID, peopleID);
        }


        // Set the title
        TextView tvTitle = (TextView) findViewById(R.id.share_item_title);
        // Upload mode always counts as the user's own photo. Otherwise the owner check comes from
        // PhotoInfo.
        if (isMyPhoto()) {
            tvTitle.setText(getString(R.string.share_item_title_my_photo));
        } else {
            tvTitle.setText(getString(R.string.share_item_title_other_photo));
        }

        mServicesAdapter = new SocialNetworksAdapter(this, isShareUploadingPhoto());
        // Registered before any data arrives, so the first updateServices call already builds the
        // rows through onChanged.
        mServicesAdapter.registerDataSetObserver(mServicesViewObserver);
        // When GetCanShare reports which services the photo may be shared to, the list goes
        // straight to the adapter, which then restricts what can be selected.
        mGetCanShare.setActionListener(new GetCanShare.OnGetCanShareAction() {
            public void onOk(int[] sharableServiceList) {
                mServicesAdapter.updateSharableService(sharableServiceList);
            }
        });

        // Runs after the adapter exists because it queries isTwitterSelected.
        showTwitterLengthIndicator();

        showPhotoInfo();
        
        updateShareButton();
        
        //this is used to avoid the force focus to the edittext when the UI is created
        LinearLayout dummyFocus = (LinearLayout) findViewById(R.id.dummyForFocus);
        // Gives focus to a dummy layout so the message field does not grab focus and open the
        // keyboard when the screen appears.
        dummyFocus.requestFocus();
        
        boolean getPermissionResult;
        if (isShareUploadingPhoto())
        {
            getPermissionResult = checkUploadingQueuePerms();
        }
        else
        {
            getPermissionResult = mGetCanShare.getPermission(this,
                ((FlickrApplication) (getApplication())).getActiveAccountId(),
                mUploadedPhotoID);
        }
        
        // loadServices returns a cursor that may already hold cached rows, so
        // updateServicesAdapter fills the list at once. The async listener later re-queries and
        // refreshes it.
        loadServices();
        updateServicesAdapter();
        
        // A true result is treated as permissions being already known, so the progress bar is
        // hidden. Otherwise it stays visible until onChanged hides it.
        if (getPermissionResult) {
            mCanShareProgressbar.setVisibility(View.GONE);
        } else {
            mCanShareProgressbar.setVisibility(View.VISIBLE);
        }
        if(!isShareUploadingPhoto()){
            mMailMessage.addTextChangedListener(new MessageLengthWatcher(this, 0));
        } else {
            // In upload mode the watcher is given the length of the one-photo suffix string
            // instead of 0. The same length is used whatever the queue size.
            mMailMessage.addTextChangedListener(new MessageLengthWatcher(this, getString(R.string.upload_queue_share_msg_suffix_one_photo).length()));
        }
    }

    /**
     * ORs the privacy flags over every queued operation. For example, operations {public} and
     * {friend} give isTagged true and isFriendSelected true, so the privacy warning is shown. An
     * empty queue leaves all three false. The combined flags then go to GetCanShare.
     */
    private boolean checkUploadingQueuePerms() {
        boolean isTagged = false;
        boolean isFriendSelected = false;
        boolean isFamilySelected = false;

        for (int i = 0; i < mUploadOperationQueue.operations.size(); i++) {
            // isTagged holds the OR of each operation's isPublic field.
            isTagged = isTagged | mUploadOperationQueue.operations.get(i).isPublic;
            isFriendSelected = isFriendSelected | mUploadOperationQueue.operations.get(i).isFriend;
            isFamilySelected = isFamilySelected | mUploadOperationQueue.operations.get(i).isFamily;
        }

        if(isTagged && (isFriendSelected | isFamilySelected)) {
            PrivacyWarningDialog dialog = new PrivacyWarningDialog(this);
            dialog.show();
        }

        return mGetCanShare.getPermissionForUploadingPhotos(this,
                isTagged, isFriendSelected, isFamilySelected);
    }

    /**
     * Looks up the views and wires the cancel button, the upload button and keyboard hiding. The
     * thumbnail strip starts hidden until initData decides.
     */
    private void initUI() {
        mMailMessage = (EditText) findViewById(R.id.share_item_add_a_message);
        mTvDisableServices = (TextView) findViewById(R.id.share_item_disable_services);
        mTvDisableServices.setText(getString(R.string.share_item_disable_services));
        mCanShareProgressbar = (LinearLayout) findViewById(R.id.canshare_loading_progress);

        mTvMessageLength = (TextView) findViewById(R.id.share_item_message_length);
        mIvTwitterLittle = (ImageView) findViewById(R.id.share_item_twitter_little);

        mServicesView = (LinearLayout) findViewById(R.id.share_item_services);
        
        // Hands the scroll view, bottom view and message field ids to ScrollForEditText.
        ScrollForEditText.CreateInstance(this,
                R.id.share_item_scroll_view,
                R.id.share_item_bottom_view,
                R.id.share_item_add_a_message);

        //Close the IME when the focus of the edit text changes
        mMailMessage.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            // hasFocus is not checked, so the keyboard is hidden both when the field gains focus
            // and when it loses it.
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager input = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }});

        Button buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through the finish() override, so in upload mode cancelling can reopen the
                // camera.
                finish();
            }
        });
        
        mBtnUpload = (Button) findViewById(R.id.share_item_button_upload);
        mBtnUpload.setOnClickListener(this);
        
        mHLvThumbnail = (FlickrHorizontalListView)findViewById(R.id.photo_info_thumbnail_hscrollView);

        mThumbContainer = findViewById(R.id.photo_info_thumbnail_scrollView);
        mThumbContainer.setVisibility(View.GONE);
    }

    /**
     * Depends on mLaunchFor being set, and outside upload mode on mPhotoInfo, so it is only valid
     * after initData has read the intent.
     */
    private boolean isMyPhoto() {
        //only upload my photos
        if(isShareUploadingPhoto()){
            return true;
        }else{
            return mPhotoInfo.isMyPhoto();
        }
    }

    /**
     * The activity handles configuration changes itself here. After a rotation the thumbnail
     * adapter, if any, is told to redraw its items.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        super.onConfigurationChanged(newConfig);

        //if rotate screen, update image list
        if(mAdapter!=null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the counter's space in the layout, so the surrounding views
     * do not shift when the service is toggled.
     */
    private void showTwitterLengthIndicator() {
        // Only display the length of the message when Twitter is selected
        int visibility = (mServicesAdapter.isTwitterSelected()) ? View.VISIBLE : View.INVISIBLE;
        mIvTwitterLittle.setVisibility(visibility);
        mTvMessageLength.setVisibility(visibility);
    }

    /**
     * Parses the share_services column of the first cursor row as a JSON list of accounts. An
     * empty cursor, a null cursor or an empty list all become updateServices(null).
     */
    private void updateServicesAdapter() {
        List<SharingTask.ShareServiceAccount> accountList = null;
        if (mServicesCursor != null && mServicesCursor.moveToFirst()) {
            String accountJSONArray = mServicesCursor.getString(mServicesCursor.getColumnIndex(
                    "share_services"));
            Log.d(LOG_TAG, "accountJSONArray: " + accountJSONArray);
            accountList = SharingTask.ShareServiceAccount.parseList(accountJSONArray);
        }
        Log.d(LOG_TAG, "updateServiceAdapter(): "+((accountList==null) ? 0 : accountList.size()) +" share services");
        
        if (accountList != null && accountList.size() > 0){
            mServicesAdapter.updateServices(accountList);
        } else {
            mServicesAdapter.updateServices(null);
        }
    }

    /**
     * Replaces any previous cursor, builds the per-account shareservices URI and queries the
     * provider with a listener. The listener re-reads the cursor on success, and on failure either
     * ends a pending connection check or reports the refresh error.
     */
    private void loadServices() {
        assert(mServicesCursor == null);
        // Closes the old cursor and drops its observer, so only one cursor is ever live.
        clearCursor();

        long accountId = ((FlickrApplication) (getApplication())).getActiveAccountId();
        String uriString = String.format("content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/shareservices", accountId);
        // Once the services API has been called in this app session, the flag on FlickrApplication
        // adds net_suppress=1. refreshShareServices clears the flag so the next load omits it.
        if(((FlickrApplication) (getApplication())).isInvokedShareServicesAPI()){
            uriString = uriString + "?net_suppress=1";
        }
        Uri uri = Uri.parse(uriString);
        mServicesCursor = FlickrProvider.getContentProvider().query(uri, null, null, null, null,
                new APITaskListener()
                {
            @Override
            public void onElementFinish(BaseTask childTask) {
                //do nothing
            }
            @Override
            public void onCancel() {
                //do nothing
            }
            @Override
            public void onAllFinish(BaseTask task) {
                // The cursor may have been closed by onStop while the task ran, so the refresh
                // happens only if it is still open.
                if (task.getResult().isSuccessful()) {
                    if(mServicesCursor!=null && !mServicesCursor.isClosed()){
                        ((FlickrApplication) getApplication()).setInvokedShareServicesAPI(true);
                        // requery returning false leaves the adapter as it was, but the pending
                        // connection check still runs.
                        if(mServicesCursor.requery()){
                            updateServicesAdapter();
                        }
                        checkConnectedAccountIfExist(true);
                    }
                } else {
                    // Only the FAIL code is handled. Any other error code ends in a
                    // NullPointerException.
                    if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                        BaseTaskException exception = task.getResult().getException();

                        Context context = FlickrApplication.getFlickrApplication().getApplicationContext();
                        String str;
                        if (TaskConstants.isNetworkError(exception.getErrorCode())) {
                            // network is not connected
                            str = context.getString(R.string.share_item_get_social_network_list_net_error);
                        } else {
                            str = context.getString(R.string.share_item_get_social_network_list_error, exception.getErrorCode());
                        }

                        Log.v(LOG_TAG, str);
                        // During a connection check the failure ends that check and dismisses its
                        // dialog. Otherwise it goes to endRefresh, which only shows the retry
                        // dialog if a refresh is active.
                        if(isCheckingServiceTypeID())
                        {
                            //check connection result
                            checkConnectedAccountIfExist(false);
                        }
                        else
                        {
                            endRefresh(str);
                        }
                    }
                    else
                    {
                        //This should not happen
                        throw new NullPointerException();
                    }
                }
            }
        }
        );

        // A null cursor is only logged; later code checks mServicesCursor for null before use.
        if (mServicesCursor == null) {
            Log.e(LOG_TAG, "mServicesCursor should not be null");
        } else {
            Log.d(LOG_TAG, "loadShareServices() - uriString: " + uriString);
        }
    }
    
    private int getCheckingServiceTypeID()
    {
        return mCheckingServiceTypeID;
    }
    
    private void setCheckingServiceTypeID(int typeID)
    {
        mCheckingServiceTypeID = typeID;
    }
    /**
     * True while checkConnectResult is waiting for a services reload to confirm an account.
     */
    private boolean isCheckingServiceTypeID()
    {
        return (mCheckingServiceTypeID != -1);
    }
    
    /**
     * Ends a connection check: clears the pending type, restores the Facebook retry budget and
     * closes the loading dialog if it is still showing.
     */
    private void resetCheckingServiceTypeID()
    {
        mCheckingServiceTypeID = -1;
        mCheckFacebookRetryTime = MAX_CHECKFACEBOOK_RETRY_TIME;
        //close loading UI
        if(mLoadingDialog!=null && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Starts a connection check. It shows a non-cancellable loading dialog, records the service
     * type and reloads the services. The loadServices listener then calls
     * checkConnectedAccountIfExist, which ends the check.
     */
    void checkConnectResult(int serviceTypeID) {
        Log.v(LOG_TAG, "checkConnectResult  serviceTypeID:" + serviceTypeID);
        mLoadingDialog = new FlickrLoadingDialog(this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        setCheckingServiceTypeID(serviceTypeID);

        //refresh share service account to check the service item status
        refreshShareServices();
    }

    /**
     * Called after each services reload. A failed call ends any pending check. Other types get a
     * single lookup whose result is ignored. For Facebook, a missing account with budget 3 posts a
     * reload after 1000 ms and lowers the budget to 2, and so on. When the lookup still fails with
     * budget 0, or when it succeeds, the check ends.
     */
    void checkConnectedAccountIfExist(boolean callSuccess) {
        if (!callSuccess) {
            Log.v(LOG_TAG, "checkConnectedAccountIfExist  call API failed");
        } else {
            Log.v(LOG_TAG, "checkConnectedAccountIfExist  call API successful");
        }

        if (!callSuccess) {
            if(isCheckingServiceTypeID()){
                resetCheckingServiceTypeID();
            }
            return;
        }
        if(isCheckingServiceTypeID()){
            int serviceTypeID = getCheckingServiceTypeID();

            if(serviceTypeID != 128){
                // findShareServiceAccountAndCheck both searches for the newly connected account
                // and selects it in the adapter.
                mServicesAdapter.findShareServiceAccountAndCheck(getCheckingServiceTypeID());
                resetCheckingServiceTypeID();
            }else{
                // Facebook: retry a few times until the connected account shows up
                boolean ret = mServicesAdapter.findShareServiceAccountAndCheck(serviceTypeID);
                if(!ret){
                    if(mCheckFacebookRetryTime > 0){
                        Log.e(LOG_TAG, "retry time:" + mCheckFacebookRetryTime);
                        mCheckFacebookRetryTime--;
                        // The retry re-enters refreshShareServices, whose listener calls back into
                        // this method, so the loop continues until the account is found or the
                        // budget reaches 0.
                        mHander.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                refreshShareServices();
                            }
                            
                        }, CHECKFACEBOOK_INTERVAL);
                    }else{
                        resetCheckingServiceTypeID();
                    }
                }else{
                    resetCheckingServiceTypeID();
                }
            }
        }
    }

    /**
     * Forces a network-backed reload: clearing the flag removes net_suppress from the URI built in
     * loadServices.
     */
    private void refreshShareServices() {
        ((FlickrApplication) (getApplication())).setInvokedShareServicesAPI(false);
        loadServices();
    }

    /**
     * Attaches a ContentObserver to the current cursor, so provider changes re-query it and
     * rebuild the list. mServicesCursor must be non-null when this is called.
     */
    private void registerObserverForShareServices() {

        mObserver = new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                if(mServicesCursor!=null && !mServicesCursor.isClosed()){
                    Log.d(LOG_TAG, "onChange() of ContentObserver");
                    ((FlickrApplication) getApplication()).setInvokedShareServicesAPI(true);
                    // Refreshes the adapter only when requery succeeds.
                    if(mServicesCursor.requery()){
                        updateServicesAdapter();
                    }
                }
            }
        };
        mServicesCursor.registerContentObserver(mObserver);
    }

    @Override
    protected void onDestroy() {
        if (mServicesAdapter != null) {
            mServicesAdapter.unregisterDataSetObserver(mServicesViewObserver);
        }

        mGetCanShare.stop();

        // Recycle bitmap
        PhotoInfoView photoInfoView = (PhotoInfoView)findViewById(R.id.photo_info_view);
        IconDownloadQueue.getInstance().recycleBitmap(photoInfoView.thumbnail);
        
        recycleThumbnail();
        
        super.onDestroy();
    }

    @Override
    protected void onStop(){
        // The cursor is closed on every stop, so async callbacks that arrive later see a null
        // cursor and skip their refresh.
        clearCursor();
        super.onStop();
    }
    /**
     * Unregisters the observer before closing the cursor. It is safe to call repeatedly because it
     * checks for null.
     */
    private void clearCursor(){
        if(mServicesCursor != null){
            if(mObserver != null){
                mServicesCursor.unregisterContentObserver(mObserver);
            }
            mServicesCursor.close();
            mServicesCursor = null;
        }
        mObserver = null;
    }

    // Share the photo via Email
    private SharingTask.PhotoShareTask shareViaEmail() {
        if (mContactEmails == null || mContactEmails.length == 0 || !mServicesAdapter.isEmailSelected() ) {
            return null;
        }

        long photoID = -1;
        if(!isShareUploadingPhoto())
        {
            photoID = mPhotoInfo.getPhotoId();
        }

        ArrayList<String> contactEmails = new ArrayList<String>();
        for (int index = 0; index < mContactEmails.length; index++) {
            contactEmails.add(mContactEmails[index]);
        }

        String message = mMailMessage.getText().toString();
        DatabaseIdentity.PhotoShareIdentity taskIdentity = DatabaseIdentity.PhotoShareIdentity.create(
                ((FlickrApplication) (getApplication())).getActiveAccountId(),
                photoID,
                contactEmails,
                message);
        // Each task gets its own ShareAPITaskListener.
        return SharingTask.PhotoShareTask.create(this, new ShareAPITaskListener(), null, taskIdentity);
    }

    // Share the photo via those social networks other than email
    private List<SharingTask.PhotoPostTask> shareViaService() {
        List<SharingTask.PhotoPostTask> list = new LinkedList<SharingTask.PhotoPostTask>();

        String message = mMailMessage.getText().toString();

        String title;
        if(isShareUploadingPhoto())
        {
            // In upload mode the title comes from the first queued photo, even when several photos
            // are queued.
            title = mFirstUploadingOperation.title;
        }
        else
        {
            title = mPhotoInfo.getTitle();
        }

        long photoID = -1;
        if(!isShareUploadingPhoto())
        {
            photoID = mPhotoInfo.getPhotoId();
        }
        
        LinkedList<SocialNetworksAdapter.ServiceData> sdList = mServicesAdapter.getServices();
        Iterator<SocialNetworksAdapter.ServiceData> iterator = sdList.iterator();
        while (iterator.hasNext()) {
            SocialNetworksAdapter.ServiceData sd = iterator.next();
            // Email is skipped here because shareViaEmail handles it separately.
            if (sd.isSelected() && !sd.isMailAccount()) {
                if(isShareUploadingPhoto() && sd.isFacebookActivityUpdateOn())
                {
                    //share when facebook  activity update is on, only mock the status
                    DatabaseIdentity.PhotoPostIdentity taskIdentity = DatabaseIdentity.PhotoPostIdentity.create(
                            ((FlickrApplication) (getApplication())).getActiveAccountId(),
                            photoID, title, message, sd.getPassword(), sd.getAccount());
                    SharingTask.PhotoPostMockTask taskPhotoPostMock = SharingTask.PhotoPostMockTask.create(this,
                            new ShareAPITaskListener(), null, taskIdentity);
                    list.add(taskPhotoPostMock);
                }
                else
                {
                    DatabaseIdentity.PhotoPostIdentity taskIdentity = DatabaseIdentity.PhotoPostIdentity.create(
                            ((FlickrApplication) (getApplication())).getActiveAccountId(),
                            photoID, title, message, sd.getPassword(), sd.getAccount());
                    SharingTask.PhotoPostTask taskPhotoPost = SharingTask.PhotoPostTask.create(this,
                            new ShareAPITaskListener(), null, taskIdentity);
                    list.add(taskPhotoPost);
                }
            }
        }

        return list;
    }

    // Share the photo
    private void share() {
        SharingTask.PhotoShareTask photoShareTask = shareViaEmail();
        List<SharingTask.PhotoPostTask> photoPostTaskList = shareViaService();
        
        // Reporting happens before dispatch and does not depend on whether the tasks succeed.
        reportShareInfo(isShareUploadingPhoto(), photoShareTask, photoPostTaskList);
        
        if(isShareUploadingPhoto())
        {
            String shareInfo;
            // The toast depends on the destination count and the photo count. For example, 3
            // queued photos with no destinations show the upload-photos text, and 1 photo with a
            // destination shows the upload-and-share text.
            if (photoShareTask == null && photoPostTaskList.size() == 0) {
                if(mUploadOperationQueue.operations.size() !=1){
                    shareInfo = getString(R.string.share_item_click_button_upload_photos_toast);
                }else{
                    shareInfo = getString(R.string.share_item_click_button_upload_toast);
                }
            } else {
                if(mUploadOperationQueue.operations.size() !=1){
                    shareInfo = getString(R.string.share_item_click_button_upload_and_share_photos_toast);
                }else{
                    shareInfo = getString(R.string.share_item_click_button_upload_and_share_toast);
                }
            }
            Toast.makeText(ShareItemActivity.this, shareInfo, Toast.LENGTH_LONG).show();
            if(photoShareTask !=null )
            {
                // The email destination is stored with the default account, and the recipients are
                // stored as the identity's email list string.
                MultipleUploadDataStructure.SelectedSNS snsItem = new MultipleUploadDataStructure.SelectedSNS();
                snsItem.account = SharingTask.ShareServiceAccount.createDefault();
                snsItem.message = photoShareTask.getTaskIdentity().getPersonalMessage();
                snsItem.recipients = photoShareTask.getTaskIdentity().getEmailListString();
    
                mUploadOperationQueue.selectedSnsList.add(snsItem);
            }
            
            // Each post task, including a mock task, becomes a SelectedSNS carrying its account,
            // password, title and message.
            for(SharingTask.PhotoPostTask task : photoPostTaskList)
            {
                MultipleUploadDataStructure.SelectedSNS snsItem = new MultipleUploadDataStructure.SelectedSNS();
                
                DatabaseIdentity.PhotoPostIdentity untypedPostIdentity = task.getTaskIdentity();
                
                snsItem.account = untypedPostIdentity.getShareServiceAccount();
                snsItem.password = untypedPostIdentity.getPassword();
                snsItem.title = untypedPostIdentity.getTitle();
                snsItem.message = untypedPostIdentity.getMessage();

                mUploadOperationQueue.selectedSnsList.add(snsItem);
            }
            
            //goto background service to upload
            Intent intent = new Intent();
            // The queue, now holding the photos and the chosen destinations, is handed to
            // MultipleUploadService with the action_start_upload action.
            intent.setAction("action_start_upload");
            intent.putExtra("action_para_operation_queue",
                    mUploadOperationQueue);
            intent.setClass(this, MultipleUploadService.class);
            this.startService(intent);
        }
        else {
            if (photoShareTask == null && photoPostTaskList.size() == 0) {
                Log.d(LOG_TAG, " there is no share task");
            } else {
                // Send the share tasks
                Toast.makeText(ShareItemActivity.this,
                        getString(R.string.share_item_click_button_share_toast),
                        Toast.LENGTH_LONG).show();
    
                DatabaseIdentity.AccountItemIdentity accountItemIdentity =
                        DatabaseIdentity.AccountItemIdentity.create(((FlickrApplication) (getApplication())).getActiveAccountId());
                // The batch has no listener, so results are not reported back to this screen,
                // which is about to finish.
                BatchAPITask task = BatchAPITask.create(this, null, null, accountItemIdentity);
        
                if (photoShareTask != null) {
                    task.addAPITask(photoShareTask);
                }
        
                for (SharingTask.PhotoPostTask t : photoPostTaskList) {
                    // Mock tasks are dispatched on their own; every other post task joins the
                    // batch.
                    if (t instanceof SharingTask.PhotoPostMockTask) {
                        //mock tasks are dispatched on their own, outside the batch
                        TaskDispatcher.getInstance().addAsyncTask(t);
                    } else {
                        task.addAPITask(t);
                    }
                }
        
                // The batch is only dispatched if it has at least one child, so a list of only
                // mock tasks does not start an empty batch.
                if (task.getChildNum() != 0) {
                TaskDispatcher.getInstance().addAsyncTask(task);
                }
            }
        }


        // Calls try2StopTrack when the first queued operation has startType false. It never runs
        // for an existing photo, where the field is null.
        if((mFirstUploadingOperation != null) && !mFirstUploadingOperation.startType)
        {
            Util.try2StopTrack(this);
        }
        
        // Goes through the override, so upload mode may reopen the camera after sharing.
        finish();
    }

    // Report the share event and one event per share destination
    private void reportShareInfo(boolean afterUpload,
            SharingTask.PhotoShareTask photoShareTask,
            List<SharingTask.PhotoPostTask> PhotoPostTaskList)
    {
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("share_after_upload", afterUpload? "yes" : "no");
        Util.reportEvent("share", para);

        int photoCount = 1;
        if(afterUpload)
        {
            photoCount = mUploadOperationQueue.operations.size();
        }

        
        if(photoShareTask != null)
        {
            HashMap<String, String> para1 = new HashMap<String, String>();
            para1.put("name", "email");
            para1.put("photo_count", String.valueOf(photoCount));
            Util.reportEvent("share_destination", para1);
        }
        
        for(int i = 0; i < PhotoPostTaskList.size(); i++)
        {
            SharingTask.ShareServiceAccount hostAccount = PhotoPostTaskList.get(i).getTaskIdentity().getShareServiceAccount();
            // The destination name is the account's type string. Mock tasks are reported as
            // facebook_auto instead.
            String name = hostAccount.type;
            
            HashMap<String, String> para1 = new HashMap<String, String>();
            
            if(PhotoPostTaskList.get(i) instanceof SharingTask.PhotoPostMockTask){
                para1.put("name", "facebook_auto");
            }else{
                para1.put("name", name);
            }
            para1.put("photo_count", String.valueOf(photoCount));
            Util.reportEvent("share_destination", para1);
        }
    }

    /**
     * Opens the multi-choice contact picker with the current selection, which may be null before
     * the first pick. The result arrives in onActivityResult under GET_CONTACT_CODE.
     */
    private void addContact() {
        Intent i = new Intent();
        i.setClass(this, PhoneContactListActivity.class);
        i.putExtra("single_choice", false);
        i.putExtra("contact_ID", mContactIDs);
        i.putExtra("contact_email", mContactEmails);
        i.putExtra("contact_name", mContactNames);
        startActivityForResult(i, GET_CONTACT_CODE);
    }

    /**
     * Dispatches by request code: contact picks update the email row, closed connect screens start
     * a connection check, and Facebook results are forwarded to the SDK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean checked;
        int serviceTypeID;
        if (requestCode == GET_CONTACT_CODE) {
            // The arrays are reset to empty before the result is read, so cancelling the picker
            // clears the previous selection and unchecks email.
            mContactIDs = new long[0];
            mContactNames = new String[0];
            mContactEmails = new String[0];
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                long[] IDs = extras.getLongArray("contact_ID");
                String[] names = extras.getStringArray("contact_name");
                String[] emails = extras.getStringArray("contact_email");

                // Clone the results
                if (names != null && emails != null) {
                    // The length check only runs when assertions are enabled. The clones keep this
                    // activity independent of the returned arrays.
                    assert(names.length == emails.length);
                    mContactIDs = IDs.clone();
                    mContactNames = names.clone();
                    mContactEmails = emails.clone();
                }
            }
            // Updates the email row the user tapped with the chosen names.
            mServicesAdapter.updateMailService(mServiceViewInAction, mContactNames);

            // Email stays checked only if at least one contact was picked. setCheckedWithoutAction
            // changes the box without re-entering changeView.
            checked = mContactIDs != null && mContactIDs.length > 0;
            mServicesViewObserver.setCheckedWithoutAction(checked);
        } else if (requestCode == REQUEST_CODE_CONNECT_SERVICE) {
            // The connect screen's result is acted on only when it returns RESULT_CANCELED with
            // data carrying service_type_id.
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    serviceTypeID = data.getIntExtra("service_type_id", -1);
                    if (serviceTypeID == -1) {
                        throw new NullPointerException();
                    } else {
                        checkConnectResult(serviceTypeID);
                    }
                }
            }
        } else if(requestCode == REQUEST_CODE_FACEBOOK) {
            // Needed for the Facebook DialogListener callbacks in doConnectService to fire.
            facebook.authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_item_button_upload) {

            if(mUploadOperationQueue != null)
            {
                int photoCount = mUploadOperationQueue.operations.size();
                
                //app report
                HashMap<String, String> para = new HashMap<String, String>();
                para.put("photo_count", String.valueOf(photoCount));
                Util.reportEvent("batch_upload", para);
            }

            sendBroadcast(new Intent("android.intent.action.PICK_MULTIPLE"));
            
            share();
        }
    }
    
    /**
     * Counts queued operations per filter, indexed by FilterType ordinal. For example, two
     * operations with the same filter add 2 at that ordinal. It requires a non-null queue.
     */
    private int[] countFilterUsage(){
        int[] result = new int[FilterType.values().length];
        for (MultipleUploadDataStructure.UploadOperation op : mUploadOperationQueue.operations) {
            result[op.filterType.ordinal()]++;
        }
        return result;
    }
    
    /**
     * Counts queued operations whose title is non-null. An empty string still counts.
     */
    private int countTitle(){
        int result = 0;
        for (MultipleUploadDataStructure.UploadOperation op : mUploadOperationQueue.operations) {
            if(op.title != null){
                result++;
            }
        }
        return result;
    }
    
    /**
     * Counts queued operations whose description is non-null, by the same rule as countTitle.
     */
    private int countDescription(){
        int result = 0;
        for (MultipleUploadDataStructure.UploadOperation op : mUploadOperationQueue.operations) {
            if(op.description != null){
                result++;
            }
        }
        return result;
    }

    /**
     * In upload mode the first queued photo and its decoded thumbnail are shown. For an existing
     * photo the description is shown if it is the user's own photo, and the author otherwise.
     */
    private void showPhotoInfo() {
        final PhotoInfoView photoInfoView = (PhotoInfoView) findViewById(R.id.photo_info_view);

        if(isShareUploadingPhoto())//show first photo info when uploading
        {
            photoInfoView.show(mFirstUploadingOperation, mThumbnail);
            
            // This label always includes the count, but initData calls updateShareButton right
            // after, which drops the count for a single photo.
            mBtnUpload.setText(getResources()
                    .getString(R.string.share_item_button_upload) + "(" + mUploadOperationQueue.operations.size() + ")");
        }
        else//show existed photo
        {
            photoInfoView.setShowOption(isMyPhoto() ? PhotoInfoView.ShowOption.ShowDescription : PhotoInfoView.ShowOption.ShowAuthor);
            photoInfoView.show(mPhotoInfo);
        }
    }

    /**
     * showDialog creates this dialog only once per id and reuses it afterwards. The OK listener
     * reads mServiceViewInAction when it fires, so it applies the password to the row tapped most
     * recently.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case DIALOG_INPUT_PASSWORD:
                mInputPasswordDialog = new InputPasswordDialog(this);
                mInputPasswordDialog.setActionListener(new InputPasswordDialog.OnInputPasswordAction() {
                    public void onOk(String password) {
                        // Stores the password on the row, then checks its box without
                        // re-triggering changeView.
                        mServicesAdapter.setPassword(mServiceViewInAction, password);
                        mServicesViewObserver.setCheckedWithoutAction(true);
                    }
                });
                dialog = mInputPasswordDialog;
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    // update the share button
    private void updateShareButton() {
        if(isShareUploadingPhoto())
        {
            int imgNumber = mUploadOperationQueue.operations.size();

            if(imgNumber > 1)
            {
                mBtnUpload.setText(getResources().getString(R.string.share_item_button_upload)
                        + " (" + imgNumber + ")");
            }
            else
            {
                mBtnUpload.setText(R.string.share_item_button_upload);
            }
        }
        else
        {
            mBtnUpload.setText(R.string.share_item_button_share);
        }
    }

    // The observer of the services view
    private class ServicesViewObserver extends DataSetObserver {
        /**
         * While true, checkbox change callbacks are ignored, so code can set a box without the
         * listener reverting it.
         */
        private boolean mSkipOnCheckedChanged = false;//to avoid the method "onCheckedChanged" being called repeatedly
        /**
         * Non-null only while a checkbox callback is running. changeView uses it to tell a
         * checkbox tap from a row tap.
         */
        private View mViewWhenOnCheckedChanged = null;

        private final void updateUIAfterSetChecked() {
            showTwitterLengthIndicator();
        }

        // Set the toggle of the checkbox to the specific state without actions.
        public void setCheckedWithoutAction(boolean isChecked) {
            if (mServiceViewInAction == null) {
                Log.d(LOG_TAG, "mServiceViewInAction should NOT be null");
            } else {
                // Get the check box
                CheckBox checkBoxInAction = (CheckBox)mServiceViewInAction.findViewById(R.id.social_network_selected);

                if(checkBoxInAction == null){
                    Log.d(LOG_TAG, "checkBoxInAction should NOT be null");
                } else {
                    mSkipOnCheckedChanged = true;
                    checkBoxInAction.setChecked(isChecked);
                    updateUIAfterSetChecked();
                    mSkipOnCheckedChanged = false;
                }
            }
        }
        
        /**
         * True only when sharing an uploading photo and Facebook activity update is on for the
         * tapped view. In that case changeView shows a warning instead of selecting the service.
         */
        private boolean isBlockedByFacebookActivityUpdate(View viewIconText) {
            //for facebook, if "Activity Update" is on, no need manually update status
            boolean activityOn = false;

            if (isShareUploadingPhoto()) {
                activityOn = mServicesAdapter.isFacebookActivityUpdateOn(viewIconText);
            }

            // Blocked only when both upload mode and the adapter's activity-update flag for this
            // row hold.
            boolean hasError = false;
            if (activityOn) {
                hasError = true;
            }
            
            return hasError;
        }

        // The event when user click text/icon or check box
        private void changeView(View view) {

            if(isBlockedByFacebookActivityUpdate(view))
            {
                Toast.makeText(ShareItemActivity.this, getString(R.string.share_item_warning_auto_update_on), Toast.LENGTH_LONG).show();
            }
            else
            {
                // Stored before any dialog or activity opens, so their results apply to this row.
                mServiceViewInAction = view;
                if (mServicesAdapter.isNeedInputPassword(view)) {
                    showDialog(DIALOG_INPUT_PASSWORD);
                } else if (mServicesAdapter.isMailService(view)) {
                    // A tap on the email row itself (not its checkbox) always reopens the picker,
                    // so the recipients can be edited even when some are already chosen.
                    if (mViewWhenOnCheckedChanged != null && mContactIDs != null && mContactIDs.length > 0) {
                        // If contacts were specified, directly select/deselect the Email box.
                        toggleSelection(mServiceViewInAction);
                    } else {
                        addContact();
                    }
                } else if (mServicesAdapter.isUnconnectedSocialService(view)) {
                    int socialServiceTypeID = mServicesAdapter.getSocialServiceTypeID(view);
                    doConnectService(socialServiceTypeID);
                } else {
                    toggleSelection(mServiceViewInAction);
                }
            }
        }

        /**
         * Flips the row's checkbox and passes the resulting state to the adapter, so the adapter's
         * selection follows the box. It then refreshes the message-length indicator.
         */
        private final void toggleSelection(View view) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.social_network_selected);
            cb.toggle();
            mServicesAdapter.selectService(view, cb.isChecked());
            updateUIAfterSetChecked();
        }

        // Add listeners to check boxes and text views
        private void addViewListener(View view) {
            ((CheckBox) view.findViewById(R.id.social_network_selected)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!mSkipOnCheckedChanged) {
                                // Revert the check state; changeView decides the actual selection
                                mViewWhenOnCheckedChanged = (View) buttonView.getTag();
                                // The user's change is undone first, so the box only ends up
                                // checked if changeView decides to select the service.
                                buttonView.setChecked(!isChecked);
                                changeView(mViewWhenOnCheckedChanged);
                                mViewWhenOnCheckedChanged = null;
                            }
                        }
                    });
            ((LinearLayout) view.findViewById(R.id.social_network_icon_text)).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View viewIconText) {
                            View view = (View) viewIconText.getTag();
                            changeView(view);
                        }
                    });
        }

        // Notification that the data underlying the view has changed.
        public void onChanged() {
            Log.d(LOG_TAG, "ServicesViewObserver.onChanged() is called.");
            mCanShareProgressbar.setVisibility(View.GONE);
            mServicesView.removeAllViews();
            if (mServicesAdapter.getServices().size() > 0) {
                View lastView = null;
                for (int index = 0; index < mServicesAdapter.getCount(); index++) {
                    View v = mServicesAdapter.getView(index, null, mServicesView);
                    mServicesView.addView(v);
                    addViewListener(v);
                    lastView = v;
                }
                if (lastView != null) {
                    ImageView iv = (ImageView) lastView.findViewById(
                            R.id.social_network_item_separator);
                    iv.setVisibility(View.GONE);
                }
            }

            if(mServicesAdapter.canOnlyShareViaEmail()){
                mTvDisableServices.setVisibility(View.VISIBLE);
            } else {
                mTvDisableServices.setVisibility(View.GONE);
            }
            super.onChanged();
        }

        // Notification that the data has been invalidated.
        public void onInvalidated() {
            Log.e(LOG_TAG, "ServicesViewObserver.onInvalidated() is NOT implemented");
            super.onInvalidated();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_item_menu, menu);
        return true;
    }

    @Override
    public int getMenuResId() {
        return R.menu.share_item_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
        case R.id.menu_home:
            Log.e(LOG_TAG, "home button clicked!");
            Intent i = new Intent(this, FlickrHomeActivity2.class);
            startActivity(i);
            super.finish();
            consumed = true;
            break;
        case R.id.menu_settings:
            i = new Intent();
            i.setClass(this, SettingsActivity.class);
            startActivity(i);
            consumed = true;
            break;
        case R.id.menu_refresh_share_services:
            beginRefresh();
            consumed = true;
            break;
        default:
            consumed = super.onOptionsItemSelected(item);
            break;
        }

        return consumed;
    }

    @Override
    public void finish(){
        if(mShouldGoBack2Camera){
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("extra is video camera", false);
            startActivity(intent);
        }
        super.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isShareUploadingPhoto())//upload queue info is held there
            {
                Intent i = new Intent();
                i.putExtra("upload parameter", mUploadOperationQueue);
                i.putExtra("go back camera" , mShouldGoBack2Camera);
                i.putExtra("intent_filter_path", mFilterPhotoPath);
                i.setClass(this, EditInfoActivity.class);
                startActivity(i);
    
                super.finish();
            }
            else
            {
                super.finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    


}
