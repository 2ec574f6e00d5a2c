/*
 * Parses a folder's info response into ContentValues and stores them through FlickrDb. The nested
 * BaseGetInfoTask adds the folder identity to the request. In parseAPIResponse it reads its key
 * maps by reflection from the public static fields of the concrete subclass, so a subclass
 * configures parsing by hiding those fields. It reads the name of the JSON object to parse from
 * sFolderItemName on the class that encloses the concrete subclass. handleAPIResponse then writes
 * the folder and primary-photo values filled by parseAPIResponse, so it must run after parsing.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public static settings that a class may hide; of these, the task below looks up only
 * sFolderItemName, and it looks it up on the class enclosing the concrete subclass.
 */
public class BaseFolderTask {

	public static Map<String, String> sFolderStringParaMap = new HashMap<String, String>();

	public static Map<String, String> sFolderIntParaMap = new HashMap<String, String>();

	public static Map<String, String> sFolderOwnerCommonStringParaMap = new HashMap<String, String>();

	public static Map<String, String> sPrimaryPhotoCommonStringParaMap = new HashMap<String, String>();

	/**
	 * Pairs the folder keys title and description with folder_title and folder_description.
	 */
	public static final Map<String, String> sFolderStringChildContentMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("title", "folder_title");
			put("description", "folder_description");
		}
	};

	public static String sFolderDirName = "folderDirName";

	public static String sFolderItemName = "folderItemName";

	public static abstract class BaseGetInfoTask extends BaseAPITask {

		private static String LOG_TAG = "BaseFolderTask.BaseGetInfoTask";

		/**
		 * These nulls are what parseAPIResponse receives for any map that the concrete subclass
		 * does not hide with its own public static field.
		 */
		public static Map<String, String> sFolderStringParaMap = null;

		public static Map<String, String> sFolderIntParaMap = null;

		public static Map<String, String> sFolderOwnerCommonStringParaMap = null;

		public static Map<String, String> sPrimaryPhotoCommonStringParaMap = null;

		public static Map<String, String> sFolderStringChildContentMap = null;

		public static String sFolderDirName = null;

		public static String sFolderItemName = null;

		/**
		 * Created anew on every parseAPIResponse call; the folder and primary-photo sets are the
		 * ones handleAPIResponse writes.
		 */
		ContentValues mFolderValues;

		ContentValues mFolderOwnerCommonValues;

		ContentValues mPrimaryPhotoCommonValues;

		protected BaseGetInfoTask(Context context, APITaskListener listener, BaseParentTask parent,
			DatabaseIdentity.FolderItemIdentity folderItemIdentity) {
			super(context, listener, parent, folderItemIdentity);
		}

		@Override
		public DatabaseIdentity.FolderItemIdentity getTaskIdentity() {
			return (DatabaseIdentity.FolderItemIdentity)mTaskIdentity;
		}

		protected void addAPIRequestArgs(APIRequest request) throws APIRequestConstructException {
			addPhotosetSIDTToRequest(request, getTaskIdentity());
		}

		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			mFolderValues = new ContentValues();
			mFolderOwnerCommonValues = new ContentValues();
			mPrimaryPhotoCommonValues = new ContentValues();

			JSONObject response = mAPIResponse.getResponseContent();

			Map<String, String> folderStringParaMap;
			Map<String, String> folderIntParaMap;
			Map<String, String> folderOwnerCommonStringParaMap;
			Map<String, String> primaryPhotoCommonStringParaMap;
			Map<String, String> folderStringChildContentMap;

			// Retrieve the information of the derived class's field
			try {
				// getField searches the runtime class and then its superclasses, so the
				// most-derived public field of this name wins over the nulls above; get(null)
				// works because the field is static.
				folderStringParaMap = (Map<String, String>)getClass().getField("sFolderStringParaMap").get(
					null);

				folderIntParaMap = (Map<String, String>)getClass().getField("sFolderIntParaMap").get(null);

				folderOwnerCommonStringParaMap = (Map<String, String>)getClass().getField(
					"sFolderOwnerCommonStringParaMap").get(null);

				primaryPhotoCommonStringParaMap = (Map<String, String>)getClass().getField(
					"sPrimaryPhotoCommonStringParaMap").get(null);

				folderStringChildContentMap = (Map<String, String>)getClass().getField(
					"sFolderStringChildContentMap").get(null);
			} catch (NoSuchFieldException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
			} catch (IllegalAccessException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
			}

			String folderItemName;

			try {
				// The name comes from the class enclosing the concrete subclass, not from the
				// subclass itself; a missing field is reported as a program error.
				folderItemName = (String)getClass().getEnclosingClass().getField("sFolderItemName").get(null);
			} catch (NoSuchFieldException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
			} catch (IllegalAccessException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
			}

			try {
				// getJSONObject throws JSONException when the key is absent, which is reported as
				// a format error.
				JSONObject photoset = response.getJSONObject(folderItemName);

				ContentValuesUtil.addParasFromAttributes(photoset, folderStringParaMap, folderIntParaMap,
					mFolderValues);

				ContentValuesUtil.addParasFromAttributes(photoset, folderOwnerCommonStringParaMap, null,
					mFolderOwnerCommonValues);

				ContentValuesUtil.addParasFromAttributes(photoset, primaryPhotoCommonStringParaMap, null,
					mPrimaryPhotoCommonValues);

				ContentValuesUtil.addValuesFromChildContent(photoset, folderStringChildContentMap, null,
					mFolderValues);
			} catch (JSONException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR,
					e);
			} catch (NullPointerException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR,
					e);
			}

		}

		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				// Writes the folder and primary-photo values; a database failure becomes a
				// database handle error.
				FlickrDb.getInstance().updateOneFolder(getTaskIdentity(), mFolderValues,
					mPrimaryPhotoCommonValues, false);
			} catch (FlickrDatabaseException e) {
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		}

	}
}
