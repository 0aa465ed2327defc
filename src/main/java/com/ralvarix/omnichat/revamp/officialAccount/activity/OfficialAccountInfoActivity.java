/*
 * Shows one official account's avatar, title and description, and lets the user follow it, enter
 * its chat room, toggle push notifications, share, unfollow or report it. The account arrives as
 * the serializable "official_account" intent extra. onCreate swaps it for the locally stored row
 * when one exists, fills the views through updateViews and then asks the server for details.
 * Network work goes through an OfficialAccountActions presenter whose activity field points back
 * here. Each action checks that field before showing a progress dialog and sending a request whose
 * callback is built around the presenter. The subscribed flag decides the button label and whether
 * the notification row and overflow menu appear.
 */
package com.ralvarix.omnichat.revamp.officialAccount.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.data.MiPushRegistrationIdData;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.api.OfficialAccountApi;
import com.ralvarix.omnichat.revamp.officialAccount.history.OfficialAccountActions;
import com.ralvarix.omnichat.revamp.officialAccount.history.AccountFetchCallback;
import com.ralvarix.omnichat.revamp.officialAccount.history.FollowCallback;
import com.ralvarix.omnichat.revamp.officialAccount.history.UnsubscribeCallback;
import com.ralvarix.omnichat.revamp.officialAccount.history.ReportOptionsCallback;
import com.ralvarix.omnichat.revamp.officialAccount.menu.ShareOfficialAccountReceiver;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import org.greenrobot.eventbus.Subscribe;

