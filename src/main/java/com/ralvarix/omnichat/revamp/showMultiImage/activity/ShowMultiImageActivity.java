/*
 * Shows a swipeable full-screen gallery of pictures. When the pictures belong to a post
 * ("moment"), it also shows the post text and its like and comment controls. Most state lives in
 * the MultiImageController held in presenter: pictures, position, moment, hideMode and
 * collapsedHeight are read here, and bar and description changes are delegated to it. The activity
 * keeps the view references, the expanded flag and the page count. onCreate builds everything and
 * scans the first shown image for a QR code, and onPageSelected rescans on each swipe. The options
 * menu builds a popup whose items, like the on-screen controls, all route into onClick. The
 * broadcast receiver registered in onCreate must be unregistered in onDestroy.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;
import com.ralvarix.omnichat.revamp.qrCode.actions.QRCodeImageScanner;
import com.ralvarix.omnichat.revamp.showMultiImage.adapter.ImagePagerAdapter;
import com.ralvarix.omnichat.revamp.showMultiImage.viewer.MultiImageController;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageSaver;
import com.ralvarix.omnichat.widgets.CustomViewPager;
import com.ralvarix.omnichat.widgets.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * One instance serves as the pager's page listener and as the click listener for every on-screen
 * control and popup item, so onClick dispatches on the view id.
 */
