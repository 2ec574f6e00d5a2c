package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

/**
 * Posted after layout so the view's height and width are known.
 */
final class AvatarPaddingRunnable implements Runnable
{
    private ManageAccountsAvatarFragment fragment;
    private View view;
    
    AvatarPaddingRunnable(ManageAccountsAvatarFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }
    
    @Override
    public final void run()
    {
        // For example, a 120 by 100 view gets 10 pixels of bottom padding; a square or wider view
        // is left unpadded.
        if ( view.getHeight() > view.getWidth() )
        {
            // Pad the bottom by half of the extra height of a view taller than wide.
            int padding = ( view.getHeight() - view.getWidth() ) / 2;
          
            fragment.changeIndicator.setPadding( 0, 0, 0, padding );
        }
    }
}
