/*
 * Sends app-wide broadcasts through the given Context to announce contact, favorite, upload,
 * delete and comment changes, each as an Intent whose action string names the event. Photo events
 * go through broadcastAction, which turns one photo and the folders it belongs to into intent
 * extras. Folder comments use the same extra keys, so receivers can read either kind the same way.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Set;

public class BroadcastUtil {

    private final static String LOG_TAG = "BroadcastUtil";

    public static void broadcastContactChange(Context context) {
        Intent i = new Intent();
        i.setAction("broadcast_intent_contact_list_change");
        context.sendBroadcast(i);
    }

    /**
     * Uses the same action as broadcastFavoriteChange with favorite false, but attaches no extras,
     * so receivers get no photo or folder ids.
     */
    public static void broadcastRemoveFavorite(Context context) {
        Intent i = new Intent();
        i.setAction("broadcast_intent_remove_favorite");
        context.sendBroadcast(i);
    }

    /**
     * favorite only chooses between the add and remove action; the extras are built in
     * broadcastAction.
     */
    public static void broadcastFavoriteChange(Context context, DatabaseIdentity.PhotoItemIdentity photoItemIdentity, Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet, boolean favorite) {
        if(favorite) {
            broadcastAction("broadcast_intent_add_favorite", context, photoItemIdentity, relationDirIdentitySet);
        }else {
            broadcastAction("broadcast_intent_remove_favorite", context, photoItemIdentity, relationDirIdentitySet);
        }
    }

    public static void broadcastUpload(Context context, DatabaseIdentity.PhotoItemIdentity photoItemIdentity, Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet) {
        broadcastAction("broadcast_intent_upload_photo", context, photoItemIdentity, relationDirIdentitySet);
    }

    public static void broadcastDeletePhoto(Context context, DatabaseIdentity.PhotoItemIdentity photoItemIdentity, Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet) {
        broadcastAction("broadcast_intent_delete_photo", context, photoItemIdentity, relationDirIdentitySet);
    }
    
    public static void broadcastAddComment(Context context, DatabaseIdentity.PhotoItemIdentity photoItemIdentity, Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet) {
        broadcastAction("broadcast_intent_add_comment", context, photoItemIdentity, relationDirIdentitySet);
    }

    /**
     * Sends the folder's account, people id, folder type and folder id under the same keys
     * broadcastAction uses for each relation, with no photo_id.
     */
    public static void broadcastAddFolderComment(Context context, DatabaseIdentity.FolderItemIdentity folderItemIdentity) {

        Intent i = new Intent();
        i.setAction("broadcast_intent_add_folder_comment");

        i.putExtra("last_active_account_id", folderItemIdentity.getAccountID());
        i.putExtra("people_id", folderItemIdentity.getPeopleID());
        i.putExtra("content_type", folderItemIdentity.getFolderType());
        i.putExtra("folder_id", folderItemIdentity.getFolderID());

        Log.d(LOG_TAG, "broadcastAction BROADCAST_INTENT_ADD_FOLDER_COMMENT " +" folder:" + folderItemIdentity);

        context.sendBroadcast(i);
    }

    /**
     * With a null or empty set, one intent goes out with only the account and photo ids plus the
     * broadcast_for_slideshow flag. Otherwise one intent is sent per relation, naming that
     * relation's people id, folder type and folder id along with the photo, so a set of three
     * folders produces three broadcasts. photoItemIdentity must not be null in either branch.
     */
    public static void broadcastAction(String intentBroadCast, Context context, DatabaseIdentity.PhotoItemIdentity photoItemIdentity, Set<DatabaseIdentity.RelationDirIdentity> relationDirIdentitySet) {

        if (relationDirIdentitySet == null || relationDirIdentitySet.size() == 0) {
            Intent i = new Intent();
            i.setAction(intentBroadCast);

            i.putExtra("last_active_account_id", photoItemIdentity.getAccountID());
            i.putExtra("photo_id", photoItemIdentity.getPhotoID());
            i.putExtra("broadcast_for_slideshow", true);

            Log.d(LOG_TAG, "broadcastAction action:" + intentBroadCast + " photo:" + photoItemIdentity + " to slide show");

            context.sendBroadcast(i);
        } else {
            for (DatabaseIdentity.RelationDirIdentity relationDirIdentity : relationDirIdentitySet) {
                Intent i = new Intent();
                i.setAction(intentBroadCast);

                i.putExtra("last_active_account_id", photoItemIdentity.getAccountID());
                i.putExtra("people_id", relationDirIdentity.getPeopleID());
                i.putExtra("content_type", relationDirIdentity.getFolderType());
                i.putExtra("folder_id", relationDirIdentity.getFolderID());
                i.putExtra("photo_id", photoItemIdentity.getPhotoID());

                Log.d(LOG_TAG, "broadcastAction action:" + intentBroadCast + " photo:" + photoItemIdentity + " relation:" + relationDirIdentity);

                context.sendBroadcast(i);
            }
        }

    }
}
