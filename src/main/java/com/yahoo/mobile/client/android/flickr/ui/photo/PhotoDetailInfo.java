/*
 * Holds one photo's detail, EXIF and "also in" set data for a detail screen and fills it from the
 * provider through three cursor loaders and a query. loadInfo clears the fields, records the
 * identities and starts the detail, EXIF and can-share loaders inside one provider batch. Each
 * loader callback copies its cursor into the public fields and then calls the matching registered
 * listeners. Separately, downloadLargeImage runs one background photo download at a time and
 * reports the result to the Handler as a Message. Only the display fields travel through a Parcel,
 * and cleanup must be called to cancel work and release the loaders and cursors.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseConstants;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrProvider;
import com.yahoo.mobile.client.android.flickr.provider.util.CursorLoaderUtils.CursorLoaderListener;
import com.yahoo.mobile.client.android.flickr.provider.util.CursorLoaderUtils.PhotoCanShareLoader;
import com.yahoo.mobile.client.android.flickr.provider.util.CursorLoaderUtils.PhotoDetailInfoLoader;
import com.yahoo.mobile.client.android.flickr.provider.util.CursorLoaderUtils.PhotoExifLoader;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.SinglePhotoDownloadTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.SinglePhotoDownloadTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Photo detail information, including EXIF data.
 */
public class PhotoDetailInfo implements Parcelable {
	public static final String LOG_TAG = "PhotoDetailInfo";
	public static final String PHOTO_DETAIL_INFO_ID = "photo_id";

	/**
	 * Column order matters: readSetToBufferList reads index 0 as the set title and index 1 as the
	 * set id.
	 */
	public static final String[] mAlsoInProjection = {
		"folder_title",
		"sid"
	};

	/**
	 * Context and Handler are passed to every loader and download task when it is created. cleanup
	 * sets mHandler to null, which stops the download listener from posting messages.
	 */
	private Context mCtx = null;
	private Handler mHandler;

	private DatabaseIdentity.PhotoItemIdentity mPhotoItemIdentity;
	private DatabaseIdentity.FolderItemIdentity mFolderItemIdentity;
	private DatabaseIdentity.PeopleItemIdentity mAuthorIdentity;

	public String mTitle;
	public String mDescription;
	public String mMedia;
	public String mImagePath;
	public String mDateTaken;
	public String mDateUpload;
	public String mTags;
	public int    mViewCount;
	public int    mFavorCount;
	public int    mCommentCount;

	public int    mIsPublic;
	public int    mIsFamily;
	public int    mIsFriend;

	public int    mLicense;

	public int     mCanComment;
	public int     mCanDownload;
	public int     mCanFavor;
	public int     mCanShare;
	public int     mIsFavor;
	public String  mIsRestrict;

	public SafetyLevel mSafetyLevel;

	/**
	 * Filled only by the EXIF loader callback and cleared by reset. These fields are not written
	 * to the Parcel.
	 */
	String mExifCamera;
	Map<String, String> mExifMap;

	public MultipleUploadDataStructure.SelectedSets mSelectdSets;
	public String                                   mPhotoSizes;

	/**
	 * Cursor of the "also in" query. It stays open until that query's completion callback reads
	 * and closes it, or until cleanCursor closes it.
	 */
	private Cursor mSetCursor = null;
	/**
	 * Only one download runs at a time. downloadLargeImage replaces or keeps this task, and
	 * cleanCursor cancels it.
	 */
	private SinglePhotoDownloadTask mTask = null;
	/**
	 * Set to true only in the loadAlsoIn completion callback, whatever the result, and set back to
	 * false by reset.
	 */
	private boolean mLoadAlsoInFinished = false;

/**********************************************************************************************
 * Cursor Loader operation
 **********************************************************************************************/
	private List<OnLoadDetailInfoListener> mOnLoadDetailInfoListenerList = new LinkedList<>();
	private List<OnLoadExifInfoListener> mOnLoadExifInfoListenerList = new LinkedList<>();

	private PhotoDetailInfoLoader mPhotoDetailInfoLoader = null;
	private PhotoExifLoader mPhotoExifLoader = null;
	private PhotoCanShareLoader mPhotoCanShareLoader = null;

	/**
	 * onLoadFinish is package-private and abstract, so a concrete subclass must be declared in
	 * this package. onLoadFailed defaults to doing nothing.
	 */
	public static abstract class OnLoadDetailInfoListener {
		abstract void onLoadFinish();
		void onLoadFailed(int errorCode) {
		};
	};

