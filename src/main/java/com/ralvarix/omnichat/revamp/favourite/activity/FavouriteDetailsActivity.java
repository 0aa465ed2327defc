/*
 * Shows one favourite received as the serializable "entity" extra: avatar, nickname and time, then
 * one of a text, image or voice panel chosen by typefile (1 text, 2 image, 3 voice). Menu actions
 * for copy, forward and unfavourite go through a FavouriteDetailsHelper, whose activity reference
 * onResume points back at this instance. Voice playback uses a single MediaPlayer created in
 * onCreate and released in onDestroy. A Handler delays each start by one second, and a Timer then
 * pushes the playback position into the progress bar every 10 ms. Tapping the image opens
 * ShowImageActivity with the URL chosen in onCreate.
 */
package com.ralvarix.omnichat.revamp.favourite.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.favourite.api.FavouriteApi;
import com.ralvarix.omnichat.revamp.favourite.loader.FavouriteDetailsCallback;
import com.ralvarix.omnichat.revamp.favourite.loader.FavouriteDetailsHelper;
import com.ralvarix.omnichat.revamp.favourite.loader.ForwardImageTask;
import com.ralvarix.omnichat.revamp.favourite.loader.ImageLayoutThread;
import com.ralvarix.omnichat.revamp.favourite.model.FavouriteItem;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.favourite.model.MovingVoice;
import com.ralvarix.omnichat.revamp.showImage.activity.ShowImageActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ClipboardUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FavouriteDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * While true, the timer task skips its progress-bar update.
     */
    private boolean isSeeking = false;

    /**
     * Favourite read from the "entity" extra. When it is null, the header and content views are
     * left unfilled and the copy menu entry is hidden.
     */
    private FavouriteItem item;
    /**
     * Large image URL, or the small one when the large is empty. It is set only for typefile 2 and
     * passed to ShowImageActivity on tap.
     */
    private String imageUrl;
    /**
     * Set only for typefile 3. A null or empty value makes a play tap fall straight back to the
     * stopped state.
     */
    private String voiceUrl;
    /**
     * Holds the activity reference that the menu actions and background tasks use.
     */
    private FavouriteDetailsHelper actions;

    // For pictures
    ImageView contentImage;

    // For voice
    private Timer timer;
    /**
     * Reassigned on every play start; the task is cancelled together with timer in stopTimer.
     */
    private TimerTask timerTask;
    Button playButton;
    /**
     * Set by the play button; only showPlayStopped clears it.
     */
    boolean isPlaying;
    /**
     * Reset before each play so a new data source can be set, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Carries the delayed playback start. Its pending callbacks are removed on stop and in
     * onDestroy, so a queued start cannot run afterwards.
     */
    private final Handler handler = new Handler();

    private ImageView avatarView;
    private TextView usernameView;
    private TextView dateView;
    TextView contentText;
    LinearLayout voiceLayout;
    private TextView durationView;
    private ProgressBar voiceProgress;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.favourite_details);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_favourite_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * Copy is offered only for text favourites (typefile 1); forward and unfavourite are always
     * present. The overflow icon is drawn white, while the item icons use icon_color.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_favourite, menu);
        if(this.item == null || this.item.typefile != 1) {
            hideMenuItem(R.id.menu_favourite_copy);
        }
        setMenuItemIcon(R.id.menu_favourite_options, new IconDrawable(activityContext,
                MaterialCommunityIcons.mdi_dots_vertical)
                .colorRes(android.R.color.white)
                .actionBarSize());
        setMenuItemIcon(R.id.menu_favourite_forward, new IconDrawable(activityContext,
                MaterialCommunityIcons.mdi_forward)
                .actionBarSize()
                .colorRes(R.color.icon_color));
        setMenuItemIcon(R.id.menu_favourite_copy, new IconDrawable(activityContext,
                MaterialCommunityIcons.mdi_content_copy)
                .actionBarSize()
                .colorRes(R.color.icon_color));
        setMenuItemIcon(R.id.menu_favourite_unfavourite,
                new IconDrawable(activityContext, MaterialCommunityIcons.mdi_heart_outline)
                .actionBarSize()
                .colorRes(R.color.icon_color));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_favourite_copy: {
                // Text favourites keep their body URL-encoded inside the item's content, so it is
                // decoded before it reaches the clipboard.
                MovingContent content = MovingContent.getInfo(this.item.content);
                ClipboardUtils.copyText(actions.activity, AppUtils.decodeUrl(content.content));
                actions.activity.showToast(actions.activity.getString(R.string.text_copy_success));
                return true;
            }
            case R.id.menu_favourite_forward: {
                FavouriteItem favouriteItem = this.item;
                // The favourite is wrapped in a new MessageInfo stamped with the current time and
                // marked read. Text and voice items then go straight to ChooseUserNewActivity
                // under the "forward_msg" extra.
                MessageInfo info = new MessageInfo();
                info.time = System.currentTimeMillis();
                info.readState = 1;
                Intent intent = new Intent();
                if (favouriteItem.typefile == 1) {
                    info.typefile = 1;
                    info.content = MovingContent.getInfo(favouriteItem.content).content;
                    intent.setClass(actions.activity, ChooseUserNewActivity.class);
                    intent.putExtra("forward_msg", info);
                    actions.activity.startActivity(intent);
                } else if (favouriteItem.typefile == 3) {
                    MovingVoice voice = MovingVoice.getInfo(favouriteItem.content);
                    info.typefile = 3;
                    info.voiceString = favouriteItem.content;
                    // voice.time must be a decimal integer string; Integer.parseInt throws
                    // NumberFormatException for anything else.
                    info.voicetime = Integer.parseInt(voice.time);
                    intent.setClass(actions.activity, ChooseUserNewActivity.class);
                    intent.putExtra("forward_msg", info);
                    actions.activity.startActivity(intent);
                } else if (favouriteItem.typefile == 2) {
                    info.typefile = 2;
                    info.imageString = favouriteItem.content;
                    MovingPic pic = MovingPic.getInfo(favouriteItem.content);
                    info.imgUrlS = pic.urlsmall;
                    info.imgUrlL = pic.urllarge;
                    // Image items hand the message and the still-untargeted intent to
                    // ForwardImageTask instead of starting the chooser here. Other typefile values
                    // do nothing, but the selection is still reported as handled.
                    new ForwardImageTask(actions, info, intent).execute();
                }
                return true;
            }
            case R.id.menu_favourite_unfavourite: {
                int id = this.item.id;
                if (actions.activity != null) {
                    // The progress dialog is shown before the delete request is sent, and
                    // FavouriteDetailsCallback receives the result through the helper. When the
                    // helper has no activity, nothing is sent.
                    actions.activity.showProgressDialog(actions.activity.getString(R.string.multi_usage_sending_request));
                    FavouriteApi.deleteFavourite(actions.activity, id, new FavouriteDetailsCallback(actions));
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(FavouriteDetailsActivity.class.getSimpleName());

        // The helper is created before any menu action or background task can reach it.
        actions = new FavouriteDetailsHelper(this);

        Intent intent = getIntent();
        item = (FavouriteItem) intent.getSerializableExtra("entity");

        avatarView = (ImageView) findViewById(R.id.image_view_fav_avatar);
        contentImage = (ImageView) findViewById(R.id.image_view_fav_content);
        contentImage.setOnClickListener(this);
        usernameView = (TextView) findViewById(R.id.text_view_fav_username);
        dateView = (TextView) findViewById(R.id.text_view_fav_date_time);
        contentText = (TextView) findViewById(R.id.text_view_fav_content);
        voiceLayout = (LinearLayout) findViewById(R.id.linear_layout_fav_voice);
        playButton = (Button) findViewById(R.id.button_play_voice);
        playButton.setOnClickListener(this);
        durationView = (TextView) findViewById(R.id.text_view_fav_voice_duration);
        voiceProgress = (ProgressBar) findViewById(R.id.progress_bar_fav_voice);
        mediaPlayer = new MediaPlayer();
        // When a clip ends, the progress timer is stopped and the play icon restored, so the next
        // tap starts playback from scratch.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                stopTimer();
                showPlayStopped();
            }
        });

        if(item != null) {
            String initials = AppUtils.getInitials(item.nicknaem);
            ContextCompat.getColor(activityContext, R.color.colorAccent);
            ImageUtils.loadAvatar(activityContext, item.headsmall, avatarView,
                    true, initials, item.fid);
            usernameView.setText(item.nicknaem);
            // createtime is in seconds; multiplying by 1000L in long arithmetic gives
            // milliseconds. For example, 1500000000 becomes 1500000000000 with no int overflow.
            dateView.setText(AppUtils2.formatChatTime(activityContext,
                    new Date(item.createtime*1000L),
                    (item.createtime*1000L)));

            final int typefile = item.typefile;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exactly one of the text, image and voice panels is made visible. A typefile
                    // other than 1, 2 or 3 leaves all three as the layout defines them.
                    switch (typefile) {
                        case 1:
                            contentText.setVisibility(View.VISIBLE);
                            contentImage.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.GONE);
                            break;

                        case 2:
                            contentText.setVisibility(View.GONE);
                            contentImage.setVisibility(View.VISIBLE);
                            voiceLayout.setVisibility(View.GONE);
                            break;

                        case 3:
                            contentText.setVisibility(View.GONE);
                            contentImage.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            switch (item.typefile) {
                case 1: // Text
                    MovingContent content = MovingContent.getInfo(item.content);
                    String text = content.content;
                    text = AppUtils.decodeUrl(text);
                    contentText.setText(text);
                    break;

                case 2: // Image
                    MovingPic pic = MovingPic.getInfo(item.content);
                    String limg= pic.urllarge;
                    // Prefers the large image and falls back to the small one. When both are
                    // empty, nothing is loaded and imageUrl stays null.
                    if(limg == null || limg.equals("")) {
                        limg = pic.urlsmall;
                    }
                    if(limg == null || limg.equals("")) {
                        break;
                    }
                    ImageUtils.loadImageWithPlaceholder(activityContext, limg, contentImage, R.drawable.placeholder);
                    // Started after the placeholder load is requested, with the picture info and
                    // the target image view.
                    new ImageLayoutThread(actions, pic, contentImage).start();

                    this.imageUrl = limg;

                    break;

                case 3: // Voice
                    MovingVoice voice= MovingVoice.getInfo(item.content);
                    // The clip length string is parsed with Integer.valueOf before formatting, so
                    // a non-numeric value throws here.
                    durationView.setText(AppUtils.formatSeconds(Integer.valueOf(voice.time)));
                    this.voiceUrl = voice.url;

                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Pending delayed starts are removed and the timer is cancelled before the player is
        // released. This keeps the queued runnable and the timer task from calling a released
        // MediaPlayer.
        handler.removeCallbacksAndMessages(null);
        stopTimer();
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Cancels the timer and drops the reference so the next play builds a fresh one. Does nothing
     * when no timer exists.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showPlayStopped() {
        isPlaying = false;
        playButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.play_voice_btn));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the helper to this instance, creating it if it does not exist yet.
        if(actions == null){
            actions = new FavouriteDetailsHelper(this);
        } else {
            actions.activity = this;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_play_voice:
                // A tap while playing stops the player, clears any queued start and the timer, and
                // returns without restarting.
                if (isPlaying) {
                    mediaPlayer.stop();
                    handler.removeCallbacksAndMessages(null);
                    stopTimer();
                    showPlayStopped();
                    return;
                } else {
                    playButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.stop_voice_btn));
                }

                isPlaying = true;
                // reset returns the player to its idle state, which setDataSource requires before
                // each new play.
                mediaPlayer.reset();

                // Without a URL, the stop icon set just above is reverted at once.
                if (voiceUrl == null || voiceUrl.equals("")) {
                    showPlayStopped();
                    return;
                }

                // Each exception from setting the source or preparing is printed and restores the
                // play icon. The delayed start is queued only after prepare succeeds.
                try {
                    mediaPlayer.setDataSource(voiceUrl);
                    // prepare is synchronous and runs on the UI thread; playback itself starts one
                    // second later through the handler.
                    mediaPlayer.prepare();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The progress bar's maximum is the clip duration in milliseconds, so
                            // getCurrentPosition maps directly onto it.
                            voiceProgress.setMax(mediaPlayer.getDuration());
                            mediaPlayer.start();
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                public void run() {
                                    if (isSeeking) {
                                        return;
                                    }
                                    voiceProgress.setProgress(mediaPlayer.getCurrentPosition());
                                }

                            };
                            // Fires at once and then every 10 ms on the Timer's own thread, not
                            // the UI thread.
                            timer.schedule(timerTask, 0, 10);
                        }
                    }, 1000);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    showPlayStopped();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    showPlayStopped();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    showPlayStopped();
                } catch (IOException e) {
                    e.printStackTrace();
                    showPlayStopped();
                }
                break;
            case R.id.image_view_fav_content:
                // Opens the full image with type 2. On Lollipop and later, the tapped view is
                // animated as the shared element named "single_image".
                Intent intent = new Intent(activityContext, ShowImageActivity.class);
                intent.putExtra("imageurl", this.imageUrl);
                intent.putExtra("type", 2);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            (Activity) activityContext,
                            v,
                            "single_image"
                    );
                    activityContext.startActivity(intent, option.toBundle());
                } else {
                    activityContext.startActivity(intent);
                }
                break;
        }
    }
}
