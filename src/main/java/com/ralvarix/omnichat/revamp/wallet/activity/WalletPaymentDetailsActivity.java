/*
 * Confirmation screen for a transfer to a friend. It shows the wallet title, payee nickname, phone
 * and amount from the intent. On confirm it asks for fingerprint verification, then calls the
 * presenter's transferToFriends with the payee uid, amount and balance code. Its package-private
 * fields are read by OpenPaymentInfoTask, which opens the receipt. The receipt's RESULT_OK under
 * 7378 makes this screen finish with RESULT_OK and forward the destroy flag. showMessage shows a
 * toast and closes the progress dialog on the UI thread.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.wallet.presenter.WalletPaymentDetailsPresenter;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.revamp.wallet.model.User;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

public class WalletPaymentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WalletPaymentDetailsActivity";

    private TextView walletTypeView, nameView, telView, amountView;

    public Button confirmButton;
    /**
     * These fields are package-private so OpenPaymentInfoTask can copy them into the receipt
     * intent.
     */
    User payee;
    Balance balance;
    String paymentType;
    String phone;
    /**
     * The amount is kept as the intent's string and sent to the presenter as-is; it is parsed only
     * for display.
     */
    String amount;
    /**
     * Not used here, only carried on to the receipt screen so it can come back up the chain.
     */
    boolean needDestroyActivity;
    WalletPaymentDetailsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new WalletPaymentDetailsPresenter(this);
        walletTypeView = findViewById(R.id.text_view_wallet_type);
        nameView = findViewById(R.id.text_view_recipient_name);
        telView = findViewById(R.id.text_view_recipient_tel);
        amountView = findViewById(R.id.text_view_pay_amount);
        confirmButton = findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);

        balance = (Balance) getIntent().getSerializableExtra("balance");
        payee = (User) getIntent().getSerializableExtra("user");
        paymentType = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        amount = getIntent().getStringExtra("amount");
        needDestroyActivity = getIntent().getBooleanExtra("INTENT_NEED_DESTROY_ACTIVITY", false);

        getSupportActionBar().setTitle(paymentType);

        walletTypeView.setText(balance.title);
        nameView.setText(payee.nickname);
        telView.setText(phone);
        // Formatted with two decimals in the default locale; for example "12.5" shows as "12.50".
        // parseDouble throws NumberFormatException for text that is not a number.
        amountView.setText(String.format("%.2f", Double.parseDouble(amount)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter holds an activity reference, which is re-pointed at this instance on each
        // resume.
        if (presenter == null) {
            presenter = new WalletPaymentDetailsPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    public final void showMessage(final String message) {
        // runOnUiThread lets callers on other threads show the toast and close the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 7378:
                if (Activity.RESULT_OK == resultCode) {
                    // A missing result intent throws inside the try, and the flag stays false.
                    boolean needDestroyActivity = false;
                    try {
                        needDestroyActivity = data.getBooleanExtra("INTENT_NEED_DESTROY_ACTIVITY", false);
                    } catch (Exception e) {

                    }

                    // The flag is forwarded whatever its value, so the wallet list decides between
                    // finishing and reloading.
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_NEED_DESTROY_ACTIVITY", needDestroyActivity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // Skips the dialog when the activity is already closing.
                if (isFinishing()) {
                    return;
                }

                new FingerprintDialog.Builder(this)
                        .setActivity(this)
                        .setDefaultTitle()
                        .setDescription(getString(R.string.authentication_message))
                        .setDefaultPositive()
                        .setDefaultNegative()
                        .setCallback(new ServerApi.VerificationCallback() {
                            @Override
                            public void onSuccess() {
                                // The dialog stays up during the request. It is closed by
                                // OpenPaymentInfoTask on success or by showMessage.
                                showProgressDialog(getString(R.string.loading));
                                presenter.transferToFriends(payee.uid, amount, balance.code);
                            }

                            @Override
                            public void onFailure() {
                                // Failed verification sends no transfer and just reports the
                                // failure.
                                dismissProgressDialog();
                                showToast(getString(R.string.verify_failed));
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_wallet_payment_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // Returns null; onCreate sets the title from the payment type instead.
        return null;
    }
}
