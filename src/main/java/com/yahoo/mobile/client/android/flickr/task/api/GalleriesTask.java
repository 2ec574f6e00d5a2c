/*
 * Builds requests for the Flickr galleries API methods and turns their JSON replies into
 * ContentValues rows written through FlickrDb. Each nested task is made through its static create
 * factory and queued on TaskDispatcher. createAPIRequest fills in the request parameters,
 * parseAPIResponse fills the task's output fields, and handleAPIResponse writes those fields, so
 * parsing has to come before handling. The outer static maps pair response field names with column
 * names and are shared by reference with GetInfoTask and GetListTask, while GetListForPhotoTask
 * keeps its own copies. The test methods either queue a task or query the content provider with
 * fixed identifiers and log the folder titles returned.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleriesTask {

	/**
	 * Same strings that parseAPIResponse uses as literals for the container object ("galleries")
	 * and its item array ("gallery"); GetListTask repeats them.
	 */
	public static final String sFolderDirName = "galleries";
	public static final String sFolderItemName = "gallery";

	/**
	 * String fields of one gallery object and the folder columns they go to; note that the gallery
	 * "id" lands in the "sid" column, not in an id column.
	 */
	public static final Map<String, String> sFolderStringParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
	{
		put("id", "sid");
		put("date_create", "date_create");
		put("date_update", "date_update");
	}};

	/**
	 * Integer fields of a gallery object; the view and comment counts go to folder_-prefixed
	 * columns while photo and video counts keep short names.
	 */
	public static final Map<String, String> sFolderIntParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
	{
		put("count_photos", "photos");
		put("count_videos", "videos");
		put("count_views", "folder_count_views");
		put("count_comments", "folder_count_comments");
	}};

	/**
	 * Declared with no entries, so nothing is added to it by this class.
	 */
	public static final Map<String, String> sFolderOwnerCommonStringParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
	};

	/**
	 * Fields describing the gallery's primary photo, stored under the photo columns sid, secret,
	 * server and farm rather than on the folder row.
	 */
	public static final Map<String, String> sPrimaryPhotoCommonStringParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
	{
		put("primary_photo_id", "sid");
		put("primary_photo_secret", "secret");
		put("primary_photo_server", "server");
		put("primary_photo_farm", "farm");
	}};

	/**
	 * Title and description are read through addValuesFromChildContent rather than as attributes,
	 * and stored as folder_title and folder_description.
	 */
	public static final Map<String, String> sFolderStringChildContentMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
	{
		put("title", "folder_title");
		put("description", "folder_description");
	}};

	/**
	 * Requests flickr.galleries.getInfo for the single gallery named by a FolderItemIdentity;
	 * response parsing and storage are left to the base class.
	 */
	public static class GetInfoTask extends BaseFolderTask.BaseGetInfoTask {

		private static final String LOG_TAG = "GalleriesTask.GetInfoTask";

		/**
		 * These static fields point at the very same map objects as the outer class, so a change
		 * made through either name is seen through both.
		 */
		public static Map<String, String> sFolderStringParaMap = GalleriesTask.sFolderStringParaMap;

		public static Map<String, String> sFolderIntParaMap = GalleriesTask.sFolderIntParaMap;

		public static Map<String, String> sFolderOwnerCommonStringParaMap = GalleriesTask.sFolderOwnerCommonStringParaMap;

		public static Map<String, String> sPrimaryPhotoCommonStringParaMap = GalleriesTask.sPrimaryPhotoCommonStringParaMap;

		public static Map<String, String> sFolderStringChildContentMap = GalleriesTask.sFolderStringChildContentMap;

		public static String sFolderItemName = "gallery";

		ContentValues mFolderOwnerCommonValues;
		ContentValues mFolderValues;
		ContentValues mPrimaryPhotoCommonValues;

		/**
		 * Private, so instances come only from create.
		 */
		private GetInfoTask(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.FolderItemIdentity identity)
		{
			super(applicationContext,
					apiTaskListener,
					parentTask,
					identity);
		}

		public static GetInfoTask create(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.FolderItemIdentity identity) {
			GetInfoTask instance = new GetInfoTask(
					applicationContext,
					apiTaskListener,
					parentTask,
					identity);

			return instance;
		}

		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			// addAPIRequestArgs comes from the base class and adds the arguments taken from the
			// task identity.
			APIRequest request = APIRequest.createAPIResult("flickr.galleries.getInfo");

			addAPIRequestArgs(request);

			return request;
		}

		/**
		 * Builds an identity from fixed numbers and queues the task with a null listener and null
		 * parent; nothing here waits for or reads the result.
		 */
		public static void test(Context applicationContext, Object[] paras) {
			long accountId = 2;
			long peopleId = 1;
			int folderType = 7;
			long folderId = 3;

			DatabaseIdentity.FolderItemIdentity identity = DatabaseIdentity.FolderItemIdentity.create(
					accountId,
					peopleId,
					folderType,
					folderId);

			GetInfoTask task = create(applicationContext, null, null, identity);

			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}

	/**
	 * Fetches one page of the galleries that contain a given photo, keyed by an
	 * AlsoInPageIdentity, and stores both the photo's total gallery count and the page rows.
	 */
	public static class GetListForPhotoTask extends BaseAPITask {

		private static final String LOG_TAG = "GalleriesTask.GetListForPhotoTask";
		
		/**
		 * Private copy holding the same entries as the outer sFolderStringParaMap, so edits to one
		 * do not reach the other.
		 */
		private static Map<String, String> sFoldersStringParaMap = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
		{
			put("id", "sid");
			put("date_create", "date_create");
			put("date_update", "date_update");
		}};
		
		/**
		 * Unlike the outer int map, only the photo and video counts are copied here; view and
		 * comment counts are not read by this task.
		 */
		private static Map<String, String> sFoldersIntParaMap = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
		{
			put("count_photos", "photos");
			put("count_videos", "videos");
		}};
		
		private static Map<String, String> sPhotoCommonStringParaMap = new HashMap<String, String>(){
			private static final long serialVersionUID = 1L;
	
		{
			put("primary_photo_id", "sid");
			put("primary_photo_secret", "secret");
			put("primary_photo_server", "server");
			put("primary_photo_farm", "farm");
		}};
		
		private static Map<String, String> sFolderStringChildContentMap = new HashMap<String, String>(){
			private static final long serialVersionUID = 1L;
	
		{
			put("title", "folder_title");
			put("description", "folder_description");
		}};
	
		// output
		List<ContentValues> mAlsoInValuesList; // alsoin
		/**
		 * The four output lists are parallel: index i of each holds the rows for the i-th gallery
		 * of the page, and they are rebuilt on every parse.
		 */
		List<ContentValues> mFolderValuesList; // folder
		List<ContentValues> mFolderOwnerValuesList; // folder owner
		List<ContentValues> mPhotoCommonValuesList; // folder primary photo common
		
		/**
		 * Total number of galleries across all pages as reported by the response, not the size of
		 * this page; stays 0 until parseAPIResponse runs.
		 */
		int mTotalNum = 0;
		
		protected GetListForPhotoTask(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.AlsoInPageIdentity identity) {
			super(applicationContext,
					apiTaskListener,
					parentTask,
					identity);
		}
		
		@Override
		public DatabaseIdentity.AlsoInPageIdentity getTaskIdentity() {
			// The constructor only accepts AlsoInPageIdentity, which is what makes this narrowing
			// cast line up with the stored identity.
			return (DatabaseIdentity.AlsoInPageIdentity)mTaskIdentity;
		}
		
		public static GetListForPhotoTask create(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.AlsoInPageIdentity identity
				) {
			GetListForPhotoTask instance = new GetListForPhotoTask(
					applicationContext,
					apiTaskListener,
					parentTask,
					identity);
			
			return instance;
		}
	
		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			APIRequest request = APIRequest.createAPIResult("flickr.galleries.getListForPhoto");
	
			// The request carries the photo's sid plus the page and per-page values from the same
			// identity.
			addPhotoSIDTToRequest(request, (DatabaseIdentity.AlsoInPageIdentity)mTaskIdentity);
			
			addPageAndPerPageToRequest(request, (DatabaseIdentity.AlsoInPageIdentity)mTaskIdentity);
			
			return request;
		}
			
		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			// New lists are created on every parse so a repeated parse replaces earlier results
			// instead of appending to them.
			mAlsoInValuesList = new ArrayList<ContentValues>();
			mFolderValuesList = new ArrayList<ContentValues>();
			mFolderOwnerValuesList = new ArrayList<ContentValues>();
			mPhotoCommonValuesList = new ArrayList<ContentValues>();
			
			// Absolute position of the first item on this page: for page 3 with 10 per page the
			// start is (3-1)*10 = 20, so items get sequence 20 through 29; page 1 always starts at
			// 0.
			int sequence = (getTaskIdentity().getPage() - 1) * getTaskIdentity().getPerPage();
		    // If the response content is null the next call throws NullPointerException, which the
		    // second catch turns into a parse error.
		    JSONObject responseContent = mAPIResponse.getResponseContent();
		    try {
		    	JSONObject photosetInfo = responseContent.getJSONObject("galleries");
		    	// "total" is required; if it is missing getInt throws JSONException and the whole
		    	// parse fails.
		    	mTotalNum = photosetInfo.getInt("total");
		    	// isNull is true when "gallery" is absent or JSON null; then the lists stay empty
		    	// but mTotalNum is still set and stored.
		    	if (!photosetInfo.isNull("gallery")) {
			    	JSONArray photosetList = photosetInfo.getJSONArray("gallery");
				    int num = photosetList.length();
				    for (int i = 0; i < num; i++) {
				    	JSONObject photoset = photosetList.getJSONObject(i);
				    	// Each gallery yields four separate rows: the also-in link, the folder
				    	// itself, its owner and its primary photo.
				    	ContentValues alsoInValues = new ContentValues();
				    	ContentValues folderValues = new ContentValues();
				    	ContentValues folderOwnerValues = new ContentValues();
				    	ContentValues photoCommonValues = new ContentValues();
				    	
				    	// get alsoin
				    	alsoInValues.put("sequence", sequence);
				    	// Incremented once per gallery so consecutive items keep consecutive
				    	// positions across pages.
				    	sequence++;
				    	
				    	// get folder
				    	ContentValuesUtil.addParasFromAttributes(photoset, sFoldersStringParaMap, sFoldersIntParaMap, folderValues);
				    	
				    	// get folder owner
				    	ContentValuesUtil.addParasFromAttributes(photoset, ContentValuesUtil.sOwnerPeopleCommonStringParaMap, null, folderOwnerValues);
				    	
				    	// get folder primary photo common
				    	ContentValuesUtil.addParasFromAttributes(photoset, sPhotoCommonStringParaMap, null, photoCommonValues);
				    	
				    	// get title and description
				    	ContentValuesUtil.addValuesFromChildContent(photoset, sFolderStringChildContentMap, null, folderValues);
				    	
				    	// add values
				    	mAlsoInValuesList.add(alsoInValues);
				    	// Adding to all lists in the same iteration keeps them aligned by index,
				    	// which insertOrUpdateAlsoInPage receives as four lists.
				    	mFolderValuesList.add(folderValues);
				    	mFolderOwnerValuesList.add(folderOwnerValues);
		    	        mPhotoCommonValuesList.add(photoCommonValues);
				    }
		    	}
			} catch (JSONException e) {
				// JSON shape errors are reported as one format error code so callers see a single
				// failure type.
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			} catch (NullPointerException e) {
				// A null response body or missing object surfaces here as the same format error.
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			}
	
		}
	
		/**
		 * Relies on the lists built by parseAPIResponse; before a parse they are null.
		 */
		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				// update total gallery num
				ContentValues initValues = new ContentValues();
				// The total gallery count is stored on the photo's own row, so it is kept even
				// when this page holds no galleries.
				initValues.put("alsoin_gallery_num", mTotalNum);
				// Runs first; if it throws FlickrDatabaseException the page insert below is
				// skipped and the error is rethrown as a handle error.
				FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), null, initValues, null, true);
				
				FlickrDb.getInstance().insertOrUpdateAlsoInPage(
						getTaskIdentity(),
						mAlsoInValuesList,
						mFolderValuesList,
						mFolderOwnerValuesList,
						mPhotoCommonValuesList,
						true);
			} catch (FlickrDatabaseException e) {
				// Database failures from either write are reported with one database error code.
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		}
		
		/**
		 * Queues the task for a fixed identity with no listener or parent, so the result is only
		 * visible through the database.
		 */
		public static void test(Context applicationContext, Object[] paras) {
			DatabaseIdentity.AlsoInPageIdentity identity = DatabaseIdentity.AlsoInPageIdentity.create(
					2,
					69,
					7,
					1,
					2);
	
			BaseTask task = GalleriesTask.GetListForPhotoTask.create(applicationContext, null, null, identity);
	
			TaskDispatcher.getInstance().addAsyncTask(task);
	    }
		
		/**
		 * Kept static so a later call can close the cursor left by the previous call before
		 * opening a new one.
		 */
		static Cursor sTestCursor = null;
		
		public static void testCursor(Context applicationContext, Object[] paras) throws Throwable {
			if (sTestCursor != null) {
				sTestCursor.close();
			}
			
			long accountId = 2;
			long photoId = 1;
			int page = 1;
			int perPage = 2;
			
			Uri uriToObserve = UriUtil.createAlsoInGalleryUri(
					accountId,
					photoId,
					page,
					perPage);
	        // A null projection and selection return every column of every row behind the also-in
	        // URI.
	        sTestCursor = applicationContext.getContentResolver().query(
	        		uriToObserve, 
	        		null, 
	        		null, 
	        		null, 
	        		null);
	        
	        // moveToFirst is false on an empty result, so nothing is logged in that case.
	        if (sTestCursor != null && sTestCursor.moveToFirst()) 
	        {        	
	        	while (!sTestCursor.isAfterLast()) {
	        		String title = sTestCursor.getString(sTestCursor.getColumnIndex("folder_title"));
		        	Log.d(LOG_TAG, title);	        		
		        	sTestCursor.moveToNext();
	        	}
	        }
	        
	        // Captured in a final local because the anonymous observer below cannot refer to a
	        // changing static field.
	        final Cursor c = sTestCursor;
	        
	        // new Handler() binds to the calling thread's Looper, so onChange is delivered on that
	        // thread.
	        ContentObserver co = new ContentObserver(new Handler())
	        {
	            @Override
	            public void onChange(boolean selfChange) {
	        		// A later call closes this cursor, so the check keeps a stale observer from
	        		// requerying a closed cursor.
	        		if (c != null && !c.isClosed()) {         
	            		// requery reruns the original query, then the rows are logged again from
	            		// the start.
	            		c.requery();
	                    if (c != null && c.moveToFirst()) 
	                    {
	                    	while (!c.isAfterLast()) {
				        		int titleColumn = c.getColumnIndex("folder_title");
				        		String title = c.getString(titleColumn);	            
					        	Log.d(LOG_TAG, title);
					        	c.moveToNext();
	                    	}
	                    }
	        		}
	            }
	        };
	        
	        // Passing true also fires the observer for changes to URIs beneath uriToObserve.
	        applicationContext.getContentResolver().registerContentObserver(uriToObserve, true, co);
		}
	}
	
	/**
	 * Fetches one page of a person's galleries, keyed by a FolderPageIdentity, and stores the
	 * person's gallery count plus the page's folder and primary-photo rows.
	 */
	public static class GetListTask extends BaseAPITask {
		
		private static final String LOG_TAG = "PhotosetsTask.GetListTask";
	
		public static final String sFolderDirName = "galleries";
		public static final String sFolderItemName = "gallery";
	
		public static final Map<String, String> sFolderStringParaMap = GalleriesTask.sFolderStringParaMap;
		
		public static final Map<String, String> sFolderIntParaMap = GalleriesTask.sFolderIntParaMap;
		
		public static final Map<String, String> sFolderOwnerCommonStringParaMap = GalleriesTask.sFolderOwnerCommonStringParaMap;
		
		public static final Map<String, String> sPrimaryPhotoCommonStringParaMap = GalleriesTask.sPrimaryPhotoCommonStringParaMap;
		
		public static final Map<String, String> sFolderStringChildContentMap = GalleriesTask.sFolderStringChildContentMap;
	
		// output
		List<ContentValues> mFolderValuesList; // folder
		List<ContentValues> mPhotoCommonValuesList; // folder primary photo common
	
		/**
		 * -1 until parseAPIResponse reads "total".
		 */
		int mPhotosetNum = -1;
	
		private GetListTask(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.FolderPageIdentity identity) 
		{
			super(applicationContext,
					apiTaskListener,
					parentTask,
					identity);
	
		}
		
		@Override
		public DatabaseIdentity.FolderPageIdentity getTaskIdentity() {
			return (DatabaseIdentity.FolderPageIdentity)mTaskIdentity;
		}
	
		public static GetListTask create(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.FolderPageIdentity identity) {
			GetListTask instance = new GetListTask(
					applicationContext,
					apiTaskListener,
					parentTask,
					identity);
			
			return instance;
		}
	
		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			// Adds the account token, then the person's sid, then the page and per-page values.
			APIRequest request = APIRequest.createAPIResult("flickr.galleries.getList");
		
			addAccountToken(request, getTaskIdentity(), false);
		
			// add other para
			addPeopleSIDTToRequest(request, (DatabaseIdentity.FolderPageIdentity)mTaskIdentity);
			
			addPageAndPerPageToRequest(request, (DatabaseIdentity.FolderPageIdentity)mTaskIdentity);
			
			return request;
		}
		
		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			// Only two parallel lists here; owner rows are not collected by this task.
			mFolderValuesList = new ArrayList<ContentValues>();
			mPhotoCommonValuesList = new ArrayList<ContentValues>();
			
			// Same paging formula as GetListForPhotoTask, but the sequence is written straight
			// into the folder row since there is no separate link row.
			int sequence = (getTaskIdentity().getPage() - 1) * getTaskIdentity().getPerPage();
		    JSONObject responseContent = mAPIResponse.getResponseContent();
		    try {
		    	JSONObject photosetInfo = responseContent.getJSONObject("galleries");
		    	// Same rule as above: a missing "total" fails the parse, while a missing or null
		    	// "gallery" array just leaves the lists empty.
		    	mPhotosetNum = photosetInfo.getInt("total");
		    	if (!photosetInfo.isNull("gallery")) {
			    	JSONArray photosetList = photosetInfo.getJSONArray("gallery");
				    int num = photosetList.length();
				    // Each iteration adds one folder row and one primary-photo row, so index i of
				    // both lists describes the same gallery.
				    for (int i = 0; i < num; i++) {
				    	JSONObject photoset = photosetList.getJSONObject(i);
				    	ContentValues folderValues = new ContentValues();
				    	ContentValues photoCommonValues = new ContentValues();
				    	
				    	// get sequence
				    	folderValues.put("sequence", sequence);
				    	// With page 2 and 5 per page the first gallery here gets sequence 5.
				    	sequence++;
				    	
				    	// get folder
				    	ContentValuesUtil.addParasFromAttributes(photoset, sFolderStringParaMap, sFolderIntParaMap, folderValues);
				    	
				    	// get folder primary photo common
				    	ContentValuesUtil.addParasFromAttributes(photoset, sPrimaryPhotoCommonStringParaMap, null, photoCommonValues);
				    	
				    	// get title and description
				    	ContentValuesUtil.addValuesFromChildContent(photoset, sFolderStringChildContentMap, null, folderValues);
				    	
				    	// add values
				    	mFolderValuesList.add(folderValues);
				    	// Appended together to keep the two lists aligned for
				    	// insertOrUpdateFolderPage.
				    	mPhotoCommonValuesList.add(photoCommonValues);
				    }
		    	}
			} catch (JSONException e) {
				// JSON shape errors become one parse error code.
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			} catch (NullPointerException e) {
				// A null response body is reported the same way.
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			}
		}
	
		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				ContentValues initValues = new ContentValues();
				// The person's row receives the total gallery count before the page rows are
				// written; a failure here skips the page write.
				initValues.put("gallery_num", mPhotosetNum);
				// Written even when the page is empty, since the count comes from "total".
				FlickrDb.getInstance().updateOnePeople(getTaskIdentity(), null, initValues, true);
				
				FlickrDb.getInstance().insertOrUpdateFolderPage(
						getTaskIdentity(),
						mFolderValuesList,
						mPhotoCommonValuesList,
						true);
			} catch (FlickrDatabaseException e) {
				// Either database failure is reported with one handle error code.
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		}
		
		/**
		 * Uses the same account, person, folder type, page and per-page values as testQuery, so
		 * the rows this writes are the ones testQuery reads.
		 */
		public static void test(Context applicationContext, Object[] paras) throws Throwable {
			long accountId = 2;
			long peopleId = 1;
			int folderType = 7;
			int page = 1;
			int perPage = 5;
	
			DatabaseIdentity.FolderPageIdentity identity = DatabaseIdentity.FolderPageIdentity.create(
					accountId, 
					peopleId, 
					folderType, 
					page, 
					perPage);
				
			BaseTask task = create(applicationContext, null, null, identity);
	
	        TaskDispatcher.getInstance().addAsyncTask(task);
	    }
		
		/**
		 * Separate from GetListForPhotoTask's cursor; each nested class keeps its own.
		 */
		static Cursor sTestCursor = null;
		
		/**
		 * Closes the cursor from the previous call, queries the folder page, logs each title, then
		 * watches the URI and relogs on every change.
		 */
		public static void testQuery(Context applicationContext, Object[] paras) throws Throwable {
			if (sTestCursor != null) {
				sTestCursor.close();
			}
			long accountId = 2;
			long peopleId = 1;
			int folderType = 7;
			int page = 1;
			int perPage = 5;
			
			// Built from the same values as test, so running test after this fires the observer
			// registered below.
			Uri uriToObserve = UriUtil.createFolderPageUri(
					accountId,
			        peopleId, 
			        folderType, 
			        page, 
			        perPage);
	        sTestCursor = applicationContext.getContentResolver().query(
	        		uriToObserve, 
	        		null, 
	        		null, 
	        		null, 
	        		null);
	        
	        // An empty result logs nothing.
	        if (sTestCursor != null && sTestCursor.moveToFirst()) 
	        {        	
	        	while (!sTestCursor.isAfterLast()) {
	        		String title = sTestCursor.getString(sTestCursor.getColumnIndex("folder_title"));
		        	Log.d(LOG_TAG, title);	        		
		        	sTestCursor.moveToNext();
	        	}
	        }
	        
	        // Final local so the anonymous observer can use it.
	        final Cursor c = sTestCursor;
	        
	        ContentObserver co = new ContentObserver(new Handler())
	        {
	            @Override
	            public void onChange(boolean selfChange) {
	        		// Skipped once a later call has closed this cursor.
	        		if (c != null && !c.isClosed()) {         
	            		c.requery();
	                    if (c != null && c.moveToFirst()) 
	                    {
	                    	while (!c.isAfterLast()) {
				        		int titleColumn = c.getColumnIndex("folder_title");
				        		String title = c.getString(titleColumn);	            
					        	Log.d(LOG_TAG, title);
					        	c.moveToNext();
	                    	}
	                    }
	        		}
	            }
	        };
	        
	        // true means changes to descendant URIs also trigger onChange.
	        applicationContext.getContentResolver().registerContentObserver(uriToObserve, true, co);
	    }	

	}
		
	/**
	 * Requests flickr.galleries.getPhotos for one gallery page, keyed by a RelationPageIdentity;
	 * parsing and storage come from BasePhotoPageTask.
	 */
	public static class GetPhotosTask extends BasePhotoPageTask {
	
		private static final String LOG_TAG = "GalleriesTask.GetListTask";
		
		private GetPhotosTask(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.RelationPageIdentity identity) 
		{
			super(applicationContext,
					apiTaskListener,
					parentTask,
					identity);
	
		}
	
		public static GetPhotosTask create(
				Context applicationContext,
				APITaskListener apiTaskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.RelationPageIdentity identity) {
			GetPhotosTask instance = new GetPhotosTask(
					applicationContext,
					apiTaskListener,
					parentTask,
					identity);
			
			return instance;
		}
	
		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			// Adds the account token and the gallery's sid, then the base class's request
			// arguments.
			APIRequest request = APIRequest.createAPIResult("flickr.galleries.getPhotos");
		
			addAccountToken(request, getTaskIdentity(), false);
		
			addPhotosetSIDTToRequest(request, (DatabaseIdentity.RelationPageIdentity)mTaskIdentity);
	
			addAPIRequestArgs(request);
			
			return request;
		}
	
		/**
		 * Queues a task for a fixed identity with no listener or parent.
		 */
		public static void test(Context applicationContext, Object[] paras) throws Throwable {
			long accountId = 2;
			long peopleId = 1;
			int folderType = 7;
			long photosetId = 14;
			int page = 1;
			int perPage = 5;
	
			DatabaseIdentity.RelationPageIdentity identity = DatabaseIdentity.RelationPageIdentity.create(
					accountId, 
					peopleId, 
					folderType, 
					photosetId, 
					page, 
					perPage);
				
			BaseTask task = create(applicationContext, null, null, identity);
	
	        TaskDispatcher.getInstance().addAsyncTask(task);
	    }
		
		static Cursor sTestCursor = null;
	}
}
