/*
 * Immutable outcome of a registration: the ErrorCode held by StatusResult, plus the credential and
 * notification type the attempt used. RegistrationCallback builds one for each outcome it reports.
 */
package com.yahoo.push.client.callback;

import com.yahoo.messaging.push.model.data.PushMessage;
import com.yahoo.push.ErrorCode;
import com.yahoo.push.NotificationType;
import com.yahoo.push.StatusResult;

/**
 * Outcome of a registration: the error code, with the credential and type it was made for.
 */
public final class Result extends StatusResult {

    private final PushMessage credential;
    private final NotificationType notificationType;

    public Result(ErrorCode code, PushMessage credential, NotificationType notificationType) {
        super(code);
        this.credential = credential;
        this.notificationType = notificationType;
    }

    public final ErrorCode getErrorCode() {
        // Same value as the inherited getCode.
        return getCode();
    }

    public final PushMessage getCredential() {
        return credential;
    }

    public final NotificationType getNotificationType() {
        return notificationType;
    }
}
