package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountInfo;

import java.util.Comparator;

/**
 * Orders AccountInfo objects for SSOActivity with the active account first and the rest by yid,
 * ignoring case. The active yid is read once, at construction.
 */
final class AccountNameComparator implements Comparator
{
    private SSOActivity activity;
    private final String currentYid;
    
    AccountNameComparator( SSOActivity activity )
    {
        this.activity = activity;
        currentYid = activity.accountManager.getActiveYid();
    }
    
    // Specially handled case: if no account is in focus, then we shouldn't
    // prioritize any particular account.
    @Override
    public final int compare( Object lhs, Object rhs )
    {
        AccountInfo first = (AccountInfo)lhs;
        AccountInfo second = (AccountInfo)rhs;
        
        // First is checked before second so the active account sorts ahead. Example: with active
        // "b", ("b","a") gives -1 and ("a","b") gives 1.
        if ( first.getYid().equals( currentYid ) )
        {
            return -1;
        }
        else if ( second.getYid().equals( currentYid ) )
        {
            return 1;
        }
        
        // For other pairs, case is ignored; for example, "Abc" against "abd" is negative.
        return first.getYid().compareToIgnoreCase( second.getYid() );
    }
}
