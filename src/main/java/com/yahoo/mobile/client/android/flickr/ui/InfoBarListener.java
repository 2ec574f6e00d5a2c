/*
 * A single callback from InfoBarView to its owner, which passes the bar itself along with the
 * action number.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when a button of an {@link InfoBarView} is tapped, with its action number (the
 * {@link LightboxViewMode} ordinal plus one, see {@link InfoBarButton}).
 */
public interface InfoBarListener {
    void onInfoBarClick(InfoBarView view, int action);
}
