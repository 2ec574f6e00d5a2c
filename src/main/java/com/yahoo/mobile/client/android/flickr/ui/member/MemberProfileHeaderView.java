/*
 * Shows a member's avatar, username, real name, item count and the viewer's relation to them, and
 * owns a dialog for editing that relation. A member arrives through setPeopleId or bind. bind
 * stores the item, rebuilds the edit dialog, starts an extend-info request, fills the header from
 * what is already known and then waits for the account to be ready. Cached extend data may wrap
 * the item as a PeopleDataItem at once. refreshRelation reads that extendData to set the badge,
 * the counts, the relation text and the dialog checkboxes. changeRelation writes new relation
 * bytes into the same extendData and redraws. createEditDialog must have run before
 * refreshRelation reaches its contact branch, because that branch writes to the dialog's
 * checkboxes and hint view.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleExtendDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.ExtendCache;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleExtendRequest;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleInfoRequest;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.image.AvatarLoader;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.widget.FontableTextView;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.share.logging.Logger;

import java.text.NumberFormat;

/**
 * A header view for a member: icon, user name, real name, item count and relationship.
 */
public class MemberProfileHeaderView extends LinearLayout {

    /**
     * Application instance; setPeopleId takes the active account id from it to build the database
     * identity it looks up.
     */
    protected FlickrApplication app = FlickrApplication.getAppInstance();

    /**
     * The icon of the member.
     */
    protected ImageView icon;

    /**
     * The username of the person.
     */
    protected TextView usernameView;
    /**
     * The real name of the person. Also optionally used to show relationship text.
     */
    protected TextView realNameView;
    /**
     * Used to show miscellaneous data about a person, like the number of items owned.
     */
    protected TextView otherInfoView;
    /**
     * the relation action - edit relation/add contact.
     */
    protected TextView relationActionView;
    /**
     * Root-level container view.
     */
    protected ViewGroup headerContainer;
    /**
     * Loads the icon for the user.
     */
    AvatarLoader<PeopleCommonDataItem> imageLoader;
    /**
     * The item that is being bound to this view. Contains user data, like username and icon urls.
     */
    PeopleCommonDataItem item;
    /**
     * Listener passed when the edit relation dialog is shown.
     */
    protected EditContactListener editContactListener;

    /**
     * Controls whether or not "X items" will be shown.
     */
    protected boolean showItemCount = true;

    /**
     * When true, refreshRelation uses the "is a ..." wording and puts the relation phrase after
     * the real name, or after the username if the name is blank. It is set through
     * setShowRelationshipWithRealName and only takes effect at the next refreshRelation.
     */
    protected boolean showRealName = false;
    /**
     * When true, refreshRelation appends the member's own item count to the username and hides the
     * real name for non-contacts. NewProfileHeaderView sets it in its constructor.
     */
    protected boolean showRelationWithCount = false;

    /**
     * Shown while the people info request of fetchPeopleInfo runs.
     */
    protected LoadingDialog loadingDialog;

    /**
     * The checkboxes of the edit relation dialog.
     */
    protected CheckBox keepContactBox;
    protected CheckBox friendBox;
    protected CheckBox familyBox;

    /**
     * Constructor context, saved before initViews runs; it is used for inflation, the edit dialog
     * and string lookups.
     */
    protected Context context;

    /**
     * Replaced by createEditDialog each time bind accepts a different member, so it and the dialog
     * views below belong to the current member. It is null until the first such bind.
     */
    public Dialog editRelationDialog = null;

    protected TextView editHintView = null;

    protected Button saveButton = null;

    protected Button cancelButton = null;

    Handler handler = new Handler();

    protected boolean contactChecked = false;
    protected boolean friendChecked = false;
    protected boolean familyChecked = false;

    public MemberProfileHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Returns -1 while the item has no extend data; otherwise it returns the extendData
     * contactRelation byte widened to int.
     */
    public int getItemCount() {
        int count = -1;
        if (item instanceof PeopleDataItem) {
            count = (int) ((PeopleDataItem) item).extendData.contactRelation;
        }
        return count;
    }

