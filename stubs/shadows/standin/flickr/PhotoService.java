// Stand-in for the photo service's web API (the Flickr server that the native yahoo_flickr engine
// calls). It keeps people, photos, albums, galleries, groups, comments, favourites, tags,
// notifications, preferences, share services, guest passes and uploads in memory, starting from
// stubs/flickr-seed.json (or the file named by the system property flickr.seed). Every answer is
// computed from what it holds, as seen by the user whose token was given to Flickr.setToken.
// Images are solid colour placeholders drawn at request time from each photo's or person's colour.
package standin.flickr;

import static standin.flickr.Engine.make;
import static standin.flickr.Engine.map;
import static standin.flickr.Engine.wrap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivityComposite;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrEvent;
import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Unlike the web service, which checks a signed token on every call and keeps its data, this class
 * holds one process-wide state in memory that lasts until reset. Every call answers for whichever
 * person the last setToken matched; a token that matches no one leaves nobody signed in, so calls
 * that need a user fail with 99. New objects get plain counter ids from 90000, and secrets and
 * guest-pass codes are hashes of ids and names rather than values the service assigns.
 */
final class PhotoService {
    static final int NOT_FOUND = 1, NOT_ALLOWED = 2, NOT_SIGNED_IN = 99;
    /** groups.join's answer for a group that takes members by invitation only (GroupMainFragment.onProgress). */
    static final int INVITE_ONLY = 5;
    /**
     * Every image address shares this one host and fixed server path, and photos report farm 1 and
     * server "1" to match. Flickr's addresses instead carry each photo's own farm and server.
     */
    static final String STATIC = "https://c1.staticflickr.com/1/1/";

    // ---- what the service holds (field names are those of the seed file)
    static class Person {
        String id, userName, realName, token, secret, location, description = "", occupation, hometown,
                email, website, color = "#808080", coverPhoto;
        String[] links = new String[6]; // tumblr, facebook, twitter, instagram, pinterest, city
        boolean pro;
        long joined;
        long storageTotal = 1000000000000L; // bytes: the service's 1 TB, unless the seed gives another
        Map<String, Integer> contacts = new LinkedHashMap<>();
        List<String> blocked = new ArrayList<>(), services = new ArrayList<>(), pushTokens = new ArrayList<>();
        List<String> recommended = new ArrayList<>(); // photos the service recommends to this person
        List<Comment> testimonials = new ArrayList<>();
        int privacy = 1, safeSearch = 1, geoPerms = 1, safetyLevel = 1;
        boolean importExif = true;
        int[] profilePrivacy = {1, 1, 1, 1, 1, 1};
        Map<String, Object> prefs = new HashMap<>();
    }

    static class Photo {
        String id, owner, title = "", description = "", secret, color = "#808080", place, checksum, pixelEdit;
        List<String> tags = new ArrayList<>();
        List<Tag> tagList = new ArrayList<>();
        int perms = 1, safety, w = 640, h = 480, views, duration, contentType = 1;
        boolean video, hidden;
        long posted, taken, updated;
        long bytes; // the original's file size; a seed photo without one counts a byte a pixel
        Double lat, lon;
        Map<String, String> exif = new LinkedHashMap<>();
        List<String> faves = new ArrayList<>();
        List<PeopleTag> people = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Tag {
        String id, author, raw;
    }

    static class PeopleTag {
        String nsid, by;
        int x, y, w, h;
    }

    static class Comment {
        String id, author, text, body;
        long date;
    }

    static class Album {
        String id, owner, title = "", description = "", primary;
        List<String> photos = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        long created;
        boolean hidden;
    }

    static class Gallery {
        String id, owner, title = "", description = "";
        List<String> photos = new ArrayList<>();
        long created;
    }

    static class Group {
        String id, name, description = "", rules = "", color = "#808080";
        int privacy = 3;
        boolean eighteen;
        Map<String, String> members = new LinkedHashMap<>();
        List<String> pool = new ArrayList<>(), requests = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
    }

    static class Topic {
        String id, author, subject, message;
        long date;
        List<Comment> replies = new ArrayList<>();
    }

    static class Place {
        String woeid, name, state, country;
        int type;
        double lat, lon;
    }

    static class Service {
        String id, name, title;
        int typeId;
    }

    static class Event {
        String type, event, actor, to, photo, group, topic, content;
        long date;
    }

    static class Upload {
        String path, title, description, tags;
        int safety, media, hidden, perms;
    }

    static class Seed {
        List<Person> people = new ArrayList<>();
        List<Photo> photos = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        List<Gallery> galleries = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Place> places = new ArrayList<>();
        List<Service> services = new ArrayList<>();
    }

    final Map<String, Person> people = new LinkedHashMap<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Gallery> galleries = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Place> places = new ArrayList<>();
    final List<Service> services = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final Map<String, String[]> invites = new LinkedHashMap<>(); // photo|group -> {photo, group, by}
    final Map<String, String[]> guestPasses = new LinkedHashMap<>(); // code -> {owner, photo, album}
    final Map<String, String> tickets = new LinkedHashMap<>(); // ticket -> photo id
    final Map<String, Upload> uploads = new LinkedHashMap<>(); // resumable upload location -> upload
    String me;
    int version = 1;
    long nextId = 90000;

    private static PhotoService instance;

    static PhotoService get() {
        if (instance == null) {
            instance = load(new File(System.getProperty("flickr.seed", "stubs/flickr-seed.json")));
        }
        return instance;
    }

    /** Starts again from the seed file (tests). */
    static synchronized void reset() {
        instance = null;
    }

    static PhotoService load(File seedFile) {
        PhotoService s = new PhotoService();
        Seed seed;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("flickr seed not readable: " + seedFile.getAbsolutePath(), e);
        }
        for (Person p : seed.people) {
            s.people.put(p.id, p);
        }
        for (Photo p : seed.photos) {
            p.secret = s.secret(p.id);
            p.updated = p.posted;
            p.bytes = p.bytes > 0 ? p.bytes : (long) p.w * p.h;
            for (String t : p.tags) {
                s.tag(p, p.owner, t);
            }
            for (Comment c : p.comments) {
                c.id = s.id();
            }
            for (PeopleTag t : p.people) {
                t.by = p.owner;
            }
            s.photos.put(p.id, p);
        }
        seed.albums.forEach(a -> s.albums.put(a.id, a));
        seed.galleries.forEach(g -> s.galleries.put(g.id, g));
        for (Group g : seed.groups) {
            for (Topic t : g.topics) {
                t.replies.forEach(c -> c.id = s.id());
            }
            s.groups.put(g.id, g);
        }
        s.places.addAll(seed.places);
        s.services.addAll(seed.services);
        // What others did to each owner's photos before the service started reaches the owner's
        // notifications as it would have then (a fave by its photo's date, the seed keeps none).
        for (Photo p : s.photos.values()) {
            p.faves.forEach(f -> s.record(f, p.owner, "photo", "fave", p, null, p.posted));
            p.comments.forEach(c -> s.record(c.author, p.owner, "photo", "comment", p, c.text, c.date));
        }
        s.events.sort(Comparator.comparingLong(e -> e.date));
        return s;
    }

    // ---- helpers
    String id() {
        return String.valueOf(nextId++);
    }

