/*
 * Lets the user set up a red packet and send it after fingerprint verification. onCreate reads the
 * room type, group count and opponent login from the intent, wires the text watchers and click
 * listeners, and asks the presenter to load payment details. As amount or quantity changes,
 * refreshCreditAndButton keeps the credit total and the create button state in step with the
 * inputs. Pressing create checks the inputs against paymentDetail limits and the group size, then
 * shows a FingerprintDialog. On success, that dialog passes the current field values and
 * currencyCode to presenter.createGift. paymentDetail and currencyCode are public or package
 * fields that are filled from outside this class.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter.CreateRedPacketPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.PaymentDetail;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import java.util.Locale;

/**
 * Shows the create red packet screen
 */
public class CreateRedPacketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of distributionMode. In random mode the amount field holds the total. In identical
     * mode it holds the amount for each packet. Either way, creditView shows the total.
     */
    public static final int TYPE_RANDOM = 0;
    public static final int TYPE_IDENTICAL = 1;

    private LinearLayout randomIdenticalLayout;
    public TextView splitTypeLabel;
    public TextView changeModeLabel;
    public TextView creditView;
    public TextView totalAmountEachView;
    public TextView groupMemberCountView;
    private LinearLayout quantityLayout;
    private Button createButton;
    public EditText messageInput;
    public TextView currentInputCount;
    public TextView inputMaxView;
    public TextView balanceCreditsView;
    public EditText totalAmountInput;
    public EditText quantityInput;
    /**
     * Read from the intent. 100 hides the mode toggle and quantity row and sends quantity "1". 300
     * requires a quantity and checks it against groupCount and the max packet count.
     */
    int roomType;
    int distributionMode = TYPE_RANDOM;
    private int groupCount;
    Login opponentLogin;
    Spinner currencySpinner;
    /**
     * Written by CurrencySpinnerUpdater's selection listener and passed unchanged to createGift.
     * It stays null until a selection callback runs.
     */
    String currencyCode;

    CreateRedPacketPresenter presenter;
    /**
     * Set from outside this class. Every limit check on create tests it for null first, and that
     * check is passed over while it is null.
     */
    public PaymentDetail paymentDetail;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_create_red_packet;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.send_red_packet);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter holds a reference to the activity, so on resume it is pointed back at this
        // instance, or rebuilt if it was lost.
        if (presenter == null)
            presenter = new CreateRedPacketPresenter(this);
        else presenter.activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CreateRedPacketPresenter(this);

        // A missing room type is treated as 100, and a missing group count as 0.
        roomType = getIntent().getIntExtra("room_type", 100);
        groupCount = getIntent().getIntExtra("group_count", 0);
        opponentLogin = (Login) getIntent().getSerializableExtra("login_opponent");

        currencySpinner = findViewById(R.id.spinner_currency);
        randomIdenticalLayout = findViewById(R.id.linear_layout_random_identical);
        splitTypeLabel = findViewById(R.id.text_view_1);
        changeModeLabel = findViewById(R.id.text_view_2);
        totalAmountEachView = findViewById(R.id.text_view_total_amount_each);
        totalAmountInput = findViewById(R.id.edit_text_total);
        quantityLayout = findViewById(R.id.linear_layout_quantity);
        quantityInput = findViewById(R.id.edit_text_quantity);
        groupMemberCountView = findViewById(R.id.text_view_group_member_count);
        messageInput = findViewById(R.id.edit_text_message);
        currentInputCount = findViewById(R.id.text_view_current_input);
        inputMaxView = findViewById(R.id.text_view_input_max);
        balanceCreditsView = findViewById(R.id.text_view_balance_credits);
        creditView = findViewById(R.id.text_view_credit);
        createButton = findViewById(R.id.button_create);

        //assign text watcher and click listener
        totalAmountInput.addTextChangedListener(recalculateWatcher);
        // Amount and quantity both feed the credit total and the button state, so both share the
        // recalculating watcher. The message only updates its character counter.
        quantityInput.addTextChangedListener(recalculateWatcher);
        messageInput.addTextChangedListener(lengthWatcher);

        // The shown maximum and the LengthFilter must use the same number, or the counter will
        // disagree with what can be typed.
        inputMaxView.setText("50");
        messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        randomIdenticalLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);

        // The same decimal filter is set on the amount input and on the credit view.
        totalAmountInput.setFilters(new InputFilter[]{new TransactionPresenter.DecimalInputFilter()});
        creditView.setFilters(new InputFilter[]{new TransactionPresenter.DecimalInputFilter()});

        // The button state is computed here by the same rules as refreshCreditAndButton, so it is
        // right before the user types anything.
        String totalAmount = totalAmountInput.getText().toString();
        String quantity = quantityInput.getText().toString();

        if (roomType == 300) {
            createButton.setEnabled(!TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(quantity));
            createButton.setClickable(!TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(quantity));
            createButton.setBackgroundResource(TextUtils.isEmpty(totalAmount) || TextUtils.isEmpty(quantity) ?
                    R.drawable.btn_loyalty_disable : R.drawable.btn_loyalty_selector);
        } else {
            createButton.setEnabled(!TextUtils.isEmpty(totalAmount));
            createButton.setClickable(!TextUtils.isEmpty(totalAmount));
            createButton.setBackgroundResource(TextUtils.isEmpty(totalAmount) ?
                    R.drawable.btn_loyalty_disable : R.drawable.btn_loyalty_selector);
        }

        // Room type 100 hides both the random/identical toggle and the quantity row. Only room
        // type 300 shows the group member count.
        randomIdenticalLayout.setVisibility(roomType == 100 ? View.GONE : View.VISIBLE);
        quantityLayout.setVisibility(roomType == 100 ? View.GONE : View.VISIBLE);
        if (roomType == 300)
            groupMemberCountView.setText(String.format(getString(R.string.group_member_count), groupCount));

        updateModeLabels();
        presenter.loadPaymentDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_random_identical:
                // Flips between the two modes. updateModeLabels must run before the amount is
                // converted, so the labels match the new meaning of the field.
                if (distributionMode == TYPE_RANDOM)
                    distributionMode = TYPE_IDENTICAL;
                else if (distributionMode == TYPE_IDENTICAL)
                    distributionMode = TYPE_RANDOM;
                updateModeLabels();

                // If amount and quantity are not empty, convert the entered amount to the new distribution mode
                String totalString = totalAmountInput.getText().toString();
                String quantityString = quantityInput.getText().toString();
                // Rewrites the amount so the total stays the same across modes. For example, total
                // 10 with quantity 4 becomes 2.50 each in identical mode, and switching back gives
                // 2.50 × 4 = 10.00.
                if (!TextUtils.isEmpty(totalString) && !TextUtils.isEmpty(quantityString)) {
                    if (distributionMode == TYPE_RANDOM) {
                        double total = Double.parseDouble(totalString) * Double.parseDouble(quantityString);
                        totalAmountInput.setText(String.format(Locale.US, "%.2f", total));
                    } else if (distributionMode == TYPE_IDENTICAL) {
                        double amount = Double.parseDouble(totalString) / Double.parseDouble(quantityString);
                        totalAmountInput.setText(String.format(Locale.US, "%.2f", amount));
                    }
                }
                // setText above already re-fires the watcher, but this call also covers the case
                // where no conversion happened.
                refreshCreditAndButton();
                break;
            case R.id.button_create:
                // This is the derived total from creditView, not the account balance. It is
                // compared with getBalanceRemaining below.
                double balanceCredits = Double.parseDouble(creditView.getText().toString());
                if (TextUtils.isEmpty(totalAmountInput.getText().toString()) && paymentDetail != null) {
                    showToast(getString(R.string.red_packet_credit_value_between_amount,
                            paymentDetail.getMinCrsPerPacket(), paymentDetail.getMaxCrsPerPacket()));
                    return;
                }

                double totalCredits = Double.parseDouble(totalAmountInput.getText().toString());
                // The range is checked against the field as entered. That is the total in random
                // mode and the amount for each packet in identical mode.
                if (paymentDetail != null && (totalCredits < paymentDetail.getMinCrsPerPacket()
                        || totalCredits > paymentDetail.getMaxCrsPerPacket())) {
                    showToast(getString(R.string.red_packet_credit_value_between_amount,
                            paymentDetail.getMinCrsPerPacket(), paymentDetail.getMaxCrsPerPacket()));
                    return;
                }
                if (paymentDetail != null && balanceCredits > paymentDetail.getBalanceRemaining()) {
                    showToast(getString(R.string.exceed_balance));
                    return;
                }
                // Quantity rules apply only to room type 300. Empty or zero is rejected first,
                // then anything above getMaxPacket, then anything above groupCount.
                if (roomType == 300) {
                    if (TextUtils.isEmpty(quantityInput.getText().toString()) ||
                            Integer.parseInt(quantityInput.getText().toString()) == 0) {
                        showToast(getString(R.string.quantity_cannot_less_than_1));
                        return;
                    } else {
                        int quantity = Integer.parseInt(quantityInput.getText().toString());
                        if (paymentDetail != null && quantity > paymentDetail.getMaxPacket()) {
                            showToast(getString(R.string.red_packet_quantity_value_between_amount,
                                    paymentDetail.getMaxPacket()));
                            return;
                        } else if (quantity > groupCount) {
                            showToast(getString(R.string.exceed_group_count));
                            return;
                        }
                    }
                    double usedCredit = 0;
                    if (!TextUtils.isEmpty(creditView.getText().toString()))
                        usedCredit = Double.valueOf(creditView.getText().toString());
                    double input = 0;
                    if (!TextUtils.isEmpty(totalAmountInput.getText().toString()))
                        input = Double.valueOf(totalAmountInput.getText().toString());
                    int quantity = 0;
                    if (!TextUtils.isEmpty(quantityInput.getText().toString()))
                        quantity = Integer.valueOf(quantityInput.getText().toString());
                    // Mode 0 is random. The total must give at least 0.01 per packet. For example,
                    // 0.03 credits over 5 packets is 0.006, so it is rejected.
                    if (distributionMode == 0 && (0.01 > (usedCredit / quantity))) {
                        showToast(getString(R.string.not_enough_credits_for_each_red_packet));
                        return;
                    }
                }

                // Skips showing the dialog on an activity that is already closing.
                if (isFinishing())
                    return;
                FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                builder.activity = this;
                builder = builder.setDefaultTitle();
                builder.description = getString(R.string.authentication_message);
                builder = builder.setDefaultPositive().setDefaultNegative();
                builder.callback = new ServerApi.VerificationCallback() {
                    @Override
                    public void onSuccess() {
                        // Values are read from the views when verification succeeds, not when
                        // create was pressed. It returns silently if there is no presenter or no
                        // stored login.
                        if (presenter == null)
                            return;
                        Login user = UserApi.loadLogin(CreateRedPacketActivity.this);
                        if (user == null)
                            return;
                        String receiverName = AppUtils.getDisplayName(opponentLogin);
                        String senderName = user.nickname;
                        // The credit view's total is sent, not the raw amount field. So in
                        // identical mode the amount each times the quantity is what is sent.
                        String giftAmount = creditView.getText().toString();
                        // Room type 100 has its quantity row hidden, so a single packet is always
                        // sent.
                        String quantity = roomType == 100 ? "1" : quantityInput.getText().toString();
                        String type = distributionMode == TYPE_RANDOM ? "random" : "identical";
                        String message = messageInput.getText().toString();
                        String currency = currencyCode;
                        presenter.createGift(receiverName, senderName, giftAmount, quantity, type, message, currency);
                    }

                    @Override
                    public void onFailure() {
                        // Dismisses any progress dialog before showing the failure toast.
                        dismissProgressDialog();
                        showToast(getString(R.string.verify_failed));
                    }
                };
                builder.show();
                break;
        }
    }

    /**
     * Shows the current mode, offers the opposite one as the change target, and switches the
     * amount header between "total" and "amount each".
     */
    private void updateModeLabels() {
        if (distributionMode == TYPE_RANDOM) {
            splitTypeLabel.setText(getString(R.string.random) + ", ");
            changeModeLabel.setText(getString(R.string.change_to) + getString(R.string.identical));
        } else if (distributionMode == TYPE_IDENTICAL) {
            splitTypeLabel.setText(getString(R.string.identical) + ", ");
            changeModeLabel.setText(getString(R.string.change_to) + getString(R.string.random));
        }
        totalAmountEachView.setText(getString(distributionMode == TYPE_RANDOM ? R.string.total
                : R.string.amount_each));
    }

    /**
     * Recomputes the credit total from the amount, the quantity and the mode, then enables or
     * disables the create button. It runs on every amount or quantity edit, including edits made
     * by setText.
     */
    private void refreshCreditAndButton() {
        String totalAmount = totalAmountInput.getText().toString();
        String quantity = quantityInput.getText().toString();

        if (!TextUtils.isEmpty(totalAmount) && !totalAmount.startsWith(".")) {
            if (distributionMode == TYPE_RANDOM) {
                double amount = Double.parseDouble(totalAmount);
                // Random mode shows the parsed value as is, for example "12.5". Identical mode
                // formats to two decimals, for example 2.5 × 3 gives "7.50".
                creditView.setText(String.valueOf(amount));
            } else if (distributionMode == TYPE_IDENTICAL && !TextUtils.isEmpty(quantity)) {
                double amount = Double.parseDouble(totalAmount) * Double.parseDouble(quantity);
                creditView.setText(String.format(Locale.US, "%.2f", amount));
            }
        } else {
            if (totalAmount.startsWith(".")) {
                // Input such as ".5" becomes "0.5" with the cursor at the end. That setText fires
                // the watcher again, which then computes the credit from "0.5".
                totalAmountInput.setText("0" + totalAmount);
                totalAmountInput.setSelection(totalAmountInput.getText().length());
            } else creditView.setText("0.0");
        }

        // Room type 300 needs both an amount and a quantity before create is enabled. Other room
        // types need only the amount.
        if (roomType == 300) {
            createButton.setEnabled(!TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(quantity));
            createButton.setClickable(!TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(quantity));
            createButton.setBackgroundResource(TextUtils.isEmpty(totalAmount) || TextUtils.isEmpty(quantity) ?
                    R.drawable.btn_loyalty_disable : R.drawable.btn_loyalty_selector);
        } else {
            createButton.setEnabled(!TextUtils.isEmpty(totalAmount));
            createButton.setClickable(!TextUtils.isEmpty(totalAmount));
            createButton.setBackgroundResource(TextUtils.isEmpty(totalAmount) ?
                    R.drawable.btn_loyalty_disable : R.drawable.btn_loyalty_selector);
        }
    }

    private TextWatcher lengthWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the live character count next to the 50-character maximum.
            currentInputCount.setText(String.valueOf(s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher recalculateWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both the amount and quantity fields route every change through
            // refreshCreditAndButton.
            refreshCreditAndButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_history, menu);
        // Gives the history menu item a white history icon sized for the action bar.
        menu.findItem(R.id.menu_history)
                .setIcon(new com.joanzapata.iconify.IconDrawable(this, MaterialCommunityIcons.mdi_history)
                        .colorRes(android.R.color.white).actionBarSize());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The history item opens RedPacketHistoryActivity. Every other item goes to the base
        // handling.
        if (id == R.id.menu_history) {
            Intent intent = new Intent(this, RedPacketHistoryActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
