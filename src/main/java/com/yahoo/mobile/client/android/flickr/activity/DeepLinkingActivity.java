package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.cache.GuestPassListener;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Used by "deep linking" to identify a url and route it to the appropriate
 * screen. A leading "/deep" is stripped, so <code>/deep/photos/42@N01</code>
 * is served like <code>/photos/42@N01</code> by DeepLinkingActivity.
 * 
 * Ex: http://*.flickr.com/deep/photos/42@N01
 * 
 * If the url cannot be matched in DeepLinkingActivity using a pattern below,
 * it is handed on as a web link.
 */

public class DeepLinkingActivity extends FlickrBaseActivity {
    /**
     * Simple class name, usable as a log tag.
     */
    static final String TAG = DeepLinkingActivity.class.getSimpleName();

    private static char[] ALPHABET = "123456789abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
            .toCharArray();
    /**
     * Base of the short-id number system, 58, used as the place-value step in decodeShortId.
     */
    private static int ALPHABET_LENGTH = ALPHABET.length;

    // Pattern matchers to handle incoming URIs

    // photos/{nsid}/
    public static final Pattern photoByNsid = Pattern.compile("[/]photos[/]([\\d])+@N([0][\\d])([/]*)");
    // photos/{alias}/
    public static final Pattern photoByAlias = Pattern.compile("[/]photos[/]([\\S && [^/]])+([/]*)");
    // people/{nsid}/
    public static final Pattern peopleByNsid = Pattern.compile("[/]people[/]([\\d])+@N([0][\\d])([/]*)");
    // people/{alias}/
    public static final Pattern peopleByAlias = Pattern.compile("[/]people[/]([\\S && [^/]])+([/]*)");
    // photos/{nsid}/sets/
    public static final Pattern photoSetsByNsid = Pattern.compile("[/]photos[/]([\\d])+@N([0][\\d])([/]+)sets([/]*)");
    // photos/{nsid}/albums/
    private static Pattern photoAlbumsByNsid =
            Pattern.compile("[/]photos[/]([\\d])+@N([0][\\d])([/]+)albums([/]*)");
    // photos/{alias}/sets/
    public static final Pattern photoSetsByAlias =
            Pattern.compile("[/]photos[/]([\\S && [^/]])+([/]+)sets([/]*)");
    // photos/{alias}/albums/
    private static Pattern photoAlbumsByAlias =
            Pattern.compile("[/]photos[/]([\\S && [^/]])+([/]+)albums([/]*)");
    // groups/{nsid}/
    public static final Pattern groupByNsid = Pattern.compile("[/]groups[/]([\\d])+@N([\\d]{2})([/]*)");
    // groups/{nsid}/pool/
    private static Pattern groupPoolByNsid =
            Pattern.compile("[/]groups[/]([\\d])+@N([\\d]{2})([/]+)pool[/]*");
    // groups/{alias}/
    public static final Pattern groupByAlias = Pattern.compile("[/]groups[/]([\\S && [^/]])+([/]*)");
    // groups/{nsid}/discuss/{topic id}/
    public static final Pattern groupDiscussionByNsid = Pattern.compile("[/]groups[/]([\\d])+@N([\\d]{2})[/]discuss[/]*([\\d])+[/]*");
    // groups/{alias}/discuss/{topic id}/
    private static Pattern groupDiscussionByAlias =
            Pattern.compile("[/]groups[/]([\\S && [^/]])+[/]discuss[/]*([\\d])+[/]*");
    // groups/{nsid}/discuss/
    private static Pattern groupDiscussionTabByNsid =
            Pattern.compile("[/]groups[/]([\\d])+@N([\\d]{2})[/]discuss[/]*");
    // groups/{alias}/discuss/
    private static Pattern groupDiscussionTabByAlias =
            Pattern.compile("[/]groups[/]([\\S && [^/]])+[/]discuss[/]*");

