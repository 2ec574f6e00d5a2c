package com.yahoo.android.sharing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.android.sharing.action.AppShareAction;
import com.yahoo.android.sharing.action.ShareAction;
import com.yahoo.android.sharing.layout.ShareActionListener;
import com.yahoo.android.sharing.layout.ShareDialogLayout;
import com.yahoo.android.sharing.layout.ShareGridLayout;
import com.yahoo.android.sharing.layout.ShareLayout;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment that lists the apps the share data can be sent to.
 */
public class ShareDialogFragment extends DialogFragment implements ShareActionListener {

    private ShareLayout shareLayout;
    private ShareData shareData = new ShareData();
    private static int lightTheme = R.style.Theme_Sharing_Light;    
    private static int darkTheme = R.style.Theme_Sharing_Dark;
    private static int lightGridTheme = R.style.Theme_Sharing_Grid_Light;    
    private static int darkGridTheme = R.style.Theme_Sharing_Grid_Dark;
    private static int defaultTheme = lightTheme;
    
    private Context themeContext;
    
    private int themeId;
    
    private LayoutInflater themedInflater;
    
    private List<ShareAction> selectedItems = new ArrayList<ShareAction>();
    
    /* ShareTarget manager handles the complex logic to build the intents */
    private ShareTargetManager targetManager;
    
    /* Hold the content by the package */
    private final Map<String, ShareData> shareDataByPackage = new HashMap<String, ShareData>();
    
    /**
     * Creates a new share dialog with the default theme.
     * 
     * @param bean
     *            the data to share.
     * @return ShareDialogFragment a newly initialized dialog.
     */
    public static ShareDialogFragment newInstance(ShareData bean) {
        // newInstance always stores the light theme; applyTheme replaces any unknown id with it.
        int theme = defaultTheme;
        Bundle args = new Bundle();
        args.putSerializable("com.yahoo.android.sharing.ShareDialogFragment.BEAN", bean);
        args.putInt("com.yahoo.android.sharing.ShareDialogFragment.THEME", theme);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set as newInstance does; without them getArguments returns null.
        Bundle args = getArguments();
        themeId = args.getInt("com.yahoo.android.sharing.ShareDialogFragment.THEME");
        shareData = (ShareData) args.getSerializable("com.yahoo.android.sharing.ShareDialogFragment.BEAN");
        // Builds a themed inflater early; onCreateView rebuilds it from the inflater it receives.
        applyTheme(getActivity().getLayoutInflater());
        
        // The manager keeps this same map, so per-package data put into it takes precedence over
        // shareData.
        targetManager = new ShareTargetManager(getActivity(), shareData, shareDataByPackage);
        
        // Retaining keeps shareData, selectedItems and the target manager across configuration
        // changes.
        setRetainInstance(true);
    }
    

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** Applies the appropriate theme */
    private boolean applyTheme(LayoutInflater defaultInflater) {
        // Fall back to the default theme for unknown theme IDs.
        if (themeId != lightTheme &&
        		themeId != darkTheme && 
        		themeId != lightGridTheme && 
        		themeId != darkGridTheme) {
            themeId = defaultTheme;
        }

        // Without an inflater, use one from the activity.
        LayoutInflater defaultLayoutInflater = defaultInflater;
        if (defaultLayoutInflater == null) {
            if (getActivity() == null) {
                // Not attached: returns false and leaves themeContext and themedInflater as they
                // were.
                return false;
            }
            defaultLayoutInflater = LayoutInflater.from(getActivity());
        }

        // Grab a themed context as well as the themed layout inflater for this
        // theme.
        themeContext = new ContextThemeWrapper(defaultLayoutInflater.getContext(), themeId);
        // Inflating through the clone makes the layout read its attributes from themeId, not the
        // activity theme.
        themedInflater = defaultLayoutInflater.cloneInContext(themeContext);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        applyTheme(inflater);
        // Grid themes use the grid layout with the subtitle hidden; every other theme uses the
        // list layout.
        if((themeId == lightGridTheme) || themeId == darkGridTheme){
			shareLayout = (ShareGridLayout) themedInflater.inflate(R.layout.share_grid_layout, container, false);
			shareLayout.setTitle(shareData.getMessage());
			((TextView) ((ShareGridLayout)shareLayout).findViewById(R.id.shareSubTitleView)).setVisibility(View.GONE);
			// Only items accepted by addSelectedItem, at most four, become providers.
			shareLayout.setProviders(selectedItems, this);
			return (ShareGridLayout)shareLayout;
		}
        shareLayout = (ShareDialogLayout) themedInflater.inflate(R.layout.share_dialog_layout, container, false);
        shareLayout.setTitle(shareData.getMessage());
        shareLayout.setProviders(selectedItems, this);

        return (ShareDialogLayout)shareLayout;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Called when the user selects one of the items in the list. App actions
     * dismiss the dialog before the share is prepared.
     */
    @Override
    public final void onShareSelected(ShareAction shareAction) {
        // App targets close the dialog first; other actions leave it open while the share is
        // prepared.
        if (shareAction instanceof AppShareAction) {
            this.dismiss();
        } 
        targetManager.prepareShareItem(shareAction);
    }
    
    /**
     * Add an item to the selected action items. At most four items are kept.
     * @param shareAction the action to add
     * @return true if the item was added
     */
    public final boolean addSelectedItem(ShareAction shareAction) {
        // Cap of four; further calls return false and leave the list unchanged.
        if (selectedItems.size() >= 4) {
            return false;
        }
        selectedItems.add(shareAction);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        // Targets reload on every resume, so apps installed while paused appear; shareLayout must
        // already exist from onCreateView.
        targetManager.loadTargets();
        shareLayout.setItems(targetManager.getShareItems(), this);
    }


    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No-title style, so only the inflated layout is shown.
        return new Dialog(getActivity(), R.style.Widget_Sharing_DialogLayout_NoTitle);
    }

    /**
     * Track the dialog and call the parents show method.
     * @param transaction the transaction to add the fragment to
     * @param tag the fragment tag
     * @return the result of the parent's show
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        Analytics.logShareDialogShown();
        return super.show(transaction, tag);
    }

    // Track the call of the show method and call the function from parent.
    @Override
    public void show(FragmentManager manager, String tag) {
        Analytics.logShareDialogShown();
        super.show(manager, tag);
    }

    /**
     * Implement cancel event and send tracking info.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Analytics.logShareDialogCancelled();
        super.onCancel(dialog);
    }
}
