/*
 * Builds the contact list in callApi. It either copies the class-wide cached list or pages through
 * the server's contact list and stores a copy as the new cache; then it adds the signed-in user
 * when asked and sorts by name when asked. The cache is static and guarded by the class lock, and
 * every hand-off copies, so the cache never holds the user entry or the sort made for one task.
 * getContacts is read after the task has run; before that it returns an empty list.
 */
package com.yahoo.mobile.client.android.flickr.task.jobs;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ApiException;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads all the contacts of the signed-in user, page by page, for the contact pickers. The last
 * list loaded is kept, so a later task that does not ask for a refresh answers from it.
 */
public class ContactLoadTask extends ApiTask {

    private static final int PAGE_SIZE = 500;
    /**
     * Shared by all tasks; null until the first load finishes, and read and written only inside
     * synchronized (ContactLoadTask.class).
     */
    private static List<DataItem.PeopleDataItem> sCachedContacts;

    private final boolean mRefresh;
    private final boolean mWithSelf;
    private final boolean mSorted;
    private List<DataItem.PeopleDataItem> mContacts = new ArrayList<DataItem.PeopleDataItem>();

    private ContactLoadTask(APITaskListener listener, boolean refresh, boolean withSelf, boolean sorted) {
        super(listener);
        mRefresh = refresh;
        mWithSelf = withSelf;
        mSorted = sorted;
    }

    /**
     * @param refresh load from the server even when a list is kept
     * @param withSelf put the signed-in user into the list too
     * @param sorted sort the list by name
     */
    public static ContactLoadTask create(APITaskListener listener, boolean refresh, boolean withSelf, boolean sorted) {
        return new ContactLoadTask(listener, refresh, withSelf, sorted);
    }

    /** @return the contacts loaded (a copy the caller may change) */
    public List<DataItem.PeopleDataItem> getContacts() {
        return new ArrayList<DataItem.PeopleDataItem>(mContacts);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        List<DataItem.PeopleDataItem> cached;
        // Only the reference is taken under the lock; copying outside it works because the cached
        // list is only ever replaced, never changed in place.
        synchronized (ContactLoadTask.class) {
            cached = sCachedContacts;
        }
        List<DataItem.PeopleDataItem> contacts;
        if (!mRefresh && cached != null) {
            contacts = new ArrayList<DataItem.PeopleDataItem>(cached);
        } else {
            contacts = loadAll();
            synchronized (ContactLoadTask.class) {
                // The cache gets its own copy so the self entry and the sort below touch only this
                // task's list.
                sCachedContacts = new ArrayList<DataItem.PeopleDataItem>(contacts);
            }
        }
        if (mWithSelf) {
            FlickrApplication app = FlickrApplication.getInstance();
            // The user is added only when an app instance and a user NSID exist; the entry has no
            // real name and no icon URL.
            if (app != null && app.getUserNsid() != null) {
                contacts.add(new DataItem.PeopleDataItem(app.getUserNsid(), app.getUsername(), null, null));
            }
        }
        if (mSorted) {
            Collections.sort(contacts, new Comparator<DataItem.PeopleDataItem>() {
                @Override
                public int compare(DataItem.PeopleDataItem a, DataItem.PeopleDataItem b) {
                    // Null names sort as empty strings, so they come first; case is ignored, so
                    // "bob" and "Alice" order as Alice, bob.
                    String na = a.name == null ? "" : a.name;
                    String nb = b.name == null ? "" : b.name;
                    return na.compareToIgnoreCase(nb);
                }
            });
        }
        mContacts = contacts;
    }

    /**
     * Requests pages of PAGE_SIZE until a page comes back short. The page number is pageStart /
     * PAGE_SIZE + 1, so starts 0, 500 and 1000 ask for pages 1, 2 and 3. A total of exactly 1000
     * contacts takes a third request, which ends the loop when it returns fewer than 500.
     */
    private List<DataItem.PeopleDataItem> loadAll() throws ApiException, InterruptedTaskException {
        final List<DataItem.PeopleDataItem> contacts = new ArrayList<DataItem.PeopleDataItem>();
        // A one-element array lets the anonymous Request pass the page's count back to the loop.
        final int[] got = new int[1];
        int start = 0;
        do {
            // Copied to a final local because the anonymous class cannot read start, which changes
            // each loop.
            final int pageStart = start;
            // Reset so a page with no person list counts as zero and ends the loop.
            got[0] = 0;
            call(new Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.getContactList(pageStart / PAGE_SIZE + 1, PAGE_SIZE, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                    FlickrPerson[] people = response.getPersonList();
                    if (people != null) {
                        for (FlickrPerson p : people) {
                            contacts.add(new DataItem.PeopleDataItem(p.getNsid(), p.getUserName(),
                                    p.getRealName(), p.getIconUrlMedium()));
                        }
                        got[0] = people.length;
                    }
                }
            });
            start += got[0];
            // Cancellation is checked only between pages.
            if (hasBeenCanceled()) {
                throw new InterruptedTaskException(null);
            }
        } while (got[0] >= PAGE_SIZE);
        return contacts;
    }
}
