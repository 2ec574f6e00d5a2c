/*
 * Holds one Flickr photo or video record, built once through a constructor that takes every field.
 * photoMerge then fills its gaps from another record with the same id. Values already known on
 * this object win, and only placeholders are replaced: -1 for most ints, 0 for dates and
 * coordinates, null for strings and arrays, and the unknown media constants. Getters return the
 * raw fields, and the boolean helpers count any positive int as true. getUrl turns a requested
 * maximum edge length into a static image URL, choosing a size suffix and the secret that goes
 * with it from the resolution flags and whichever secrets are present.
 */
package com.yahoo.mobile.client.android.share.flickr;

import java.util.Arrays;
import java.util.Locale;

public class FlickrPhoto {
	private static final String LOG_TAG = "FlickrPhoto";

	/*
	* static fields
	*/
	// resolution flag
	private static final int FLICKRPHOTO_RESOLUTION_NONE = 0;
	/**
	 * Each resolution flag is a distinct bit, so several can be OR-ed into mResInfo at once.
	 * getUrl tests only the LARGE bit (value 8).
	 */
	private static final int FLICKRPHOTO_RESOLUTION_ORIGINAL = 1;
	private static final int FLICKRPHOTO_RESOLUTION_LARGE_K = 2;
	private static final int FLICKRPHOTO_RESOLUTION_LARGE_H = 4;
	private static final int FLICKRPHOTO_RESOLUTION_LARGE = 8;
	private static final int FLICKRPHOTO_RESOLUTION_MEDIUM = 0x10;
	private static final int FLICKRPHOTO_RESOLUTION_NORMAL = 0x20;
	private static final int FLICKRPHOTO_RESOLUTION_DEFAULT = 0x40;
	private static final int FLICKRPHOTO_RESOLUTION_SMALL = 0x80;
	private static final int FLICKRPHOTO_RESOLUTION_TINY = 0x100;
	private static final int FLICKRPHOTO_RESOLUTION_THUMBNAIL = 0x200;
	private static final int FLICKRPHOTO_RESOLUTION_SQUARE = 0x400;
	private static final int FLICKRPHOTO_RESOLUTION_SMALLSQUARE =0x800;

	/**
	 * MEDIA_UNKNOWN (0) is the placeholder that photoMerge replaces. isVideo compares against
	 * MEDIA_VIDEO.
	 */
	private static final int MEDIA_UNKNOWN = 0;
	private static final int MEDIA_PHOTO = 1;
	private static final int MEDIA_VIDEO = 2;

	/**
	 * MEDIA_STATUS_UNKNOWN (0) is the status that photoMerge overwrites with the other record's
	 * status.
	 */
	public static final int MEDIA_STATUS_UNKNOWN = 0;
	public static final int MEDIA_STATUS_READY = 1;
	public static final int MEDIA_STATUS_PROCESSING = 2;

	/**
	 * The int carried by each constant matches the case that getSafetyLevel maps to it, so 0, 1
	 * and 2 translate in both directions.
	 */
	public enum GetPhotoSafetyLevel {
		SAFE(0),
		MODERATE(1),
		RESTRICTED(2);

		private final int mIntValue;

		GetPhotoSafetyLevel(int intValue) {
			mIntValue = intValue;
		}

		public final int getInt() { return mIntValue; }
	}

	// Photo information
	private int mFarm;
	private int mAvailableSizes;

	private String mServer;
	private String mId;
	private String mSecret;

	private String mTitle;
	private FlickrPerson mOwner;

	/**
	 * These are the display dimensions. When they are zero or negative, getWidth and getHeight
	 * fall back to the original dimensions.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * The original dimensions are the fallback size for getWidth and getHeight. photoMerge
	 * replaces them only as a pair.
	 */
	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mMediaType;
	private int mMediaStatus;
	private long mUploadedDate;

	private int mVideoDuration;

	/**
	 * The rotation field takes -1 as its unset value in photoMerge, and getRotation returns it
	 * unchanged.
	 */
	private int mGetRotation;

	private int mCommentCount;
	private int mHasPeopleTagged;

	private int mCanShare;
	private int mCanPrint;
	private int mCanBlog;
	private int mCanDownload;
	private int mIsPermissionToAddMetadata;
	private int mIsPermissionToComment;

