/*
 * Fetches one page of photos and parses the response by streaming it through a Gson JsonReader
 * instead of building a JSON object tree. parseAPIResponseByStream skips a wrapper prefix up to
 * '('. It reads the total and the photo array under the key named by sPhotosTagName, and records
 * stat, code and message to build the result. parsePhotosByStream turns each photo into relation,
 * photo and author ContentValues, using key maps and flags read by reflection so a subclass can
 * hide any of them. handleAPIResponse then either keeps the lists in memory as RelationPageData or
 * writes the total and relations through FlickrDb, depending on isUseDB.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.util.HttpResponseUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for tasks that fetch a page of photos.
 * 
 */
public abstract class BasePhotoPageTask extends BaseAPITask {
	
	private static final String LOG_TAG = "BasePhotoPageTask";

	/**
	 * Adds subclass extras first, then the page and per-page values taken from the task identity.
	 */
	protected void addAPIRequestArgs(APIRequest request) throws APIRequestConstructException {
		addExtrasToRequest(request);
		addPageAndPerPageToRequest(request, getTaskIdentity().mPage, getTaskIdentity().mPerPage);
	}

	@Override
	protected void parseAPIResponse() throws APIResponseParseException {
		// All parsing happens in parseAPIResponseByStream, which fills the fields that
		// handleAPIResponse reads.
		return; // do nothing
	}

	@Override
	protected void handleAPIResponse() throws APIResponseHandleException {
		// With isUseDB false, the parsed lists are kept in memory and read back through
		// getRelationPageData, and nothing is written to the database.
		if (!isUseDB()) {
			mRelationPageData = DatabaseData.RelationPageData.parse(getTaskIdentity(), mTotalNum,
				mPhotoFolderRelationValuesList, mPhotoCommonValuesList, mAuthorCommonValuesList);
		} else {
			try {
				// The folder row first gets the total, for example 813, and then the page's
				// relations, photos and authors are inserted or updated; a failure in either write
				// becomes a database handle error.
				ContentValues folderValues = new ContentValues();
				folderValues.put("total", mTotalNum);
				FlickrDb.getInstance().updateOneFolder(getTaskIdentity(), folderValues, null, true);
				
				FlickrDb.getInstance().insertOrUpdateRelations(getTaskIdentity(), 
					mPhotoFolderRelationValuesList, mPhotoCommonValuesList, null,
					mAuthorCommonValuesList, true);
			} catch (FlickrDatabaseException e) {
				throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
			}
		}
	}

	@Override
	public DatabaseIdentity.RelationPageIdentity getTaskIdentity() {
		return (DatabaseIdentity.RelationPageIdentity)mTaskIdentity;
	}

	/**
	 * used after the execution successfully finished.
	 */
	private DatabaseData.RelationPageData mRelationPageData;

	@Override
	protected boolean useStreamParser() { return true; }

	/**
	 * Stays -1 until the photos object is read, and becomes 0 if that object has no total entry.
	 */
	int mTotalNum = -1;

	// ----- Implementation -----

	protected BasePhotoPageTask(Context context, APITaskListener listener, BaseParentTask parent,
		DatabaseIdentity.RelationPageIdentity photoPageInfo) {
		super(context, listener, parent, photoPageInfo);
	}

	/**
	 * A total number of items matching that you've specified in advanced call on flickr API.
	 * For example, total number an entire photoset.
	 */
	public int getTotalNum() {
		// Returns -1 before a response has been parsed.
		return mTotalNum;
	}

	public DatabaseData.RelationPageData getRelationPageData() {
		// Null unless handleAPIResponse ran while isUseDB returned false.
		return mRelationPageData;
	}

	/**
	 * Whether the parsed result is written to the database.
	 * @return
	 */
	public boolean isUseDB() { return true; }

	/**
	 * Values parsed from the response, handled in handleAPIResponse
	 */
	List<ContentValues> mPhotoFolderRelationValuesList = null;
	/**
	 * The relation and photo lists get one entry each per photo; the author list also gets one per
	 * photo, or a single entry when onlyOneAuthor is true.
	 */
	List<ContentValues> mPhotoCommonValuesList = null;
	List<ContentValues> mAuthorCommonValuesList = null;
	/**
	 * Read by reflection in parsePhotosByStream; when true, only the first photo's author values
	 * are kept.
	 */
	public static final boolean sOnlyOneAuthor = false;

	/**
	 * Sub-class may hide this member with a different tag name.
	 */
	public static final String sPhotosTagName = "photos";

	/**
	 * Empty here, so unless a subclass hides this map, the relation values hold only the sequence
	 * number.
	 */
	public static final Map<String, String> sPhotoFolderRelationStringParaMap = new HashMap<String, String>();

