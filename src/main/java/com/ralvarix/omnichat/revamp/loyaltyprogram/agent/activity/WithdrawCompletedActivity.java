/*
 * Shows the result of a wallet withdrawal: the withdrawn amount after the currency from
 * INTENT_CURRENCY, and the remaining wallet balance. Both figures come from the Wallet in
 * INTENT_WALLET and are formatted to two decimals, and the Done button only closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Wallet;

import java.text.DecimalFormat;

public class WithdrawCompletedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_withdraw_complete;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.withdraw);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    private TextView withdrawAmountText;
    private TextView balanceText;
    private Button doneButton;
    private Wallet wallet;
    private String currency;

    private DecimalFormat amountFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.currency = this.getIntent().getStringExtra("INTENT_CURRENCY");
        this.wallet = (Wallet) this.getIntent().getSerializableExtra("INTENT_WALLET");

        this.withdrawAmountText = (TextView) findViewById(R.id.text_view_withdraw_amount);
        this.balanceText = (TextView) findViewById(R.id.text_view_available_balance);
        this.doneButton = (Button) findViewById(R.id.button_done);

        this.doneButton.setOnClickListener(this);

        // Without a Wallet extra, both texts keep their layout defaults.
        if (this.wallet != null) {
            // E.g. currency MYR and a withdraw amount of 50 show "MYR 50.00".
            this.withdrawAmountText.setText(this.currency + " " + this.amountFormat.format(this.wallet.getWithdrawAmount()));
            this.balanceText.setText(this.getString(R.string.param_credits, this.amountFormat.format(this.wallet.getOmniwalletBalance())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_done:
                this.finish();
                break;

        }
    }
}
