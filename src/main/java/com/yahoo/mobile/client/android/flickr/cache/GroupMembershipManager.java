/*
 * Serializes group join and leave requests through an in-memory queue mirrored in a database,
 * sending at most one at a time. The queue is loaded lazily: processQueue moves state from pending
 * to running and starts the database load, or marks it finished when there is no database.
 * processNext sends the head entry only once loading is finished and nothing is in flight.
 * finishEntry clears the in-flight call, drops the head from memory and the database, notifies
 * listeners and posts processNext again, so entries go out strictly in queue order.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class GroupMembershipManager {

    static final String LOG_TAG = GroupMembershipManager.class.getName();

    final String userId;
    final GroupCache groupCache;
    final GroupMembersLoader groupMembersLoader;
    final UserGroupsCache userGroupsCache;
    final DatabaseExecutor database;

    /**
     * Pending changes in order; the head is the entry being sent, and finishEntry removes index 0.
     */
    final LinkedList<PendingMembershipEntry> queue;

    final Set<GroupOpListener> listeners;
    final RequestQueue<GroupJoinLeaveRequest, Void> requestQueue;
    final PersonInfoCache personInfoCache;
    /**
     * One of the GroupState constants; starts pending, becomes running when the database load
     * begins, and becomes finished at once when there is no database.
     */
    int state;
    final Handler handler;
    /**
     * currentRequest and currentCall are set together when the head is sent and cleared together
     * in finishEntry; a non-null currentCall blocks any further send.
     */
    GroupJoinLeaveRequest currentRequest;
    ResultCallback<Void> currentCall;

    public GroupMembershipManager(ConnectivityManager connectivityManager, Handler handler, Flickr apiClient, NetworkMonitor networkMonitor, DatabaseExecutor database, String userId, PersonInfoCache personInfoCache, GroupCache groupCache, GroupMembersLoader groupMembersLoader, UserGroupsCache userGroupsCache) {
        super();
        this.state = GroupState.STATE_PENDING;
        this.userId = userId;
        this.personInfoCache = personInfoCache;
        this.groupCache = groupCache;
        this.groupMembersLoader = groupMembersLoader;
        this.userGroupsCache = userGroupsCache;
        this.handler = handler;
        this.database = database;
        this.listeners = new HashSet<GroupOpListener>();
        this.queue = new LinkedList<PendingMembershipEntry>();
        requestQueue = new RequestQueue<GroupJoinLeaveRequest, Void>(connectivityManager, handler, apiClient, networkMonitor);

        // The network callback is registered first, and the first processNext runs later on the
        // handler rather than inside the constructor.
        networkMonitor.addListener(new NetworkChangeCallback(this, networkMonitor));
        this.handler.post(new MembershipStartRunnable(this));
    }

    public final GroupOpListener addListener(GroupOpListener groupOpListener) {
        listeners.add(groupOpListener);
        return groupOpListener;
    }

    public final void removeListener(GroupOpListener groupOpListener) {
        listeners.remove(groupOpListener);
    }

    public final Boolean findJoinState(String groupId) {
        processQueue();
        // Scans the whole queue and keeps the last match, so the newest queued change wins: join
        // then leave of one group gives false, and no queued change gives null.
        Boolean lastVal = null;
        for (PendingMembershipEntry membership : queue) {
            if (membership.membership.getGroupId().equals(groupId)) {
                lastVal = membership.membership.isJoin();
            }
        }
        return lastVal;
    }

    public final boolean enqueue(GroupMembershipRequest membership) {
        // Runs first so the database load starts no later than the first enqueue.
        processQueue();
        // The entry starts with id 0; CachePutListener writes it to the database when one exists.
        PendingMembershipEntry profile = new PendingMembershipEntry(0L, membership);
        queue.add(profile);
        if (database != null) {
            database.runOnDatabase(new CachePutListener(this, profile));
        }
        // A ReloadTask is posted and every listener is told of the queued request through the
        // handler; the method never reports failure.
        handler.post(new ReloadTask(this));
        for (final GroupOpListener listener : listeners) {
            (handler).post(new NotifyListenerRunnable(this, listener, membership));
        }
        return true;
    }

    final void processQueue() {
        // Only the first call with a database starts a load; later calls see a running or finished
        // state and do nothing.
        if (database != null && state == GroupState.STATE_PENDING) {
            state = GroupState.STATE_RUNNING;
            database.runOnDatabase(new GroupLoadListener(this));
        }
        else if (database == null) {
            state = GroupState.STATE_FINISHED;
        }
    }

    // Loads the queue first; once loaded, sends the head entry unless a request is in flight
    static void processNext(GroupMembershipManager manager) {
        if (manager.state != GroupState.STATE_FINISHED) {
            manager.processQueue();
        }
        else if (manager.queue.size() != 0 && manager.currentCall == null) {
            PendingMembershipEntry profile = manager.queue.get(0);
            manager.currentRequest = new GroupJoinLeaveRequest(manager, profile.membership);
            // The JoinResultCallback holds the entry being sent, which is what finishEntry later
            // receives.
            manager.currentCall = manager.requestQueue.enqueue(manager.currentRequest, new JoinResultCallback(manager, profile));
        }
    }

    /**
     * Reports whether another queued entry, compared by reference, targets the same group id,
     * whatever its action.
     */
    static boolean isDuplicate(GroupMembershipManager manager, PendingMembershipEntry entry) {
        for (PendingMembershipEntry other : manager.queue) {
            if (other != entry && other.membership.getGroupId().equals(entry.membership.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    static void updateGroupsCount(GroupMembershipManager manager, GroupMembershipRequest membership) {
        FlickrPerson person = manager.personInfoCache.getCachedPerson(manager.userId);
        if (person != null) {
            FlickrPerson updated = null;
            // A join adds one to the cached person's group count; a leave subtracts one only from
            // a positive count, so a count of 0 stays 0 and nothing is stored.
            if (membership.isJoin()) {
                updated = person.copy();
                if (updated != null) {
                    updated.setGroupsCount(person.getGroupsCount() + 1);
                }
            }
            else if (person.getGroupsCount() > 0) {
                updated = person.copy();
                if (updated != null) {
                    updated.setGroupsCount(person.getGroupsCount() - 1);
                }
            }
            // The change is written back as a copy stamped with the current time, and only when a
            // copy was made; with no cached person nothing happens.
            if (updated != null) {
                manager.personInfoCache.store(updated, new Date());
            }
        }
    }

    static void finishEntry(GroupMembershipManager manager, int code, PendingMembershipEntry entry, boolean cancel) {
        manager.currentCall = null;
        manager.currentRequest = null;
        // The head is removed by position, so this must only be called for the entry processNext
        // sent from index 0.
        manager.queue.remove(0);
        if (manager.database != null) {
            manager.database.runOnDatabase(new CacheDropListener(manager, entry));
        }
        // cancel suppresses listener progress notices, but the database row is still dropped and
        // the next send is still scheduled.
        if (!cancel) {
            for (final GroupOpListener listener : manager.listeners) {
                manager.handler.post(new NotifyProgressRunnable(manager, listener, entry, code));
            }
        }
        // The next send is posted rather than run inline, so it happens after this callback
        // returns.
        manager.handler.post(new MembershipRefreshRunnable(manager));
    }
}
