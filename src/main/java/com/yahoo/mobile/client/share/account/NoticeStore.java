package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.share.account.model.TrapData;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage retrieval of the stored pending notice and the set of displayed notices.
 */
public final class NoticeStore {

    private Context context;
    private Set<String> displayedNotices;

    /**
     * @param context Context that the app uses.
     */
    public NoticeStore(Context context) {
        this.context = context;
        // Copy: the set returned by shared preferences must not be modified
        this.displayedNotices = new HashSet<String>(this.context.getSharedPreferences(
                "asdk_shared_preferences", Context.MODE_PRIVATE).
                getStringSet("asdk_displayed_notices", new HashSet<String>()));
    }

    /**
     * Mark the notice as displayed and remove the pending notice.
     *
     * @param notice Notice to store.
     */
    public void markDisplayed(TrapData notice) {
        // The ID is added to the in-memory copy, and the whole set is written back.
        this.displayedNotices.add(notice.getId());
        final Set<String> records = this.displayedNotices;
        SharedPreferences.Editor editor =
                this.context.getSharedPreferences("asdk_shared_preferences",
                        Context.MODE_PRIVATE).edit();
        editor.putStringSet("asdk_displayed_notices", records);
        editor.apply();
        SharedPreferences.Editor removeEditor =
                this.context.getSharedPreferences("asdk_shared_preferences",
                        Context.MODE_PRIVATE).edit();
        // The pending notice is removed in a second edit after the set is saved. The two applies
        // are not one atomic step.
        removeEditor.remove("asdk_pending_notice");
        removeEditor.apply();
    }

    /**
     * @return Data for the pending notice retrieved from shared preferences. Null if it can't
     * be parsed.
     */
    public TrapData getPendingNotice() {
        // A missing notice reads as "", which fails to parse and returns null.
        String current = this.context.getSharedPreferences("asdk_shared_preferences",
                Context.MODE_PRIVATE).getString("asdk_pending_notice", "");
        try {
            JSONObject obj = new JSONObject(current);
            return new TrapData(obj);
        } catch (JSONException e) {
            return null;
        }
    }
}
