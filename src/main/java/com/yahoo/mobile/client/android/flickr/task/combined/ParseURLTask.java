package com.yahoo.mobile.client.android.flickr.task.combined;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseConstants;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.AccountItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask;
import com.yahoo.mobile.client.android.flickr.task.api.UrlsTask;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrProfileActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.share.logging.Log;

public class ParseURLTask extends BaseTask
{
    private static final String LOG_TAG = "ParseURLTask";
    
    private static final String URL_PREFIX_PROCOTOL = "http://";
    
    /**
     * Host prefix, checked after the scheme is gone, so an address without a scheme must start
     * with it directly.
     */
    private static final String URL_PREFIX_HOST = "www.flickr.com/";
    
    private static final String URL_SET_LABEL = "sets";
    
    /**
     * First path segment every supported address must have after the host.
     */
    private static final String URL_PREFIX_FISRT_SEGMENT = "photos/";
    
    
    enum URLType {
        IN_VALID,
        PHOTO_ITEM,
        PEOPLE_ITEM,
    }
    
    /**
     * Address given at construction; it is parsed in execute and also passed whole to the user
     * lookup in openPhotostream and openPhotoset.
     */
    private String mUrl;
    
    /**
     * Result of execute; set only as the last step of a branch that fully succeeded, otherwise
     * left null.
     */
    private Intent mIntent;
    
    /**
     * Returns null until execute has reached the end of a successful branch, so read it only after
     * the task has finished.
     */
    public Intent getIntent()
    {
        return mIntent;
    }
    
    protected ParseURLTask(final Context context, final BaseTaskListener listener, 
            final BaseParentTask parentTask, final AccountItemIdentity taskIdentity, 
            final String url) {
        super(context, listener, parentTask, taskIdentity);
        mUrl = url;
    }
    
    /**
     * Factory matching the protected constructor; it only forwards its arguments.
     */
    public static ParseURLTask create(final Context context, final BaseTaskListener listener, 
            final BaseParentTask parentTask, final AccountItemIdentity taskIdentity, 
            final String url) {
        return new ParseURLTask(context, listener, parentTask, taskIdentity, url);
    }
    
    /**
     * Runs its child tasks and database work inline on the calling thread, so it blocks until the
     * Intent is ready or a step fails.
     */
    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException
    {
        Log.v(LOG_TAG, "execute url:" + mUrl);
        
        // A null address is logged and the method returns normally with no Intent.
        if (mUrl == null) {
            Log.d(LOG_TAG, "execute  the url is null, just return");
            
        } else {
            // The prefix checks compare a lowercased copy but cut the original, so the case of the
            // remaining path is kept; cutting by prefix length works because each prefix is the
            // same length in both forms.
            String tmpUrl = mUrl;
            
            // remove prefix
            if (tmpUrl.toLowerCase().startsWith(URL_PREFIX_PROCOTOL)) {
                tmpUrl = tmpUrl.substring(URL_PREFIX_PROCOTOL.length());
            } else if (tmpUrl.toLowerCase().startsWith("https://")) {
                tmpUrl = tmpUrl.substring("https://".length());
            }
            
            // check host
            if (tmpUrl.toLowerCase().startsWith(URL_PREFIX_HOST)) {
                tmpUrl = tmpUrl.substring(URL_PREFIX_HOST.length());
                
            } else {
                Log.d(LOG_TAG, "execute  the url's host is not www.flickr.com");
                tmpUrl = null;
            }
            
            // check first segment
            if (tmpUrl == null) {
            } else if (tmpUrl.toLowerCase().startsWith(URL_PREFIX_FISRT_SEGMENT)) {
                // After this cut the example reads "sampleuser/sets/123/".
                tmpUrl = tmpUrl.substring(URL_PREFIX_FISRT_SEGMENT.length());
                // String.split drops trailing empty strings, so a closing slash does not add a
                // segment: "sampleuser/sets/123/" gives three segments and "sampleuser/" gives
                // one; an empty remainder gives one empty segment.
                String[] segments = tmpUrl.split("/");
                
                // The segment count alone picks the target; the user segment is never used to find
                // the account, because the lookups take the whole address.
                switch (segments.length) {
                    // One segment, as in photos/sampleuser, opens that user's profile.
                    case 1: {
                        String user = segments[0];
                        openPhotostream();
                        break;
                    }
                    
                    // Two segments are taken as user and photo sid, so photos/sampleuser/456 opens
                    // photo 456 without checking that it belongs to that user.
                    case 2: {
                        String user = segments[0];
                        String photoSID = segments[1];
                        openPhoto(photoSID);
                        break;
                    }
                    
                    // Three segments count only when the middle one is "sets" in any case;
                    // photos/sampleuser/sets/123 opens photoset 123.
                    case 3: {
                        String user = segments[0];
                        String setFlag = segments[1];
                        String photosetSID = segments[2];
                        
                        // A three-segment path with any other middle word is logged and leaves
                        // mIntent null.
                        if (!setFlag.toLowerCase().equals(URL_SET_LABEL)) {
                            Log.d(LOG_TAG, "execute  it is not a valid set url");
                            
                        } else {
                            openPhotoset(photosetSID);
                        }
                        
                        break;
                    }
                    
                    // Four or more segments, such as a path with extra words after the photo sid,
                    // are not handled.
                    default: {
                        Log.d(LOG_TAG, "execute  this url is not supported. segment length:" 
                                + segments.length);
                    }
                }
                
            } else {
                Log.d(LOG_TAG, "execute  the url's first segment is not photos");
            }
        }
    }
    
