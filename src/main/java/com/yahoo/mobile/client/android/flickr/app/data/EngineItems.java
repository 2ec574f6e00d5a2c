package com.yahoo.mobile.client.android.flickr.app.data;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what the Flickr engine returns into data items, and pages of engine requests into
 * {@link PageLoader}s for the data contexts.
 */
final class EngineItems {

    private EngineItems() {
    }

    static Flickr flickr() {
        return FlickrFactory.getFlickr();
    }

    static String currentUser() {
        FlickrApplication app = FlickrApplication.getInstance();
        return app == null ? null : app.getUserNsid();
    }

    static DataItem.PeopleCommonDataItem person(FlickrPerson p) {
        if (p == null) {
            return null;
        }
        return new DataItem.PeopleCommonDataItem(p.getNsid(), p.getUserName(), p.getRealName(), p.getIconUrlMedium());
    }

    static DataItem.PeopleDataItem people(FlickrPerson p) {
        return new DataItem.PeopleDataItem(p.getNsid(), p.getUserName(), p.getRealName(), p.getIconUrlMedium());
    }

    static DataItem.PhotoCommonDataItem photo(FlickrPhoto p) {
        short safety = (short) (p.getSafetyLevel() == null ? 0 : p.getSafetyLevel().ordinal());
        return new DataItem.PhotoCommonDataItem(p.getId(), p.getTitle(), person(p.getOwner()),
                p.isVideo() ? MediaType.VIDEO : MediaType.PHOTO, String.valueOf(p.getMediaStatus()),
                safety, p.getWidth(), p.getHeight(), p.getIsFavorite(), p.getCanFavorite());
    }

    static DataItem.GroupCommonDataItem group(FlickrGroup g) {
        return new DataItem.GroupCommonDataItem(g.getId(), g.getName(), g.getPoolCount(), g.getMembersCount(),
                g.getPrivacy(), g.getCoverPhotoUrl());
    }

    static DataItem.FolderDataItem folder(FlickrPhotoSet s, String owner) {
        FlickrPerson setOwner = s.getOwner();
        DataItem.PeopleCommonDataItem ownerItem = setOwner != null ? person(setOwner)
                : new DataItem.PeopleCommonDataItem(owner, null, null, null);
        return new DataItem.FolderDataItem(DataSourceFactory.set(ownerItem.id, s.getId()), s.getTitle(),
                s.getDescription(), ownerItem, s.getCountPhotos(), s.getCountVideos(), s.getCountViews(),
                s.getCountComments(), 1);
    }

    static DataItem.CommentDataItem comment(FlickrComment c) {
        return new DataItem.CommentDataItem(c.getId(), c.getContent(), person(c.getAuthor()), c.getDateCreated());
    }

    /** Starts one engine request for a page. */
    interface Request {
        void send(int page, int perPage, FlickrResponseListener listener);
    }

    /** Reads the items of a successful engine response. */
    interface Reader<T> {
        List<T> read(FlickrResponseListener response);
    }

    /** @return a loader that sends the request for each page and reads its items */
    static <T> PageLoader<T> loader(final Request request, final Reader<T> reader) {
        return new PageLoader<T>() {
            @Override
            public void loadPage(int page, int perPage, final PageCallback<T> callback) {
                request.send(page, perPage, new FlickrResponseListener() {
                    @Override
                    protected int onSuccess() {
                        List<T> items = reader.read(this);
                        FlickrCursor cursor = getCursorInfo();
                        int total = cursor == null ? -1 : cursor.getTotal();
                        callback.onPage(items, total, 0);
                        return 0;
                    }

                    @Override
                    protected int onFailure(int httpStatus) {
                        callback.onPage(null, -1, httpStatus == 0 ? -1 : httpStatus);
                        return 0;
                    }
                });
            }
        };
    }

