/*
 * Wraps one resolved share target so the dialog can treat it as a share action. When the target is
 * marked selected, share() builds an explicit ACTION_SEND intent aimed at that target's activity.
 * The intent is typed as JPEG for image data and plain text otherwise, and the payload's subject,
 * link and message go into separate extras. When the target is not selected, share() opens a store
 * page for the target's package instead. track() reports the same selected or store split to
 * analytics, and ShareAction.perform calls share() and track() back to back.
 */
package com.yahoo.android.sharing.action;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.yahoo.android.sharing.Analytics;
import com.yahoo.android.installer.AppStore;
import com.yahoo.android.installer.InstallerDetector;
import com.yahoo.android.sharing.Analytics.AppInfo;
import com.yahoo.android.sharing.ImageShareData;
import com.yahoo.android.sharing.ShareData;
import com.yahoo.android.sharing.ShareTarget;
import com.yahoo.android.sharing.ShareType;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.List;

/**
 * Represents an AppShareAction
 */
public final class AppShareAction extends ShareAction {
    /** ShareTarget representing the app which performs the share */
    private final ShareTarget item;

    /** The position of the item */
    private final int position;

    /**
     * Constructor, takes a {@link com.yahoo.android.sharing.ShareTarget} to wrap it
     *
     * @param item The ShareTarget to wrap
     * @param position field for analytics, the order of this item
     */
    public AppShareAction(final ShareTarget item, final int position) {
        // Icon and label come from the target, so the Drawable and String constructor of
        // ShareAction is used and no context is needed to show them.
        super(item.getIcon(), item.getLabel());
        this.item = item;
        this.position = position;
    }

    /**
     * @return The {@link com.yahoo.android.sharing.ShareTarget} wrapped by this class
     */
    public ShareTarget getItem() {
        return item;
    }

    @Override
    public void share(final ShareData shareData) {
        // Selected means the target handles the share directly; otherwise the branch below sends
        // the user to an app store page for its package.
        if (item.isSelected()) {

            // A null payload sends nothing, but only in this branch; the store branch never reads
            // the payload.
            if (shareData == null) {
                return;
            }
            final ActivityInfo info = item.getResolveInfo().activityInfo;
            // Naming the exact package and activity makes the intent explicit, so the system
            // chooser is skipped and only this target receives it.
            final ComponentName cn = new ComponentName(info.applicationInfo.packageName, info.name);

            if (shareData instanceof ImageShareData) {
                final Intent imgIntent = new Intent(Intent.ACTION_SEND);
                imgIntent.setType("image/jpeg");
                imgIntent.setComponent(cn);
                imgIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(null));

                String text = buildText(shareData, cn);
                // Blank text, such as a subject of only spaces, is left out rather than sent as an
                // empty extra.
                if (text != null && !text.trim().equals("")) {
                    imgIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                }

                if (shareData.getLink() != null && !shareData.getLink().trim().equals("")) {
                    // The link goes in the subject extra and the message in the title extra, while
                    // the payload's subject goes in the text extra.
                    imgIntent.putExtra(Intent.EXTRA_SUBJECT, shareData.getLink());
                }

                if (shareData.getMessage() != null && !shareData.getMessage().trim().equals("")) {
                    imgIntent.putExtra(Intent.EXTRA_TITLE, shareData.getMessage());
                }
                try {
                    getContext().startActivity(imgIntent);
                } catch (ActivityNotFoundException ex) {
                    // If the target's activity cannot be found by now, the share is dropped
                    // silently; perform still runs track afterwards.
                    return;
                }
            } else {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.setComponent(cn);

                String text = buildText(shareData, cn);

                if (text != null && !text.trim().equals("")) {
                    intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                }

                if (shareData.getLink() != null && !shareData.getLink().trim().equals("")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareData.getLink());
                }
                if (shareData.getMessage() != null && !shareData.getMessage().trim().equals("")) {
                    intent.putExtra(Intent.EXTRA_TITLE, shareData.getMessage());
                }
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        } else {
            // Need to open the appstore version of this.
            final String packageName = item.getPackageName();
            final Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets the store activity start even when the context is not an
            // activity.
            storeIntent.setFlags(storeIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean startStoreIntent = false;
            final int app = InstallerDetector.detectStore(getContext());
            // A code that maps to no known store falls back to AppStore.GOOGLE.
            AppStore store = AppStore.fromCode(app);
            if (store == null) {
                store = AppStore.GOOGLE;
            }
            final Uri marketUri = store.marketUri(packageName);
            // The market URI is tried first, and it is kept only if some installed activity can
            // open it.
            if (!ValueUtils.isEmpty(marketUri)) {
                storeIntent.setData(marketUri);
                startStoreIntent = isResolvable(storeIntent);
            }

            if (!startStoreIntent) {
                // If nothing handles the market URI, the store's web URL for the same package is
                // tried on the same intent.
                final String storeUri = store.storeUrl(packageName);
                if (!ValueUtils.isEmpty(storeUri)) {
                    storeIntent.setData(Uri.parse(storeUri));
                    startStoreIntent = isResolvable(storeIntent);
                }
            }
            // When neither URI resolves, nothing is started and the tap has no visible effect.
            if (startStoreIntent) {
                getContext().startActivity(storeIntent);
            }
        }
    }

    @Override
    protected void track(final ShareData shareData) {
        final AppInfo appInfo = new AppInfo();

        // When the wrapped package equals the package name kept in a string resource, the reported
        // name comes from a second resource instead of the lowercased label.
        if (item.getPackageName().equals(getContext().getString(R.string.sharing_yahoo_mail_package))) {
            appInfo.appName = getContext().getString(R.string.sharing_yahoo_mail_tracking_name);
        } else {
            appInfo.appName = getName();
        }
        appInfo.appId = position + 1; // Positions are reported starting at 1
        // Selected targets are logged as direct app shares and others as store visits, matching
        // the branch share() took.
        if (item.isSelected()) {
            Analytics.logShare(appInfo, ShareType.APP, shareData.getSubject());
        }  else {
            Analytics.logShare(appInfo, ShareType.APPSTORE, shareData.getSubject());
        }
    }

    @Override
    public String getName() {
        return item.getLabel().toLowerCase();
    }

    private boolean isResolvable(final Intent intent) {
        if (intent == null) {
            return false;
        }
        // Flags of 0 apply no filtering, so any matching activity from any app makes the intent
        // count as resolvable.
        final List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * Creates the text for the share action item from the shareData information.
     *
     * @param shareData information to build the text.
     * @param componentName information to build the text.
     *
     * @return the share text.
     */
    private String buildText(final ShareData shareData, final ComponentName componentName) {
        final StringBuilder stringBuilder = new StringBuilder();

        // The text is the payload's subject alone, or empty when the subject is null or blank, in
        // which case share() leaves out the text extra.
        if (shareData.getSubject() != null && !shareData.getSubject().trim().equals("")) {
            stringBuilder.append(shareData.getSubject());
        }

        return stringBuilder.toString();
    }

}
