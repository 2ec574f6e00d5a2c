/*
 * Keeps a locally stored copy of push subscriptions and attributes in step with the push server.
 * It decides when a ten-day resync is due, reconciles stored records against the server's list,
 * and updates storage after each subscribe, unsubscribe or attribute-set result. The server object
 * makes every network call (list, subscribe, unsubscribe, retry checks), and the store holds the
 * subscription records, sync times, channel id and attribute maps. Records are first disabled and
 * then pruned in a separate step. Every public method catches JSONException from the store, logs
 * it as a warning and returns a fallback value instead of throwing.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;

/**
 * One instance ties one server task to one preferences file. syncSubscriptions2,
 * checkChannelIdChange2, syncAttributes2 and handleExclusiveSubscribe2 reload preferences first;
 * the other entry points read the store as it is already loaded.
 */
final class SubscriptionManager {

	private static final String TAG = "SubscriptionManager";

	/**
	 * Supplies the context used to build the store, the current app token, and every list,
	 * subscribe, unsubscribe and retry request.
	 */
	private final PushTaskBase server;
	private SubscriptionManagerDAO store;

	public SubscriptionManager(PushTaskBase server, String prefsFile) {
		this.server = server;
		// The store is built from the server's context, so a null server fails here with a
		// NullPointerException before any field is usable.
		store = new SubscriptionManagerDAO(this.server.context, prefsFile);
	}

