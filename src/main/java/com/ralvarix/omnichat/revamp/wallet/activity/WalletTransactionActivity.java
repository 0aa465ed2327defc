/*
 * Wallet transfer form: the user enters a recipient phone or picks a user, and enters an amount.
 * onCreate reads the balance, the transaction type and an optional preselected Login from the
 * launching intent. A shared text watcher keeps the Next button dimmed until both fields hold
 * text. Next checks the amount's first character and the phone pattern, then sends a phone lookup
 * through the presenter's activity with a UserSearchCallback. The package-visible fields are what
 * OpenPaymentDetailsRunnable reads to open the details screen, and request codes 7378 and 14140
 * are handled in onActivityResult.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionPresenter;
import com.ralvarix.omnichat.revamp.wallet.presenter.WalletTransactionPresenter;
import com.ralvarix.omnichat.revamp.wallet.presenter.UserSearchCallback;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.utils.AppUtils;

public class WalletTransactionActivity extends BaseActivity implements View.OnClickListener {
    private TextView balanceView;
    private TextView walletTypeView;
    private LinearLayout phoneLayout;
    /**
     * Package-private so OpenPaymentDetailsRunnable can read the typed phone when it builds the
     * payment-details intent.
     */
    EditText phoneInput;
    private LinearLayout nameLayout;
    private TextView nameView;
    private TextView selectUserView;
    /**
     * Package-private for the same reason; its text is sent on as the "amount" extra.
     */
    EditText amountInput;
    private Button nextButton;

    private Login selectedUser;
    Balance balance;
    String transactionType;
    /**
     * Set to true only when the launching intent carried a Login with a non-empty uid; passed on
     * as INTENT_NEED_DESTROY_ACTIVITY.
     */
    boolean needDestroyActivity;

    private WalletTransactionPresenter presenter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_wallet_transaction;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from the payment details screen relays its destroy flag to this
        // screen's caller, and then this screen finishes.
        if (requestCode == 7378) {
            if (RESULT_OK == resultCode) {
                boolean needDestroyActivity = false;
                // If data is null, getBooleanExtra throws a NullPointerException, which this catch
                // absorbs, so the flag stays false.
                try {
                    needDestroyActivity = data.getBooleanExtra("INTENT_NEED_DESTROY_ACTIVITY", false);
                } catch (Exception e) {
                }
                Intent intent = new Intent();
                intent.putExtra("INTENT_NEED_DESTROY_ACTIVITY", needDestroyActivity);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 14140) {
            if (RESULT_OK == resultCode) {
                // Result from SelectUserActivity. setText on the phone field fires inputWatcher,
                // so the Next button is restyled.
                selectedUser = (Login) data.getSerializableExtra("mSelectedUser");
                nameView.setText(selectedUser.nickname);
                phoneInput.setText(selectedUser.phone);
            }
        }
        // Runs for every request code, so the base class still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.presenter = new WalletTransactionPresenter(this);

        this.balanceView = findViewById(R.id.text_view_balance);
        this.walletTypeView = findViewById(R.id.text_view_wallet_type);
        this.phoneLayout = findViewById(R.id.linear_layout_phone);
        this.phoneInput = findViewById(R.id.edit_text_tel);
        this.nameLayout = findViewById(R.id.linear_layout_name);
        this.nameView = findViewById(R.id.text_view_name);
        this.selectUserView = findViewById(R.id.text_view_select_user);
        this.amountInput = findViewById(R.id.edit_text_amount);
        this.nextButton = findViewById(R.id.button_next);

        AppUtils.setCornerRadiiBackground(selectUserView, R.color.colorPrimary, this.activityContext, 0.0F, 0.0F, 0.0F, 0.0F, 4.0F, 4.0F, 4.0F, 4.0F);

        this.selectUserView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);

        this.amountInput.addTextChangedListener(inputWatcher);
        this.phoneInput.addTextChangedListener(inputWatcher);
        // Amount input passes through DecimalInputFilter. The phone field has no filter.
        this.amountInput.setFilters(new InputFilter[]{new TransactionPresenter.DecimalInputFilter()});

        // Both fields are still empty here, so the button starts dimmed. A later setText on the
        // phone field triggers the watcher again.
        this.refreshNextButtonState();
        this.balance = (Balance) getIntent().getSerializableExtra("balance");
        this.transactionType = getIntent().getStringExtra("type");
        this.selectedUser = (Login) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA");

        // A Login without a uid counts as no preselection. With a uid, the form is prefilled and
        // the destroy flag is set.
        if (this.selectedUser == null || TextUtils.isEmpty(selectedUser.uid)) {
            this.selectedUser = null;
        } else {
            this.needDestroyActivity = true;
            this.nameView.setText(selectedUser.nickname);
            this.phoneInput.setText(selectedUser.phone);
        }

        // The type string is the toolbar title. Compared with localized strings, it also picks the
        // recipient row: phone for online transfer, name for transfer to friends. Any other value
        // keeps the layout's default visibility.
        this.getSupportActionBar().setTitle(this.transactionType);

        if (transactionType.equals(this.activityContext.getResources().getString(R.string.online_transfer))) {
            phoneLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
        } else if (transactionType.equals(this.activityContext.getResources().getString(R.string.online_transfer_to_friends))) {
            phoneLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
        }

        if (balance != null) {
            // For example, balance 25.5 and code "PTS" display as "25.5 PTS".
            String amountString = balance.balance + " " + balance.code;
            this.balanceView.setText(amountString);
            this.walletTypeView.setText(balance.title);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the presenter is pointed back at this instance, and one is created if
        // none exists.
        if (this.presenter == null) {
            this.presenter = new WalletTransactionPresenter(this);
        } else {
            this.presenter.activity = this;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                // refreshNextButtonState restyles the button and also returns whether both fields
                // are non-empty. A tap on the dimmed button is still delivered but does nothing.
                if (this.refreshNextButtonState()) {
                    String text = amountInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Only the first character is tested. For example, "12.5" passes, while
                        // ".5" shows the invalid-amount toast.
                        char firstAmount = text.charAt(0);
                        if (AppUtils.isNumeric(String.valueOf(firstAmount))) {
                            String tel = this.phoneInput.getText().toString().trim();
                            // The trimmed phone must match Patterns.PHONE. The request itself
                            // sends the same trimmed text.
                            if (Patterns.PHONE.matcher(tel).matches()) {
                                // look up the recipient by phone before opening the payment details
                                WalletTransactionPresenter transactionPresenter = this.presenter;
                                // No request and no dialog if the presenter holds no activity; the
                                // tap is then silently ignored.
                                if (transactionPresenter.activity != null) {
                                    // The dialog opened here is closed by showError on failure, or
                                    // by OpenPaymentDetailsRunnable before the details screen
                                    // opens.
                                    transactionPresenter.activity.showProgressDialog(transactionPresenter.activity.getString(R.string.multi_usage_submitting_data));
                                    WalletTransactionActivity activity = transactionPresenter.activity;
                                    UserSearchCallback callback = new UserSearchCallback(transactionPresenter);
                                    Parameter parameter = new Parameter();
                                    parameter.add("phone", tel);
                                    // GET to getTargetDetailByPhone with the trimmed phone. The
                                    // response goes to UserSearchCallback, which holds the
                                    // presenter.
                                    ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl)
                                            .params(parameter)
                                            .path("/EmWallet/api/getTargetDetailByPhone")
                                            .contentType(ApiRequest.BodyType.JSON)
                                            .method(ApiRequest.RequestMethod.GET)
                                            .callback(callback)
                                            .request);
                                }
                            } else {
                                showToast(getString(R.string.login_toast_enter_username));
                            }
                        } else {
                            showToast(getString(R.string.toast_invalid_amount));
                        }
                    } else {
                        showToast(getString(R.string.toast_invalid_amount));
                    }
                }
                break;
            case R.id.text_view_select_user:
                // The matching result arrives in onActivityResult under code 14140.
                startActivityForResult(new Intent(this, SelectUserActivity.class), 14140);
                break;
        }
    }

    /**
     * Posts to the UI thread, so callers off the main thread can report a failure. It also closes
     * the dialog opened by the Next click.
     */
    public final void showError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
                dismissProgressDialog();
            }
        });
    }

    private void enableNextButton() {
        // Only the look changes: alpha 255 is opaque and 102 is about 40%. The click listener
        // stays attached either way.
        this.nextButton.getBackground().setAlpha(255);
        this.nextButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void disableNextButton() {
        this.nextButton.getBackground().setAlpha(102);
        this.nextButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
    }

    /**
     * Whitespace-only text counts as filled here, although the phone is trimmed before pattern
     * matching.
     */
    private boolean refreshNextButtonState() {
        if (!TextUtils.isEmpty(amountInput.getText().toString())
                && !TextUtils.isEmpty(phoneInput.getText().toString())) {
            this.enableNextButton();
            return true;
        }
        this.disableNextButton();
        return false;
    }

    /**
     * One watcher is shared by both fields, and only afterTextChanged acts.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshNextButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };
}
