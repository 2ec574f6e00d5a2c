/*
 * Models a batch of photo uploads as Parcelable objects. An UploadOperationQueue holds counters, a
 * list of UploadOperation entries, the albums added for the batch and the services it is shared
 * to. Each UploadOperation carries one photo's edit choices, privacy, location, progress and retry
 * state, its album selection and its people tags. Parcelling is positional: each reader takes the
 * values its writeToParcel wrote, in the same order, and nested objects write inline into the same
 * parcel, so one misordered value shifts everything read after it. Album lists and selections
 * travel inside the parcel through Java serialization.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;
import com.yahoo.mobile.client.android.flickr.filter.FilterHelper.CropMode;
import com.yahoo.mobile.client.android.flickr.filter.FilterType;
import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.android.flickr.task.api.UploadTask;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The data of the multiple upload queue: a queue of upload operations, the albums (sets) each
 * photo goes to (existing ones on the server, ones added in this upload and ones saved from an
 * earlier upload), the people tagged in a photo and the services the upload is shared to. Every
 * part is Parcelable, so the upload screens and the upload service hand them to each other.
 */
public final class MultipleUploadDataStructure {

    /**
     * The constructor is private; the outer class only groups the nested types.
     */
    private MultipleUploadDataStructure() {
    }

    /** The state of a queue of uploads, parcelled as its ordinal. */
    public enum QueueState {
        /**
         * UploadOperationQueue writes state.ordinal() and reads it back through values(), so
         * adding constants before INIT would change what a parcelled queue reads back as.
         */
        INIT
    }

    /**
     * Nested in the outer class so it can call the private UploadOperation(Parcel) constructor;
     * UploadOperation.CREATOR is an instance of it.
     */
    static final class UploadOperationCreator implements Parcelable.Creator<UploadOperation> {
        @Override
        public UploadOperation createFromParcel(Parcel source) {
            return new UploadOperation(source);
        }

        @Override
        public UploadOperation[] newArray(int size) {
            return new UploadOperation[size];
        }
    }

    /**
     * Same role for UploadOperationQueue, whose Parcel constructor is package-private.
     */
    static final class UploadOperationQueueCreator implements Parcelable.Creator<UploadOperationQueue> {
        @Override
        public UploadOperationQueue createFromParcel(Parcel source) {
            return new UploadOperationQueue(source);
        }

        @Override
        public UploadOperationQueue[] newArray(int size) {
            return new UploadOperationQueue[size];
        }
    }

    /**
     * An album a photo can be added to: its title and whether it is selected in the album picker.
     */
    public abstract static class BaseSet implements Serializable {
        /**
         * BaseSet and its subclasses travel through Java serialization inside SetList and
         * SelectedSets parcels, so their fields are part of the parcelled data.
         */
        private static final long serialVersionUID = 1L;

        public String mSetTitle;
        /**
         * Starts false and changes only through setSelected and changeSelected;
         * SelectedSets.equals compares map keys only, so this flag does not affect it.
         */
        public boolean mSelected;

        protected BaseSet(String title) {
            mSetTitle = title;
        }

        public String getSetTitle() {
            return mSetTitle;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }

        /**
         * Flips the flag, so two calls restore the original value.
         */
        public void changeSelected() {
            mSelected = !mSelected;
        }
    }

    /** An album that exists on the server, by its server side id. */
    public static class ExistingSet extends BaseSet {
        private static final long serialVersionUID = 1L;

        public final String mServerSideID;

        public ExistingSet(String title, String serverSideId) {
            super(title);
            mServerSideID = serverSideId;
        }

        @Override
        public String toString() {
            return "ExistingSet(" + mSetTitle + " sid:" + mServerSideID + ")";
        }
    }

    /**
     * An album the user added in this upload; it is created on the server when the upload runs.
     * Until it is saved it is known by a temporary id.
     */
    public static class NewAddedSet extends BaseSet {
        private static final long serialVersionUID = 1L;

        /**
         * Static and shared by every NewAddedSet in the process; static fields are not serialized,
         * so it starts again at 0 in a new process.
         */
        private static long lastTemporaryId;

        public final long mTemporaryID;

        public NewAddedSet(String title) {
            super(title);
            // Each new set takes its id at construction; a deserialized set keeps the id it was
            // written with, because Java deserialization does not run this constructor.
            mTemporaryID = nextTemporaryId();
        }

        /**
         * Uses the clock but never returns an id at or below the last one handed out. Example:
         * with lastTemporaryId 1000, a call at time 1000 returns 1001, a second call still at 1000
         * returns 1002, and a call at 1500 returns 1500. Synchronized so two threads creating sets
         * at once cannot read the same lastTemporaryId and get equal ids.
         */
        private static synchronized long nextTemporaryId() {
            long id = System.currentTimeMillis();
            if (id <= lastTemporaryId) {
                id = lastTemporaryId + 1;
            }
            lastTemporaryId = id;
            return id;
        }

