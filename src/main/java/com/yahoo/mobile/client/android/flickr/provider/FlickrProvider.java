/*
 * Read-only content provider over the local FlickrDb: update, delete, insert and getType all
 * throw. A query URI is matched against a fixed pattern table to a code. readDatabase turns that
 * code and the path segments into a per-account table, a where clause and arguments, and reads the
 * rows now stored. createTask turns the same code into the API task that fetches the data anew.
 * Tasks go straight to TaskDispatcher, or are held in mBatchTasks between beginBatchTask and
 * endBatchTask and then sent together. The static sProvider holds the instance that onCreate
 * registered or that getContentProvider made.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ActivityTask;
import com.yahoo.mobile.client.android.flickr.task.api.ContactsTask;
import com.yahoo.mobile.client.android.flickr.task.api.FavoritesTask;
import com.yahoo.mobile.client.android.flickr.task.api.FetchShareAccountsTask;
import com.yahoo.mobile.client.android.flickr.task.api.GalleriesTask;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * FlickrProvider, opens the local database 
 * 
 */
public class FlickrProvider extends ContentProvider {

    /**
     * Used only for the log line written when a database read fails.
     */
    private static final String LOG_TAG = "FlickrProvider";

    /** The folder types of the relation and folder URIs (see FlickrDb). */
    private static final int FOLDER_TYPE_PHOTOSTREAM = 4;
    /**
     * These are compared with the folder type parsed from the path, in createTask's folder
     * switches and in the FOLDER_COMMENTS and ALSOIN checks. A folder type not listed here gets no
     * fetch task, although the database is still read.
     */
    private static final int FOLDER_TYPE_FAVORITES = 5;
    private static final int FOLDER_TYPE_PHOTOSETS = 6;
    private static final int FOLDER_TYPE_GALLERIES = 7;
    private static final int FOLDER_TYPE_PHOTOS_OF = 10;

