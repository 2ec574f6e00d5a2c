package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TouchLinkMovementMethod;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.lang.ref.WeakReference;

/**
 * Listens for a person lookup and writes the favorites count into the FavesView it was built with;
 * it holds no other state.
 */
public class FavesDialogs implements ResultListener {

    private FavesView favesView;

    /**
     * Callback that shows the loaded person's favorites count in the FavesView.
     */
    @Override
    public final void onResult(Object object, int returnStatus) {
        FlickrPerson personWithFavorites = (FlickrPerson) object;
        // A return status of 0 is the only success value checked; any other status or a null
        // person leaves the previous count text in place.
        if (personWithFavorites != null && returnStatus == 0) {
            favesView.favesCountView.setText(TextUtil.getUploadAlbumSummary(favesView.getResources(),
                    personWithFavorites.getFavoritesCount(), 0));
        }
    }

    FavesDialogs(FavesView favesView) {
        this.favesView = favesView;
    }

    /**
     * Convenience method for calling
     * {@code showTextDialog(Context, String, String, String, int, int, DialogCallback)}
     * using string resource IDs instead of the strings themselves.
     */
    public static AlertDialog showDialog(Context context, int title, int message, int defaultHint,
            int positiveButton, int negativeButton, DialogCallback callback) {
        // A resource ID of 0 maps to null, which the text dialog treats as "hide this part"
        // through its blank checks.
        String msg = (message == 0) ? null : context.getString(message);
        String t = (title == 0) ? null : context.getString(title);
        String h = (defaultHint != 0) ? context.getString(defaultHint) : null;
        return showTextDialog(context, t, msg, h, positiveButton, negativeButton, callback);
    }

