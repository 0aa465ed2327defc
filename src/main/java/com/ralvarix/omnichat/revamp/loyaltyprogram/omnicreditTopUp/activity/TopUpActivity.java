/*
 * Lets the user pick a number of credits to top up, shows the price in MYR, and opens the payment
 * screen. onCreate binds the views, loads the preset amounts from a string array into a
 * three-column grid, and asks TopUpActivityHolder to fetch the balance for the currency code MYR.
 * Tapping a grid cell or typing in the custom amount field sets credit; updatePaymentText then
 * recomputes paymentAmount as credit times creditRate, and updatePayButton decides whether payment
 * is allowed. The pay button runs that check again before passing both values to
 * OmniCreditTopUpPaymentActivity, and a FinishActivityEvent that names this class closes the
 * screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.adapter.AmountAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.adapter.AmountSelector;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.c.TopUpActivityHolder;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TopUpActivity extends BaseActivity {

    private RecyclerView amountRecyclerView;
    private LinearLayout otherAmountLayout;
    private EditText amountEditText;
    private TextView hintTextView;
    private TextView payAmountTextView;
    private Button makePaymentButton;
    public TextView balanceCurrencyTextView;
    private TextView paymentCurrencyTextView;

    private AmountAdapter amountAdapter;

    /**
     * Number of credits chosen: taken from a preset cell or from the typed text, or 0 when the
     * custom cell is picked and nothing valid has been typed.
     */
    private double credit = 0.0;
    /**
     * Always credit times creditRate, as last computed by updatePaymentText; it is sent as the
     * "amount" extra.
     */
    private double paymentAmount;
    /**
     * These bounds, checked inclusively by isAmountInRange, apply only to typed custom amounts,
     * since preset cells skip the check; they are also shown in the hint text.
     */
    private int maxAmount = 5000;
    private int minAmount = 10;

    /**
     * Positions 0 to 4 are preset amounts and 5 opens the custom field. It starts at 0, which
     * matches the first preset that onCreate loads into credit.
     */
    private int selectedPosition;

    private TopUpActivityHolder activityHolder;
    /**
     * Set from the MYR rate (CurrencyRateCallback). While it is 0, the payment is 0 and
     * updatePayButton keeps the button disabled.
     */
    public double creditRate;
    /**
     * Always gives two decimals, so 12.5 formats as 12.50.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public double creditBalance;
    public TextView topUpAmountTextView;
    public TextView otherAmountTextView;
    public ImageView profileImageView;
    public TextView customerNameTextView;
    public TextView balanceCreditsTextView;
    public TextView totalPaymentTextView;
    private TextView paymentCreditsTextView;
    private Spinner countrySpinner;
    private ArrayList<String> amounts = new ArrayList<>();

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }


    @Override
    public final String getToolbarTitle() {
        return getString(R.string.top_up);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_top_up;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Activity Holder
        activityHolder = new TopUpActivityHolder(this);

        // Initialize widgets
        profileImageView = (ImageView) findViewById(R.id.image_view_profile);
        customerNameTextView = (TextView) findViewById(R.id.text_view_cust_name);
        balanceCreditsTextView = (TextView) findViewById(R.id.text_view_balance_credits);
        totalPaymentTextView = (TextView) findViewById(R.id.text_view_total_payment);
        paymentCreditsTextView = (TextView) findViewById(R.id.text_view_payment_credits);
        countrySpinner = (Spinner) findViewById(R.id.spinner);
        topUpAmountTextView = (TextView) findViewById(R.id.text_view_top_up_amount);
        amountRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        otherAmountLayout = (LinearLayout) findViewById(R.id.linear_layout_amount);
        otherAmountTextView = (TextView) findViewById(R.id.text_view_other_amount);
        amountEditText = (EditText) findViewById(R.id.edit_text_amount);
        hintTextView = (TextView) findViewById(R.id.text_view_hint);
        payAmountTextView = (TextView) findViewById(R.id.text_view_pay_amount);
        makePaymentButton = (Button) findViewById(R.id.button_make_payment);
        balanceCurrencyTextView = (TextView) findViewById(R.id.in_credits_total_balance);
        paymentCurrencyTextView = (TextView) findViewById(R.id.in_credits_total_payments);

        //Spinner Data
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.malaysia));

        // Both the closed view and the dropdown rows use normal_text_size, set in pixels because
        // getDimension returns a pixel value.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text_size));
                return v;
            }

            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                final View v = super.getDropDownView(position, convertView, parent);
                ((CheckedTextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text_size));
                return v;
            }
        };
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(this.countrySelectedListener);

        // Set Text by concatenating String Resources
        balanceCurrencyTextView.setText(getString(R.string.in_param_credits, "MYR"));
        paymentCurrencyTextView.setText(getString(R.string.in_param_credits, "MYR"));

        hintTextView.setText(getString(R.string.credit_top_up_hint, String.valueOf(minAmount), String.valueOf(maxAmount), "MYR", "MYR"));

        // The custom amount field stays hidden until grid position 5 is tapped.
        otherAmountLayout.setVisibility(View.GONE);
        amountEditText.addTextChangedListener(this.amountTextWatcher);

        makePaymentButton.setOnClickListener(this.makePaymentClickListener);

        // Set Recycler View
        ArrayList<String> stringList = new ArrayList<>();
        // Each preset must be a whole-number string, because it is parsed with Integer.parseInt
        // both here and on taps.
        String[] array = getResources().getStringArray(R.array.omnipay_top_up_amount);
        amounts = new ArrayList<>(Arrays
                .asList(array));

        // Preselects the first preset so that credit matches selectedPosition 0; the payment shows
        // 0.00 until creditRate is set.
        credit = Integer.parseInt(amounts.get(0));
        updatePaymentText();

        amountAdapter = new AmountAdapter(activityContext, amounts);
        amountRecyclerView.setAdapter(amountAdapter);
        amountRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        ItemClickSupport.attachTo(amountRecyclerView).setOnItemClickListener(amountClickListener);
        // The button is disabled at this point because creditRate is still 0.
        updatePayButton();

        activityHolder.fetchCreditBalance("MYR");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the holder if there is none, otherwise passes it this activity again.
        if (activityHolder == null) {
            activityHolder = new TopUpActivityHolder(this);
        } else {
            activityHolder.updateActivityContext(this);
        }
    }

    private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {

        }
    };

    private TextWatcher amountTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start,
                                      final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            // Empty text counts as 0. Any text that is not a whole int, such as "2147483648",
            // also counts as 0, which is below minAmount and so keeps payment disabled.
            try {
                credit = TextUtils.isEmpty(amountEditText.getText().toString()) ? 0 : Integer
                        .parseInt(amountEditText.getText().toString());
            } catch (NumberFormatException e) {
                credit = 0;
            }
            updatePaymentText();
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Runs after onTextChanged, so the range check sees the credit that was just parsed.
            updatePayButton();
        }
    };

    private ItemClickSupport.OnItemClickListener amountClickListener = new ItemClickSupport.OnItemClickListener() {

        @Override
        public void onItemClick(final RecyclerView recyclerView, final int position, final View view) {

            // selectedPosition is stored before the field is cleared, because clearing it runs the
            // text watcher, whose updatePayButton reads the position.
            selectedPosition = position;
            amountEditText.setText("");
            // Positions above 5 match no case, so this switch leaves credit unchanged.
            switch (position) {

                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // For example, if the third preset were "50", tapping position 2 would give
                    // credit 50.
                    credit = Integer.parseInt(amounts.get(position));
                    otherAmountLayout.setVisibility(View.GONE);
                    break;

                case 5:
                    // Credit stays 0 until the user types, so the button stays disabled until an
                    // amount between minAmount and maxAmount is entered.
                    credit = 0.0;
                    otherAmountLayout.setVisibility(View.VISIBLE);
                    break;
            }

            updatePaymentText();
            // run() is called directly, so the selector runs on the UI thread before the click
            // handler returns.
            new AmountSelector(amountAdapter, position).run();
        }
    };


    private View.OnClickListener makePaymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the rules again instead of trusting the button's enabled state, and refreshes
            // the button as a side effect.
            if (updatePayButton()) {
                Intent topUpPaymentIntent = new Intent(TopUpActivity.this, OmniCreditTopUpPaymentActivity.class);

                // Both extras are doubles, and credit always holds a whole-number value.
                topUpPaymentIntent.putExtra("amount", paymentAmount);
                topUpPaymentIntent.putExtra("credit", credit);

                startActivity(topUpPaymentIntent);
            }
        }
    };


    /**
     * For example, credit 100 at creditRate 0.5 shows 100.00 and MYR 50.00; paymentAmount is kept
     * for the payment intent.
     */
    public final void updatePaymentText() {
        paymentCreditsTextView.setText(decimalFormat.format(credit));
        /*Update the total Payment*/
        paymentAmount = credit * creditRate;

        payAmountTextView.setText("MYR " + decimalFormat.format(paymentAmount));
    }

    private boolean isAmountInRange() {
        return credit >= minAmount && credit <= maxAmount;
    }

    /**
     * Returns whether payment is allowed and sets the button to match. If the rate is 0, payment
     * is blocked; positions 0 to 4 pass; position 5 needs non-empty text with credit from 10 to
     * 5000 inclusive; any other case fails. For example, typing 5000 on position 5 passes, while
     * 5001 fails.
     */
    public final boolean updatePayButton() {
        if (creditRate == 0) {
            disablePayButton();
            return false;
        }

        if (selectedPosition >= 0 && selectedPosition < 5) {
            enablePayButton();
            return true;
        } else if (selectedPosition == 5 && !TextUtils.isEmpty(amountEditText.getText().toString())) {
            if (isAmountInRange()) {
                enablePayButton();
                return true;
            }

            disablePayButton();
            return false;
        }

        disablePayButton();
        return false;
    }

    private void enablePayButton() {
        makePaymentButton.getBackground().setAlpha(255);
        makePaymentButton.setTextColor(ContextCompat.getColor(activityContext, R.color.white));
        makePaymentButton.setEnabled(true);
    }

    private void disablePayButton() {
        // Alpha 102 out of 255 draws the background at 40% opacity.
        makePaymentButton.getBackground().setAlpha(102);
        makePaymentButton.setTextColor(ContextCompat.getColor(activityContext, R.color.color_text_transparent));
        makePaymentButton.setEnabled(false);
    }

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Finishes only when the event names this class by its simple name.
        if (event.getActivityName().equals(TopUpActivity.class.getSimpleName())) {
            finish();
        }
    }

}
