/*
 * A single dialog fragment serves six upload-setting pickers: album, privacy, location, group,
 * safety and account. An integer type stored in its arguments picks which one. A static factory
 * fills the arguments Bundle, onCreate reads the type and builds only the adapter and helper that
 * type needs, and onCreateView binds that adapter to one shared list and sets up the title, ok
 * button and search field. Clicks on album rows toggle check marks in place; for every other type
 * a click is passed to the host activity's SelectionListener as (type, position). Album and group
 * loaders report through onLoadFinished, and closing the dialog is reported to the activity's
 * DismissListener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.text.TextUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.AccountAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.AlbumAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.AlbumEntry;
import com.yahoo.mobile.client.android.flickr.adapter.GroupAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.LocationAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.StringListAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.data.LoaderFactory;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.application.SessionProvider;
import com.yahoo.mobile.client.android.flickr.common.loader.LoaderListener;
import com.yahoo.mobile.client.android.flickr.common.loader.PhotoLoader;
import com.yahoo.mobile.client.android.flickr.data.Account;
import com.yahoo.mobile.client.android.flickr.data.LocationCallback;
import com.yahoo.mobile.client.android.flickr.location.LocationSearchListener;
import com.yahoo.mobile.client.android.flickr.location.LocationSearcher;
import com.yahoo.mobile.client.android.flickr.model.AccountItem;
import com.yahoo.mobile.client.android.flickr.model.LocationResult;
import com.yahoo.mobile.client.android.flickr.session.SessionHolder;
import com.yahoo.mobile.client.android.flickr.ui.DialogFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Implements LoaderListener so the album and group loaders can call back when data arrives, and
 * LocationSearchListener so the LocationSearcher built for the location type can deliver results.
 */