    /**
     * Finds the user through the lookup task and makes sure a local person row with details
     * exists. It then points the Intent at the profile screen with the stored person.
     */
    private void openPhotostream()
        throws BaseTaskExecuteException, BaseTaskCancelException
    {
        Log.v(LOG_TAG, "openPhotostream");
        
        // look up uid
        UrlsTask.LookupUserTask lookupTask = UrlsTask.LookupUserTask.create(mContext, 
                null, null, getTaskIdentity(), mUrl);
        // run() executes the lookup inline; since the listener and parent are null, its result is
        // read back directly below.
        lookupTask.run();
        
        // On lookup failure the method ends with mIntent still null.
        if (!lookupTask.getResult().isSuccessful()) {
            Log.e(LOG_TAG, "openPhotostream  look up user error");
            
        } else {
            // The sid comes from the lookup service rather than from the user segment of the path.
            String sid = lookupTask.getSID();
            Log.v(LOG_TAG, "openPhotostream  user:" + sid);
            
            // The people directory key is built from the account identity, so rows found or
            // inserted here belong to that account.
            PeopleDirIdentity peopleDirKey = PeopleDirIdentity.create(getTaskIdentity());
            // The code treats -1 as no local row; a database exception returns before it is
            // tested.
            long peopleId = -1;
            
            try {
                peopleId = FlickrDb.getInstance().getPeopleID(peopleDirKey, sid);
            } catch (FlickrDatabaseException e) {
                Log.e(LOG_TAG, "openPhotostream  look up peopleID throws an exception");
                return;
            }

            Log.v(LOG_TAG, "openPhotostream  find local peopleID:" + peopleId);
            
            // Only a person not yet stored is inserted and then fetched; one that is already
            // stored is used as is, with no refresh.
            if (peopleId == -1) {
                // The new row holds just the sid; GetInfoTask below fills in the rest.
                ContentValues values = new ContentValues();
                values.put("sid", sid);
                
                try {
                    // The row id returned here replaces -1 and keys both the info fetch and the
                    // Intent extras.
                    peopleId = FlickrDb.getInstance().insertOrUpdateOnePeople(peopleDirKey, values, null);
                } catch (FlickrDatabaseException e) {
                    Log.e(LOG_TAG, "openPhotostream  insert the people into db throws an exception");
                    return;
                }
                
                PeopleItemIdentity peopleKey = PeopleItemIdentity.create(peopleDirKey, peopleId);
                PeopleTask.GetInfoTask getInfoTask = PeopleTask.GetInfoTask.create(mContext, 
                        null, null, peopleKey);
                // GetInfoTask runs inline and writes the fetched details to the row named by
                // peopleKey, so storedPerson can read them afterwards.
                getInfoTask.run();
                
                // If the details cannot be fetched, the bare row inserted above stays in the
                // database and no Intent is made.
                if (!getInfoTask.getResult().isSuccessful()) {
                    Log.e(LOG_TAG, "openPhotostream  get the people info error");
                    return;
                }
                
                Log.v(LOG_TAG, "openPhotostream  new peopleID:" + peopleId);
            }
            
            Intent intent = new Intent();
            intent.putExtra("people_id", peopleId);
            // The cast selects Intent's Serializable overload of putExtra for the person data
            // item.
            intent.putExtra("intent_para_people_data", (java.io.Serializable) storedPerson(peopleId, sid));
            intent.setClass(mContext, FlickrProfileActivity.class);
            // mIntent is assigned only here, after every step has succeeded.
            mIntent = intent;
        }
    }

