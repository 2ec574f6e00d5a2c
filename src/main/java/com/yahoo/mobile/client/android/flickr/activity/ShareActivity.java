/*
 * Shows a share sheet for one photo, a comma-separated list of photos, or an album, depending on
 * the share type carried in the launch extras. onCreate reads the content id, owner, share type
 * and source screen, from the intent or from saved state, and decides whether the signed-in user
 * owns the content. onResume asks the data hub caches to load the content, and the listener
 * objects built in the field initializers receive the results. The per-type handlers
 * (onPhotoServicesLoaded, onAlbumServicesLoaded, onPhotoListServicesLoaded) set the capability
 * flags and call setupShareOptions, which fills the overlay with share rows. Picking a row sets
 * pending flags through the static setters, and performSelectedAction, performPendingShare and
 * openShareDetail act on them once the links they need are cached. onPause unregisters each
 * callback under the same key it was registered with.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.editsdk.ui.StateListener;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ShareDestination;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.cache.HiddenSetListener;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.ShareStatusCallback;
import com.yahoo.mobile.client.android.flickr.cache.StringCallback;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;
import com.yahoo.mobile.client.android.flickr.data.ShareListItem;
import com.yahoo.mobile.client.android.flickr.fragment.PhotoSaveDialogFragment;
import com.yahoo.mobile.client.android.flickr.fragment.PhotoSaveStatusListener;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.ShareOverlayListener;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayVerticalPosition;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.ShareOverlayFragment;
import com.yahoo.mobile.client.android.flickr.provider.FlickrShareContentProvider;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements PhotoSaveStatusListener so that the save dialog opened from the download row can
 * report back, and every one of those reports ends this activity.
 */
public class ShareActivity extends FlickrBaseFragmentActivity implements PhotoSaveStatusListener {

	static final String TAG = "ShareActivity";

