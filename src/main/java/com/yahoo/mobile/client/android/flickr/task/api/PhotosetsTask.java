/*
 * Wraps the photoset calls of the Flickr REST API as tasks: fetching a person's set list, a set's
 * photos, its details and its comments, adding a comment, adding or removing a photo, and creating
 * a set. Each nested class extends a base task and overrides createAPIRequest to build the call
 * from its identity object, parseAPIResponse to turn the JSON reply into instance fields, and
 * handleAPIResponse to act on them, several by writing to FlickrDb. Where handleAPIResponse reads
 * what parseAPIResponse stored, the parse must run first. Static maps, built once per class,
 * translate JSON attribute names into column names. Several static test methods build hard-coded
 * identities and queue a task on TaskDispatcher.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBHelper;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.util.BroadcastUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves only as a namespace: it has no members of its own, and each nested static class is a
 * separate task for one photoset API method.
 */
public class PhotosetsTask {
	/**
	 * Fetches one page of a person's photosets and keeps the parsed page and its raw JSON text in
	 * memory; handleAPIResponse is empty, so nothing from this task reaches the database.
	 */
	public static class GetPageTask extends BaseAPITask {
		private final static String LOG_TAG = "GetPageTask";
		
		private final static String REQUEST_PARA_FIELDS = "fields";
		/**
		 * Comma-separated value sent as the fields parameter on every request this task builds.
		 */
		private final static String REQUEST_PARA_FIELDS_DEFAULT = "id,title,primary,secret,server,farm";
		
		/**
		 * Built once in the static block below and shared by every GetPageTask and by every caller
		 * of parseData. It maps the id attribute to the sid column, the title child content to
		 * folder_title, and primary-photo attributes through ContentValuesUtil's shared map.
		 */
		private static DatabaseData.FolderItemData.FolderItemParser sFolderItemParser;
		/**
		 * Keys are JSON attribute names and values are column names, the same direction used by
		 * every map in this file.
		 */
		private static Map<String, String> sFoldersStringParaMap = new HashMap<String, String>();
		private static Map<String, String> sFolderStringChildContentMap;
		static{
			sFoldersStringParaMap.put("id", "sid");
			sFolderStringChildContentMap = new HashMap<String, String>();
			sFolderStringChildContentMap.put("title", "folder_title");
			sFolderItemParser = DatabaseData.FolderItemData.FolderItemParser.create(sFoldersStringParaMap, null, null, sFolderStringChildContentMap, null, ContentValuesUtil.sPrimaryPhotoCommonStringParaMap);
		}
		
		/**
		 * Null until parseAPIResponse succeeds, so getFolderPageData returns null before then or
		 * after a failed parse.
		 */
		DatabaseData.FolderPageData mFolderPageData=null;
		
		/**
		 * Assigned from response.toString() before parseData runs, so it is already set even if
		 * parseData then throws.
		 */
		String mPageString = null;
		
		private GetPageTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.FolderPageIdentity folderPageIdentity) {
			super(context, listener, parent, folderPageIdentity);
		}
		
