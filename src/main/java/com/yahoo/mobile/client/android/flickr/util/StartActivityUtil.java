/*
 * Opens the profile, photo detail, slideshow and album screens from in-memory item data. Each
 * launcher first writes the person, photo or album into FlickrDb under the given account, then
 * starts the activity with the resulting row IDs as Intent extras. The getPeopleID and getPhotoID
 * helpers return -1 when the database throws, and the launchers start nothing in that case, so a
 * failed write never opens a screen. The private profileOf, photoOf and folderOf helpers turn the
 * same data into the lightweight items that the target screens read from extras.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.FolderItemData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.PeopleCommonItemData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.PeopleItemData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.PhotoCommonItemData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.RelationItemData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrProfileActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.SlideViewActivity;
import com.yahoo.mobile.client.share.logging.Log;

public class StartActivityUtil {
    private static final String LOG_TAG = "StartActivityUtil";

    /**
     * Inserts or updates the person's common fields in the account's people table, passing no
     * detail values, and returns the row ID. It returns -1 when FlickrDb throws, and callers read
     * -1 as "do not open the screen".
     */
    public static long getPeopleID(long dataAccountID, PeopleCommonItemData commonData) {
        PeopleDirIdentity dirId = PeopleDirIdentity.create(dataAccountID);
        long peopleID = -1;
        try {
            peopleID = FlickrDb.getInstance().insertOrUpdateOnePeople(dirId,
                    commonData.getContentValues(), null);
        } catch (FlickrDatabaseException e) {
            Log.v(LOG_TAG, "getPeopleID  database error");
        }
        return peopleID;
    }

    // get people record first if not, create it by peopledata.
    public static void startPeopleActivity(Context context, long dataAccountID,
            PeopleCommonItemData commonData) {
        PeopleDirIdentity dirId = PeopleDirIdentity.create(dataAccountID);
        long peopleID = getPeopleID(dataAccountID, commonData);
        // -1 can only come from a database error that getPeopleID has already logged, so nothing
        // is started.
        if (peopleID != -1) {
            Intent i = new Intent();
            i.putExtra("people_id", peopleID);
            // The profile screen gets both the row ID and a light copy of the person holding only
            // sid and username.
            i.putExtra("intent_para_people_data", (java.io.Serializable) profileOf(commonData));
            i.setClass(context, FlickrProfileActivity.class);
            context.startActivity(i);
        }
    }

    //  insert or update people into db, then open the people detail page
    public static void startPeopleActivity(Context context, long dataAccountID, PeopleItemData peopleData) {
        // Unlike the other overload, this one stores the detail values from PeopleItemData as well
        // as the common ones, and on failure it returns before building any Intent.
        long peopleID;
        PeopleDirIdentity dirId = PeopleDirIdentity.create(dataAccountID);
        try {
            peopleID = FlickrDb.getInstance().insertOrUpdateOnePeople(dirId,
                    peopleData.getPeopleCommonData().getContentValues(),
                    peopleData.getContentValues());

        } catch (FlickrDatabaseException e) {
            Log.v(LOG_TAG, "startPeopleActivity  database error");
            return;
        }
        Intent i = new Intent();
        i.putExtra("people_id", peopleID);
        i.putExtra("intent_para_people_data", (java.io.Serializable) profileOf(peopleData.getPeopleCommonData()));
        i.setClass(context, FlickrProfileActivity.class);
        context.startActivity(i);
    }

    /** The person as the profile screen reads it ("intent_para_people_data"). */
    private static DataItem.PeopleCommonDataItem profileOf(PeopleCommonItemData commonData) {
        // Only sid and username are copied from the row data; the two trailing fields are left
        // null.
        return new DataItem.PeopleCommonDataItem(commonData.getAsString("sid"),
                commonData.getAsString("username"), null, null);
    }

    /** The photo as the detail screen reads it (in "INTENT_PARA_PHOTO_CONTEXT"). */
    private static DataItem.PhotoCommonDataItem photoOf(PhotoCommonItemData commonData) {
        // A photo without an author gets a null author item instead of a profile, and the trailing
        // counters and positions are fixed at 0 and -1 rather than read from the data.
        return new DataItem.PhotoCommonDataItem(commonData.getAsString("sid"), commonData.getAsString("title"),
                commonData.getAuthor() == null ? null : profileOf(commonData.getAuthor()),
                MediaType.fromValue(commonData.getAsString("media")), commonData.getAsString("media_status"),
                (short) 0, 0, 0, -1, -1);
    }

    /** The album as its screen reads it ("intent_para_folder"). */
    private static DataItem.FolderDataItem folderOf(FolderItemData folderData) {
        // The owner profile is built first because its id is combined with the folder sid by
        // DataSourceFactory.set to form the album item's first argument.
        DataItem.PeopleCommonDataItem owner = profileOf(folderData.getOwner());
        return new DataItem.FolderDataItem(DataSourceFactory.set(owner.id, folderData.getAsString("sid")),
                folderData.getAsString("folder_title"), folderData.getAsString("folder_description"), owner,
                folderData.getAsInt("photos"), folderData.getAsInt("videos"),
                folderData.getAsInt("folder_count_views"), folderData.getAsInt("folder_count_comments"),
                folderData.getAsInt("folder_can_comments"));
    }

    /**
     * Passes the photo held by the relation on to the PhotoCommonItemData overload, with every
     * other argument unchanged.
     */
    public static void startPhotoActivity(Context context, long dataAccountID, long groupID,
            RelationItemData relationItemData, int playMode, int contentType, int fromWhich,
            boolean showCommentScreen) {

        startPhotoActivity(context, dataAccountID, groupID, relationItemData.getPhotoCommonData(),
                playMode, contentType, fromWhich, showCommentScreen);
    }

    /**
     * Stores the photo together with its author's values and returns the photo row ID, or -1 on a
     * database error.
     */
    public static long getPhotoID(long dataAccountID, PhotoCommonItemData commonData) {
        PhotoDirIdentity dirId = PhotoDirIdentity.create(dataAccountID);
        long photoID = -1;
        try {
            photoID = FlickrDb.getInstance().insertOrupdateOnePhoto(dirId,
                    commonData.getContentValues(), null, commonData.getAuthor().getContentValues(),
                    false);
            // On success the photo data is stamped with its new item identity, so later users of
            // the same commonData object see the stored row. On failure it keeps whatever identity
            // it had.
            commonData.setDataIdentity(PhotoItemIdentity.create(dataAccountID, photoID));
        } catch (FlickrDatabaseException e) {
            Log.v(LOG_TAG, "getPhotoID  database error");
        }
        return photoID;
    }

    public static void startPhotoActivity(Context context, long dataAccountID, long groupID,
            PhotoCommonItemData commonData, int playMode, int contentType, int fromWhich,
            boolean showCommentScreen) {

        // There are two database steps: write the photo, then read its author's row ID back from
        // the stored row. If either step fails, the method returns without starting the screen.
        long photoID = getPhotoID(dataAccountID, commonData);
        if (photoID != -1) {
            long authorID;
            try {
                PhotoItemIdentity itemId = PhotoItemIdentity.create(dataAccountID, photoID);
                authorID = FlickrDb.getInstance().getPhotoAuthorID(itemId);
            } catch (FlickrDatabaseException e) {
                Log.v(LOG_TAG, "startPhotoActivity  database error");
                return;
            }
            Intent i = new Intent();
            i.putExtra("photo_id", photoID);
            // The group ID travels under the "people_id" key here; it is not a person row ID.
            i.putExtra("people_id", groupID);
            i.putExtra("author_id", authorID);
            i.putExtra("single_mode", playMode);
            i.putExtra("content_type", contentType);
            i.putExtra("position", fromWhich);
            i.putExtra("media",
                    commonData.getAsString("media"));
            // The detail screen also receives a context proxy that wraps the light photo item from
            // photoOf, with the two leading arguments null.
            i.putExtra("INTENT_PARA_PHOTO_CONTEXT", DataContextProxy.createPhotoContextProxy(null, null,
                    DataSourceFactory.getInstance(), photoOf(commonData)));
            if (showCommentScreen) {
                // 1 selects the comment screen
                i.putExtra("screen_id", 1);
            }
            i.setClass(context, FlickrPhotoDetailActivity.class);
            context.startActivity(i);
        }
    }

    public static void startSlideShowActivity(Context context, long dataAccountID,
            long groupID, RelationItemData relationItemData, int contentType, int fromWhich, boolean autoPlay) {
        PhotoCommonItemData commonData = relationItemData.getPhotoCommonData();
        // This follows the same write-then-lookup sequence as startPhotoActivity, but the
        // slideshow gets no media type, context proxy or screen choice.
        long photoID = getPhotoID(dataAccountID, commonData);
        if (photoID != -1) {
            long authorID;
            try {
                PhotoItemIdentity itemId = PhotoItemIdentity.create(dataAccountID, photoID);
                authorID = FlickrDb.getInstance().getPhotoAuthorID(itemId);
            } catch (FlickrDatabaseException e) {
                Log.v(LOG_TAG, "startPhotoActivity  database error");
                return;
            }
            Intent i = new Intent();
            i.putExtra("auto_play", autoPlay);
            i.putExtra("photo_id", photoID);
            i.putExtra("people_id", groupID);
            i.putExtra("author_id", authorID);
            i.putExtra("content_type", contentType);
            i.putExtra("position", fromWhich);

            // With FLAG_ACTIVITY_CLEAR_TOP, if a slideshow is already in the task, the activities
            // above it are finished and this Intent goes to it, rather than another copy being
            // stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setClass(context, SlideViewActivity.class);
            context.startActivity(i);
        }
    }

    public static void startPhotosetActivity(Context context, long dataAccountID,
            FolderItemData folderData, boolean showComment) {
        long ownerID;
        PeopleDirIdentity peopledirId = PeopleDirIdentity.create(dataAccountID);
        // One try block covers both writes and the launch, so a failure at either write logs the
        // error and opens nothing.
        try {
            // The owner is written first because the album's directory identity needs the owner's
            // row ID.
            ownerID = FlickrDb.getInstance().insertOrUpdateOnePeople(peopledirId,
                    folderData.getOwner().getContentValues(), null);

            // content type 6 is a photoset
            FolderDirIdentity foldersetdirId = FolderDirIdentity.create(dataAccountID, ownerID,
                    6);
            // The primary photo's values are stored along with the album row, and the returned
            // setID becomes the "folder_id" extra.
            long setID = FlickrDb.getInstance().insertOrUpdateOneFolder(foldersetdirId,
                    folderData.getContentValues(), folderData.getPrimaryPhoto().getContentValues(),
                    true);
            Intent i = new Intent();
            if (showComment) {
                i.putExtra("screen_id", 1);
            }
            i.putExtra("folder_id", setID);
            i.putExtra("intent_para_folder", (java.io.Serializable) folderOf(folderData));
            i.putExtra("people_id", ownerID);
            i.putExtra("content_type", 6);
            i.setClass(context, FolderDetailActivity.class);
            context.startActivity(i);
        } catch (FlickrDatabaseException e) {
            Log.v(LOG_TAG, "startPhotosetActivity  database error");
        }
    }
}
