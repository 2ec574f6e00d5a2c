/*
 * Shows one photo from a photo data context as a pull-to-refresh list whose header holds the
 * owner, image, title, description and location, with comment rows and a colored footer. onCreate
 * builds the context from the launching intent and wires the views, listeners and comment adapter.
 * loadPhotoInfo then binds the context's current item into a presenter, fills the text views and
 * resets the image area so the lifecycle helper can deliver the image through showLargeImage or
 * showLoadError. Favorite and comment actions submit dispatcher tasks and share one progress
 * dialog field, while onResume and onActivityResult reload, update or exit.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.AddFavoriteTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoInfoTask;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleInfoRequest;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.api.AddPhotoCommentTask;
import com.yahoo.mobile.client.android.flickr.task.api.RemoveFavoriteTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBodySwipeCallback;
import com.yahoo.mobile.client.android.flickr.ui.member.MemberProfileHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrFlingView;
import com.yahoo.mobile.client.android.flickr.ui.widget.PhotoLayout;
import com.yahoo.mobile.client.android.flickr.ui.widget.TruncatedTextView;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.EventTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.daldavik.pulltorefresh.library.PullToRefreshListView;

public class FlickrPhotoDetailActivity2 extends FlickrBaseActivity2 implements View.OnClickListener {
    private static final String TAG = "FlickrPhotoDetailActivity";

    /**
     * Result code from the photo info screen that sets exitRequested, so the next onResume
     * finishes this activity.
     */
    private static final int RESULT_FINISH = 2000;

    /**
     * Request code used by startPhotoInfoActivity; its results are handled in the second branch of
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO_INFO = 100;

    /**
     * Request code whose OK result carries intent_edit_detail_result: true toasts success and
     * reloads the photo, false toasts failure.
     */
    private static final int BACK_REQUEST_CODE = 101;

    /**
     * Place keys passed to getPlaceName in updateLocation; the locality key is used when the venue
     * result equals the neighbourhood name.
     */
    private static final String PHOTO_DETAIL_EXVENTLINE = "photodetail_venue";

    private static final String PHOTO_DETAIL_LOCALITY = "photodetail_locality";

    private final int DEFAULT_IMAGE_HEIGHT = 313; // 480宽度下的默认图片高度
    private final int viewMode = 2; // 没有作用
    private final String ellipsis = "..."; // 描述末尾省略符

    /**
     * Container that is given swipeCallback in onCreate, so body swipes reach this activity.
     */
    private FlickrFlingView flingView;
    private ViewGroup headerView = null;

    PullToRefreshListView pullToRefreshList;
    private ListView listView;

    /**
     * Presenter holding the current photo's common and detail data; most view updates read from
     * it, and onDestroy resets and nulls it.
     */
    PhotoDetailPresenter photoInfo = null;

    Toast toast;

    /**
     * progressDialog is created by addFavorite, removeFavorite and postComment only when it is
     * null, so at most one is open through this field; reloadPhoto dismisses it and sets it back
     * to null.
     */
    PhotoDialog optionsDialog = null;
    LoadingDialog progressDialog = null;

    Bitmap largeImage = null;

    LifecycleHelper lifecycleHelper = new LifecycleHelper(this);

    /**
     * Refilled by resetImageViews from the context's items each time a photo is loaded.
     */
    List<DataItem.PhotoCommonDataItem> photoList = new ArrayList<DataItem.PhotoCommonDataItem>();

    Handler handler = new Handler();

    float imageScale = 1.0F;

    // 返回时是否需要退出
    boolean exitRequested = false;

    int savedX = -1;
    int savedY = -1;
    int savedWidth = -1;
    int savedHeight = -1;

    private ImageView homeAnimationImage;
    private MemberProfileHeaderView memberHeader;
    PhotoLayout photoLayout;
    private ImageView playButton;
    private TextView imageTipView;
    private LinearLayout loadingProgress;
    /**
     * True while the image area waits for an image; showLoading only reveals the progress view
     * while this is set, and showLargeImage and showLoadError clear it.
     */
    private boolean loading = false;
    private TextView titleView;
    private TruncatedTextView descriptionView;
    private ViewGroup controlBar;
    private ViewGroup locationContainer;
    private TextView locationInfoView;
    private View controlDivider;  // 分割线

    /**
     * Both sizes are derived in initViews from the screen width against a 480 pixel baseline.
     */
    private int defaultImageHeight; // 默认图片高度
    private int imageMaxWidth;

    private OrientationListener orientationListener;
    /** 照片数据上下文 */
    DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> photoContext;

    CommentAdapter commentAdapter;

    /** The display we use */
    Display display;

    /** 存放上一个旋转状态 */
    int rotation;

    /**
     * Set to 0 when the context is still loading at creation and 1 otherwise; only 1 sends the
     * exit broadcast in onCreate.
     */
    protected int photoSourceType;  // 图片来源类型, 取值为0和1

    /**
     * Registered in onCreate after the exit broadcast is sent, then unregistered and nulled in
     * onDestroy.
     */
    private BroadcastReceiver exitReceiver = new ExitReceiver(FlickrPhotoDetailActivity2.this); // 定义的退出广播接收器

    int unusedCounter;
    int unusedFlag;
    /**
     * Set true at the end of onCreate and again in every onResume.
     */
    boolean initialized;
    boolean editRequested = false;
    // 滑动回调
    public FlickrBodySwipeCallback swipeCallback = new FlingSwipeCallback(this);
    private DataCallback<DataItem.PhotoCommonDataItem> contextListener = new ContextListener(this);

    String pendingPhotoId = null;
    String pendingTitle = null;

    public FlickrPhotoDetailActivity2() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no context can be built the activity finishes before any view or receiver is set
        // up, which is why onDestroy returns early on a null context.
        photoContext = DataContextProxy.createPhotoContextProxy(getIntent(), null, null, 100, true);
        if (photoContext == null) {
            Log.e(TAG, "onCreate  the photo context is null, just return");

            finish();
            return;
        }

        getFlickrActionBar().setTitle(R.string.photo_detail_title_photo);

        // 设置照片来源类型
        photoSourceType = photoContext.isLoading() ? 0 : 1;

        setContentView(R.layout.photo_detail_main);
        flingView = (FlickrFlingView) findViewById(R.id.photo_detail_container);
        flingView.setFlickrBodySwipeCallBack(swipeCallback);
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.photo_detail_main); // 下拉刷新列表
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.photo_detail_header, null, false); // 头部嵌入的视图
        listView = pullToRefreshList.getRefreshableView();

        // The header holds the photo and its metadata so it scrolls above the comment rows; it is
        // added before setAdapter is called further down.
        pullToRefreshList.getRefreshableView().addHeaderView(headerView);
        pullToRefreshList.getRefreshableView().setDescendantFocusability(
                ListView.FOCUS_AFTER_DESCENDANTS); // 子View优先获取焦点
        // initViews looks up the photo, header and text views by id once the header has been added
        // to the list.
        initViews(); // 初始化内部元素

        // 设置底部背景
        ImageView blackBack = new ImageView(this);
        // A footer of fixed dimension height in the detail background color sits below the last
        // comment row.
        blackBack.setBackgroundColor(getResources().getColor(R.color.photo_detail_background));
        blackBack.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.photo_detail_footer_height)));
        pullToRefreshList.getRefreshableView().addFooterView(blackBack);

        // 设置下拉刷新监听器
        pullToRefreshList.setOnRefreshListener(new RefreshListener(this));

        commentAdapter = new CommentAdapter(this);
        pullToRefreshList.getRefreshableView().setAdapter(commentAdapter);
        pullToRefreshList.getRefreshableView().setOnItemClickListener(commentAdapter.itemClickListener);

        // The broadcast asks other detail screens to exit and carries this instance's hash code as
        // instance_obj_id.
        if (photoSourceType == 1) { // 通知其他详情页退出
            Intent intent = new Intent("broadcast_intent_photo_detail_view_exit");
            intent.putExtra("instance_obj_id", this.hashCode());

            sendBroadcast(intent);
        }

        // One empty short toast is created here for later reuse.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // The context listener is attached before the presenter is built and loadPhotoInfo runs,
        // so context changes from this point on are delivered.
        photoContext.addCallback(contextListener);

        photoInfo = new PhotoDetailPresenter(this, photoContext);
        photoInfo.addListener(new PhotoContextListener(this));

        loadPhotoInfo(); // 载入照片详细信息

        registerExitReceiver();

        // The default display is kept so onResume can read its rotation.
        display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        initialized = true;

        // Created last; onResume enables it and onPause disables it.
        orientationListener = new OrientationListener(this, this);
    }

    private void initViews() {
        // 计算实际尺寸
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int actualScreenWidth = metrics.widthPixels;
        // For a 720 pixel wide screen scale is 1.5, so defaultImageHeight becomes (int)(313 × 1.5)
        // = 469 and imageMaxWidth becomes 720.
        float scale = (float) actualScreenWidth / 480; // 得出与标准480的缩放比例
        defaultImageHeight = (int) (DEFAULT_IMAGE_HEIGHT * scale);// 缩放图片默认高度
        imageMaxWidth = (int)(480 * scale);
        Log.d(TAG, "actual screen width:" + actualScreenWidth + ";scale:" + scale + ";default:" + defaultImageHeight);

        homeAnimationImage = (ImageView) findViewById(R.id.photo_detail_home_animation_image);
        memberHeader = (MemberProfileHeaderView) findViewById(R.id.photo_detail_member_header);
        photoLayout = (PhotoLayout) findViewById(R.id.photo_detail_photo_image);
        // The photo area starts at the scaled default height until showLargeImage sizes it to the
        // image.
        photoLayout.getLayoutParams().height = defaultImageHeight;
        photoLayout.setAnimateOnly(true);
        photoLayout.setGestureListener(new PhotoLayoutGestureListener(this));
        playButton = (ImageView) findViewById(R.id.photo_detail_play_btn);

        imageTipView = (TextView) findViewById(R.id.photo_detail_image_tip);

        loadingProgress = (LinearLayout) findViewById(R.id.loading_progress);
        // The progress view starts visible with loading set, so showLoading works before the first
        // image arrives.
        loadingProgress.setVisibility(View.VISIBLE);
        loading = true;

        titleView = (TextView) findViewById(R.id.photo_detail_title);
        descriptionView = (TruncatedTextView) findViewById(R.id.photo_detail_description);
        // The width given to the description is the screen width less its horizontal padding, e.g.
        // 720 − 16 − 16 = 688.
        int movementMethod = actualScreenWidth - descriptionView.getPaddingLeft()
                - descriptionView.getPaddingRight();
        descriptionView.setTruncation(2, ellipsis, movementMethod, getResources()
                        .getDimension(R.dimen.photo_detail_des_lastlineright_padding));

        controlBar = (ViewGroup) findViewById(R.id.photo_detail_controlbar);
        locationContainer = (ViewGroup) findViewById(R.id.photo_detail_locationcontainer);
        locationInfoView = (TextView) findViewById(R.id.photo_detail_location_info);

        controlDivider = findViewById(R.id.photo_detail_control_divider);

        // 播放按钮点击监听器
        playButton.setOnClickListener(playClickListener);
    }


    // 播放点击监听器
    public View.OnClickListener playClickListener = new VideoPlayListener(this);

    public void onLocationContainerTapped(View view) {
        // The presenter is passed so the nearby screen can read the current photo's data.
        PhotosNearbyActivity.launchFromPhotoData(this, photoInfo);
    }
    

    public void onMoreInfoButtonTapped(View view) {
        startPhotoInfoActivity();
    }


    /**
     * Sends both data items as serializable extras; map mode 1 opens the map variant and any other
     * value the plain info screen, and the result returns to onActivityResult under
     * REQUEST_CODE_PHOTO_INFO.
     */
    private void startPhotoInfoActivity() {
        Intent intent = new Intent();
        intent.putExtra("photo_common_data", (Serializable) photoInfo.commonData);
        intent.putExtra("photo_detail_data", (Serializable) photoInfo.detailData);

        Log.d(TAG, "map=" + FlickrApplication.getInstance().getMapMode());
        if (FlickrApplication.getInstance().getMapMode() == 1) {
            intent.setClass(this, PhotoInfoMapActivity.class);
        }
        else {
            intent.setClass(this, PhotoInfoActivity.class);
        }

        startActivityForResult(intent, REQUEST_CODE_PHOTO_INFO);
    }

    // 注册退出广播
    private void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_intent_photo_detail_view_exit");
        registerReceiver(exitReceiver, intentFilter);
    }

    /**
     * Refreshes the owner header, taken date, title, description, divider and location from the
     * presenter. A dateTaken that is missing or not a parseable long leaves the header's other
     * info cleared.
     */
    public void updateInfoViews() {
        DataItem.PhotoCommonDataItem commonItem = photoInfo.commonData;
        DataItem.PhotoDetailDataItem detailItem = photoInfo.detailData;
        photoLayout.setPhotoMetadata(photoInfo.commonData);

        if (photoInfo == null) {
            Log.d(TAG, "info is null");
            return;
        }
        Log.d(TAG, "set info");
        memberHeader.bind(commonItem.owner);

        Long takenDate = null;
        try {
            if (detailItem != null) {
                takenDate = Long.parseLong(detailItem.dateTaken);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (takenDate != null) {
            String takenDateText = EventTracker.formatDate(takenDate.longValue());
            memberHeader.setOtherInfo(takenDateText);
        } else {
            memberHeader.setOtherInfo(null);
        }

        // The title is hidden whenever detail data is absent, even if the common data has a title.
        if (detailItem == null || commonItem.title == null || commonItem.title.length() <= 0) { // 照片没有标题
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(commonItem.title);
        }

        if (detailItem == null || detailItem.description == null || detailItem.description.length() <= 0) { // 照片没有描述信息
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setContent(detailItem.description);
        }

        // 标题和描述同时为空，则统一隐藏分割线
        if (titleView.getVisibility() == View.VISIBLE || descriptionView.getVisibility() == View.VISIBLE) {
            controlDivider.setVisibility(View.VISIBLE);
        } else {
            controlDivider.setVisibility(View.GONE);
        }

        updateLocation();
    }
    
    /**
     * Always hides the progress view, whatever the loading flag says.
     */
    public void hideLoading(){
        loadingProgress.setVisibility(View.GONE);
    }
    
    /**
     * Shows the progress view only while loading is true, so it stays hidden after an image or an
     * error has been shown.
     */
    public void showLoading(){
        if (loading) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }
    

    /**
     * Shows only the text before the first comma of the chosen place name, e.g. "Soho, London"
     * becomes "Soho". The control bar is always shown; the location container turns invisible,
     * keeping its space, when no name is found.
     */
    public void updateLocation() {
        String info = null;
        if (photoInfo.detailData != null) {
            info = photoInfo.detailData.getPlaceName(PHOTO_DETAIL_EXVENTLINE);
            // When the venue lookup fell back to the neighbourhood name, the locality is shown
            // instead.
            if (EventTracker.isEqual(info, photoInfo.detailData.neighborhoodName)) {
                info = photoInfo.detailData.getPlaceName(PHOTO_DETAIL_LOCALITY);
            }
        }
        controlBar.setVisibility(View.VISIBLE);
        locationContainer.setVisibility(EventTracker.isEmpty(info) ? View.INVISIBLE : View.VISIBLE);
        if (info != null) {
            int comma = info.indexOf(",");
            if (comma != -1) {
                info = info.substring(0, comma);
            }
        }
        locationInfoView.setText(info);
    }

    /**
     * Order matters: the presenter listener is set and the photo bound before the text views read
     * the presenter, and the image area is reset last so the helper loads the image of the newly
     * bound photo.
     */
    private void loadPhotoInfo() {
        Log.v(TAG, "setInfo");
        EventTracker.trackPage("_photo_details");
        photoInfo.setListener(new PhotoInfoHolderListener(this));
        photoInfo.setPhoto(photoContext.getCurrentItem());

        updateInfoViews();

        resetImageViews(); // 重置显示大图所需的相关视图
    }

    /**
     * Submits a photo info task with no callback for the current photo id.
     */
    private void addViewCount() {
        // The view count is requested only when someone other than the owner looks at the photo.
        // It is called once the large image is shown.
        if (photoInfo.commonData != null && !AccountUtils.isOwner(photoInfo.commonData.ownerId)) {
            Log.d(TAG, "add view count");
            PhotoInfoTask t = PhotoInfoTask.create(null, photoInfo.commonData.getId());
            TaskDispatcher.getInstance().submit(t);
        }

    }

    /**
     * Returns the image area to its loading state: hidden photo at default height, no play button
     * or tip, progress shown and loading set.
     */
    public void resetImageViews() {
        photoLayout.setVisibility(View.INVISIBLE);
        photoLayout.getLayoutParams().height = defaultImageHeight;
        playButton.setVisibility(View.GONE);
        imageTipView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        loading = true;
        if (photoLayout != null) {
            // The old bitmap is recycled before the view is cleared so its memory is released at
            // once instead of waiting for collection.
            Drawable drawable = photoLayout.getPhotoImageView().getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            photoLayout.getPhotoImageView().setImageBitmap(null);
        }
        // The photo list is replaced with the context's items for argument 5 before the helper
        // starts loading; a null result leaves it empty.
        List<DataItem.PhotoCommonDataItem> result = photoContext.getItems(5);
        photoList.clear();
        if (result != null) {
            photoList.addAll(result);
        }
        lifecycleHelper.load();
    }

    /**
     * Ends loading with a tip in place of the image: photo_out_of_safe_box when isPhotoOOSB is
     * true, otherwise cannot_load_photo.
     */
    public void showLoadError(boolean isPhotoOOSB) {
        loadingProgress.setVisibility(View.GONE);
        photoLayout.setVisibility(View.VISIBLE);
        imageTipView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        loading = false;
        if (isPhotoOOSB) {
            imageTipView.setText(R.string.photo_out_of_safe_box);
        }
        else {
            imageTipView.setText(R.string.cannot_load_photo);
        }
    }

    /**
     * Sizes the photo area to the image's aspect ratio inside a square of imageMaxWidth on each
     * side.
     */
    public void showLargeImage(Bitmap image) {
        photoLayout.setVisibility(View.VISIBLE);
        Log.d(TAG, "setLargeImage");
        if (image != null && !image.isRecycled()) {
            Log.d(TAG, "setLargeImage: image width:" + image.getWidth() + ";height:" + image.getHeight());
            loadingProgress.setVisibility(View.GONE);
            // Each valid image shown here submits a view-count request through addViewCount.
            addViewCount();
            photoLayout.getPhotoImageView().setImageBitmap(image);
            int realWidth = image.getWidth();
            // An 800×600 image gives ratio 0.75, so on a 720 wide screen the area is 720×540; a
            // 600×1200 image gives ratio 2.0 and height 1440, which is capped to 720 with width
            // 720 / 2.0 = 360.
            float ratio = (float) image.getHeight() / realWidth;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoLayout.getLayoutParams();
            params.width = imageMaxWidth;
            params.height = Math.max(1, (int) (params.width * ratio));
            if (params.height > imageMaxWidth) {
                params.height = imageMaxWidth;
                params.width = Math.max(1, (int) (params.height / ratio));
            }
            // 添加判断，视频图片需要显示播放图标
            if (MediaType.isVideo(photoInfo.commonData.mediaType)) {
                Log.d(TAG, "show play button in setLargeImage");
                playButton.setVisibility(View.VISIBLE);
            }

            Log.d(TAG, "ImageHeight=" + photoLayout.getMeasuredHeight() + " ImageWidth=" + photoLayout.getMeasuredWidth());

            loading = false;
            imageTipView.setVisibility(View.GONE);
        } else {
            // A null or recycled bitmap only logs, leaving the progress view and loading flag
            // unchanged.
            Log.v(TAG, "display faild: ");
        }
    }

    /**
     * Requests the owner's profile for the presenter's owner id; the result goes to
     * MemberFetchCallback.
     */
    final void loadMemberInfo() {
        PeopleInfoRequest login = PeopleInfoRequest.create(new MemberFetchCallback(this),
                photoInfo.commonData.ownerId, false, false);
        TaskDispatcher.getInstance().submit(login);
    }

    final void reloadPhoto() {
        Log.v(TAG, "reload");

        // If dismissing throws, the reload is abandoned, but finally still clears the field so a
        // later action can open a new dialog.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable e) {
                Log.e(TAG, "addFavorite throw an exception in onAllFinish");
                return;
            } finally {
                progressDialog = null;
            }
        }

        if (photoInfo != null) {
            // Comments are cleared only when the context has moved to a different photo, so
            // reloading the same photo keeps them.
            if (!photoInfo.getPhotoId().equals(photoContext.getCurrentItem().getId())) {
                commentAdapter.clearComments();
            }

            loadPhotoInfo();
        } else {
            Log.e(TAG, "reload  mPhotoInfo is null, error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!SlideViewState.isActive()) {
            finish();
        }

        // The current rotation is kept as the previous rotation state.
        rotation = display.getRotation();
        initialized = true;
        orientationListener.enable();

        // The context resumes before it is queried: an empty context or a pending exit request
        // finishes the activity, and a current item that differs from the presenter's photo
        // triggers a reload.
        photoContext.resume();
        if (photoContext.getCount() == 0) {
            finish();
        } else if (exitRequested) {
            finish();
        } else if (!photoInfo.getPhotoId().equals(photoContext.getCurrentItem().getId())) {
            reloadPhoto();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null context means onCreate finished early and registered nothing, so there is nothing
        // to release.
        if (photoContext == null)
            return;

        if (photoContext != null) {
            photoContext.destroy();
        }
        lifecycleHelper.destroy();

        if (photoInfo != null) {

            photoInfo.reset();
            photoInfo = null;
        }

        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
            // Nulling the receiver keeps it from being unregistered a second time.
            exitReceiver = null;
        }

        handler = null;
    }

    @Override
    protected void onStop() {
        // The helper and the context are stopped before the superclass call; onRestart restarts
        // only the helper.
        lifecycleHelper.stop();
        photoContext.stop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        lifecycleHelper.restart();
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BACK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                boolean editResult = data.getBooleanExtra("intent_edit_detail_result", false);
                if (editResult) {
                    Toast.makeText(this, R.string.edit_info_edit_success, Toast.LENGTH_SHORT).show(); // 编辑成功提示
                    reloadPhoto();
                } else {
                    Toast.makeText(this, R.string.edit_info_edit_failed, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_INFO) {
            // Result 200 with intent_has_edit true replaces the presenter's data with the returned
            // items, passing null for two slots, and refreshes the text views.
            if (resultCode == 200) {
                boolean hasEdit = data.getBooleanExtra("intent_has_edit", false);
                if (hasEdit) {
                    DataItem.PhotoCommonDataItem newCommonItem = (DataItem.PhotoCommonDataItem) data
                            .getSerializableExtra("photo_common_data");
                    DataItem.PhotoDetailDataItem newDetailItem = (DataItem.PhotoDetailDataItem) data
                            .getSerializableExtra("photo_detail_data");
                    DataItem.PhotoCanShareDataItem newCanShareItem = (DataItem.PhotoCanShareDataItem) data
                            .getSerializableExtra("photo_canshare_data");
                    if (newCommonItem != null && newDetailItem != null) {
                        this.photoInfo.updateData(newCommonItem, newDetailItem, null, newCanShareItem
                                , null);
                        updateInfoViews();
                    } else {
                        Log.e(TAG, "onActivityResutl  common data and detail data should not be null");
                        // This return also skips the superclass call at the end of the method.
                        return;
                    }
                }
            } else if (resultCode == RESULT_FINISH) { // 判断返回值，若需要退出则退出当前
                // Only the flag is set here; the onResume that follows performs the finish.
                this.exitRequested = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Increments the detail comment count only when detail data exists and the count is not
     * negative, e.g. 3 becomes 4 while -1 stays -1, then adds the text to the adapter.
     */
    private void appendComment(String text) {
        if (this.photoInfo.detailData != null && this.photoInfo.detailData.commentCount >= 0) {
            this.photoInfo.detailData.commentCount++;
        }

        commentAdapter.addComment(text);
    }

    /**
     * Submits an add task with mode 1 on the callback, opens a non-cancelable loading dialog if
     * none is open, hides the inline progress view and tracks the event; nothing happens without a
     * photo id.
     */
    public void addFavorite() {
        if (photoInfo.getPhotoId() != null) {
            AddFavoriteTask t = AddFavoriteTask.create(new DetailFavoriteCallback(this, 1), photoInfo.commonData);
            TaskDispatcher.getInstance().submit(t);

            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.show(); // 显示空Loading视图
                hideLoading();
            }

            EventTracker.trackEvent("add_favorite", (Map) null);
        }
    }

    /**
     * Works like addFavorite with mode 0 and the photo id, but tracks no event.
     */
    public void removeFavorite() {
        if (photoInfo.getPhotoId() != null) {
            RemoveFavoriteTask t = RemoveFavoriteTask.create(new DetailFavoriteCallback(this, 0), photoInfo.getPhotoId());
            TaskDispatcher.getInstance().submit(t);

            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.show(); // 显示空Loading视图
                hideLoading();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                optionsDialog = new PhotoDialog(this);
                optionsDialog.setOnDismissListener(new DismissListener(this));
                dialog = optionsDialog;
                break;
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Submits the comment for the current photo, reuses any open progress dialog, then records a
     * Comment event with type set.
     */
    void postComment(String text) {
        AddPhotoCommentTask task = AddPhotoCommentTask.create(new PostCommentCallback(this), photoInfo.getPhotoId(), text);
        TaskDispatcher.getInstance().submit(task);
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show(); // 显示空Loading视图
            hideLoading();
        }

        // 埋点
        com.yahoo.uda.yi13n.AnalyticsParams data = new com.yahoo.uda.yi13n.AnalyticsParams();
        data.put("type", "set");
        EventTracker.trackEventParams("Comment", data);
    }

    /**
     * favoriteState 1 removes the favorite and 0 adds it; any other value does nothing.
     */
    final void toggleFavorite() {
        if (photoInfo.commonData.favoriteState == 1) {
            removeFavorite();
        } else if (photoInfo.commonData.favoriteState == 0) {
            addFavorite();
        }
    }


}
