/*
 * Queues follow, unfollow, block, unblock and relationship-edit changes for the signed-in user,
 * keeps them in the stored contacts table, and sends them one at a time through a RequestQueue.
 * Stored entries are loaded once: refreshStatus moves syncStatus from FIRST to SECOND and asks the
 * database, then PendingLoadRunnable prepends the stored entries and sets THIRD. Only after that
 * does startPendingLoad send the head of pending. A sent entry stays at the head until finishEntry
 * removes it, deletes its stored row, refreshes loaders and listeners, and posts
 * QueueDrainRunnable to send the next one. The getters read the queue newest first, so the latest
 * queued change for a user wins.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ContactManager {
    static {
        ContactManager.class.getName();
    }

    final PersonInfoCache personInfoCache;
    /**
     * The request built for the head entry. It is set together with pendingLoad and cleared by
     * finishEntry.
     */
    FlickrContactRequest currentRequest = null;
    final FollowersLoader followersLoader;
    final PublicContactsLoader publicContactsLoader;
    final Handler handler;
    /**
     * May be null. In that case nothing is stored or loaded, and syncStatus goes straight to
     * THIRD.
     */
    final DatabaseExecutor database;
    /**
     * Because this is a HashSet, listeners are notified in no fixed order, and adding the same
     * listener twice has no extra effect.
     */
    final Set<ContactListener> listeners;
    final RequestQueue<FlickrContactRequest, FlickrPerson> requestRunner;
    /**
     * FIFO of unsent changes. Index 0 is the entry in flight, new operations are appended at the
     * end, and stored ones are inserted at the front.
     */
    final LinkedList<PendingContactEntry> pending;
    /**
     * Non-null while the head entry's request is in flight. startPendingLoad sends nothing else
     * until finishEntry clears it, which keeps one request out at a time.
     */
    ResultCallback<FlickrPerson> pendingLoad = null;
    /**
     * FIRST until the stored queue is requested, SECOND while it loads, and THIRD once it is
     * loaded or when there is no database; sending waits for THIRD.
     */
    int syncStatus = PendingKind.FIRST;
    final String userId;

    public ContactManager(ConnectivityManager connectivityManager, Handler handler, Flickr flickr, NetworkMonitor networkMonitor, DatabaseExecutor database, String userId, PersonInfoCache personInfoCache, PublicContactsLoader publicContactsLoader, FollowersLoader followersLoader) {
        this.userId = userId;
        this.personInfoCache = personInfoCache;
        this.publicContactsLoader = publicContactsLoader;
        this.followersLoader = followersLoader;
        this.handler = handler;
        this.database = database;
        this.listeners = new HashSet();
        this.pending = new LinkedList();
        this.requestRunner = new RequestQueue(connectivityManager, handler, flickr, networkMonitor);
        networkMonitor.addListener(new NetworkChangeHandler(this, networkMonitor));
        // Posted so that the first startPendingLoad, and with it the stored-queue load, runs on
        // the handler after construction.
        this.handler.post(new InitQueueRunnable(this));
    }

    public final ContactListener addListener(ContactListener contactListener) {
        this.listeners.add(contactListener);
        return contactListener;
    }

    public final void removeListener(ContactListener contactListener) {
        this.listeners.remove(contactListener);
    }

    /**
     * Returns the latest queued follow or unfollow for the user, found by walking from newest to
     * oldest, or null when none is queued.
     */
    public final ContactOperation getFollowOperation(String str) {
        // Every query calls refreshStatus first, so the first read starts loading stored entries.
        // Until they arrive, only entries enqueued since then are seen.
        refreshStatus();
        Iterator descendingIterator = this.pending.descendingIterator();
        while (descendingIterator.hasNext()) {
            PendingContactEntry pendingContactEntry = (PendingContactEntry) descendingIterator.next();
            if (pendingContactEntry.contact.getUserId().equals(str) && (pendingContactEntry.contact.isFollow() || pendingContactEntry.contact.isUnfollow())) {
                return pendingContactEntry.contact;
            }
        }
        return null;
    }

    /**
     * Same search as getFollowOperation, but for block or unblock.
     */
    public final ContactOperation getBlockOperation(String str) {
        refreshStatus();
        Iterator descendingIterator = this.pending.descendingIterator();
        while (descendingIterator.hasNext()) {
            PendingContactEntry pendingContactEntry = (PendingContactEntry) descendingIterator.next();
            if (pendingContactEntry.contact.getUserId().equals(str) && (pendingContactEntry.contact.isBlock() || pendingContactEntry.contact.isUnblock())) {
                return pendingContactEntry.contact;
            }
        }
        return null;
    }

    /**
     * Same search, but matching relationship edits only.
     */
    public final ContactOperation getEditOperation(String str) {
        refreshStatus();
        Iterator descendingIterator = this.pending.descendingIterator();
        while (descendingIterator.hasNext()) {
            PendingContactEntry pendingContactEntry = (PendingContactEntry) descendingIterator.next();
            if (pendingContactEntry.contact.getUserId().equals(str) && pendingContactEntry.contact.isEditRelationship()) {
                return pendingContactEntry.contact;
            }
        }
        return null;
    }

    /**
     * Net number of pending follows over all users. For each user, entries are walked newest
     * first. A follow counts +1 and an unfollow -1 only when the newer entry already seen is
     * absent or of the other kind, so a repeat of one kind counts once. Example queue for one
     * user, oldest to newest: follow, unfollow, follow. Walking back: follow +1, unfollow after a
     * newer follow -1, follow after a newer unfollow +1, for a total of 1.
     */
    public final int getPendingFollowCount() {
        refreshStatus();
        if (this.pending.size() == 0) {
            return 0;
        }
        // hashMap holds the running count per user id, and hashMap2 holds the newer follow-type
        // entry last seen for that id.
        Map hashMap = new HashMap();
        Map hashMap2 = new HashMap();
        Iterator descendingIterator = this.pending.descendingIterator();
        while (descendingIterator.hasNext()) {
            PendingContactEntry pendingContactEntry = (PendingContactEntry) descendingIterator.next();
            if (pendingContactEntry.contact.isFollow() || pendingContactEntry.contact.isUnfollow()) {
                String username = pendingContactEntry.contact.getUserId();
                Integer num = (Integer) hashMap.get(username);
                PendingContactEntry pendingContactEntry2 = (PendingContactEntry) hashMap2.get(username);
                int intValue = num == null ? 0 : num.intValue();
                if (pendingContactEntry.contact.isFollow() && (pendingContactEntry2 == null || pendingContactEntry2.contact.isUnfollow())) {
                    intValue++;
                } else if (pendingContactEntry.contact.isUnfollow() && (pendingContactEntry2 == null || pendingContactEntry2.contact.isFollow())) {
                    intValue--;
                }
                hashMap.put(username, Integer.valueOf(intValue));
                hashMap2.put(username, pendingContactEntry);
            }
        }
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            i += ((Integer) entry.getValue()).intValue();
        }
        return i;
    }

    /**
     * The same per-user count as in getPendingFollowCount, for one id. A queue of unfollow then
     * follow (oldest first) gives +1 then -1, so the result is 0.
     */
    public final int getPendingFollowDelta(String str) {
        refreshStatus();
        Iterator descendingIterator = this.pending.descendingIterator();
        int i = 0;
        PendingContactEntry pendingContactEntry = null;
        while (descendingIterator.hasNext()) {
            PendingContactEntry pendingContactEntry2 = (PendingContactEntry) descendingIterator.next();
            if (pendingContactEntry2.contact.getUserId().equals(str) && (pendingContactEntry2.contact.isFollow() || pendingContactEntry2.contact.isUnfollow())) {
                if (pendingContactEntry2.contact.isFollow() && (pendingContactEntry == null || pendingContactEntry.contact.isUnfollow())) {
                    i++;
                } else if (pendingContactEntry2.contact.isUnfollow() && (pendingContactEntry == null || pendingContactEntry.contact.isFollow())) {
                    i--;
                }
                pendingContactEntry = pendingContactEntry2;
            }
        }
        return i;
    }

    /**
     * Appends the change, stores it when a database exists, posts a send attempt and posts one
     * notice per listener. It always returns true.
     */
    public final boolean enqueueOperation(ContactOperation contactOperation) {
        refreshStatus();
        PendingContactEntry pendingContactEntry = new PendingContactEntry(0, contactOperation);
        this.pending.add(pendingContactEntry);
        if (this.database != null) {
            this.database.runOnDatabase(new EntryAddedCallback(this, pendingContactEntry));
        }
        // Posted rather than called, so sending starts after this method returns and after any
        // work posted earlier.
        this.handler.post(new PostAddRunnable(this));
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            this.handler.post(new ContactNotifyRunnable(this, (ContactListener) it.next(), contactOperation));
        }
        return true;
    }

    /**
     * Starts the stored-entry load at most once. Only the step from FIRST to SECOND issues a
     * database read, and later calls while in SECOND do nothing. Without a database the status
     * goes straight to THIRD.
     */
    final void refreshStatus() {
        if (this.database != null && this.syncStatus == PendingKind.FIRST) {
            this.syncStatus = PendingKind.SECOND;
            this.database.runOnDatabase(new PendingLoadCallback(this));
        } else if (this.database == null) {
            this.syncStatus = PendingKind.THIRD;
        }
    }

    /**
     * Called from each posted runnable. Before THIRD it only calls refreshStatus. After that, it
     * sends the head when the queue is non-empty and nothing is in flight. The head stays in
     * pending until finishEntry, so a second call while a request is out returns without sending.
     */
    static void startPendingLoad(ContactManager contactManager) {
        if (contactManager.syncStatus != PendingKind.THIRD) {
            contactManager.refreshStatus();
        } else if (contactManager.pending.size() != 0 && contactManager.pendingLoad == null) {
            PendingContactEntry pendingContactEntry = contactManager.pending.get(0);
            contactManager.currentRequest = new FlickrContactRequest(contactManager, pendingContactEntry.contact);
            contactManager.pendingLoad = contactManager.requestRunner.enqueue(contactManager.currentRequest, new SyncResponseCallback(contactManager, pendingContactEntry));
        }
    }

    /**
     * True when another pending entry for the same user is in the same group: both edits, both
     * follow or unfollow, or both block or unblock. The entry itself is skipped by identity. So a
     * follow with a later unfollow for that user conflicts, while a follow and a block do not.
     */
    static boolean hasConflict(ContactManager contactManager, PendingContactEntry pendingContactEntry) {
        boolean isEditRelationship = pendingContactEntry.contact.isEditRelationship();
        boolean z = pendingContactEntry.contact.isFollow() || pendingContactEntry.contact.isUnfollow();
        boolean z2 = pendingContactEntry.contact.isBlock() || pendingContactEntry.contact.isUnblock();
        Iterator it = contactManager.pending.iterator();
        while (it.hasNext()) {
            PendingContactEntry pendingContactEntry2 = (PendingContactEntry) it.next();
            if (pendingContactEntry2 != pendingContactEntry && pendingContactEntry2.contact.getUserId().equals(pendingContactEntry.contact.getUserId())) {
                if (pendingContactEntry2.contact.isEditRelationship() && isEditRelationship) {
                    return true;
                }
                if (z && (pendingContactEntry2.contact.isFollow() || pendingContactEntry2.contact.isUnfollow())) {
                    return true;
                }
                if (z2 && (pendingContactEntry2.contact.isBlock() || pendingContactEntry2.contact.isUnblock())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the signed-in user's cached following count by one, but only when both people are
     * cached. A follow of someone not yet a contact adds one, and an unfollow of a contact
     * subtracts one but never goes below zero. The change is written as a copy stamped with the
     * current date; every other case leaves the cache untouched.
     */
    static void updateFollowingCount(ContactManager contactManager, ContactOperation contactOperation) {
        if (contactOperation.isFollow() || contactOperation.isUnfollow()) {
            FlickrPerson cachedPerson = contactManager.personInfoCache.getCachedPerson(contactManager.userId);
            FlickrPerson cachedPerson2 = contactManager.personInfoCache.getCachedPerson(contactOperation.getUserId());
            if (cachedPerson != null && cachedPerson2 != null) {
                FlickrPerson copy = null;
                if (contactOperation.isFollow() && cachedPerson2.getIsContact() == 0) {
                    copy = cachedPerson.copy();
                    copy.setFollowing(copy.getFollowing() + 1);
                } else if (!contactOperation.isFollow() && cachedPerson2.getIsContact() == 1 && cachedPerson.getFollowing() > 0) {
                    copy = cachedPerson.copy();
                    copy.setFollowing(copy.getFollowing() - 1);
                }
                if (copy != null) {
                    contactManager.personInfoCache.putPerson(copy, new Date());
                }
            }
        }
    }

    /**
     * Applies the change to the target's cached person by writing a changed copy stamped now.
     * Follow of a non-contact: follower count +1, contact set, friend and family taken from the
     * operation. Unfollow of a contact: follower count -1 but not below zero, and all three flags
     * cleared. Edit: contact set, friend and family taken from the operation. Block or unblock:
     * ignored flag set to 1 or 0. Other combinations, such as following someone already a contact,
     * write nothing, and so does a person missing from the cache.
     */
    static void updatePersonCache(ContactManager contactManager, ContactOperation contactOperation) {
        FlickrPerson copy;
        FlickrPerson cachedPerson = contactManager.personInfoCache.getCachedPerson(contactOperation.getUserId());
        if (cachedPerson != null) {
            if (contactOperation.isFollow() && cachedPerson.getIsContact() == 0) {
                copy = cachedPerson.copy();
                if (copy != null) {
                    copy.setFollower(copy.getFollower() + 1);
                    copy.setIsContact(1);
                    copy.setIsFamily(contactOperation.isFamily() ? 1 : 0);
                    copy.setIsFriend(contactOperation.isFriend() ? 1 : 0);
                }
            } else if (contactOperation.isUnfollow() && cachedPerson.getIsContact() == 1) {
                copy = cachedPerson.copy();
                if (copy != null) {
                    if (copy.getFollower() > 0) {
                        copy.setFollower(copy.getFollower() - 1);
                    }
                    copy.setIsContact(0);
                    copy.setIsFriend(0);
                    copy.setIsFamily(0);
                }
            } else if (contactOperation.isEditRelationship()) {
                copy = cachedPerson.copy();
                if (copy != null) {
                    copy.setIsContact(1);
                    copy.setIsFamily(contactOperation.isFamily() ? 1 : 0);
                    copy.setIsFriend(contactOperation.isFriend() ? 1 : 0);
                }
            } else {
                copy = (contactOperation.isBlock() || contactOperation.isUnblock()) ? cachedPerson.copy() : null;
                if (copy != null) {
                    copy.setIsIgnored(contactOperation.isBlock() ? 1 : 0);
                }
            }
            if (copy != null) {
                contactManager.personInfoCache.putPerson(copy, new Date());
            }
        }
    }

    /**
     * Ends the in-flight entry. It clears the in-flight fields, removes index 0, which must be
     * this entry, and deletes the stored row when a database exists. When z is true, meaning a
     * later entry for the same user conflicts, the loaders are not invalidated and listeners hear
     * nothing. QueueDrainRunnable is posted in every case, so the queue keeps draining.
     */
    static void finishEntry(ContactManager contactManager, int i, PendingContactEntry pendingContactEntry, boolean z) {
        contactManager.pendingLoad = null;
        contactManager.currentRequest = null;
        contactManager.pending.remove(0);
        if (contactManager.database != null) {
            contactManager.database.runOnDatabase(new ContactResultListener(contactManager, pendingContactEntry));
        }
        if (!z) {
            contactManager.publicContactsLoader.invalidate(contactManager.userId);
            contactManager.followersLoader.invalidate(pendingContactEntry.contact.getUserId());
            for (ContactListener listener : contactManager.listeners) {
                contactManager.handler.post(new ContactUpdateRunnable(contactManager, listener, pendingContactEntry, i));
            }
        }
        contactManager.handler.post(new QueueDrainRunnable(contactManager));
    }
}