public class ShowMultiImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private final static String TAG = ShowMultiImageActivity.class.getSimpleName();
	
    /**
     * Created in onCreate before any view is bound, and recreated or pointed back at this activity
     * in onResume.
     */
    public MultiImageController presenter;
    
    /**
     * Closes the screen on the login action and reloads the moment on the refresh action. Both
     * actions are the ones added to the filter in onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.ralvarix.omnichat.intent.action.research_login_action")) {
                    finish();
                } else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail")) {
                    presenter.loadMoment();
                }


            }
        }

    };

    /**
     * Kept from onCreateOptionsMenu; the popup is anchored to the toolbar rather than to this
     * menu.
     */
    public Menu menu;

    public LinearLayout topLayout;
    /**
     * Page indexes checked against the current position when the popup is built; the extract-QR
     * item is visible only if the position is listed here.
     */
    public ArrayList<Integer> qrCodePages = new ArrayList<>();
    public View popupView;
    public SystemBarTintManager tintManager;

    private CustomViewPager viewPager;
    public RelativeLayout bottomLayout;
    private ImagePagerAdapter pagerAdapter;

    public TextView contentView;

    public TextView tapToViewMore;
    private TextView likeCountView;
    private TextView rightLikeCountView;
    private TextView rightCommentCountView;
    private IconTextView likeIcon;
    public LinearLayout likeLayout;
    public LinearLayout commentLayout;
    public LinearLayout rightLikeLayout;
    public LinearLayout rightCommentLayout;

    public ScrollView scrollView;
    private PopupWindow popupWindow;

    /**
     * True while the description is expanded. Back, image taps and onResume all collapse it first
     * instead of doing their usual action.
     */
    public boolean expanded = false;
    /**
     * Denominator of the toolbar title. It stays 0 when no picture list exists, so the title would
     * then read like "1/0".
     */
    public int pictureCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the overlay style applies when the base
        // class builds the window; the status and navigation bars are then tinted translucent
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.ThemeOverLay);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(ContextCompat.getColor(this, R.color.toolbar_transparent_black));
        }

        super.onCreate(savedInstanceState);
        // Created right after super so that bindPostViews and the adapter below can read its
        // pictures, position and moment.
        presenter = new MultiImageController(this);

        /**
         * [register receiver]
         *
         Register Broad Cast Receiver.
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.research_login_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
        // Paired with unregisterReceiver in onDestroy; both actions are handled by the receiver
        // field.
        registerReceiver(receiver, filter);

        viewPager = (CustomViewPager) findViewById(R.id.custom_view_pager);

        topLayout = (LinearLayout) findViewById(R.id.relative_layout_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.relative_layout_bottom);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentView = (TextView) findViewById(R.id.text_view_content);
        tapToViewMore = (TextView) findViewById(R.id.text_view_tap_to_view_more);
        likeCountView = (TextView) findViewById(R.id.text_view_like_count);
        rightLikeCountView = (TextView) findViewById(R.id.text_view_right_like_count);
        rightCommentCountView = (TextView) findViewById(R.id.text_view_right_comment_count);

        likeLayout = (LinearLayout) findViewById(R.id.linear_layout_like);
        commentLayout = (LinearLayout) findViewById(R.id.linear_layout_comment);

        likeIcon = (IconTextView) findViewById(R.id.icon_text_view_like);

        rightLikeLayout = (LinearLayout) findViewById(R.id.linear_layout_right_like);
        rightCommentLayout = (LinearLayout) findViewById(R.id.linear_layout_right_comment);

        contentView.setOnClickListener(this);
        tapToViewMore.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        rightLikeLayout.setOnClickListener(this);
        rightCommentLayout.setOnClickListener(this);

        // keep the top and bottom bars clear of the translucent system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the bars draw under the system bars. The top bar is pushed
            // down by the status bar height, and the bottom bar is lifted by the navigation bar
            // height only when that bar exists.
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            topParams.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
            topLayout.setLayoutParams(topParams);
            if (AppUtils.hasNavigationBar(this)) {
                RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                bottomParams.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(this));
                bottomLayout.setLayoutParams(bottomParams);
            }
        }

        if (presenter.pictures != null){
            pictureCount = presenter.pictures.size();
        }

        // The moment check comes second, so it wins: with no moment the bottom bar is GONE
        // whatever hideMode says.
        if (presenter.hideMode == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        if (presenter.moment == null){
            bottomLayout.setVisibility(View.GONE);
        }

        /**
         * [bind Views]
         * 1. bind moment
         * 2. bind bottomView
         * 3. bind pictures
         */
        bindPostViews();


        /**
         * [set ImagePagerAdapter]
         * set listener for onImageTapped
         */
        pagerAdapter = new ImagePagerAdapter(presenter.pictures){
            // Toggles the top bar on every tap. If the description is expanded, the tap only
            // collapses it and leaves the bottom bar alone. Otherwise it flips the bottom bar
            // between INVISIBLE and VISIBLE; a GONE bottom bar (no moment) matches neither branch
            // and stays hidden.
            @Override
            public void onImageTapped() {
                if (topLayout.getVisibility() == View.INVISIBLE) {
                    presenter.showTopBar();
                }else{
                    presenter.hideTopBar();
                }

                if (expanded) {
                    presenter.collapseDescription();
                    return;
                }

                if (bottomLayout.getVisibility() == View.INVISIBLE) {
                    presenter.showBottomBar();
                } else if (bottomLayout.getVisibility() == View.VISIBLE) {
                    presenter.hideBottomBar();
                }
            }
        };

        // The adapter was built from presenter.pictures after bindPostViews, which may have
        // swapped that list for the moment's own picture list.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(presenter.position);

        presenter.blockTouch();
        // The position is zero-based, so position 2 of 5 pictures shows "3/5".
        setToolbarTitle(getString(R.string.show_image_toolbar_title_image) + String.valueOf(presenter.position + 1) + "/" + String.valueOf(pictureCount));

        /**
         * [scan QR-code]
         */
        String url;
        // Runs only when the position is a valid index. For example, with 3 pictures, position 3
        // fails the size - 1 check and skips the scan. The original URL is preferred, and the
        // small URL is used when it is empty. Passing true here and in onPageSelected differs from
        // the false passed by the popup's extract action.
        if (presenter.pictures != null && presenter.pictures.size() != 0 && presenter.position <= presenter.pictures.size() - 1) {
            if (TextUtils.isEmpty(presenter.pictures.get(presenter.position).originUrl)){
                url = presenter.pictures.get(presenter.position).smallUrl;
            }else{
                url = presenter.pictures.get(presenter.position).originUrl;
            }

            QRCodeImageScanner.scanQrFromImage(activityContext, url, true);
        } else {
            // Both branches log the screen view once; the early return only skips the scan.
            AnalyticsUtils.logScreenView(TAG);
            return;
        }

        AnalyticsUtils.logScreenView(TAG);

    }//onCreate


    @Override
    public final int getLayoutResId() {
        return R.layout.activity_show_multi_image;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // Initial title only; onCreate replaces it at once with the "image n/total" text.
        return getString(R.string.show_image_view_large_version);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;

        getMenuInflater().inflate(R.menu.menu_multi_image, menu);

        IconDrawable iconDrawable = new IconDrawable(this, MaterialCommunityIcons.mdi_dots_vertical).colorRes(android.R.color.white).actionBarSize();
        menu.findItem(R.id.menu_image_options).setIcon(iconDrawable);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stores the moment id under the "position" key before delegating to onBackPressed. If the
        // description is expanded, onBackPressed only collapses it, so this tap then does not
        // close the screen.
        if (item.getItemId() == android.R.id.home) {
            if (presenter != null && presenter.moment != null && presenter.moment.id != null) {
                setResult(RESULT_OK, new Intent().putExtra("position", presenter.moment.id));
            }
            this.onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.menu_image_options) {

            // A new popup is built on every tap. popupView and popupWindow are overwritten, so
            // dismissPopup reaches only the latest one.
            PopupWindow pw = new PopupWindow(this);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.item_popup_menu, null);
            // Minimum width is half the screen width, for example 540 px on a 1080 px wide screen.
            popupView.setMinimumWidth(AppUtils.getScreenSize(activityContext).x / 2);

            ImageView itvShareImage = (ImageView) popupView.findViewById(R.id.itv_image_share);
            Drawable drawableShare = new IconDrawable(this, MaterialIcons.md_share).colorRes(R.color.icon_color).actionBarSize();
            itvShareImage.setImageDrawable(drawableShare);

            ImageView itvFavouriteImage = (ImageView) popupView.findViewById(R.id.itv_image_favourite);
            Drawable drawableFavourite = new IconDrawable(this, MaterialCommunityIcons.mdi_heart).colorRes(R.color.icon_color).actionBarSize();
            itvFavouriteImage.setImageDrawable(drawableFavourite);

            ImageView itvDeleteImage = (ImageView) popupView.findViewById(R.id.itv_image_delete);
            Drawable drawableDelete = new IconDrawable(this, MaterialIcons.md_delete).colorRes(R.color.icon_color).actionBarSize();
            itvDeleteImage.setImageDrawable(drawableDelete);

            ImageView itvQR = (ImageView) popupView.findViewById(R.id.itv_image_extract_qr_code);
            Drawable drawableQR = new IconDrawable(this, MaterialCommunityIcons.mdi_qrcode).colorRes(R.color.icon_color).actionBarSize();
            itvQR.setImageDrawable(drawableQR);

            ImageView itvSaveInGallery = (ImageView) popupView.findViewById(R.id.itv_image_save_in_gallery);
            Drawable drawableGallery = new IconDrawable(this, MaterialCommunityIcons.mdi_cloud_download).colorRes(R.color.icon_color).actionBarSize();
            itvSaveInGallery.setImageDrawable(drawableGallery);

            if (!qrCodePages.contains(presenter.position)) {
                popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.GONE);
            } else {
                popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.VISIBLE);
            }

            // Hides "save" when there is no picture at the position (null list, empty list, or
            // index past the end) or when both URLs of that picture are empty.
            if (presenter.pictures == null || (presenter.pictures != null && presenter.pictures.size() == 0) || (presenter.pictures != null && presenter.position > presenter.pictures.size() - 1)) {
                popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.GONE);
            }else{
                if (TextUtils.isEmpty(presenter.pictures.get(presenter.position).originUrl) && TextUtils.isEmpty(presenter.pictures.get(presenter.position).smallUrl)) {
                    popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.GONE);
                } else {
                    popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.VISIBLE);
                }
            }

            // Runs after the QR and save checks on purpose: hideMode 1 hides all five items, even
            // ones just made visible. Otherwise, with no moment only delete is hidden, and with a
            // moment delete stays only when the moment's uid equals the current user's id.
            if (presenter.hideMode == 1) {
                popupView.findViewById(R.id.llMenuShare).setVisibility(View.GONE);
                popupView.findViewById(R.id.llMenuFavourite).setVisibility(View.GONE);
                popupView.findViewById(R.id.llMenuDelete).setVisibility(View.GONE);
                popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.GONE);
                popupView.findViewById(R.id.llMenuSaveInGallery).setVisibility(View.GONE);
            } else if (presenter.moment == null){
                popupView.findViewById(R.id.llMenuDelete).setVisibility(View.GONE);
            } else{

                if (!presenter.moment.uid.equals(UserUtils.getUserId(activityContext))) {
                    popupView.findViewById(R.id.llMenuDelete).setVisibility(View.GONE);
                }
            }

            // Listeners are attached even to hidden items; every tap lands in onClick, which
            // dismisses the popup after acting.
            popupView.findViewById(R.id.llMenuShare).setOnClickListener(this);
            popupView.findViewById(R.id.llMenuFavourite).setOnClickListener(this);
            popupView.findViewById(R.id.llMenuDelete).setOnClickListener(this);
            popupView.findViewById(R.id.llMenuExtractQRCode).setOnClickListener(this);
            popupView.findViewById(R.id.llMenuSaveInGallery).setOnClickListener(this);
            AppUtils.setRoundedBackground(popupView, android.R.color.white, activityContext, DensityUtils.dpToPx(activityContext, 2));

            // Focusable, with a transparent background drawable and outside touch enabled, so a
            // tap outside the popup or the back key dismisses it.
            pw.setFocusable(true);
            pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw.setOutsideTouchable(true);
            pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setContentView(popupView);

            popupWindow = pw;
            // The x offset of a full screen width pushes the popup to the right edge. The negative
            // toolbar height raises it to overlap the toolbar instead of hanging below it.
            popupWindow.showAsDropDown(toolbar, AppUtils.getScreenSize(activityContext).x, -toolbar.getLayoutParams().height);

        }

        return true;
    }

    private void dismissPopup() {
        // Safe to call before any popup has been built.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recreates the controller if it is missing, or repoints it at this activity, before
        // reloading the moment.
        if (presenter == null) {
            presenter = new MultiImageController(this);
        } else {
            presenter.activity = this;
        }

        presenter.loadMoment();

        // Resets an expanded description directly: height back to collapsedHeight, two lines, and
        // the link shown again. This path does not call collapseDescription or showTopBar.
        if (expanded) {
            scrollView.getLayoutParams().height = presenter.collapsedHeight;
            contentView.setMaxLines(2);
            tapToViewMore.setVisibility(View.VISIBLE);
            expanded = false;
        }
    }

    public void bindPostViews() {

        // Without a moment, nothing is bound, and presenter.pictures keeps whatever the controller
        // already held.
        if (presenter.moment != null) {

            // A null picture list becomes an empty list on the moment, so pictures and the count
            // below are never null here. pictures is the same list object as the moment's list.
            if (presenter.moment.listpic == null) {
                presenter.moment.listpic = new ArrayList<>();
            }

            presenter.pictures = presenter.moment.listpic;
            if (presenter.pictures != null) {
                pictureCount = presenter.pictures.size();
            } else {
                pictureCount = 0;
            }

            if (!TextUtils.isEmpty(presenter.moment.content)) {
                scrollView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(presenter.moment.content);
                tapToViewMore.setVisibility(View.GONE);
                contentView.setMaxLines(2);
                // Line count is only known after layout, so the check is posted. With the two-line
                // cap, a text of two or more lines shows the "tap to view more" link, even one of
                // exactly two lines.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentView.getLineCount() >= 2) {
                            tapToViewMore.setVisibility(View.VISIBLE);
                        } else {
                            tapToViewMore.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                scrollView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            }

            rightLikeCountView.setText(String.valueOf(presenter.moment.praises));
            rightCommentCountView.setText(String.valueOf(presenter.moment.replys));

            // 1 means liked: the label offers "unlike" and the icon is a filled thumb in the
            // accent colour. 0 means not liked: the label offers "like" and the icon is a white
            // outline. Any other value leaves the previous state on screen.
            if (presenter.moment.ispraise == 1) {
                likeCountView.setText(activityContext.getResources().getString(R.string.friends_loop_unlike));
                likeIcon.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
                likeIcon.setText("{mdi-thumb-up}");
            } else if (presenter.moment.ispraise == 0) {
                likeCountView.setText(activityContext.getResources().getString(R.string.friends_loop_like));
                likeIcon.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                likeIcon.setText("{mdi-thumb-up-outline}");
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike onImageTapped, this toggles both bars without checking expanded.
            case R.id.custom_view_pager:
                if (topLayout.getVisibility() == View.INVISIBLE) {
                    presenter.showTopBar();
                }else{
                    presenter.hideTopBar();
                }

                if (bottomLayout.getVisibility() == View.INVISIBLE) {
                    presenter.showBottomBar();
                } else if (bottomLayout.getVisibility() == View.VISIBLE) {
                    presenter.hideBottomBar();
                }
                break;
            case R.id.llMenuDelete:
                // The controller's dialog handles deletion; the popup is dismissed right after it
                // is opened.
                presenter.finishAllActivityDialog();
                dismissPopup();
                break;
            case R.id.llMenuExtractQRCode:

                String url;
                // Uses the same bounds check as onCreate. On failure it returns early and leaves
                // the popup open.
                if (presenter.pictures != null && (presenter.pictures != null && presenter.pictures.size() != 0) && (presenter.pictures != null && presenter.position <= presenter.pictures.size() - 1)) {
                    if (TextUtils.isEmpty(presenter.pictures.get(presenter.position).originUrl)){
                        url = presenter.pictures.get(presenter.position).smallUrl;
                    }else{
                        url = presenter.pictures.get(presenter.position).originUrl;
                    }
                } else {
                    return;
                }

                // Passes false, unlike the automatic scans on page show, which pass true.
                QRCodeImageScanner.scanQrFromImage(activityContext, url, false);
                dismissPopup();
                break;
            case R.id.llMenuFavourite:
                presenter.addToFavourite();
                dismissPopup();
                break;
            case R.id.llMenuSaveInGallery:
                // No bounds check here. The item is shown only when a valid picture with a URL
                // existed at the position when the popup was built. The original URL is preferred
                // over the small one.
                if (!TextUtils.isEmpty(presenter.pictures.get(presenter.position).originUrl)){
                    ImageSaver.saveImageFromUrl(this, presenter.pictures.get(presenter.position).originUrl);
                }else{
                    ImageSaver.saveImageFromUrl(this, presenter.pictures.get(presenter.position).smallUrl);
                }
                dismissPopup();
                break;
            case R.id.llMenuShare:
                presenter.shareImage();
                dismissPopup();
                break;
            // Expanding hides the top bar to give the text room, and collapsing brings it back;
            // the content text below behaves the same way.
            case R.id.text_view_tap_to_view_more:
                if (expanded) {
                    presenter.showTopBar();
                    presenter.collapseDescription();
                } else {
                    presenter.hideTopBar();
                    presenter.expandDescription();
                }
                break;
            case R.id.text_view_content:
                if (expanded) {
                    presenter.showTopBar();
                    presenter.collapseDescription();
                } else {
                    presenter.hideTopBar();
                    presenter.expandDescription();
                }
                break;
            // Both like controls go to the same controller call; the like views are refreshed only
            // when bindPostViews runs again.
            case R.id.linear_layout_right_like:
            case R.id.linear_layout_like:
                presenter.sharePraise();
                break;
            case R.id.linear_layout_right_comment:
            case R.id.linear_layout_comment:
                // Passes the whole moment as the "item" extra for the detail screen.
                Intent intent = new Intent(activityContext, MomentDetailActivity.class);
                intent.putExtra("item", presenter.moment);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is written to the controller first, so the popup checks, save action and QR
        // scan all use the new page.
        presenter.position = position;
        setToolbarTitle(getString(R.string.show_image_toolbar_title_image) + String.valueOf(position + 1) + "/" + String.valueOf(pictureCount));
        String url;
        // Uses the same bounds check and URL choice as onCreate; out-of-range positions keep the
        // new title but skip the scan.
        if (presenter.pictures != null && presenter.pictures.size() != 0 && presenter.position <= presenter.pictures.size() - 1) {
            if (TextUtils.isEmpty(presenter.pictures.get(presenter.position).originUrl)){
                url = presenter.pictures.get(presenter.position).smallUrl;
            }else{
                url = presenter.pictures.get(presenter.position).originUrl;
            }

            QRCodeImageScanner.scanQrFromImage(activityContext, url, true);
        } else {
            return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press while the description is expanded only collapses it and restores
        // the top bar.
        if (expanded) {
            presenter.showTopBar();
            presenter.collapseDescription();
            return;
        }

        // Returns RESULT_OK with the moment id under "position". With no moment or no id, no
        // result is set before finishing.
        if (presenter != null && presenter.moment != null && presenter.moment.id != null) {
            setResult(RESULT_OK, new Intent().putExtra("position", presenter.moment.id));
        }
        finish();
    }

    /**
     * [event bus]
     * <p/>
     * Receive "finish activity" event bus.
     *
     * @param event
     */
    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Finishes only when the event names this class by its simple name.
        if (event.getActivityName().equals(ShowMultiImageActivity.class.getSimpleName()))
            this.finish();
    }
}
