/*
 * Builds and shows a modal dialog for editing and sending a prepared Tumblr post. It has a header
 * with cancel and post buttons, an editable caption (photo post) or title (text post), and a
 * footer with the chosen blog name and avatar. initLayout must be called first: it builds the view
 * tree into baseView, wraps it in a backdrop and shows the Dialog. The footer arrow swaps
 * baseView's contents for a blog list, and the back button or a list pick rebuilds the main view,
 * while captionStr and titleStr carry typed text across the swap. Posting copies the edited fields
 * and blog name into the post object and calls postToTumblr; cancelling reports a cancellation
 * event and finishes the hosting full-screen activity.
 */
package com.flurry.android.impl.ads.tumblr.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.impl.ads.tumblr.common.TumblrUtil;
import com.flurry.android.impl.ads.tumblr.events.TumblrEventNotifier;
import com.flurry.android.impl.ads.tumblr.events.TumblrPostErrorCode;
import com.flurry.android.impl.ads.tumblr.oauth.tumblroauth.AvatarLocalCache;
import com.flurry.android.impl.ads.tumblr.post.TumblrPhotoPost;
import com.flurry.android.impl.ads.tumblr.post.TumblrPostBase;
import com.flurry.android.impl.ads.tumblr.post.TumblrTextPost;
import com.flurry.android.impl.ads.views.FlurryRemoteAssetLoader;
import com.flurry.android.impl.ads.views.UpdateFullScreenForTumblr;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.util.DeviceScreenUtil;

import java.util.List;

public class TumblrDialog {
    private static final String kLogTag = TumblrDialog.class.getName();

    /**
     * View ids used by RelativeLayout RIGHT_OF rules and by findViewById inside list rows; each
     * only has to be unique within the layout that uses it.
     */
    private static final int AVATAR_ID = 100;
    private static final int PROFILE_IMG_ID = 101;
    private static final int PROFILE_USER_ID = 102;
    private static final int BACK_ID = 103;

    private static final String TEXT_COLOR = "#444444";
    private static final String HEADER_BACKGROUND_COLOR = "#36465d";
    private static final String TRANSPARENT_BACKGROUND = "#90000000";

    /**
     * Pixel sizes computed once, when the class loads, from the device metrics via dpToPx, and
     * shared by every dialog instance.
     */
    static final int FIVE_DP = DeviceScreenUtil.dpToPx(5);
    static final int TEN_DP = DeviceScreenUtil.dpToPx(10);
    static final int FIFTEEN_DP = DeviceScreenUtil.dpToPx(15);

    private RelativeLayout rootView = null;
    /**
     * Captured in the constructor. The photo row takes a quarter of the height and the blog list a
     * third, so a 1920 px tall screen gives a 480 px photo row and a 640 px list.
     */
    private int screenWidth, screenHeight;

    /**
     * Container whose only content is swapped between the main view and the blog list; every swap
     * calls removeAllViews first, so the two never appear together.
     */
    RelativeLayout baseView;
    /**
     * Decides which editor exists: fCaption is created only for photo posts and fTitle only for
     * text posts, so every listener branches on this flag before touching either.
     */
    boolean isPhoto = false;
    Dialog fTumblrDialog;
    TumblrPostBase fBlogToPost = null;
    ImageView fAvatar;
    TextView fBlogName;
    List<String> fBlogNames;
    /**
     * Recreated each time the main view is rebuilt, so these fields always point at the editors
     * currently on screen.
     */
    EditText fCaption, fTitle;
    /**
     * Text typed before switching to the blog list; when the main view is rebuilt it takes
     * precedence over the post's own caption or title.
     */
    String captionStr, titleStr;

    public TumblrDialog(TumblrPostBase aBlogPost, List<String> aBlogNames) {
        // Any post type other than IMAGE_POST is treated as a text post and later cast to
        // TumblrTextPost, so the post object must really be one of those two classes.
        isPhoto = aBlogPost.getPostType().equals(TumblrPostBase.PostType.IMAGE_POST);
        fBlogToPost = aBlogPost;
        fBlogNames = aBlogNames;
        // Reads the screen size now because the layout methods size rows from it before the dialog
        // is shown.
        getScreenDemension();
    }

