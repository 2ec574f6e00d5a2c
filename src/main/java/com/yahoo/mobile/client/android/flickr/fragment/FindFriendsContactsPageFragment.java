/*
 * Runs the contacts page of the find-friends flow. It is built with a user id argument and keeps
 * the contact names and email hashes across recreation through the saved-state bundle. On the
 * first header update it either reloads the person feed right away, when hashes are already
 * present, or hands contact loading to a shared background thread. The feed comes from
 * AdapterFactory with EmailImportCallbacks bound to this fragment, and hashEmail turns an address
 * into a salted SHA-1 hex string.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.FindFriendsPageType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FindFriendsContactsPageFragment extends FindFriendsBasePageFragment {

    static final String TAG = FindFriendsContactsPageFragment.class.getSimpleName();
    private static final String INSTANCE_STATE_NAMES = "INSTANCE_STATE_NAMES";
    private static final String INSTANCE_STATE_EMAILS_HASHES = "INSTANCE_STATE_EMAILS_HASHES";

    /**
     * Static and single-threaded, so every instance of this page shares one worker and contact
     * loads queue up and run one after another, never in parallel.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Handed to each ContactsLoader; updateHeader skips the background load entirely if this is
     * null.
     */
    private ContactsLoadCallback contactsLoader = new ContactsLoadListener(this);

    /**
     * Both stay null until restored from saved state or set elsewhere; a non-empty emailHashes
     * lets updateHeader skip the contacts load.
     */
    String names;
    String emailHashes;

    public static Fragment newInstance(String userId) {
        // A blank user id yields null instead of a fragment, so callers must check the result.
        if (TextUtil.isBlank(userId)) {
            return null;
        }

        final Fragment fragment = new FindFriendsContactsPageFragment();
        final Bundle args = new Bundle();
        args.putString("EXTRA_USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only on recreation; a fresh start leaves names and emailHashes null.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    // #################################################################################
    // overrides
    // #################################################################################

    @Override
    protected final int getTitleResId() {
        return FindFriendsPageType.CONTACTS;
    }

    @Override
    protected final void bindData() {
        iconView.setImageDrawable(getResources().getDrawable(
                R.drawable.find_friends_toggle_page_contacts));
        headerText.setText(R.string.find_friends_contacts_text);
        subheaderText.setText(R.string.find_friends_contact_description);
    }

    @Override
    protected final void showEmptyState() {
        emptyText.setText(R.string.find_friends_no_contact_friends_msg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null values are written; restoreState reads an absent key back as null, so a
        // null field round-trips unchanged.
        if (names != null) {
            outState.putString(INSTANCE_STATE_NAMES, names);
        }
        if (emailHashes != null) {
            outState.putString(INSTANCE_STATE_EMAILS_HASHES, emailHashes);
        }
    }

    @Override
    protected final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        names = savedInstanceState.getString(INSTANCE_STATE_NAMES);
        emailHashes = savedInstanceState.getString(INSTANCE_STATE_EMAILS_HASHES);
    }

    @Override
    protected final DiskCacheBackend<FlickrPerson> createFeed(Flickr flickr) {
        return AdapterFactory.getInstance().getPersonStream("CONTACTS_FETCHER_ID", new EmailImportCallbacks(this, flickr), flickr,
                app.personInfoCache, connectivityManager);
    }

    // #################################################################################
    // protected methods overrides
    // #################################################################################

    @Override
    protected final void updateHeader() {
        // isCurrentUser is set on the first call, so later calls return at once and the load
        // starts only once unless the flag is cleared.
        if (isCurrentUser) {
            return;
        }
        // initialize
        isCurrentUser = true;

        // With hashes already present the feed reloads directly; an empty string counts as missing
        // and sends the work to the background loader.
        if (emailHashes != null && !emailHashes.isEmpty()) {
            reload();
        } else {
            // load people from the contacts in the background
            if (contactsLoader != null) {
                executor.execute(new ContactsLoader(this, contactsLoader));
            }
        }
    }


    public static String hashEmail(String email) {
        // The fixed prefix goes in front of the address before hashing, so equal addresses give
        // equal digests.
        String personalizedHash = "EMAIL_HASH_SALT_PLACEHOLDER";
        String str = personalizedHash + email;
        String hash = null;
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = str.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            byte[] sha1hash = md.digest();

            // Each of the 20 SHA-1 bytes becomes two uppercase hex digits, giving 40 characters;
            // the byte 10 prints as 0A and the byte -1 prints as FF.
            for (byte b : sha1hash) {
                sb.append(String.format("%02X", b));
            }
            hash = sb.toString();
        } catch (Exception e) {
        }
        // Stays null if any step throws, such as an unavailable algorithm or encoding, so callers
        // can receive null.
        return hash;
    }
}
