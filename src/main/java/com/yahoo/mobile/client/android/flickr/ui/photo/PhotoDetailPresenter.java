/*
 * Holds the current photo and every part known about it, and is the single place the detail
 * screens read that state from. setPhoto or setData choose the photo; loadDetails starts one
 * PhotoInfoTask whose result is handled on the main thread, stored in the public fields and then
 * announced to the listeners. Only one info task runs at a time, and a result that belongs to an
 * earlier photo or task is dropped. Listeners are told in order: onPhotoLoaded, then
 * onCommentsLoaded and onSharingLoaded once their data exist, or onError when the load fails.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoInfoTask;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo shown by the photo detail screens and what is known of it: common data, details
 * (with place and comment count), EXIF, albums and groups, sharing and people tags. Loads the
 * details of the current photo and tells its listeners as parts arrive.
 */
public class PhotoDetailPresenter {

    /** Told as the parts of the photo arrive; each listener takes the events it needs. */
    public interface Listener {
        /** The photo or its details changed. */
        default void onPhotoLoaded() {
        }

        /** The comment count is known. */
        default void onCommentsLoaded() {
        }

        /** What the photo may be shared to is known. */
        default void onSharingLoaded() {
        }

        /** Another photo became the current one. */
        default void onPhotoChanged() {
        }

        /** Loading the details failed. */
        default void onError(int errorCode) {
        }
    }

    /** Where the photo was taken. */
    public static class Location {
        public final String latitude;
        public final String longitude;
        public final int accuracy;
        public final String district;
        public final String locality;
        public final String county;
        public final String region;
        public final String country;

        Location(DataItem.PhotoDetailDataItem detail) {
            latitude = detail.latitude;
            longitude = detail.longitude;
            accuracy = detail.accuracy;
            district = detail.neighborhoodName;
            locality = detail.localityName;
            county = detail.countyName;
            region = detail.regionName;
            country = detail.countryName;
        }
    }

    private final Context context;
    private final DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> dataProxy;
    /**
     * Each listener is kept only once; all events go to all listeners, which pick the callbacks
     * they override.
     */
    private final List<Listener> listeners = new ArrayList<Listener>();
    /**
     * Results of the info task are posted here, so fields and listeners are always touched on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * currentPhoto and commonData are always set together to the same item.
     */
    public DataItem.PhotoCommonDataItem currentPhoto;
    public DataItem.PhotoCommonDataItem commonData;
    public DataItem.PhotoDetailDataItem detailData;
    /** The same details, whose comment count the screens update. */
    public DataItem.PhotoDetailDataItem detailItem;
    public DataItem.PhotoExifDataItem exifData;
    /** The place name of where the photo was taken. */
    public DataItem.PhotoAddressDataItem addressData;
    public DataItem.PhotoAlsoInDataItem alsoInData;
    public DataItem.PhotoCanShareDataItem canShareData;
    public DataItem.PeopleTagInfo peopleTagInfo;
    public MultipleUploadDataStructure.PeopleTagList peopleTags = new MultipleUploadDataStructure.PeopleTagList();
    public Location location;

    /**
     * The running info task; while it is non-null loadDetails does nothing. It stays set after a
     * successful load, so details are fetched once per photo until reset clears it.
     */
    private PhotoInfoTask infoTask;

