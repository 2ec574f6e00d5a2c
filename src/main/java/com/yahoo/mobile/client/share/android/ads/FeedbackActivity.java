/*
 * Shows a feedback form for the ad held by the AdSdkHolder singleton and, on submit, sends a
 * FeedbackSubmitEvent over the EventBus before closing. onCreate fetches the ad context, ad item
 * and feedback provider in turn and finishes at once if any is missing. It then picks a compact
 * card layout or a full layout and fills the title, radio options and info text from the provider,
 * falling back to app resources. The compactLayout flag set there steers the rest: the card layout
 * submits through an on-screen button, while the full layout submits through a menu action handled
 * in onOptionsItemSelected.
 */
package com.yahoo.mobile.client.share.android.ads;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flurry.android.internal.EventBus;
import com.yahoo.android.fonts.FontManager;
import com.yahoo.android.fonts.FontType;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.android.ads.core.event.FeedbackSubmitEvent;
import com.yahoo.mobile.client.share.android.ads.core.util.StringUtils;
import com.yahoo.mobile.client.share.android.ads.sdk.AdSdkHolder;
import com.yahoo.mobile.client.share.android.ads.util.DisplayUtils;

import java.util.List;

/**
 * The activity to provide feedback on an ad. The user picks one option from a
 * radio-button-list and submits it.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("Registered")
public class FeedbackActivity extends Activity {

    /**
     * Ad context taken from the AdSdkHolder singleton in onCreate; it is also passed with the
     * submit event.
     */
    com.yahoo.mobile.client.share.android.ads.context.AdContext adHolder;

    com.yahoo.mobile.client.share.android.ads.core.AdItem adSdk;

    private com.yahoo.mobile.client.share.android.ads.core.FeedbackProvider feedbackProvider;

    TextView submitButton;

    /**
     * True for the card layout, false for the full layout; set once in onCreate before any view or
     * menu is built.
     */
    boolean compactLayout;

    MenuItem submitItem;

    /**
     * Both start null, and the menu submit is ignored until both are non-null.
     */
    String selectedOption = null;
    String selectedDetail = null;

    private Context activityContext;

    private com.android.volley.toolbox.h requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adHolder = AdSdkHolder.getInstance().adContext;

        // Each lookup returns right after finish(), because the code below dereferences the ad
        // item and the provider.
        if (adHolder == null) {
            finish();
            return;
        }
        adSdk = adHolder.getAdItem();
        if (adSdk == null) {
            finish();
            return;
        }
        feedbackProvider = adSdk.getFeedbackProvider();
        if (feedbackProvider == null) {
            finish();
            return;
        }
        activityContext = this;
        ActionBar actionBar = getActionBar();
        boolean actionBarShowing = actionBar != null && actionBar.isShowing();

        // The value defaults to -1 when the intent carries no layout_type extra.
        int layoutType = getIntent().getIntExtra(
                "layout_type", -1);

        // The card layout is used when no action bar is showing or when layout_type is 6 or 7;
        // otherwise the full layout is used. For example, a showing action bar with layout_type -1
        // gives the full layout.
        if (!actionBarShowing || layoutType == 6 || layoutType == 7) {
            setContentView(R.layout.feedback_card_activity);
            compactLayout = true;
        } else {
            setContentView(R.layout.feedback_activity);
            compactLayout = false;
        }

        // With an action bar, the home icon is hidden and the up arrow is shown; tapping it
        // arrives as android.R.id.home and finishes the activity.
        if (actionBarShowing) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        requestQueue = AdSdkHolder.getInstance().requestQueue;

        findViewById(R.id.svFeedbackRoot).setBackgroundColor(feedbackProvider.getFeedbackBackgroundColor());

        String currentLocale = getResources().getConfiguration().locale.toString();
        TextView tvFeedbackActivityTitle = (TextView) findViewById(R.id.tvFeedbackActivityTitle);
        // When the provider gives an empty title for the locale string, such as "en_US", the
        // built-in ymad_feedback string is used.
        if (!StringUtils.isEmpty(feedbackProvider.getFeedbackTitle(currentLocale))) {
            tvFeedbackActivityTitle.setText(
                    feedbackProvider.getFeedbackTitle(currentLocale));
        } else {
            tvFeedbackActivityTitle.setText(R.string.ymad_feedback);
        }
        tvFeedbackActivityTitle.setTextColor(feedbackProvider.getFeedbackTitleColor());
        if (compactLayout) {
            FontManager.setFont(this, tvFeedbackActivityTitle,
                    FontType.ROBOTO_MEDIUM);
        } else {
            FontManager.setFont(this, tvFeedbackActivityTitle,
                    FontType.ROBOTO_LIGHT);
        }

        if (requestQueue != null) {
            tvFeedbackActivityTitle.setTextSize(0, 0);
        }

        currentLocale = getResources().getConfiguration().locale.toString();
        final LayoutInflater inflater = this.getLayoutInflater();
        RadioGroup rbtnGroup = (RadioGroup) findViewById(R.id.rgFeedbackGroup);
        List<Pair<String, String>> options =
                feedbackProvider.getFeedbackOptions(currentLocale);

        // Each provider pair holds the option value in first and the label in second, so they are
        // passed to addOption in swapped order.
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                addOption(rbtnGroup, inflater, options.get(i).second, options.get(i).first);
            }
        } else {
            // The fallback arrays are matched by index, so ymad_feedback_option_values must have
            // at least as many entries as ymad_feedback_options.
            final String[] opts = getResources().getStringArray(R.array.ymad_feedback_options);
            final String[] optValues =
                    getResources().getStringArray(R.array.ymad_feedback_option_values);

            for (int i = 0; i < opts.length; i++) {
                addOption(rbtnGroup, inflater, opts[i], optValues[i]);
            }
        }

        rbtnGroup.setOnCheckedChangeListener(new RadioChangeListener(this));

        currentLocale = getResources().getConfiguration().locale.toString();
        TextView tvFeedbackInfoText = (TextView) findViewById(R.id.tvFeedbackActivityInfo);
        if (!StringUtils.isEmpty(feedbackProvider.getFeedbackInfoText(currentLocale))) {
            tvFeedbackInfoText.setText(feedbackProvider.getFeedbackInfoText(currentLocale));
        } else {
            tvFeedbackInfoText.setText(R.string.ymad_feedback_info);
        }
        tvFeedbackInfoText.setTextColor(feedbackProvider.getFeedbackInfoTextColor());
        tvFeedbackInfoText.setOnClickListener(new InfoClickListener(this));
        FontManager.setFont(this, tvFeedbackInfoText, FontType.ROBOTO_MEDIUM);

        if (requestQueue != null) {
            tvFeedbackInfoText.setTextSize(0, 0);
        }

        // The submit button is only used in the card layout.
        if (compactLayout) {
            // The card submit button starts with the disabled background; onCreateOptionsMenu adds
            // no menu submit action in this layout.
            submitButton = (TextView) findViewById(R.id.tvFeedbackActivitySubmit);
            submitButton.setText(R.string.ymad_feedback_submit);
            submitButton.setTextColor(Color.WHITE);
            submitButton.setBackgroundResource(R.drawable.btn_submit_card_disabled);
            submitButton.setOnClickListener(new SubmitClickListener(this));
            FontManager.setFont(this, submitButton,
                    FontType.ROBOTO_REGULAR);
        }
    }

    @SuppressWarnings("deprecation")
    private void addOption(RadioGroup rbtnGroup, LayoutInflater inflater, String option,
                           String optionValue) {
        // Builds one full-width radio button, styles it with the provider's option color and the
        // layout's font, and adds it to the group.
        RadioButton ftView = new RadioButton(this);
        ftView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Top and bottom padding come from feedback_option_padding; the left padding set here is
        // replaced just below.
        ftView.setPadding(0,
                (int) getResources().getDimension(R.dimen.feedback_option_padding), 0,
                (int) getResources().getDimension(R.dimen.feedback_option_padding));
        ftView.setText(option);
        ftView.setTextColor(feedbackProvider.getFeedbackOptionTextColor());
        if (compactLayout) {
            FontManager.setFont(this, ftView,
                    FontType.ROBOTO_REGULAR);
        } else {
            FontManager.setFont(this, ftView, FontType.ROBOTO_LIGHT);
        }
        ftView.setButtonDrawable(R.drawable.ad_feedback_radio_button);
        // The option value is kept as the view tag, so the value can be read back from the checked
        // button apart from its label.
        ftView.setTag(optionValue);

        // Based on the platform version, we set the left padding differently
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17 and above uses 12dp of left padding and older versions use 34dp, both
            // converted to pixels.
            ftView.setPadding(DisplayUtils.dpToPx(getBaseContext(), 12),
                    ftView.getPaddingTop(), ftView.getPaddingRight(), ftView.getPaddingBottom());
        } else {
            ftView.setPadding(DisplayUtils.dpToPx(getBaseContext(), 34),
                    ftView.getPaddingTop(), ftView.getPaddingRight(), ftView.getPaddingBottom());
        }

        if (requestQueue != null) {
            ftView.setTextSize(0, 0);
        }
        rbtnGroup.addView(ftView);
        // Setup separator
        if (!compactLayout) {
            // Inflating with the group as root attaches a separator after each option, so in the
            // full layout the group alternates button, separator.
            inflater.inflate(R.layout.feedback_separator, rbtnGroup);
        }
    }

    // CHECKSTYLE:OFF
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // CHECKSTYLE:ON
        super.onCreateOptionsMenu(menu);
        // The feedback menu is inflated only for the full layout; in the card layout the menu
        // stays empty.
        if (!compactLayout) {
            final String currentLocale = getResources().getConfiguration().locale.toString();
            getMenuInflater().inflate(R.menu.feedback, menu);
            submitItem = menu.findItem(R.id.action_submit);
            if (!StringUtils.isEmpty(feedbackProvider.getFeedbackSubmitText(currentLocale))) {
                submitItem.setTitle(
                        feedbackProvider.getFeedbackSubmitText(currentLocale));
            } else {
                submitItem.setTitle(getResources().getString(R.string.ymad_feedback_submit));
            }

            // The submit action starts disabled, even before any option is chosen.
            submitItem.setEnabled(false);
        }
        // Returns true in both layouts, so the menu is displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isSuccess;
        // The home or up action closes the form without sending anything.
        if (id == android.R.id.home) {
            finish();
            isSuccess = true;
        } else {
            if (!compactLayout && (id == R.id.action_submit)
                    && selectedOption != null && selectedDetail != null) {
                // Sends the fdb_submit event with code 1 and the ad context, carrying the ad id,
                // the chosen option, its detail and the ad item, then closes the form.
                EventBus.getInstance().
                        sendEvent(1, adHolder,
                                new FeedbackSubmitEvent("fdb_submit", adSdk.getAdId(),
                                        selectedOption, selectedDetail, adSdk));
                finish();
                isSuccess = true;
            } else {
                // Delegate to parent
                isSuccess = super.onOptionsItemSelected(item);
            }
        }
        // Returns true when this method handled the item itself; other items take the parent
        // Activity's result.
        return isSuccess;
    }
}