        @Override
        public String toString() {
            return "NewAddedSet(" + mSetTitle + " tid:" + mTemporaryID + ")";
        }
    }

    /**
     * An album added in an earlier upload and saved in the upload database: its row id (client
     * side id) and, once it was created, its server side id.
     */
    public static class SavedAddedSet extends BaseSet {
        private static final long serialVersionUID = 1L;

        /**
         * mClientSideID is final and identifies the saved row; mServerSideID is not final, so it
         * can be assigned after the set is built.
         */
        public final long mClientSideID;
        public String mServerSideID;

        public SavedAddedSet(String title, long clientSideId, String serverSideId) {
            super(title);
            mClientSideID = clientSideId;
            mServerSideID = serverSideId;
        }

        @Override
        public String toString() {
            return "SavedAddedSet(" + mSetTitle + " cid:" + mClientSideID + " sid:" + mServerSideID + ")";
        }
    }

    /** A list of albums that parcels itself as a serialized list. */
    abstract static class SetList<T extends Serializable> extends ArrayList<T> implements Parcelable {
        private static final long serialVersionUID = 1L;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A plain ArrayList copy is serialized, so the stream holds a java.util.ArrayList
            // rather than the Parcelable subclass; readFrom casts it back and copies its elements.
            dest.writeSerializable(new ArrayList<T>(this));
        }

