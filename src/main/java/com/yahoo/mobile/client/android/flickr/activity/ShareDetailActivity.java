/*
 * Three static starters share baseIntent to build the share composer's launch intent. onCreate
 * reads every extra back into fields, wires the header and views, and picks an account: the first
 * one passed in, or one returned by the connect flow through onActivityResult. The thumbnail photo
 * is taken from photoInfoCache when present and loaded otherwise, and both paths end in
 * ShareDetailPhotoCallback. The static helpers take the activity as an argument so that callback
 * classes in the package can drive the screen, and the extra keys must be spelled the same in the
 * starters and in onCreate.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.ShareDestination;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;

/**
 * Composes a post of a photo, a set of photos or an album to a connected service (Tumblr,
 * Facebook, Twitter): a message, the title and the account to post with. Without a connected
 * account the service is connected first.
 */
public class ShareDetailActivity extends FlickrBaseFragmentActivity {

    /**
     * Request code of the connect flow, matched in onActivityResult.
     */
    private static final int REQUEST_CONNECT = 1;

    /**
     * Data hub for the signed-in user; onCreate finishes the activity when it is null, so later
     * code can rely on it.
     */
    FlickrDataHub appComponent;
    ShareType shareType;
    /**
     * Raw service code from the intent, -1 when absent; kept alongside shareService because the
     * connect intent and new accounts take the raw code.
     */
    int serviceType;
    ShareDestination shareService;
    TelemetryScreen shareUiType;
    String photoId;
    /**
     * Comma-joined photo ids for a photo list, or the set id for an album.
     */
    String photoSetId;
    /**
     * Owner id from the intent; applyPhotoDetails fills it from the photo's owner only when the
     * intent left it null.
     */
    String ownerId;
    String shareCode;
    boolean isOwner;
    boolean isVideo;
    boolean isFamily;
    boolean isFriend;
    boolean isPrivate;
    PrivacyLevel privacyLevel;
    /**
     * Account the post will use; it stays null until one is passed in or connected.
     */
    ShareAccountInfo selectedAccount;

    ImageView thumbnailView;
    TextView photoTitleView;
    TextView photoOwnerView;
    EditText messageInput;
    TextView accountView;

    final ResultListener personCallback = new ShareDetailPersonCallback(this);

    /**
     * Single-photo share: only the photo id is added on top of the common extras.
     */
    public static void startForPhoto(Activity activity, TelemetryScreen fromScreen, int serviceType,
            ArrayList<ShareAccountInfo> accounts, String photoId, String ownerId, boolean needsConnect,
            String connectUrl, boolean isOwner, boolean isVideo, PrivacyLevel privacy) {
        Intent intent = baseIntent(activity, ShareType.PHOTO, fromScreen, serviceType, accounts, ownerId,
                needsConnect, connectUrl, isOwner, isVideo, privacy);
        intent.putExtra("EXTRA_PHOTO_ID", photoId);
        activity.startActivity(intent);
    }

    public static void startForPhotoList(Activity activity, TelemetryScreen fromScreen, int serviceType,
            ArrayList<ShareAccountInfo> accounts, String photoIds, String title, String ownerId,
            boolean needsConnect, String connectUrl, boolean isOwner, boolean isVideo, PrivacyLevel privacy,
            String shareCode) {
        // A null photoIds leaves both the thumbnail id and the set id null; otherwise "11,22,33"
        // gives thumbnail id 11 and keeps the whole string as the set id.
        Intent intent = baseIntent(activity, ShareType.PHOTO_LIST, fromScreen, serviceType, accounts, ownerId,
                needsConnect, connectUrl, isOwner, isVideo, privacy);
        // The first photo of the list stands for the set in the thumbnail.
        intent.putExtra("EXTRA_PHOTO_ID", photoIds == null ? null : photoIds.split(",")[0]);
        intent.putExtra("EXTRA_PHOTO_SET_ID", photoIds);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_SHARE_CODE", shareCode);
        activity.startActivity(intent);
    }

