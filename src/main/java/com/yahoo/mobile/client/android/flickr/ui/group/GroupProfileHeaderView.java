/*
 * Draws the header of a group profile over a tiled texture background: the group icon, the photo
 * and member counts, and join or leave controls. It either inflates its own layout or, through the
 * second constructor, wraps views owned by an outer layout. setDataSource attaches a
 * GroupDataSource, registers a DataSourceListener and fills the header. Click listeners and
 * dialogs are separate objects that hold this view. performAction queues a join or leave request
 * whose result goes to an ActionCallback, and getHandler returns the view's own ProfileHandler.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.GroupCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.GroupDetailDataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.JoinGroupRequest;
import com.yahoo.mobile.client.android.flickr.task.api.LeaveGroupRequest;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.loader.PhotoLoader;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.widget.FontableTextView;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.text.NumberFormat;

/**
 * Profile header for groups.
 */
public class GroupProfileHeaderView extends LinearLayout {

    /**
     * Kept from construction and used to reach the window manager, inflate the options popup and
     * build the membership dialog.
     */
    private Context context;

    private ImageView iconView;
    private View divider;
    private TextView photoCountView;
    private TextView memberCountView;

    /**
     * Must be set through setDataSource before setHeaderInfo, performAction or showGroupInfo,
     * because all three read it without a null check.
     */
    GroupDataSource dataSource;
    LoadingDialog actionMenu = null;
    protected ImageView joinButton;
    protected ImageView leaveButton;
    private PhotoLoader photoLoader;

    public GroupProfileHeaderView(final Context context,
            final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    /**
     * This constructor uses views owned by an outer layout and inflates nothing. The inflating
     * constructor never sets divider, joinButton or leaveButton, so setHeaderInfo skips them
     * when the view was built that way.
     */
    public GroupProfileHeaderView(final Context context,
            final ImageView icon, final TextView memberCount,
            final TextView photoCount, final ImageView joinButton, final ImageView leaveButton,
            final View divider) {
        super(context, null);
        this.context = context;
        this.iconView = icon;
        this.divider = divider;
        this.photoCountView = photoCount;
        this.memberCountView = memberCount;
        this.joinButton = joinButton;
        this.leaveButton = leaveButton;

        // The leave button is wired to a LeaveClickListener, and the join button to a
        // JoinClickListener.
        final OnClickListener openOptionsListener = new LeaveClickListener(this);
        this.joinButton.setOnClickListener(new JoinClickListener(this));
        // the bar's action button shows the word for joining while it is the join button
        this.joinButton.setImageResource(R.drawable.group_header_word_join);
        this.joinButton.setContentDescription(context.getString(R.string.join));
        this.leaveButton.setOnClickListener(openOptionsListener);
        photoLoader = new PhotoLoader<>(this.
                context);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.group_profile_header, this, true);
        iconView = (ImageView) findViewById(R.id.group_profile_icon);
        photoCountView = (FontableTextView) findViewById(R.id.group_details_photos);
        memberCountView = (FontableTextView) findViewById(R.id.group_details_members);
        photoLoader = new PhotoLoader<>(getContext());
    }

    public void setDataSource(GroupDataSource dataSource) {
        this.dataSource = dataSource;
        // The listener is attached before the first fill. That fill runs with isNewDataSource
        // true, so the icon is loaded here.
        this.dataSource.setListener(new DataSourceListener(this));
        setHeaderInfo(true);
    }

    public void setHeaderInfo(boolean isNewDataSource) {
        final GroupCommonDataItem group = dataSource.getGroup();
        // Join and leave visibility is set only on updates, not on the first fill, so until an
        // update arrives both buttons keep their layout visibility. A membership above 0 counts as
        // joined, and 0 or below shows the join button.
        if (!isNewDataSource) {
            // figure out the state of the group detail
            if (dataSource.getGroupDetail().membership > 0) {
                if (leaveButton != null)
                    leaveButton.setVisibility(View.VISIBLE);
                if (joinButton != null)
                    joinButton.setVisibility(View.GONE);
            } else {
                if (leaveButton != null)
                    leaveButton.setVisibility(View.GONE);
                if (joinButton != null)
                    joinButton.setVisibility(View.VISIBLE);
            }
        }
        if (isNewDataSource) {
            // The icon is loaded only for a new data source, so later updates keep the image
            // already shown.
            photoLoader.load(iconView, group, false,
                    PhotoSize.SmallSquare);
            if (divider != null)
                divider.setVisibility(View.GONE);
        }

        // -1 marks an unknown count and hides the view. Example: a photoCount of 1 uses the
        // single-photo string with no argument, while 2500 uses the plural string with the count
        // grouped for the default locale, such as 2,500 in an English locale.
        final boolean displayPhotos = group.photoCount != -1;
        photoCountView
                .setVisibility(displayPhotos ? View.VISIBLE : View.GONE);
        if (displayPhotos) {
            final String photoCountText;
            if (group.photoCount == 1) {
                photoCountText = getResources().getString(R.string.member_profile_photo_count);
            } else {
                photoCountText = getResources().getString(R.string.group_photo_count_plural,
                        NumberFormat.getIntegerInstance().format(group.photoCount));
            }
            photoCountView.setText(photoCountText);
        }

        final boolean displayFriends = group.memberCount != -1;
        memberCountView
                .setVisibility(displayFriends ? View.VISIBLE : View.GONE);
        // On a first fill the divider was hidden just above, but here it follows the member
        // count's visibility, so it is shown whenever the member count is.
        if (divider != null)
            divider.setVisibility(memberCountView.getVisibility());
        if (displayFriends) {
            final String friendCountText;
            if (group.memberCount == 1) {
                friendCountText = getResources().getString(R.string.group_member_single, group.memberCount);
            } else {
                friendCountText = getResources().getString(R.string.group_member_plural,
                        NumberFormat.getIntegerInstance().format(group.memberCount));
            }
            memberCountView.setText(friendCountText);
        }

    }

