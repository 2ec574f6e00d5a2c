package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthListener;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

public final class PrefsSyncManager implements AuthListener {

    /**
     * Created on first getInstance from the application context, so the long-lived instance does
     * not keep an activity alive.
     */
    private static PrefsSyncManager instance;

    public static PrefsSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    final Handler handler;
    final ConnectivityManager connectivity;
    /**
     * These three are null while signed out and are set together on sign-in; every method that
     * dereferences them needs an active account.
     */
    AppPreferences prefs;
    Flickr flickr;
    FlickrDataHub dataHub;

    /**
     * Values read from the store at sign-in; hasPro holds the store's import-EXIF-location flag.
     */
    PrivacyLevel privacy;
    boolean hasPro;
    SafeSearchSetting safeSearch;
    SafetyLevel safetyLevel;
    LocationPrivacy geoPerms;
    /**
     * Added to the current user's store on sign-in and removed on sign-out, so a signed-out store
     * no longer reaches this manager.
     */
    private final ApplicationManager callback;
    final Context context;

    /**
     * Every field onSessionChanged reads, context and callback above all, is assigned before it
     * runs. With an existing session, construction itself loads the store and queues the fetches.
     */
    private PrefsSyncManager(Context context) {
        handler = new Handler(Looper.getMainLooper());
        callback = new PrefsChangeHandler(this);
        this.context = context;
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        AuthManager am = AuthManager.getInstance(context);
        am.addListener(this);
        onSessionChanged(am.getSession());
    }

    @Override
    public final void onSessionChanged(FlickrSession session) {
        // A session with no user id is treated the same as being signed out.
        if (session == null || session.getUserId() == null) {
            if (prefs != null) {
                // The listener is removed before the store is dropped, because
                // ProfileStoreRegistry caches stores beyond this reference.
                prefs.removeListener(callback);
            }
            prefs = null;
            dataHub = null;
            flickr = null;
            privacy = null;
        } else {
            // The registry's cached store, the same object getCurrentStore returns for this
            // account.
            prefs = ProfileStoreRegistry.getStore(context, session.getUserId());
            prefs.addListener(callback);
            flickr = FlickrFactory.getFlickr();
            dataHub = FlickrConfig.getLoader(context, session.getUserId());
            privacy = prefs.getPhotoPrivacy();
            hasPro = prefs.isImportExifLocation();
            safeSearch = prefs.getSafeSearch();
            safetyLevel = prefs.getSafety();
            geoPerms = prefs.getLocationPrivacy();
            // Four handlers bound to this manager and session go to the first four lists;
            // requestPrefsRefresh then adds a fifth with mustBlock false.
            dataHub.prefsChangeQueue.fetchFirstList(new ContactsEmptyHandler(this, session));
            dataHub.prefsChangeQueue.fetchSecondList(new FamilyEmptyHandler(this, session));
            dataHub.prefsChangeQueue.fetchThirdList(new FriendsEmptyHandler(this, session));
            dataHub.prefsChangeQueue.fetchFourthList(new PublicEmptyHandler(this, session));
            requestPrefsRefresh(session.getUserId(), false);
        }
    }

    /**
     * dataHub is null while signed out, so this must be called only while an account is active.
     */
    public final void requestPrefsRefresh(String viewer, boolean mustBlock) {
        // With no account, dataHub is null and this throws NullPointerException; viewer and
        // mustBlock are passed to the handler unchanged.
        dataHub.prefsChangeQueue.fetchFifthList(new TimedEmptyHandler(this, viewer, mustBlock));
    }

    /**
     * Every PrivacyLevel constant has a case, so the null default is unreachable today, and a null
     * level throws NullPointerException from the switch. FAMILY_FRIENDS maps to Flickr's
     * FRIENDS_FAMILY.
     */
    Flickr.PrefsPrivacy toFlickrPrivacy(PrivacyLevel level) {
        switch (level) {
            case FRIENDS:
                return Flickr.PrefsPrivacy.FRIENDS;
            case FAMILY:
                return Flickr.PrefsPrivacy.FAMILY;
            case FAMILY_FRIENDS:
                return Flickr.PrefsPrivacy.FRIENDS_FAMILY;
            case PRIVATE:
                return Flickr.PrefsPrivacy.PRIVATE;
            case PUBLIC:
                return Flickr.PrefsPrivacy.PUBLIC;
            default:
                return null;
        }
    }