    // photos/{nsid}/{photoId}/
    public static final Pattern photoPath = Pattern.compile("[/]photos[/]([\\S && [^/]])+([/]+)[\\d]+.*");
    // photos/{nsid}/sets/{albumId}/
    public static final Pattern albumPath =
            Pattern.compile("[/]photos[/]([\\S && [^/]])+([/]+)sets([/]+)([\\d]+)([/]*)");
    // photos/{nsid}/favorites/
    public static final Pattern favoritesByNsid = Pattern.compile("[/]photos[/]([\\d])+@N([0][\\d])([/]+)favorites([/]*)");
    // photos/{alias}/favorites/
    public static final Pattern favoritesByAlias =
            Pattern.compile("[/]photos[/]([\\S && [^/]])+([/]+)favorites([/]*)");
    // Short urls
    public static final Pattern shortUrl =
            Pattern.compile("[/]([f|g|p|s])([s]?)([/]+)([\\d|\\w && [^0OIl]]+)([/]*)");

    // Guest pass deep link from mail
    public static final Pattern mailGuestPass =
            Pattern.compile("[/]x[/]t[/]([\\d]+)[/]gp[/]([\\S && [^/]])+[/]([\\S && [^/]])+([/]*)");
    // Guest pass deep link
    public static final Pattern guestPass = Pattern.compile("[/]gp[/]([\\S && [^/]])+[/]([\\S && [^/]])+([/]*)");
    // Hidden album deep links
    private static Pattern hiddenAlbum = Pattern
            .compile("[/]photos[/]([\\S && [^/]])+[/]shares[/]([\\S && [^/]])+([/]*)");
    // Image file deep link
    private static Pattern imageFile = Pattern.compile("([^\\s]+(\\.(?i)(jpg|png))$)");
    // Search deep link
    private static Pattern search = Pattern.compile("[/]search[/]*");

    // Galleries
    private static Pattern galleryAlias = Pattern.compile("[/]photos[/]([\\S && [^/]])+[/]galleries[/]([\\S && [^/]])+[/]");
    /**
     * Checked before galleryAlias in onCreate because galleryAlias would also accept an nsid. Both
     * gallery patterns need a trailing slash: "/photos/joe/galleries/abc/" becomes GALLERY_ALIAS,
     * while "/photos/joe/galleries/abc" matches no pattern and ends up opened on the web.
     */
    private static Pattern galleryNsid = Pattern.compile("[/]photos[/]([\\d])+@N([\\d]{2})+[/]galleries[/]([\\S && [^/]])+[/]");

    // Whole links (as they appear in text) that this activity can open: each *_PATTERN matches the
    // link's path on its own (e.g. "/photos/joe/123"), each *_FULL_PATTERN the absolute URL.
    private static final String LINK_HOST = "https?://(?:www\\.|m\\.|secure\\.)?flickr\\.com";
    /**
     * A photo link is an owner segment, a numeric photo id, then optionally any further path, so
     * "/photos/joe/123/in/album-5" matches.
     */
    private static final String PHOTO_PATH = "/photos/[^/\\s?#]+/\\d+(?:/[^\\s]*)?";
    /**
     * Accepts both "sets" and "albums", e.g. "/photos/joe/albums/72157/" or
     * "/photos/joe/sets/72157?x=1".
     */
    private static final String ALBUM_PATH = "/photos/[^/\\s?#]+/(?:sets|albums)/\\d+/?(?:[?#][^\\s]*)?";
    /**
     * Owner page under /photos or /people with nothing after the owner but an optional slash,
     * query or fragment, so "/photos/joe" matches and "/photos/joe/123" does not.
     */
    private static final String PROFILE_PATH = "/(?:photos|people)/[^/\\s?#]+/?(?:[?#][^\\s]*)?";
    /**
     * The tail (?:[?#][^\s]*)? lets a query or fragment follow but no further path, so
     * "/groups/abc/pool" is left to GROUP_POOL_PATH.
     */
    private static final String GROUP_PATH = "/groups/[^/\\s?#]+/?(?:[?#][^\\s]*)?";
    private static final String GROUP_POOL_PATH = "/groups/[^/\\s?#]+/pool/?(?:[?#][^\\s]*)?";
    /**
     * The trailing slash is optional here, so "/photos/joe/galleries/abc" matches this pattern
     * even though the galleryAlias routing pattern above rejects it.
     */
    private static final String GALLERY_PATH = "/photos/[^/\\s?#]+/galleries/[^/\\s?#]+/?(?:[?#][^\\s]*)?";
    private static final String FAVORITES_PATH = "/photos/[^/\\s?#]+/favorites/?(?:[?#][^\\s]*)?";
    /**
     * The slash after search is optional, so "/search?text=sunset" and "/search/?text=sunset" both
     * match.
     */
    private static final String SEARCH_PATH = "/search/?(?:[?#][^\\s]*)?";

