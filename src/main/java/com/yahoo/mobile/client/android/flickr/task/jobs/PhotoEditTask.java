/*
 * Works in two phases. hasChanges compares the loaded and edited upload operations and fills the
 * change flags and lists; callApi runs hasChanges first and then sends one engine request per
 * change, in a fixed order. Albums fall into three kinds: existing ones the photo joins or leaves;
 * saved albums with no server id, created with the photo and whose new id is stored in the upload
 * database; and albums added on the screen, created by title. Every request goes through the base
 * task's call, so if one throws, the remaining requests are not sent.
 */
package com.yahoo.mobile.client.android.flickr.task.jobs;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ApiException;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBHelper;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.CommaListBuilder;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the changes made to the details of a photo already on Flickr: title and description,
 * who may see it, its place, who may see its location, tags, safety level, the albums it is in,
 * the groups it is added to
 * and the people newly tagged in it. Only what differs between the photo's details as loaded and
 * as edited is sent.
 */
public class PhotoEditTask extends ApiTask {

    private static final String LOG_TAG = "PhotoEditTask";

    private final String mPhotoId;
    private final MultipleUploadDataStructure.UploadOperation mOriginal;
    private final MultipleUploadDataStructure.UploadOperation mEdited;
    private final MultipleUploadDataStructure.NewAddedSetList mNewAddedSetList;

    /**
     * The flags and lists below are outputs of hasChanges and inputs of callApi; each hasChanges
     * call reassigns the flags and clears and refills the lists.
     */
    private boolean mMetaChanged;
    private boolean mPlaceChanged;
    private boolean mLocationPrivacyChanged;
    private boolean mPrivacyChanged;
    private boolean mTagsChanged;
    private boolean mSafetyChanged;
    private final List<String> mAddToSets = new ArrayList<String>();
    private final List<PeopleTagItem> mAddPeople = new ArrayList<PeopleTagItem>();
    private final List<String> mRemoveFromSets = new ArrayList<String>();
    private final List<String> mAddToGroups = new ArrayList<String>();
    /**
     * mCreateSets holds titles of albums added on the screen; mCreateSavedSets holds saved albums
     * that have no server id yet.
     */
    private final List<String> mCreateSets = new ArrayList<String>();
    private final List<MultipleUploadDataStructure.SavedAddedSet> mCreateSavedSets =
            new ArrayList<MultipleUploadDataStructure.SavedAddedSet>();

    private PhotoEditTask(APITaskListener listener, String photoId,
            MultipleUploadDataStructure.UploadOperation original,
            MultipleUploadDataStructure.UploadOperation edited,
            MultipleUploadDataStructure.NewAddedSetList newAddedSetList) {
        super(listener);
        mPhotoId = photoId;
        mOriginal = original;
        mEdited = edited;
        mNewAddedSetList = newAddedSetList;
    }

    /**
     * @param original the photo's details as they were loaded
     * @param edited the photo's details as the user left them
     * @param newAddedSetList the albums the user added on the screen; those the photo is put in
     *     are created with it
     * @param photo the photo's item, which the edit does not change
     */
    public static PhotoEditTask create(APITaskListener listener, String photoId,
            MultipleUploadDataStructure.UploadOperation original,
            MultipleUploadDataStructure.UploadOperation edited,
            MultipleUploadDataStructure.NewAddedSetList newAddedSetList,
            DataItem.PhotoCommonDataItem photo) {
        return new PhotoEditTask(listener, photoId, original, edited, newAddedSetList);
    }

