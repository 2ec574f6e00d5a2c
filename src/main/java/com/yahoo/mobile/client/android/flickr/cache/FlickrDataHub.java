/*
 * Builds and holds every cache, loader, manager and queue that exchanges Flickr data for one user,
 * all created in the constructor from one connectivity manager, one UI handler, one Flickr client
 * and one shared HubCallback. Many of these objects are handed earlier ones, such as
 * photoInfoCache, personInfoCache, groupCache, photoSetCache, commentCache and the
 * pending-operation database, so their results land in a single shared store. That makes the order
 * of construction binding. The constructor also hooks the hub into connectivity broadcasts, upload
 * events, photo deletions and app visibility changes, each through a callback object that holds
 * this hub.
 */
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

    /**
     * Public and not final; the constructor never assigns it, so it stays null until a caller sets
     * it.
     */
    public RequestListener sessionListener;
    /** Application context to prevent leaking activity references */
    private final Context appContext;
    /** Handler for posting updates */
    final Handler uiHandler;
    /**
     * Id of the user this hub serves; it also names the pending-operations database file and is
     * passed to the user-scoped caches, searches and queues.
     */
    final String userId;
    /** Listeners interested in network changes */
    final CopyOnWriteArraySet<NetworkListener> listeners;
    /** Database of pending operations for this user */
    private final DatabaseExecutor database;
    /**
     * The system connectivity service looked up in the constructor; the same instance is passed to
     * nearly every request object created here.
     */
    final ConnectivityManager connectivityManager;
    /** Receives connectivity change broadcasts */
    private final ConnectivityReceiver networkReceiver;

    /**
     * Created with no arguments, so it shares no state with the other members.
     */
    public final FlickrActivityKeyProvider flickrActivityKeyProvider;
    /**
     * Album cache; photoContextCache, notificationListCache, the album searches, albumCache and
     * albumSyncer all receive it, so it has to exist before any of them.
     */
    public final PhotoSetCache photoSetCache;
    public final AlbumGuestPassCache albumGuestPassCache;
    /**
     * Photo-list cache that photoCache also receives.
     */
    public final CameraRollCache cameraRollCache;
    /**
     * Group cache shared by photoContextCache, recommendedGroupsLoader, the group searches,
     * userGroupsCache, groupPoolAdder and several queues, so group data fetched by any of them
     * ends up in one place.
     */
    public final GroupCache groupCache;
    public final GroupLookupCache groupLookupCache;
    /**
     * Person cache built with the user id; followers, favorites, group members, notifications,
     * people tags, contacts, people search and several queues write into or read from it.
     */
    public final PersonInfoCache personInfoCache;
    /**
     * Built with the user id; profileSyncManager receives it at the end of the constructor.
     */
    public final ProfileCache profileCache;
    public final PhotoFlagManager photoFlagManager;
    public final FollowersLoader followersLoader;
    public final GroupInviteManager groupInviteManager;
    /**
     * Private, and reached only through photoContextSetCache and photoGroupLoader, which both wrap
     * it.
     */
    private final PhotoContextCache photoContextCache;
    public final PhotoContextSetCache photoContextSetCache;
    public final PhotoCommentLoader photoCommentLoader;
    public final PhotoExifCache photoExifCache;
    public final PhotoGroupLoader photoGroupLoader;
    public final PhotoStringCache photoStringCache;
    /**
     * The shared photo store; the activity loaders, photo lists, searches, deletes, favorites,
     * comments and metadata updates all receive this same instance.
     */
    public final PhotoInfoCache photoInfoCache;
    public final PhotoFavoritesCache photoFavoritesCache;
    public final PhotoTagRemover photoTagRemover;
    public final PhotoTagListCache photoTagListCache;
    /**
     * Comment cache wrapping photoInfoCache; the activity loaders, commentQueue and commentManager
     * share it.
     */
    public final CommentCache commentCache;
    public final PhotoListLoader photoListLoader;
    public final FlickrPhotoLoader flickrPhotoLoader;
    public final PhotoCache photoCache;
    /**
     * A separate activity loader from the five profile activity loaders below; it takes the user
     * id plus four shared caches.
     */
    public final ActivityRequest activityLoader;
    public final ShareableServicesCache shareableServicesCache;
    public final HiddenPhotoSetCache hiddenPhotoSetCache;
    public final PhotoDeleteManager photoDeleteManager;
    public final PhotoPagedLoader photoPagedLoader;
    public final GalleryCache galleryCache;
    public final GalleryPhotoLoader galleryPhotoLoader;
    public final GroupMembersLoader groupMembersLoader;
    public final GroupPhotosLoader groupPhotosLoader;
    public final GroupTopicsLoader groupTopicsLoader;
    public final GroupTopicCache groupTopicCache;
    public final GroupCommentLoader groupCommentLoader;
    public final GeoLocationCache geoLocationCache;
    public final PixelEditCache pixelEditCache;
    public final GuestPassCache guestPassCache;
    public final NotificationCacheStore notificationCacheStore;
    public final NotificationListCache notificationListCache;
    public final PhotoRequestManager photoRequestManager;
    public final PhotoPeopleTagsCache photoPeopleTagsCache;
    public final ShortUrlCache shortUrlCache;
    public final PublicContactsLoader publicContactsLoader;
    public final RecommendationFeedbackDispatcher recommendationFeedbackDispatcher;
    public final RecommendedGroupsLoader recommendedGroupsLoader;
    public final PhotoLocationDispatcher photoLocationDispatcher;
    /**
     * Each search request and large-result loader is typed by its result class and given the
     * shared cache that matches that type.
     */
    public final FlickrSearchRequest<FlickrPhotoSet> albumSearchRequest;
    public final FlickrSearchRequest<FlickrPhoto> photoSearchRequest;
    public final FlickrSearchRequest<FlickrPhoto> tagPhotosSearchRequest;
    public final FlickrSearchRequest<FlickrPhoto> locationPhotosSearchRequest;
    public final FlickrSearchRequest<FlickrGroup> groupSearchRequest;
    /**
     * Album and group large-result loaders share their search type and cache with the matching
     * search requests.
     */
    public final LargeResultLoader<FlickrPhotoSet> albumLargeResultLoader;
    public final LargeResultLoader<FlickrGroup> groupLargeResultLoader;
    public final FlickrSearchRequest<FlickrPerson> peopleSearchRequest;
    public final ServiceUrlCache serviceUrlCache;
    public final AccountCoverManager accountCoverManager;
    public final PhotoLocationManager photoLocationManager;
    public final PhotoPrivacyManager photoPrivacyManager;
    public final PhotoSafetyManager photoSafetyManager;
    public final PhotoMetaManager photoMetaManager;
    public final ServiceTokenManager serviceTokenManager;
    public final AlbumCache albumCache;
    public final UserFavoritesCache userFavoritesCache;
    public final UserGroupsCache userGroupsCache;
    public final PersonLookupCache personLookupCache;
    public final UserPhotoCache userPhotoCache;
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
    /**
     * Built with the user id.
     */
    public final ConnectedServicesCache connectedServicesCache;
    /** Lookup service to provide a list of tags for a given photoId */
    public final TagLookup tagLookup;
    /**
     * Takes groupCache, groupPhotosLoader and photoGroupLoader.
     */
    public final GroupPoolAdder groupPoolAdder;
    public final AlbumSyncer albumSyncer;
    public final ContactManager contactManager;
    public final FavoriteQueue favoriteQueue;
    public final PreferenceUpdateQueue preferenceUpdateQueue;
    public final GroupMembershipManager groupMembershipManager;
    public final GroupManager groupManager;
    public final CommentQueue commentQueue;
    public final CommentManager commentManager;
    /**
     * Takes the user id, the database and three group-related caches and loaders.
     */
    public final SyncQueue syncQueue;
    public final AbuseReportQueue abuseReportQueue;
    /**
     * One of the queues built on the pending-operation database; it also receives the upload
     * service.
     */
    public final PendingOperationQueue pendingOperationQueue;
    public final TagQueue tagQueue;
    public final PrefsChangeQueue prefsChangeQueue;
    /**
     * The registration and unregistration managers take no database and no shared cache.
     */
    public final PushRegistrationManager pushRegistrationManager;
    public final PushUnregistrationManager pushUnregistrationManager;
    public final ExperimentCache experimentCache;
    public final ItemSyncManager itemSyncManager;
    public final SharePostQueue sharePostQueue;
    public final PhotoTagAdder photoTagAdder;
    public final ViewTracker viewTracker;
    public final PhotoUpdateManager photoUpdateManager;
    public final PopularPhotosLoader popularPhotosLoader;
    public final UserPhotosLoader userPhotosLoader;
    public final ProfileTestimonialsCache profileTestimonialsCache;
    public final TestimonyIdResolver testimonyIdResolver;
    /**
     * Built last among the request objects because it needs profileCache and the database.
     */
    public final ProfileSyncManager profileSyncManager;

    /** Connection to the upload manager */
    private final UploadService uploadManager;
    /** Listens for upload activity */
    private final UploadListenerAdapter uploadListener;
    /**
     * Registered with the ActivityTracker singleton in the constructor; the field keeps the same
     * instance reachable afterwards.
     */
    private final ActivityListener appVisibilityListener;

    public final String getUserId() {
        return userId;
    }

    /**
     * appContext must be non-null because getApplicationContext is called on it at once;
     * uploadManager may be null, since listener registration checks for it.
     */
    public FlickrDataHub(Context appContext, Handler handler, Flickr flickr,
            String userId, UploadService uploadManager) {
        // The application context, not the one passed in, is used for the database path, the
        // system service, receiver registration, the search requests and userPhotoCache.
        this.appContext = appContext.getApplicationContext();
        this.uiHandler = handler;
        this.userId = userId;
        // Copy-on-write, so listeners can be added or removed while another thread iterates the
        // set without a ConcurrentModificationException; adding the same listener twice keeps one
        // entry.
        this.listeners = new CopyOnWriteArraySet<NetworkListener>();

        // This one callback is passed as the network monitor and listener to nearly every request
        // object below, so all of them report to this hub.
        HubCallback hubListener = new HubCallback(this);

        // Setup the database of pending operations
        database = new DatabaseExecutor(this.appContext
                .getDatabasePath(PendingDatabase.pendingFileName(userId)), false);

        // Looked up from the application context so the service reference does not hold an
        // Activity.
        ConnectivityManager connManager = (ConnectivityManager) this.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager = connManager;

        // Report the currently active network
        FlickrDownloadTelemetry downloadTelemetry = FlickrDownloadTelemetry
                .getInstance();
        // getActiveNetworkInfo returns null when no network is active, and that null is passed to
        // the telemetry as-is.
        downloadTelemetry.setNetworkInfo(connManager.getActiveNetworkInfo());

        // Setup the network connectivity listener
        networkReceiver = new ConnectivityReceiver(this);
        // Registered before any cache exists, on the application context, and the receiver holds
        // this hub, so registration lasts as long as that context does.
        this.appContext.registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        flickrActivityKeyProvider = new FlickrActivityKeyProvider();
        photoSetCache = new PhotoSetCache(connManager, handler, flickr,
                hubListener);
        albumGuestPassCache = new AlbumGuestPassCache(connManager, handler, flickr,
                hubListener);
        cameraRollCache = new CameraRollCache(connManager, handler, flickr,
                hubListener);
        groupCache = new GroupCache(connManager, handler, flickr,
                hubListener);
        groupLookupCache = new GroupLookupCache(connManager, handler, flickr,
                hubListener);
        // Single user caches
        personInfoCache = new PersonInfoCache(userId, connManager, handler,
                flickr, hubListener);
        // Created here with the user id because profileSyncManager, built at the end, depends on
        // it.
        profileCache = new ProfileCache(userId, connManager, handler, flickr,
                hubListener);
        photoFlagManager = new PhotoFlagManager(connManager, handler, flickr,
                hubListener);
        // Needs personInfoCache, which the line above creates.
        followersLoader = new FollowersLoader(connManager, handler, flickr,
                hubListener, personInfoCache);
        groupInviteManager = new GroupInviteManager(connManager, handler, flickr,
                hubListener);

        // Built from photoSetCache and groupCache, so both must be created before this line;
        // photoContextSetCache and photoGroupLoader depend on it in turn.
        photoContextCache = new PhotoContextCache(connManager, handler, flickr,
                hubListener, photoSetCache, groupCache);
        // Takes only the handler and photoContextCache, without the connectivity manager or Flickr
        // client.
        photoContextSetCache = new PhotoContextSetCache(handler, photoContextCache);

        photoCommentLoader = new PhotoCommentLoader(connManager, handler, flickr,
                hubListener);
        photoExifCache = new PhotoExifCache(connManager, handler, flickr,
                hubListener);
        // Shares the same photoContextCache instance as photoContextSetCache.
        photoGroupLoader = new PhotoGroupLoader(handler, photoContextCache);
        photoStringCache = new PhotoStringCache(connManager, handler, flickr,
                hubListener);

        // photoInfoCache is the shared photo cache that many later loaders write into, so it must come
        // before all of them.
        photoInfoCache = new PhotoInfoCache(connManager, handler, flickr, hubListener);
        // Needs personInfoCache in addition to the usual arguments.
        photoFavoritesCache = new PhotoFavoritesCache(connManager, handler,
                flickr, hubListener, personInfoCache);

        photoTagRemover = new PhotoTagRemover(connManager, handler, flickr,
                hubListener);
        photoTagListCache = new PhotoTagListCache(connManager, handler, flickr,
                hubListener);
        // commentCache wraps photoInfoCache; the activity loaders and comment managers below depend
        // on it.
        commentCache = new CommentCache(photoInfoCache);

        // From here on each loader is handed photoInfoCache, so the photos it fetches land in the
        // shared store.
        photoListLoader = new PhotoListLoader(connManager, handler, flickr,
                hubListener, photoInfoCache);
        flickrPhotoLoader = new FlickrPhotoLoader(connManager, handler, flickr,
                hubListener, photoInfoCache);
        // Also needs cameraRollCache, created near the top.
        photoCache = new PhotoCache(connManager, handler, flickr,
                hubListener, photoInfoCache, cameraRollCache);
        // Needs personInfoCache, photoInfoCache, groupCache and commentCache, so it can only come
        // after all four.
        activityLoader = new ActivityRequest(connManager, handler, flickr,
                hubListener, this.userId, personInfoCache, photoInfoCache,
                groupCache, commentCache);

        // Settings loaders
        shareableServicesCache = new ShareableServicesCache(connManager, handler, flickr,
                hubListener);
        hiddenPhotoSetCache = new HiddenPhotoSetCache(connManager, handler, flickr, hubListener);

        // Gets a cache-clearing listener at the end of the constructor.
        photoDeleteManager = new PhotoDeleteManager(connManager, handler, flickr,
                hubListener, photoInfoCache);

        // Takes the user id and photoInfoCache.
        photoPagedLoader = new PhotoPagedLoader(connManager, handler, flickr,
                hubListener, this.userId, photoInfoCache);

        galleryCache = new GalleryCache(connManager, handler, flickr,
                hubListener);

        galleryPhotoLoader = new GalleryPhotoLoader(connManager, handler, flickr,
                hubListener, photoInfoCache);
        groupMembersLoader = new GroupMembersLoader(connManager, handler,
                flickr, hubListener, personInfoCache);
        // groupPoolAdder and groupManager later receive this loader.
        groupPhotosLoader = new GroupPhotosLoader(connManager, handler, flickr,
                hubListener, photoInfoCache);

        // syncQueue later receives this loader together with groupTopicCache.
        groupTopicsLoader = new GroupTopicsLoader(connManager, handler, flickr,
                hubListener);
        groupTopicCache = new GroupTopicCache(connManager, handler, flickr,
                hubListener);

        // commentManager later receives this loader.
        groupCommentLoader = new GroupCommentLoader(connManager, handler, flickr,
                hubListener);
        geoLocationCache = new GeoLocationCache(connManager, handler, flickr,
                hubListener);
        pixelEditCache = new PixelEditCache(connManager, handler, flickr,
                hubListener);
        guestPassCache = new GuestPassCache(connManager, handler, flickr,
                hubListener);

        // Created with no arguments.
        notificationCacheStore = new NotificationCacheStore();

        // Needs personInfoCache, photoInfoCache and photoSetCache.
        notificationListCache = new NotificationListCache(connManager, handler, flickr, hubListener,
                personInfoCache, photoInfoCache, photoSetCache);
        // Depends on notificationListCache, so it must follow it.
        photoRequestManager = new PhotoRequestManager(connManager, handler, flickr,
                hubListener, notificationListCache);

        photoPeopleTagsCache = new PhotoPeopleTagsCache(connManager, handler, flickr,
                hubListener, personInfoCache);
        shortUrlCache = new ShortUrlCache(connManager, handler, flickr,
                hubListener);
        // contactManager later receives this loader together with followersLoader.
        publicContactsLoader = new PublicContactsLoader(connManager, handler, flickr,
                hubListener, personInfoCache);
        recommendationFeedbackDispatcher = new RecommendationFeedbackDispatcher(connManager, handler, flickr,
                hubListener);
        // Needs groupCache.
        recommendedGroupsLoader = new RecommendedGroupsLoader(connManager, handler, flickr,
                hubListener, groupCache);
        photoLocationDispatcher = new PhotoLocationDispatcher(connManager, handler, flickr,
                hubListener);

        // The search requests reuse existing caches (photoSetCache, photoInfoCache, groupCache,
        // personInfoCache) to store what they find, per result type.
        albumSearchRequest = new FlickrSearchRequest<FlickrPhotoSet>(this.appContext,
                this.userId, SearchType.ALBUM, FlickrPhotoSet.class,
                connManager, handler, flickr, hubListener, photoSetCache);
        photoSearchRequest = new FlickrSearchRequest<FlickrPhoto>(this.appContext,
                this.userId, SearchType.PHOTO, FlickrPhoto.class, connManager,
                handler, flickr, hubListener, photoInfoCache);
        tagPhotosSearchRequest = new FlickrSearchRequest<FlickrPhoto>(this.appContext,
                this.userId, SearchType.PHOTOS_FOR_TAG,
                FlickrPhoto.class, connManager, handler, flickr,
                hubListener, photoInfoCache);
        locationPhotosSearchRequest = new FlickrSearchRequest<FlickrPhoto>(this.appContext,
                this.userId, SearchType.PHOTOS_FOR_LOCATION,
                FlickrPhoto.class, connManager, handler, flickr,
                hubListener, photoInfoCache);
        groupSearchRequest = new FlickrSearchRequest<FlickrGroup>(this.appContext,
                this.userId, SearchType.GROUP, FlickrGroup.class,
                connManager, handler, flickr, hubListener, groupCache);
        // Same search type and cache as albumSearchRequest, but using the large-result loader.
        albumLargeResultLoader = new LargeResultLoader<FlickrPhotoSet>(this.appContext,
                this.userId, SearchType.ALBUM, FlickrPhotoSet.class,
                connManager, handler, flickr, hubListener, photoSetCache);
        groupLargeResultLoader = new LargeResultLoader<FlickrGroup>(this.appContext,
                this.userId, SearchType.GROUP, FlickrGroup.class,
                connManager, handler, flickr, hubListener, groupCache);
        peopleSearchRequest = new FlickrSearchRequest<FlickrPerson>(this.appContext,
                this.userId, SearchType.PEOPLE, FlickrPerson.class,
                connManager, handler, flickr, hubListener, personInfoCache);

        // The managers from here to albumCache take only the shared arguments, except
        // photoMetaManager, which also takes photoInfoCache.
        serviceUrlCache = new ServiceUrlCache(connManager, handler, flickr,
                hubListener);
        accountCoverManager = new AccountCoverManager(connManager, handler, flickr, hubListener);
        photoLocationManager = new PhotoLocationManager(connManager, handler, flickr, hubListener);
        photoPrivacyManager = new PhotoPrivacyManager(connManager, handler, flickr, hubListener);
        photoSafetyManager = new PhotoSafetyManager(connManager, handler, flickr, hubListener);
        photoMetaManager = new PhotoMetaManager(connManager, handler, flickr, hubListener, photoInfoCache);

        serviceTokenManager = new ServiceTokenManager(connManager, handler, flickr, hubListener);
        // Receives uploadManager as given, which may be null.
        albumCache = new AlbumCache(connManager, handler, flickr, hubListener, photoSetCache, uploadManager, this.userId);
        // Built with the user id.
        experimentCache = new ExperimentCache(connManager, handler, flickr, hubListener, this.userId);

        userFavoritesCache = new UserFavoritesCache(connManager, handler, flickr, hubListener, photoInfoCache);
        userGroupsCache = new UserGroupsCache(connManager, handler, flickr, hubListener, groupCache);
        personLookupCache = new PersonLookupCache(connManager, handler, flickr, hubListener);
        // Besides the search requests, the only object here built with the application context.
        userPhotoCache = new UserPhotoCache(this.appContext, connManager, handler, flickr, hubListener, photoInfoCache);

        // The five profile activity loaders get identical arguments and differ only by the view
        // mode they request: ALL, PUBLIC, FRIENDS, FAMILY and FRIENDS_FAMILY. Each one fetches 25
        // activities per page and stores the embedded photos and comments in the shared caches.
        profileActivityLoader = new BaseActivityRequest(connManager, handler, flickr, hubListener, photoInfoCache, commentCache);
        publicActivityLoader = new PublicActivityRequest(connManager, handler, flickr, hubListener, photoInfoCache, commentCache);
        friendsActivityLoader = new FriendsActivityRequest(connManager, handler, flickr, hubListener, photoInfoCache, commentCache);
        familyActivityLoader = new FamilyActivityRequest(connManager, handler, flickr, hubListener, photoInfoCache, commentCache);
        friendsFamilyActivityLoader = new FriendsFamilyActivityRequest(connManager, handler, flickr, hubListener, photoInfoCache, commentCache);

        publicPhotosLoader = new PublicPhotosLoader(connManager, handler, flickr, hubListener, photoInfoCache);
        connectedServicesCache = new ConnectedServicesCache(connManager, handler, flickr, hubListener, this.userId);
        // Also registers a listener with hubListener, so it must exist before photoTagAdder, which
        // receives it.
        tagLookup = new TagLookup(connManager, handler, flickr, hubListener);

        // Needs groupCache, groupPhotosLoader and photoGroupLoader, all created above.
        groupPoolAdder = new GroupPoolAdder(connManager, handler, flickr, hubListener, groupCache, groupPhotosLoader, photoGroupLoader);

        // Albums sync through the database and the upload service, and the loader pulls in four
        // earlier caches and loaders.
        albumSyncer = new AlbumSyncer(connManager, handler, flickr, hubListener, database, this.userId, uploadManager, photoSetCache, photoContextSetCache, albumCache, photoListLoader);
        // Needs personInfoCache, publicContactsLoader and followersLoader.
        contactManager = new ContactManager(connManager, handler, flickr, hubListener, database, this.userId, personInfoCache, publicContactsLoader, followersLoader);
        // Needs photoInfoCache and photoFavoritesCache.
        favoriteQueue = new FavoriteQueue(connManager, handler, flickr, hubListener, database, photoInfoCache, photoFavoritesCache);
        preferenceUpdateQueue = new PreferenceUpdateQueue(connManager, handler, flickr, hubListener, database, groupCache);
        // Needs personInfoCache, groupCache, groupMembersLoader and userGroupsCache, so it must
        // follow all four.
        groupMembershipManager = new GroupMembershipManager(connManager, handler, flickr, hubListener, database, this.userId, personInfoCache, groupCache, groupMembersLoader, userGroupsCache);
        groupManager = new GroupManager(connManager, handler, flickr, hubListener, database, this.userId, uploadManager, groupPhotosLoader);
        // Unlike most queues here it takes no database; it shares personInfoCache,
        // photoCommentLoader, photoInfoCache and commentCache.
        commentQueue = new CommentQueue(connManager, handler, flickr, hubListener, this.userId, personInfoCache, photoCommentLoader, photoInfoCache, commentCache);
        // Also takes no database; it shares groupCommentLoader, groupCache and commentCache.
        commentManager = new CommentManager(connManager, handler, flickr, hubListener, this.userId, personInfoCache, groupCommentLoader, groupCache, commentCache);
        syncQueue = new SyncQueue(connManager, handler, flickr, hubListener, database, this.userId, personInfoCache, groupCache, groupTopicCache, groupTopicsLoader);
        abuseReportQueue = new AbuseReportQueue(connManager, handler, flickr, hubListener, database);
        pendingOperationQueue = new PendingOperationQueue(connManager, handler, flickr, hubListener, database, uploadManager);
        // Needs the database, the upload service and both tag caches.
        tagQueue = new TagQueue(connManager, handler, flickr, hubListener, database, uploadManager, photoPeopleTagsCache, photoTagListCache);
        prefsChangeQueue = new PrefsChangeQueue(connManager, handler, flickr, hubListener, database);
        pushRegistrationManager = new PushRegistrationManager(connManager, handler, flickr, hubListener);
        pushUnregistrationManager = new PushUnregistrationManager(connManager, handler, flickr, hubListener);
        // Needs the database.
        itemSyncManager = new ItemSyncManager(connManager, handler, flickr, hubListener, database);
        sharePostQueue = new SharePostQueue(connManager, handler, flickr, hubListener, database, uploadManager);

        // Needs tagLookup.
        photoTagAdder = new PhotoTagAdder(connManager, handler, flickr, hubListener, tagLookup);
        viewTracker = new ViewTracker(connManager, handler, flickr, hubListener);
        photoUpdateManager = new PhotoUpdateManager(connManager, handler, flickr, hubListener, photoInfoCache);
        popularPhotosLoader = new PopularPhotosLoader(connManager, handler, flickr, hubListener, photoInfoCache);
        userPhotosLoader = new UserPhotosLoader(connManager, handler, flickr, hubListener, photoInfoCache);
        profileTestimonialsCache = new ProfileTestimonialsCache(connManager, handler, flickr, hubListener);

        // Created with no arguments.
        testimonyIdResolver = new TestimonyIdResolver();
        // Depends on profileCache, created near the top with the user id.
        profileSyncManager = new ProfileSyncManager(connManager, handler, flickr, hubListener, database, this.userId, profileCache);

        // Tracker for uploading photos
        this.uploadManager = uploadManager;
        // The callback object is created even when there is no upload service, so uploadListener
        // is never null.
        this.uploadListener = new UploadCallback(this);
        if (this.uploadManager != null) {
            // Registration only happens when an upload service was given.
            this.uploadManager.addListener(uploadListener, null);
        }
        // Hooks cache clearing into the photo ids reported by photoDeleteManager.
        photoDeleteManager.addIdsListener(new CacheClearListener(this));
        appVisibilityListener = new AppVisibilityCallback(this);
        // The ActivityTracker singleton keeps this callback, and the callback keeps this hub.
        ActivityTracker.getInstance().addListener(appVisibilityListener);
    }
}