    public static final Pattern PHOTO_PATTERN = Pattern.compile(PHOTO_PATH);
    public static final Pattern PHOTO_FULL_PATTERN = Pattern.compile(LINK_HOST + PHOTO_PATH);
    public static final Pattern ALBUM_PATTERN = Pattern.compile(ALBUM_PATH);
    public static final Pattern ALBUM_FULL_PATTERN = Pattern.compile(LINK_HOST + ALBUM_PATH);
    public static final Pattern PROFILE_PATTERN = Pattern.compile(PROFILE_PATH);
    public static final Pattern PROFILE_FULL_PATTERN = Pattern.compile(LINK_HOST + PROFILE_PATH);
    /**
     * Group, pool, tag and home links are compiled only with the host prefix, so a bare path such
     * as "/groups/abc" does not match GROUP_PATTERN.
     */
    public static final Pattern GROUP_PATTERN = Pattern.compile(LINK_HOST + GROUP_PATH);
    public static final Pattern GROUP_POOL_PATTERN = Pattern.compile(LINK_HOST + GROUP_POOL_PATH);
    public static final Pattern GALLERY_PATTERN = Pattern.compile(GALLERY_PATH);
    public static final Pattern GALLERY_FULL_PATTERN = Pattern.compile(LINK_HOST + GALLERY_PATH);
    public static final Pattern FAVORITES_PATTERN = Pattern.compile(FAVORITES_PATH);
    public static final Pattern FAVORITES_FULL_PATTERN = Pattern.compile(LINK_HOST + FAVORITES_PATH);
    public static final Pattern TAG_PATTERN = Pattern.compile(LINK_HOST + "/photos/tags/[^/\\s?#]+/?(?:[?#][^\\s]*)?");
    public static final Pattern SEARCH_PATTERN = Pattern.compile(SEARCH_PATH);
    public static final Pattern SEARCH_FULL_PATTERN = Pattern.compile(LINK_HOST + SEARCH_PATH);
    public static final Pattern HOME_PATTERN = Pattern.compile(LINK_HOST + "/?");
	
    /**
     * Started once onCreate has a session and a Uri; stopped at the end of onCreate when the
     * activity closes at once, or in onDestroy.
     */
    private FlickrDotsView loadingDots;// Display spinning dots instead of a progress

    // Shared services for loading data (member, comments, preferences)
    private FlickrDataHub appServices;

    /**
     * Guest-pass owner and code, also set by the hidden-album case; onDestroy cancels the
     * guest-pass fetch only when both are non-null.
     */
    String userId;
    String code;
    private String profileUrl;
    private String groupUrl;
    /**
     * Profile tab for the alias lookup; stays UNKNOWN except for an alias sets or albums link,
     * which sets ALBUMS.
     */
    ProfileTab listType2 = ProfileTab.UNKNOWN;
    /**
     * Each callback is built with this activity when the activity is constructed. The same
     * instance is passed to a fetch and later to its cancel or removeListener, which is why these
     * are fields and not created per request.
     */
    private GuestPassListener guestPassListener = new DeepLinkGuestPassCallback(this);
    private GroupResultListener profileListener = new DeepLinkProfileCallback(this);
    private GroupResultListener groupListener = new DeepLinkGroupCallback(this);
	/**
	 * Screen the link was opened from, copied from EXTRA_FROM in onCreate and forwarded to most
	 * target screens.
	 */
	TelemetryScreen source;
	
