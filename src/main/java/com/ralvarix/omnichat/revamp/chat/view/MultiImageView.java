/*
 * Shows a full-screen overlay for paging through pictures, optionally tied to a moment post with
 * text, like and comment counts. The constructor inflates the layout, routes every overlay click
 * to this view's onClick, and creates a ChatMediaPresenter. setIntentData then loads the presenter
 * from intent extras, binds the post data and starts the presenter, and setCurrentPosition
 * refreshes the title, QR scan and download button for each shown picture. The view and presenter
 * share state through public fields (pictures, currentPosition, hideMode, friendsLoopItem), which
 * onClick and the overflow popup read to act on the current picture.
 */
package com.ralvarix.omnichat.revamp.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.detail.ChatMediaPresenter;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.qrCode.actions.QRCodeImageScanner;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageSaver;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

/**
 * Custom view to display image content.
 */
public class MultiImageView extends RelativeLayout implements View.OnClickListener{
    /**
     * Holds the back navigation, the "Image n/total" title and the overflow menu that opens the
     * options popup.
     */
    private Toolbar toolbar;
    public LinearLayout topLayout;
    public RelativeLayout bottomLayout;
    public ScrollView scrollView;
    public TextView contentText;
    public TextView tapToViewMoreText;
    private TextView likeCountText;
    private TextView rightLikeCountText;
    private TextView rightCommentCountText;
    public LinearLayout likeLayout;
    public LinearLayout commentLayout;
    private IconTextView likeIcon;
    public LinearLayout rightLikeLayout;
    public LinearLayout rightCommentLayout;
    public TextView downloadText;
    public ImageView downloadIcon;
    public LinearLayout downloadLayout;
    /**
     * Only stored and returned by this class, never read internally.
     */
    private com.stfalcon.frescoimageviewer.ImageViewer.Builder builder;
    /**
     * A new window is created on each overflow tap, and dismissPopup closes the most recent one.
     */
    private PopupWindow popupWindow;
    public View popupView;
    public ChatMediaPresenter presenter;
    public Context context;
    /**
     * Read only by the overflow popup: the QR extraction row shows just when the current position
     * is in this list.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Read by onClick to choose between collapsing and expanding the content text.
     */
    public boolean expanded = false;
    /**
     * When true, the bottom download row may appear and the popup's save-in-gallery row is always
     * hidden.
     */
    public boolean showDownload = false;


    /**
     * Just a constructor
     * @param context context the view runs in
     * @param showdownload whether the download button is shown
     */
    public MultiImageView(Context context, boolean showdownload) {
        super(context);

        this.context = context;
        this.showDownload = showdownload;

        // Inflates into this view, so the findViewById calls below can find the children; it must
        // come before them.
        inflate(getContext(), R.layout.partial_image_items, this);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // navigationClickListener is a field initializer, which Java runs after super(context) and
        // before this body, so it is already non-null here.
        toolbar.setNavigationOnClickListener(navigationClickListener);

        // Created up front, but setCurrentPosition and setIntentData still recreate it if the
        // public field has been set to null.
        presenter = new ChatMediaPresenter(getContext());

        topLayout = (LinearLayout) findViewById(R.id.relative_layout_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.relative_layout_bottom);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentText = (TextView) findViewById(R.id.text_view_content);
        tapToViewMoreText = (TextView) findViewById(R.id.text_view_tap_to_view_more);
        likeCountText = (TextView) findViewById(R.id.text_view_like_count);
        rightLikeCountText = (TextView) findViewById(R.id.text_view_right_like_count);
        rightCommentCountText = (TextView) findViewById(R.id.text_view_right_comment_count);
        likeLayout = (LinearLayout) findViewById(R.id.linear_layout_like);
        commentLayout = (LinearLayout) findViewById(R.id.linear_layout_comment);
        likeIcon = (IconTextView) findViewById(R.id.icon_text_view_like);
        rightLikeLayout = (LinearLayout) findViewById(R.id.linear_layout_right_like);
        rightCommentLayout = (LinearLayout) findViewById(R.id.linear_layout_right_comment);
        downloadText = (TextView) findViewById(R.id.text_view_download);
        // Gives the download label a white rounded border, 1 dp stroke with 2 dp corners,
        // converted to pixels for this screen.
        AppUtils.setStrokedCornerBackground(downloadText, R.color.white, context, DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 1));
        downloadIcon = (ImageView) findViewById(R.id.image_view_download);
        downloadLayout = (LinearLayout) findViewById(R.id.linear_layout_download);
        downloadIcon.setImageDrawable(new IconDrawable(context, MaterialIcons.md_vertical_align_bottom).colorRes(android.R.color.white).actionBarSize());