        @SuppressWarnings("unchecked")
        final void readFrom(Parcel in) {
            // The cast only checks that the object is an ArrayList; the element type T is not
            // checked here, so a wrong element type would show only where an element is used as T.
            ArrayList<T> items = (ArrayList<T>) in.readSerializable();
            if (items != null) {
                // The creators pass a freshly made list, so after addAll it holds exactly the
                // written elements; a null read leaves it empty.
                addAll(items);
            }
        }
    }

    public static class NewAddedSetList extends SetList<NewAddedSet> {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<NewAddedSetList> CREATOR = new Parcelable.Creator<NewAddedSetList>() {
            @Override
            public NewAddedSetList createFromParcel(Parcel source) {
                NewAddedSetList list = new NewAddedSetList();
                // readFrom is final in SetList and shared by both list types; each creator only
                // supplies the concrete class.
                list.readFrom(source);
                return list;
            }

            @Override
            public NewAddedSetList[] newArray(int size) {
                return new NewAddedSetList[size];
            }
        };
    }

    public static class SavedAddedSetList extends SetList<SavedAddedSet> {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<SavedAddedSetList> CREATOR = new Parcelable.Creator<SavedAddedSetList>() {
            @Override
            public SavedAddedSetList createFromParcel(Parcel source) {
                SavedAddedSetList list = new SavedAddedSetList();
                list.readFrom(source);
                return list;
            }

            @Override
            public SavedAddedSetList[] newArray(int size) {
                return new SavedAddedSetList[size];
            }
        };
    }

    /**
     * One album chosen for one upload operation, as stored in the upload database: an album that
     * exists on the server has a server side id (mSID), an added one has the client side id of
     * its saved row (mCID).
     */
    public static class SelectedSet implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The constructor stores the four values as given; toString prints all of them for
         * logging.
         */
        public long mID;
        public long mOperationID;
        public long mCID;
        public String mSID;

        public SelectedSet(long id, long operationId, long cid, String sid) {
            mID = id;
            mOperationID = operationId;
            mCID = cid;
            mSID = sid;
        }

        @Override
        public String toString() {
            return "SelectedSet(id:" + mID + " operation:" + mOperationID + " cid:" + mCID + " sid:" + mSID + ")";
        }
    }

    public static class SelectedSetList extends ArrayList<SelectedSet> {
        private static final long serialVersionUID = 1L;

        /** Logs every selected set of the list. */
        public void print() {
            // Logs one debug line per entry in list order; an empty list logs nothing.
            for (SelectedSet set : this) {
                Logger.debug("SelectedSetList", "selected set:" + set);
            }
        }
    }

    /**
     * The albums selected for a photo: existing albums by server side id, new albums by temporary
     * id and saved albums by client side id.
     */
    public static class SelectedSets implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<SelectedSets> CREATOR = new Parcelable.Creator<SelectedSets>() {
            @Override
            @SuppressWarnings("unchecked")
            public SelectedSets createFromParcel(Parcel source) {
                SelectedSets sets = new SelectedSets();
                // Reads the three maps in the order writeToParcel wrote them: existing, new,
                // saved. Each goes into the map made by the field initializer, so the
                // LinkedHashMap type is kept.
                sets.mExistingSetMap.putAll((Map<String, ExistingSet>) source.readSerializable());
                sets.mNewAddedSetMap.putAll((Map<Long, NewAddedSet>) source.readSerializable());
                sets.mSavedAddedSetMap.putAll((Map<Long, SavedAddedSet>) source.readSerializable());
                return sets;
            }

            @Override
            public SelectedSets[] newArray(int size) {
                return new SelectedSets[size];
            }
        };

        /**
         * LinkedHashMaps keep insertion order, which toString follows when it lists the sets.
         */
        public Map<String, ExistingSet> mExistingSetMap = new LinkedHashMap<String, ExistingSet>();
        public Map<Long, NewAddedSet> mNewAddedSetMap = new LinkedHashMap<Long, NewAddedSet>();
        public Map<Long, SavedAddedSet> mSavedAddedSetMap = new LinkedHashMap<Long, SavedAddedSet>();

        public int getCount() {
            // Counts selections of all three kinds; for example two existing, one new and no saved
            // albums give 3.
            return mExistingSetMap.size() + mNewAddedSetMap.size() + mSavedAddedSetMap.size();
        }

        /**
         * Brings the saved albums of the selection up to date with the saved albums in the
         * database: a selected saved album that is no longer there is dropped, the others take the
         * stored values.
         *
         * @return false when no saved list is given
         */
        public boolean refresh(SavedAddedSetList savedAddedSetList) {
            // A null list leaves the selection untouched.
            if (savedAddedSetList == null) {
                return false;
            }
            // The new map follows the order of savedAddedSetList, not the old selection order, and
            // holds the list's objects in place of the old ones. Example: selected client ids {3,
            // 7} and a saved list with ids 7 and 9 leave only 7, now the list's object; 3 is
            // dropped and 9 is not added because it was never selected.
            Map<Long, SavedAddedSet> refreshed = new LinkedHashMap<Long, SavedAddedSet>();
            for (SavedAddedSet set : savedAddedSetList) {
                if (mSavedAddedSetMap.containsKey(set.mClientSideID)) {
                    refreshed.put(set.mClientSideID, set);
                }
            }
            // The field gets a new map instead of being edited in place, and true is returned even
            // when that map is empty.
            mSavedAddedSetMap = refreshed;
            return true;
        }

        public void print() {
            Logger.debug("SelectedSets", toString());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SelectedSets)) {
                return false;
            }
            SelectedSets other = (SelectedSets) o;
            // Only the keys count: two selections of the same ids are equal even if the titles or
            // selected flags of their set objects differ.
            return mExistingSetMap.keySet().equals(other.mExistingSetMap.keySet())
                    && mNewAddedSetMap.keySet().equals(other.mNewAddedSetMap.keySet())
                    && mSavedAddedSetMap.keySet().equals(other.mSavedAddedSetMap.keySet());
        }

        @Override
        public int hashCode() {
            // Uses the same three key sets as equals, so equal selections always hash alike;
            // Set.hashCode sums its element hashes, so key order does not matter.
            return mExistingSetMap.keySet().hashCode() * 31 * 31
                    + mNewAddedSetMap.keySet().hashCode() * 31 + mSavedAddedSetMap.keySet().hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // HashMap copies are written, so after a round trip the maps hold the same entries but
            // not the insertion order of the originals.
            dest.writeSerializable(new HashMap<String, ExistingSet>(mExistingSetMap));
            dest.writeSerializable(new HashMap<Long, NewAddedSet>(mNewAddedSetMap));
            dest.writeSerializable(new HashMap<Long, SavedAddedSet>(mSavedAddedSetMap));
        }

        @Override
        public String toString() {
            return "SelectedSets(existing:" + mExistingSetMap.values() + " new:" + mNewAddedSetMap.values()
                    + " saved:" + mSavedAddedSetMap.values() + ")";
        }
    }

    /**
     * A service (Facebook, Twitter, Tumblr, email) that an upload queue is shared to, with what
     * goes with the post.
     */
    public static class SelectedSNS implements Parcelable {
        /**
         * The strings and the account may be null; writeString and writeParcelable carry nulls
         * through the parcel and the reader gets null back.
         */
        public long id;
        public long queueId;
        public SharingTask.ShareServiceAccount account;
        public String title;
        public String description;
        public String message;
        public String recipients;
        public String password;

        public static final Parcelable.Creator<SelectedSNS> CREATOR = new Parcelable.Creator<SelectedSNS>() {
            @Override
            public SelectedSNS createFromParcel(Parcel source) {
                SelectedSNS sns = new SelectedSNS();
                sns.id = source.readLong();
                sns.queueId = source.readLong();
                // Reads with SelectedSNS's class loader, which must be able to load the account's
                // class.
                sns.account = source.readParcelable(SelectedSNS.class.getClassLoader());
                sns.title = source.readString();
                sns.description = source.readString();
                sns.message = source.readString();
                sns.recipients = source.readString();
                sns.password = source.readString();
                return sns;
            }

            @Override
            public SelectedSNS[] newArray(int size) {
                return new SelectedSNS[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The creator above reads these eight values in this same order.
            dest.writeLong(id);
            dest.writeLong(queueId);
            dest.writeParcelable(account, flags);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(message);
            dest.writeString(recipients);
            dest.writeString(password);
        }

        @Override
        public String toString() {
            return "SelectedSNS(account:" + account + " title:" + title + " recipients:" + recipients + ")";
        }
    }

    public static class SelectedSNSList extends ArrayList<SelectedSNS> implements Parcelable {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<SelectedSNSList> CREATOR = new Parcelable.Creator<SelectedSNSList>() {
            @Override
            public SelectedSNSList createFromParcel(Parcel source) {
                SelectedSNSList list = new SelectedSNSList();
                // readTypedList fills the new list from the count and entries that writeTypedList
                // wrote, building each entry with SelectedSNS.CREATOR.
                source.readTypedList(list, SelectedSNS.CREATOR);
                return list;
            }

            @Override
            public SelectedSNSList[] newArray(int size) {
                return new SelectedSNSList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this);
        }
    }

    /**
     * A person tagged in an uploaded photo: the person's nsid and the tag's box on the photo.
     */
    public static class PeopleTag implements Parcelable {
        /**
         * id and operationId are the first two parcel values; buildPeopleTags creates tags with
         * both at 0.
         */
        public long id;
        public long operationId;
        public String userId;
        public int x;
        public int y;
        public int width;
        public int height;

        public static final Parcelable.Creator<PeopleTag> CREATOR = new Parcelable.Creator<PeopleTag>() {
            @Override
            public PeopleTag createFromParcel(Parcel source) {
                // Java evaluates arguments left to right, so the reads happen in constructor
                // parameter order, which matches the write order below.
                return new PeopleTag(source.readLong(), source.readLong(), source.readString(),
                        source.readInt(), source.readInt(), source.readInt(), source.readInt());
            }

            @Override
            public PeopleTag[] newArray(int size) {
                return new PeopleTag[size];
            }
        };

        public PeopleTag(long id, long operationId, String userId, int x, int y, int width, int height) {
            this.id = id;
            this.operationId = operationId;
            this.userId = userId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(operationId);
            dest.writeString(userId);
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public String toString() {
            return "PeopleTag(" + userId + " " + x + "," + y + " " + width + "x" + height + ")";
        }
    }

    public static class PeopleTagList extends ArrayList<PeopleTag> implements Parcelable {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<PeopleTagList> CREATOR = new Parcelable.Creator<PeopleTagList>() {
            @Override
            public PeopleTagList createFromParcel(Parcel source) {
                PeopleTagList list = new PeopleTagList();
                source.readTypedList(list, PeopleTag.CREATOR);
                return list;
            }

            @Override
            public PeopleTagList[] newArray(int size) {
                return new PeopleTagList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this);
        }
    }

    /**
     * Upload state for one photo. It is parcelled field by field, so writeToParcel and the Parcel
     * constructor must keep the same order and the same types.
     */
    public static class UploadOperation implements Parcelable {

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // srcPhotoPath is the first value written, and the Parcel constructor reads it first
            // too.
            dest.writeString(srcPhotoPath);

            // Marker int before the optional crop mode. 0 means null and nothing follows, 1 means
            // an ordinal follows. The reader checks for 1 before reading the ordinal.
            if (cropMode == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeInt(cropMode.ordinal());
            }
            // Enums go over as ordinals, so reordering FilterType, SafetyLevel, ResultCode or
            // UploadPhase changes what a parcelled value reads back as. A null enum here throws,
            // so these fields must be set before writing.
            dest.writeInt(filterType.ordinal());
            dest.writeInt(safetyLevel.ordinal());
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(tags);
            // Same null marker as cropMode, so a null tagArray comes back as null rather than an
            // empty array.
            if (tagArray == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeStringArray(tagArray);
            }

            // The seven flags are packed into one array. The reader unpacks them by index 0 to 6,
            // so this order must match that code.
            boolean[] flagArray =
                    new boolean[]{isPublic, isFamily, isFriend, keepLocationPrivate,
                            hasLocationData, active, deleteAfterUpload};
            dest.writeBooleanArray(flagArray);

            dest.writeString(thumbnailPath);
            dest.writeLong(thumbnailId);
            dest.writeString(orientation);
            dest.writeLong(operationId);
            dest.writeLong(queueId);
            dest.writeString(filePath);
            dest.writeInt(availableRetryCount);
            // Both constructors set resultCode and phase to their INIT values, so they are
            // non-null here unless a caller has cleared them.
            dest.writeInt(resultCode.ordinal());
            dest.writeInt(phase.ordinal());
            // A single boolean is wrapped in a one-element array. The reader takes element 0 of
            // createBooleanArray.
            dest.writeBooleanArray(new boolean[]{isRunning});
            dest.writeInt(percent);
            dest.writeLong(photoId);
            // photoSid may be null; writeString carries null and the reader gets null back.
            dest.writeString(photoSid);

            // The nested objects write themselves into the same parcel. They must be read back in
            // this exact order, with the same CREATORs.
            selectedSets.writeToParcel(dest, flags);
            // idList is written as a string list and the reader rebuilds it into a new ArrayList.
            dest.writeStringList(idList);
            peopleTagInfo.writeToParcel(dest, flags);
            peopleTags.writeToParcel(dest, flags);
            // The short flags field is written as an int. The reader narrows it back with a cast.
            dest.writeInt(this.flags);
            dest.writeBooleanArray(new boolean[]{locked});

            dest.writeString(locationName);
            dest.writeString(locationRegion);
            dest.writeString(locationCountry);
            // latitude and longitude are raw doubles with no presence marker; 0 is also their
            // constructor default.
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);

            dest.writeString(venueName);
            dest.writeString(venueId);
            dest.writeString(venueType);
            // Six more flags share one array; the reader takes indexes 0 to 5 in this order.
            dest.writeBooleanArray(new boolean[]{fromGallery, fromCamera, startType, closeKeyboard,
                    usePhotoFilter, exifAvailable});
            dest.writeString(exifDate);
            // A null exifLocation is written as a null marker and reads back as null.
            dest.writeParcelable(exifLocation, flags);


        }

        public static final Parcelable.Creator<MultipleUploadDataStructure.UploadOperation> CREATOR =
                new UploadOperationCreator();

        /**
         * Called only by UploadOperationCreator. Field initializers run before this body, so
         * fields not read here keep their defaults: uploadTask is null and the three request flags
         * are false.
         */
        private UploadOperation(Parcel in) {

            srcPhotoPath = in.readString();

            // Only an explicit 1 means a crop mode follows. Otherwise cropMode keeps its default
            // null.
            if (1 == in.readInt()) {
                // The stored ordinal indexes values(), so a value outside the enum's current range
                // throws ArrayIndexOutOfBoundsException.
                cropMode = CropMode.values()[in.readInt()];
            }
            filterType = FilterType.values()[in.readInt()];
            safetyLevel = SafetyLevel.values()[in.readInt()];
            title = in.readString();
            description = in.readString();
            tags = in.readString();
            // Mirrors the tagArray marker; with 0, tagArray stays null because nothing else in
            // this constructor assigns it.
            if (in.readInt() == 1) {
                tagArray = in.createStringArray();
            }

            // createBooleanArray reads the length that writeBooleanArray stored. Indexes 0 to 6
            // follow the packing order in writeToParcel.
            boolean[] flagArray = in.createBooleanArray();

            isPublic = flagArray[0];
            isFamily = flagArray[1];
            isFriend = flagArray[2];
            keepLocationPrivate = flagArray[3];
            hasLocationData = flagArray[4];
            active = flagArray[5];
            deleteAfterUpload = flagArray[6];

            thumbnailPath = in.readString();
            thumbnailId = in.readLong();
            orientation = in.readString();
            operationId = in.readLong();
            queueId = in.readLong();
            filePath = in.readString();
            availableRetryCount = in.readInt();
            resultCode = ResultCode.values()[in.readInt()];
            phase = UploadPhase.values()[in.readInt()];
            // writeBooleanArray stored a length of 1, so element 0 holds the isRunning value.
            isRunning = in.createBooleanArray()[0];
            percent = in.readInt();
            photoId = in.readLong();
            photoSid = in.readString();

            // selectedSets replaces the instance made by the field initializer.
            selectedSets = MultipleUploadDataStructure.SelectedSets.CREATOR.createFromParcel(in);
            // readStringList fills the list it is given, so an empty ArrayList is created first.
            idList = new ArrayList<String>();
            in.readStringList(idList);

            // peopleTagInfo and peopleTags are read with their own CREATORs right after idList,
            // matching the write order.
            peopleTagInfo =
                    DataItem.PeopleTagInfo.CREATOR.createFromParcel(in);
            peopleTags =
                    MultipleUploadDataStructure.PeopleTagList.CREATOR.createFromParcel(in);
            // Narrowing back to short. It is lossless because the value was written from a short.
            flags = (short) in.readInt();
            locked =  in.createBooleanArray()[0];

            locationName = in.readString();
            locationRegion = in.readString();
            locationCountry = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();

            venueName = in.readString();
            venueId = in.readString();
            venueType = in.readString();
            // The array length comes from the parcel; with the six values written above, indexes 0
            // to 5 are all present.
            boolean[] startFlags = in.createBooleanArray();
            fromGallery = startFlags[0];
            fromCamera = startFlags[1];
            startType = startFlags[2];
            closeKeyboard = startFlags[3];
            usePhotoFilter = startFlags[4];
            exifAvailable = startFlags[5];
            exifDate = in.readString();
            // Location's class loader is passed so readParcelable can build the Location written
            // above.
            exifLocation = in.readParcelable(Location.class.getClassLoader());

        }

        public UploadOperation() {
            // The no-argument form is the same as having no source photo path.
            this((String) null);

        }

        /**
         * Every field that writeToParcel dereferences gets a value here or in its initializer:
         * filterType, safetyLevel, resultCode and phase are set non-null, so a new operation can
         * be parcelled at once.
         */
        public UploadOperation(String filepath) {

            srcPhotoPath = filepath;


            cropMode = null;
            filterType = FilterType.ORIGINAL;
            safetyLevel = SafetyLevel.getDefault();
            title = null;
            description = null;
            tags = null;
            tagArray = null;

            isPublic = false;
            isFamily = false;
            isFriend = false;
            keepLocationPrivate = false;
            hasLocationData = false;
            // active starts true while none of public, family or friend is set, until setPrivacy
            // or a caller sets them.
            active = true;
            deleteAfterUpload = false;
            thumbnailPath = null;
            // -1 marks "no thumbnail id yet". photoId uses the same convention in its field
            // initializer.
            thumbnailId = -1l;
            orientation = "0";
            operationId = 0L;
            // queueId starts at 0 here, while a new UploadOperationQueue starts its own queueId at
            // -1.
            queueId = 0l;
            filePath = null;
            // Number of retries this operation still has, starting at 2.
            availableRetryCount = 2;
            resultCode = ResultCode.INIT;
            phase = UploadPhase.PHASE_INIT;


            locationName = null;
            locationRegion = null;
            locationCountry = null;
            latitude = 0;
            longitude = 0;

            // flags comes from DataItem.PhotoDetailDataItem.emptyFlags() and is sent through the
            // parcel as an int.
            flags = DataItem.PhotoDetailDataItem.emptyFlags();

        }

        /**
         * Adds one PeopleTag for each entry in peopleTagInfo, using the person's id and the tag's
         * box. The two leading ids are left as 0. Existing entries are not cleared, so calling
         * this twice duplicates the tags.
         */
        public void buildPeopleTags() {

            // Walks peopleTagInfo in its own order, so peopleTags gets the new entries in that
            // order after any it already holds; an empty peopleTagInfo adds nothing.
            for (PeopleTagItem item : peopleTagInfo) {
                peopleTags.add(new MultipleUploadDataStructure.PeopleTag(
                        0L,
                        0L,
                        item.person.id,
                        item.x,
                        item.y,
                        item.width,
                        item.height
                ));
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Maps a privacy code to the three visibility flags. 1 is public, 2 friends, 3 family, 4
         * family and friends, 5 none of them. Any other value falls back to public.
         */
        public void setPrivacy(int privacy) {

            Logger.debug("UploadOperation", "intPrivacy  privacy:" + privacy);
            switch (privacy) {
                // Every case assigns all three flags, so nothing from an earlier privacy value
                // carries over.
                case 1: {

                    isPublic = true;
                    isFamily = false;
                    isFriend = false;
                    break;
                }
                case 2: {
                    isPublic = false;
                    isFamily = false;
                    isFriend = true;
                    break;
                }
                case 3: {
                    isPublic = false;
                    isFamily = true;
                    isFriend = false;
                    break;
                }
                case 4: {
                    isPublic = false;
                    isFamily = true;
                    isFriend = true;
                    break;
                }
                case 5: {
                    isPublic = false;
                    isFamily = false;
                    isFriend = false;
                    break;
                }
                default: {
                    isPublic = true;
                    isFamily = false;
                    isFriend = false;
                    break;
                }
            }
        }

        /**
         * hasLocationData is private, so outside code reads and sets it through this pair;
         * writeToParcel packs it at index 4 of the first flag array.
         */
        public boolean getHasLocationData() {
            return hasLocationData;
        }

        public void setHasLocationData(boolean value) {
            hasLocationData = value;
        }

        /**
         * Set to 0 by the constructor; toString prints it as ID.
         */
        public long operationId;

        public long queueId;

        public boolean active;

        /**
         * isRunning and percent are parcelled, unlike the volatile fields below, so a parcelled
         * copy keeps the last progress it was written with.
         */
        public boolean isRunning = false;

        public int percent = 0;

        public ResultCode resultCode;

        public String srcPhotoPath; // original photo path
        public CropMode cropMode;
        public FilterType filterType;
        public String title;
        public String description;
        public String tags;
        public String[] tagArray;
        public SafetyLevel safetyLevel;
        public boolean isPublic;
        public boolean isFamily;
        public boolean isFriend;
        public boolean keepLocationPrivate;
        private boolean hasLocationData;
        public boolean deleteAfterUpload;
        public String thumbnailPath;
        public long thumbnailId;
        public String orientation;
        public String filePath;
        public UploadPhase phase;
        /**
         * Volatile because these fields are read and written across threads while an upload runs.
         * They are not parcelled, so they reset to their defaults after unparcelling.
         */
        public volatile UploadTask uploadTask = null;
        public volatile boolean cancelRequested = false;
        public volatile boolean pauseRequested = false;
        public volatile boolean reset = false;
        public int availableRetryCount;

        public long photoId = -1L;


        /**
         * photoSid starts null and travels as a nullable string.
         */
        public String photoSid = null;

        /**
         * These four collections are non-null after either constructor; the Parcel constructor
         * replaces each with one freshly read from the parcel.
         */
        public MultipleUploadDataStructure.SelectedSets selectedSets = new MultipleUploadDataStructure.SelectedSets();

        public List<String> idList = new ArrayList<String>();

        public DataItem.PeopleTagInfo peopleTagInfo = new DataItem.PeopleTagInfo();

        public MultipleUploadDataStructure.PeopleTagList peopleTags = new MultipleUploadDataStructure.PeopleTagList();

        public short flags;

        /**
         * Parcelled in a one-element boolean array, the same form as isRunning.
         */
        public boolean locked;

        public String locationName;
        public String locationRegion;
        public String locationCountry;
        public double latitude;
        public double longitude;

        /** The place picked for the photo (AddVenueActivity): its name, id and venue type. */
        public String venueName;
        public String venueId;
        public String venueType;

        /** How the edit flow was entered: from the gallery picker or the camera. */
        public boolean fromGallery;
        public boolean fromCamera;
        /** False when the app was started for this upload only (then tracking stops with it). */
        public boolean startType = true;
        public boolean closeKeyboard;
        public boolean usePhotoFilter;

        /** What the photo's EXIF told, when it could be read. */
        private boolean exifAvailable;
        public String exifDate;
        public Location exifLocation;

        /**
         * exifAvailable is private with only a setter; its value leaves the object through
         * writeToParcel at index 5 of the second flag array.
         */
        public void setExifAvailable(boolean value) {
            exifAvailable = value;
        }

        //check the List of String contents are same, ignore the order
        public static boolean equalsIgnoreOrder(List<String> strs1, List<String> strs2) {
            // Same reference, including both null, counts as equal.
            if (strs1 == strs2) return true;

            if (strs1 == null && strs2 == null) return true;

            if (strs1 == null || strs2 == null) return false;
            // Sorting happens in place, so the callers' lists are reordered and must be mutable.
            Collections.sort(strs1);
            Collections.sort(strs2);

            // Example: ["b", "a"] and ["a", "b"] are equal, while ["a", "a"] and ["a"] are not,
            // because List.equals also compares size.
            return strs1.equals(strs2);
        }


        public static ArrayList<String> splitLines(String strLines) {
            ArrayList<String> results = new ArrayList<String>();

            // Empty or null input gives an empty list, not a list holding one empty string.
            if (Analytics.isEmpty(strLines))
                return results;

            // String.split drops trailing empty pieces. For example, "a\r\r" gives ["a"], so
            // joinLines and splitLines do not round-trip trailing empty items.
            final String items[] = strLines.split("\r");
            // Each piece becomes one entry. Example: "a\rb" gives ["a", "b"] and "\ra" gives ["",
            // "a"], since only trailing empty pieces are dropped.
            for (String i : items) {
                results.add(i);
            }

            return results;
        }

        //join String from items, separate by "\r"
        public static String joinLines(List<String> items) {
            // A null or empty list gives the empty string, which splitLines turns back into an
            // empty list.
            if (items == null || items.size() == 0)
                return "";

            StringBuilder builder = new StringBuilder();
            Iterator<String> itor = items.iterator();
            while (itor.hasNext()) {
                // A separator goes before every item except the first. This check uses the builder
                // length, though, so leading empty items get no separator: ["", "b"] joins to "b".
                if (builder.length() != 0)
                    builder.append("\r");

                String item = itor.next();
                // A null item is appended by StringBuilder as the text "null". Example: ["a", "b"]
                // joins to "a\rb".
                builder.append(item);
            }

            return builder.toString();
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // UploadOperation does not override hashCode, so this suffix is the identity hash and
            // tells instances apart in logs.
            builder.append(getClass().getSimpleName()
                    + hashCode());

            builder.append("(");
            builder.append(" ID:" + operationId);
            builder.append(" queueID:" + queueId);

            builder.append(" src photo path:" + srcPhotoPath);
            builder.append(" cropMode:" + cropMode);
            builder.append(" mFilterType:" + filterType);

            builder.append(" title:" + title);
            builder.append(" des:" + description);
            builder.append(" mTags:" + tags);

            // The three visibility flags are joined with no separator, for example truefalsefalse.
            builder.append(" public family friend:" + isPublic + isFamily + isFriend);
            builder.append(" keepLocationPrivate:" + keepLocationPrivate);
            builder.append(" hasLocationData:" + hasLocationData);

            builder.append(" mThumbnailPath:" + thumbnailPath);
            builder.append(" mThumbnailId:" + thumbnailId);
            builder.append(" mOrientation:" + orientation);
            builder.append(" path:" + filePath);

            builder.append(" availableRetryCount:" + availableRetryCount);
            builder.append(" resultCode:" + resultCode);
            builder.append(" phase:" + phase);
            builder.append(" isRunning:" + isRunning);
            builder.append("  percent:" + percent);
            // reset is printed although it is not parcelled, so it shows false right after
            // unparcelling.
            builder.append(" reset:" + reset);

            builder.append("  photoID:" + photoId);
            builder.append("  photoSID:" + photoSid);

            builder.append("  safetyLevel:" + safetyLevel);
            builder.append("  people" + peopleTags);
            builder.append(")");

            return builder.toString();
        }

    }

    /**
     * A batch of upload operations along with its counters. It is parcelled field by field, so
     * writeToParcel and the Parcel constructor must agree on order.
     */
    public static class UploadOperationQueue implements Parcelable {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these in the same order: id, state ordinal, the three
            // counters, createTime, the hasCleared array, the operations, then the two lists.
            dest.writeLong(queueId);
            dest.writeInt(state.ordinal());
            dest.writeInt(total);
            dest.writeInt(succeed);
            dest.writeInt(fail);
            dest.writeLong(createTime);

            dest.writeBooleanArray(new boolean[]{hasCleared});
            // The count is written first so the reader knows how many operations to unparcel.
            dest.writeInt(operations.size());
            Iterator<MultipleUploadDataStructure.UploadOperation> it = operations.iterator();
            while (it.hasNext()) {
                MultipleUploadDataStructure.UploadOperation opr = it.next();
                // Each operation writes its whole layout inline with no length of its own, so the
                // reader must parse each one fully before the next.
                opr.writeToParcel(dest, flags);
            }
            newAddedSetList.writeToParcel(dest, flags);
            selectedSnsList.writeToParcel(dest, flags);

        }

        public static final Parcelable.Creator<MultipleUploadDataStructure.UploadOperationQueue> CREATOR = new UploadOperationQueueCreator();

        /**
         * Package-private and reached through UploadOperationQueueCreator; the field initializers
         * run first, so operations is an empty LinkedList when the loop below adds to it.
         */
        UploadOperationQueue(Parcel in) {
            queueId = in.readLong();
            // QueueState has only INIT, so every queue this code writes stores ordinal 0.
            state = QueueState.values()[in.readInt()];
            total = in.readInt();
            succeed = in.readInt();
            fail = in.readInt();
            createTime = in.readLong();

            // readBooleanArray fills an array that already exists, and that array must have the
            // same length as the one written. Here that length is 1.
            boolean[] flagArray = new boolean[1];
            in.readBooleanArray(flagArray);
            hasCleared = flagArray[0];

            // A count of 0 reads no operations and goes straight on to newAddedSetList.
            int size = in.readInt();

            // Each operation uses the UploadOperation layout, which fixes where newAddedSetList
            // starts in the parcel.
            for (int i = 0; i < size; ++i) {
                MultipleUploadDataStructure.UploadOperation opr = MultipleUploadDataStructure.UploadOperation.CREATOR.createFromParcel(in);
                operations.add(opr);
            }
            // Both lists replace the empty instances made by the field initializers.
            newAddedSetList =
                    MultipleUploadDataStructure.NewAddedSetList.CREATOR.createFromParcel(in);
            selectedSnsList =
                    MultipleUploadDataStructure.SelectedSNSList.CREATOR.createFromParcel(in);
        }

        public UploadOperationQueue() {
            // -1 marks a queue that has no assigned id yet.
            queueId = -1L;
            state = QueueState.INIT;
            total = 0;
            succeed = 0;
            fail = 0;
            // The counters and createTime start at 0, and nothing in this class changes them
            // afterwards.
            createTime = 0;

            hasCleared = false;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(getClass().getSimpleName() + hashCode());

            builder.append("(");
            builder.append(" ID:" + queueId);
            // The state is labelled resultcode in the log text.
            builder.append(" resultcode:" + state);
            builder.append(" createTime:" + createTime);
            builder.append(" hasCleared:" + hasCleared);

            // operations is public and can be set to null by a caller, so its size is printed only
            // when the list is present.
            if (operations != null) {
                builder.append(" operaionSize:" + operations.size());
            }

            builder.append(" total:" + total);
            builder.append(" fail:" + fail);
            builder.append(" succeed:" + succeed);

            // NewAddedSetList inherits ArrayList.toString, which lists each NewAddedSet through
            // its own toString.
            builder.append(" newAddedSetList:" + newAddedSetList.toString());

            builder.append(")");
            return builder.toString();
        }

        /**
         * A LinkedList keeps operations in insertion order, and writeToParcel and the reader both
         * walk them in that order.
         */
        public List<MultipleUploadDataStructure.UploadOperation> operations = new LinkedList<MultipleUploadDataStructure.UploadOperation>();
        public MultipleUploadDataStructure.NewAddedSetList newAddedSetList = new MultipleUploadDataStructure.NewAddedSetList();
        public MultipleUploadDataStructure.SelectedSNSList selectedSnsList = new MultipleUploadDataStructure.SelectedSNSList();
        public long queueId;
        public QueueState state;
        public int total;
        public int succeed;
        public int fail;
        public long createTime;
        public boolean hasCleared;

    }
}
