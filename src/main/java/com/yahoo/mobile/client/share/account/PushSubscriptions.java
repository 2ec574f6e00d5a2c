/*
 * A synchronized set of the subscriptions whose last outcome was success: success adds, failure
 * removes, and lookups rely on UserSubscription's equals and hashCode.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.platform.mobile.crt.service.push.UserSubscription;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Records which push subscriptions of the accounts succeeded.
 */
final class PushSubscriptions {

    private final Set<UserSubscription> subscribed =
            Collections.synchronizedSet(new HashSet<UserSubscription>());

    final void onSubscribed(UserSubscription subscription) {
        subscribed.add(subscription);
    }

    final void onSubscribeFailed(UserSubscription subscription) {
        // A later failure removes an earlier success, so isSubscribed reflects only the latest
        // outcome.
        subscribed.remove(subscription);
    }

    final boolean isSubscribed(UserSubscription subscription) {
        return subscribed.contains(subscription);
    }
}