        contentText.setOnClickListener(this);
        tapToViewMoreText.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        rightLikeLayout.setOnClickListener(this);
        rightCommentLayout.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        downloadText.setOnClickListener(this);

        // menuItemClickListener is also set by a field initializer before this body runs, so the
        // menu is inflated and wired here.
        if(toolbar != null && menuItemClickListener != null) {
            toolbar.inflateMenu(R.menu.menu_multi_image);
            toolbar.setOnMenuItemClickListener(menuItemClickListener);

            // Assumes the inflated menu has the options item; findItem would otherwise return
            // null.
            getToolbarMenu().findItem(R.id.menu_image_options).setIcon(new IconDrawable(getContext(), MaterialCommunityIcons.mdi_dots_vertical).colorRes(android.R.color.white).actionBarSize());
        }
    }

    /**
     * Sets the toolbar title
     * @param title title to set
     */
    public void setToolbarTitle(String title) {
        if(toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Sets current position
     * @param position position of the image
     */
    public void setCurrentPosition(int position) {

        if(presenter == null){
            presenter = new ChatMediaPresenter(getContext());
        }

        presenter.currentPosition  = position;

        // Prefers originUrl and falls back to smallUrl when it is empty; for example an empty
        // originUrl with a set smallUrl yields smallUrl.
        String path = presenter.pictures.get(position).originUrl;
        if (TextUtils.isEmpty(path)) {
            path = presenter.pictures.get(position).smallUrl;
        }

        // Title is the prefix plus a 1-based index and the total; position 0 of 3 pictures gives
        // prefix + "1/3".
        setToolbarTitle(getContext().getString(R.string.show_image_toolbar_title_image)+String.valueOf(position+1)+"/"+String.valueOf(presenter.pictures.size()));

        // Scans each newly shown picture with the flag true, whereas the popup's extract action
        // passes false.
        QRCodeImageScanner.scanQrFromImage(getContext(), path, true);

        updateDownloadButton(path);
    }

    /**
     * Shows the bottom download row and picks icon-only or icon-plus-size-label mode for the given
     * picture URL; an empty URL leaves everything unchanged.
     */
    public final void updateDownloadButton(final String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        // Only when the top overlay is visible and downloads are enabled; otherwise it returns and
        // leaves the row's current visibility as it was.
        if(downloadLayout != null && topLayout.getVisibility() == VISIBLE && showDownload) {
            downloadLayout.setVisibility(VISIBLE);
        }else {
            return;
        }

        // A true flag under "MultiImageView_" + url selects icon-only mode, with the text hidden
        // and disabled so it cannot be tapped.
        if (PrefsUtil.getBoolean(context, MultiImageView.class.getSimpleName() + "_" + url)) {
            downloadIcon.setVisibility(VISIBLE);
            downloadText.setVisibility(INVISIBLE);
            downloadText.setEnabled(false);
        } else {
            // Only URLs containing "?type=full" get the size label; others fall through to
            // icon-only mode.
            if (url.contains("?type=full")) {
                downloadIcon.setVisibility(VISIBLE);
                downloadText.setVisibility(VISIBLE);
                downloadText.setEnabled(true);
                // The tag records which URL this label belongs to, so a late size result for an
                // earlier picture can be recognised and dropped.
                downloadText.setTag(url);

                // the file size is cached in preferences, fetched only on first use
                new Thread() {
                    @Override
                    public void run() {
                        // The size string is cached under the same key plus "_size", so
                        // AppUtils.getFileSize runs only when nothing is cached; this runs on a
                        // background thread, off the UI thread.
                        String size = PrefsUtil.getString(context, MultiImageView.class.getSimpleName() + "_" + url + "_size");
                        if (TextUtils.isEmpty(size)) {
                            size = AppUtils.getFileSize(url);
                            PrefsUtil.putString(context, MultiImageView.class.getSimpleName() + "_" + url + "_size", size);
                        }
                        // An empty or unparseable size becomes 0, and a zero size leaves the label
                        // text untouched.
                        final int sizeBytes = AppUtils.parseIntOrDefault(size, 0);
                        if (!((Activity) context).isFinishing() && sizeBytes != 0) {
                            // Views may only be changed on the main thread, so the label update is
                            // posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the user paged to another picture meanwhile, the tag now
                                    // holds that URL and this stale size is ignored; otherwise it
                                    // shows e.g. "Original (" + formatted size + ")".
                                    if (url.equals(downloadText.getTag())) {
                                        downloadText.setText(context.getString(R.string.original) + " (" + AppUtils.formatFileSize(sizeBytes) + ")");
                                    }
                                }
                            });
                        }
                    }
                }.start();

            } else {
                // Non-full URLs get icon-only mode, the same as an already flagged URL.
                downloadIcon.setVisibility(VISIBLE);
                downloadText.setVisibility(INVISIBLE);
                downloadText.setEnabled(false);
            }
        }
    }

    public com.stfalcon.frescoimageviewer.ImageViewer.Builder getBuilder() {
        return builder;
    }

    /**
     * Sets image viewer builder
     * @param builder image viewer builder to set
     */
    public void setBuilder(com.stfalcon.frescoimageviewer.ImageViewer.Builder builder) {
        this.builder = builder;
    }

    /**
     * Dismisses the image viewer dialog
     */
    public final void closeViewer() {
        ((FullScreenActivity)getContext()).closeWithResult();
    }

    /**
     * Back navigation closes the viewer through FullScreenActivity.closeWithResult.
     */
    private OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeViewer();
        }
    };

    /**
     * Loads the presenter from intent extras ("hide", "share", "urls", "pos"), sets the bottom bar
     * visibility, binds data and starts the presenter; it expects the activity's intent to carry
     * these extras.
     */
    public void setIntentData(Intent intent){

        if(presenter == null){
            presenter = new ChatMediaPresenter(getContext());
        }

        ChatMediaPresenter chatPresenter = presenter;
        chatPresenter.view = MultiImageView.this;
        // Missing "hide" defaults to 0; the value 1 later hides every popup option.
        chatPresenter.hideMode = intent.getIntExtra("hide", 0);
        chatPresenter.friendsLoopItem = (FriendsLoopItem) intent.getSerializableExtra("share");
        // Unchecked cast: the "urls" extra is assumed to be an ArrayList of Picture.
        chatPresenter.pictures = (ArrayList<Picture>) intent.getSerializableExtra("urls");
        chatPresenter.currentPosition = intent.getIntExtra("pos", 0);

        if(chatPresenter.view != null && chatPresenter.view.bottomLayout != null){

            // Order matters: hideMode 0 first shows the bar, then a missing post hides it again,
            // so the bar is visible with hideMode 0 only when a post is present.
            if (chatPresenter.hideMode == 0) {
                chatPresenter.view.bottomLayout.setVisibility(View.VISIBLE);

            }

            if (chatPresenter.friendsLoopItem == null){
                chatPresenter.view.bottomLayout.setVisibility(View.GONE);
            }

        }

        // bindData replaces pictures with the post's list when a post exists, so the "urls" extra
        // is only kept for views without a post; it must run before start.
        chatPresenter.view.bindData();

        chatPresenter.start();

    }

    /**
     * @return the toolbar's menu instance, or null if there is no menu. Can be used to add click listeners for toolbar overflow menu
     */
    public Menu getToolbarMenu() {
        // Returns the toolbar's menu, or null when the toolbar or its menu is absent, so callers
        // must check before use.
        if(toolbar != null && toolbar.getMenu() != null) {
            return toolbar.getMenu();
        }
        return null;
    }

    public ChatMediaPresenter getPresenter() {
        return presenter;
    }

    /**
     * Rebuilds the options popup on every tap, setting which rows show from the current picture,
     * hideMode, the post owner and showDownload.
     */
    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Handle item selection
            if (item.getItemId() == R.id.menu_image_options) {

                popupWindow = new PopupWindow(MultiImageView.this);
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                popupView = inflater.inflate(R.layout.item_popup_menu, null);
                // Minimum width is half the screen width; on a 1080-pixel-wide screen that is 540
                // pixels.
                popupView.setMinimumWidth(AppUtils.getScreenSize(getContext()).x/2);

                ImageView shareIcon = (ImageView) popupView.findViewById(R.id.itv_image_share);
                shareIcon.setImageDrawable(new IconDrawable(getContext(), MaterialIcons.md_share).colorRes(R.color.icon_color).actionBarSize());

                ImageView favIcon = (ImageView) popupView.findViewById(R.id.itv_image_favourite);
                favIcon.setImageDrawable(new IconDrawable(getContext(), MaterialCommunityIcons.mdi_heart).colorRes(R.color.icon_color).actionBarSize());

                ImageView deleteIcon = (ImageView) popupView.findViewById(R.id.itv_image_delete);
                deleteIcon.setImageDrawable(new IconDrawable(getContext(), MaterialIcons.md_delete).colorRes(R.color.icon_color).actionBarSize());

                ImageView qrCodeIcon = (ImageView) popupView.findViewById(R.id.itv_image_extract_qr_code);
                qrCodeIcon.setImageDrawable(new IconDrawable(getContext(), MaterialCommunityIcons.mdi_qrcode).colorRes(R.color.icon_color).actionBarSize());

                ImageView saveInGalleryIcon = (ImageView) popupView.findViewById(R.id.itv_image_save_in_gallery);
                saveInGalleryIcon.setImageDrawable(new IconDrawable(getContext(), MaterialCommunityIcons.mdi_cloud_download).colorRes(R.color.icon_color).actionBarSize());

                if(selectedPositions.contains(presenter.currentPosition)) {
                    popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.VISIBLE);
                }else {
                    popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.GONE);
                }

                // The bounds check guarantees get(currentPosition) is valid; save-in-gallery shows
                // only when the current picture has an originUrl or a smallUrl.
                if(presenter.pictures != null &&
                        presenter.pictures.size() != 0 &&
                        (presenter.pictures == null || presenter.currentPosition <= presenter.pictures.size() - 1)) {
                    if(TextUtils.isEmpty(presenter.pictures.get(presenter.currentPosition).originUrl) &&
                            TextUtils.isEmpty(presenter.pictures.get(presenter.currentPosition).smallUrl)) {
                        popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.GONE);
                    }else {
                        popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.VISIBLE);
                    }
                }else {
                    popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.GONE);
                }
                // hide all image options in hide mode
                if(presenter.hideMode == 1){
                    popupView.findViewById(R.id.llMenuShare).setVisibility(View.GONE);
                    popupView.findViewById(R.id.llMenuFavourite).setVisibility(View.GONE);
                    popupView.findViewById(R.id.llMenuDelete).setVisibility(View.GONE);
                    popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.GONE);
                    popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.GONE);
                }else {
                    // Delete stays visible only when a post exists and its uid equals the
                    // signed-in user's id.
                    if (presenter.friendsLoopItem == null) {
                        popupView.findViewById(R.id.llMenuDelete).setVisibility(View.GONE);
                    } else if (!presenter.friendsLoopItem.uid.equals(UserUtils.getUserId(getContext()))) {
                        popupView.findViewById(R.id.llMenuDelete).setVisibility(View.GONE);
                    }
                }

                // With downloads enabled the bottom download row takes over, so save-in-gallery is
                // hidden last and overrides the earlier choice.
                if (showDownload) {
                    popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.GONE);
                }

                popupView.findViewById(R.id.llMenuShare).setOnClickListener(MultiImageView.this);
                popupView.findViewById(R.id.llMenuFavourite).setOnClickListener(MultiImageView.this);
                popupView.findViewById(R.id.llMenuDelete).setOnClickListener(MultiImageView.this);
                popupView.findViewById(R.id.llMenuExtractQRCode).setOnClickListener(MultiImageView.this);
                popupView.findViewById(R.id.llMenuSaveInGallery).setOnClickListener(MultiImageView.this);

                AppUtils.setRoundedBackground(popupView, android.R.color.white, getContext(), DensityUtils.dpToPx(getContext(), 2));

                // Focusable, outside-touchable and with a non-null transparent background, the
                // popup closes when the user taps outside it.
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);

                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                popupWindow.setContentView(popupView);

                // An x offset of the full screen width pushes the popup toward the right edge, and
                // a negative toolbar height lifts it to overlap the toolbar.
                popupWindow.showAsDropDown(toolbar, AppUtils.getScreenSize(getContext()).x, -toolbar.getLayoutParams().height);
            }


            // Returns true for every item, so the click counts as handled even for items other
            // than the options button.
            return true;
        }
    };

    /**
     * Safe to call before any popup exists; it does nothing when popupWindow is null.
     */
    private void dismissPopup() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.text_view_content:
                // Taps are ignored while presenter.isBusy is set; otherwise expanded picks
                // collapse or expand, each followed by its animation.
                if(!presenter.isBusy) {
                    if(expanded) {
                        presenter.collapseContent();
                        presenter.animateCollapse();
                    }else {
                        presenter.expandContent();
                        presenter.animateExpand();
                    }
                }
                break;
            case R.id.text_view_tap_to_view_more:
                if(!presenter.isBusy) {
                    if(expanded) {
                        presenter.collapseContent();
                        presenter.animateCollapse();
                    }else {
                        presenter.expandContent();
                        presenter.animateExpand();
                    }
                }
                break;
            // The left and right like buttons share one action.
            case R.id.linear_layout_like:
            case R.id.linear_layout_right_like:
                presenter.likePost();
                break;
            case R.id.linear_layout_comment:
            case R.id.linear_layout_right_comment:
                // Opens the moment detail screen with the current post passed as the "item" extra.
                Intent intent = new Intent(getContext(), MomentDetailActivity.class);
                intent.putExtra("item", presenter.friendsLoopItem);
                getContext().startActivity(intent);
                break;
            case R.id.llMenuShare:
                presenter.shareImage();
                dismissPopup();
                break;
            case R.id.llMenuFavourite:
                presenter.addToFavourites();
                dismissPopup();
                break;
            case R.id.llMenuDelete:
                presenter.deletePost();
                dismissPopup();
                break;
            case R.id.llMenuExtractQRCode:
                // Same bounds check as the popup; the URL falls back to smallUrl when originUrl is
                // empty.
                if(presenter.pictures != null &&
                        presenter.pictures.size() != 0 &&
                        (presenter.pictures == null || presenter.currentPosition <= presenter.pictures.size() - 1)) {
                    String path = TextUtils.isEmpty(presenter.pictures.get(presenter.currentPosition).originUrl) ? presenter.pictures.get(presenter.currentPosition).smallUrl : presenter.pictures.get(presenter.currentPosition).originUrl;
                    QRCodeImageScanner.scanQrFromImage(getContext(), path, false);
                    dismissPopup();
                }

                break;
            case R.id.llMenuSaveInGallery:
                // Prefers originUrl, else smallUrl; the popup shows this row only when at least
                // one of them is non-empty.
                String path = !TextUtils.isEmpty(presenter.pictures.get(presenter.currentPosition).originUrl) ? presenter.pictures.get(presenter.currentPosition).originUrl : presenter.pictures.get(presenter.currentPosition).smallUrl;
                ImageSaver.saveImageFromUrl(getContext(), path);
                dismissPopup();
                break;
            case R.id.image_view_download:
            // The icon and the label both download the current picture, passing its index along
            // with the URL.
            case R.id.text_view_download:
                if(presenter != null) {
                    String url = !TextUtils.isEmpty(presenter.pictures.get(presenter.currentPosition).originUrl) ? presenter.pictures.get(presenter.currentPosition).originUrl : presenter.pictures.get(presenter.currentPosition).smallUrl;
                    ImageSaver.downloadImage(context, presenter.currentPosition, url);
                    dismissPopup();
                }
                break;
        }
    }

    /**
     * Binds the moment data to the overlay views
     */
    public final void bindData() {
        // Copies the post's text, counts and like state into the overlay; it does nothing when no
        // post is set.
        if (presenter.friendsLoopItem != null) {

            if(presenter.friendsLoopItem.listpic == null) {
                // An empty list replaces a null one, so pictures is never null after binding a
                // post.
                presenter.friendsLoopItem.listpic = new ArrayList<>();
            }

            presenter.pictures = presenter.friendsLoopItem.listpic;

            if (!TextUtils.isEmpty(presenter.friendsLoopItem.content)) {
                scrollView.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(presenter.friendsLoopItem.content);
                tapToViewMoreText.setVisibility(View.GONE);
                // Content is capped at two lines, and the line count is checked in a post()
                // callback because it is only known after layout.
                contentText.setMaxLines(2);
                contentText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Two or more lines show the hint; for example one-line content gets no
                        // hint, while exactly two lines still shows it.
                        if (contentText.getLineCount() >= 2) {
                            // Show the "Tap to view more" text
                            tapToViewMoreText.setVisibility(View.VISIBLE);
                        } else {
                            tapToViewMoreText.setVisibility(View.GONE);
                        }

                    }
                });
            } else {
                scrollView.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
            }

            rightLikeCountText.setText(String.valueOf(presenter.friendsLoopItem.praises));
            rightCommentCountText.setText(String.valueOf(presenter.friendsLoopItem.replys));

            // ispraise 1 shows the liked state with an accent filled thumb, 0 shows a white
            // outline thumb, and any other value leaves the like views unchanged.
            if (presenter.friendsLoopItem.ispraise == 1) {
                likeCountText.setText(getContext().getResources().getString(R.string.friends_loop_unlike));
                likeIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                likeIcon.setText("{mdi-thumb-up}");
            } else if (presenter.friendsLoopItem.ispraise == 0) {
                likeCountText.setText(getContext().getResources().getString(R.string.friends_loop_like));
                likeIcon.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                likeIcon.setText("{mdi-thumb-up-outline}");
            }
        }
    }


}