	public static abstract class OnLoadExifInfoListener {
		abstract void onLoadFinish();
		void onLoadFailed(int errorCode) {
		};
	};

	/**
	 * Listeners are kept in a LinkedList with no duplicate check, so adding the same instance
	 * twice makes it get notified twice per load.
	 */
	public void addOnDetailInfoListener(OnLoadDetailInfoListener onLoadDetailInfoListener) {
		mOnLoadDetailInfoListenerList.add(onLoadDetailInfoListener);
	}

	public void removeOnDetailInfoListener(OnLoadDetailInfoListener onLoadDetailInfoListener) {
		mOnLoadDetailInfoListenerList.remove(onLoadDetailInfoListener);
	}

	public void addOnLoadExifInfoListener(OnLoadExifInfoListener onLoadExifInfoListener) {
		mOnLoadExifInfoListenerList.add(onLoadExifInfoListener);
	}

	public void removeOnLoadExifInfoListener(OnLoadExifInfoListener onLoadExifInfoListener) {
		mOnLoadExifInfoListenerList.remove(onLoadExifInfoListener);
	}

	/**
	 * reset gives every field its empty or -1 starting value, so getters return non-null strings
	 * before any load finishes.
	 */
	public PhotoDetailInfo(Context ctx, Handler handler) {
		mCtx = ctx;
		mHandler = handler;
		reset();

	}
	public PhotoDetailInfo(Context ctx,
						   Handler handler,
						   PhotoItemIdentity photoIdentity,
						   FolderItemIdentity folderIdentity,
						   PeopleItemIdentity authorIdentity) {
		this(ctx, handler);

		mPhotoItemIdentity = photoIdentity;
		mFolderItemIdentity = folderIdentity;
		mAuthorIdentity = authorIdentity;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Each int array is unpacked by
	 * position, so both methods must change together. Context, Handler, identities, loaders and
	 * EXIF and geo fields are not restored here.
	 */
	private PhotoDetailInfo(Parcel p) {
		mTitle = p.readString();
		mDescription = p.readString();
		mMedia = p.readString();
		mImagePath = p.readString();
		mDateTaken = p.readString();
		mDateUpload = p.readString();
		mTags = p.readString();

		int[] counts = p.createIntArray();
		mViewCount = counts[0];
		mFavorCount = counts[1];
		mCommentCount = counts[2];

		int[] visibility = p.createIntArray();
		mIsPublic = visibility[0];
		mIsFamily = visibility[1];
		mIsFriend = visibility[2];

		mLicense = p.readInt();

		int[] can = p.createIntArray();
		mCanComment = can[0];
		mCanDownload = can[1];
		mCanFavor = can[2];
		mCanShare = can[3];
		mIsFavor = can[4];
		mIsRestrict = p.readString();

		// Rebuilds the enum from its ordinal, so reordering the SafetyLevel constants changes what
		// previously written parcels decode to.
		mSafetyLevel = SafetyLevel.values()[p.readInt()];

		mSelectdSets = MultipleUploadDataStructure.SelectedSets.CREATOR.createFromParcel(p);

		mPhotoSizes = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mDescription);
		dest.writeString(mMedia);
		dest.writeString(mImagePath);
		dest.writeString(mDateTaken);
		dest.writeString(mDateUpload);
		dest.writeString(mTags);

		dest.writeIntArray(new int[] {
			mViewCount,
			mFavorCount,
			mCommentCount
		});

		dest.writeIntArray(new int[] {
			mIsPublic,
			mIsFamily,
			mIsFriend
		});

		dest.writeInt(mLicense);

		// Five flags packed by position: comment, download, favorite, share, then is-favorite,
		// matching the indices 0 to 4 read back in the Parcel constructor.
		dest.writeIntArray(new int[] {
			mCanComment,
			mCanDownload,
			mCanFavor,
			mCanShare,
			mIsFavor
		});
		dest.writeString(mIsRestrict);

		dest.writeInt(mSafetyLevel.ordinal());

		// mSelectdSets must be non-null here. reset creates it, and readSetToBufferList re-creates
		// it if it is missing.
		mSelectdSets.writeToParcel(dest, flags);

		dest.writeString(mPhotoSizes);
	}