    private void getScreenDemension() {
        DisplayMetrics metrics = DeviceScreenUtil.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Initialize the layout and the dialog
     */
    public void initLayout(final Context context, final UpdateFullScreenForTumblr fullScreen) {
        // The card content is built before it is attached, so addMainView must not depend on the
        // view being in a window.
        baseView = new RelativeLayout(context);
        addMainView(context, baseView);

        rootView = new RelativeLayout(context);
        rootView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout.LayoutParams rootViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the card, which wraps its content, inside the full-size backdrop.
        rootViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(baseView, rootViewLayoutParams);
        // This call replaces the transparent drawable set above, leaving the translucent backdrop
        // colour behind the centred card.
        rootView.setBackgroundColor(Color.parseColor(TRANSPARENT_BACKGROUND));

        fTumblrDialog = new Dialog(context);
        // The back key still cancels the dialog, but touches on the backdrop do not, so tapping
        // outside the card never discards the post.
        fTumblrDialog.setCancelable(true);
        fTumblrDialog.setCanceledOnTouchOutside(false);
        fTumblrDialog.setContentView(rootView);
        // Runs for the back key and for the cancel button, but not for dismiss(), which the post
        // button uses, so a successful post never reports a cancellation.
        fTumblrDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dia) {
                TumblrEventNotifier.sendPostFailure(TumblrPostErrorCode.kPostCancelled, fBlogToPost.getPostId(),
                        "Post cancelled");
                fullScreen.finishActivity();
            }
        });

        Window window = fTumblrDialog.getWindow();
        // Clears the default dialog window background so only the backdrop colour of rootView is
        // visible around the card.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        fTumblrDialog.show();
    }


    /**
     * Initialize the main view
     */
    final void addMainView(final Context context, ViewGroup mainPart) {
        // Called by initLayout, by the back button and by a list selection. Each call creates new
        // editor, blog-name and avatar views and overwrites the fields that point at them.
        LinearLayout main = new LinearLayout(context);
        main.setBackgroundColor(Color.WHITE);
        main.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        main.setOrientation(LinearLayout.VERTICAL);
        mainPart.addView(main);

        addHeader(context, main);
        if (isPhoto) {
            addPhotoMainPart(context, main);
        } else {
            addTextMainPart(context, main);
        }
        // The footer always starts on the first blog name; an empty fBlogNames list makes get(0)
        // throw IndexOutOfBoundsException.
        addFooter(context, main, fBlogNames.get(0));
    }

    /**
     * Add header
     */
    private void addHeader(final Context context, ViewGroup dialog) {
        RelativeLayout header = new RelativeLayout(context);
        header.setBackgroundColor(Color.parseColor(HEADER_BACKGROUND_COLOR));
        // Fixed 50dp header holding cancel on the left, the logo centred and post on the right.
        dialog.addView(header, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceScreenUtil.dpToPx(50)));

        Button cancelBtn = new Button(context);
        cancelBtn.setText(TumblrUtil.getCancelString());
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        cancelBtn.setPadding(FIFTEEN_DP, TEN_DP, TEN_DP, TEN_DP);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams cancelBtnP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cancelBtnP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        header.addView(cancelBtn, cancelBtnP);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // cancel() calls the OnCancelListener, which sends the cancellation event and
                // finishes the hosting full-screen activity.
                fTumblrDialog.cancel();
            }
        });

        ImageView tumblrLogo = new ImageView(context);
        tumblrLogo.setPadding(0, TEN_DP, 0, TEN_DP);
        tumblrLogo.setImageBitmap(FlurryRemoteAssetLoader.getTumblrIcon());
        RelativeLayout.LayoutParams tumblrLogoP =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tumblrLogoP.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(tumblrLogo, tumblrLogoP);

        Button postBtn = new Button(context);
        postBtn.setText(TumblrUtil.getPostString());
        postBtn.setTextColor(Color.WHITE);
        postBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        postBtn.setPadding(FIFTEEN_DP, TEN_DP, TEN_DP, TEN_DP);
        postBtn.setGravity(Gravity.CENTER);
        postBtn.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams postBtnP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        postBtnP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(postBtn, postBtnP);
        postBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // dismiss() rather than cancel(), so the cancel listener does not fire and the
                // hosting activity is not finished here.
                fTumblrDialog.dismiss();

                if (isPhoto) {
                    // An empty field leaves the post's existing caption or title unchanged instead
                    // of clearing it; the cast relies on isPhoto matching the post's class.
                    if (!TextUtils.isEmpty(fCaption.getText().toString()))
                        ((TumblrPhotoPost) fBlogToPost).setCaption(fCaption.getText().toString());
                } else {
                    if (!TextUtils.isEmpty(fTitle.getText().toString()))
                        ((TumblrTextPost) fBlogToPost).setTitle(fTitle.getText().toString());
                }
                
                // The name is taken from the footer label, which a list selection updates, so the
                // post goes to whichever blog is shown there.
                fBlogToPost.setBlogName(fBlogName.getText().toString());

                // Called after the dialog is dismissed, with the same Context the layout was built
                // with.
                fBlogToPost.postToTumblr(context);
            }
        });
    }

    /**
     * Add photo view, including the caption and photo
     */
    private void addPhotoMainPart(final Context context, ViewGroup dialog) {
        LinearLayout photoContainer = new LinearLayout(context);
        photoContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Row height is a quarter of the screen height, captured in the constructor.
        dialog.addView(photoContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 4));

        TumblrPhotoPost photoPost = (TumblrPhotoPost)fBlogToPost;
        fCaption = new EditText(context);
        fCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        fCaption.setTextColor(Color.parseColor(TEXT_COLOR));
        fCaption.setBackgroundColor(Color.TRANSPARENT);
        // Zero width plus weights splits the row's free width two to one between caption and
        // thumbnail; with 900 px free, the caption gets about 600 px and the photo about 300 px.
        LinearLayout.LayoutParams captionRelativeP = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        captionRelativeP.weight = 2;
        captionRelativeP.setMargins(0, FIVE_DP, FIVE_DP, FIVE_DP);
        photoContainer.addView(fCaption, captionRelativeP);
        // Precedence is saved text from a list round trip, then the post's own caption, and only
        // if both are empty a hint.
        if (TextUtils.isEmpty(captionStr)) {
            if (TextUtils.isEmpty(photoPost.getCaption())) {
                fCaption.setHint(TumblrUtil.getCaptionString());
            } else {
                fCaption.setText(photoPost.getCaption());
            }
        } else {
            fCaption.setText(captionStr);
        }

        ImageView photoThumbnail = new ImageView(context);
        photoThumbnail.setScaleType(ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams photoThumbnailLinearP = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        photoThumbnailLinearP.weight = 1;
        photoThumbnailLinearP.setMargins(0, FIFTEEN_DP, TEN_DP, FIFTEEN_DP);
        photoContainer.addView(photoThumbnail, photoThumbnailLinearP);
        // The thumbnail view is handed to a TumblrUtil.ImageLoader with the post's image URL and
        // run on the FlurryCore background handler, so the layout is built without waiting for the
        // image.
        FlurryCore.getInstance().getBackgroundHandler().post(
                new TumblrUtil.ImageLoader(photoPost.getImageUrl(), photoThumbnail));
    }

    /**
     * Builds an editable title above a divider and a read-only preview of the post body.
     */
    private void addTextMainPart(final Context context, ViewGroup dialog) {
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        dialog.addView(textContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        TumblrTextPost textPost = (TumblrTextPost)fBlogToPost;
        fTitle = new EditText(context);
        fTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        fTitle.setTextColor(Color.BLACK);
        fTitle.setBackgroundColor(Color.TRANSPARENT);
        fTitle.setGravity(Gravity.CENTER_VERTICAL);
        fTitle.setPadding(TEN_DP, TEN_DP, 0, TEN_DP);
        LinearLayout.LayoutParams titleP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same precedence as the caption: saved title first, then the post's title, and a hint
        // only when both are empty.
        if (TextUtils.isEmpty(titleStr)) {
            if (!TextUtils.isEmpty(textPost.getTitle())) {
                fTitle.setText(textPost.getTitle());
            } else {
                fTitle.setHint(TumblrUtil.getTitleString());
            }
        } else {
            fTitle.setText(titleStr);
        }
        textContainer.addView(fTitle, titleP);

        View splitLine = new View(context);
        splitLine.setBackgroundColor(Color.GRAY);
        textContainer.addView(splitLine,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceScreenUtil.dpToPx(1)));

        EditText body = new EditText(context);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        body.setTextColor(Color.BLACK);
        body.setPadding(TEN_DP, TEN_DP, 0, TEN_DP);
        body.setBackgroundColor(Color.TRANSPARENT);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setText(textPost.getBody());
        // The body is shown as three lines and cannot take focus, so it cannot be edited; only the
        // title is copied back when posting.
        body.setLines(3);
        body.setFocusable(false);
        LinearLayout.LayoutParams bodyP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textContainer.addView(body, bodyP);
    }

    /**
     * Add footer to the dialog
     * @param bn Blog name
     */
    private void addFooter(final Context context, ViewGroup dialog, String bn) {
        // Divider and 55dp footer are appended to the vertical main layout after the header and
        // body part.
        View splitLine = new View(context);
        splitLine.setBackgroundColor(Color.GRAY);
        dialog.addView(splitLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceScreenUtil.dpToPx(1)));

        RelativeLayout footer = new RelativeLayout(context);
        dialog.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceScreenUtil.dpToPx(55)));

        fAvatar = new ImageView(context);
        // The id lets the blog-name label be placed to the right of the avatar by the RIGHT_OF
        // rule below.
        fAvatar.setId(AVATAR_ID);
        RelativeLayout.LayoutParams avatarP = new RelativeLayout.LayoutParams(DeviceScreenUtil.dpToPx(36), DeviceScreenUtil.dpToPx(36));
        avatarP.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarP.setMargins(TEN_DP, 0, TEN_DP, 0);
        footer.addView(fAvatar, avatarP);
        // The avatar is looked up in AvatarLocalCache by the blog name string passed in here.
        AvatarLocalCache.getInstance().setAvatarForUrl(bn, fAvatar);

        fBlogName = new TextView(context);
        fBlogName.setText(bn);
        fBlogName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        fBlogName.setGravity(Gravity.CENTER);
        fBlogName.setTextColor(Color.parseColor(TEXT_COLOR));
        RelativeLayout.LayoutParams blogNameLinearP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        blogNameLinearP.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        footer.addView(fBlogName, blogNameLinearP);

        ImageView arrow = new ImageView(context);
        arrow.setImageBitmap(FlurryRemoteAssetLoader.getRightArrow());
        arrow.setPadding(TEN_DP, TEN_DP, TEN_DP, TEN_DP);
        RelativeLayout.LayoutParams arrowP = new RelativeLayout.LayoutParams(DeviceScreenUtil.dpToPx(36), DeviceScreenUtil.dpToPx(36));
        arrowP.setMargins(TEN_DP, 0, FIVE_DP, 0);
        arrowP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowP.addRule(RelativeLayout.CENTER_VERTICAL);
        footer.addView(arrow, arrowP);
        // Typed text is saved before removeAllViews throws the editor away; the rebuilt main view
        // reads captionStr or titleStr to restore it.
        arrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (isPhoto) {
                    captionStr = fCaption.getText().toString();
                } else {
                    titleStr = fTitle.getText().toString();
                }

                baseView.removeAllViews();
                addBlogList(context, baseView);
            }
        });
    }

    /**
     * Initialize the select your blog dialogue
     */
    final void addBlogList(final Context context, ViewGroup blogListRelative) {
        // Replaces the card content with a header holding back, edit label and logo, and a list of
        // blog names with avatars.
        LinearLayout base = new LinearLayout(context);
        base.setBackgroundColor(Color.WHITE);
        base.setOrientation(LinearLayout.VERTICAL);
        blogListRelative.addView(base, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout header = new RelativeLayout(context);
        header.setBackgroundColor(Color.parseColor(HEADER_BACKGROUND_COLOR));
        base.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceScreenUtil.dpToPx(50)));
        ImageButton backBtn = new ImageButton(context);
        backBtn.setScaleType(ScaleType.CENTER_CROP);
        // The id lets the edit label be placed to the right of the back button.
        backBtn.setId(BACK_ID);
        backBtn.setImageBitmap(FlurryRemoteAssetLoader.getLeftArrow());
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        backBtn.setPadding(TEN_DP, TEN_DP, FIFTEEN_DP, TEN_DP);
        RelativeLayout.LayoutParams backBtnP = new RelativeLayout.LayoutParams(DeviceScreenUtil.dpToPx(36), DeviceScreenUtil.dpToPx(36));
        backBtnP.setMargins(FIVE_DP, 0, FIVE_DP, 0);
        backBtnP.addRule(RelativeLayout.CENTER_VERTICAL);
        backBtnP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        header.addView(backBtn, backBtnP);
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Rebuilding restores the saved caption or title, but the footer goes back to the
                // first blog name because addMainView always uses get(0).
                baseView.removeAllViews();
                addMainView(context, baseView);
            }
        });

        TextView editBlog = new TextView(context);
        editBlog.setGravity(Gravity.CENTER);
        editBlog.setText(TumblrUtil.getEditString());
        editBlog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        editBlog.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams editBlogP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        editBlogP.addRule(RelativeLayout.RIGHT_OF, BACK_ID);
        header.addView(editBlog, editBlogP);

        ImageView tumblrLogo = new ImageView(context);
        tumblrLogo.setPadding(0, TEN_DP, 0, TEN_DP);
        tumblrLogo.setImageBitmap(FlurryRemoteAssetLoader.getTumblrIcon());
        RelativeLayout.LayoutParams tumblrLogoP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tumblrLogoP.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(tumblrLogo, tumblrLogoP);

        // Resource id 0 is never inflated because getView is overridden and builds every row in
        // code.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, 0, fBlogNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // New row views are built only when the list has none to recycle; recycled rows
                // keep their children and are only rebound below.
                if (convertView == null) {
                    LinearLayout item = new LinearLayout(context);
                    convertView = item;
                    item.setOrientation(LinearLayout.HORIZONTAL);
                    item.setBackgroundColor(Color.WHITE);
                    item.setPadding(TEN_DP, TEN_DP, TEN_DP, TEN_DP);
                    item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                    ImageView icon = new ImageView(context);
                    icon.setId(PROFILE_IMG_ID);
                    LinearLayout.LayoutParams iconP = new LinearLayout.LayoutParams(DeviceScreenUtil.dpToPx(30), DeviceScreenUtil.dpToPx(30));
                    iconP.setMargins(FIVE_DP, 0, FIFTEEN_DP,0);
                    item.addView(icon, iconP);

                    TextView name = new TextView(context);
                    name.setId(PROFILE_USER_ID);
                    name.setTextColor(Color.BLACK);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    name.setGravity(Gravity.CENTER);
                    item.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }

                // Looks the children up by the ids set when the row was built, so this works for
                // both new and recycled rows.
                ImageView aIcon = (ImageView) convertView.findViewById(PROFILE_IMG_ID);
                AvatarLocalCache.getInstance().setAvatarForUrl(fBlogNames.get(position), aIcon);
                TextView aName = (TextView) convertView.findViewById(PROFILE_USER_ID);
                aName.setText(fBlogNames.get(position));

                return convertView;
            }
        };
        ListView listView = new ListView(context);
        // Removes the divider so rows are separated only by their padding.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The list is a third of the screen height and scrolls when there are more names than fit.
        base.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight / 3));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The main view is rebuilt first because that creates the fBlogName and fAvatar
                // views; setting them before this would change views that are about to be
                // discarded. The rebuilt footer shows the first name, and the next two lines
                // replace it with the picked entry.
                baseView.removeAllViews();
                addMainView(context, baseView);
                fBlogName.setText(fBlogNames.get(arg2));
                AvatarLocalCache.getInstance().setAvatarForUrl(fBlogNames.get(arg2), fAvatar);
            }
        });
    }
}
