/*
 * Shows a pop-up card for one user, with an avatar, a name and buttons to chat or open that user's
 * moments. onCreate reads the target user id, image URL and initials from the intent, falling back
 * to the signed-in user's id when none is given. It draws the avatar from the intent data at once.
 * It then fetches the user's details on a background thread and, back on the UI thread, redraws
 * the avatar and name and sets which buttons show. loginUser, filled by that thread, is what the
 * click handlers pass on. A back press plays a zoom-out animation and finishes after 300 ms.
 */
package com.ralvarix.omnichat.revamp.userDialog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ResearchException;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.showImage.activity.ShowImageActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

public class UserDialogActivity extends BaseActivity implements View.OnClickListener{

    private Animation zoomOutAnimation;

    /**
     * Written by the background thread and read by onClick. It stays null until the detail fetch
     * returns a user.
     */
    Login loginUser;
    String toUserId;

    /**
     * Becomes true when the zoom-out starts, not when it ends, so a second back press within the
     * 300 ms does not restart it.
     */
    private boolean animationFinished;

    private LinearLayout containerLayout;
    ImageView avatarView;
    TextView nameView;
    IconButton chatButton, infoButton;

    /**
     * Taken from the intent and used only for the first avatar draw, before the details arrive.
     */
    public String imageUrl, alphabet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background means only the card's own views are drawn over the
        // screen behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        toUserId = getIntent().getStringExtra("toUserID");
        imageUrl = getIntent().getStringExtra("url");
        alphabet = getIntent().getStringExtra("alphabet");
        // A null or empty id falls back to the signed-in user's uid. If that is also empty, the
        // card closes, and the return skips all view setup.
        if (toUserId == null || (toUserId != null && toUserId.equals(""))) {
            toUserId = UserApi.getUid(activityContext);
            if (toUserId == null || (toUserId != null && toUserId.equals(""))) {
                showToast(getString(R.string.multi_usage_error));
                finish();
                return;
            }
        }

        zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_zoom_out);

        containerLayout = (LinearLayout) findViewById(R.id.container);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        chatButton = (IconButton) findViewById(R.id.user_chat_btn);
        infoButton = (IconButton) findViewById(R.id.user_info_btn);

        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        if (params != null) {
            // The avatar height is three quarters of the screen width. For example, a width of
            // 1080 gives (1080 / 4) * 3 = 810, and a width of 1081 also gives 810 because the
            // division happens first.
            params.height = (AppUtils.getScreenSize(this).x / 4) * 3;
            avatarView.setLayoutParams(params);
        }

        ImageUtils.loadAvatar(activityContext, imageUrl, avatarView, false,alphabet,toUserId);
        // The name stays blank until the fetched details fill it in.
        nameView.setText(null);

        new Thread() {
            public void run() {
                try {
                    UserUtils.initialize();
                    // getUserDetail returns its result directly, which is why the call runs off
                    // the UI thread.
                    final LoginResult result = ServerApi.getUserDetail(toUserId);
                    if (result == null) {
                        showToast(getString(R.string.multi_usage_error));
                        finish();
                        return;
                    }
                    final Login mLogin = result.mLogin;
                    if (mLogin == null) {
                        showToast(getString(R.string.multi_usage_error));
                        finish();
                    } else {
                        loginUser = mLogin;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty remark is preferred over the nickname for both the
                                // displayed name and the initials.
                                if (!TextUtils.isEmpty(mLogin.remark)) {
                                    ImageUtils.loadAvatar(activityContext, mLogin.headlarge, avatarView, false,AppUtils.getInitials(mLogin.remark), mLogin.uid);
                                    nameView.setText(mLogin.remark);
                                } else {
                                    ImageUtils.loadAvatar(activityContext, mLogin.headlarge, avatarView, false,AppUtils.getInitials(mLogin.nickname), mLogin.uid);
                                    nameView.setText(mLogin.nickname);
                                }

                                chatButton.setVisibility(toUserId.equals(UserUtils.getUserId(activityContext)) ? View.GONE : View.VISIBLE);
                                // After the next line, both buttons show only when userType is not
                                // 1 and isfriend is not 0; otherwise both are hidden.
                                infoButton.setVisibility((mLogin.userType != 1 && mLogin.isfriend != 0) ? View.VISIBLE : View.GONE);

                                chatButton.setVisibility((mLogin.userType == 1 || mLogin.isfriend == 0) ? View.GONE : View.VISIBLE);

                                // The avatar becomes clickable only here, once loginUser is set,
                                // because its click handler needs loginUser.headlarge.
                                avatarView.setClickable(true);
                                avatarView.setOnClickListener(UserDialogActivity.this);
                            }
                        });
                    }
                } catch (ResearchException e) {
                    // On ResearchException the card shows an error and closes.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.multi_usage_error));
                            finish();
                        }
                    });
                }
            }
        }.start();

        // These are attached before the details arrive. An early chat click does nothing because
        // loginUser is null, while an early info click still opens the moments screen with a null
        // toUser.
        chatButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        zoomOutAnimation.setAnimationListener(zoomOutListener);

        AnalyticsUtils.logScreenView("UserDialogActivity");
    }

    @Override
    public void onBackPressed() {
        // The animation starts at most once, since its listener sets the flag as soon as it
        // begins.
        if (!animationFinished)
            containerLayout.startAnimation(zoomOutAnimation);

        // Every back press posts another finish 300 ms later, whether or not the animation ran.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    private Animation.AnimationListener zoomOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationFinished = true;
        }
    };

    @Override
    public final boolean isDisplayHomeAsUp() {
        return false;
    }

    @Override
    public final String getToolbarTitle() {
        return null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_user_dialog;
    }

        @Override
        public void onClick (View view){
            int id = view.getId();
            switch (id) {
                case R.id.user_chat_btn:
                    if (loginUser != null) {
                        Intent dialogIntent = new Intent(activityContext, ChatMainActivity.class);
                        // mIsRoom is set on the same user object that is then passed to the chat
                        // screen as the "data" extra.
                        loginUser.mIsRoom = 100;
                        dialogIntent.putExtra("data", loginUser);
                        dialogIntent.putExtra("destruct", false);
                        startActivity(dialogIntent);
                        finish();
                    }
                    break;
                case R.id.user_info_btn:
                    // Unlike the other cases, this one does not check loginUser; only toUserID is
                    // sure to be set.
                    Intent intent = new Intent();
                    intent.setClass(activityContext, MyMomentActivity.class);
                    intent.putExtra("toUserID", toUserId);
                    intent.putExtra("toUser", loginUser);
                    activityContext.startActivity(intent);
                    finish();

                    break;
                case R.id.avatar:
                    if (loginUser != null && !TextUtils.isEmpty(loginUser.headlarge)) {
                        Intent i = new Intent(activityContext, ShowImageActivity.class);
                        i.putExtra("imageurl", loginUser.headlarge);
                        i.putExtra("type", 2);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Runs the shared-element transition named "single_image" on Lollipop
                            // and later. It casts activityContext to Activity, so that context
                            // must be an Activity.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) activityContext, view, "single_image");
                            activityContext.startActivity(i, options.toBundle());
                        } else {
                            activityContext.startActivity(i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
}
