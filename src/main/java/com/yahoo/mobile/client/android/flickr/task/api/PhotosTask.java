/*
 * Wraps photo-related remote API calls as static nested task classes. Each is built through a
 * static create factory and run by queuing it on TaskDispatcher. Every task names its method and
 * parameters in createAPIRequest, turns the JSON held in mAPIResponse into ContentValues or data
 * objects in parseAPIResponse, and then in handleAPIResponse writes them to FlickrDb or broadcasts
 * a change, so handling relies on the fields that parsing filled. Most tasks that change a photo
 * turn off GET through useGetHttpMethod and copy the sent value into the local row, while most
 * read tasks either store what they parsed or keep it on the instance for a listener to fetch.
 * Static maps from response attribute names to column names are shared per class, and the static
 * test helpers queue tasks or watch content URIs with fixed account and photo ids.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseConstants;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.util.AuthUtil;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoParameter;
import com.yahoo.mobile.client.android.flickr.util.BroadcastUtil;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts only as a namespace: it has no fields or methods of its own, and each member is either a
 * static nested task class or a static holder of such classes.
 */
@SuppressWarnings("unused")
public class PhotosTask {

    /**
     * Photo.getSizes api.
     */
    public static class GetSizesTask extends BaseAPITask {
        /**
         * Fetches the size labels available for one photo and records which of the known sizes
         * exist as a comma-terminated string in the photo's thumbnail_path column.
         */
        private static final String LOG_TAG = "PhotosTask.GetSizesTask";

        /**
         * Translates the label of each size entry in the response into a PhotoSize constant. A
         * label that is not a key here, including any spelling variant, is skipped while parsing,
         * so "Medium 640" maps to Size640 but an unlisted label adds nothing to the result.
         */
        private static final Map<String, FlickrAPIConstants.PhotoSize> sMap = new HashMap<String, FlickrAPIConstants.PhotoSize>() {
            private static final long serialVersionUID = 1L;

            {
                put("Square", FlickrAPIConstants.PhotoSize.SmallSquare);
                put("Thumbnail", FlickrAPIConstants.PhotoSize.Thumbnail);
                put("Small", FlickrAPIConstants.PhotoSize.Size240);
                put("Medium", FlickrAPIConstants.PhotoSize.Size500);
                put("Medium 640", FlickrAPIConstants.PhotoSize.Size640);
                put("Large", FlickrAPIConstants.PhotoSize.Size1024);
                put("Original", FlickrAPIConstants.PhotoSize.Original);
            }
        };

        /**
         * Appended after every recognised size, so a non-empty result always ends with a comma; it
         * is also stored on its own when no string was built at all.
         */
        private static final String SEPARATOR = ",";

        /**
         * Filled by parseAPIResponse and read by handleAPIResponse. For labels Square, Unknown and
         * Large it holds the toString of SmallSquare, a comma, the toString of Size1024 and a
         * final comma, with Unknown dropped.
         */
        String mSizes;

        /**
         * The constructor is private, so create is the only way to get an instance; the identity
         * names the account and photo whose sizes are requested and is later used to find the row
         * to update.
         */
        private GetSizesTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            super(appContext, listener, parent, photoItemIdentity);
        }

