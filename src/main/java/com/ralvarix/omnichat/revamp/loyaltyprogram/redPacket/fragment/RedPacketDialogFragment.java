/*
 * Shows one red packet full screen and lets the user grab it or switch to its detail view; despite
 * the class name it is an activity. onCreate reads the packet, message info and list position from
 * the intent, finds the views and attaches a RedPacketDetailFragment to a hidden container. In
 * packet mode bindRedPacket fills the card, the open button posts a form request to
 * /redpacket/grab, and view details runs openRedPacket, a 500 ms cross-fade from the card to the
 * app bar and detail container. Grabs only run once onResume has pointed presenter.dialog here,
 * and back or close returns the message info and position as an OK result.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.nightonke.wowoviewpager.WoWoViewPager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.RedPacketHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter.OpenRedPacketCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter.RedPacketDialogPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacket;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AutoSlideController;
import com.ralvarix.omnichat.utils.StatusBarColorTransitionListener;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.view.MarqueeTextView;

/**
 * Modal dialog utk popup packet ne RedPacket or History
 */
public class RedPacketDialogFragment extends BaseActivity{

    public MessageInfo messageInfo;
    /**
     * Packet bound to the card and sent with the grab; onCreate accepts a null one only in detail
     * mode, where bindRedPacket is skipped.
     */
    public RedPacket redPacket;
    /**
     * Attached to redPacketDetailContainer in onCreate in both modes; detailClickListener hands it
     * the packet to display.
     */
    public RedPacketDetailFragment detailFragment;

    private AppBarLayout appBar;
    private ImageView avatarView;
    private ImageView closeButton;
    public  TextView nameText;
    public  TextView descText;
    private MarqueeTextView wishesText;
    public  TextView betterLuckText;
    public  TextView amountText;
    public  TextView viewDetailsText;
    private LinearLayout amountLayout;
    /**
     * Disabled during a grab and during openRedPacket; enableOpenButton turns it back on after the
     * detail view has faded in.
     */
    TextView openButton;

    private WoWoViewPager viewPager;
    private LinearLayout bottomBackground;
    private RelativeLayout upperBackground;
    private FrameLayout detailContainer;
    private RelativeLayout packetContainer;

    /**
     * Built only in onCreate's valid branch, so it is null if onCreate finishes early; each use in
     * this class checks for null first.
     */
    public AutoSlideController progressTimer;
    /**
     * Made in onCreate and remade in onResume if it is null.
     */
    private RedPacketDialogPresenter presenter;