	public static final Parcelable.Creator<PhotoDetailInfo> CREATOR = new Parcelable.Creator<PhotoDetailInfo>() {
		public PhotoDetailInfo createFromParcel(Parcel in) {
			return new PhotoDetailInfo(in);
		}

		public PhotoDetailInfo[] newArray(int size) {
			return new PhotoDetailInfo[size];
		}
	};

	/**
	 * Cancels the download, closes the set cursor, destroys all three loaders and drops every
	 * listener. The loaders are set to null so that a later loadInfo would create new ones.
	 */
	public void cleanup() {
		cleanCursor();

		if (mPhotoExifLoader != null) {
			mPhotoExifLoader.destroy();
			mPhotoExifLoader = null;
		}

		if (mPhotoDetailInfoLoader != null) {
			mPhotoDetailInfoLoader.destroy();
			mPhotoDetailInfoLoader = null;
		}

		if (mPhotoCanShareLoader != null) {
			mPhotoCanShareLoader.destroy();
			mPhotoCanShareLoader = null;
		}

		if (mOnLoadDetailInfoListenerList != null) {
			mOnLoadDetailInfoListenerList.clear();
		}

		if (mOnLoadExifInfoListenerList != null) {
			mOnLoadExifInfoListenerList.clear();
		}

		mHandler = null;
	}

	/**
	 * Cancelling only flags the running task. Its listener can still be called afterwards, and a
	 * CANCEL result is just logged there.
	 */
	private void cleanCursor() {
		if (mTask != null) {
			mTask.flagCancel();
			mTask = null;
		}


		if (mSetCursor != null && !mSetCursor.isClosed()) {
			mSetCursor.close();
			mSetCursor = null;
		}
	}

	/**
	 * Counts and permission flags start at -1 and strings start empty until fillPhotoData replaces
	 * them. A safety level of UseLess keeps isLoadFinished false until a real level is read.
	 */
	private void reset() {

		mTitle = "";
		mDescription = "";
		mMedia = "";
		mImagePath = "";
		mDateTaken = "";
		mDateUpload = "";
		mTags = "";
		mViewCount = -1;
		mFavorCount = -1;
		mCommentCount = -1;
		mIsPublic = -1;
		mIsFamily = -1;
		mIsFriend = -1;
		mLicense = -1;
		mCanComment = -1;
		mCanDownload = -1;
		mCanFavor = -1;
		mCanShare = -1;
		mIsFavor = -1;
		mIsRestrict = "";
		mSafetyLevel = SafetyLevel.UseLess;
		mSelectdSets = new MultipleUploadDataStructure.SelectedSets();
		mLoadAlsoInFinished = false;
		mPhotoSizes = "";
		mExifCamera = null;
		if (mExifMap != null) {
			mExifMap.clear();
			mExifMap = null;
		}
	}

	/**
	 * Returns false until loadInfo has created the can-share loader. After that, the loader
	 * decides.
	 */
	public boolean canShare() {
		return mPhotoCanShareLoader != null && mPhotoCanShareLoader.canShare();
	}

