/*
 * Shows the pending notice (trap) for the account named by mYahooID in a web view. onCreate looks
 * up the account session and the network monitor's pending notice, then refreshes the session, and
 * progress shows as long as the session is not signed in. The start url is the notice's handler
 * url with session params and a done return url added, or about:blank when there is no pending
 * notice. Urls also get the session params through appendSessionParams, and refreshing is turned
 * off.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.TrapData;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.ActivityWebViewClient;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;
import com.yahoo.mobile.client.share.account.controller.activity.TrapsWebViewClient;

public class TrapsActivity extends BaseWebViewActivity {
    private AccountSession accountSession;

    /** The pending notice (trap) this screen shows; null when there is none. */
    public TrapData trapData;

    /** Set once the first trap page has finished loading. */
    public boolean trapsVisible;

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        // super.onCreate runs first, and mYahooID is then used to look up the account session.
        super.onCreate( savedInstanceState );
        accountSession = (AccountSession) AccountManager2.getInstance( TrapsActivity.this )
                .getAccount( mYahooID );
        trapData = ((AccountManager2) AccountManager2.getInstance( this )).getNetworkMonitor().getPendingNotice();
        // Refreshes the session; progress shows until isSignedIn reports true.
        accountSession.refresh();
    }

    @Override
    public final boolean shouldShowProgress() {
        // Progress shows whenever the session is not signed in, for example while the refresh
        // started in onCreate is still running.
        if (!accountSession.isSignedIn()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final String getPageId() {
        return "traps";
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventParams params = new EventParams();
        params.put("a_yid", mYahooID);
        EventLogger.logScreen("asdk_traps_screen", params, 3);
    }

    @Override
    protected final synchronized ActivityWebViewClient getWebClient() {
        // The web client is created on first use and stored; the synchronized method keeps two
        // callers from each creating one.
        if( webViewClient == null ) {
            webViewClient = new TrapsWebViewClient( this );
        }
        return webViewClient;
    }

    @Override
    protected final boolean isRefreshAllowed() {
        return false;
    }

    @Override
    protected final boolean isWebNavigationEnabled() {
        return true;
    }

    @Override
    protected final void appendSessionParams( final Uri.Builder urlBuilder ) {
        RequestParams params = createSessionParams();
        params.appendTo( urlBuilder );
    }

    @Override
    protected final String getStartUrl() {

        String startUrl;
        if( trapData == null ) {
            // Without a pending notice a blank page is loaded instead of a trap page.
            startUrl = "about:blank";
        }
        else {
            // The notice's handler url is the trap page.
            Uri.Builder urlBuilder = Uri.parse( trapData.getHandlerUrl() ).buildUpon();
            RequestParams params = createSessionParams();
            // The done param carries the return url that the trap page sends the user back to.
            params.put( "done", getReturnUrl() );
            params.appendTo( urlBuilder );

            startUrl = urlBuilder.toString();
        }

        return startUrl;
    }

    private RequestParams createSessionParams() {
        Context ctx = getApplicationContext();
        AccountManager2 accountMgr = (AccountManager2) AccountManager2.getInstance( ctx );
        RequestParams params = new RequestParams( accountMgr );
        // Session params carry the yid as both yid and login, and neither is added when yid
        // is empty.
        if( !Util.isEmpty( mYahooID ) ) {
            params.setYid( mYahooID );
            params.setLoginHint( mYahooID );
        }
        return params;
    }
}