    /**
     * Launches a DeepLinkingActivity to route to the correct activity in handling
     * a certain deep linked Uri.
     * 
     * @param from Activity to start DeepLinkingActivity from.
     * @param uri Uri to show
     */
    public static void launch(final Activity from, final Uri uri, TelemetryScreen source) {
        // The Uri goes in as intent data and the source screen as EXTRA_FROM; onCreate reads both
        // back with getData and getSerializableExtra.
        Intent i = new Intent(from, DeepLinkingActivity.class);
        i.setData(uri);
        i.putExtra("EXTRA_FROM", source);
        from.startActivity(i);
    }

    /**
     * Does the whole routing synchronously. The local flag finish decides whether the activity
     * closes at the end or stays open for a lookup callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deep_link);

        // If we have a session continue, otherwise send to the welcome screen.
        Intent nextIntent = getIntent();
        AuthManager am = AuthManager.getInstance(this);
        FlickrSession currentAccount = am.getSession();
        // Without a session nothing is routed: the welcome screen receives the original intent as
        // EXTRA_NEXT_INTENT and this activity closes.
        if (null == currentAccount) {
            Intent welcomeIntent = WelcomeActivity.createIntent(this);
            welcomeIntent.putExtra("EXTRA_NEXT_INTENT", nextIntent);
            startActivity(welcomeIntent);
            finish();
            return;
        }

        // Hand the session token to the API client.
        FlickrFactory.getFlickr().setToken(currentAccount.getToken(), currentAccount.getTokenSecret());

        // Retrieve the URI from the intent
        Uri uri = nextIntent.getData();
        // A launch without a Uri has nothing to route.
        if (null == uri) {
            finish();
            return;
        }

        // Cleared when the activity has to stay open for an asynchronous lookup
        boolean finish = true;
        // Any exception during routing, such as a missing path segment or query parameter, lands
        // in the catch and shows the welcome screen.
        try {
            // Screen the link was opened from
            TelemetryScreen from = (TelemetryScreen) nextIntent.getSerializableExtra("EXTRA_FROM");
            this.source = from;
            // Setup loading dots
            loadingDots = (FlickrDotsView) findViewById(R.id.activity_deep_link_dots);
            loadingDots.startLoading();

            // Records the Uri with the ActivityTracker singleton before any routing happens.
            ActivityTracker.getInstance().setDeepLinkUri(uri);
            ActivityTarget linkTarget;
            // Determine the target of the URI to know where the user should be routed
            String uriPath = uri.getPath();
            // A Uri without a path can match no pattern.
            if (uriPath == null) {
                linkTarget = ActivityTarget.UNKNOWN;
            } else {
                // Handle flickr scheme
                if ("flickr".equals(uri.getScheme())) {
                    uriPath = "/" + uri.getAuthority() + uriPath;
                }
                // Strip off the /deep
                if (uriPath.startsWith("/deep")) {
                    // "/deep/photos/joe" becomes "/photos/joe".
                    uriPath = uriPath.substring("/deep".length());
                }
               // Trim the uri path
                uriPath = uriPath.trim();
                // Determine what type of URI this is
                if (photoByNsid.matcher(uriPath).matches() || peopleByNsid.matcher(uriPath).matches()) {
                    // Order matters because the alias patterns also accept an nsid.
                    // "/photos/12@N01" matches both photoByNsid and photoByAlias, and checking the
                    // nsid form first sends it straight to ProfileActivity without a lookup.
                    linkTarget = ActivityTarget.PROFILE_ID;
                } else if (photoSetsByNsid.matcher(uriPath).matches()
                        || photoAlbumsByNsid.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.PROFILE_ID_SETS;
                } else if (photoByAlias.matcher(uriPath).matches()
                        || peopleByAlias.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.PROFILE_ALIAS;
                } else if (photoSetsByAlias.matcher(uriPath).matches()
                        || photoAlbumsByAlias.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.PROFILE_ALIAS_SETS;
                } else if (groupByNsid.matcher(uriPath).matches()
                        || groupPoolByNsid.matcher(uriPath).matches()) {
                    // A group nsid followed by "/pool" is routed the same as the plain group page.
                    linkTarget = ActivityTarget.GROUP_ID;
                } else if (groupByAlias.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.GROUP_ALIAS;
                } else if (groupDiscussionByNsid.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.GROUP_DISCUSSION;
                } else if (groupDiscussionByAlias.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.GROUP_DISCUSSION_ALIAS;
                } else if (groupDiscussionTabByNsid.matcher(uriPath).matches()) {
                    // A discussion path without a topic id, such as "/groups/12@N34/discuss/",
                    // fails groupDiscussionByNsid, which needs digits after discuss. It lands here
                    // and opens the group page.
                    linkTarget = ActivityTarget.GROUP_DISCUSSION_TAB;
                } else if (groupDiscussionTabByAlias.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.GROUP_DISCUSSION_TAB_ALIAS;
                } else if (photoPath.matcher(uriPath).matches()) {
                    // Needs a numeric segment after the owner, so "/photos/joe/sets/123" is not
                    // taken here ('s' is not a digit) and reaches albumPath.
                    linkTarget = ActivityTarget.PHOTO;
                } else if (albumPath.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.ALBUM;
                } else if (favoritesByNsid.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.FAVORITE_ID;
                } else if (favoritesByAlias.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.FAVORITES_ALIAS;
                } else if (shortUrl.matcher(uriPath).matches()) {
                    // Short links such as "/p/21": a type of one letter, optionally followed by s,
                    // then the encoded id.
                    linkTarget = ActivityTarget.SHORT_URL;
                } else if (mailGuestPass.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.MAIL_GUEST_PASS;
                } else if (guestPass.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.REGULAR_GUEST_PASS;
                } else if (hiddenAlbum.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.HIDDEN_ALBUM;
                } else if (imageFile.matcher(uriPath).matches()) {
                    // Any path ending in .jpg or .png, in any letter case, that no earlier pattern
                    // took.
                    linkTarget = ActivityTarget.IMAGE;
                } else if (galleryNsid.matcher(uriPath).matches()){
                	linkTarget = ActivityTarget.GALLERY_ID;
                } else if (galleryAlias.matcher(uriPath).matches()){
                	linkTarget = ActivityTarget.GALLERY_ALIAS;
                }else if (search.matcher(uriPath).matches()) {
                    linkTarget = ActivityTarget.SEARCH;
                } else {
                    linkTarget = ActivityTarget.UNKNOWN;
                }
            }
            // Action router for deep linking
            final List<String> segments = new ArrayList<String>(uri.getPathSegments());
            
            // Handle flickr scheme
            if ("flickr".equals(uri.getScheme())) {
                segments.add(0, uri.getAuthority());
            }
            // Make sure we have valid path segments
            if (segments.isEmpty()) {
                // With no path segments, the Uri is handed to whatever app handles ACTION_VIEW.
                // EXTRA_APPLICATION_ID tags the request with this package, and the resolveActivity
                // check means the intent is started only if some app can handle it.
                Intent browserActivityIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserActivityIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                ResolveInfo info = getPackageManager()
                        .resolveActivity(browserActivityIntent, 0);
                boolean openLink = (null != info);
                if (openLink) {
                    startActivity(browserActivityIntent);
                }
            } else {
                // Removes a leading "deep" so index 0 is the section name, matching the stripped
                // uriPath: ["deep","photos","joe"] becomes ["photos","joe"].
                if ("deep".equals(segments.get(0))) {
                    segments.remove(0);
                }

                // Verify again if segments are empty
                if (!segments.isEmpty()) {
                    // Get the data services of the signed-in user
                    appServices = FlickrConfig.getLoaderForUser(this);
                    // Without a data hub no case runs and the activity simply finishes.
                    if (null != appServices) {
                        switch (linkTarget) {
                        case PROFILE_ID:
                            // Segment 1 is the nsid, e.g. "12@N01" from "/photos/12@N01".
                            ProfileActivity.start(this, segments.get(1).trim(), source);
                            break;
                        case PROFILE_ALIAS:
                            profileUrl = "www.flickr.com/" + segments.get(0).trim() + "/" + segments.get(1).trim();
                            appServices.personLookupCache.fetch(profileUrl, false, profileListener);
                            finish = false;
                            break;
                        case PROFILE_ID_SETS:
                            ProfileActivity.start(this, segments.get(1).trim(), ProfileTab.ALBUMS, source);
                            break;
                        case PROFILE_ALIAS_SETS:
                            profileUrl = "www.flickr.com/" + segments.get(0).trim() + "/" + segments.get(1).trim();
                            // The only difference from PROFILE_ALIAS is the tab recorded in
                            // listType2.
                            listType2 = ProfileTab.ALBUMS;
                            appServices.personLookupCache.fetch(profileUrl, false, profileListener);
                            finish = false;
                            break;
                        case GROUP_ID:
                            GroupActivity.start(this, segments.get(1).trim(), source);
                            break;
                        case GROUP_ALIAS:
                            groupUrl = "www.flickr.com/" + segments.get(0).trim() + "/" + segments.get(1).trim();
                            appServices.groupLookupCache.load(groupUrl, false, groupListener);
                            finish = false;
                            break;
                        case GROUP_DISCUSSION:
                            // For "/groups/12@N34/discuss/456" the segments are
                            // ["groups","12@N34","discuss","456"], so index 1 is the group and
                            // index 3 the topic.
                            GroupCommentsActivity.start(this, segments.get(1).trim(),
                                    segments.get(3).trim(), source);
                            break;
                        case GROUP_DISCUSSION_ALIAS:
                            groupUrl = "www.flickr.com/" + segments.get(0).trim() + "/" + segments.get(1).trim();
                            String topicId = segments.get(3).trim();
                            // The topic id travels in a callback created for this request, unlike
                            // the shared groupListener.
                            appServices.groupLookupCache.load(groupUrl, false, new DeepLinkGroupCommentsCallback(
                                    this, topicId));
                            break;
                        case GROUP_DISCUSSION_TAB:
                            GroupActivity.start(this, segments.get(1).trim(), source);
                            break;
                        case GROUP_DISCUSSION_TAB_ALIAS:
                            groupUrl = "www.flickr.com/" + segments.get(0).trim() + "/" + segments.get(1).trim();
                            appServices.groupLookupCache.load(groupUrl, false, groupListener);
                            // Stays open until groupListener reports the group lookup result.
                            finish = false;
                            break;
                        case PHOTO:
                            // In "/photos/joe/123" segment 2 is the photo id; the owner segment is
                            // not passed on.
                            String photoId = segments.get(2).trim();
                            LightboxActivity.startGuestPass(this, photoId, null, null, source);
                            break;
                        case GALLERY_ID:
                        	// Segment 3 is the gallery name from
                        	// "/photos/{nsid}/galleries/{name}/"; the owner is not passed.
                        	String galleryId = segments.get(3).trim();
                        	AlbumPhotosActivity.launchGallery(this, galleryId );
                        	break;
                        case ALBUM:
                            // In "/photos/joe/sets/72157" segment 3 is the album id.
                            String albumId = segments.get(3).trim();
                            AlbumPhotosActivity.launchAlbum(this, albumId, null, null, null);
                            break;
                        case FAVORITE_ID:
                            String profileId = segments.get(1).trim();
                            AlbumPhotosActivity.launchFaves(this, profileId);
                            break;
                        case FAVORITES_ALIAS:
                            String profileAlias = segments.get(0).trim() + "/" + segments.get(1).trim();

                            AlbumPhotosActivity.launchUserAlbums(this, "www.flickr.com/" + profileAlias);
                            break;
                        case GALLERY_ALIAS:
                        	// The owner is resolved with a callback made for this request, which
                        	// carries the gallery name from segment 3.
                        	profileUrl = "www.flickr.com/" + segments.get(0).trim() + "/" + segments.get(1).trim();
                        	appServices.personLookupCache.fetch(profileUrl, false,
                        	        new DeepLinkAlbumCallback(this, segments.get(3).trim()));
                        	break;
                        case SHORT_URL:
                            // Segment 0 holds the type letters and segment 1 the encoded id.
                            String typeRef = segments.get(0).trim();
                            long id = decodeShortId(segments.get(1).trim());

                            // Each branch ends in break so that only a type not listed here falls
                            // into the guest-pass case below.
                            if ("f".equals(typeRef)) {
                                // A decoded id of 123 becomes "12@N03".
                                AlbumPhotosActivity.launchFaves(this, formatNsid(id));
                                break;
                            } else if ("g".equals(typeRef)) {
                                // Splits off the last two decimal digits as the @N suffix. Id 1234
                                // gives a = 4, b = 123, c = 3, d = 12 and the nsid "12@N34".
                                // Unlike formatNsid, the suffix takes two digits of the id rather
                                // than a fixed 0.
                                long a = id % 10;
                                long b = id / 10;
                                long c = b % 10;
                                long d = b / 10;
                                String nsid = d + "@N" + c + a;
                                GroupActivity.start(this, nsid, source);
                                break;
                            } else if ("p".equals(typeRef)) {
                                // The decoded number is used as the photo id itself.
                                LightboxActivity.startGuestPass(this, Long.toString(id), null, null, source);
                                break;
                            } else if ("s".equals(typeRef)) {
                                AlbumPhotosActivity.launchAlbum(this, Long.toString(id), null, null, null);
                                break;
                            } else if ("ps".equals(typeRef) || "ss".equals(typeRef)) {
                                // assume ss == ps
                                ProfileActivity.start(this, String.valueOf(formatNsid(id)), source);
                                break;
                            }
                            // Other short url types fall through to the guest pass handling
                        case MAIL_GUEST_PASS:
                        case REGULAR_GUEST_PASS:
                            // Guest pass
                            if (linkTarget.equals(ActivityTarget.REGULAR_GUEST_PASS)) {
                                // For "/gp/{nsid}/{code}" the segments are ["gp", nsid, code].
                                userId = segments.get(1).trim(); // nsid
                                code = segments.get(2).trim();
                            } else {
                                // Guest pass urls from mail look like:
                                // /x/t/{id}/gp/{nsid}/{code}
                                userId = segments.get(4).trim(); // nsid
                                // Mail-form segments are ["x","t",id,"gp",nsid,code].
                                code = segments.get(5).trim();
                            }
                            appServices = FlickrConfig.getLoaderForUser(this);
                            if (appServices != null) {
                                // The result arrives through guestPassListener, so finish is
                                // cleared and the activity waits; onDestroy cancels this fetch
                                // using userId and code.
                                appServices.guestPassCache.fetchGuestPass(userId, code, false, guestPassListener);
                                finish = false;
                            }
                            break;
                        case HIDDEN_ALBUM:
                            userId = segments.get(1).trim();
                            code = segments.get(3).trim();
                            // For "/photos/{owner}/shares/{key}" the owner comes from segment 1
                            // and the share key from segment 3. The key is passed both as the
                            // album id and as the last argument.
                            AlbumPhotosActivity.launchAlbum(this, code, null, userId, code);
                            break;
                        case SEARCH:
                            // Takes the value of the first query parameter; a missing query makes
                            // getQuery() return null and ends in showWelcome via the catch.
                            String searchParam = uri.getQuery().split("&")[0].split("=")[1];
                            // For the query "text=sunset&sort=date" searchParam is "sunset". Only
                            // the first parameter's value is used, whatever its name, and a first
                            // parameter without "=" throws into the catch.
                            startActivity(SearchActivity.newIntent(this, TelemetryScreen.PROFILE_STATS, searchParam));
                            break;
                        case IMAGE:
                            // A file name such as "456_abc.jpg" is cut at underscores and its
                            // first part, "456", is used as the photo id.
                            String[] imageParts = segments.get(1).trim().split("_");
                            LightboxActivity.startGuestPass(this, imageParts[0], null, null, source);
                            break;
                        default:
                            String browseUriPath = uri.getPath();
                            Uri browseUri = null;
                            if (browseUriPath != null) {
                                // Handle flickr scheme
                                if ("flickr".equals(uri.getScheme())) {
                                    browseUriPath = "/" + uri.getAuthority() + browseUriPath;
                                }
                                // Strip off the /deep
                                if (browseUriPath.startsWith("/deep")) {
                                    browseUriPath = browseUriPath.substring("/deep".length());
                                }
                                // Trim the uri path
                                browseUriPath = browseUriPath.trim();
                                Uri.Builder ub = new Uri.Builder().scheme("https").authority("www.flickr.com")
                                        .encodedPath(browseUriPath);
                                browseUri = ub.build();
                            }
                            // browseUri is null only when the Uri has no path.
                            if (browseUri == null) {
                                showWelcome();
                            } else {
                                UiUtils.openUrl(this, browseUri.toString(), false);
                            }
                            break;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Shows the welcome screen; the activity still finishes below if finish had not yet
            // been cleared.
            showWelcome();
        }
        
        // Reached after direct launches, the browser handoff and the catch. Cases that started a
        // lookup cleared finish and leave the activity and its dots running.
        if (finish) {
        	loadingDots.stopLoading(true);
        	finish();
        }
        
    }
	 /**
	  * Stops pending work tied to this activity. It cancels the guest-pass fetch and detaches the
	  * profile and group listeners using the same keys and listener objects that onCreate passed
	  * in, and each step runs only if its key was set.
	  */
	 @Override
	    protected void onDestroy() {
	        // STOP ALL DATA LOADING
	        if (appServices != null) {
	            if (userId != null && code != null) {
	                appServices.guestPassCache.cancelGuestPass(userId, code, guestPassListener);
	            }

	            if (profileUrl != null) {
	                appServices.personLookupCache.removeListener(profileUrl, profileListener);
	            }

	            if (groupUrl != null) {
	                appServices.groupLookupCache.removeListener(groupUrl, groupListener);
	            }
	        }
	        if (loadingDots != null) {
	            loadingDots.stopLoading(true);
	        }
	        super.onDestroy();
	    }
	/**
	 * Starts the welcome screen without finishing this activity itself.
	 */
	private void showWelcome() {
        Intent intent = WelcomeActivity.createIntent(this);
        startActivity(intent);
    }

    /**
     * Formats an id decoded from a shortened url as an nsid.
     */
    private static String formatNsid(long nsid) {
        // Splits the decimal id into its last digit and the rest: 123 gives b = 12, a = 3 and
        // "12@N03".
        long a = nsid % 10;
        long b = nsid / 10;
        return b + "@N0" + a;
    }

    /**
     * Decodes a substring from a shortened url into an id.
     */
    private static long decodeShortId(String shortId) {
        // Reads the string right to left as base-58 digits, with multiplier growing 58-fold each
        // step. For "21", '1' is index 0 and adds 0, then '2' is index 1 and adds 1 × 58, giving
        // 58. An empty string returns 0.
        long id = 0;
        long multiplier = 1;
        while (shortId.length() > 0) {
            String partial = shortId.substring(shortId.length() - 1);
            // The literal has to stay identical to ALPHABET, because ALPHABET_LENGTH supplies the
            // base; lastIndexOf on a one-character string gives that character's digit value.
            int anum = "123456789abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".lastIndexOf(partial);
            id += anum * multiplier;
            multiplier *= ALPHABET_LENGTH;
            shortId = shortId.substring(0, shortId.length() - 1);
        }
        return id;
    }

}
