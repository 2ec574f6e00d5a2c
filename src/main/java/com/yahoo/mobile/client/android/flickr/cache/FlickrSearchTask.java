/*
 * Turns one page of a search into a Flickr API call, and later into a typed array of results.
 * execute reads the safe-search setting from the owning FlickrSearchRequest, maps it to photo and
 * group safety levels, and then picks an API call by the owner's SearchType. It takes the query
 * from request.type, either as plain text or as a JSON object with userid, text, extras or
 * location keys. It returns the id the Flickr call returns, or -1 when no call is made. parse then
 * reads the matching list from the same listener, and getName labels the call by search type.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.application.SafeSearchSetting;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class FlickrSearchTask<T> extends BaseSearchTask<T[]> {
    /**
     * The owner supplies the search type, the profile settings used for safe search, and the page
     * size; for FlickrSearchRequest itself getPageSize returns 24.
     */
    private FlickrSearchRequest search;

    /**
     * The request handed over by FlickrSearchRequest.createLoader already carries the owner's page
     * size; execute later reads its type and page fields.
     */
    public FlickrSearchTask(FlickrSearchRequest owner, Request request) {
        super(request);
        search = owner;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#execute(
     *        com.yahoo.mobile.client.android.share.flickr.Flickr,
     *        com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener)
     */
    @Override
    public final long execute(Flickr f, FlickrResponseListener listener) {
        long rc;
        String jsonString;
        // Photo and group levels start at the strictest values, SAFE and SAFE_GROUPS, and stay
        // there for any setting the switch does not name.
        SafeSearchSetting phs = search.settings.getSafeSearch();
        Flickr.SearchPhotoSafetyLevels phSafe = Flickr.SearchPhotoSafetyLevels.SAFE;
        Flickr.SearchGroupSafetyLevels grSafe = Flickr.SearchGroupSafetyLevels.SAFE_GROUPS;

        // request.type carries the query itself, as plain text or as a JSON string.
        jsonString = request.type;

        switch (phs) {
            case ON:
                phSafe = Flickr.SearchPhotoSafetyLevels.SAFE;
                break;
            // MODERATE relaxes only photo results; group searches keep SAFE_GROUPS.
            case MODERATE:
                phSafe = Flickr.SearchPhotoSafetyLevels.MODERATE;
                break;
            // OFF is the only setting that relaxes group searches, to EIGHTEEN_PLUS_GROUPS, and it
            // also sets photos to RESTRICTED.
            case OFF:
                grSafe = Flickr.SearchGroupSafetyLevels.EIGHTEEN_PLUS_GROUPS;
                phSafe = Flickr.SearchPhotoSafetyLevels.RESTRICTED;
                break;
            default:
                // defaults already set above
                break;
        }

        switch (search.type) {
            case PHOTO:
                String userid = null;
                String searchText = jsonString;

                // A valid JSON query replaces both defaults, and optString gives an empty string
                // for a missing key, so {"userid":"u"} searches for empty text. Text that is not
                // JSON keeps the whole string as searchText and leaves userid null.
                try {
                    JSONObject jo = new JSONObject(request.type);
                    userid = jo.optString("userid");
                    searchText = jo.optString("text");
                } catch (JSONException e) {
                    search.getTag();
                    e.toString();
                }

                // A blank user id is sent as null, so the search is not limited to one user.
                if (TextUtil.isBlank(userid)) {
                    userid = null;
                }

                Flickr.SearchPhotoSortType phSort;

                // A search inside one user's photos sorts by date taken, newest first; an open
                // search sorts by relevance.
                if (userid != null) {
                    phSort = Flickr.SearchPhotoSortType.DATE_TAKEN_DESC;
                } else {
                    phSort = Flickr.SearchPhotoSortType.RELEVANCE;
                }

                rc = f.callPhotoSearch(
                        searchText,
                        request.page,
                        search.getPageSize(),
                        userid, // User IDs to limit search to
                        null, // tags
                        null,
                        Flickr.SearchPhotoPrivacyFilters.PUBLIC_PHOTOS,
                        phSafe,
                        phSort.getString(),
                        null, // woeid
                        null,
                        null,
                        null,
                        null,
                        listener);
                break;

            // The whole request.type string is sent as the tags argument, with no JSON parsing and
            // no search text.
            case PHOTOS_FOR_TAG:
                rc = f.callPhotoSearch(
                        null,
                        request.page,
                        search.getPageSize(),
                        null, // User IDs to limit search to
                        request.type, // tags
                        null,
                        Flickr.SearchPhotoPrivacyFilters.PUBLIC_PHOTOS,
                        phSafe,
                        Flickr.SearchPhotoSortType.RELEVANCE.getString(),
                        null, // woeid
                        null,
                        null,
                        null,
                        null,
                        listener);
                break;

            // A location search needs a JSON query such as one from
            // FlickrSearchRequest.buildLocationParams. Latitude, longitude and radius pass through
            // as strings, and missing keys become empty strings.
            case PHOTOS_FOR_LOCATION:
                try {
                    JSONObject jo = new JSONObject(request.type);

                    String woeid = jo.optString("woeid");
                    String placeid = jo.optString("placeid");
                    String latitude = jo.optString("latitude");
                    String longtitude = jo.optString("longitude");
                    String radius = jo.optString("radius");

                    rc = f.callPhotoSearch(
                            null,
                            request.page,
                            search.getPageSize(),
                            null, // User IDs to limit search to
                            null, // tags
                            null,
                            Flickr.SearchPhotoPrivacyFilters.PUBLIC_PHOTOS,
                            phSafe,
                            Flickr.SearchPhotoSortType.RELEVANCE.getString(),
                            woeid,
                            placeid,
                            latitude,
                            longtitude,
                            radius,
                            listener);
                } catch (JSONException e) {
                    search.getTag();
                    e.toString();
                    // Input that is not JSON makes no API call and returns -1.
                    rc = -1;
                }
                break;

            // grSafe is used only here; photo safety does not apply to group searches.
            case GROUP:
                String groupText = null;
                String userFilter = null;

                try {
                    JSONObject jo = new JSONObject(request.type);
                    userFilter = jo.optString("userid");
                    groupText = jo.optString("text");
                } catch (JSONException e) {
                    search.getTag();
                    e.toString();
                    // Text that is not JSON becomes the group search text, with no user filter.
                    groupText = request.type;
                }

                if (TextUtil.isBlank(userFilter)) {
                    userFilter = null;
                }

                rc = f.callGroupSearch(
                        groupText,
                        request.page,
                        search.getPageSize(),
                        userFilter,
                        grSafe,
                        null,
                        listener);
                break;

            case PEOPLE: {
                // an unparsable query is searched as plain text
                String searchName = jsonString;
                String userIdFilter = null;
                String extraValues = null;

                // The keys match FlickrSearchRequest.buildSearchParams; a blank user id or blank
                // extras are sent as null below.
                try {
                    JSONObject jo = new JSONObject(request.type);
                    userIdFilter = jo.optString("userid");
                    searchName = jo.optString("text");
                    extraValues = jo.optString("extras");
                } catch (JSONException e) {
                    search.getTag();
                    e.toString();
                }

                if (TextUtil.isBlank(userIdFilter)) {
                    userIdFilter = null;
                }

                if (TextUtil.isBlank(extraValues)) {
                    extraValues = null;
                }

                rc = f.callPeopleSearch(
                        searchName,
                        false,
                        request.page,
                        search.getPageSize(),
                        userIdFilter,
                        Flickr.SearchPhotoSortType.CONTACTS_FIRST,
                        extraValues,
                        listener);
                break;
            }

            // An album search needs both a non-blank user id and non-blank title text. When either
            // is missing, or the JSON can't be parsed, no call is made and -1 is returned.
            case ALBUM:
                try {
                    String searchName = null;
                    String searchTitle = null;

                    JSONObject jo = new JSONObject(request.type);
                    searchName = jo.optString("userid");
                    searchTitle = jo.optString("text");

                    if (!TextUtil.isBlank(searchName) && !TextUtil.isBlank(searchTitle)) {
                        rc = f.callAlbumSearch(
                                searchName,
                                searchTitle,
                                request.page,
                                search.getPageSize(),
                                listener);
                    } else {
                        rc = -1;
                    }
                } catch (JSONException e) {
                    search.getTag();
                    e.toString();
                    rc = -1;
                }
                break;

            // Any other type makes no API call and returns -1.
            default:
                rc = -1;
                break;
        }
        return rc;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#getName()
     */
    @Override
    public final String getName() {
        // Names each API call by search type; the three photo kinds get different names even
        // though they share one API method.
        switch (search.type) {
            case PHOTO:
                return "FlickrSearchPhotos";
            case PHOTOS_FOR_TAG:
                return "FlickrSearchTag";
            case PHOTOS_FOR_LOCATION:
                return "FlickrSearchLocation";
            case GROUP:
                return "FlickrSearchGroups";
            case PEOPLE:
                return "FlickrSearchPeople";
            case ALBUM:
                return "FlickrSearchAlbums";
            default:
                return null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#parse(com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener)
     */
    @SuppressWarnings("unchecked")
    @Override
    public final T[] parse(FlickrResponseListener listener) {
        // The three photo kinds all read the photo list. The unchecked cast depends on the owner's
        // T matching the element type of the list picked here, such as photos for a PHOTO search.
        switch (search.type) {
            case PHOTO:
            case PHOTOS_FOR_TAG:
            case PHOTOS_FOR_LOCATION:
                return (T[]) listener.getPhotoList();
            case GROUP:
                return (T[]) listener.getGroupList();
            case PEOPLE:
                return (T[]) listener.getPersonList();
            case ALBUM:
                return (T[]) listener.getPhotoSetList();
            default:
                return null;
        }
    }
}
