package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

    /**
     * A batch of upload operations along with its counters. It is parcelled field by field, so
     * writeToParcel and the Parcel constructor must agree on order.
     */
    public class MultipleUploadDataStructure$UploadOperationQueue implements Parcelable {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(queueId);
            dest.writeInt(state.ordinal());
            dest.writeInt(total);
            dest.writeInt(succeed);
            dest.writeInt(fail);
            dest.writeLong(createTime);

            dest.writeBooleanArray(new boolean[]{hasCleared});
            // The count is written first so the reader knows how many operations to unparcel.
            dest.writeInt(operations.size());
            Iterator<MultipleUploadDataStructure$UploadOperation> it = operations.iterator();
            while (it.hasNext()) {
                MultipleUploadDataStructure$UploadOperation opr = it.next();
                opr.writeToParcel(dest, flags);
            }
            newAddedSetList.writeToParcel(dest, flags);
            selectedSnsList.writeToParcel(dest, flags);

        }

        public static final Parcelable.Creator<MultipleUploadDataStructure$UploadOperationQueue> CREATOR = new UploadOperationQueueCreator();

        MultipleUploadDataStructure$UploadOperationQueue(Parcel in) {
            queueId = in.readLong();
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

            int size = in.readInt();

            // Each operation uses the UploadOperation layout, which fixes where newAddedSetList
            // starts in the parcel.
            for (int i = 0; i < size; ++i) {
                MultipleUploadDataStructure$UploadOperation opr = MultipleUploadDataStructure$UploadOperation.CREATOR.createFromParcel(in);
                operations.add(opr);
            }
            newAddedSetList =
                    MultipleUploadDataStructure$NewAddedSetList.CREATOR.createFromParcel(in);
            selectedSnsList =
                    MultipleUploadDataStructure$SelectedSNSList.CREATOR.createFromParcel(in);
        }

        public MultipleUploadDataStructure$UploadOperationQueue() {
            // -1 marks a queue that has no assigned id yet.
            queueId = -1L;
            state = QueueState.INIT;
            total = 0;
            succeed = 0;
            fail = 0;
            createTime = 0;

            hasCleared = false;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(getClass().getSimpleName() + hashCode());

            builder.append("(");
            builder.append(" ID:" + queueId);
            builder.append(" resultcode:" + state);
            builder.append(" createTime:" + createTime);
            builder.append(" hasCleared:" + hasCleared);

            if (operations != null) {
                builder.append(" operaionSize:" + operations.size());
            }

            builder.append(" total:" + total);
            builder.append(" fail:" + fail);
            builder.append(" succeed:" + succeed);

            builder.append(" newAddedSetList:" + newAddedSetList.toString());

            builder.append(")");
            return builder.toString();
        }

        public List<MultipleUploadDataStructure$UploadOperation> operations = new LinkedList<MultipleUploadDataStructure$UploadOperation>();
        public MultipleUploadDataStructure$NewAddedSetList newAddedSetList = new MultipleUploadDataStructure$NewAddedSetList();
        public MultipleUploadDataStructure$SelectedSNSList selectedSnsList = new MultipleUploadDataStructure$SelectedSNSList();
        public long queueId;
        public QueueState state;
        public int total;
        public int succeed;
        public int fail;
        public long createTime;
        public boolean hasCleared;

    }
