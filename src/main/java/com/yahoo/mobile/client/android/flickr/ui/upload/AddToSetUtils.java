/*
 * Turns a user's set choices for an upload into stored selection rows, and then into API tasks
 * that put a photo into those sets. constructSelectedSetList flattens three kinds of chosen set
 * into one SelectedSetList for an operation: newly added, saved locally, and existing on the
 * server. New sets are resolved through a temporary-id map, which must be filled after those sets
 * are saved. Both constructSetTaskList overloads read the saved added sets from the database and
 * key them by client-side id. For each selected row they emit an add task when a server id is
 * known, or a create-set task when the set is only local. One overload works from a local photo
 * identity, the other from the photo's server id, and any failed lookup returns null instead of a
 * partial list.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.task.api.AddToSetTask;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.flickr.task.api.BaseAPITask;
import com.yahoo.mobile.client.android.flickr.task.api.CreateSetTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask.AddPhotoTask;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosetsTask.CreateTask;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.ExistingSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SavedAddedSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SavedAddedSetList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSetList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSets;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * AddToSetUtils
 * 
 * Utils for set operations
 */
public class AddToSetUtils {
    private static final String LOG_TAG = "AddToSetUtils";

    /**
     *  Construct selected set list with selected sets 
     *  
     *  @param  operationID Operation id that the selected set list belong to
     *  @param  selectedSets A collection of selected sets
     *  @param  setTemporatoryIDToIDMap The map that used to map the newly added set to its id after
     *                                  it is saved to db
     *  @return The selected set list
     */
    public static SelectedSetList constructSelectedSetList(long operationID,
            SelectedSets selectedSets,
            Map<Long, Long> setTemporatoryIDToIDMap) {
        Log.v(LOG_TAG, "constructSelectedSetList operationID:" + operationID);
        SelectedSetList selectedSetList = new SelectedSetList();

        Log.v(LOG_TAG, "constructSelectedSetList before");
        selectedSets.print();
        
        // The map is only walked here for logging; the lookups below read it with get and never
        // change it.
        Set<Entry<Long, Long>> entrySet = setTemporatoryIDToIDMap.entrySet();
        for (Map.Entry<Long, Long> entry : entrySet) {
            Log.v(LOG_TAG, "set map "
                    + " key:" + entry.getKey()
                    + "  value:" + entry.getValue());
        }
        
        /*
         * The newly added sets
         */
        Set<Entry<Long, MultipleUploadDataStructure.NewAddedSet>> newSet = selectedSets.mNewAddedSetMap.entrySet();
        for (Map.Entry<Long, MultipleUploadDataStructure.NewAddedSet> entry : newSet) {
            // Each new set is found by its temporary id, and the map value is the id it got when
            // saved. For example, temporary id 3 saved as row 17 gives a row that points at client
            // id 17.
            Long cid = setTemporatoryIDToIDMap.get(entry.getValue().mTemporaryID);
            // A missing mapping makes the whole result null instead of a list that silently leaves
            // a set out, so callers must handle null.
            if (cid == null) {
                Log.e(LOG_TAG, 
                        "constructSelectedSetList "
                        + " the selected new added set was not saved");
                
                // should not happen, the data should have gotten saved
                selectedSetList = null;
                return selectedSetList;
            }
            
            // Rows start with id -1 because they are not stored yet. A new set is referenced only
            // by its client-side id, with no server id.
            selectedSetList.add(new SelectedSet(-1, operationID, cid, null));
        }
        
        /*
         * The saved sets
         */
        Set<Entry<Long, SavedAddedSet>> savedSet = selectedSets.mSavedAddedSetMap.entrySet();
        for (Map.Entry<Long, SavedAddedSet> entry : savedSet) {
            // Saved sets already carry a client-side id, so it is used directly.
            selectedSetList.add(new SelectedSet(-1, operationID, entry.getValue().mClientSideID,
                    null));
        }
    
        /*
         * The existing sets
         */
        Set<Entry<String, ExistingSet>> existingSet = selectedSets.mExistingSetMap.entrySet();
        for (Map.Entry<String, ExistingSet> entry : existingSet) {
            // Server sets have no local row, so the client id is -1, the same value as
            // SelectedSetTable.DEFAULT_CID, and only the server id is kept.
            selectedSetList.add(new SelectedSet(-1, operationID, -1, entry.getValue().mServerSideID));
        }
        
        Log.v(LOG_TAG, "constructSelectedSetList after");
        selectedSetList.print();
        
        // The list holds new sets first, then saved sets, then existing sets, each group in its
        // map's iteration order.
        return selectedSetList;
    }
    