	private int mCanFavorite;
	private int mCanPublicAddMetadata;
	private int mCanPublicComment;
	private int mCanAddMetadata;
	private int mCanComment;

	private int mIsPublic;
	private int mIsFriend;
	private int mIsFamily;
	private int mIsFavorite;
	private int mIsMute;
	private int mFaveCount;
	private int mViewCount;
	private long mLastUpdated;

	private int mTakenGranularity;
	private long mPostedDate;

	private String mCreatedDate;
	private String mCreatedDateDay;

	private String mRecommendationId;

	private int mModerationMode;

	private int mHiddenInfo;
	private int mContentType;
	private int mSafetyLevel;
	private int mLicense;

	private String mTakenDate;
	private String mTakenDateDay;
	private String mOriginalFormat;
	/**
	 * The original secret and format are used together, and only for the "o" URL that getUrl
	 * builds for requests above 2048.
	 */
	private String mOriginalSecret;
	private String mDescription;

	/**
	 * The coordinates use 0 as their unset value in photoMerge, not -1.
	 */
	private double mLatitude;
	private double mLongitude;
	private String mVenue;
	private String mLocality;
	private String mRegion;
	private String mNeighbourhood;
	private String mPlaceId;
	private String mWoeid;
	private String mVenueId;

	/**
	 * These alternate secrets go with the "h" and "k" size suffixes. getUrl falls back to smaller
	 * sizes when they are null.
	 */
	private String mSecretH;
	private String mSecretK;

	private int mResInfo; // see FLICKRPHOTO_RESOLUTION_XX flags

	/**
	 * The arrays and the owner are stored by reference as the constructor receives them.
	 * photoMerge gives this object its own copy of the outer array only when it takes one from the
	 * other record.
	 */
	private FlickrComment[] mComments;
	private FlickrPerson[] mFaves;
	private FlickrService[] mShareServices;
	private FlickrTitleEntity[] mTitleEntities;

