/*
 * Fetches people data from the Flickr API and stores it through FlickrDb, using one nested task
 * class per people method, each built only through its static create factory. Every task builds
 * its request in createAPIRequest, reads the JSON reply in parseAPIResponse, and writes to the
 * database in handleAPIResponse. Values filled while parsing, such as the ContentValues in
 * GetInfoTask or the inherited mTotalNum and author value lists, are read later when handling, so
 * handling depends on a successful parse. Each class also has a static test method that builds
 * fixed identities and either dispatches the task asynchronously through TaskDispatcher or queries
 * the content resolver.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.ContactPageIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.RelationPageIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PeopleSearchRefine;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PeopleSearchSort;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; it only groups the static nested task classes, which share nothing
 * except the FlickrDb singleton they write to.
 */
public class PeopleTask {
    /**
     * Loads one page of photos in which a person appears, records the total count on that person's
     * row, then leaves storing the page itself to BasePhotoPageTask.
     */
    public static class GetPhotosOfTask extends BasePhotoPageTask {
        private final static String LOG_TAG = "PeopleTask.GetPhotosOfTask";

        /**
         * The constructor is private, so instances come only from create, which passes the
         * RelationPageIdentity through unchanged.
         */
        private GetPhotosOfTask(Context context, APITaskListener apiTaskListener, BaseParentTask parentTask,
                RelationPageIdentity pageIdentity) {
            super(context, apiTaskListener, parentTask, pageIdentity);
        }