    /**
     * Construct set tasks for the selected sets 
     * 
     * @param   context Context 
     * @param   photoItemIdentity The photo identity of the task
     * @param   selectedSetList The selected set list
     * @return  The set task list, which holds the following tasks:
     *          1) create set task
     *          2) add to set task
     *          Return null when failed
     */
    public static List<BaseAPITask> constructSetTaskList(Context context,
            PhotoItemIdentity photoItemIdentity,
            SelectedSetList selectedSetList) {
        Log.v(LOG_TAG, "constructSetTaskList "
                + " uploadOperation:" + photoItemIdentity);
        
        List<BaseAPITask> setTaskList = new LinkedList<BaseAPITask>();
        SavedAddedSetList savedAddedSetList = MultipleUploadDBHelper.getSavedAddedSetList(context, false);
        // A null read is treated as a failure and ends the whole call with null.
        if (savedAddedSetList == null) {
            Log.e(LOG_TAG, 
                    "constructSetTaskList "
                    + " get saved added set error");
            
            return null;
        }
        
        // Indexes saved sets by client-side id so that each row's mCID is found directly; if two
        // saved sets shared an id, the later one would win.
        Map<Long, SavedAddedSet> savedAddedSetMap = new HashMap<Long, SavedAddedSet>();
        for (SavedAddedSet savedAddedSet : savedAddedSetList) {
            savedAddedSetMap.put(savedAddedSet.mClientSideID, savedAddedSet);
        }
        
        for (SelectedSet selectedSet : selectedSetList) {
            Log.v(LOG_TAG, "constructSetTaskList "
                    + " selectedSet:" + selectedSet);
            
            // A server id on the row means the set already exists on the server, so the photo only
            // has to be added to it.
            if (selectedSet.mSID != null) {
                Log.v(LOG_TAG,
                        "constructSetTaskList "
                        + " the set exists in the server");
                
                AddPhotoTask addPhotoTask = AddPhotoTask.create(context,
                        null,
                        null,
                        photoItemIdentity,
                        selectedSet.mSID);
                setTaskList.add(addPhotoTask);
            } else {
                Log.v(LOG_TAG, "constructSetTaskList "
                        + " the set is added");
                
                // Otherwise the row names a locally added set by client id, which must be among
                // the saved sets just read.
                SavedAddedSet savedSet = savedAddedSetMap.get(selectedSet.mCID);
                // An unresolved client id aborts with null, and the tasks built so far are
                // discarded.
                if (savedSet == null) {
                    // Should not happen
                    Log.e(LOG_TAG, "constructSetTaskList "
                            + " get saved added set error");
                    
                    return null;
                }
                
                Log.v(LOG_TAG, "constructSetTaskList "
                        + " the saved set:" + savedSet);
                
                // A saved set that already has a server id is treated like an existing set and
                // gets an add task instead of being created again.
                if (savedSet.mServerSideID != null) {
                    Log.v(LOG_TAG,
                            "constructSetTaskList "
                            + " the added set has been added to the server");
                    
                    AddPhotoTask addPhotoTask = AddPhotoTask.create(context,
                            null,
                            null,
                            photoItemIdentity,
                            savedSet.mServerSideID);
                    setTaskList.add(addPhotoTask);
                } else {
                    Log.v(LOG_TAG,
                            "constructSetTaskList "
                            + " the added set has not been added to the server");

                    // With no server id yet, a CreateTask is built from the whole saved set
                    // together with the photo.
                    CreateTask createTask = CreateTask.create(context,
                            null, null, photoItemIdentity, savedSet);              
                    setTaskList.add(createTask);
                }
            }
        }

        // Holds one task per selected row in the list's order; an empty selection gives an empty
        // list, not null.
        return setTaskList;
    }
    /**
     * Construct the set tasks for a photo that is already on the server
     *
     * @param   context Context
     * @param   photoSid The server id of the uploaded photo
     * @param   selectedSetList The selected set list
     * @return  The set task list (create set tasks for sets that are not on the server yet, add to
     *          set tasks for the others), null when failed
     */
    public static List<ApiTask> constructSetTaskList(Context context,
            String photoSid,
            SelectedSetList selectedSetList) {
        Log.v(LOG_TAG, "constructSetTaskList "
                + " photoSid:" + photoSid);

        // Unlike the photo-identity overload, a null selection returns null here before any
        // database read.
        if (selectedSetList == null) {
            return null;
        }

        List<ApiTask> setTaskList = new LinkedList<ApiTask>();
        // This is the same saved-set lookup as in the other overload; only the task types differ,
        // and they take the photo's server id.
        SavedAddedSetList savedAddedSetList = MultipleUploadDBHelper.getSavedAddedSetList(context, false);
        if (savedAddedSetList == null) {
            Log.e(LOG_TAG, "constructSetTaskList "
                    + " get saved added set error");
            return null;
        }

        Map<Long, SavedAddedSet> savedAddedSetMap = new HashMap<Long, SavedAddedSet>();
        for (SavedAddedSet savedAddedSet : savedAddedSetList) {
            savedAddedSetMap.put(savedAddedSet.mClientSideID, savedAddedSet);
        }

        for (SelectedSet selectedSet : selectedSetList) {
            if (selectedSet.mSID != null) {
                // The set is already on the server, so an add task is built from the set's server
                // id and the photo's server id.
                setTaskList.add(AddToSetTask.create(null, selectedSet.mSID, photoSid));
            } else {
                SavedAddedSet savedSet = savedAddedSetMap.get(selectedSet.mCID);
                // An unknown client id aborts with null, dropping the tasks built so far.
                if (savedSet == null) {
                    Log.e(LOG_TAG, "constructSetTaskList "
                            + " get saved added set error");
                    return null;
                }
                if (savedSet.mServerSideID != null) {
                    // The locally added set has already been created on the server, so the photo
                    // is simply added to it.
                    setTaskList.add(AddToSetTask.create(null, savedSet.mServerSideID, photoSid));
                } else {
                    // The set exists only locally, so a CreateSetTask is built from the saved set
                    // and the photo id.
                    setTaskList.add(CreateSetTask.create(null, savedSet, photoSid));
                }
            }
        }

        // The caller gets one task per selected row, in selection order.
        return setTaskList;
    }
}
