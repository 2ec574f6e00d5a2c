/*
 * Carries a failed HTTP exchange as an IOException: a response code plus either the response body
 * or a numeric error type, depending on which constructor is used. toString joins the message,
 * code, body and error type into one line.
 */
package com.yahoo.mobile.client.share.account.model.error;

import android.support.annotation.NonNull;

import java.io.IOException;

public final class HttpResponseException extends IOException {
    private String body;
    private int responseCode;
    private int errorType;

    @SuppressWarnings("WeakerAccess")
    public HttpResponseException(int responseCode, @NonNull final String responseMessage,
                                 String body) {
        // Used when the server replied. errorType stays 0.
        super(responseMessage);
        this.body = body;
        this.responseCode = responseCode;
    }

    public HttpResponseException(int responseCode, @NonNull final String description,
                                 int errorType) {
        // Used for failures described by an error type. body stays null, and toString prints it as
        // "null".
        super(description);
        this.errorType = errorType;
        this.responseCode = responseCode;
    }

    @SuppressWarnings("unused")
    public final int getResponseCode() {
        return this.responseCode;
    }

    public final int getErrorType() {
        return this.errorType;
    }

    public final String getBody() {
        return this.body;
    }

    @Override
    public final String toString() {
        // Code 404, message "Not Found", body "x" and no error type give "Not Found, response
        // code: 404, response body: x, error type: 0". A null message drops the leading part.
        final StringBuilder result = new StringBuilder();

        // append error description
        final String description = getMessage();
        if (description != null) {
            result.append(description).append(", ");
        }

        // append error code and response body
        result.append("response code: " + this.responseCode + ", ");
        result.append("response body: ").append(this.body == null ? "null" : this.body);
        result.append(", error type: " + this.errorType);
        return result.toString();
    }
}
