/*
 * Lazy list adapter that holds an ordered list of person nsids and resolves each one to a
 * FlickrPerson through the person cache. close() starts a load by adding the PersonPageRequest to
 * the listener registry. The request's callbacks post tasks to mainHandler, and those tasks write
 * directly into the package-private fields below. getEntry returns the cached person or null, and
 * on a miss it registers a listener that reports an update later; onObserversEmpty drops all such
 * listeners.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.flickr.cache.CacheStore;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PersonListAdapter extends BaseLazyAdapter {
    static final String TAG = "s";
    
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    final CacheStore<FlickrPerson> personCache;
    private FlickrRequestTelemetry request;
    final ListenerRegistry queue;
    
    /**
     * Kept in step with nsids so that each nsid is listed only once; remove() deletes from both.
     */
    final HashSet<String> seenNsids = new HashSet<String>();
    final ArrayList<String> nsids = new ArrayList<String>();

    int state = PreviewAnimationCallback.IDLE;
    /**
     * -1 until a page result arrives; after that it is the listed items plus the remaining count
     * from the last response.
     */
    int total = -1;
    boolean hasMore = true;
    /**
     * Set by onObserversEmpty during a load, so that the next page result ends with STOPPED
     * instead of scheduling another step.
     */
    boolean refreshPending;
    int loadCount = 0;
    int pageIndex = 0;
    
    final Set<PendingLoad> pendingLoads = new HashSet<PendingLoad>();
    
    public PersonListAdapter(String name, Flickr flickr, CacheStore<FlickrPerson> personCache, ListenerRegistry queue, ConnectivityManager connectivityManager, Handler handler) {
        super(name, handler);
        
        if (queue == null || personCache == null) {
            throw new IllegalArgumentException();
        }
        this.queue = queue;
        this.personCache = personCache;
        NetworkInfo networkInfo = null;
        
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        
        request = new PersonPageRequest(this, flickr, this.queue.getName(), networkInfo, 0);
    }

    @Override
    protected final boolean isPrefetchEnabled() {
        return false;
    }
    
    @Override
    public final int size() {
        return nsids.size();
    }

    @Override
    public final int maxSize() {
        return total;
    }

    @Override
    public final String getFilePath(int index) {
        return (index < 0 || index >= nsids.size() ? null : nsids.get(index));
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
        // A load starts only from a resting state; during LOADING or LOADING_MORE the call does
        // nothing, so the request is never added twice.
        if (state == PreviewAnimationCallback.IDLE || state == PreviewAnimationCallback.COMPLETE || state == PreviewAnimationCallback.STOPPED) {
            hasMore = true;
            state = PreviewAnimationCallback.LOADING;
            refreshPending = false;
            postChange(true);
            
            this.queue.addListener(request);
        }
    }

    @Override
    public final int getHitCount() {
        return pageIndex;
    }

    @Override
    public final boolean isClosed() {
        // True only when a response left nothing listed and nothing remaining; the initial -1
        // gives false.
        return total == 0;
    }

    @Override
    public final boolean isFull() {
        return hasMore;
    }

    @Override
    public final int getMissCount() {
        return loadCount;
    }

    @Override
    public final boolean isEmpty() {
        return state == PreviewAnimationCallback.LOADING_MORE || state == PreviewAnimationCallback.LOADING;
    }

    @Override
    public final void remove(int index) {
        if (index >= 0 && index < nsids.size()) {
            String nsid = nsids.remove(index);
            seenNsids.remove(nsid);
            this.notifyObservers(false, index, 1, ChangeKind.REMOVED);
        }
    }

    @Override
    protected final void onObserversEmpty() {
        if (isEmpty()) {
            refreshPending = true;
        }
        
        // Each entry is removed through the iterator before it is unregistered, so the set is
        // empty afterwards.
        Iterator<PendingLoad> loads = pendingLoads.iterator();
        while (loads.hasNext()) {
            PendingLoad pending = loads.next();
            loads.remove();
            this.personCache.unregister(pending.nsid, pending.listener);
        }
    }

    @Override
    public final Object getEntry(int position) {
        String nsid = getFilePath(position);
        if (nsid == null) {
            return null;
        }
        // A miss returns null at once, and the person arrives later as an UPDATED change at this
        // position. Each miss adds a new PendingLoad, so repeated calls register repeated
        // listeners.
        FlickrPerson person = this.personCache.get(nsid);
        if (person == null) {
            PendingLoad pending = new PendingLoad();
            pending.nsid = nsid;
            pending.listener = new PersonLoadListener(this, pending, position);
            this.pendingLoads.add(pending);
            this.personCache.getOrLoad(pending.nsid, false, pending.listener);
        }
        return person;
    }

}
