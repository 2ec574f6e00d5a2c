/*
 * Collects the app's shared key strings, numeric codes and time limits as public static final
 * fields. The class has no methods and holds no state beyond these values. Other classes read the
 * fields to name preference entries, intent extras, broadcast actions, analytics events, screens
 * and tracking space ids, so the code that writes a value and the code that reads it agree on one
 * spelling. Each field is a compile-time constant, so javac copies its value into every class that
 * uses it, and after a value changes all users must be recompiled.
 */
package com.yahoo.mobile.client.android.flickr.util;

/**
 * Has only the implicit public constructor; every member is static, so no instance is needed to
 * read any of them.
 */
public class FlickrConstants {
   
    // set this to true when do profiling
    public static final boolean PROFILING = false;
    /**
     * Like PROFILING, this is a constant false flag: javac drops code guarded by an if on it, so
     * turning it on needs a rebuild of the classes that test it.
     */
    public static final boolean JUSTIFIED_VIEW_ENABLE = false;    
    
    /**
     * If a string here serves as a stored key, values saved under one spelling are not found under
     * another, so renaming it drops data written by earlier runs.
     */
    public static final String SHARED_PREFERENCE_NAME = "flickr";
    public static final String SHARED_PREFERENCE_PHOTOSET_LIST = "photoset_list";
    public static final String SHARED_PREFERENCE_AVAILABLE_SNS = "sharable_sns";
    public static final String SHARED_PREFERENCE_PENDINGTASK = "pendingtask_list";
    public static final String SHARED_PREFERENCE_UPDATES = "last_updates";
    /**
     * The product is computed in int before widening to long: 4 * 3600 * 1000 = 14,400,000, well
     * under Integer.MAX_VALUE (2,147,483,647). A product over that limit would overflow before
     * widening, so longer spans need an L suffix.
     */
    public static final long SHARED_PREFERENCE_AVAILABLE_SNS_TIME_OUT = 4 * 3600 * 1000 ; // 4 hours
    /**
     * A suffix, not a whole key, meant to be concatenated onto another key; joined to
     * SHARED_PREFERENCE_AVAILABLE_SNS it would give "sharable_sns_update_time".
     */
    public static final String SHARED_PREFERENCE_AVAILABLE_SNS_UPDATE_TIME_SUFFIX = "_update_time";
    public static final String SHARED_PREFERENCE_RECENT_ACTIVITIES = "recent_activities";
    public static final String SHARED_PREFERENCE_SHARE_COOKIE = "share_cookie";
    public static final String SHARE_PREFERENCE_SHARED_BCOOKIE = "bcookie";
    public static final String SHARE_PREFERENCE_SHARED_FCOOKIE = "fcookie";
    
   
    
    /**
     * Each of the three pending-task keys is distinct, so the lists stored under them cannot
     * overwrite one another.
     */
    public static final String KEY_PENDINGTASK_CONTACT = "pending_contact_list";
    public static final String KEY_PENDINGTASK_FAVOURITE = "pending_favourite_list";
    public static final String KEY_PENDINGTASK_DELETE = "pending_delete_list";
    
    // minimum update intervals
    public static final long UPDATE_RECENT_TIME_THRESHOLD = 30 * 60 * 1000; // half hour - ms
    /**
     * 15 * 60 * 1000 + 2000 = 902,000 ms. The extra 2,000 ms puts the threshold just past 15
     * minutes, so an elapsed time of exactly 900,000 ms is still below it.
     */
    public static final long UPDATE_CONTACT_TIME_THRESHOLD = 15 * 60 * 1000 + 2000; // 15 mins and 2 s - ms
    /**
     * 61 * 60 * 1000 = 3,660,000 ms, one minute over an hour.
     */
    public static final long UPDATE_INFO_TIME_THRESHOLD = 61 * 60 * 1000; // 61 mins - ms
    /**
     * An int, unlike the long thresholds above: 1000 * 30 = 30,000 ms. It widens automatically in
     * long arithmetic, but assigning one of the long values to an int would need a cast.
     */
    public static final int LOADING_TIME_OUT = 1000 * 30; // 30s - ms

    public static final String CONTACTS_UPDATE_TIME = "contacts_update_time";
    public static final String INFO_UPDATE_TIME = "you_info_update_time";
    