    /**
     * Returns null for any LocationPrivacy without a case; FAMILY_FRIENDS becomes FRIENDS_FAMILY,
     * and a null argument throws.
     */
    Flickr.PrefsGeoPerms toFlickrGeoPerms(LocationPrivacy location) {
        switch (location) {
            case CONTACTS:
                return Flickr.PrefsGeoPerms.CONTACTS;
            case FAMILY:
                return Flickr.PrefsGeoPerms.FAMILY;
            case FAMILY_FRIENDS:
                return Flickr.PrefsGeoPerms.FRIENDS_FAMILY;
            case FRIENDS:
                return Flickr.PrefsGeoPerms.FRIENDS;
            case PRIVATE:
                return Flickr.PrefsGeoPerms.PRIVATE;
            case PUBLIC:
                return Flickr.PrefsGeoPerms.PUBLIC;
            default:
                return null;
        }
    }

    /**
     * All three SafetyLevel constants are covered, so only a null argument fails, with
     * NullPointerException.
     */
    Flickr.PrefsSafetyLevel toFlickrSafetyLevel(SafetyLevel level) {
        switch (level) {
            case SAFE:
                return Flickr.PrefsSafetyLevel.SAFE;
            case RESTRICTED:
                return Flickr.PrefsSafetyLevel.RESTRICTED;
            case MODERATE:
                return Flickr.PrefsSafetyLevel.MODERATE;
            default:
                return null;
        }
    }

    /**
     * Covers ON, MODERATE and OFF, every SafeSearchSetting constant; null input throws.
     */
    Flickr.PrefsSafeSearch toFlickrSafeSearch(SafeSearchSetting setting) {
        switch (setting) {
            case MODERATE:
                return Flickr.PrefsSafeSearch.MODERATE;
            case OFF:
                return Flickr.PrefsSafeSearch.OFF;
            case ON:
                return Flickr.PrefsSafeSearch.ON;
            default:
                return null;
        }
    }

    /**
     * Needs a signed-in user, because prefs and flickr are dereferenced. The store's current
     * location privacy and import-EXIF flag are read now and travel inside the request along with
     * the active network info.
     */
    void fetchGeoPerms() {
        String userId = prefs.getUserId();
        boolean importExif = prefs.isImportExifLocation();
        LocationPrivacy current = prefs.getLocationPrivacy();
        flickr.getUserPrefsGeoPerms(new GeoPermsRequest(this, flickr, "FlickrGetPrefGeoPerms",
                connectivity.getActiveNetworkInfo(), 0, userId, current, importExif));
    }

    /**
     * Same pattern for photo privacy: the store's current level is captured and passed to the
     * request.
     */
    void fetchPrivacy() {
        String userId = prefs.getUserId();
        PrivacyLevel current = prefs.getPhotoPrivacy();
        flickr.getUserPrefsPrivacy(new PrivacyRequest(this, flickr, "FlickrGetPrefPrivacy",
                connectivity.getActiveNetworkInfo(), 0, userId, current));
    }

    void fetchSafeSearch() {
        String userId = prefs.getUserId();
        SafeSearchSetting current = prefs.getSafeSearch();
        flickr.getUserPrefsSafeSearch(new SafeSearchRequest(this, flickr, "FlickrGetPrefSafeSearch",
                connectivity.getActiveNetworkInfo(), 0, userId, current));
    }

    void fetchSafetyLevel() {
        String userId = prefs.getUserId();
        SafetyLevel current = prefs.getSafety();
        flickr.getUserPrefsSafetyLevel(new SafetyLevelRequest(this, flickr, "FlickrGetPrefSafetyLevel",
                connectivity.getActiveNetworkInfo(), 0, userId, current));
    }

    /**
     * Unlike the other fetches, only the user id goes with the request, with no local value.
     */
    void fetchProfilePrivacy() {
        String userId = prefs.getUserId();
        flickr.getProfilePrivacy(new ProfilePrivacyRequest(this, flickr, "GetProfilePrivacy",
                connectivity.getActiveNetworkInfo(), 0, userId));
    }

    /**
     * Inverse of toFlickrSafeSearch; a Flickr value without a case gives null, and a null argument
     * throws NullPointerException.
     */
    SafeSearchSetting fromFlickrSafeSearch(Flickr.PrefsSafeSearch search) {
        switch (search) {
            case MODERATE:
                return SafeSearchSetting.MODERATE;
            case OFF:
                return SafeSearchSetting.OFF;
            case ON:
                return SafeSearchSetting.ON;
            default:
                return null;
        }
    }