		public static GetPageTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.FolderPageIdentity folderPageIdentity) {
			GetPageTask task = new GetPageTask(context, listener, parent, folderPageIdentity);
			
			return task;
		}
		
		public DatabaseData.FolderPageData getFolderPageData()
		{
			return mFolderPageData;
		}
		public String getPageString()
		{
			return mPageString;
		}

		/**
		 * The cast holds because the only constructor passes a FolderPageIdentity to super.
		 */
		@Override
		public DatabaseIdentity.FolderPageIdentity getTaskIdentity() {
			return (DatabaseIdentity.FolderPageIdentity) this.mTaskIdentity;
		}

		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			// Parameters are added in order: method name, account token, person id, the fields
			// list, then page and per-page from the identity.
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.getList");
			addAccountToken(request, getTaskIdentity(), false);
			addPeopleSIDTToRequest(request, getTaskIdentity());
			request.addPara(REQUEST_PARA_FIELDS, REQUEST_PARA_FIELDS_DEFAULT);
			addPageAndPerPageToRequest(request, getTaskIdentity());
			return request;
		}

		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			JSONObject response = mAPIResponse.getResponseContent();
			try {
				// If the response content is null, toString() throws NullPointerException, which
				// the second catch turns into the same JSON-format parse error as a JSONException.
				mPageString = response.toString();
				mFolderPageData = parseData(response,getTaskIdentity());
			}
			catch (JSONException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			} 
			catch (NullPointerException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			}
		}
		
		/**
		 * Static and given the identity as an argument, so it can parse any JSON object shaped
		 * like a getList reply, not only this task's. It passes the container key photosets and
		 * the item key photoset to FolderPageData.parse along with the shared parser.
		 */
		public static DatabaseData.FolderPageData parseData(JSONObject data, DatabaseIdentity.FolderPageIdentity folderPageIdentity) throws JSONException
		{
			DatabaseData.FolderPageData folderPageData;
			
			folderPageData = DatabaseData.FolderPageData.parse(data, folderPageIdentity, "photosets", "photoset", sFolderItemParser);
			
			return folderPageData;
		}

		/**
		 * Left empty, so the parsed page is available only through getFolderPageData and
		 * getPageString.
		 */
		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
		}

		/**
		 * Manual check: builds a page identity from hard-coded ids, page 1 with 5 per page,
		 * dispatches it asynchronously and, on success, logs the total, the page size and each
		 * item's sid and title. The paras argument is not read.
		 */
		public static void test(Context context, Object[] paras) throws Throwable
		{
			long accountID = 2;
			long peopleID = 1;
			int folderType = 6;
			int page = 1;
			int perPage = 5;
			DatabaseIdentity.FolderPageIdentity folderPageIdentity = DatabaseIdentity.FolderPageIdentity.create(
					accountID, 
					peopleID, 
					folderType, 
					page, 
					perPage);
			
			BaseTask task = create(context, new APITaskListener()
			{
				@Override
				public void onElementFinish(BaseTask childTask){
				}

				@Override
				public void onCancel(){
				}

				@Override
				public void onAllFinish(BaseTask task)
				{
					if (task.getResult().isSuccessful())
					{
						// The cast is valid because this listener is attached only to the
						// GetPageTask created here.
						PhotosetsTask.GetPageTask getAllPhotosetsTask =  (PhotosetsTask.GetPageTask)task;
						DatabaseData.FolderPageData folderPageData = getAllPhotosetsTask.getFolderPageData();
						
						Log.d(LOG_TAG, "photosets num:"+folderPageData.getTotalNum());
						Log.d(LOG_TAG, "photoset num in thist page is "+folderPageData.size());
						for (DatabaseData.FolderItemData item : folderPageData){
							// The keys sid and folder_title are the column names produced by the
							// maps in the static block.
							String sid = item.getAsString("sid");
							String title = item.getAsString("folder_title");
							Log.d(LOG_TAG, "photoset  sid:"+sid+" title:"+title);
						}
					}
				}
			}, null, folderPageIdentity);
			
			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}
	
	/**
	 * Fetches one page of a person's photosets, turns each photoset into a folder row and a
	 * primary-photo row, then writes the page and the person's total set count to FlickrDb.
	 */
	public static class GetListTask extends BaseAPITask {
		private final static String LOG_TAG = "PhotosetsTask.GetListTask";
		
		/**
		 * Filled in parseAPIResponse and read in handleAPIResponse; the two lists run in parallel,
		 * so entry i of each belongs to the same photoset.
		 */
		List<ContentValues> mFolderValuesList;
		List<ContentValues> mPhotoCommonValuesList; // primary photo
		
		/**
		 * Stays -1 until a response is parsed, then holds the total field of the reply.
		 */
		int mPhotosetNum =-1;

		/**
		 * These three maps decide which photoset data is copied into a folder row: string
		 * attributes, integer attributes and child-content text, each mapped from JSON name to
		 * column name.
		 */
		private static Map<String, String> sFoldersStringParaMap = new HashMap<String, String>();
		private static Map<String, String> sFoldersIntParaMap = new HashMap<String, String>();
		private static Map<String, String> sFolderStringChildContentMap;
		static{
			sFoldersStringParaMap.put("id", "sid");
			sFoldersStringParaMap.put("date_create", "date_create");
			sFoldersStringParaMap.put("date_update", "date_update");
			
			sFoldersIntParaMap.put("photos", "photos");
			sFoldersIntParaMap.put("videos", "videos");
			// The view, comment and can_comment counts get a folder_ prefix in their column names,
			// while photos and videos keep their JSON names.
			sFoldersIntParaMap.put("count_views", "folder_count_views");
			sFoldersIntParaMap.put("count_comments", "folder_count_comments");
			sFoldersIntParaMap.put("can_comment", "folder_can_comments");
			
			sFolderStringChildContentMap = new HashMap<String, String>();
			sFolderStringChildContentMap.put("title", "folder_title");
			sFolderStringChildContentMap.put("description", "folder_description");
		}
		
		private GetListTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.FolderPageIdentity folderPageIdentity) {
			super(context, listener, parent, folderPageIdentity);
		}
		
		public static GetListTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.FolderPageIdentity folderPageIdentity) {
			GetListTask task = new GetListTask(context, listener, parent, folderPageIdentity);
			
			return task;
		}

		@Override
		public DatabaseIdentity.FolderPageIdentity getTaskIdentity() {
			return (DatabaseIdentity.FolderPageIdentity) this.mTaskIdentity;
		}

		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			// Unlike GetPageTask, no fields parameter is sent.
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.getList");
			addAccountToken(request, getTaskIdentity(), false);
			addPeopleSIDTToRequest(request, getTaskIdentity());
			addPageAndPerPageToRequest(request, getTaskIdentity());
			return request;
		}

		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			// Fresh lists on every parse, so entries from an earlier run are not carried over.
			mFolderValuesList = new ArrayList<ContentValues>();
			mPhotoCommonValuesList = new ArrayList<ContentValues>();
			
			// Sequence numbers continue across pages: page 2 with 2 per page gives (2 - 1) * 2 =
			// 2, so that page's items get 2 and 3, following 0 and 1 on page 1. Pages are counted
			// from 1.
			int sequence = (getTaskIdentity().getPage() - 1) * getTaskIdentity().getPerPage();
			JSONObject responseContent = mAPIResponse.getResponseContent();
			try {
				JSONObject photosetInfo = responseContent.getJSONObject("photosets");
				// The total is read before the list, so a reply with no photoset array still
				// yields a set count.
				mPhotosetNum = photosetInfo.getInt("total");
				
				// isNull is true when the key is absent or holds JSON null; in either case both
				// lists stay empty and handleAPIResponse stores an empty page.
				if(!photosetInfo.isNull("photoset"))
				{
					JSONArray photosetList = photosetInfo.getJSONArray("photoset");
					int size = photosetList.length();
					for(int i=0; i< size; i++) {
						JSONObject photoset = photosetList.getJSONObject(i);
						ContentValues folderValues = new ContentValues();
						ContentValues photoCommonValues = new ContentValues();
						
						// Post-increment: this item gets the current value and the next item gets
						// that value plus one.
						folderValues.put("sequence", sequence++);
						ContentValuesUtil.addParasFromAttributes(photoset, sFoldersStringParaMap, sFoldersIntParaMap, folderValues);
						
						// Primary-photo attributes go into a separate row, so handleAPIResponse
						// can pass them to the database alongside the folder row.
						ContentValuesUtil.addParasFromAttributes(photoset, ContentValuesUtil.sPrimaryPhotoCommonStringParaMap, null, photoCommonValues);
						
						// Title and description are read as child content, not as attributes.
						ContentValuesUtil.addValuesFromChildContent(photoset, sFolderStringChildContentMap, null, folderValues);
						
						mFolderValuesList.add(folderValues);
						mPhotoCommonValuesList.add(photoCommonValues);
					}
				}
			}
			catch (JSONException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			} 
			catch (NullPointerException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			}
		}

		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				ContentValues values = new ContentValues();
				// The person row is updated with set_num first; if that throws, the folder page is
				// not written.
				values.put("set_num", mPhotosetNum);
				FlickrDb.getInstance().updateOnePeople( getTaskIdentity(), null, values, true);
				
				// Writes the folder rows together with their primary-photo rows for the page the
				// identity names.
				FlickrDb.getInstance().insertOrUpdateFolderPage(
						getTaskIdentity(), 
						mFolderValuesList,
						mPhotoCommonValuesList,
						true);
			}
			catch (FlickrDatabaseException e){
				// A database failure in either step becomes a database-error handle exception that
				// carries the cause.
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		}
		
		/**
		 * Manual check: page 2 with 2 per page for hard-coded ids and no listener, so its only
		 * visible effect is the database write in handleAPIResponse.
		 */
		public static void test(Context context, Object[] paras) throws Throwable
		{
			long accountID = 2;
			long peopleID = 1;
			int folderType = 6;
			int page = 2;
			int perPage = 2;
			DatabaseIdentity.FolderPageIdentity folderPageIdentity = DatabaseIdentity.FolderPageIdentity.create(
					accountID, 
					peopleID, 
					folderType, 
					page, 
					perPage);
			
			BaseTask task = create(context, null, null, folderPageIdentity );
			
			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}

	/**
	 * Fetches one page of photos in a single photoset. Parsing and the remaining request arguments
	 * come from BasePhotoPageTask; this class narrows the shared attribute maps and fills in
	 * author ids before the base handling runs.
	 */
	public static class GetPhotosTask extends BasePhotoPageTask{

		private final static String LOG_TAG = "PhotosetsTask.GetListTask";
		
		public static final String sPhotosTagName = "photoset";
		public static final boolean sOnlyOneAuthor = true;// different photosets may have photo with different authors. when getting the photos in one set, every photo has the same author
		/**
		 * Anonymous HashMap subclass whose instance initializer copies the base map and then drops
		 * owner from the photo rows. The serialVersionUID is declared because HashMap is
		 * Serializable.
		 */
		public static final Map<String, String> sPhotoCommonStringParaMap = new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;

			{
				putAll(BasePhotoPageTask.sPhotoCommonStringParaMap);
				remove("owner");
			}
		};
		/**
		 * Same copy-then-remove pattern: ispublic, isfriend and isfamily are taken out, so these
		 * attributes are not copied into photo rows for this response.
		 */
		public static final Map<String, String> sPhotoCommonIntParaMap = new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;

			{
				putAll(BasePhotoPageTask.sPhotoCommonIntParaMap);
				remove("ispublic");
				remove("isfriend");
				remove("isfamily");
			}
		};
		
		/**
		 * Owner is dropped from author rows here; handleAPIResponse sets each author row's sid
		 * from the database instead, consistent with sOnlyOneAuthor.
		 */
		public static final Map<String, String> sAuthorCommonStringParaMap = new HashMap<String, String>()
		{
			private static final long serialVersionUID = 1L;

			{
				putAll(BasePhotoPageTask.sAuthorCommonStringParaMap);
				remove("owner");
			}
		};
		
		static Cursor sTestCursor = null;
		
		private GetPhotosTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.RelationPageIdentity photoPageInfo) {
			super(context, listener, parent, photoPageInfo);
		}
		
		public static GetPhotosTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.RelationPageIdentity photoPageInfo) {
			GetPhotosTask task = new GetPhotosTask(context, listener, parent, photoPageInfo);
			
			return task;
		}
		
		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			// The account token goes first, then the photoset id taken from the identity, then
			// whatever addAPIRequestArgs adds.
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.getPhotos");
			addAccountToken(request, getTaskIdentity(), false);
			addPhotosetSIDTToRequest(request, getTaskIdentity());
			addAPIRequestArgs(request);
			return request;
		}
		

		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				// Looks up the person's sid once and stamps it into every author row; this has to
				// happen before super.handleAPIResponse() so the base handling sees those sids.
				String peopleSID = FlickrDb.getInstance().getPeopleSID(getTaskIdentity());
				for (ContentValues authorCommonValues : mAuthorCommonValuesList){
					authorCommonValues.put("sid", peopleSID);
				}
				
			} catch (FlickrDatabaseException e){
				// Unlike the other tasks in this file, the exception message is passed on as well
				// as the cause.
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e.getMessage(), e);
			}
			
			// Reached only when the lookup succeeded, because the catch rethrows.
			super.handleAPIResponse();
		}
		
		/**
		 * Manual check for one hard-coded set, page 1 with 5 per page, with no listener.
		 */
		public static void test(Context context, Object[] paras) throws Throwable
		{
			long accountID = 2;
			long peopleID = 1;
			int folderType = 6;
			long folderID = 12;
			int page = 1;
			int perPage = 5;
			
			DatabaseIdentity.RelationPageIdentity photoPageIdentity = DatabaseIdentity.RelationPageIdentity.create(
					accountID, 
					peopleID, 
					folderType, 
					folderID, 
					page, 
					perPage);
			
			BaseTask task = create(context, null, null, photoPageIdentity);
			
			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}
	
	/**
	 * Serves only as a namespace; its nested GetListTask handles the comment list of one photoset.
	 */
	public static class CommentsTask{
		/**
		 * Builds the comment-list request for a photoset; parsing comes from BaseCommentsTask, and
		 * handleAPIResponse does nothing here.
		 */
		public static class GetListTask extends BaseCommentsTask {
			private final static String LOG_TAG = "PhotosetsTask.CommentsTask.GetListTask";
			protected GetListTask(Context context, 
								  APITaskListener listener,
								  BaseParentTask parent,
								  DatabaseIdentity.FolderCommentDirIdentity folderCommentDirIdentity) {
				super(context, listener, parent, folderCommentDirIdentity);
			}
			
			public static GetListTask create(Context context, 
											 APITaskListener listener,
											 BaseParentTask parent,
											 DatabaseIdentity.FolderCommentDirIdentity folderCommentDirIdentity) {
				return new GetListTask(context, listener, parent, folderCommentDirIdentity);
			}
			
			@Override
			protected APIRequest createAPIRequest() throws APIRequestConstructException {
				// Only the photoset id is added; unlike the other tasks in this file, no account
				// token is attached.
				APIRequest request = APIRequest.createAPIResult("flickr.photosets.comments.getList");
				addPhotosetSIDTToRequest(request, getTaskIdentity());
				return request;
			}
			
			
			@Override
			protected void handleAPIResponse() throws APIResponseHandleException {
			}
			
			
			/**
			 * Keeps the cursor opened by testCursor between calls, so the next call can close it.
			 */
			static Cursor sTestCursor = null;
			public static void test(Context context, Object[] paras) throws Throwable{
				long accountID = 3;
				long peopleID = 1;
				int folderType = 6;
				long folderID = 2;
				DatabaseIdentity.FolderCommentDirIdentity folderCommentDirIdentity = DatabaseIdentity.FolderCommentDirIdentity.create(accountID, peopleID, folderType, folderID);
				BaseTask task = GetListTask.create(context, null, null, folderCommentDirIdentity);
				TaskDispatcher.getInstance().addAsyncTask(task);
			}

			/**
			 * Queries the content provider for one folder's comments and logs each
			 * author_username. The cursor from the previous call is closed first, and the new one
			 * stays open in sTestCursor until the next call.
			 */
			public static void testCursor(Context context, Object[] paras) throws Throwable{
				if (null!=sTestCursor){
					sTestCursor.close();
				}
				long accountID = 2;
				long peopleID = 1;
				int folderType = 6;
				long folderID = 6;
				DatabaseIdentity.FolderCommentDirIdentity folderCommentDirIdentity = DatabaseIdentity.FolderCommentDirIdentity.create(accountID, peopleID, folderType, folderID);
				
				Uri uri = folderCommentDirIdentity.createUri();
				sTestCursor = context.getContentResolver().query(uri, null, null, null, null);
				// moveToFirst returns false for an empty result, so a null or empty cursor logs
				// nothing.
				if (null!=sTestCursor && sTestCursor.moveToFirst()) {
					while( !sTestCursor.isAfterLast() ) {
					    Log.d(LOG_TAG, sTestCursor.getString(sTestCursor.getColumnIndex("author_username")));
					    sTestCursor.moveToNext();
					}

				}
			}
		}
	}
	

	/**
	 * Fetches the details of one photoset and updates its folder row and primary-photo row in
	 * FlickrDb.
	 */
	public static class GetInfoTask extends BaseAPITask {
		private final static String LOG_TAG = "PhotosetsTask.GetInfoTask";
		
		/**
		 * After a successful parse, each list holds exactly one entry, and handleAPIResponse reads
		 * index 0 of both.
		 */
		List<ContentValues> mFolderValuesList;
		List<ContentValues> mPhotoCommonValuesList; // primary photo

		private static Map<String, String> sFoldersStringParaMap = new HashMap<String, String>();
		private static Map<String, String> sFoldersIntParaMap = new HashMap<String, String>();
		private static Map<String, String> sFolderStringChildContentMap;
		static{
			sFoldersStringParaMap.put("id", "sid");
			
			// Here the JSON photos attribute fills the total column, and count_photos and
			// count_videos fill photos and videos, unlike GetListTask, where photos maps to
			// photos.
			sFoldersIntParaMap.put("photos", "total");
			sFoldersIntParaMap.put("can_comment", "folder_can_comments");
			sFoldersIntParaMap.put("count_photos", "photos");
			sFoldersIntParaMap.put("count_videos", "videos");
			sFoldersIntParaMap.put("count_views",  "folder_count_views");
			sFoldersIntParaMap.put("count_comments", "folder_count_comments");
			
			
			sFolderStringChildContentMap = new HashMap<String, String>();
			sFolderStringChildContentMap.put("title", "folder_title");
			sFolderStringChildContentMap.put("description", "folder_description");
		}
		
		private GetInfoTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.FolderItemIdentity folderItemIdentity) {
			super(context, listener, parent, folderItemIdentity);
		}
		
		public static GetInfoTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.FolderItemIdentity folderItemIdentity) {
			GetInfoTask task = new GetInfoTask(context, listener, parent, folderItemIdentity);
			
			return task;
		}

		@Override
		public DatabaseIdentity.FolderItemIdentity getTaskIdentity() {
			return (DatabaseIdentity.FolderItemIdentity) this.mTaskIdentity;
		}

		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.getInfo");
			addAccountToken(request, getTaskIdentity(), false);
			addPhotosetSIDTToRequest(request, getTaskIdentity());
			return request;
		}

		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			mFolderValuesList = new ArrayList<ContentValues>();
			mPhotoCommonValuesList = new ArrayList<ContentValues>();
			
			JSONObject responseContent = mAPIResponse.getResponseContent();
			try {
				// getJSONObject throws JSONException when photoset is missing, so a parse that
				// gets past this line always leaves one entry in each list.
				JSONObject photoset = responseContent.getJSONObject("photoset");
				ContentValues folderValues = new ContentValues();
				ContentValues photoDetailValues = new ContentValues();
				
				ContentValuesUtil.addParasFromAttributes(photoset, sFoldersStringParaMap, sFoldersIntParaMap, folderValues);
						
				ContentValuesUtil.addParasFromAttributes(photoset, ContentValuesUtil.sPrimaryPhotoCommonStringParaMap, null, photoDetailValues);
				
				ContentValuesUtil.addValuesFromChildContent(photoset, sFolderStringChildContentMap, null, folderValues);
						
				mFolderValuesList.add(folderValues);
				mPhotoCommonValuesList.add(photoDetailValues);
			}
			catch (JSONException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			} 
			catch (NullPointerException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			}
		}

		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				// The get(0) calls rely on parseAPIResponse having filled both lists.
				FlickrDb.getInstance().updateOneFolder( 
					getTaskIdentity(), 
					mFolderValuesList.get(0),
					mPhotoCommonValuesList.get(0),
					true);
			}
			catch (FlickrDatabaseException e){
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		}
		
		/**
		 * Manual check for one hard-coded folder, with no listener.
		 */
		public static void test(Context context, Object[] paras) throws Throwable
		{
			long accountID = 2;
			long peopleID = 1;
			int folderType = 6;
			long folderID = 13;
			DatabaseIdentity.FolderItemIdentity folderItemIdentity = DatabaseIdentity.FolderItemIdentity.create(accountID, peopleID, folderType, folderID);
			
			BaseTask task = create(context, null, null, folderItemIdentity);
			
			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}

	/**
	 * Posts a comment on a photoset, then records it locally and broadcasts the change.
	 */
	public static class AddCommentTask extends BaseAPITask {
		private final static String LOG_TAG = "PhotosetsTask.AddCommentTask";
		
		private AddCommentTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.AddFolderCommentIdentity addFolderCommentIdentity) {
			super(context, listener, parent, addFolderCommentIdentity);
		}
		
		public static AddCommentTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.AddFolderCommentIdentity addFolderCommentIdentity) {
			AddCommentTask task = new AddCommentTask(context, listener, parent, addFolderCommentIdentity);
			
			return task;
		}

		@Override
		public DatabaseIdentity.AddFolderCommentIdentity getTaskIdentity() {
			return (DatabaseIdentity.AddFolderCommentIdentity) this.mTaskIdentity;
		}

		/**
		 * Only this task in the file overrides this to return true.
		 */
		@Override
		protected boolean isWriterAPITask() {
			return true;
		}

		@Override
		public boolean useGetHttpMethod() {
			return false;
		}

		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.comments.addComment");
			// Every write task in this file passes true as the third argument, and every read task
			// that adds a token passes false.
			addAccountToken(request, getTaskIdentity(), true);
			addPhotosetSIDTToRequest(request, getTaskIdentity());
			// The comment text comes from the identity, so each task instance posts one fixed
			// text.
			request.addPara("comment_text", getTaskIdentity().getCommentText());
			return request;
		}

		/**
		 * Nothing is read from the reply; handleAPIResponse works from the identity alone.
		 */
		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
		}

		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				// The broadcast goes out only after the database insert succeeds; if the insert
				// throws, no broadcast is sent.
				FlickrDb.getInstance().addFolderComment(getTaskIdentity());
				
				BroadcastUtil.broadcastAddFolderComment(getContext(), getTaskIdentity());
			}
			catch (FlickrDatabaseException e){
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		}

		/**
		 * Manual check that posts a fixed comment to a hard-coded folder and logs on success.
		 */
		public static void test(Context context, Object[] paras)
		{
			long accountID = 2;
			long peopleID = 1;
			int folderType = 6;
			long folderID = 5;
			String commentText = "a good set";
			DatabaseIdentity.AddFolderCommentIdentity addFolderCommentIdentity = DatabaseIdentity.AddFolderCommentIdentity.create(
					accountID, 
					peopleID, 
					folderType, 
					folderID, 
					commentText);
					
			BaseTask task = create(context, 
					new APITaskListener()
					{
						@Override
						public void onElementFinish(BaseTask childTask){
						}

						@Override
						public void onCancel(){
						}

						@Override
						public void onAllFinish(BaseTask task)
						{
							if (task.getResult().isSuccessful()){
								Log.d(LOG_TAG, "add favorite success");
							}
						}
					}, 
					null,
					addFolderCommentIdentity);
			TaskDispatcher.getInstance().addAsyncTask(task);
		}
	}
	

	/**
	 * Adds one photo to a set given by its server-side id; the reply is neither parsed nor stored.
	 */
	public static class AddPhotoTask extends BaseAPITask {
		private final static String LOG_TAG = "AddPhotoTask";
		
		public static final int FLICKR_INTERNAL_ERROR_PHOTOSET_NOT_FOUND = 1;
		
		/**
		 * Raw set id, sent as photoset_id rather than taken from an identity.
		 */
		private final String mSetSID;
		private AddPhotoTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
				String setSID) {
			super(context, listener, parent, photoItemIdentity);
			mSetSID = setSID;
		}
		
		public static AddPhotoTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
				String setSID) {
			AddPhotoTask task = new AddPhotoTask(context, listener, parent, photoItemIdentity, setSID);
			
			return task;
		}

		@Override
		public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
			return (DatabaseIdentity.PhotoItemIdentity) this.mTaskIdentity;
		}

		@Override
		public boolean useGetHttpMethod() {
			return false;
		}
		
		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.addPhoto");
			addAccountToken(request, getTaskIdentity(), true);
			addPhotoSIDTToRequest(request, getTaskIdentity());
			request.addPara("photoset_id", mSetSID);
			return request;
		}


		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
		}

		
		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
		}

		
		/**
		 * Has an empty body.
		 */
		public static void test(Context context, Object[] paras)
		{
			
		}
	}
	
	/**
	 * Creates a new set with the identity's photo as its primary, then writes the returned id into
	 * the saved upload-set record.
	 */
	public static class CreateTask extends BaseAPITask {
		private final static String LOG_TAG = "CreateTask";
		
		private final static String REQUEST_PARA_PRIMARY_PHOTO_ID = "primary_photo_id";
		
		/**
		 * Supplies the title for the request and receives the server id in handleAPIResponse.
		 */
		private MultipleUploadDataStructure.SavedAddedSet mSavedAddedSet;
		
 		/**
 		 * Null until a successful parse, so getPhotosetSID returns null before then.
 		 */
 		private String mPhotosetSID = null;
		
		private CreateTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
				MultipleUploadDataStructure.SavedAddedSet savedAddedSet) {
			super(context, listener, parent, photoItemIdentity);
			mSavedAddedSet = savedAddedSet;
		}
		
		public static CreateTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
				MultipleUploadDataStructure.SavedAddedSet savedAddedSet) {
			CreateTask task = new CreateTask(context, listener, parent, photoItemIdentity, savedAddedSet);
			
			return task;
		}
		public String getPhotosetSID(){
			return mPhotosetSID;
		}
		
		@Override
		public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
			return (DatabaseIdentity.PhotoItemIdentity) this.mTaskIdentity;
		}

		@Override
		public boolean useGetHttpMethod() {
			return false;
		}
		
		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.create");
			addAccountToken(request, getTaskIdentity(), true);
			// The photo id is sent under the name primary_photo_id, passed as the third argument.
			addPhotoSIDTToRequest(request, getTaskIdentity(), REQUEST_PARA_PRIMARY_PHOTO_ID);
			request.addPara("title", mSavedAddedSet.getSetTitle());
			return request;
		}


		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			JSONObject responseContent = mAPIResponse.getResponseContent();
			try {
				// Reads photoset.id; a missing object or key raises JSONException, which is mapped
				// to a format error.
				mPhotosetSID = responseContent.getJSONObject("photoset").getString("id");
				Log.v(LOG_TAG,"photoset sid:"+mPhotosetSID);
			}
			catch (JSONException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			} catch (NullPointerException e) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
			}
		}
		
		

		
		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			// Sets the id on the saved-set object before persisting it, so the in-memory object
			// carries the id even if the database update fails.
			mSavedAddedSet.mServerSideID = mPhotosetSID;
			boolean ret = MultipleUploadDBHelper.setSIDForSavedAddedSet(getContext(), mSavedAddedSet);
			// A failed update is only logged; the task still finishes without an exception.
			if (!ret) {
				Log.e(LOG_TAG, "update the sid of the saved set fail");
			} else {
				Log.d(LOG_TAG, "update the sid of the saved set success");
			}
		}
	}
	
	/**
	 * Removes one photo from a set; nothing is parsed or stored after the call.
	 */
	public static class RemovePhotoTask extends BaseAPITask {
		private final static String LOG_TAG = "RemoveTask";
		
		/**
		 * Set id sent as photoset_id when no folder identity is present.
		 */
		private String mPhotosetSID = null;
		private DatabaseIdentity.FolderItemIdentity mFolderItemIdentity;

		
		private RemovePhotoTask(Context context, APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
				DatabaseIdentity.FolderItemIdentity folderItemIdentity,
				String setSID) {
			super(context, listener, parent, photoItemIdentity);
			mFolderItemIdentity = folderItemIdentity;
			mPhotosetSID = setSID;
		}
		
		public static RemovePhotoTask create(
				Context context,
				APITaskListener listener,
				BaseParentTask parent,
				DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
				String photosetSID) {
			// create passes null for the folder identity, so tasks built here send mPhotosetSID
			// directly.
			RemovePhotoTask task = new RemovePhotoTask(context, listener, parent, photoItemIdentity, null, photosetSID);
			
			return task;
		}
		
		public String getPhotosetSID(){
			return mPhotosetSID;
		}
		
		@Override
		public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
			return (DatabaseIdentity.PhotoItemIdentity) this.mTaskIdentity;
		}
		

		@Override
		public boolean useGetHttpMethod() {
			return false;
		}

		@Override
		protected APIRequest createAPIRequest() throws APIRequestConstructException {
			APIRequest request = APIRequest.createAPIResult("flickr.photosets.removePhoto");
			addAccountToken(request, getTaskIdentity(), true);
			addPhotoSIDTToRequest(request, getTaskIdentity());
			
			// With a folder identity, the set id comes from it through addPhotosetSIDTToRequest;
			// otherwise the raw mPhotosetSID is sent as photoset_id.
			if (null != mFolderItemIdentity) {
				addPhotosetSIDTToRequest(request, mFolderItemIdentity);
			}
			else {
				request.addPara("photoset_id", mPhotosetSID);
			}
			return request;
		}

		
		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
		}

		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
		}
	}
}