    public static final String YOU_UPDATE_TIME = "recent_activity_update_time";
    public static final String YOU_UPDATE_STRING = "recent_activity_update_string";
    public static final String YOUR_PHOTOSET_LIST = "your_photoset_list";
    public static final String AUTO_PLAY = "auto_play";
    public static final String BROADCAST_FOR_SLIDESHOW = "broadcast_for_slideshow";
    public static final String CONTENT_TYPE = "content_type";
    /**
     * PLAY_SINGLE_PHOTO and PLAY_MULTI_PHOTO are distinct codes, 0 and 1. Since 0 is also Java's
     * default int, a field that was never assigned compares equal to PLAY_SINGLE_PHOTO.
     */
    public static final int PLAY_SINGLE_PHOTO = 0;
    public static final int PLAY_MULTI_PHOTO = 1;
    public static final String PEOPLE_ID = "people_id";
    public static final String AUTHOR_ID = "author_id";
    public static final String FOLDER_ID = "folder_id";
    public static final String PHOTO_ID = "photo_id";
    
    public static final String SCREEN_ID = "screen_id";
    public static final String POSITION = "position";
    
    public static final String SINGLE_MODE = "single_mode";

    /**
     * Unlike the other keys, this value contains capital letters; string keys compare
     * case-sensitively, so only this exact spelling matches.
     */
    public static final String CONTACT_ID = "contact_ID";
    public static final String CONTACT_NAME = "contact_name";
    public static final String CONTACT_EMAIL = "contact_email";
    public static final String CONTACT_IS_FRIEND = "contact_is_friend";
    public static final String CONTACT_IS_FAMILY = "contact_is_family";
    
    public static final String SINGLE_CHOICE = "single_choice";
    
    //BROADCAST INTENTS
    public static final String  BROADCAST_INTENT_CONTACT_LIST_CHANGE = "broadcast_intent_contact_list_change";
    /**
     * Each action string is distinct, so one broadcast cannot be mistaken for another when actions
     * are compared by equality.
     */
    public static final String BROADCAST_INTENT_UPLOAD_PHOTO = "broadcast_intent_upload_photo";
    public static final String BROADCAST_INTENT_DELETE_PHOTO = "broadcast_intent_delete_photo";
    public static final String BROADCAST_INTENT_ADD_CONTACT = "broadcast_intent_add_contact";
    public static final String BROADCAST_INTENT_ADD_FAVORITE = "broadcast_intent_add_favorite";
    public static final String BROADCAST_INTENT_REMOVE_FAVORITE = "broadcast_intent_remove_favorite";
    public static final String BROADCAST_INTENT_ADD_COMMENT= "broadcast_intent_add_comment";
    public static final String BROADCAST_INTENT_ADD_FOLDER_COMMENT= "broadcast_intent_add_folder_comment";
    public static final String BROADCAST_INTENT_SIGN_OUT= "broadcast_intent_sign_out";   
    public static final String BROADCAST_INTENT_HTC_SIGN_OUT= "broadcast_intent_htc_sign_out";  
    
      
    
    public static final String ACTIVE_ACCOUNT_ID = "last_active_account_id";
    public static final String NEW_ACCOUNT = "new_account";
    public static final String NEW_CREATED_ACCOUNT = "new_created_account";
    public static final String KEY_SEARCH_FLAG = "is_real_search_intent";

    // machine tag prefix and pattern
    public static final String MACHINE_TAG_PREFIX_FILTER = "flickrandroidapp:filter=";
    /**
     * Regular expression of three non-empty parts joined by a colon and then an equals sign. Under
     * String.matches the whole tag must fit: "a:b=c" matches, while "a:b" (no '=') and ":b=c"
     * (empty first part) do not. MACHINE_TAG_PREFIX_FILTER followed by any non-empty value also
     * matches. '.' does not match line breaks, so a tag containing a newline fails.
     */
    public static final String MACHINE_TAG_REGULAR = ".+:.+=.+";
    public static final String KEY_FOR_MACHINE_TAG = "machine_tag";
    public static final String KEY_FOR_NORMAL_TAG = "normal_tag";
    
    /**
     * These actions use a dotted namespace, unlike the underscore-style broadcast names above.
     */
    public static final String ACTION_UPLOAD_FINISHED = "com.yahoo.flickr.upload_finished";
    public static final String ACTION_SEND_HTC_TOKEN =  "com.yahoo.flickr.sso.send_token";
    
    /*
     *  Location information
     */
    public static final String MAP_VIEW_PHONE_LATITUDE = "map_view_phone_latitude";
    /**
     * If the coordinates under these keys are stored with LAT_LON_DOUBLE_TO_INT_MULTIPLER, 37.5
     * degrees becomes 37,500,000 and ±180 degrees becomes ±180,000,000, which stays inside int
     * range.
     */
    public static final String MAP_VIEW_PHONE_LONGITUDE = "map_view_phone_longitude";
    public static final String MAP_VIEW_DISPLAY_LATITUDE = "map_view_display_latitude";
    public static final String MAP_VIEW_DISPLAY_LONGITUDE = "map_view_display_longitude";
    public static final String MAP_VIEW_ZOOM_LEVEL = "map_view_zoom_level";