	/**
	 * Chooses first, normal or no sync for the (yid, name) pair of the given subscription, then
	 * runs the matching sync. Preferences are reloaded first so the stored sync time reflects what
	 * was last persisted.
	 */
	public final void syncSubscriptions2(PushSubscription subscription) {
		try {
			this.store.loadPreferences();
			SyncNeeded syncType = null;

			// First, decide the sync type
			String yid = subscription.getYid();
			String name = subscription.getName();

			// With no recorded sync time for this exact yid and name pair, even a yid that was
			// never seen before triggers a first sync.
			if (!this.store.hasSyncTime(yid, name)) {
				syncType = SyncNeeded.FIRST_SYNC_NEEDED;
			} else {
				long lastSyncTimeTemple = this.store.getSyncTime(yid, name);
				long lastSyncTime = lastSyncTimeTemple;
				long currentTime = System.currentTimeMillis();

				// The threshold is 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, which is ten days. A
				// sync exactly 864,000,000 ms old gives a normal sync, and one millisecond less
				// gives none. If the stored time is later than the clock, the difference is
				// negative, so no sync happens until the clock passes it.
				if (currentTime - lastSyncTime >= 10L * 24L * 60L * 60L * 1000L) {
					syncType = SyncNeeded.NORMAL_SYNC_NEEDED;
				} else {
					syncType = SyncNeeded.NO_SYNC_NEEDED;
				}
			}

			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(TAG, "syncSubscriptions(), sync status is " + syncType);
			}

			// Second, based on the result, call corresponding method
			if (syncType == SyncNeeded.FIRST_SYNC_NEEDED) {
				// NO_SYNC_NEEDED matches neither branch, so the method returns without contacting
				// the server.
				this.doFirstSync2(subscription);
			} else if (syncType == SyncNeeded.NORMAL_SYNC_NEEDED) {
				this.doNormalSync(subscription);
			}
		} catch (JSONException e) {
			// A JSON failure stops the sync before any sync time is updated, so the next call
			// makes the same decision again.
			logJsonException(e, "syncSubscriptions()");
		}
	}

	// subscription record is only added to storage, never delete
	private void doFirstSync2(PushSubscription subscription) throws JSONException {
		ArrayList<PushSubscription> outService = new ArrayList<PushSubscription>();

		String name = subscription.getName();
		String yid = subscription.getYid();
		PushEvent uev;
		// Topic requests carry only the name. User requests also carry the cookie as channel id,
		// plus the yid.
		if (subscription.getType() == SubscriptionType.TOPIC) {
			uev = new TopicSubscriptionRequest(name);
		} else {
			String channelId = subscription.getCookie();
			uev = new UserEvent(name, channelId, yid);
		}

		// listSubscriptions fills outService with the records the server holds for this request.
		// Its return code decides whether anything is stored.
		PushResult serverListResult = this.server.listSubscriptions(uev, outService);

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug(TAG, "doFirstSync(), list result is " + serverListResult);
		}

		// On any result other than ERR_OK nothing is stored and no sync time is written, so the
		// next syncSubscriptions2 call attempts a first sync again.
		if (serverListResult == PushResult.ERR_OK) {
			for (PushSubscription record : outService) {
				// A result of -1 means there is no matching local record. New records are stored
				// with a null token, and isSubscriptionActive2 reports them inactive until a
				// subscribe result stores a token. An existing record is re-enabled but keeps its
				// current token.
				int existingRecordIndex = this.store.findSubscriptionIndex(record);

				if (existingRecordIndex == -1) {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "doSubscriptionsFirstSync(), insert ACTIVE record " + record);
					}

					this.store.addSubscription(new StoredSubscription(record, null, true));
				} else {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "doSubscriptionsFirstSync(), update subscription to ACTIVE");
					}

					this.store.setSubscriptionEnabled(existingRecordIndex, true);
				}
			}

			// The pair is marked as synced only after the whole server list has been applied.
			this.store.updateSyncTime(yid, name);
		}
	}

	// Re-subscribes active local records and unsubscribes server records unknown locally
	private void doNormalSync(PushSubscription subscription) throws JSONException {
		ArrayList<PushSubscription> outService = new ArrayList<PushSubscription>();

		SubscriptionType type = subscription.getType();
		String name = subscription.getName();
		// The cookie serves both as the channel id in the list request and as the channel id
		// placed into user subscriptions rebuilt by withChannelId.
		String channelId = subscription.getCookie();
		String yid = subscription.getYid();
		PushEvent uev;

		if (type == SubscriptionType.TOPIC) {
			uev = new TopicSubscriptionRequest(name);
		} else {
			uev = new UserEvent(name, channelId, yid);
		}

		// Retrieve subscriptions from server side
		PushResult serverListResult = this.server.listSubscriptions(uev, outService);

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug(TAG, "doSubscriptionsNormalSync(), list result is " + serverListResult);
		}

		// Reconciliation happens only after a successful list. Otherwise storage and the sync time
		// stay as they were, and the next call retries the normal sync.
		if (serverListResult == PushResult.ERR_OK) {
			// For all active subscriptions in storage, re-subscribe
			boolean recordIsDeleted = false;
			// The count is read once, before the second loop can append inactive records.
			int size = this.store.getSubscriptionCount();
			for (int i = 0; i < size; i++) {
				StoredSubscription record = this.store.getSubscription(i);
				PushSubscription localSubscription = record.subscription;
				SubscriptionType localType = localSubscription.getType();
				String localName = localSubscription.getName();

				// Only active local records with the same type and name as the requested
				// subscription take part in re-subscription.
				if (record.active && (type == localType) && name.equals(localName)) {
					String localYid = localSubscription.getYid();

					// Only handle records whose yid matches the requested one
					if (yid == null) {
						if (localYid != null) {
							continue;
						}
					} else {
						if (!yid.equals(localYid)) {
							continue;
						}
					}

					// User records are rebuilt with the current channel id. Topic records are sent
					// unchanged.
					PushSubscription newSubToResubscribe = withChannelId(localSubscription, channelId);

					SubscribeResult subResult = this.server.subscribeRequest(newSubToResubscribe);
					if (subResult.code == PushResult.ERR_OK) {
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "doSubscriptionsNormalSync(), re-sub success for subscription " + newSubToResubscribe);
						}

						// A successful re-subscribe replaces the stored token with the one the
						// server just returned.
						this.store.setSubscriptionToken(i, subResult.token);
					} else {
						// A failed re-subscribe flags the local record only when the server's list
						// lacks it. If the server still lists it, the record stays active. The
						// contains check relies on PushSubscription equality.
						if (!outService.contains(newSubToResubscribe)) {
							if (Logger.logLevel <= Log.DEBUG) {
								Logger.logDebug(TAG, "doSubscriptionsNormalSync(), re-sub failure for subscription " + newSubToResubscribe);
								Logger.logDebug(TAG, "doSubscriptionsNormalSync(), this record does not exist at server side, so delete it");
							}

							this.store.disableSubscription(i);
							recordIsDeleted = true;
						}
					}

					// The record is removed from the server list whether or not re-subscribe
					// succeeded, so the next loop sees only server records that have no matching
					// active local record.
					outService.remove(newSubToResubscribe);
				}
			}

			// Unsubscribe the remaining server records that have no matching
			// local record
			for (PushSubscription record : outService) {
				// User records get the requesting subscription's cookie as channel id before the
				// unsubscribe call. Topic records pass through unchanged.
				PushSubscription newSubscription = withChannelId(record, subscription.getCookie());

				PushResult subResult = this.server.unsubscribeResult(newSubscription);
				// The local lookup uses the server record as listed, not the copy rebuilt with the
				// channel id.
				int existingRecordIndex = this.store.findSubscriptionIndex(record);

				if (subResult == PushResult.ERR_OK) {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "doSubscriptionsNormalSync(), unsubscribe success for subscription " + newSubscription);
					}

					if (existingRecordIndex != -1) {
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "doSubscriptionsNormalSync(), unsubscribe success, delete the record");
						}

						// After the server drops the subscription, any local copy is flagged so
						// the final prune removes it.
						this.store.disableSubscription(existingRecordIndex);
						recordIsDeleted = true;
					}
				} else {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "doSubscriptionsNormalSync(), unsubscribe failure for subscription " + newSubscription);
					}

					if (existingRecordIndex == -1) {
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "doSubscriptionsNormalSync(), unsubscribe failure, insert an INACTIVE record");
						}

						// A failed unsubscribe with no local record stores an inactive, tokenless
						// record. retryShouldDeleteSubscriptions later picks these up and retries
						// through checkUnsubscribe.
						this.store.addSubscription(new StoredSubscription(record, null, false));
					}
				}
			}

			// Remove subscriptions that are marked as DELETED
			if (recordIsDeleted) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "doSubscriptionsNormalSync(), has DELETED records to remove");
				}

				this.store.pruneSubscriptions();
			}

			// The sync time is refreshed once the list succeeded, even if some re-subscribe or
			// unsubscribe calls failed, so those failures wait for the next ten-day sync or for
			// the retry paths.
			this.store.updateSyncTime(yid, name);
		}
	}

	/**
	 * Reports true only when a matching record exists, is enabled, and holds a non-null token. A
	 * missing record or a JSON failure gives false. Preferences are not reloaded here.
	 */
	public final boolean isSubscriptionActive2(PushSubscription sub) {
		try {
			int index = this.store.findSubscriptionIndex(sub);

			if (index == -1) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "query subscription does not exist");
				}

				return false;
			} else {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "query subscription index is " + index);
					Logger.logDebug(TAG, "active is " + this.store.isSubscriptionEnabled(index) + ", token==null is " + (this.store.getSubscriptionToken(index) == null));
				}

				if (this.store.isSubscriptionEnabled(index) && (this.store.getSubscriptionToken(index) != null)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (JSONException e) {
			logJsonException(e, "isSubscriptionActive()");
		}

		return false;
	}

	/**
	 * Applies a subscribe outcome to storage, then retries pending removals and invalid
	 * subscriptions. When unsubSuccess is true the record is left untouched, but subscriptions are
	 * still saved and the retries still run.
	 */
	public final void onSubscribeComplete2(PushSubscription sub, PushResult subResult, String token, boolean unsubSuccess) {
		try {
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(TAG, "onSubscribeComplete(), subscribe result is " + subResult);
				Logger.logDebug(TAG, "onSubscribeComplete(), subscribe active is " + unsubSuccess);
			}

			this.updateRecordOnSubscribe(sub, subResult, token, unsubSuccess);
			this.retryInvalidSubscriptions(sub);
		} catch (JSONException e) {
			logJsonException(e, "onSubscribeComplete()");
		}
	}

	/**
	 * With ERR_OK, the record is inserted or updated as active with the new token. With any other
	 * error except ERR_NETWORK, an existing record is flagged and pruned at once. With
	 * ERR_NETWORK, or an error when no record exists, nothing changes and nothing is saved, so a
	 * network failure keeps an active record for a later attempt.
	 */
	private void updateRecordOnSubscribe(PushSubscription sub, PushResult subResult, String token, boolean unsubSuccess) throws JSONException {
		boolean shouldWriteSubscriptions = true;

		if (!unsubSuccess) {
			int myIndex = this.store.findSubscriptionIndex(sub);

			if (subResult == PushResult.ERR_OK) {
				if (myIndex == -1) {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "onSubscribeComplete(), insert new ACTIVE record");
					}

					this.store.addSubscription(new StoredSubscription(sub, token, true));
				} else {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "onSubscribeComplete(), update existing record to ACTIVE");
					}

					this.store.setSubscriptionToken(myIndex, token);
					this.store.setSubscriptionEnabled(myIndex, true);
				}
			} else if (subResult != PushResult.ERR_NETWORK && myIndex != -1) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "onSubscribeComplete(), network avaiable but YQL fails, delete local record");
				}

				this.store.disableSubscription(myIndex);
				this.store.pruneSubscriptions();
			} else {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "onSubscribeComplete(), do not update local record");
				}

				// Nothing changed in this branch, so the save below is skipped.
				shouldWriteSubscriptions = false;
			}
		}

		if (shouldWriteSubscriptions) {
			this.store.saveSubscriptions();
		}
	}

	/**
	 * Compares the server's current app token with the channel id in storage. The first token seen
	 * is stored. When the token differs, every stored subscription is sent to subscribeRequest,
	 * and then the subscription list is cleared, attributes are migrated, and everything is saved
	 * with both the new and the old id.
	 */
	public final void checkChannelIdChange2() {
		try {
			this.store.loadPreferences();

			String channelIdInUse = this.server.appToken;
			// Without an app token there is nothing to compare, so storage is left as loaded.
			if (channelIdInUse == null) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "checkChannelIdChange(), no app token, return directly");
				}

				return;
			}

			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(TAG, "checkChannelIdChange(), channel id in use is " + channelIdInUse);
			}

			if (!this.store.hasChannelId()) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "checkChannelIdChange(), no channel id in storage");
				}

				this.store.setChannelId(channelIdInUse);
			} else {
				String channelIdInStorage = this.store.getChannelId();
				if (!channelIdInUse.equals(channelIdInStorage)) {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "checkChannelIdChange(), id changed, old id is " + channelIdInStorage);
					}

					int size = this.store.getSubscriptionCount();
					for (int i = 0; i < size; i++) {
						// Each stored record is sent exactly as stored, and the subscribe results
						// are not inspected. The records are cleared afterward whatever those
						// results were.
						PushSubscription sub = this.store.getSubscription(i).subscription;
						this.server.subscribeRequest(sub);
					}

					this.store.clearSubscriptions();
					this.store.migrateAttributes();
					this.store.saveAll(channelIdInUse, channelIdInStorage);

					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "checkChannelIdChange(), has committed preferences after channel id change");
					}
				}
			}
		} catch (JSONException e) {
			logJsonException(e, "checkChannelIdChange()");
		}
	}

	/**
	 * Retries disabled subscriptions first, then walks the invalid-subscription list. Entries
	 * without a token are dropped without a server call. Entries with a token are checked by token
	 * and dropped on SUCCESS or HARD_FAILURE. Any other result keeps the entry for a later call.
	 */
	private void retryInvalidSubscriptions(PushSubscription sub) throws JSONException {
		if (Logger.logLevel <= Log.DEBUG)
			Logger.logDebug(TAG, "retryForShouldDeleteSubscriptionRecords()");

		this.retryShouldDeleteSubscriptions(sub);

		int size = this.store.getInvalidSubscriptionCount();
		boolean shouldWriteInvalidSubscriptions = false;
		for (int i = 0; i < size; i++) {
			String token = this.store.getInvalidSubscriptionToken(i);

			if (token != null) {
				StoredSubscription record = this.store.getInvalidSubscription(i);
				PushSubscription subscription = record.subscription;
				// The subscription name is what checkByToken receives as the app token.
				String appToken = subscription.getName();

				OperationResult result = this.server.checkByToken(appToken, token);
				if (Logger.logLevel <= Log.DEBUG)
					Logger.logDebug(TAG, "performRetryForInvalidSubscriptions(), retry result is " + result);

				if (result != OperationResult.SUCCESS && result != OperationResult.HARD_FAILURE)
					continue;
			}

			// Entries are only marked in this loop. pruneInvalidSubscriptions runs after the loop,
			// so index i keeps addressing the same entries while the loop runs.
			this.store.removeInvalidSubscription(i);
			shouldWriteInvalidSubscriptions = true;
		}

		if (shouldWriteInvalidSubscriptions) {
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(TAG, "performRetryForInvalidSubscriptions(), has invalid records to delete");

			this.store.pruneInvalidSubscriptions();
			this.store.saveInvalidSubscriptions();
		}
	}

	/**
	 * Retries removal of every disabled record. Records with a token go through checkByToken.
	 * Records without a token go through checkUnsubscribe with a rebuilt subscription. SUCCESS or
	 * HARD_FAILURE flags the record for the prune after the loop, and any other result leaves it
	 * for the next retry.
	 */
	private void retryShouldDeleteSubscriptions(PushSubscription sub) throws JSONException {
		int size = this.store.getSubscriptionCount();
		boolean shouldWriteSubscriptions = false;
		for (int i = 0; i < size; i++) {
			if (this.store.isSubscriptionEnabled(i) == false) {
				StoredSubscription record = this.store.getSubscription(i);
				PushSubscription subscription = record.subscription;
				String appToken = subscription.getName();
				String token = record.token;

				if (token != null) {
					OperationResult result = this.server.checkByToken(appToken, token);
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "performRetryForShouldDeleteSubscriptions(), retry unsubscription " + subscription.toString());
						Logger.logDebug(TAG, "performRetryForShouldDeleteSubscriptions(), retry by token result is " + result);
					}

					if (result != OperationResult.SUCCESS && result != OperationResult.HARD_FAILURE) {
						continue;
					} else {
						this.store.disableSubscription(i);
						shouldWriteSubscriptions = true;
					}
				} else {
					String topic = subscription.getTopic();
					PushSubscription sub2 = null;

					if (subscription.getType() == SubscriptionType.TOPIC) {
						// Topic records are rebuilt from their name and topic alone, so they can
						// be retried whatever subscription the caller passed.
						sub2 = new TopicSubscription(appToken, topic);
					} else {
						String yid = subscription.getYid();

						// Tokenless user records are retried only when the caller passed a user
						// subscription with the same yid, whose cookie supplies the channel id.
						// For example, a topic sub, or a user sub with another yid, skips the
						// record and leaves it disabled.
						if (sub.getType() == SubscriptionType.USER && sub.getYid().equals(yid)) {
							sub2 = new UserSubscription(appToken, sub.getCookie(), yid, topic);
						} else {
							continue;
						}
					}

					OperationResult result = this.server.checkUnsubscribe(sub2);
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "performRetryForShouldDeleteSubscriptions(), retry unsubscription " + sub2.toString());
						Logger.logDebug(TAG, "performRetryForShouldDeleteSubscriptions(), retry with no token, result is " + result);
					}

					if (result != OperationResult.SUCCESS && result != OperationResult.HARD_FAILURE) {
						continue;
					} else {
						this.store.disableSubscription(i);
						shouldWriteSubscriptions = true;
					}
				}
			}
		}

		if (shouldWriteSubscriptions) {
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug(TAG, "performRetryForShouldDeleteSubscriptions(), has records to delete");

			this.store.pruneSubscriptions();
			this.store.saveSubscriptions();
		}
	}

	/**
	 * Answers false only when a first sync has been recorded for this yid and name and no matching
	 * record is stored. Before the first sync, and after a JSON failure, it answers true, because
	 * local storage cannot yet rule the subscription out.
	 */
	public final boolean isSubscriptionExisting2(PushSubscription sub) {
		try {
			if (this.store.hasSyncTime(sub.getYid(), sub.getName()) == false) { // There
																				// is
																				// no
																				// sync
																				// time
																				// recorded,
																				// that
																				// means
																				// first
																				// sync
																				// has
																				// not
																				// been
																				// done
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "isSubscriptionExisting(), first sync not done");
				}
				return true;
			} else {
				int index = this.store.findSubscriptionIndex(sub);
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "query subscription index is " + index);
				}

				if (index == -1) {
					return false;
				}

				return true;
			}
		} catch (JSONException e) {
			logJsonException(e, "isSubscriptionExisting()");
		}

		return true;
	}

	/**
	 * Applies an unsubscribe outcome when unsubSuccess is true. When it is false, storage is
	 * untouched and only the retries run.
	 */
	public final void onUnsubscribeComplete2(PushSubscription sub, PushResult unsubResult, boolean unsubSuccess) {
		try {
			if (unsubSuccess) {
				int myIndex = this.store.findSubscriptionIndex(sub);
				boolean shouldWriteSubscriptions = false;

				// After a successful unsubscribe, an existing record is flagged, pruned and saved.
				// A missing record needs no change.
				if (unsubResult == PushResult.ERR_OK) { // Unsubscribe
														// succeed
					if (myIndex == -1) { // record does not exist

						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "onUnsubscribeComplete(), record does not exist and unsubscribe success, no update");
						}
					} else {
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "onUnsubscribeComplete(), delete local record");
						}

						this.store.disableSubscription(myIndex);
						this.store.pruneSubscriptions();
						shouldWriteSubscriptions = true;
					}
				} else { // Unsubscribe fail
					if (myIndex == -1) { // if record does not exist
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "onUnsubscribeComplete(), record does not exist and unsubscribe failure, insert an INACTIVE record");
						}

						// After a failed unsubscribe, an inactive tokenless record is inserted so
						// that retryShouldDeleteSubscriptions keeps trying the removal later.
						this.store.addSubscription(new StoredSubscription(sub, null, false));
						shouldWriteSubscriptions = true;
					} else {
						if (this.store.isSubscriptionEnabled(myIndex)) {
							if (Logger.logLevel <= Log.DEBUG) {
								Logger.logDebug(TAG, "onUnsubscribeComplete(), record is ACTIVE and unsubscribe failure, update to INACTIVE");
							}

							// An active record is switched to inactive so it joins the set that
							// the retries try to remove. An already inactive record is left as it
							// is.
							this.store.setSubscriptionEnabled(myIndex, false);

							shouldWriteSubscriptions = true;
						} else {
							if (Logger.logLevel <= Log.DEBUG) {
								Logger.logDebug(TAG, "onUnsubscribeComplete(), record is INACTIVE and unsubscribe failure, no update");
							}
						}
					}
				}

				if (shouldWriteSubscriptions) {
					this.store.saveSubscriptions();
				}
			}

			// Retries run after every unsubscribe outcome, including when no storage change was
			// made.
			this.retryInvalidSubscriptions(sub);

		} catch (JSONException e) {
			logJsonException(e, "onUnsubscribeComplete()");
		}
	}

	/**
	 * Applies the same ten-day rule as subscriptions, but against one attributes sync time shared
	 * by all subscriptions. The sync time is written only after the server list succeeds, so a
	 * failed list means the same sync type is chosen again next time.
	 */
	public final void syncAttributes2() {
		try {
			this.store.loadPreferences();

			SyncNeeded syncType = null;

			// First, decide the sync type
			if (this.store.hasAttributesSyncTime() == false) { // first sync
				syncType = SyncNeeded.FIRST_SYNC_NEEDED;
			} else {
				long lastSyncTime = this.store.getAttributesSyncTime();
				long currentTime = System.currentTimeMillis();

				if (currentTime - lastSyncTime >= 10L * 24L * 60L * 60L * 1000L) {
					syncType = SyncNeeded.NORMAL_SYNC_NEEDED;
				} else {
					syncType = SyncNeeded.NO_SYNC_NEEDED;
				}
			}

			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(TAG, "syncAttributes(), sync status is " + syncType);
			}

			// Second, based on the result, call corresponding method
			if (syncType == SyncNeeded.FIRST_SYNC_NEEDED) { // insert attributes
															// that are not
															// added by our SDK
				// to storage
				HashMap<String, String> outAttributes = new HashMap<String, String>();
				PushResult listResult = this.server.listAttributes(outAttributes);

				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "doAttributesFirstSync(), list attributes is " + listResult);
				}

				if (listResult == PushResult.ERR_OK) {
					// Server attributes that are not already stored, not awaiting a set retry, and
					// not awaiting an unset retry are adopted into storage. For example, server
					// {a:1, b:2} with "a" stored inserts only {b:2}.
					Map<String, String> attributesToInsert = getAttributesToSet(outAttributes);

					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "doAttributesFirstSync(), will insert attributes " + attributesToInsert);
					}

					this.store.addAttributes(attributesToInsert);

					this.store.saveAttributesSyncTime(System.currentTimeMillis());
				}
			} else if (syncType == SyncNeeded.NORMAL_SYNC_NEEDED) { // unset
																		// attribute
																		// that
																		// are
																		// not
																		// set
																		// by
																		// our
																		// SDK,
				// re-set attribute that are set by our SDK

				// Query server to get current attributes
				HashMap<String, String> outService = new HashMap<String, String>();
				PushResult listResult = this.server.listAttributes(outService);

				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "doAttributesNormalSync(), list attributes is " + listResult);
				}

				if (listResult == PushResult.ERR_OK) {
					// unset attributes that are not set by our SDK
					Map<String, String> attributesToUnset = getAttributesToSet(outService); // just
																							// get
																							// the
																							// keys
					Set<String> keysToUnset = attributesToUnset.keySet();

					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "doAttributesNormalSync(), will unset attributes " + keysToUnset);
					}

					if (keysToUnset.size() > 0) {
						PushResult unsetResult = this.server.unsetAttributes(keysToUnset);

						if (unsetResult != PushResult.ERR_OK) {
							// Failed unset keys are recorded, and onSetAttributesComplete2 retries
							// them through checkUnsetAttributes.
							this.store.addUnsetFailureAttributes(keysToUnset);
						}
					}

					// set attributes that are set by our SDK and record in
					// storage
					Map<String, String> attributesToReset = this.store.getAttributes();

					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "doAttributesNormalSync(), will reset attributes " + attributesToReset);
					}

					if (attributesToReset.size() > 0) {
						PushResult setResult = this.server.setAttributesRequest(attributesToReset);

						if (setResult != PushResult.ERR_OK) {
							// A failed reset moves these attributes out of the stored map into the
							// set-failure map, and onSetAttributesComplete2 retries them later.
							this.store.removeAttributes(attributesToReset.keySet());
							this.store.addSetFailureAttributes(attributesToReset);
						}
					}

					this.store.saveAttributesSyncTime(System.currentTimeMillis());
				}
			}
		} catch (JSONException e) {
			logJsonException(e, "syncAttributes()");
		}
	}

	/**
	 * Returns the entries of the given map whose keys appear in none of the stored attributes, the
	 * set-failure map, or the unset-failure keys. Values come from the given map, and an empty
	 * input gives an empty result.
	 */
	private Map<String, String> getAttributesToSet(Map<String, String> attributes) throws JSONException {
		Map<String, String> result = new HashMap<String, String>();

		Map<String, String> attributesInStore = this.store.getAttributes();
		Map<String, String> setFailureAttributes = this.store.getSetFailureAttributes();
		Set<String> unsetFailureAttributesKeys = this.store.getUnsetFailureAttributeKeys();

		for (Entry<String, String> entry : attributes.entrySet()) {
			String key = entry.getKey();

			if (attributesInStore.containsKey(key)) {
				continue;
			}

			if (setFailureAttributes.containsKey(key)) {
				continue;
			}

			if (unsetFailureAttributesKeys.contains(key)) {
				continue;
			}

			result.put(key, entry.getValue());
		}

		return result;
	}

	/**
	 * Removes from the caller's map each key whose stored value is equal, then reports true only
	 * if nothing is left. An empty map gives true, and a JSON failure gives false. The caller's
	 * map is changed by this call.
	 */
	public final boolean areAttributesSetSuccess2(Map<String, String> attributes) {
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug(TAG, "areAttributesSetSuccess()");
		}

		try {
			Set<Entry<String, String>> entries = this.store.getAttributes().entrySet();
			for (Entry<String, String> entry : entries) {
				String key = entry.getKey();

				if (attributes.containsKey(key) && attributes.get(key).equals(entry.getValue())) {
					attributes.remove(key);
				}
			}

			if (attributes.size() > 0) {
				return false;
			} else {
				return true;
			}
		} catch (JSONException e) {
			logJsonException(e, "areAttributesSetSuccess()");
		}

		return false;
	}

	/**
	 * When throwInvalidAttrsException is false, the set result is recorded first. Success adds the
	 * attributes and clears their set failures; failure does the reverse. Either way their keys
	 * leave the unset-failure set, and attributes are saved. Three retries then run regardless of
	 * the flag: set failures, unset failures, and invalid attributes.
	 */
	public final void onSetAttributesComplete2(Map<String, String> attributes, PushResult setResult, boolean throwInvalidAttrsException) {
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug(TAG, "onSetAttributesComplete()");
		}

		try {
			if (!throwInvalidAttrsException) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "onSetAttributesComplete(), YQL result is " + setResult);
				}

				if (setResult == PushResult.ERR_OK) {
					this.store.addAttributes(attributes);
					this.store.removeSetFailureAttributes(attributes.keySet());
				} else {
					this.store.removeAttributes(attributes.keySet());
					this.store.addSetFailureAttributes(attributes);
				}

				this.store.removeUnsetFailureAttributes(attributes.keySet());

				this.store.saveAttributes();
			}

			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(TAG, "retryForAttributes()");
			}

			Map<String, String> setFailureAttributes = this.store.getSetFailureAttributes();
			if (setFailureAttributes.size() > 0) {
				OperationResult result = this.server.checkSetAttributes(setFailureAttributes);
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "retryForSetFailureAttributes(), retry result is " + result);
				}

				// SUCCESS and HARD_FAILURE both end the set retry, but only SUCCESS adds the
				// attributes to storage. Any other result keeps them pending for the next call.
				if (result == OperationResult.SUCCESS || result == OperationResult.HARD_FAILURE) {
					this.store.removeSetFailureAttributes(setFailureAttributes.keySet());
					if (result == OperationResult.SUCCESS) {
						this.store.addAttributes(setFailureAttributes);
					}

					this.store.saveAttributes();
				}
			}

			Set<String> unsetFailureAttributeKeys = this.store.getUnsetFailureAttributeKeys();
			if (unsetFailureAttributeKeys.size() > 0) {
				OperationResult result = this.server.checkUnsetAttributes(unsetFailureAttributeKeys);
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "retryForUnsetFailureAttributes(), unset retry result is " + result);
				}

				if (result == OperationResult.SUCCESS || result == OperationResult.HARD_FAILURE) {
					this.store.removeUnsetFailureAttributes(unsetFailureAttributeKeys);

					this.store.saveAttributes();
				}
			}

			// Invalid attributes are unset with the stored invalid channel id, not the current
			// one. Nothing is attempted without that id or without any keys.
			String channelId = this.store.getInvalidChannelId();
			Set<String> invalidAttributesKeys = this.store.getInvalidAttributeKeys();
			if (channelId != null && invalidAttributesKeys.size() > 0) {
				OperationResult result = this.server.checkUnsetAttributesByToken(channelId, invalidAttributesKeys);
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "retryForInvalidAttributes(), unset retry result is " + result);
				}

				if (result == OperationResult.SUCCESS || result == OperationResult.HARD_FAILURE) {
					this.store.removeInvalidAttributes(invalidAttributesKeys);

					this.store.saveInvalidAttributes();
				}
			}
		} catch (JSONException e) {
			logJsonException(e, "onSetAttributesComplete()");
		}
	}

	/**
	 * The stack trace is logged only when the log level allows warnings. The exception is never
	 * thrown further.
	 */
	private static void logJsonException(JSONException e, String methodName) {
		if (Logger.logLevel <= Log.WARN) {
			Logger.logWarn(TAG, methodName + "\n" + Log.getStackTraceString(e));
		}
	}

	/**
	 * Topic subscriptions are returned as the same object. User subscriptions are rebuilt with the
	 * given channel id and keep their name, yid and topic.
	 */
	private static PushSubscription withChannelId(PushSubscription sub, String channelId) {
		PushSubscription newSub;

		if (sub.getType() == SubscriptionType.TOPIC) {
			newSub = sub;
		} else {
			newSub = new UserSubscription(sub.getName(), channelId, sub.getYid(), sub.getTopic());
		}

		return newSub;
	}

	/**
	 * Makes the stored records for appToken match exactly the given set. It syncs, marks unwanted
	 * records inactive and saves, subscribes each wanted one that is not already active, retries
	 * removing the inactive ones, and then verifies the result. ERR_OK is returned only when the
	 * verification passes. The verification removes entries from the caller's set.
	 */
	public final PushResult handleExclusiveSubscribe2(Set<PushSubscription> subscriptions, String appToken) {
		try {
			this.store.loadPreferences();

			// Only the first subscription of each type, in the set's iteration order, drives the
			// preliminary sync.
			PushSubscription topicSub = findSubscriptionByType(subscriptions, SubscriptionType.TOPIC);
			if (topicSub != null) { // Try to sync topic subscriptions if we have
									// one
				this.syncSubscriptions2(topicSub);
			}

			PushSubscription userSub = findSubscriptionByType(subscriptions, SubscriptionType.USER);
			if (userSub != null) { // Try to sync user subscriptions if we have
									// one
				this.syncSubscriptions2(userSub);
			}

			int size = this.store.getSubscriptionCount();
			for (int i = 0; i < size; i++) {
				StoredSubscription record = this.store.getSubscription(i);
				PushSubscription subscription = record.subscription;

				if (subscription.getName().equals(appToken)) { // If topic or
																// user matches
																// the app token
																// we are
																// looking for
					if (!subscriptions.contains(subscription)) { // If record
																	// should
																	// not be
																	// exists
																	// after the
																	// exclusive
																	// subscribe
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "handleExclusiveSubscribe(), find subscription " + subscription + " that should be marked as SHOULD_DELETE");
						}

						// Unwanted records are only marked inactive here, not pruned. The retry
						// below attempts to unsubscribe them.
						this.store.setSubscriptionEnabled(i, false);
					}
				}
			}

			this.store.saveSubscriptions();

			// Subscribe for YQL and update storage
			for (PushSubscription subscription : subscriptions) {
				// If subscription already exists locally, do not even send to
				// YQL
				boolean isSubActive = this.isSubscriptionActive2(subscription);
				if (isSubActive) {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "handleExclusiveSubscribe(), subscription " + subscription + " is already active");
					}

					continue;
				}

				SubscribeResult subResult = this.server.subscribeRequest(subscription);
				PushResult sr = subResult.code;
				String token = subResult.token;

				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "handleExclusiveSubscribe(), subscribe result is " + sr);
				}

				// Update storage
				this.updateRecordOnSubscribe(subscription, sr, token, false);
			}

			// Try re-unsubscribe to those records that should be deleted
			// For exclusive subscription, will directly retry with topic
			// subscription without user channel id
			PushSubscription sub = userSub;
			if (sub == null) {
				// Without a user subscription, a placeholder topic subscription is passed. With
				// it, inactive tokenless user records are skipped by the retry and stay stored, so
				// the verification reports failure.
				sub = new TopicSubscription(appToken, "topic");
			}

			this.retryShouldDeleteSubscriptions(sub);

			if (isExclusiveSetSatisfied(subscriptions, appToken)) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "unsubscribe unwanted subscriptions is success");
				}

				return PushResult.ERR_OK;
			} else {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug(TAG, "unsubscribe unwanted subscriptions is failure");
				}

				return PushResult.ERR_EXCLUSIVE_SUBSCRIBE;
			}
		} catch (JSONException e) {
			logJsonException(e, "handleExclusiveSubscribe()");
		}

		// Reached only after a JSONException, which is reported as an exclusive-subscribe failure.
		return PushResult.ERR_EXCLUSIVE_SUBSCRIBE;
	}

	/**
	 * Returns the first subscription of the given type in the set's iteration order, or null when
	 * the set has none.
	 */
	private static PushSubscription findSubscriptionByType(Set<PushSubscription> subscriptions, SubscriptionType type) {
		for (PushSubscription subscription : subscriptions) {
			if (subscription.getType() == type) {
				return subscription;
			}
		}

		return null;
	}

	/**
	 * Walks the stored records named appToken. A record missing from the wanted set, whether
	 * active or not, fails the check. A wanted but inactive record also fails it, and each wanted
	 * active record is removed from the set. Any wanted subscription still in the set after the
	 * walk was never stored. For example, the set {A, B} with only A stored and active leaves B
	 * and gives false.
	 */
	private boolean isExclusiveSetSatisfied(Set<PushSubscription> subscriptions, String appToken) throws JSONException {
		int size = this.store.getSubscriptionCount();
		for (int i = 0; i < size; i++) {
			StoredSubscription record = this.store.getSubscription(i);
			PushSubscription subInStorage = record.subscription;

			if (subInStorage.getName().equals(appToken)) { // If app name
															// matches
				if (subscriptions.contains(subInStorage)) { // if subscription
															// should be exists
															// after this
															// exclusive
															// subscribe
															// operation
					if (!record.active) { // if subscription is inactive now
											// after it should be exists
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug(TAG, "should subscribe but record is not active");
						}

						return false;
					} else { // if subscription is active
						subscriptions.remove(subInStorage);
					}
				} else { // if subscription should be removed after this
							// operation
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug(TAG, "should unsubscribe but record still exists");
					}
					return false;
				}
			}
		}

		if (subscriptions.size() > 0) { // if there're subscriptions that should
										// exist but not
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(TAG, "should subscribe but record does not exist");
			}

			return false;
		} else { // else, all subscriptions that should exist have been put
					// into storage and are active now
			return true;
		}
	}
}
