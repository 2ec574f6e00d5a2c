/*
 * Lists share accounts by display name, drawing the row at selectedIndex in a semi-bold typeface
 * and every other row in a regular one. The public constructor copies the given accounts into the
 * adapter's own list after delegating inflater, selection and font setup to the private one.
 * setSelectedIndex only stores the index, so the font change shows the next time rows are drawn.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

public final class ShareAccountAdapter extends BaseAdapter {

    /**
     * The adapter's own list: the constructor copies the caller's elements, so later changes to
     * the caller's list do not reach it.
     */
    private List<ShareAccountInfo> accounts = new ArrayList<ShareAccountInfo>();
    private Typeface normalFont;
    private Typeface selectedFont;
    private LayoutInflater inflater;
    /**
     * -1 marks no selection, since no row position equals it.
     */
    private int selectedIndex;

    public ShareAccountAdapter(Context context, List<ShareAccountInfo> accounts) {
        this(context);
        this.accounts.addAll(accounts);
    }

    private ShareAccountAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        selectedIndex = -1;

        Resources resources = context.getResources();
        selectedFont  = TypefaceCache.loadTypeface(resources, resources.getString(R.string.font_proxima_nova_semi_bold));
        normalFont  = TypefaceCache.loadTypeface(resources, resources.getString(R.string.font_proxima_nova_regular));
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and do not follow an account if the list order changes.
        return position;
    }

    public ShareAccountInfo getAccount(int index) {
        return accounts.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_account_selection_item, parent, false);
        }

        Typeface font = normalFont;
        if (position == selectedIndex) {
            font = selectedFont;
        }

        ShareAccountInfo account = accounts.get(position);
        // The name view is looked up on every call, because no holder is cached in the view's tag.
        final TextView nameTextView = (TextView)convertView.findViewById(R.id.share_account_name);
        nameTextView.setText(account.getDisplayName());

        nameTextView.setTypeface(font);
        return convertView;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
