/*
 * Footer row with a combined sign-in / sign-up link. A tap dismisses the popup and asks the data
 * source to show accounts.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountDataSource;

/**
 * Footer part of the sidebar that contains the sign-in link element
 */
final class SignInViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private final Activity activity;
  private final TextView signInText;
  private final AccountDataSource actionHandler;
  private final AccountDataListener dismissListener;

  /**
   * Create a new holder
   */
  public SignInViewHolder(View view, Activity activity,
                          AccountDataListener dismissListener, AccountDataSource actionHandler) {
    super(view);
    this.dismissListener = dismissListener;
    this.actionHandler = actionHandler;

    this.activity = activity;
    signInText = (TextView) view.findViewById(R.id.account_sign_in);
    String textSignIn = this.activity.getString(R.string.account_sign_in);
    String textSignUp = this.activity.getString(R.string.account_sign_up);
    // The two localized words are joined with a slash, for example "<sign in> / <sign up>".
    signInText.setText(String.format("%1$s / %2$s", textSignIn, textSignUp));
    // The slash is left out of the spoken text, so screen readers read just the two words.
    signInText.setContentDescription(textSignIn + " " + textSignUp);
    signInText.setOnClickListener(this);
  }

  /**
   * Dismiss the popup and then trigger the sign-in
   *
   * @param view the current view
   */
  @Override
  public void onClick(View view) {
    // Dismissal comes first, so the popup is closed before the data source shows accounts.
    dismissListener.onDismiss();
    actionHandler.showAccounts(activity);
  }
}