    String secret(String id) {
        // The secret here is a hash of the id, so an id always gets the same secret. Flickr
        // assigns secrets itself and gives the original size a separate original secret, but this
        // stub reuses the one secret for the _o address and for mOriginalSecret.
        return Integer.toHexString((id + "s").hashCode() & 0xfffffff);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Engine.ApiError err(int code, String message) {
        return new Engine.ApiError(code, message);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    String me() {
        if (me == null) {
            throw err(NOT_SIGNED_IN, "User not logged in / Insufficient permissions");
        }
        return me;
    }

    Person self() {
        return people.get(me());
    }

    Person person(String id) {
        Person p = id == null ? null : people.get(id);
        if (p == null) {
            for (Person q : people.values()) {
                if (q.userName.equalsIgnoreCase(String.valueOf(id))) {
                    return q;
                }
            }
            throw err(NOT_FOUND, "User not found");
        }
        return p;
    }

    /** Contact bits that owner gives other: 1 follows, 2 friend, 4 family. */
    int rel(String owner, String other) {
        Person o = people.get(owner);
        Integer b = o == null || other == null ? null : o.contacts.get(other);
        return b == null ? 0 : b;
    }

    boolean blocks(String who, String whom) {
        Person p = people.get(who);
        return p != null && whom != null && p.blocked.contains(whom);
    }

    boolean sees(Photo p) {
        if (p.owner.equals(me)) {
            return true;
        }
        if (blocks(p.owner, me)) {
            return false;
        }
        int r = rel(p.owner, me);
        return (p.perms & 1) != 0 || ((p.perms & 2) != 0 && (r & 2) != 0) || ((p.perms & 4) != 0 && (r & 4) != 0);
    }

    /** Public and within the viewer's safe search (searches, explore, pools). */
    boolean listed(Photo p) {
        int allowed = me == null ? 0 : people.get(me).safeSearch - 1;
        return (p.perms & 1) != 0 && !p.hidden && p.safety <= allowed && sees(p);
    }

    Photo photo(String id) {
        Photo p = id == null ? null : photos.get(id.trim());
        if (p == null || !sees(p)) {
            throw err(NOT_FOUND, "Photo not found");
        }
        return p;
    }

    Photo mine(String id) {
        Photo p = photo(id);
        if (!p.owner.equals(me())) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        return p;
    }

    Group group(String id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) {
            throw err(NOT_FOUND, "Group not found");
        }
        return g;
    }

    Album album(String id) {
        Album a = id == null ? null : albums.get(id);
        if (a == null || !(a.owner.equals(me) || !a.hidden)) {
            throw err(NOT_FOUND, "Photoset not found");
        }
        return a;
    }

    List<Photo> photosOf(Collection<String> ids) {
        List<Photo> l = new ArrayList<>();
        for (String id : ids) {
            Photo p = photos.get(id.trim());
            if (p != null && sees(p)) {
                l.add(p);
            }
        }
        return l;
    }

    List<Photo> all(Predicate<Photo> f) {
        return photos.values().stream().filter(f).sorted(Comparator.comparingLong((Photo p) -> -p.posted))
                .collect(Collectors.toList());
    }

    static List<String> ids(String list) {
        List<String> l = new ArrayList<>();
        if (list != null) {
            for (String s : list.replaceAll("[\\[\\]\"]", " ").split("[,\\s]+")) {
                if (!s.isEmpty()) {
                    l.add(s);
                }
            }
        }
        return l;
    }

    void tag(Photo p, String author, String raw) {
        Tag t = new Tag();
        t.id = p.id + "-" + id();
        t.author = author;
        t.raw = raw;
        p.tagList.add(t);
    }

    static String clean(String raw) {
        return raw.toLowerCase(Locale.US).replaceAll("[^a-z0-9:=]", "");
    }

    void notify(String to, String type, String event, Photo p, Group g, Topic t, String content) {
        if (to == null || to.equals(me) || people.get(to) == null) {
            return;
        }
        Event e = new Event();
        e.to = to;
        e.actor = me;
        e.type = type;
        e.event = event;
        e.photo = p == null ? null : p.id;
        e.group = g == null ? null : g.id;
        e.topic = t == null ? null : t.id;
        e.content = content;
        e.date = now();
        events.add(e);
    }

    /** An event of the seed: what actor did to to's photo at the given date. */
    void record(String actor, String to, String type, String event, Photo p, String content, long date) {
        if (actor == null || actor.equals(to) || people.get(actor) == null || people.get(to) == null) {
            return;
        }
        Event e = new Event();
        e.to = to;
        e.actor = actor;
        e.type = type;
        e.event = event;
        e.photo = p.id;
        e.content = content;
        e.date = date;
        events.add(e);
    }

    /**
     * Dates here are always formatted in UTC from epoch seconds. Flickr gives a photo's taken date
     * as the camera's local time with no zone, so a taken day shown here can differ from the one
     * Flickr would show.
     */
    static String date(long seconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    static Map<String, Object> ok() {
        return map("bool", true);
    }

    /** One page: page counts from 1, perPage 0 means all. Puts the list and its cursor. */
    static <T> List<T> page(List<T> all, int page, int perPage, Map<String, Object> r) {
        int per = perPage <= 0 ? Math.max(all.size(), 1) : perPage;
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * per);
        r.put("cursor", wrap(FlickrCursor.class, map("total", all.size(), "perPage", per,
                "page", Math.max(page, 1), "pages", (all.size() + per - 1) / per)));
        return all.subList(from, Math.min(all.size(), from + per));
    }

    Map<String, Object> photoList(List<Photo> all, int page, int perPage) {
        Map<String, Object> r = new HashMap<>();
        r.put("photoList", page(all, page, perPage, r).stream().map(this::api).toArray(FlickrPhoto[]::new));
        return r;
    }

    Map<String, Object> personList(Collection<Person> all, int page, int perPage) {
        Map<String, Object> r = new HashMap<>();
        r.put("personList", page(new ArrayList<>(all), page, perPage, r).stream().map(this::api)
                .toArray(FlickrPerson[]::new));
        return r;
    }

    Map<String, Object> groupList(List<Group> all, int page, int perPage) {
        Map<String, Object> r = new HashMap<>();
        r.put("groupList", page(all, page, perPage, r).stream().map(this::api).toArray(FlickrGroup[]::new));
        return r;
    }

    // ---- what the engine hands out (the native objects), as the signed-in user sees them
    String icon(String id) {
        return STATIC + "buddyicons/" + id + ".jpg";
    }

    String url(Photo p) {
        return STATIC + p.id + "_" + p.secret + "_b.jpg";
    }

    FlickrPerson api(Person p) {
        int r = rel(me, p.id);
        String cover = p.coverPhoto != null && photos.containsKey(p.coverPhoto) ? url(photos.get(p.coverPhoto))
                : STATIC + "coverphoto/" + p.id + ".jpg";
        List<Photo> theirs = all(x -> x.owner.equals(p.id) && sees(x));
        return make(FlickrPerson.class, "mNsid", p.id, "mUserName", p.userName, "mRealName", p.realName,
                "mLocation", p.location, "mDescription", p.description, "mIconFarm", 1, "mIconServer", 1,
                "mIconUrlDefault", icon(p.id), "mIconUrlLarge", icon(p.id), "mIconUrlMedium", icon(p.id),
                "mIconUrlRetina", icon(p.id), "mIconUrlSmall", icon(p.id), "mCoverPhotoUrl", cover,
                "mIsContact", r & 1, "mIsFriend", (r >> 1) & 1, "mIsFamily", (r >> 2) & 1,
                "mIsIgnored", blocks(me, p.id) ? 1 : 0, "mIsPro", p.pro ? 1 : 0,
                "mPhotosCount", theirs.size(), "mPhotosViews", theirs.stream().mapToInt(x -> x.views).sum(),
                "mPhotosFirstDate", theirs.isEmpty() ? 0L : theirs.get(theirs.size() - 1).posted,
                "mFollowing", (int) p.contacts.values().stream().filter(b -> (b & 1) != 0).count(),
                "mFollower", (int) people.values().stream().filter(q -> (rel(q.id, p.id) & 1) != 0).count(),
                "mGroupsCount", (int) groups.values().stream().filter(g -> g.members.containsKey(p.id)).count(),
                "mGroupsAdminCount", (int) groups.values().stream()
                        .filter(g -> "admin".equals(g.members.get(p.id))).count(),
                "mFavoritesCount", (int) photos.values().stream().filter(x -> x.faves.contains(p.id)).count(),
                "mDateCreate", String.valueOf(p.joined), "mWebsiteUrl", p.website,
                // storage is told to its owner only
                "mStorageTotal", p.id.equals(me) ? p.storageTotal : 0L,
                "mStorageUsed", p.id.equals(me) ? theirs.stream().mapToLong(x -> x.bytes).sum() : 0L);
    }

    FlickrPhoto api(Photo p) {
        boolean signedIn = me != null && !blocks(p.owner, me);
        boolean own = p.owner.equals(me);
        Place place = p.place == null ? null
                : places.stream().filter(x -> x.name.equals(p.place)).findFirst().orElse(null);
        boolean geo = p.lat != null && (own || (people.get(p.owner).geoPerms == 1));
        // The original format is always "jpg" here, and download, blog and print are always
        // allowed. Flickr's getInfo reports the stored file's own format and sets these usage
        // flags from the owner's settings.
        return make(FlickrPhoto.class, "mId", p.id, "mSecret", p.secret, "mServer", "1", "mFarm", 1,
                "mTitle", p.title, "mDescription", p.description, "mOwner", api(people.get(p.owner)),
                "mWidth", p.w, "mHeight", p.h, "mOriginalWidth", p.w, "mOriginalHeight", p.h,
                "mAvailableSizes", sizes(p),
                "mOriginalSecret", p.secret, "mOriginalFormat", "jpg", "mResInfo", Math.max(p.w, p.h) >= 1024 ? 8 : 0,
                "mMediaType", p.video ? 2 : 1, "mMediaStatus", 1, "mVideoDuration", p.duration,
                "mUploadedDate", p.posted, "mPostedDate", p.posted, "mLastUpdated", p.updated,
                "mCreatedDate", date(p.posted, "yyyy-MM-dd HH:mm:ss"), "mCreatedDateDay", date(p.posted, "yyyy-MM-dd"),
                "mTakenDate", date(p.taken, "yyyy-MM-dd HH:mm:ss"), "mTakenDateDay", date(p.taken, "yyyy-MM-dd"),
                "mIsPublic", p.perms & 1, "mIsFriend", (p.perms >> 1) & 1, "mIsFamily", (p.perms >> 2) & 1,
                "mIsFavorite", p.faves.contains(me) ? 1 : 0, "mFaveCount", p.faves.size(), "mViewCount", p.views,
                "mCommentCount", p.comments.size(), "mHasPeopleTagged", p.people.isEmpty() ? 0 : 1,
                "mCanComment", signedIn ? 1 : 0, "mIsPermissionToComment", signedIn ? 1 : 0,
                "mCanPublicComment", 1, "mCanFavorite", signedIn && !own ? 1 : 0,
                "mCanAddMetadata", own ? 1 : 0, "mIsPermissionToAddMetadata", own ? 1 : 0, "mCanPublicAddMetadata", 0,
                "mCanDownload", 1, "mCanShare", (p.perms & 1) != 0 || own ? 1 : 0, "mCanBlog", 1, "mCanPrint", 1,
                "mIsMute", 0, "mSafetyLevel", p.safety, "mContentType", p.contentType, "mHiddenInfo", p.hidden ? 2 : 1,
                "mLatitude", geo ? p.lat : 0.0, "mLongitude", geo ? p.lon : 0.0,
                "mLocality", geo && place != null && place.type == 7 ? place.name : null,
                "mNeighbourhood", geo && place != null && place.type == 22 ? place.name : null,
                "mRegion", geo && place != null ? place.state : null,
                "mWoeid", geo && place != null ? place.woeid : null, "mPlaceId", geo && place != null ? place.woeid : null);
    }

    /** The sizes the service keeps of a photo (PhotoSize flags): the original, the squares, and each size up to it. */
    static int sizes(Photo p) {
        int sizes = 0;
        for (com.yahoo.mobile.client.android.flickr.photosize.PhotoSize size
                : com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.values()) {
            int dimension = size.getMaxDimension();
            boolean square = size == com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.SQUARE_150
                    || size == com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.SMALLSQUARE_75;
            if (size == com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.ORIGINAL || square
                    || (dimension > 0 && dimension <= Math.max(p.w, p.h))) {
                sizes |= 1 << size.ordinal();
            }
        }
        return sizes;
    }

    FlickrGroup api(Group g) {
        String role = me == null ? null : g.members.get(me);
        String cover = g.pool.isEmpty() || !photos.containsKey(g.pool.get(0)) ? STATIC + "coverphoto/" + g.id + ".jpg"
                : url(photos.get(g.pool.get(0)));
        return wrap(FlickrGroup.class, map("id", g.id, "name", g.name, "description", g.description, "rules", g.rules,
                "language", "en", "throttleMode", "none", "iconFarm", 1, "iconServer", 1, "iconSuffix", "_r",
                "members", g.members.size(), "pools", (int) g.pool.stream().filter(photos::containsKey).count(),
                "topics", g.topics.size(), "privacy", g.privacy, "admin", "admin".equals(role),
                "member", role != null,
                "ok", true, "moderateOk", g.eighteen, "restrictedOk", g.eighteen, "coverPhotoUrl", cover));
    }

    FlickrPhotoSet api(Album a) {
        List<Photo> in = photosOf(a.photos);
        Photo primary = a.primary != null && photos.containsKey(a.primary) ? photos.get(a.primary)
                : in.isEmpty() ? null : in.get(0);
        return wrap(FlickrPhotoSet.class, map("id", a.id, "title", a.title, "description", a.description,
                "primary", primary == null || !sees(primary) ? null : api(primary),
                "secret", primary == null ? null : primary.secret, "server", "1", "farm", 1,
                "countPhotos", (int) in.stream().filter(p -> !p.video).count(),
                "countVideos", (int) in.stream().filter(p -> p.video).count(), "dateCreate", a.created,
                "canComment", me != null, "owner", api(people.get(a.owner))));
    }

    FlickrGallery api(Gallery g) {
        List<Photo> in = photosOf(g.photos);
        return wrap(FlickrGallery.class, map("id", g.id, "owner", g.owner, "username", people.get(g.owner).userName,
                "primaryPhotoId", in.isEmpty() ? null : in.get(0).id, "dateCreate", String.valueOf(g.created),
                "title", g.title, "description", g.description, "iconServer", "1", "iconFarm", 1,
                "countPhotos", (int) in.stream().filter(p -> !p.video).count(),
                "countVideos", (int) in.stream().filter(p -> p.video).count()));
    }

    FlickrGroupTopic api(Group g, Topic t) {
        long last = t.replies.isEmpty() ? t.date : t.replies.get(t.replies.size() - 1).date;
        return wrap(FlickrGroupTopic.class, map("id", t.id, "groupId", g.id, "content", t.message,
                "subject", t.subject, "replies", t.replies.size(), "dateCreate", t.date, "dateLastPost", last,
                "author", api(people.get(t.author))));
    }

    FlickrComment api(Comment c) {
        Person a = people.get(c.author);
        return new FlickrComment(c.id, c.text, a.userName, "https://www.flickr.com/comment/" + c.id, c.date, api(a));
    }

    FlickrTag api(Tag t) {
        return wrap(FlickrTag.class, map("id", t.id, "author", t.author, "authorName", people.get(t.author).userName,
                "raw", t.raw, "content", clean(t.raw), "machineTag", t.raw.contains(":") && t.raw.contains("=") ? 1 : 0));
    }

    FlickrService api(Service s) {
        return new FlickrService(s.id, s.name, s.name, s.title, s.typeId, me != null && people.get(me).services.contains(s.id),
                false, false, false, false);
    }

    FlickrLocation api(Place p) {
        return wrap(FlickrLocation.class, map("name", p.name, "address", p.name + ", " + p.state, "state", p.state,
                "country", p.country, "latitude", p.lat, "longitude", p.lon, "type", p.type, "woeid", p.woeid));
    }

    /** Photos of one owner (or one group) that were posted the same day make one batch. */
    List<Object[]> batches(List<Photo> ps, String groupId) {
        List<Object[]> out = new ArrayList<>();
        Object[] cur = null;
        for (Photo p : ps) {
            String owner = groupId != null ? groupId : p.owner;
            String day = date(p.posted, "yyyyMMdd");
            if (cur == null || !cur[0].equals(owner) || !cur[1].equals(day)) {
                cur = new Object[] {owner, day, new ArrayList<Photo>()};
                out.add(cur);
            }
            @SuppressWarnings("unchecked") List<Photo> l = (List<Photo>) cur[2];
            l.add(p);
        }
        return out;
    }

    Map<String, Object> composite(List<Object[]> all, int page, int perPage) {
        Map<String, Object> r = new HashMap<>();
        List<Object[]> part = page(all, page, perPage, r);
        Set<Photo> ps = new HashSet<>();
        Set<String> owners = new HashSet<>();
        List<FlickrActivity> acts = new ArrayList<>();
        Set<String> recs = new HashSet<>();
        for (Object[] b : part) {
            @SuppressWarnings("unchecked") List<Photo> l = (List<Photo>) b[2];
            ps.addAll(l);
            l.forEach(p -> owners.add(p.owner));
            boolean group = groups.containsKey(b[0]), recommended = b.length > 3;
            acts.add(wrap(FlickrActivity.class, map("ownerId", b[0], "photoIds",
                    l.stream().map(p -> p.id).toArray(String[]::new), "recentCount", l.size(),
                    "batchId", b[0] + "-" + b[1], "batchType", group ? "GroupBatch" : "PhotoBatch",
                    "time", (int) l.get(0).posted, "recommended", recommended ? 1 : 0)));
            if (recommended) {
                recs.add(l.get(0).id);
            }
        }
        r.put("activityComposite", wrap(FlickrActivityComposite.class, map(
                "persons", owners.stream().map(id -> api(people.get(id))).toArray(FlickrPerson[]::new),
                "photos", ps.stream().map(p -> {
                    // a recommended photo carries its recommendation id (the photo's own), which the feedback names
                    FlickrPhoto f = api(p);
                    if (recs.contains(p.id)) {
                        f.photoMerge(make(FlickrPhoto.class, "mId", p.id, "mRecommendationId", p.id));
                    }
                    return f;
                }).toArray(FlickrPhoto[]::new),
                "activities", acts.toArray(new FlickrActivity[0]),
                "groups", part.stream().filter(b -> groups.containsKey(b[0])).map(b -> api(groups.get(b[0])))
                        .toArray(FlickrGroup[]::new))));
        return r;
    }

    // ---- sign-in
    void setToken(String token) {
        me = null;
        for (Person p : people.values()) {
            if (p.token != null && p.token.equals(token)) {
                me = p.id;
            }
        }
    }

    String getToken() {
        return me == null ? null : people.get(me).token;
    }

    // ---- browsing
    Map<String, Object> photoInfo(String id) {
        FlickrPhoto info = api(photo(id));
        // the info answer carries the ways the viewer may share the photo, as servicesToShare gives them
        info.photoMerge(make(FlickrPhoto.class, "mId", id, "mShareServices", servicesToShare(id, 0).get("serviceList")));
        return map("photoInfo", info);
    }

    Map<String, Object> batchPhotos(String ids, int page, int perPage) {
        List<Photo> l = photosOf(ids(ids));
        for (String id : ids(ids)) {
            // A feed batch's id (see batches: owner or group, then the day) stands for its photos.
            int dash = id.lastIndexOf('-');
            if (dash > 0 && !photos.containsKey(id)) {
                String owner = id.substring(0, dash), day = id.substring(dash + 1);
                Group g = groups.get(owner);
                l.addAll(all(p -> (g != null ? g.pool.contains(p.id) : p.owner.equals(owner)) && sees(p)
                        && date(p.posted, "yyyyMMdd").equals(day)));
            }
        }
        return photoList(l, page, perPage);
    }

    Map<String, Object> explore(int page, int perPage) {
        List<Photo> l = all(this::listed);
        // Flickr ranks Explore by its own interestingness measure, but here the score is fixed:
        // each fave counts 10, each comment 5 and each view 1. For example, 2 faves, 1 comment and
        // 30 views score 55.
        l.sort(Comparator.comparingInt((Photo p) -> -(p.faves.size() * 10 + p.comments.size() * 5 + p.views)));
        return photoList(l, page, perPage);
    }

    Map<String, Object> searchPhotos(String text, String user, String tags, String woeid, String placeId,
            String lat, String lon, String radius, int safety, boolean newestFirst, int page, int perPage) {
        Set<String> wanted = new HashSet<>();
        for (String t : ids(tags)) {
            wanted.add(clean(t));
        }
        Place near = places.stream().filter(x -> x.woeid.equals(woeid) || x.woeid.equals(placeId)).findFirst()
                .orElse(null);
        String q = empty(text) ? null : text.toLowerCase(Locale.US);
        List<Photo> l = all(p -> (user == null ? listed(p) : p.owner.equals(user) && sees(p))
                && p.safety < Math.max(safety, 1)
                && (q == null || (p.title + " " + p.description).toLowerCase(Locale.US).contains(q)
                        || p.tagList.stream().anyMatch(t -> clean(t.raw).equals(clean(q))))
                && (wanted.isEmpty() || p.tagList.stream().anyMatch(t -> wanted.contains(clean(t.raw))))
                && (near == null || near.name.equals(p.place))
                && (empty(lat) || empty(lon) || p.lat != null && distanceKm(p.lat, p.lon, Double.parseDouble(lat),
                        Double.parseDouble(lon)) <= (empty(radius) ? 5 : Double.parseDouble(radius))));
        if (!newestFirst && q != null) {
            l.sort(Comparator.comparingInt((Photo p) -> p.title.toLowerCase(Locale.US).contains(q) ? 0 : 1));
        }
        return photoList(l, page, perPage);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Map<String, Object> searchPeople(String text, int page, int perPage) {
        String q = text == null ? "" : text.toLowerCase(Locale.US);
        List<Person> l = people.values().stream().filter(p -> !blocks(p.id, me) && (p.userName.toLowerCase(Locale.US)
                .contains(q) || (p.realName != null && p.realName.toLowerCase(Locale.US).contains(q))))
                .sorted(Comparator.comparingInt((Person p) -> (rel(me, p.id) & 1) != 0 ? 0 : 1))
                .collect(Collectors.toList());
        return personList(l, page, perPage);
    }

    Map<String, Object> searchGroups(String text, String user, boolean adult, int page, int perPage) {
        String q = text == null ? "" : text.toLowerCase(Locale.US);
        return groupList(groups.values().stream().filter(g -> (adult || !g.eighteen) && g.privacy != 1
                && (user == null || g.members.containsKey(user))
                && (g.name + " " + g.description).toLowerCase(Locale.US).contains(q)).collect(Collectors.toList()),
                page, perPage);
    }

    Map<String, Object> searchAlbums(String a, String b, int page, int perPage) {
        boolean first = people.containsKey(a);
        String owner = first ? a : b, q = String.valueOf(first ? b : a).toLowerCase(Locale.US);
        Map<String, Object> r = new HashMap<>();
        List<Album> l = albums.values().stream().filter(x -> x.owner.equals(owner) && !x.hidden
                && (x.title + " " + x.description).toLowerCase(Locale.US).contains(q)).collect(Collectors.toList());
        r.put("photosetList", page(l, page, perPage, r).stream().map(this::api).toArray(FlickrPhotoSet[]::new));
        return r;
    }

    Map<String, Object> recommendedGroups(int page, int perPage) {
        return groupList(groups.values().stream().filter(g -> g.privacy == 3 && !g.eighteen
                && !g.members.containsKey(me())).sorted(Comparator.comparingInt((Group g) -> -g.members.size()))
                .collect(Collectors.toList()), page, perPage);
    }

    Map<String, Object> contactActivity(int page, int perPage) {
        String self = me();
        List<Object[]> all = batches(all(p -> !p.owner.equals(self) && (rel(self, p.owner) & 1) != 0 && sees(p)
                && !p.hidden), null);
        for (Group g : groups.values()) {
            // a group whose activity the user hid (updatePreference) gives no batches
            if (g.members.containsKey(self) && !self().prefs.containsKey("hide:" + g.id)) {
                // a pool photo of someone the user follows already comes in its owner's batch
                List<Photo> pool = photosOf(g.pool).stream().filter(p -> !p.owner.equals(self) && listed(p)
                        && (rel(self, p.owner) & 1) == 0)
                        .sorted(Comparator.comparingLong((Photo p) -> -p.posted)).collect(Collectors.toList());
                all.addAll(batches(pool, g.id));
            }
        }
        // a photo recommended to the user is an item of its own until she answers it or follows its owner
        for (Photo p : photosOf(self().recommended)) {
            if (!self().prefs.containsKey("rec:" + p.id) && (rel(self, p.owner) & 1) == 0 && listed(p)) {
                all.add(new Object[] {p.owner, date(p.posted, "yyyyMMdd"), new ArrayList<>(List.of(p)), true});
            }
        }
        all.sort(Comparator.comparingLong((Object[] b) -> {
            @SuppressWarnings("unchecked") List<Photo> l = (List<Photo>) b[2];
            return -l.get(0).posted;
        }));
        return composite(all, page, perPage);
    }

    Map<String, Object> addViews(String[] ids) {
        for (String id : ids == null ? new String[0] : ids) {
            Photo p = photos.get(id);
            if (p != null && sees(p) && !p.owner.equals(me)) {
                p.views++;
            }
        }
        return ok();
    }

    Map<String, Object> recommendationFeedback(String photoId, String option) {
        photo(photoId);
        self().prefs.put("rec:" + photoId, option);
        return ok();
    }

    Map<String, Object> videoStreams(String photoId) {
        Photo p = photo(photoId);
        if (!p.video) {
            throw err(NOT_FOUND, "Video not found");
        }
        List<Object> l = new ArrayList<>();
        for (String type : new String[] {"360p", "720p", "orig"}) {
            l.add(wrap(com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream.class,
                    map("type", type, "url", "https://c1.staticflickr.com/video/" + p.id + "/" + type + ".mp4")));
        }
        return map("videoStreamList",
                l.toArray(new com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream[0]));
    }

    Map<String, Object> exif(String photoId) {
        Photo p = photo(photoId);
        Map<String, String> tags = new java.util.LinkedHashMap<>();
        // The web API names the camera (make and model) beside the tags; the engine lists it first.
        String camera = (String.valueOf(p.exif.getOrDefault("Make", "")) + " "
                + p.exif.getOrDefault("Model", "")).trim();
        if (!camera.isEmpty()) {
            tags.put("Camera", camera);
        }
        p.exif.forEach((k, v) -> tags.put(k, String.valueOf(v)));
        return map("photoExifList", tags.entrySet().stream().map(e -> wrap(FlickrPhotoExif.class, map("tag",
                e.getKey(), "label", e.getKey().replaceAll("([a-z])([A-Z])", "$1 $2"), "raw", e.getValue(),
                "clean", e.getValue()))).toArray(FlickrPhotoExif[]::new));
    }

    Map<String, Object> contexts(String photoId) {
        Photo p = photo(photoId);
        return map("photoContext", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrPhotoContext.class, map(
                "groups", groups.values().stream().filter(g -> g.pool.contains(p.id) && g.privacy != 1)
                        .map(this::api).toArray(FlickrGroup[]::new),
                "albums", albums.values().stream().filter(a -> a.photos.contains(p.id) && !a.hidden)
                        .map(this::api).toArray(FlickrPhotoSet[]::new))));
    }

    Map<String, Object> tagList(String photoId) {
        return map("tagList", photo(photoId).tagList.stream().map(this::api).toArray(FlickrTag[]::new));
    }

    Map<String, Object> peopleTags(String photoId) {
        return personList(photo(photoId).people.stream().map(t -> people.get(t.nsid)).collect(Collectors.toList()),
                1, 0);
    }

    Map<String, Object> lookUpUser(String url) {
        String[] parts = url.replaceAll("/+$", "").split("/");
        for (int n = 0; n + 1 < parts.length; n++) {
            if (parts[n].equals("photos") || parts[n].equals("people")) {
                Person p = person(parts[n + 1]);
                return map("person", api(p), "user", api(p));
            }
        }
        throw err(NOT_FOUND, "User not found");
    }

    Map<String, Object> lookUpGroup(String url) {
        String[] parts = url.replaceAll("/+$", "").split("/");
        for (int n = 0; n + 1 < parts.length; n++) {
            if (parts[n].equals("groups")) {
                for (Group g : groups.values()) {
                    if (g.id.equals(parts[n + 1]) || g.name.replaceAll("\\W", "").equalsIgnoreCase(parts[n + 1])) {
                        return map("groupInfo", api(g));
                    }
                }
            }
        }
        throw err(NOT_FOUND, "Group not found");
    }

    Map<String, Object> galleryInfo(String id) {
        Gallery g = galleries.get(id);
        if (g == null) {
            throw err(NOT_FOUND, "Gallery not found");
        }
        return map("gallery", api(g));
    }

    Map<String, Object> galleryPhotos(String id, int page, int perPage) {
        galleryInfo(id);
        return photoList(photosOf(galleries.get(id).photos), page, perPage);
    }

    // ---- social
    Map<String, Object> addFavorite(String photoId) {
        Photo p = photo(photoId);
        if (p.owner.equals(me()) || blocks(p.owner, me)) {
            throw err(NOT_ALLOWED, "Photo is owned by you");
        }
        // A photo that is already among the viewer's favourites is answered ok here and nothing
        // changes. Flickr's favorites.add answers that case with error 3, "Photo is already in
        // favorites".
        if (!p.faves.contains(me)) {
            p.faves.add(me);
            notify(p.owner, "photo", "fave", p, null, null, null);
        }
        return ok();
    }

    Map<String, Object> removeFavorite(String photoId) {
        Photo p = photo(photoId);
        if (!p.faves.remove(me())) {
            throw err(NOT_FOUND, "Photo not in favorites");
        }
        return ok();
    }

    Map<String, Object> photoFavorites(String photoId, int page, int perPage) {
        return personList(photo(photoId).faves.stream().map(people::get).collect(Collectors.toList()), page, perPage);
    }

    Map<String, Object> favoritePhotos(String userId, int page, int perPage) {
        String id = userId == null ? me() : person(userId).id;
        return photoList(all(p -> p.faves.contains(id) && sees(p)), page, perPage);
    }

    /** Comments are on a photo or on an album, named by its id. */
    Map<String, Object> comments(String photoId, int page, int perPage) {
        Map<String, Object> r = new HashMap<>();
        List<Comment> on = albums.containsKey(photoId) ? album(photoId).comments : photo(photoId).comments;
        r.put("commentList", page(on, page, perPage, r).stream().map(this::api)
                .toArray(FlickrComment[]::new));
        return r;
    }

    Map<String, Object> addComment(String photoId, String text) {
        Album a = albums.containsKey(photoId) ? album(photoId) : null;
        Photo p = a == null ? photo(photoId) : null;
        if (blocks(a == null ? p.owner : a.owner, me()) || empty(text)) {
            throw err(NOT_ALLOWED, "Comment not allowed");
        }
        Comment c = new Comment();
        c.id = id();
        c.author = me;
        c.text = text;
        c.date = now();
        if (a != null) {
            a.comments.add(c);
            return map("comment", api(c));
        }
        p.comments.add(c);
        notify(p.owner, "photo", "comment", p, null, null, text);
        for (String name : text.split("[^@\\w]+")) {
            if (name.startsWith("@") && people.values().stream().anyMatch(x -> x.userName.equals(name.substring(1)))) {
                notify(person(name.substring(1)).id, "photo", "photo_comment_mention", p, null, null, text);
            }
        }
        return map("comment", api(c));
    }

    Comment comment(String commentId) {
        for (Photo p : photos.values()) {
            for (Comment c : p.comments) {
                if (c.id.equals(commentId) && sees(p)) {
                    return c;
                }
            }
        }
        throw err(NOT_FOUND, "Comment not found");
    }

    Map<String, Object> editComment(String commentId, String text) {
        Comment c = comment(commentId);
        if (!c.author.equals(me())) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        c.text = text;
        return map("comment", api(c));
    }

    Map<String, Object> deleteComment(String commentId) {
        Comment c = comment(commentId);
        for (Photo p : photos.values()) {
            if (p.comments.contains(c)) {
                if (!c.author.equals(me()) && !p.owner.equals(me)) {
                    throw err(NOT_ALLOWED, "Permission denied");
                }
                p.comments.remove(c);
            }
        }
        return ok();
    }

    Map<String, Object> setContact(String id, int bits) {
        Person p = person(id);
        if (p.id.equals(me()) || blocks(p.id, me)) {
            throw err(NOT_ALLOWED, "Cannot add this user");
        }
        boolean added = !self().contacts.containsKey(p.id);
        self().contacts.put(p.id, bits | 1);
        if (added) {
            notify(p.id, "person", "contacted", null, null, null, null);
        }
        return map("person", api(p));
    }

    Map<String, Object> removeContact(String id) {
        Person p = person(id);
        if (self().contacts.remove(p.id) == null) {
            throw err(NOT_FOUND, "Not a contact");
        }
        return map("person", api(p));
    }

    Map<String, Object> block(String id, boolean block) {
        Person p = person(id);
        if (block) {
            if (!self().blocked.contains(p.id)) {
                self().blocked.add(p.id);
            }
            self().contacts.remove(p.id);
            p.contacts.remove(me);
        } else {
            self().blocked.remove(p.id);
        }
        return map("person", api(p));
    }

    Map<String, Object> report(String a, String b, String c) {
        me();
        reports.add(new String[] {a, b, c});
        return ok();
    }

    Map<String, Object> flag(String photoId) {
        Photo p = photo(photoId);
        reports.add(new String[] {p.owner, p.id, "flag"});
        if (me != null && p.owner.equals(me)) {
            p.safety = Math.max(p.safety, 1);
        }
        return ok();
    }

    Map<String, Object> importContacts(String service) {
        return importContacts(service, null);
    }

    /**
     * People not yet followed found through a service; for "email" with hashed addresses (the
     * address book as the app sends it), only those whose address hashes are among them.
     */
    Map<String, Object> importContacts(String service, String emailHashes) {
        String self = me();
        Set<String> hashes = emailHashes == null ? null : new HashSet<>(ids(emailHashes));
        List<Person> l = people.values().stream().filter(p -> !p.id.equals(self) && (rel(self, p.id) & 1) == 0
                && ("email".equals(service) ? p.email != null && (hashes == null || hashes.contains(emailHash(p.email)))
                        : p.services.contains(service)))
                .collect(Collectors.toList());
        Map<String, Object> r = personList(l, 1, 0);
        r.put("importRemaining", 0);
        return r;
    }

    /** An address as the app hashes it for the address-book match: salted SHA-1, upper-case hex. */
    static String emailHash(String email) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(("EMAIL_HASH_SALT_PLACEHOLDER" + email)
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    Map<String, Object> notifications(int page, int perPage) {
        String self = me();
        List<Event> l = new ArrayList<>();
        for (int n = events.size() - 1; n >= 0; n--) {
            if (self.equals(events.get(n).to)) {
                l.add(events.get(n));
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("notifications", page(l, page, perPage, r).stream().map(e -> {
            Person a = people.get(e.actor);
            Photo p = e.photo == null ? null : photos.get(e.photo);
            Group g = e.group == null ? null : groups.get(e.group);
            Topic t = g == null ? null : g.topics.stream().filter(x -> x.id.equals(e.topic)).findFirst().orElse(null);
            FlickrEvent ev = wrap(FlickrEvent.class, map("type", e.event, "user", a.id, "username", a.userName,
                    "realname", a.realName, "iconfarm", 1, "iconserver", 1, "content", e.content, "dateadded", e.date,
                    "groupId", e.group, "groupName", g == null ? null : g.name, "service", "flickr"));
            return wrap(FlickrNotification.class, map("type", e.type, "person", api(a),
                    "photo", p == null || !sees(p) ? null : api(p), "group", g == null ? null : api(g),
                    "topic", t == null ? null : api(g, t), "events", new FlickrEvent[] {ev}));
        }).toArray(FlickrNotification[]::new));
        return r;
    }

    // ---- profile
    Map<String, Object> getPerson(String id) {
        Person p = person(id == null ? me() : id);
        return map("person", api(p), "user", api(p));
    }

    Map<String, Object> profile(String id) {
        Person p = person(id == null ? me() : id);
        String[] name = p.realName == null ? new String[] {"", ""} : (p.realName + " ").split(" ", 2);
        return map("profile", new com.yahoo.mobile.client.android.share.flickr.FlickrProfile(name[0], name[1].trim(),
                p.id, p.description, p.occupation, p.links[5] != null ? p.links[5] : p.location, p.hometown,
                p.profilePrivacy[0] == 1 || p.id.equals(me) ? p.email : null, p.website, p.links[0], p.links[1],
                p.links[2], p.links[3], p.links[4], String.valueOf(p.joined), null, null));
    }

    Map<String, Object> setProfile(String... f) {
        Person p = self();
        p.description = f[0];
        p.occupation = f[1];
        p.links[5] = f[2];
        p.hometown = f[3];
        p.website = f[4];
        System.arraycopy(f, 5, p.links, 0, 5);
        return ok();
    }

    Map<String, Object> testimonials(String id, int page, int perPage) {
        Map<String, Object> r = new HashMap<>();
        r.put("testimonyList", page(person(id).testimonials, page, perPage, r).stream().map(c ->
                new com.yahoo.mobile.client.android.share.flickr.FlickrTestimony(id + "-" + c.date, c.date, true, c.body,
                        api(people.get(c.author)))).toArray(com.yahoo.mobile.client.android.share.flickr.FlickrTestimony[]::new));
        return r;
    }

    Map<String, Object> profilePrivacy() {
        int[] v = self().profilePrivacy;
        return map("profilePrivacy",
                new com.yahoo.mobile.client.android.share.flickr.FlickrProfilePrivacy(v[0], v[1], v[2], v[3], v[4], v[5]));
    }

    Map<String, Object> setProfilePrivacy(int... v) {
        int[] kept = self().profilePrivacy;
        for (int i = 0; i < kept.length && i < v.length; i++) {
            if (v[i] != -1) kept[i] = v[i];
        }
        return profilePrivacy();
    }

    /** Photos of a person as the viewer sees them, or as the given audience would ("public"...). */
    List<Photo> stream(String userId, String mode) {
        String id = userId == null ? me() : person(userId).id;
        int audience = "public".equals(mode) ? 1 : "friends".equals(mode) ? 3 : "family".equals(mode) ? 5
                : "friends_family".equals(mode) ? 7 : -1;
        return all(p -> p.owner.equals(id) && sees(p) && (audience < 0 || (p.perms & audience) != 0));
    }

    Map<String, Object> profilePhotos(String userId, String mode, int page, int perPage) {
        return composite(batches(stream(userId, mode), null), page, perPage);
    }

    Map<String, Object> popularOrPhotosOf(String userId, boolean popular, int page, int perPage) {
        String id = person(userId == null ? me() : userId).id;
        List<Photo> l = popular ? stream(id, "all") : all(p -> sees(p) && p.people.stream().anyMatch(t -> t.nsid.equals(id)));
        if (popular) {
            l.sort(Comparator.comparingInt((Photo p) -> -(p.faves.size() * 10 + p.comments.size() * 5 + p.views)));
        }
        return photoList(l, page, perPage);
    }

    Map<String, Object> followers(String userId, int page, int perPage) {
        String id = person(userId == null ? me() : userId).id;
        return personList(people.values().stream().filter(p -> (rel(p.id, id) & 1) != 0).collect(Collectors.toList()),
                page, perPage);
    }

    Map<String, Object> following(String userId, int page, int perPage) {
        Person p = person(userId == null ? me() : userId);
        return personList(p.contacts.keySet().stream().map(people::get).collect(Collectors.toList()), page, perPage);
    }

    Map<String, Object> peopleGroups(String userId, int page, int perPage) {
        String id = person(userId == null ? me() : userId).id;
        return groupList(groups.values().stream().filter(g -> g.members.containsKey(id)
                && (g.privacy != 1 || id.equals(me))).collect(Collectors.toList()), page, perPage);
    }

    Map<String, Object> publicGroups(String userId, int page, int perPage) {
        String id = person(userId).id;
        return groupList(groups.values().stream().filter(g -> g.members.containsKey(id) && g.privacy != 1)
                .collect(Collectors.toList()), page, perPage);
    }

    Map<String, Object> setCover(String photoId) {
        self().coverPhoto = mine(photoId).id;
        return ok();
    }

    // ---- own photos, camera roll, albums
    Map<String, Object> albumList(String userId, int page, int perPage) {
        String id = person(userId == null ? me() : userId).id;
        Map<String, Object> r = new HashMap<>();
        List<Album> l = albums.values().stream().filter(a -> a.owner.equals(id) && (!a.hidden || id.equals(me)))
                .sorted(Comparator.comparingLong((Album a) -> -a.created)).collect(Collectors.toList());
        r.put("photosetList", page(l, page, perPage, r).stream().map(this::api).toArray(FlickrPhotoSet[]::new));
        return r;
    }

    Map<String, Object> albumPhotos(String albumId, int page, int perPage) {
        return photoList(photosOf(album(albumId).photos), page, perPage);
    }

    Album myAlbum(String id) {
        Album a = album(id);
        if (!a.owner.equals(me())) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        return a;
    }

    Map<String, Object> createAlbum(String title, String description, String primary, boolean hidden) {
        Album a = new Album();
        a.id = id();
        a.owner = me();
        a.title = title == null ? "" : title;
        a.description = description == null ? "" : description;
        a.created = now();
        a.hidden = hidden;
        if (!empty(primary)) {
            a.primary = mine(primary).id;
            a.photos.add(a.primary);
        }
        albums.put(a.id, a);
        return map("photoset", api(a), "album", a);
    }

    Map<String, Object> editAlbum(String id, String title) {
        Album a = myAlbum(id);
        a.title = title;
        return map("photoset", api(a));
    }

    Map<String, Object> deleteAlbum(String id) {
        albums.remove(myAlbum(id).id);
        return ok();
    }

    Map<String, Object> albumPhotos(String idsJson, String albumId, boolean add) {
        Album a = myAlbum(albumId);
        for (String id : ids(idsJson)) {
            Photo p = mine(id);
            if (add && !a.photos.contains(p.id)) {
                a.photos.add(p.id);
            } else if (!add) {
                a.photos.remove(p.id);
            }
        }
        if (a.primary == null || !a.photos.contains(a.primary)) {
            a.primary = a.photos.isEmpty() ? null : a.photos.get(0);
        }
        return map("photoset", api(a));
    }

    Map<String, Object> setPrimary(String albumId, String photoId) {
        Album a = myAlbum(albumId);
        if (!a.photos.contains(photoId)) {
            throw err(NOT_FOUND, "Photo not in set");
        }
        a.primary = photoId;
        return map("photoset", api(a));
    }

    Map<String, Object> albumInfo(String albumId) {
        return map("photoset", api(album(albumId)));
    }

    Map<String, Object> deletePhotos(String idsJson) {
        List<String> done = new ArrayList<>();
        for (String id : ids(idsJson)) {
            done.add(mine(id).id);
        }
        for (String id : done) {
            photos.remove(id);
            albums.values().forEach(a -> a.photos.remove(id));
            galleries.values().forEach(g -> g.photos.remove(id));
            groups.values().forEach(g -> g.pool.remove(id));
        }
        version++;
        return ok();
    }

    long day(Photo p, boolean taken) {
        return (taken ? p.taken : p.posted) / 86400;
    }

    Map<String, Object> cameraRollMap(String mode) {
        String self = me();
        Map<String, Object> counts = new java.util.TreeMap<>();
        for (Photo p : photos.values()) {
            if (p.owner.equals(self)) {
                String[] ymd = date("taken".equals(mode) ? p.taken : p.posted, "yyyy-M-d").split("-");
                @SuppressWarnings("unchecked") Map<String, Object> y = (Map<String, Object>) counts
                        .computeIfAbsent(ymd[0], k -> new java.util.TreeMap<String, Object>());
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) y
                        .computeIfAbsent(ymd[1], k -> new java.util.TreeMap<String, Object>());
                m.put(ymd[2], ((Integer) m.getOrDefault(ymd[2], 0)) + 1);
            }
        }
        long lastCreate = all(p -> p.owner.equals(self)).stream().mapToLong(p -> p.posted).max().orElse(0);
        counts.put("version", version);
        counts.put("last_create", lastCreate);
        return map("content", new Gson().toJson(map("counts", counts)).getBytes(StandardCharsets.UTF_8),
                "version", String.valueOf(version));
    }

    /** Bound of a camera roll section "y-m-d", "y-m-inexact" or "y-inexact", as a day number. */
    static long bound(String s, boolean end) {
        String[] f = s.split("-");
        int y = Integer.parseInt(f[0]);
        int m = f.length > 1 && !f[1].startsWith("inexact") ? Integer.parseInt(f[1]) : end ? 12 : 1;
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(y, m - 1, 1);
        int d = f.length > 2 && !f[2].startsWith("inexact") ? Integer.parseInt(f[2])
                : end ? c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) : 1;
        c.set(java.util.Calendar.DAY_OF_MONTH, d);
        return c.getTimeInMillis() / 1000 / 86400;
    }

    Map<String, Object> photosByDate(String from, String to, int count, int offset, String mode) {
        String self = me();
        boolean taken = "taken".equals(mode);
        long lo = Long.MIN_VALUE, hi = Long.MAX_VALUE;
        if (from != null && to != null) {
            lo = Math.min(bound(from, false), bound(to, false));
            hi = Math.max(bound(from, true), bound(to, true));
        } else if (from != null || to != null) {
            lo = bound(from != null ? from : to, false);
            hi = bound(from != null ? from : to, true);
        }
        long a = lo, b = hi;
        List<Photo> l = all(p -> p.owner.equals(self) && day(p, taken) >= a && day(p, taken) <= b);
        l.sort(Comparator.comparingLong((Photo p) -> -(taken ? p.taken : p.posted)));
        List<Photo> part = l.subList(Math.min(l.size(), Math.max(offset, 0)),
                count <= 0 ? l.size() : Math.min(l.size(), Math.max(offset, 0) + count));
        return map("photoList", part.stream().map(this::api).toArray(FlickrPhoto[]::new), "version",
                String.valueOf(version));
    }

    Map<String, Object> setPerms(String photoIds, boolean friend, boolean family, boolean pub) {
        Photo p = null;
        // the callers hand one id, or several joined by commas
        for (String photoId : ids(photoIds)) {
            p = mine(photoId);
            p.perms = (pub ? 1 : 0) | (friend ? 2 : 0) | (family ? 4 : 0);
            p.updated = now();
        }
        return map("photoInfo", api(p));
    }

    Map<String, Object> setMeta(String photoId, String title, String description) {
        Photo p = mine(photoId);
        p.title = title == null ? "" : title;
        p.description = description == null ? "" : description;
        p.updated = now();
        return map("photoInfo", api(p));
    }

    Map<String, Object> addTags(String photoId, String tags) {
        Photo p = photo(photoId);
        me();
        int before = p.tagList.size();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]+)\"|(\\S+)").matcher(tags == null ? "" : tags);
        while (m.find()) {
            String raw = m.group(1) != null ? m.group(1) : m.group(2);
            if (p.tagList.stream().noneMatch(t -> clean(t.raw).equals(clean(raw)))) {
                tag(p, me, raw);
            }
        }
        notify(p.owner, "photo", "tag", p, null, null, tags);
        // the tags this call added, as the web API answers addTags
        return map("tagList", p.tagList.subList(before, p.tagList.size()).stream().map(this::api)
                .toArray(FlickrTag[]::new));
    }

    Map<String, Object> removeTag(String tagId) {
        for (Photo p : photos.values()) {
            for (Tag t : p.tagList) {
                if (t.id.equals(tagId) && sees(p)) {
                    if (!p.owner.equals(me()) && !t.author.equals(me)) {
                        throw err(NOT_ALLOWED, "Permission denied");
                    }
                    p.tagList.remove(t);
                    return ok();
                }
            }
        }
        throw err(NOT_FOUND, "Tag not found");
    }

    Map<String, Object> addPeopleTag(String photoId, String userId, int h, int w, int top, int left) {
        Photo p = photo(photoId);
        Person who = person(userId);
        if (!p.owner.equals(me()) && !who.id.equals(me)) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        p.people.removeIf(t -> t.nsid.equals(who.id));
        PeopleTag t = new PeopleTag();
        t.nsid = who.id;
        t.by = me;
        t.h = h;
        t.w = w;
        t.y = top;
        t.x = left;
        p.people.add(t);
        notify(who.id, "photo", "people", p, null, null, null);
        return ok();
    }

    Map<String, Object> deletePeopleTag(String photoId, String userId) {
        Photo p = photo(photoId);
        if (!p.owner.equals(me()) && !userId.equals(me) || !p.people.removeIf(t -> t.nsid.equals(userId))) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        return ok();
    }

    Map<String, Object> setSafety(String photoId, int level, boolean hidden) {
        Photo p = mine(photoId);
        p.safety = Math.max(0, Math.min(2, level - 1));
        p.hidden = hidden;
        return map("photoInfo", api(p));
    }

    Map<String, Object> setLocation(String photoId, double lat, double lon, String placeId) {
        Photo p = mine(photoId);
        p.lat = lat;
        p.lon = lon;
        Place near = places.stream().filter(x -> x.woeid.equals(placeId)).findFirst().orElse(places.stream()
                .min(Comparator.comparingDouble(x -> distanceKm(lat, lon, x.lat, x.lon))).orElse(null));
        // Flickr resolves a photo's place from its own geodata anywhere in the world. Here the
        // place is either the seed place with the given id or the nearest seed place, and it is
        // kept only when it lies within 30 km of the point; otherwise the photo gets no place
        // name.
        p.place = near == null || distanceKm(lat, lon, near.lat, near.lon) > 30 ? null : near.name;
        return map("photoInfo", api(p));
    }

    Map<String, Object> removeLocation(String photoId) {
        Photo p = mine(photoId);
        p.lat = null;
        p.lon = null;
        p.place = null;
        return map("photoInfo", api(p));
    }

    Map<String, Object> geocode(double lat, double lon, int count) {
        return map("locationList", places.stream().sorted(Comparator.comparingDouble(x -> distanceKm(lat, lon, x.lat,
                x.lon))).limit(count <= 0 ? places.size() : count).map(this::api).toArray(FlickrLocation[]::new));
    }

    Map<String, Object> pixelEditInfo(String photoId) {
        Photo p = photo(photoId);
        return map("pixelEditInfo", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrPixelEditInfo.class,
                map("client", p.pixelEdit == null ? 0 : 1, "meta", p.pixelEdit, "rootUrl",
                        STATIC + p.id + "_" + p.secret + "_o.jpg")));
    }

    // ---- groups
    String role(Group g) {
        return me == null ? null : g.members.get(me);
    }

    Group visible(String groupId) {
        Group g = group(groupId);
        if (g.privacy == 1 && role(g) == null) {
            throw err(NOT_FOUND, "Group not found");
        }
        return g;
    }

    Map<String, Object> groupInfo(String id) {
        return map("groupInfo", api(visible(id)));
    }

    Map<String, Object> groupPool(String id, int page, int perPage) {
        return photoList(photosOf(visible(id).pool).stream().filter(p -> listed(p) || p.owner.equals(me))
                .collect(Collectors.toList()), page, perPage);
    }

    Map<String, Object> groupMembers(String id, int page, int perPage) {
        return personList(visible(id).members.keySet().stream().map(people::get).collect(Collectors.toList()),
                page, perPage);
    }

    Topic topic(Group g, String topicId) {
        return g.topics.stream().filter(t -> t.id.equals(topicId)).findFirst()
                .orElseThrow(() -> err(NOT_FOUND, "Topic not found"));
    }

    Map<String, Object> topics(String groupId, int page, int perPage) {
        Group g = visible(groupId);
        Map<String, Object> r = new HashMap<>();
        r.put("groupTopicList", page(g.topics.stream().sorted(Comparator.comparingLong((Topic t) -> -t.date))
                .collect(Collectors.toList()), page, perPage, r).stream().map(t -> api(g, t))
                .toArray(FlickrGroupTopic[]::new));
        return r;
    }

    Map<String, Object> topicInfo(String groupId, String topicId) {
        Group g = visible(groupId);
        return map("groupTopic", api(g, topic(g, topicId)));
    }

    /** Replies of a topic, which is looked up by its id in the groups the viewer may see. */
    Map<String, Object> replies(String topicId, int page, int perPage) {
        for (Group g : groups.values()) {
            for (Topic t : g.topics) {
                if (t.id.equals(topicId)) {
                    visible(g.id);
                    Map<String, Object> r = new HashMap<>();
                    r.put("groupCommentList", page(t.replies, page, perPage, r).stream().map(this::api)
                            .toArray(FlickrComment[]::new));
                    return r;
                }
            }
        }
        throw err(NOT_FOUND, "Topic not found");
    }

    Group member(String groupId) {
        Group g = visible(groupId);
        if (role(g) == null) {
            throw err(NOT_ALLOWED, "Not a member of this group");
        }
        return g;
    }

    Map<String, Object> addTopic(String groupId, String subject, String message) {
        Group g = member(groupId);
        Topic t = new Topic();
        t.id = id();
        t.author = me;
        t.subject = subject;
        t.message = message;
        t.date = now();
        g.topics.add(t);
        g.members.keySet().forEach(m -> notify(m, "discussion", "group_topic_new", null, g, t, subject));
        return map("groupTopic", api(g, t));
    }

    Map<String, Object> deleteTopic(String groupId, String topicId) {
        Group g = member(groupId);
        Topic t = topic(g, topicId);
        if (!t.author.equals(me) && !"admin".equals(role(g)) && !"moderator".equals(role(g))) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        g.topics.remove(t);
        return map("groupTopic", api(g, t));
    }

    Map<String, Object> addReply(String groupId, String topicId, String text) {
        Group g = member(groupId);
        Topic t = topic(g, topicId);
        Comment c = new Comment();
        c.id = id();
        c.author = me;
        c.text = text;
        c.date = now();
        t.replies.add(c);
        Set<String> to = new HashSet<>();
        to.add(t.author);
        t.replies.forEach(x -> to.add(x.author));
        to.forEach(m -> notify(m, "discussion", "topic_reply", null, g, t, text));
        return map("comment", api(c));
    }

    Comment reply(Group g, String topicId, String commentId) {
        return topic(g, topicId).replies.stream().filter(c -> c.id.equals(commentId)).findFirst()
                .orElseThrow(() -> err(NOT_FOUND, "Reply not found"));
    }

    Map<String, Object> editReply(String groupId, String topicId, String commentId, String text) {
        Group g = member(groupId);
        Comment c = reply(g, topicId, commentId);
        if (!c.author.equals(me)) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        c.text = text;
        return map("comment", api(c));
    }

    Map<String, Object> deleteReply(String groupId, String topicId, String commentId) {
        Group g = member(groupId);
        Comment c = reply(g, topicId, commentId);
        if (!c.author.equals(me) && !"admin".equals(role(g))) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        topic(g, topicId).replies.remove(c);
        return ok();
    }

    Map<String, Object> join(String groupId, String message) {
        Group g = visible(groupId);
        if (role(g) == null) {
            if (g.privacy == 3 && message == null) {
                g.members.put(me(), "member");
            } else {
                if (!g.requests.contains(me())) {
                    g.requests.add(me);
                }
                g.members.forEach((m, r) -> {
                    if ("admin".equals(r)) {
                        notify(m, "group", "join_request", null, g, null, message);
                    }
                });
                if (message == null) {
                    throw err(INVITE_ONLY, "Group is invitation only");
                }
            }
        }
        return map("groupInfo", api(g));
    }

    Map<String, Object> leave(String groupId, boolean removePhotos) {
        Group g = member(groupId);
        if ("admin".equals(role(g)) && g.members.values().stream().filter("admin"::equals).count() == 1) {
            throw err(NOT_ALLOWED, "The last admin cannot leave the group");
        }
        g.members.remove(me);
        if (removePhotos) {
            g.pool.removeIf(id -> photos.containsKey(id) && photos.get(id).owner.equals(me));
        }
        return map("groupInfo", api(g));
    }

    Map<String, Object> addToPool(String photoId, String groupId) {
        Photo p = mine(photoId);
        Group g = member(groupId);
        if (!g.pool.contains(p.id)) {
            g.pool.add(0, p.id);
        }
        invites.remove(p.id + "|" + g.id);
        return ok();
    }

    Map<String, Object> addManyToPool(String idsJson, String groupIds) {
        List<Object> errors = new ArrayList<>();
        for (String gid : ids(groupIds)) {
            for (String pid : ids(idsJson)) {
                try {
                    addToPool(pid, gid);
                } catch (Engine.ApiError e) {
                    errors.add(wrap(com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo.class,
                            map("code", e.code, "message", e.getMessage(), "ids", new String[] {pid, gid})));
                }
            }
        }
        return map("errorInfoList", errors.toArray(new com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo[0]));
    }

    Map<String, Object> removeFromPool(String photoId, String groupId) {
        Group g = group(groupId);
        Photo p = photo(photoId);
        if (!p.owner.equals(me()) && !"admin".equals(role(g)) && !"moderator".equals(role(g))) {
            throw err(NOT_ALLOWED, "Permission denied");
        }
        if (!g.pool.remove(p.id)) {
            throw err(NOT_FOUND, "Photo not in pool");
        }
        return ok();
    }

    Map<String, Object> invite(String photoId, String groupId) {
        Photo p = photo(photoId);
        Group g = member(groupId);
        if (p.owner.equals(me) || g.pool.contains(p.id)) {
            throw err(NOT_ALLOWED, "Photo can not be invited");
        }
        invites.put(p.id + "|" + g.id, new String[] {p.id, g.id, me});
        notify(p.owner, "photo", "group_invite", p, g, null, null);
        return ok();
    }

    /** The owner accepts (the photo joins the pool) or declines an invitation of the photo to the group. */
    Map<String, Object> answerInvite(String photoId, String groupId, boolean accept) {
        Photo p = mine(photoId);
        Group g = group(groupId);
        if (invites.remove(p.id + "|" + g.id) == null) {
            throw err(NOT_FOUND, "Invitation not found");
        }
        if (accept && !g.pool.contains(p.id)) {
            g.pool.add(0, p.id);
        }
        return ok();
    }

    // ---- preferences
    Map<String, Object> prefs() {
        Person p = self();
        return map("prefsGeoPerms", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsGeoPerms.class,
                        map("nsid", p.id, "value", p.geoPerms, "importExif", p.importExif)),
                "prefsPrivacy", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsPrivacy.class,
                        map("nsid", p.id, "value", p.privacy)),
                "prefsSafeSearch", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsSafeSearch.class,
                        map("nsid", p.id, "value", p.safeSearch)),
                "prefsSafetyLevel", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsSafetyLevel.class,
                        map("nsid", p.id, "value", p.safetyLevel)));
    }

    static int check(int value, int max) {
        if (value < 1 || value > max) {
            throw err(NOT_ALLOWED, "Invalid value");
        }
        return value;
    }

    Map<String, Object> updatePreference(String locale, int flags, String notifications, int experiments) {
        Person p = self();
        if ("GroupBatch".equals(notifications)) {
            // the feed's hide of a group's activity (FlickrUserPreferenceRequest): the group's id, the
            // share type's value, the batch type and the priority
            group(locale);
            p.prefs.put("hide:" + locale, flags);
            return ok();
        }
        p.prefs.put("locale", locale);
        p.prefs.put("flags", flags);
        p.prefs.put("notifications", notifications);
        p.prefs.put("experiments", experiments);
        return ok();
    }

    Map<String, Object> experiments() {
        Person p = self();
        return map("experiment", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrExperiment.class,
                map("showAds", p.pro ? 0 : 1)));
    }

    Map<String, Object> push(String token, boolean register) {
        Person p = self();
        p.pushTokens.remove(token);
        if (register) {
            p.pushTokens.add(token);
        }
        return ok();
    }

    // ---- sharing and guest passes
    Service service(int typeId) {
        return services.stream().filter(s -> s.typeId == typeId).findFirst()
                .orElseThrow(() -> err(NOT_FOUND, "Service not found"));
    }

    Map<String, Object> shareServices(boolean connectedOnly) {
        Person p = self();
        return map("serviceList", services.stream().filter(s -> !connectedOnly || p.services.contains(s.id))
                .map(this::api).toArray(FlickrService[]::new));
    }

    /**
     * The ways an object (share type 0 photo, 1 album, 2 list of own photos) can be shared: each
     * service while the content is public, and the guest pass (service type 130) for its owner,
     * with the passes that its privacy requires.
     */
    Map<String, Object> servicesToShare(String objectId, int type) {
        String owner;
        int perms = 1;
        if (type == 0) {
            Photo p = photo(objectId);
            owner = p.owner;
            perms = p.perms;
        } else if (type == 1) {
            owner = album(objectId).owner;
        } else {
            owner = me();
            perms = 0;
        }
        boolean open = (perms & 1) != 0;
        List<FlickrService> list = new ArrayList<>();
        for (Service s : services) {
            list.add(new FlickrService(s.id, s.name, s.name, s.title, s.typeId, open, false, false, false, false));
        }
        list.add(new FlickrService("guestpass", "guestpass", "guestpass", "Guest pass", 130, owner.equals(me), !open,
                !open && (perms & 4) == 0, !open && (perms & 2) == 0, !open && perms == 0));
        return map("serviceList", list.toArray(new FlickrService[0]));
    }

    Map<String, Object> connectUrl(int typeId, String returnUrl) {
        me();
        return map("contentUrl", "https://www.flickr.com/services/auth/" + service(typeId).name + "?return="
                + android.net.Uri.encode(String.valueOf(returnUrl)));
    }

    /**
     * The service's connect page at a URL that connectUrl gave (a web page of the service, which
     * no API call reaches): the signed-in person approves the link there, the service records it,
     * and the page goes on to the return URL with the linked account's id, name and service type.
     */
    String approveConnect(String url) {
        android.net.Uri u = android.net.Uri.parse(url);
        Service s = services.stream().filter(x -> x.name.equals(u.getLastPathSegment())).findFirst()
                .orElseThrow(() -> err(NOT_FOUND, "Service not found"));
        if (!self().services.contains(s.id)) {
            self().services.add(s.id);
        }
        return u.getQueryParameter("return") + "?id=" + android.net.Uri.encode(s.id) + "&name="
                + android.net.Uri.encode(s.name) + "&type_id=" + s.typeId;
    }

    Map<String, Object> setServiceToken(int typeId, String token) {
        Service s = service(typeId);
        if (empty(token)) {
            self().services.remove(s.id);
        } else if (!self().services.contains(s.id)) {
            self().services.add(s.id);
        }
        return ok();
    }

    Map<String, Object> share(int typeId, String photoId) {
        Service s = service(typeId);
        if (!self().services.contains(s.id)) {
            throw err(NOT_ALLOWED, "Service not connected");
        }
        if (!empty(photoId)) {
            Photo p = photo(photoId);
            notify(p.owner, "photo", "share", p, null, null, s.title);
        }
        return ok();
    }

    static final String B58 = "123456789abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

    Map<String, Object> shortUrl(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(\\d+)(_|/?$)").matcher(String.valueOf(url));
        if (!m.find()) {
            return map("contentUrl", url);
        }
        long n = Long.parseLong(m.group(1));
        StringBuilder b = new StringBuilder();
        for (; n > 0; n /= 58) {
            b.insert(0, B58.charAt((int) (n % 58)));
        }
        return map("contentUrl", "https://flic.kr/p/" + b);
    }

    /** The short link of a photo ("photo") or an album ("set") by its id. */
    Map<String, Object> shortUrl(String type, String id) {
        if ("photo".equals(type)) {
            photo(id);
            return shortUrl("/" + id);
        }
        if (!albums.containsKey(id)) {
            throw err(NOT_FOUND, "Album not found");
        }
        return map("contentUrl", ((String) shortUrl("/" + id).get("contentUrl")).replace("/p/", "/s/"));
    }

    String pass(String photo, String album) {
        String code = Integer.toHexString((me() + photo + album).hashCode() & 0xfffffff);
        guestPasses.put(code, new String[] {me, photo, album});
        return "https://www.flickr.com/gp/" + me + "/" + code;
    }

    Map<String, Object> photoGuestPass(String photoId) {
        return map("contentUrl", pass(mine(photoId).id, null));
    }

    Map<String, Object> albumGuestPass(String albumId, boolean makePublic) {
        Album a = myAlbum(albumId);
        if (makePublic) {
            a.hidden = false;
        }
        return map("contentUrl", pass(null, a.id));
    }

    Map<String, Object> createHiddenSet(String title) {
        @SuppressWarnings("unchecked") Album a = (Album) createAlbum(title, null, null, true).get("album");
        String url = pass(null, a.id);
        return map("hiddenPhotoSet", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet.class,
                map("count", 0, "shareCode", a.id, "shareUrl", url, "guestPassUrl", url)));
    }

    Map<String, Object> guestPassInfo(String idOrUrl) {
        String code = idOrUrl.replaceAll("/+$", "").replaceAll(".*/", "");
        String[] g = guestPasses.get(code);
        if (g == null) {
            throw err(NOT_FOUND, "Guest pass not found");
        }
        return map("guestPassInfo", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo.class,
                map("ownerId", g[0], "photoId", g[1], "photosetId", g[2], "photoStream", g[1] == null && g[2] == null)));
    }

    // ---- images
    int colour(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(buddyicons|coverphoto)/([^/.]+)|/(\\w+?)_(\\w+?)(_\\w)?\\.")
                .matcher(String.valueOf(url));
        String c = "#9E9E9E";
        if (m.find()) {
            if (m.group(2) != null) {
                Person p = people.get(m.group(2));
                Group g = groups.get(m.group(2));
                c = p != null ? p.color : g != null ? g.color : c;
            } else if (photos.containsKey(m.group(3)) && sees(photos.get(m.group(3)))) {
                c = photos.get(m.group(3)).color;
            }
        }
        return android.graphics.Color.parseColor(c);
    }

    /** Size of the image at url: the photo's, scaled to the size letter of the address. */
    int[] size(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(\\w+?)_\\w+?(_(\\w))?\\.").matcher(String.valueOf(url));
        if (!m.find() || !photos.containsKey(m.group(1))) {
            return new int[] {96, 96};
        }
        Photo p = photos.get(m.group(1));
        String letters = "stqmn-zcbhko";
        int[] edge = {75, 100, 150, 240, 320, 500, 640, 800, 1024, 1600, 2048, Integer.MAX_VALUE};
        int max = edge[Math.max(0, letters.indexOf(m.group(3) == null ? "-" : m.group(3)))];
        if ("s".equals(m.group(3)) || "q".equals(m.group(3))) {
            return new int[] {max, max};
        }
        double f = Math.min(1.0, (double) max / Math.max(p.w, p.h));
        return new int[] {Math.max(1, (int) (p.w * f)), Math.max(1, (int) (p.h * f))};
    }

    Map<String, Object> image(String url) {
        return map("image", new int[] {colour(url), size(url)[0], size(url)[1]}, "url", url);
    }

    static byte[] png(int[] image) {
        Bitmap b = Bitmap.createBitmap(image[1], image[2], Bitmap.Config.ARGB_8888);
        b.eraseColor(image[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---- uploads
    static String checksum(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] d = md.digest(Files.readAllBytes(new File(path).toPath()));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format(Locale.US, "%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            return null;
        }
    }

    Photo newPhoto(String path, String title, String description, String tags, int safety, int media, int hidden,
            int perms) {
        String self = me();
        File f = new File(String.valueOf(path));
        // A path that is not a file is refused with error 2 here, and the same happens in
        // uploadBuddyIcon and replacePhoto when the checksum cannot be read. Flickr's upload API
        // sends this message, "Filetype was not recognised", with code 5.
        if (!f.isFile()) {
            throw err(NOT_ALLOWED, "Filetype was not recognised");
        }
        Photo p = new Photo();
        p.id = id();
        p.owner = self;
        p.secret = secret(p.id);
        p.title = title == null ? f.getName().replaceAll("\\.\\w+$", "") : title;
        p.description = description == null ? "" : description;
        p.checksum = checksum(path);
        p.color = String.format(Locale.US, "#%06X", p.checksum == null ? 0x808080 : Integer.parseInt(p.checksum.substring(0, 6), 16));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth > 0 && o.outHeight > 0) {
            p.w = o.outWidth;
            p.h = o.outHeight;
        }
        p.bytes = f.length();
        p.video = path.matches("(?i).*\\.(mp4|3gp|mov|webm|mkv)$");
        p.contentType = media > 0 ? media : 1;
        Person owner = people.get(self);
        p.safety = safety > 0 ? Math.min(2, safety - 1) : owner.safetyLevel - 1;
        p.hidden = hidden == 2;
        p.perms = perms >= 0 ? perms : owner.privacy == 1 ? 1 : owner.privacy == 2 ? 2 : owner.privacy == 3 ? 4
                : owner.privacy == 4 ? 6 : 0;
        p.posted = p.taken = p.updated = now();
        if (!empty(tags)) {
            for (String t : tags.split("[\\s,]+")) { // the app sends its hashtags comma-separated
                tag(p, self, t);
            }
        }
        photos.put(p.id, p);
        version++;
        return p;
    }

    static int perms(int friend, int family, boolean pub) {
        return (pub ? 1 : 0) | (friend > 0 ? 2 : 0) | (family > 0 ? 4 : 0);
    }

    Map<String, Object> uploadFile(String path, String title, String description, String tags, int safety, int media,
            int hidden, int perms, boolean sync) {
        Photo p = newPhoto(path, title, description, tags, safety, media, hidden, perms);
        String body;
        if (sync) {
            body = "<photoid>" + p.id + "</photoid>";
        } else {
            String ticket = "t" + id();
            tickets.put(ticket, p.id);
            body = "<ticketid>" + ticket + "</ticketid>";
        }
        return map("content", ("<rsp stat=\"ok\">" + body + "</rsp>").getBytes(StandardCharsets.UTF_8));
    }

    Map<String, Object> uploadBuddyIcon(String path) {
        Person p = self();
        String sum = checksum(path);
        if (sum == null) {
            throw err(NOT_ALLOWED, "Filetype was not recognised");
        }
        p.color = "#" + sum.substring(0, 6).toUpperCase(Locale.US);
        return map("content", "<rsp stat=\"ok\"></rsp>".getBytes(StandardCharsets.UTF_8));
    }

    Map<String, Object> replacePhoto(String path, String photoId, String pixelEditInfo) {
        Photo p = mine(photoId);
        String sum = checksum(path);
        if (sum == null) {
            throw err(NOT_ALLOWED, "Filetype was not recognised");
        }
        p.checksum = sum;
        p.color = "#" + sum.substring(0, 6).toUpperCase(Locale.US);
        p.secret = secret(p.id + sum);
        p.pixelEdit = pixelEditInfo;
        p.bytes = new File(path).length();
        p.updated = now();
        version++;
        return map("content", ("<rsp stat=\"ok\"><photoid>" + p.id + "</photoid></rsp>").getBytes(StandardCharsets.UTF_8));
    }

    Map<String, Object> resumableStart(String path, String title, String description, String tags, int safety,
            int media, int hidden, int perms) {
        me();
        Upload u = new Upload();
        u.path = path;
        u.title = title;
        u.description = description;
        u.tags = tags;
        u.safety = safety;
        u.media = media;
        u.hidden = hidden;
        u.perms = perms;
        String location = "https://up.flickr.com/services/upload/resumable/" + id();
        uploads.put(location, u);
        return map("http", 302, "headers", map("Location", location));
    }

    Map<String, Object> resumableChunk(String path, String location, long offset, long chunk) {
        Upload u = uploads.get(location);
        if (u == null) {
            // No chunk bytes are received here. Each call only moves the offset against the length
            // of the local file at path, and when it reaches the end the whole file is read as a
            // new upload, whereas the service stores each chunk it is sent.
            return map("http", 404, "content", "Resumable upload id not found".getBytes(StandardCharsets.UTF_8));
        }
        long size = new File(String.valueOf(path)).length();
        long end = Math.min(size, offset + Math.max(chunk, 1));
        if (end < size) {
            return map("http", 308, "headers", map("Range", "0-" + (end - 1)));
        }
        uploads.remove(location);
        Photo p = newPhoto(path, u.title, u.description, u.tags, u.safety, u.media, u.hidden, u.perms);
        String ticket = "t" + id();
        tickets.put(ticket, p.id);
        return map("content", ticket.getBytes(StandardCharsets.UTF_8));
    }

    Map<String, Object> checkDuplicate(String path, String checksum) {
        String self = me();
        String sum = new File(String.valueOf(path)).isFile() ? checksum(path) : checksum;
        Photo dup = photos.values().stream().filter(p -> p.owner.equals(self) && sum != null && sum.equals(p.checksum))
                .findFirst().orElse(null);
        return map("uploadDedup", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrUploadDedup.class,
                map("duplicate", dup == null ? 0 : 1, "photoId", dup == null ? null : dup.id)));
    }

    Map<String, Object> tickets(String list) {
        me();
        return map("uploadTicketList", ids(list).stream().map(t -> {
            String photo = tickets.get(t);
            return wrap(com.yahoo.mobile.client.android.share.flickr.FlickrUploadTicket.class, map("ticket", t,
                    "photoId", photo, "invalid", photo == null, "status", photo == null ? 2 : photos.containsKey(photo) ? 1 : 2));
        }).toArray(com.yahoo.mobile.client.android.share.flickr.FlickrUploadTicket[]::new));
    }

    Map<String, Object> prepareChecksums() {
        me();
        return map("checksumInfo", wrap(com.yahoo.mobile.client.android.share.flickr.FlickrChecksumInfo.class,
                map("status", "ready", "remaining", 0)));
    }
}
