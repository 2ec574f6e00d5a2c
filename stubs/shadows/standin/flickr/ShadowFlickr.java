// Stand-in for the native half of com.yahoo.mobile.client.android.share.flickr.Flickr (the
// yahoo_flickr library): its native request calls are answered by PhotoService through Engine.
// Arguments are read by position, as the Java wrappers pass them; list calls carry a page (from 1)
// and a page size in the slots the native signatures call count and startItem.
package standin.flickr;

import static standin.flickr.Engine.submit;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.function.Function;

@Implements(Flickr.class)
public class ShadowFlickr {

    private static long request(FlickrResponseListener cb, Function<PhotoService, Map<String, Object>> work) {
        return submit(cb, () -> work.apply(PhotoService.get()));
    }

    /** Starts the service again from the seed, signed out (the tests call it first). */
    public static void reset() {
        PhotoService.reset();
    }

    /** The abuse reports and photo flags the service was sent (its moderators' queue; no API reads it). */
    public static java.util.List<String[]> reports() {
        synchronized (PhotoService.class) {
            return new java.util.ArrayList<>(PhotoService.get().reports);
        }
    }

    /** The push tokens a person's devices registered (the service's push registry; no API reads it). */
    public static java.util.List<String> pushTokens(String nsid) {
        synchronized (PhotoService.class) {
            return new java.util.ArrayList<>(PhotoService.get().people.get(nsid).pushTokens);
        }
    }

    /**
     * The signed-in person approves the link on the service's connect page at url (what
     * getUrlToConnectToService gave); the service records it. Returns the URL the page goes to.
     */
    public static String approveConnectPage(String url) {
        synchronized (PhotoService.class) {
            return PhotoService.get().approveConnect(url);
        }
    }

    /** Loading the libraries is what marks native support present (their load hook did it). */
    @Implementation
    protected static void loadLibraries(android.content.Context context) {
        ReflectionHelpers.setStaticField(Flickr.class, "sHasNative", 1);
    }

    @Implementation
    protected long native_envCreate() {
        return 1;
    }

    @Implementation
    protected int native_setToken(String token, String secret) {
        synchronized (PhotoService.class) {
            PhotoService.get().setToken(token);
        }
        return 0;
    }

    @Implementation
    protected String native_getToken() {
        synchronized (PhotoService.class) {
            return PhotoService.get().getToken();
        }
    }

    @Implementation
    protected String native_uploadComputeFileChecksum(String path, int checksumType) {
        return PhotoService.checksum(path);
    }

    // ---- browsing and search
    @Implementation
    protected long native_getPhotoListBySearch(String text, int page, int perPage, String userId, String tags,
            String unused, int privacy, int safety, String sort, String woeid, String placeId, String lat, String lon,
            String radius, FlickrResponseListener cb) {
        // Only the Flickr API sort value date-taken-desc is told apart here. Every other sort
        // order, such as date-posted-desc, date-posted-asc, date-taken-asc, interestingness-desc
        // or relevance, gets searchPhotos' single other order.
        return request(cb, s -> s.searchPhotos(text, userId, tags, woeid, placeId, lat, lon, radius, safety,
                "date-taken-desc".equals(sort), page, perPage));
    }

    @Implementation
    protected long native_getMyPhotoListBySearch(String text, int page, int perPage, String userId, String tags,
            String unused, String sort, String woeid, String placeId, String lat, String lon, String radius,
            FlickrResponseListener cb) {
        // As in the public search, only date-taken-desc changes the order; every other Flickr API
        // sort value gets the same other order from searchPhotos.
        return request(cb, s -> s.searchPhotos(text, userId, tags, woeid, placeId, lat, lon, radius, 3,
                "date-taken-desc".equals(sort), page, perPage));
    }