    /**
     * Album share: the primary photo supplies the thumbnail, and only this kind carries the
     * family, friend and private flags.
     */
    public static void startForAlbum(Activity activity, TelemetryScreen fromScreen, int serviceType,
            ArrayList<ShareAccountInfo> accounts, String photoSetId, String title, String primaryPhotoId,
            String ownerId, boolean needsConnect, String connectUrl, boolean isOwner, boolean isVideo,
            PrivacyLevel privacy, boolean isFamily, boolean isFriend, boolean isPrivate) {
        Intent intent = baseIntent(activity, ShareType.ALBUM, fromScreen, serviceType, accounts, ownerId,
                needsConnect, connectUrl, isOwner, isVideo, privacy);
        intent.putExtra("EXTRA_PHOTO_ID", primaryPhotoId);
        intent.putExtra("EXTRA_PHOTO_SET_ID", photoSetId);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_IS_FAMILY", isFamily);
        intent.putExtra("EXTRA_IS_FRIEND", isFriend);
        intent.putExtra("EXTRA_IS_PRIVATE", isPrivate);
        activity.startActivity(intent);
    }

    /**
     * Common extras for all three share kinds; the accounts list is stored as parcelables.
     */
    private static Intent baseIntent(Activity activity, ShareType shareType, TelemetryScreen fromScreen,
            int serviceType, ArrayList<ShareAccountInfo> accounts, String ownerId, boolean needsConnect,
            String connectUrl, boolean isOwner, boolean isVideo, PrivacyLevel privacy) {
        Intent intent = new Intent(activity, ShareDetailActivity.class);
        intent.putExtra("EXTRA_SHARE_TYPE", shareType);
        intent.putExtra("EXTRA_FROM_SCREEN", fromScreen);
        intent.putExtra("EXTRA_SERVICE_TYPE", serviceType);
        intent.putParcelableArrayListExtra("EXTRA_ACCOUNTS", accounts);
        intent.putExtra("EXTRA_OWNER_ID", ownerId);
        intent.putExtra("EXTRA_NEEDS_CONNECT", needsConnect);
        intent.putExtra("EXTRA_CONNECT_URL", connectUrl);
        intent.putExtra("EXTRA_IS_OWNER", isOwner);
        intent.putExtra("EXTRA_IS_VIDEO", isVideo);
        intent.putExtra("EXTRA_PRIVACY", privacy);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appComponent = FlickrConfig.getLoaderForUser(this);
        final Intent intent = getIntent();
        // A missing hub or an intent without extras ends the screen before the layout is set, so
        // no view is touched in either case.
        if (appComponent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_share_detail);

        shareType = (ShareType) intent.getSerializableExtra("EXTRA_SHARE_TYPE");
        shareUiType = (TelemetryScreen) intent.getSerializableExtra("EXTRA_FROM_SCREEN");
        // Example: 128 gives FACEBOOK, 9 gives TWITTER, and any other value, the -1 default
        // included, gives TUMBLR.
        serviceType = intent.getIntExtra("EXTRA_SERVICE_TYPE", -1);
        shareService = serviceType == 128 ? ShareDestination.FACEBOOK
                : serviceType == 9 ? ShareDestination.TWITTER : ShareDestination.TUMBLR;
        photoId = intent.getStringExtra("EXTRA_PHOTO_ID");
        photoSetId = intent.getStringExtra("EXTRA_PHOTO_SET_ID");
        ownerId = intent.getStringExtra("EXTRA_OWNER_ID");
        shareCode = intent.getStringExtra("EXTRA_SHARE_CODE");
        isOwner = intent.getBooleanExtra("EXTRA_IS_OWNER", false);
        isVideo = intent.getBooleanExtra("EXTRA_IS_VIDEO", false);
        isFamily = intent.getBooleanExtra("EXTRA_IS_FAMILY", false);
        isFriend = intent.getBooleanExtra("EXTRA_IS_FRIEND", false);
        isPrivate = intent.getBooleanExtra("EXTRA_IS_PRIVATE", false);
        // Serializable extras come back as the enum values baseIntent put in; a missing one reads
        // as null.
        privacyLevel = (PrivacyLevel) intent.getSerializableExtra("EXTRA_PRIVACY");

        FlickrHeaderView header = (FlickrHeaderView) findViewById(R.id.activity_share_detail_header);
        header.setOnDoneListener(new ShareDetailSaveAction(this));
        header.setOnCancelListener(new ShareDetailDismissAction(this));
        thumbnailView = (ImageView) findViewById(R.id.activity_share_detail_thumbnail);
        photoTitleView = (TextView) findViewById(R.id.activity_share_detail_title);
        photoOwnerView = (TextView) findViewById(R.id.activity_share_detail_owner);
        messageInput = (EditText) findViewById(R.id.activity_share_detail_message);
        accountView = (TextView) findViewById(R.id.activity_share_detail_account);
        // The owner line starts hidden; setOwnerVisible can show it later.
        setOwnerVisible(this, false);

        final String title = intent.getStringExtra("EXTRA_TITLE");
        // Without a title extra, as in single-photo shares, the title view keeps its layout text.
        if (title != null) {
            photoTitleView.setText(title);
        }

        ArrayList<ShareAccountInfo> accounts = intent.getParcelableArrayListExtra("EXTRA_ACCOUNTS");
        // The first passed account is preselected; the connect flow starts only when none was
        // passed, the intent asks for it and savedInstanceState is null, so a recreated screen
        // does not launch it again.
        if (accounts != null && !accounts.isEmpty()) {
            selectAccount(accounts.get(0));
        } else if (savedInstanceState == null && intent.getBooleanExtra("EXTRA_NEEDS_CONNECT", false)) {
            // No account of this service is connected yet: connect one first.
            Intent connect = ServiceSelectionActivty.newIntent(this, intent.getStringExtra("EXTRA_CONNECT_URL"),
                    serviceType, appComponent.getUserId());
            // newIntent may return null; then no account is selected and the screen stays open
            // without one.
            if (connect != null) {
                startActivityForResult(connect, REQUEST_CONNECT);
            }
        }

        if (photoId != null) {
            // A cached photo is handled at once with code 0; otherwise the same callback type
            // receives the loaded result later.
            FlickrPhoto photo = appComponent.photoInfoCache.getCachedPhoto(photoId);
            if (photo != null) {
                new ShareDetailPhotoCallback(this).onResult(photo, 0);
            } else {
                appComponent.photoInfoCache.getOrLoad(photoId, false, new ShareDetailPhotoCallback(this));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONNECT) {
            // Without a connected account there is nothing to post with.
            if (resultCode != RESULT_OK || data == null) {
                finish();
                return;
            }
            // The new account is built from the raw service code plus the name and id extras that
            // the connect screen returned.
            selectAccount(new ShareAccountInfo(serviceType, data.getStringExtra("service_account_name"),
                    data.getStringExtra("service_id")));
        }
    }

    private void selectAccount(ShareAccountInfo account) {
        // The field and the label change together, so the label names the account a post would
        // use.
        selectedAccount = account;
        accountView.setText(account.getDisplayName());
    }

    static void setOwnerVisible(ShareDetailActivity activity, boolean visible) {
        activity.photoOwnerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the photo's thumbnail; a missing photo leaves it empty.
     */
    static void applyPhotoDetails(ShareDetailActivity activity, FlickrPhoto photo) {
        // A finishing activity is skipped too, so a late load does not touch views being torn
        // down.
        if (photo == null || activity.isFinishing()) {
            return;
        }
        if (photo.getOwner() != null) {
            // An owner id from the intent wins; the photo owner's nsid only fills a null one.
            activity.ownerId = activity.ownerId != null ? activity.ownerId : photo.getOwner().getNsid();
        }
        final Flickr flickr = FlickrFactory.getFlickr();
        final FlickrPhotoSource source = new FlickrPhotoSource(flickr, photo);
        // The listener is registered before loadBitmap, so a result delivered after the call is
        // not missed.
        source.addListener(new ShareDetailImageListener(activity));
        // Width and height use the same dimension, so the request is a square cropped from the
        // centre.
        final int size = activity.getResources().getDimensionPixelSize(R.dimen.activity_media_upload_thumbnail_size);
        activity.thumbnailView.setImageBitmap(source.loadBitmap(size, size, FetchImageScaleType.FETCH_CENTER_CROP));
    }

    /**
     * Adds the tags to the message as hashtags, each once.
     */
    static void launchTagEditor(ShareDetailActivity activity, ArrayList tags) {
        if (tags == null) {
            return;
        }
        // Starts from the text already typed, so the user's message is kept and the tags are
        // appended after it.
        StringBuilder message = new StringBuilder(activity.messageInput.getText());
        for (Object tag : tags) {
            String hashtag = "#" + tag;
            // Example: message "hi" with tags cat, dog, cat gives "hi #cat #dog"; the second cat
            // is skipped because the text already holds it.
            if (message.indexOf(hashtag) < 0) {
                // A space is added only when text precedes, so an empty message starts with the
                // first hashtag and has no leading space.
                if (message.length() > 0) {
                    message.append(' ');
                }
                message.append(hashtag);
            }
        }
        // The whole text is replaced in one setText call rather than once per tag.
        activity.messageInput.setText(message);
    }
}
