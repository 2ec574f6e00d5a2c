package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.ResultCallback;
import com.yahoo.mobile.client.share.account.util.DialogUtils;

/**
 * Relays account-info fetch results to the activity and builds the account dialogs.
 */
public class AccountDialogs implements ResultCallback {
      private AccountInfoActivity activity;

      AccountDialogs(AccountInfoActivity activity){
          this.activity = activity;
    }

    /**
     * Handle a success for fetching account info items.
     */
    @Override
    public final void onComplete() {
        activity.fetchAccountInfoItems();
    }

    /**
     * Handle a failure for fetching account info items.
     *
     * @param errorCode    error code of the failure
     * @param errorMessage error message of the failure
     */
    @Override
    public final void onError(int errorCode, String errorMessage) {
        activity.handleFetchError(errorCode, errorMessage);
    }

    /**
     * Shows an airplane mode dialog with a shortcut to the Android settings.
     *
     * @param activity owning activity
     */
    public static void showAirplaneModeDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        DialogUtils.setupTwoButtonDialog(dialog, activity.getString(R.string.account_login_airplane_title),
                activity.getString(R.string.account_login_airplane_mode),
                activity.getString(R.string.cancel),
                new DismissDialogClickListener(dialog),
                activity.getString(R.string.account_android_settings),
                new OpenAirplaneSettingsListener(activity, dialog));
        // The user must choose a button; back press and outside taps do not close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Showing a dialog on a finishing activity can fail, so it is skipped then.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Show custom alert dialog
     */
    public static void showMessageDialog(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        DialogUtils.setupOneButtonDialog(dialog, message, activity.getString(R.string.account_ok),
                new DismissDialogOnClickListener(dialog));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Show custom alert dialog
     */
    public static void showMessageDialogWithAction(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        // The OK button closes the dialog and finishes the activity.
        DialogUtils.setupOneButtonDialog(dialog, message, activity.getString(R.string.account_ok),
                new DismissDialogAndFinishClickListener(dialog, activity));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows dialog for network authentication (captive portals), giving the user options to
     * cancel or open the browser (external app).
     * @param activity owning activity
     */
    public static void showNetworkAuthDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        DialogUtils.setupTwoButtonDialog(dialog, activity.getString(R.string.account_network_authentication_required),
                activity.getString(R.string.cancel),
                new DismissDialogClickListener(dialog),
                activity.getString(R.string.account_go_to_browser),
                new OpenBrowserListener(activity, dialog));
        // Unlike the other dialogs, this one can be dismissed with back or an outside tap.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows that a secure connection to the account service could not be made.
     *
     * @param activity owning activity
     */
    public static void showSslErrorDialog(Activity activity) {
        showMessageDialog(activity, activity.getString(R.string.account_login_transport_error));
    }

    /**
     * Shows message in the form of a toast to the user.
     * @param context any context
     * @param message message to show
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the security settings dialog but does not show it; the caller decides when.
     */
    public static Dialog createSecurityDialog(Context context) {
        final Dialog dialog = new Dialog(context);

        // Set up dialog contents
        Drawable icon = context.getResources().getDrawable(R.drawable.yahoo_account_security_icon);
        String message = context.getString(R.string.account_security_settings_dialog_message);
        String leftButtonText = context.getString(R.string.cancel);
        View.OnClickListener leftButtonListener = new DismissDialogClickListener(dialog);
        String rightButtonText = context.getString(R.string.account_android_settings);
        View.OnClickListener rightButtonListener = new SecuritySettingsListener(dialog, context);

        // The window feature has to be requested before setContentView, or the call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_two_button);
        // A transparent window lets the layout's own background be the only visible one.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Icon
        ImageView iconView = (ImageView) dialog.findViewById(R.id.account_custom_dialog_icon);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);

        // Title
        View titleView = dialog.findViewById(R.id.account_custom_dialog_title);
        // This dialog has no title; the icon takes the place of one.
        titleView.setVisibility(View.GONE);

        // Message
        TextView messageView = (TextView) dialog.findViewById(R.id.account_custom_dialog_message);
        messageView.setText(message);

        // Left Button
        Button buttonOne = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(leftButtonText);
        buttonOne.setOnClickListener(leftButtonListener);

        // Right Button
        Button buttonTwo = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(rightButtonText);
        buttonTwo.setOnClickListener(rightButtonListener);

        // Dialog interaction rules
        dialog.setCancelable(true);
        // Back closes the dialog but an outside tap does not.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
