/*
 * Shows a single GIF in one of two modes chosen by intent extras: a picking mode that previews a
 * GifData.GifItem and lets the user send it back to the caller, and a full-screen mode that
 * displays the GIF of an existing MessageInfo. onCreate reads the extras and then does one of
 * three things: it loads the item directly, it calls loadGif when the message already knows its
 * size, or it first decodes the image as a bitmap to learn its width and height. The options menu
 * hides the send action in full-screen mode, so the send handler is only reachable in picking
 * mode.
 */
package com.ralvarix.omnichat.revamp.chat.giphy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.chat.giphy.util.AspectRatioImageView;
import com.ralvarix.omnichat.revamp.chat.giphy.util.GifData;
import com.ralvarix.omnichat.revamp.chat.giphy.util.MaterialColor;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

public class ShowGifActivity extends BaseActivity {

    AspectRatioImageView thumbnail;
    ProgressBar progressBar;
    /**
     * Set only in picking mode, and read by the send handler.
     */
    GifData.GifItem gif;
    boolean fullScreen = false;
    /**
     * Set only in full-screen mode; its imgWidth and imgHeight are filled in here when they arrive
     * as zero.
     */
    MessageInfo messageInfo;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_show_gif;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.menu_attachment_gif);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        if (getIntent().getBooleanExtra("isFullScreen", false)) {
            fullScreen = getIntent().getBooleanExtra("isFullScreen", false);
            messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
        } else {
            gif = (GifData.GifItem) getIntent().getSerializableExtra("gif");
        }
        thumbnail = findViewById(R.id.thumbnailGif);
        progressBar = findViewById(R.id.progressBar);

        // Picking mode: the item's own aspect ratio sizes the view before the image arrives, and a
        // random Material colour fills it until Glide finishes.
        if (gif != null) {
            double aspectRatio = gif.getAspectRatio();
            thumbnail.setAspectRatio(aspectRatio);
            progressBar.setVisibility(View.GONE);
            Glide.with(activityContext)
                    .load(gif.url)
                    .apply(new RequestOptions().placeholder(new ColorDrawable(AppUtils.randomElement(MaterialColor.values()).getColor(activityContext)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(thumbnail);
        } else {
            // With no gif and no full-screen flag there is nothing to display, so the activity
            // closes.
            if (fullScreen) {
                if (messageInfo != null) {
                    // A positive imgWidth means the dimensions are already stored, so layout can
                    // happen straight away.
                    if (messageInfo.imgWidth > 0) {
                        loadGif(messageInfo);
                    } else {
                        // size is unknown yet: load the bitmap once to read its dimensions
                        Glide.with(activityContext)
                                .asBitmap()
                                .load(messageInfo.content)
                                .apply(new RequestOptions().dontAnimate())
                                .into(new SimpleTarget<Bitmap>(ImageUtils.defaultSize, ImageUtils.limitSize) {
                                    // Runs once Glide delivers the decoded bitmap, whose size
                                    // becomes the message's stored width and height.
                                    @Override
                                    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> dataSetChanged) {
                                        Bitmap bitmap = resource;
                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        messageInfo.imgWidth = width;
                                        messageInfo.imgHeight = height;
                                        // The task receives the message only after both dimensions
                                        // are written; loadGif then uses the same values.
                                        new MessageLoadTask(ShowGifActivity.this, 6, messageInfo);
                                        loadGif(messageInfo);
                                    }
                                });
                    }
                }
            } else finish();
        }
    }

    /**
     * The ratio is computed as a float of width over height, e.g. 480 by 270 gives about 1.78, and
     * the view then derives its height from its measured width.
     */
    private void loadGif(MessageInfo messageInfo) {
        float aspectRatio = (float) messageInfo.imgWidth / messageInfo.imgHeight;
        thumbnail.setAspectRatio(aspectRatio);
        progressBar.setVisibility(View.GONE);
        Glide.with(activityContext)
                .load(messageInfo.content)
                .apply(new RequestOptions().placeholder(new ColorDrawable(AppUtils.randomElement(MaterialColor.values()).getColor(activityContext)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(thumbnail);
        // The cast requires the thumbnail's parent to be a RelativeLayout; centring keeps the
        // fixed-ratio view in the middle.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        thumbnail.setLayoutParams(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_send, menu);
        setMenuItemIcon(R.id.menu_send, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_send)
                .colorRes(android.R.color.white).actionBarSize());
        // Full-screen mode only displays an existing message, so sending is not offered.
        if (getIntent().getBooleanExtra("isFullScreen", false)) {
            setMenuItemVisible(R.id.menu_send, false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Returns the picked GIF with RESULT_OK; image_string carries the size as JSON, e.g.
            // width 480 and height 270 give {"height":270,"width":480}.
            case R.id.menu_send:
                Intent intent = new Intent();
                intent.putExtra("gif_url", gif.url);
                intent.putExtra("img_width", gif.width);
                intent.putExtra("img_height", gif.height);
                intent.putExtra("image_string", "{\"height\":" + gif.height + ",\"width\":" + gif.width + "}");
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