    /**
     * Shows the member that the local people id names: 1, and -1 as MemberProfileView reads it,
     * is the account's own user; any other id is looked up in the local database.
     */
    public void setPeopleId(long peopleId) {
        PeopleCommonDataItem person = null;
        if (peopleId == -1 || peopleId == 1) {
            person = AccountUtils.getCurrentUser(context);
        } else {
            try {
                // Any other id is turned, under the active account, into the people SID. The item
                // built from it carries only that id, with the other three fields null.
                String sid = FlickrDb.getInstance().getPeopleSID(
                        PeopleItemIdentity.create(app.getActiveAccountId(), peopleId));
                person = new PeopleCommonDataItem(sid, null, null, null);
            } catch (FlickrDatabaseException e) {
                // A failed lookup is only logged; person stays null, so the view keeps whatever it
                // showed before.
                Logger.warn("MemberProfileHeaderView", "setPeopleId  no member " + peopleId + ": " + e);
            }
        }
        if (person != null) {
            bind(person);
        }
    }

    /**
     * Only stores the flag; the text changes at the next refreshRelation.
     */
    public void setShowRelationshipWithRealName(boolean b) {
        showRealName = b;
    }

    /**
     * Mirrors the flag onto headerContainer, which holds the click listener. headerContainer is
     * null until initViews has run.
     */
    @Override
    public void setClickable(boolean b) {
        super.setClickable(b);
        if (headerContainer != null) {
            headerContainer.setClickable(b);
        }

    }

