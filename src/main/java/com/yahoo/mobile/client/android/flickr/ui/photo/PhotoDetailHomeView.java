/*
 * Builds the detail screen for one photo or video: a large image, title, description, a
 * date/camera/location line, view/comment/favorite counts, tags, visibility, license icons and a
 * small map. A caller hands in a PhotoDetailInfo through setPhotoInfo, whose load listeners call
 * setInfo and setCameraInfo, and then pushes the decoded image through setLargeImage or
 * setLargeImageFailed. Swipes go to a PhotoContext that reports the neighbouring photo; the view
 * then clears itself with resetLayout and passes the new ids to the activity's Handler. Map
 * images, reverse geocoding, view counting and video URL lookup run as tasks on TaskDispatcher.
 * Map and address results are checked against the current URL or request counter before they are
 * used.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.task.api.VideoTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.URLDownloadTask;
import com.yahoo.mobile.client.android.flickr.task.findLocation.FindLocationTask;
import com.yahoo.mobile.client.android.flickr.ui.ExpandGridLayout;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBodySwipeCallback;
import com.yahoo.mobile.client.android.flickr.ui.PhotoContext;
import com.yahoo.mobile.client.android.flickr.ui.PhotoContextProxy;
import com.yahoo.mobile.client.android.flickr.ui.misc.ReportAbuseActivity;
import com.yahoo.mobile.client.android.flickr.ui.search.SearchHelper;
import com.yahoo.mobile.client.android.flickr.ui.share.ShareItemActivity;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This view holds all UI for PhotoDetailHome tab.
 */
public class PhotoDetailHomeView extends LinearLayout implements View.OnClickListener {
    private final static String LOG_TAG = "PhotoDetailHomeView";

    /**
     * Sizes in pixels for a screen 480 wide. initLayout multiplies each by screenWidth/480, so on
     * a 720-wide screen the default height becomes (int)(313*1.5)=469 and both maximums become
     * 705.
     */
    private static final int PHOTO_DEFAULT_HEIGHT = 313;
    private static final int PHOTO_MAX_HEIGHT = 470;
    private static final int PHOTO_MAX_WIDTH = 470;
    private static final int SCREEN_DEFAULT_WIDTH = 480;
    private static final String SELECTION_RELATION_ID = "photo_id=?";
    private static final int PROJECTION_PHOTO_RELATION_ID = 0;
    private static final int PROJECTION_PHOTO_SQUENCE = 1;
    private static final int PROJECTION_PHOTO_ID = 2;
    private static final int PROJECTION_AUTHOR_ID = 3;
    private static final String URL_COPYRIGHT = "http://www.flickr.com/copyright";

    /**
     * Keys read from the URL map that VideoTask returns in getVideoUrl; only the KEY_IPHONEWIFI
     * entry starts playback.
     */
    private static final String KEY_700 = "700";
    private static final String KEY_IPHONEWIFI = "iphone_wifi";

    private Context mCtx;

    /* UI */
    private TextView mTvPhotoDate;
    private ImageView mIvPhotoImage;
    private TextView mTvPhotoDescription;
    private TextView mTvPhotoTitle;
    private TextView mTvPhotoTip;
    private ImageView mIvPhotoVisible;
    private TextView mTvPhotoVisible;
    private TextView mTvCommentCount;
    private TextView mTvFavorCount;
    private ImageView mMap;
    private TextView mTvViewCount;
    private LinearLayout mProgress;
    private LinearLayout mTagsLayout;
    private ViewGroup mTagsContainer = null;
    private ImageView mPlayImage;
    private LinearLayout mCountContainer;
    private FrameLayout.LayoutParams mWrapParams = null;
    private ImageView mAnimationImageView;

    private ImageView mIvCountTopDivider;
    private ImageView mIvCountBottomDivider;
    private ImageView mIvAllRights;
    private ImageView mIvNoCommercial;
    private ImageView mIvNoDerivs;
    private ImageView mIvAttribution;
    private ImageView mIvShareAlike;
    private TextView mTvLicense;
    
    private LinearLayout mTagsTitleLayout;

    private View mCopyRight;

    private PhotoContext mPhotoContext;

    private int mScreenWidth;
    /**
     * Map image size and zoom level, sent as query parameters by loadMapImage.
     */
    private int mMapWidth = 430;
    private int mMapHeight = 120;
    private int mZoom = 14;

    private String mMedia = null;
    private Cursor mMapCursor = null;

    private ContentObserver mMapObserver = null;

    /**
     * Parts of the date/camera/location line. Each setter updates one part and calls
     * setDateCamera, so the line is rebuilt whenever any part arrives, in any order. resetLayout
     * empties all three.
     */
    private String mDateTaken = "";
    private String mCamera = "";
    private String mLoaction = "";
    /**
     * Incremented in resetLayout for each new photo. loadAddressFrom captures the value and drops
     * any result whose captured value no longer matches, so an address lookup started for the
     * previous photo cannot overwrite the current one.
     */
    private int mLocationRequest = 0;
    /**
     * Localized label set in setInfo. setDateCamera and the visibility text compare it with the
     * video string to choose their wording.
     */
    private String mediaType = ""; //photo or video;
    
    /** The mode of SlideViewActivity will display. */
    private int mSingleMode = -1;

    /**
     * Activity handler from setPhotoInfo. It gets what=1 from refreshPhoto with the next ids, and
     * what=6 from onReload when nothing is left to show.
     */
    private Handler mActivityHandler = null;

    /**
     * Current map download. A new request calls flagCancel on it, and so does cleanup.
     */
    private URLDownloadTask mMapTask = null;
    /**
     * Coordinates scaled by 1e6 and truncated, so 51.5 becomes 51500000. They are passed to the
     * map activity when the map is tapped.
     */
    private int mLatitude = 0;
    private int mLongitude = 0;
    private int mPhotoMaxWidth;
    private int mPhotoMaxHeight;

    private int mPhotoDefaultHeight;

    /**
     * Ids of the photo to move to. The PhotoContext callbacks store them just before refreshPhoto
     * sends them to the activity.
     */
    private long mTmpPhotoId = -1;
    private long mTmpAuthorId = -1;

    private boolean mbDataInited = false;

    private PhotoDetailInfo mPhotoInfo;

    private boolean mOffLine = false;