    /**
     * Keys come in pairs for each view, one for a mode and one for a position, and reader and
     * writer must use the same pair.
     */
    public static final String FAVORITE_GRID_MOD = "favorite_grid_mode";
    public static final String FAVORIATE_POS = "favoriate_pos";
    
    public static final String PHOTOSOF_GRID_MOD = "photosof_grid_mode";
    public static final String PHOTOSOF_POS = "photosof_pos";

    public static final String PHOTOSTREAM_GRID_MOD = "photostream_grid_mode";
    public static final String PHOTOSTREAM_POS = "photostream_pos";

    public static final String SET_GRID_MOD = "set_grid_mode";
    public static final String SET_POS = "set_pos";
    
    // multiplier for storing latitude / longitude degrees as ints
    public static final int LAT_LON_DOUBLE_TO_INT_MULTIPLER = 1000000;
    
    public static final String CONTACTS_POS = "contacts_pos";

    
    /*
     * TakenPicture state
     */
    public static final String TAKEN_PICTURE_STATE = "taken_picture_state";
    
    public static final String EVENT_TAKE_PIC = "take_pic";
    public static final String EVENT_UPLOAD_PIC = "upload_pic";
    
    //FLICKR APP SPACE ID 
    public static final String FLICKR_APP_SPACE_ID = "YOUR_SPACE_ID";
    
    //ONETRACK SPACE ID
    public static final int ONETRACK_SPACEID_STARTUP =954010659;
    /**
     * Space ids are ints. Each is distinct, and the largest, 954,017,872, is still under
     * Integer.MAX_VALUE.
     */
    public static final int ONETRACK_SPACEID_SIGNIN =954010660;
    public static final int ONETRACK_SPACEID_CREATE =954010661;
    public static final int ONETRACK_SPACEID_CREATE_DESKTOP =954010662;
    public static final int ONETRACK_SPACEID_CREATE_SMS =954010663;
    public static final int ONETRACK_SPACEID_USERNAME =954010664;
    public static final int ONETRACK_SPACEID_HELLO =954010665;
    public static final int ONETRACK_SPACEID_HOME =954010666;
    public static final int ONETRACK_SPACEID_CAMERA =954010667;
    public static final int ONETRACK_SPACEID_FILTERS =954010668;
    public static final int ONETRACK_SPACEID_ADD_DETAILS =954010669;
    public static final int ONETRACK_SPACEID_SHARE =954010670;
    public static final int ONETRACK_SPACEID_SEARCH =954010671;
    public static final int ONETRACK_SPACEID_USER =954010672;
    public static final int ONETRACK_SPACEID_PHOTO_DETAILS =954010673;
    public static final int ONETRACK_SPACEID_FULLSCREEN =954010674;
    public static final int ONETRACK_SPACEID_SETTINGS =954010675;
    public static final int ONETRACK_SPACEID_ABOUT =954010676;
    public static final int ONETRACK_SPACEID_INTERESTING =954017869;
    public static final int ONETRACK_SPACEID_NEARBY =954017870;
    public static final int ONETRACK_SPACEID_NEARBY_FULLMAP =954017871;
    public static final int ONETRACK_SPACEID_EDIT_DETAIL =954017872;
    
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    //--flurry event name
    public static final String 	FLURRY_REGISTER_TIME = "register_time";
    
