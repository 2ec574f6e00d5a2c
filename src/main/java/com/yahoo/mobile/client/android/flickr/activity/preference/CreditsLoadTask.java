/*
 * Reads the bundled credits resource on a background thread and percent-encodes it. Back on the UI
 * thread, it swaps the loading view for the web view and loads the result into it.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.os.AsyncTask;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;

final class CreditsLoadTask extends AsyncTask {
    private CreditsActivity creditsActivity;

    private CreditsLoadTask(CreditsActivity activity) {
        this.creditsActivity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadCreditsHtml();
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        final String htmlContent = (String) result;
        super.onPostExecute(htmlContent);

        creditsActivity.loadingView.setVisibility(View.GONE);
        creditsActivity.webView.setVisibility(View.VISIBLE);
        // The loading view is hidden even when reading failed, so a null result shows the web view
        // with nothing loaded by this task.
        if (htmlContent != null) {
            creditsActivity.webView.loadData(htmlContent, "text/html", "UTF-8");
        }
    }
    
    private String loadCreditsHtml() {
        final InputStream inputStream = creditsActivity.getResources().openRawResource(R.raw.credits);
        try {
            final String creditsContent = IOUtils.toString(inputStream, "UTF-8");
            // URLEncoder turns spaces into '+' and a literal '+' into %2B, so the replace below
            // only touches spaces. For example, "a b" becomes "a+b" and then "a%20b", which
            // loadData decodes back to a space.
            String htmlContent = URLEncoder.encode(creditsContent, "UTF-8");
            htmlContent = htmlContent.replace("+", "%20");
            return htmlContent;
        } catch (IOException e) {
            // On a read failure the stream is still closed in finally, and null is returned.
            final String tag = CreditsActivity.TAG;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Package-visible entry point to the private constructor.
     */
    CreditsLoadTask(CreditsActivity activity, byte unused) { this(activity); }
}
