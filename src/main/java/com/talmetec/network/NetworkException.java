package com.talmetec.network;

import java.util.Locale;

final class NetworkException extends Exception {

    private NetworkException(String message) {
        super(message);
    }

    /**
     * Returns a network exception generated from a server supplied response and
     * error code.
     *
     * @param response as received from the server
     * @param code network layer response code such as 200 or 404
     * @return generated network exception
     */
    static NetworkException fromResponse(String response, int code) {
        // Locale.US keeps the digits ASCII. For example, code 404 with the body "x" gives "Network
        // error, code: 404, message:x".
        String report = String.format(Locale.US, "Network error, code: %d, message:%s", code, response);
        return new NetworkException(report);
    }

}