    /**
     * Convenience method for showing a dialog that asks the user to confirm an action. If
     * {@code defaultHint} is not {@code null}, a text field will be displayed in the dialog.
     * This is especially useful when a text response is required, because the "confirm" button
     * will remain disabled until text is provided in the text field.
     *
     * @param context Context object via which the theme and LayoutInflater can be accessed.
     * @param title The title text to display in the dialog.
     * @param message The message body to display in the dialog.
     * @param defaultHint An optional hint to display in the text field. If not {@code null}, a
     *     text field will be displayed in the dialog.
     * @param positiveButton The string to use for the "positive" (confirming, usually affirmative)
     *     button in the dialog, if at all. {@code 0} indicates that the button should not be
     *     displayed in the dialog.
     * @param negativeButton The string to use for the "negative" (usually leading to the specified
     *     action being cancelled) button in the dialog, if at all. {@code 0} indicates that the
     *     button should not be displayed in the dialog.
     * @param callback {@link DialogCallback} to execute if the user responds to the dialog.
     *     {@link DialogCallback#onCancel()} will be called for negative responses, and
     *     {@link DialogCallback#onConfirm(String)} will be called for affirmative responses.
     *     A {@code null} callback will leave the dialog's confirmation buttons inert
     *     (although the dialog will still be dismissed).
     */
    public static AlertDialog showTextDialog(Context context, String title, String message,
            String defaultHint, int positiveButton, int negativeButton, DialogCallback callback) {
        // Apply the light theme
        context.setTheme(R.style.FlickrTheme_Light);

        // Create dialog instance
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated with a null parent because the builder attaches the view to the dialog window
        // itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.general_dialog, null);

        builder.setView(layout);
        // The dialog is created before the buttons are wired so each listener can hold it and
        // dismiss it on click.
        AlertDialog dialog = builder.create();

        // Set the view fields
        TextView titleView = (TextView) layout.findViewById(R.id.general_dialog_title);
        // Title and message are parsed as HTML, so callers must escape literal angle brackets and
        // ampersands.
        if (TextUtil.isBlank(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(Html.fromHtml(title));
        }

        TextView messageView = (TextView) layout.findViewById(R.id.general_dialog_message);
        if (TextUtil.isBlank(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(Html.fromHtml(message));
        }

        View negativeContainer = layout.findViewById(R.id.general_dialog_negative_container);
        TextView negativeButtonView = (TextView) layout.findViewById(R.id.general_dialog_negative);
        // Hiding the container rather than only the button removes the whole slot from the layout.
        if (negativeButton == 0) {
            negativeContainer.setVisibility(View.GONE);
        } else {
            negativeButtonView.setText(negativeButton);
            negativeButtonView.setOnClickListener(new DialogNegativeListener(dialog, callback));
        }

        EditText inputView = (EditText) layout.findViewById(R.id.general_dialog_input);
        View positiveContainer = layout.findViewById(R.id.general_dialog_positive_container);
        TextView positiveButtonView = (TextView) layout.findViewById(R.id.general_dialog_positive);
        if (positiveButton == 0) {
            positiveContainer.setVisibility(View.GONE);
        } else {
            positiveButtonView.setText(positiveButton);
            // The hint is passed along so the listener knows whether the text field was shown and
            // whether to read it.
            positiveButtonView.setOnClickListener(new DialogPositiveListener(dialog, callback,
                    defaultHint, inputView));
        }

        // A blank hint hides the input; the positive button then stays enabled and reports an
        // empty response.
        if (TextUtil.isBlank(defaultHint)) {
            inputView.setVisibility(View.GONE);
        } else {
            // Starts disabled because the field starts empty; the watcher re-enables it once
            // non-blank text is typed.
            positiveButtonView.setEnabled(false);  // Only enabled when text is entered
            InputEnableWatcher enabler = new InputEnableWatcher(positiveButtonView);
            inputView.setHint(defaultHint);
            inputView.addTextChangedListener(enabler);
            // Forces the soft keyboard to stay visible once the field is focused.
            inputView.setOnFocusChangeListener(new DialogFocusListener(dialog));
        }

        return dialog;
    }

    /**
     * Show a dialog with a person's description / about text. Includes his/her name and avatar as
     * well.
     */
    public static AlertDialog showProfileDialog(Context context, FlickrPerson person,
            WeakReference<UriClickListener> listener) {
        // Create dialog instance
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent for the same reason as the text dialog.
        View layout = inflater.inflate(R.layout.profile_desc_dialog, null);

        builder.setView(layout);
        AlertDialog dialog = builder.create();

        // Set the view fields
        TextView description = (TextView) layout.findViewById(R.id.profile_desc_dialog_msg);
        // Set even when the description is blank so the movement method is in place before any
        // text arrives.
        description.setMovementMethod(TouchLinkMovementMethod.getInstance());
        if (!TextUtil.isBlank(person.getDescription())) {
            CharSequence display = HtmlTextFormatter.formatHtmlSimple(description,
                    person.getDescription(), listener, null);
            description.setText(display);
        }

        TextView title = ((TextView) layout.findViewById(R.id.profile_desc_dialog_title));
        // Falls back to the user name when the real name is blank.
        title.setText(TextUtil.firstNonBlank(person.getRealName(), person.getUserName()));

        ImageView userIcon = (ImageView) layout.findViewById(R.id.profile_desc_dialog_icon);
        Resources res = context.getResources();
        int size = res.getDimensionPixelOffset(R.dimen.avatar_size_large);
        ImageLoader.loadPersonIcon(person, userIcon, size);

        // Dismissing releases the avatar through the dismiss listener, so the icon is not held
        // after the dialog closes.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new ImageDismissListener(userIcon));
        return dialog;
    }

    /**
     * Does nothing for a null activity. The positive button opens privacy settings through the
     * link handler; "OK" goes to the negative slot.
     */
    public static void showInappropriateDialog(final Activity viewContext, boolean isVideo) {
        if (viewContext == null) {
            return;
        }

        int title = isVideo ? R.string.video_inappropriate_dialog_title :
                R.string.photo_inappropriate_dialog_title;
        int msg = isVideo ? R.string.video_inappropriate_dialog_message :
                R.string.photo_inappropriate_dialog_message;
        AlertDialog dialog = showDialog(viewContext, title, msg, 0,
                R.string.change_settings_button, R.string.ok,
                new PrivacyLinkHandler(viewContext));

        dialog.show();
    }
}
