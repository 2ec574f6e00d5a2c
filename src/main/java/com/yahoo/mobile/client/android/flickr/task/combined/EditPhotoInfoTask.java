/*
 * Turns the differences between a photo's original and edited upload settings into a batch of
 * photo API calls. hasChanged compares title, description, location privacy, visibility, tags and
 * safety level, and appends a child task for each change. It then calls handleSetChange to work
 * out which sets the photo should join or leave. hasChanged must be called before the task runs,
 * because run only sends what is already in mAPITaskList. After BatchAPITask.run has executed the
 * batch, this class refreshes the set list if a set was created, and test shows the expected
 * sequence of create, hasChanged, then dispatch only when something changed.
 */
package com.yahoo.mobile.client.android.flickr.task.combined;

import android.content.Context;
import android.os.Parcel;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.BaseAPITask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask;
import com.yahoo.mobile.client.android.flickr.ui.upload.AddToSetUtils;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBHelper;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditPhotoInfoTask extends BatchAPITask {
	public static final String LOG_TAG = "EditPhotoInfoTask";
	
	/**
	 * Add-to-set tasks; replaced by handleSetChange, then appended to the batch list and checked
	 * by run for set creation.
	 */
	private List<BaseAPITask> mAddPhotoTaskList;
	/**
	 * One removal task for each set the photo originally belonged to that is missing from the new
	 * selection.
	 */
	private List<PhotosetsTask.RemovePhotoTask> mRemovePhotoTaskList;
	MultipleUploadDataStructure.UploadOperation mOriginalPara;
	MultipleUploadDataStructure.UploadOperation mNewPara;
	MultipleUploadDataStructure.NewAddedSetList mNewAddedSetList;

	private EditPhotoInfoTask(Context context, APITaskListener listener,
			BaseParentTask parent,
			DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
			MultipleUploadDataStructure.UploadOperation originalPara,
			MultipleUploadDataStructure.UploadOperation newPara,
			MultipleUploadDataStructure.NewAddedSetList newAddedSetList) {
		super(context, listener, parent, photoItemIdentity);
		
		mAddPhotoTaskList = new LinkedList<BaseAPITask>();
		mRemovePhotoTaskList = new LinkedList<PhotosetsTask.RemovePhotoTask>();
		mOriginalPara = originalPara;
		mNewPara = newPara;
		mNewAddedSetList = newAddedSetList;
	}

	public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
		// The cast holds because the private constructor, reached only through create, passes a
		// PhotoItemIdentity to super.
		return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
	}

	public static EditPhotoInfoTask create(Context context,
			APITaskListener listener, BaseParentTask parent,
			DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
			MultipleUploadDataStructure.UploadOperation originalPara,
			MultipleUploadDataStructure.UploadOperation newPara,
			MultipleUploadDataStructure.NewAddedSetList newAddedSetList) {
		Log.v(LOG_TAG, "create old:" + originalPara);
		Log.v(LOG_TAG, "create new:" + newPara);
		return new EditPhotoInfoTask(context, listener, parent,
				photoItemIdentity, originalPara, newPara, newAddedSetList);
	}

	/**
	 * compare the two String, handle the extreme case of null
	 * 
	 * @param temp
	 *            String
	 * @param temp2
	 *            String
	 * @return  true - Is the same string;  otherwise false
	 */
	public boolean compareTwoString(String temp, String temp2) {
		// A null first string matches null or empty, but the rule is not symmetric: (null, "")
		// gives true, while ("", null) gives false because equals(null) is false.
		if (temp == null) {
			return (temp2 == null)
					|| (temp2.length() == 0 );
		}
		return temp.equals(temp2);
	}

	/**
	 * 
	 * @return Boolean.TRUE - Has something changed, add the new APITaskList to background. Otherwise Boolean.False.
	 * @return Boolean.NULL when trouble handle set operation - do not continue
	 */
	public Boolean hasChanged() {
		// The flags are kept as the strings "true"/"false" because they go straight into the event
		// parameter map below.
		String titleChanged = "false";
		String locationPrivacyChanged = "false";
		String privacyChanged = "false";
		String tagsChanged = "false";
		String safetyChanged = "false";
		String setChanged = "false";
		
		// check title and desc
		if (!compareTwoString(mOriginalPara.title, mNewPara.title)
				|| !compareTwoString(mOriginalPara.description, mNewPara.description)) {
			// Title and description are sent together, so a change to either one resends both new
			// values.
			PhotosTask.SetMetaTask setMetaTask = PhotosTask.SetMetaTask.create(mContext, mChildListener, null,
					getTaskIdentity(), mNewPara.title,
					mNewPara.description);
			mAPITaskList.add(setMetaTask);
			titleChanged = "true";
		}

		// handle location permission
		if ( mOriginalPara.getHasLocationData() && (mOriginalPara.keepLocationPrivate != mNewPara.keepLocationPrivate)) {
			DatabaseIdentity.PhotoLocationPermissionIdentity photoLocationPermissionIdentity = DatabaseIdentity.PhotoLocationPermissionIdentity
					.create(getTaskIdentity().getAccountID(),
							getTaskIdentity().getPhotoID(),
							mNewPara.keepLocationPrivate);

			PhotosTask.GeoTask.SetPermsTask setPermissionTask = PhotosTask.GeoTask.SetPermsTask
					.create(mContext, mChildListener, null,
							photoLocationPermissionIdentity);
			mAPITaskList.add(setPermissionTask);
			locationPrivacyChanged = "true";
		}

		// handle privacy changed
		if ((mOriginalPara.isPublic != mNewPara.isPublic)
				|| (mOriginalPara.isFamily != mNewPara.isFamily)
				|| (mOriginalPara.isFriend != mNewPara.isFriend)) {
			// All three visibility flags go in one permission call; note the argument order of
			// public, friend, family.
			PhotosTask.SetPermsTask setPermssionTask = PhotosTask.SetPermsTask.create(mContext,
					mChildListener, null, getTaskIdentity(),
					mNewPara.isPublic, mNewPara.isFriend,
					mNewPara.isFamily);
			mAPITaskList.add(setPermssionTask);
			
			privacyChanged = "true";
		}

		// handle tags
		if (!compareTwoString(mOriginalPara.tags, mNewPara.tags)) {
			PhotosTask.SetTagsTask setTagsTask = PhotosTask.SetTagsTask.create(mContext,
					mChildListener, null, getTaskIdentity(),
					mNewPara.tags);
			mAPITaskList.add(setTagsTask);
			
			tagsChanged = "true";
		}

		// handle safty level
		if (!mOriginalPara.safetyLevel.equals(mNewPara.safetyLevel)) {
			PhotosTask.SetSafetyLevelTask setSafetyLevelTask = PhotosTask.SetSafetyLevelTask
					.create(mContext, mChildListener, null,
							getTaskIdentity(), mNewPara.safetyLevel);
			mAPITaskList.add(setSafetyLevelTask);
			
			safetyChanged = "true";
		}

		/*
		 *  handle sets
		 */
		boolean ret = handleSetChange();
		if (ret == false) {
			Log.e(LOG_TAG, "hasChanged  handle set change error");
			return null;
		}
		// Set tasks go last, additions before removals, so the batch order is field edits, then
		// additions, then removals.
		mAPITaskList.addAll(mAddPhotoTaskList);
		mAPITaskList.addAll(mRemovePhotoTaskList);

		// When nothing changed, no event is reported and false tells the caller not to dispatch.
		if (mAPITaskList.size() == 0)
			return false;
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("titleDesc", titleChanged);
		param.put("locationPrivacy", locationPrivacyChanged);
		param.put("privacy", privacyChanged);
		param.put("tags", tagsChanged);
		param.put("safetyLevel", safetyChanged);
		// also handle the case of add sets upon an photo which previous does not belong to any set
		if (mAddPhotoTaskList.size() == 0
				&& mRemovePhotoTaskList.size() == 0)
			setChanged = "false";
		else
			setChanged = "true";
		// The set flag is true when at least one add or remove task exists, including when the
		// photo previously belonged to no set.
		param.put("set", setChanged);
		// Reported before the batch runs, so the event records an attempted edit whatever the
		// outcome.
		Util.reportEvent("edit_photo_details", param );
		
		return true;
	}

	/**
	 * Derives add and remove tasks by comparing set IDs. For example, if the photo was in sets A
	 * and B and B and C are now selected, B is unchanged, C gives an add task and A gives a remove
	 * task. Returns false only when the newly created sets could not be written to the database.
	 */
	public boolean handleSetChange() {
		Log.v(LOG_TAG, "handleSetChange");
		// insert all the new added set into database
		Map<Long, Long> setTemporatoryIDToIDMap = MultipleUploadDBHelper
				.insertNewAddedSetIntoDB(mContext, mNewAddedSetList);
		if (setTemporatoryIDToIDMap == null) {
			Log.e(LOG_TAG, "handleSetChange  insert new added sets into db error");
			return false;
		}
		// construct selectedSetList

		Set<String> existSetSIDSet = mOriginalPara.selectedSets.mExistingSetMap
				.keySet();
		// before modify mNewPara, copy one
		Parcel parcel = Parcel.obtain();
		// The Parcel round trip copies the selection, so replacing mExistingSetMap below changes
		// only the copy and not mNewPara.
		parcel.writeParcelable(mNewPara.selectedSets, 0);
		parcel.setDataPosition(0);
		MultipleUploadDataStructure.SelectedSets newSelectedSets = parcel
				.readParcelable(MultipleUploadDataStructure.SelectedSets.class
						.getClassLoader());

		// just add set which is in new para but not exits previously
		Map<String, MultipleUploadDataStructure.ExistingSet> existingSetMap = new HashMap<String, MultipleUploadDataStructure.ExistingSet>();

		Iterator<Map.Entry<String, MultipleUploadDataStructure.ExistingSet>> iterator = newSelectedSets.mExistingSetMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, MultipleUploadDataStructure.ExistingSet> entry = iterator
					.next();
			Log.v(LOG_TAG,
					"handleSetChange set sid:"
							+ entry.getKey()
							+ "  set title:"
							+ entry.getValue()
									.getSetTitle());
			// existSetSIDSet is the key-set view of mOriginalPara's map, so removing a key here
			// also removes that set from mOriginalPara.selectedSets; after the loop, both hold
			// only the sets the photo should leave.
			if (existSetSIDSet.contains(entry.getKey())) {
				Log.v(LOG_TAG,
						"handleSetChange  not changed, continue");
				existSetSIDSet.remove(entry.getKey());
				continue;
			}
			Log.v(LOG_TAG,
					"handleSetChange  add the photo to a existing set");
			existingSetMap.put(entry.getKey(),
					entry.getValue());
		}
		// The copy now keeps only the existing sets that were absent from the original; its other
		// fields stay as copied.
		newSelectedSets.mExistingSetMap = existingSetMap;

		// construct a selectedSetList, note that the selected set list
		// contains only part
		// of newAddedSetList
		MultipleUploadDataStructure.SelectedSetList selectedSetList = AddToSetUtils
				.constructSelectedSetList(-1L,
						newSelectedSets,
						setTemporatoryIDToIDMap);

		// add the new para(change the foreground)
		mAddPhotoTaskList = AddToSetUtils.constructSetTaskList(
				mContext, getTaskIdentity(), selectedSetList);

		// remove task
		Iterator<String> setSIDIterator = existSetSIDSet.iterator();
		// Every set still left in the original key set gets a removal task that uses the child
		// listener.
		while (setSIDIterator.hasNext()) {
			String setSID = setSIDIterator.next();
			Log.v(LOG_TAG,
					"handleSetChange  remove from set  sid:"
							+ setSID);
			PhotosetsTask.RemovePhotoTask task = PhotosetsTask.RemovePhotoTask.create(mContext, mChildListener,
					null, getTaskIdentity(), setSID);
			mRemovePhotoTaskList.add(task);
		}

		return true;
	}

	@Override
	public void run() {
		// use super class method to do something
		super.run();
		
		// Only add tasks are checked; one successful set creation is enough to refresh the set
		// list once, hence the break.
		for(BaseAPITask task : mAddPhotoTaskList){
			if( (task instanceof PhotosetsTask.CreateTask) && (task.getResult().isSuccessful())){
				// we need a new photosets list
				FlickrApplication.getFlickrApplication().refreshPhotosetListInOneThread();
				break;
			}
		}
	}
	
	/**
	 * Listener given to the field and removal tasks built here; it only logs, so outcomes reach
	 * the caller through the batch's own result and listener.
	 */
	public APITaskListener mChildListener = new APITaskListener() {

		public void onAllFinish(BaseTask task) {
			Log.v(LOG_TAG, "childListener.onAllFinish "
					+ task.getClass().getSimpleName());
		}

		public void onCancel() {
		}

		public void onElementFinish(BaseTask task) {
			// do nothing
		}

	};

	// for test
	public static void test(Context context,
			DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
			MultipleUploadDataStructure.UploadOperation originalPara,
			MultipleUploadDataStructure.UploadOperation newPara,
			MultipleUploadDataStructure.NewAddedSetList newAddedSetList) {

		// The parent is null, so this batch runs as a top-level task.
		EditPhotoInfoTask task = EditPhotoInfoTask.create(context, new APITaskListener() {

					public void onElementFinish(BaseTask task) {
						Log.d(LOG_TAG, "test onElementFinish child"
								+ task.getClass().getSimpleName());
					}

					public void onCancel() {
					}

					public void onAllFinish(BaseTask task) {
						Log.d(LOG_TAG, "test onAllFinish");

						if (task.getResult().isSuccessful()) {
							Log.d(LOG_TAG, "onAllFinish successful");
						}
					}

				}, null, photoItemIdentity, originalPara, newPara,
				newAddedSetList);

		// hasChanged fills the batch list, so it must run before dispatch; the task is queued only
		// when something changed.
		boolean ret = task.hasChanged();
		if (ret == false)
			Log.d(LOG_TAG, "test the para not changed, just return");
		else{
			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}

}
