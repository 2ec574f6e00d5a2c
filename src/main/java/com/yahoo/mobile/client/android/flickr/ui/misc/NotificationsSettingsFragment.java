/*
 * A notification settings screen built as a stack of list pages, each showing one entry of the
 * static settingGroups table. show() creates a fragment for a page index and pushes it on the back
 * stack. onCreateView picks that page's items and title, and onActivityCreated connects the list
 * to an adapter and a click listener that both take this fragment. A click on a row either opens
 * another page or flips one notification switch. Each switch is stored locally in the "flickr"
 * shared preferences, logged to analytics and sent to the server as a NotificationSettingRequest.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.NotificationSettingRequest;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.util.HashMap;
import java.util.Map;

public class NotificationsSettingsFragment extends Fragment {
    
    /**
     * Set in onActivityCreated from getActivity(), so the fragment must be hosted by
     * FlickrHomeActivity2 or the cast fails.
     */
    private FlickrHomeActivity2 activity;
    private SharedPreferences prefs;
    private SettingsAdapter adapter;
    
    /**
     * Index into settingGroups for the page this instance shows, read from the "page_id" argument.
     */
    private int pageId;
    /**
     * Rows of the current page; click positions from the list index straight into this array.
     */
    SettingItem items[];
    LayoutInflater inflater;
    
    /**
     * Maps a setting key to the "type" value sent with the "Notify" analytics event; a key with no
     * entry here yields null from get().
     */
    private static final Map<String, String> analyticsNames = new HashMap<String, String>();
    
    static {
        analyticsNames.put("new_contact", "addedYouAsContact");
        analyticsNames.put("photo_tagged", "addedYouToPhoto");    
        analyticsNames.put("contact_join", "ContactsJoin");
        analyticsNames.put("facebook_join", "FacebookJoin");
        analyticsNames.put("twitter_join", "TwitterJoin");
        analyticsNames.put("photo_comment", "commentOnYourPhoto");
        analyticsNames.put("photo_faved", "favoriteYourPhoto");
        analyticsNames.put("photo_tag_added", "addedTagToYourPhoto");
        analyticsNames.put("photo_people_tagged_owner", "peopleAddedToPhoto");
        analyticsNames.put("set_comment", "commentOnYourSet");
        analyticsNames.put("photo_comment_followup", "commentAfterYou");
        analyticsNames.put("photo_comment_followup_contacts", "onlyFromMyContacts");
        analyticsNames.put("photo_comment_mention", "mentionInPhotoComment");
        analyticsNames.put("set_comment_mention", "mentionInSetComment");
        analyticsNames.put("photo_mention", "mentionedYouInPhoto");
        analyticsNames.put("group_invite", "invitedToGroup");
        analyticsNames.put("group_join_approved", "joinApproved");
        analyticsNames.put("group_photo_approved", "photoApproved");
        analyticsNames.put("group_join_request", "NeedJoinApprove");
        analyticsNames.put("group_photo_request", "NeedPhotoApprove");
        analyticsNames.put("set_shared", "SetShare");
        analyticsNames.put("photo_shared", "PhotoShare");
    }
    
    /**
     * Page table, indexed by page id. Entries with a numeric first argument link to other pages:
     * in page 0, the values 1 to 5 match the indexes of the five groups that follow. Entries with
     * a string key are switches, and the one entry with only a title has neither.
     */
    private static final SettingGroup[] settingGroups = new SettingGroup[] {
        new SettingGroup(R.string.settings_notifications, new SettingItem[] {
            new SettingItem(1, R.string.settings_my_contact_joins_flickr),
            new SettingItem("new_contact", R.string.settings_added_you_as_a_contact),
            new SettingItem("photo_tagged", R.string.settings_added_you_to_a_photo),
            new SettingItem(2, R.string.settings_your_photo_activity),
            new SettingItem(3, R.string.settings_other_photo_activity),
            new SettingItem(4, R.string.settings_group_activity),
            new SettingItem(5, R.string.settings_share_activity),
        }),
        new SettingGroup(R.string.settings_title_my_contacts, new SettingItem[] {
            new SettingItem("contact_join", R.string.settings_contacts_from_my_phone),
            new SettingItem("facebook_join", R.string.settings_facebook_friends),
            new SettingItem("twitter_join", R.string.settings_following_on_twitter),
        }),
        new SettingGroup(R.string.settings_title_photo_activity, new SettingItem[] {
            new SettingItem("photo_comment", R.string.settings_comment_on_your_photo),
            new SettingItem("photo_faved", R.string.settings_favorite_your_photo),
            new SettingItem("photo_tag_added", R.string.settings_added_tag_to_your_photo),
            new SettingItem("photo_people_tagged_owner", R.string.settings_people_added_to_photo),
            new SettingItem("set_comment", R.string.settings_comment_on_your_set),
        }),
        new SettingGroup(R.string.settings_title_photo_activity, new SettingItem[] {
            new SettingItem("photo_comment_followup", R.string.settings_comment_after_you),
            new SettingItem("photo_comment_followup_contacts", R.string.settings_only_from_my_contact),
            new SettingItem("photo_comment_mention", R.string.settings_mention_in_photo_comment),
            new SettingItem("set_comment_mention", R.string.settings_mention_in_set_comment),
            new SettingItem("photo_mention", R.string.settings_mentioned_you_in_a_photo),
        }),
        new SettingGroup(R.string.settings_title_group_activity, new SettingItem[] {
            new SettingItem("group_invite", R.string.settings_invited_to_join_a_group),
            new SettingItem("group_photo_invite", R.string.settings_photo_invited_to_a_group),
            new SettingItem("group_join_approved", R.string.settings_join_request_approved),
            new SettingItem("group_photo_approved", R.string.settings_photo_request_approved), 
            new SettingItem(R.string.settings_group_admin),
            new SettingItem("group_join_request", R.string.settings_join_approval_needed),
            new SettingItem("group_photo_request", R.string.settings_photo_approval_needed),
        }),
        new SettingGroup(R.string.settings_title_share_activity, new SettingItem[] {
            new SettingItem("set_shared", R.string.settings_shared_a_set_with_you),
            new SettingItem("photo_shared", R.string.settings_shared_a_photo_with_you),
         }),
    };
    
    /**
     * Pushes a new fragment for pageId into the home activity's content placeholder.
     * addToBackStack lets Back pop one page, so each nested page is its own fragment instance
     * stacked on the last.
     */
    public static void show(FragmentManager fm, int pageId) {
        NotificationsSettingsFragment fragment = new NotificationsSettingsFragment();
        Bundle args = new Bundle();
        
        args.putInt("page_id", pageId);
        fragment.setArguments(args);
        
        fm.beginTransaction()
        .add(R.id.home_activity_content_placeholder, fragment)
        .addToBackStack((String)null)
        .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Stays null when the "page_id" argument is missing or outside 0 to settingGroups.length -
        // 1, so no layout is inflated then.
        View view = null;
        Bundle args = this.getArguments();
        if (args != null && args.containsKey("page_id")) {
            this.pageId = this.getArguments().getInt("page_id");
            
            // With six groups, ids 0 to 5 are valid; for example, id 2 selects the photo activity
            // group and its five switches.
            if (this.pageId >= 0 && this.pageId < settingGroups.length) {
                this.items = settingGroups[this.pageId].items;
        
                view = inflater.inflate(R.layout.settings_notifications_layout, container, false);
                ((TextView) view.findViewById(R.id.actionbar_title)).setText(settingGroups[this.pageId].titleId);
            }
        }

        return view;
    }

    /**
     * Runs after onCreateView, so getView() returns the inflated layout and items is already set
     * for the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
        this.activity = (FlickrHomeActivity2) this.getActivity();
        this.inflater = LayoutInflater.from(this.activity);
        // Same preferences file and mode that isNotificationEnabled and setNotificationEnabled
        // read and write.
        this.prefs = this.activity.getApplicationContext().getSharedPreferences("flickr", FlickrApplication.getPrefsMode());
        this.adapter = new SettingsAdapter(this);
        
        ListView listview = (ListView) this.getView().findViewById(R.id.setting_listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new SettingsItemClickListener(this));
    }
    
    /**
     * Links are checked first: when an item's pageId is 0 or more, a page is opened and its key is
     * ignored. Otherwise, an item with a key is toggled, and an item with neither does nothing.
     */
    protected void handleItemClick(View view, int position) {
        SettingItem item = this.items[position];
        
        if (item.pageId >= 0) {
            NotificationsSettingsFragment.show(this.getFragmentManager(), item.pageId);
        } else if (item.key != null) {
            // New state is the inverse of the stored one; an unset preference counts as off, so
            // the first tap turns a switch on.
            boolean isEnabled = !this.isNotificationEnabled(position);
            this.setNotificationEnabled(position, isEnabled);
            
            ((TextView) view.findViewById(R.id.setting_status)).setText(isEnabled ? R.string.settings_switch_on : R.string.settings_switch_off);
            
            String analyticsName = analyticsNames.get(item.key);
            AnalyticsParams params = new AnalyticsParams();
            params.put("type", analyticsName);
            // "info" records the state before the tap and "result" the state after. Turning a
            // switch on logs info "off" and result "on".
            params.put("info", isEnabled?"off":"on");
            params.put("result", isEnabled?"on":"off");
            Analytics.logEvent("Notify", params);
            
            // The preference and the label are already changed before this request is dispatched.
            NotificationSettingRequest request = NotificationSettingRequest.create(null, item.key, isEnabled);
            TaskDispatcher.getInstance().execute(request);
        }
    }
    
    /**
     * Preference key is "pres_notifications_" plus the item key, for example
     * "pres_notifications_photo_faved"; false when absent.
     */
    protected boolean isNotificationEnabled(int position) {
        String key = "pres_notifications_" + this.items[position].key;
        return this.prefs.getBoolean(key, false);
    }
    
    protected void setNotificationEnabled(int position, boolean enabled) {
        String key = "pres_notifications_" + this.items[position].key;
        // commit() writes synchronously, so a read right after sees the new value.
        this.prefs.edit().putBoolean(key, enabled).commit();
    }

}
