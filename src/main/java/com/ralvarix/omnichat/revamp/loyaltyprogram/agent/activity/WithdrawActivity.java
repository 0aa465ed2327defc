/*
 * Lets an agent choose to withdraw commission either to the wallet or to a bank, using the
 * Commission passed in the INTENT_COMMISSION extra. onCreate labels both options with their
 * amounts, greys out any option whose amount is zero, and preselects the wallet if it has an
 * amount, otherwise the bank. onClick changes the selection and calls updateWithdrawButton, which
 * enables the button only when a method is picked and some amount is nonzero; the same method also
 * gates the withdraw tap. A wallet withdrawal asks for fingerprint verification, calls
 * CommissionApi.withdraw, then opens WithdrawCompletedActivity and tells CommissionActivity to
 * finish; a bank withdrawal opens AgentWithdrawFromBankActivity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.commissionapi.CommissionApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Agent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Commission;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.WalletCover;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.withdraw);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    private LinearLayout walletLayout;
    private ImageView walletIcon;
    private TextView walletText;
    private LinearLayout bankLayout;
    private ImageView bankIcon;
    private TextView bankText;
    private Button withdrawButton;

    private DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * 0 means nothing is selected; only onCreate and onClick change this value.
     */
    private int selectedMethod = 0; // wallet = 1, bank = 2
    /**
     * Taken from the INTENT_COMMISSION extra; every amount and the currency shown here come from
     * its withdrawal info.
     */
    Commission commission;
    Agent agent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Login login = UserApi.loadLogin(activityContext);
        if ((login != null) && (login.agent != null)) {
            this.agent = login.agent;
        }

        this.commission = (Commission) getIntent().getSerializableExtra("INTENT_COMMISSION");
        this.walletLayout = (LinearLayout) findViewById(R.id.linear_layout_wallet);
        this.walletIcon = (ImageView) findViewById(R.id.image_view_wallet);
        this.walletText = (TextView) findViewById(R.id.text_view_wallet);
        this.bankLayout = (LinearLayout) findViewById(R.id.linear_layout_bank);
        this.bankIcon = (ImageView) findViewById(R.id.image_view_bank);
        this.bankText = (TextView) findViewById(R.id.text_view_bank);
        this.withdrawButton = (Button) findViewById(R.id.button_withdraw);

        this.walletLayout.setOnClickListener(this);
        this.bankLayout.setOnClickListener(this);
        this.withdrawButton.setOnClickListener(this);

        if (this.commission != null) {
            this.walletText.setText(this.getString(R.string.withdraw_wallet, this.commission.getWithdrawalInfo().getCurrency(), this.amountFormat.format(this.commission.getWithdrawalInfo().getWalletAmount())));
            this.bankText.setText(this.getString(R.string.withdraw_bank, this.commission.getWithdrawalInfo().getCurrency(), this.amountFormat.format(this.commission.getWithdrawalInfo().getBankAmount())));

            // An amount of exactly zero greys out the option, and onClick also ignores taps on it.
            if (this.commission.getWithdrawalInfo().getWalletAmount() == 0) {
                this.walletIcon.setImageResource(R.drawable.ic_withdraw_uncheck);
                this.walletText.setTextColor(ContextCompat.getColor(activityContext, R.color.text_hint));
            } else {
                this.walletText.setTextColor(ContextCompat.getColor(activityContext, android.R.color.black));
                // The wallet wins when both amounts are nonzero, e.g. wallet 10.00 and bank 5.00
                // select the wallet.
                this.selectedMethod = 1;
                this.walletIcon.setImageResource(R.drawable.ic_withdraw_check);
            }

            if (this.commission.getWithdrawalInfo().getBankAmount() == 0) {
                this.bankIcon.setImageResource(R.drawable.ic_withdraw_uncheck);
                this.bankText.setTextColor(ContextCompat.getColor(activityContext, R.color.text_hint));
            } else {
                this.bankText.setTextColor(ContextCompat.getColor(activityContext, android.R.color.black));
                // Wallet is already selected, so the button state is left untouched
                if (this.selectedMethod == 1) {
                    return;
                }
                this.selectedMethod = 2;
                this.bankIcon.setImageResource(R.drawable.ic_withdraw_check);
            }

            // Example: wallet 0 and bank 5 select the bank and enable the button; both amounts
            // zero leave nothing selected and disable it.
            updateWithdrawButton();
        }
    }

    /**
     * Returns whether a withdrawal may go ahead; a disabled button gets background alpha 102 (40%
     * of 255), an enabled one full 255.
     */
    private boolean updateWithdrawButton() {
        // When both amounts are zero the button is disabled whatever the selection.
        if ((this.commission.getWithdrawalInfo().getWalletAmount() == 0) && (this.commission.getWithdrawalInfo().getBankAmount() == 0)) {
            this.withdrawButton.getBackground().setAlpha(102);
            this.withdrawButton.setEnabled(false);
            return false;
        } else if (this.selectedMethod != 0) {
            this.withdrawButton.getBackground().setAlpha(255);
            this.withdrawButton.setEnabled(true);
            return true;
        } else {
            this.withdrawButton.getBackground().setAlpha(102);
            this.withdrawButton.setEnabled(false);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_layout_wallet:
                // A tap on an option with a zero amount, or on the option already selected,
                // changes nothing.
                if (this.commission.getWithdrawalInfo().getWalletAmount() == 0) {
                    return;
                } else if (this.selectedMethod == 1) {
                    return;
                }

                // Selecting one option unchecks the other, so at most one icon shows as checked.
                this.selectedMethod = 1;
                this.walletIcon.setImageResource(R.drawable.ic_withdraw_check);
                this.bankIcon.setImageResource(R.drawable.ic_withdraw_uncheck);

                updateWithdrawButton();
                break;

            case R.id.linear_layout_bank:
                if (this.commission.getWithdrawalInfo().getBankAmount() == 0) {
                    return;
                } else if (this.selectedMethod == 2) {
                    return;
                }

                this.selectedMethod = 2;
                this.walletIcon.setImageResource(R.drawable.ic_withdraw_uncheck);
                this.bankIcon.setImageResource(R.drawable.ic_withdraw_check);

                updateWithdrawButton();
                break;

            case R.id.button_withdraw:
                // Checks the state again here instead of relying only on the button's enabled
                // flag.
                if (updateWithdrawButton()) {
                    if (this.selectedMethod == 1) {
                        // Skips building the dialog while the activity is finishing.
                        if (!isFinishing()) {
                            FingerprintDialog.Builder builder = new FingerprintDialog.Builder(WithdrawActivity.this);
                            builder.activity = WithdrawActivity.this;
                            FingerprintDialog.Builder titledBuilder = builder.setDefaultTitle();
                            // The message takes the wallet amount with two decimals, then the
                            // currency code.
                            titledBuilder.description = getString(R.string.withdraw_wallet_message,amountFormat.format(commission.getWithdrawalInfo().getWalletAmount()),commission.getWithdrawalInfo().getCurrency());
                            FingerprintDialog.Builder dialogBuilder = titledBuilder
                                .setDefaultPositive()
                                .setDefaultNegative();
                            // Runs after fingerprint verification: onSuccess sends the wallet
                            // withdrawal, onFailure sends nothing and shows verify_failed.
                            dialogBuilder.callback = new ServerApi.VerificationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The progress dialog stays up until one of the four
                                        // LoadCallback methods dismisses it.
                                        WithdrawActivity.this.showProgressDialog(WithdrawActivity.this.getString(R.string.loading));

                                        CommissionApi.withdraw(
                                            WithdrawActivity.this.activityContext,
                                            String.valueOf(WithdrawActivity.this.agent.getId()),
                                            commission.getWithdrawalInfo().getCurrency(),
                                            CommissionApi.WithdrawMethod.wallet,
                                            new LoadCallback() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    WithdrawActivity.this.dismissProgressDialog();
                                                    // The response is parsed with Gson; if parsing
                                                    // yields null, the progress dialog closes and the
                                                    // screen stays open with no message.
                                                    WalletCover walletCover = new Gson().fromJson(result, WalletCover.class);
                                                    if (walletCover != null) {
                                                        Intent intent = new Intent(WithdrawActivity.this.activityContext, WithdrawCompletedActivity.class);
                                                        intent.putExtra("INTENT_WALLET", walletCover.getData().getWallet());
                                                        intent.putExtra("INTENT_CURRENCY", commission.getWithdrawalInfo().getCurrency());
                                                        WithdrawActivity.this.startActivity(intent);

                                                        // Closes the commission list and then this screen,
                                                        // so going back from the completion screen returns
                                                        // to neither.
                                                        EventBusUtils.postEvent(new FinishActivityEvent(CommissionActivity.class.getSimpleName()));
                                                        WithdrawActivity.this.finish();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, String message) {
                                                    WithdrawActivity.this.dismissProgressDialog();
                                                    WithdrawActivity.this.showToast(message);
                                                }

                                                @Override
                                                public void onException(String message, Exception error, int statusCode) {
                                                    WithdrawActivity.this.dismissProgressDialog();
                                                    WithdrawActivity.this.showToast(message);
                                                }

                                                @Override
                                                public void onMessage(String message) {
                                                    WithdrawActivity.this.dismissProgressDialog();
                                                    WithdrawActivity.this.showToast(message);
                                                }
                                            });
                                    }

                                    @Override
                                    public void onFailure() {
                                        WithdrawActivity.this.dismissProgressDialog();
                                        WithdrawActivity.this.showToast(WithdrawActivity.this.getString(R.string.verify_failed));
                                    }
                                };
                            dialogBuilder.show();
                        }
                    } else if (this.selectedMethod == 2) {
                        // Bank withdrawals go on in a separate screen with the same Commission;
                        // this screen stays open until a FinishActivityEvent names it.
                        Intent intent = new Intent (this, AgentWithdrawFromBankActivity.class);
                        intent.putExtra("INTENT_COMMISSION", commission);
                        this.startActivity(intent);
                    }
                }
                break;

        }
    }


    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Matched by simple class name, like the check in CommissionActivity.
        if (event.getActivityName().equals(WithdrawActivity.class.getSimpleName())) {
            this.finish();
        }
    }
}
