package com.yahoo.mobile.client.android.flickr.cache;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.ActivityListener;
import com.yahoo.mobile.client.android.flickr.analytics.FlickrDownloadTelemetry;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Wrapper class for the request caches, loaders and queues used to exchange
 * data with Flickr for one user. All of them share the connectivity manager,
 * the handler and a common hub listener.
 */
public class FlickrDataHub {
    @SuppressWarnings("unused")
    private static final String TAG = FlickrDataHub.class.getName();

    public RequestListener sessionListener;
    /** Application context to prevent leaking activity references */
    private final Context appContext;
    /** Handler for posting updates */
    final Handler uiHandler;
    final String userId;
    /** Listeners interested in network changes */
    final CopyOnWriteArraySet<NetworkListener> listeners;
    /** Database of pending operations for this user */
    private final DatabaseExecutor database;
    final ConnectivityManager connectivityManager;
    /** Receives connectivity change broadcasts */
    private final ConnectivityReceiver networkReceiver;

    public final FlickrActivityKeyProvider cacheStore;
    public final PhotoSetCache photoListLoader;
    public final AlbumGuestPassCache albumLoader;
    public final CameraRollCache groupLoader;
    public final GroupCache contactLoader;
    public final UserInfoCache commentLoader;
    public final PersonInfoCache favoritesLoader;
    public final ProfileCache uploadQueue;
    public final PhotoFlagManager photoSetLoader;
    public final FollowersLoader exploreLoader;
    public final GroupInviteManager mapLoader;
    private final PhotoContextCache photoAlbumSync;
    public final PhotoContextSetCache syncTask;
    public final PhotoCommentLoader galleryLoader;
    public final PhotoExifCache commentSync;
    public final PhotoGroupLoader photoStreamLoader;
    public final PhotoStringCache peopleLoader;
    public final PhotoInfoCache userCache;
    public final PhotoFavoritesCache notificationLoader;
    public final PhotoTagRemover searchLoader;
    public final PhotoTagListCache tagLoader;
    public final CommentCache recentTagStore;
    public final PhotoListLoader contactsSync;
    public final FlickrPhotoLoader groupSync;
    public final PhotoCache photoUploader;
    public final ActivityRequest activityLoader;
    public final ShareableServicesCache settingsLoader;
    public final HiddenPhotoSetCache quotaLoader;
    public final PhotoSetRequestManager exifLoader;
    public final PhotoPagedLoader collectionLoader;
    public final GalleryCache licenseLoader;
    public final GalleryPhotoLoader photoInfoLoader;
    public final GroupMembersLoader peopleSearchLoader;
    public final GroupPhotosLoader geoLoader;
    public final GroupTopicsLoader countsLoader;
    public final GroupTopicCache ownerLoader;
    public final GroupCommentLoader albumInfoLoader;
    public final GeoLocationCache sharingLoader;
    public final PixelEditCache privacyLoader;
    public final GuestPassCache prefsLoader;
    public final NotificationCacheStore cacheStatsStore;
    public final NotificationListCache feedLoader;
    public final PhotoRequestManager feedSync;
    public final PhotoPeopleTagsCache trashLoader;
    public final ShortUrlCache uploadLoader;
    public final FollowPreferences lookupLoader;
    public final RecommendationFeedbackDispatcher shareLoader;
    public final RecommendedGroupsLoader moderationLoader;
    public final PhotoLocationDispatcher reportLoader;
    public final FlickrSearchRequest<FlickrPhotoSet> albumListLoader;
    public final FlickrSearchRequest<FlickrPhoto> photoLoader;
    public final FlickrSearchRequest<FlickrPhoto> tagPhotosLoader;
    public final FlickrSearchRequest<FlickrPhoto> locationPhotosLoader;
    public final FlickrSearchRequest<FlickrGroup> groupListLoader;
    public final LargeResultLoader<FlickrPhotoSet> albumListStore;
    public final LargeResultLoader<FlickrGroup> groupListStore;
    public final FlickrSearchRequest<FlickrPerson> peopleListLoader;
    public final ResultCache photoSearch;
    public final AccountCoverManager galleryAlbumLoader;
    public final PhotoLocationManager photoSetSync;
    public final PhotoPrivacyManager membersLoader;
    public final PhotoSafetyManager commentsLoader;
    public final FlickrRequestCache favoritesSync;
    public final FlickrServiceTokenCache contactsListLoader;
    public final AlbumCache photoUploadTask;
    public final UserFavoritesCache groupPhotosLoader;
    public final UserGroupsCache groupActivityLoader;
    public final PersonCache memberLoader;
    public final UserPhotoCache userPhotosLoader;
    /** Loader for the profile activity list */
    public final BaseActivityRequest profileActivityLoader;
    /** Loader for the 'public viewAs' activity list */
    public final PublicActivityRequest publicActivityLoader;
    /** Loader for the 'friends viewAs' activity list */
    public final FriendsActivityRequest friendsActivityLoader;
    /** Loader for the 'family viewAs' activity list */
    public final FamilyActivityRequest familyActivityLoader;
    /** Loader for the 'friends & family viewAs' activity list */
    public final FriendsFamilyActivityRequest friendsFamilyActivityLoader;
    public final PublicPhotosLoader publicPhotosLoader;
    public final FlickrServiceCache placeLoader;
    /** Lookup service to provide a list of tags for a given photoId */
    public final TagLookup tagLookup;
    public final PhotoBatchCache photoCommentLoader;
    public final AlbumSyncer photoSubmitter;
    public final ContactManager pushLoader;
    public final PostQueueManager searchHistoryLoader;
    public final ShareQueue interestingLoader;
    public final GroupMembershipManager contactsSearchLoader;
    public final GroupManager photoCreateLoader;
    public final CommentQueue commentQueue;
    public final CommentManager photoMetaLoader;
    public final SyncQueue discussionLoader;
    public final AbuseReportQueue subscriptionLoader;
    public final PendingOperationQueue mediaUploadLoader;
    public final TagQueue shareLinkLoader;
    public final PhotoActionQueue reactionLoader;
    public final PushRegistrationManager tagSuggestLoader;
    public final PushUnregistrationManager tagMetaLoader;
    public final ExperimentCache experimentCache;
    public final ItemSyncManager itemSyncManager;
    public final UploadQueue uploadCommitter;
    public final TagCache commentDeleter;
    public final ViewTracker relatedLoader;
    public final PhotoUpdateManager dashboardLoader;
    public final PopularPhotosLoader peopleInfoLoader;
    public final UserPhotosLoader tagInfoLoader;
    public final ProfileTestimonialsCache photoGeoLoader;
    public final TestimonyIdResolver emptyLoader;
    public final ProfileSyncManager accountLoader;