    SafetyLevel fromFlickrSafetyLevel(Flickr.PrefsSafetyLevel level) {
        switch (level) {
            case MODERATE:
                return SafetyLevel.MODERATE;
            case RESTRICTED:
                return SafetyLevel.RESTRICTED;
            case SAFE:
                return SafetyLevel.SAFE;
            default:
                return null;
        }
    }

    /**
     * Inverse of toFlickrPrivacy; Flickr's FRIENDS_FAMILY comes back as FAMILY_FRIENDS.
     */
    PrivacyLevel fromFlickrPrivacy(Flickr.PrefsPrivacy privacy) {
        switch (privacy) {
            case FAMILY:
                return PrivacyLevel.FAMILY;
            case FRIENDS:
                return PrivacyLevel.FRIENDS;
            case FRIENDS_FAMILY:
                return PrivacyLevel.FAMILY_FRIENDS;
            case PRIVATE:
                return PrivacyLevel.PRIVATE;
            case PUBLIC:
                return PrivacyLevel.PUBLIC;
            default:
                return null;
        }
    }

    /**
     * Inverse of toFlickrGeoPerms; a round trip through both methods returns the starting constant
     * for each of the six listed values.
     */
    LocationPrivacy fromFlickrGeoPerms(Flickr.PrefsGeoPerms perms) {
        switch (perms) {
            case CONTACTS:
                return LocationPrivacy.CONTACTS;
            case FAMILY:
                return LocationPrivacy.FAMILY;
            case FRIENDS:
                return LocationPrivacy.FRIENDS;
            case FRIENDS_FAMILY:
                return LocationPrivacy.FAMILY_FRIENDS;
            case PRIVATE:
                return LocationPrivacy.PRIVATE;
            case PUBLIC:
                return LocationPrivacy.PUBLIC;
            default:
                return null;
        }
    }

    /**
     * Static forwarders that take the manager explicitly and call the matching instance converter,
     * adding nothing else.
     */
    static Flickr.PrefsPrivacy toPrefsPrivacy(PrefsSyncManager manager, PrivacyLevel level) {
        return manager.toFlickrPrivacy(level);
    }

    static Flickr.PrefsGeoPerms toPrefsGeoPerms(PrefsSyncManager manager, LocationPrivacy location) {
        return manager.toFlickrGeoPerms(location);
    }

    static Flickr.PrefsSafetyLevel toPrefsSafetyLevel(PrefsSyncManager manager, SafetyLevel level) {
        return manager.toFlickrSafetyLevel(level);
    }

    static Flickr.PrefsSafeSearch toPrefsSafeSearch(PrefsSyncManager manager, SafeSearchSetting setting) {
        return manager.toFlickrSafeSearch(setting);
    }

    static SafeSearchSetting fromPrefsSafeSearch(PrefsSyncManager manager, Flickr.PrefsSafeSearch search) {
        return manager.fromFlickrSafeSearch(search);
    }

    static SafetyLevel fromPrefsSafetyLevel(PrefsSyncManager manager, Flickr.PrefsSafetyLevel level) {
        return manager.fromFlickrSafetyLevel(level);
    }

    static PrivacyLevel fromPrefsPrivacy(PrefsSyncManager manager, Flickr.PrefsPrivacy privacy) {
        return manager.fromFlickrPrivacy(privacy);
    }

    static LocationPrivacy fromPrefsGeoPerms(PrefsSyncManager manager, Flickr.PrefsGeoPerms perms) {
        return manager.fromFlickrGeoPerms(perms);
    }

    /** No geo permission change is waiting to be sent: the server value is fetched. */
    static void handleContactsEmpty(PrefsSyncManager manager) {
        // Through fetchGeoPerms this needs a signed-in user; each handle method below likewise
        // calls one fetch.
        manager.fetchGeoPerms();
    }

    /** No photo privacy change is waiting to be sent: the server value is fetched. */
    static void handleFamilyEmpty(PrefsSyncManager manager) {
        manager.fetchPrivacy();
    }

    /** No safe search change is waiting to be sent: the server value is fetched. */
    static void handleFriendsEmpty(PrefsSyncManager manager) {
        manager.fetchSafeSearch();
    }

    /** No safety level change is waiting to be sent: the server value is fetched. */
    static void handlePublicEmpty(PrefsSyncManager manager) {
        manager.fetchSafetyLevel();
    }

    /** No profile privacy change is waiting to be sent: the server value is fetched. */
    static void handleTimedEmpty(PrefsSyncManager manager) {
        manager.fetchProfilePrivacy();
    }
}
