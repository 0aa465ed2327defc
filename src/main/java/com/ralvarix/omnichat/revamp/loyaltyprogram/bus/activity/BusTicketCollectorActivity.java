/*
 * Collects passenger details for a bus trip, works out the fare breakdown from the split between
 * adults and children, and places the order through TicketCollectorPresenter once fingerprint
 * verification succeeds. onCreate reads the trip, seat, fee and place data from intent extras,
 * binds the views and fills both spinners. Picking an adult count fires adultSpinnerListener,
 * which derives the child count, recomputes every fare figure and stores the total in payAmount.
 * The text watchers and the spinner listener both call validateForm to restyle the payment button.
 * onClick then checks payAmount against the credit balance text before it builds the order.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusSeatsData;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.SeatPlan;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter.TicketCollectorPresenter;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.TextViewFontSize;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BusTicketCollectorActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView busImage;
    private TextView busNameText;
    private TextView timeText;
    private TextView dateText;
    private TextViewFontSize fromText;
    private TextViewFontSize toText;
    private TextView seatText;
    private TextView mealText;
    private TextView childText;
    private TextView adultText;
    /**
     * Trip read from the intent; every fare, currency, route and company value shown and sent in
     * the order comes from it.
     */
    public BusTrip busTrip;
    /**
     * The fee, discount and GST labels in onCreate are filled only when this is non-null.
     */
    public BusSeatsData seatsData;
    EditText nameEdit;
    EditText emailEdit;
    EditText contactEdit;
    EditText icEdit;
    EditText nationalityEdit;
    Spinner adultSpinner;
    Spinner childSpinner;
    private TextView journeyText;
    private TextView adminText;
    private TextView discountText;
    private TextView gstText;
    private TextView payAmountText;
    private TextView totalPaymentInCreditText;
    private TextView amountInMyrText;
    private TextView creditsTotalBalanceText;
    private TextView creditsTotalPaymentsText;
    private LinearLayout balanceAndPaymentLayout;
    private Button makePaymentButton;
    TicketCollectorPresenter presenter;
    /**
     * When true, the passenger total comes from noSeatAvailableSize and not from selectedSeats,
     * both for the spinner ranges and for the child count.
     */
    public boolean noSeatSelection;
    /**
     * Starts empty and is replaced only by a non-empty list from the intent, so the size checks
     * below never see null.
     */
    public ArrayList<SeatPlan> selectedSeats = new ArrayList<>();
    /**
     * Comma-joined seat numbers, rebuilt from scratch by each call to joinSeatNumbers.
     */
    public String seatNumbers = "";
    /**
     * Comma-joined seat timestamps, rebuilt in the verification success callback just before the
     * order is sent.
     */
    public String seatTimestamps = "";
    private int noSeatAvailableSize;
    /**
     * Total to pay after discount, admin fee and GST, rounded to two decimals. It stays 0 until
     * adultSpinnerListener runs with decimal adult and child fares.
     */
    double payAmount;
    /**
     * discountRate and gstRate are used as percentages, and adminFee as a flat amount added after
     * the discount. All three default to 0 when the extra is missing.
     */
    private double adminFee, discountRate, gstRate;
    BusPlace departurePlace, arrivalPlace;
    /**
     * Left public and read in onClick, where its text is parsed as the user's credit balance.
     */
    public TextView totalBalanceInCreditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TicketCollectorPresenter(this);

        // Extras are read before the views are bound. The seat list is taken only if the extra is
        // an ArrayList whose first element is a SeatPlan.
        busTrip = (BusTrip) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TRIP");
        seatsData = (BusSeatsData) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_SEAT_DATA");
        noSeatSelection = getIntent().getBooleanExtra("no_seat_selection", false);
        if (getIntent().getSerializableExtra("selected_seat") != null && getIntent().getSerializableExtra("selected_seat") instanceof ArrayList) {
            if (((ArrayList) getIntent().getSerializableExtra("selected_seat")).size() > 0 && ((ArrayList) getIntent().getSerializableExtra("selected_seat")).get(0) instanceof SeatPlan) {
                selectedSeats = (ArrayList<SeatPlan>) getIntent().getSerializableExtra("selected_seat");
            }
        }
        noSeatAvailableSize = getIntent().getIntExtra("no_seat_available_size", 0);
        adminFee = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_ADMIN_FEE", 0);
        discountRate = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_DISCOUNT", 0);
        gstRate = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_GST", 0);
        departurePlace = (BusPlace) getIntent().getSerializableExtra("departure");
        arrivalPlace = (BusPlace) getIntent().getSerializableExtra("arrival");
        // Credit balance is requested here. onClick compares payAmount against the text of
        // totalBalanceInCreditText.
        presenter.getCreditBalance();

        busImage = findViewById(R.id.image_view_bus);
        busNameText = findViewById(R.id.text_view_bus);
        timeText = findViewById(R.id.text_view_time);
        dateText = findViewById(R.id.text_view_date);
        fromText = findViewById(R.id.text_view_from);
        toText = findViewById(R.id.text_view_to);
        seatText = findViewById(R.id.text_view_seat);
        mealText = findViewById(R.id.text_view_meal);
        childText = findViewById(R.id.text_view_child);
        adultText = findViewById(R.id.text_view_adult);
        nameEdit = findViewById(R.id.edit_text_name);
        emailEdit = findViewById(R.id.edit_text_email);
        contactEdit = findViewById(R.id.edit_text_contact);
        icEdit = findViewById(R.id.edit_text_ic);
        nationalityEdit = findViewById(R.id.edit_text_nationality);
        adultSpinner = findViewById(R.id.spinner_adult);
        childSpinner = findViewById(R.id.spinner_child);
        childSpinner.setEnabled(false);  // Disable editing for child spinner
        journeyText = findViewById(R.id.text_view_journey);
        adminText = findViewById(R.id.text_view_admin);
        discountText = findViewById(R.id.text_view_discount);
        gstText = findViewById(R.id.text_view_gst);
        payAmountText = findViewById(R.id.text_view_pay_amount);
        creditsTotalBalanceText = findViewById(R.id.in_credits_total_balance);

        creditsTotalPaymentsText = findViewById(R.id.in_credits_total_payments);
        amountInMyrText = findViewById(R.id.text_view_amount_in_myr);
        totalBalanceInCreditText = findViewById(R.id.text_view_total_balance_in_credit);
        totalPaymentInCreditText = findViewById(R.id.text_view_total_payment_in_credit);
        balanceAndPaymentLayout = findViewById(R.id.linear_layout_balance_and_payment);
        balanceAndPaymentLayout.setVisibility(View.VISIBLE);
        makePaymentButton = findViewById(R.id.button_make_payment);
        makePaymentButton.setOnClickListener(this);


        // Validate form fields as user types
        nameEdit.addTextChangedListener(formTextWatcher);
        emailEdit.addTextChangedListener(formTextWatcher);
        contactEdit.addTextChangedListener(formTextWatcher);
        icEdit.addTextChangedListener(formTextWatcher);
        nationalityEdit.addTextChangedListener(formTextWatcher);

        // Adult choices run from "0" up to the passenger total. For example, three selected seats
        // give "0","1","2","3".
        List<String> adultValues = new ArrayList<>();
        if (noSeatSelection) {
            adultValues.add("0");
            for (int i = 0; i < noSeatAvailableSize; i++) {
                adultValues.add(String.valueOf(i + 1));
            }
        } else {
            adultValues.add("0");
            for (int i = 0; i < selectedSeats.size(); i++) {
                adultValues.add(String.valueOf(i + 1));
            }
        }
        ArrayAdapter<String> adultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, adultValues);
        adultAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adultSpinner.setAdapter(adultAdapter);

