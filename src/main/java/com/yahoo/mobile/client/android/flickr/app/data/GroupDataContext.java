/*
 * Holds the search settings and rebuilds its page loader from them. Both the constructor and
 * setSearchParams call updateLoader, which picks the person whose groups to fetch and wraps the
 * group loader so that each group comes with its pool photos. Changing the settings resets the
 * list first, which drops the pages already loaded and makes late answers from the old loader be
 * ignored.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import com.yahoo.mobile.client.android.flickr.task.api.GroupsPoolType;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsSource;

/**
 * A list of groups, each with the latest photos of its pool: the groups of a person (the param is
 * the person's nsid) or the groups a search finds.
 */
public class GroupDataContext extends DataContextImpl<String, String, DataItem.GroupWithPhotostreamCommonDataItem> {

    static final int TYPE = 4;

    private String query;
    private GroupsPoolType sort = GroupsPoolType.getDefault();
    private GroupsSource source = GroupsSource.getDefault();
    private boolean showAll;

    GroupDataContext(String param, int pageSize) {
        // No loader is passed to super because the loader depends on this class's fields;
        // updateLoader sets it right after.
        super(param, null, pageSize);
        updateLoader();
    }

    /**
     * @param param the nsid of the person whose groups are listed
     * @param pageSize the groups of a page
     * @param disableAutoLoad when false the first page is loaded at once
     */
    public static GroupDataContext create(String param, int pageSize, boolean disableAutoLoad) {
        GroupDataContext context = new GroupDataContext(param, pageSize);
        if (!disableAutoLoad) {
            context.loadNextPage();
        }
        return context;
    }

    /**
     * Sets what the next load asks for: with a query the groups found for it, otherwise the groups
     * of the param's person; the loaded groups are dropped.
     */
    public void setSearchParams(String query, GroupsPoolType sort, GroupsSource source, boolean showAll) {
        this.query = query;
        this.sort = sort;
        this.source = source;
        this.showAll = showAll;
        // The reset comes before the loader swap, so a page still on its way from the old loader
        // is dropped because its generation no longer matches.
        reset();
        updateLoader();
    }

    private void updateLoader() {
        // The param counts as a person only when DataItem.isMemberOf accepts it; otherwise person
        // stays null unless the source is YOUR_GROUPS, in which case the current user is used.
        String person = DataItem.isMemberOf(directoryId) ? directoryId : null;
        if (person == null && source == GroupsSource.YOUR_GROUPS) {
            person = EngineItems.currentUser();
        }
        pageLoader = EngineItems.groupsWithPhotos(EngineItems.groups(person, query));
    }

    public String getQuery() {
        return query;
    }

    public GroupsPoolType getSort() {
        return sort;
    }

    public GroupsSource getSource() {
        return source;
    }

    public boolean isShowAll() {
        return showAll;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