	/**
	 * Loaders are created once, on the first call, and reused afterwards. Their callbacks capture
	 * this object, so later calls only change the identity passed to load. All loads run between
	 * beginBatchTask and endBatchTask on the shared provider. The three elapsed-time logs measure
	 * from the same startTime.
	 */
	public void loadInfo(PhotoItemIdentity photoIdentity,
						 FolderItemIdentity folderIdentity,
						 PeopleItemIdentity authorIdentity) {
		long startTime = System.currentTimeMillis();
		Log.d(LOG_TAG, "loadInfo start at " + startTime);
		reset();
		mPhotoItemIdentity = photoIdentity;
		mFolderItemIdentity = folderIdentity;
		mAuthorIdentity = authorIdentity;

		FlickrProvider.getContentProvider().beginBatchTask();

		if (mPhotoDetailInfoLoader == null) {
			mPhotoDetailInfoLoader = new PhotoDetailInfoLoader(mCtx, mHandler, new CursorLoaderListener() {
				@Override
				public void onDataChanged(Cursor cursor, boolean fromContentObserver) {
					Log.d(LOG_TAG, "CursorLoaderListener.onDataChanged detail");
					fillPhotoData(cursor);
					for (OnLoadDetailInfoListener onLoadDetailInfoListener : mOnLoadDetailInfoListenerList) {
						onLoadDetailInfoListener.onLoadFinish();
					}
				}
			});
		}

		mPhotoDetailInfoLoader.load(mPhotoItemIdentity);
		Log.d(LOG_TAG, "load detail info complete " + (System.currentTimeMillis() - startTime));

		if (mPhotoExifLoader == null) {
			mPhotoExifLoader = new PhotoExifLoader(mCtx, mHandler, new CursorLoaderListener() {
				@Override
				public void onDataChanged(Cursor cursor, boolean fromContentObserver) {
					Log.d(LOG_TAG, "CursorLoaderListener.onDataChanged exif");
					// Reads the parsed values from the loader, not from the cursor argument, so
					// the loader must finish parsing before it calls onDataChanged.
					mExifCamera = mPhotoExifLoader.getExifCamera();
					mExifMap = mPhotoExifLoader.getExifMap();
					for (OnLoadExifInfoListener onLoadExifInfoListener : mOnLoadExifInfoListenerList) {
						onLoadExifInfoListener.onLoadFinish();
					}
				}
			});
		}

		mPhotoExifLoader.load(getPhotoItemIdentity());
		Log.d(LOG_TAG, "load exif info complete " + (System.currentTimeMillis() - startTime));

		if (mPhotoCanShareLoader == null) {
			mPhotoCanShareLoader = new PhotoCanShareLoader(mCtx, mHandler);
		}
		mPhotoCanShareLoader.load(getPhotoItemIdentity());
		Log.d(LOG_TAG, "load share info complete " + (System.currentTimeMillis() - startTime));

		// The set membership query runs only for the account's own photos. For other authors,
		// mLoadAlsoInFinished stays false, so isLoadFinished returns false.
		if (mAuthorIdentity.isAccountItself()) {
			loadAlsoIn();
		}
		Log.d(LOG_TAG, "load also in info complete " + (System.currentTimeMillis() - startTime));
		FlickrProvider.getContentProvider().endBatchTask();
	}

	/**
	 * Re-reads the detail row from the local database for the current identity. It does nothing
	 * before the first loadInfo.
	 */
	public void refreshDetailInfo() {
		Log.v(LOG_TAG, "refreshDetailInfo");
		if (mPhotoDetailInfoLoader != null) {
			mPhotoDetailInfoLoader.loadFromDB(mPhotoItemIdentity);
		}
	}

	/**
	 * Requires both the set membership callback to have finished and a safety level other than
	 * UseLess to have been read from the detail cursor.
	 */
	public boolean isLoadFinished() {
		return mLoadAlsoInFinished && !mSafetyLevel.equals(SafetyLevel.UseLess);
	}

	private void fillPhotoData(Cursor c) {
		// A null, closed or empty cursor leaves every field as reset set it. Only the first row is
		// read.
		if (c != null && !c.isClosed() && c.moveToFirst()) {
			mTitle = c.getString(c.getColumnIndex("title"));
			mDescription = c.getString(c.getColumnIndex("description"));
			mMedia = c.getString(c.getColumnIndex("media"));
			mImagePath = c.getString(c.getColumnIndex("size640_path"));
			mDateTaken = c.getString(c.getColumnIndex("date_taken"));
			mDateUpload = c.getString(c.getColumnIndex("date_upload"));
			mTags = c.getString(c.getColumnIndex("tags"));

			mViewCount = c.getInt(c.getColumnIndex("count_views"));
			// Negative stored counts are shown as zero. For example, count_views of -1 becomes
			// mViewCount 0, unlike the -1 that reset sets.
			mViewCount = (mViewCount < 0) ? 0 : mViewCount;
			mCommentCount = c.getInt(c.getColumnIndex("count_comments"));
			mCommentCount = (mCommentCount < 0) ? 0 : mCommentCount;
			mFavorCount = c.getInt(c.getColumnIndex("count_faves"));
			mFavorCount = (mFavorCount < 0) ? 0 : mFavorCount;

			mIsPublic = c.getInt(c.getColumnIndex("is_public"));
			mIsFamily = c.getInt(c.getColumnIndex("is_family"));
			mIsFriend = c.getInt(c.getColumnIndex("is_friend"));

			mLicense = c.getInt(c.getColumnIndex("license"));

			mIsRestrict = c.getString(c.getColumnIndex("needs_interstitial"));

			// Restricted content gets no interaction rights
			if(Util.isOutsideSafeSearch(mIsRestrict)) {
				mCanComment = 0;
				mCanDownload = 0;
				mCanFavor = 0;
				mCanShare = 0;
				mIsFavor = 0;
			} else {
				mCanComment = c.getInt(c.getColumnIndex("can_comment"));
				mCanDownload = c.getInt(c.getColumnIndex("can_download"));
				mCanFavor = c.getInt(c.getColumnIndex("can_favorite"));
				mCanShare = c.getInt(c.getColumnIndex("can_share"));
				mIsFavor = c.getInt(c.getColumnIndex("is_favorite"));
			}

			// A missing blob falls back to UseLess, which keeps isLoadFinished false.
			byte[] safetyLevelBlob = c.getBlob(c.getColumnIndex("safety_level"));
            if (safetyLevelBlob != null) {
                mSafetyLevel = SafetyLevel.getFromOrder(DatabaseConstants.decodePhotoSafetyLevel(safetyLevelBlob));
            }
            else {
                mSafetyLevel = SafetyLevel.UseLess;
            }

			mPhotoSizes = c.getString(c.getColumnIndex("thumbnail_path"));

			mLatitude = c.getString(c.getColumnIndex("location_latitude"));
			mLongitude = c.getString(c.getColumnIndex("location_longitude"));
			mAccuracy = c.getInt(c.getColumnIndex("location_accuracy"));
			byte[] geoPermissionBlob = c.getBlob(c.getColumnIndex("geo_permission"));
			// With no permission blob, mGeoPermissionPublic is -1. Otherwise it holds whatever
			// DatabaseConstants.decodePhotoGeoPublic returns.
			if (geoPermissionBlob != null) {
				mGeoPermissionPublic = DatabaseConstants.decodePhotoGeoPublic(geoPermissionBlob);
			} else {
				mGeoPermissionPublic = -1;
			}

			Log.d(LOG_TAG, "load photo info " +
					" safetyLevel:" + mSafetyLevel +
					" lat:" + mLatitude +
					" lon:" + mLongitude +
					" accuracy:" + mAccuracy +
					" geoPublic:" + mGeoPermissionPublic);
		}
	}

