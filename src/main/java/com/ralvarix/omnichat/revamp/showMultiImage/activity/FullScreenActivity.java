/*
 * Shows a list of pictures full screen in a zoomable, swipeable ImageViewerView with a
 * MultiImageView laid over it. The launch intent supplies the picture list ("urls"), the start
 * page ("pos") and the flag "isDownloadFromBottom". onCreate calls initViewer to fill
 * viewerBuilder from that intent, then copies its settings onto a new viewer and adds it to the
 * layout. Page changes move the overlay's position, and taps toggle its bars. A receiver
 * registered in onResume feeds download progress broadcasts into the overlay's download controls.
 * Back press and swipe dismiss end in closeWithResult, which returns the current item's id to the
 * caller.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.detail.ChatMediaPresenter;
import com.ralvarix.omnichat.revamp.chat.detail.ChatMediaBottomBarHideListener;
import com.ralvarix.omnichat.revamp.chat.detail.ChatMediaBottomBarShowListener;
import com.ralvarix.omnichat.revamp.chat.view.MultiImageView;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.stfalcon.frescoimageviewer.ImageViewerView;
import com.stfalcon.frescoimageviewer.OnDismissListener;

import java.util.ArrayList;

public class FullScreenActivity extends AppCompatActivity implements OnDismissListener {

    /**
     * System UI flags that exitFullScreen restores. onCreate replaces this default with the decor
     * view's flags at start, so leaving full screen puts back what was in effect when the screen
     * opened.
     */
    private int savedSystemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private ImageViewerView viewerDialog;
    private RelativeLayout contentLayout;

    private boolean receiverRegistered = false;
    /**
     * Acts only on the upload/download action, and only while the overlay and its presenter exist
     * and the activity was opened with isDownloadFromBottom. It finds the picture at the
     * broadcast's "position", takes its originUrl (or smallUrl when originUrl is empty), and
     * updates the overlay's download controls only if that url equals the broadcast's "url".
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (!TextUtils.isEmpty(action) && action.equals("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD")) {
                if (chatView != null && chatView.presenter != null && getIntent().getBooleanExtra("isDownloadFromBottom", false)) {
                    MultiImageView view = chatView;
                    if (intent == null) {
                        return;
                    }
                    try {
                        int position = intent.getIntExtra("position", 0);
                        String url = intent.getStringExtra("url");
                        boolean isDone = intent.getBooleanExtra("isDone", false);
                        int percentage = intent.getIntExtra("percentage", 0);
                        // A missing "position" defaults to 0, and a position past the end of the
                        // picture list is ignored.
                        if (view.presenter != null && view.presenter.pictures != null && view.presenter.pictures.size() != 0
                                && position <= view.presenter.pictures.size() - 1) {
                            if ((TextUtils.isEmpty(view.presenter.pictures.get(position).originUrl) ? view.presenter.pictures.get(position).smallUrl
                                    : view.presenter.pictures.get(position).originUrl).equals(url)) {
                                // While the download runs, the percentage is shown as text (42
                                // gives "42%"), the text and icon are disabled and the icon is
                                // hidden, so a second download can't start until a done broadcast
                                // arrives.
                                if (!isDone) {
                                    view.downloadLayout.setVisibility(View.VISIBLE);
                                    view.downloadText.setText(percentage + "%");
                                    view.downloadText.setEnabled(false);
                                    view.downloadIcon.setVisibility(View.INVISIBLE);
                                    view.downloadIcon.setEnabled(false);
                                    return;
                                }
                                // On a done broadcast the controls are re-enabled and shown. The
                                // overlay then refreshes the button for this url, after the
                                // preference below is written for a percentage of 100.
                                view.downloadLayout.setVisibility(View.VISIBLE);
                                view.downloadText.setEnabled(true);
                                view.downloadIcon.setEnabled(true);
                                view.downloadIcon.setVisibility(View.VISIBLE);
                                // Stores the key "MultiImageView_" + url as true before
                                // onDownloadFinished runs, only for a finished download (100).
                                if (percentage == 100)
                                    PrefsUtil.putBoolean(view.context,
                                            MultiImageView.class.getSimpleName() + "_" + url,
                                            true);
                                view.updateDownloadButton(url);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while matching or updating is logged and dropped, such as
                        // a negative position or a picture whose chosen url is null, so the
                        // receiver never crashes the activity.
                        Log.e("FullScreenActivity", "Failed to handle download progress", e);
                    }
                }
            }
        }
    };

    /**
     * Public so the progress runnables in this package can show and dismiss it. Those runnables
     * check it for null because it only exists once onCreate has run.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        // Saves the window's current flags for exitFullScreen before anything switches to full
        // screen.
        savedSystemUiFlags = getWindow().getDecorView().getWindowSystemUiVisibility();

        progressDialog = new ProgressDialog(this);

        // Must run before the lines below, which all read viewerBuilder. initViewer is the only
        // place that sets it.
        initViewer();

        viewerDialog = new ImageViewerView(this);
        viewerDialog.setCustomImageRequestBuilder(viewerBuilder.customImageRequestBuilder);
        viewerDialog.setCustomDraweeHierarchyBuilder(viewerBuilder.customHierarchyBuilder);
        viewerDialog.allowZooming(viewerBuilder.isZoomingAllowed);
        viewerDialog.allowSwipeToDismiss(viewerBuilder.isSwipeToDismissAllowed);
        // The activity itself is the viewer's dismiss listener, so a dismiss from the view goes
        // straight to closeWithResult.
        viewerDialog.setOnDismissListener(this);
        viewerDialog.setOverlayView(viewerBuilder.overlayView);
        viewerDialog.setBuilder(viewerBuilder);
        viewerDialog.setBackgroundColor(viewerBuilder.backgroundColor);
        viewerDialog.setImageMargin(viewerBuilder.imageMarginPixels);
        viewerDialog.setContainerPadding(viewerBuilder.containerPaddingPixels);
        viewerDialog.setUrls(viewerBuilder.dataSet, viewerBuilder.startPosition);
        // Forwards page selection to the builder's imageChangeListener. initViewer sets that
        // listener to move the overlay's current position.
        viewerDialog.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewerBuilder.imageChangeListener != null) {
                    viewerBuilder.imageChangeListener.onImageChange(position);
                }
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.relative_layout_content);
        contentLayout.addView(viewerDialog);
    }

    /**
     * Built by initViewer from the intent. onCreate copies its settings onto the viewer, and the
     * overlay holds the same builder.
     */
    ImageViewer.Builder viewerBuilder;
    /**
     * Overlay drawn over the images. The receiver, the dismiss and tap listeners, and the back and
     * close logic all go through its presenter.
     */
    public MultiImageView chatView;

    private void initViewer() {
        // The intent must carry this list. If it were null, the loop below would throw at
        // data.size().
        ArrayList<Picture> data = (ArrayList) getIntent().getSerializableExtra("urls");
        ArrayList<String> imgUrls = new ArrayList();
        this.chatView = new MultiImageView(this, getIntent().getBooleanExtra("isDownloadFromBottom", false));

        // Both branches build the same list, in the same order as the pictures. For each picture
        // it takes originUrl, or smallUrl when originUrl is empty, so viewer page i shows picture
        // i of the extra.
        if (getIntent().getBooleanExtra("isDownloadFromBottom", false)) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.isEmpty(data.get(i).originUrl)) {
                    imgUrls.add(data.get(i).smallUrl);
                } else {
                    imgUrls.add(data.get(i).originUrl);
                }
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.isEmpty(data.get(i).originUrl)) {
                    imgUrls.add(data.get(i).smallUrl);
                } else {
                    imgUrls.add(data.get(i).originUrl);
                }
            }
        }

        ImageViewer.OnImageChangeListener imageChangeListener = new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                chatView.setCurrentPosition(position);
            }
        };
        // Swipe dismiss is routed through onBackPressed on the overlay's context, so collapse and
        // zoom are handled first. A locked presenter ignores it.
        ImageViewer.OnDismissListener dismissListener = new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!chatView.presenter.locked) {
                    ((FullScreenActivity) chatView.getContext()).onBackPressed();
                }
            }

            // When the presenter is not locked, a tap toggles the top bar by its visibility. An
            // expanded overlay collapses instead of moving the bottom bar. Otherwise the bottom
            // bar slides in or out depending on whether it is hidden or shown.
            @Override
            public void onTap() {
                if (!chatView.presenter.locked) {
                    if (chatView.topLayout.getVisibility() == View.INVISIBLE) {
                        chatView.presenter.showTopBar();
                    } else {
                        chatView.presenter.hideTopBar();
                    }

                    if (chatView.expanded) {
                        chatView.presenter.collapse();
                    } else if (chatView.bottomLayout.getVisibility() == View.INVISIBLE) {
                        // Slide the bottom bar in
                        ChatMediaPresenter presenter = chatView.presenter;
                        // Moves the bar from 500 pixels below its place up to its place over 300
                        // ms. The listener receives the animation's start and end.
                        Animation animation = new TranslateAnimation(0.0F, 0.0F, 500.0F, 0.0F);
                        animation.setDuration(300L);
                        animation.setAnimationListener(new ChatMediaBottomBarShowListener(presenter));
                        if (presenter.view != null) {
                            presenter.view.bottomLayout.startAnimation(animation);
                        }
                    } else if (chatView.bottomLayout.getVisibility() == View.VISIBLE) {
                        // Slide the bottom bar out
                        ChatMediaPresenter presenter = chatView.presenter;
                        // The reverse slide: from its place down 500 pixels over 300 ms.
                        Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 500.0F);
                        animation.setDuration(300L);
                        animation.setAnimationListener(new ChatMediaBottomBarHideListener(presenter));
                        if (presenter.view != null) {
                            presenter.view.bottomLayout.startAnimation(animation);
                        }
                    }
                }
            }
        };

        // Passes the same intent to the overlay before the builder is made and handed to it.
        this.chatView.setIntentData(getIntent());
        ImageViewer.Builder viewerBuilder = new ImageViewer.Builder<>(this, imgUrls);
        // First page shown, 0 when "pos" is missing. It indexes the imgUrls list built above.
        viewerBuilder.startPosition = getIntent().getIntExtra("pos", 0);
        viewerBuilder.isZoomingAllowed = true;
        viewerBuilder.imageChangeListener = imageChangeListener;
        viewerBuilder.overlayView = this.chatView;
        viewerBuilder.isSwipeToDismissAllowed = true;
        // The viewer leaves the status bar alone. enterFullScreen and exitFullScreen control it
        // instead.
        viewerBuilder.shouldStatusBarHide = false;
        viewerBuilder.onDismissListener = dismissListener;
        this.viewerBuilder = viewerBuilder;

        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(getResources());
        // Shows a placeholder while each image loads and fits the loaded image inside the view
        // without cropping.
        builder.setPlaceholderImage(FullScreenActivity.this.getResources().getDrawable(R.drawable.placeholder));
        builder.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);

        this.viewerBuilder.customHierarchyBuilder = builder;

        // Every image request asks the image pipeline to resize the decoded image to the
        // ImageUtils sizes, with defaultSize as width and limitSize as height.
        this.viewerBuilder.customImageRequestBuilder = ImageViewer.createImageRequestBuilder().setResizeOptions(new ResizeOptions(ImageUtils.defaultSize, ImageUtils.limitSize));

        // The overlay gets the fully set up builder, including the hierarchy and request settings.
        this.chatView.setBuilder(this.viewerBuilder);
    }

    /**
     * Hide status & navigation bars
     */
    public final void enterFullScreen() {
        // FLAG_FULLSCREEN hides the status bar on every API level. On API 19 and above, the
        // navigation bar is hidden too, with immersive sticky mode so a swipe shows the bars only
        // briefly. The layout flags keep content laid out across the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and lay out over
                            // the entire screen
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * Show status & navigation bars
     */
    public final void exitFullScreen() {
        // FLAG_FULLSCREEN is cleared on every API level; the system UI flags are restored only on
        // API 19 and above.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(savedSystemUiFlags);
        }
    }

    /**
     * Does nothing if called before onCreate has created the viewer.
     */
    public final void setDismissDisabled(boolean dismissDisabled) {
        if (viewerDialog != null) {
            viewerDialog.setIsDisableDismissListener(dismissDisabled);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume only, so a broadcast reaches it once however often this
        // resumes, and a download that ends while paused still records its state. The flag lets
        // onDestroy unregister only a receiver that was registered. Unregistering one that was
        // never registered throws IllegalArgumentException.
        if (receiverRegistered) return;

        // Listens only for the upload/download action that the receiver checks.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD");
        registerReceiver(downloadReceiver, intentFilter);

        receiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only when onResume registered the receiver.
        if (downloadReceiver != null && receiverRegistered) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Back press works in steps. First it collapses an expanded overlay and shows the top bar.
     * Next it resets a zoomed image. Only when neither applies does it close the screen.
     */
    @Override
    public void onBackPressed() {
        if (chatView.expanded) {
            chatView.presenter.showTopBar();
            chatView.presenter.collapse();
        } else if (!viewerDialog.isScaled()) {
            this.closeWithResult();
        } else {
            viewerDialog.resetScale();
        }
    }

    /**
     * Returns RESULT_OK with the current item's id as "position" only when the item and its id are
     * non-null. Otherwise no result is set and the caller gets the activity's default result. On
     * API 21 and above, finishing plays the exit transition.
     */
    public final void closeWithResult() {
        if (chatView.presenter.currentItem != null && chatView.presenter.currentItem.id != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("position", chatView.presenter.currentItem.id));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public final void onDismiss() {
        this.closeWithResult();
    }
}
