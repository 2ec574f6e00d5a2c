package com.yahoo.mobile.client.share.account.model;

// action attached to an error response
public final class ErrorAction {

    /**
     * Package-private so ErrorResponse.parse can fill it in directly.
     */
    String message;

    public final String getMessage() {
        return message;
    }

}