        public static GetSizesTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            return new GetSizesTask(appContext, listener, parent, photoItemIdentity);
        }

        /**
         * The cast matches what the constructor handed to the base class, which here can only be a
         * PhotoItemIdentity; the other photo tasks repeat the same override for their own identity
         * type.
         */
        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            // A read call: the account token is added with false as its flag, as in the other read
            // tasks apart from GetContactsPhotos, and addPhotoSIDTToRequest adds the photo
            // parameter for the same identity.
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.getSizes");
            addAccountToken(apiRequest, getTaskIdentity(), false);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            // If getResponseContent returns null, the first dereference throws
            // NullPointerException, which the second catch below reports with the same format
            // error code as malformed JSON.
            JSONObject jsonObject = mAPIResponse.getResponseContent();
            try {
                // first step to get the root jsonobject
                StringBuilder sb = new StringBuilder();
                // With org.json a missing sizes object or size array makes getJSONObject or
                // getJSONArray throw JSONException rather than return null, so an absent key ends
                // as a format error, not as an empty size list.
                JSONObject jsonSizeObject = jsonObject.getJSONObject("sizes");
                if (jsonSizeObject != null) {
                    JSONArray jsonArray = jsonSizeObject.getJSONArray("size");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        // Keeps the order of the response array and appends only labels found in
                        // sMap; an entry without a label string makes getString throw, failing the
                        // whole parse.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final String key = jsonArray.getJSONObject(i).getString("label");
                            if (key != null) {
                                FlickrAPIConstants.PhotoSize value = sMap.get(key);
                                if (value != null) {
                                    sb.append(value.toString());
                                    sb.append(SEPARATOR);
                                }
                            }
                        }
                    }

                    // An empty size array leaves the builder empty, so mSizes becomes the empty
                    // string here rather than the lone separator used below.
                    mSizes = sb.toString();
                }
                // Guarantees handleAPIResponse has a non-null value to write: if no string was
                // assigned above, the single separator is stored instead.
                if (mSizes == null) {
                    mSizes = SEPARATOR;
                }

            } catch (JSONException e) {
                // Both catches wrap the cause with the same code, so a caller can tell malformed
                // JSON from a missing object only through the wrapped exception, not through the
                // code.
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // handle the case that the response is malformed
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {

            try {
                ContentValues values = new ContentValues();
                // Only thumbnail_path is supplied, as a common value; null is passed for the
                // detail and author value sets, and a database failure becomes a handle error with
                // the database code.
                values.put("thumbnail_path", mSizes);
                FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), values, null, null, true);
                return;
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }
    }

    /**
     * Photo.getInfo api.
     */
    public static class GetInfoTask extends BaseAPITask {
        /**
         * Fetches one photo's full info and splits it into three value sets, photo common, photo
         * detail and author, which handleAPIResponse passes together to updateOnePhoto;
         * AddPhotoTask reuses this request and this parsing unchanged.
         */
        private static final String LOG_TAG = "PhotosTask.GetInfoTask";
        /**
         * Asked for as extras so that the response carries count_faves, which
         * sPhotoCommonIntParaMap then copies into the column of the same name.
         */
        private static final String REQUEST_PARA_EXTRAS_VALUE = "count_faves";
        public static final boolean sOnlyOneAuthor = false;
        public static final String sPhotosTagName = "photos";
        /**
         * Each key is an attribute of the photo object and each value the column it is stored
         * under as a string; for example the photo's id lands in sid. The int maps below work the
         * same way but store integers.
         */
        public static final Map<String, String> sPhotoCommonStringParaMap = new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("id", "sid");
                put("media", "media");
                put("secret", "secret");
                put("server", "server");
                put("farm", "farm");
            }
        };

        /**
         * views is renamed to count_views and isfavorite to is_favorite, while count_faves keeps
         * its name; all three are stored as ints in the photo common values.
         */
        public static final Map<String, String> sPhotoCommonIntParaMap = new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("views", "count_views");
                put("isfavorite", "is_favorite");
                put("count_faves", "count_faves");
            }
        };

        /**
         * Read through the overload that takes a trailing false, separately from the maps passed
         * without it; both kinds end up in the same photo common values.
         */
        public static final Map<String, String> sPhotoCommonOptionStringParaMap = new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("originalsecret", "original_secret");
                put("originalformat", "original_format");
            }
        };

        /**
         * The upload date goes into the detail set rather than the common set, together with
         * license from the int map below.
         */
        public static final Map<String, String> sPhotoDetailStringParaMap = new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("dateuploaded", "date_upload");
            }
        };

        public static final Map<String, String> sPhotoDetailIntParaMap = new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("license", "license");
            }
        };

        /**
         * Applied to the nested owner object, so the owner's nsid becomes the author's sid column;
         * the author has no int map, only these four string attributes.
         */
        public static final Map<String, String> sAuthorCommonStringParaMap = new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("nsid", "sid");
                put("username", "username");
                put("iconserver", "iconserver");
                put("iconfarm", "iconfarm");
            }
        };

        /**
         * Rebuilt at the start of every parse and handed to updateOnePhoto in field order: common
         * set first, then detail set, then author set.
         */
        ContentValues mPhotoCommonValues = null;

        ContentValues mPhotoDetailValues = null;

        ContentValues mAuthorCommonValues = null;

        /**
         * Shared by every testCursor call of this class; each call closes the previous cursor, if
         * still open, before replacing it.
         */
        static Cursor sTestCursor = null;

        protected GetInfoTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            super(appContext, listener, parent, photoItemIdentity);
        }

        public static GetInfoTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            return new GetInfoTask(appContext, listener, parent, photoItemIdentity);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            // Same request shape as the size call, plus the extras parameter; the account token is
            // added with false.
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.getInfo");
            addAccountToken(apiRequest, getTaskIdentity(), false);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            apiRequest.addPara("extras", REQUEST_PARA_EXTRAS_VALUE);
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            // New containers on every run, so values from an earlier parse of the same task are
            // never carried into the next write.
            mPhotoCommonValues = new ContentValues();
            mPhotoDetailValues = new ContentValues();
            mAuthorCommonValues = new ContentValues();

            JSONObject jsonObject = mAPIResponse.getResponseContent();
            try {
                // first step to get the root jsonobject
                JSONObject jsonPhotoObject = jsonObject.getJSONObject("photo");

                // All these attributes come from the photo object itself; the optional strings
                // join the required ones in the common set, while upload date and license go to
                // the detail set.
                ContentValuesUtil.addParasFromAttributes(jsonPhotoObject, sPhotoCommonStringParaMap, sPhotoCommonIntParaMap, mPhotoCommonValues);
                ContentValuesUtil.addParasFromAttributes(jsonPhotoObject, sPhotoCommonOptionStringParaMap, null, mPhotoCommonValues, false);
                ContentValuesUtil.addParasFromAttributes(jsonPhotoObject, sPhotoDetailStringParaMap, sPhotoDetailIntParaMap, mPhotoDetailValues);

                // The owner object must exist, otherwise getJSONObject throws and the whole parse
                // fails as a format error before anything is stored.
                JSONObject jsonAuthorObject = jsonPhotoObject.getJSONObject("owner");
                ContentValuesUtil.addParasFromAttributes(jsonAuthorObject, sAuthorCommonStringParaMap, null, mAuthorCommonValues);

                // Title and description are taken from the content of child objects rather than
                // from attributes, and both go into the common set.
                ContentValuesUtil.addStringValuesFromChildContent(jsonPhotoObject, "title", "title", mPhotoCommonValues);
                ContentValuesUtil.addStringValuesFromChildContent(jsonPhotoObject, "description", "description", mPhotoCommonValues);
                // The visibility object is required; its three flags are read as ints and stored
                // under is_public, is_friend and is_family.
                JSONObject visibilityPhotoObject = jsonPhotoObject.getJSONObject("visibility");
                mPhotoCommonValues.put("is_public", visibilityPhotoObject.getInt("ispublic"));
                mPhotoCommonValues.put("is_friend", visibilityPhotoObject.getInt("isfriend"));
                mPhotoCommonValues.put("is_family", visibilityPhotoObject.getInt("isfamily"));

                // Both dates are kept as the strings the response sends, with no conversion, in
                // the detail set.
                JSONObject datesPhotoObject = jsonPhotoObject.getJSONObject("dates");
                mPhotoDetailValues.put("date_taken", datesPhotoObject.getString("taken"));
                mPhotoDetailValues.put("last_update", datesPhotoObject.getString("lastupdate"));

                // Which object supplies cancomment depends on whether AuthUtil treats the identity
                // as authenticated: editability when it does, publiceditability otherwise. Either
                // way the value lands in can_comment, and the chosen object must exist.
                if (AuthUtil.isAuth(getTaskIdentity())) {
                    JSONObject editabilityPhotoObject = jsonPhotoObject.getJSONObject("editability");
                    mPhotoCommonValues.put("can_comment", editabilityPhotoObject.getInt("cancomment"));
                } else {
                    JSONObject editabilityPhotoObject = jsonPhotoObject.getJSONObject("publiceditability");
                    mPhotoCommonValues.put("can_comment", editabilityPhotoObject.getInt("cancomment"));
                }
                // usage is required on every response, and its candownload flag becomes
                // can_download in the common set.
                JSONObject usagePhotoObject = jsonPhotoObject.getJSONObject("usage");
                mPhotoCommonValues.put("can_download", usagePhotoObject.getInt("candownload"));

                // The comment count is read from the content of the comments child and stored as
                // an int under count_comments.
                ContentValuesUtil.addIntValuesFromChildContent(jsonPhotoObject, "comments", "count_comments", mPhotoCommonValues);

                // tags itself is required, but when its tag entry is null the block is skipped and
                // no tags value is put in the detail set.
                JSONObject tagsPhotoObject = jsonPhotoObject.getJSONObject("tags");
                if (tagsPhotoObject.isNull("tag") == false) {
                    // Joins the raw tag texts with a double quote between them and none at the
                    // ends, so raw tags sea and blue sky give sea"blue sky; SetTagsTask stores the
                    // same separator. An empty first tag adds no separator before the next one,
                    // since the builder is still empty.
                    StringBuilder sb = new StringBuilder();
                    JSONArray jsonArray = tagsPhotoObject.getJSONArray("tag");
                    final int num = jsonArray.length();
                    for (int i = 0; i < num; i++) {
                        if (sb.length() != 0) {
                            sb.append("\"");
                        }

                        String sTag = jsonArray.getJSONObject(i).getString("raw");
                        sb.append(sTag);
                    }
                    mPhotoDetailValues.put("tags", sb.toString());
                }

                // media_status is set only when a video object reports ready as 1; for any other
                // value, or a photo without a video object, the common set carries no media_status
                // at all.
                if (jsonPhotoObject.isNull("video") == false) {
                    JSONObject videoPhotoObject = jsonPhotoObject.getJSONObject("video");
                    int ready = videoPhotoObject.getInt("ready");
                    if (ready == 1) {
                        mPhotoCommonValues.put("media_status", "ready");
                    }
                }

                // With a location, latitude and longitude are stored as strings and accuracy as an
                // int, and geoperms must then exist too; its ispublic flag is encoded by
                // DatabaseConstants into extra1.
                if (jsonPhotoObject.isNull("location") == false) {
                    JSONObject locationPhotoObject = jsonPhotoObject.getJSONObject("location");
                    mPhotoDetailValues.put("location_latitude", locationPhotoObject.getString("latitude"));
                    mPhotoDetailValues.put("location_longitude", locationPhotoObject.getString("longitude"));
                    mPhotoDetailValues.put("location_accuracy", locationPhotoObject.getInt("accuracy"));

                    JSONObject geopermsPhotoObject = jsonPhotoObject.getJSONObject("geoperms");
                    int isGeoPublic = geopermsPhotoObject.getInt("ispublic");
                    mPhotoDetailValues.put("extra1", DatabaseConstants.encodePhotoGeoPerms(isGeoPublic));
                } else {
                    mPhotoDetailValues.put("location_latitude", (String )null);
                    mPhotoDetailValues.put("location_longitude", (String )null);
                    mPhotoDetailValues.put("location_accuracy", -1);
                    mPhotoDetailValues.put("extra1",(byte[])null);

                }

                // safety_level is required on every response; its int is encoded into extra2, the
                // same column that SetSafetyLevelTask writes.
                int safetyLevel = jsonPhotoObject.getInt("safety_level");
                mPhotoDetailValues.put("extra2", DatabaseConstants.encodePhotoSafetyLevel(safetyLevel));

            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // handle the case that the response is malformed
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                // Writes all three parsed sets in one call, so the photo, its details and its
                // author are updated together; a database failure becomes a handle error.
                FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), mPhotoCommonValues, mPhotoDetailValues, mAuthorCommonValues, true);
                return;
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        /**
         * Queues a GetInfoTask for account 2 and photo 1 with no listener and no parent, so its
         * outcome shows only through the database.
         */
        public static void test(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 1;
            DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
            GetInfoTask task = GetInfoTask.create(appContext, null, null, photoItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

        /**
         * Queries the photo item URI for account 2 and photo 3, logs every title, then registers
         * an observer that requeries and logs the titles again on each change under that URI or
         * its descendants.
         */
        public static void testCursor(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 3;
            if (sTestCursor != null && sTestCursor.isClosed() == false) {
                sTestCursor.close();
            }

            Uri photoItemUri = UriUtil.createPhotoItemUri(accountID, photoID);
            // The query can return null; the guard then skips the logging loop, and the observer's
            // own null check skips its requery.
            sTestCursor = appContext.getContentResolver().query(photoItemUri, null, null, null, null);
            if (sTestCursor != null && sTestCursor.moveToFirst()) {
                while (sTestCursor.isAfterLast() == false) {
                    String title = sTestCursor.getString(sTestCursor.getColumnIndex("title"));
                    Log.d(LOG_TAG, title);
                    sTestCursor.moveToNext();
                }
            }
            // The observer captures this local copy, so once a later testCursor call closes and
            // replaces sTestCursor, the closed check below makes this observer skip its requery.
            final Cursor c = sTestCursor;
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none, so testCursor must run on a Looper thread such as the main thread, where
            // onChange is then delivered.
            appContext.getContentResolver().registerContentObserver(photoItemUri, true, new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    Log.e(LOG_TAG, "onchange thread:" + Thread.currentThread().getId());
                    if (c != null && c.isClosed() == false) {
                        c.requery();
                        if (c != null && c.moveToFirst()) {
                            while (c.isAfterLast() == false) {
                                String title = c.getString(c.getColumnIndex("title"));
                                Log.d(LOG_TAG, title);
                                c.moveToNext();
                            }
                        }

                    }
                }
            });
        }

    }

    /**
     * Photo.setMeta api.
     */
    public static class SetMetaTask extends BaseAPITask {
        /**
         * Sends a new title and description for one photo, then writes the same two values into
         * the local photo row; the getters return exactly what was passed to create.
         */
        private static final String LOG_TAG = "PhotosTask.SetMetaTask";

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        private final String mTitle;
        private final String mDescription;

        protected SetMetaTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
                String title, String description) {
            super(appContext, listener, parent, photoItemIdentity);
            mTitle = title;
            mDescription = description;
        }

        public static SetMetaTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
                String title, String description) {
            return new SetMetaTask(appContext, listener, parent, photoItemIdentity, title, description);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        /**
         * Returning false turns off the GET method for this call, as every task here that
         * overrides it does.
         */
        @Override
        public boolean useGetHttpMethod() {
            return false;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.setMeta");
            // Write calls pass true as the account-token flag, unlike the read calls, and the
            // title and description are added as given.
            addAccountToken(apiRequest, getTaskIdentity(), true);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            apiRequest.addPara("title", mTitle);
            apiRequest.addPara("description", mDescription);
            return apiRequest;
        }

        /**
         * Nothing is read from the body; only the call reaching the handling step matters for the
         * local update.
         */
        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

        }

        /**
         * The local row gets the values that were sent, not anything echoed back, and the last
         * argument is false where the read tasks pass true.
         */
        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                ContentValues values = new ContentValues();
                values.put("title", mTitle);
                values.put("description", mDescription);
                FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), values, null, null, false);
                return;
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

    }

    /**
     * Photos.Comment.AddComment api.
     */
    public static class AddCommentTask extends BaseAPITask {
        /**
         * Posts a comment on a photo; the identity carries the photo and the comment text, and
         * after the call the comment is added locally and announced by broadcast.
         */
        private static final String LOG_TAG = "FavoritesTask.AddTask";

        private AddCommentTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.AddCommentIdentity addFavoriteIdentity) {
            super(appContext, listener, parent, addFavoriteIdentity);
        }

        public static AddCommentTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.AddCommentIdentity addFavoriteIdentity) {
            return new AddCommentTask(appContext, listener, parent, addFavoriteIdentity);
        }

        @Override
        public DatabaseIdentity.AddCommentIdentity getTaskIdentity() {
            return (DatabaseIdentity.AddCommentIdentity) mTaskIdentity;
        }

        /**
         * Marks the task as a writer for the base class, as AddPhotoTask and DeleteTask also do.
         */
        @Override
        protected boolean isWriterAPITask() {
            return true;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.comments.addComment");
            addAccountToken(apiRequest, getTaskIdentity(), true);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());

            // The text comes straight from the identity's mCommentText field, so the identity
            // fixes both the photo and the comment.
            apiRequest.addPara("comment_text", getTaskIdentity().mCommentText);
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                // addComment returns the set of relation directories it touched, which is passed
                // on so the broadcast can name them together with the identity.
                Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet = FlickrDb.getInstance().addComment(getTaskIdentity());
                BroadcastUtil.broadcastAddComment(getContext(), getTaskIdentity(), relationDirIdentitySet);
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        /**
         * Queues the comment "good pic" on photo 43 of account 2 and logs only when the finished
         * task reports success.
         */
        public static void test(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 43;
            String commentText = "good pic";
            DatabaseIdentity.AddCommentIdentity addFavoriteIdentity = DatabaseIdentity.AddCommentIdentity.create(accountID, photoID, commentText);
            AddCommentTask task = AddCommentTask.create(appContext, new APITaskListener() {

                @Override
                public void onElementFinish(BaseTask childTask) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onAllFinish(BaseTask task) {
                    if (task.getResult().isSuccessful()) {
                        Log.d(LOG_TAG, "add comments success");
                    }
                }
            }, null, addFavoriteIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

    }

    /**
     * Photos.getInfo api for a newly uploaded photo, which is then marked as uploaded.
     */
    public static class AddPhotoTask extends GetInfoTask {
        /**
         * Reuses GetInfoTask's request and parsing for a newly uploaded photo; its handling stores
         * that info first and then marks the photo as uploaded and broadcasts it.
         */
        private static final String LOG_TAG = "PhotosTask.AddPhotoTask";

        protected AddPhotoTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            super(appContext, listener, parent, photoItemIdentity);
        }

        public static AddPhotoTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            return new AddPhotoTask(appContext, listener, parent, photoItemIdentity);
        }

        @Override
        protected boolean isWriterAPITask() {
            return true;
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {

            // Runs first so the photo row holds the fetched info before uploadOnePhoto runs; if
            // this throws, neither the upload mark nor the broadcast happens.
            super.handleAPIResponse();

            try {
                // uploadOnePhoto returns the affected relation directories, which broadcastUpload
                // sends on with the identity.
                Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet = FlickrDb.getInstance().uploadOnePhoto(getTaskIdentity());
                BroadcastUtil.broadcastUpload(getContext(), getTaskIdentity(), relationDirIdentitySet);

            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }


    }

    /**
     * Photos.search api.
     */
    public static class SearchTask extends BasePhotoPageTask {
        /**
         * Builds a paged photo search from free text or tags plus the sort, filter, date and
         * position held by a SearchPhotoParameter; the page arguments come from BasePhotoPageTask.
         */
        private static final String LOG_TAG = "PhotosTask.SearchTask";
        /**
         * Parameter names and fixed values for the search request: faves is sent as 1 only for the
         * favourites filter and contacts as all only for the contacts filter.
         */
        public static final String REQUEST_PARA_FAVES = "faves";

        public static final String REQEUST_PARA_CONTACTS = "contacts";
        public static final String REQEUST_PARA_CONTACTS_VALUES_ALL = "all";

        public static final String REQUEST_PARA_TEXT = "text";
        public static final String REQUEST_PARA_TAGS = "tags";
        public static final String REQUEST_PARA_SORT = "sort";

        public static final String REQUEST_MAX_UPLOAD_DATE = "max_upload_date";

        public static final String REQUEST_PARA_FAVES_VALUE_TRUE = "1";
        /**
         * May be null, in which case neither text nor tags is sent and the request carries only
         * the other parameters.
         */
        private String mSearchText;
        /**
         * Must not be null, since createAPIRequest reads its keyword type, sort and filter without
         * a check.
         */
        private SearchPhotoParameter mSearchParameter;

        private SearchTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.RelationPageIdentity photoPageInfo,
                String searchText, SearchPhotoParameter searchParameter) {
            super(appContext, listener, parent, photoPageInfo);
            mSearchText = searchText;
            mSearchParameter = searchParameter;
        }

        public static SearchTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.RelationPageIdentity photoPageInfo,
                String searchText, SearchPhotoParameter searchParameter) {
            return new SearchTask(appContext, listener, parent, photoPageInfo, searchText, searchParameter);
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.search");
            addAccountToken(apiRequest, getTaskIdentity(), false);

            // safe search level 3, so all the photos are included.
            apiRequest.addPara("safe_search", 3);

            // The TEXT keyword type sends the string as text; every other type sends it as tags.
            if (mSearchText != null) {
                FlickrAPIConstants.PhotoSearchKeyWordType type = mSearchParameter.getPhotoKeywordType();
                if (type.equals(FlickrAPIConstants.PhotoSearchKeyWordType.TEXT)) {
                    apiRequest.addPara(REQUEST_PARA_TEXT, mSearchText);
                } else {
                    apiRequest.addPara(REQUEST_PARA_TAGS, mSearchText);
                }
            }

            // The sort is always sent, as the value held by the parameter's sort type.
            apiRequest.addPara(REQUEST_PARA_SORT, mSearchParameter.getPhotoSortType().getValue());

            // MY_CONTACTS adds contacts=all, MY_PHOTOSTREAM adds the people parameter for the
            // identity, MY_FAVORITES adds that parameter plus faves=1, and any other filter adds
            // nothing here.
            FlickrAPIConstants.PhotoSearchFilter filter = mSearchParameter.getPhotoRefineType();
            if (filter.equals(FlickrAPIConstants.PhotoSearchFilter.MY_CONTACTS)) {
                apiRequest.addPara(REQEUST_PARA_CONTACTS, REQEUST_PARA_CONTACTS_VALUES_ALL);
            } else if (filter.equals(FlickrAPIConstants.PhotoSearchFilter.MY_PHOTOSTREAM)) {
                addPeopleSIDTToRequest(apiRequest, getTaskIdentity());
            } else if (filter.equals(FlickrAPIConstants.PhotoSearchFilter.MY_FAVORITES)) {
                addPeopleSIDTToRequest(apiRequest, getTaskIdentity());
                apiRequest.addPara(REQUEST_PARA_FAVES, REQUEST_PARA_FAVES_VALUE_TRUE);
            }

            // The upload-date cap is sent only when the parameter holds one, passed on as it is.
            if (mSearchParameter.getMaxUploadDate() != null) {

                apiRequest.addPara(REQUEST_MAX_UPLOAD_DATE, mSearchParameter.getMaxUploadDate());
            }

            // Coordinates are sent only when both are present, and accuracy goes along with them;
            // with just one coordinate none of the three is added.
            if (mSearchParameter.getLongitude() != null && mSearchParameter.getLantitude() != null) {

                apiRequest.addPara("lon", mSearchParameter.getLongitude());
                apiRequest.addPara("lat", mSearchParameter.getLantitude());
                apiRequest.addPara("accuracy", mSearchParameter.getAccuracy());
            }

            // Added after all search-specific parameters, as NearByForPointTask does too.
            addAPIRequestArgs(apiRequest);
            return apiRequest;
        }

        @Override
        public boolean isUseDB() {
            return false;
        }

    }

    /**
     * Groups the geo-related tasks; it holds no state of its own.
     */
    public static class GeoTask {

        /**
         * Photos.geo.getLocation api.
         */
        public static class GetLocationTask extends BaseAPITask {

            /**
             * Response error code that handleFlickrInternalError handles itself instead of passing
             * it to the base class.
             */
            private static final int ERROR_CODE_NO_GEO_INFO = 2;

            private static final String LOG_TAG = "PhotosTask.GeoTask.GetLocationTask";

            /**
             * Rebuilt on every parse and written to the photo's GEO child by handleAPIResponse.
             */
            ContentValues mGeoValues;

            /**
             * Filled once in the static block below: latitude and longitude are copied as strings
             * and accuracy as an int, each under its location_ column.
             */
            static Map<String, String> sGeoStringMap = new HashMap<String, String>();

            static Map<String, String> sGeoIntMap = new HashMap<String, String>();

            static Cursor sTestCursor = null;

            static {
                sGeoStringMap.put("latitude", "location_latitude");
                sGeoStringMap.put("longitude", "location_longitude");
                sGeoIntMap.put("accuracy", "location_accuracy");
            }

            protected GetLocationTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
                super(appContext, listener, parent, photoItemIdentity);
            }

            public static GetLocationTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
                return new GetLocationTask(appContext, listener, parent, photoItemIdentity);
            }

            @Override
            public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
                return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
            }

            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.geo.getLocation");
                addAccountToken(apiRequest, getTaskIdentity(), false);
                addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
                return apiRequest;
            }

            @Override
            protected void parseAPIResponse() throws APIResponseParseException {
                mGeoValues = new ContentValues();

                JSONObject jsonObject = mAPIResponse.getResponseContent();

                try {
                    // Both the photo object and its location are required; a missing one throws
                    // JSONException and is reported as a format error.
                    JSONObject jsonPhotoObject = jsonObject.getJSONObject("photo");
                    JSONObject jsonGeoObject = jsonPhotoObject.getJSONObject("location");
                    ContentValuesUtil.addParasFromAttributes(jsonGeoObject, sGeoStringMap, sGeoIntMap, mGeoValues);
                } catch (JSONException e) {
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                } catch (NullPointerException e) {
                    // handle the case that the response is malformed
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                }

            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {

                try {
                    // Writes through updateOnePhotoExtraInfo with the GEO child type, whereas
                    // GetInfoTask puts the same columns into the photo's detail set.
                    FlickrDb.getInstance().updateOnePhotoExtraInfo(getTaskIdentity(), DatabaseConstants.View_Photos.PhotoChildUriType.GEO, mGeoValues, true);
                } catch (FlickrDatabaseException e) {
                    throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
                }

            }

            @Override
            protected void handleFlickrInternalError() throws APIResponseHandleException {
                // For error code 2 nothing is thrown: the photo's GEO child URI is notified so
                // observers reload, and the stored location is left as it was. Every other code
                // goes to the base handling.
                if (mAPIResponse.getErrorCode() == ERROR_CODE_NO_GEO_INFO) {
                    getTaskIdentity().notifyPhotoChildUriChange(getContext(), DatabaseConstants.View_Photos.PhotoChildUriType.GEO);
                } else {
                    super.handleFlickrInternalError();
                }
            }

            /**
             * Queues a location fetch for photo 2 of account 2 with no listener.
             */
            public static void test(Context appContext, Object[] paras) {
                long accountID = 2;
                long photoID = 2;
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
                GetLocationTask task = GetLocationTask.create(appContext, null, null, photoItemIdentity);
                TaskDispatcher.getInstance().addAsyncTask(task);
            }

            /**
             * Same watcher pattern as GetInfoTask.testCursor, but on the photo's geo URI with only
             * location_latitude projected, logging each latitude now and after each change.
             */
            public static void testCursor(Context appContext, Object[] paras) {
                long accountID = 2;
                long photoID = 1;
                if (sTestCursor != null && sTestCursor.isClosed() == false) {
                    sTestCursor.close();
                }

                Uri photoItemUri = UriUtil.createPhotoGeoUri(accountID, photoID);
                String[] projects = new String[] { "location_latitude" };
                sTestCursor = appContext.getContentResolver().query(photoItemUri, projects, null, null, null);
                if (sTestCursor != null && sTestCursor.moveToFirst()) {
                    while (sTestCursor.isAfterLast() == false) {
                        String title = sTestCursor.getString(sTestCursor.getColumnIndex("location_latitude"));
                        Log.d(LOG_TAG, "latitude:" + title);
                        sTestCursor.moveToNext();
                    }
                }
                final Cursor c = sTestCursor;
                appContext.getContentResolver().registerContentObserver(photoItemUri, true, new ContentObserver(new Handler()) {

                    @Override
                    public void onChange(boolean selfChange) {
                        if (c != null && c.isClosed() == false) {
                            c.requery();
                            if (c != null && c.moveToFirst()) {
                                while (c.isAfterLast() == false) {
                                    String title = c.getString(c.getColumnIndex("location_latitude"));
                                    Log.d(LOG_TAG, "latitude:" + title);
                                    c.moveToNext();
                                }
                            }
                        }

                    }
                });
            }
        }

        /**
         * Photos.geo.setLocation api.
         */
        public static class SetLocationTask extends BaseAPITask {

            /**
             * Sends new coordinates for a photo and, when the identity asks to keep the location
             * private, chains a geo SetPermsTask; it writes nothing to the local database itself.
             */
            private static final String LOG_TAG = "SetLocationTask";

            private SetLocationTask(Context appContext, APITaskListener listener, BaseParentTask parent,
                    DatabaseIdentity.PhotoSetLocationIdentity photoSetLocationIdentity) {
                super(appContext, listener, parent, photoSetLocationIdentity);
            }

            public static SetLocationTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                    DatabaseIdentity.PhotoSetLocationIdentity photoSetLocationIdentity) {
                return new SetLocationTask(appContext, listener, parent, photoSetLocationIdentity);
            }

            @Override
            public DatabaseIdentity.PhotoSetLocationIdentity getTaskIdentity() {
                return (DatabaseIdentity.PhotoSetLocationIdentity) mTaskIdentity;
            }

            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.geo.setLocation");
                addAccountToken(apiRequest, getTaskIdentity(), true);
                addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
                // Latitude and longitude are read from the identity and sent as given.
                apiRequest.addPara("lat", getTaskIdentity().getLat());
                apiRequest.addPara("lon", getTaskIdentity().getLon());
                return apiRequest;
            }

            @Override
            public boolean useGetHttpMethod() {
                return false;
            }

            @Override
            protected void parseAPIResponse() throws APIResponseParseException {

            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {
                // A location that need not be private needs no follow-up, so the method returns
                // without queuing anything.
                if (getTaskIdentity().keepLocationPrivate() == false) {
                    return ;
                }

                // Reaching here means keepLocationPrivate is true, so the new identity carries
                // true and the queued SetPermsTask sends all four visibility flags as false and
                // stores extra1 encoded from 0. It has no listener or parent, so its outcome does
                // not reach this task's listener.
                DatabaseIdentity.PhotoLocationPermissionIdentity photoLocationPermissionIdentity = DatabaseIdentity.PhotoLocationPermissionIdentity.create(
                        getTaskIdentity(), getTaskIdentity().keepLocationPrivate());
                BaseTask task = GeoTask.SetPermsTask.create(mContext, null, null, photoLocationPermissionIdentity);
                TaskDispatcher.getInstance().addAsyncTask(task);

            }

            /**
             * Sets latitude 60 and longitude 60 on photo 29 with a private location, so a
             * permissions task follows once the call is handled.
             */
            public static void test(Context appContext, Object[] paras) {
                long accountID = 2;
                long photoID = 29;
                float lat = 60;
                float lon = 60;
                boolean keepLocationPrivate = true;
                DatabaseIdentity.PhotoSetLocationIdentity photoSetLocationIdentity = DatabaseIdentity.PhotoSetLocationIdentity.create(accountID,
                        photoID, lat, lon, keepLocationPrivate);
                SetLocationTask task = SetLocationTask.create(appContext, new APITaskListener() {

                    @Override
                    public void onElementFinish(BaseTask childTask) {
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAllFinish(BaseTask task) {
                        if (task.getResult().isSuccessful()) {
                            Log.d(LOG_TAG, "set location success");
                        }
                    }
                }, null, photoSetLocationIdentity);
                TaskDispatcher.getInstance().addAsyncTask(task);
            }

        }

        /**
         * Photos.geo.SetPerms
         */
        public static class SetPermsTask extends BaseAPITask {
            /**
             * Sets who may see a photo's location from the single keepLocationPrivate flag, then
             * records the resulting public flag locally in extra1.
             */
            private static final String LOG_TAG = "FavoritesTask.AddTask";

            private SetPermsTask(Context appContext, APITaskListener listener, BaseParentTask parent,
                    DatabaseIdentity.PhotoLocationPermissionIdentity photoLocationPermissionIdentity) {
                super(appContext, listener, parent, photoLocationPermissionIdentity);
            }

            public static SetPermsTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                    DatabaseIdentity.PhotoLocationPermissionIdentity photoLocationPermissionIdentity) {
                return new SetPermsTask(appContext, listener, parent, photoLocationPermissionIdentity);
            }

            @Override
            public DatabaseIdentity.PhotoLocationPermissionIdentity getTaskIdentity() {
                return (DatabaseIdentity.PhotoLocationPermissionIdentity) mTaskIdentity;
            }

            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.geo.setPerms");
                addAccountToken(apiRequest, getTaskIdentity(), true);
                addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
                // all the permissions get the same value as is_public.
                apiRequest.addPara("is_public", !getTaskIdentity().keepLocationPrivate());
                apiRequest.addPara("is_contact", !getTaskIdentity().keepLocationPrivate());
                apiRequest.addPara("is_family", !getTaskIdentity().keepLocationPrivate());
                apiRequest.addPara("is_friend", !getTaskIdentity().keepLocationPrivate());

                return apiRequest;
            }

            @Override
            public boolean useGetHttpMethod() {
                return false;
            }

            @Override
            protected void parseAPIResponse() throws APIResponseParseException {

            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {
                try {
                    ContentValues values = new ContentValues();
                    // The local value is the inverse of keepLocationPrivate, encoded by the same
                    // encodePhotoGeoPerms that GetInfoTask applies to geoperms.ispublic: private
                    // stores the encoding of 0 and public the encoding of 1.
                    boolean isPublic = !getTaskIdentity().keepLocationPrivate();
                    values.put("extra1", DatabaseConstants.encodePhotoGeoPerms(isPublic ? 1 : 0));
                    // Only the detail set is passed, the same set where GetInfoTask keeps extra1.
                    FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), null, values, null, false);
                    return;
                } catch (FlickrDatabaseException e) {
                    throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
                }
            }

            /**
             * Queues a public-location setting for photo 22 of account 2 and logs on success.
             */
            public static void test(Context appContext, Object[] paras) {
                long accountID = 2;
                long photoID = 22;
                boolean keepLocationPrivate = false;
                DatabaseIdentity.PhotoLocationPermissionIdentity photoLocationPermissionIdentity = DatabaseIdentity.PhotoLocationPermissionIdentity.create(accountID,
                        photoID, keepLocationPrivate);
                SetPermsTask task = SetPermsTask.create(appContext, new APITaskListener() {

                    @Override
                    public void onElementFinish(BaseTask childTask) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAllFinish(BaseTask task) {
                        if (task.getResult().isSuccessful()) {
                            Log.d(LOG_TAG, "add comments success");
                        }
                    }
                }, null, photoLocationPermissionIdentity);
                TaskDispatcher.getInstance().addAsyncTask(task);
            }
        }

        /**
         * Photos.geo.nearbyForPoint api.
         */
        public static class NearByForPointTask extends BasePhotoPageTask {
            /**
             * Pages through photos near a point held by a SearchPhotoParameter; unlike SearchTask
             * it sends no accuracy, keyword, sort or filter.
             */
            private static final String LOG_TAG = "PhotosTask.GeoTask.NearByForPointTask";

            /**
             * Must not be null, since createAPIRequest reads the coordinates from it without a
             * check.
             */
            private SearchPhotoParameter mSearchParameter;

            private NearByForPointTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.RelationPageIdentity photoPageInfo,
                    SearchPhotoParameter searchParameter) {
                super(appContext, listener, parent, photoPageInfo);
                mSearchParameter = searchParameter;
            }

            public static NearByForPointTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                    DatabaseIdentity.RelationPageIdentity photoPageInfo, SearchPhotoParameter searchParameter) {
                return new NearByForPointTask(appContext, listener, parent, photoPageInfo, searchParameter);
            }

            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.geo.nearbyForPoint");
                addAccountToken(apiRequest, getTaskIdentity(), false);

                // Coordinates are sent only when both are present; otherwise the request carries
                // just the token and the page arguments.
                if (mSearchParameter.getLongitude() != null && mSearchParameter.getLantitude() != null) {
                    apiRequest.addPara("lon", mSearchParameter.getLongitude());
                    apiRequest.addPara("lat", mSearchParameter.getLantitude());
                }

                addAPIRequestArgs(apiRequest);
                return apiRequest;
            }

            @Override
            public boolean isUseDB() {
                return false;
            }

        }
    }

    /**
     * Groups tasks about the people marked in a photo; it holds no state of its own.
     */
    public static class PeopleTask {

        /**
         * Photos.people.getList api.
         */
        public static class GetListTask extends BaseAPITask {
            /**
             * Fetches the people marked in one photo and turns each supported entry into a person
             * row with its rectangle, plus a matching entry in a second list.
             */
            private static final String LOG_TAG = "PhotosTask.PeopleTask.GetListTask";

            /**
             * Maps the rectangle attributes h, w, x and y to rect_ columns, read as ints for both
             * kinds of person.
             */
            private static Map<String, String> sRectIntParaMap = new HashMap<String, String>();

            static {
                sRectIntParaMap.put("h", "rect_h");
                sRectIntParaMap.put("w", "rect_w");
                sRectIntParaMap.put("x", "rect_x");
                sRectIntParaMap.put("y", "rect_y");
            }

            /**
             * Filled in step with mPersonValuesList, one entry per supported person, so both lists
             * always have the same length.
             */
            private List<ContentValues> mPeopleCommonList;

            private List<ContentValues> mPersonValuesList;

            protected GetListTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
                super(appContext, listener, parent, photoItemIdentity);
            }

            public static GetListTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
                return new GetListTask(appContext, listener, parent, photoItemIdentity);
            }

            @Override
            public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
                return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
            }

            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.people.getList");
                addAccountToken(apiRequest, getTaskIdentity(), false);
                addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
                return apiRequest;
            }

            @Override
            protected void parseAPIResponse() throws APIResponseParseException {
                mPersonValuesList = new ArrayList<ContentValues>();
                mPeopleCommonList = new ArrayList<ContentValues>();
                JSONObject jsonObject = mAPIResponse.getResponseContent();

                try {
                    // people and its person array are both required; a missing one is a format
                    // error and no list is filled.
                    JSONObject peoplePhotoObject = jsonObject.getJSONObject("people");
                    JSONArray jsonArray = peoplePhotoObject.getJSONArray("person");
                    final int num = jsonArray.length();
                    ContentValues peopleCommonValues = null;
                    for (int i = 0; i < num; i++) {
                        JSONObject p = jsonArray.getJSONObject(i);
                        // a registered people is supported.
                        if (p.isNull("nsid") == false) {
                            ContentValues personValues = new ContentValues();
                            peopleCommonValues = new ContentValues();

                            // Entries with an nsid are stored as people_type 1, with username,
                            // rectangle and the common people attributes from ContentValuesUtil's
                            // map.
                            personValues.put("people_type", 1);

                            ContentValuesUtil.addStringValuesFromAttributes(p, "username", "username", personValues);
                            ContentValuesUtil.addParasFromAttributes(p, null, sRectIntParaMap, personValues);
                            ContentValuesUtil.addParasFromAttributes(p, ContentValuesUtil.sPeopleCommonStringParaMap, null, peopleCommonValues);

                            mPersonValuesList.add(personValues);
                            mPeopleCommonList.add(peopleCommonValues);
                        } else if (p.isNull("email") == false) {
                            ContentValues personValues = new ContentValues();
                            personValues.put("people_type", 2);
                            ContentValuesUtil.addStringValuesFromAttributes(p, "email", "username", personValues);
                            ContentValuesUtil.addParasFromAttributes(p, null, sRectIntParaMap, personValues);

                            mPersonValuesList.add(personValues);
                            mPeopleCommonList.add(peopleCommonValues);
                        } else {
                            // Entries with neither key are logged and left out of both lists, so
                            // the lists can be shorter than the person array.
                            Log.d(LOG_TAG, "the people is not supported. His jsonobject is " + p.toString());
                        }

                    }
                } catch (JSONException e) {
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                } catch (NullPointerException e) {
                    // handle the case that the response is malformed
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                }

            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {

            }
        }

    }

    /**
     * This API allows setting the tags a photo.
     */
    public static class SetTagsTask extends BaseAPITask {
        /**
         * Replaces a photo's tags on the server with the given string, then stores them locally in
         * the double-quote separated form that GetInfoTask also writes.
         */
        private static final String LOG_TAG = "PhotosTask.SetTagsTask";

        public String getTags() {
            return mTags;
        }

        /**
         * Not final because handleAPIResponse rewrites it into the stored form, after which
         * getTags returns the rewritten value rather than the one passed to create.
         */
        private String mTags;

        protected SetTagsTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity, String tags) {
            super(appContext, listener, parent, photoItemIdentity);
            mTags = tags;
        }

        public static SetTagsTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity, String tags) {
            return new SetTagsTask(appContext, listener, parent, photoItemIdentity, tags);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        public boolean useGetHttpMethod() {
            return false;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.setTags");
            addAccountToken(apiRequest, getTaskIdentity(), true);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            // Sent exactly as passed to create, before any conversion.
            apiRequest.addPara("tags", mTags);
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                ContentValues values = new ContentValues();
                if(mTags != null){
                    // A comma anywhere means commas separate tags, so only commas are replaced and
                    // spaces stay inside tags; otherwise each space becomes a separator. For
                    // example sea,blue sky becomes sea"blue sky and sea sky becomes sea"sky. A
                    // null string skips the conversion and is stored as null.
                    if(mTags.indexOf(",") != -1){
                        mTags = mTags.replace(",","\"");
                    }else{
                        mTags = mTags.replace(" ","\"");
                    }
                }
                values.put("tags", mTags);
                // Only the detail set is passed, matching where GetInfoTask puts tags.
                FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), null, values, null, false);

            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

    }

    /**
     * This API allows editing the permissions for who may view a photo.
     */
    public static class SetPermsTask extends BaseAPITask {
        /**
         * Sets the public, friend and family visibility of a photo on the server, then stores the
         * same three flags in the photo's common values.
         */
        private static final String LOG_TAG = "PhotosTask.SetPermsTask";

        public boolean isPublic() {
            return mIsPublic;
        }

        public boolean isFriend() {
            return mIsFriend;
        }

        public boolean isFamily() {
            return mIsFamily;
        }

        private boolean mIsPublic;
        private boolean mIsFriend;
        private boolean mIsFamily;

        protected SetPermsTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity,
                boolean isPublic, boolean isFriend, boolean isFamily) {
            super(appContext, listener, parent, photoItemIdentity);
            mIsPublic = isPublic;
            mIsFriend = isFriend;
            mIsFamily = isFamily;
        }

        public static SetPermsTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity, boolean isPublic, boolean isFriend, boolean isFamily) {
            return new SetPermsTask(appContext, listener, parent, photoItemIdentity, isPublic, isFriend, isFamily);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        public boolean useGetHttpMethod() {
            return false;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.setPerms");
            addAccountToken(apiRequest, getTaskIdentity(), true);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            // Each flag is sent as a boolean and the three are independent, so any combination is
            // passed through unchanged.
            apiRequest.addPara("is_public", mIsPublic);
            apiRequest.addPara("is_friend", mIsFriend);
            apiRequest.addPara("is_family", mIsFamily);
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                ContentValues values = new ContentValues();
                // The values written locally are the ones sent, stored through ContentValues'
                // Boolean overload into is_public, is_friend and is_family.
                values.put("is_public", mIsPublic);
                values.put("is_friend", mIsFriend);
                values.put("is_family", mIsFamily);
                FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), values, null, null, false);
                return;
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }

        }

    }

    /**
     * This API sets the safety level of a photo.
     */
    public static class SetSafetyLevelTask extends BaseAPITask {
        /**
         * Sets a photo's safety level on the server and records it locally in extra2.
         */
        private static final String LOG_TAG = "PhotosTask.SetMeta";

        public FlickrAPIConstants.SafetyLevel getSafetyLevel() {
            return mSafetyLevel;
        }

        /**
         * Must not be null, since both createAPIRequest and handleAPIResponse dereference it.
         */
        private FlickrAPIConstants.SafetyLevel mSafetyLevel;

        protected SetSafetyLevelTask(Context appContext, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity, FlickrAPIConstants.SafetyLevel safetyLevel) {
            super(appContext, listener, parent, photoItemIdentity);
            mSafetyLevel = safetyLevel;
        }

        public static SetSafetyLevelTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity, FlickrAPIConstants.SafetyLevel safetyLevel) {
            return new SetSafetyLevelTask(appContext, listener, parent, photoItemIdentity, safetyLevel);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        public boolean useGetHttpMethod() {
            return false;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.setSafetyLevel");
            addAccountToken(apiRequest, getTaskIdentity(), true);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            // The server receives the number from getOrderForSetSafetyLevel, while
            // handleAPIResponse encodes the enum's ordinal for the local copy.
            apiRequest.addPara("safety_level", FlickrAPIConstants.SafetyLevel.getOrderForSetSafetyLevel(mSafetyLevel));
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                ContentValues values = new ContentValues();
                values.put("extra2", DatabaseConstants.encodePhotoSafetyLevel(mSafetyLevel.ordinal()));
                FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), null, values, null, false);
                return;
            } catch (FlickrDatabaseException e) {

                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }

        }

    }

    /**
     * Delete the photo
     */

    public static class DeleteTask extends BaseAPITask {
        /**
         * Deletes a photo on the server; the local row is removed by onSuccess, which create
         * schedules, rather than by handleAPIResponse.
         */
        private static final String LOG_TAG = "PhotosTask.DeleteTask";

        protected DeleteTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            super(appContext, listener, parent, photoItemIdentity);
        }

        /**
         * Returns a task the caller still has to queue; create itself dispatches it only on
         * retries. The task starts without a listener so one can be chosen from the isNetworkAvail
         * result.
         */
        public static DeleteTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            final DeleteTask task = new DeleteTask(appContext, null, parent, photoItemIdentity);
            final DefaultNetworkApi defaultNetworkApi = new DefaultNetworkApi();
            // A negative result keeps the plain path: the caller's listener receives the real
            // outcome, and no local delete or retry is arranged here.
            if (defaultNetworkApi.isNetworkAvail(appContext, true) < 0) {
                task.setListener(listener);

            } else {
                if (listener != null) {
                    // report success to the listener right away through a separate task instance
                    final APITaskListener l = listener;
                    // A separate instance is marked finished so the task that will call the server
                    // is left untouched; in this branch the caller's listener never sees the real
                    // task.
                    final DeleteTask fakeTask = new DeleteTask(appContext, null, null, photoItemIdentity);
                    TaskDispatcher.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            fakeTask.finishSuccessfully();
                            l.onAllFinish(fakeTask);
                        }

                    });

                }
                // Removes the photo from the local database and broadcasts it on the work handler
                // without waiting for the server; any exception is printed so it does not
                // propagate out of the runnable.
                TaskDispatcher.getInstance().getWorkHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            task.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                // Replaces the caller's listener, already served by the posted success, with one
                // that only reacts to failure.
                task.setListener(new APITaskListener() {

                    @Override
                    public void onElementFinish(BaseTask childTask) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAllFinish(final BaseTask task) {
                        // retry a failed delete after a delay
                        if (task.getResult().isSuccessful() == false) {
                            // A failed task is requeued after 300000 ms, five minutes, and keeps
                            // this listener, so it is retried every five minutes until a run
                            // succeeds.
                            TaskDispatcher.getInstance().getWorkHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    TaskDispatcher.getInstance().addAsyncTask(task);
                                }
                            }, 300000L);
                        }

                    }

                });
            }

            return task;
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.delete");
            addAccountToken(apiRequest, getTaskIdentity(), true);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            return apiRequest;
        }

        @Override
        protected boolean isWriterAPITask() {
            return true;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

        }

        /**
         * Nothing happens on the response; the local removal is done by onSuccess as scheduled in
         * create.
         */
        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {

        }

        /**
         * A database failure is only logged and the broadcast is still sent, in that case with a
         * null set of relation directories.
         */
        private void onSuccess() {

            Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet = null;
            try {
                relationDirIdentitySet = FlickrDb.getInstance().deleteOnePhoto(getTaskIdentity());
            } catch (FlickrDatabaseException e) {
                Log.d(LOG_TAG, "update db fail after delete one photo");
            }
            BroadcastUtil.broadcastDeletePhoto(getContext(), getTaskIdentity(), relationDirIdentitySet);
        }

    }

    /**
     * Photos.CommentsTask defines the inner task. PhotosCommentsTask.getList should return the photocomment list
     */
    public static class CommentsTask {

        /**
         * Photos.comments.getList api.
         */
        public static class GetListTask extends BaseAPITask {
            /**
             * Fetches one page of comments for a photo, including faves, and keeps the parsed page
             * and the total on the instance for a listener to read through the getters; nothing is
             * written to the database.
             */
            private static final String LOG_TAG = "PhotosTask.CommentsTask.GetListTask";

            /**
             * Sent as include_faves=1 on every request.
             */
            private static final String REQUEST_PARA_INCLUDE_FAVES = "include_faves";
            private static final String REQUEST_PARA_INCLUDE_FAVES_PARA_TRUE = "1";

            /**
             * Column names for comment attributes: id goes to sid, datecreate to date_create and
             * the _content text to content.
             */
            public static Map<String, String> sCommentsStringParaMap = new HashMap<String, String>() {

                private static final long serialVersionUID = 1L;

                {
                    put("id", "sid");
                    put("datecreate", "date_create");
                    put("_content", "content");
                }
            };

            /**
             * Stays null on a new task until a parse finds a total.
             */
            private DatabaseData.PhotoCommentPageData mPhotoCommentPageData;
            private int mTotalCommentNum;


            protected GetListTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoCommentPageIdentity photoCommentPageIdentity) {
                super(appContext, listener, parent, photoCommentPageIdentity);
            }

            public static GetListTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                    DatabaseIdentity.PhotoCommentPageIdentity photoCommentPageIdentity) {
                return new GetListTask(appContext, listener, parent, photoCommentPageIdentity);
            }

            public DatabaseData.PhotoCommentPageData getPhotoCommentPageData() {
                return mPhotoCommentPageData;
            }

            public int getTotalCommentNum() {
                return mTotalCommentNum;
            }

            @Override
            public DatabaseIdentity.PhotoCommentPageIdentity getTaskIdentity() {
                return (DatabaseIdentity.PhotoCommentPageIdentity) mTaskIdentity;
            }

            @Override
            protected APIRequest createAPIRequest() throws APIRequestConstructException {
                APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.comments.getList");
                addAccountToken(apiRequest, getTaskIdentity(), false);

                addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
                apiRequest.addPara(REQUEST_PARA_INCLUDE_FAVES, REQUEST_PARA_INCLUDE_FAVES_PARA_TRUE);
                // Page number and page size come from the identity, for example page 1 with 50 per
                // page in test.
                addPageAndPerPageToRequest(apiRequest, getTaskIdentity());
                return apiRequest;
            }

            @Override
            protected void parseAPIResponse() throws APIResponseParseException {
                JSONObject jsonObject = mAPIResponse.getResponseContent();
                try {
                    JSONObject jsonPhotoObject = jsonObject.getJSONObject("comments");
                    // A null total sets the count to 0 and skips page parsing, leaving
                    // mPhotoCommentPageData as it was.
                    if (jsonPhotoObject.isNull("total")) {
                        mTotalCommentNum = 0;
                    } else {
                        mTotalCommentNum = jsonPhotoObject.getInt("total");

                        JSONArray jsonArray = null;
                        // With a total but no comment array, PhotoCommentPageData.parse is called
                        // with null.
                        if (jsonPhotoObject.isNull("comment") == false) {
                            jsonArray = jsonPhotoObject.getJSONArray("comment");
                        }
                        mPhotoCommentPageData = DatabaseData.PhotoCommentPageData.parse(getTaskIdentity(), jsonArray);
                    }

                } catch (JSONException e) {
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                } catch (NullPointerException e) {
                    // handle the case that the response is malformed
                    throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
                }

            }

            @Override
            protected void handleAPIResponse() throws APIResponseHandleException {

            }

            /**
             * Requests page 1 of 50 comments for photo 21 of account 2 and, on success, reads the
             * page through the getter the way a real listener would.
             */
            public static void test(Context appContext, Object[] paras) throws Throwable {
                long accountID = 2;
                long photoID = 21;
                int page = 1;
                int perPage = 50;
                DatabaseIdentity.PhotoCommentPageIdentity photoCommentPageIdentity = DatabaseIdentity.PhotoCommentPageIdentity.create(accountID, photoID, page, perPage);
                BaseTask task = GetListTask.create(appContext, new APITaskListener() {

                    @Override
                    public void onElementFinish(BaseTask childTask) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAllFinish(BaseTask task) {
                        if (task.getResult().isSuccessful()) {
                            GetListTask getListTask = (GetListTask) task;
                            @SuppressWarnings("unused")
                            DatabaseData.PhotoCommentPageData photoCommentPageData = getListTask.getPhotoCommentPageData();
                        }
                    }
                }, null, photoCommentPageIdentity);
                TaskDispatcher.getInstance().addAsyncTask(task);
            }

        }
    }

    /**
     * photos.getContactsPhotos api.
     */
    public static class GetContactsPhotos extends BaseAPITask {
        /**
         * Fetches recent photos from the account's contacts, groups them by owner in
         * first-appearance order, and stores each contact with its photos and activity rows
         * through insertOrUpdateContactActivities.
         */
        private static final String LOG_TAG = "PhotosTask.GetContactsPhotos";

        private static final String REQUEST_PARA_COUNT = "count";
        /**
         * Sent as count, asking for 50 photos per call.
         */
        private static final int ARGUMENT_COUNT_VALUE = 50;
        /**
         * Read from each flat photo entry of the list response; unlike in GetInfoTask, title,
         * media_status and the visibility and permission flags come straight from attributes.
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

                put("can_comment", "can_comment");
                put("can_download", "can_download");
                put("can_favorite", "can_favorite");
            }
        };

        public static final Map<String, String> sPhotoCommonOptionStringParaMap = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {
                put("needs_interstitial", "needs_interstitial");
            }
        };

        public static final Map<String, String> sPhotoCommonContentMap = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {
                put("description", "description");
            }
        };

        /**
         * Builds the contact row from the photo's own attributes, so the photo's owner value
         * becomes the contact's sid.
         */
        public static final Map<String, String> sPeopleCommonStringParaMap = new HashMap<String, String>() {

            private static final long serialVersionUID = 1L;

            {
                put("owner", "sid");

                put("username", "username");

                put("iconserver", "iconserver");
                put("iconfarm", "iconfarm");

            }
        };

        /**
         * Three parallel lists: index k holds the k-th contact, that contact's photo rows and that
         * contact's activity rows, each list of rows in response order.
         */
        List<ContentValues> mContactPeopleCommonValuesList = null;
        List<List<ContentValues>> mPhotoCommonValuesListList = null;
        List<List<ContentValues>> mActivityValuesListList = null;

        protected GetContactsPhotos(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.ContactActivityDirIdentity accountID) {
            super(appContext, listener, parent, accountID);

        }

        public static GetContactsPhotos create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.ContactActivityDirIdentity accountID) {
            return new GetContactsPhotos(appContext, listener, parent, accountID);
        }

        @Override
        public DatabaseIdentity.ContactActivityDirIdentity getTaskIdentity() {
            return (DatabaseIdentity.ContactActivityDirIdentity) mTaskIdentity;
        }


        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.getContactsPhotos");
            // Unlike the other read calls here, the token flag is true.
            addAccountToken(apiRequest, getTaskIdentity(), true);
            // The extras are sent as one comma-separated string, the same one GetContextTask
            // sends.
            apiRequest.addPara("extras",
                    "owner_name, icon_server, description, media, count_views, count_comments, count_faves, last_update, original_format, usage, isfavorite, can_favorite, date_upload, needs_interstitial,sizes,url_s");
            apiRequest.addPara(REQUEST_PARA_COUNT, ARGUMENT_COUNT_VALUE);
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            mContactPeopleCommonValuesList = new ArrayList<ContentValues>();
            mPhotoCommonValuesListList = new ArrayList<List<ContentValues>>();
            mActivityValuesListList = new ArrayList<List<ContentValues>>();

            // LinkedHashMap keeps the contacts in the order they appear in the response.
            LinkedHashMap<String, ContentValues> contactPeopleCommonValuesMap = new LinkedHashMap<String, ContentValues>();

            // Keyed by the owner's sid like the contact map, so the three maps share keys.
            LinkedHashMap<String, List<ContentValues>> photoCommonValuesListMap = new LinkedHashMap<String, List<ContentValues>>();

            LinkedHashMap<String, List<ContentValues>> activityValuesListMap = new LinkedHashMap<String, List<ContentValues>>();

            JSONObject jsonObject = mAPIResponse.getResponseContent();

            try {
                // photos and its photo array are required; a missing one fails the whole parse as
                // a format error.
                JSONObject jsonPhotoObject = jsonObject.getJSONObject("photos");

                JSONArray jsonArray = jsonPhotoObject.getJSONArray("photo");
                final int photoSize = jsonArray.length();

                for (int i = 0; i < photoSize; i++) {
                    JSONObject jsonPhoto = jsonArray.getJSONObject(i);

                    // Each photo is parsed inside its own catch of Throwable, so one bad entry is
                    // logged and skipped instead of failing the page. If it fails after its owner
                    // was first added, that contact can end up with no photos, which the second
                    // loop drops.
                    try {
                        String peopleSID = jsonPhoto.getString("owner");


                        // The first photo of an owner defines the contact's values; later photos
                        // of the same owner do not change them.
                        if (contactPeopleCommonValuesMap.containsKey(peopleSID) == false) {
                            ContentValues contactPeopleCommonValues = new ContentValues();
                            ContentValuesUtil.addParasFromAttributes(jsonPhoto, sPeopleCommonStringParaMap, null, contactPeopleCommonValues);
                            contactPeopleCommonValuesMap.put(peopleSID, contactPeopleCommonValues);
                        }

                        ContentValues activityValues = new ContentValues();
                        // The upload date is copied as a string into the activity row as
                        // photo_upload_date.
                        ContentValuesUtil.addStringValuesFromAttributes(jsonPhoto, "dateupload", "photo_upload_date", activityValues);

                        ContentValues photoCommonValues = new ContentValues();
                        ContentValuesUtil.addParasFromAttributes(jsonPhoto, sPhotoCommonStringParaMap, sPhotoCommonIntParaMap, photoCommonValues);
                        ContentValuesUtil.addParasFromAttributes(jsonPhoto, sPhotoCommonOptionStringParaMap, null, photoCommonValues, false);

                        List<ContentValues> photoCommonValuesList = photoCommonValuesListMap.get(peopleSID);
                        if (photoCommonValuesList == null) {
                            photoCommonValuesList = new ArrayList<ContentValues>();
                            photoCommonValuesListMap.put(peopleSID, photoCommonValuesList);
                        }
                        photoCommonValuesList.add(photoCommonValues);

                        List<ContentValues> activityValuesList = activityValuesListMap.get(peopleSID);
                        if (activityValuesList == null) {
                            activityValuesList = new ArrayList<ContentValues>();
                            activityValuesListMap.put(peopleSID, activityValuesList);
                        }
                        activityValuesList.add(activityValues);

                    } catch (Throwable e) {
                        Log.e(LOG_TAG, "the response is not formated correctly. photo:" + jsonPhoto.toString());
                    }

                }

                // Numbers the contacts that have photos in first-appearance order, and their
                // photos within each contact. With owners A, B, A in the response, A's two
                // activities get sequence 0 with subsequence 0 and 1, and B's activity gets
                // sequence 1 with subsequence 0.
                int sequence = 0;
                for (String peopleSID : contactPeopleCommonValuesMap.keySet()) {
                    ContentValues contactPeopleCommonValue = contactPeopleCommonValuesMap.get(peopleSID);
                    List<ContentValues> photoCommonValuesList = photoCommonValuesListMap.get(peopleSID);
                    List<ContentValues> activityValuesList = activityValuesListMap.get(peopleSID);
                    // A contact whose only photo failed parsing has no activity list, so it counts
                    // as zero photos and is skipped without using up a sequence number.
                    int photoNum = activityValuesList == null ? 0 : activityValuesList.size();
                    if (photoNum == 0) {
                        continue;
                    }
                    mContactPeopleCommonValuesList.add(contactPeopleCommonValue);
                    mPhotoCommonValuesListList.add(photoCommonValuesList);
                    mActivityValuesListList.add(activityValuesList);


                    int subSquence = 0;
                    for (int i = 0; i < photoNum; i++) {
                        ContentValues activityValues = activityValuesList.get(i);
                        activityValues.put("sequence", sequence);
                        activityValues.put("subsequence", subSquence);
                        subSquence++;
                    }

                    sequence++;
                }
            } catch (JSONException e) {

                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // handle the case that the response is malformed
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                // The three lists are passed together and matched by index, so their parallel
                // order must be kept.
                FlickrDb.getInstance().insertOrUpdateContactActivities(getTaskIdentity(), mContactPeopleCommonValuesList, mActivityValuesListList,
                        mPhotoCommonValuesListList, true);

            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }

        }


        /**
         * Queues the contacts fetch for account 2 with no listener.
         */
        public static void test(Context appContext, Object[] paras) {
            long accountID = 2;
            DatabaseIdentity.ContactActivityDirIdentity contactActivityDirIdentity = DatabaseIdentity.ContactActivityDirIdentity.create(accountID);
            BaseTask task = GetContactsPhotos.create(appContext, null, null, contactActivityDirIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

        static Cursor sTestCursor = null;

        /**
         * Same watcher pattern on the contact activity directory URI of account 2, projecting
         * contact_people_usename and reading it as column 0.
         */
        public static void testCursor(Context appContext, Object[] paras) {
            long accountID = 2;
            if (sTestCursor != null && sTestCursor.isClosed() == false) {
                sTestCursor.close();
            }

            Uri contactActivityDirUri = UriUtil.createContactActiviyDirUri(accountID);
            String[] projects = new String[] { "contact_people_usename" };
            sTestCursor = appContext.getContentResolver().query(contactActivityDirUri, projects, null, null, null);
            if (sTestCursor != null && sTestCursor.moveToFirst()) {
                while (sTestCursor.isAfterLast() == false) {
                    String usernameId = sTestCursor.getString(0);
                    Log.d(LOG_TAG, "contact name:" + usernameId);
                    sTestCursor.moveToNext();
                }
            }
            final Cursor c = sTestCursor;
            appContext.getContentResolver().registerContentObserver(contactActivityDirUri, true, new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    Log.e(LOG_TAG, "onchange thread:" + Thread.currentThread().getId());
                    if (c != null && c.isClosed() == false) {
                        c.requery();
                        if (c != null && c.moveToFirst()) {
                            while (c.isAfterLast() == false) {
                                String usernameId = c.getString(0);
                                Log.d(LOG_TAG, "contact name:" + usernameId);
                                c.moveToNext();
                            }
                        }

                    }
                }
            });

        }

    }

    /**
     * photos.getExif api.
     */
    public static class GetExifTask extends BaseAPITask {
        /**
         * Fetches a photo's EXIF response and stores the whole photo object from it as one JSON
         * string in the photo's EXIF child.
         */
        private static final String LOG_TAG = "PhotosTask.GetExifTask";


        /**
         * The photo object serialised with toString, so its whole content is kept as text.
         */
        String mExif;

        static Cursor sTestCursor = null;

        protected GetExifTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            super(appContext, listener, parent, photoItemIdentity);
        }

        public static GetExifTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            return new GetExifTask(appContext, listener, parent, photoItemIdentity);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.getExif");
            addAccountToken(apiRequest, getTaskIdentity(), false);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            JSONObject jsonObject = mAPIResponse.getResponseContent();

            try {
                JSONObject jsonPhotoObject = jsonObject.getJSONObject("photo");
                mExif = jsonPhotoObject.toString();
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // handle the case that the response is malformed
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }


        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                ContentValues photoDetailValues = new ContentValues();
                photoDetailValues.put("EXIF", mExif);
                // Written through updateOnePhotoExtraInfo with the EXIF child type, as
                // GetLocationTask does with GEO.
                FlickrDb.getInstance().updateOnePhotoExtraInfo(getTaskIdentity(), DatabaseConstants.View_Photos.PhotoChildUriType.EXIF, photoDetailValues,
                        true);
                return;
            } catch (FlickrDatabaseException e) {
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }


        }


        /**
         * Queues an EXIF fetch for photo 1 of account 2 with no listener.
         */
        public static void test(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 1;
            DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
            GetExifTask task = GetExifTask.create(appContext, null, null, photoItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

        /**
         * Same watcher pattern on the EXIF URI of photo 1, projecting the EXIF column and logging
         * it.
         */
        public static void testCursor(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 1;
            if (sTestCursor != null && sTestCursor.isClosed() == false) {
                sTestCursor.close();
            }

            Uri photoItemUri = UriUtil.createPhotoExifUri(accountID, photoID);
            String[] projects = new String[] { "EXIF" };
            sTestCursor = appContext.getContentResolver().query(photoItemUri, projects, null, null, null);
            if (sTestCursor != null && sTestCursor.moveToFirst()) {
                while (sTestCursor.isAfterLast() == false) {
                    String title = sTestCursor.getString(sTestCursor.getColumnIndex("EXIF"));
                    Log.d(LOG_TAG, "exif:" + title);
                    sTestCursor.moveToNext();
                }
            }
            final Cursor c = sTestCursor;
            appContext.getContentResolver().registerContentObserver(photoItemUri, true, new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    Log.e(LOG_TAG, "onchange thread:" + Thread.currentThread().getId());
                    if (c != null && c.isClosed() == false) {
                        c.requery();
                        if (c != null && c.moveToFirst()) {
                            while (c.isAfterLast() == false) {
                                String title = sTestCursor.getString(sTestCursor.getColumnIndex("EXIF"));
                                Log.d(LOG_TAG, "exif:" + title);
                                c.moveToNext();
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Photo.addView api.
     */
    public static class AddViewTask extends BaseAPITask {
        /**
         * Reports a view of a photo; the request carries only the token and the photo parameter,
         * and the response is neither parsed nor stored.
         */
        private static final String LOG_TAG = "AddViewTask";

        private static final String REQUEST_PARA_VIEWS = "views";

        protected AddViewTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            super(appContext, listener, parent, photoItemIdentity);
        }

        public static AddViewTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
            return new AddViewTask(appContext, listener, parent, photoItemIdentity);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        /**
         * Looks up the photo's sid in the local database and sends it as a one-element JSON array
         * string under views; a sid 123 gives ["123"]. A failed lookup becomes an
         * APIRequestConstructException with the missing-sid code.
         */
        void addViewsToRequest(APIRequest apiRequest) throws APIRequestConstructException {
            String photoSID;
            try {
                photoSID = FlickrDb.getInstance().getPhotoSID(getTaskIdentity());
            } catch (FlickrDatabaseException e) {
                throw new APIRequestConstructException(TaskConstants.APIREQUESTCONSTRUCT_PHOTO_SID_NOT_EXIST_IN_DATABASE, e.getMessage(), e);
            }
            JSONArray viewsSIDJsonArray = new JSONArray();
            viewsSIDJsonArray.put(photoSID);

            apiRequest.addPara(REQUEST_PARA_VIEWS, viewsSIDJsonArray.toString());
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.addView");
            addAccountToken(apiRequest, getTaskIdentity(), false);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {


        }

        /**
         * Queues a view report for photo 1 of account 2 with no listener.
         */
        public static void test(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 1;
            DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
            AddViewTask task = AddViewTask.create(appContext, null, null, photoItemIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

    }

    /**
     * photos.getContext api.
     */
    public static class GetContextTask extends BaseAPITask {

        /**
         * Fetches the photos before and after one photo, with counts from the identity, and keeps
         * the parsed PhotoContextData on the instance for a listener; nothing is stored.
         */
        private static final String LOG_TAG = "PhotosTask.GetContextTask";

        /**
         * Sent as num_next and num_prev with the identity's counts, for example 2 and 2 in test.
         */
        private static final String REQUEST_PARA_NUM_NEXT = "num_next";
        private static final String REQUEST_PARA_NUM_PREV = "num_prev";

        private DatabaseData.PhotoContextData mPhotoContextData;

        protected GetContextTask(Context appContext, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoPhotoStreamContextIdentity photoItemIdentity) {
            super(appContext, listener, parent, photoItemIdentity);

        }

        public static GetContextTask create(Context appContext, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoPhotoStreamContextIdentity photoItemIdentity) {
            return new GetContextTask(appContext, listener, parent, photoItemIdentity);
        }

        public DatabaseData.PhotoContextData getPhotoContextData() {
            return mPhotoContextData;
        }

        @Override
        public DatabaseIdentity.PhotoPhotoStreamContextIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoPhotoStreamContextIdentity) mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.getContext");
            addAccountToken(apiRequest, getTaskIdentity(), false);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            apiRequest.addPara(REQUEST_PARA_NUM_NEXT, getTaskIdentity().getNextNum());
            apiRequest.addPara(REQUEST_PARA_NUM_PREV, getTaskIdentity().getPrevNum());
            apiRequest.addPara("extras",
                    "owner_name, icon_server, description, media, count_views, count_comments, count_faves, last_update, original_format, usage, isfavorite, can_favorite, date_upload, needs_interstitial,sizes,url_s");
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {

            JSONObject jsonObject = mAPIResponse.getResponseContent();

            try {
                // Parsing is delegated to PhotoContextData.parse with the shared parser from
                // MyPhotoCommonItemParser, so the neighbouring photos are read without visibility
                // flags.
                mPhotoContextData = DatabaseData.PhotoContextData.parse(getTaskIdentity(), jsonObject, MyPhotoCommonItemParser.getInstance());
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // handle the case that the response is malformed
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }



        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {


        }

        public static void test(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 42;
            int nextNum = 2;
            int prevNum = 2;
            DatabaseIdentity.PhotoPhotoStreamContextIdentity photoPhotoStreamContextIdentity = DatabaseIdentity.PhotoPhotoStreamContextIdentity.create(accountID, photoID, nextNum,
                    prevNum);
            BaseTask task = GetContextTask.create(appContext, null, null, photoPhotoStreamContextIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);
        }

        /**
         * Holds one shared parser built with a reduced int map; getInstance always returns that
         * same object.
         */
        public static class MyPhotoCommonItemParser extends DatabaseData.PhotoCommonItemData.PhotoCommonItemParser {
            // the common int map without the visibility fields
            public static final Map<String, String> sPhotoCommonIntParaMap = new HashMap<String, String>() {

                private static final long serialVersionUID = 1L;

                {
                    // Copies the base map first and then removes the three keys; a key absent from
                    // the base map is simply not there to remove.
                    putAll(DatabaseData.PhotoCommonItemData.PhotoCommonItemParser.sPhotoCommonIntParaMap);
                    remove("ispublic");
                    remove("isfriend");
                    remove("isfamily");
                }
            };

            /**
             * Must stay after the int map it uses, because static initializers run in textual
             * order.
             */
            private static DatabaseData.PhotoCommonItemData.PhotoCommonItemParser sInstance = new DatabaseData.PhotoCommonItemData.PhotoCommonItemParser(
                    sPhotoCommonStringParaMap, sPhotoCommonIntParaMap, sPhotoCommonOptionStringParaMap, sPhotoCommonContentMap,
                    sAuthorCommonStringParaMap);

            public static DatabaseData.PhotoCommonItemData.PhotoCommonItemParser getInstance() {
                return sInstance;
            }
        }
    }

    /**
     * photos.GetAllContexts api.
     */
    public static class GetAllContextTask extends BaseAPITask {

        /**
         * Fetches the sets a photo belongs to, stores their count on the photo row, and stores
         * each set with its primary photo through insertOrUpdateAlsoIn.
         */
        private static final String LOG_TAG = "PhotosTask.GetAllContextTask";

        /**
         * Parallel to mPrimaryPhotoCommonList, one entry per set in response order: the set's own
         * values here, its primary photo's values there.
         */
        List<ContentValues> mFolderValuesList;

        List<ContentValues> mPrimaryPhotoCommonList;

        /**
         * Number of sets in the response, which is also the length of both lists after a parse
         * that found a set array.
         */
        int mTotalNum;

        /**
         * Static but filled in the constructor; every construction puts the same keys and values,
         * so later instances leave the maps as they were.
         */
        private static Map<String, String> sFolderStringMap = new HashMap<String, String>();

        private static Map<String, String> sFolderIntMap = new HashMap<String, String>();

        protected GetAllContextTask(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.AlsoInDirIdentity alsoInIdentity) {
            super(appContext, listener, parent, alsoInIdentity);


            sFolderStringMap.put("id", "sid");
            sFolderStringMap.put("title", "folder_title");

            sFolderIntMap.put("view_count", "folder_count_views");
            sFolderIntMap.put("comment_count", "folder_count_comments");

            // The set's photo and video counts are stored as ints under photos and videos.
            sFolderIntMap.put("count_photo", "photos");
            sFolderIntMap.put("count_video", "videos");

        }

        public static GetAllContextTask create(Context appContext, APITaskListener listener, BaseParentTask parent, DatabaseIdentity.AlsoInDirIdentity alsoInIdentity) {


            return new GetAllContextTask(appContext, listener, parent, alsoInIdentity);
        }

        @Override
        public DatabaseIdentity.AlsoInDirIdentity getTaskIdentity() {
            return (DatabaseIdentity.AlsoInDirIdentity) mTaskIdentity;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest apiRequest = APIRequest.createAPIResult("flickr.photos.getAllContexts");
            addAccountToken(apiRequest, getTaskIdentity(), false);
            addPhotoSIDTToRequest(apiRequest, getTaskIdentity());
            return apiRequest;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
            mFolderValuesList = new ArrayList<ContentValues>();
            mPrimaryPhotoCommonList = new ArrayList<ContentValues>();


            JSONObject jsonObject = mAPIResponse.getResponseContent();

            try {
                // Without a set array both lists stay empty and mTotalNum keeps its value, 0 for a
                // new task, so handleAPIResponse writes 0 sets.
                if (jsonObject.isNull("set") == false) {
                    JSONArray jsonSetArray = jsonObject.getJSONArray("set");
                    mTotalNum = jsonSetArray.length();
                    for (int i = 0; i < mTotalNum; i++) {
                        JSONObject jsonSetObject = jsonSetArray.getJSONObject(i);
                        ContentValues folderValues = new ContentValues();
                        ContentValues primaryPhotoCommonValues = new ContentValues();
                        ContentValuesUtil.addParasFromAttributes(jsonSetObject, sFolderStringMap, sFolderIntMap, folderValues);
                        // The primary photo's attributes come from the same set object, through
                        // ContentValuesUtil's primary photo map.
                        ContentValuesUtil.addParasFromAttributes(jsonSetObject, ContentValuesUtil.sPrimaryPhotoCommonStringParaMap, null,
                                primaryPhotoCommonValues);
                        mFolderValuesList.add(folderValues);
                        mPrimaryPhotoCommonList.add(primaryPhotoCommonValues);

                    }
                }

            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                // handle the case that the response is malformed
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }


        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
            try {
                ContentValues values = new ContentValues();
                // The count goes into the detail set first; if that write fails, the sets are not
                // written either.
                values.put("alsoin_photoset_num", mTotalNum);
                FlickrDb.getInstance().updateOnePhoto(getTaskIdentity(), null, values, null, true);

                FlickrDb.getInstance().insertOrUpdateAlsoIn(getTaskIdentity(), mFolderValuesList, mPrimaryPhotoCommonList, true);

            } catch (FlickrDatabaseException e) {

                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }


        }


        /**
         * Queues the call for photo 1 of account 2 with no listener.
         */
        public static void test(Context appContext, Object[] paras) {
            long accountID = 2;
            long photoID = 1;
            int folderType = 6;
            DatabaseIdentity.AlsoInDirIdentity alsoInIdentity = DatabaseIdentity.AlsoInDirIdentity.create(accountID, photoID, folderType);
            BaseTask task = GetAllContextTask.create(appContext, null, null, alsoInIdentity);
            TaskDispatcher.getInstance().addAsyncTask(task);

        }

    }
}