	/**
	 * All three factories write the same four extra keys, which onCreate reads back and
	 * onSaveInstanceState writes again, so a renamed key must change in all of those places.
	 */
	public static Intent createPhotoIntent(Context context, String photoId, String ownerId, TelemetryScreen fromScreen) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("EXTRA_FROM_SCREEN", fromScreen);
		intent.putExtra("EXTRA_CONTENT_ID", photoId);
		intent.putExtra("EXTRA_OWNER_ID", ownerId);
		intent.putExtra("EXTRA_SHARE_TYPE", Flickr.ShareType.PHOTO);
		return intent;
	}

	/**
	 * photoIds is a comma-separated id string; performPendingShare splits it on "," to count items
	 * and build card URIs, and onResume uses the whole string as the hidden-set cache key.
	 */
	public static Intent createPhotoListIntent(Context context, String photoIds, String userId, TelemetryScreen fromScreen) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("EXTRA_FROM_SCREEN", fromScreen);
		intent.putExtra("EXTRA_CONTENT_ID", photoIds);
		intent.putExtra("EXTRA_OWNER_ID", userId);
		intent.putExtra("EXTRA_SHARE_TYPE", Flickr.ShareType.PHOTO_LIST);
		return intent;
	}

	public static Intent createAlbumIntent(Context context, String photosetId, String ownerId, TelemetryScreen fromScreen) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("EXTRA_FROM_SCREEN", fromScreen);
		intent.putExtra("EXTRA_CONTENT_ID", photosetId);
		intent.putExtra("EXTRA_OWNER_ID", ownerId);
		intent.putExtra("EXTRA_SHARE_TYPE", Flickr.ShareType.ALBUM);
		return intent;
	}

	/**
	 * Packages in this list never get a generic app row in setupShareOptions, even when they can
	 * handle the ACTION_SEND intent.
	 */
	private static final List<String> EXCLUDED_PACKAGES = Arrays.asList(
		"com.yahoo.mobile.client.android.flickr",
		"com.facebook.katana",
		"com.htc.socialnetwork.flickr",
		"com.twitter.android",
		"com.tumblr"
	);

	/**
	 * These three items are static and shared by every instance; setupShareOptions resets their
	 * label and icon each time it runs, and their type values match the serviceUrlCache keys and
	 * the cases in openShareDetail.
	 */
	private static final ShareListItem TUMBLR_ITEM = new ShareListItem(12);

	private static final ShareListItem FACEBOOK_ITEM = new ShareListItem(128);

	private static final ShareListItem TWITTER_ITEM = new ShareListItem(9);

	/**
	 * Stays -1 when no own row is added; each of the copy, download and group rows overwrites it,
	 * so the last one added wins. With copy and download both available it ends as 1. It is only
	 * read when the overlay is first created.
	 */
	private int initialSelection = -1;

	/**
	 * Chooses which link performPendingShare uses: publicShareUrl when true, privateShareUrl
	 * otherwise. For albums it is derived from the three guest-pass flags.
	 */
	boolean isPublic;

	boolean isOwner;

	boolean canShareCopy;

	boolean canShareGuest;

	boolean canDownload;

	boolean isVideo;

	/**
	 * The three pass flags come from service 130 in onAlbumServicesLoaded and form part of the
	 * albumGuestPassCache key, so the request in setupShareOptions and the cancel in onPause must
	 * see the same values.
	 */
	boolean familyPassRequired;

	boolean friendPassRequired;

	boolean privatePassRequired;

	/**
	 * Only read when the overlay is created, so a later change does not reach an overlay that
	 * already exists.
	 */
	boolean showGuestPassNotice = false;

	boolean firstLoad = true;

	/**
	 * The four pending flags record a picked action that waits for data; setupShareOptions clears
	 * them all, so a selection made before a reload has to be made again.
	 */
	boolean pendingSend;

	boolean pendingCopy;

	boolean pendingDetail;

	boolean pendingSave;

	FlickrDataHub dataHub;

	FlickrDotsView loadingDots;

	ShareOverlayFragment shareOverlay;

	TelemetryScreen fromScreen;

	FlickrPhoto photo;

	FlickrHiddenPhotoSet hiddenPhotoSet;

	FlickrPhotoSet photoSet;

	/**
	 * Null until connectedServicesCache or a services handler supplies it; performSelectedAction
	 * passes it to ShareAccountInfo.fromServices.
	 */
	FlickrService[] services;

	ShareListItem selectedItem;

	/**
	 * The three service links stay null until serviceUrlCache has them; openShareDetail refuses to
	 * open a detail screen while the selected row's link is null.
	 */
	String tumblrLink;

	String facebookLink;

	String twitterLink;

	Flickr.ShareType shareType;

	/**
	 * Holds a single photo id, a comma-separated list of photo ids, or an album id, according to
	 * shareType, and it is the key for most cache registrations.
	 */
	String contentId;

	String ownerId;

	/**
	 * Only filled for the owner, so a non-owner sharing non-public content has no link and
	 * performPendingShare does nothing.
	 */
	String privateShareUrl;

	String publicShareUrl;

	PrivacyLevel privacy;

	private PackageManager packageManager;

	/**
	 * Both lists are rebuilt in setupShareOptions and are null before its first run;
	 * performPendingShare uses them to format the text for the chosen app.
	 */
	private List<String> emailPackages;

	private List<String> smsPackages;

	String currentUserId;

	private String currentUserName;

	/**
	 * Each listener holds a reference to this activity and is registered with a data hub cache;
	 * onPause removes them so a paused activity gets no further callbacks.
	 */
	private StateListener overlayListener = new ShareDismissListener(this);

	private ShareOverlayListener overlayActionListener = new SharePrivacyListener(this);

	private ResultListener<FlickrPhoto> photoListener = new SharePhotoInfoCallback(this);

	private HiddenSetListener photoListListener = new ShareHiddenAlbumCallback(this);

	private ResultListener<FlickrPhotoSet> albumListener = new SharePhotoSetCallback(this);

	ShareStatusCallback photoShareListener = new PhotoShareServicesListener(this);

	private ShareStatusCallback photoListShareListener = new PhotoListShareServicesListener(this);

	ShareStatusCallback albumShareListener = new AlbumShareServicesListener(this);

	private ResultListener<FlickrService[]> servicesListener = new ShareServicesCallback(this);

	private GroupResultListener tumblrListener = new ShareTitleListener(this);

	private GroupResultListener facebookListener = new ShareDescriptionListener(this);

	private GroupResultListener twitterListener = new ShareTagsListener(this);

	private StringCallback photoLinkListener = new SharePhotoNameListener(this);

	private StringCallback photoCopyListener = new ShareSecondaryNameListener(this);

	private StringCallback albumLinkListener = new ShareAlbumNameListener(this);

	/**
	 * Without extras or a data hub the activity finishes at once, before any layout is set, so
	 * onResume and onPause never run with those fields unset.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		dataHub = FlickrConfig.getLoaderForUser(this);
		if (args == null || dataHub == null) {
			finish();
			return;
		}

		// The display name used in share subjects prefers the cached person's real name and falls
		// back to the session's user name; with no session it stays null.
		FlickrSession session = AuthManager.getInstance(this).getSession();
		if (session != null) {
			currentUserId = session.getUserId();
			FlickrPerson account = null;
			if (dataHub != null) {
				account = dataHub.personInfoCache.getCachedPerson(session.getUserId());
			}
			currentUserName = account != null
					? account.getRealName() : session.getUserName();
		}

		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);

		loadingDots = (FlickrDotsView)findViewById(R.id.activity_share_loading_dots);
		// The dots keep animating until one of the services handlers has built the share options.
		loadingDots.startLoading();

		String extraContentId = null;
		// After a recreation the saved state takes precedence over the original intent, and both
		// sources use the same keys.
		if (savedInstanceState == null) {
			// From intent
			fromScreen = (TelemetryScreen)args.getSerializable("EXTRA_FROM_SCREEN");
			extraContentId = args.getString("EXTRA_CONTENT_ID");
			ownerId = args.getString("EXTRA_OWNER_ID");
			shareType = (Flickr.ShareType)args.getSerializable("EXTRA_SHARE_TYPE");
		} else {
			// From saved instance state
			fromScreen = (TelemetryScreen)savedInstanceState.getSerializable("EXTRA_FROM_SCREEN");
			extraContentId = savedInstanceState.getString("EXTRA_CONTENT_ID");
			ownerId = savedInstanceState.getString("EXTRA_OWNER_ID");
			shareType = (Flickr.ShareType)savedInstanceState.getSerializable("EXTRA_SHARE_TYPE");
		}

		// If different content is being shared, drop the hidden photo set
		if (contentId == null || !contentId.equals(extraContentId)) {
			hiddenPhotoSet = null;
		}
		contentId = extraContentId;

		// Verify whether the current user is the owner
		isOwner = currentUserId != null && currentUserId.equals(ownerId);

		packageManager = getPackageManager();
	}

	/**
	 * After a recreation the fragment manager restores the overlay without its listeners, so they
	 * are attached again here. This runs on every view inflation, so the lookup repeats, but
	 * setting the same listeners again changes nothing.
	 */
	@Override
	public View onCreateView(final String name, @NonNull Context context, @NonNull AttributeSet attrs) {
		View view = super.onCreateView(name, context, attrs);
		FragmentManager fm = getSupportFragmentManager();
		shareOverlay = (ShareOverlayFragment)fm.findFragmentByTag("shareOverlayFragment");
		if (shareOverlay != null) {
			shareOverlay.setListener(overlayActionListener);
			shareOverlay.setDismissListener(overlayListener);
		}
		return view;
	}

	/**
	 * Loading restarts on every resume, matching the unregistering in onPause. For a photo list
	 * with a known hidden set it skips straight to the share-code request, and for an owned album
	 * the default shareable services are registered before the photo set is requested.
	 */
	@Override protected void onResume() {
		super.onResume();
		if (shareType == Flickr.ShareType.PHOTO) {
			dataHub.photoInfoCache.getOrLoad(contentId, false, photoListener);
		} else if (shareType == Flickr.ShareType.PHOTO_LIST) {
			if (hiddenPhotoSet == null){
				dataHub.hiddenPhotoSetCache.register(contentId, photoListListener);
			} else {
				loadPhotoListShareCode();
			}
		} else if (shareType == Flickr.ShareType.ALBUM) {
			if (isOwner) {
				dataHub.shareableServicesCache.registerDefault(contentId, ownerId, null, shareType, false);
			}
			dataHub.photoSetCache.getOrLoad(contentId, false, albumListener);
		}
	}

	/**
	 * Each removal uses the same key as its registration: service ids 12, 128 and 9 for the link
	 * callbacks, contentId with shareType for the short link, and the hidden set's share code for
	 * the photo-list services.
	 */
	@Override protected void onPause() {
		super.onPause();
		if (dataHub != null && contentId != null) {
			dataHub.serviceUrlCache.removeCallback(12, tumblrListener);
			dataHub.serviceUrlCache.removeCallback(128, facebookListener);
			dataHub.serviceUrlCache.removeCallback(9, twitterListener);
			dataHub.shortUrlCache.unregister(contentId, shareType, photoLinkListener);
			dataHub.connectedServicesCache.unregister(currentUserId, servicesListener);
			if (shareType == Flickr.ShareType.PHOTO) {
				dataHub.photoInfoCache.unregister(contentId, photoListener);
				dataHub.shareableServicesCache.unregister(contentId, shareType, photoShareListener);
				dataHub.photoStringCache.cancelRequest(contentId, photoCopyListener);
			} else if (shareType == Flickr.ShareType.PHOTO_LIST) {
				dataHub.hiddenPhotoSetCache.unregister(contentId, photoListListener);
				if (hiddenPhotoSet != null) {
					// Registered under the share code in loadPhotoListShareCode.
					dataHub.shareableServicesCache.unregister(hiddenPhotoSet.getShareCode(), shareType, photoListShareListener);
				}
			} else if (shareType == Flickr.ShareType.ALBUM) {
				if (isOwner) {
					dataHub.shareableServicesCache.unregisterDefault(contentId, shareType);
				}
				dataHub.photoSetCache.unregister(contentId, albumListener);
				dataHub.shareableServicesCache.unregister(contentId, shareType, albumShareListener);
				dataHub.albumGuestPassCache.cancel(contentId, familyPassRequired, friendPassRequired, privatePassRequired, albumLinkListener);
			}
		}
	}

	/**
	 * Writes the values under the same keys as the launch extras, so the saved-state branch in
	 * onCreate can read them back unchanged.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (contentId != null) {
			outState.putString("EXTRA_CONTENT_ID", contentId);
		}
		if (ownerId != null) {
			outState.putString("EXTRA_OWNER_ID", ownerId);
		}
		if (fromScreen != null) {
			outState.putSerializable("EXTRA_FROM_SCREEN", fromScreen);
		}
		if (shareType != null) {
			outState.putSerializable("EXTRA_SHARE_TYPE", shareType);
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (loadingDots != null) {
			loadingDots.stopLoading(true);
		}
	}

	/**
	 * Reacquires share IDs from cache and if they aren't there, initiates a fetch.
	 * This method gets called as necessary to update the share options in response to fetched data.
	 */
	final void setupShareOptions() {
		// Links and pending actions are cleared first and then read again from the caches. On a
		// cache miss a request is started with the matching listener, and the field stays null
		// until that data arrives.
		publicShareUrl = null;
		privateShareUrl = null;
		pendingSave = false;
		pendingDetail = false;
		pendingCopy = false;
		pendingSend = false;

		services = dataHub.connectedServicesCache.getServices(currentUserId);
		if (services == null) {
			dataHub.connectedServicesCache.getOrLoad(currentUserId, false, servicesListener);
		}

		tumblrLink = dataHub.serviceUrlCache.getCachedUrl(12);
		if (tumblrLink == null) {
			dataHub.serviceUrlCache.fetch(12, "oob:///", false, tumblrListener);
		}

		facebookLink = dataHub.serviceUrlCache.getCachedUrl(128);
		if (facebookLink == null) {
			dataHub.serviceUrlCache.fetch(128, "oob:///", false, facebookListener);
		}

		twitterLink = dataHub.serviceUrlCache.getCachedUrl(9);
		if (twitterLink == null) {
			dataHub.serviceUrlCache.fetch(9, "oob:///", false, twitterListener);
		}

		// A photo list takes its link straight from the hidden set, and the owner branch below
		// uses the same URL as the private link. It stays null while the set has not loaded.
		if (shareType == Flickr.ShareType.PHOTO_LIST) {
			if (hiddenPhotoSet != null) {
				publicShareUrl = hiddenPhotoSet.getShareUrl();
			}
		} else {
			publicShareUrl = dataHub.shortUrlCache.getCachedUrl(contentId, shareType);
			if (publicShareUrl == null) {
				dataHub.shortUrlCache.register(contentId, shareType, false, photoLinkListener);
			}
		}

		// Only owners get a private link. For an album the link depends on the three pass flags,
		// so changing a flag changes which cached value is read.
		if (isOwner) {
			if (shareType == Flickr.ShareType.PHOTO) {
				privateShareUrl = dataHub.photoStringCache.getCachedValue(contentId);
				if (privateShareUrl == null) {
					dataHub.photoStringCache.requestValue(contentId, false, photoCopyListener);
				}
			} else if (shareType == Flickr.ShareType.PHOTO_LIST) {
				if (hiddenPhotoSet != null) {
					privateShareUrl = hiddenPhotoSet.getShareUrl();
				}
			} else if (shareType == Flickr.ShareType.ALBUM) {
				privateShareUrl = dataHub.albumGuestPassCache.getCached(contentId, familyPassRequired, friendPassRequired, privatePassRequired);
				if (privateShareUrl == null) {
					dataHub.albumGuestPassCache.request(contentId, familyPassRequired, friendPassRequired, privatePassRequired, false, albumLinkListener);
				}
			}
		}

		ArrayList<ShareListItem> items = new ArrayList<>();
		Resources res = getResources();
		Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_SEND);

		// Own rows use types 0 (copy link), 1 (save photo) and 2 (add to group), and
		// performSelectedAction dispatches on these numbers. For example, an owner who is in a
		// group, with copy available and a downloadable photo, gets rows 0, 1 and 2, and
		// initialSelection 2.
		if (canShareCopy || canShareGuest) {
			// 0
			items.add(new ShareListItem(res.getString(R.string.share_copy_url), R.drawable.icn_copy_share, 0));
			initialSelection = 0;
		}
		if (isPhotoDownloadable()) {
			// 1
			items.add(new ShareListItem(res.getString(R.string.share_download_photo), R.drawable.icn_download_share, 1));
			initialSelection = 1;
		}
		FlickrPerson account = null;
		if (dataHub != null) {
			account = dataHub.personInfoCache.getCachedPerson(currentUserId);
		}
		// The group row appears only for single photos when the user belongs to at least one
		// group, and then only for the owner or, on a public photo, for a user whose group admin
		// count is not zero.
		if (account != null && account.getGroupsCount() > 0 && shareType == Flickr.ShareType.PHOTO &&
				((isOwner || (isPublic && account.getGroupsAdminCount() != 0)))) {
			items.add(new ShareListItem(res.getString(R.string.share_add_to_group), R.drawable.icn_share_group, 2));
			initialSelection = 2;
		}
		// The MIME type decides which apps the later query finds: image/jpeg when the photo can be
		// downloaded, text/plain otherwise. Without canShareCopy the type stays null and no
		// generic app rows are added.
		if (canShareCopy) {
			if (isPhotoDownloadable()) {
				mainIntent.setType("image/jpeg");
			} else {
				mainIntent.setType("text/plain");
			}
			TUMBLR_ITEM.setLabelAndCount(res.getString(R.string.share_tumblr_app), R.drawable.icn_tumblr_share);
			items.add(TUMBLR_ITEM);
			FACEBOOK_ITEM.setLabelAndCount(res.getString(R.string.share_facebook_app), R.drawable.icn_facebook_share);
			items.add(FACEBOOK_ITEM);
			TWITTER_ITEM.setLabelAndCount(res.getString(R.string.share_twitter_app), R.drawable.icn_twitter_share);
			items.add(TWITTER_ITEM);
		}

		// Build list of packages associated with MMS/SMS
		smsPackages = new ArrayList<>();
		Intent mmsIntent = new Intent();
		mmsIntent.setAction(Intent.ACTION_VIEW);
		mmsIntent.setData(Uri.parse("mmsto:?"));
		List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(mmsIntent, 0);
		for (ResolveInfo availableActivity : availableActivities) {
			String packageName = availableActivity.activityInfo.packageName;
			smsPackages.add(packageName);
		}

		// Add email share options
		emailPackages = new ArrayList<>();
		// Mail apps get their rows here, and the generic loop below skips their packages so that
		// no app appears twice.
		if (canShareCopy || canShareGuest) {
			Intent emailIntent = new Intent();
			emailIntent.setAction(Intent.ACTION_VIEW);
			emailIntent.setData(Uri.parse("mailto:?"));
			availableActivities = packageManager.queryIntentActivities(emailIntent, 0);
			for (ResolveInfo availableActivity : availableActivities) {
				String packageName = availableActivity.activityInfo.packageName;
				emailPackages.add(packageName);
				items.add(new ShareListItem(availableActivity, -1));
			}
		}

		if (mainIntent.getType() != null) {
			// All other available app options
			availableActivities = packageManager.queryIntentActivities(mainIntent, 0);
			for (ResolveInfo availableActivity : availableActivities) {
				// Activities that are not exported cannot be started by another app, and
				// performPendingShare starts the chosen one by explicit class name.
				if (availableActivity.activityInfo.exported) {
					String packageName = availableActivity.activityInfo.packageName;
					if (EXCLUDED_PACKAGES.contains(packageName)) {
						continue;
					}
					if (emailPackages.contains(packageName)) {
						continue;
					}
					items.add(new ShareListItem(availableActivity, -1));
				}
			}
		}

		FragmentManager fm = getSupportFragmentManager();
		// The overlay is built once and then reused; later calls only replace its items, so the
		// guest-pass notice and initial selection keep the values they had at creation.
		if (shareOverlay == null) {
			shareOverlay = ShareOverlayFragment.newInstance(showGuestPassNotice, initialSelection);
			shareOverlay.setListener(overlayActionListener);
			shareOverlay.setDismissListener(overlayListener);
			shareOverlay.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
		}
		shareOverlay.setShareItems(items);

		UiUtils.showOverlay(fm, "shareOverlayFragment",
				R.id.activity_share_popup_container, shareOverlay);
	}

	/**
	 * Requests the share data for the hidden photo set's share code.
	 */
	final void loadPhotoListShareCode() {
		// hiddenPhotoSet must be non-null here. The share code serves as both the cache key and
		// the share-code argument, and onPause unregisters under the same code.
		String shareCode = hiddenPhotoSet.getShareCode();
		dataHub.shareableServicesCache.register(shareCode, ownerId, shareCode, Flickr.ShareType.PHOTO_LIST, false, photoListShareListener);
	}

	/**
	 * Acts only on a pending detail request for rows 12, 128 or 9 whose link is already cached; in
	 * every other case pendingDetail is kept, so a later call can try again once the link arrives.
	 */
	final boolean openShareDetail() {
		if (!pendingDetail || selectedItem == null) {
			return false;
		}

		// Only go to share detail if the relevant data is available.
		String link = null;
		int serviceType = -1;
		switch (selectedItem.type) {
		case 12:
			link = tumblrLink;
			serviceType = 12;
			break;

		case 128:
			link = facebookLink;
			serviceType = 128;
			break;

		case 9:
			link = twitterLink;
			serviceType = 9;
			break;
		}
		// For any other row type serviceType stays -1 and cannot equal the row type. A copy row of
		// type 0, for example, gives -1 against 0 and the method returns early.
		if (serviceType != selectedItem.type || link == null) {
			return false;
		}

		// The flag is cleared before launching, so a repeated call cannot start the detail screen
		// twice.
		pendingDetail = false;
		if (shareType == Flickr.ShareType.PHOTO) {
			ShareDetailActivity.startForPhoto(this, fromScreen, selectedItem.type, null,
					photo.getId(), ownerId, true, link, isOwner, isVideo, privacy);
		} else if (shareType == Flickr.ShareType.PHOTO_LIST) {
			String title = getString(R.string.share_ghost_album_title, hiddenPhotoSet.getCount());
			ShareDetailActivity.startForPhotoList(this, fromScreen, selectedItem.type, null,
					contentId, title, ownerId, true, link, isOwner, isVideo,
					privacy, hiddenPhotoSet.getShareCode());
		} else if (shareType == Flickr.ShareType.ALBUM) {
			ShareDetailActivity.startForAlbum(this, fromScreen, selectedItem.type, null,
					photoSet.getId(), photoSet.getTitle(), photoSet.getPrimary().getId(), ownerId, true, link,
					isOwner, isVideo, privacy, familyPassRequired, friendPassRequired, privatePassRequired);
		}
		return false;
	}

	/**
	 * Copy and send both need a non-null link for the current privacy. If the link is missing the
	 * pending flag stays set and nothing happens, so another call after the link arrives completes
	 * the action. Only a finished copy returns true.
	 */
	final boolean performPendingShare() {
		String url = null;
		if (isPublic) {
			url = publicShareUrl;
		} else {
			url = privateShareUrl;
		}

		Resources res = getResources();
		if (pendingCopy && url != null) {
			// Copy to clipboard
			pendingCopy = false;
			ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(res.getString(R.string.share_copy_url_label), url);
			clipboard.setPrimaryClip(clip);

			UiUtils.showToast(this, R.string.share_link_copied, Toast.LENGTH_SHORT, Gravity.CENTER);
			AnalyticsTracker.logSharePhoto(fromScreen, ShareDestination.COPY_LINK, isOwner, isVideo, privacy, null);
			return true;
		} else if (pendingSend && url != null) {
			// Send to third-party app
			pendingSend = false;
			// The send path needs a selected row built from a ResolveInfo, because it reads the
			// package and class name from it.
			String packageName = selectedItem.resolveInfo.activityInfo.packageName;

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			// Exceptions to the general rule of only passing along an image if it can be downloaded
			boolean exception = isOwner && shareType == Flickr.ShareType.PHOTO_LIST &&
					(emailPackages.contains(packageName) || smsPackages.contains(packageName));

			// Images
			if (exception) {
				if (shareType == Flickr.ShareType.PHOTO_LIST) {
					intent.putExtra(Intent.EXTRA_STREAM, FlickrShareContentProvider.buildCardUri(contentId.split(",")));
				} else {
					intent.putExtra(Intent.EXTRA_STREAM, FlickrShareContentProvider.buildCardUri(new String[] { contentId }));
				}
			} else if (isPhotoDownloadable()) {
				intent.putExtra(Intent.EXTRA_STREAM, FlickrShareContentProvider.buildImageUri(photo.getId()));
			}

			// Header and body
			String type;
			String noun;
			// A photo list with ids "a,b,c" gives a count of 3, and the noun comes from the photo,
			// video or item plural, depending on what the provider reports for those ids.
			switch (shareType) {
			case PHOTO_LIST:
				String[] contentIds = contentId.split(",");
				type = FlickrShareContentProvider.getShareTypeLabel(this, dataHub, contentIds);
				Resources resources = getResources();
				int count = contentIds.length;
				switch (FlickrShareContentProvider.getShareContentType(dataHub, contentIds)) {
				case ALL_PHOTOS:
					noun = resources.getQuantityString(R.plurals.share_subject_type_photo, count, count);
					break;
				case ALL_VIDEOS:
					noun = resources.getQuantityString(R.plurals.share_subject_type_video, count, count);
					break;
				case MIXED:
				default:
					noun = resources.getQuantityString(R.plurals.share_subject_type_item, count, count);
					break;
				}
				break;
			case ALBUM:
				noun = res.getString(R.string.share_subject_type_album);
				type = res.getString(R.string.share_content_type_album);
				break;
			case PHOTO:
				if (isVideo) {
					// The quantity 1 only selects the singular form; no format arguments are
					// passed.
					noun = res.getQuantityString(R.plurals.share_subject_type_video, 1);
					type = res.getQuantityString(R.plurals.share_content_type_video, 1);
				} else {
					noun = res.getQuantityString(R.plurals.share_subject_type_photo, 1);
					type = res.getQuantityString(R.plurals.share_content_type_photo, 1);
				}
				break;
			default:
				noun = res.getQuantityString(R.plurals.share_subject_type_item, 1);
				type = res.getQuantityString(R.plurals.share_content_type_item, 1);
				break;
			}

			// currentUserName can be null when there is no session, and it is then formatted into
			// the text as is.
			String subject = res.getString(R.string.share_mail_subject, currentUserName, noun);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);

			String contentText = res.getString(R.string.share_content_text, currentUserName, type, url);
			// Mail apps receive the HTML text as a Spanned; SMS apps get the plain form under both
			// "sms_body" and EXTRA_TEXT; the one named package gets no text; all other apps get
			// the plain text.
			if (emailPackages.contains(packageName)) {
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(contentText));
			} else if (smsPackages.contains(packageName)) {
				String plain = Html.fromHtml(contentText).toString();
				intent.putExtra("sms_body", plain);
				intent.putExtra(Intent.EXTRA_TEXT, plain);
			} else if ("com.tencent.mm".equals(packageName)) {
				// No text extra for this package
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(contentText).toString());
			}
			// An explicit component starts the picked app directly, with no chooser.
			intent.setClassName(packageName, selectedItem.resolveInfo.activityInfo.name);

			// Analytics
			if (emailPackages.contains(selectedItem.resolveInfo.activityInfo.packageName)) {
				AnalyticsTracker.logSharePhoto(fromScreen, ShareDestination.EMAIL, isOwner, isVideo, privacy, null);
			} else {
				AnalyticsTracker.logSharePhoto(fromScreen, ShareDestination.EXTERNAL_SHARE, isOwner, isVideo, privacy, selectedItem.resolveInfo.activityInfo.packageName);
			}

			// Fire intent
			startActivity(intent);
		}
		return false;
	}

	/**
	 * Uses the first service with type 128 and returns false when none is present. The array must
	 * be non-null, and every caller checks that.
	 */
	private static boolean canShareFacebook(FlickrService[] services) {
		boolean fbService = false;
		for (FlickrService service : services) {
			if (128 == service.getServiceTypeId()) {
				fbService = service.canShare();
				break;
			}
		}
		return fbService;
	}

	/**
	 * Like canShareFacebook, but looks for the first service of type 130.
	 */
	private static boolean canShareGuestService(FlickrService[] services) {
		boolean guestService = false;
		for (int i = 0; i < services.length; ++i) {
			FlickrService service = services[i];
			if (130 == service.getServiceTypeId()) {
				guestService = service.canShare();
				break;
			}
		}
		return guestService;
	}

	/**
	 * Only single photos can be saved. The || stops at isOwner, so an owner does not need photo
	 * loaded here, but anyone else does.
	 */
	final boolean canSavePhoto() {
		return (shareType == Flickr.ShareType.PHOTO && (isOwner || photo.canDownload()));
	}

	/**
	 * Videos are never offered as downloads or attached as image streams, even when they can be
	 * saved.
	 */
	private boolean isPhotoDownloadable() {
		return canSavePhoto() && !isVideo;
	}

	/**
	 * Each of the three save-dialog callbacks ends the activity, so the share sheet closes after
	 * the save flow.
	 */
	@Override
	public final void onCancel() {
		finish();
	}

	@Override
	public final void onDone() {
		UiUtils.showToast(this, getString(R.string.photo_save_start_download), Toast.LENGTH_SHORT, Gravity.CENTER);
		finish();
	}

	@Override
	public final void onResult(String message) {
		UiUtils.showToast(this, message, Toast.LENGTH_SHORT, Gravity.CENTER);
		finish();
	}

	/**
	 * Runs the action of the selected share item once a selection is pending.
	 */
	final boolean performSelectedAction() {
		// Dispatches on the row type. Type 0 becomes a pending copy, type 1 opens the save dialog,
		// type 2 goes to groups, and any other type is treated as a service row. The pendingSave
		// flag is cleared before dispatch, so one selection runs only once.
		if (pendingSave && selectedItem != null) {
			pendingSave = false;
			if (selectedItem.type == 0) {
				pendingCopy = true;
				return performPendingShare();
			}
			if (selectedItem.type == 1) {
				AnalyticsTracker.logSharePhoto(fromScreen, ShareDestination.SAVE, isOwner, isVideo, privacy, null);
				String photoId = photo.getId();
				String userId = currentUserId;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag("shareSaveDialog");
				// A save dialog that is already visible under the same tag is dismissed first, so
				// two never stack.
				if (fragment != null && fragment instanceof DialogFragment && fragment.isVisible()) {
					((DialogFragment)fragment).dismiss();
				}
				PhotoSaveDialogFragment.newInstance(photoId, userId).show(transaction, "shareSaveDialog");
				return true;
			}
			if (selectedItem.type != 2) {
				ArrayList<ShareAccountInfo> accounts = ShareAccountInfo.fromServices(services, selectedItem.type);
				// With linked accounts the detail screen opens without a link. Without them the
				// service link is needed, so the request waits in pendingDetail until
				// openShareDetail finds the link cached.
				if (!accounts.isEmpty()) {
					if (shareType == Flickr.ShareType.PHOTO) {
						ShareDetailActivity.startForPhoto(this, fromScreen, selectedItem.type, accounts,
								photo.getId(), ownerId, false, null, isOwner, isVideo, privacy);
					} else if (shareType == Flickr.ShareType.PHOTO_LIST) {
						String title = getString(R.string.share_ghost_album_title, hiddenPhotoSet.getCount());
						ShareDetailActivity.startForPhotoList(this, fromScreen, selectedItem.type, accounts,
								contentId, title, ownerId, false, null, isOwner, isVideo,
								privacy, hiddenPhotoSet.getShareCode());
					} else if (shareType == Flickr.ShareType.ALBUM) {
						ShareDetailActivity.startForAlbum(this, fromScreen, selectedItem.type, accounts,
								photoSet.getId(), photoSet.getTitle(), photoSet.getPrimary().getId(), ownerId, false, null,
								isOwner, isVideo, privacy, familyPassRequired, friendPassRequired, privatePassRequired);
					}
					return false;
				}
				// No linked account yet, wait for the service link
				pendingDetail = true;
				return openShareDetail();
			}
			// Non-owners open the group screen in invite mode, and the logged destination follows
			// the same choice.
			Intent intent = ShareToGroupActivity.createIntent(this, photo.getId(), !isOwner);
			ShareDestination destination = isOwner
					? ShareDestination.ADD_TO_GROUP
					: ShareDestination.INVITE_TO_GROUP;
			AnalyticsTracker.logSharePhoto(fromScreen, destination, isOwner, isVideo, privacy, null);
			startActivity(intent);
		}
		return false;
	}

	/**
	 * photo must already be set, because its flags and privacy are read here. If no share path
	 * remains (no service 128, no service 130 and no download) a toast is shown and the activity
	 * finishes before any row is built.
	 */
	final void onPhotoServicesLoaded(FlickrService[] loadedServices) {
		services = loadedServices;
		canShareCopy = false;
		canShareGuest = false;
		canDownload = canSavePhoto();
		isVideo = photo.isVideo();
		isPublic = photo.isPublic();
		privacy = PrivacyLevel.fromFlags(isPublic, photo.isFamily(), photo.isFriend());
		showGuestPassNotice = false;
		if (loadedServices != null) {
			canShareCopy = canShareFacebook(loadedServices);
			canShareGuest = canShareGuestService(loadedServices);
		}
		if (!canShareGuest && !canShareCopy && !canDownload) {
			UiUtils.showToast(this, getString(R.string.share_disable_for_photo,
					isVideo
					? getResources().getString(R.string.share_type_video)
					: getResources().getString(R.string.share_type_photo)), Toast.LENGTH_SHORT, Gravity.CENTER);
			finish();
			return;
		}
		setupShareOptions();
		loadingDots.stopLoading(true);
	}

	/**
	 * Albums are never downloaded or treated as video. The pass flags are taken from the first
	 * service of type 130; without one they keep their earlier values. For example, family passes
	 * required gives isPublic false and, for an owner, the guest-pass notice.
	 */
	final void onAlbumServicesLoaded(FlickrService[] loadedServices) {
		services = loadedServices;
		canShareCopy = false;
		canShareGuest = false;
		canDownload = false;
		isVideo = false;
		showGuestPassNotice = false;
		if (loadedServices != null) {
			canShareCopy = canShareFacebook(loadedServices);
			canShareGuest = canShareGuestService(loadedServices);
		}
		if (!canShareGuest && !canShareCopy) {
			UiUtils.showToast(this, getString(R.string.share_disable_for_photo,
					getResources().getString(R.string.share_subject_type_album)), Toast.LENGTH_SHORT, Gravity.CENTER);
			finish();
			return;
		}
		if (loadedServices != null) {
			for (FlickrService service : loadedServices) {
				if (130 == service.getServiceTypeId()) {
					familyPassRequired = service.familyGuestPassRequired();
					friendPassRequired = service.friendGuestPassRequired();
					privatePassRequired = service.privateGuestPassRequired();
					break;
				}
			}
		}
		isPublic = !familyPassRequired && !friendPassRequired && !privatePassRequired;
		if (isOwner && (familyPassRequired || friendPassRequired || privatePassRequired)) {
			showGuestPassNotice = true;
		}
		setupShareOptions();
		loadingDots.stopLoading(true);
	}

	/**
	 * Photo lists offer neither download nor video handling, so only services 128 and 130 can keep
	 * the sheet open.
	 */
	final void onPhotoListServicesLoaded(FlickrService[] loadedServices) {
		services = loadedServices;
		canShareCopy = false;
		canShareGuest = false;
		canDownload = false;
		isVideo = false;
		showGuestPassNotice = false;
		if (loadedServices != null) {
			canShareCopy = canShareFacebook(loadedServices);
			canShareGuest = canShareGuestService(loadedServices);
		}
		if (!canShareGuest && !canShareCopy) {
			UiUtils.showToast(this, getString(R.string.share_disable_for_photo,
					getResources().getString(R.string.share_type_album)), Toast.LENGTH_SHORT, Gravity.CENTER);
			finish();
			return;
		}
		setupShareOptions();
		loadingDots.stopLoading(true);
	}

	/**
	 * These static helpers forward to the per-type handlers, so code holding only an activity
	 * reference can drive them.
	 */
	static void applyShareServices(ShareActivity activity, FlickrService[] services) {
		activity.onPhotoServicesLoaded(services);
	}

	static void applyPhotoListShareServices(ShareActivity activity, FlickrService[] services) {
		activity.onPhotoListServicesLoaded(services);
	}

	static void applyAlbumShareServices(ShareActivity activity, FlickrService[] services) {
		activity.onAlbumServicesLoaded(services);
	}

	/**
	 * Runs the chosen action if everything it needs has loaded; false while it still waits.
	 */
	static boolean isShareReady(ShareActivity activity) {
		return activity.performSelectedAction();
	}

	/**
	 * These setters write the capability flags directly; the overlay only reflects them after the
	 * next setupShareOptions run.
	 */
	static void setCanShareCopy(ShareActivity activity, boolean canShareCopy) {
		activity.canShareCopy = canShareCopy;
	}

	static void setCanShareGuest(ShareActivity activity, boolean canShareGuest) {
		activity.canShareGuest = canShareGuest;
	}

	static void setCanDownload(ShareActivity activity, boolean canDownload) {
		activity.canDownload = canDownload;
	}

	/**
	 * A share limited to what the public may see uses the public link.
	 */
	static void setOwnerOnly(ShareActivity activity, boolean publicOnly) {
		activity.isPublic = publicOnly;
	}

	/** A third-party app was picked: the link is sent once it is known. */
	static void setPublicShare(ShareActivity activity, boolean pending) {
		activity.pendingSend = pending;
	}

	/** One of the app's own share rows was picked: it runs once what it needs has loaded. */
	static void setPrivateShare(ShareActivity activity, boolean pending) {
		activity.pendingSave = pending;
	}

	/**
	 * This flag is part of the guest-pass cache key, so the new value affects the next
	 * setupShareOptions request and the cancel in onPause.
	 */
	static void setFamilyPassRequired(ShareActivity activity, boolean required) {
		activity.familyPassRequired = required;
	}
}
