/*
 * Fetches the current account's tag list with flickr.tags.getListUser and saves it to that
 * account's row in FlickrDb as one ';'-joined string. parseAPIResponse fills mTagList from
 * who.tags.tag[*]._content. handleAPIResponse depends on that list, joining it and writing the
 * result under the "tags" column through FlickrDb.updateOneAccount. The test method reads that
 * column back through the content provider and registers a ContentObserver so that later account
 * updates are logged again.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsTask
{



    public static class GetListUserTask
    extends BaseAPITask
    {
        private static final String LOG_TAG = "TagsTask.GetListUserTask";
        /**
         * Null until parseAPIResponse runs; each parse replaces it with a fresh empty list, so a
         * repeated parse never appends to an older result.
         */
        List<String> mTagList = null;

        private GetListUserTask(Context context,
                                 APITaskListener taskListener,
                                 BaseParentTask parentTask,
                                 DatabaseIdentity.AccountItemIdentity accountItemIdentity)
        {
            super(context, taskListener, parentTask, accountItemIdentity);
        }

        public static GetListUserTask create(Context context,
                                       APITaskListener taskListener,
                                       BaseParentTask parentTask,
                                       DatabaseIdentity.AccountItemIdentity accountItemIdentity)
        {
            return new GetListUserTask(context, taskListener, parentTask, accountItemIdentity);
        }

        @Override
        protected APIRequest createAPIRequest()
        throws APIRequestConstructException
        {
            APIRequest request = APIRequest.createAPIResult("flickr.tags.getListUser");
            addAccountToken(request, getTaskIdentity(), false);
            // Besides the token, the request names whose tags to list: a PeopleItemIdentity for
            // the account's own person, built from the same account identity.
            addPeopleSIDTToRequest(request, DatabaseIdentity.PeopleItemIdentity.createAccountSelf(getTaskIdentity()));
            return request;
        }

        @Override
        protected void parseAPIResponse()
        throws APIResponseParseException
        {
            // Created before the try, so if an element fails partway through, the tags already
            // read stay in the list while the exception propagates.
            mTagList = new ArrayList<String>();
            JSONObject responseContent = mAPIResponse.getResponseContent();
            try
            {
                JSONObject who = responseContent.getJSONObject("who");
                JSONObject tags = who.getJSONObject("tags");
                // A missing or JSON-null tag field means the user has no tags: the list stays
                // empty and no error is raised.
                if (tags.isNull("tag") == false)
                {
                    JSONArray tagList = tags.getJSONArray("tag");
                    int arraySize = tagList.length();
                    for (int i = 0; i < arraySize; i++)
                    {
                        JSONObject tag = tagList.getJSONObject(i);
                        String tagStr = tag.getString("_content");
                        mTagList.add(tagStr);
                    }
                }
            } catch (JSONException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            } catch (NullPointerException e) {
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
            }
        }

        @Override
        protected void handleAPIResponse()
        throws APIResponseHandleException
        {
            try
            {
                // Tags are stored as a single ';'-separated string
                String tagStr = "";
                // For example, ["cat","dog","sky"] becomes "cat;dog;sky"; a single tag gets no
                // separator, and an empty list gives "", which still overwrites the stored value.
                int tagNum = mTagList.size();
                for (int i = 0; i < tagNum; i++)
                {
                    if (i != 0) {
                        tagStr += ";";
                    }
                    tagStr += mTagList.get(i);
                }

                ContentValues tagsValue = new ContentValues();
                tagsValue.put("tags", tagStr);
                FlickrDb.getInstance().updateOneAccount(getTaskIdentity(), tagsValue, true);
            }
            catch (FlickrDatabaseException e)
            {
                // A database failure is rethrown as APIRESPONSEHANDLE_DATABASE_ERROR with the
                // original exception attached as the cause.
                throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_DATABASE_ERROR, e);
            }
        }

        /**
         * Static so that a later test call can close the cursor opened by the previous call before
         * replacing it.
         */
        private static Cursor sTestCursor = null;
        /**
         * Queries the tags URI of account 2 through the content resolver, logs the "tags" column
         * of every row, then watches the account URI and logs the rows again on each change.
         */
        public static void test(Context context,final Object []paras)
        throws Throwable
        {
            long accountID = 2;
            if (sTestCursor != null) {
                sTestCursor.close();
            }
            Uri url = Uri.parse(String.format("content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/tags",accountID));
            sTestCursor = context.getContentResolver().query(url,null,null,null,null);
            if (sTestCursor != null)
            {
                if (sTestCursor.moveToFirst())
                {
                    while(sTestCursor.isAfterLast() == false)
                    {
                        Log.d(LOG_TAG,sTestCursor.getString(sTestCursor.getColumnIndex("tags")));
                        sTestCursor.moveToNext();
                    }
                }
            }

            final Cursor c = sTestCursor;
            Uri accountItemUri = Uri.parse(String.format("content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s",accountID));
            // The true flag also matches descendant URIs, so a change under the account's URI,
            // including its tags path, triggers onChange; new Handler() needs a Looper on the
            // calling thread and delivers the callbacks there.
            context.getContentResolver().registerContentObserver(accountItemUri, true, new ContentObserver(new Handler())
            {
                @Override
                public void onChange(boolean selfChange)
                {
                    // requery refreshes the captured cursor in place, so the same cursor object
                    // can be walked again from its first row.
                    c.requery();
                    if (c != null)
                    {
                        if (c.moveToFirst())
                        {
                            while(c.isAfterLast() == false)
                            {
                                Log.d(LOG_TAG,sTestCursor.getString(c.getColumnIndex("tags")));
                                c.moveToNext();
                            }
                        }
                    }
                }
            });

        }

    }

}