    /**
     * True once setLargeImage shows a bitmap. setInfo checks it so the play button appears
     * whichever of the image or the info arrives last.
     */
    private boolean mbImageDisplayed = false;

    /**
     * True while the progress spinner belongs on screen. resumeLoadingAnimation checks it so that
     * resuming does not show the spinner again after loading has finished or failed.
     */
    private boolean mbImageLoading = false;

    private boolean mbRestore = false;

    private int mPosition = -1;

    private long mSavedSequence = -1;

    /**
     * Created on the thread that constructs the view. Map download results are posted through it,
     * so the map ImageView is changed on that thread.
     */
    private Handler mHandler = new Handler();

    private FlickrApplication mApp = FlickrApplication.getInstance();

    /**
     * Scale from the last pinch. It is sent to the slide view once and then reset to 1.
     */
    private float mInitScale = 1;

    /**
     * According to our design, we need handle swiping in thr subviews
     */
    public FlickrBodySwipeCallback mSwipeCallback = new FlickrBodySwipeCallback() {
        @Override
        public void onSwipe(int loadMore) {
            // The network error toast shows only on the first offline swipe, and again only after
            // some swipe has found the network back. The move is attempted either way: loadMore 1
            // goes to the next photo, 2 to the previous one, and any other value moves nowhere.
            if (Util.checkNetwork(mCtx)) {
                mOffLine = false;
            } else {
                if (mOffLine != true) {
                    Toast.makeText(mCtx, mCtx.getString(R.string.common_network_error), Toast.LENGTH_SHORT)
                            .show();
                    mOffLine = true;
                }
            }
            if (loadMore == 1) {
                loadNext();
            } else if (loadMore == 2) {
                loadPrevious();
            }
        }
    };