    /**
     * Defaults to 0 when the intent has no INTENT_POSITION and is returned as is in the back
     * result.
     */
    int position;
    /**
     * True when launched straight into detail mode: the card is hidden, bindRedPacket is skipped
     * and no history menu item is added.
     */
    public boolean openDetailFragment;
    /**
     * Passed only to RedPacketDetailFragment.newInstance; the grab request sends redPacket's own
     * uuid instead.
     */
    String uuid;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses any auto play a grab started before the activity goes away.
        if (progressTimer != null) {
            progressTimer.pauseAutoPlay();
        }
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_red_packet;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.red_packet);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, since a result set
        // after finishing does not reach the caller; the close button also ends here, so both ways
        // out return RESULT_OK.
        Intent i = new Intent();
        i.putExtra("INTENT_MESSAGE_INFO", messageInfo);
        i.putExtra("INTENT_POSITION", position);
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RedPacketDialogPresenter(this);

        uuid = getIntent().getStringExtra("uuid");
        openDetailFragment = getIntent().getBooleanExtra("isOpenDetailFragment", false);
        messageInfo = (MessageInfo) getIntent().getSerializableExtra("INTENT_MESSAGE_INFO");
        redPacket = (RedPacket) getIntent().getSerializableExtra("INTENT_RED_PACKET_DETAIL");
        position = getIntent().getIntExtra("INTENT_POSITION", 0);

        // The screen needs either a packet to bind or detail mode, which binds none; anything else
        // toasts the generic error and finishes before any view is looked up.
        if (openDetailFragment || redPacket != null) {
            appBar = (AppBarLayout) findViewById(R.id.app_bar);
            avatarView = (ImageView) findViewById(R.id.image_view_avatar);
            closeButton = (ImageView) findViewById(R.id.image_view_close);
            nameText = (TextView) findViewById(R.id.text_view_name);
            descText = (TextView) findViewById(R.id.text_view_desc);
            wishesText = (MarqueeTextView) findViewById(R.id.text_view_wishes);
            betterLuckText = (TextView) findViewById(R.id.text_view_better_luck);
            amountText = (TextView) findViewById(R.id.text_view_amount);
            viewDetailsText = (TextView) findViewById(R.id.text_view_view_details);
            amountLayout = (LinearLayout) findViewById(R.id.linear_layout_amount);
            openButton = (TextView) findViewById(R.id.open_btn);
            viewPager = (WoWoViewPager) findViewById(R.id.wowoViewPager);
            bottomBackground = (LinearLayout) findViewById(R.id.redPacketBottomBG);
            upperBackground = (RelativeLayout) findViewById(R.id.upperBgContainer);
            detailContainer = (FrameLayout) findViewById(R.id.redPacketDetailContainer);
            packetContainer = (RelativeLayout) findViewById(R.id.redPacketContainer);

            // The controller gets the pager and the open button; a grab starts its auto play with
            // 150, and close, openRedPacket and onDestroy pause it.
            progressTimer = new AutoSlideController(this, viewPager, openButton);
            wishesText.setMarqueeEnable(true);

            // Draws a white circular stroke behind the avatar; the 70 dp size is converted to
            // pixels for the screen density first.
            AppUtils.setCircleStrokeBackground(avatarView, android.R.color.white, this, DensityUtils.dpToPx(this, 70), 4);

            // The detail fragment is attached even in packet mode, so openRedPacket only has to
            // reveal and fade in a container that already holds it.
            detailFragment = RedPacketDetailFragment.newInstance(uuid, openDetailFragment);
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.redPacketDetailContainer, detailFragment, "");
            transaction.commit();

            // Both start GONE; packet mode also sets their alpha to 0 at once, so that
            // openRedPacket can fade them from 0 to 1 after making them visible.
            appBar.setVisibility(View.GONE);
            detailContainer.setVisibility(View.GONE);
            if (!openDetailFragment) {
                ViewPropertyAnimator.animate(detailContainer).alpha(0).setDuration(0)
                   .start();
                ViewPropertyAnimator.animate(appBar).alpha(0)
                   .setDuration(0).start();
                // setStatusBarColor exists only from Lollipop, so older devices keep the theme's
                // bar colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#000000"));
                }
            } else {
                // Detail mode shows the end state of openRedPacket straight away: the card leaves
                // the layout, the app bar and detail container show, and the status bar takes
                // openRedPacket's end colour.
                packetContainer.setVisibility(View.GONE);
                appBar.setVisibility(View.VISIBLE);
                detailContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#C20016"));
                }
            }

            // Skipped in detail mode, where redPacket may be null.
            if (!openDetailFragment) {
                bindRedPacket();
            }

            closeButton.setOnClickListener(closeClickListener);
            openButton.setOnClickListener(grabClickListener);
            viewDetailsText.setOnClickListener(detailClickListener);

        } else {
            showToast(getString(R.string.multi_usage_error));
            finish();
        }
    }

    /**
     * Resets the card to a base state, then picks one of three layouts. Example: no myPacket and
     * status "expired" hides the description and shows red_packet_has_been_expired; no myPacket
     * and any status but expired or finished shows the wishes and open button and hides view
     * details; a myPacket with a non-zero user id shows the amount.
     */
    public void bindRedPacket() {
        //bind data to xml UI
        ImageUtils.loadTextAvatarColored(this, redPacket.getSenderImage(), avatarView, AppUtils.getInitials(redPacket.getSentBy()), ContextCompat.getColor(this, R.color.color_purple));
        nameText.setText(redPacket.getSentBy());
        descText.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        wishesText.setVisibility(View.GONE);
        betterLuckText.setVisibility(View.GONE);
        viewDetailsText.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);
        descText.setText(getString(R.string.send_you_red_packet) + " (" + redPacket.getCurrency() + ")");

        // A myPacket with a non-zero user id shows the received credit and keeps view details
        // visible, whatever the packet status.
        if (redPacket.getMyPacket()!=null&&redPacket.getMyPacket().getOmnichatUserId()!=0) {
            amountLayout.setVisibility(View.VISIBLE);
            amountText.setText(redPacket.getMyPacket().getReceivedCredit() + "");

        } else {
            // Status is matched by exact string and must not be null, since a switch on a null
            // String throws NullPointerException.
            switch (redPacket.getStatus()) {
                case "expired":
                case "finished":
                    descText.setVisibility(View.GONE);
                    betterLuckText.setVisibility(View.VISIBLE);
                    betterLuckText.setText((redPacket.getStatus().equals("finished") ?
                                            R.string.better_luck : R.string.red_packet_has_been_expired));
                    break;
                default:
                    // A null or empty message falls back to default_wish.
                    wishesText.setText(!TextUtils.isEmpty(redPacket.getMessage()) ? redPacket.getMessage() : getString(R.string.default_wish));
                    wishesText.setVisibility(View.VISIBLE);
                    openButton.setVisibility(View.VISIBLE);
                    viewDetailsText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Moves from packet mode to detail mode with 500 ms animations started together: the card
     * fades out, the upper background slides up 200 px and the bottom one down 300 px while both
     * fade, and the app bar and detail container fade in.
     */
    public void openRedPacket() {
        if (progressTimer != null) {
            progressTimer.pauseAutoPlay();
        }
        // Both buttons are disabled so a second tap cannot start a grab or close mid-transition;
        // only the open button is turned back on, at the end of the detail fade.
        closeButton.setEnabled(false);
        openButton.setEnabled(false);

        // Made visible first because onCreate left them GONE; the alpha animations below then fade
        // them in from 0.
        detailContainer.setVisibility(View.VISIBLE);
        appBar.setVisibility(View.VISIBLE);

        int startColor = Color.parseColor("#000000");
        int endColor = Color.parseColor("#C20016");
        // The colour runs from black to #C20016 over 500 ms through StatusBarColorTransitionListener. These
        // are the same two status bar colours onCreate uses for packet mode and detail mode.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new StatusBarColorTransitionListener(startColor, endColor,this));
        valueAnimator.setDuration(500).start();

        ViewPropertyAnimator.animate(packetContainer).alpha(0.0F)
           .setDuration(500).start();
        // Each view's running animation is cancelled before the new one starts, so two animations
        // do not fight over the same property.
        ViewPropertyAnimator.animate(upperBackground).cancel();
        ViewPropertyAnimator.animate(upperBackground).translationY(-200f)
           .alpha(0.0f).setDuration(500)
           .start();
        ViewPropertyAnimator.animate(bottomBackground).cancel();
        ViewPropertyAnimator.animate(bottomBackground).translationY(300f)
           .alpha(0.0f)
           .setDuration(500).start();
        ViewPropertyAnimator.animate(appBar).cancel();
        ViewPropertyAnimator.animate(appBar).alpha(1.0f)
           .setDuration(500).start();
        ViewPropertyAnimator.animate(detailContainer).cancel();
        ViewPropertyAnimator.animate(detailContainer).alpha(1.0f)
           .setDuration(500).setListener(new Animator.AnimatorListener() {
                       @Override public void onAnimationStart(Animator animation) {

                       }

                       // The card is removed from layout only once the detail fade ends, after its
                       // own fade has had the same 500 ms to run.
                       @Override public void onAnimationEnd(Animator animation) {
                           packetContainer.setVisibility(View.GONE);
                           enableOpenButton();
                       }

                       @Override public void onAnimationCancel(Animator animation) {

                       }

                       @Override public void onAnimationRepeat(Animator animation) {

                       }
                   }).start();
    }

    public void enableOpenButton() {
        // Posting to the main looper lets any thread call this; besides enabling the button it
        // pauses auto play that a grab may have started.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override public void run() {
                openButton.setEnabled(true);
                if (progressTimer != null) {
                    progressTimer.pauseAutoPlay();
                }
            }
        });
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener(){
        // Pauses auto play, then reuses onBackPressed so closing returns the same OK result as
        // back.
        @Override public void onClick(View view) {
            if(progressTimer != null){
                progressTimer.pauseAutoPlay();
            }
            onBackPressed();
        }
    };

    private View.OnClickListener grabClickListener = new View.OnClickListener(){
        @Override public void onClick(View view) {
            // Nothing is sent until onResume has set presenter.dialog; the request then reads
            // context and user data from that activity.
            String packetUuid = redPacket.getUuid();
            if (presenter.dialog != null) {
                final RedPacketDialogFragment dialog = presenter.dialog;
                // lock the open button and start the opening animation while grabbing
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        dialog.openButton.setEnabled(false);
                        if (dialog.progressTimer != null) {
                            dialog.progressTimer.startAutoPlay(150L);
                        }
                    }
                });
                // Result handling belongs to OpenRedPacketCallback, which receives the
                // presenter and this packet's uuid.
                OpenRedPacketCallback callback = new OpenRedPacketCallback(presenter, packetUuid);
                // userId and uuid are always sent; user_name only when a stored login has a
                // non-empty nickname.
                Login login = UserApi.loadLogin(dialog);
                Parameter parameter = new Parameter();
                parameter.add("userId", UserApi.getUid(dialog));
                parameter.add("uuid", packetUuid);
                if (login != null && !TextUtils.isEmpty(login.nickname)) {
                    parameter.add("user_name", login.nickname);
                }
                // The form POST goes to the omnipoint base URL, and its reply reaches only the
                // callback built above.
                ApiRequest.execute(new ApiRequest.Builder(dialog, ApiRequest.omnipointUrl).params(parameter).path("/redpacket/grab")
                        .method(ApiRequest.RequestMethod.POST)
                        .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
            }
        }
    };

    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // The transition starts before the fragment gets the packet, so the fragment fills in
            // while it fades in.
            openRedPacket();
            detailFragment.showRedPacket(redPacket);
        }
    };

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The history item is offered only in packet mode; returning true shows the menu in both
        // modes.
        if (!openDetailFragment) {
            getMenuInflater().inflate(R.menu.menu_history, menu);
            menu.findItem(R.id.menu_history)
                .setIcon(new IconDrawable(this, MaterialCommunityIcons.mdi_history).colorRes(android.R.color.white)
                                                                                   .actionBarSize());
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_history:
                startActivity(new Intent(this, RedPacketHistoryActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a presenter that was lost or pointed elsewhere is tied back to
        // this activity before the next grab.
        if (presenter == null) {
            presenter = new RedPacketDialogPresenter(this);
        }
        presenter.dialog = this;
    }
}
