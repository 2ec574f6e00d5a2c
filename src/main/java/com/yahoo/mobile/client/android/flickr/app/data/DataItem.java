/*
 * Groups the item types that lists, data contexts and screens pass between them. Every type
 * extends BaseDataItem, which holds the id and parcels the whole object through Java
 * serialization; each CREATOR reads it back with readSerializable and a cast, so every field must
 * stay Serializable. Most fields are final and set once in the constructor, while volatile ones
 * such as sizes, counts and favourite state are filled in later. The photostream types copy a base
 * item's fields and add a photo list, and PhotoDetailDataItem also packs flags into bytes and
 * picks place names.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoPrivacy;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items of the old data layer: photos, people, groups, folders (albums), topics and the
 * extra data loaded for one of them. Each item is keyed by its id; the lists and data contexts
 * hold them, and screens pass them on in intents (as Parcelable or Serializable).
 */
public final class DataItem {

    /**
     * DataItem only nests types and static helpers, so it is never instantiated.
     */
    private DataItem() {
    }

    /**
     * @return true when the query is a Flickr id (an nsid such as "12345678@N00") rather than
     *     search text
     */
    public static boolean isIdQuery(String query) {
        // String.matches needs the whole string to fit the pattern of digits, "@N", digits. For
        // example, "12345678@N00" passes, while "flowers" and "12345678@N00 " with a trailing
        // space do not.
        return query != null && query.matches("\\d+@N\\d+");
    }

    /**
     * @return true when the list is the groups that the person with this nsid is a member of,
     *     false when it is a group search (no person given)
     */
    public static boolean isMemberOf(String param) {
        // Uses the same test as isIdQuery: an nsid means a membership list, and anything else
        // means search text.
        return isIdQuery(param);
    }

    /**
     * Base of every item: the id that keys it.
     */
    public abstract static class BaseDataItem<T> implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Final and set once, so an item's key never changes. It is null if the caller passes
         * null.
         */
        public final T id;

        protected BaseDataItem(T id) {
            this.id = id;
        }

        public T getId() {
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the whole object, subclass fields included, as one serialized value, so the
            // reader must use readSerializable to get it back.
            dest.writeSerializable(this);
        }

