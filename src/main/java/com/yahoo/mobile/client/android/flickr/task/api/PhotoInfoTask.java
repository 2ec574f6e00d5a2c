/*
 * Gathers what the photo page needs with five requests made one after another: the tag list, the
 * photo's info, its EXIF data, the albums and groups it is in, and the people tagged in it. The
 * order matters because the steps share state. The tags are joined into mTags for the info step to
 * put in the detail item. The info step sets mOwnerId, which the album step uses as each album's
 * owner and the people-tag step sends with its query. Each read stores one item for its getter,
 * which returns null until that step has run.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoContext;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches what the photo page shows of one photo: its details, tags, EXIF data, the albums and
 * groups it is in, whether it may be shared, and the people tagged in it.
 */
public class PhotoInfoTask extends ApiTask {

    /** The EXIF tag that names the camera. */
    private static final String EXIF_TAG_MODEL = "Model";

    private final String mPhotoId;

    /**
     * The photo owner's id from the info answer, or null when the answer names no owner; the album
     * and people-tag steps read it.
     */
    private String mOwnerId;
    /**
     * Tag contents joined by double quotes; set by the first step and read by the second.
     */
    private String mTags;
    private DataItem.PhotoDetailDataItem mDetailData;
    private DataItem.PhotoExifDataItem mExifData;
    private DataItem.PhotoAlsoInDataItem mAlsoInData;
    private DataItem.PhotoCanShareDataItem mCanShareData;
    private DataItem.PeopleTagInfo mPeopleTagInfo;

    private PhotoInfoTask(APITaskListener listener, String photoId) {
        super(listener);
        mPhotoId = photoId;
    }

    public static PhotoInfoTask create(APITaskListener listener, String photoId) {
        return new PhotoInfoTask(listener, photoId);
    }

    public DataItem.PhotoDetailDataItem getDetailData() {
        return mDetailData;
    }

    public DataItem.PhotoExifDataItem getExifData() {
        return mExifData;
    }

    public DataItem.PhotoAlsoInDataItem getAlsoInData() {
        return mAlsoInData;
    }

    public DataItem.PhotoCanShareDataItem getCanShareData() {
        return mCanShareData;
    }

