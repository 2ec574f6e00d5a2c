/*
 * Parses a sign-in response JSON string into identity, token, cookie, crumb and URI fields. The
 * result code is always read, and only codes 0, 1260 and 1261 let parsing go on. For any other
 * code, every other field keeps its default. Cookies are kept both as one raw JSON string and as
 * separate name=value strings, and their expiry is converted from seconds to milliseconds.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.error.AccountAuthException;
import com.yahoo.mobile.client.share.account.ui.JsonUtils;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the sign-in response object
 */
public final class SignInResponse {
    private String login;
    private String alias;
    private int result;

    private String guid;
    private String token;

    private String crumb;
    private String tcrumb;
    private String scrumb;

    private String cookieAO;
    private String cookieT;
    private String cookieSSL;
    private String cookieFS;
    private String cookieB;
    private String cookieY;
    private String cookieF;
    private String cookiesJson;
    private String tcookieExp;

    private long regTime;
    private String progregUri;
    private String tumblrMigrationUri;

    private String accessToken;
    private String accessSecret;

    public SignInResponse(String signInResponse) throws AccountAuthException, JSONException {
        if (signInResponse == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        final JSONObject response = new JSONObject(signInResponse);
        result = JsonUtils.getInt(response, "result");
        switch (result) {
            case 0:
            case 1260:
            case 1261:
                break; //continue parsing
            default:
                //other results are not parsed further
                return;
        }

        alias      = JsonUtils.optString(response, "alias");
        login      = JsonUtils.optString(response, "login");
        guid       = JsonUtils.optString(response, "guid");
        token      = JsonUtils.optString(response, "token");
        // regTime is the only numeric field among these and is read with optLong.
        regTime    = JsonUtils.optLong(response, "regTime");


        // parse out cookie stuff
        JSONObject cookies = null;
        try {
            // A missing or non-object "cookies" value is caught and treated as no cookies, which
            // leaves every cookie field and tcookieExp null.
            cookies = response.getJSONObject("cookies");
        } catch (JSONException ex) {
            // no cookies in the response
        }
        if (cookies != null) {
            // Keeps the whole cookies object as text, including keys not extracted below.
            cookiesJson = cookies.toString();
            cookieB = JsonUtils.optString(cookies, "B");
            // Each non-empty value is prefixed with its own name to form a cookie string, so a B
            // value of abc becomes "B=abc". Empty values are left without the prefix.
            if (!ValueUtils.isEmpty(cookieB)) {
                cookieB = "B=" + cookieB;
            }
            cookieF = JsonUtils.optString(cookies, "F");
            if (!ValueUtils.isEmpty(cookieF)) {
                cookieF = "F=" + cookieF;
            }
            cookieFS = JsonUtils.optString(cookies, "FS");
            if (!ValueUtils.isEmpty(cookieFS)) {
                cookieFS = "FS=" + cookieFS;
            }
            cookieY = JsonUtils.optString(cookies, "Y");
            if (!ValueUtils.isEmpty(cookieY)) {
                cookieY = "Y=" + cookieY;
            }
            cookieT = JsonUtils.optString(cookies, "T");
            if (!ValueUtils.isEmpty(cookieT)) {
                cookieT = "T=" + cookieT;
            }
            cookieSSL = JsonUtils.optString(cookies, "SSL");
            if (!ValueUtils.isEmpty(cookieSSL)) {
                cookieSSL = "SSL=" + cookieSSL;
            }
            cookieAO = JsonUtils.optString(cookies, "AO");
            if (!ValueUtils.isEmpty(cookieAO)) {
                cookieAO = "AO=" + cookieAO;
            }

            // Read from the top level, not from cookies, and only when cookies exist. It is
            // required in that case, so a missing tcookieexp throws JSONException out of the
            // constructor.
            long tcookieTs = response.getLong("tcookieexp");
            // Seconds become a millisecond string: 5 turns into "5000".
            tcookieExp = Long.toString(tcookieTs * 1000);
        }

        //parse out the various crumbs
        this.crumb  = JsonUtils.optString(response, "crumb");
        // Crumbs are read whether or not cookies were present.
        this.tcrumb = JsonUtils.optString(response, "tcrumb");
        this.scrumb = JsonUtils.optString(response, "scrumb");

        this.progregUri = JsonUtils.optString(response, "progregUri");
        this.tumblrMigrationUri = JsonUtils.optString(response, "tumblrMigrationUri");

        // OAuth access token and secret of the signed-in user, when the service issues them.
        this.accessToken = JsonUtils.optString(response, "accessToken");
        this.accessSecret = JsonUtils.optString(response, "accessSecret");
    }

    /**
     * Set even when parsing stopped early; check it before trusting the other getters.
     */
    public final int getResult() {
        return result;
    }

    public final String getLogin() {
        return login;
    }

    public final String getGuid() {
        return guid;
    }

    public final String getToken() {
        return token;
    }

    public final String getAlias() {
        return alias;
    }

    public final String getCookieAO() {
        // Cookie getters return the prefixed form, e.g. "AO=value", or null when the response had
        // no cookies.
        return cookieAO;
    }

    public final String getCookieB() {
        return cookieB;
    }

    public final String getCookieF() {
        return cookieF;
    }

    public final String getCookieFS() {
        return cookieFS;
    }

    public final String getCookieT() {
        return cookieT;
    }

    public final String getCookieY() {
        return cookieY;
    }

    public final String getCookieSSL() {
        return cookieSSL;
    }

    public final String getTcookieExp() {
        // Milliseconds as a string, not the seconds the response carried.
        return tcookieExp;
    }

    public final long getRegTime() {
        return regTime;
    }

    public final String getCookiesJson() {
        // The raw cookies object as text, or null when the response had no cookies.
        return cookiesJson;
    }

    public final String getCrumb() {
        return crumb;
    }

    public final String getTcrumb() {
        return tcrumb;
    }

    public final String getScrumb() {
        return scrumb;
    }

    public final String getProgregUri() {
        return progregUri;
    }

    public final String getTumblrMigrationUri() {
        return tumblrMigrationUri;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final String getAccessSecret() {
        return accessSecret;
    }

}