    @Implementation
    protected long native_getPhotoSetListBySearch(String a, String b, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.searchAlbums(a, b, page, perPage));
    }

    @Implementation
    protected long native_getPersonListBySearch(String text, boolean raw, int page, int perPage, String user,
            String sort, String extras, FlickrResponseListener cb) {
        return request(cb, s -> s.searchPeople(text, page, perPage));
    }

    @Implementation
    protected long native_getGroupListBySearch(String text, int page, int perPage, String user, int safety,
            String sort, FlickrResponseListener cb) {
        return request(cb, s -> s.searchGroups(text, user, safety == Flickr.SearchGroupSafetyLevels.EIGHTEEN_PLUS_GROUPS
                .getInt(), page, perPage));
    }

    @Implementation
    protected long native_getRecommendedGroups(FlickrResponseListener cb, int page, int perPage) {
        return request(cb, s -> s.recommendedGroups(page, perPage));
    }

    @Implementation
    protected long native_interestingnessGetList(FlickrResponseListener cb, int page, int perPage, String d, String e) {
        return request(cb, s -> s.explore(page, perPage));
    }

    @Implementation
    protected long native_getContactActivity(FlickrResponseListener cb, int intent, int page, int perPage,
            boolean comments, int tag) {
        return request(cb, s -> s.contactActivity(page, perPage));
    }

    @Implementation
    protected long native_getBatchPhotos(FlickrResponseListener cb, String ids, int page, int perPage) {
        return request(cb, s -> s.batchPhotos(ids, page, perPage));
    }

    @Implementation
    protected long native_addRecommendationFeedback(String photoId, String option, FlickrResponseListener cb) {
        return request(cb, s -> s.recommendationFeedback(photoId, option));
    }

    @Implementation
    protected long native_getPhotoInfo(String photoId, String secret, String user, String format,
            FlickrResponseListener cb) {
        return request(cb, s -> s.photoInfo(photoId));
    }

    @Implementation
    protected long native_addPhotoViews(String[] ids, FlickrResponseListener cb) {
        return request(cb, s -> s.addViews(ids));
    }

    @Implementation
    protected long native_getPhotoByUrl(FlickrResponseListener cb, String url, int decodeSize, int quality) {
        return request(cb, s -> s.image(url));
    }

    @Implementation
    protected long native_getVideoStreamInfo(FlickrResponseListener cb, String photoId, String secret) {
        return request(cb, s -> s.videoStreams(photoId));
    }

    @Implementation
    protected long native_getPhotoExif(String photoId, FlickrResponseListener cb) {
        return request(cb, s -> s.exif(photoId));
    }

    @Implementation
    protected long native_getPhotoAllContexts(String photoId, FlickrResponseListener cb) {
        return request(cb, s -> s.contexts(photoId));
    }

    @Implementation
    protected long native_getPhotoTagList(FlickrResponseListener cb, String photoId) {
        return request(cb, s -> s.tagList(photoId));
    }

    @Implementation
    protected long native_getPeopleTagsForPhoto(String photoId, String ownerId, FlickrResponseListener cb) {
        return request(cb, s -> s.peopleTags(photoId));
    }

    @Implementation
    protected long native_lookUpUser(FlickrResponseListener cb, String url) {
        return request(cb, s -> s.lookUpUser(url));
    }

    @Implementation
    protected long native_lookUpGroup(FlickrResponseListener cb, String url) {
        return request(cb, s -> s.lookUpGroup(url));
    }

    @Implementation
    protected long native_getGuestPassInfo(String id, String keyword, FlickrResponseListener cb) {
        return request(cb, s -> s.guestPassInfo(id));
    }

    @Implementation
    protected long native_getGalleryInfo(FlickrResponseListener cb, String id) {
        return request(cb, s -> s.galleryInfo(id));
    }

    @Implementation
    protected long native_getGalleryPhotos(FlickrResponseListener cb, String id, int page, int perPage) {
        return request(cb, s -> s.galleryPhotos(id, page, perPage));
    }

    // ---- social
    @Implementation
    protected long native_addFavorite(FlickrResponseListener cb, String photoId, String format, String jsonCallback) {
        return request(cb, s -> s.addFavorite(photoId));
    }

    @Implementation
    protected long native_removeFavorite(FlickrResponseListener cb, String photoId) {
        return request(cb, s -> s.removeFavorite(photoId));
    }

    @Implementation
    protected long native_getPhotoFavorites(String photoId, String min, String max, int page, int perPage,
            FlickrResponseListener cb) {
        return request(cb, s -> s.photoFavorites(photoId, page, perPage));
    }

    @Implementation
    protected long native_getPhotoComments(FlickrResponseListener cb, String photoId, String min, String max, int page,
            int perPage) {
        return request(cb, s -> s.comments(photoId, page, perPage));
    }

    @Implementation
    protected long native_addComment(FlickrResponseListener cb, String photoId, String text, String type, String f) {
        return request(cb, s -> s.addComment(photoId, text));
    }

    @Implementation
    protected long native_editComment(FlickrResponseListener cb, String commentId, String text, String type, String f,
            String photoId) {
        return request(cb, s -> s.editComment(commentId, text));
    }

    @Implementation
    protected long native_deleteComment(FlickrResponseListener cb, String commentId) {
        return request(cb, s -> s.deleteComment(commentId));
    }

    @Implementation
    protected long native_addContact(String id, boolean friend, boolean family, boolean silent,
            FlickrResponseListener cb) {
        return request(cb, s -> s.setContact(id, (friend ? 2 : 0) | (family ? 4 : 0)));
    }

    @Implementation
    protected long native_editContact(String id, boolean friend, boolean family, FlickrResponseListener cb) {
        return request(cb, s -> s.setContact(id, (friend ? 2 : 0) | (family ? 4 : 0)));
    }

    @Implementation
    protected long native_removeContact(String id, FlickrResponseListener cb) {
        return request(cb, s -> s.removeContact(id));
    }

    @Implementation
    protected long native_blockContact(String id, FlickrResponseListener cb) {
        return request(cb, s -> s.block(id, true));
    }

    @Implementation
    protected long native_unblockContact(String id, FlickrResponseListener cb) {
        return request(cb, s -> s.block(id, false));
    }

    @Implementation
    protected long native_reportAbuse(String a, String b, String c, FlickrResponseListener cb) {
        return request(cb, s -> s.report(a, b, c));
    }

    @Implementation
    protected long native_setFlagPhoto(String photoId, FlickrResponseListener cb) {
        return request(cb, s -> s.flag(photoId));
    }

    @Implementation
    protected long native_getImportContacts(String service, FlickrResponseListener cb) {
        return request(cb, s -> s.importContacts(service));
    }

    @Implementation
    protected long native_getTwitterContacts(boolean followOnly, FlickrResponseListener cb) {
        return request(cb, s -> s.importContacts("twitter"));
    }

    @Implementation
    protected long native_getEmailContacts(String user, String password, boolean followOnly, FlickrResponseListener cb) {
        return request(cb, s -> s.importContacts("email", user));
    }

    @Implementation
    protected long native_getFacebookContacts(String session, boolean a, boolean b, boolean c,
            FlickrResponseListener cb) {
        return request(cb, s -> s.importContacts("facebook"));
    }

    @Implementation
    protected long native_getFlickrNotifications(FlickrResponseListener cb, int page, int perPage, int filter) {
        return request(cb, s -> s.notifications(page, perPage));
    }

    // ---- profile
    @Implementation
    protected long native_getProfile(String userId, FlickrResponseListener cb) {
        return request(cb, s -> s.profile(userId));
    }

    @Implementation
    protected long native_getPerson(String userId, int a, int b, FlickrResponseListener cb) {
        return request(cb, s -> s.getPerson(userId));
    }

    @Implementation
    protected long native_getPeoplePhotos(String userId, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.photoList(s.stream(userId, "all"), page, perPage));
    }

    @Implementation
    protected long native_getPublicPhotos(String userId, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.photoList(s.stream(userId, "public"), page, perPage));
    }

    @Implementation
    protected long native_getProfilePhotos(String userId, int page, int perPage, String mode, FlickrResponseListener cb) {
        return request(cb, s -> s.profilePhotos(userId, mode, page, perPage));
    }

    @Implementation
    protected long native_getPopularOrPhotosOf(FlickrResponseListener cb, String userId, int page, int perPage,
            boolean popular) {
        return request(cb, s -> s.popularOrPhotosOf(userId, popular, page, perPage));
    }

    @Implementation
    protected long native_getPhotosetList(FlickrResponseListener cb, String userId, int page, int perPage) {
        return request(cb, s -> s.albumList(userId, page, perPage));
    }

    @Implementation
    protected long native_getGroupsForPerson(String userId, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.peopleGroups(userId, page, perPage));
    }

    @Implementation
    protected long native_getPublicGroupsForPerson(String userId, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.publicGroups(userId, page, perPage));
    }

    @Implementation
    protected long native_getTestimonials(FlickrResponseListener cb, String userId, int page, int perPage) {
        return request(cb, s -> s.testimonials(userId, page, perPage));
    }

    @Implementation
    protected long native_getFollowers(String userId, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.followers(userId, page, perPage));
    }

    @Implementation
    protected long native_getPublicContacts(String userId, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.following(userId, page, perPage));
    }

    @Implementation
    protected long native_getContacts(int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.following(null, page, perPage));
    }

    @Implementation
    protected long native_setProfile(String description, String occupation, String city, String hometown,
            String website, String tumblr, String facebook, String twitter, String instagram, String pinterest,
            FlickrResponseListener cb) {
        return request(cb, s -> s.setProfile(description, occupation, city, hometown, website, tumblr, facebook, twitter,
                instagram, pinterest));
    }

    @Implementation
    protected long native_uploadBuddyIconFile(FlickrResponseListener cb, String path, String info, int resumeId) {
        return request(cb, s -> s.uploadBuddyIcon(path));
    }

    @Implementation
    protected long native_setAccountCover(String photoId, int x, int y, int w, int h, FlickrResponseListener cb) {
        return request(cb, s -> s.setCover(photoId));
    }

    // ---- own photos, camera roll, albums
    @Implementation
    protected long native_getCameraRollMapVersion(FlickrResponseListener cb) {
        return request(cb, s -> s.cameraRollMap("taken"));
    }

    @Implementation
    protected long native_getCameraRollMap(int countries, String mode, FlickrResponseListener cb) {
        return request(cb, s -> s.cameraRollMap(mode));
    }

    @Implementation
    protected long native_getPhotosByOffset(String from, long notBefore, int count, String to, int offset, String mode,
            int api, FlickrResponseListener cb) {
        return request(cb, s -> s.photosByDate(from, to, count, offset, mode));
    }

    @Implementation
    protected long native_deletePhotos(String ids, FlickrResponseListener cb) {
        return request(cb, s -> s.deletePhotos(ids));
    }

    @Implementation
    protected long native_getPhotosetInfo(FlickrResponseListener cb, String id, String a, String b, String c) {
        return request(cb, s -> s.albumInfo(id));
    }

    @Implementation
    protected long native_getPhotosetPhotos(FlickrResponseListener cb, String id, String user, String extras,
            String media, int page, int perPage, boolean hidden) {
        return request(cb, s -> id != null ? s.albumPhotos(id, page, perPage)
                : s.photoList(s.stream(media != null ? media : user, "all"), page, perPage));
    }

    @Implementation
    protected long native_getFavoritePhotos(FlickrResponseListener cb, String userId, int page, int perPage) {
        return request(cb, s -> s.favoritePhotos(userId, page, perPage));
    }

    @Implementation
    protected long native_createPhotoSet(FlickrResponseListener cb, String title, String description, String primary) {
        return request(cb, s -> s.createAlbum(title, description, primary, false));
    }

    @Implementation
    protected long native_editMetaPhotoSet(FlickrResponseListener cb, String id, String title) {
        return request(cb, s -> s.editAlbum(id, title));
    }

    @Implementation
    protected long native_deletePhotoSet(FlickrResponseListener cb, String id) {
        return request(cb, s -> s.deleteAlbum(id));
    }

    @Implementation
    protected long native_addPhotosToAlbum(FlickrResponseListener cb, String ids, String albumId) {
        return request(cb, s -> s.albumPhotos(ids, albumId, true));
    }

    @Implementation
    protected long native_removePhotosFromAlbum(FlickrResponseListener cb, String ids, String albumId) {
        return request(cb, s -> s.albumPhotos(ids, albumId, false));
    }

    @Implementation
    protected long native_setAlbumPrimaryPhoto(FlickrResponseListener cb, String albumId, String photoId) {
        return request(cb, s -> s.setPrimary(albumId, photoId));
    }

    @Implementation
    protected long native_setPhotoMeta(String photoId, String title, String description, FlickrResponseListener cb) {
        return request(cb, s -> s.setMeta(photoId, title, description));
    }

    @Implementation
    protected long native_addPhotoTags(String photoId, String tags, FlickrResponseListener cb) {
        return request(cb, s -> s.addTags(photoId, tags));
    }

    @Implementation
    protected long native_removePhotoTag(String tagId, FlickrResponseListener cb) {
        return request(cb, s -> s.removeTag(tagId));
    }

    @Implementation
    protected long native_addPeopleTag(String photoId, String userId, int h, int w, int top, int left,
            FlickrResponseListener cb) {
        return request(cb, s -> s.addPeopleTag(photoId, userId, h, w, top, left));
    }

    @Implementation
    protected long native_deletePeopleTag(String photoId, String userId, FlickrResponseListener cb) {
        return request(cb, s -> s.deletePeopleTag(photoId, userId));
    }

    @Implementation
    protected long native_setPhotoPerms(String photoId, boolean friend, boolean family, boolean pub, int a, int b,
            FlickrResponseListener cb) {
        return request(cb, s -> s.setPerms(photoId, friend, family, pub));
    }

    @Implementation
    protected long native_setPhotoSafetyLevel(String photoId, int level, boolean hidden, FlickrResponseListener cb) {
        return request(cb, s -> s.setSafety(photoId, level, hidden));
    }

    @Implementation
    protected long native_setPhotoLocation(String photoId, double lat, double lon, int accuracy, String placeId,
            String name, FlickrResponseListener cb) {
        // The accuracy and name arguments are not passed on to setLocation. The web API's
        // flickr.photos.geo.setLocation records the accuracy it is given (1 to 16, defaulting to
        // 16).
        return request(cb, s -> s.setLocation(photoId, lat, lon, placeId));
    }

    @Implementation
    protected long native_setRemovePhotoLocation(String photoId, FlickrResponseListener cb) {
        return request(cb, s -> s.removeLocation(photoId));
    }

    @Implementation
    protected long native_getGeocodeSuggestions(double lat, double lon, int count, boolean raw, boolean hierarchy,
            int flags, FlickrResponseListener cb) {
        return request(cb, s -> s.geocode(lat, lon, count));
    }

    @Implementation
    protected long native_getPixelEditInfo(String photoId, FlickrResponseListener cb) {
        return request(cb, s -> s.pixelEditInfo(photoId));
    }

    @Implementation
    protected long native_downloadPhoto(String url, int decodeSize, String localPath, int quality,
            FlickrResponseListener cb) {
        return request(cb, s -> {
            Map<String, Object> r = s.image(url);
            try (OutputStream out = new FileOutputStream(localPath)) {
                out.write(PhotoService.png((int[]) r.get("image")));
            } catch (IOException e) {
                throw PhotoService.err(PhotoService.NOT_ALLOWED, "Cannot write " + localPath);
            }
            r.put("bool", true);
            return r;
        });
    }

    // ---- groups
    @Implementation
    protected long native_getGroupInfo(FlickrResponseListener cb, String groupId, String lang) {
        return request(cb, s -> s.groupInfo(groupId));
    }

    @Implementation
    protected long native_getGroupsPoolPhotos(FlickrResponseListener cb, String groupId, String extras, int page,
            int perPage) {
        return request(cb, s -> s.groupPool(groupId, page, perPage));
    }

    @Implementation
    protected long native_getMembers(String groupId, int page, int perPage, FlickrResponseListener cb) {
        return request(cb, s -> s.groupMembers(groupId, page, perPage));
    }

    @Implementation
    protected long native_getGroupTopics(FlickrResponseListener cb, String groupId, int page, int perPage) {
        return request(cb, s -> s.topics(groupId, page, perPage));
    }

    @Implementation
    protected long native_getGroupTopicInfo(FlickrResponseListener cb, String groupId, String topicId) {
        return request(cb, s -> s.topicInfo(groupId, topicId));
    }

    @Implementation
    protected long native_getGroupComments(FlickrResponseListener cb, String topicId, int page, int perPage) {
        return request(cb, s -> s.replies(topicId, page, perPage));
    }

    @Implementation
    protected long native_addGroupTopic(FlickrResponseListener cb, String groupId, String subject, String message) {
        return request(cb, s -> s.addTopic(groupId, subject, message));
    }

    @Implementation
    protected long native_deleteGroupTopic(FlickrResponseListener cb, String groupId, String topicId) {
        return request(cb, s -> s.deleteTopic(groupId, topicId));
    }

    @Implementation
    protected long native_addGroupComment(FlickrResponseListener cb, String groupId, String topicId, String text) {
        return request(cb, s -> s.addReply(groupId, topicId, text));
    }

    @Implementation
    protected long native_editGroupComment(FlickrResponseListener cb, String groupId, String topicId, String commentId,
            String text) {
        return request(cb, s -> s.editReply(groupId, topicId, commentId, text));
    }

    @Implementation
    protected long native_deleteGroupComment(FlickrResponseListener cb, String groupId, String topicId,
            String commentId) {
        return request(cb, s -> s.deleteReply(groupId, topicId, commentId));
    }

    @Implementation
    protected long native_setGroupJoin(String groupId, boolean acceptRules, FlickrResponseListener cb) {
        return request(cb, s -> s.join(groupId, null));
    }

    @Implementation
    protected long native_setGroupJoinRequest(String groupId, boolean acceptRules, String message,
            FlickrResponseListener cb) {
        return request(cb, s -> s.join(groupId, message == null ? "" : message));
    }

    @Implementation
    protected long native_setGroupLeave(String groupId, boolean deletePhotos, boolean deleteDiscussions,
            FlickrResponseListener cb) {
        return request(cb, s -> s.leave(groupId, deletePhotos));
    }

    @Implementation
    protected long native_addPhotoToGroupsPool(FlickrResponseListener cb, String photoId, String groupId) {
        return request(cb, s -> s.addToPool(photoId, groupId));
    }

    @Implementation
    protected long native_getAddPhotosToGroup(String photoIds, String groupIds, FlickrResponseListener cb) {
        return request(cb, s -> s.addManyToPool(photoIds, groupIds));
    }

    @Implementation
    protected long native_removePhotoToGroupsPool(FlickrResponseListener cb, String photoId, String groupId) {
        return request(cb, s -> s.removeFromPool(photoId, groupId));
    }

    @Implementation
    protected long native_setInvitePhotoToGroup(String photoId, String groupId, FlickrResponseListener cb) {
        return request(cb, s -> s.invite(photoId, groupId));
    }

    @Implementation
    protected long native_setInvitePhotoToGroupAccept(String message, String groupId, String photoId,
            FlickrResponseListener cb) {
        return request(cb, s -> s.answerInvite(photoId, groupId, true));
    }

    @Implementation
    protected long native_setInvitePhotoToGroupDecline(String message, String groupId, String photoId,
            FlickrResponseListener cb) {
        return request(cb, s -> s.answerInvite(photoId, groupId, false));
    }

    // ---- preferences, push, experiments
    @Implementation
    protected long native_getUserPrefsPrivacy(FlickrResponseListener cb) {
        return request(cb, PhotoService::prefs);
    }

    @Implementation
    protected long native_getUserPrefsSafeSearch(FlickrResponseListener cb) {
        return request(cb, PhotoService::prefs);
    }

    @Implementation
    protected long native_getUserPrefsGeoPerms(FlickrResponseListener cb) {
        return request(cb, PhotoService::prefs);
    }

    @Implementation
    protected long native_getUserPrefsSafetyLevel(FlickrResponseListener cb) {
        return request(cb, PhotoService::prefs);
    }

    @Implementation
    protected long native_setPrefsPrivacy(int value, FlickrResponseListener cb) {
        return request(cb, s -> {
            s.self().privacy = PhotoService.check(value, 5);
            return s.prefs();
        });
    }

    @Implementation
    protected long native_setPrefsSafeSearch(int value, FlickrResponseListener cb) {
        return request(cb, s -> {
            s.self().safeSearch = PhotoService.check(value, 3);
            return s.prefs();
        });
    }

    @Implementation
    protected long native_setPrefsSafetyLevel(int value, FlickrResponseListener cb) {
        return request(cb, s -> {
            s.self().safetyLevel = PhotoService.check(value, 3);
            return s.prefs();
        });
    }

    @Implementation
    protected long native_setPrefsGeoPerms(boolean importExif, int value, FlickrResponseListener cb) {
        return request(cb, s -> {
            s.self().geoPerms = PhotoService.check(value, 6);
            s.self().importExif = importExif;
            return s.prefs();
        });
    }

    @Implementation
    protected long native_getProfilePrivacy(FlickrResponseListener cb) {
        return request(cb, PhotoService::profilePrivacy);
    }

    @Implementation
    protected long native_setProfilePrivacy(FlickrResponseListener cb, int a, int b, int c, int d, int e, int f) {
        return request(cb, s -> s.setProfilePrivacy(a, b, c, d, e, f));
    }

    @Implementation
    protected long native_updatePreference(FlickrResponseListener cb, String locale, int flags, String notifications,
            int experiments) {
        return request(cb, s -> s.updatePreference(locale, flags, notifications, experiments));
    }

    @Implementation
    protected long native_getExperiments(FlickrResponseListener cb) {
        return request(cb, PhotoService::experiments);
    }

    @Implementation
    protected long native_registerPush(FlickrResponseListener cb, String token, String version) {
        return request(cb, s -> s.push(token, true));
    }

    @Implementation
    protected long native_unregisterPush(FlickrResponseListener cb, String token) {
        return request(cb, s -> s.push(token, false));
    }

    // ---- sharing and guest passes
    @Implementation
    protected long native_getShareServices(FlickrResponseListener cb) {
        return request(cb, s -> s.shareServices(true));
    }

    @Implementation
    protected long native_getServicesToShare(FlickrResponseListener cb, String title, String description, String url,
            int type) {
        // the app's ShareableServicesRequest sends (object id, secondary id, token, share type)
        return request(cb, s -> s.servicesToShare(title, type));
    }

    @Implementation
    protected long native_shareConnectToService(FlickrResponseListener cb, int service, String url) {
        return request(cb, s -> s.connectUrl(service, url));
    }

    @Implementation
    protected long native_setServiceToken(FlickrResponseListener cb, int service, String token) {
        return request(cb, s -> s.setServiceToken(service, token));
    }

    @Implementation
    protected long native_shareToService(FlickrResponseListener cb, int service, String title, String description,
            String photoId, String location, String url, String text, int type) {
        // the app's ShareTask and ItemSyncRequest send (token, photo or album id, owner id, title,
        // message, share code); a photo's id comes second
        return request(cb, s -> s.share(service, type == 0 ? description : null));
    }

    @Implementation
    protected long native_getShortUrl(FlickrResponseListener cb, String url, String type) {
        // the app's PhotoShortUrlRequest sends (type, id): ("photo", photo id) or ("set", album id)
        if ("photo".equals(url) || "set".equals(url)) {
            return request(cb, s -> s.shortUrl(url, type));
        }
        return request(cb, s -> s.shortUrl(url));
    }

    @Implementation
    protected long native_getPhotoGuestPass(FlickrResponseListener cb, String photoId) {
        return request(cb, s -> s.photoGuestPass(photoId));
    }

    @Implementation
    protected long native_getAlbumGuestPass(FlickrResponseListener cb, String albumId, boolean tiny, boolean tags,
            boolean makePublic) {
        return request(cb, s -> s.albumGuestPass(albumId, makePublic));
    }

    @Implementation
    protected long native_createHiddenPhotoSet(String title, FlickrResponseListener cb) {
        return request(cb, s -> s.createHiddenSet(title));
    }

    // ---- uploads
    @Implementation
    protected long native_uploadFile(FlickrResponseListener cb, boolean complete, String path, String title,
            String description, String tags, int safety, int media, int search, int friend, int family, boolean pub,
            int resumeId, boolean sync, int options) {
        return request(cb, s -> s.uploadFile(path, title, description, tags, safety, media, search,
                PhotoService.perms(friend, family, pub), sync));
    }

    @Implementation
    protected long native_resumableUploadStart(FlickrResponseListener cb, String path, String title,
            String description, String tags, String checksum, long size, int checksumType, int safety, int media,
            int search, int friend, int family, boolean pub, int resumeId, boolean sync, int options) {
        return request(cb, s -> s.resumableStart(path, title, description, tags, safety, media, search,
                PhotoService.perms(friend, family, pub)));
    }

    @Implementation
    protected long native_resumableUploadTransferFile(FlickrResponseListener cb, String path, String location,
            String ticket, int offset, int chunk, int session) {
        return request(cb, s -> s.resumableChunk(path, location, offset, chunk));
    }

    @Implementation
    protected long native_uploadCheckDuplicate(FlickrResponseListener cb, String path, String checksum, long size,
            int type) {
        return request(cb, s -> s.checkDuplicate(path, checksum));
    }

    @Implementation
    protected long native_getUploadTickets(String tickets, FlickrResponseListener cb) {
        return request(cb, s -> s.tickets(tickets));
    }

    @Implementation
    protected long native_preparePhotoChecksum(String user, FlickrResponseListener cb) {
        return request(cb, PhotoService::prepareChecksums);
    }

    @Implementation
    protected long native_replacePhotoFile(FlickrResponseListener cb, String path, String photoId, String secret,
            boolean display, String pixelEditInfo, int complete, int keep) {
        return request(cb, s -> s.replacePhoto(path, photoId, pixelEditInfo));
    }
}
