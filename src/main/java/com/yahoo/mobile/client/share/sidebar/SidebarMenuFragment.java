/*
 * Fragment that reads its menu file, named in its arguments, each time its view is created, then
 * builds a single-choice list from that file's optional header and entries. The list checks the
 * row whose entry id equals selectedItemId. Tapping a row updates that id and calls the listener,
 * and tapping the header calls onHeaderClick. Views in the header whose ids are passed to
 * setCustomViewClickListener get that click listener, bound whenever both the ids and the list
 * exist. onDestroyView drops the view references, and the next onCreateView reads the menu again.
 */
package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.android.flickr.R;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sidebar's menu: an optional header and a list of entries, read from a menu file, with the
 * entry of the shown screen marked. The menu file is one of the app's xml resources, named as
 * given (an ending ".xml" is the file's): a {@code <sidebar-menu>} root holding an optional
 * {@code <header android:layout="..."/>} and {@code <item android:id="..." android:title="..."
 * android:icon="..."/>} entries.
 */
public class SidebarMenuFragment extends Fragment {

    /** Told what the user does in the menu. */
    public interface SidebarMenuListener {
        /**
         * Called after the tapped entry has already become the selected one.
         */
        void onMenuItemClick(SidebarMenuItem item);

        /** The header of the menu was tapped. */
        void onHeaderClick();

        /** The menu's entries were read and are shown. */
        void onMenuLoaded();
    }

    private static final String LOG_TAG = "SidebarMenuFragment";
    /**
     * Argument keys: newInstance stores the theme and file name under them, and onCreateView reads
     * them back.
     */
    private static final String ARG_THEME = "sidebar_theme";
    private static final String ARG_MENU_FILE = "sidebar_menu_file";
    /**
     * Namespace of the android: attributes read from the menu file.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private SidebarMenuListener menuListener;
    private View.OnClickListener customViewClickListener;
    /**
     * Ids of views whose clicks go to customViewClickListener; null means none.
     */
    private int[] customViewIds;
    /**
     * Kept when the view is recreated and applied again to the new list in onCreateView; it is 0
     * until set.
     */
    private int selectedItemId = 0;
    /**
     * Filled by readMenu; a row's list position is its index here plus the number of header rows.
     */
    private final List<SidebarMenuItem> items = new ArrayList<SidebarMenuItem>();
    /**
     * Layout of the header read from the menu file; 0 means no header.
     */
    private int headerLayoutId = 0;
    private ListView listView;
    private View headerView;

    /**
     * The theme and file are kept in the arguments Bundle, which outlives a recreated fragment; a
     * theme of 0 means the activity's own theme.
     */
    public static SidebarMenuFragment newInstance(int themeResId, String menuFile) {
        SidebarMenuFragment fragment = new SidebarMenuFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_THEME, themeResId);
        args.putString(ARG_MENU_FILE, menuFile);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSidebarMenuListener(SidebarMenuListener listener) {
        menuListener = listener;
    }

    /** Clicks on the views with these ids (in the header) go to the given listener. */
    public void setCustomViewClickListener(View.OnClickListener listener, int[] viewIds) {
        customViewClickListener = listener;
        customViewIds = viewIds;
        // Binds at once if the view already exists; otherwise onCreateView binds later.
        bindCustomViews();
    }

    /** Marks the entry with this id as the one shown; an id of no entry clears the mark. */
    public void setSelectedItem(int itemId) {
        selectedItemId = itemId;
        // Without a list only the id is stored. Positions count the header, so with a header entry
        // 0 sits at list position 1; if several entries share the id, single-choice mode leaves
        // the last one checked.
        if (listView != null) {
            listView.clearChoices();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == itemId) {
                    listView.setItemChecked(i + listView.getHeaderViewsCount(), true);
                }
            }
        }
    }

    public int getSelectedItem() {
        return selectedItemId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing bundle or a theme of 0 keeps the activity context; otherwise the rows and the
        // header inflate with the given theme.
        int theme = args != null ? args.getInt(ARG_THEME, 0) : 0;
        Context context = theme != 0 ? new ContextThemeWrapper(getActivity(), theme) : getActivity();
        LayoutInflater themed = inflater.cloneInContext(context);

        // The menu is read before inflation because the header layout id comes from the file.
        readMenu(args != null ? args.getString(ARG_MENU_FILE) : null);

        listView = (ListView) themed.inflate(R.layout.sidebar_menu_list, container, false);
        // Single choice lets setItemChecked mark exactly one row as the current one.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (headerLayoutId != 0) {
            headerView = themed.inflate(headerLayoutId, listView, false);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onHeaderClick();
                    }
                }
            });
            // Added as not selectable, so the header never takes the checked mark; its clicks come
            // through its own listener instead.
            listView.addHeaderView(headerView, null, false);
        }
        listView.setAdapter(new MenuAdapter(themed));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row, so the header count is subtracted; positions
                // outside the entries are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= items.size()) {
                    return;
                }
                SidebarMenuItem item = items.get(index);
                // The entry is marked before the listener runs, so getSelectedItem already returns
                // its id inside onMenuItemClick.
                setSelectedItem(item.getId());
                if (menuListener != null) {
                    menuListener.onMenuItemClick(item);
                }
            }
        });
        // Both the list and the header now exist, so ids set earlier get their listener, and
        // setSelectedItem restores the mark on the new list.
        bindCustomViews();
        setSelectedItem(selectedItemId);
        // Reported each time the view is created, once the entries are read and the list is set
        // up.
        if (menuListener != null) {
            menuListener.onMenuLoaded();
        }
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, setSelectedItem and bindCustomViews only store their values until
        // the next onCreateView.
        listView = null;
        headerView = null;
    }

    private void bindCustomViews() {
        if (listView == null || customViewIds == null) {
            return;
        }
        for (int id : customViewIds) {
            // The header is searched first and then the list; ids found in neither are skipped.
            View v = headerView != null ? headerView.findViewById(id) : null;
            if (v == null) {
                v = listView.findViewById(id);
            }
            if (v != null) {
                v.setOnClickListener(customViewClickListener);
            }
        }
    }

    /** Reads the entries and the header of the menu file. */
    private void readMenu(String menuFile) {
        // Each read starts from empty, so recreating the view does not add duplicate entries.
        items.clear();
        headerLayoutId = 0;
        if (menuFile == null) {
            return;
        }
        // A trailing .xml is removed to get the resource name, so "menu.xml" and "menu" name the
        // same resource.
        String name = menuFile.endsWith(".xml") ? menuFile.substring(0, menuFile.length() - 4) : menuFile;
        Context context = getActivity();
        // The lookup is by name in the app's own package; 0 means there is no such xml resource,
        // and the menu stays empty.
        int resId = context.getResources().getIdentifier(name, "xml", context.getPackageName());
        if (resId == 0) {
            Log.w(LOG_TAG, "no menu file " + menuFile);
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            // Visits every start tag at any depth and skips tags other than header and item; a
            // later header replaces an earlier one.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("header".equals(parser.getName())) {
                    // The layout has to be a resource reference; a missing one gives 0, which
                    // means no header.
                    headerLayoutId = parser.getAttributeResourceValue(ANDROID_NS, "layout", 0);
                } else if ("item".equals(parser.getName())) {
                    // An entry without an id gets 0, which also matches the initial selection of
                    // 0.
                    int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                    int titleId = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                    // A title that is a resource is looked up as text; otherwise the attribute's
                    // literal value is used, which is null when the attribute is absent.
                    CharSequence title = titleId != 0 ? context.getText(titleId)
                            : parser.getAttributeValue(ANDROID_NS, "title");
                    int icon = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
                    items.add(new SidebarMenuItem(id, title, icon));
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error, or a read error in the branch below, ends the walk but keeps the
            // entries read up to that point.
            Log.w(LOG_TAG, "bad menu file " + menuFile, e);
        } catch (IOException e) {
            Log.w(LOG_TAG, "cannot read menu file " + menuFile, e);
        } finally {
            // The parser is closed on every path, including after an error.
            parser.close();
        }
    }

    /**
     * The adapter reads items live, so it always shows what readMenu last filled.
     */
    private class MenuAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        MenuAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the entries' resource ids, not their positions.
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both the title and the icon are then set in full, so
            // nothing from an earlier entry remains.
            View row = convertView != null ? convertView
                    : inflater.inflate(R.layout.sidebar_menu_item, parent, false);
            SidebarMenuItem item = items.get(position);
            TextView title = (TextView) row.findViewById(R.id.sidebar_menu_item_title);
            ImageView icon = (ImageView) row.findViewById(R.id.sidebar_menu_item_icon);
            title.setText(item.getTitle());
            // An icon of 0 makes the icon view GONE, which removes it from the layout so the title
            // takes its space.
            if (item.getIconResId() != 0) {
                icon.setImageResource(item.getIconResId());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