	/**
	 * Package-private, so records are created from within this package. Each argument is assigned
	 * to its field with no checks or copies, which means placeholders such as -1, 0 or null must
	 * already be in the arguments for photoMerge to treat those fields as missing.
	 */
	FlickrPhoto(int farm,
				int availableSizes,
				int width,
				int height,
				int originalWidth,
				int originalHeight,
				int mediaType,
				long uploadedDate,
				int video_duration,
				int rotation,
				int commentCount,
				int hasPeopleTagged,
				int canShare,
				int canPrint,
				int canBlog,
				int canDownload,
				int isPermissionToAddMetadata,
				int isPermissionToComment,
				int moderationMode,
				int hiddenInfo,
				int contentType,
				int safetyLevel,
				int license,
				int canFavorite,
				int canPublicAddMetadata,
				int canPublicComment,
				int canAddMetadata,
				int canComment,
				int isPublic,
				int isFriend,
				int isFamily,
				int isFavorite,
				int favoritesMute,
				int favoriteCount,
				int viewCount,
				long lastUpdated,
				int takenGranularity,
				long postedDate,
				int mediaStatus,
				int resInfo,
				double longitude,
				double latitude,
				String server,
				String id,
				String secret,
				String title,
				String recommendation_id,
				String venueId,
				String woeid,
				String placeId,
				String neighbourhood,
				String region,
				String locality,
				String venue,
				String takenDate,
				String takenDateDay,
				String createdDate,
				String createdDateDay,
				String originalFormat,
				String originalSecret,
				String description,
				String secretH,
				String secretK,
				FlickrPerson owner,
				FlickrComment[] comments,
				FlickrPerson[] faves,
				FlickrService[] shareServices,
				FlickrTitleEntity[] titleEntityList) {
		this.mFarm = farm;
		this.mAvailableSizes = availableSizes;

		this.mServer = server;
		this.mId = id;
		this.mSecret = secret;

		this.mTitle = title;
		this.mVenueId= venueId;

		this.mMediaStatus = mediaStatus;
		this.mVideoDuration = video_duration;

		this.mWoeid = woeid;
		this.mPlaceId = placeId;
		this.mNeighbourhood = neighbourhood;
		this.mRegion = region;
		this.mLocality = locality;
		this.mVenue = venue;

		// In the parameter list longitude comes before latitude, unlike the field order, so
		// callers must pass them in that order.
		this.mLongitude = longitude;
		this.mLatitude = latitude;

		this.mGetRotation = rotation;

		this.mModerationMode = moderationMode;
		this.mHiddenInfo = hiddenInfo;
		this.mContentType = contentType;
		this.mSafetyLevel = safetyLevel;
		this.mLicense = license;
		this.mTakenDate = takenDate;
		this.mTakenDateDay = takenDateDay;
		this.mOriginalFormat = originalFormat;
		this.mOriginalSecret = originalSecret;
		this.mDescription= description;

		this.mCommentCount = commentCount;
		this.mHasPeopleTagged = hasPeopleTagged;
		this.mCanShare = canShare;
		this.mCanPrint = canPrint;
		this.mCanBlog = canBlog;
		this.mCanDownload = canDownload;
		this.mIsPermissionToAddMetadata = isPermissionToAddMetadata;
		this.mIsPermissionToComment = isPermissionToComment;

		this.mCanFavorite = canFavorite;
		this.mCanPublicAddMetadata = canPublicAddMetadata;
		this.mCanPublicComment = canPublicComment;
		this.mCanAddMetadata = canAddMetadata;
		this.mCanComment = canComment;

		this.mIsPublic = isPublic;
		this.mIsFriend = isFriend;
		this.mIsFamily = isFamily;
		this.mIsFavorite = isFavorite;
		this.mIsMute = favoritesMute;
		this.mFaveCount = favoriteCount;
		this.mViewCount = viewCount;
		this.mLastUpdated = lastUpdated;

		this.mTakenGranularity = takenGranularity;
		this.mPostedDate = postedDate;

		this.mCreatedDate = createdDate;
		this.mCreatedDateDay = createdDateDay;

		this.mUploadedDate = uploadedDate;
		this.mMediaType = mediaType;

		this.mWidth = width;
		this.mHeight = height;
		this.mOriginalWidth = originalWidth;
		this.mOriginalHeight = originalHeight;

		this.mRecommendationId = recommendation_id;

		this.mOwner = owner;
		this.mSecretH = secretH;
		this.mSecretK = secretK;
		this.mResInfo = resInfo;

		this.mComments = comments;
		this.mFaves = faves;
		this.mShareServices = shareServices;
		this.mTitleEntities = titleEntityList;
	}
	/**
	 * Fills unset fields of this record from photo. It returns without change unless both ids are
	 * non-null and equal, so records for different items never mix. For each field, a value
	 * already set here is kept. For example, mCanShare -1 here and 1 in photo becomes 1, while 0
	 * here stays 0 because only -1 counts as unset. mId itself is never changed.
	 */
	public void photoMerge(FlickrPhoto photo) {
		if (photo == null || this.mId == null || photo.mId == null || !this.mId.equals(photo.mId))
			return;

		if (this.mCanAddMetadata == -1)
			this.mCanAddMetadata = photo.mCanAddMetadata;

		if (this.mCanBlog == -1)
			this.mCanBlog = photo.mCanBlog;

		if (this.mCanComment == -1)
			this.mCanComment = photo.mCanComment;

		if (this.mCanDownload == -1)
			this.mCanDownload = photo.mCanDownload;

		if (this.mCanFavorite == -1)
			this.mCanFavorite = photo.mCanFavorite;

		if (this.mCanPrint == -1)
			this.mCanPrint = photo.mCanPrint;

		if (this.mCanPublicAddMetadata == -1)
			this.mCanPublicAddMetadata = photo.mCanPublicAddMetadata;

		if (this.mCanPublicComment == -1)
			this.mCanPublicComment = photo.mCanPublicComment;

		if (this.mCanShare == -1)
			this.mCanShare = photo.mCanShare;

		// Arrays.copyOf makes a new outer array of the same length, but the comment, person,
		// service and entity elements are shared with photo.
		if (this.mComments == null && photo.mComments != null)
			this.mComments = Arrays.copyOf(photo.mComments, photo.mComments.length);

		if (this.mFaves == null && photo.mFaves != null)
			this.mFaves = Arrays.copyOf(photo.mFaves, photo.mFaves.length);

		if (this.mShareServices == null && photo.mShareServices != null)
			this.mShareServices = Arrays.copyOf(photo.mShareServices, photo.mShareServices.length);

		if (this.mTitleEntities == null && photo.mTitleEntities != null)
			this.mTitleEntities = Arrays.copyOf(photo.mTitleEntities, photo.mTitleEntities.length);

		if (this.mCommentCount == -1)
			this.mCommentCount= photo.mCommentCount;

		// Dates are longs that use 0 as the unset value rather than -1.
		if (this.mUploadedDate == 0)
			this.mUploadedDate = photo.mUploadedDate;

		if (this.mDescription == null && photo.mDescription != null)
			this.mDescription = photo.mDescription;

		if (this.mRecommendationId == null && photo.mRecommendationId != null)
			this.mRecommendationId = photo.mRecommendationId;

		if (this.mFarm == -1)
			this.mFarm = photo.mFarm;

		if (this.mFaveCount == -1)
			this.mFaveCount = photo.mFaveCount;

		if (this.mHasPeopleTagged== -1)
			this.mHasPeopleTagged= photo.mHasPeopleTagged;

		if (this.mIsFamily == -1)
			this.mIsFamily = photo.mIsFamily;

		if (this.mIsFavorite == -1)
			this.mIsFavorite = photo.mIsFavorite;

		if (this.mIsFriend == -1)
			this.mIsFriend = photo.mIsFriend;

		if (this.mIsPublic == -1)
			this.mIsPublic = photo.mIsPublic;

		if (this.mLastUpdated == 0)
			this.mLastUpdated = photo.mLastUpdated;

		if (this.mIsMute == -1)
			this.mIsMute = photo.mIsMute;

		if (this.mLicense == -1)
			this.mLicense = photo.mLicense;

		// The media type and status are replaced only while they equal their UNKNOWN constants
		// (0). A known value from photo never overrides a known value here.
		if (this.mMediaType == MEDIA_UNKNOWN)
			this.mMediaType = photo.mMediaType;

		if (this.mMediaStatus == MEDIA_STATUS_UNKNOWN)
			this.mMediaStatus = photo.mMediaStatus;

		if (this.mOriginalSecret == null && photo.mOriginalSecret != null)
			this.mOriginalSecret=photo.mOriginalSecret;

		if (this.mOriginalFormat == null && photo.mOriginalFormat != null)
			this.mOriginalFormat = photo.mOriginalFormat;

		// The owner is taken by reference, so this record and photo then share the same
		// FlickrPerson.
		if (this.mOwner == null && photo.mOwner != null)
			this.mOwner = photo.mOwner;

		if (this.mIsPermissionToAddMetadata == -1)
			this.mIsPermissionToAddMetadata = photo.mIsPermissionToAddMetadata;

		if (this.mIsPermissionToComment == -1)
			this.mIsPermissionToComment = photo.mIsPermissionToComment;

		if (this.mPostedDate == 0)
			this.mPostedDate = photo.mPostedDate;

		// Both edges must be strictly larger before the pair is taken, which keeps width and
		// height from different records from mixing. For example, 500x375 here and 1024x768 in
		// photo becomes 1024x768, but 1024x375 in photo leaves 500x375 because the height is not
		// larger.
		if (photo.mHeight > mHeight && photo.mWidth > mWidth) {
			this.mHeight = photo.mHeight;
			this.mWidth = photo.mWidth;
		}

		if (photo.mOriginalHeight > mOriginalHeight && photo.mOriginalWidth > mOriginalWidth) {
			this.mOriginalHeight = photo.mOriginalHeight;
			this.mOriginalWidth = photo.mOriginalWidth;
		}

		if (this.mGetRotation == -1)
			this.mGetRotation = photo.mGetRotation;

		if (this.mSafetyLevel== -1)
			this.mSafetyLevel = photo.mSafetyLevel;

		if (this.mContentType== -1)
			this.mContentType = photo.mContentType;

		if (this.mHiddenInfo == -1)
			this.mHiddenInfo = photo.mHiddenInfo;

		if (this.mModerationMode == -1)
			this.mModerationMode = photo.mModerationMode;

		if (this.mAvailableSizes == -1)
			this.mAvailableSizes = photo.mAvailableSizes;

		if (this.mSecret == null && photo.mSecret != null)
			this.mSecret = photo.mSecret;

		if (this.mSecretH == null && photo.mSecretH != null)
			this.mSecretH = photo.mSecretH;

		if (this.mSecretK == null && photo.mSecretK != null)
			this.mSecretK = photo.mSecretK;

		if (this.mServer == null && photo.mServer != null)
			this.mServer= photo.mServer;

		if (this.mTakenDate == null && photo.mTakenDate != null)
			this.mTakenDate = photo.mTakenDate;

		if (this.mTakenDateDay == null && photo.mTakenDateDay != null)
			this.mTakenDateDay = photo.mTakenDateDay;

		if (this.mCreatedDate == null && photo.mCreatedDate != null)
			this.mCreatedDate = photo.mCreatedDate;

		if (this.mCreatedDateDay == null && photo.mCreatedDateDay != null)
			this.mCreatedDateDay = photo.mCreatedDateDay;

		if (this.mTakenGranularity == -1)
			this.mTakenGranularity = photo.mTakenGranularity;

		if (this.mTitle == null && photo.mTitle != null)
			this.mTitle = photo.mTitle;

		if (this.mViewCount == -1)
			this.mViewCount = photo.mViewCount;

		// A coordinate of exactly 0 counts as unset, so a real 0 latitude or longitude here is
		// also replaced by photo's value.
		if (this.mLatitude == 0)
			this.mLatitude = photo.mLatitude;

		if (this.mLongitude == 0)
			this.mLongitude = photo.mLongitude;

		if (this.mVenue == null && photo.mVenue != null)
			this.mVenue = photo.mVenue;

		if (this.mLocality == null && photo.mLocality != null)
			this.mLocality = photo.mLocality;

		if (this.mRegion == null && photo.mRegion != null)
			this.mRegion = photo.mRegion;

		if (this.mNeighbourhood == null && photo.mNeighbourhood != null)
			this.mNeighbourhood = photo.mNeighbourhood;

		if (this.mPlaceId == null && photo.mPlaceId != null)
			this.mPlaceId = photo.mPlaceId;

		if (this.mWoeid == null && photo.mWoeid != null)
			this.mWoeid = photo.mWoeid;

		if (this.mVenueId == null && photo.mVenueId != null)
			this.mVenueId = photo.mVenueId;
	}