    public static final String 	FLURRY_SIGN_OUT = "sign_out";
    public static final String 	FLURRY_START_TYPE = "start_type";
    public static final String 	FLURRY_BATCH_UPLOAD = "batch_upload";
    public static final String 	FLURRY_TAKE_PICTURE = "taken_picture";
    public static final String 	FLURRY_CAMERA_SELECTION = "camera_selection";
    public static final String 	FLURRY_UPLOAD = "upload";
    public static final String 	FLURRY_SHARE = "share";
    public static final String 	FLURRY_SHARE_SERVICE = "share_destination";
    /**
     * Ends in an underscore, unlike the other event names, so any text appended to it stays
     * separated by that underscore.
     */
    public static final String 	FLURRY_SHARE_RESULT = "share_result_of_";
    public static final String 	FLURRY_ADD_COMMENT = "add_comment";
    public static final String 	FLURRY_VIEW_COMMENT = "view_comment";
    public static final String 	FLURRY_ADD_FAVORITE = "add_favorite";
    public static final String 	FLURRY_SEARCH = "search";
    public static final String 	FLURRY_EDIT_PHOTO_DETAILS = "edit_photo_details";
    public static final String 	FLURRY_PHOTO_CAMERA_SOURCE = "photo_camera_source";
    public static final String 	FLURRY_NEARBY_CHOOSE_LOCATION = "nearby_choose_location";
    /**
     * The Android API level number of Ice Cream Sandwich, kept as a plain int so it can be
     * compared with an SDK level.
     */
    public static final int ICE_CREAM_SANDWICH = 14;
    
    
    //-- Google yahoo and facebook action
    public static final String FLURRY_GOOGLE_SIGNIN = "google_sign_in";
    public static final String FLURRY_GOOGLE_SIGNIN_RESULT = "google_sign_in_result";
    public static final String FLURRY_YAHOO_SIGNIN = "yahoo_sign_in";
    public static final String FLURRY_YAHOO_SIGNIN_RESULT = "yahoo_sign_in_result";
    public static final String FLURRY_FACEBOOK_SIGNIN = "facebook_sign_in";
    public static final String FLURRY_FACEBOOK_SIGNIN_RESULT = "facebook_sign_in_result";
    public static final String FLURRY_SIGNIN = "signin";
    public static final String FLURRY_CREATE_ACCOUNT = "create_account";
    public static final String FLURRY_LOGIN_SINGIN = "login_signin_success";
    public static final String FLURRY_LOGIN_CREATE = "login_create_success";
    public static final String FLURRY_LOGIN_RETURN = "login_returning";
    public static final String FLURRY_SIGNIN_CAPTCHA = "login_captcha";
    public static final String 	FLURRY_SIGNUP_RESULT = "sign_up_result";
    public static final String 	FLURRY_SIGNUP_DESKTOP_RESULT = "sign_up_desktop_result";
    public static final String 	FLURRY_SIGNUP_CARRIER_UNSUPPORTED = "sign_up_sms_carrier_unsupported";
    public static final String 	FLURRY_SIGNUP_SMS_RESULT = "sign_up_sms_result";
    public static final String 	FLURRY_YAHOO_SIGNIN_CAPTCHA_RESULT = "sign_in_captcha_result";
    public static final String 	FLURRY_YAHOO_SIGNIN_TOKEN_RESULT = "sign_in_token_result";
    public static final String 	FLURRY_YAHOO_SIGNIN_YT_RESULT = "sign_in_ytcookie_result";
    public static final String 	FLURRY_GET_TOEKN = "pwtoken_get";
    public static final String  FLURRY_GALLERY = "photo_gallery";

    //--flurry event screen names
    public static final String FLURRY_SCREEN_STARTUP = "_startup";
    /**
     * Each screen name starts with an underscore, so a string prepended to it stays separated.
     * Note that FLICKR_SCREEN_CREATE_SMS holds "_create_custom", so search by constant, not by
     * value.
     */
    public static final String FLURRY_SCREEN_SIGNIN = "_mlogin";
    public static final String FLURRY_SCREEN_CREATE = "_create";
    public static final String FLURRY_SCREEN_CREATE_DESKTOP = "_create_desktop";
    public static final String FLURRY_SCREEN_CREATE_SMS = "_create_custom";
    public static final String FLURRY_SCREEN_SEARCH = "_search";
    public static final String FLURRY_SCREEN_USERNAME = "_user_name";
    public static final String FLURRY_SCREEN_HELLO = "_hello";
    public static final String FLURRY_SCREEN_HOME = "_home";
    public static final String FLURRY_SCREEN_CAMERA = "_camera";
    public static final String FLURRY_SCREEN_FILTERS = "_filters";
    public static final String FLURRY_SCREEN_ADD_DETAILS = "_add_details";
    public static final String FLURRY_SCREEN_SHARE = "_share";
    public static final String FLURRY_SCREEN_USER = "_user";
    public static final String FLURRY_SCREEN_PHOTO_DETAILS = "_photo_details";
    public static final String FLURRY_SCREEN_FULLSCREEN = "_fullscreen";
    public static final String FLURRY_SCREEN_SETTINGS = "_settings";
    public static final String FLURRY_SCREEN_ABOUT = "_about";
    public static final String FLURRY_SCREEN_INTERESTING = "_interesting";
    public static final String FLURRY_SCREEN_NEARBY = "_nearby";
    public static final String FLURRY_SCREEN_NEARBY_FULLMAP = "_nearby_full_map";
    public static final String FLURRY_SCREEN_EDIT_DETAIL = "_edit_photo_detail";

    
    // --location search
    public static final String LOCATION_APP_ID="YOUR_LOCATION_APP_ID";

}