    public PhotoDetailPresenter(Context context,
            DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> dataProxy) {
        this.context = context;
        this.dataProxy = dataProxy;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * setListener, setUpdateListener and setErrorListener all just add the listener; none of them
     * replaces an earlier one.
     */
    public void setListener(Listener listener) {
        addListener(listener);
    }

    public void setUpdateListener(Listener listener) {
        addListener(listener);
    }

    public void setErrorListener(Listener listener) {
        addListener(listener);
    }

    public String getPhotoId() {
        return currentPhoto != null ? currentPhoto.id : null;
    }

    /** Data handed over by another screen; nothing is loaded. */
    public void setData(DataItem.PhotoCommonDataItem common, DataItem.PhotoDetailDataItem detail) {
        setData(common, detail, (DataItem.PhotoExifDataItem) null);
    }

    public void setData(DataItem.PhotoCommonDataItem common, DataItem.PhotoDetailDataItem detail,
            DataItem.PhotoExifDataItem exif) {
        currentPhoto = common;
        commonData = common;
        setDetail(detail);
        exifData = exif;
    }

    /** Data handed over by another screen, with the place name; nothing is loaded. */
    public void setData(DataItem.PhotoCommonDataItem common, DataItem.PhotoDetailDataItem detail,
            DataItem.PhotoAddressDataItem address) {
        setData(common, detail, (DataItem.PhotoExifDataItem) null);
        addressData = address;
    }

    /** Makes the photo current and loads its details. */
    public void setPhoto(DataItem.PhotoCommonDataItem photo) {
        // A photo counts as changed when either side is null or the ids differ; e.g. passing a new
        // item with the same id keeps the loaded details and does not notify onPhotoChanged.
        boolean changed = currentPhoto == null || photo == null || !currentPhoto.id.equals(photo.id);
        currentPhoto = photo;
        commonData = photo;
        if (changed) {
            reset();
            // Listeners are called on a copy of the list, so a listener that adds another during
            // the call cannot break the loop.
            for (Listener l : new ArrayList<Listener>(listeners)) {
                l.onPhotoChanged();
            }
        }
        // Even for an unchanged photo this asks for details; loadDetails returns at once if a task
        // is still set.
        if (photo != null) {
            loadDetails();
        }
    }

    /** Results of the edit screen; null parts stay as they are. */
    public void updateData(DataItem.PhotoCommonDataItem common, DataItem.PhotoDetailDataItem detail,
            DataItem.PhotoAlsoInDataItem alsoIn, DataItem.PhotoCanShareDataItem canShare,
            DataItem.PeopleTagInfo peopleInfo) {
        // Only the given parts replace the stored ones, but listeners hear onPhotoLoaded even when
        // every argument is null.
        if (common != null) {
            currentPhoto = common;
            commonData = common;
        }
        if (detail != null) {
            setDetail(detail);
        }
        if (alsoIn != null) {
            alsoInData = alsoIn;
        }
        if (canShare != null) {
            canShareData = canShare;
        }
        if (peopleInfo != null) {
            setPeopleTags(peopleInfo);
        }
        notifyPhotoLoaded();
    }

    /** Forgets what was loaded for the current photo. */
    public void reset() {
        setDetail(null);
        exifData = null;
        addressData = null;
        alsoInData = null;
        canShareData = null;
        peopleTagInfo = null;
        peopleTags.clear();
        // Clearing the task lets the next loadDetails fetch again; a result of the old task is
        // then ignored because it no longer matches infoTask.
        infoTask = null;
    }

    /** The comment count comes with the details; listeners hear as soon as it is known. */
    public void loadComments() {
        // With details known, listeners hear at once; otherwise a detail load is asked for, and
        // onDetailsLoaded calls this method again when it succeeds.
        if (detailItem != null) {
            for (Listener l : new ArrayList<Listener>(listeners)) {
                l.onCommentsLoaded();
            }
        } else {
            loadDetails();
        }
    }

    /** Sharing comes with the details; listeners hear as soon as it is known. */
    public void loadSharingInfo() {
        if (canShareData != null) {
            for (Listener l : new ArrayList<Listener>(listeners)) {
                l.onSharingLoaded();
            }
        } else {
            loadDetails();
        }
    }

    /**
     * detailData and detailItem always point to the same item; location is built only when both
     * coordinates are non-null and is null otherwise.
     */
    private void setDetail(DataItem.PhotoDetailDataItem detail) {
        detailData = detail;
        detailItem = detail;
        location = detail != null && detail.latitude != null && detail.longitude != null
                ? new Location(detail) : null;
    }

    void loadDetails() {
        // Returns when a task is already set or there is no photo, so repeated calls from
        // loadComments and loadSharingInfo start at most one task.
        if (infoTask != null || currentPhoto == null) {
            return;
        }
        // The id is taken now, so the result can be checked against the photo that is current when
        // it arrives.
        final String photoId = currentPhoto.id;
        infoTask = PhotoInfoTask.create(new APITaskListener() {
            @Override
            public void onAllFinish(final BaseTask task) {
                // The result is moved to the main thread before any state is touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDetailsLoaded(photoId, (PhotoInfoTask) task);
                    }
                });
            }

            @Override
            public void onElementFinish(BaseTask task) {
            }

            @Override
            public void onCancel() {
                infoTask = null;
            }
        }, photoId);
        TaskDispatcher.getInstance().execute(infoTask);
    }

    private void onDetailsLoaded(String photoId, PhotoInfoTask task) {
        // Drops a result whose task was replaced or cleared, or whose photo is no longer current;
        // e.g. after setPhoto moves from id a to id b, the answer for a is ignored.
        if (task != infoTask || currentPhoto == null || !photoId.equals(currentPhoto.id)) {
            return;
        }
        // On failure the task is cleared, so a later loadDetails can try again, and each listener
        // gets the task's error code.
        if (task.getResult() == null || !task.getResult().isSuccessful()) {
            infoTask = null;
            for (Listener l : new ArrayList<Listener>(listeners)) {
                l.onError(task.getFlickrInternalErrorCode());
            }
            return;
        }
        // Details always replace the old ones, even with null; the other parts replace theirs only
        // when the task returned them.
        setDetail(task.getDetailData());
        if (task.getExifData() != null) {
            exifData = task.getExifData();
        }
        if (task.getAlsoInData() != null) {
            alsoInData = task.getAlsoInData();
        }
        if (task.getCanShareData() != null) {
            canShareData = task.getCanShareData();
        }
        if (task.getPeopleTagInfo() != null) {
            setPeopleTags(task.getPeopleTagInfo());
        }
        // onPhotoLoaded comes first; the two calls after it then fire onCommentsLoaded and
        // onSharingLoaded when their data arrived, and otherwise call loadDetails, which returns
        // because infoTask is still set.
        notifyPhotoLoaded();
        loadComments();
        loadSharingInfo();
    }

    /** The people tagged in the photo, also as the tag list that the info view counts. */
    private void setPeopleTags(DataItem.PeopleTagInfo info) {
        peopleTagInfo = info;
        peopleTags.clear();
        for (PeopleTagItem tag : info) {
            // Each tag keeps the person's id and its box; the first two arguments are always 0.
            peopleTags.add(new MultipleUploadDataStructure.PeopleTag(0, 0, tag.person.id, tag.x, tag.y, tag.width, tag.height));
        }
    }

    private void notifyPhotoLoaded() {
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.onPhotoLoaded();
        }
    }
}
