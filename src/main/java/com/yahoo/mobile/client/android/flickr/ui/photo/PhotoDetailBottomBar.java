/*
 * Runs the action bar under a photo detail screen, with favorite, share, comment and info buttons
 * whose enabled and selected states follow the data held by a PhotoDetailPresenter. Click
 * listeners are wired when the view is built, but bindPresenter must run before updateViews,
 * openComments, addFavorite, loadDetail or the share methods, since they read presenter fields.
 * bindPresenter also calls loadService, which dispatches a FetchShareAccountsTask only while
 * FlickrApplication.isSigningOut() is false, and the share checks need that same flag to be true.
 * Favorite-add and detail-load tasks are tracked in two fields, and neither task starts while
 * either field is non-null. showShareDialog records where each share target lands in the dialog's
 * list, and shareTo matches a clicked position against those recorded positions.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.AddFavoriteTask;
import com.yahoo.mobile.client.android.flickr.task.api.FetchShareAccountsTask;
import com.yahoo.mobile.client.android.flickr.task.api.LoadPhotoDetailTask;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoShareService;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoSizeDefaults;
import com.yahoo.mobile.client.android.flickr.ui.share.PhotoDetailEmailShareDialogActivity;
import com.yahoo.mobile.client.android.flickr.ui.share.PhotoDetailFacebookShareDialogActivity;
import com.yahoo.mobile.client.android.flickr.ui.share.PhotoDetailTumblrShareDialogActivity;
import com.yahoo.mobile.client.android.flickr.ui.share.PhotoDetailTwitterShareDialogActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.PhotoDownloader;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import java.util.ArrayList;
import java.util.Map;

public class PhotoDetailBottomBar extends LinearLayout {
    
    private ViewGroup favButton;
    private ImageView favIcon;
    private TextView favCount;
    
    private View shareButton;
    
    private ViewGroup commentButton;
    private ImageView commentIcon;
    private TextView commentCount;
    
    private View infoButton;
    
    /**
     * Set only by bindPresenter and null before that; canDownload, canShare and updateShareButton
     * test for null, but the other methods read it directly.
     */
    PhotoDetailPresenter presenter;
    
    /**
     * A non-null value here or in loadDetailTask stops both addFavorite and loadDetail from
     * dispatching another task.
     */
    AddFavoriteTask addFavoriteTask = null;
    LoadPhotoDetailTask loadDetailTask = null;
    
    BottomBarCallback callback;
    
    public PhotoDetailBottomBar(Context context) {
        this(context, null);
    }
    
    /**
     * Both constructors end in initViews, so a bar built in code and one inflated from XML get the
     * same children and listeners.
     */
    public PhotoDetailBottomBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    public void setPhotoDetailBottomBarCallBack(BottomBarCallback callback) {
        this.callback = callback;
    }
    
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated children become children of this LinearLayout, and
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.photo_detail_bottom_bar, this, true);
        
        favButton = (ViewGroup) findViewById(R.id.photo_detail_bottom_bar_fav);
        favButton.setOnClickListener(new FavoriteClickListener(this));
        
        favIcon = (ImageView) findViewById(R.id.photo_detail_bottom_bar_fav_icon);
        favCount = (TextView) findViewById(R.id.photo_detail_bottom_bar_fav_count);
        
        shareButton = findViewById(R.id.photo_detail_bottom_bar_share);
        shareButton.setOnClickListener(new ShareClickListener(this));
        
        commentButton = (ViewGroup) findViewById(R.id.photo_detail_bottom_bar_comment);
        commentButton.setOnClickListener(new CommentClickListener(this));
        
        commentIcon = (ImageView) findViewById(R.id.photo_detail_bottom_bar_comment_icon);
        commentCount = (TextView) findViewById(R.id.photo_detail_bottom_bar_comment_count);
        
        // No listener is set on the info button here; it gets one only through
        // setShowInfoButtonListener.
        infoButton = findViewById(R.id.photo_detail_bottom_bar_info);
    }
    
    /**
     * Passing true opens ReadAllPhotoCommentsActivity with a "Show_all_comments" extra; passing
     * false opens PhotoCommentsActivity, and both get the photo id and detail item. The context is
     * cast to Activity to start the screen for a result with request code 102, so this bar must
     * live in an Activity.
     */
    public void openComments(boolean show_comment) {
        Intent intent = new Intent();
        if (show_comment) {
            intent.setClass(getContext(), ReadAllPhotoCommentsActivity.class);
        } else {
            intent.setClass(getContext(), PhotoCommentsActivity.class);
        }
        intent.putExtra("PhotoId", presenter.getPhotoId());
        intent.putExtra("PhotoInfoDetail", (Parcelable) presenter.detailData);
        // SINGLE_TOP reuses the comments activity instead of stacking a second copy when it is
        // already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (show_comment) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Show_all_comments", true);
            intent.putExtras(bundle);
        }
        ((Activity) getContext()).startActivityForResult(intent, 102);
    }
    
    public void openComments() {
        openComments(false);
    }
    
    public void setShowInfoButtonListener(OnClickListener l) {
        infoButton.setOnClickListener(l);
    }
    
    /**
     * Two listeners are passed to setListener in turn, and PhotoDetailPresenter decides whether
     * both are kept. loadService then runs on every bind.
     */
    public void bindPresenter(PhotoDetailPresenter presenter) {
        this.presenter = presenter;
        this.presenter.setListener(new CommentsLoadListener(this));   
        this.presenter.setListener(new SharingLoadListener(this));
        
        loadService();
    }
    
    /**
     * commonData must be non-null here. detailData may be null: then the counts are blank and the
     * comment and info buttons are disabled.
     */
    public void updateViews() {
        DataItem.PhotoCommonDataItem commonPhoto = presenter.commonData;
        DataItem.PhotoDetailDataItem detailPhoto = presenter.detailData;
        DataItem.PhotoCanShareDataItem shareData = presenter.canShareData;

        // When favoriteAccess is -1, the else branch at the bottom disables the button and clears
        // the count. A value of 1 enables all three favorite views, and any other value disables
        // them all.
        if (commonPhoto.favoriteAccess != -1) {
            if (commonPhoto.favoriteAccess == 1) {
                favButton.setEnabled(true);
                favIcon.setEnabled(true);
                favCount.setEnabled(true);

                // A favoriteState of -1 disables only the button. The icon and the count stay
                // enabled, with the icon shown unselected.
                if (commonPhoto.favoriteState == -1) {
                    favButton.setEnabled(false);
                    favIcon.setSelected(false);
                } else if (commonPhoto.favoriteState == 1) {
                    favIcon.setSelected(true);
                } else {
                    favIcon.setSelected(false);
                }
            } else {
                favButton.setEnabled(false);
                favIcon.setEnabled(false);
                favIcon.setSelected(false);
                favCount.setEnabled(false);
            }
                
            if (detailPhoto != null && detailPhoto.favoriteCount != -1) {
                // Counts above 99 are capped: 150 shows "99+", 42 shows "42", and a count of -1
                // clears the text.
                String c = detailPhoto.favoriteCount > 99 ? "99+" : String.valueOf(detailPhoto.favoriteCount);
                favCount.setText(c);
            } else {
                favCount.setText(null);
            }
        } else {
            favButton.setEnabled(false);
            favIcon.setSelected(false);
            favCount.setText(null);
        }
        
        // The share button's state is worked out again on every refresh, since it depends on the
        // detail and share data.
        updateShareButton();
        
        // The comment count label is filled from detailPhoto.commentCount, capped at "99+" the same way.
        if (detailPhoto != null && detailPhoto.commentCount != -1) {
            String c = detailPhoto.commentCount > 99 ? "99+" : String.valueOf(detailPhoto.commentCount);
            commentCount.setText(c);
        } else {
            commentCount.setText(null);
        }

        // Comments and info both need the detail item, so they are enabled only once detailData
        // exists.
        if (detailPhoto == null) {
            commentIcon.setEnabled(false);
            commentButton.setEnabled(false);
        } else {
            commentIcon.setEnabled(true);
            commentButton.setEnabled(true);
        }
        if (detailPhoto == null) {
            infoButton.setEnabled(false);
        } else {
            infoButton.setEnabled(true);
        }
    }
    
    public void showToast(int id) {
        Toast t = Toast.makeText(getContext(), id, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * The task reports back through AddFavoriteCallback. The analytics event is logged only when a
     * task is actually dispatched, not on a click that the guard blocks.
     */
    public void addFavorite() {
        if (addFavoriteTask == null && loadDetailTask == null) {
            addFavoriteTask = AddFavoriteTask.create(new AddFavoriteCallback(this), presenter.commonData);
            TaskDispatcher.getInstance().execute(addFavoriteTask);
            Analytics.trackEvent("add_favorite", (Map) null);
        }
    }
    
    /**
     * Uses the same guard as addFavorite, so a reload can't start while a favorite request is
     * tracked, or the reverse.
     */
    public void loadDetail() {
        if (addFavoriteTask == null && loadDetailTask == null) {
            loadDetailTask = LoadPhotoDetailTask.create(new LoadPhotoDetailCallback(this), presenter.getPhotoId());
            TaskDispatcher.getInstance().execute(loadDetailTask);
        }
    }
    
    /**
     * Offers download only for a detail item with visibility 1, a PHOTO media type and an ownerId
     * that Analytics.isEmpty reports as non-empty. It checks presenter and detailData for null,
     * but commonData must be non-null.
     */
    final boolean canDownload() {
        return presenter != null && presenter.detailData != null &&
                presenter.detailData.visibility == 1 && 
                presenter.commonData.mediaType == MediaType.PHOTO &&
                !Analytics.isEmpty(presenter.commonData.ownerId);
    }
    
    /**
     * Requires the linked share accounts fetched (isSigningOut()) and a non-empty, enabled share
     * service list.
     */
    private boolean canShare() {
        return FlickrApplication.getInstance().isSigningOut() && 
                presenter != null && presenter.canShareData != null && 
                presenter.canShareData.canShare &&
                presenter.canShareData.services != null && 
                presenter.canShareData.services.size() != 0;
    }
    
    /**
     * The button is disabled first, so it stays disabled if any check fails. canShareData must be
     * non-null and extraFlags 0 even when only the download option would apply.
     */
    public void updateShareButton() {
        shareButton.setEnabled(false);
        if (FlickrApplication.getInstance().isSigningOut() && presenter != null &&
                presenter.detailData != null && presenter.canShareData != null &&
                presenter.detailData.extraFlags == 0) {
            if (canDownload() || canShare()) {
                shareButton.setEnabled(true);
            }
        }
    }

    /**
     * Called from bindPresenter. When isSigningOut() is already true, no fetch is made and the
     * existing share data is used as it is.
     */
    private void loadService() {
        Log.v("PhotoDetailBottomBar", "loadService");
        // The accounts are fetched unless they were already (isSigningOut(), the older name of
        // that flag).
        if (!FlickrApplication.getInstance().isSigningOut()) {
            FetchShareAccountsTask task = FetchShareAccountsTask.create(new FetchShareAccountsCallback(this));
            TaskDispatcher.getInstance().execute(task);
        }
    }
    
    // Positions of the share targets in the share dialog, -1 when not offered
    int facebookIndex = -1;
    int twitterIndex = -1;
    int tumblrIndex = -1;
    int emailIndex = -1;
    
    /**
     * The four index fields are reset on each call, so positions from an earlier dialog can't
     * match a click in this one.
     */
    public void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.menu_share);
        
        facebookIndex = -1;
        twitterIndex = -1;
        tumblrIndex = -1;
        emailIndex = -1;
        ArrayList<String> shareOptions = new ArrayList<String>();
        
        if (canShare()) {
            boolean faceBookEnabled = false;
            boolean twitterEnabled = false;
            boolean tumblrEnabled = false;
            boolean emailEnabled = false;
            for (PhotoShareService service : presenter.canShareData.services) {
                // A service counts only if it is enabled, and a matching entry anywhere in the
                // list is enough. Repeated entries of one type still add a single label.
                if (service.serviceTypeId == 128 && service.enabled) {
                    faceBookEnabled = true;
                }
                if (service.serviceTypeId == 9 && service.enabled) {
                    twitterEnabled = true;
                }
                if (service.serviceTypeId == 12 && service.enabled) {
                    tumblrEnabled = true;
                }
                if (service.serviceTypeId == 130 && service.enabled) {
                    emailEnabled = true;
                }
            }
        
            // Labels go in a fixed order, and each one takes the next position. For example, if
            // only the type 9 and 130 services are enabled, Twitter gets position 0, email gets 1,
            // and the Facebook and Tumblr indexes stay at -1.
            int index = 0;
            if (faceBookEnabled) {
                shareOptions.add(getContext().getString(R.string.social_service_type_facebook));
                facebookIndex = index++;
            }
            if (twitterEnabled) {
                shareOptions.add(getContext().getString(R.string.social_service_type_twitter));
                twitterIndex = index++;
            }
            if (tumblrEnabled) {
                shareOptions.add(getContext().getString(R.string.social_service_type_tumblr));
                tumblrIndex = index++;
            }
            if (emailEnabled) {
                shareOptions.add(getContext().getString(R.string.social_service_type_email));
                emailIndex = index++;
            }
        }
        
        //download
        if (canDownload()) {
            // Download is added last and has no index field, so its position equals the number of
            // service labels added before it (2 in the example above).
            shareOptions.add(getContext().getString(R.string.download_photo));
        }
        
        // setItems needs an array. The original list also goes to ShareItemClickListener, so it
        // can map a clicked position back to its label.
        String[] tmpShareOptions = new String[shareOptions.size()];
        for (int i = 0; i< shareOptions.size(); i++) {
            tmpShareOptions[i] = shareOptions.get(i);
        }
        
        builder.setItems(tmpShareOptions, new ShareItemClickListener(this, shareOptions));
        builder.show();
    }
    
    /**
     * Asks for the Original size unless rawFormat or originalFormat is blank by Analytics.isBlank,
     * and then asks for Size1024. The choice is passed through PhotoSizeDefaults.resolve with the
     * photo's sizeSetting before downloading.
     */
    final void downloadPhoto() {
        PhotoSize originalSize = PhotoSize.Original;
        if (Analytics.isBlank(presenter.commonData.rawFormat) ||
                Analytics.isBlank(presenter.commonData.originalFormat)) {
            originalSize = PhotoSize.Size1024;
        }
        PhotoSize originalResolve = PhotoSizeDefaults.resolve(presenter.commonData.sizeSetting, originalSize);
        
        PhotoDownloader.download(getContext(), presenter.commonData, originalResolve);
    }
    
    final void shareTo(int clickIndex) {
        Log.d("PhotoDetailBottomBar", "showShareTo=" + clickIndex);
        Intent intent = new Intent();
        intent.putExtra("photo", (Parcelable) presenter.commonData);
        // Nothing is started when the detail item is still null.
        if(presenter.detailData != null) {
            intent.putExtra("photo_des", presenter.detailData.description);
            intent.putExtra("photodetailsharedialogactivity.title", presenter.commonData.title);
            // Index fields left at -1 never equal a real list position, which starts at 0, so only
            // targets that were offered can match.
            if (clickIndex == facebookIndex) {
                intent.setClass(getContext(), PhotoDetailFacebookShareDialogActivity.class);
                
            } else if (clickIndex == twitterIndex) {
                intent.setClass(getContext(), PhotoDetailTwitterShareDialogActivity.class);
                
            } else if (clickIndex == tumblrIndex) {
                intent.setClass(getContext(), PhotoDetailTumblrShareDialogActivity.class);
                
            } else if (clickIndex == emailIndex) {
                intent.setClass(getContext(), PhotoDetailEmailShareDialogActivity.class);
            }
            getContext().startActivity(intent);
        }
    }
}