public class OfficialAccountInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarImageView;
    /**
     * Only ever given a circular stroke background in updateViews; no image is loaded into it
     * here.
     */
    private ImageView tempImageView;
    private TextView nameTextView;
    private TextView descriptionTextView;
    /**
     * Checked when the stored needNotify is 1; any change of its checked state runs
     * receiveMessageListener.
     */
    public SwitchCompat receiveMessageSwitch;
    public LinearLayout receiveMessageLayout;

    public Button followOrEnterButton;
    /**
     * The account on screen; onCreate may replace the intent copy with the stored row, so later
     * reads see the local subscription state.
     */
    public OfficialAccount officialAccount;

    private OfficialAccountActions presenter;

    private ShareOfficialAccountReceiver shareReceiver;

    /**
     * Comes from the "isFromChatRoom" extra, defaulting to false; when true the follow/enter
     * button is hidden and entering only closes this screen.
     */
    private boolean fromChatRoom;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_official_account_info;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // Reads the intent extra rather than the field, so the title is the one passed in, not the
        // stored row's; a missing extra or empty title gives "".
        if (getIntent().getSerializableExtra("official_account") != null) {
            String title = ((OfficialAccount) getIntent().getSerializableExtra("official_account")).getTitle();
            return TextUtils.isEmpty(title) ? "" : title;
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any request is sent so every later action can reach this activity through
        // presenter.activity.
        presenter = new OfficialAccountActions(this);

        officialAccount = (OfficialAccount) getIntent().getSerializableExtra("official_account");
        fromChatRoom = getIntent().getBooleanExtra("isFromChatRoom", false);

        // The stored row, when present, wins over the extra, including its subscribed flag and
        // needNotify value. When no row exists, the passed account is forced unsubscribed, so the
        // button offers Follow even if the extra said otherwise.
        OfficialAccount acc = new OfficialAccountTable(this, false).query(officialAccount.getId());
        if (acc == null) {
            officialAccount.setSubscribed(false);
        } else {
            officialAccount = acc;
        }

        avatarImageView = (ImageView) findViewById(R.id.image_view_official_account);
        tempImageView = (ImageView) findViewById(R.id.image_view_temp);
        nameTextView = (TextView) findViewById(R.id.text_view_official_account_name);
        descriptionTextView = (TextView) findViewById(R.id.text_view_offical_account_desc);
        receiveMessageSwitch = (SwitchCompat) findViewById(R.id.switch_compat_receive_message);
        receiveMessageLayout = (LinearLayout) findViewById(R.id.linear_layout_receive_message);
        followOrEnterButton = (Button) findViewById(R.id.button_follow_or_enter);

        // Runs before the switch listener is attached, so setting the switch from the stored
        // needNotify here sends no notification request.
        updateViews();

        followOrEnterButton.setVisibility(fromChatRoom ? View.GONE : View.VISIBLE);

        // From here on, every checked-state change, including one made by a later updateViews
        // call, goes through the listener.
        receiveMessageSwitch.setOnCheckedChangeListener(receiveMessageListener);
        receiveMessageLayout.setOnClickListener(this);
        followOrEnterButton.setOnClickListener(this);

        // get details
        long accountId = officialAccount.getId();
        // The detail fetch is skipped if the presenter has no activity; AccountFetchCallback
        // receives the response.
        if (presenter.activity != null) {
            OfficialAccountApi.getDetails(presenter.activity, accountId, new AccountFetchCallback(presenter));
        }
    }

    public final void updateViews() {
        // Drawn before the null check, so the 70dp ring appears even with no account; dpToPx
        // converts 70dp for the current density.
        AppUtils.setCircleStrokeBackground(tempImageView, R.color.divider_color, activityContext, DensityUtils.dpToPx(activityContext, 70), 2);
        if (officialAccount == null) {
            return;
        }
        ImageUtils.loadImageWithFallback(activityContext, officialAccount.getImage(), avatarImageView, true, Integer.valueOf(R.drawable.placeholder_merchant));
        nameTextView.setText(officialAccount.getTitle());
        descriptionTextView.setText(officialAccount.getDescription());
        // Subscribed accounts get the enter label, others the follow label; onClick branches on
        // the same flag.
        followOrEnterButton.setText(getString(officialAccount.isSubscribed() ? R.string.enter_offical_account : R.string.multi_usage_follow));

        if (officialAccount.isSubscribed()) {
            receiveMessageLayout.setVisibility(View.VISIBLE);
            // The menu may not exist yet when this runs from onCreate, so onCreateOptionsMenu
            // repeats the same visibility choice.
            setMenuItemVisible(R.id.menu_more_options, true);
            // Only a needNotify of exactly 1 checks the switch; 0 or any other value leaves its
            // current state untouched rather than unchecking it.
            receiveMessageSwitch.setChecked(officialAccount.getNeedNotify() == 1);
        } else {
            receiveMessageLayout.setVisibility(View.GONE);
            setMenuItemVisible(R.id.menu_more_options, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_more_options, menu);
        // Replaces the overflow icon with a white vertical-dots icon sized for the action bar.
        menu.findItem(R.id.menu_more_options)
                .setIcon(new IconDrawable(this, MaterialCommunityIcons.mdi_dots_vertical)
                        .colorRes(android.R.color.white)
                        .actionBarSize());

        // Keeps the overflow menu hidden for accounts the user does not follow, matching
        // updateViews.
        if (officialAccount.isSubscribed()) {
            setMenuItemVisible(R.id.menu_more_options, true);
        } else {
            setMenuItemVisible(R.id.menu_more_options, false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_share:
                // Without an account there is nothing to share, so the item reports unhandled and
                // super is not called.
                if (officialAccount == null) {
                    return false;
                }
                Intent intent = new Intent();
                // Passes the whole account to ChooseUserNewActivity under
                // "INTENT_OFFICIAL_ACCOUNT".
                intent.setClass(activityContext, ChooseUserNewActivity.class);
                intent.putExtra("INTENT_OFFICIAL_ACCOUNT", officialAccount);
                startActivity(intent);
                break;
            case R.id.menu_unfollow:
                // Asks for confirmation with the account title formatted into the message; only
                // the dialog callback sends the unsubscribe request, after showing a loading
                // dialog, and UnsubscribeCallback gets both the presenter and the account id.
                DialogUtils.showSimpleDialog(
                        activityContext,
                        String.format(getString(R.string.unfollow_confirm_message), officialAccount.getTitle()),
                        R.string.unfollow_official_account,
                        R.string.cancel,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                OfficialAccountActions actions = presenter;
                                long accountId = officialAccount.getId();
                                if (actions.activity != null) {
                                    actions.activity.showProgressDialog(actions.activity.getString(R.string.loading));
                                    OfficialAccountApi.unsubscribeByPushy(actions.activity, accountId, new UnsubscribeCallback(actions, accountId));
                                }
                            }
                        });
                break;
            case R.id.menu_report:
                if (presenter != null) {
                    // Report options are fetched only when either cached list is null or empty;
                    // once both hold entries the dialog is shown from the cache without a request.
                    if (presenter.reportOptions == null
                            || presenter.reportIds == null
                            || presenter.reportOptions.size() == 0
                            || presenter.reportIds.size() == 0) {
                        OfficialAccountActions actions = presenter;
                        if (actions.activity != null) {
                            actions.activity.showProgressDialog(actions.activity.getString(R.string.loading));
                            OfficialAccountInfoActivity activity = actions.activity;
                            ReportOptionsCallback callback = new ReportOptionsCallback(actions);
                            Parameter parameter = new Parameter();
                            parameter.add("uid", UserApi.getUid(activity));
                            // A form-encoded GET to getReportOptions carrying just the user id;
                            // ReportOptionsCallback receives the reply.
                            ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                                    .params(parameter)
                                    .path("/officialAccount/getReportOptions")
                                    .contentType(ApiRequest.BodyType.FORM)
                                    .method(ApiRequest.RequestMethod.GET)
                                    .callback(callback)
                                    .request);
                        }
                    } else {
                        presenter.showReportDialog();
                    }
                }
                break;
        }
        // Every handled item except a share with no account still falls through to the base
        // handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Respond to on/off-push toggles
     */
    public CompoundButton.OnCheckedChangeListener receiveMessageListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The checked state becomes 1L and the unchecked state 0L, passed with the account
                // id as a string; for example, unchecking for account 42 calls loadAccount("42",
                // 0L).
                presenter.loadAccount(String.valueOf(officialAccount.getId()), 1L);
            } else {
                presenter.loadAccount(String.valueOf(officialAccount.getId()), 0L);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_follow_or_enter) {
            // Follow and enter share one button: an unsubscribed account sends a subscribe
            // request, a subscribed one navigates.
            if (!officialAccount.isSubscribed()) {
                OfficialAccountActions actions = presenter;
                String accountId = String.valueOf(officialAccount.getId());
                if (actions.activity != null) {
                    actions.activity.showProgressDialog(actions.activity.getString(R.string.loading));
                    OfficialAccountInfoActivity activity = actions.activity;
                    FollowCallback callback = new FollowCallback(actions);
                    Parameter parameter = new Parameter();
                    // Unlike unsubscribe, the subscribe body also carries the MiPush registration
                    // id, alongside os, user id and account id, sent as a JSON POST.
                    parameter.add("mipush_token", MiPushRegistrationIdData.getMiPushRegistrationId(activity));
                    parameter.add("os", "android");
                    parameter.add("userId", UserApi.getUid(activity));
                    parameter.add("account_id", accountId);
                    ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                            .params(parameter)
                            .path("/officialAccount/subscribeByPushy")
                            .contentType(ApiRequest.BodyType.JSON)
                            .method(ApiRequest.RequestMethod.POST)
                            .callback(callback)
                            .request);
                }
            } else {
                // When opened from the chat room, finishing returns to it instead of stacking a
                // second chat room on top.
                if (fromChatRoom) {
                    finish();
                } else {
                    // The account is handed on under the same "official_account" key this screen
                    // reads.
                    Intent intent = new Intent(this, OfficialAccountChatRoomActivity.class);
                    intent.putExtra("official_account", officialAccount);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the presenter and the share receiver to this instance on every resume. Their
        // callbacks then reach the live activity rather than a previous one. The receiver is
        // registered once, when it is made, so a share reaches it once however often this resumes.
        if (presenter == null) {
            presenter = new OfficialAccountActions(this);
        } else {
            presenter.activity = this;
        }

        if (shareReceiver == null) {
            shareReceiver = new ShareOfficialAccountReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_SHARE_OFFICIAL_ACCOUNT");
            registerReceiver(shareReceiver, filter);
        } else {
            shareReceiver.infoActivity = this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before any onResume made the receiver.
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
    }

    @Subscribe
    public void onEvent(FinishActivityEvent finishActivityEvent) {
        // Finishes only when the event names this class's simple name,
        // "OfficialAccountInfoActivity"; events naming other screens are ignored.
        if (finishActivityEvent.getActivityName().equals(OfficialAccountInfoActivity.class.getSimpleName())) {
            finish();
        }
    }
}