    /**
     * Opens SlideViewActivity for the current photo, passing the folder ids when present plus
     * author, photo, mode, pinch scale and the PhotoContext. FLAG_ACTIVITY_SINGLE_TOP reuses an
     * instance already on top instead of stacking another. Nothing happens before setPhotoInfo has
     * run.
     */
    public View.OnClickListener slideViewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPhotoInfo != null) {
                Intent intent = new Intent();
                if (mPhotoInfo.getFolderItemIdentity() != null) {
                    intent.putExtra("folder_id", mPhotoInfo.getFolderItemIdentity().getFolderID());
                    intent.putExtra("content_type", mPhotoInfo.getFolderItemIdentity().getFolderType());
                    intent.putExtra("people_id", mPhotoInfo.getFolderItemIdentity().getPeopleID());
                }
                intent.putExtra("author_id", mPhotoInfo.getAuthorIdentity().getPeopleID());

                intent.putExtra("photo_id", mPhotoInfo.getPhotoItemIdentity().getPhotoID());
                intent.putExtra("auto_play", false);
                intent.putExtra("single_mode", mSingleMode);
                intent.setClass(mCtx, SlideViewActivity.class);

                intent.putExtra("zoom_value", mInitScale);
                // Reset so that a later plain tap opens at scale 1 and does not reuse the last
                // pinch value.
                mInitScale = 1;

                intent.putExtra("photo_context", (PhotoContextProxy) mPhotoContext);

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                mCtx.startActivity(intent);
            }

        }
    };
    
    /**
     * Receives PhotoContext results. A valid neighbour id clears the layout and asks the activity
     * to load that photo. At either end of the list, or with an id of zero or below, a toast is
     * shown instead.
     */
    private PhotoContext.PhotoContextListener mPhotoContextListener = new PhotoContext.PhotoContextListener() {
        @Override
        public void onReload(boolean isEmpty, long photoID, long authorID) {
            Log.d(LOG_TAG, "onReload photoID=" + photoID + ";mPhotoId=" + mPhotoInfo.getPhotoItemIdentity().getPhotoID());
            // An empty context or a non-positive id means nothing is left to show, so the activity
            // is sent message 6 and decides what happens next.
            if (isEmpty || photoID <= 0) {
                if (mActivityHandler != null) {
                    Message msg = new Message();
                    msg.what = 6;
                    mActivityHandler.sendMessage(msg);
                }
            } else {
                mTmpPhotoId = photoID;
                mTmpAuthorId = authorID;
                refreshPhoto();
            }
        }

        @Override
        public void onMovePrevious(boolean isFirst, boolean needWait, BaseTask task, long photoID, long authorID) {
            if (isFirst || photoID <= 0) {
                Toast.makeText(mCtx, R.string.slideview_toast_first_photo_text, Toast.LENGTH_SHORT)
                        .show();
            } else {
                mTmpPhotoId = photoID;
                mTmpAuthorId = authorID;
                refreshPhoto();
            }
        }
        
        @Override
        public void onMoveNext(boolean isLast, boolean needWait, BaseTask task, long photoID, long authorID) {
            if (isLast || photoID <= 0) {
                Toast.makeText(mCtx, R.string.slideview_toast_last_photo_text, Toast.LENGTH_SHORT)
                        .show();
            } else {
                mTmpPhotoId = photoID;
                mTmpAuthorId = authorID;
                refreshPhoto();
            }
        }
    };

    private String m700Url = null;
    private String mIphoneWifiUrl = null;
    /**
     * Play button handler. It fetches the video URLs first instead of playing a stored URL.
     */
    public View.OnClickListener videoViewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getVideoUrl();
        }
    };

    public PhotoDetailHomeView(final Context context) {
        this(context, null);
    }

    /**
     * Returns null until setPhotoInfo has created the PhotoContext.
     */
    public List<Long> getNextPhotoList() {
        if (mPhotoContext != null) {
            return mPhotoContext.getNext();
        } else {
            return null;
        }
    }
    
    /**
     * Snapshots mScrolView into mAnimationImageView and slides it out, to the left for next and to
     * the right for previous. The old content thus appears to leave while new content loads
     * underneath. When the animation ends, the listener hides the overlay and frees the drawing
     * cache.
     */
    private void setViewAnimation(boolean isNext) {
        // Capture screen bitmap and display animation
        mScrolView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
        mScrolView.buildDrawingCache();
        Bitmap bitmap = mScrolView.getDrawingCache();
        if (bitmap == null) {
            Log.e(LOG_TAG, "onMoveNext the bitmap is null");
        }
        mAnimationImageView.setVisibility(VISIBLE);
        mAnimationImageView.setImageDrawable(new BitmapDrawable(bitmap));

        Animation anim;
        if (isNext) {
            anim = AnimationUtils.loadAnimation(mCtx, R.anim.photo_detail_push_left_out );
        } else {
            anim = AnimationUtils.loadAnimation(mCtx, R.anim.photo_detail_push_right_out);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Nothing to do.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //Nothing to do.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationImageView.setVisibility(GONE);
                mAnimationImageView.setImageDrawable(null);
                mScrolView.destroyDrawingCache();
            }

        });
        anim.setInterpolator(new AccelerateInterpolator());
        mAnimationImageView.setAnimation(anim);
    }
    
    /**
     * Both launchers pass the current photo id and the people id from the folder identity, so
     * setPhotoInfo must have run first.
     */
    public void launchReportAbuse() {
        ReportAbuseActivity.createInstance(getContext(), mPhotoInfo.getPhotoItemIdentity().getPhotoID(), 
                mPhotoInfo.getFolderItemIdentity().getPeopleID());
    }
    
    public void launchSharePhoto() {
        ShareItemActivity.createInstanceForUploadedPhoto(getContext(), mPhotoInfo.getPhotoItemIdentity().getPhotoID(), 
                mPhotoInfo.getFolderItemIdentity().getPeopleID());
    }
    
    /**
     * Inflates and binds the child views at once. initLayout casts the context to Activity, so the
     * view must be built with an Activity. The screen is reported each time a view is built.
     */
    public PhotoDetailHomeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mCtx = getContext();
        initLayout();

        Util.reportScreen("_photo_details");
    }

    /**
     * The order matters. mPhotoInfo, mSingleMode and mPosition are set before loadExtraData, which
     * reads all three to build the PhotoContext. The detail listener fills the text fields through
     * setInfo, and the EXIF listener feeds the camera name into the date line.
     */
    public void setPhotoInfo(PhotoDetailInfo photoInfo, int singleMode, Handler handler, 
            int position, Intent i) {
        mPhotoInfo = photoInfo;
        mPhotoInfo.addOnDetailInfoListener(new  PhotoDetailInfo.OnLoadDetailInfoListener() {
            @Override
            public void onLoadFinish() {
                setInfo();
            }
        });
        mPhotoInfo.addOnLoadExifInfoListener(new PhotoDetailInfo.OnLoadExifInfoListener() {
            @Override
            public void onLoadFinish() {
                Log.v(LOG_TAG, "OnLoadExifInfoListener.onLoadFinish");
                String info = mPhotoInfo.getExifCamera();
                setCameraInfo(info);
            }
            
        });
        mSingleMode = singleMode;
        mActivityHandler = handler;
        mPosition = position;
        loadExtraData(i);
    }

    public void pauseLoadingAnimation() {
        mProgress.setVisibility(GONE);
    }

    /**
     * Restores the spinner only if the image has not loaded or failed in the meantime.
     */
    public void resumeLoadingAnimation() {
        if (mbImageLoading) {
            mProgress.setVisibility(VISIBLE);
        }
    }

    /**
     * Releases bitmaps, cursor and the map task only. It does not reset texts or visibility;
     * resetLayout does that.
     */
    public void reload() {
        cleanup();
    }

    public void resumePhotoContext() {
        if (mPhotoInfo.getFolderItemIdentity() != null) {
            mPhotoContext.resume();
        }
    }

    /**
     * Releases what the view holds. The map cursor's observer is unregistered before the cursor
     * closes. The main and map bitmaps are recycled and then cleared from their ImageViews, so
     * nothing draws a recycled bitmap. The pending map download is cancelled. Each drawable is
     * cast to BitmapDrawable.
     */
    public void cleanup() {
        if (mMapObserver != null) {
            if (mMapCursor != null) {
                mMapCursor.unregisterContentObserver(mMapObserver);
            }
            mMapObserver = null;
        }
        if (mMapCursor != null) {
            mMapCursor.close();
            mMapCursor = null;
        }
        if (mIvPhotoImage != null) {
            Drawable drawable = mIvPhotoImage.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mIvPhotoImage.setImageBitmap(null);
        }

        // Cancel async task
        if (mMapTask != null) {
            mMapTask.flagCancel();
        }

        if (mMap != null) {
            Drawable drawable = mMap.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mMap.setImageBitmap(null);
        }
    }

    /**
     * Package-private; ends the PhotoContext created in loadExtraData.
     */
    void destroy() {
        if (mPhotoContext != null) {
            mPhotoContext.destory();
        }
    }

    /**
     * Sizes are scaled against a 480 width using the Activity's display. The image's layout params
     * are cast to FrameLayout.LayoutParams, so its parent in photo_detail_layout has to be a
     * FrameLayout. The spinner starts visible, with mbImageLoading true, until setLargeImage or
     * setLargeImageFailed runs.
     */
    private void initLayout() {
        final LayoutInflater inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_detail_layout, this, true);

        final int screenWidth = ((Activity) mCtx).getWindowManager().getDefaultDisplay().getWidth();
        final float scale = (float) screenWidth / (float) SCREEN_DEFAULT_WIDTH;

        mPhotoDefaultHeight = (int) (PHOTO_DEFAULT_HEIGHT * scale);
        mPhotoMaxHeight = (int) (PHOTO_MAX_HEIGHT * scale);
        mPhotoMaxWidth = (int) (PHOTO_MAX_WIDTH * scale);

        Log.d(LOG_TAG, "actual screen width:" + screenWidth + ";scale:" + scale + ";default:"
                + mPhotoDefaultHeight);

        this.mScrolView = findViewById(R.id.photo_detail_home_scrollview);
        this.mAnimationImageView = (ImageView) findViewById(R.id.photo_detail_home_animation_image);

        this.mIvPhotoImage = (ImageView)findViewById(R.id.photo_detail_photo_image);
        this.mWrapParams = (android.widget.FrameLayout.LayoutParams) this.mIvPhotoImage.getLayoutParams();
        this.mIvPhotoImage.getLayoutParams().height = mPhotoDefaultHeight;
        this.mPlayImage = (ImageView)findViewById(R.id.photo_detail_play_btn);
        this.mTvPhotoTip = (TextView)findViewById(R.id.photo_detail_image_tip);
        this.mProgress = (LinearLayout) findViewById(R.id.photo_detail_loading_progress);
        this.mProgress.setVisibility(VISIBLE);
        this.mbImageLoading = true;

        this.mTvPhotoTitle = (TextView)findViewById(R.id.photo_detail_title);
        this.mTvPhotoDescription = (TextView)findViewById(R.id.photo_detail_description);
        this.mTvPhotoDate = (TextView) findViewById(R.id.photo_detail_photo_time);
        this.mTvPhotoVisible = (TextView) findViewById(R.id.photo_detail_visible);
        this.mIvPhotoVisible = (ImageView) findViewById(R.id.photo_detail_visible_icon);
        this.mTagsLayout = (LinearLayout) findViewById(R.id.photo_detail_tags_layout);
        this.mTagsTitleLayout = (LinearLayout) findViewById(R.id.photo_detail_tag_title_layout);

        this.mMap = (ImageView) findViewById(R.id.photo_detail_map);

        this.mCountContainer = (LinearLayout) findViewById(R.id.photo_detail_count_container);
        this.mTvViewCount = (TextView) mCountContainer.findViewById(R.id.photo_detail_focus_count);
        this.mTvCommentCount = (TextView) mCountContainer
                .findViewById(R.id.photo_detail_comment_count);
        this.mTvFavorCount = (TextView) mCountContainer
                .findViewById(R.id.photo_detail_favorite_count);

        this.mIvCountTopDivider = (ImageView)findViewById(R.id.photo_detail_count_top_divider);
        this.mIvCountBottomDivider = (ImageView)findViewById(R.id.photo_detail_count_bottom_divider);

        this.mIvAllRights = (ImageView)findViewById(R.id.license_all_rights);
        this.mIvAttribution = (ImageView)findViewById(R.id.license_attribute);
        this.mIvNoDerivs = (ImageView)findViewById(R.id.license_no_derives);
        this.mIvNoCommercial = (ImageView)findViewById(R.id.license_non_commercial);
        this.mIvShareAlike = (ImageView)findViewById(R.id.license_share_alike);
        this.mTvLicense = (TextView)findViewById(R.id.license_text);

        WindowManager wm = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        
        // The tag grid leaves a margin of 50/480 of the display width. On a 720-wide display the
        // margin is 75 and the grid gets 645.
        int width = displayWidth * 50 / 480;
        mTagsContainer = new ExpandGridLayout(mCtx, displayWidth - width);
        mTagsLayout.addView(mTagsContainer);

        // A tap on the image opens the slide view; a tap on the play button fetches the video
        // URLs.
        this.mIvPhotoImage.setOnClickListener(slideViewListener);
        this.mPlayImage.setOnClickListener(videoViewListener);

        this.mCopyRight = findViewById(R.id.photo_detail_home_copyright);
    }

    /**
     * Returns the view to its loading state before another photo is shown. It hides texts, counts,
     * tags, license icons and the map, restores the default image height, shows the spinner,
     * recycles bitmaps and clears date, camera and location. Bumping mLocationRequest invalidates
     * pending address lookups, and clearing mLoaction lets setMapInfo start a new one.
     */
    private void resetLayout() {
        Log.d(LOG_TAG, "reset");
        
        Util.reportScreen("_photo_details");
        
        this.mTvPhotoTitle.setVisibility(GONE);
        this.mTvPhotoDescription.setVisibility(GONE);

        this.mTvCommentCount.setText("");
        this.mTvFavorCount.setText("");
        this.mTvViewCount.setText("");
        this.mTvPhotoDate.setText("");
        this.mTvPhotoVisible.setText("");
        this.mIvPhotoVisible.setVisibility(GONE);

        this.mCopyRight.setVisibility(View.GONE);

        this.mTagsTitleLayout.setVisibility(View.GONE);
        this.mTagsContainer.setVisibility(View.GONE);

        // INVISIBLE, unlike GONE, keeps the image's space in the layout while the spinner shows.
        this.mIvPhotoImage.setVisibility(INVISIBLE);
        this.mIvPhotoImage.getLayoutParams().height = mPhotoDefaultHeight;

        this.mPlayImage.setVisibility(GONE);
        this.mTvPhotoTip.setVisibility(GONE);
        this.mProgress.setVisibility(VISIBLE);
        this.mbImageLoading = true;

        this.mCountContainer.setVisibility(GONE);

        this.mIvCountTopDivider.setVisibility(GONE);
        this.mIvCountBottomDivider.setVisibility(GONE);

        this.mIvAllRights.setVisibility(GONE);
        this.mIvNoCommercial.setVisibility(GONE);
        this.mIvNoDerivs.setVisibility(GONE);
        this.mIvAttribution.setVisibility(GONE);
        this.mIvShareAlike.setVisibility(GONE);
        this.mTvLicense.setText("");

        if (mIvPhotoImage != null) {
            Drawable drawable = mIvPhotoImage.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mIvPhotoImage.setImageBitmap(null);
        }

        if (mMap != null) {
            Drawable drawable = mMap.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mMap.setImageBitmap(null);
        }

        this.mMap.setVisibility(View.GONE);

        mCamera = "";
        mDateTaken = "";
        mLoaction = "";
        mLocationRequest++;
        mMedia = "";
        mbImageDisplayed = false;
    }

    private View mScrolView;

    /**
     * Builds the PhotoContext that backs swiping and passes mPhotoContextListener so that move
     * results come back to this view. mPhotoInfo, mPosition and mSingleMode must already be set.
     */
    public void loadExtraData(final Intent i) {
        mPhotoContext = PhotoContextProxy.createPhotoContext(i, mCtx, this.mPhotoContextListener,
                mPhotoInfo.getFolderItemIdentity(), mPhotoInfo.getPhotoItemIdentity()
                        .getPhotoID(), mPosition, mPhotoInfo.getAuthorIdentity().getPeopleID(),
                mSingleMode);
    }

    /**
     * Both coordinate strings must be non-null. A blank string skips parsing, leaving its float at
     * -1 and its stored int unchanged. A string that is not a number returns early, with no map
     * and no address lookup. For example "51.5" gives latitudeValue 51.5 and mLatitude 51500000.
     */
    private void setMapInfo(final PhotoDetailInfo info) {
        String latitude = info.mLatitude;
        String longitude = info.mLongitude;
        String accuracy = String.valueOf(info.mAccuracy);

        float latitudeValue = -1;
        float longitudeValue = -1;
        if (latitude != null && longitude != null) {
            if (latitude != null && latitude.trim().length() > 0) {
                try {
                    latitudeValue = Float.parseFloat(latitude);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                mLatitude = (int) (latitudeValue * 1e6f);
            }
            if (longitude != null && longitude.trim().length() > 0) {
                try {
                    longitudeValue = Float.parseFloat(longitude);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                mLongitude = (int) (longitudeValue * 1e6f);
            }

            // The map is requested every time. The address is requested only when no location text
            // is known, which after resetLayout means once per photo.
            loadMapImage(latitude, longitude, accuracy);
            if (mLoaction == null || mLoaction.length() == 0) {
                loadAddressFrom(mPhotoInfo.getPhotoItemIdentity().getAccountID(), latitudeValue,
                        longitudeValue);
            }
            Log.d(LOG_TAG, "latitude:" + latitude + ";longitude:" + longitude + ";accuracy:"
                    + accuracy);
        }
    }

    /**
     * Builds the map image URL from the raw coordinate strings, the size and zoom fields and the
     * device locale, then downloads it as an async task tied to the photo's identity.
     */
    private void loadMapImage(String latitude, String longitude, String accuracy) {
        if (latitude != null && latitude.length() > 0) {
            String locale = getContext().getResources().getConfiguration().locale.toString();
            final String url = "http://gws2.maps.yahoo.com/MapImage?" + "appid="
                    + "YOUR_APP_ID" + "&v=2&lat=" + latitude + "&lon=" + longitude
                    + "&zoom=" + mZoom + "&imh=" + mMapHeight + "&imw=" + mMapWidth + "&h="
                    + mMapHeight + "&w=" + mMapWidth + "&mflags=YKM" + "&imi=circle&"
                    + "locale=" + locale;
            Log.d(LOG_TAG, url);

            DatabaseIdentity.AccountItemIdentity identity = mPhotoInfo.getPhotoItemIdentity();

            BaseTaskListener listener = new BaseTaskListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onElementFinish(BaseTask task) {
                }

                @Override
                public void onAllFinish(BaseTask task) {
                    if (task.getResult().isSuccessful()) {
                        Log.d(LOG_TAG, "download map image successful");
                        final Bitmap bitmap = ((URLDownloadTask) task).getBitmap();
                        // The URL comparison drops any result that is not for the URL built in
                        // this call.
                        if (bitmap != null && mHandler != null
                                && url.equals(((URLDownloadTask) task).getUrl())) {
                            // The bitmap and its click listener are applied through mHandler, on
                            // the thread that created the view.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        mMap.setImageBitmap(bitmap);
                                        mMap.setVisibility(View.VISIBLE);
                                        mMap.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                // The map screen opens only when
                                                // isMapFeatureAvailable returns exactly 1; any other
                                                // value shows a toast instead.
                                                if (mApp.isMapFeatureAvailable() != 1) {
                                                    Toast.makeText(mCtx, R.string.photo_detail_no_map_prompt, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Intent i = new Intent();
                                                    i.setClass(mCtx, FlickrDetailMapActivity.class);
                                                    i.putExtra("people_id", mPhotoInfo.getFolderItemIdentity().getPeopleID());
                                                    i.putExtra("photo_id", mPhotoInfo.getPhotoItemIdentity().getPhotoID());
                                                    i.putExtra("map_view_display_latitude", mLatitude);
                                                    i.putExtra("map_view_display_longitude", mLongitude);
                                                    mCtx.startActivity(i);
                                                }
                                            }

                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            };

            // Cancels the earlier download so that only the newest map request stays active.
            if (mMapTask != null)
                mMapTask.flagCancel();
            mMapTask = URLDownloadTask.create(mCtx, listener, null, identity, url);
            TaskDispatcher.getInstance().addAsyncTask(mMapTask);
        }
    }

    /**
     * Reverse geocodes the coordinates and builds mLoaction from district, city, state and
     * country, joined by ", ". The state is skipped when it equals the city. The result is kept
     * only if mLocationRequest has not changed since the call, and then setDateCamera redraws the
     * date line.
     */
    private void loadAddressFrom(long accountId, final double latitudeValue,
            final double longitudeValue) {
        DatabaseIdentity.FindLocationIdentity identity = DatabaseIdentity.FindLocationIdentity.create(accountId,
                latitudeValue, longitudeValue);
        final int request = mLocationRequest;
        BaseTask getLocation = FindLocationTask.create(mCtx, new APITaskListener() {
            @Override
            public void onAllFinish(BaseTask task) {
                if (task.getResult().isSuccessful() && request == mLocationRequest) {
                    FindLocationTask.GeoInfo info = ((FindLocationTask) task).getGeoInfo();
                    mLoaction = "";
                    if (info != null && info.toString().length() > 3) {
                        if (info.mDistrict.length() > 0) {
                            mLoaction = info.mDistrict + ",";
                        }
                        if (info.mCity.length() > 0) {
                            mLoaction = mLoaction + " " + info.mCity + ",";
                        }
                        if (info.mState.length() > 0 && !info.mState.equals(info.mCity)) {
                            mLoaction = mLoaction + " " + info.mState + ",";
                        }
                        if (info.mCountry.length() > 0) {
                            mLoaction = mLoaction + " " + info.mCountry + ",";
                        }
                        // Each part is appended with a trailing comma, and the final one is cut
                        // here. For example, "Soho, London," becomes "Soho, London". If no part is
                        // present, the text stays empty.
                        if (mLoaction.length() > 0) {
                            mLoaction = mLoaction.substring(0, mLoaction.length() - 1);
                        }
                        setDateCamera();
                        Log.d(LOG_TAG, "geo info:" + info);
                    }

                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onElementFinish(BaseTask task) {
            }
        }, null, identity);
        TaskDispatcher.getInstance().addAsyncTask(getLocation);
    }

    /**
     * Called by the detail-info listener to fill the text sections from mPhotoInfo. The title and
     * description show only when non-empty, and the description goes through the HTML parser. It
     * finishes by setting the license and starting the map and address loads.
     */
    public void setInfo() {
        PhotoDetailInfo info = mPhotoInfo;
        if (info == null) {
            Log.d(LOG_TAG, "info is null");
        } else {
            Log.d(LOG_TAG, "set info");

            if (info.mTitle != null && info.mTitle.length() > 0) {
                this.mTvPhotoTitle.setVisibility(VISIBLE);
                this.mTvPhotoTitle.setText(info.mTitle);
            } else {
                this.mTvPhotoTitle.setVisibility(GONE);
            }

            if (info.mDescription != null && info.mDescription.length() > 0) {
                this.mTvPhotoDescription.setVisibility(VISIBLE);

                this.mTvPhotoDescription.setText(FlickrHtmlParser.parse(info.mDescription,
                        this.mTvPhotoDescription, true));
            } else {
                this.mTvPhotoDescription.setVisibility(GONE);
            }

            mMedia = info.mMedia;
            // Shows the play button here only if the image is already on screen; otherwise
            // setLargeImage shows it.
            if (mMedia != null && mMedia.equals("video")) {
                if (this.mbImageDisplayed) {
                    this.mPlayImage.setVisibility(View.VISIBLE);
                    Log.d(LOG_TAG, "show play button in setInfo");
                }
                mediaType = mCtx.getString(R.string.photo_detail_video_text);
            } else if (mMedia != null && mMedia.equals("photo")) {
                mediaType = mCtx.getString(R.string.photo_detail_photo_text);
            }            

            mDateTaken = info.mDateTaken;
            setDateCamera();

            // A negative view count leaves the counts and dividers hidden, as resetLayout left
            // them.
            if (info.mViewCount >= 0) {
                this.mTvViewCount.setText("" + info.mViewCount);
                this.mTvCommentCount.setText("" + info.mCommentCount);
                this.mTvFavorCount.setText("" + info.mFavorCount);
                this.mCountContainer.setVisibility(View.VISIBLE);

                this.mIvCountTopDivider.setVisibility(View.VISIBLE);
                this.mIvCountBottomDivider.setVisibility(View.VISIBLE);
            }

            final String tags = info.mTags;
            if (tags != null && tags.length() > 0) {

                mTagsContainer.removeAllViews();
                
                TextView tv = null;
                ImageView iv = null;
                // Splits on double-quote characters and drops pieces that start with the filter
                // prefix. Each remaining piece becomes a tappable TextView followed by a dot.
                // After the loop the last dot is removed so that dots only separate tags: three
                // kept pieces give tag, dot, tag, dot, tag.
                final String[] arrayTags = tags.split("\"");
                for (final String tag : arrayTags) {
                    if (tag.startsWith("flickrandroidapp:filter=")) {
                        continue;
                    }
                    LayoutInflater inflater = LayoutInflater.from(mCtx);
                    tv = (TextView) inflater.inflate(R.layout.photo_detail_tag_item, mTagsLayout, false);
                    tv.setText(tag);
                    mTagsContainer.addView(tv);
                    
                    iv = (ImageView) inflater.inflate(R.layout.photo_detail_tag_dot, mTagsLayout, false);
                    mTagsContainer.addView(iv);
                    
                    // Tag taps land in this view's onClick, which searches by the tag text.
                    tv.setOnClickListener(this);
                    mTagsTitleLayout.setVisibility(View.VISIBLE);
                    mTagsContainer.setVisibility(View.VISIBLE);
                }
                mTagsContainer.removeView(iv);
            }

            // load Photo Visiblity Imformation
            String text = "N/A";
            // The checks run in order and the first match wins: family and friend together, then
            // public, then friend, then family. For example public 1, friend 1, family 0 gives the
            // public text. All three at -1 hides the line, and any other mix, such as all 0, shows
            // the owner-only text.
            int visiblity = View.VISIBLE;
            boolean isVideo = mediaType != null && mediaType.equals(mCtx.getString(R.string.photo_detail_video_text));

            if (info.mIsFamily == 1 && info.mIsFriend == 1) {
                this.mIvPhotoVisible.setImageResource(R.drawable.icn_friend);
                if (isVideo) {
                    text = mCtx.getString(R.string.photo_detail_video_public_to_family_friends);
                } else {
                    text = mCtx.getString(R.string.photo_detail_photo_public_to_family_friends);
                }
            } else if (info.mIsPublic == 1) {
                this.mIvPhotoVisible.setImageResource(R.drawable.icn_public);
                if (isVideo) {
                    text = mCtx.getString(R.string.photo_detail_video_public_to_all);
                } else {
                    text = mCtx.getString(R.string.photo_detail_photo_public_to_all);
                }
            } else if (info.mIsFriend == 1) {
                this.mIvPhotoVisible.setImageResource(R.drawable.icn_friend);
                if (isVideo) {
                    text = mCtx.getString(R.string.photo_detail_video_public_to_friends);
                } else {
                    text = mCtx.getString(R.string.photo_detail_photo_public_to_friends);
                }
            } else if (info.mIsFamily == 1) {
                this.mIvPhotoVisible.setImageResource(R.drawable.icn_friend);
                if (isVideo) {
                    text = mCtx.getString(R.string.photo_detail_video_public_to_family);
                } else {
                    text = mCtx.getString(R.string.photo_detail_photo_public_to_family);
                }
            } else if (info.mIsFamily == -1 && info.mIsFriend == -1 && info.mIsPublic == -1) {
                visiblity = View.GONE;
                text = "";
            } else { // visible only to the owner
                this.mIvPhotoVisible.setImageResource(R.drawable.icn_private);
                if (isVideo) {
                    text = mCtx.getString(R.string.photo_detail_video_public_to_you);
                } else {
                    text = mCtx.getString(R.string.photo_detail_photo_public_to_you);
                }
            }

            this.mIvPhotoVisible.setVisibility(visiblity);
            this.mTvPhotoVisible.setText(text);
            this.mTvPhotoVisible.setVisibility(visiblity);

            // set license
            setLicense(info.mLicense);

            setMapInfo(info);
        }

    }

    /**
     * Overwrites the three counts without changing their visibility.
     */
    public void setCountInfo(int viewCount, int commentCount, int favorCount) {
        this.mTvViewCount.setText("" + viewCount);
        this.mTvCommentCount.setText("" + commentCount);
        this.mTvFavorCount.setText("" + favorCount);
    }

    /**
     * Redraws the date line at once. Until setInfo has stored a date, setDateCamera keeps the line
     * hidden.
     */
    public void setCameraInfo(String camera) {
        mCamera = camera;
        setDateCamera();
    }

    private void setLicense(final int license) {
        Log.d(LOG_TAG, "license:" + license);
        String licenceInfo = null;

        mIvAllRights.setVisibility(View.GONE);
        mIvNoCommercial.setVisibility(View.GONE);
        mIvNoDerivs.setVisibility(View.GONE);
        mIvAttribution.setVisibility(View.GONE);
        mIvShareAlike.setVisibility(View.GONE);

        switch (license) {
            case 0:
                licenceInfo = mCtx.getString(R.string.license_all_rights);
                mIvAllRights.setVisibility(View.VISIBLE);
                break;
            case 1:
                licenceInfo = mCtx.getString(R.string.license_some_rights);
                mIvAttribution.setVisibility(View.VISIBLE);
                mIvNoCommercial.setVisibility(View.VISIBLE);
                mIvShareAlike.setVisibility(View.VISIBLE);
                break;
            case 2:
                licenceInfo = mCtx.getString(R.string.license_some_rights);
                mIvAttribution.setVisibility(View.VISIBLE);
                mIvNoCommercial.setVisibility(View.VISIBLE);
                break;
            case 3:
                licenceInfo = mCtx.getString(R.string.license_some_rights);
                mIvAttribution.setVisibility(View.VISIBLE);
                mIvNoCommercial.setVisibility(View.VISIBLE);
                mIvNoDerivs.setVisibility(View.VISIBLE);
                break;
            case 4:
                licenceInfo = mCtx.getString(R.string.license_some_rights);
                mIvAttribution.setVisibility(View.VISIBLE);
                break;
            case 5:
                licenceInfo = mCtx.getString(R.string.license_some_rights);
                mIvAttribution.setVisibility(View.VISIBLE);
                mIvShareAlike.setVisibility(View.VISIBLE);
                break;
            case 6:
                licenceInfo = mCtx.getString(R.string.license_some_rights);
                mIvAttribution.setVisibility(View.VISIBLE);
                mIvNoDerivs.setVisibility(View.VISIBLE);
                break;

            default:
                return;
        }

        mTvLicense.setText(licenceInfo);
        mCopyRight.setVisibility(View.VISIBLE);
    }

    /**
     * Display the Date/time and Camera infomation
     */
    private void setDateCamera() {
        if (mCtx == null) {
            return;
        }

        // Without a date the whole line is hidden, whatever camera or location is known. With a
        // date, the template depends on which of camera and location are non-empty, on the media
        // type, and on the camera name's first letter, which picks the "a" or "an" wording.
        if (mDateTaken != null && mDateTaken.length() > 0) {
            this.mTvPhotoDate.setVisibility(View.VISIBLE);

            boolean isVideo = mediaType != null && mediaType.equals(mCtx.getString(R.string.photo_detail_video_text));
            // Tests the start of the lowercased camera name against a character class. A name
            // beginning with "e" takes the _an templates, and one beginning with "c" takes the _a
            // templates.
            boolean camera_a_n = (mCamera != null && mCamera.toLowerCase().matches("[a|e|i|o|h].*"));

            String infoText = "N/A";
            String date = parseDate(mDateTaken);

            // Cases in order: camera and location, camera only, location only, date only. For
            // example, a known camera with no address yet gives the camera template. When the
            // lookup finishes, setDateCamera runs again and switches to the full template.
            if (mCamera != null && mCamera.length() > 0 && mLoaction != null
                    && mLoaction.length() > 0) {
                if (!isVideo) {
                    if (!camera_a_n) {
                        infoText = mCtx.getString(R.string.photo_detail_photo_taken_info_full_a, date, mCamera,
                                mLoaction);
                    } else {
                        infoText = mCtx.getString(R.string.photo_detail_photo_taken_info_full_an, date, mCamera,
                                mLoaction);
                    }
                } else {
                    if (!camera_a_n) {
                        infoText = mCtx.getString(R.string.photo_detail_video_taken_info_full_a, date, mCamera,
                                mLoaction);
                    } else {
                        infoText = mCtx.getString(R.string.photo_detail_video_taken_info_full_an, date, mCamera,
                                mLoaction);
                    }
                }
            } else if (mCamera != null && mCamera.length() > 0) {
                if (!isVideo) {
                    if (!camera_a_n) {
                        infoText = mCtx.getString(R.string.photo_detail_photo_taken_info_camera_a, date,
                                mCamera);
                    } else {
                        infoText = mCtx.getString(R.string.photo_detail_photo_taken_info_camera_an, date,
                                mCamera);
                    }
                } else {
                    if (!camera_a_n) {
                        infoText = mCtx.getString(R.string.photo_detail_video_taken_info_camera_a, date,
                                mCamera);
                    } else {
                        infoText = mCtx.getString(R.string.photo_detail_video_taken_info_camera_an, date,
                                mCamera);
                    }
                }
            } else if (mLoaction != null && mLoaction.length() > 0) {
                if (!isVideo) {
                    infoText = mCtx.getString(R.string.photo_detail_photo_taken_info_location, 
                        date, mLoaction);
                } else {
                    infoText = mCtx.getString(R.string.photo_detail_video_taken_info_location,
                        date, mLoaction);
                }
            } else {
                if (!isVideo) {
                    infoText = mCtx.getString(R.string.photo_detail_photo_taken_info_date, date);
                } else {
                    infoText = mCtx.getString(R.string.photo_detail_video_taken_info_date, date);
                }
            }

            this.mTvPhotoDate.setText(infoText);
        } else {
            this.mTvPhotoDate.setVisibility(GONE);
        }
    }

    /**
     * Counts a view only for photos of other accounts, and only with a photo id other than -1.
     * setLargeImage calls it each time it shows a bitmap.
     */
    private void addViewCount() {
        if (!mPhotoInfo.getAuthorIdentity().isAccountItself()) {
            DatabaseIdentity.PhotoItemIdentity aii = mPhotoInfo.getPhotoItemIdentity();

            if (aii.getPhotoID() != -1) {
                Log.d(LOG_TAG, "add view count:" + 
                        mPhotoInfo.getPhotoItemIdentity().getPhotoID());

                PhotosTask.AddViewTask task = PhotosTask.AddViewTask.create(
                        mCtx, null, null, aii);
                TaskDispatcher.getInstance().addAsyncTask(task);
            }
        }
    }

    /**
     * Ends loading with a message in place of the image: the restricted text for a restricted
     * photo, a generic failure text otherwise. The play button is hidden and mbImageDisplayed
     * cleared, so a later setInfo will not show the button.
     */
    public void setLargeImageFailed(boolean isRestrictedPhoto) {
        mProgress.setVisibility(GONE);
        mIvPhotoImage.setVisibility(View.VISIBLE);
        mTvPhotoTip.setVisibility(View.VISIBLE);
        mPlayImage.setVisibility(GONE);
        mbImageDisplayed = false;
        mbImageLoading = false;
        
        if (isRestrictedPhoto) {
            mTvPhotoTip.setText(R.string.photo_out_of_safe_box);
        } else {
            mTvPhotoTip.setText(R.string.cannot_load_photo);
        }
    }
    
    /**
     * A null or recycled bitmap is only logged, and the spinner stays up. Otherwise the method
     * counts a view, shows the bitmap and sizes the ImageView.
     */
    public void setLargeImage(final Bitmap image) {

        mIvPhotoImage.setVisibility(VISIBLE);
        if (image != null && !image.isRecycled()) {
            Log.d(LOG_TAG, "image width:" + image.getWidth() + ";height:" + image.getHeight());

            mProgress.setVisibility(GONE);
            addViewCount();

            mIvPhotoImage.setImageBitmap(image);

            int width = image.getWidth();
            int height = image.getHeight();
            // Portrait or square images taller than mPhotoMaxHeight are capped at it. Landscape
            // images wider than mPhotoMaxWidth shrink with their aspect kept: with a maximum of
            // 705, a 1024x768 bitmap gets height 705*768/1024 = 528 and width 705.
            if (height >= width) {
                if (height > mPhotoMaxHeight) {
                    mIvPhotoImage.getLayoutParams().height = mPhotoMaxHeight;
                }
            } else {
                if (width > mPhotoMaxWidth) {
                    mIvPhotoImage.getLayoutParams().height = mPhotoMaxWidth * height
                            / width;
                    mIvPhotoImage.getLayoutParams().width = mPhotoMaxWidth;
                }
            }
            // A small image takes its own height instead of the default one. With a default of 469
            // and a maximum of 705, a 300x200 bitmap gets height 200.
            if (height < mPhotoDefaultHeight && width < mPhotoMaxWidth)
                mIvPhotoImage.getLayoutParams().height = height;
            // Covers the case where setInfo ran before the image arrived.
            if (mMedia != null && mMedia.equals("video")) {
                Log.d(LOG_TAG, "show play button in setLargeImage");
                mPlayImage.setVisibility(View.VISIBLE);
            }
            Log.d(LOG_TAG, "ImageHeight=" + mIvPhotoImage.getMeasuredHeight()
                    + " ImageWidth=" + mIvPhotoImage.getMeasuredWidth()
                    + ";type:" + mMedia);

            mbImageDisplayed = true;
            mbImageLoading = false;

            mTvPhotoTip.setVisibility(GONE);
        } else {
            Log.v(LOG_TAG, "display faild: ");
        }
    }

    /**
     * Format "yyyy-MM-dd HH:mm:ss" date string to local-specific date format
     * string
     * 
     * @param date the date string to format
     * @return the formatted date, or an empty string if parsing fails
     */
    private String parseDate(final String date) {
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = format.parse(date);
            Locale locale = getContext().getResources().getConfiguration().locale;
            // The time part is parsed but not shown; the output is the LONG date style of the
            // configuration locale.
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
            result = df.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * In this view it is registered only on the tag TextViews from setInfo, so the cast holds. It
     * releases bitmaps through cleanup before starting the tag search.
     */
    @Override
    public void onClick(View view) {
        TextView tv = (TextView) view;
        cleanup();
        
        final String tag = tv.getText().toString();
        SearchHelper.searchPhotoByTag(mCtx, tag);
    }

    /**
     * The result comes back through mPhotoContextListener, which either refreshes the layout or
     * shows a toast.
     */
    public void loadNext() {
        Log.d(LOG_TAG, "load next");
        mPhotoContext.moveNext();
        
    }

    public void loadPrevious() {
        Log.d(LOG_TAG, "load previous");
        mPhotoContext.movePrevious();
    }

    /**
     * Clears the layout first, then hands the stored ids to the activity handler. dispatchMessage
     * runs the handler on the current thread at once instead of queueing the message, so the
     * activity reacts before refreshPhoto returns. mActivityHandler must already be set by
     * setPhotoInfo.
     */
    private void refreshPhoto() {
        resetLayout();
        Message m = new Message();
        m.what = 1;
        Bundle b = new Bundle();
        b.putLong("key_next_author_id", mTmpAuthorId);
        b.putLong("key_next_photo_id", mTmpPhotoId);
        m.setData(b);
        mActivityHandler.dispatchMessage(m);
    }

    private void getVideoUrl() {
        DatabaseIdentity.PhotoItemIdentity identity = mPhotoInfo.getPhotoItemIdentity();

        VideoTask task = VideoTask.create(mCtx, new APITaskListener() {

            @Override
            public void onAllFinish(BaseTask task) {
                VideoTask videoTask = (VideoTask) task;
                if (task.getResult().isSuccessful()) {
                    Map<String, String> map = videoTask.getURLMap();
                    m700Url = map.get(KEY_700);
                    mIphoneWifiUrl = map.get(KEY_IPHONEWIFI);

                    if (m700Url != null) {
                        m700Url = m700Url.replace("\\", "");
                    }
                    if (mIphoneWifiUrl != null) {
                        mIphoneWifiUrl = mIphoneWifiUrl.replace("\\", "");
                        // launch player;
                        Intent tostart = new Intent(Intent.ACTION_VIEW);
                        tostart.setDataAndType(Uri.parse(mIphoneWifiUrl), "video/*");
                        mCtx.startActivity(tostart);
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onElementFinish(BaseTask task) {
            }

        }, null, identity);

        TaskDispatcher.getInstance().addAsyncTask(task);
    }

    /**
     * Stores the pinch offset as the initial zoom and opens the slide view as a tap would. The
     * listener ignores its View argument, so passing null works.
     */
    public void onPinch(float offset) {
        Log.d(LOG_TAG, "onPinch");
        this.mInitScale = offset;
        slideViewListener.onClick(null);
    }

}
