/*
 * Parses an error JSON string into the fields of its top-level "error" object. When a nested
 * response is present, it also builds an action holding that response's message.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponse {
    private ErrorAction response;

    private String localizedMessage;
    private String errorId;

    private String message;

    public final String getLocalizedMessage() {
        return localizedMessage;
    }

    public final String getErrorId() {
        return errorId;
    }

    public final String getMessage() {
        return message;
    }

    public final ErrorAction getResponse() {
        return response;
    }

    /**
     * Returns null instead of throwing when the JSON is malformed or a required key is missing, so
     * callers must check for null.
     */
    public static ErrorResponse parse(String errorJson) {
        ErrorResponse error = new ErrorResponse();

        try {
            // localizedMessage, message and errorId are required. A nested response, if present,
            // needs both action and message.
            JSONObject json = new JSONObject(errorJson).getJSONObject("error");
            error.localizedMessage = json.getString("localizedMessage");
            error.message = json.getString("message");
            error.errorId = json.getString("errorId");
            if (json.has("response")) {
                JSONObject responseBean = json.getJSONObject("response");
                error.response = new ErrorAction();
                String action = responseBean.getString("action");
                error.response.message = responseBean.getString("message");
            }
        } catch (JSONException e) {
            e.getLocalizedMessage();
            return null;
        }

        return error;
    }
}