    /** Both null or empty count as the same. */
    private static boolean sameText(String a, String b) {
        // For example, null and "" match, while "a" and "A" do not, since equals is case
        // sensitive.
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    /**
     * Works out what the edit changed.
     *
     * @return true when there is something to send, false when nothing changed, null when the
     *     details cannot be compared
     */
    public Boolean hasChanges() {
        // With no id or a missing version, nothing is compared and the flags and lists keep their
        // previous values; callApi then sends nothing.
        if (mPhotoId == null || mOriginal == null || mEdited == null) {
            return null;
        }
        mMetaChanged = !sameText(mOriginal.title, mEdited.title)
                || !sameText(mOriginal.description, mEdited.description);
        // a place picked on the screen
        mPlaceChanged = !sameText(mOriginal.venueName, mEdited.venueName);
        // Location privacy counts only when the photo had location data to begin with, so toggling
        // it on a photo without a location sends nothing.
        mLocationPrivacyChanged = mOriginal.getHasLocationData()
                && mOriginal.keepLocationPrivate != mEdited.keepLocationPrivate;
        mPrivacyChanged = mOriginal.isPublic != mEdited.isPublic
                || mOriginal.isFamily != mEdited.isFamily || mOriginal.isFriend != mEdited.isFriend;
        mTagsChanged = !sameText(mOriginal.tags, mEdited.tags);
        mSafetyChanged = mOriginal.safetyLevel != mEdited.safetyLevel;

        // albums in both the old and the new choice are left alone
        mAddToSets.clear();
        mRemoveFromSets.clear();
        mCreateSets.clear();
        mCreateSavedSets.clear();
        // Existing albums are the keys of mExistingSetMap; before {a, b} and after {b, c} give add
        // [c] and remove [a].
        Set<String> before = mOriginal.selectedSets.mExistingSetMap.keySet();
        Set<String> after = mEdited.selectedSets.mExistingSetMap.keySet();
        for (String setId : after) {
            if (!before.contains(setId)) {
                mAddToSets.add(setId);
            }
        }
        for (String setId : before) {
            if (!after.contains(setId)) {
                mRemoveFromSets.add(setId);
            }
        }
        // A saved album that already has a server id is joined like an existing one when the photo
        // was not in it; one without an id is created in callApi.
        for (MultipleUploadDataStructure.SavedAddedSet saved : mEdited.selectedSets.mSavedAddedSetMap.values()) {
            if (saved.mServerSideID != null) {
                if (!before.contains(saved.mServerSideID)) {
                    mAddToSets.add(saved.mServerSideID);
                }
            } else {
                mCreateSavedSets.add(saved);
            }
        }
        if (mNewAddedSetList != null) {
            for (MultipleUploadDataStructure.NewAddedSet added : mNewAddedSetList) {
                // Only added albums still selected in the edit, matched by temporary id, are
                // created; the rest of the list is skipped.
                if (mEdited.selectedSets.mNewAddedSetMap.containsKey(added.mTemporaryID)) {
                    mCreateSets.add(added.getSetTitle());
                }
            }
        }

        // the groups picked on the screen get the photo in their pools
        mAddToGroups.clear();
        // Groups are only added to here; a group missing from the edited list does not lead to a
        // request.
        for (String groupId : mEdited.idList) {
            if (!mOriginal.idList.contains(groupId)) {
                mAddToGroups.add(groupId);
            }
        }

        // the people tagged on the screen are not saved yet
        mAddPeople.clear();
        for (PeopleTagItem tag : mEdited.peopleTagInfo) {
            if (!tag.saved) {
                mAddPeople.add(tag);
            }
        }

        // Any one flag or non-empty list makes the edit worth sending.
        return mMetaChanged || mPlaceChanged || !mAddPeople.isEmpty() || mLocationPrivacyChanged
                || mPrivacyChanged || mTagsChanged
                || mSafetyChanged || !mAddToSets.isEmpty() || !mRemoveFromSets.isEmpty()
                || !mCreateSets.isEmpty() || !mCreateSavedSets.isEmpty() || !mAddToGroups.isEmpty();
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // hasChanges runs again here, so the lists match the operations at send time; both null
        // and false end the task without a request.
        if (!Boolean.TRUE.equals(hasChanges())) {
            return;
        }
        if (mMetaChanged) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.setPhotoMeta(mPhotoId, mEdited.title, mEdited.description, response);
                }
            });
        }
        if (mPrivacyChanged) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.setPhotoPerms(mPhotoId, mEdited.isFriend, mEdited.isFamily,
                            mEdited.isPublic, 0, 0, response);
                }
            });
        }
        if (mPlaceChanged) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    // The venue name is sent with the edited coordinates.
                    return flickr.setPhotoLocation(mPhotoId, mEdited.latitude, mEdited.longitude, 16,
                            null, mEdited.venueName, response);
                }
            });
        }
        // One addPeopleTag request per new tag, passing the person's id and then the tag's height,
        // width, y and x in that order.
        for (final PeopleTagItem tag : mAddPeople) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.addPeopleTag(mPhotoId, tag.person.id, tag.height, tag.width, tag.y, tag.x,
                            response);
                }
            });
        }
        // When both the place and its privacy changed, the place is set first, and sendLocation
        // then removes it or sets it again.
        if (mLocationPrivacyChanged) {
            sendLocation();
        }
        if (mTagsChanged) {
            replaceTags();
        }
        if (mSafetyChanged) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.setPhotoSafetyLevel(mPhotoId, safety(mEdited.safetyLevel), false,
                            response);
                }
            });
        }
        // The requests below go out one after another: joins, group adds, leaves, then creations.
        for (final String setId : mAddToSets) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.addPhotosToAlbum(mPhotoId, setId, response);
                }
            });
        }
        for (final String groupId : mAddToGroups) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.addSinglePhotoToGroupsPool(mPhotoId, groupId, response);
                }
            });
        }
        for (final String setId : mRemoveFromSets) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.removePhotosFromAlbum(mPhotoId, setId, response);
                }
            });
        }
        for (final String title : mCreateSets) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.createPhotoSet(title, "", mPhotoId, response);
                }
            });
        }
        for (final MultipleUploadDataStructure.SavedAddedSet saved : mCreateSavedSets) {
            // Unlike the other sends, this request reads its answer: the new album's id goes into
            // saved.mServerSideID, or null when the answer has no photoset.
            call(new Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.createPhotoSet(saved.getSetTitle(), "", mPhotoId, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                    saved.mServerSideID = response.getPhotoset() == null ? null : response.getPhotoset().getId();
                }
            });
            // The id is then stored for the saved album in the upload database; a failure there is
            // only logged, and the loop goes on.
            if (!MultipleUploadDBHelper.setSIDForSavedAddedSet(getContext(), saved)) {
                Log.e(LOG_TAG, "update the sid of the saved set fail");
            }
        }
        // The refresh runs once, after all creations, and only when at least one album was
        // created.
        if (!mCreateSets.isEmpty() || !mCreateSavedSets.isEmpty()) {
            // the account has new albums
            AccountUtils.refreshSets(getContext());
        }
    }

    /**
     * The engine sets who may see a location only for the whole account: a location that is to
     * stay private is taken off the photo, and one that may be seen is put on it again.
     */
    private void sendLocation() throws ApiException, InterruptedTaskException {
        // Keeping it private removes the location; otherwise the location is set again from the
        // edited coordinates, with locationName rather than venueName.
        if (mEdited.keepLocationPrivate) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.removePhotoLocation(mPhotoId, response);
                }
            });
        } else {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.setPhotoLocation(mPhotoId, mEdited.latitude, mEdited.longitude, 16,
                            null, mEdited.locationName, response);
                }
            });
        }
    }

    /** The photo's tags become the edited ones: the old ones are removed and the new added. */
    private void replaceTags() throws ApiException, InterruptedTaskException {
        // The photo's current tag ids are read first; each distinct id then gets its own remove
        // request.
        final List<String> tagIds = new ArrayList<String>();
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoTagList(mPhotoId, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrTag[] tags = response.getTagList();
                if (tags != null) {
                    for (FlickrTag tag : tags) {
                        tagIds.add(tag.getId());
                    }
                }
            }
        });
        // The HashSet drops duplicate ids, so no tag is removed twice.
        for (final String tagId : new HashSet<String>(tagIds)) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.photoRemoveTag(tagId, response);
                }
            });
        }
        // the edit keeps a comma list; the engine takes the tags quoted, separated by blanks
        final StringBuilder tags = new StringBuilder();
        // If getTags yields beach and old town, the builder holds "beach" "old town" plus a
        // trailing blank, which trim removes before sending.
        for (String tag : new CommaListBuilder(mEdited.tags).getTags()) {
            tags.append('"').append(tag).append("\" ");
        }
        // With no tags in the edit, no add request is sent, and the photo is left with none after
        // the removals above.
        if (tags.length() > 0) {
            send(new Send() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.photoAddTags(mPhotoId, tags.toString().trim(), response);
                }
            });
        }
    }

    /** A request whose answer carries nothing to read. */
    private abstract static class Send implements Request {
        @Override
        public void read(FlickrResponseListener response) {
        }
    }

    /**
     * Lets the sends above use call with a request whose read does nothing.
     */
    private static void send(Send request) throws ApiException, InterruptedTaskException {
        call(request);
    }

    private static Flickr.SetPhotoSafetyLevels safety(FlickrAPIConstants.SafetyLevel level) {
        // Any level other than Restricted or Moderate, null included, becomes SAFE.
        if (level == FlickrAPIConstants.SafetyLevel.Restricted) {
            return Flickr.SetPhotoSafetyLevels.RESTRICTED;
        }
        if (level == FlickrAPIConstants.SafetyLevel.Moderate) {
            return Flickr.SetPhotoSafetyLevels.MODERATE;
        }
        return Flickr.SetPhotoSafetyLevels.SAFE;
    }
}