// Set fixed items for the child spinner
        List<String> childValues = new ArrayList<>();
        // The child spinner starts with one entry equal to the full passenger total.
        // adultSpinnerListener replaces it whenever an adult count is picked.
        if (noSeatSelection) {
            childValues.add(String.valueOf(noSeatAvailableSize));
        } else {
            childValues.add(String.valueOf(selectedSeats.size()));
        }
        ArrayAdapter<String> childAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, childValues);
        childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        childSpinner.setAdapter(childAdapter);

// Adjust Child Spinner based on Adult Spinner selection
        adultSpinner.setOnItemSelectedListener(adultSpinnerListener);


        // The balance label uses the chosen currency, falling back to "MYR" when none is set. The
        // payments label is always MYR.
        creditsTotalBalanceText.setText(getString(R.string.in_param_credits, TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this)) ? "MYR" : CurrencyPrefs.getSelectedCurrency(this)));
        creditsTotalPaymentsText.setText(getString(R.string.in_param_credits, "MYR"));

        if (busTrip != null) {
            amountInMyrText.setText(String.format(getString(R.string.in_currency_param), TextUtils.isEmpty(busTrip.getTicketCurrency()) ? getString(R.string.myr) : busTrip.getTicketCurrency()));
            ImageUtils.loadImageWithFallback(activityContext, busTrip.getCompanyLogo(), busImage, true, R.drawable.ic_bus_white);
            busNameText.setText(busTrip.getCompanyName());
            // The departure time and date both come from the same departure string, parsed with
            // LocalizedDateUtils format 12 and then formatted in the default time zone.
            String departureTime = AppDateUtils.formatDate(
                    "hh:mm a",
                    AppDateUtils.defaultTimeZone, // Default timezone
                    LocalizedDateUtils.parseDate(busTrip.getDepartureDate(), LocalizedDateUtils.dateFormats[12]) // Parse date
            );
            timeText.setText(departureTime);
            String departureDate = AppDateUtils.formatDate(
                    AppDateUtils.dateFormats[0],
                    AppDateUtils.defaultTimeZone, // Default timezone
                    LocalizedDateUtils.parseDate(busTrip.getDepartureDate(), LocalizedDateUtils.dateFormats[12]) // Parse date
            );

            dateText.setText(departureDate);
            // With no meal value the label reads the "meal" string followed by the "no" string.
            mealText.setText(TextUtils.isEmpty(busTrip.getMealProvided()) ? getString(R.string.meal_) + " " + getString(R.string.no) : getString(R.string.meal_) + " " + busTrip.getMealProvided());
            String childFare = getString(R.string.child_) + " " + getString(R.string.myr) + " " + busTrip.getChildFare();
            String adultFare = getString(R.string.adult_) + " " + getString(R.string.myr) + " " + busTrip.getAdultFare();
            childText.setText(childFare);
            adultText.setText(adultFare);
            // departurePlace and arrivalPlace are dereferenced here without a null check, so the
            // "departure" and "arrival" extras are needed whenever busTrip is present.
            fromText.setStyledText(departurePlace.getPlaceName() + "\n- " + busTrip.getFromSubPlaceName(), ContextCompat.getColor(this, R.color.color_hot_pressed), Color.BLACK, DensityUtils.dpToPx(this, 16), DensityUtils.dpToPx(this, 14), true, true, false);
            toText.setStyledText(arrivalPlace.getPlaceName() + "\n- " + busTrip.getToSubPlaceName(), ContextCompat.getColor(this, R.color.color_hot_pressed), Color.BLACK, DensityUtils.dpToPx(this, 16), DensityUtils.dpToPx(this, 14), true, true, false);

            if (seatsData != null) {
                if (noSeatSelection) {
                    seatText.setVisibility(View.VISIBLE);
                    // In no-seat mode the label shows the seat count; otherwise it shows the
                    // comma-joined seat numbers.
                    seatText.setText(getString(R.string.seat_) + noSeatAvailableSize);
                } else {
                    seatText.setVisibility(View.VISIBLE);
                    seatText.setText(getString(R.string.seat_) + joinSeatNumbers());
                }

                // These show the raw fee and rates until the spinner listener overwrites the
                // discount and GST fields with computed amounts.
                adminText.setText(String.format("%.2f", adminFee));
                discountText.setText(String.format("%.2f", discountRate));
                gstText.setText(String.format("%.2f", gstRate));
            }
        }
        // Sets the button's initial look before any text is entered.
        validateForm();