        public static GetPhotosOfTask create(Context context, APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                RelationPageIdentity pageIdentity) {
            return new GetPhotosOfTask(context, apiTaskListener, parentTask, pageIdentity);
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.people.getPhotosOf");
            // The account token is attached only when the page's people ID is 1L, with false as
            // the third argument; for any other person the request carries just the people SID and
            // the arguments added by addAPIRequestArgs.
            if (this.getTaskIdentity().getPeopleID() == 1L) {
                addAccountToken(apiRequest, this.getTaskIdentity(), false);
            }
            addPeopleSIDTToRequest(apiRequest, this.getTaskIdentity());
            addAPIRequestArgs(apiRequest);
            return apiRequest;
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                // The count is written before super.handleAPIResponse, so if the count update
                // throws, the database error is rethrown and the base handling for the page never
                // runs.
                ContentValues countValues = new ContentValues();
                countValues.put("photosof_num", mTotalNum);
                FlickrDb.getInstance().updateOnePeople(getTaskIdentity(), null, countValues, true);
                super.handleAPIResponse();
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        /**
         * Builds a page identity for account 2, person 2, folder type 10, folder 0, page 1 with
         * two items per page, and dispatches it with no listener and no parent task.
         */
        public static void test(Context context, Object[] paras) throws Throwable {
            long accountID = 2;
            long peopleID = 2;
            int folderType = 10;
            long folderID = 0L;
            int page = 1;
            int perPage = 2;
            RelationPageIdentity pageIdentity = RelationPageIdentity.create(accountID, peopleID, folderType, folderID,
                    page, perPage);
            BaseTask task = create(context, null, null, pageIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
    }

    /**
     * Runs a people search by username and keeps the parsed ContactPageData and total in fields
     * for callers to read. Its handleAPIResponse is empty, so nothing reaches the database unless
     * updateSearchResult is called; that method is protected and this class never calls it.
     */
    public static class SearchTask extends BaseAPITask {
        private static final String LOG_TAG = "PeopleTask.SearchTask";

        private static final String REQUEST_PARA_USERNAME = "username";
        private static final String REQUEST_PARA_SHOW_MORE = "show_more";
        private static final String REQUEST_PARA_SORT = "sort";

        // The parsed results of the api call
        DatabaseData.ContactPageData mContactPageData;
        // The total number of this search
        int mContactTotal = -1;
        /**
         * Sent as the username parameter of the search and, through updateSearchResult, stored as
         * search_people_text on the account row.
         */
        protected String mSearchKeyword;
        protected PeopleSearchSort mPeopleSearchSort;
        protected PeopleSearchRefine mPeopleSearchRefine;

        /**
         * Maps JSON attribute names on the left to database column names on the right; here the
         * nsid attribute of each person becomes the sid column. The double-brace initializers
         * create anonymous HashMap subclasses whose contents stay mutable despite being final.
         */
        public static final Map<String, String> sGetListStringParaMap = new HashMap<String, String>() {
            {
                put("nsid", "sid");
            }
        };

        public static final Map<String, String> sGetListOptionStringParaMap = new HashMap<String, String>() {
            {
                put("realname", "realname");
            }
        };

        /**
         * Attributes read as integers for each listed person, including the public photo count,
         * which the detail map below does not include.
         */
        public static final Map<String, String> sGetListIntParaMap = new HashMap<String, String>() {
            {
                put("friend", "is_friend");
                put("family", "is_family");
                put("public_photos_count", "public_photo_count");
                put("contact", "is_contact");
            }
        };

        public static final Map<String, String> sPeopleCommonStringParaMap = new HashMap<String, String>() {
            {
            };
        };

        public static final Map<String, String> sPeopleDetailOptionStringParaMap = new HashMap<String, String>() {
            {
                put("realname", "realname");
            }
        };

        /**
         * Matches the list int map except that it maps is_pro to ispro in place of the public
         * photo count.
         */
        public static final Map<String, String> sPeopleDetailIntParaMap = new HashMap<String, String>() {
            {
                put("friend", "is_friend");
                put("family", "is_family");
                put("is_pro", "ispro");
                put("contact", "is_contact");
            }
        };

        /**
         * No argument is checked here; a null sort only fails later, with a NullPointerException,
         * when createAPIRequest calls getValue on it.
         */
        private SearchTask(Context context, APITaskListener apiTaskListener, BaseParentTask parentTask,
                DatabaseIdentity.ContactPageIdentity contactPageIdentity, String searchParameter,
                PeopleSearchSort peopleSearchSort, PeopleSearchRefine peopleSearchRefine) {
            super(context, apiTaskListener, parentTask, contactPageIdentity);
            this.mSearchKeyword = searchParameter;
            this.mPeopleSearchSort = peopleSearchSort;
            this.mPeopleSearchRefine = peopleSearchRefine;
        }

        public static SearchTask create(Context context, APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                DatabaseIdentity.ContactPageIdentity contactPageIdentity, String searchParameter,
                PeopleSearchSort peopleSearchSort, PeopleSearchRefine peopleSearchRefine) {
            return new SearchTask(context, apiTaskListener, parentTask, contactPageIdentity, searchParameter,
                    peopleSearchSort, peopleSearchRefine);
        }

        /**
         * Narrows the inherited identity to ContactPageIdentity, the type the constructor accepts,
         * so callers can read page and per-page values without casting.
         */
        @Override
        public ContactPageIdentity getTaskIdentity() {
            return (DatabaseIdentity.ContactPageIdentity) this.mTaskIdentity;
        }

        /**
         * Stays -1 until parseAPIResponse reads the total, so a caller can tell an unparsed task
         * apart from a search that found zero people. If the total is missing from the reply, the
         * page data is already set while this value is still -1.
         */
        public int getTotalNum() {
            return this.mContactTotal;
        }

        public DatabaseData.ContactPageData getContactPageData() {
            return this.mContactPageData;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.people.search");
            // Unlike the other tasks here, the search passes true as the third argument when
            // attaching the account token.
            addAccountToken(apiRequest, this.getTaskIdentity(), true);
            apiRequest.addPara(REQUEST_PARA_USERNAME, this.mSearchKeyword);
            // We need the more detail
            apiRequest.addPara(REQUEST_PARA_SHOW_MORE, true);
            apiRequest.addPara(REQUEST_PARA_SORT, mPeopleSearchSort.getValue());
            // Only the MY_CONTACTS refinement sends a people SID, namely that of the account's own
            // person derived from the page identity; any other refine value sends no SID.
            if (mPeopleSearchRefine == PeopleSearchRefine.MY_CONTACTS) {
                addPeopleSIDTToRequest(apiRequest,
                        DatabaseIdentity.PeopleItemIdentity.createAccountSelf(this.getTaskIdentity()));
            }

            // Paging comes straight from the identity, so the same search keyword with another
            // page number needs a new identity and a new task.
            addPageAndPerPageToRequest(apiRequest, getTaskIdentity().getPage(), getTaskIdentity().getPerPage());

            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            JSONObject jsonResult = this.mAPIResponse.getResponseContent();
            try {
                JSONObject peopleJsonObj = jsonResult.getJSONObject("people");
                // isNull is true both for a missing person key and for an explicit JSON null, and
                // in either case ContactPageData.parse is handed a null array instead of an
                // exception being thrown here.
                JSONArray personJsonArray = peopleJsonObj.isNull("person") ? null : peopleJsonObj
                        .getJSONArray("person");
                // Six maps are passed in the order list string, list int, list optional string,
                // common string, a null common int map, detail optional string and detail int. The
                // common string map is the one from ContentValuesUtil.
                this.mContactPageData = DatabaseData.ContactPageData.parse(personJsonArray, sGetListStringParaMap,
                        sGetListIntParaMap, sGetListOptionStringParaMap, ContentValuesUtil.sPeopleCommonStringParaMap,
                        null, sPeopleDetailOptionStringParaMap, sPeopleDetailIntParaMap);
                // Read after the page data is assigned, so a reply without a total throws while
                // mContactPageData is already set.
                this.mContactTotal = peopleJsonObj.getInt("total");
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }

        }

        /**
         * Intentionally empty: the parsed results stay in memory and are exposed through
         * getContactPageData and getTotalNum.
         */
        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
        };

        /**
         * This no-op override replaces whatever the base class does on a Flickr internal error, so
         * a failed search leaves the database untouched.
         */
        @Override
        protected void handleFlickrInternalError() throws APIResponseHandleException {
        };

        /**
         * Writes the total and the keyword to the account row in one update. If it is called
         * before a successful parse, the stored count is -1.
         */
        protected void updateSearchResult() throws APIResponseHandleException {
            try {
                ContentValues values = new ContentValues();
                values.put("search_people_num", mContactTotal);
                values.put("search_people_text", mSearchKeyword);
                FlickrDb.getInstance().updateOneAccount(getTaskIdentity(), values, true);
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        public static void test(Context context, Object[] paras) throws Throwable {
        }
    }

    /**
     * Loads the first page of 20 photos of folder type 4 for a person, stores it through
     * GetPhotosTask, then looks up where one given photo falls in that page. getSequence returns
     * -1 until handling has completed.
     */
    public static class LocationPhotoTask extends GetPhotosTask {
        private static final String LOG_TAG = "PeopleTask.LocationPhotoTask";
        public static final int sPage = 1;
        public static final int sPerPage = 20;
        DatabaseIdentity.PhotoItemIdentity mPhotoItemIdentity;
        private int mSequence = -1;

        private LocationPhotoTask(Context context, APITaskListener apiTaskListener, BaseParentTask parentTask,
                RelationPageIdentity relationPageIdentity, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            super(context, apiTaskListener, parentTask, relationPageIdentity);
            mPhotoItemIdentity = photoItemIdentity;
        }

        public static LocationPhotoTask create(Context context, APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                DatabaseIdentity.PeopleItemIdentity peopleItemIdentity,
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            // The page identity is derived rather than passed in, using the fixed folder ID 0 and
            // the class constants. For example, person 1 of account 2 gives the identity (2, 1, 4,
            // 0, 1, 20).
            RelationPageIdentity relationPageIdentity = RelationPageIdentity.create(
                    peopleItemIdentity.getAccountID(), peopleItemIdentity.getPeopleID(),
                    4, 0L,
                    sPage, sPerPage);
            return new LocationPhotoTask(context,
                    apiTaskListener, parentTask,
                    relationPageIdentity, photoItemIdentity);
        }

        public int getSequence() {
            return mSequence;
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                // The parent handling runs first so the page rows are in the database before
                // getSequence queries them. If either step throws, mSequence keeps its previous
                // value, which is -1 for a new task.
                super.handleAPIResponse();
                this.mSequence = FlickrDb.getInstance().getSequence(this.getTaskIdentity(), this.mPhotoItemIdentity);
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        /**
         * Dispatches the task with a listener that logs the sequence only when the result is
         * successful. The cast in onAllFinish relies on the callback receiving this same
         * LocationPhotoTask, because it is created with a null parent.
         */
        public static void test(Context context, Object[] args) {
            long accountID = 2;
            long peopleID = 1L;
            long photoID = 26;
            DatabaseIdentity.PeopleItemIdentity peopleItemIdentity = DatabaseIdentity.PeopleItemIdentity.create(
                    accountID, peopleID);
            DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID,
                    photoID);
            LocationPhotoTask task = LocationPhotoTask.create(context, new APITaskListener() {

                @Override
                public void onElementFinish(BaseTask task) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onAllFinish(BaseTask parentTask) {
                    if (parentTask.getResult().isSuccessful()) {
                        int sequence = ((LocationPhotoTask) parentTask).getSequence();
                        Log.d(LOG_TAG, sequence);
                    }
                }
            }, null, peopleItemIdentity, photoItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
    }

    /**
     * Fetches a person's photo stream, stamps every author value row with that person's SID, and
     * stores the total as photostream_num before the base class stores the page.
     */
    public static class GetPhotosTask extends BasePhotoPageTask {
        private final static String LOG_TAG = "PeopleTask.GetPhotosTask";
        /**
         * Because this constant is true, the initializer below always removes owner from the
         * author map. Each photo's owner is therefore not parsed, and handleAPIResponse fills sid
         * from the page's person instead.
         */
        public static final boolean sOnlyOneAuthor = true;

        /**
         * The copy constructor gives this class its own map, so later changes to either map do not
         * affect the other.
         */
        public static final Map<String, String> sPhotoCommonIntParaMap = new HashMap<String, String>(
                BasePhotoPageTask.sPhotoCommonIntParaMap);

        /**
         * Java initializes the superclass BasePhotoPageTask before this class, so its author map
         * is already filled when putAll copies it here.
         */
        public static final Map<String, String> sAuthorCommonStringParaMap = new HashMap<String, String>() {
            {
                this.putAll(BasePhotoPageTask.sAuthorCommonStringParaMap);
                if (sOnlyOneAuthor) {
                    this.remove("owner");
                }
            }
        };

        private GetPhotosTask(Context context, APITaskListener apiTaskListener, BaseParentTask parentTask,
                RelationPageIdentity pageIdentity) {
            super(context, apiTaskListener, parentTask, pageIdentity);
        }

        public static GetPhotosTask create(Context context, APITaskListener apiTaskListener,
                BaseParentTask parentTask,
                RelationPageIdentity pageIdentity) {
            return new GetPhotosTask(context, apiTaskListener, parentTask, pageIdentity);
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest;
            // An account ID of 1L selects the public-photos method and any other account selects
            // getPhotos. The token is attached with false in both cases.
            if (this.getTaskIdentity().mAccountID == 1L) {
                apiRequest = APIRequest.createAPIResult("flickr.people.getPublicPhotos");
            } else {
                apiRequest = APIRequest.createAPIResult("flickr.people.getPhotos");
            }
            addAccountToken(apiRequest, this.getTaskIdentity(), false);
            addPeopleSIDTToRequest(apiRequest, this.getTaskIdentity());
            // Sent on every request from this task, whichever method was chosen above.
            apiRequest.addPara("safe_search", 3);
            addAPIRequestArgs(apiRequest);
            return apiRequest;
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {

            try {
                // The SID is looked up once and put into every author row before
                // super.handleAPIResponse runs, so those rows already carry it by then. An empty
                // list leaves nothing to stamp, but the count update still runs.
                String peopleSID = FlickrDb.getInstance().getPeopleSID(getTaskIdentity());
                for (ContentValues photoValues : mAuthorCommonValuesList) {
                    photoValues.put("sid", peopleSID);
                }

                ContentValues countValues = new ContentValues();
                countValues.put("photostream_num", mTotalNum);
                FlickrDb.getInstance().updateOnePeople(getTaskIdentity(), null, countValues, true);

                super.handleAPIResponse();
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        /**
         * Kept static across test calls so the previous cursor can be closed before a new query.
         * The cursor from the last call stays open.
         */
        static Cursor sTestCursor;

        /**
         * Unlike the other test methods, this one dispatches no task and only queries the content
         * provider for the page URI built from the identity.
         */
        public static void test(Context context, Object[] paras) throws Throwable {
            if (sTestCursor != null) {
                if (!sTestCursor.isClosed()) {
                    sTestCursor.close();
                }
            }
            long accountID = 2;
            long peopleID = 1L;
            int folderType = 4;
            long folderID = 0L;
            int page = 1;
            int perPage = 30;
            RelationPageIdentity pageIdentity = RelationPageIdentity.create(accountID, peopleID, folderType, folderID,
                    page,
                    perPage);
            Uri uri = pageIdentity.createUri();
            sTestCursor = context.getContentResolver().query(uri, null, null, null, null);
        }
    }

    /**
     * Fetches one person's profile and splits its attributes into common values and detail values,
     * which are written together in one database update.
     */
    public static class GetInfoTask extends BaseAPITask {
        private final static String LOG_TAG = "PeopleTask.GetInfoTask";

        private ContentValues mPeopleDetailValues;
        private ContentValues mPeopleCommonValues;

        /**
         * The maps come in string and int pairs for detail, common and optional attributes. The
         * detail string map and the common int map are never filled, so those calls map only
         * through the other map of their pair.
         */
        static Map<String, String> sGetInfoPeopleStringParaMap = new HashMap<String, String>();
        static Map<String, String> sGetInfoPeopleIntParaMap = new HashMap<String, String>();
        static Map<String, String> sGetInfoPeopleCommonStringParaMap = new HashMap<String, String>();
        static Map<String, String> sGetInfoPeopleCommonIntParaMap = new HashMap<String, String>();
        static Map<String, String> sGetInfoOptionalPeopleStringParaMap = new HashMap<String, String>();
        static Map<String, String> sGetInfoOptionalPeopleIntParaMap = new HashMap<String, String>();

        static {
            sGetInfoPeopleIntParaMap.put("ispro", "ispro");
            // The person's id attribute is stored in the sid column of the common values.
            sGetInfoPeopleCommonStringParaMap.put("id", "sid");
            sGetInfoPeopleCommonStringParaMap.put("iconserver", "iconserver");
            sGetInfoPeopleCommonStringParaMap.put("iconfarm", "iconfarm");

            sGetInfoOptionalPeopleStringParaMap.put("gender", "gender");
            sGetInfoOptionalPeopleIntParaMap.put("contact", "is_contact");
            sGetInfoOptionalPeopleIntParaMap.put("friend", "is_friend");
            sGetInfoOptionalPeopleIntParaMap.put("family", "is_family");
            // The reverse-relation attributes are parsed only on the condition checked in
            // parseAPIResponse.
            sGetInfoOptionalPeopleIntParaMap.put("revcontact", "is_rev_contact");
            sGetInfoOptionalPeopleIntParaMap.put("revfriend", "is_rev_friends");
            sGetInfoOptionalPeopleIntParaMap.put("revfamily", "is_rev_family");
        }

        private GetInfoTask(Context context, APITaskListener apiTaskListener, BaseParentTask parentTask,
                PeopleItemIdentity peopleItemIdentity) {
            super(context, apiTaskListener, parentTask, peopleItemIdentity);
        }

        public static GetInfoTask create(Context context, APITaskListener apiTaskListener, BaseParentTask parentTask,
                PeopleItemIdentity peopleItemIdentity) {
            return new GetInfoTask(context, apiTaskListener, parentTask, peopleItemIdentity);
        }

        @Override
        public PeopleItemIdentity getTaskIdentity() {
            return (PeopleItemIdentity) this.mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.people.getInfo");
            addAccountToken(apiRequest, this.getTaskIdentity(), false);
            addPeopleSIDTToRequest(apiRequest, this.getTaskIdentity());
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            // New ContentValues are made on every parse, so a second run starts empty instead of
            // merging into values from an earlier reply.
            mPeopleDetailValues = new ContentValues();
            mPeopleCommonValues = new ContentValues();
            JSONObject jsonResult = this.mAPIResponse.getResponseContent();
            try {
                JSONObject peopleJsonObj = jsonResult.getJSONObject("person");
                ContentValuesUtil.addParasFromAttributes(peopleJsonObj, sGetInfoPeopleStringParaMap,
                        sGetInfoPeopleIntParaMap, mPeopleDetailValues);
                ContentValuesUtil.addParasFromAttributes(peopleJsonObj, sGetInfoPeopleCommonStringParaMap,
                        sGetInfoPeopleCommonIntParaMap, mPeopleCommonValues);
                PeopleItemIdentity identity = getTaskIdentity();
                // Gender and the contact, friend and family flags, including the reverse ones, are
                // parsed only when neither the account ID nor the people ID is 1L. Otherwise the
                // detail values carry only ispro and the text fields below.
                if (identity.mAccountID != 1L
                        && identity.mPeopleID != 1L) {
                    ContentValuesUtil.addParasFromAttributes(peopleJsonObj, sGetInfoOptionalPeopleStringParaMap,
                            sGetInfoOptionalPeopleIntParaMap, mPeopleDetailValues);
                }

                // Username is required, because getJSONObject throws JSONException when the key is
                // missing, which becomes a format error. Realname and location are skipped when
                // they are absent or JSON null.
                mPeopleCommonValues.put("username",
                        peopleJsonObj.getJSONObject("username").getString("_content"));
                if (!peopleJsonObj.isNull("realname")) {
                    mPeopleDetailValues.put("realname",
                            peopleJsonObj.getJSONObject("realname").getString("_content"));
                }
                if (!peopleJsonObj.isNull("location")) {
                    mPeopleDetailValues.put("location",
                            peopleJsonObj.getJSONObject("location").getString("_content"));
                }
                // The photos block and its first date taken, first upload date and count are all
                // required. Count is stored as an int, while both dates are kept as the reply's
                // strings.
                JSONObject photosObj = peopleJsonObj.getJSONObject("photos");
                mPeopleDetailValues
                        .put("first_date_taken", photosObj.getJSONObject(
                                "firstdatetaken")
                                .getString("_content"));
                mPeopleDetailValues.put("first_date_uploaded",
                        photosObj.getJSONObject("firstdate").getString("_content"));
                mPeopleDetailValues.put("count", photosObj.getJSONObject("count")
                        .getInt("_content"));
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                // Common values and detail values go in one call with true as the last argument.
                // If parsing never ran, both arguments are still null.
                FlickrDb.getInstance().updateOnePeople(getTaskIdentity(), mPeopleCommonValues, mPeopleDetailValues,
                        true);
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        /**
         * Requests the profile of person 2 under account 2, with no listener and no parent task.
         */
        public static void test(Context context, Object[] paras) throws Throwable {
            long accountID = 2;
            long peopleID = 2;
            PeopleItemIdentity peopleItemIdentity = PeopleItemIdentity.create(accountID, peopleID);
            BaseTask task = create(context, null, null, peopleItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }
    }
}
