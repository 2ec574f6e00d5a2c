/*
 * Value object of a user id and a reply messenger; equals and hashCode are built from both fields,
 * so a set or map finds the same client again.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Messenger;

/**
 * A client process registered with the upload service for one user: events for that user go to
 * its reply messenger. Two clients are the same when user and messenger match, so the
 * registration and the later removal find the same listener.
 */
final class DelegateClient {
    final String userId;
    final Messenger messenger;

    DelegateClient(UploaderService service, String userId, Messenger messenger) {
        this.userId = userId;
        this.messenger = messenger;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DelegateClient)) {
            return false;
        }
        DelegateClient other = (DelegateClient) o;
        // Null-safe on both fields: two clients with null user ids and equal messengers are equal.
        return (userId == null ? other.userId == null : userId.equals(other.userId))
                && (messenger == null ? other.messenger == null : messenger.equals(other.messenger));
    }

    @Override
    public final int hashCode() {
        // Example: a null user and a null messenger give 0; otherwise the result is 31 times the
        // user hash plus the messenger hash, which stays consistent with equals.
        int result = userId == null ? 0 : userId.hashCode();
        return 31 * result + (messenger == null ? 0 : messenger.hashCode());
    }
}
