package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.ViewTreeObserver;

import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Loads the avatar once the avatar view has been laid out.
 */
final class AvatarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private ManageAccountsAvatarFragment fragment;
    
    AvatarLayoutListener(ManageAccountsAvatarFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void onGlobalLayout()
    { 
        // Only needed once, so remove the layout listener.
        fragment.avatarView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        
        // Now that the view is laid out, load the account avatar
        String url = fragment.account.getImgUri();
        // An empty URL or a fragment no longer attached to a context skips the load.
        if ( !ValueUtils.isEmpty( url )
                && fragment.getContext() != null )
        {
            fragment.accountManager.getFileStore().display(
                    url, fragment.avatarView );
        }
    }
}
