/*
 * Holds one linked credential of an account and builds a list of them from a JSON response.
 * fromJson walks the "credentials" array and skips entries that are not objects, whose type is not
 * 0 or 1, or whose id is empty. It wraps each remaining entry with the given username. Instances
 * never change after construction. equals compares type, id and username, and hashCode uses only
 * id and type, which stays consistent because equal objects share both.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.ui.JsonUtils;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A credential linked to a Yahoo account: a mailbox (type 0) or another account (type 1).
 */
public final class LinkedAccount {

    private final String username;
    private final String id;
    private final int type;
    private final String email;
    private final String name;

    public LinkedAccount(String username, String id, int type, String email, String name) {
        this.username = username;
        this.id = id;
        this.type = type;
        this.email = email;
        this.name = name;
    }

    /**
     * Parses the credential list answered for the user's credential store.
     *
     * @param username the Yahoo account the credentials belong to
     * @param response the response, with a "credentials" array of objects holding "id", "type",
     *                 "email" and "name"
     * @return the linked accounts, or null if the response holds no credential list
     */
    public static List<LinkedAccount> fromJson(String username, JSONObject response) {
        // optJSONArray gives null both when the key is absent and when its value is not an array,
        // so either case returns null rather than an empty list.
        JSONArray items = response.optJSONArray("credentials");
        if (items == null) {
            return null;
        }
        // The capacity is the raw array length, so skipped entries simply leave the list shorter.
        List<LinkedAccount> accounts = new ArrayList<>(items.length());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // A missing or non-numeric type becomes -1, which the check below rejects.
            int type = item.optInt("type", -1);
            String id = JsonUtils.optString(item, "id");
            // Only mailboxes and accounts with an id are kept.
            if ((type != 0 && type != 1) || ValueUtils.isEmpty(id)) {
                continue;
            }
            accounts.add(new LinkedAccount(username, id, type,
                    JsonUtils.optString(item, "email"), JsonUtils.optString(item, "name")));
        }
        return accounts;
    }

    /** @return the Yahoo account this credential is linked to */
    public String getUsername() {
        return username;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    /** @return the name, or the email when there is no name */
    public String getDisplayName() {
        // When both name and email are empty, the email is returned as it stands.
        return ValueUtils.isEmpty(name) ? email : name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LinkedAccount)) {
            return false;
        }
        LinkedAccount other = (LinkedAccount) o;
        return type == other.type && ValueUtils.areEqual(id, other.id)
                && ValueUtils.areEqual(username, other.username);
    }

    @Override
    public int hashCode() {
        // username is left out of the hash; equal objects still hash alike because equals requires
        // the same id and type. For example, id "a" with type 1 gives "a".hashCode() * 31 + 1.
        return (id == null ? 0 : id.hashCode()) * 31 + type;
    }
}