	/**
	 * Shared by every download task that downloadLargeImage starts. Messages are posted only while
	 * mHandler is non-null, that is, before cleanup.
	 */
	SinglePhotoDownloadTask.DownloadPhotoListener listener = new SinglePhotoDownloadTask.DownloadPhotoListener() {

		@Override
		public void onAllFinish(BaseTask task) {
			if (task instanceof SinglePhotoDownloadTask && mHandler != null) {
				// On success, the message carries the cached relative path in obj and the task's
				// own photo id under PHOTO_DETAIL_INFO_ID, with what set to 3.
				if (task.getResult().isSuccessful()) {
					String fileName = ((SinglePhotoDownloadTask) task).getCacheRelativePath();
					Log.d(LOG_TAG, "download one photo, fileName:" + fileName);
					Message msg = new Message();
					msg.what = 3;
					Bundle data = new Bundle();
		               data.putLong(PhotoDetailInfo.PHOTO_DETAIL_INFO_ID, ((SinglePhotoDownloadTask) task).getTaskIdentity().getPhotoID());
		               msg.setData(data);
					msg.obj = fileName;
					mHandler.sendMessage(msg);
				}
				else if(task.getResult().getErrorCode() == ErrorCode.FAIL) {
					Log.d(LOG_TAG, "load photo failed:" + task.getResult().getErrorCode());
					Message msg = new Message();
					msg.what = 5;
					Bundle data = new Bundle();
					data.putLong(PhotoDetailInfo.PHOTO_DETAIL_INFO_ID, getPhotoItemIdentity().getPhotoID());
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
				else if(task.getResult().getErrorCode() == ErrorCode.CANCEL) {
					Log.d(LOG_TAG, "task cancled");
				}
			}
		}

		@Override
		public void onDownloadProgressUpdate(int downloadpercentage) {
		};

		@Override
		public void onDownloadFinish(ResultCode result, String photoPath) {
			Log.d(LOG_TAG,"onDownloadFinish resultcode:" + result);
			if (result != ResultCode.SUCCEED) {
			}
		}

		@Override
		public void onElementFinish(BaseTask childTask) {

		}

		@Override
		public void onCancel() {
			Log.d(LOG_TAG, "downlaod photo canceled, phootId: " + getPhotoItemIdentity().getPhotoID());
		}

	};

	/**
	 * Always requests Size500, whatever the selected type. A repeat call for the photo already
	 * being downloaded returns at once. A call for a different photo cancels the old task first.
	 * Storage type is chosen by FileManager from shareType and peopleID.
	 */
	public void downloadLargeImage(long selectedType, long contentID, int shareType,
			long peopleID) {
		Log.d(LOG_TAG, "going to download " + contentID);
		PhotoItemIdentity identity = PhotoItemIdentity.create(selectedType, contentID);
		PhotoSize size = PhotoSize.Size500;
		if (mTask != null) {
			// Matching is by photo id only. For example, a second call with contentID 42 while
			// task 42 runs does nothing, even if selectedType differs.
			if (mTask.getTaskIdentity().getPhotoID() == contentID) {
				return;
			}
			mTask.flagCancel();
			mTask = null;
		}

		FileManager.BigPhotoStorageType storageType = FileManager.BigPhotoStorageType.getBigPhotoStorageType(shareType, peopleID);
		mTask = SinglePhotoDownloadTask.create(mCtx, listener, null,
				identity, size, false, storageType);
		TaskDispatcher.getInstance().addAsyncTask(mTask);
	}

	/**
	 * Queries the photo's set membership for its account and photo ids. Any earlier set cursor is
	 * closed first, so only the newest query's cursor is read.
	 */
	private void loadAlsoIn() {
		Uri alsoInUri = UriUtil.createAlsoInPhotosetUri(getPhotoItemIdentity().getAccountID(), getPhotoItemIdentity().getPhotoID());
		if (mSetCursor != null && !mSetCursor.isClosed()) {
			mSetCursor.close();
		}
		mSetCursor = FlickrProvider.getContentProvider().query(alsoInUri, mAlsoInProjection, null, null, null, new APITaskListener() {

			@Override
			public void onElementFinish(BaseTask childTask) {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onAllFinish(BaseTask task) {
				Log.d(LOG_TAG, "load alsoin return:" + task.getResult().getErrorCode());
				// A null or closed cursor here means cleanup or a newer query has already released
				// this cursor, so the result is dropped.
				if (mSetCursor == null || mSetCursor.isClosed()) {
					return ;
				}

				if (task.getResult().isSuccessful()) {
					// The query returns before the task finishes, so the cursor is requeried to
					// see rows the task has written before reading them.
					mSetCursor.requery();
					readSetToBufferList();
				}
				else if(task.getResult().getErrorCode() == ErrorCode.FAIL) {
					Log.d(LOG_TAG, "load also in count failed");
				}
				else if(task.getResult().getErrorCode() == ErrorCode.CANCEL) {
					Log.d(LOG_TAG, "load also in count cancle");
				}

				// Marked finished on success, failure and cancel alike, then the cursor is closed
				// and released.
				mLoadAlsoInFinished = true;
				mSetCursor.close();
				mSetCursor = null;
			}
		});
	}

	/**
	 * Rebuilds the existing-set map from the current cursor. Clearing it first stops sets from an
	 * earlier photo from remaining.
	 */
	private void readSetToBufferList() {
		if (mSelectdSets == null) {
			mSelectdSets = new MultipleUploadDataStructure.SelectedSets();
		} else {
			mSelectdSets.mExistingSetMap.clear();
		}

		// Columns follow mAlsoInProjection: title, then set id
		mSetCursor.moveToFirst();
		while (!mSetCursor.isAfterLast()) {
			String title = mSetCursor.getString(0);
			String setId = mSetCursor.getString(1);
			MultipleUploadDataStructure.ExistingSet set = new MultipleUploadDataStructure.ExistingSet(title, setId);
			// Keyed by set id, so duplicate rows keep the last title seen. For example, two rows
			// with set id 7 leave one entry, holding the second row's title.
			mSelectdSets.mExistingSetMap.put(setId, set);
			mSetCursor.moveToNext();
		}
	}

	public PhotoItemIdentity getPhotoItemIdentity() {
		return mPhotoItemIdentity;
	}

	/**
	 * Location fields are filled by fillPhotoData. They are not written to the Parcel, and reset
	 * does not clear them.
	 */
	public String mLatitude;
	public String mLongitude;
	public int     mAccuracy;
	public int	   mGeoPermissionPublic;

	public String getExifCamera() {
		return mExifCamera;
	}

	/**
	 * Returns the loader's map itself as assigned in the EXIF callback. It is null before that
	 * callback runs and after reset.
	 */
	public Map<String, String> getExifMap() {
		return mExifMap;
	}

	public FolderItemIdentity getFolderItemIdentity() {
		return mFolderItemIdentity;
	}

	public PeopleItemIdentity getAuthorIdentity() {
		return mAuthorIdentity;
	}
}
