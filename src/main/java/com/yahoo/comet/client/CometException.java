/*
 * A checked exception carrying a detail message and an optional cause, used to report Comet
 * delivery failures to listeners.
 */
package com.yahoo.comet.client;

public class CometException extends Exception
{
    public CometException(String detailMessage)
    {
        super(detailMessage);
    }

    public CometException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }
}
