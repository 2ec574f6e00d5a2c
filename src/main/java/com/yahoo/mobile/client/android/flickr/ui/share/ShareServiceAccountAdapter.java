/*
 * Adapts a SharingTask.ShareServiceAccount to AccountInterface by reading type, id and password
 * flags straight from the account. It adds Facebook-specific handling for activity updates and for
 * the description suffix, which depends on whether an uploading photo is being shared.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;

class ShareServiceAccountAdapter implements AccountInterface {
    public ShareServiceAccountAdapter(SharingTask.ShareServiceAccount account, boolean isShareUploadingPhoto) {
        mAccount = account;
        mIsShareUploadingPhoto = isShareUploadingPhoto;
    }
    @Override
    public String getType() {
        return mAccount.type;
    }
    @Override
    public int getTypeID() {
        return mAccount.typeId;
    }
    @Override
    public boolean isNeedPassword() {
        return mAccount.needsPassword;
    }
    @Override
    public boolean isActivityUpdate() {
        // Non-Facebook accounts always report false, whatever their hasActivity value.
        boolean isActivityUpdate = false;
        // 128 is the Facebook account type id
        if (mAccount.typeId == 128) {
            isActivityUpdate = mAccount.hasActivity;
        }
        return isActivityUpdate;
    }
    
    @Override
    public CharSequence getDescription() {
        String description = "";
        // The name takes precedence over the title. When both are null the description starts as
        // an empty string.
        if (mAccount.name == null) {
            if (mAccount.title != null) {
                description = mAccount.title;
            }
        } else {
            description = mAccount.name;
        }
        // The on/off activity-update label is appended only for Facebook while sharing a photo
        // that is still uploading. For an account named "Bob", for example, the result is "Bob "
        // followed by the label.
        if ((mAccount.typeId == 128) && mIsShareUploadingPhoto) {
            if (mAccount.hasActivity) {
                description += " " + FlickrApplication.getInstance().
                        getString(R.string.share_facebook_activity_update_on);
            } else {
                description += " " + FlickrApplication.getInstance().
                        getString(R.string.share_facebook_activity_update_off);
            }
        }
        return description;
    }

    /**
     * Exposes the wrapped account for callers that need fields beyond the interface.
     */
    public SharingTask.ShareServiceAccount GetAccount() {
        return mAccount;
    }

    private SharingTask.ShareServiceAccount mAccount;
    private final boolean mIsShareUploadingPhoto;
}