    /**
     * The context is stored before initViews because inflateLayout, which subclasses override,
     * reads this.context.
     */
    public MemberProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    /**
     * Subclasses override this to inflate their own layout. Any such layout must contain the
     * header container id, or initViews throws when it sets the click listener. Every other view
     * it looks up may be absent only where the later code checks for null.
     */
    protected void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.member_profile_header, this, true);
    }

    /**
     * Runs from the constructor. It finds the child views in the inflated layout and sends
     * container clicks to a ContainerClickListener bound to this view; a subclass may replace that
     * listener afterwards.
     */
    protected void initViews() {
        inflateLayout();
        icon = (ImageView) findViewById(R.id.member_profile_icon);
        usernameView = (TextView) findViewById(R.id.member_profile_username);
        realNameView = (TextView) findViewById(R.id.member_profile_realname);
        otherInfoView = (TextView) findViewById(R.id.member_profile_otherinfo);
        relationActionView = (TextView) findViewById(R.id.member_profile_relationship_action);
        headerContainer = (ViewGroup) findViewById(R.id.member_profile_header_container);
        headerContainer.setOnClickListener(new ContainerClickListener(this));
    }

    /**
     * Read by updateHeader and refreshRelation; setting it does not redraw anything.
     */
    public void setShowItemCount(boolean showItemCount) {
        this.showItemCount = showItemCount;
    }

    /**
     * Set other info to display, and will hide the default one.
     */
    public void setOtherInfo(String otherInfo) {
        // Clearing showItemCount stops updateHeader and refreshRelation from later overwriting or
        // hiding this text.
        showItemCount = false;
        otherInfoView.setVisibility(VISIBLE);
        otherInfoView.setText(otherInfo);
    }

    /**
     * Binds the given member to this view.
     */
    public void bind(PeopleCommonDataItem item) {
        bind(item, null);
    }

    /**
     * A null item is rejected with UnsupportedOperationException. Binding a member with the same
     * id as the current one does nothing, and the extendCallback passed with it is then ignored.
     */
    public void bind(PeopleCommonDataItem item, DataCallback extendCallback) {
        if (item == null) {
            throw new UnsupportedOperationException();
        } else {
            if (this.item == null || !this.item.id.equals(item.id)) {
                this.item = item;

                // The dialog is built before the extend request starts, so its checkboxes exist
                // when refreshRelation later writes to them.
                createEditDialog();

                // This may replace this.item with a PeopleDataItem that wraps cached extend data,
                // so it runs before updateHeader reads item.
                loadExtendData(extendCallback);

                updateHeader();

                AccountUtils.runWhenReady(new AccountCallback(this));
            } else {
                Logger.info("MemberProfileHeaderView", "init  the old one is just the new one, just return.");
            }
        }
    }

    /**
     * Fills the username, the account's cached item count and the avatar from item. It needs a
     * bound item; relation text and the badge are left to refreshRelation.
     */
    public void updateHeader() {
        // The AvatarLoader is created on the first header update and reused for every later
        // member.
        if (imageLoader == null) {
            imageLoader = new AvatarLoader<PeopleCommonDataItem>(getContext());
        }

        usernameView.setText(item.username);

        if (showItemCount) {
            // The count comes from the account-wide cache, not from the bound member; a negative
            // value means unknown. For example, 1 picks the one_item string, while 1234 is
            // formatted with the locale's grouping, such as "1,234", into the many_items format.
            int count = AccountUtils.getCachedItemCount();
            if (count >= 0) {
                String items;
                if (count == 1) {
                    items = getResources().getString(R.string.one_item);
                } else {
                    String formattedString = NumberFormat.getIntegerInstance().format(count);
                    items = String.format(getResources().getString(R.string.many_items), formattedString);
                }
                otherInfoView.setVisibility(VISIBLE);
                otherInfoView.setText(items);
            } else {
                // Hide the field when we don't know it yet.
                otherInfoView.setVisibility(INVISIBLE);
            }
        }

        imageLoader.load(icon, item, false, PhotoSize.SmallSquare);

        if (item.photoUrl == null) {
            // Without a buddy icon the recycler takes back the shown bitmap.
            Drawable d = icon.getDrawable();
            if (d instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) d;
                Bitmap b = bd.getBitmap();
                // The recycler makes the view drop its reference, so a recycled bitmap is never
                // left drawn.
                if (b != null) {
                    BitmapRecycler.getInstance().recycle(icon);
                }
            }
        }
    }

    /**
     * Starts a new PeopleExtendRequest for item.id on every call. Its ExtendRequestCallback holds
     * this view and the caller's callback, which may be null.
     */
    protected void loadExtendData(DataCallback extendCallback) {
        // An item that is already a PeopleDataItem keeps its own extend data. Otherwise
        // ExtendCache, keyed by the item id, may supply data for a wrapper.
        if (!(item instanceof PeopleDataItem)) {
            // Use cached extend info, if any, before the request returns.
            ExtendCache cache = ExtendCache.getInstance();
            String key = item.getId();

            PeopleExtendDataItem extendData = cache.get(PeopleExtendDataItem.class, key);

            if (extendData != null) {
                Logger.debug("MemberProfileHeaderView", "the cache people extend info is:" + extendData);
                // Replacing item lets refreshRelation and getItemCount see the cached extendData
                // before the request answers.
                item = new PeopleDataItem(item, extendData);
            }
        }

        PeopleExtendRequest req = PeopleExtendRequest.create(new ExtendRequestCallback(this, extendCallback), item.id);
        TaskDispatcher.getInstance().execute(req);
    }

    /**
     * Redraws everything taken from extend data: badge, item count, count suffix, real name,
     * relation action and the edit dialog's checkboxes and title. Without extend data it only
     * hides the real name and, when counts are shown, the count field.
     */
    public void refreshRelation() {
        if (!(item instanceof PeopleDataItem)) {
            realNameView.setVisibility(GONE);

            if (showItemCount) {
                otherInfoView.setVisibility(INVISIBLE);
            }
        } else {
            PeopleExtendDataItem extendData = ((PeopleDataItem) item).extendData;

            // Show BadgePro badge if appropriate
            FontableTextView badgeText = (FontableTextView) findViewById(R.id.badge_textview);
            if (badgeText != null) {
                // The badge is hidden first so that a member without it does not keep the previous
                // member's badge.
                badgeText.setVisibility(GONE);

                if (item instanceof PeopleDataItem && ((PeopleDataItem) item).extendData.proBadge) {
                    badgeText.setText(R.string.pro_badge_text);
                    badgeText.setBackgroundResource(R.drawable.badgepro_full);
                    badgeText.setVisibility(VISIBLE);
                }
            }

            // A known account-wide cached count overrides the member's own itemCount, since -1 in
            // the cache means unknown. If the result is negative, the field is hidden.
            if (showItemCount) {
                int count = extendData.itemCount;
                if (AccountUtils.getCachedItemCount() != -1) {
                    count = AccountUtils.getCachedItemCount();
                }
                if (count >= 0) {
                    String items;
                    if (count == 1) {
                        items = getResources().getString(R.string.one_item);
                    } else {
                        String formattedString = NumberFormat.getIntegerInstance().format(count);
                        items = String.format(getResources().getString(R.string.many_items), formattedString);
                    }
                    otherInfoView.setVisibility(VISIBLE);
                    otherInfoView.setText(items);
                } else {
                    // Hide the field when we don't know it yet.
                    otherInfoView.setVisibility(INVISIBLE);
                }
            }

            // The count is appended only when it is above zero. For example, 3 items makes the
            // username read as the username, then " - ", then the many_items text for "3".
            if (showRelationWithCount) {
                int count = extendData.itemCount;
                if (count > 0) {
                    String items;
                    if (count == 1) {
                        items = getResources().getString(R.string.one_item);
                    } else {
                        String formattedString = NumberFormat.getIntegerInstance().format(count);
                        items = String.format(getResources().getString(R.string.many_items), formattedString);
                    }
                    usernameView.setText(item.username + " - " + items);
                }
            }

            String name = extendData.realName;

            // Each relation byte is 1 for yes and 0 for no, as changeRelation writes them, while
            // -1 marks the relation as unknown in the check below.
            byte isContact = extendData.contactRelation;
            byte isFriend = extendData.friendRelation;
            byte isFamily = extendData.familyRelation;

            Logger.debug("MemberProfileHeaderView", "refreshRealNameAndRelation  isContact:" + isContact + " isFriend:" + isFriend + " isFamily:" + isFamily);

            // Only show the relationship if this is not the current user and all relations are known.
            if (AccountUtils.isCurrentUser(item.id) || isContact == -1 || isFriend == -1 || isFamily == -1) {
                // On this path only the real name is set, and only if it is non-empty;
                // relationActionView, the checkboxes and the dialog title keep their earlier
                // state.
                if (name != null && name.length() > 0) {
                    realNameView.setText(name);
                    realNameView.setVisibility(VISIBLE);
                } else {
                    realNameView.setVisibility(GONE);
                }
                return;
            }

            String relationType = "";
            // Layouts without a relation action view skip all relation text and dialog updates.
            if (relationActionView != null) {
                relationActionView.setVisibility(VISIBLE);
                // For a contact, the edit action is shown and the checkboxes are set to match the
                // relation bytes.
                if (isContact == 1) {
                    relationActionView.setText(R.string.profilebar_edit_relation);
                    realNameView.setVisibility(VISIBLE);

                    keepContactBox.setChecked(true);

                    if (isFriend == 1) {
                        friendBox.setChecked(true);
                        if (showRealName) {
                            relationType = context.getString(R.string.relation_is_a_friend);
                        } else {
                            relationType = context.getString(R.string.relation_friend);
                        }
                    } else {
                        friendBox.setChecked(false);
                    }

                    // Family overrides the friend wording. For example, friend=1 and family=1
                    // first sets the friend phrase, then replaces it with the friends-and-family
                    // phrase.
                    if (isFamily == 1) {
                        familyBox.setChecked(true);
                        if (isFriend == 1) {
                            if (showRealName) {
                                relationType = context.getString(R.string.relation_is_friends_family);
                            } else {
                                relationType = context.getString(R.string.relation_friends_family);
                            }
                        } else {
                            if (showRealName) {
                                relationType = context.getString(R.string.relation_is_family);
                            } else {
                                relationType = context.getString(R.string.relation_family);
                            }
                        }
                    } else {
                        familyBox.setChecked(false);
                    }

                    // A contact who is neither friend nor family gets the plain contact phrase.
                    if (isFriend != 1 && isFamily != 1) {
                        if (showRealName) {
                            relationType = context.getString(R.string.relation_is_a_contact);
                        } else {
                            relationType = context.getString(R.string.relation_contact);
                        }
                    }

                    // With showRealName, the text is the name, or the username when the name is
                    // blank or whitespace, followed by a space and the phrase. Otherwise only the
                    // name is shown.
                    if (showRealName) {
                        if (name == null || name.trim().length() == 0) {
                            realNameView.setText(item.username + " " + relationType);
                        } else {
                            realNameView.setText(name + " " + relationType);
                        }
                    } else {
                        realNameView.setText(name);
                    }
                } else {
                    // For a non-contact, the action becomes "add". In count-on-username mode the
                    // real name is hidden; otherwise it is shown only when non-empty.
                    if (showRelationWithCount) {
                        realNameView.setVisibility(GONE);
                    } else {
                        if (name != null && name.length() > 0) {
                            realNameView.setVisibility(VISIBLE);
                            realNameView.setText(name);
                        } else {
                            realNameView.setVisibility(GONE);
                        }
                    }
                   
                    relationActionView.setText(R.string.profilebar_add_user);
                }

                // The dialog title is the edit_contact_dialog_title format filled with the
                // member's username.
                editHintView.setText(String.format(context.getString(R.string.edit_contact_dialog_title), item.username));
            }
        }
    }

    /**
     * Applies a relation change for peopleID by changing the bound item's extendData in place,
     * then redraws. It is ignored if the view now shows another member or has no extend data yet.
     */
    public void changeRelation(String peopleID, boolean isContact, boolean isFriend, boolean isFamily) {
        Logger.debug("MemberProfileHeaderView", "changeRelation peopleID:" + peopleID + " isContact:" + isContact + " isFriend:" + isFriend + "  isFamily:" + isFamily);
        if (!item.id.equals(peopleID)) {
            Logger.info("MemberProfileHeaderView", "changeRelation  people has been changed");
            return;
        }

        if (!(item instanceof PeopleDataItem)) {
            Logger.info("MemberProfileHeaderView", "changeRelation  there is no extend data");
            return;
        }

        PeopleExtendDataItem extendData = ((PeopleDataItem) item).extendData;

        // The booleans map only to 1 or 0, never -1, so refreshRelation afterwards skips the
        // relation text only when the member is the current user.
        if (isContact) {
            extendData.contactRelation = 1;
        } else {
            extendData.contactRelation = 0;
        }

        if (isFriend) {
            extendData.friendRelation = 1;
        } else {
            extendData.friendRelation = 0;
        }

        if (isFamily) {
            extendData.familyRelation = 1;
        } else {
            extendData.familyRelation = 0;
        }

        refreshRelation();
    }

    /**
     * Builds a new relation dialog from the edit_relation_dialog layout. It wires the three
     * checkboxes and the two buttons to listener objects that each receive this view; each call
     * replaces the dialog and the view fields from the previous call.
     */
    protected void createEditDialog() {
        editRelationDialog = new Dialog(context, R.style.dialog);
        editRelationDialog.setContentView(R.layout.edit_relation_dialog);

        editHintView = (TextView) editRelationDialog.findViewById(R.id.edit_hint);
        saveButton = (Button) editRelationDialog.findViewById(R.id.edit_save_btn);
        cancelButton = (Button) editRelationDialog.findViewById(R.id.edit_cancle_btn);
        familyBox = (CheckBox) editRelationDialog.findViewById(R.id.edit_family);
        friendBox = (CheckBox) editRelationDialog.findViewById(R.id.edit_friend);
        keepContactBox = (CheckBox) editRelationDialog.findViewById(R.id.edit_keep_contact);
        keepContactBox.setOnCheckedChangeListener(new KeepContactListener(this));
        familyBox.setOnCheckedChangeListener(new FamilyListener(this));
        friendBox.setOnCheckedChangeListener(new FriendListener(this));
        saveButton.setOnClickListener(new SaveListener(this));
        cancelButton.setOnClickListener(new CancelListener(this));
    }

    /**
     * Stores the listener where the dialog's listeners can reach it, then shows the dialog from
     * the last accepted bind. editRelationDialog is null until a member has been bound.
     */
    public void showEditDialog(EditContactListener l) {
        editContactListener = l;
        Logger.info("MemberProfileHeaderView", "mEditContactListener=" + editContactListener);
        editRelationDialog.show();
    }

    /**
     * Requests full people info for the bound member, with an InfoRequestCallback holding this
     * view and the listener. A non-cancelable loading dialog is created and shown only while
     * loadingDialog is null; a call made while it is set still sends a request.
     */
    public void fetchPeopleInfo(EditContactListener l) {
        PeopleInfoRequest req = PeopleInfoRequest.create(new InfoRequestCallback(this, l), item.id, false, false);

        TaskDispatcher.getInstance().execute(req);

        Logger.info("MemberProfileHeaderView", "people id = " + item.id);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

    }

}