    /**
     * Makes sure the photo with this sid has a local row that names its author. It then resolves
     * the author id and builds the photo detail Intent.
     */
    private void openPhoto(String sid)
        throws BaseTaskExecuteException, BaseTaskCancelException
    {
        Log.v(LOG_TAG, "openPhoto  photoSID:" + sid);

        // Stays -1 unless getPhotoAuthorID below returns an id.
        long peopleID = -1;
        
        // look up photoId
        PhotoDirIdentity photoDirKey = PhotoDirIdentity.create(getTaskIdentity().getAccountID());
        // The code treats -1 as no local row; a lookup exception ends the method.
        long photoId = -1;
        
        try {
            photoId = FlickrDb.getInstance().getPhotoID(photoDirKey, sid);
        } catch (FlickrDatabaseException e) {
            Log.e(LOG_TAG, "openPhoto  an exception throw when find the local photo");
            return;
        }
        
        Log.v(LOG_TAG, "openPhoto  local photoID:" + photoId);
        
        // Info is fetched when the photo is missing, and also when a stored row has no author_sid,
        // because the detail screen needs the author.
        if (photoId == -1 || storedColumnIsNull(UriUtil.createPhotoItemUri(
                getTaskIdentity().getAccountID(), photoId), "author_sid")) {
            try {
                ContentValues values = new ContentValues();
                values.put("sid", sid);
                // An existing row is kept and only refreshed; inserting again would create a
                // second row for the same sid.
                if (photoId == -1) {
                    photoId = FlickrDb.getInstance().insertOrupdateOnePhoto(photoDirKey, values, 
                            null, null, false);
                }
            } catch (FlickrDatabaseException e) {
                Log.e(LOG_TAG, "openPhoto  an exception throws when insert a photo");
                return;
            }
            
            // The key uses the id from the lookup or from the insert just above.
            PhotoItemIdentity photoKey = PhotoItemIdentity.create(getTaskIdentity().getAccountID(), photoId);
            PhotosTask.GetInfoTask getInfoTask = PhotosTask.GetInfoTask.create(mContext, 
                    null, null, photoKey);
            // GetInfoTask runs inline and stores the photo's details, author included, in that
            // row.
            getInfoTask.run();
            
            if (!getInfoTask.getResult().isSuccessful()) {
                Log.e(LOG_TAG, "openPhoto  get photo info error");
                return;
            }
            
            Log.v(LOG_TAG, "openPhoto  new photoID:" + photoId);
        }
        
        try {
            PhotoItemIdentity photoItem = PhotoItemIdentity.create(getTaskIdentity().getAccountID(), photoId);
            // The author id comes from the stored photo row, which is why the author_sid check
            // above must run first.
            peopleID = FlickrDb.getInstance().getPhotoAuthorID(photoItem);
            
        } catch (FlickrDatabaseException e) {
            Log.v(LOG_TAG, "openPhoto  get author id error");
            return;
        }
        
        Log.v(LOG_TAG, "openPhoto  author id:" + peopleID);
        
        // Reads back what GetInfoTask stored; null means the row could not be read, and no Intent
        // is made.
        DataItem.PhotoCommonDataItem photo = storedPhoto(photoId);
        if (photo == null) {
            Log.e(LOG_TAG, "openPhoto  the stored photo can not be read");
            return;
        }
        
        // open
        Intent intent = new Intent();
        // The photo context proxy wraps the single stored photo and the shared DataSourceFactory
        // instance so the detail screen has something to show.
        intent.putExtra("INTENT_PARA_PHOTO_CONTEXT", DataContextProxy.createPhotoContextProxy(null, null,
                DataSourceFactory.getInstance(), photo));
        intent.putExtra("photo_id", photoId);
        intent.putExtra("people_id", peopleID);
        // The same author id is passed under both people_id and author_id.
        intent.putExtra("author_id", peopleID);
        intent.putExtra("single_mode", 0);
        intent.putExtra("content_type", 8);
        intent.putExtra("position", -1);
        intent.setClass(mContext, FlickrPhotoDetailActivity.class);
        // As in the other branches, mIntent is assigned only after every earlier step has
        // succeeded.
        mIntent = intent;
    }

