/*
 * Holds the album picker's state, which the adapter, the load listener and the done button all
 * share. Existing albums are split into selected and other lists, new albums are split the same
 * way, and the SelectedSets maps are what goes back as the result. init must run before any
 * toggle, because both toggles write into selectedSets. Each toggle keeps a list pair and its
 * matching map in step, moving the item to the end of the other list.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.ExistingSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.NewAddedSet;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.NewAddedSetList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSets;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of the album picker: the user's albums (chosen ones and the others), the albums
 * created for this upload, and the selection that goes back to the details screen.
 */
final class SetInfoManager {
    private final SelectSetsActivity activity;

    /**
     * Every loaded album; the load listener replaces this list as a whole.
     */
    List<SetItem> allSets = new ArrayList<SetItem>();
    List<SetItem> selectedItems = new ArrayList<SetItem>();
    List<SetItem> otherItems = new ArrayList<SetItem>();
    List<NewAddedSet> selectedNewSets = new ArrayList<NewAddedSet>();
    List<NewAddedSet> otherNewSets = new ArrayList<NewAddedSet>();
    SelectedSets selectedSets;
    NewAddedSetList newSets;

    SetInfoManager(SelectSetsActivity activity) {
        this.activity = activity;
    }

    /** @return false when the selection to edit is missing */
    boolean init(SelectSetsActivity activity, SelectedSets editSetsOp, NewAddedSetList newSetsOp) {
        if (editSetsOp == null) {
            return false;
        }
        selectedSets = editSetsOp;
        // A missing list of new albums becomes an empty one, so the loop below and the returned
        // result never see null.
        newSets = newSetsOp != null ? newSetsOp : new NewAddedSetList();
        for (NewAddedSet set : newSets) {
            // A new album counts as selected only when its temporary id is a key in the
            // selection's new-album map.
            set.setSelected(selectedSets.mNewAddedSetMap.containsKey(set.mTemporaryID));
        }
        return true;
    }

    /** Chooses the album for the photo or drops it. */
    void toggle(SetItem item) {
        String id = item.getId();
        // The existing-album map, keyed by album id, decides which way the toggle goes. The moved
        // item is appended, so it shows last in its new group.
        if (selectedSets.mExistingSetMap.containsKey(id)) {
            selectedSets.mExistingSetMap.remove(id);
            selectedItems.remove(item);
            otherItems.add(item);
        } else {
            selectedSets.mExistingSetMap.put(id, new ExistingSet(item.getSetInfo().title, id));
            otherItems.remove(item);
            selectedItems.add(item);
        }
    }

    /** Chooses an album created for this upload or drops it. */
    void toggle(NewAddedSet set) {
        // The flag is flipped first and then read, so the branch follows the new state.
        set.changeSelected();
        if (set.isSelected()) {
            selectedSets.mNewAddedSetMap.put(set.mTemporaryID, set);
            otherNewSets.remove(set);
            selectedNewSets.add(set);
        } else {
            selectedSets.mNewAddedSetMap.remove(set.mTemporaryID);
            selectedNewSets.remove(set);
            otherNewSets.add(set);
        }
    }
}
