/*
 * Holds the fixed names and values used to build calls to the Flickr REST, batch and upload
 * endpoints and to read their replies: API method names, request parameter keys, paging limits and
 * reply keys. Nested enums turn user choices into the strings or numbers the service takes, and
 * turn some reply values back into enum constants. These choices are search scope, sort order,
 * photo size and safety level. No member holds mutable state, so callers read the static fields
 * and call the enum helpers directly, and any edit here changes every request built from it.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.share.logging.Log;

public class FlickrAPIConstants
{
    private static final String LOG_TAG = "FlickrAPIConstants";

    /**
     * All members are static, so an instance carries nothing and the constructor has nothing to
     * set up.
     */
    public FlickrAPIConstants()
    {
    }

    /**
     * Equals the number getOrderForSetSafetyLevel returns for Restricted (ordinal 2 plus 1). It is
     * also the input that parsePrefs_GetSafetyLevel maps back to Restricted.
     */
    public static final int SAFE_SEARCH_RESTRICTED = 3;
    /**
     * Parameter keys sent with each call; the value sent under method is one of the
     * REQUEST_PARA_METHOD_ strings below.
     */
    public static final String REQUEST_PARA_API_KEY = "api_key";
    public static final String REQUEST_PARA_SECRET = "secret";
    public static final String REQUEST_PARA_METHOD = "method";

    /**
     * Each REQUEST_PARA_METHOD_ string is passed as-is as the method value, so its spelling and
     * case must match the service's method name exactly.
     */
    public static final String REQUEST_PARA_METHOD_AUTH_OAUTH_GETPARTNERTOKEN = "flickr.auth.oauth.getPartnerToken";
    public static final String REQUEST_PARA_METHOD_AUTH_GETFULLTOKEN = "flickr.auth.getFullToken";

    // Sharing API
    public static final String REQUEST_PARA_METHOD_SHARING_CANSHARE = "flickr.sharing.canShare";
    /**
     * The sharing method names below follow the same rule: sent verbatim under the method key.
     */
    public static final String REQUEST_PARA_METHOD_SHARING_CONNECT = "flickr.sharing.connect";
    public static final String REQUEST_PARA_METHOD_SHARING_GETSERVICETYPES = "flickr.sharing.getServiceTypes";
    public static final String REQUEST_PARA_METHOD_SHARING_GETSERVICES = "flickr.sharing.getServices";
    public static final String REQUEST_PARA_METHOD_SHARING_POST = "flickr.sharing.post";
    public static final String REQUEST_PARA_METHOD_SHARING_SETTOKEN = "flickr.sharing.setToken";
    public static final String REQUEST_PARA_METHOD_SHARING_SHARE = "flickr.sharing.share";
    public static final String REQUEST_PARA_METHOD_SHARING_CANSHARETYPE = "flickr.sharing.canShareType";

    // Yahoo API
    public static final String REQUEST_PARA_METHOD_YAHOO_SENDINVITE = "flickr.yahoo.sendInvite";

    // Help API
    public static final String REQUEST_PARA_METHOD_HELP_ABUSE_REPORT = "flickr.help.abuse.report";

    // People API
    public static final String REQUEST_PARA_METHOD_PEOPLE_FINDBYEMAIL = "flickr.people.findByEmail";
    public static final String REQUEST_PARA_METHOD_PEOPLE_FINDBYUSERNAME = "flickr.people.findByUsername";
    public static final String REQUEST_PARA_METHOD_PEOPLE_GETINFO = "flickr.people.getInfo";
    public static final String REQUEST_PARA_METHOD_PEOPLE_GETPHOTOS = "flickr.people.getPhotos";
    public static final String REQUEST_PARA_METHOD_PEOPLE_GETPUBLICPHOTOS = "flickr.people.getPublicPhotos";
    public static final String REQUEST_PARA_METHOD_PEOPLE_SEARCH = "flickr.people.search";
    public static final String REQUEST_PARA_METHOD_PEOPLE_GETPHOTOSOF = "flickr.people.getPhotosOf";

    // Galleries API
    public static final String REQUEST_PARA_METHOD_GALLERIES_GETLIST = "flickr.galleries.getList";
    public static final String REQUEST_PARA_METHOD_GALLERIES_GETINFO = "flickr.galleries.getInfo";
    public static final String REQUEST_PARA_METHOD_GALLERIES_GETLISTFORPHOTO = "flickr.galleries.getListForPhoto";
    public static final String REQUEST_PARA_METHOD_GALLERIES_GETPHOTOS = "flickr.galleries.getPhotos";

    // Activity API
    public static final String REQUEST_PARA_METHOD_ACTIVITY_RECENTBYTYPE = "flickr.activity.recentByType";
    public static final String REQUEST_PARA_METHOD_ACTIVITY_RECENTACTIVITY = "flickr.activity.recentactivity";

    // Favorites API
    public static final String REQUEST_PARA_METHOD_FAVORITES_GETLIST = "flickr.favorites.getList";
    public static final String REQUEST_PARA_METHOD_FAVORITES_GETPUBLICLIST = "flickr.favorites.getPublicList";
    public static final String REQUEST_PARA_METHOD_FAVORITES_ADD = "flickr.favorites.add";
    public static final String REQUEST_PARA_METHOD_FAVORITES_REMOVE = "flickr.favorites.remove";

    // Contacts API
    public static final String REQUEST_PARA_METHOD_CONTACTS_GETLIST = "flickr.contacts.getList";
    public static final String REQUEST_PARA_METHOD_CONTACTS_GETPUBLICLIST = "flickr.contacts.getPublicList";
    public static final String REQUEST_PARA_METHOD_CONTACTS_ADD = "flickr.contacts.add";
    public static final String REQUEST_PARA_METHOD_CONTACTS_EDIT = "flickr.contacts.edit";
    public static final String REQUEST_PARA_METHOD_CONTACTS_REMOVE = "flickr.contacts.remove";

    // Prefs API
    public static final String REQUEST_PARA_METHOD_PREFS_GETSAFETYLEVEL = "flickr.prefs.getSafetyLevel";
    public static final String REQUEST_PARA_METHOD_PREFS_GETPRIVACY = "flickr.prefs.getPrivacy";

    // Interestingness API
    public static final String REQUEST_PARA_METHOD_INTERESTINGNESS_GETLIST = "flickr.interestingness.getList";

    // Tag API
    public static final String REQUEST_PARA_METHOD_TAGS_GETLISTUSER = "flickr.tags.getListUser";

    // Photo sets
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_CREATE = "flickr.photosets.create";
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_GETLIST = "flickr.photosets.getList";
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_COMMENTS_GETLIST = "flickr.photosets.comments.getList";
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_COMMENTS_ADDCOMMENT = "flickr.photosets.comments.addComment";
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_GETPHOTOS = "flickr.photosets.getPhotos";
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_REMOVEPHOTO = "flickr.photosets.removePhoto";
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_ADDPHOTO = "flickr.photosets.addPhoto";
    public static final String REQUEST_PARA_METHOD_PHOTOSETS_GETINFO = "flickr.photosets.getInfo";

    // Photos
    public static final String REQUEST_PARA_METHOD_PHOTOS_GETINFO = "flickr.photos.getInfo";
    public static final String REQUEST_PARA_METHOD_PHOTOS_SEARCH = "flickr.photos.search";
    public static final String REQUEST_PARA_METHOD_PHOTOS_SETTAGS = "flickr.photos.setTags";
    public static final String REQUEST_PARA_METHOD_PHOTOS_SETSAFETYLEVEL = "flickr.photos.setSafetyLevel";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GETSIZES = "flickr.photos.getSizes";
    public static final String REQUEST_PARA_METHOD_PHOTOS_ADDVIEW = "flickr.photos.addView";
    public static final String REQUEST_PARA_METHOD_PHOTOS_SETPERMS = "flickr.photos.setPerms";
    public static final String REQUEST_PARA_METHOD_PHOTOS_DELETE = "flickr.photos.delete";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GETALLCONTEXTS = "flickr.photos.getAllContexts";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GETCONTEXT = "flickr.photos.getContext";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GETCONTACTSPHOTOS = "flickr.photos.getContactsPhotos";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GETEXIF = "flickr.photos.getExif";
    public static final String REQUEST_PARA_METHOD_PHOTOS_PEOPLE_GETLIST = "flickr.photos.people.getList";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GEO_SETPERMS = "flickr.photos.geo.setPerms";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GEO_SETLOCATION = "flickr.photos.geo.setLocation";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GEO_GETLOCATION = "flickr.photos.geo.getLocation";
    public static final String REQUEST_PARA_METHOD_PHOTOS_GEO_NEARBYFORPOINT = "flickr.photos.geo.nearbyForPoint";
    public static final String REQUEST_PARA_METHOD_PHOTOS_SETMETA = "flickr.photos.setMeta";

    // Photos/Comment API
    public static final String REQUEST_PARA_METHOD_PHOTOS_COMMENTS_ADDCOMMENT = "flickr.photos.comments.addComment";
    public static final String REQUEST_PARA_METHOD_PHOTOS_COMMENTS_GETLIST = "flickr.photos.comments.getList";

    // URLs API
    public static final String REQUEST_PARA_METHOD_URLS_LOOKUPUSER = "flickr.urls.lookupUser";
    public static final String REQUEST_PARA_METHOD_URLS_SHORTENFOR = "flickr.urls.shortenfor";

    // Video API
    public static final String REQUEST_PARA_METHOD_VIDEO_GETSTREAMINFO = "flickr.video.getStreamInfo";

    // Batch
    public static final String BATCH_URL = "https://api.flickr.com/services/batch";
    /**
     * Batch parameters: mini_token is a key sent with a batch request, and post is sent with
     * BATCH_REQUEST_PARA_POST_TRUE, the number 1.
     */
    public static final String REQUEST_PARA_MINI_TOKEN = "mini_token";
    public static final String BATCH_REQUEST_PARA_POST = "post";
    public static final int BATCH_REQUEST_PARA_POST_TRUE = 1;

    public static final String REQUEST_PARA_ACCURACY = "accuracy";

    public static final String REQUEST_PARA_AUTH_TOKEN = "auth_token";
    public static final String REQUEST_PARA_BLOG_PASSWORD = "blog_password";

    public static final String REQUEST_PARA_COMMENT_TEXT = "comment_text";

    public static final String REQUEST_PARA_DESCRIPTION = "description";

    public static final String REQUEST_PARA_EXTRAS = "extras";
    /**
     * Sent as one value under the extras key; to ask for another photo field, append its name to
     * this comma-separated list.
     */
    public static final String REQUEST_PARA_EXTRAS_VALUE = "owner_name, icon_server, description, media, count_views, count_comments, count_faves, last_update, original_format, usage, isfavorite, can_favorite, date_upload, needs_interstitial,sizes,url_s";

    /**
     * Page values: -1 marks a page or page size that has not been set, and the defaults are page 1
     * with 5 items per page. PER_PAGE_MAX caps a single request at 500 items.
     */
    public static final int PAGE_INVALID = -1;
    public static final int PAGE_DEFAULT = 1;
    public static final int PER_PAGE_INVALID = -1;
    public static final int PER_PAGE_DEFAULT = 5;
    public static final int PER_PAGE_MAX = 500;
    public static final int ONE_PAGE_ALL = 2000;

    public static final String REQUEST_PARA_FAMILY = "family";
    public static final String REQUEST_PARA_FAVORITES_ID = "favorites_id";
    /**
     * Value for the format key: json asks for a JSON reply, rest for the REST reply form.
     */
    public static final String REQUEST_PARA_FORMAT = "format";
    public static final String REQUEST_PARA_FORMAT_JSON = "json";
    public static final String REQUEST_PARA_FORMAT_REST = "rest";
    public static final String REQUEST_PARA_FRIEND = "friend";
    public static final String REQUEST_PARA_GALLERY_ID = "gallery_id";
    public static final String REQUEST_PARA_LAT = "lat";
    public static final String REQUEST_PARA_LON = "lon";
    public static final String REQUEST_PARA_GUESTPASS_FAMILY = "guestpass_family";
    public static final String REQUEST_PARA_GUESTPASS_FRIENDS = "guestpass_friends";
    public static final String REQUEST_PARA_GUESTPASS_PRIVATE = "guestpass_private";

    public static final String REQUEST_PARA_ID = "id";
    public static final String REQUEST_PARA_IS_CONTACT = "is_contact";
    public static final String REQUEST_PARA_IS_FAMILY = "is_family";
    public static final String REQUEST_PARA_IS_FRIEND = "is_friend";
    public static final String REQUEST_PARA_IS_PUBLIC = "is_public";
    public static final String REQUEST_PARA_MESSAGE = "message";

    public static final String REQUEST_PARA_OWNER_ID = "owner_id";
    public static final String REQUEST_PARA_PAGE = "page";
    public static final String REQUEST_PARA_PERPAGE = "per_page";

    public static final String REQUEST_PARA_PHOTO_ID = "photo_id";

    public static final String REQUEST_PARA_PHOTOSET_ID = "photoset_id";
    public static final String REQUEST_PARA_PHOTOSTREAM_ID = "photostream_id";

    public static final String REQUEST_PARA_SAFE_SEARCH = "safe_search";
    public static final String REQUEST_PARA_SAFETY_LEVEL = "safety_level";

    public static final String REQUEST_PARA_SERVICE_ID = "service_id";
    public static final String REQUEST_PARA_SERVICE_TYPE_ID = "service_type_id";
    public static final String REQUEST_PARA_SET_ID = "set_id";
    public static final String REQUEST_PARA_SHOW_MORE = "show_more";

    public static final String REQUEST_PARA_SORT = "sort";

    public static final String REQUEST_PARA_TAGS = "tags";
    public static final String REQUEST_PARA_TITLE = "title";

    public static final String REQUEST_PARA_TIMEFRAME = "timeframe";
    public static final String REQUEST_PARA_TO_EMAIL = "to_email";

    public static final String REQUEST_PARA_TYPE = "type";

    public static final String REQUEST_PARA_USER_ID = "user_id";
    public static final String REST_URL = "https://api.flickr.com/services/rest/";

    /**
     * Keys read from a reply: stat is compared with fail to spot an error, and code and message
     * then give its details.
     */
    public static final String RESPONSE_ERROR_CODE = "code";
    public static final String RESPONSE_ERROR_MESSAGE = "message";
    public static final String RESPONSE_STATE = "stat";
    public static final String RESPONSE_STATE_FAIL = "fail";

    /**
     * Two string values for a safe-search setting, sent as text rather than numbers.
     */
    public static final String SAFESEARCH_IN = "0";

    public static final String SAFESEARCH_OUTSIDE = "1";

    // Short URL
    public static final String SHORTENFOR_TYPE_PHOTO = "photo";

    public static final String UPLOAD_URL = "https://api.flickr.com/services/upload/";

    /**
     * Scope of a people search; getDefault picks ALL_FLICKR_MEMBERS.
     */
    public static enum PeopleSearchRefine {
        ALL_FLICKR_MEMBERS, MY_CONTACTS;

        public static PeopleSearchRefine getDefault() {
            return ALL_FLICKR_MEMBERS;
        }
    }

    /**
     * Scope of a photo search; getDefault picks ALL_PHOTOS.
     */
    public enum PhotoSearchFilter {
        // Find photos from all Flickr photos, or only yourself, your contacts
        // photos or your favorite photo
        ALL_PHOTOS, MY_PHOTOSTREAM, MY_FAVORITES, MY_CONTACTS;

        public static PhotoSearchFilter getDefault() {
            return ALL_PHOTOS;
        }
    }

    /**
     * The size of photos returned from the flickr server. It is in ascending
     * order
     */
    public enum PhotoSize {
        /**
         * Each constant keeps the string given to its constructor, and toString returns that
         * string. Because compareTo follows declaration order, a later constant compares as
         * larger.
         */
        SmallSquare("sq"), Thumbnail("t"), Size240("s"), Size500("m"), Size640("z"), Size1024("l"), Original("o");

        private String mValue;
        /**
         * Inputs for testTranslateFromStringData, covering each branch of translateFromString:
         * null and empty, a two-letter string, known letters and letters with no case.
         */
        private final static String[] testTranslateFromStringData = { null, "", "aa", "s", "t", "m", "z", "b", "o",
                "q" };

        PhotoSize(String value) {
            mValue = value;
        }

        /**
         * Useful in the view as it is very direct to show a radio buttons, or
         * generate key-value pairs for sending to server
         */
        @Override
        public String toString() {
            return mValue;
        }

        /**
         * The Photo Urls parsing is very much related to the enum PhotoSize
         * Please examine carefully if PhotoSize adds a new value
         * 
         * @return Null will be returned if we cannot find the size
         */
        public static PhotoSize translateFromString(final String size) {
            // Starts as null, so any input the branches below reject is returned as null.
            PhotoSize photoSize = null;
            if (size == null || size.length() == 0) { // First decide null and
                // then length, so charAt(0) is never called on an empty string

                photoSize = Size500;
            } else {
                // Any input longer than one character is only logged, so "aa" returns null.
                if (size.length() > 1) {
                    Log.e("FlickrAPIConstants", "translateFromString  size length error, size:" + size);
                } else {
                    // Letters are matched one by one here and do not follow the constructor
                    // strings. For example, "m" gives Size240, whose toString() is "s", and "b"
                    // gives Size1024.
                    switch (size.charAt(0)) {
                        case 's':
                            photoSize = SmallSquare;
                            break;

                        case 't':
                            photoSize = Thumbnail;
                            break;
                        case 'm':
                            photoSize = Size240;
                            break;
                        case 'z':
                            photoSize = Size640;
                            break;
                        case 'b':
                            photoSize = Size1024;
                            break;
                        case 'o':
                            photoSize = Original;
                            break;
                        // A single letter with no case, such as "q", is logged and leaves the
                        // result null.
                        default:
                            Log.e("FlickrAPIConstants", "translateFromString  unknown size, size:" + size);
                            break;
                    }
                }
            }
            return photoSize;
        }

        /**
         * Runs each test input through translateFromString and logs the pair. Traced: null and ""
         * give Size500, "aa" and "q" give null, and "s" gives SmallSquare.
         */
        public static void testTranslateFromStringData() {
            Log.d("FlickrAPIConstants", "testTranslateFromStringData");
            for (String data : testTranslateFromStringData) {
                PhotoSize photoSize = translateFromString(data);
                Log.d("FlickrAPIConstants", "data:" + data + "  photoSize:" + photoSize);
            }
        }
    };

    /**
     * Whether search text is matched as free text or as tags; getDefault picks TEXT.
     */
    public enum PhotoSearchKeyWordType {
        // When user search, your text in the photo title, description or
        // coments. When user search tag, use tags
        TEXT, TAG;

        public static PhotoSearchKeyWordType getDefault() {
            return TEXT;
        }
    }

    /**
     * getValue returns the string sent under the sort key; getDefault picks MOST_RECENT.
     */
    public static enum PhotoSearchSort {
        // When user search, your text in the photo title, description,commments
        MOST_RECENT("date-posted-desc "),
        MOST_RELEVANCE("relevance"), MOST_INTERESTING("interestingness-desc");

        private String mValue;

        PhotoSearchSort(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public static PhotoSearchSort getDefault() {
            return MOST_RECENT;
        }
    }

    /**
     * getValue returns the short code sent when sorting people results; getDefault picks
     * SCREEN_NAME.
     */
    public enum PeopleSearchSort {
        // We also call these values as 'sort by'
        SCREEN_NAME("abc"), DATE_JOINED("age"), NUMBER_OF_ITEMS("pho");

        private String mValue;

        PeopleSearchSort(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public static PeopleSearchSort getDefault() {
            return SCREEN_NAME;
        }
    }

    /**
     * Ordinals run from 0 (Safe) to 3 (UseLess). The helpers below convert between these ordinals
     * and the 1-based numbers used in requests and preferences.
     */
    public static enum SafetyLevel {
        // Using 1-based in the value, so will use ordinal to get the value
        Safe, Moderate, Restricted, UseLess;

        /**
         * Uses the zero-based ordinal directly: 0 gives Safe and 3 gives UseLess. Any order below
         * 0 or above 3 throws ArrayIndexOutOfBoundsException, so callers must check the range
         * first.
         */
        public static SafetyLevel getFromOrder(int order) {
            return values()[order];
        }

        public static SafetyLevel getDefault() {
            return Safe;
        }

        /**
         * Reads a level kept as its zero-based order, as the photo details keep it. A value
         * outside Safe..Restricted (such as -1 for no level) gives the default.
         */
        public static SafetyLevel fromValue(short value) {
            // Only 0, 1 and 2 pass this check. So 3, the ordinal of UseLess, also falls back to
            // Safe, just like -1 does.
            if (value < Safe.ordinal() || value > Restricted.ordinal()) {
                return getDefault();
            }
            return values()[value];
        }

        /**
         * Adds one to the ordinal to get the 1-based request value: Safe gives 1, Moderate 2 and
         * Restricted 3. UseLess would give 4, and parsePrefs_GetSafetyLevel has no case for 4.
         */
        public static int getOrderForSetSafetyLevel(SafetyLevel safetyLevel) {
            return safetyLevel.ordinal() + 1;
        }

        /**
         * Reverses getOrderForSetSafetyLevel for the first three levels: 1 gives Safe, 2 Moderate
         * and 3 Restricted. Any other number, including 0 and 4, returns null, so callers must
         * handle a null level.
         */
        public static SafetyLevel parsePrefs_GetSafetyLevel(int safetyLevel) {
            SafetyLevel level = null;
            switch (safetyLevel) {
                case 1:
                    level = Safe;
                    break;
                case 2:
                    level = Moderate;
                    break;
                case 3:
                    level = Restricted;
                    break;
            }
            return level;
        }
    };

    public static final int DEFAULT_PAGE_INDENTITY = 10;
    /**
     * Photo size used for downloads when none is chosen; its toString() is "l".
     */
    public static final PhotoSize DEFAULT_DOWLOAD_PHOTO_SIZE = PhotoSize.Size1024;

}
