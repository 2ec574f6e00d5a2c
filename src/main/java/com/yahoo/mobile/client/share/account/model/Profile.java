/*
 * Parses a profile JSON string into name, email, image and membership fields in one constructor
 * pass. guid and image.imageUrl are required and throw JSONException when absent. The name fields
 * and memberSince use optString, so they become empty strings when missing. Every value is
 * computed into a local first and assigned together at the end.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Profile {
    private String guid;
    private String givenName;
    private String familyName;
    private String nickname;
    private String email;
    private String memberSince;
    private String imageUrl;

    public Profile(String response)throws JSONException {
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        JSONObject jsonResponse = new JSONObject(response);
        JSONObject profile = jsonResponse.getJSONObject("profile");

        String privGuid = profile.getString("guid");
        String privImageUrl = profile.getJSONObject("image").getString("imageUrl");
        String privGivenName = profile.optString("givenName");
        String privFamilyName = profile.optString("familyName");
        String privNickname = profile.optString("nickname");

        String privEmail = null;
        JSONObject emailObj = profile.optJSONObject("emails");
        // "emails" may be a single object or an array; optJSONObject returns null when it is an
        // array or missing.
        if(ValueUtils.isEmpty(emailObj)) {
            // if we are here it means that emails is an array
            JSONArray emailArray = profile.optJSONArray("emails");
            if(!ValueUtils.isEmpty(emailArray)) {
                // Keeps the handle of the last entry flagged primary. With
                // [{primary:false,handle:a},{primary:true,handle:b}] the email is b; with no
                // primary entry it stays null.
                for(int i = 0; i < emailArray.length(); i++) {
                    JSONObject email = emailArray.optJSONObject(i);
                    if(!ValueUtils.isEmpty(email)) {
                        if(email.optBoolean("primary")) {
                            privEmail = email.optString("handle");
                        }
                    }
                }
            }
        } else {
            // A single object counts only when it is flagged primary; otherwise email stays null.
            if(emailObj.optBoolean("primary")) {
                privEmail = emailObj.optString("handle");
            }
        }

        this.guid = privGuid;
        this.givenName = privGivenName;
        this.familyName = privFamilyName;
        this.nickname = privNickname;
        this.imageUrl = privImageUrl;
        this.email = privEmail;
        this.memberSince = profile.optString("memberSince");
    }

    public final String getGuid() {
        return guid;
    }

    public final String getGivenName() {
        return givenName;
    }

    public final String getFamilyName() {
        return familyName;
    }

    public final String getNickname() {
        return nickname;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getEmail() {
        return email;
    }

    public final String getMemberSince(){
        return memberSince;
    }
}
