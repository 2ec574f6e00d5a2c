// Stand-in for the native objects behind the data wrappers of share.flickr (FlickrGroup,
// FlickrPhotoSet, FlickrCursor, ...): each wrapper holds a handle to a record that PhotoService
// filled when it answered; these shadows read the getters from that record (Engine.rec), and the
// destructors free the handle.
package standin.flickr;

import static standin.flickr.Engine.b;
import static standin.flickr.Engine.d;
import static standin.flickr.Engine.drop;
import static standin.flickr.Engine.i;
import static standin.flickr.Engine.l;
import static standin.flickr.Engine.o;
import static standin.flickr.Engine.s;

import com.yahoo.mobile.client.android.share.flickr.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class DataShadows {
    private DataShadows() {
    }

    @Implements(FlickrGroup.class)
    public static class ShadowFlickrGroup {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return s(h, "id"); }
        @Implementation protected String native_getName(long h) { return s(h, "name"); }
        @Implementation protected String native_getDescription(long h) { return s(h, "description"); }
        @Implementation protected String native_getRules(long h) { return s(h, "rules"); }
        @Implementation protected String native_getLanguage(long h) { return s(h, "language"); }
        @Implementation protected String native_getThrottleMode(long h) { return s(h, "throttleMode"); }
        @Implementation protected int native_getIconFarm(long h) { return i(h, "iconFarm"); }
        @Implementation protected int native_getIconServer(long h) { return i(h, "iconServer"); }
        @Implementation protected String native_getIconLargestSuffix(long h) { return s(h, "iconSuffix"); }
        @Implementation protected int native_getCountMembers(long h) { return i(h, "members"); }
        @Implementation protected int native_getCountPools(long h) { return i(h, "pools"); }
        @Implementation protected int native_getCountTopics(long h) { return i(h, "topics"); }
        @Implementation protected int native_getPrivacy(long h) { return i(h, "privacy"); }
        @Implementation protected int native_getThrottleCount(long h) { return i(h, "throttleCount"); }
        @Implementation protected int native_getThrottleRemaining(long h) { return i(h, "throttleRemaining"); }
        @Implementation protected boolean native_isAdmin(long h) { return b(h, "admin"); }
        @Implementation protected boolean native_isMember(long h) { return b(h, "member"); }
        @Implementation protected boolean native_isPhotosOk(long h) { return b(h, "ok"); }
        @Implementation protected boolean native_isVideosOk(long h) { return b(h, "ok"); }
        @Implementation protected boolean native_isImagesOk(long h) { return b(h, "ok"); }
        @Implementation protected boolean native_isScreensOk(long h) { return b(h, "ok"); }
        @Implementation protected boolean native_isArtsOk(long h) { return b(h, "ok"); }
        @Implementation protected boolean native_isSafeOk(long h) { return b(h, "ok"); }
        @Implementation protected boolean native_isModerateOk(long h) { return b(h, "moderateOk"); }
        @Implementation protected boolean native_isRestrictionOk(long h) { return b(h, "restrictedOk"); }
        @Implementation protected boolean native_hasGeo(long h) { return b(h, "geo"); }
        @Implementation protected String native_getCoverPhotoUrl(long h) { return s(h, "coverPhotoUrl"); }
        @Implementation protected boolean native_isGroupBatchEnabled(long h) { return b(h, "groupBatch"); }
        @Implementation protected int native_groupMerge(long h, long other) {
            Engine.rec(other).forEach(Engine.rec(h)::putIfAbsent);
            return 0;
        }
    }

    @Implements(FlickrPhotoSet.class)
    public static class ShadowFlickrPhotoSet {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return s(h, "id"); }
        @Implementation protected FlickrPhoto native_getPrimary(long h) { return o(h, "primary"); }
        @Implementation protected String native_getTitle(long h) { return s(h, "title"); }
        @Implementation protected String native_getSecret(long h) { return s(h, "secret"); }
        @Implementation protected String native_getServer(long h) { return s(h, "server"); }
        @Implementation protected String native_getDescription(long h) { return s(h, "description"); }
        @Implementation protected int native_getCountPhotos(long h) { return i(h, "countPhotos"); }
        @Implementation protected int native_getCountVideos(long h) { return i(h, "countVideos"); }
        @Implementation protected long native_getDateCreate(long h) { return l(h, "dateCreate"); }
        @Implementation protected int native_canComment(long h) { return i(h, "canComment"); }
        @Implementation protected FlickrPerson native_getOwner(long h) { return o(h, "owner"); }
        @Implementation protected int native_getFarm(long h) { return i(h, "farm"); }
        @Implementation protected boolean native_isAutoUploads(long h) { return b(h, "autoUploads"); }
        @Implementation protected FlickrService[] native_getShareServices(long h) { return o(h, "shareServices"); }
    }

    @Implements(FlickrGallery.class)
    public static class ShadowFlickrGallery {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return s(h, "id"); }
        @Implementation protected String native_getOwner(long h) { return s(h, "owner"); }
        @Implementation protected String native_getUsername(long h) { return s(h, "username"); }
        @Implementation protected String native_getPrimaryPhotoId(long h) { return s(h, "primaryPhotoId"); }
        @Implementation protected String native_getDateCreate(long h) { return s(h, "dateCreate"); }
        @Implementation protected String native_getTitle(long h) { return s(h, "title"); }
        @Implementation protected String native_getDescription(long h) { return s(h, "description"); }
        @Implementation protected String native_getIconServer(long h) { return s(h, "iconServer"); }
        @Implementation protected int native_getCountPhotos(long h) { return i(h, "countPhotos"); }
        @Implementation protected int native_getCountVideos(long h) { return i(h, "countVideos"); }
        @Implementation protected int native_getIconFarm(long h) { return i(h, "iconFarm"); }
    }

    @Implements(FlickrGroupTopic.class)
    public static class ShadowFlickrGroupTopic {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getId(long h) { return s(h, "id"); }
        @Implementation protected String native_getGroupId(long h) { return s(h, "groupId"); }
        @Implementation protected String native_getContent(long h) { return s(h, "content"); }
        @Implementation protected String native_getSubject(long h) { return s(h, "subject"); }
        @Implementation protected int native_islocked(long h) { return i(h, "locked"); }
        @Implementation protected long native_getDatecreate(long h) { return l(h, "dateCreate"); }
        @Implementation protected long native_getDatelastpost(long h) { return l(h, "dateLastPost"); }
        @Implementation protected int native_getCountreplies(long h) { return i(h, "replies"); }
        @Implementation protected FlickrPerson native_getAuthor(long h) { return o(h, "author"); }
    }

    @Implements(FlickrEvent.class)
    public static class ShadowFlickrEvent {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getType(long h) { return s(h, "type"); }
        @Implementation protected String native_getUser(long h) { return s(h, "user"); }
        @Implementation protected String native_getUsername(long h) { return s(h, "username"); }
        @Implementation protected String native_getPerson(long h) { return s(h, "person"); }
        @Implementation protected String native_getPersonname(long h) { return s(h, "personname"); }
        @Implementation protected int native_getIconserver(long h) { return i(h, "iconserver"); }
        @Implementation protected String native_getRealname(long h) { return s(h, "realname"); }
        @Implementation protected String native_getContent(long h) { return s(h, "content"); }
        @Implementation protected int native_getIconfarm(long h) { return i(h, "iconfarm"); }
        @Implementation protected long native_getDateadded(long h) { return l(h, "dateadded"); }
        @Implementation protected String native_getService(long h) { return s(h, "service"); }
        @Implementation protected String native_getGroupId(long h) { return s(h, "groupId"); }
        @Implementation protected String native_getGroupName(long h) { return s(h, "groupName"); }
    }

    @Implements(FlickrNotification.class)
    public static class ShadowFlickrNotification {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getType(long h) { return s(h, "type"); }
        @Implementation protected FlickrPerson native_getPerson(long h) { return o(h, "person"); }
        @Implementation protected FlickrPhoto native_getPhoto(long h) { return o(h, "photo"); }
        @Implementation protected FlickrPhotoSet native_getPhotoset(long h) { return o(h, "photoset"); }
        @Implementation protected FlickrGroup native_getGroup(long h) { return o(h, "group"); }
        @Implementation protected FlickrGroupTopic native_getGroupTopic(long h) { return o(h, "topic"); }
        @Implementation protected FlickrEvent[] native_getEvents(long h) { return o(h, "events"); }
    }

    @Implements(FlickrActivity.class)
    public static class ShadowFlickrActivity {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getOwnerId(long h) { return s(h, "ownerId"); }
        @Implementation protected String[] native_getPhotoIdList(long h) { return o(h, "photoIds"); }
        @Implementation protected int native_getRecentPhotoCount(long h) { return i(h, "recentCount"); }
        @Implementation protected String native_getBatchId(long h) { return s(h, "batchId"); }
        @Implementation protected String native_getBatchType(long h) { return s(h, "batchType"); }
        @Implementation protected int native_getTime(long h) { return i(h, "time"); }
        @Implementation protected int native_isCuratedRec(long h) { return i(h, "curated"); }
        @Implementation protected int native_isRecommended(long h) { return i(h, "recommended"); }
    }

    @Implements(FlickrActivityComposite.class)
    public static class ShadowFlickrActivityComposite {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected FlickrPerson[] native_getPersonList(long h) { return o(h, "persons"); }
        @Implementation protected FlickrPhoto[] native_getPhotoList(long h) { return o(h, "photos"); }
        @Implementation protected FlickrActivity[] native_getActivityList(long h) { return o(h, "activities"); }
        @Implementation protected FlickrGroup[] native_getGroupList(long h) { return o(h, "groups"); }
    }

    @Implements(FlickrCursor.class)
    public static class ShadowFlickrCursor {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getTotal(long h) { return i(h, "total"); }
        @Implementation protected int native_getPerPage(long h) { return i(h, "perPage"); }
        @Implementation protected int native_getCurrentPage(long h) { return i(h, "page"); }
        @Implementation protected int native_getPageTotal(long h) { return i(h, "pages"); }
    }

    @Implements(FlickrLocation.class)
    public static class ShadowFlickrLocation {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getAddress(long h) { return s(h, "address"); }
        @Implementation protected String native_getCountry(long h) { return s(h, "country"); }
        @Implementation protected double native_getLatitude(long h) { return d(h, "latitude"); }
        @Implementation protected double native_getLongitude(long h) { return d(h, "longitude"); }
        @Implementation protected String native_getName(long h) { return s(h, "name"); }
        @Implementation protected String native_getState(long h) { return s(h, "state"); }
        @Implementation protected int native_getType(long h) { return i(h, "type"); }
        @Implementation protected String native_getWoeid(long h) { return s(h, "woeid"); }
    }

    @Implements(FlickrTag.class)
    public static class ShadowFlickrTag {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getAuthor(long h) { return s(h, "author"); }
        @Implementation protected String native_getAuthorName(long h) { return s(h, "authorName"); }
        @Implementation protected String native_getContent(long h) { return s(h, "content"); }
        @Implementation protected String native_getId(long h) { return s(h, "id"); }
        @Implementation protected int native_getMachineTag(long h) { return i(h, "machineTag"); }
        @Implementation protected String native_getRaw(long h) { return s(h, "raw"); }
    }

    @Implements(FlickrPhotoExif.class)
    public static class ShadowFlickrPhotoExif {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getTag(long h) { return s(h, "tag"); }
        @Implementation protected String native_getLabel(long h) { return s(h, "label"); }
        @Implementation protected String native_getRaw(long h) { return s(h, "raw"); }
        @Implementation protected String native_getClean(long h) { return s(h, "clean"); }
    }

    @Implements(FlickrPhotoContext.class)
    public static class ShadowFlickrPhotoContext {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected FlickrGroup[] native_getGroupList(long h) { return o(h, "groups"); }
        @Implementation protected FlickrPhotoSet[] native_getAlbumList(long h) { return o(h, "albums"); }
    }

    @Implements(FlickrVideoStream.class)
    public static class ShadowFlickrVideoStream {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getType(long h) { return s(h, "type"); }
        @Implementation protected String native_getUrl(long h) { return s(h, "url"); }
    }

    @Implements(FlickrErrorInfo.class)
    public static class ShadowFlickrErrorInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getCode(long h) { return i(h, "code"); }
        @Implementation protected String native_getMessage(long h) { return s(h, "message"); }
        @Implementation protected String[] native_errorInfoGetIds(long h) { return o(h, "ids"); }
    }

    @Implements(FlickrHiddenPhotoSet.class)
    public static class ShadowFlickrHiddenPhotoSet {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getCount(long h) { return i(h, "count"); }
        @Implementation protected String native_getShareCode(long h) { return s(h, "shareCode"); }
        @Implementation protected String native_getShareUrl(long h) { return s(h, "shareUrl"); }
    }

    @Implements(FlickrGuestPassInfo.class)
    public static class ShadowFlickrGuestPassInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected boolean native_getIsPhotoStream(long h) { return b(h, "photoStream"); }
        @Implementation protected String native_getOwnerId(long h) { return s(h, "ownerId"); }
        @Implementation protected String native_getPhotoId(long h) { return s(h, "photoId"); }
        @Implementation protected String native_getPhotosetId(long h) { return s(h, "photosetId"); }
    }

    @Implements(FlickrPixelEditInfo.class)
    public static class ShadowFlickrPixelEditInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getClient(long h) { return i(h, "client"); }
        @Implementation protected String native_getMeta(long h) { return s(h, "meta"); }
        @Implementation protected String native_getRootUrl(long h) { return s(h, "rootUrl"); }
    }

    @Implements(FlickrUploadDedup.class)
    public static class ShadowFlickrUploadDedup {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getIsDuplicate(long h) { return i(h, "duplicate"); }
        @Implementation protected String native_getPhotoId(long h) { return s(h, "photoId"); }
    }

    @Implements(FlickrUploadTicket.class)
    public static class ShadowFlickrUploadTicket {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected boolean native_getInvalid(long h) { return b(h, "invalid"); }
        @Implementation protected String native_getPhotoId(long h) { return s(h, "photoId"); }
        @Implementation protected int native_getStatus(long h) { return i(h, "status"); }
        @Implementation protected String native_getTicket(long h) { return s(h, "ticket"); }
    }

    @Implements(FlickrChecksumInfo.class)
    public static class ShadowFlickrChecksumInfo {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getPhotoRemaining(long h) { return i(h, "remaining"); }
        @Implementation protected String native_getStatus(long h) { return s(h, "status"); }
    }

    @Implements(FlickrUserPrefsGeoPerms.class)
    public static class ShadowFlickrUserPrefsGeoPerms {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getGeoPerms(long h) { return i(h, "value"); }
        @Implementation protected boolean native_getImportExifLocation(long h) { return b(h, "importExif"); }
        @Implementation protected String native_getNsid(long h) { return s(h, "nsid"); }
    }

    @Implements(FlickrUserPrefsPrivacy.class)
    public static class ShadowFlickrUserPrefsPrivacy {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getNsid(long h) { return s(h, "nsid"); }
        @Implementation protected int native_getPrivacy(long h) { return i(h, "value"); }
    }

    @Implements(FlickrUserPrefsSafeSearch.class)
    public static class ShadowFlickrUserPrefsSafeSearch {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getNsid(long h) { return s(h, "nsid"); }
        @Implementation protected int native_getSafeSearch(long h) { return i(h, "value"); }
    }

    @Implements(FlickrUserPrefsSafetyLevel.class)
    public static class ShadowFlickrUserPrefsSafetyLevel {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected String native_getNsid(long h) { return s(h, "nsid"); }
        @Implementation protected int native_getSafetyLevel(long h) { return i(h, "value"); }
    }

    @Implements(FlickrExperiment.class)
    public static class ShadowFlickrExperiment {
        @Implementation protected static void native_destructor(long h) { drop(h); }
        @Implementation protected int native_getShowAds(long h) { return i(h, "showAds"); }
    }
}