    /** Connection to the upload manager */
    private final UploadService uploadManager;
    /** Listens for upload activity */
    private final UploadListenerAdapter uploadListener;
    private final ActivityListener appVisibilityListener;

    public final String getUserId() {
        return userId;
    }

    public FlickrDataHub(Context appContext, Handler handler, Flickr flickr,
            String userId, UploadService uploadManager) {
        // Keep only the application context so this long-lived hub never holds on to an activity
        // passed in by the caller.
        this.appContext = appContext.getApplicationContext();
        this.uiHandler = handler;
        this.userId = userId;
        // Copy-on-write set, so listeners can be added or removed while a network change is being
        // dispatched without a ConcurrentModificationException.
        this.listeners = new CopyOnWriteArraySet<NetworkListener>();

        // One shared callback is handed to every cache below, so all their network events funnel
        // back into this hub.
        HubCallback hubListener = new HubCallback(this);

        // Setup the database of pending operations
        database = new DatabaseExecutor(this.appContext
                .getDatabasePath(PendingDatabase.pendingFileName(userId)), false);

        // Fetched once and shared; every cache and queue below receives this same instance.
        ConnectivityManager connManager = (ConnectivityManager) this.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager = connManager;

        // Report the currently active network
        FlickrDownloadTelemetry analyticsLoader = FlickrDownloadTelemetry
                .getInstance();
        // Records the network active at creation time; later changes arrive through the receiver
        // registered next.
        analyticsLoader.setNetworkInfo(connManager.getActiveNetworkInfo());

        // Setup the network connectivity listener
        networkReceiver = new ConnectivityReceiver(this);
        // Registered on the application context, so the receiver outlives any activity and stays
        // registered for the life of this hub.
        this.appContext.registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // The caches are built in dependency order: a cache passed into a later constructor must
        // already be assigned, or that constructor receives null.
        cacheStore = new FlickrActivityKeyProvider();
        photoListLoader = new PhotoSetCache(connManager, handler, flickr,
                hubListener);
        albumLoader = new AlbumGuestPassCache(connManager, handler, flickr,
                hubListener);
        groupLoader = new CameraRollCache(connManager, handler, flickr,
                hubListener);
        contactLoader = new GroupCache(connManager, handler, flickr,
                hubListener);
        commentLoader = new UserInfoCache(connManager, handler, flickr,
                hubListener);
        // Single user caches
        favoritesLoader = new PersonInfoCache(userId, connManager, handler,
                flickr, hubListener);
        uploadQueue = new ProfileCache(userId, connManager, handler, flickr,
                hubListener);
        photoSetLoader = new PhotoFlagManager(connManager, handler, flickr,
                hubListener);
        exploreLoader = new FollowersLoader(connManager, handler, flickr,
                hubListener, favoritesLoader);
        mapLoader = new GroupInviteManager(connManager, handler, flickr,
                hubListener);

        // Built from photoListLoader and contactLoader, so both must be created before this line;
        // syncTask and photoStreamLoader depend on it in turn.
        photoAlbumSync = new PhotoContextCache(connManager, handler, flickr,
                hubListener, photoListLoader, contactLoader);
        syncTask = new PhotoContextSetCache(handler, photoAlbumSync);

        galleryLoader = new PhotoCommentLoader(connManager, handler, flickr,
                hubListener);
        commentSync = new PhotoExifCache(connManager, handler, flickr,
                hubListener);
        photoStreamLoader = new PhotoGroupLoader(handler, photoAlbumSync);
        peopleLoader = new PhotoStringCache(connManager, handler, flickr,
                hubListener);

        // userCache is the shared photo cache that many later loaders write into, so it must come
        // before all of them.
        userCache = new PhotoInfoCache(connManager, handler, flickr, hubListener);
        notificationLoader = new PhotoFavoritesCache(connManager, handler,
                flickr, hubListener, favoritesLoader);

        searchLoader = new PhotoTagRemover(connManager, handler, flickr,
                hubListener);
        tagLoader = new PhotoTagListCache(connManager, handler, flickr,
                hubListener);
        // recentTagStore wraps userCache; the activity loaders and comment managers below depend
        // on it.
        recentTagStore = new CommentCache(userCache);

        contactsSync = new PhotoListLoader(connManager, handler, flickr,
                hubListener, userCache);
        groupSync = new FlickrPhotoLoader(connManager, handler, flickr,
                hubListener, userCache);
        photoUploader = new PhotoCache(connManager, handler, flickr,
                hubListener, userCache, groupLoader);
        activityLoader = new ActivityRequest(connManager, handler, flickr,
                hubListener, this.userId, favoritesLoader, userCache,
                contactLoader, recentTagStore);

        // Settings loaders
        settingsLoader = new ShareableServicesCache(connManager, handler, flickr,
                hubListener);
        quotaLoader = new HiddenPhotoSetCache(connManager, handler, flickr, hubListener);

        exifLoader = new PhotoSetRequestManager(connManager, handler, flickr,
                hubListener, userCache);

        collectionLoader = new PhotoPagedLoader(connManager, handler, flickr,
                hubListener, this.userId, userCache);

        licenseLoader = new GalleryCache(connManager, handler, flickr,
                hubListener);

        photoInfoLoader = new GalleryPhotoLoader(connManager, handler, flickr,
                hubListener, userCache);
        peopleSearchLoader = new GroupMembersLoader(connManager, handler,
                flickr, hubListener, favoritesLoader);
        geoLoader = new GroupPhotosLoader(connManager, handler, flickr,
                hubListener, userCache);

        countsLoader = new GroupTopicsLoader(connManager, handler, flickr,
                hubListener);
        ownerLoader = new GroupTopicCache(connManager, handler, flickr,
                hubListener);

        albumInfoLoader = new GroupCommentLoader(connManager, handler, flickr,
                hubListener);
        sharingLoader = new GeoLocationCache(connManager, handler, flickr,
                hubListener);
        privacyLoader = new PixelEditCache(connManager, handler, flickr,
                hubListener);
        prefsLoader = new GuestPassCache(connManager, handler, flickr,
                hubListener);

        cacheStatsStore = new NotificationCacheStore();

        feedLoader = new NotificationListCache(connManager, handler, flickr, hubListener,
                favoritesLoader, userCache, photoListLoader);
        // Depends on feedLoader, so it must follow it.
        feedSync = new PhotoRequestManager(connManager, handler, flickr,
                hubListener, feedLoader);

        trashLoader = new PhotoPeopleTagsCache(connManager, handler, flickr,
                hubListener, favoritesLoader);
        uploadLoader = new ShortUrlCache(connManager, handler, flickr,
                hubListener);
        lookupLoader = new FollowPreferences(connManager, handler, flickr,
                hubListener, favoritesLoader);
        shareLoader = new RecommendationFeedbackDispatcher(connManager, handler, flickr,
                hubListener);
        moderationLoader = new RecommendedGroupsLoader(connManager, handler, flickr,
                hubListener, contactLoader);
        reportLoader = new PhotoLocationDispatcher(connManager, handler, flickr,
                hubListener);

        // The search requests reuse existing caches (photoListLoader, userCache, contactLoader,
        // favoritesLoader) to store what they find, per result type.
        albumListLoader = new FlickrSearchRequest<FlickrPhotoSet>(this.appContext,
                this.userId, SearchType.ALBUM, FlickrPhotoSet.class,
                connManager, handler, flickr, hubListener, photoListLoader);
        photoLoader = new FlickrSearchRequest<FlickrPhoto>(this.appContext,
                this.userId, SearchType.PHOTO, FlickrPhoto.class, connManager,
                handler, flickr, hubListener, userCache);
        tagPhotosLoader = new FlickrSearchRequest<FlickrPhoto>(this.appContext,
                this.userId, SearchType.PHOTOS_FOR_TAG,
                FlickrPhoto.class, connManager, handler, flickr,
                hubListener, userCache);
        locationPhotosLoader = new FlickrSearchRequest<FlickrPhoto>(this.appContext,
                this.userId, SearchType.PHOTOS_FOR_LOCATION,
                FlickrPhoto.class, connManager, handler, flickr,
                hubListener, userCache);
        groupListLoader = new FlickrSearchRequest<FlickrGroup>(this.appContext,
                this.userId, SearchType.GROUP, FlickrGroup.class,
                connManager, handler, flickr, hubListener, contactLoader);
        // Same search type and cache as albumListLoader, but using the large-result loader.
        albumListStore = new LargeResultLoader<FlickrPhotoSet>(this.appContext,
                this.userId, SearchType.ALBUM, FlickrPhotoSet.class,
                connManager, handler, flickr, hubListener, photoListLoader);
        groupListStore = new LargeResultLoader<FlickrGroup>(this.appContext,
                this.userId, SearchType.GROUP, FlickrGroup.class,
                connManager, handler, flickr, hubListener, contactLoader);
        peopleListLoader = new FlickrSearchRequest<FlickrPerson>(this.appContext,
                this.userId, SearchType.PEOPLE, FlickrPerson.class,
                connManager, handler, flickr, hubListener, favoritesLoader);

        photoSearch = new ResultCache(connManager, handler, flickr,
                hubListener);
        galleryAlbumLoader = new AccountCoverManager(connManager, handler, flickr, hubListener);
        photoSetSync = new PhotoLocationManager(connManager, handler, flickr, hubListener);
        membersLoader = new PhotoPrivacyManager(connManager, handler, flickr, hubListener);
        commentsLoader = new PhotoSafetyManager(connManager, handler, flickr, hubListener);
        favoritesSync = new FlickrRequestCache(connManager, handler, flickr, hubListener, userCache);

        contactsListLoader = new FlickrServiceTokenCache(connManager, handler, flickr, hubListener);
        photoUploadTask = new AlbumCache(connManager, handler, flickr, hubListener, photoListLoader, uploadManager, this.userId);
        experimentCache = new ExperimentCache(connManager, handler, flickr, hubListener, this.userId);

        groupPhotosLoader = new UserFavoritesCache(connManager, handler, flickr, hubListener, userCache);
        groupActivityLoader = new UserGroupsCache(connManager, handler, flickr, hubListener, contactLoader);
        memberLoader = new PersonCache(connManager, handler, flickr, hubListener);
        userPhotosLoader = new UserPhotoCache(this.appContext, connManager, handler, flickr, hubListener, userCache);

        profileActivityLoader = new BaseActivityRequest(connManager, handler, flickr, hubListener, userCache, recentTagStore);
        publicActivityLoader = new PublicActivityRequest(connManager, handler, flickr, hubListener, userCache, recentTagStore);
        friendsActivityLoader = new FriendsActivityRequest(connManager, handler, flickr, hubListener, userCache, recentTagStore);
        familyActivityLoader = new FamilyActivityRequest(connManager, handler, flickr, hubListener, userCache, recentTagStore);
        friendsFamilyActivityLoader = new FriendsFamilyActivityRequest(connManager, handler, flickr, hubListener, userCache, recentTagStore);

        publicPhotosLoader = new PublicPhotosLoader(connManager, handler, flickr, hubListener, userCache);
        placeLoader = new FlickrServiceCache(connManager, handler, flickr, hubListener, this.userId);
        tagLookup = new TagLookup(connManager, handler, flickr, hubListener);

        // Needs contactLoader, geoLoader and photoStreamLoader, all created above.
        photoCommentLoader = new PhotoBatchCache(connManager, handler, flickr, hubListener, contactLoader, geoLoader, photoStreamLoader);

        // From here on, managers that take the database of pending operations can persist queued
        // work for this user.
        photoSubmitter = new AlbumSyncer(connManager, handler, flickr, hubListener, database, this.userId, uploadManager, photoListLoader, syncTask, photoUploadTask, contactsSync);
        pushLoader = new ContactManager(connManager, handler, flickr, hubListener, database, this.userId, favoritesLoader, lookupLoader, exploreLoader);
        searchHistoryLoader = new PostQueueManager(connManager, handler, flickr, hubListener, database, userCache, notificationLoader);
        interestingLoader = new ShareQueue(connManager, handler, flickr, hubListener, database, contactLoader);
        contactsSearchLoader = new GroupMembershipManager(connManager, handler, flickr, hubListener, database, this.userId, favoritesLoader, contactLoader, peopleSearchLoader, groupActivityLoader);
        photoCreateLoader = new GroupManager(connManager, handler, flickr, hubListener, database, this.userId, uploadManager, geoLoader);
        commentQueue = new CommentQueue(connManager, handler, flickr, hubListener, this.userId, favoritesLoader, galleryLoader, userCache, recentTagStore);
        photoMetaLoader = new CommentManager(connManager, handler, flickr, hubListener, this.userId, favoritesLoader, albumInfoLoader, contactLoader, recentTagStore);
        discussionLoader = new SyncQueue(connManager, handler, flickr, hubListener, database, this.userId, favoritesLoader, contactLoader, ownerLoader, countsLoader);
        subscriptionLoader = new AbuseReportQueue(connManager, handler, flickr, hubListener, database);
        mediaUploadLoader = new PendingOperationQueue(connManager, handler, flickr, hubListener, database, uploadManager);
        shareLinkLoader = new TagQueue(connManager, handler, flickr, hubListener, database, uploadManager, trashLoader, tagLoader);
        reactionLoader = new PhotoActionQueue(connManager, handler, flickr, hubListener, database);
        tagSuggestLoader = new PushRegistrationManager(connManager, handler, flickr, hubListener);
        tagMetaLoader = new PushUnregistrationManager(connManager, handler, flickr, hubListener);
        itemSyncManager = new ItemSyncManager(connManager, handler, flickr, hubListener, database);
        uploadCommitter = new UploadQueue(connManager, handler, flickr, hubListener, database, uploadManager);

        commentDeleter = new TagCache(connManager, handler, flickr, hubListener, tagLookup);
        relatedLoader = new ViewTracker(connManager, handler, flickr, hubListener);
        dashboardLoader = new PhotoUpdateManager(connManager, handler, flickr, hubListener, userCache);
        peopleInfoLoader = new PopularPhotosLoader(connManager, handler, flickr, hubListener, userCache);
        tagInfoLoader = new UserPhotosLoader(connManager, handler, flickr, hubListener, userCache);
        photoGeoLoader = new ProfileTestimonialsCache(connManager, handler, flickr, hubListener);

        emptyLoader = new TestimonyIdResolver();
        // Depends on uploadQueue, created near the top with the user id.
        accountLoader = new ProfileSyncManager(connManager, handler, flickr, hubListener, database, this.userId, uploadQueue);

        // Tracker for uploading photos
        this.uploadManager = uploadManager;
        this.uploadListener = new UploadCallback(this);
        // uploadManager may be null; upload events are simply not tracked in that case.
        if (this.uploadManager != null) {
            this.uploadManager.addListener(uploadListener, null);
        }
        // Attach these listeners only after every field is assigned, so callbacks that reach back
        // into the hub see complete state.
        exifLoader.addIdsListener(new CacheClearListener(this));
        appVisibilityListener = new AppVisibilityCallback(this);
        // Registered with a global singleton, so this hub stays referenced for as long as the
        // tracker keeps the listener.
        ActivityTracker.getInstance().addListener(appVisibilityListener);
    }
}
