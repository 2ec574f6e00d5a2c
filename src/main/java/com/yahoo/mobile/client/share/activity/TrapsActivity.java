package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.model.AccountParams;
import com.yahoo.mobile.client.share.account.model.AuthInfo;
import com.yahoo.mobile.client.share.account.model.AuthToken;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;

public class TrapsActivity extends BaseWebViewActivity {
    private AccountSession accountSession;

    private AuthInfo authInfo;

    protected boolean trapsVisible;

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        // super runs first so yid is set before the session is looked up.
        super.onCreate( savedInstanceState );
        accountSession = (AccountSession) AccountManager.getInstance( TrapsActivity.this )
                .getSession( yid );
        authInfo = accountSession.getAuthInfo();
        // Refreshes the session; progress shows until isSessionReady reports true.
        accountSession.refresh();
    }

    @Override
    public final boolean shouldShowProgress() {
        if (!accountSession.isSessionReady()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    final String getPageId() {
        return "traps";
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventParams params = new EventParams();
        params.put("a_yid", yid);
        EventLogger.logScreen("asdk_traps_screen", params, 3);
    }

    @Override
    protected final synchronized WebClient getWebClient() {
        if( webClient == null ) {
            webClient = new TrapsWebClient( this );
        }
        return webClient;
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
        AccountParams params = createSessionParams();
        params.appendTo( urlBuilder );
    }

    @Override
    protected final String getStartUrl() {

        String startUrl;
        if( authInfo == null ) {
            // Without auth info a blank page is loaded instead of a trap page.
            startUrl = "about:blank";
        }
        else {
            // Only the first token's link is used as the trap page.
            AuthToken token = (AuthToken) authInfo.getTokens().get( 0 );

            Uri.Builder urlBuilder = Uri.parse( token.getLink().getUrl() ).buildUpon();
            AccountParams params = createSessionParams();
            params.put( "done", getReturnUrl() );
            params.appendTo( urlBuilder );

            startUrl = urlBuilder.toString();
        }

        return startUrl;
    }

    private AccountParams createSessionParams() {
        Context ctx = getApplicationContext();
        AccountManager accountMgr = (AccountManager) AccountManager.getInstance( ctx );
        AccountParams params = new AccountParams( accountMgr );
        // Session params carry the yid as both yid and account id, and neither is added when yid
        // is empty.
        if( !Util.isEmpty( yid ) ) {
            params.addYid( yid );
            params.addAccountId( yid );
        }
        return params;
    }
}
