/*
 * A plain ArrayList of activity entries, given its own serializable type with a fixed
 * serialVersionUID so that a stored list stays readable after compatible class changes.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The entries of the user's recent activity feed, in the order shown; it is kept on disk so the
 * feed shows at once on the next start.
 */
public class RecentActivityList extends ArrayList<DataItem.BaseDataItem<String>> implements Serializable {
    private static final long serialVersionUID = 1L;
}
