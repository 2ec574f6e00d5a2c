package com.yahoo.mobile.client.android.flickr.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoPrivacy;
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

    private DataItem() {
    }

    /**
     * Base of every item: the id that keys it.
     */
    public abstract static class BaseDataItem<T> implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;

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
                return new PeopleCommonDataItem(source.readString(), source.readString(),
                        source.readString(), source.readString());
            }

            @Override
            public PeopleCommonDataItem[] newArray(int size) {
                return new PeopleCommonDataItem[size];
            }
        };

        public final String username;
        public final String realname;
        public final String photoUrl;

        public PeopleCommonDataItem(String id, String username, String realname, String photoUrl) {
            super(id);
            this.username = username;
            this.realname = realname;
            this.photoUrl = photoUrl;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(username);
            dest.writeString(realname);
            dest.writeString(photoUrl);
        }

        @Override
        public String toString() {
            return super.toString() + " username:" + username + " realname:" + realname;
        }
    }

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

        public final String thumbnailUrl;
        public final String squareUrl;
        public final String largeUrl;
        public final String mediumUrl;
        public final String originalUrl;
        public final String smallUrl;

        public final String placeId;
        public final String woeId;

        public final String timezone;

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

        public boolean hasLocality() {
            // Blank or whitespace-only names count as absent.
            return localityName != null && localityName.trim().length() > 0;
        }

        public boolean hasPlaceId() {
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

            return placeName;
        }

        @Override
        public String toString() {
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
}
