package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem$PeopleTagInfo;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem$PhotoDetailDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;
import com.yahoo.mobile.client.android.flickr.photo.CropMode;
import com.yahoo.mobile.client.android.flickr.photo.FilterType;
import com.yahoo.mobile.client.android.flickr.task.api.ResultCode;
import com.yahoo.mobile.client.android.flickr.task.api.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.task.api.UploadTask;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

    /**
     * Upload state for one photo. It is parcelled field by field, so writeToParcel and the Parcel
     * constructor must keep the same order and the same types.
     */
    public class MultipleUploadDataStructure$UploadOperation implements Parcelable {

        @Override
        public void writeToParcel(Parcel dest, int flags) {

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
            dest.writeInt(resultCode.ordinal());
            dest.writeInt(phase.ordinal());
            // A single boolean is wrapped in a one-element array. The reader takes element 0 of
            // createBooleanArray.
            dest.writeBooleanArray(new boolean[]{isRunning});
            dest.writeInt(percent);
            dest.writeLong(photoId);
            dest.writeString(photoSid);

            // The nested objects write themselves into the same parcel. They must be read back in
            // this exact order, with the same CREATORs.
            selectedSets.writeToParcel(dest, flags);
            dest.writeStringList(idList);
            peopleTagInfo.writeToParcel(dest, flags);
            peopleTags.writeToParcel(dest, flags);
            // The short flags field is written as an int. The reader narrows it back with a cast.
            dest.writeInt(this.flags);
            dest.writeBooleanArray(new boolean[]{locked});

            dest.writeString(locationName);
            dest.writeString(locationRegion);
            dest.writeString(locationCountry);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);


        }

        public static final Parcelable.Creator<MultipleUploadDataStructure$UploadOperation> CREATOR =
                new UploadOperationCreator();

        private MultipleUploadDataStructure$UploadOperation(Parcel in) {

            srcPhotoPath = in.readString();

            // Only an explicit 1 means a crop mode follows. Otherwise cropMode keeps its default
            // null.
            if (1 == in.readInt()) {
                cropMode = CropMode.values()[in.readInt()];
            }
            filterType = FilterType.values()[in.readInt()];
            safetyLevel = SafetyLevel.values()[in.readInt()];
            title = in.readString();
            description = in.readString();
            tags = in.readString();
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
            isRunning = in.createBooleanArray()[0];
            percent = in.readInt();
            photoId = in.readLong();
            photoSid = in.readString();

            selectedSets = MultipleUploadDataStructure$SelectedSets.CREATOR.createFromParcel(in);
            idList = new ArrayList<String>();
            in.readStringList(idList);

            peopleTagInfo =
                    DataItem$PeopleTagInfo.CREATOR.createFromParcel(in);
            peopleTags =
                    MultipleUploadDataStructure$PeopleTagList.CREATOR.createFromParcel(in);
            // Narrowing back to short. It is lossless because the value was written from a short.
            flags = (short) in.readInt();
            locked =  in.createBooleanArray()[0];

            locationName = in.readString();
            locationRegion = in.readString();
            locationCountry = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();

        }

        public MultipleUploadDataStructure$UploadOperation() {
            // The no-argument form is the same as having no source photo path.
            this((String) null);

        }

        public MultipleUploadDataStructure$UploadOperation(String filepath) {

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
            active = true;
            deleteAfterUpload = false;
            thumbnailPath = null;
            // -1 marks "no thumbnail id yet". photoId uses the same convention in its field
            // initializer.
            thumbnailId = -1l;
            orientation = "0";
            operationId = 0L;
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

            flags = DataItem$PhotoDetailDataItem.emptyFlags();

        }

        /**
         * Adds one PeopleTag for each entry in peopleTagInfo, using the contact id and the box
         * edges. The two leading ids are left as 0. Existing entries are not cleared, so calling
         * this twice duplicates the tags.
         */
        public void buildPeopleTags() {

            for (PeopleTagItem item : peopleTagInfo) {
                MultipleUploadDataStructure$PeopleTag oneTag = new MultipleUploadDataStructure$PeopleTag(
                        0L,
                        0L,
                        item.contact.id,
                        item.xLeft,
                        item.xRight,
                        item.yTop,
                        item.yBottom
                );
                peopleTags.add(oneTag);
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

        public boolean getHasLocationData() {
            return hasLocationData;
        }

        public void setHasLocationData(boolean value) {
            hasLocationData = value;
        }

        public long operationId;

        public long queueId;

        public boolean active;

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


        public String photoSid = null;

        public MultipleUploadDataStructure$SelectedSets selectedSets = new MultipleUploadDataStructure$SelectedSets();

        public List<String> idList = new ArrayList<String>();

        public DataItem$PeopleTagInfo peopleTagInfo = new DataItem$PeopleTagInfo();

        public MultipleUploadDataStructure$PeopleTagList peopleTags = new MultipleUploadDataStructure$PeopleTagList();

        public short flags;

        public boolean locked;

        public String locationName;
        public String locationRegion;
        public String locationCountry;
        public double latitude;
        public double longitude;

        //check the List of String contents are same, ignore the order
        public static boolean equalsIgnoreOrder(List<String> strs1, List<String> strs2) {
            // Same reference, including both null, counts as equal.
            if (strs1 == strs2) return true;

            if (strs1 == null && strs2 == null) return true;

            if (strs1 == null || strs2 == null) return false;
            // Sorting happens in place, so the callers' lists are reordered and must be mutable.
            Collections.sort(strs1);
            Collections.sort(strs2);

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
            for (String i : items) {
                results.add(i);
            }

            return results;
        }

        //join String from items, separate by "\r"
        public static String joinLines(List<String> items) {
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
                builder.append(item);
            }

            return builder.toString();
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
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
            builder.append(" reset:" + reset);

            builder.append("  photoID:" + photoId);
            builder.append("  photoSID:" + photoSid);

            builder.append("  safetyLevel:" + safetyLevel);
            builder.append("  people" + peopleTags);
            builder.append(")");

            return builder.toString();
        }

    }