    /**
     * Match codes, shared by readDatabase and createTask. They must differ from
     * UriMatcher.NO_MATCH, which query rejects. Several codes, such as PEOPLE, FOLDERS, FOLDER and
     * PHOTO, are registered for two path forms, so both forms read and fetch the same way.
     */
    private static final int ACCOUNT = 1;
    private static final int ACCOUNT_SHARESERVICES = 2;
    private static final int PEOPLE = 3;
    private static final int CONTACTS = 4;
    private static final int FOLDERS = 5;
    private static final int FOLDER = 6;
    private static final int RELATIONS = 7;
    private static final int RELATION = 8;
    private static final int FOLDER_COMMENTS = 9;
    private static final int PHOTO = 10;
    private static final int PHOTO_EXIF = 11;
    private static final int PHOTO_GEO = 12;
    private static final int PHOTO_CANSHARE = 13;
    private static final int PHOTO_SHORTURL = 14;
    private static final int PHOTO_SIZE = 15;
    private static final int PHOTO_COMMENTS = 16;
    private static final int PHOTO_PEOPLE = 17;
    private static final int ALSOIN = 18;
    private static final int RECENT = 19;
    private static final int CONTACT_ACTIVITIES = 20;

    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // In UriMatcher a "#" segment matches digits only. For example
        // "accounts/3/people/42/folderparents/6/folders/77/relations" gives RELATIONS, while a
        // non-numeric id gives NO_MATCH.
        String a = DatabaseConstants.AUTHORITY;
        sMatcher.addURI(a, "accounts/#", ACCOUNT);
        sMatcher.addURI(a, "accounts/#/shareservices", ACCOUNT_SHARESERVICES);
        sMatcher.addURI(a, "accounts/#/peopleinfo/#", PEOPLE);
        sMatcher.addURI(a, "accounts/#/people/#", PEOPLE);
        sMatcher.addURI(a, "accounts/#/people/#/contacts", CONTACTS);
        sMatcher.addURI(a, "accounts/#/people/#/folderparents/#/foldersinfo", FOLDERS);
        sMatcher.addURI(a, "accounts/#/people/#/folderparents/#/folders", FOLDERS);
        sMatcher.addURI(a, "accounts/#/people/#/folderparents/#/foldersinfo/#", FOLDER);
        sMatcher.addURI(a, "accounts/#/people/#/folderparents/#/folders/#", FOLDER);
        sMatcher.addURI(a, "accounts/#/people/#/folderparents/#/folders/#/relations", RELATIONS);
        sMatcher.addURI(a, "accounts/#/people/#/folderparents/#/folders/#/relations/#", RELATION);
        sMatcher.addURI(a, "accounts/#/people/#/folderparents/#/folders/#/comments", FOLDER_COMMENTS);
        sMatcher.addURI(a, "accounts/#/photosinfo/#", PHOTO);
        sMatcher.addURI(a, "accounts/#/photos/#", PHOTO);
        // All six photo codes read the same view_photos row, and each of them chooses a different
        // fetch task in createTask (PHOTO_SHORTURL chooses none).
        sMatcher.addURI(a, "accounts/#/photos/#/" + DatabaseConstants.View_Photos.PhotoChildUriType.EXIF, PHOTO_EXIF);
        sMatcher.addURI(a, "accounts/#/photos/#/" + DatabaseConstants.View_Photos.PhotoChildUriType.GEO, PHOTO_GEO);
        sMatcher.addURI(a, "accounts/#/photos/#/" + DatabaseConstants.View_Photos.PhotoChildUriType.CAN_SHARE, PHOTO_CANSHARE);
        sMatcher.addURI(a, "accounts/#/photos/#/" + DatabaseConstants.View_Photos.PhotoChildUriType.SHORT_URL, PHOTO_SHORTURL);
        sMatcher.addURI(a, "accounts/#/photos/#/" + DatabaseConstants.View_Photos.PhotoChildUriType.PHOTO_SIZE, PHOTO_SIZE);
        sMatcher.addURI(a, "accounts/#/photos/#/comments", PHOTO_COMMENTS);
        sMatcher.addURI(a, "accounts/#/photos/#/people", PHOTO_PEOPLE);
        sMatcher.addURI(a, "accounts/#/photos/#/alsoin/#", ALSOIN);
        sMatcher.addURI(a, "accounts/#/recent", RECENT);
        sMatcher.addURI(a, "accounts/#/contact_activities", CONTACT_ACTIVITIES);
    }

    /** The provider Android created; the legacy screens query it directly. */
    private static FlickrProvider sProvider;

    /**
     * While a batch is open (beginBatchTask) the fetch tasks of the queries wait here and go out
     * together at endBatchTask.
     */
    private List<BaseTask> mBatchTasks = null;

    //local database
    private FlickrDb cacheDatabase = null;
    
    //context
    private Context context = null;
    




    //not implemented
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	throw new UnsupportedOperationException();
    }


    //not implement
    @Override
    public int delete(Uri url, String s, String[] as) {
    	throw new UnsupportedOperationException();
    }

    //not implement
    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	throw new UnsupportedOperationException();
    }

    
    
    /*
     * @see android.content.ContentProvider#onCreate()
     */
	@Override
	public boolean onCreate() {
        Logger.debug("FlickrProvider","Initializing flickr database");
	    
	    //open the database
	    if (context == null) {
	    	// A context that is already set is kept. Otherwise the one Android attached is taken.
	    	context = getContext();
	    }
	    // Registering here means getContentProvider returns the instance that Android created
	    // instead of building a second one.
	    sProvider = this;
	    cacheDatabase = FlickrDb.getInstance();
	    try {
	    	// Opening the writable database up front creates or upgrades it. An SQLiteException is
	    	// swallowed so the provider still reports success, and a later read that fails is
	    	// caught in readDatabase, which returns null.
	    	cacheDatabase.getWritableDatabase();
	    	
	    }
	    catch(SQLiteException se) {
	    	/*
	    	 * ignored
	    	 */
	    }
    
        return true;

    }
	
    //not implement
    @Override
    public String getType(Uri url) {
    	throw new NullPointerException();
    }

	/**
	 * Reads what the database holds for the URI and, unless the URI says net_suppress=1, starts
	 * the task that fetches it anew; the cursor hears the change when the task has stored it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// With no listener, query dispatches nothing when there is nothing to fetch, because the
		// placeholder task is made only for a non-null listener.
		return query(uri, projection, selection, selectionArgs, sortOrder, (APITaskListener) null);
	}

	/**
	 * The provider that Android created for the legacy database; one is made when none was
	 * created yet.
	 */
	public static synchronized FlickrProvider getContentProvider() {
		// attachInfo runs onCreate, which already sets sProvider to this new instance, so the
		// assignment below stores the same object. The method is synchronized so that two first
		// callers cannot each build one.
		if (sProvider == null) {
			FlickrProvider provider = new FlickrProvider();
			provider.attachInfo(FlickrApplication.getInstance().getApplicationContext(), null);
			sProvider = provider;
		}
		return sProvider;
	}

	/**
	 * As {@link #query(Uri, String[], String, String[], String)}; the listener hears the end of
	 * the fetch (at once, with success, when nothing is fetched).
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, APITaskListener listener) {
		// An unmatched URI throws instead of returning an empty cursor.
		int match = sMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("unknown uri " + uri);
		}
		List<String> paths = uri.getPathSegments();
		// Paging applies only when both the page and the per-page parameters are present. For page
		// 2 and per-page 20 the values are page=2 and perPage=20. Otherwise both stay -1. A
		// non-numeric value throws NumberFormatException, and page 0 counts as not paged because
		// readDatabase and createTask test page > 0.
		int page = -1;
		int perPage = -1;
		String pageNo = uri.getQueryParameter(DatabaseConstants.PARAM_PAGE_NO);
		String perPageNum = uri.getQueryParameter(DatabaseConstants.PARAM_PER_PAGE_NUM);
		if (pageNo != null && perPageNum != null) {
			page = Integer.parseInt(pageNo);
			perPage = Integer.parseInt(perPageNum);
		}

		Cursor cursor = readDatabase(match, paths, page, perPage, projection, selection,
				selectionArgs, sortOrder);
		if (cursor != null) {
			// The query string is stripped, so a change notified on the base URI reaches the
			// cursors of every page of it. A null cursor from a failed read gets no notification
			// URI.
			cursor.setNotificationUri(getContext().getContentResolver(),
					uri.buildUpon().clearQuery().build());
		}

		BaseTask task = null;
		// Only the exact value "1" suppresses the fetch. Any other value, or no value, lets
		// createTask run.
		if (!"1".equals(uri.getQueryParameter(DatabaseConstants.PARAM_NET_SUPPRESS))) {
			task = createTask(match, paths, page, perPage, listener);
		}
		// When nothing is fetched but a caller waits, an empty task is dispatched so that the
		// listener is still reached through the same path as a real fetch.
		if (task == null && listener != null) {
			// nothing to fetch: what the database holds is the answer
			task = new BaseTask(getContext(), listener, null,
					DatabaseUtil.getAccountItemIdentity(paths)) {
				@Override
				public void execute() {
				}
			};
		}
		if (task != null) {
			dispatch(task);
		}
		return cursor;
	}

	/** The fetch tasks of the queries from here to endBatchTask are sent together. */
	public synchronized void beginBatchTask() {
		// Calling this again while a batch is open keeps the same list. Batches do not nest, and
		// one endBatchTask closes the batch.
		if (mBatchTasks == null) {
			mBatchTasks = new ArrayList<BaseTask>();
		}
	}

	public void endBatchTask() {
		List<BaseTask> tasks;
		// The list is taken and cleared under the lock but dispatched outside it, so queries made
		// during the dispatch go directly to TaskDispatcher.
		synchronized (this) {
			tasks = mBatchTasks;
			mBatchTasks = null;
		}
		if (tasks != null) {
			for (BaseTask task : tasks) {
				TaskDispatcher.getInstance().addAsyncTask(task);
			}
		}
	}

	private void dispatch(BaseTask task) {
		// The check and the add share the lock with endBatchTask, so a task cannot be added to a
		// list that endBatchTask has already taken away.
		synchronized (this) {
			if (mBatchTasks != null) {
				mBatchTasks.add(task);
				return;
			}
		}
		TaskDispatcher.getInstance().addAsyncTask(task);
	}

	private Cursor readDatabase(int match, List<String> paths, int page, int perPage,
			String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long accountID = DatabaseUtil.getAccountIDFromPath(paths);
		String table;
		String where;
		List<String> args = new ArrayList<String>();
		// The page range is used only for paged URIs. joinTwoSelections receives null otherwise,
		// and RECENT then has no where clause of its own.
		String range = page > 0 ? DatabaseUtil.createRangeSelection(page, perPage) : null;
		switch (match) {
			case ACCOUNT:
			case ACCOUNT_SHARESERVICES:
				// ACCOUNT and ACCOUNT_SHARESERVICES read the same account row. The "accounts"
				// table is the only one the code below leaves without the per-account name.
				table = "accounts";
				where = "_id=?";
				args.add(String.valueOf(accountID));
				break;
			case PEOPLE:
				table = "view_people";
				where = "_id=?";
				args.add(String.valueOf(DatabaseUtil.getPeopleIDFromPath(paths)));
				break;
			case CONTACTS:
				table = "view_contacts";
				where = DatabaseUtil.joinTwoSelections("owner_id=?", range);
				args.add(String.valueOf(DatabaseUtil.getPeopleIDFromPath(paths)));
				break;
			case FOLDERS:
				table = "view_folders";
				where = DatabaseUtil.joinTwoSelections("owner_id=? AND folder_type=?", range);
				args.add(String.valueOf(DatabaseUtil.getPeopleIDFromPath(paths)));
				args.add(String.valueOf(DatabaseUtil.getFolderTypeFromPath(paths)));
				break;
			case FOLDER:
				table = "view_folders";
				where = "_id=?";
				args.add(String.valueOf(DatabaseUtil.getFolderIDFromPath(paths)));
				break;
			case RELATIONS:
				table = "view_relations";
				where = DatabaseUtil.joinTwoSelections("owner_id=? AND folder_type=? AND folder_id=?", range);
				args.add(String.valueOf(DatabaseUtil.getPeopleIDFromPath(paths)));
				args.add(String.valueOf(DatabaseUtil.getFolderTypeFromPath(paths)));
				args.add(String.valueOf(DatabaseUtil.getFolderIDFromPath(paths)));
				break;
			case RELATION:
				table = "view_relations";
				where = "_id=?";
				args.add(String.valueOf(DatabaseUtil.getRelationIDFromPath(paths)));
				break;
			case FOLDER_COMMENTS:
				table = "view_folder_comments";
				where = "folder_type=? AND folder_id=?";
				args.add(String.valueOf(DatabaseUtil.getFolderTypeFromPath(paths)));
				args.add(String.valueOf(DatabaseUtil.getFolderIDFromPath(paths)));
				break;
			case PHOTO:
			case PHOTO_EXIF:
			case PHOTO_GEO:
			case PHOTO_CANSHARE:
			case PHOTO_SHORTURL:
			case PHOTO_SIZE:
				table = "view_photos";
				where = "_id=?";
				args.add(String.valueOf(DatabaseUtil.getPhotoIDFromPath(paths)));
				break;
			case PHOTO_COMMENTS:
				table = "view_photo_comments";
				where = DatabaseUtil.joinTwoSelections("photo_id=?", range);
				args.add(String.valueOf(DatabaseUtil.getPhotoIDFromPath(paths)));
				break;
			case PHOTO_PEOPLE:
				table = "photopeople";
				where = "photo_id=?";
				args.add(String.valueOf(DatabaseUtil.getPhotoIDFromPath(paths)));
				break;
			case ALSOIN:
				table = "view_alsoin";
				where = DatabaseUtil.joinTwoSelections("photo_id=? AND folder_type=?", range);
				args.add(String.valueOf(DatabaseUtil.getPhotoIDFromPath(paths)));
				args.add(String.valueOf(DatabaseUtil.getAlsoInFolderTypeFromPath(paths)));
				break;
			case RECENT:
				table = "view_recent";
				where = range;
				break;
			// Every other match code has its own case and NO_MATCH was rejected in query, so only
			// CONTACT_ACTIVITIES ends up here.
			default:
				table = "view_contact_activities";
				where = null;
				break;
		}
		if (!"accounts".equals(table)) {
			// Every table except "accounts" is a per-account copy, named from the base table and
			// accountID.
			table = DatabaseUtil.createOtherTableName(table, accountID);
		}
		where = DatabaseUtil.joinTwoSelections(where, selection);
		// The arguments built above come before the caller's selectionArgs, so their placeholders
		// have to come first in the joined where clause for the values to line up.
		if (selectionArgs != null) {
			for (String arg : selectionArgs) {
				args.add(arg);
			}
		}
		try {
			return cacheDatabase.getReadableDatabase().query(table, projection, where,
					args.toArray(new String[args.size()]), null, null, sortOrder);
		} catch (SQLiteException e) {
			// A failed read yields a null cursor. query still returns it and may still dispatch
			// the fetch task.
			Logger.error(LOG_TAG, "query " + table + " failed: " + e.getMessage());
			return null;
		}
	}

	/** The task that fetches what the URI names, or null when there is none. */
	private BaseTask createTask(int match, List<String> paths, int page, int perPage,
			APITaskListener listener) {
		Context ctx = getContext();
		// Most list URIs fetch only when paged. Unpaged CONTACTS, FOLDERS, RELATIONS,
		// PHOTO_COMMENTS and RECENT queries return what is stored and fetch nothing.
		boolean paged = page > 0;
		switch (match) {
			case ACCOUNT_SHARESERVICES:
				return FetchShareAccountsTask.create(listener);
			case PEOPLE:
				return PeopleTask.GetInfoTask.create(ctx, listener, null,
						DatabaseUtil.getPeopleItemIdentityFromPath(paths));
			case CONTACTS:
				return paged ? ContactsTask.GetListTask.create(ctx, listener, null,
						DatabaseUtil.getContactDirIdentity(paths, page, perPage)) : null;
			case FOLDERS: {
				if (!paged) {
					return null;
				}
				DatabaseIdentity.FolderPageIdentity identity = DatabaseUtil.getFolderPageIdentity(paths, page, perPage);
				// Only photosets and galleries folders have list tasks. Other folder types fetch
				// nothing.
				switch (identity.getFolderType()) {
					case FOLDER_TYPE_PHOTOSETS:
						return PhotosetsTask.GetListTask.create(ctx, listener, null, identity);
					case FOLDER_TYPE_GALLERIES:
						return GalleriesTask.GetListTask.create(ctx, listener, null, identity);
					default:
						return null;
				}
			}
			case FOLDER: {
				DatabaseIdentity.FolderItemIdentity identity = DatabaseUtil.getFolderItemIdentity(paths);
				switch (identity.getFolderType()) {
					case FOLDER_TYPE_PHOTOSETS:
						return PhotosetsTask.GetInfoTask.create(ctx, listener, null, identity);
					case FOLDER_TYPE_GALLERIES:
						return GalleriesTask.GetInfoTask.create(ctx, listener, null, identity);
					default:
						return null;
				}
			}
			case RELATIONS: {
				if (!paged) {
					return null;
				}
				DatabaseIdentity.RelationPageIdentity identity = DatabaseUtil.getPhotoPageIdentity(paths, page, perPage);
				// The folder type chooses the photo list: photostream, favorites, photoset,
				// gallery or photos-of. Any other type returns null.
				switch (identity.getFolderType()) {
					case FOLDER_TYPE_PHOTOSTREAM:
						return PeopleTask.GetPhotosTask.create(ctx, listener, null, identity);
					case FOLDER_TYPE_FAVORITES:
						return FavoritesTask.GetListTask.create(ctx, listener, null, identity);
					case FOLDER_TYPE_PHOTOSETS:
						return PhotosetsTask.GetPhotosTask.create(ctx, listener, null, identity);
					case FOLDER_TYPE_GALLERIES:
						return GalleriesTask.GetPhotosTask.create(ctx, listener, null, identity);
					case FOLDER_TYPE_PHOTOS_OF:
						return PeopleTask.GetPhotosOfTask.create(ctx, listener, null, identity);
					default:
						return null;
				}
			}
			case FOLDER_COMMENTS:
				// Only photoset comments are fetched. Comments on other folder types are read from
				// the database only.
				return DatabaseUtil.getFolderTypeFromPath(paths) == FOLDER_TYPE_PHOTOSETS
						? PhotosetsTask.CommentsTask.GetListTask.create(ctx, listener, null,
								DatabaseUtil.getFolderCommentDirIdentity(paths)) : null;
			case PHOTO:
				return PhotosTask.GetInfoTask.create(ctx, listener, null, DatabaseUtil.getPhotoItemIdentity(paths));
			case PHOTO_EXIF:
				return PhotosTask.GetExifTask.create(ctx, listener, null, DatabaseUtil.getPhotoItemIdentity(paths));
			case PHOTO_GEO:
				return PhotosTask.GeoTask.GetLocationTask.create(ctx, listener, null,
						DatabaseUtil.getPhotoItemIdentity(paths));
			case PHOTO_CANSHARE:
				return SharingTask.PhotoCanShareTask.create(ctx, listener, null,
						DatabaseUtil.getPhotoItemIdentity(paths));
			case PHOTO_SIZE:
				return PhotosTask.GetSizesTask.create(ctx, listener, null, DatabaseUtil.getPhotoItemIdentity(paths));
			case PHOTO_COMMENTS:
				return paged ? PhotosTask.CommentsTask.GetListTask.create(ctx, listener, null,
						DatabaseIdentity.PhotoCommentPageIdentity.create(DatabaseUtil.getAccountIDFromPath(paths),
								DatabaseUtil.getPhotoIDFromPath(paths), page, perPage)) : null;
			case PHOTO_PEOPLE:
				return PhotosTask.PeopleTask.GetListTask.create(ctx, listener, null,
						DatabaseUtil.getPhotoItemIdentity(paths));
			case ALSOIN:
				// A photosets also-in query fetches all contexts whether or not it is paged. Every
				// other folder type falls through to the paged gallery list.
				if (DatabaseUtil.getAlsoInFolderTypeFromPath(paths) == FOLDER_TYPE_PHOTOSETS) {
					return PhotosTask.GetAllContextTask.create(ctx, listener, null,
							DatabaseUtil.getAlsoInDirIdentity(paths));
				}
				return paged ? GalleriesTask.GetListForPhotoTask.create(ctx, listener, null,
						DatabaseUtil.getAlsoInPageIdentity(paths, page, perPage)) : null;
			case RECENT:
				return paged ? ActivityTask.RecentActivityTask.create(ctx, listener, null,
						DatabaseUtil.getRecentActivityPageIdentity(paths, page, perPage)) : null;
			case CONTACT_ACTIVITIES:
				return PhotosTask.GetContactsPhotos.create(ctx, listener, null,
						DatabaseUtil.getContactActivityDirIdentity(paths));
			// ACCOUNT and PHOTO_SHORTURL reach this branch, so they are served from the database
			// only.
			default:
				return null;
		}
	}

	
}