	/*
	 * Getter
	 */
	public int getFarm() {
		return mFarm;
	}

	public int getAvailableSizes() {
		return mAvailableSizes;
	}

	public String getServer() {
		return mServer;
	}

	public String getId() {
		return mId;
	}

	public String getRecommendationId() {
		return mRecommendationId;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getTitle() {
		return mTitle;
	}

	public FlickrPerson getOwner() {
		return mOwner;
	}

	/**
	 * When mWidth is positive it is returned as is. Otherwise the original width is returned, for
	 * example mWidth 0 with original 4000 gives 4000, and 0 when both are unset. getHeight follows
	 * the same rule.
	 */
	public int getWidth() {
		if (mWidth > 0) {
			return mWidth;
		}

		return getOriginalWidth();
	}

	public int getHeight() {
		if (mHeight > 0) {
			return mHeight;
		}

		return getOriginalHeight();
	}

	public int getOriginalWidth() {
		return mOriginalWidth;
	}

	public int getOriginalHeight() {
		return mOriginalHeight;
	}

	/**
	 * Only MEDIA_VIDEO (2) counts. A record still at MEDIA_UNKNOWN reads as not a video.
	 */
	public boolean isVideo() {
		return mMediaType == MEDIA_VIDEO;
	}

	// Picks the size suffix (and matching secret) for the requested maximum edge length
	public String getUrl(int maxSize) {
		// This bit decides whether the "b" suffix may be used. Without it, the 1024 branch is
		// skipped and the size ladder falls back to "c".
		boolean hasLarge = ((mResInfo & FLICKRPHOTO_RESOLUTION_LARGE) > 0);
		String secret = mSecret;

		// A zero or negative size, which includes the no-argument getUrl, becomes 240 and so
		// selects "m".
		if (maxSize <= 0)
			maxSize = 240;

		String ext;
		// The first threshold that the size does not exceed wins. For example, 300 gives "n". A
		// size of 1000 without the LARGE bit fails the 1024 test and reaches the 1600 branch,
		// giving "h" if mSecretH is set and "c" otherwise.
		if (maxSize <= 75) {
			ext = "s";
		} else if (maxSize <= 100) {
			ext = "t";
		} else if (maxSize <= 150) {
			ext = "q";
		} else if (maxSize <= 240) {
			ext = "m";
		} else if (maxSize <= 320) {
			ext = "n";
		} else if (maxSize <= 500) {
			// The "-" marker stands for the size with no suffix. It is turned into an empty string
			// before formatting.
			ext = "-";
		} else if (maxSize <= 640) {
			ext = "z";
		} else if (maxSize <= 800) {
			ext = "c";
		} else if (maxSize <= 1024 && hasLarge) {
			ext = "b";
		} else if (maxSize <= 1600) {
			// Suffixes "h" and "k" also switch the secret to mSecretH or mSecretK. The other
			// suffixes keep mSecret.
			if (mSecretH != null) {
				secret = mSecretH;
				ext = "h";
			} else if (hasLarge) {
				ext = "b";
			} else {
				ext = "c";
			}
		} else if (maxSize <= 2048) {
			if (mSecretK != null) {
				secret = mSecretK;
				ext = "k";
			} else if (mSecretH != null) {
				secret = mSecretH;
				ext = "h";
			} else if (hasLarge) {
				ext = "b";
			} else {
				ext = "c";
			}
		} else if (mOriginalSecret != null && mOriginalFormat != null) {
			ext = "o";
		} else if (mSecretK != null) {
			secret = mSecretK;
			ext = "k";
		} else if (mSecretH != null) {
			secret = mSecretH;
			ext = "h";
		} else if (hasLarge) {
			ext = "b";
		} else {
			ext = "c";
		}

		// The original URL uses the original secret and ends with the stored format as its file
		// extension instead of .jpg.
		if ("o".equals(ext)) {
			// Locale.US keeps the %d farm number in plain ASCII digits whatever the device locale.
			return String.format(Locale.US, "https://c1.staticflickr.com/%d/%s/%s_%s_o.%s",
					getFarm(),
					getServer(),
					getId(),
					getOriginalSecret(),
					getOriginalFormat());
		} else {
			// Every other suffix gets an underscore in front. The no-suffix size yields, for
			// example, id_secret.jpg.
			if ("-".equals(ext)) {
				ext = "";
			} else {
				ext = "_" + ext;
			}

			// For example, farm 5, server "123", id "456", secret "abc" and maxSize 640 give
			// .../5/123/456_abc_z.jpg.
			return String.format(Locale.US, "https://c1.staticflickr.com/%d/%s/%s_%s%s.jpg",
					getFarm(),
					getServer(),
					getId(),
					secret,
					ext
			);
		}
	}

	/**
	 * Passing 0 selects the 240 default, so this returns the "m" size.
	 */
	public String getUrl() {
		return getUrl(0);
	}

	public long getUploadedDate() {
		return mUploadedDate;
	}

	public long getPostedDate() {
		return mPostedDate;
	}

	public String getCreatedDate() {
		return mCreatedDate;
	}
	public String getCreatedDateDay() {
		return mCreatedDateDay;
	}

	public int getTakenGranularity() {
		return mTakenGranularity;
	}

	public long getLastUpdated() {
		return mLastUpdated;
	}

	public int getViewCount() {
		return mViewCount;
	}

	public int getFavCount() {
		return mFaveCount;
	}

	/**
	 * Returns the raw int, so -1 is still visible here. isFavorite collapses it to false.
	 */
	public int getIsFavorite() {
		return mIsFavorite;
	}

	/**
	 * Only a positive value means muted. Both 0 and the -1 placeholder read as false.
	 */
	public boolean isNotificationMute() {
		return (mIsMute > 0);
	}

	public boolean isFavorite() {
		return (mIsFavorite > 0);
	}

	public int getIsFamily() {
		return mIsFamily;
	}

	/**
	 * This and the other boolean helpers below test greater than zero, so an unset -1 reads the
	 * same as an explicit 0.
	 */
	public boolean isFamily() {
		return (getIsFamily() > 0);
	}

	public int getIsFriend() {
		return mIsFriend;
	}

	public boolean isFriend() {
		return (getIsFriend() > 0);
	}

	public int getIsPublic() {
		return mIsPublic;
	}

	public boolean isPublic() {
		return (getIsPublic() > 0);
	}

	public int getCanComment() {
		return mCanComment;
	}

	public boolean canComment() {
		return (getCanComment() > 0);
	}

	public int getCanAddMetadata() {
		return mCanAddMetadata;
	}

	public boolean canAddMetadata() {
		return (getCanAddMetadata() > 0);
	}

	public int getCanPublicComment() {
		return mCanPublicComment;
	}

	public boolean canPublicComment() {
		return (getCanPublicComment() > 0);
	}

	public int getCanPublicAddMetadata() {
		return mCanPublicAddMetadata;
	}

	public boolean canPublicAddMetadata() {
		return (getCanPublicAddMetadata() > 0);
	}


	public int getCanFavorite() {
		return mCanFavorite;
	}

	public boolean canFavorite() {
		return (getCanFavorite() > 0);
	}

	public int getIsPermissionToComment() {
		return mIsPermissionToComment;
	}

	public boolean isPermissionToComment() {
		return (getIsPermissionToComment() > 0);
	}

	public int getIsPermissionToAddMetadata() {
		return mIsPermissionToAddMetadata;
	}

	public boolean isPermissionToAddMetadata() {
		return (getIsPermissionToAddMetadata() > 0);
	}

	public int getCanDownload() {
		return mCanDownload;
	}

	public boolean canDownload() {
		return (getCanDownload() > 0);
	}

	public int getCanBlog() {
		return mCanBlog;
	}

	public boolean canBlog() {
		return (getCanBlog() > 0);
	}

	public int getCanPrint() {
		return mCanPrint;
	}

	public boolean canPrint() {
		return (getCanPrint() > 0);
	}

	public int getCanShare() {
		return mCanShare;
	}

	public boolean canShare() {
		return (getCanShare() > 0);
	}

	public int getHasPeopleTagged() {
		return mHasPeopleTagged;
	}

	public boolean hasPeopleTagged() {
		return (getHasPeopleTagged() > 0);
	}

	public int getCommentCount() {
		return mCommentCount;
	}

	public FlickrComment[] getComments() {
		return mComments;
	}

	public FlickrPerson[] getFaves() {
		return mFaves;
	}

	public FlickrService[] getShareServices() {
		return mShareServices;
	}

	public FlickrTitleEntity[] getTitleEntityList() {
		return mTitleEntities;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getOriginalSecret() {
		return mOriginalSecret;
	}

	public String getOriginalFormat() {
		return mOriginalFormat;
	}

	public String getTakenDate() {
		return mTakenDate;
	}

	public String getTakenDateDay() {
		return mTakenDateDay;
	}

	public int getLicense() {
		return mLicense;
	}

	/**
	 * Maps 0, 1 and 2 to the enum. Any other value, including the -1 placeholder, returns null, so
	 * callers must handle null.
	 */
	public GetPhotoSafetyLevel getSafetyLevel() {
		GetPhotoSafetyLevel result = null;
		switch (mSafetyLevel) {
			case 0:
				result = GetPhotoSafetyLevel.SAFE;
				break;
			case 1:
				result = GetPhotoSafetyLevel.MODERATE;
				break;
			case 2:
				result = GetPhotoSafetyLevel.RESTRICTED;
				break;
		}

		return result;
	}

	public int getContentType() {
		return mContentType;
	}

	public int getHiddenInfo() {
		return mHiddenInfo;
	}


	public int getModerationMode() {
		return mModerationMode;
	}

	/**
	 * Returns the rotation as stored, including -1 when neither merged record supplied one.
	 */
	public int getRotation() {
		return mGetRotation;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getVenue() {
		return mVenue;
	}

	public String getLocality() {
		return mLocality;
	}

	public String getRegion() {
		return mRegion;
	}

	public String getNeighbourhood() {
		return mNeighbourhood;
	}

	public String getPlaceId() {
		return mPlaceId;
	}

	public String getWoeid() {
		return mWoeid;
	}

	/**
	 * The video duration is stored as given by the constructor, and photoMerge never changes it.
	 */
	public int getVideoDuration() {
		return mVideoDuration;
	}

	public int getMediaStatus() {
		return mMediaStatus;
	}

	public String getVenueId() {
		return mVenueId;
	}

	/**
	 * Returns null in every case, so callers get no video details from this object.
	 */
	public FlickrVideoInfo getVideoInfo() {
		return null;
	}
}
