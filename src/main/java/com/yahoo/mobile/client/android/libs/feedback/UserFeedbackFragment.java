/*
 * Shows the feedback form and sends its contents. onCreateView builds the form from the
 * FeedbackSettings singleton: identity options, optional tags, comment, system-info and screenshot
 * switches, and the back and send buttons. Each control gets a listener object holding this
 * fragment, so the package-private fields are state shared with those listeners and tasks.
 * Identity options come from populateCategories, run at once or after InstalledAppsCheckTask.
 * setUserEmail and setScreenshot are the callback entry points that refill the options and show
 * the captured image. sendFeedback checks the email, builds a Feedback, hands it to FeedbackSender
 * and finishes the activity.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.libs.feedback.model.Feedback;
import com.yahoo.mobile.client.android.libs.feedback.model.FeedbackBuilder;
import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserFeedbackFragment extends Fragment implements ScreenshotCallback, EmailCallback {
    Spinner categorySpinner;
    EditText commentEdit;
    EditText emailEdit;
    ImageView screenshotView;
    String userName;
    TextView anonymousMessage;
    Bitmap originalScreenshot;
    Bitmap blurredScreenshot;
    FeedbackSettings feedbackSettings;
    /**
     * Starts true, matching the system-info switch being set checked. The builder reads it on
     * send.
     */
    boolean includeSystemInfo = true;
    /**
     * A screenshot is attached only when both this flag and the settings flag are true.
     */
    boolean screenshotEnabled = true;
    private String accountEmail;

    // Captures the activity's decor view as a bitmap
    static Bitmap captureScreenshot(UserFeedbackFragment fragment, Activity activity) {
        Bitmap bitmap = null;
        // Returns null when the activity, its window or its decor view is missing.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap drawingCache = decorView.getDrawingCache();
            if (drawingCache != null && !drawingCache.isRecycled()) {
                // Copied because the drawing cache is destroyed just after. A null or recycled
                // cache leaves the result null.
                bitmap = Bitmap.createBitmap(drawingCache);
            }
            decorView.destroyDrawingCache();
        }
        return bitmap;
    }

    // Validates the email, builds the feedback and sends it, then closes the activity
    static void sendFeedback(UserFeedbackFragment fragment) {
        // The email comes from the settings, not straight from the edit text. An empty one is
        // rejected first.
        String email = fragment.feedbackSettings.getEmail();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(fragment.getActivity(),
                    fragment.getResources().getString(R.string.feedback_enter_valid_email), Toast.LENGTH_LONG).show();
        } else if (fragment.emailEdit.getVisibility() == View.VISIBLE && !com.yahoo.mobile.client.share.util.Util.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(fragment.getActivity(),
                    fragment.getResources().getString(R.string.feedback_enter_valid_email), Toast.LENGTH_LONG).show();
        } else {
            String comment = fragment.commentEdit.getText().toString();
            Drawable drawable;
            Bitmap screenshot;
            // The attached bitmap is whatever the image view shows when Send is tapped, which may
            // be the blurred copy. A non-bitmap drawable sends no screenshot.
            if (fragment.feedbackSettings.isScreenshotEnabled() && fragment.screenshotEnabled
                    && (drawable = fragment.screenshotView.getDrawable()) instanceof BitmapDrawable) {
                screenshot = ((BitmapDrawable) drawable).getBitmap();
            } else {
                screenshot = null;
            }
            FeedbackBuilder builder = new FeedbackBuilder(fragment.feedbackSettings.getAppName())
                    .setIncludeSystemInfo(fragment.includeSystemInfo).setComment(comment).setScreenshot(screenshot)
                    .setEmail(fragment.feedbackSettings.getEmail()).setUserName(fragment.userName);
            FeedbackSettings settings = fragment.feedbackSettings;
            Feedback feedback = builder.setExtras((Map) null).build();
            FeedbackSendCallback callback = new FeedbackSendCallback(fragment);
            // An IOException from FeedbackSender is swallowed.
            try {
                feedback.toString();
                FeedbackSender.send(fragment.getActivity(), feedback, callback);
            } catch (IOException e) {
                new StringBuilder("Exception while sending feedback. Message - ").append(e.getMessage());
            }
            // The activity finishes whether or not sending threw. It stays open only when the
            // email is rejected.
            fragment.getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback_view, container, false);
        // Must be set before populateCategories and the checks below, which all read it.
        feedbackSettings = FeedbackSettings.getInstance();


        // Assigned before the branch below, because populateCategories sets this spinner's
        // adapter.
        categorySpinner = (Spinner)rootView.findViewById(R.id.by_id);
        anonymousMessage = (TextView)rootView.findViewById(R.id.anonymousMsg);

        // Signed-in users with the store package installed get an InstalledAppsCheckTask, started
        // here with execute. Everyone else gets their options filled at once.
        if (feedbackSettings.isSignedIn()) {        // if signed in check for Yapp Store

            Context context = getActivity();
            boolean hasYappStore = false;
            if (context != null) {
                // Flags 0 list every installed application, and the scan stops at the first
                // matching package name.
                final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
                for (ApplicationInfo pkgInfo : packages) {
                    if (pkgInfo.packageName.equals("com.yahoo.mobile.client.android.yappstore")) {
                        hasYappStore = true;
                        break;
                    }
                }
            }

            if (hasYappStore) {
                InstalledAppsCheckTask task = new InstalledAppsCheckTask(getActivity(), this);
                task.execute();
            } else {
                populateCategories();
            }
        } else {
            populateCategories();
        }

        emailEdit = (EditText)rootView.findViewById(R.id.etEmailId);
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));

        // Tags of the feedback
        List<String> availableTags = feedbackSettings.getCategories();
        // Shown only with at least one tag. The prompt string is item 0, so tags [Bug, Idea] give
        // [prompt, Bug, Idea] and a real tag never sits at position 0.
        if(availableTags != null && availableTags.size() > 0) {
            Spinner typeSpinner = (Spinner) rootView.findViewById(R.id.tag_list);
            List<String> typeOptions = new ArrayList<>();
            typeOptions.add(getResources().getString(R.string.feedback_tag));
            typeOptions.addAll(availableTags);

            ArrayAdapter<String> typeAdapter = new TagAdapter(getActivity(), android.R.layout.simple_spinner_item, typeOptions);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(new TagSelectedListener(this, typeSpinner));
            typeSpinner.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }


        commentEdit = (EditText)rootView.findViewById(R.id.comments);
        commentEdit.setOnEditorActionListener(new CommentEditorActionListener(this));

        RelativeLayout sysInfo = (RelativeLayout) rootView.findViewById(R.id.includeSystemInfo);
        // The listener is attached before setChecked(true), so any change that call makes reaches
        // the listener. When system info is disabled, the row is hidden and includeSystemInfo
        // keeps its initial value.
        if (feedbackSettings.isSystemInfoEnabled()) {
            SwitchCompat sysInfoOption = (SwitchCompat)sysInfo.findViewById(R.id.settings_toggle);
            sysInfoOption.setOnCheckedChangeListener(new SystemInfoToggleListener(this));
            sysInfoOption.setChecked(true);
        } else {
            sysInfo.setVisibility(View.GONE);
        }

        if (feedbackSettings.isScreenshotEnabled()) {       // screenshot used in feedback
            LinearLayout ss = (LinearLayout)rootView.findViewById(R.id.screenshotLayout);
            ss.setVisibility(View.VISIBLE);

            // This local is the image's container layout. The field of the same name, set next, is
            // the ImageView that setScreenshot and sendFeedback read.
            final LinearLayout screenshotView = (LinearLayout)rootView.findViewById(R.id.screenshotImageLayout);
            this.screenshotView = (ImageView)rootView.findViewById(R.id.screenshot);
            Handler handler = new Handler();
            // Posted on the handler of the thread running onCreateView, to run 100 ms later, after
            // the view has been returned.
            handler.postDelayed(new ScreenshotLoader(this), 100);
            
            // Blur screenshot option
            RelativeLayout blurOption = (RelativeLayout) rootView.findViewById(R.id.blurScreenshot);
            final SwitchCompat blurSwitch = (SwitchCompat)blurOption.findViewById(R.id.settings_toggle);
            blurSwitch.setOnCheckedChangeListener(new BlurToggleListener(this));
            TextView blurLabel = (TextView)blurOption.findViewById(R.id.settings_title);
            blurLabel.setText(getString(R.string.feedback_blur_screenshot));

            // Include screenshot option
            RelativeLayout includeScreenshot = (RelativeLayout) rootView.findViewById(R.id.includeScreenshot);
            final SwitchCompat includeScreenshotSwitch = (SwitchCompat)includeScreenshot.findViewById(R.id.settings_toggle);
            TextView includeScreenshotTitle = (TextView)includeScreenshot.findViewById(R.id.settings_title);
            includeScreenshotTitle.setText(getString(R.string.feedback_include_screenshot));
            // The include listener gets the blur switch and the image container as well as this
            // fragment. It is attached before setChecked(true), so any change that call makes
            // reaches it.
            includeScreenshotSwitch.setOnCheckedChangeListener(new IncludeToggleListener(this, includeScreenshotSwitch, blurSwitch, screenshotView));
            includeScreenshotSwitch.setChecked(true);

        }

        Button backBtn = (Button)rootView.findViewById(R.id.back_button);
        backBtn.setOnClickListener(new BackButtonListener(this));

        Button submitBtn = (Button)rootView.findViewById(R.id.feedback_send_button);
        submitBtn.setEnabled(true);
        // The send button's background comes from the settings.
        submitBtn.setBackgroundResource(feedbackSettings.getSendButtonBackground());
        submitBtn.setOnClickListener(new SendButtonListener(this));

        return rootView;
    }

    @Override
    public final void setScreenshot(Bitmap screenshot) {
        // When screenshots are disabled the image view is never looked up, so the bitmap is
        // dropped. Otherwise it is kept as blurredScreenshot and displayed.
        if (screenshotView != null) {
            this.blurredScreenshot = screenshot;
            screenshotView.setImageBitmap(screenshot);
        }
    }

    /**
     * Builds the options in this order: the anonymous options from settings, then the account
     * email when signed in and known, then the anonymous and custom-email labels when resources
     * are available. For example, options [A] with email e give [A, e, Anonymous, Custom email].
     */
    private void populateCategories() {
        List<String> categories = feedbackSettings.getAnonymousOptions();
        List<String> categoryOptions;
        if (categories != null && categories.size() > 0) {
            categoryOptions = new ArrayList<String>(categories);        // copy the categories before modifying them
        } else {
            categoryOptions = new ArrayList<String>();
        }
        if (feedbackSettings.isSignedIn() && !TextUtils.isEmpty(accountEmail)) {
            categoryOptions.add(accountEmail);
        }

        Activity activity = getActivity();
        // Without an activity the options are built but the spinner gets no adapter.
        if (activity != null) {
            Resources resources = activity.getResources();
            if (resources != null) {
                categoryOptions.add(resources.getString(R.string.feedback_anonymous));
                categoryOptions.add(resources.getString(R.string.feedback_option_custom_email));
            }
            ArrayAdapter categoriesAdaptor = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, categoryOptions);
            categoriesAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoriesAdaptor);

            // The listener gets the adapter so it can look up the chosen item.
            categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this, categoriesAdaptor));
        }
    }


    @Override
    public final void setUserEmail(String email) {
        // A null or empty email keeps any earlier one. The options are rebuilt either way, and the
        // spinner gets a new adapter.
        if (!TextUtils.isEmpty(email)) {
            accountEmail = email;
        }
        populateCategories();
    }
}