    static final Reader<DataItem.PhotoCommonDataItem> PHOTOS = new Reader<DataItem.PhotoCommonDataItem>() {
        @Override
        public List<DataItem.PhotoCommonDataItem> read(FlickrResponseListener response) {
            List<DataItem.PhotoCommonDataItem> list = new ArrayList<DataItem.PhotoCommonDataItem>();
            FlickrPhoto[] photos = response.getPhotoList();
            if (photos != null) {
                for (FlickrPhoto p : photos) {
                    list.add(photo(p));
                }
            }
            return list;
        }
    };

    static final Reader<DataItem.PeopleDataItem> PEOPLE = new Reader<DataItem.PeopleDataItem>() {
        @Override
        public List<DataItem.PeopleDataItem> read(FlickrResponseListener response) {
            List<DataItem.PeopleDataItem> list = new ArrayList<DataItem.PeopleDataItem>();
            FlickrPerson[] people = response.getPersonList();
            if (people != null) {
                for (FlickrPerson p : people) {
                    list.add(people(p));
                }
            }
            return list;
        }
    };

    static final Reader<DataItem.GroupCommonDataItem> GROUPS = new Reader<DataItem.GroupCommonDataItem>() {
        @Override
        public List<DataItem.GroupCommonDataItem> read(FlickrResponseListener response) {
            List<DataItem.GroupCommonDataItem> list = new ArrayList<DataItem.GroupCommonDataItem>();
            FlickrGroup[] groups = response.getGroupList();
            if (groups != null) {
                for (FlickrGroup g : groups) {
                    list.add(group(g));
                }
            }
            return list;
        }
    };

    static final Reader<DataItem.CommentDataItem> COMMENTS = new Reader<DataItem.CommentDataItem>() {
        @Override
        public List<DataItem.CommentDataItem> read(FlickrResponseListener response) {
            List<DataItem.CommentDataItem> list = new ArrayList<DataItem.CommentDataItem>();
            FlickrComment[] comments = response.getCommentList();
            if (comments != null) {
                for (FlickrComment c : comments) {
                    list.add(comment(c));
                }
            }
            return list;
        }
    };

    /** @return a loader whose list is empty */
    static <T> PageLoader<T> empty() {
        return new PageLoader<T>() {
            @Override
            public void loadPage(int page, int perPage, PageCallback<T> callback) {
                callback.onPage(new ArrayList<T>(), 0, 0);
            }
        };
    }

    /** @return the loader of the photos that the source names */
    static PageLoader<DataItem.PhotoCommonDataItem> photos(final DataSourceFactory source) {
        if (source.type == DataSourceFactory.TYPE_NEARBY || source.type == DataSourceFactory.TYPE_CUSTOM) {
            // the engine has no place search; a list given by its caller is filled by the caller
            return empty();
        }
        return loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                int start = (page - 1) * perPage;
                String owner = source.owner != null ? source.owner : currentUser();
                switch (source.type) {
                    case DataSourceFactory.TYPE_FAVORITES:
                        flickr().getFavoritePhotos(owner, perPage, start, listener);
                        break;
                    case DataSourceFactory.TYPE_PHOTOS_OF:
                        flickr().getPopularOrPhotosOf(owner, perPage, start, false, listener);
                        break;
                    case DataSourceFactory.TYPE_SET:
                        flickr().getPhotosetPhotos(source.id, owner, null, null, perPage, start, false, listener);
                        break;
                    case DataSourceFactory.TYPE_GROUP_POOL:
                        flickr().getGroupsPoolPhotos(source.id, null, perPage, start, listener);
                        break;
                    case DataSourceFactory.TYPE_FEED:
                        flickr().getContactsPhotos(perPage, false, listener);
                        break;
                    case DataSourceFactory.TYPE_SEARCH:
                    case DataSourceFactory.TYPE_INTERESTING:
                        flickr().callPhotoSearch(source.id, 0, page, listener);
                        break;
                    default:
                        flickr().getPeoplePhotos(owner, perPage, start, listener);
                        break;
                }
            }
        }, PHOTOS);
    }
}