public class UploadDialogFragment extends DialogFragment implements LoaderListener,
                                                                    LocationSearchListener {


    /**
     * The given album ids are applied as checked rows in onCreate, and an id starting with the
     * new-album prefix brings back the pending new-album entry; a null array is allowed and checks
     * nothing.
     */
    public static final UploadDialogFragment newAlbumInstance(final String[] albums) {

        final UploadDialogFragment fragment = new UploadDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, UPLOAD_TYPE_ALBUM);
        args.putStringArray(DIALOG_DATA, albums);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The current level is stored as its enum ordinal and later used as a list position, so the
     * strings must follow PrivacyLevel's constant order for the right row to be highlighted. A
     * null selection leaves the key out, and onCreate then reads -1.
     */
    public static final UploadDialogFragment newPrivacyInstance(final String[] privacy,
            final PrivacyLevel currentSelection) {

        final UploadDialogFragment fragment = new UploadDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, UPLOAD_TYPE_PRIVACY);
        args.putStringArray(DIALOG_DATA, privacy);
        if (currentSelection != null) {
            args.putInt(DIALOG_CURRENT_DATA, currentSelection.ordinal());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same scheme as the privacy factory: the SafetyLevel ordinal is the highlighted row, and a
     * null selection makes onCreate read -1.
     */
    public static final UploadDialogFragment newSafetyInstance(final String[] safety,
            final SafetyLevel currentSelection) {

        final UploadDialogFragment fragment = new UploadDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, UPLOAD_TYPE_SAFETY);
        args.putStringArray(DIALOG_DATA, safety);
        if (currentSelection != null) {
            args.putInt(DIALOG_CURRENT_DATA, currentSelection.ordinal());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null or empty query makes onCreate ask for places near the coordinates; a non-empty one
     * starts a text search instead.
     */
    public static final UploadDialogFragment newLocationInstance(final String query,
            final double latitude, final double longitude) {

        final UploadDialogFragment fragment = new UploadDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, UPLOAD_TYPE_LOCATION);
        args.putString(DIALOG_QUERY, query);
        args.putDouble(DIALOG_LATITUDE, latitude);
        args.putDouble(DIALOG_LONGITUDE, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The inviteOnly flag picks both the group adapter's mode and the dialog title.
     */
    public static UploadDialogFragment newGroupInstance(final String photoId,
            final boolean inviteOnly) {

        final UploadDialogFragment fragment = new UploadDialogFragment();
        final Bundle args = new Bundle();

        args.putInt(DIALOG_TYPE, UPLOAD_TYPE_GROUP);
        args.putString(DIALOG_PHOTO_ID, photoId);
        args.putBoolean(PHOTO_INVITE_ONLY, inviteOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The local array and its entries must be non-null, because the loop reads local.length and
     * calls item.equals. The loop does not break, so if several entries equal active, the last
     * matching index is stored. If none match, the key is absent and onCreate falls back to -1.
     */
    public static UploadDialogFragment newAccountInstance(final AccountItem[] local,
            final AccountItem active) {
        final UploadDialogFragment fragment = new UploadDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, UPLOAD_TYPE_ACCOUNT);
        args.putParcelableArray(DIALOG_DATA, local);
        for (int i = 0; i < local.length; i++) {
            AccountItem item = local[i];
            if (item.equals(active)) {
                args.putInt(DIALOG_CURRENT_DATA, i);
            }
        }

        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Each listener is kept only if the host activity implements it; otherwise the field stays
     * null and that callback is skipped.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (activity instanceof DismissListener) {
            dismissListener = (DismissListener)activity;
        }

        if (activity instanceof SelectionListener) {
            selectionListener = (SelectionListener)activity;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments come from one of the factories. A missing type reads as 0, which matches no
        // case, so no adapter is built.
        dialogType = args.getInt(DIALOG_TYPE);

        setStyle(STYLE_NO_TITLE, 0);

        FragmentActivity activity = getActivity();
        // Can be null; the location branch and onCancel check for that before using it.
        account = SessionProvider.getCurrentAccount(activity);
        switch (dialogType) {
            case UPLOAD_TYPE_ALBUM:

                String[] albums   = args.getStringArray(DIALOG_DATA);
                String userId = SessionHolder.getInstance(activity).getSession().getUserId();
                Account localAccount = SessionProvider.getAccount(activity, userId);
                // The loader is keyed by the session's user id and uses that account's photo-set
                // cache and fetcher. Registering this fragment routes load completions to
                // onLoadFinished, which refreshes albumAdapter.
                albumLoader = LoaderFactory.getInstance().getAlbumLoader(userId,
                        localAccount.photoSetCache, localAccount.photoSetFetcher);
                albumLoader.addListener(this);
                albumAdapter = new AlbumAdapter(albumLoader);

                // Saved state is restored before the argument albums are applied, so the new-album
                // name and checked ids from a previous instance reach the adapter first.
                if (savedInstanceState != null) {
                    String newAlbum = savedInstanceState.getString(SAVE_NEW_ALBUM_DATA);
                    if (newAlbum != null) {
                        addNewAlbum(newAlbum);
                    }

                    long[] checked = savedInstanceState.getLongArray(SAVE_ALBUM_CHECKED_IDS);
                    if (checked != null) {
                        albumAdapter.setCheckedIds(checked);
                    }
                }
                if (albums != null) {
                    albumAdapter.setCheckedAlbums(albums);

                    // A pending new album is marked by its id prefix
                    boolean hasNewAlbum = false;
                    for (String album : albums) {
                        if (album.startsWith("new_album_prefix_")) {
                            hasNewAlbum = true;
                            break;
                        }
                    }
                    if (hasNewAlbum) {
                        // Passing null keeps whatever new album the adapter already holds and only
                        // re-notifies the target fragment.
                        addNewAlbum(null);
                    }
                }
                break;

            case UPLOAD_TYPE_PRIVACY:

                String[] privacy = args.getStringArray(DIALOG_DATA);
                // -1 stands for no current selection and is passed to the adapter unchanged.
                int privacyCurrent = args.getInt(DIALOG_CURRENT_DATA, -1);
                privacyAdapter = new StringListAdapter(getActivity(), privacy);
                privacyAdapter.setSelectedPosition(privacyCurrent);
                break;

            case UPLOAD_TYPE_LOCATION:

                locationAdapter = new LocationAdapter(activity);

                // The coordinates are set before setQuery because setQuery passes them to the
                // searcher. The searcher and adapter must also exist first, since setQuery uses
                // both.
                latitude  = args.getDouble(DIALOG_LATITUDE);
                longitude = args.getDouble(DIALOG_LONGITUDE);

                String query = args.getString(DIALOG_QUERY);

                locationSearcher = new LocationSearcher(activity, this);

                setQuery(query);

                // Nearby places are requested only when there is no query. Their results come back
                // through locationCallback into locationAdapter.addPlaces.
                if (account != null && TextUtils.isEmpty(this.query)) {
                    account.places.request(latitude, longitude, locationCallback);
                }
                break;

            case UPLOAD_TYPE_GROUP:

                photoId = args.getString(DIALOG_PHOTO_ID);
                groupLoader = LoaderFactory.getInstance().getGroupLoader(account.getUserId(),
                        account.groupCache, account.groupFetcher);
                groupLoader.addListener(this);

                inviteToGroup = args.getBoolean(PHOTO_INVITE_ONLY);
                // For example, inviteOnly true gives mode 2 and false gives mode 1.
                int groupMode = inviteToGroup ? 2 : 1;

                groupAdapter = new GroupAdapter(account, groupLoader, photoId, groupMode);
                break;

            case UPLOAD_TYPE_SAFETY:

                String[] safety = args.getStringArray(DIALOG_DATA);
                int safetyCurrent = args.getInt(DIALOG_CURRENT_DATA, -1);
                safetyAdapter = new StringListAdapter(getActivity(), safety);
                safetyAdapter.setSelectedPosition(safetyCurrent);
                break;

            case UPLOAD_TYPE_ACCOUNT:

                Parcelable[] parcelables = args.getParcelableArray(DIALOG_DATA);
                // Arrays.copyOf with AccountItem[].class throws ArrayStoreException if any element
                // is not an AccountItem.
                AccountItem[] accountItems = Arrays.copyOf(parcelables, parcelables.length,
                        AccountItem[].class);
                int accountCurrent = args.getInt(DIALOG_CURRENT_DATA, -1);

                // The parcelable array is copied into an AccountItem[], since a restored Bundle
                // holds a Parcelable[] rather than an AccountItem[].
                List<AccountItem> items = Arrays.asList(accountItems);
                accountAdapter = new AccountAdapter(getActivity(), items);
                accountAdapter.setSelectedPosition(accountCurrent);
                break;

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_dialog, container, false);

        final ListView listView = (ListView)view.findViewById(
                                        R.id.fragment_upload_dialog_list);

        final Button okButton = (Button)view.findViewById(
                                        R.id.fragment_upload_album_ok);

        final SearchView search = (SearchView)view.findViewById(
                                        R.id.fragment_upload_dialog_search);

        final ImageView attribution = (ImageView)view.findViewById(
                                        R.id.fragment_upload_foursquare_attribution);

        final Button title          = (Button)view.findViewById(
                                        R.id.fragment_upload_title);

        // Configure list view for this list
        switch (dialogType) {
            // Each case wires one adapter to the shared list. Views a type does not touch keep
            // their state from the layout.
            case UPLOAD_TYPE_ALBUM:
                okButton.setText(R.string.confirmation_ok);
                // The ok button only closes the dialog. The checked albums stay in albumAdapter,
                // and closing runs onDismiss, which notifies the DismissListener.
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        dismiss();
                    }
                });
                listView.setAdapter(albumAdapter);
                // The album adapter is also the scroll listener, as is the group adapter below.
                listView.setOnScrollListener(albumAdapter);
                title.setText(R.string.photo_selection_add_to_album);
                break;
            case UPLOAD_TYPE_PRIVACY:
                okButton.setVisibility(View.INVISIBLE);
                title.setText(R.string.preference_privacy_header);
                listView.setAdapter(privacyAdapter);
                break;
            case UPLOAD_TYPE_LOCATION:
                okButton.setText(R.string.media_upload_remove_location);
                // This button only notifies the DismissListener and does not call dismiss()
                // itself.
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (dismissListener != null) {
                            dismissListener.onUploadDialogDismissed();
                        }
                    }
                });

                // The button is shown only when a query was passed in. In that case the query is
                // handed to the search view through a(query, false).
                if (TextUtils.isEmpty(query)) {
                    okButton.setVisibility(View.INVISIBLE);
                } else {
                    search.a(query, false);
                }

                title.setText(
                        R.string.media_upload_add_a_location);

                search.a(false);
                search.a(getResources().getString(
                        R.string.media_upload_search_hint));

                search.setVisibility(View.VISIBLE);
                // A submitted query runs setQuery again, which starts a new search and shows the
                // loading state. A cleared query needs no action here.
                search.a(new SearchListener() {

                    @Override
                    public void onQueryTextCleared() {
                    }

                    @Override
                    public void onQueryTextSubmit(final String query) {
                        setQuery(query);
                    }
                });

                attribution.setVisibility(View.VISIBLE);
                listView.setDivider(null);
                listView.setAdapter(locationAdapter);
                break;

            case UPLOAD_TYPE_GROUP:

                listView.setAdapter(groupAdapter);
                listView.setOnScrollListener(groupAdapter);

                title.setText(inviteToGroup ? R.string.photo_selection_invite_to_group :
                    R.string.photo_selection_add_to_group);

                break;

            case UPLOAD_TYPE_SAFETY:
                okButton.setVisibility(View.INVISIBLE);
                title.setText(R.string.preference_safety_level_title);
                listView.setAdapter(safetyAdapter);
                break;

            case UPLOAD_TYPE_ACCOUNT:
                okButton.setVisibility(View.INVISIBLE);
                title.setText(R.string.select_account);
                listView.setAdapter(accountAdapter);
                break;
        }

        // Album rows are handled inside the dialog. Every other type reports the raw list position
        // together with dialogType, so the receiver can tell the pickers apart.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {

                if (dialogType == UPLOAD_TYPE_ALBUM) {
                    onAlbumItemClick(parent, view, position, id);
                } else if (selectionListener != null) {
                    selectionListener.onItemSelected(dialogType, position);
                }
            }
        });

        final Window window = getDialog().getWindow();

        // ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, so the list stays
        // visible while typing in the search field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    /**
     * The NEW_ALBUM_ID row toggles the pending new album if one exists, or otherwise opens a
     * naming dialog whose result goes to addNewAlbum. Any other row flips its checked state based
     * on the current selected state of its check image, so the row layout must contain
     * upload_album_check.
     */
    private void onAlbumItemClick(final AdapterView<?> parent, final View itemView,
            final int position, final long id) {
        if (id == AlbumAdapter.NEW_ALBUM_ID) {
            if (albumAdapter.getNewAlbum() != null) {
                albumAdapter.toggleNewAlbum();
            } else {
                Dialog dialog = DialogFactory.createNewAlbumDialog(getActivity(),
                        new DialogFactory.NewAlbumListener() {

                            @Override
                            public void onNewAlbum(final String name) {
                                addNewAlbum(name);
                            }
                        });
                // The dim amount and flag are set on the window after show().
                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.9f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            ImageView check = null;
            if (itemView != null) {
                check = (ImageView)itemView.findViewById(R.id.upload_album_check);
            }
            if (check != null && albumAdapter != null) {
                albumAdapter.setChecked(position, !check.isSelected());
                albumAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each loader is null for types that do not use it, so only the loaders that were created are
     * detached. Called from both onPause and onDestroy.
     */
    private void unregisterLoaders() {
        if (groupLoader != null) {
            groupLoader.removeListener(this);
        }

        if (albumLoader != null) {
            albumLoader.removeListener(this);
        }
    }

    /**
     * Only album state is saved: the pending new album's name and the checked ids, which onCreate
     * reads back from savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (albumAdapter != null) {
            AlbumEntry newAlbum = albumAdapter.getNewAlbum();
            if (newAlbum != null) {
                outState.putString(SAVE_NEW_ALBUM_DATA, newAlbum.name);
            }
            outState.putLongArray(SAVE_ALBUM_CHECKED_IDS, albumAdapter.getCheckedIds());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterLoaders();
    }

    /**
     * Pairs with onPause so loader callbacks reach this fragment only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (groupLoader != null) {
            groupLoader.addListener(this);
        }

        if (albumLoader != null) {
            albumLoader.addListener(this);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Runs for every way the dialog closes, including the album ok button and a cancel, so the
     * DismissListener hears about each close.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onUploadDialogDismissed();
        }
    }

    /**
     * Does nothing until albumAdapter exists. A non-null value becomes the adapter's new album,
     * and null keeps the current one. The target fragment, if it implements
     * TargetFragmentListener, then receives the whole adapter so it can read the updated albums.
     */
    private void addNewAlbum(final String formattedDate) {
        if (albumAdapter == null) {
            return;
        }

        if (formattedDate != null) {
            albumAdapter.setNewAlbum(formattedDate);
        }
        Fragment target = getTargetFragment();
        if (target instanceof TargetFragmentListener) {
            TargetFragmentListener listener = (TargetFragmentListener)target;
            listener.onAlbumsChanged(albumAdapter);
        }
    }

    /**
     * Only valid for the location type, because it uses locationSearcher and locationAdapter. A
     * null or empty query runs a search with "" and turns off search-results mode. Any other query
     * is searched as given with that mode on. Both paths show the loading state until results
     * arrive.
     */
    final void setQuery(final String query) {
        this.query = query;

        if (TextUtils.isEmpty(this.query)) {
            locationSearcher.search("", latitude, longitude);
            locationAdapter.setSearchResultsMode(false);
        } else {
            locationSearcher.search(query, latitude, longitude);
            locationAdapter.setSearchResultsMode(true);
        }
        locationAdapter.showLoading();
    }

    /**
     * Cancelling an album dialog clears every check, so the choices made in it are dropped.
     * Cancelling a location dialog cancels the pending places request, using the same coordinates
     * and callback that onCreate passed to request. Both happen before super.onCancel.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        switch (dialogType) {
            case UPLOAD_TYPE_ALBUM:
                if (albumAdapter != null) {
                    albumAdapter.resetChecked();
                    albumAdapter.notifyDataSetChanged();
                }
                break;
            case UPLOAD_TYPE_LOCATION:
                if (account != null && locationCallback != null) {
                    account.places.cancel(latitude, longitude, locationCallback);
                }
                break;

        }

        super.onCancel(dialog);
    }

    /**
     * A null or empty result clears the adapter instead of showing an empty set.
     */
    @Override
    public final void onLocationsFound(final List<LocationResult> locations) {
        if (locationAdapter != null) {
            if (locations != null && !locations.isEmpty()) {
                locationAdapter.setLocations(locations);
            } else {
                locationAdapter.clear();
            }
        }
    }

    @Override
    public final void onSearchCleared() {
        if (locationAdapter != null) {
            locationAdapter.clear();
        }
    }

    @Override
    public final void onLoadStarted(final PhotoLoader loader, final boolean canceled) {

    }

    /**
     * The loader is matched by identity to decide which adapter to refresh. The refresh happens
     * whatever the error flag says.
     */
    @Override
    public final void onLoadFinished(final PhotoLoader loader, final boolean error) {
        if (loader == groupLoader) {
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        } else if (loader == albumLoader) {
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Loader listeners are removed before super.onDestroy.
        unregisterLoaders();
        super.onDestroy();
    }

    /**
     * Holds one of the UPLOAD_TYPE_* codes. It selects the branch in every lifecycle method and is
     * sent to the SelectionListener.
     */
    int dialogType;
    DismissListener dismissListener;
    SelectionListener selectionListener;

    /**
     * Only the adapter for the current dialogType is created; the others stay null.
     */
    private StringListAdapter safetyAdapter;
    private StringListAdapter privacyAdapter;
    AlbumAdapter albumAdapter;
    LocationAdapter locationAdapter;
    AccountAdapter accountAdapter;
    GroupAdapter groupAdapter;

    /**
     * The session's current account, or null. The location branch uses its places service and the
     * group branch uses its caches.
     */
    Account account;
    /**
     * Set only for the location type. These are the coordinates used for both the searcher and the
     * places request and cancel.
     */
    double latitude;
    double longitude;
    String photoId;
    boolean inviteToGroup;

    private LocationSearcher locationSearcher;
    /**
     * The last query passed to setQuery. Empty means nearby-places mode rather than text search.
     */
    private String query;

    private PhotoLoader<FlickrPhotoSet> albumLoader;
    private PhotoLoader<FlickrGroup> groupLoader;

    /**
     * Receives the nearby-places request made in onCreate. Success merges the keyed place lists
     * into the adapter, and failure switches the adapter to its error view.
     */
    LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void done(final Map<String, ArrayList<LocationResult>> result) {
            locationAdapter.addPlaces(result);
        }

        @Override
        public void fail() {
            locationAdapter.showError();
        }
    };
    /**
     * Keys for the album state written in onSaveInstanceState and read in onCreate.
     */
    private static final String SAVE_NEW_ALBUM_DATA = "saveNewAlbumData";
    private static final String SAVE_ALBUM_CHECKED_IDS = "saveAlbumCheckedIds";

    /**
     * Argument keys shared between the factories and onCreate. A value written under one key must
     * be read under the same key.
     */
    private static final String DIALOG_TYPE = "dialogType";
    private static final String DIALOG_DATA = "dialogData";
    private static final String DIALOG_QUERY  = "dialogQuery";

    private static final String DIALOG_LATITUDE  = "dialogLatitude";
    private static final String DIALOG_LONGITUDE  = "dialogLongitude";
    private static final String DIALOG_PHOTO_ID  = "photoId";

    private static final String DIALOG_CURRENT_DATA = "dialogCurrentData";

    /**
     * Public so a SelectionListener can tell from the first argument of onItemSelected which
     * picker produced the position. 0 is unused, so a missing type matches none of them.
     */
    public static final int UPLOAD_TYPE_ALBUM = 1;
    public static final int UPLOAD_TYPE_PRIVACY = 2;
    public static final int UPLOAD_TYPE_LOCATION = 3;
    public static final int UPLOAD_TYPE_GROUP = 4;
    public static final int UPLOAD_TYPE_SAFETY = 5;
    public static final int UPLOAD_TYPE_ACCOUNT = 6;

    /**
     * Key for the invite-only flag written by newGroupInstance and read into inviteToGroup.
     */
    private static final String PHOTO_INVITE_ONLY = "inviteToGroup";



    static {
        UploadDialogFragment.class.getSimpleName();
    }

}
