/*
 * Adapts the Flickr engine's callback API to the paged loading of the data contexts. Converter
 * methods turn engine objects into data items. A Request starts one engine call for a page, a
 * Reader pulls the items out of its response, and loader() joins the two into a PageLoader that
 * reports items, total and error code through PageCallback. The list-specific factories choose the
 * engine call from their key and return an empty loader when the key names nothing to fetch.
 * withPhotos wraps a loader so that each item also gets a strip of its first photos before the
 * page is handed on.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSearchSort;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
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
public final class EngineItems {

    private EngineItems() {
    }

    /**
     * The engine is looked up on every call, so each request goes through whichever engine
     * FlickrFactory returns at that moment.
     */
    static Flickr flickr() {
        return FlickrFactory.getFlickr();
    }

    static String currentUser() {
        FlickrApplication app = FlickrApplication.getInstance();
        // Returns null when there is no application instance. In that case ownerId.equals(null) is
        // false, so the contact and group loaders use the public lists.
        return app == null ? null : app.getUserNsid();
    }

    static DataItem.PeopleCommonDataItem person(FlickrPerson p) {
        // Photo, comment and topic authors may be absent, so a null person gives a null item.
        if (p == null) {
            return null;
        }
        return new DataItem.PeopleCommonDataItem(p.getNsid(), p.getUserName(), p.getRealName(), p.getIconUrlMedium());
    }

    static DataItem.PeopleDataItem people(FlickrPerson p) {
        return new DataItem.PeopleDataItem(p.getNsid(), p.getUserName(), p.getRealName(), p.getIconUrlMedium());
    }

    public static DataItem.PhotoCommonDataItem photo(FlickrPhoto p) {
        // Stores the safety level as its enum ordinal, or 0 when the level is missing. For
        // example, a level at ordinal 2 is stored as 2.
        short safety = (short) (p.getSafetyLevel() == null ? 0 : p.getSafetyLevel().ordinal());
        DataItem.PhotoCommonDataItem item = new DataItem.PhotoCommonDataItem(p.getId(), p.getTitle(), person(p.getOwner()),
                p.isVideo() ? MediaType.VIDEO : MediaType.PHOTO, String.valueOf(p.getMediaStatus()),
                safety, p.getWidth(), p.getHeight(), p.getIsFavorite(), p.getCanFavorite());
        item.thumbnailUrl = p.getUrl();
        // Null when the photo carries no owner, which matches the null owner item built above.
        item.ownerId = p.getOwner() == null ? null : p.getOwner().getNsid();
        item.originalFormat = p.getOriginalFormat();
        item.sizeSetting = p.getAvailableSizes();
        return item;
    }

    public static DataItem.GroupCommonDataItem group(FlickrGroup g) {
        return new DataItem.GroupCommonDataItem(g.getId(), g.getName(), g.getPoolCount(), g.getMembersCount(),
                g.getPrivacy(), g.getCoverPhotoUrl());
    }

    static DataItem.FolderDataItem folder(FlickrPhotoSet s, String owner) {
        FlickrPerson setOwner = s.getOwner();
        // When the engine gives no album owner, the caller's user id is used as the owner, wrapped
        // in a person item that has only an id. This way the album's data source still names an
        // owner.
        DataItem.PeopleCommonDataItem ownerItem = setOwner != null ? person(setOwner)
                : new DataItem.PeopleCommonDataItem(owner, null, null, null);
        // The album key takes its owner from ownerItem, so an owner reported on the set takes
        // precedence over the caller's user id.
        return new DataItem.FolderDataItem(DataSourceFactory.set(ownerItem.id, s.getId()), s.getTitle(),
                s.getDescription(), ownerItem, s.getCountPhotos(), s.getCountVideos(), s.getCountViews(),
                s.getCountComments(), 1);
    }

    public static DataItem.CommentDataItem comment(FlickrComment c) {
        return new DataItem.CommentDataItem(c.getId(), c.getContent(), person(c.getAuthor()), c.getDateCreated());
    }

    /** Starts one engine request for a page. */
    interface Request {
        /**
         * An implementation must deliver its result to the listener, because the loader's callback
         * fires only from that listener.
         */
        void send(int page, int perPage, FlickrResponseListener listener);
    }

    /** Reads the items of a successful engine response. */
    interface Reader<T> {
        /**
         * Called only after a successful response, with the listener that received it.
         */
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
                        // The reader is given this listener, so it reads the response that just
                        // succeeded.
                        List<T> items = reader.read(this);
                        FlickrCursor cursor = getCursorInfo();
                        // A total of -1 marks an unknown total when the response has no cursor.
                        int total = cursor == null ? -1 : cursor.getTotal();
                        // An error code of 0 means success, and a successful page always reports
                        // 0.
                        callback.onPage(items, total, 0);
                        return 0;
                    }

                    @Override
                    protected int onFailure(int httpStatus) {
                        // A failure passes null items and a total of -1. Status 0 is turned into
                        // -1 so that 0 keeps meaning success for the callback. For example, status
                        // 404 reports 404, and status 0 reports -1.
                        callback.onPage(null, -1, httpStatus == 0 ? -1 : httpStatus);
                        return 0;
                    }
                });
            }
        };
    }

    /**
     * The readers are shared and hold no state, so every loader can reuse them.
     */
    static final Reader<DataItem.PhotoCommonDataItem> PHOTOS = new Reader<DataItem.PhotoCommonDataItem>() {
        @Override
        public List<DataItem.PhotoCommonDataItem> read(FlickrResponseListener response) {
            List<DataItem.PhotoCommonDataItem> list = new ArrayList<DataItem.PhotoCommonDataItem>();
            FlickrPhoto[] photos = response.getPhotoList();
            // A response without a photo array reads as an empty list, not null. As a result, null
            // items from loader() only ever mean a failure.
            if (photos != null) {
                for (FlickrPhoto p : photos) {
                    list.add(photo(p));
                }
            }
            return list;
        }
    };

    /**
     * People, groups, comments and topics are read the same way: one item per engine object, in
     * response order.
     */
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

    static DataItem.TopicCommonDataItem topic(FlickrGroupTopic t) {
        return new DataItem.TopicCommonDataItem(t.getId(), t.getSubject(), t.getContent(), person(t.getAuthor()),
                t.getDateCreated(), t.getCountReplies());
    }

    static final Reader<DataItem.TopicCommonDataItem> TOPICS = new Reader<DataItem.TopicCommonDataItem>() {
        @Override
        public List<DataItem.TopicCommonDataItem> read(FlickrResponseListener response) {
            List<DataItem.TopicCommonDataItem> list = new ArrayList<DataItem.TopicCommonDataItem>();
            FlickrGroupTopic[] topics = response.getGroupTopicList();
            if (topics != null) {
                for (FlickrGroupTopic t : topics) {
                    list.add(topic(t));
                }
            }
            return list;
        }
    };

    /** @return the loader of the discussion topics of a group */
    static PageLoader<DataItem.TopicCommonDataItem> topics(final String groupId) {
        // Without a group id there is nothing to ask for, so the list is empty.
        if (groupId == null) {
            return empty();
        }
        // Each page sends its own topics request with that page's number and size.
        return loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                flickr().getGroupTopics(groupId, page, perPage, listener);
            }
        }, TOPICS);
    }

    /** @return a loader whose list is empty */
    static <T> PageLoader<T> empty() {
        return new PageLoader<T>() {
            @Override
            public void loadPage(int page, int perPage, PageCallback<T> callback) {
                // Reports an empty page at once, on the caller's thread, with total 0 and error 0.
                // The context therefore sees a finished, successful, empty list.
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
                // The owner is resolved at send time for each page. A key with no owner loads the
                // signed-in user's list as it is when the page is requested.
                String owner = source.owner != null ? source.owner : currentUser();
                switch (source.type) {
                    case DataSourceFactory.TYPE_FAVORITES:
                        flickr().getFavoritePhotos(owner, page, perPage, listener);
                        break;
                    case DataSourceFactory.TYPE_PHOTOS_OF:
                        flickr().getPopularOrPhotosOf(owner, page, perPage, false, listener);
                        break;
                    case DataSourceFactory.TYPE_SET:
                        flickr().getPhotosetPhotos(source.id, owner, null, null, page, perPage, false, listener);
                        break;
                    case DataSourceFactory.TYPE_GROUP_POOL:
                        flickr().getGroupsPoolPhotos(source.id, null, page, perPage, listener);
                        break;
                    case DataSourceFactory.TYPE_FEED:
                        // This request takes only the page size, not the page number.
                        flickr().getContactsPhotos(perPage, false, listener);
                        break;
                    case DataSourceFactory.TYPE_SEARCH:
                    case DataSourceFactory.TYPE_INTERESTING:
                        // Search and explore share this call, with id passed as the text; explore
                        // keys are built with a null id.
                        flickr().callPhotoSearch(source.id, page, perPage, listener);
                        break;
                    default:
                        // The default and photostream types both land here, as do any types not
                        // listed above.
                        flickr().getPeoplePhotos(owner, page, perPage, listener);
                        break;
                }
            }
        }, PHOTOS);
    }

    /**
     * @return the loader of a photo search: a tag search (search type 1) or a text search for the
     *         key, near a place when the parameters give one
     */
    static PageLoader<DataItem.PhotoCommonDataItem> search(final String key,
            final com.yahoo.mobile.client.android.flickr.ui.search.PhotoSearchParams params) {
        return loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                // In the order the engine reads a search, as cache.FlickrSearchTask passes it: text,
                // page, page size, user, tags, -, privacy, safety, sort, woeid, place, latitude,
                // longitude, radius.
                boolean byTag = params != null && params.searchType == 1;
                // Only the most-recent sort maps to date taken, newest first. Any other sort
                // value, or no parameters at all, searches by relevance.
                Flickr.SearchPhotoSortType sort = params != null
                        && params.sort == PhotoSearchSort.MOST_RECENT.ordinal()
                        ? Flickr.SearchPhotoSortType.DATE_TAKEN_DESC : Flickr.SearchPhotoSortType.RELEVANCE;
                // Example: key "cat" with search type 1 goes out as tag "cat" and no text, while
                // any other type sends text "cat" and no tags. Latitude and longitude are null
                // when there are no parameters.
                flickr().callPhotoSearch(byTag ? null : key, page, perPage, null, byTag ? key : null, null,
                        null, null, sort.getString(), null, null, params == null ? null : params.latitude,
                        params == null ? null : params.longitude, null, listener);
            }
        }, PHOTOS);
    }

    /** @return the loader of a list of people: contacts, group members or the people who faved a photo */
    static PageLoader<DataItem.PeopleDataItem> people(final DataRequest request) {
        // A null request also gets the empty list.
        if (request == null || request.ownerId == null) {
            // a contact list without owner is a search; it gets its loader with the search text
            return empty();
        }
        return loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                switch (request.listType) {
                    case GROUP_MEMBERS:
                        // Here the owner id is the group id.
                        flickr().getGroupMembers(request.ownerId, page, perPage, listener);
                        break;
                    case PHOTO_FAVORITES:
                        // Here the owner id is the photo id.
                        flickr().getPhotoFavorites(request.ownerId, null, null, page, perPage, listener);
                        break;
                    default:
                        // Only the signed-in user's own contact list uses the private call; any
                        // other owner gets the public list.
                        if (request.ownerId.equals(currentUser())) {
                            flickr().getContactList(page, perPage, listener);
                        } else {
                            flickr().getPublicContactList(request.ownerId, page, perPage, listener);
                        }
                        break;
                }
            }
        }, PEOPLE);
    }

    /** @return the loader of the people whose name matches the query */
    static PageLoader<DataItem.PeopleDataItem> peopleSearch(final String query) {
        return loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                flickr().callPeopleSearch(query, false, page, perPage, null, null, null, listener);
            }
        }, PEOPLE);
    }

    /**
     * @return the loader of a list of groups: a group search when there is a query (among the
     *     person's groups when one is given, else among all), else the groups of the person (the
     *     user's own groups, or another person's public ones)
     */
    static PageLoader<DataItem.GroupCommonDataItem> groups(final String personId, final String query) {
        // With neither a query nor a person there is no list to ask for.
        if (query == null && personId == null) {
            return empty();
        }
        return loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                if (query != null) {
                    // When there is a query, personId only narrows the search and may be null.
                    flickr().callGroupSearch(query, page, perPage, personId, null, null, listener);
                } else if (personId.equals(currentUser())) {
                    flickr().getPeopleGroups(personId, page, perPage, listener);
                } else {
                    flickr().getPeoplePublicGroups(personId, page, perPage, listener);
                }
            }
        }, GROUPS);
    }

    /** Starts the engine request for the photos shown with one item of a list. */
    interface PhotosRequest<S> {
        void send(S item, FlickrResponseListener listener);
    }

    /** Joins an item of a list with its photos. */
    interface WithPhotos<S, T> {
        T join(S item, List<DataItem.PhotoCommonDataItem> photos);
    }

    /**
     * @return a loader that loads a page with the given loader, then the photos of each of its
     *     items, and hands on the page when every item has its photos (an empty list on failure)
     */
    static <S, T> PageLoader<T> withPhotos(final PageLoader<S> base, final PhotosRequest<S> request,
            final WithPhotos<S, T> joiner) {
        return new PageLoader<T>() {
            @Override
            public void loadPage(int page, int perPage, final PageCallback<T> callback) {
                // Photo requests start only after the base page arrives, so a page costs one list
                // request plus one request per item.
                base.loadPage(page, perPage, new PageCallback<S>() {
                    @Override
                    public void onPage(final List<S> items, final int total, final int errorCode) {
                        // A failed or empty page is passed on without any photo requests, keeping
                        // the base loader's total and error code. Null stays null so the failure
                        // shows, and an empty list stays empty.
                        if (items == null || items.isEmpty()) {
                            callback.onPage(items == null ? null : new ArrayList<T>(), total, errorCode);
                            return;
                        }
                        // There is one slot per item, filled by index. The joined page therefore
                        // keeps the base page's order, whatever order the photo responses arrive
                        // in.
                        final List<List<DataItem.PhotoCommonDataItem>> photos =
                                new ArrayList<List<DataItem.PhotoCommonDataItem>>();
                        for (int i = 0; i < items.size(); i++) {
                            photos.add(new ArrayList<DataItem.PhotoCommonDataItem>());
                        }
                        // Counts the outstanding photo requests. Only the request that brings the
                        // count to zero builds and hands on the page, so the callback fires once
                        // per page.
                        final java.util.concurrent.atomic.AtomicInteger pending =
                                new java.util.concurrent.atomic.AtomicInteger(items.size());
                        for (int i = 0; i < items.size(); i++) {
                            final int index = i;
                            request.send(items.get(i), new FlickrResponseListener() {
                                @Override
                                protected int onSuccess() {
                                    // Slot writes and the final read lock the same list, so the
                                    // thread that joins sees every slot written before it.
                                    synchronized (photos) {
                                        photos.set(index, PHOTOS.read(this));
                                    }
                                    done();
                                    return 0;
                                }

                                @Override
                                protected int onFailure(int httpStatus) {
                                    // A failed photo request leaves its slot as the empty list
                                    // made above. It still counts down, so the page is not held
                                    // back.
                                    done();
                                    return 0;
                                }

                                private void done() {
                                    if (pending.decrementAndGet() == 0) {
                                        // Each item is joined with its own slot, which is an empty
                                        // list for items whose photo request failed.
                                        List<T> joined = new ArrayList<T>();
                                        synchronized (photos) {
                                            for (int j = 0; j < items.size(); j++) {
                                                joined.add(joiner.join(items.get(j), photos.get(j)));
                                            }
                                        }
                                        // The page goes out with the base page's total and error
                                        // code, not those of the photo requests.
                                        callback.onPage(joined, total, errorCode);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
    }

    /** How many photos a strip row shows with each person or group. */
    static final int STRIP_PHOTOS = 10;

    static PageLoader<DataItem.PeopleWithPhotostreamDataItem> peopleWithPhotos(PageLoader<DataItem.PeopleDataItem> people) {
        // Example: a page of 20 people sends 20 photo requests and is handed on when the 20th one
        // answers.
        return withPhotos(people, new PhotosRequest<DataItem.PeopleDataItem>() {
            @Override
            public void send(DataItem.PeopleDataItem item, FlickrResponseListener listener) {
                // Each person's strip is the first page of their photos, STRIP_PHOTOS long.
                flickr().getPeoplePhotos(item.id, 1, STRIP_PHOTOS, listener);
            }
        }, new WithPhotos<DataItem.PeopleDataItem, DataItem.PeopleWithPhotostreamDataItem>() {
            @Override
            public DataItem.PeopleWithPhotostreamDataItem join(DataItem.PeopleDataItem item, List<DataItem.PhotoCommonDataItem> photos) {
                return new DataItem.PeopleWithPhotostreamDataItem(item, photos);
            }
        });
    }

    static PageLoader<DataItem.GroupWithPhotostreamCommonDataItem> groupsWithPhotos(PageLoader<DataItem.GroupCommonDataItem> groups) {
        return withPhotos(groups, new PhotosRequest<DataItem.GroupCommonDataItem>() {
            @Override
            public void send(DataItem.GroupCommonDataItem item, FlickrResponseListener listener) {
                // Each group's strip is the first STRIP_PHOTOS photos of its pool.
                flickr().getGroupsPoolPhotos(item.id, null, 1, STRIP_PHOTOS, listener);
            }
        }, new WithPhotos<DataItem.GroupCommonDataItem, DataItem.GroupWithPhotostreamCommonDataItem>() {
            @Override
            public DataItem.GroupWithPhotostreamCommonDataItem join(DataItem.GroupCommonDataItem item, List<DataItem.PhotoCommonDataItem> photos) {
                return new DataItem.GroupWithPhotostreamCommonDataItem(item, photos);
            }
        });
    }

    /** @return the loader of a list of albums: a person's albums, or the albums a photo is in */
    static PageLoader<DataItem.FolderDataItem> folders(final AddPhotoErrorDialog param) {
        // Returns empty when there is no user id, or when the albums of a photo are asked for
        // without a photo id.
        if (param == null || param.userId == null
                || (param.type == FolderDataType.PHOTO_ALLINSET && param.photoId == null)) {
            return empty();
        }
        final PageLoader<DataItem.FolderDataItem> loader = loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                if (param.type == FolderDataType.PHOTO_ALLINSET) {
                    // The request for a photo's contexts takes no page or size, so every album the
                    // photo is in comes back at once.
                    flickr().getPhotoAllContexts(param.photoId, listener);
                } else {
                    flickr().getPhotoSetList(param.userId, page, perPage, listener);
                }
            }
        }, new Reader<DataItem.FolderDataItem>() {
            @Override
            public List<DataItem.FolderDataItem> read(FlickrResponseListener response) {
                List<DataItem.FolderDataItem> list = new ArrayList<DataItem.FolderDataItem>();
                FlickrPhotoSet[] sets = response.getPhotoSetList();
                if (sets != null) {
                    for (FlickrPhotoSet set : sets) {
                        // param.userId is the owner used for albums that the response gives
                        // without one.
                        list.add(folder(set, param.userId));
                    }
                }
                return list;
            }
        });
        // A person's album list pages through the engine as it is; only a photo's album list needs
        // the page-one wrapper below.
        if (param.type != FolderDataType.PHOTO_ALLINSET) {
            return loader;
        }
        return new PageLoader<DataItem.FolderDataItem>() {
            @Override
            public void loadPage(int page, int perPage, PageCallback<DataItem.FolderDataItem> callback) {
                // Example: page 1 loads every album, while page 2 reports an empty list with an
                // unknown total and no error.
                if (page == 1) {
                    loader.loadPage(page, perPage, callback);
                } else {
                    // all the albums a photo is in come with the first page
                    callback.onPage(new ArrayList<DataItem.FolderDataItem>(), -1, 0);
                }
            }
        };
    }

    static PageLoader<DataItem.FolderWithPhotostreamDataItem> foldersWithPhotos(PageLoader<DataItem.FolderDataItem> folders) {
        return withPhotos(folders, new PhotosRequest<DataItem.FolderDataItem>() {
            @Override
            public void send(DataItem.FolderDataItem item, FlickrResponseListener listener) {
                // Uses the owner and id stored in the album's data source, which folder() built
                // from the engine's album data.
                flickr().getPhotosetPhotos(item.dataSource.id, item.dataSource.owner, null, null, 1, STRIP_PHOTOS, false, listener);
            }
        }, new WithPhotos<DataItem.FolderDataItem, DataItem.FolderWithPhotostreamDataItem>() {
            @Override
            public DataItem.FolderWithPhotostreamDataItem join(DataItem.FolderDataItem item, List<DataItem.PhotoCommonDataItem> photos) {
                return new DataItem.FolderWithPhotostreamDataItem(item, photos);
            }
        });
    }

    /**
     * @return the loader of a comment list; the engine has no request for album comments, so an
     *     album's list stays empty
     */
    static PageLoader<DataItem.CommentDataItem> comments(final DataContext request) {
        // Any other comment type, or a missing photo id, gives the empty list.
        if (request == null || request.type != CommentType.PHOTO_COMMENT || request.photoId == null) {
            return empty();
        }
        return loader(new Request() {
            @Override
            public void send(int page, int perPage, FlickrResponseListener listener) {
                flickr().getPhotoComments(request.photoId, null, null, page, perPage, listener);
            }
        }, COMMENTS);
    }
}