    public DataItem.PeopleTagInfo getPeopleTagInfo() {
        return mPeopleTagInfo;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoTagList(mPhotoId, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                StringBuilder tags = new StringBuilder();
                FlickrTag[] list = response.getTagList();
                if (list != null) {
                    for (FlickrTag tag : list) {
                        // separated by a double quote, as the photo's info reads them
                        if (tags.length() > 0) {
                            tags.append('"');
                        }
                        tags.append(tag.getContent());
                    }
                }
                // For example, tags sky and sea give sky"sea. With no tags, or no list at all,
                // mTags is an empty string rather than null.
                mTags = tags.toString();
            }
        });

        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoInfo(mPhotoId, null, null, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPhoto photo = response.getPhotoInfo();
                FlickrPerson owner = photo.getOwner();
                mOwnerId = owner == null ? null : owner.getNsid();
                // Uses mTags, so this step must run after the tag step.
                mDetailData = detail(photo, mTags);
                mDetailData.favoriteCount = photo.getFavCount();
                mCanShareData = new DataItem.PhotoCanShareDataItem(mPhotoId, photo.canShare());
                FlickrService[] services = photo.getShareServices();
                // When the answer lists no services, the share item keeps the services it was
                // built with. Otherwise each service becomes a PhotoShareService with its type id
                // and whether sharing there is possible.
                if (services != null) {
                    List<PhotoShareService> list = new ArrayList<PhotoShareService>();
                    for (FlickrService service : services) {
                        list.add(new PhotoShareService(service.getServiceTypeId(), service.canShare()));
                    }
                    mCanShareData.services = list;
                }
            }
        });

        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoExif(mPhotoId, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                String camera = null;
                Map<String, String> exif = new LinkedHashMap<String, String>();
                FlickrPhotoExif[] list = response.getPhotoExifList();
                if (list != null) {
                    for (FlickrPhotoExif item : list) {
                        // The clean value is preferred, and the raw one is used when there is
                        // none.
                        String value = item.getClean() != null ? item.getClean() : item.getRaw();
                        // Keyed by label in answer order; a repeated label takes the later value
                        // but keeps its first position in the LinkedHashMap.
                        exif.put(item.getLabel(), value);
                        // The camera is matched on the EXIF tag, not the label. If several entries
                        // carry it the last one wins, and with none the camera stays null.
                        if (EXIF_TAG_MODEL.equals(item.getTag())) {
                            camera = value;
                        }
                    }
                }
                mExifData = new DataItem.PhotoExifDataItem(mPhotoId, camera, exif);
            }
        });

        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoAllContexts(mPhotoId, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                List<DataItem.FolderDataItem> sets = new ArrayList<DataItem.FolderDataItem>();
                List<DataItem.GroupCommonDataItem> groups = new ArrayList<DataItem.GroupCommonDataItem>();
                FlickrPhotoContext context = response.getPhotoContext();
                // A missing context or a missing list gives empty lists rather than null.
                if (context != null) {
                    if (context.getAlbumList() != null) {
                        for (FlickrPhotoSet set : context.getAlbumList()) {
                            // Each album gets the photo's owner from the info step, or null when
                            // that step found no owner.
                            sets.add(ApiItems.folder(set, mOwnerId));
                        }
                    }
                    if (context.getGroupList() != null) {
                        for (FlickrGroup group : context.getGroupList()) {
                            groups.add(ApiItems.group(group));
                        }
                    }
                }
                mAlsoInData = new DataItem.PhotoAlsoInDataItem(mPhotoId, sets, groups);
            }
        });

        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // Sends mOwnerId from the info step, which may be null.
                return flickr.getPeopleTagForPhoto(mPhotoId, mOwnerId, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                DataItem.PeopleTagInfo info = new DataItem.PeopleTagInfo();
                FlickrPerson[] people = response.getPersonList();
                if (people != null) {
                    for (FlickrPerson person : people) {
                        DataItem.PeopleCommonDataItem item = ApiItems.person(person);
                        // the engine gives who is tagged, not where: the tag has no box
                        info.add(new PeopleTagItem(new DataItem.PeopleDataItem(item.id, item.username,
                                item.realname, item.photoUrl), true, null, 0, 0, 0, 0));
                    }
                }
                mPeopleTagInfo = info;
            }
        });
    }

    /**
     * Builds the detail item from the info answer and the joined tags; the argument order must
     * match the item's constructor.
     */
    private static DataItem.PhotoDetailDataItem detail(FlickrPhoto p, String tags) {
        // Zero on both axes counts as no location. A photo at latitude 0 and longitude 12.5 still
        // has one, and its coordinates become "0.0" and "12.5".
        boolean hasLocation = p.getLatitude() != 0 || p.getLongitude() != 0;
        String latitude = hasLocation ? String.valueOf(p.getLatitude()) : null;
        String longitude = hasLocation ? String.valueOf(p.getLongitude()) : null;
        // An unknown safety level becomes -1, and a known one its enum position. For the
        // visibility below, a friends-only photo maps to FRIENDS, position 1, so visibility is 2.
        short safetyLevel = (short) (p.getSafetyLevel() == null ? -1 : p.getSafetyLevel().ordinal());
        // who may see the photo, as the privacy code of UploadOperation.setPrivacy (1 public)
        short visibility = (short) (PhotoPrivacy.from(p.isPublic(), p.isFriend(), p.isFamily()).ordinal() + 1);
        // No owner in the answer means no page address. Otherwise the owner's id and the photo's
        // id fill the two path segments, formatted with Locale.US so the result does not depend on
        // the device locale.
        String pageUrl = p.getOwner() == null ? null : String.format(Locale.US,
                "https://www.flickr.com/photos/%s/%s/", p.getOwner().getNsid(), p.getId());
        return new DataItem.PhotoDetailDataItem(p.getId(), p.getDescription(), tags,
                (short) p.getLicense(), String.valueOf(p.getUploadedDate()), p.getTakenDate(),
                String.valueOf(p.getLastUpdated()), latitude, longitude, (short) 0, (short) 0,
                safetyLevel, pageUrl, p.getViewCount(), p.getHeight(), p.getCommentCount(), visibility,
                (short) p.getContentType(), (short) 0,
                PhotoPrivacy.from(p.isPublic(), p.isFriend(), p.isFamily()), p.getVenue(),
                p.getNeighbourhood(), p.getLocality(), null, p.getRegion(), null, p.getUrl(100),
                p.getUrl(75), p.getUrl(1024), p.getUrl(500), p.getUrl(4096), p.getUrl(240),
                p.getPlaceId(), p.getWoeid(), null, (short) 0);
    }
}
