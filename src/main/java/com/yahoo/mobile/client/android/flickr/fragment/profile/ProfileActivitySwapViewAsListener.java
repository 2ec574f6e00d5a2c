/*
 * Handles a choice made in the swap fragment's view-as popup. It first closes the popup through
 * the fragment's support fragment manager. It then maps the selected option's string resource id
 * to a profile view-as mode and passes that mode to the fragment's switchViewAsMode.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class ProfileActivitySwapViewAsListener
        implements OptionCallback {
    private ProfileActivitySwapFragment swapFragment;

    ProfileActivitySwapViewAsListener(ProfileActivitySwapFragment swapFragment) {
        this.swapFragment = swapFragment;
    }

    /**
     * Builds the same listener as the one-argument constructor.
     */
    ProfileActivitySwapViewAsListener(ProfileActivitySwapFragment swapFragment, byte marker) {
        this(swapFragment);
    }

    @Override
    public final void onOptionSelected(int optionStringId) {
        // The popup is closed before any mode switch, whichever option was picked.
        UiUtils.dismissOverlay(swapFragment.getActivity().getSupportFragmentManager(),
                swapFragment.viewAsPopup);

        switch (optionStringId) {
            case R.string.profile_view_as_family:
                ProfileActivitySwapFragment.switchViewAsMode(swapFragment,
                        Flickr.ProfileViewAsMode.FAMILY);
                break;

            case R.string.profile_view_as_friends:
                ProfileActivitySwapFragment.switchViewAsMode(swapFragment,
                        Flickr.ProfileViewAsMode.FRIENDS);
                break;

            case R.string.profile_view_as_friends_family:
                ProfileActivitySwapFragment.switchViewAsMode(swapFragment,
                        Flickr.ProfileViewAsMode.FRIENDS_FAMILY);
                break;

            case R.string.profile_view_as_public:
                ProfileActivitySwapFragment.switchViewAsMode(swapFragment,
                        Flickr.ProfileViewAsMode.PUBLIC);
                break;
            // Any id not matched by the four cases above selects ALL.
            default:
                ProfileActivitySwapFragment.switchViewAsMode(swapFragment,
                        Flickr.ProfileViewAsMode.ALL);
        }
    }

}