    /**
     * The person as the profile screen reads it: as stored, or by the sid alone while no details
     * are stored.
     */
    private DataItem.PeopleCommonDataItem storedPerson(long peopleId, String sid) {
        // The query URI is the people item URI with PARAM_NET_SUPPRESS set to "1" appended.
        Uri uri = UriUtil.createPeopleItemUri(getTaskIdentity().getAccountID(), peopleId).buildUpon()
                .appendQueryParameter(DatabaseConstants.PARAM_NET_SUPPRESS, "1").build();
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        try {
            // With no row, the person is built from the sid alone and the name fields are null.
            if (c == null || !c.moveToFirst()) {
                return new DataItem.PeopleCommonDataItem(sid, null, null, null);
            }
            // Columns are read by name from the first row; only sid, username and realname are
            // used.
            return new DataItem.PeopleCommonDataItem(c.getString(c.getColumnIndex("sid")),
                    c.getString(c.getColumnIndex("username")), c.getString(c.getColumnIndex("realname")), null);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** True when the stored row is missing or holds no value in the given column. */
    private boolean storedColumnIsNull(Uri itemUri, String column) {
        // Same flagged URI form as the other stored reads, applied to whichever item URI the
        // caller passes in.
        Uri uri = itemUri.buildUpon().appendQueryParameter(DatabaseConstants.PARAM_NET_SUPPRESS, "1").build();
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        try {
            // Short-circuiting means isNull is only reached when a first row exists.
            return c == null || !c.moveToFirst() || c.isNull(c.getColumnIndex(column));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The stored photo as the detail screen reads it, or null when it is not stored. */
    private DataItem.PhotoCommonDataItem storedPhoto(long photoId) {
        // Reads the photo item URI with PARAM_NET_SUPPRESS set to "1", the same form openPhoto
        // checks with storedColumnIsNull.
        Uri uri = UriUtil.createPhotoItemUri(getTaskIdentity().getAccountID(), photoId).buildUpon()
                .appendQueryParameter(DatabaseConstants.PARAM_NET_SUPPRESS, "1").build();
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // The author is built from the author_sid and author_username columns of the photo row
            // itself; the last five constructor arguments are fixed values.
            return new DataItem.PhotoCommonDataItem(c.getString(c.getColumnIndex("sid")),
                    c.getString(c.getColumnIndex("title")),
                    new DataItem.PeopleCommonDataItem(c.getString(c.getColumnIndex("author_sid")),
                            c.getString(c.getColumnIndex("author_username")), null, null),
                    MediaType.fromValue(c.getString(c.getColumnIndex("media"))),
                    c.getString(c.getColumnIndex("media_status")), (short) 0, 0, 0, -1, -1);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Resolves the owner through the user lookup and makes sure owner and photoset rows exist. It
     * fetches photoset info when the set is missing or untitled, then builds the folder detail
     * Intent.
     */
    private void openPhotoset(String sid)
        throws BaseTaskExecuteException, BaseTaskCancelException
    {
        Log.v(LOG_TAG, "openPhotoset  photosetSID:" + sid);

        // look up uid
        UrlsTask.LookupUserTask lookupTask = UrlsTask.LookupUserTask.create(mContext, 
                null, null, getTaskIdentity(), mUrl);
        // The whole address is passed, so the owner comes from the lookup service and not from the
        // path.
        lookupTask.run();
        
        if (!lookupTask.getResult().isSuccessful()) {
            Log.e(LOG_TAG, "openPhotoset  look up user error");
            return;
        }
        
        // The owner's sid keys the people lookup and is also passed to storedPhotoset.
        String ownerSID = lookupTask.getSID();
        Log.v(LOG_TAG, "openPhotoset  user:" + ownerSID);
        
        long peopleID;
        // The people directory key is built from the account identity, as in openPhotostream.
        PeopleDirIdentity peopleDirKey = PeopleDirIdentity.create(getTaskIdentity());
        try {
            peopleID = FlickrDb.getInstance().getPeopleID(peopleDirKey, ownerSID);
            
        } catch(FlickrDatabaseException ex) {
            Log.e(LOG_TAG, "openPhotoset  look up peopleID throws an exception");
            return;
        }
        
        Log.v(LOG_TAG, "openPhotoset  find local peopleID:" + peopleID);
        
        // Unlike openPhotostream, a new owner row gets only its sid; no person info is fetched
        // here.
        if (peopleID == -1) {
            ContentValues values = new ContentValues();
            values.put("sid", ownerSID);
            
            try {
                // The owner's row id is needed because the photoset directory key and folder URI
                // are built under it.
                peopleID = FlickrDb.getInstance().insertOrUpdateOnePeople(peopleDirKey, values, null);
                
            } catch(FlickrDatabaseException ex) {
                Log.e(LOG_TAG, "openPhotoset  insert the people into db throws an exception");
                return;
            }
            
            Log.v(LOG_TAG, "openPhotoset  new peopleID:" + peopleID);
        }
        
        // find if the photoset is in local
        long photosetID = -1;
        // The photoset directory sits under account, owner and type code 6, the same code used in
        // the folder URI and the content_type extra.
        FolderDirIdentity photosetDirKey = FolderDirIdentity.create(getTaskIdentity().getAccountID(), 
                peopleID, 6);
        try {
            // If this lookup throws, the exception is logged, photosetID stays -1 and the code
            // carries on down the insert path.
            photosetID = FlickrDb.getInstance().getPhotosetID(photosetDirKey, sid);
            
        } catch(FlickrDatabaseException ex) {
            Log.e(LOG_TAG, "openPhotoset  find local photosetID:" + photosetID);
        }
        
        Log.v(LOG_TAG, "openPhotoset  find local photosetID:" + photosetID);
        
        // Info is fetched when the photoset is missing or its stored row has no folder_title.
        if (photosetID == -1 || storedColumnIsNull(UriUtil.createFolderItemUri(
                getTaskIdentity().getAccountID(), peopleID, 6, photosetID), "folder_title")) {
            try {
                ContentValues values = new ContentValues();
                values.put("sid", sid);
                // Inserts only when there is no row yet, so a stored but untitled photoset keeps
                // its id.
                if (photosetID == -1) {
                    photosetID = FlickrDb.getInstance().insertOrUpdateOneFolder(photosetDirKey, 
                            values, null, false);
                }
                
            } catch (FlickrDatabaseException e) {
                Log.e(LOG_TAG, "openPhoto  an exception throws when insert a photo");
                return;
            }
            
            // The key repeats the account, owner, type 6 and photoset id so GetInfoTask writes
            // into that row.
            FolderItemIdentity photosetKey = FolderItemIdentity.create(getTaskIdentity().getAccountID(), 
                    peopleID, 6, photosetID);
            PhotosetsTask.GetInfoTask getInfoTask = PhotosetsTask.GetInfoTask.create(mContext, 
                    null, null, photosetKey);
            // GetInfoTask runs inline; on failure the inserted row stays and no Intent is made.
            getInfoTask.run();
            
            if (!getInfoTask.getResult().isSuccessful()) {
                Log.e(LOG_TAG, "openPhotoset  get photoset info error");
                return;
            }
            
            Log.v(LOG_TAG, "openPhotoset  new photosetID:" + photosetID);
        }
        
        // Reads back the stored row; null ends the method without an Intent.
        DataItem.FolderDataItem photoset = storedPhotoset(peopleID, photosetID, ownerSID);
        if (photoset == null) {
            Log.e(LOG_TAG, "openPhotoset  the stored photoset can not be read");
            return;
        }
        
        // start activity
        Intent intent = new Intent();
        // The cast selects Intent's Serializable overload of putExtra for the folder data item.
        intent.putExtra("intent_para_folder", (java.io.Serializable) photoset);
        intent.putExtra("folder_id", photosetID);
        intent.putExtra("people_id", peopleID);
        // The content_type extra carries the same code 6 as the directory key.
        intent.putExtra("content_type", 6);
        intent.setClass(mContext, FolderDetailActivity.class);
        // mIntent is set only after every earlier step has succeeded.
        mIntent = intent;
    }

    /** The stored photoset as its screen reads it, or null when it is not stored. */
    private DataItem.FolderDataItem storedPhotoset(long peopleID, long photosetID, String ownerSID) {
        // The URI is built from the same account, owner, type 6 and id as in openPhotoset, with
        // PARAM_NET_SUPPRESS set to "1".
        Uri uri = UriUtil.createFolderItemUri(getTaskIdentity().getAccountID(), peopleID, 6, photosetID)
                .buildUpon().appendQueryParameter(DatabaseConstants.PARAM_NET_SUPPRESS, "1").build();
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // The owner is built from ownerSID alone, and the counts and comment setting come
            // straight from the integer columns of the stored row.
            return new DataItem.FolderDataItem(
                    DataSourceFactory.set(ownerSID, c.getString(c.getColumnIndex("sid"))),
                    c.getString(c.getColumnIndex("folder_title")),
                    c.getString(c.getColumnIndex("folder_description")),
                    new DataItem.PeopleCommonDataItem(ownerSID, null, null, null),
                    c.getInt(c.getColumnIndex("photos")), c.getInt(c.getColumnIndex("videos")),
                    c.getInt(c.getColumnIndex("folder_count_views")),
                    c.getInt(c.getColumnIndex("folder_count_comments")),
                    c.getInt(c.getColumnIndex("folder_can_comments")));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Runs a ParseURLTask through the dispatcher for a fixed account and starts the resulting
     * screen when the task finishes with an Intent.
     */
    public static void test(Context context, String url) {
        // Fixed account id passed to AccountItemIdentity.create below.
        long accountID = 2;
        
        final Context  fContext = context;
        
        // Listener and parent are null here, so the listener receives only the task's own
        // completion callbacks.
        final ParseURLTask task = ParseURLTask.create(context, new BaseTaskListener(){
            
            @Override
            public void onCancel()
            {
            }

            @Override
            public void onElementFinish(BaseTask childTask)
            {
            }

            @Override
            public void onAllFinish(BaseTask parentTask)
            {
                Log.d(LOG_TAG, "onAllFinish");
                // The finished task handed to onAllFinish is this ParseURLTask, so the cast gives
                // access to getIntent.
                final ParseURLTask selfTask = (ParseURLTask) parentTask;
                // Both tests are needed: execute can return normally with no Intent, such as for
                // an unsupported address.
                if (selfTask.getResult().isSuccessful()
                        && selfTask.getIntent() != null) {
                    Log.d(LOG_TAG, "onAllFinish  has intent");
                    // Uses the context captured in the final local, since the anonymous listener
                    // cannot reach the method parameter otherwise.
                    fContext.startActivity(selfTask.getIntent());
                }
            }}, null, AccountItemIdentity.create(accountID), url);
        
        // The task is queued rather than run here, so test returns before any parsing or network
        // work happens.
        TaskDispatcher.getInstance().addAsyncTask(task);
    }

    /**
     * Feeds a fixed photoset address through test(Context, String).
     */
    public static void test(Context context) {
        String photosetUrl = "http://www.flickr.com/photos/sampleuser/sets/72157629375661213/";
        // This address has three segments after photos/ with "sets" in the middle, so it takes the
        // openPhotoset branch.
        test(context, photosetUrl);
    }
}