	/**
	 * Maps response keys to photo columns, with values read as strings.
	 */
	public static final Map<String, String> sPhotoCommonStringParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("id", "sid");
			put("title", "title");
			put("media", "media");
			put("media_status", "media_status");
			put("secret", "secret");
			put("server", "server");
			put("farm", "farm");
		}
	};

	/**
	 * Values for these keys are read with nextInt, so they are stored as integers.
	 */
	public static final Map<String, String> sPhotoCommonIntParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("count_views", "count_views");
			put("count_comments", "count_comments");
			put("count_faves", "count_faves");
			put("ispublic", "is_public");
			put("isfriend", "is_friend");
			put("isfamily", "is_family");
			put("isfavorite", "is_favorite");

			// OPTIONS
			put("can_comment", "can_comment");
			put("can_download", "can_download");
			put("can_favorite", "can_favorite");
		}
	};

	public static final Map<String, String> sPhotoCommonOptionStringParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("originalsecret", "original_secret");
			put("originalformat", "original_format");
			put("needs_interstitial", "needs_interstitial");

			put("sizes", "thumbnail_path");
			put("width_s", "smallsquare_path");
			put("height_s", "size240_path");
		}
	};

	/**
	 * these part are <Key,ChildContent>
	 */
	public static final Map<String, String> sPhotoCommonContentMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("description", "description");
		}
	};

	/**
	 * Author values for each photo; owner is stored as the author's sid.
	 */
	public static final Map<String, String> sAuthorCommonStringParaMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("owner", "sid");
			put("ownername", "username");
			put("iconserver", "iconserver");
			put("iconfarm", "iconfarm");

		}
	};

	/**
	 * merge it as parseAPIResponse without using JSONObject
	 */
	@Override
	protected APIResult parseAPIResponseByStream(HttpResponseUtils.BodyInputStreamWrapper bodyInputStreamWrapper)
		throws BaseTaskExecuteException {
		Log.v(LOG_TAG, "parseAPIResponseByStream");
		String photosTagName;
		try {
			// getField resolves the most-derived public static field, so a subclass that hides
			// sPhotosTagName changes which top-level key holds the photos.
			photosTagName = (String)getClass().getField("sPhotosTagName").get(null);
		} catch (NoSuchFieldException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
		} catch (IllegalAccessException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
		}

		try {
			InputStreamReader inputStreamReader = new InputStreamReader(bodyInputStreamWrapper.mInputStream, "UTF-8");
			/*
			 * need ignore some lines at first: 
			 * such as jsonFlickrApi(
				{
				"total": 813, ...
			}
			)	 */
			int result;
			// Reads one char at a time up to and including '(' so that the JsonReader starts at
			// the opening brace inside the wrapper; the closing parenthesis is never read, because
			// the reader is closed right after the object.
			char[] buf = new char[1];

			do {
				result = inputStreamReader.read(buf);
			} while (result > 0 && buf[0] != '(');

			// read returns -1 at end of stream, so a body with no '(' is reported as a format
			// error.
			if (result <= 0) {
				throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR,
					null);
			}

			boolean isFail = false;
			int errorCode = -1;
			String errorMessage = null;

			JsonReader reader = new JsonReader(inputStreamReader);
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();

				if (name.equals(photosTagName)) {
					reader.beginObject();
					// photos
					mTotalNum = 0; // default

					// Inside the photos object only total and photo are used; every other value is
					// skipped so the reader stays positioned on the next name.
					while (reader.hasNext()) {
						name = reader.nextName();

						if (name.equals("total")) {
							mTotalNum = reader.nextInt();
						} else if (name.equals("photo")) {
							parsePhotosByStream(reader);
						} else {
							reader.skipValue();
						}
					}

					reader.endObject();
				} else if (name.equals("stat")) {
					final String STAT_VALUE_FAIL = "fail";
					// Only the value fail marks the result as an error; any other stat counts as
					// success.
					if (reader.nextString().equals(STAT_VALUE_FAIL)) {
						isFail = true;
					}
				} else if (name.equals("code")) {
					errorCode = reader.nextInt();
				} else if (name.equals("message")) {
					errorMessage = reader.nextString();
				} else {
					// pass unrecognized data
					reader.skipValue();
				}
			}

			reader.endObject();
			reader.close();

			bodyInputStreamWrapper.clear();

			// A failed result carries the code and message as read, or -1 and null when the
			// response lacks them; success carries no content.
			return isFail ? APIResult.createFlickrErrorResult(errorCode, errorMessage)
				: APIResult.createSuccessfulResult(null);
		} catch (UnsupportedEncodingException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
		} catch (IOException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
		}
	}

	/**
	 * Parses the "photo" array of the response.
	 * @param reader
	 * @throws APIResponseParseException
	 * @throws IOException 
	 */
	protected void parsePhotosByStream(JsonReader reader) throws APIResponseParseException, IOException {
		Map<String, String> photoFolderRelationStringParaMap;
		Map<String, String> photoCommonStringParaMap;
		Map<String, String> photoCommonIntParaMap;
		Map<String, String> photoCommonOptionStringParaMap;
		Map<String, String> authorCommonStringParaMap;

		try {
			// Same reflection lookup as for the tag name, so each map comes from the most-derived
			// class that declares it.
			photoFolderRelationStringParaMap = (Map<String, String>)getClass().getField(
				"sPhotoFolderRelationStringParaMap").get(null);

			photoCommonStringParaMap = (Map<String, String>)getClass().getField("sPhotoCommonStringParaMap")
				.get(null);

			photoCommonIntParaMap = (Map<String, String>)getClass().getField("sPhotoCommonIntParaMap").get(
				null);

			photoCommonOptionStringParaMap = (Map<String, String>)getClass().getField(
				"sPhotoCommonOptionStringParaMap").get(null);

			authorCommonStringParaMap = (Map<String, String>)getClass().getField(
				"sAuthorCommonStringParaMap").get(null);

		} catch (NoSuchFieldException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
		} catch (IllegalAccessException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
		}

		boolean onlyOneAuthor;

		try {
			// The boxed Boolean is unboxed; a subclass's own sOnlyOneAuthor takes precedence over
			// the false declared here.
			onlyOneAuthor = (Boolean)getClass().getField("sOnlyOneAuthor").get(null);
		} catch (NoSuchFieldException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
		} catch (IllegalAccessException e) {
			throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PROGRAM_ERROR, e);
		}
		// Fresh lists on every call, so a second photo array in one response would replace the
		// first one's results.
		mPhotoFolderRelationValuesList = new ArrayList<ContentValues>();
		mPhotoCommonValuesList = new ArrayList<ContentValues>();
		mAuthorCommonValuesList = new ArrayList<ContentValues>();

		// Sequence numbers continue across pages: page 3 with 20 per page starts at 40, and each
		// later photo takes the next number.
		int sequence = (getTaskIdentity().mPage - 1) * getTaskIdentity().mPerPage;
		// ----- initialize extra variable for onlyOneAuthor
		boolean hasReadAuhtorInfo = false;
		ContentValues authorCommonValues = null;

		reader.beginArray();

		while (reader.hasNext()) {
			ContentValues photoFolderRelationValues = new ContentValues();
			ContentValues photoCommonValues = new ContentValues();

			// The first photo always gets author values; with onlyOneAuthor true, later photos get
			// null, so their author keys are read and dropped.
			if (hasReadAuhtorInfo && onlyOneAuthor) // not allocate and later skip the value
			{
				authorCommonValues = null;
			} else {
				authorCommonValues = new ContentValues();
				hasReadAuhtorInfo = true;
			}

			photoFolderRelationValues.put("sequence",
				sequence++);

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				String keyTo;

				// The maps are tried in this order and the first match consumes the value, so a
				// key listed in two maps is stored only under the first.
				if ((keyTo = photoFolderRelationStringParaMap.get(name)) != null) {
					photoFolderRelationValues.put(keyTo, reader.nextString());
				} else if ((keyTo = photoCommonStringParaMap.get(name)) != null) {
					photoCommonValues.put(keyTo, reader.nextString());
				} else if ((keyTo = photoCommonIntParaMap.get(name)) != null) {
					photoCommonValues.put(keyTo, reader.nextInt());
				} else if ((keyTo = photoCommonOptionStringParaMap.get(name)) != null) {
					photoCommonValues.put(keyTo, reader.nextString());
				} else if ((keyTo = authorCommonStringParaMap.get(name)) != null) {
					String value = reader.nextString(); //before check null to use value at the same time
					if (authorCommonValues != null) {
						authorCommonValues.put(keyTo, value);
					}
				} else if (name.equals("description")) {
					// this value is key_content pair
					reader.beginObject();

					while (reader.hasNext()) {
						name = reader.nextName();

						// Only the _content child of description is kept, stored under the
						// description column.
						if (name.equals("_content")) {
							photoCommonValues.put("description",
								reader.nextString());
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
				} else {
					// Unknown keys must still be skipped so that the next nextName call lands on a
					// name.
					reader.skipValue();
				}
			}
			reader.endObject();

			// Both lists get exactly one entry per photo, so their indexes stay aligned.
			mPhotoFolderRelationValuesList.add(photoFolderRelationValues);
			mPhotoCommonValuesList.add(photoCommonValues);

			if (authorCommonValues != null) // ignore them, especially when multiple authors and true onlyOneAuthor 
			{
				mAuthorCommonValuesList.add(authorCommonValues);
			}
		}

		reader.endArray();

		/*
		 * If fetch by peopleTask.getPhotosOf, manually add the is_favorite is 0 
		 * (optional will be NULL by default)
		 */
		if (this instanceof PeopleTask.GetPhotosOfTask) {
			// Sets is_favorite to 0 for every photo of this task type, replacing any value parsed
			// from isfavorite.
			for (ContentValues values : mPhotoCommonValuesList) {
				values.put("is_favorite", 0);
			}
		}
	}
}
