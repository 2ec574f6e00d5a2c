// Stand-in for the native objects behind the data wrappers of share.flickr (FlickrGroup,
// FlickrPhotoSet, FlickrCursor, ...): each wrapper holds a handle to a record that PhotoService
// filled when it answered; these shadows read the getters from that record (Engine.rec), and the
// destructors free the handle.
package standin.flickr;

import static standin.flickr.Engine.getBoolean;
import static standin.flickr.Engine.getDouble;
import static standin.flickr.Engine.drop;
import static standin.flickr.Engine.getInt;
import static standin.flickr.Engine.getLong;
import static standin.flickr.Engine.getValue;
import static standin.flickr.Engine.getString;

import com.yahoo.mobile.client.android.share.flickr.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadows that stand in for the native methods of the share.flickr data classes, each
 * reading one key from the record Engine keeps under the object's handle. The typed readers turn a
 * missing key, or a handle that was never registered or was already destroyed, into null, 0 or
 * false, because Engine.rec hands back an empty map for unknown handles. Object and array getters
 * cast whatever was stored, so a record must hold the type the getter declares. The group merge
 * copies only keys the first record lacks, so existing values win, and it always returns 0.
 */
public final class DataShadows {
    private DataShadows() {
    }

    @Implements(FlickrGroup.class)
    public static class ShadowFlickrGroup {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return getString(h, "id"); }
        @Implementation protected String native_getName(long h) { return getString(h, "name"); }
        @Implementation protected String native_getDescription(long h) { return getString(h, "description"); }
        @Implementation protected String native_getRules(long h) { return getString(h, "rules"); }
        @Implementation protected String native_getLanguage(long h) { return getString(h, "language"); }
        @Implementation protected String native_getThrottleMode(long h) { return getString(h, "throttleMode"); }
        @Implementation protected int native_getIconFarm(long h) { return getInt(h, "iconFarm"); }
        @Implementation protected int native_getIconServer(long h) { return getInt(h, "iconServer"); }
        @Implementation protected String native_getIconLargestSuffix(long h) { return getString(h, "iconSuffix"); }
        @Implementation protected int native_getCountMembers(long h) { return getInt(h, "members"); }
        @Implementation protected int native_getCountPools(long h) { return getInt(h, "pools"); }
        @Implementation protected int native_getCountTopics(long h) { return getInt(h, "topics"); }
        @Implementation protected int native_getPrivacy(long h) { return getInt(h, "privacy"); }
        @Implementation protected int native_getThrottleCount(long h) { return getInt(h, "throttleCount"); }
        @Implementation protected int native_getThrottleRemaining(long h) { return getInt(h, "throttleRemaining"); }
        @Implementation protected boolean native_isAdmin(long h) { return getBoolean(h, "admin"); }
        @Implementation protected boolean native_isMember(long h) { return getBoolean(h, "member"); }
        @Implementation protected boolean native_isPhotosOk(long h) { return getBoolean(h, "ok"); }
        @Implementation protected boolean native_isVideosOk(long h) { return getBoolean(h, "ok"); }
        @Implementation protected boolean native_isImagesOk(long h) { return getBoolean(h, "ok"); }
        @Implementation protected boolean native_isScreensOk(long h) { return getBoolean(h, "ok"); }
        @Implementation protected boolean native_isArtsOk(long h) { return getBoolean(h, "ok"); }
        @Implementation protected boolean native_isSafeOk(long h) { return getBoolean(h, "ok"); }
        @Implementation protected boolean native_isModerateOk(long h) { return getBoolean(h, "moderateOk"); }
        @Implementation protected boolean native_isRestrictionOk(long h) { return getBoolean(h, "restrictedOk"); }
        @Implementation protected boolean native_hasGeo(long h) { return getBoolean(h, "geo"); }
        @Implementation protected String native_getCoverPhotoUrl(long h) { return getString(h, "coverPhotoUrl"); }
        @Implementation protected boolean native_isGroupBatchEnabled(long h) { return getBoolean(h, "groupBatch"); }
        @Implementation protected int native_groupMerge(long h, long other) {
            Engine.rec(other).forEach(Engine.rec(h)::putIfAbsent);
            return 0;
        }
    }

    @Implements(FlickrPhotoSet.class)
    public static class ShadowFlickrPhotoSet {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return getString(h, "id"); }
        @Implementation protected FlickrPhoto native_getPrimary(long h) { return getValue(h, "primary"); }
        @Implementation protected String native_getTitle(long h) { return getString(h, "title"); }
        @Implementation protected String native_getSecret(long h) { return getString(h, "secret"); }
        @Implementation protected String native_getServer(long h) { return getString(h, "server"); }
        @Implementation protected String native_getDescription(long h) { return getString(h, "description"); }
        @Implementation protected int native_getCountPhotos(long h) { return getInt(h, "countPhotos"); }
        @Implementation protected int native_getCountVideos(long h) { return getInt(h, "countVideos"); }
        @Implementation protected long native_getDateCreate(long h) { return getLong(h, "dateCreate"); }
        @Implementation protected int native_canComment(long h) { return getInt(h, "canComment"); }
        @Implementation protected FlickrPerson native_getOwner(long h) { return getValue(h, "owner"); }
        @Implementation protected int native_getFarm(long h) { return getInt(h, "farm"); }
        @Implementation protected boolean native_isAutoUploads(long h) { return getBoolean(h, "autoUploads"); }
        @Implementation protected FlickrService[] native_getShareServices(long h) { return getValue(h, "shareServices"); }
    }

    @Implements(FlickrGallery.class)
    public static class ShadowFlickrGallery {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return getString(h, "id"); }
        @Implementation protected String native_getOwner(long h) { return getString(h, "owner"); }
        @Implementation protected String native_getUsername(long h) { return getString(h, "username"); }
        @Implementation protected String native_getPrimaryPhotoId(long h) { return getString(h, "primaryPhotoId"); }
        @Implementation protected String native_getDateCreate(long h) { return getString(h, "dateCreate"); }
        @Implementation protected String native_getTitle(long h) { return getString(h, "title"); }
        @Implementation protected String native_getDescription(long h) { return getString(h, "description"); }
        @Implementation protected String native_getIconServer(long h) { return getString(h, "iconServer"); }
        @Implementation protected int native_getCountPhotos(long h) { return getInt(h, "countPhotos"); }
        @Implementation protected int native_getCountVideos(long h) { return getInt(h, "countVideos"); }
        @Implementation protected int native_getIconFarm(long h) { return getInt(h, "iconFarm"); }
    }

    @Implements(FlickrGroupTopic.class)
    public static class ShadowFlickrGroupTopic {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return getString(h, "id"); }
        @Implementation protected String native_getGroupId(long h) { return getString(h, "groupId"); }
        @Implementation protected String native_getContent(long h) { return getString(h, "content"); }
        @Implementation protected String native_getSubject(long h) { return getString(h, "subject"); }
        @Implementation protected int native_islocked(long h) { return getInt(h, "locked"); }
        @Implementation protected long native_getDatecreate(long h) { return getLong(h, "dateCreate"); }
        @Implementation protected long native_getDatelastpost(long h) { return getLong(h, "dateLastPost"); }
        @Implementation protected int native_getCountreplies(long h) { return getInt(h, "replies"); }
        @Implementation protected FlickrPerson native_getAuthor(long h) { return getValue(h, "author"); }
    }

    @Implements(FlickrEvent.class)
    public static class ShadowFlickrEvent {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getType(long h) { return getString(h, "type"); }
        @Implementation protected String native_getUser(long h) { return getString(h, "user"); }
        @Implementation protected String native_getUsername(long h) { return getString(h, "username"); }
        @Implementation protected String native_getPerson(long h) { return getString(h, "person"); }
        @Implementation protected String native_getPersonname(long h) { return getString(h, "personname"); }
        @Implementation protected int native_getIconserver(long h) { return getInt(h, "iconserver"); }
        @Implementation protected String native_getRealname(long h) { return getString(h, "realname"); }
        @Implementation protected String native_getContent(long h) { return getString(h, "content"); }
        @Implementation protected int native_getIconfarm(long h) { return getInt(h, "iconfarm"); }
        @Implementation protected long native_getDateadded(long h) { return getLong(h, "dateadded"); }
        @Implementation protected String native_getService(long h) { return getString(h, "service"); }
        @Implementation protected String native_getGroupId(long h) { return getString(h, "groupId"); }
        @Implementation protected String native_getGroupName(long h) { return getString(h, "groupName"); }
    }

    @Implements(FlickrNotification.class)
    public static class ShadowFlickrNotification {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getType(long h) { return getString(h, "type"); }
        @Implementation protected FlickrPerson native_getPerson(long h) { return getValue(h, "person"); }
        @Implementation protected FlickrPhoto native_getPhoto(long h) { return getValue(h, "photo"); }
        @Implementation protected FlickrPhotoSet native_getPhotoset(long h) { return getValue(h, "photoset"); }
        @Implementation protected FlickrGroup native_getGroup(long h) { return getValue(h, "group"); }
        @Implementation protected FlickrGroupTopic native_getGroupTopic(long h) { return getValue(h, "topic"); }
        @Implementation protected FlickrEvent[] native_getEvents(long h) { return getValue(h, "events"); }
    }

    @Implements(FlickrActivity.class)
    public static class ShadowFlickrActivity {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getOwnerId(long h) { return getString(h, "ownerId"); }
        @Implementation protected String[] native_getPhotoIdList(long h) { return getValue(h, "photoIds"); }
        @Implementation protected int native_getRecentPhotoCount(long h) { return getInt(h, "recentCount"); }
        @Implementation protected String native_getBatchId(long h) { return getString(h, "batchId"); }
        @Implementation protected String native_getBatchType(long h) { return getString(h, "batchType"); }
        @Implementation protected int native_getTime(long h) { return getInt(h, "time"); }
        @Implementation protected int native_isCuratedRec(long h) { return getInt(h, "curated"); }
        @Implementation protected int native_isRecommended(long h) { return getInt(h, "recommended"); }
    }

    @Implements(FlickrActivityComposite.class)
    public static class ShadowFlickrActivityComposite {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected FlickrPerson[] native_getPersonList(long h) { return getValue(h, "persons"); }
        @Implementation protected FlickrPhoto[] native_getPhotoList(long h) { return getValue(h, "photos"); }
        @Implementation protected FlickrActivity[] native_getActivityList(long h) { return getValue(h, "activities"); }
        @Implementation protected FlickrGroup[] native_getGroupList(long h) { return getValue(h, "groups"); }
    }

    @Implements(FlickrCursor.class)
    public static class ShadowFlickrCursor {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getTotal(long h) { return getInt(h, "total"); }
        @Implementation protected int native_getPerPage(long h) { return getInt(h, "perPage"); }
        @Implementation protected int native_getCurrentPage(long h) { return getInt(h, "page"); }
        @Implementation protected int native_getPageTotal(long h) { return getInt(h, "pages"); }
    }

    @Implements(FlickrLocation.class)
    public static class ShadowFlickrLocation {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getAddress(long h) { return getString(h, "address"); }
        @Implementation protected String native_getCountry(long h) { return getString(h, "country"); }
        @Implementation protected double native_getLatitude(long h) { return getDouble(h, "latitude"); }
        @Implementation protected double native_getLongitude(long h) { return getDouble(h, "longitude"); }
        @Implementation protected String native_getName(long h) { return getString(h, "name"); }
        @Implementation protected String native_getState(long h) { return getString(h, "state"); }
        @Implementation protected int native_getType(long h) { return getInt(h, "type"); }
        @Implementation protected String native_getWoeid(long h) { return getString(h, "woeid"); }
    }

    @Implements(FlickrTag.class)
    public static class ShadowFlickrTag {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getAuthor(long h) { return getString(h, "author"); }
        @Implementation protected String native_getAuthorName(long h) { return getString(h, "authorName"); }
        @Implementation protected String native_getContent(long h) { return getString(h, "content"); }
        @Implementation protected String native_getId(long h) { return getString(h, "id"); }
        @Implementation protected int native_getMachineTag(long h) { return getInt(h, "machineTag"); }
        @Implementation protected String native_getRaw(long h) { return getString(h, "raw"); }
    }

    @Implements(FlickrPhotoExif.class)
    public static class ShadowFlickrPhotoExif {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getTag(long h) { return getString(h, "tag"); }
        @Implementation protected String native_getLabel(long h) { return getString(h, "label"); }
        @Implementation protected String native_getRaw(long h) { return getString(h, "raw"); }
        @Implementation protected String native_getClean(long h) { return getString(h, "clean"); }
    }

    @Implements(FlickrPhotoContext.class)
    public static class ShadowFlickrPhotoContext {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected FlickrGroup[] native_getGroupList(long h) { return getValue(h, "groups"); }
        @Implementation protected FlickrPhotoSet[] native_getAlbumList(long h) { return getValue(h, "albums"); }
    }

    @Implements(FlickrVideoStream.class)
    public static class ShadowFlickrVideoStream {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getType(long h) { return getString(h, "type"); }
        @Implementation protected String native_getUrl(long h) { return getString(h, "url"); }
    }

    @Implements(FlickrErrorInfo.class)
    public static class ShadowFlickrErrorInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getCode(long h) { return getInt(h, "code"); }
        @Implementation protected String native_getMessage(long h) { return getString(h, "message"); }
        @Implementation protected String[] native_errorInfoGetIds(long h) { return getValue(h, "ids"); }
    }

    @Implements(FlickrHiddenPhotoSet.class)
    public static class ShadowFlickrHiddenPhotoSet {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getCount(long h) { return getInt(h, "count"); }
        @Implementation protected String native_getShareCode(long h) { return getString(h, "shareCode"); }
        @Implementation protected String native_getShareUrl(long h) { return getString(h, "shareUrl"); }
    }

    @Implements(FlickrGuestPassInfo.class)
    public static class ShadowFlickrGuestPassInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected boolean native_getIsPhotoStream(long h) { return getBoolean(h, "photoStream"); }
        @Implementation protected String native_getOwnerId(long h) { return getString(h, "ownerId"); }
        @Implementation protected String native_getPhotoId(long h) { return getString(h, "photoId"); }
        @Implementation protected String native_getPhotosetId(long h) { return getString(h, "photosetId"); }
    }

    @Implements(FlickrPixelEditInfo.class)
    public static class ShadowFlickrPixelEditInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getClient(long h) { return getInt(h, "client"); }
        @Implementation protected String native_getMeta(long h) { return getString(h, "meta"); }
        @Implementation protected String native_getRootUrl(long h) { return getString(h, "rootUrl"); }
    }

    @Implements(FlickrUploadDedup.class)
    public static class ShadowFlickrUploadDedup {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getIsDuplicate(long h) { return getInt(h, "duplicate"); }
        @Implementation protected String native_getPhotoId(long h) { return getString(h, "photoId"); }
    }

    @Implements(FlickrUploadTicket.class)
    public static class ShadowFlickrUploadTicket {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected boolean native_getInvalid(long h) { return getBoolean(h, "invalid"); }
        @Implementation protected String native_getPhotoId(long h) { return getString(h, "photoId"); }
        @Implementation protected int native_getStatus(long h) { return getInt(h, "status"); }
        @Implementation protected String native_getTicket(long h) { return getString(h, "ticket"); }
    }

    @Implements(FlickrChecksumInfo.class)
    public static class ShadowFlickrChecksumInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getPhotoRemaining(long h) { return getInt(h, "remaining"); }
        @Implementation protected String native_getStatus(long h) { return getString(h, "status"); }
    }

    @Implements(FlickrUserPrefsGeoPerms.class)
    public static class ShadowFlickrUserPrefsGeoPerms {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getGeoPerms(long h) { return getInt(h, "value"); }
        @Implementation protected boolean native_getImportExifLocation(long h) { return getBoolean(h, "importExif"); }
        @Implementation protected String native_getNsid(long h) { return getString(h, "nsid"); }
    }

    @Implements(FlickrUserPrefsPrivacy.class)
    public static class ShadowFlickrUserPrefsPrivacy {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getNsid(long h) { return getString(h, "nsid"); }
        @Implementation protected int native_getPrivacy(long h) { return getInt(h, "value"); }
    }

    @Implements(FlickrUserPrefsSafeSearch.class)
    public static class ShadowFlickrUserPrefsSafeSearch {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getNsid(long h) { return getString(h, "nsid"); }
        @Implementation protected int native_getSafeSearch(long h) { return getInt(h, "value"); }
    }

    @Implements(FlickrUserPrefsSafetyLevel.class)
    public static class ShadowFlickrUserPrefsSafetyLevel {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getNsid(long h) { return getString(h, "nsid"); }
        @Implementation protected int native_getSafetyLevel(long h) { return getInt(h, "value"); }
    }

    @Implements(FlickrExperiment.class)
    public static class ShadowFlickrExperiment {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getShowAds(long h) { return getInt(h, "showAds"); }
    }
}