        @Override
        public String toString() {
            return "id:" + id;
        }
    }

    /**
     * A person as shown in lists: nsid, user name, real name and buddy icon.
     */
    public static class PeopleCommonDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<PeopleCommonDataItem> CREATOR = new Parcelable.Creator<PeopleCommonDataItem>() {
            @Override
            public PeopleCommonDataItem createFromParcel(Parcel source) {
                // The serialized object keeps its real class, so the cast also succeeds for
                // subclasses.
                return (PeopleCommonDataItem) source.readSerializable();
            }

            @Override
            public PeopleCommonDataItem[] newArray(int size) {
                return new PeopleCommonDataItem[size];
            }
        };

        public final String username;
        public final String realname;
        public final String photoUrl;
        /** The name to show: the real name when there is one, else the user name. */
        public final String name;

        /** @return true when this person is the signed-in user */
        public boolean isSelf() {
            // Compares this id with the signed-in user's id from EngineItems; an item with a null
            // id is never the user.
            return id != null && id.equals(EngineItems.currentUser());
        }

        /** @return true when this person is the signed-in user */
        public boolean isCurrentUser() {
            // Returns exactly what isSelf returns.
            return isSelf();
        }

        /** @return true once the person's names are known (items built from an nsid alone have none) */
        public boolean isLoaded() {
            // Either name is enough; photoUrl does not count.
            return username != null || realname != null;
        }

        /** @return true while the person is not loaded yet, so lists of theirs show a loading placeholder */
        public boolean getPlaceholder() {
            return !isLoaded();
        }

        public PeopleCommonDataItem(String id, String username, String realname, String photoUrl) {
            super(id);
            this.username = username;
            this.realname = realname;
            this.photoUrl = photoUrl;
            // For example, realname "   " with username "user1" gives name "user1", because a
            // whitespace-only real name counts as absent. A null username with no real name leaves
            // name null.
            this.name = realname != null && realname.trim().length() > 0 ? realname : username;
        }

        @Override
        public String toString() {
            return super.toString() + " username:" + username + " realname:" + realname;
        }
    }

    /**
     * The full detail record of one photo, keyed by its photo id. Dates and coordinates stay as
     * text, and the short fields hold flag numbers exactly as passed in.
     */
    public static class PhotoDetailDataItem extends DataItem.BaseDataItem<String> {

        public static final Parcelable.Creator<DataItem.PhotoDetailDataItem> CREATOR = new Parcelable.Creator<DataItem.PhotoDetailDataItem>() {
            @Override
            public DataItem.PhotoDetailDataItem createFromParcel(Parcel source) {
                // Parcelling goes through Java serialization, so every field type must stay
                // Serializable or reading the parcel back fails.
                return (DataItem.PhotoDetailDataItem) source.readSerializable();
            }

            @Override
            public DataItem.PhotoDetailDataItem[] newArray(int size) {
                return new DataItem.PhotoDetailDataItem[size];
            }
        };

        public final String description;
        public final String tags;
        public final short license;
        public final String dateUpload;
        public final String dateTaken;
        public final String lastUpdated;
        /**
         * getPlaceName returns nothing when either coordinate is null.
         */
        public final String latitude;
        public final String longitude;
        public final short accuracy;
        public final short geoPermission;
        public final short safetyLevel;
        public final String pageUrl;
        /**
         * Volatile and non-final so the count can be updated after construction and seen across
         * threads.
         */
        public volatile int commentCount;
        /** How many people faved the photo, -1 while unknown. */
        public volatile int favoriteCount = -1;

        public final short visibility;

        public final short contentType;
        public final short contentRating;
        public final PhotoPrivacy privacy;

        public final String venueName;
        public final String neighborhoodName;
        public final String localityName;
        public final String countyName;
        public final String regionName;
        public final String countryName;

        /**
         * None of the six URLs is derived from another; each is stored as passed in.
         */
        public final String thumbnailUrl;
        public final String squareUrl;
        public final String largeUrl;
        public final String mediumUrl;
        public final String originalUrl;
        public final String smallUrl;

        public final String placeId;
        public final String woeId;

        public final String timezone;

        /**
         * Filled from the constructor's geoContextFlags argument.
         */
        public final short extraFlags;

        /**
         * Width and height are mutable, unlike most fields, so they can be filled in after the item is
         * built.
         */
        public volatile int width;
        public volatile int height;

        /**
         * Packs four 0/1 values into bits 0x2, 0x4, 0x8 and 0x10 on top of the always-set bit 0x1.
         * Returns 0x1 if any argument is outside 0..1.
         */
        public static short packFlags(int visibility_private_only, int visibility_public_only,
                int visibility_friend_and_family_only, int contentType_screenshot) {
            if (visibility_private_only < 0 || visibility_private_only > 1
                    || visibility_public_only < 0 || visibility_public_only > 1
                    || visibility_friend_and_family_only < 0
                    || visibility_friend_and_family_only > 1 || contentType_screenshot < 0
                    || contentType_screenshot > 1) {
                // invalid input
                return 1;
            }

            // Bit 0x1 is always set, which keeps a packed value distinct from emptyFlags() (0). For
            // example, private and screenshot give 0x1 | 0x2 | 0x10 = 0x13.
            short flag = 1;

            if (visibility_private_only == 1) {
                // Compound assignment on a short narrows the int result back, and every value here
                // fits: the highest is 0x1F, when all four arguments are 1.
                flag |= 0x2;
            }

            if (visibility_public_only == 1) {
                flag |= 0x4;
            }

            if (visibility_friend_and_family_only == 1) {
                flag |= 0x8;
            }

            if (contentType_screenshot == 1) {
                flag |= 0x10;
            }

            return flag;
        }

        public static short packFlags(boolean visibility_private_only,
                boolean visibility_public_only, boolean visibility_friend_and_family_only,
                boolean contenType_screenshot) {
            // Each true becomes 1 and each false 0, so this form can never reach the invalid-input
            // return.
            return packFlags(visibility_private_only ? 1 : 0, visibility_public_only ? 1 : 0,
                    visibility_friend_and_family_only ? 1 : 0, contenType_screenshot ? 1 : 0);
        }

        /**
         * Zero never comes out of packFlags, whose lowest result is 0x1.
         */
        public static short emptyFlags() {
            return 0x0;
        }

        /**
         * Byte 0 is a fixed marker of 1 and byte 1 holds the low 8 bits of the flag; any bits above
         * 0xFF are dropped.
         */
        public static byte[] flagsToBytes(short flag) {
            // Round trip example: flagsToBytes(0x13) gives {1, 0x13}, and bytesToFlags reads 0x13
            // back. Every packFlags result survives, since none exceeds 0x1F.
            byte[] byteParam = new byte[2];

            byteParam[0] = 1;
            byteParam[1] = (byte) flag;

            return byteParam;
        }

        /**
         * Anything other than a two-byte array gives emptyFlags(). Byte 1 is sign-extended, so a
         * stored 0x80 comes back as a negative short.
         */
        public static short bytesToFlags(byte[] bytes) {
            if (bytes != null && bytes.length == 2) {
                // Byte 0 is not checked, so any two-byte array is read this way whatever its
                // marker holds.
                return (short) (bytes[1]);
            }

            return emptyFlags();
        }

        /**
         * Same two-byte layout as flagsToBytes. A null argument throws on unboxing.
         */
        public static byte[] booleanToBytes(Boolean bool) {
            byte[] byteParam = new byte[2];

            byteParam[0] = 1;
            // true stores 1 and false stores 0 in byte 1.
            byteParam[1] = (byte) (bool.booleanValue() ? 1 : 0);

            return byteParam;
        }

        /**
         * Only a stored 1 counts as true; null, wrong length or any other value gives false.
         */
        public static boolean bytesToBoolean(byte[] bytes) {
            if (bytes == null || bytes.length != 2) {
                return false;
            }

            // As in bytesToFlags, byte 0 is ignored.
            return bytes[1] == 1 ? true : false;
        }

        public PhotoDetailDataItem(String photoId, String description, String tags,
                short licenseFlags, String dateUpload, String dateTaken, String lastUpdate,
                String latitude, String longitude, short accuracy, short geoPermissionFlags,
                short safetyLevelFlags, String pageUrl, int width, int height, int commentCount,
                short visibilityFlags, short contentTypeFlags, short contentRatingFlags,
                PhotoPrivacy privacy, String placeVenue, String placeNeighborhood,
                String placeLocality, String placeCounty, String placeRegion, String placeCountry,
                String thumbNailUrl, String squareUrl, String largeUrl, String mediumUrl,
                String originalUrl, String smallUrl, String placeId, String woeId, String timezone,
                short geoContextFlags) {
            // Each argument is stored as given, with no checks or copies; lastUpdate becomes
            // lastUpdated and geoContextFlags becomes extraFlags.
            super(photoId);

            this.description = description;
            this.tags = tags;
            this.license = licenseFlags;
            this.dateUpload = dateUpload;
            this.dateTaken = dateTaken;
            this.lastUpdated = lastUpdate;
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.geoPermission = geoPermissionFlags;
            this.safetyLevel = safetyLevelFlags;
            this.pageUrl = pageUrl;
            this.width = width;
            this.height = height;
            this.commentCount = commentCount;
            this.visibility = visibilityFlags;
            this.contentType = contentTypeFlags;
            this.contentRating = contentRatingFlags;
            this.privacy = privacy;
            this.venueName = placeVenue;
            this.neighborhoodName = placeNeighborhood;
            this.localityName = placeLocality;
            this.countyName = placeCounty;
            this.regionName = placeRegion;
            this.countryName = placeCountry;
            this.thumbnailUrl = thumbNailUrl;
            this.squareUrl = squareUrl;
            this.largeUrl = largeUrl;
            this.mediumUrl = mediumUrl;
            this.originalUrl = originalUrl;
            this.smallUrl = smallUrl;
            this.placeId = placeId;
            this.woeId = woeId;
            this.timezone = timezone;
            this.extraFlags = geoContextFlags;
        }

        /**
         * getPlaceName skips only null, not blank names, so a blank locality name can still be
         * returned there even though this check reports none.
         */
        public boolean hasLocality() {
            // Blank or whitespace-only names count as absent.
            return localityName != null && localityName.trim().length() > 0;
        }

        public boolean hasPlaceId() {
            // Any non-null id counts, whatever its content.
            return placeId != null ? true : false;
        }

        /**
         * Returns the place name for the level named by the given input. For example if input
         * string is "photodetail_county", this method returns the county name for the photo. If
         * that name is missing, the next coarser level (up to country) is returned instead.
         * 
         * @param placeResId
         * @return place name String if match found and location information is available, null
         *         otherwise.
         */
        public String getPlaceName(final String placeResId) {
            String placeName = null;

            // Without coordinates no place name is given, even when the name fields are set.
            if (placeResId == null || latitude == null || longitude == null) {
                return placeName;
            }

            // Once the requested level matches, boolFound makes every later block run, so a missing
            // name falls through to the next coarser level in order: venue, neighbourhood, locality,
            // county, region, country.
            boolean boolFound = false;

            // A venue request with every name null walks through all six levels and ends with null
            // from the country step.
            if (placeResId.equals("photodetail_venue")) {
                placeName = venueName;
                if (placeName != null) {
                    return placeName;
                }
                boolFound = true;
            }

            // The key must be spelled exactly "photodetail_neighboorhood" to match; an unknown key
            // gives null.
            if (boolFound || placeResId.equals("photodetail_neighboorhood")) {
                placeName = neighborhoodName;
                if (placeName != null) {
                    return placeName;
                }
                boolFound = true;
            }

            // Example: asked for "photodetail_locality" with the locality null and the county set,
            // this block sets boolFound and the county block returns the county name.
            if (boolFound || placeResId.equals("photodetail_locality")) {
                placeName = localityName;
                if (placeName != null) {
                    return placeName;
                }
                boolFound = true;
            }

            if (boolFound || placeResId.equals("photodetail_county")) {
                placeName = countyName;
                if (placeName != null) {
                    return placeName;
                }
                boolFound = true;
            }

            if (boolFound || placeResId.equals("photodetail_region")) {
                placeName = regionName;
                if (placeName != null) {
                    return placeName;
                }
                boolFound = true;
            }

            // Country is the last level, so a null country name is returned as null.
            if (boolFound || placeResId.equals("photodetail_country")) {
                placeName = countryName;
            }

            // Also reached when the key names no level, with placeName still null.
            return placeName;
        }

        @Override
        public String toString() {
            // Prints only the id, tags, license, dates, coordinates, accuracy and the geo and
            // safety numbers; URLs, description and place names are left out.
            return super.toString() + " tags:" + this.tags + " license:" + this.license
                    + " dateUpload:" + this.dateUpload + " dateTaken:" + this.dateTaken
                    + " lastUpdated:" + this.lastUpdated + " latitude:" + this.latitude
                    + " longitude:" + this.longitude + " accuracy:" + this.accuracy
                    + " geoPermission:" + this.geoPermission + " SafetyLevel:" + this.safetyLevel;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is unsupported, so these items cannot be used as HashMap keys or in sets.
            throw new UnsupportedOperationException();
        }

        @Override
        public int hashCode() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }
    }

    /**
     * The EXIF values of one photo as name/value text pairs, plus the camera model.
     */
    public static class PhotoExifDataItem extends DataItem.BaseDataItem<String> {
        /**
         * Parcelling goes through Java serialization, so the map held here must stay Serializable.
         */
        public static final Parcelable.Creator<DataItem.PhotoExifDataItem> CREATOR = new Parcelable.Creator<DataItem.PhotoExifDataItem>() {
            @Override
            public DataItem.PhotoExifDataItem createFromParcel(Parcel source) {
                return (DataItem.PhotoExifDataItem) source.readSerializable();
            }

            @Override
            public DataItem.PhotoExifDataItem[] newArray(int size) {
                return new DataItem.PhotoExifDataItem[size];
            }
        };

        public final String cameraModel;
        /**
         * The reference is final, but the map itself stays mutable through this field.
         */
        public final Map<String, String> exifData;

        /** Empty Constructor */
        public PhotoExifDataItem(String photoId) {
            super(photoId);
            cameraModel = null;
            // This constructor gives an empty, unordered map and a null camera model.
            exifData = new HashMap<String, String>();
        }

        public PhotoExifDataItem(String photoId, String cameraModel, Map<String, String> exifData) {
            super(photoId);
            this.cameraModel = cameraModel;

            // Entries are copied into a LinkedHashMap, so insertion order is kept and later changes to
            // the caller's map do not show here. A null map throws.
            this.exifData = new LinkedHashMap<String, String>();
            // The copy follows the iteration order of the given map at the time of the call.
            this.exifData.putAll(exifData);
        }

        @Override
        public String toString() {
            return super.toString() + " camera:" + this.cameraModel;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is unsupported, so these items cannot be used as HashMap keys or in sets.
            throw new UnsupportedOperationException();
        }

        @Override
        public int hashCode() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }
    }

    /**
     * Carries a page number, a position and a source label for a photo id, and position is the
     * only field that can change.
     */
    public static class PhotoOptionalDataItem extends DataItem.BaseDataItem<String> {
        /**
         * Parcelling goes through Java serialization, so serialVersionUID must stay the same for
         * already-serialized data to read back.
         */
        public static final Parcelable.Creator<DataItem.PhotoOptionalDataItem> CREATOR = new Parcelable.Creator<DataItem.PhotoOptionalDataItem>() {
            @Override
            public DataItem.PhotoOptionalDataItem createFromParcel(Parcel source) {
                return (DataItem.PhotoOptionalDataItem) source.readSerializable();
            }

            @Override
            public DataItem.PhotoOptionalDataItem[] newArray(int size) {
                return new DataItem.PhotoOptionalDataItem[size];
            }
        };

        private static final long serialVersionUID = 1L;
        public final int pageNumber;
        /**
         * Position is the only mutable field, so it can change after construction while pageNumber and
         * sourceLabel stay fixed.
         */
        public int position;
        public final String sourceLabel;

        public PhotoOptionalDataItem(String photoId, int pageNumber, int position, String sourceName) {
            super(photoId);
            this.pageNumber = pageNumber;
            this.position = position;
            this.sourceLabel = sourceName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

    }

    /**
     * Represents people data for Recent activity data set.
     */
    public static class RecentActivityPelpleItem extends DataItem.PeopleCommonDataItem {
        /**
         * The activity type byte is written after the parent's fields, so any reader must take it
         * last, after the parent data.
         */
        public volatile byte activityType = 0;

        public static final Parcelable.Creator<RecentActivityPelpleItem> CREATOR = new Parcelable.Creator<RecentActivityPelpleItem>() {
            @Override
            public RecentActivityPelpleItem createFromParcel(Parcel source) {
                RecentActivityPelpleItem item = (RecentActivityPelpleItem) source.readSerializable();
                // activityType already travels inside the serialized object, and this read
                // overwrites it with the same value. The read is also needed to consume the extra
                // byte, so any later reads from the parcel stay aligned.
                item.activityType = source.readByte();
                return item;
            }

            @Override
            public RecentActivityPelpleItem[] newArray(int size) {
                return new RecentActivityPelpleItem[size];
            }
        };

        public RecentActivityPelpleItem(String id, String username, String realname, String photoUrl, byte type) {
            super(id, username, realname, photoUrl);
            activityType = type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte(activityType);
        }
    }

    /**
     * A summary of one photo for lists and strips, keyed by its photo id.
     */
    public static class PhotoCommonDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final String title;
        public final PeopleCommonDataItem owner;
        public final MediaType mediaType;
        /** The state of the media file on the server, as the API's "media_status" gives it. */
        public final String media;
        public final short safetyLevel;
        public volatile int width;
        public volatile int height;
        /** 1 faved by the viewer, 0 not, -1 unknown. */
        public volatile int favoriteState;
        /** 1 the viewer may fave the photo, 0 not, -1 unknown. */
        public volatile int favoriteAccess;
        /** Where the photo's thumbnail is, when known. */
        public volatile String thumbnailUrl;
        /** The owner's nsid, when known. */
        public volatile String ownerId;
        /** The formats of the original file and of its raw source, as the server gives them. */
        public volatile String originalFormat;
        public volatile String rawFormat;
        /** The sizes the photo is offered in (photosize.PhotoSize flags), 0 when unknown. */
        public volatile int sizeSetting;

        public PhotoCommonDataItem(String photoId, String title, PeopleCommonDataItem owner,
                MediaType mediaType, String media, short safetyLevel, int width, int height,
                int favoriteState, int favoriteAccess) {
            // Width, height and the favourite fields take their starting values here;
            // thumbnailUrl, ownerId, both formats and sizeSetting stay null or 0 until set later,
            // and being volatile makes those writes visible across threads.
            super(photoId);
            this.title = title;
            this.owner = owner;
            this.mediaType = mediaType;
            this.media = media;
            this.safetyLevel = safetyLevel;
            this.width = width;
            this.height = height;
            this.favoriteState = favoriteState;
            this.favoriteAccess = favoriteAccess;
        }

        /** @return 1 while a user is signed in (who may fave this photo), 0 otherwise */
        public int getLoginState() {
            // Depends only on whether EngineItems reports a current user, not on this photo.
            return EngineItems.currentUser() != null ? 1 : 0;
        }

        public String getPhotoId() {
            return id;
        }

        public PeopleCommonDataItem getOwner() {
            return owner;
        }

        @Override
        public String toString() {
            // Prints only the owner's id, or null when there is no owner.
            return super.toString() + " title:" + title + " owner:" + (owner == null ? null : owner.id)
                    + " media:" + mediaType;
        }
    }

    public static class PeopleDataItem extends PeopleCommonDataItem {
        private static final long serialVersionUID = 1L;

        public final PeopleExtendDataItem extendData;

        public PeopleDataItem(PeopleCommonDataItem item, PeopleExtendDataItem extendData) {
            // Copies the four base fields out of item, so a null item throws. name is recomputed
            // from the same real name and user name, which gives the same result.
            super(item.id, item.username, item.realname, item.photoUrl);
            this.extendData = extendData;
        }

        public PeopleDataItem(String id, String username, String realname, String photoUrl) {
            super(id, username, realname, photoUrl);
            // This form has no extended data.
            this.extendData = null;
        }
    }

    /**
     * Detail of one group as the viewer sees it: membership, posting limits and the content the
     * group accepts.
     */
    public static class GroupDetailDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        /** The kinds of content a group accepts (1 = yes) and its highest safety level. */
        public static class Restrictions implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Each kind is 1 when accepted; only photos and videos go on into ContentRestriction.
             */
            public final int photos;
            public final int videos;
            public final int images;
            public final int screenshots;
            public final int art;
            public final FlickrAPIConstants.SafetyLevel safetyLevel;

            public Restrictions(int photos, int videos, int images, int screenshots, int art,
                    FlickrAPIConstants.SafetyLevel safetyLevel) {
                this.photos = photos;
                this.videos = videos;
                this.images = images;
                this.screenshots = screenshots;
                this.art = art;
                this.safetyLevel = safetyLevel;
            }
        }

        /** How many photos a member may add and how many are left. */
        public static class Throttle implements Serializable {
            private static final long serialVersionUID = 1L;

            public final ThrottleMode mode;
            public final int count;
            public final int limit;
            public final int remaining;

            public Throttle(ThrottleMode mode, int count, int remaining) {
                this.mode = mode;
                this.count = count;
                // The constructor has no separate limit argument, so limit takes the count value.
                this.limit = count;
                this.remaining = remaining;
            }
        }

        public final String description;
        public final GroupPrivacy privacy;
        /** 1 member, 0 not, -1 unknown. */
        public final int membership;
        /** 1 when the viewer is a member (may post), 0 otherwise. */
        public final int memberStatus;
        /** 1 when posting is restricted for the viewer, 0 otherwise. */
        public final int restrictionStatus;
        public final int newTopicsDisabled;
        public final Restrictions restrictions;
        public final Throttle throttle;
        public final ContentRestriction contentRestriction;

        public GroupDetailDataItem(String groupId, String description, GroupPrivacy privacy,
                int membership, int restrictionStatus, int newTopicsDisabled,
                Restrictions restrictions, Throttle throttle) {
            super(groupId);
            this.description = description;
            this.privacy = privacy;
            this.membership = membership;
            // Derived from membership: 1 stays 1, while 0 and the unknown -1 both give 0.
            this.memberStatus = membership == 1 ? 1 : 0;
            this.restrictionStatus = restrictionStatus;
            this.newTopicsDisabled = newTopicsDisabled;
            this.restrictions = restrictions;
            this.throttle = throttle;
            // Without restrictions, both photos and videos count as allowed (1, 1). Otherwise the
            // two flags are copied from restrictions, and images, screenshots, art and the safety
            // level are not carried over.
            this.contentRestriction = restrictions == null ? new ContentRestriction(1, 1)
                    : new ContentRestriction(restrictions.photos, restrictions.videos);
        }
    }

    public static class GroupCommonDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final String name;
        /** -1 when unknown. */
        public final int photoCount;
        public final int memberCount;
        /** The API's privacy number (see {@link GroupPrivacy}); 0 when unknown. */
        public final int privacy;
        public final String iconUrl;

        public GroupCommonDataItem(String groupId, String name, int photoCount, int memberCount,
                int privacy, String iconUrl) {
            super(groupId);
            this.name = name;
            this.photoCount = photoCount;
            this.memberCount = memberCount;
            this.privacy = privacy;
            this.iconUrl = iconUrl;
        }

        @Override
        public String toString() {
            return super.toString() + " name:" + name;
        }
    }

    public static class PhotoCanShareDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final boolean canShare;
        /** The services the photo may be shared to, when the server lists them. */
        public volatile java.util.List<com.yahoo.mobile.client.android.flickr.task.api.PhotoShareService> services;

        public PhotoCanShareDataItem(String photoId, boolean canShare) {
            super(photoId);
            // services is not set here and stays null until it is assigned.
            this.canShare = canShare;
        }
    }

    public static class PhotoAlsoInDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        /** The albums the photo is in. */
        public final java.util.List<FolderDataItem> sets;
        /** The groups the photo is in. */
        public final java.util.List<GroupCommonDataItem> groups;

        public PhotoAlsoInDataItem(String photoId, java.util.List<FolderDataItem> sets,
                java.util.List<GroupCommonDataItem> groups) {
            super(photoId);
            // Both lists are kept as given, not copied.
            this.sets = sets;
            this.groups = groups;
        }

        /** @return the ids of the albums the photo is in */
        public java.util.ArrayList<String> getSetIds() {
            java.util.ArrayList<String> ids = new java.util.ArrayList<String>();
            // A null sets list gives an empty result, and ids come back in the order of sets.
            if (sets != null) {
                for (FolderDataItem set : sets) {
                    // Each album is keyed by its DataSourceFactory, whose id field supplies the
                    // string.
                    ids.add(set.dataSource.id);
                }
            }
            return ids;
        }
    }

    /**
     * An album, keyed by the DataSourceFactory that loads its photos.
     */
    public static class FolderDataItem extends BaseDataItem<DataSourceFactory> {
        private static final long serialVersionUID = 1L;

        /** The album, as the source of its photos. */
        public final DataSourceFactory dataSource;
        public final String title;
        public final String description;
        public final PeopleCommonDataItem owner;
        public final int photoCount;
        public final int videoCount;
        public final int viewCount;
        /**
         * The only count here that can change after construction.
         */
        public volatile int commentCount;
        /** 1 when the viewer may comment, 0 not. */
        public final int commentPermission;

        public FolderDataItem(DataSourceFactory dataSource, String title, String description,
                PeopleCommonDataItem owner, int photoCount, int videoCount, int viewCount,
                int commentCount, int commentPermission) {
            // The factory is passed to the base as the id and kept again as dataSource, so both
            // fields point at the same object.
            super(dataSource);
            this.dataSource = dataSource;
            this.title = title;
            this.description = description;
            this.owner = owner;
            this.photoCount = photoCount;
            this.videoCount = videoCount;
            this.viewCount = viewCount;
            this.commentCount = commentCount;
            this.commentPermission = commentPermission;
        }
    }

    /**
     * Pairs a photo id with one address string.
     */
    public static class PhotoAddressDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final String address;

        public PhotoAddressDataItem(String photoId, String address) {
            super(photoId);
            this.address = address;
        }
    }

    /**
     * One discussion topic: its title, message, author, creation time and reply count.
     */
    public static class TopicCommonDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final String title;
        public final String message;
        public final PeopleCommonDataItem owner;
        /** Seconds since the epoch. */
        public final long dateCreated;
        public final int replyCount;

        public TopicCommonDataItem(String topicId, String title, String message,
                PeopleCommonDataItem owner, long dateCreated, int replyCount) {
            super(topicId);
            this.title = title;
            this.message = message;
            this.owner = owner;
            this.dateCreated = dateCreated;
            this.replyCount = replyCount;
        }

        public PeopleCommonDataItem getOwnerItem() {
            return owner;
        }
    }

    /**
     * A person plus their latest photos; this is the item type that DataContextCache's people
     * lists hold.
     */
    public static class PeopleWithPhotostreamDataItem extends PeopleCommonDataItem {
        private static final long serialVersionUID = 1L;

        /** The person's latest photos. */
        public final java.util.List<PhotoCommonDataItem> photos;

        public PeopleWithPhotostreamDataItem(PeopleCommonDataItem person, java.util.List<PhotoCommonDataItem> photos) {
            // Copies only the four base fields of person, so a null person throws, and fields of a
            // subclass such as extendData or activityType are dropped. photos is kept as given.
            super(person.id, person.username, person.realname, person.photoUrl);
            this.photos = photos;
        }
    }

    /**
     * An album plus its latest photos; this is the item type that DataContexts' album lists hold.
     */
    public static class FolderWithPhotostreamDataItem extends FolderDataItem {
        private static final long serialVersionUID = 1L;

        /** The album's latest photos. */
        public final java.util.List<PhotoCommonDataItem> photos;

        public FolderWithPhotostreamDataItem(FolderDataItem folder, java.util.List<PhotoCommonDataItem> photos) {
            // Copies every field of folder. commentCount is read once here, so later changes to
            // the original folder's count do not show in this item.
            super(folder.dataSource, folder.title, folder.description, folder.owner, folder.photoCount,
                    folder.videoCount, folder.viewCount, folder.commentCount, folder.commentPermission);
            this.photos = photos;
        }
    }

    /**
     * One reply with its text, author and creation time.
     */
    public static class ReplyDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final String message;
        public final PeopleCommonDataItem author;
        /** Seconds since the epoch. */
        public final long dateCreated;

        public ReplyDataItem(String replyId, String message, PeopleCommonDataItem author, long dateCreated) {
            super(replyId);
            this.message = message;
            this.author = author;
            this.dateCreated = dateCreated;
        }
    }

    public static class PeopleExtendDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final String realName;
        /** How many photos the person has. */
        public final int itemCount;
        public final boolean proBadge;
        /** 1 or 0: whether the viewer has the person as contact, friend, family. */
        public volatile byte contactRelation;
        public volatile byte friendRelation;
        public volatile byte familyRelation;

        public PeopleExtendDataItem(String id, String realName, int itemCount, boolean proBadge,
                byte contactRelation, byte friendRelation, byte familyRelation) {
            super(id);
            this.realName = realName;
            this.itemCount = itemCount;
            this.proBadge = proBadge;
            // itemCount and proBadge are final; only the three relation bytes can change after
            // construction.
            this.contactRelation = contactRelation;
            this.friendRelation = friendRelation;
            this.familyRelation = familyRelation;
        }
    }

    public static class GroupWithPhotostreamCommonDataItem extends GroupCommonDataItem {
        private static final long serialVersionUID = 1L;

        /** The group's latest photos. */
        public final java.util.List<PhotoCommonDataItem> photos;

        public GroupWithPhotostreamCommonDataItem(GroupCommonDataItem group, java.util.List<PhotoCommonDataItem> photos) {
            // Copies all six fields of group; photos is kept as given, not copied.
            super(group.id, group.name, group.photoCount, group.memberCount, group.privacy, group.iconUrl);
            this.photos = photos;
        }
    }

    /**
     * One comment with its text, author and creation time; this is the item type that
     * CommentDataSource pages hold.
     */
    public static class CommentDataItem extends BaseDataItem<String> {
        private static final long serialVersionUID = 1L;

        public final String message;
        public final PeopleCommonDataItem author;
        /** Seconds since the epoch. */
        public final long dateCreated;

        public CommentDataItem(String commentId, String message, PeopleCommonDataItem author, long dateCreated) {
            super(commentId);
            this.message = message;
            this.author = author;
            this.dateCreated = dateCreated;
        }
    }

    /**
     * The people tagged in a photo.
     */
    public static class PeopleTagInfo extends java.util.ArrayList<PeopleTagItem> implements Parcelable {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<PeopleTagInfo> CREATOR = new Parcelable.Creator<PeopleTagInfo>() {
            @Override
            @SuppressWarnings("unchecked")
            public PeopleTagInfo createFromParcel(Parcel source) {
                PeopleTagInfo info = new PeopleTagInfo();
                // The unchecked cast matches what writeToParcel stores: a plain ArrayList of the
                // tag items.
                java.util.ArrayList<PeopleTagItem> items = (java.util.ArrayList<PeopleTagItem>) source.readSerializable();
                // A null value read from the parcel gives an empty list instead of a failure.
                if (items != null) {
                    info.addAll(items);
                }
                return info;
            }

            @Override
            public PeopleTagInfo[] newArray(int size) {
                return new PeopleTagInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes a plain ArrayList copy rather than this object, so the reader gets an
            // ArrayList and rebuilds the PeopleTagInfo around its elements. Each PeopleTagItem is
            // serialized with the list, so it must be Serializable.
            dest.writeSerializable(new java.util.ArrayList<PeopleTagItem>(this));
        }
    }
}
