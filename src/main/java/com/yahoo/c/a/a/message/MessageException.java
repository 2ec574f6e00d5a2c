/*
 * Exception raised when building a message's JSON fails, keeping the cause.
 */
package com.yahoo.c.a.a.message;

import com.yahoo.comet.client.CometException;

public final class MessageException extends CometException {
    public MessageException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