// Determine the default selection based on whether adultValues is empty
        int defaultAdultSelection = adultValues.isEmpty() ? 0 : adultValues.size() - 1;
// Set the default selection for the adultSpinner


        adultSpinner.setSelection(adultValues.size() != 0 ? defaultAdultSelection : 0);

    }

    /**
     * Runs on every adult selection. It rebuilds the child spinner, recomputes the fare breakdown
     * and refreshes the button state.
     */
    public AdapterView.OnItemSelectedListener adultSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            List<String> childValues = new ArrayList<>();
            // The selection is read from the spinner rather than from the position argument. Every
            // entry is a numeric string built in onCreate.
            int adult = Integer.parseInt(adultSpinner.getSelectedItem().toString());
            // The child count is the passenger total minus the adult count. For example, 3 seats
            // with 2 adults give 1 child.
            int child = Math.abs((noSeatSelection ? noSeatAvailableSize : selectedSeats.size()) - adult);
            childValues.add(String.valueOf(child));

            ArrayAdapter<String> childAdapter = new ArrayAdapter<>(activityContext, android.R.layout.simple_spinner_item, childValues);
            childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            childSpinner.setAdapter(childAdapter);

            if (busTrip != null) {
                // Fares are computed only when both fare strings are non-empty decimals. Otherwise
                // the previous amounts and payAmount stay unchanged.
                if (!TextUtils.isEmpty(busTrip.getAdultFare()) && !TextUtils.isEmpty(busTrip.getChildFare()) && AppUtils.isDecimal(busTrip.getAdultFare()) && AppUtils.isDecimal(busTrip.getChildFare())) {
                    // Example: 2 adults at 30 plus 1 child at 20 gives a journey fare of 80. A 10%
                    // discount gives 8, and adding an admin fee of 1 makes 73. A GST of 6% adds
                    // 4.38, so the amount to pay is 77.38.
                    double journeyFare = adult * Double.parseDouble(busTrip.getAdultFare()) + child * Double.parseDouble(busTrip.getChildFare());
                    double discount = discountRate * journeyFare / 100;
                    double adminTotalFee = journeyFare - (discountRate * journeyFare / 100) + adminFee;
                    double pay = (gstRate * adminTotalFee / 100) + adminTotalFee;

                    // Each displayed amount is rounded to three decimals first and then to two
                    // with AppUtils.roundTo. GST is taken as the difference between the total to
                    // pay and the pre-GST amount.
                    double roundedJourneyFare = AppUtils.roundTo(AppUtils.roundTo(journeyFare, 3), 2);
                    double gst = AppUtils.roundTo(AppUtils.roundTo(pay - adminTotalFee, 3), 2);
                    discount = AppUtils.roundTo(AppUtils.roundTo(discount, 3), 2);

                    // payAmount holds this same doubly rounded total. onClick compares it with the
                    // balance and the order sends it as a string.
                    payAmount = pay;
                    payAmount = AppUtils.roundTo(payAmount, 3);
                    payAmount = AppUtils.roundTo(payAmount, 2);

                    journeyText.setText(String.format("%.2f", roundedJourneyFare));
                    adminText.setText(String.format("%.2f", adminFee));
                    discountText.setText(String.format("%.2f", discount));
                    gstText.setText(String.format("%.2f", gst));
                    // The currency prefix falls back to the MYR string when the trip has no ticket
                    // currency.
                    payAmountText.setText((TextUtils.isEmpty(busTrip.getTicketCurrency()) ? getString(R.string.myr) : busTrip.getTicketCurrency()) + " " + String.format("%.2f", payAmount));
                    totalPaymentInCreditText.setText(String.format("%.2f", payAmount));
                }
            }
            validateForm();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * The enabled and disabled states change only the background alpha and text color, and the
     * click listener stays attached. onClick calls validateForm again for that reason.
     */
    private void enablePaymentButton() {
        makePaymentButton.getBackground().setAlpha(255);
        makePaymentButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void disablePaymentButton() {
        makePaymentButton.getBackground().setAlpha(102);
        makePaymentButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
    }

    /**
     * Joins the seat numbers with commas and no spaces, for example "A1,A2". It returns an empty
     * string when no seats are selected, as in no-seat mode.
     */
    String joinSeatNumbers() {
        seatNumbers = "";
        if (selectedSeats.size() > 0) {
            for (int i = 0; i < selectedSeats.size(); i++) {
                if (i != selectedSeats.size() - 1)
                    seatNumbers += selectedSeats.get(i).getSeatNumber() + ",";
                else seatNumbers += selectedSeats.get(i).getSeatNumber();
            }
        }
        return seatNumbers;
    }

    /**
     * Passes only when all five passenger fields are non-empty and either the adult or the child
     * count is a number above zero. It styles the button to match and returns the result.
     */
    private boolean validateForm() {
        // The child check lets an order with zero adults through as long as the child spinner
        // shows a positive count.
        if (!TextUtils.isEmpty(nameEdit.getText().toString()) && !TextUtils.isEmpty(emailEdit.getText().toString()) && !TextUtils.isEmpty(contactEdit.getText().toString()) && !TextUtils.isEmpty(icEdit.getText().toString()) && !TextUtils.isEmpty(nationalityEdit.getText().toString())
                && ((AppUtils.isNumeric(adultSpinner.getSelectedItem().toString()) && Integer.parseInt(adultSpinner.getSelectedItem().toString()) > 0) || (AppUtils.isNumeric(childSpinner.getSelectedItem().toString()) && Integer.parseInt(childSpinner.getSelectedItem().toString()) > 0))) {
            enablePaymentButton();
            return true;
        } else {
            disablePaymentButton();
            return false;
        }
    }


    /**
     * Revalidates after each edit so the button look follows the form contents.
     */
    private TextWatcher formTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            validateForm();
        }
    };


    @Override
    public int getLayoutResId() {
        return R.layout.activity_bus_ticket_collector;
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.bus_ticket_collector);
    }

    /**
     * Checks run in order: form validity, a balance text of exactly "0.00", then payAmount against
     * the parsed balance. The fingerprint dialog opens only if all three pass and the activity is
     * not finishing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_make_payment) {
            if (validateForm()) {

                if (totalBalanceInCreditText.getText().toString().equals("0.00")) {
                    showToast(getString(R.string.toast_invalid_amount));
                } else if (payAmount > Double.parseDouble(totalBalanceInCreditText.getText().toString())) {
                    showToast(getString(R.string.toast_insufficient_omnicredit));

                } else {
                    if (!isFinishing()) {

                        new FingerprintDialog.Builder(this).setActivity(this)
                                .setDefaultTitle()
                                .setDescription(getString(R.string.authentication_message))
                                .setDefaultPositive()
                                .setDefaultNegative()
                                .setCallback(new ServerApi.VerificationCallback() {
                                    @Override
                                    public void onSuccess() {

                                        // Seat numbers and timestamps are joined in the same list
                                        // order, so the nth entry of each refers to the same seat.
                                        if (presenter != null) {
                                            String joinedSeatNumbers = joinSeatNumbers();
                                            seatTimestamps = "";
                                            if (selectedSeats.size() > 0) {
                                                for (int i = 0; i < selectedSeats.size(); i++) {
                                                    if (i != selectedSeats.size() - 1)
                                                        seatTimestamps += selectedSeats.get(i).getTimeStamp() + ",";
                                                    else seatTimestamps += selectedSeats.get(i).getTimeStamp();
                                                }
                                            }
                                            // The passenger total sent is the sum of the two
                                            // spinner values. The meal flag is true whenever the
                                            // trip's meal value is non-empty.
                                            presenter.orderBusTicketCollector(noSeatSelection, joinedSeatNumbers, seatTimestamps, Integer.valueOf(adultSpinner.getSelectedItem().toString()) + Integer.valueOf(childSpinner.getSelectedItem().toString()), busTrip.getAdultFare(), busTrip.getChildFare(), busTrip.getTicketCurrency(), String.valueOf(payAmount), busTrip.getRouteId(),
                                                    busTrip.getTripNo(), busTrip.getCompanyId(), Integer.valueOf(adultSpinner.getSelectedItem().toString()), Integer.valueOf(childSpinner.getSelectedItem().toString()), !TextUtils.isEmpty(busTrip.getMealProvided()), busTrip.getDepartureDate(), nameEdit.getText().toString(), contactEdit.getText().toString(), icEdit.getText().toString(), emailEdit.getText().toString(), nationalityEdit.getText().toString(), busTrip.getFromLocationCode(), busTrip.getFromCounterCode(), busTrip.getToLocationCode(), busTrip.getToCounterCode(), busTrip.getCompanyName(),
                                                    departurePlace.getPlaceId(), departurePlace.getPlaceName(), busTrip.getFromSubPlaceName(),
                                                    busTrip.getFromSubPlaceAddr(), arrivalPlace.getPlaceId(), arrivalPlace.getPlaceName(), busTrip.getToSubPlaceName(), busTrip.getToSubPlaceAddr());
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        // When verification fails, any progress dialog is
                                        // dismissed and a toast reports the failure, and no order
                                        // is sent.
                                        dismissProgressDialog();
                                        showToast(getString(R.string.verify_failed));
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Recreates the presenter if it is missing. Otherwise it hands the current activity back to
     * the existing presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new TicketCollectorPresenter(this);
        } else {

            presenter.setActivity(this);
        }

    }
}