    final void performAction(final GroupAction action, final boolean isUnregisterGroupPhoto,
            final String privateLink) {
        final ActionCallback callback = new ActionCallback(this);
        final GroupCommonDataItem group = dataSource.getGroup();
        // Every action other than LeaveGroup goes to a join request, with the invite flag true
        // only for JoinInviteGroup and the private link passed along. Leaving sends
        // isUnregisterGroupPhoto instead, and both requests share the same callback.
        if (action != GroupAction.LeaveGroup) {
            final JoinGroupRequest task = JoinGroupRequest.create(
                    callback, group.id, action == GroupAction.JoinInviteGroup,
                    privateLink);
            TaskDispatcher.getInstance().submit(task);
        } else {
            final LeaveGroupRequest task = LeaveGroupRequest.create(
                    callback, group.id, isUnregisterGroupPhoto);
            TaskDispatcher.getInstance().submit(task);
        }
    }

    final void showGroupInfo() {

        GroupInfoDialog dlg = new GroupInfoDialog(getContext(), dataSource
                .getGroup().name.toString());
        dlg.setListener(new GroupInfoListener(this));
        dlg.show();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Draw texture
        final Bitmap texture = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_texture_topbar);
        BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setShader(shader);
        canvas.drawPaint(p);
        super.dispatchDraw(canvas);
    }

    /**
     * Created with the view. Callers of getHandler receive this ProfileHandler rather than the
     * window's handler.
     */
    Handler handler = new ProfileHandler(this);

    @Override
    public Handler getHandler() {
        return handler;
    }

    final void showMembershipDialog(final GroupCommonDataItem group,
            final GroupDetailDataItem groupDetail, final boolean firstDialog) {
        // A membership of 0 is passed to the dialog as not being a member, and firstDialog is
        // forwarded unchanged.
        final MembershipDialog dialog = new MembershipDialog(context, group.name,
                groupDetail.membership == 0, firstDialog);
        dialog.setListener(new MembershipListener(this));
        dialog.show();
    }

    /**
     * Shows the group options (leave, leave and remove photos, report abuse)
     * in a full-screen popup.
     */
    final void showOptionsMenu() {
        // The popup is first sized to the display's pixel width and height, then its window layout
        // mode is set to match the parent in both directions.
        final WindowManager w = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics display = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(display);
        final int width = display.widthPixels;
        final int height = display.heightPixels;

        final PopupWindow popUp = new PopupWindow(LayoutInflater.from(context)
                .inflate(R.layout.dialog_group_option, this, false), width,
                height);
        popUp.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);

        // An empty BitmapDrawable gives the popup a background. On older Android versions a
        // PopupWindow without one ignores outside touches and the back key, so setOutsideTouchable
        // would have no effect.
        popUp.setBackgroundDrawable(new BitmapDrawable());

        View.OnClickListener openListener;
        // Each option listener receives the popup as well as this view.
        openListener = new LeaveOptionListener(this, popUp);
        popUp.getContentView().findViewById(R.id.dlg_group_action_leave)
                .setOnClickListener(openListener);

        openListener = new LeaveRemovePhotoListener(this, popUp);
        popUp.getContentView()
                .findViewById(R.id.dlg_group_action_leave_remove_photo)
                .setOnClickListener(openListener);

        openListener = new ReportAbuseListener(this, popUp);
        popUp.getContentView()
                .findViewById(R.id.dlg_group_action_report_abuse)
                .setOnClickListener(openListener);

        // Shown centred in the window that holds this view, with no offset.
        popUp.showAtLocation(this, Gravity.CENTER, 0, 0);
    }
}
