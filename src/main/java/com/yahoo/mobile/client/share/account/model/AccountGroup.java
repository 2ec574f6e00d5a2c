/*
 * Parses a group from JSON. The base AccountItem reads the group's own fields, then each object in
 * "items" becomes a child AccountItem, in array order.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of account info items ("items" array of item objects) in an account info
 * response.
 */
public final class AccountGroup extends AccountItem {
    private final List<AccountItem> items = new ArrayList<>();

    public AccountGroup(JSONObject response) {
        super(response);
        // A missing "items", or one that isn't an array, leaves the group empty.
        JSONArray array = response.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (item != null) {
                    items.add(new AccountItem(item));
                }
            }
        }
    }

    public final List<AccountItem> getItems() {
        // The live list is returned, so changes made by callers show up in the group.
        return items;
    }
}
