/*
 * Receipt screen shown after a transfer. It reads the same payment extras as the details screen,
 * plus the transaction id and date, displays them and logs a screen view. Done returns RESULT_OK
 * with the INTENT_NEED_DESTROY_ACTIVITY flag as it was received, and the details screen forwards
 * that flag up under request code 7378.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.revamp.wallet.model.User;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.Date;

public class WalletPaymentInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WalletPaymentInfoActivity";

    TextView idView, walletTypeView, nameView, telView, amountView, dateView;
    Button doneButton;
    private String paymentType, phone, amount, transactionId, transactionDate;
    private Balance balance;
    private User payee;
    private boolean needDestroyActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        idView = findViewById(R.id.text_view_id);
        walletTypeView = findViewById(R.id.text_view_wallet_type);
        nameView = findViewById(R.id.text_view_recipient_name);
        telView = findViewById(R.id.text_view_recipient_tel);
        amountView = findViewById(R.id.text_view_pay_amount);
        dateView = findViewById(R.id.text_view_date);
        doneButton = findViewById(R.id.button_done);
        doneButton.setOnClickListener(this);

        balance = (Balance) getIntent().getSerializableExtra("balance");
        payee = (User) getIntent().getSerializableExtra("user");
        paymentType = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        amount = getIntent().getStringExtra("amount");
        transactionId = getIntent().getStringExtra("transaction_id");
        transactionDate = getIntent().getStringExtra("transaction_date");
        // Defaults to false when the caller did not set the flag.
        needDestroyActivity = getIntent().getBooleanExtra("INTENT_NEED_DESTROY_ACTIVITY", false);

        getSupportActionBar().setTitle(paymentType);

        // The id is inserted into the transaction_id string resource as its format argument.
        idView.setText(getString(R.string.transaction_id, transactionId));
        walletTypeView.setText(balance.title);
        nameView.setText(payee.nickname);
        telView.setText(phone);
        // Shown with two decimals in the default locale; parseDouble throws for text that is not a
        // number.
        amountView.setText(String.format("%.2f", Double.parseDouble(amount)));

        // The date arrives as text in the pattern yyyy-MM-dd HH:mm:ss. It is parsed with that
        // pattern and shown in the localized format at index 5 of dateFormats.
        Date date = LocalizedDateUtils.parseDate(transactionDate, "yyyy-MM-dd HH:mm:ss");
        dateView.setText(LocalizedDateUtils.formatLocalized(date, LocalizedDateUtils.dateFormats[5]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_done:
                // Only this button sets a result in this class. It hands the flag back exactly as
                // received so the screens below can choose to close.
                Intent intent = new Intent();
                intent.putExtra("INTENT_NEED_DESTROY_ACTIVITY", needDestroyActivity);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_wallet_payment_info;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return null;
    }
}
