/*
 * Shows the receipt after a credit payment, choosing one of six layouts from the intent's flags
 * and extras. The six are a customer transaction, a prepaid top-up, a credit top-up, a JiaoFei
 * bill, a phone bill, and a general bill as the fallback. onCreate reads every extra once, binds
 * the views, and then fills them through a single if-else chain. The done button always finishes
 * the activity; it sets RESULT_OK only in the JiaoFei and fallback bill cases.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillPaymentInfoApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiPaymentInfoCover;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.PaymentInfo;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Payment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidPaymentInfo;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

public class OmniCreditPaymentInfoActivity extends BaseActivity implements View.OnClickListener {
    TextView fromText;
    TextView toText;
    TextView totalBalanceText;
    TextView paymentAmountText;
    TextView totalPaymentText;
    TextView idNumberText;
    Button doneButton;
    TableRow fromRow;
    TableRow toRow;
    TableRow totalBalanceRow;
    View divider1;
    View divider2;
    View divider3;

    /**
     * Each payload below is read from its own extra and stays null when that extra is absent.
     */
    PaymentInfo paymentInfo;
    PrepaidPaymentInfo prepaidPaymentInfo;
    JiaoFeiPaymentInfoCover phoneBillPaymentInfo;
    BillPaymentInfoApiResult billPaymentInfo;
    JiaoFeiPaymentInfoCover jiaoFeiPaymentInfo;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_payment_info;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.payment);
    }

    /**
     * Each flag stays false when its boolean extra is missing from the intent.
     */
    boolean fromTransaction = false;
    boolean fromJiaoFei = false;
    boolean fromPrepaid = false;
    boolean fromTopUp = false;
    boolean fromPhoneBill = false;

    Payment topUpPayment;
    String prepaidProduct;
    PaymentDetail jiaoFeiPaymentDetail;
    PaymentDetail prepaidPaymentDetail;
    JiaoFeiDepartment jiaoFeiDepartment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        // Every extra is read, whichever flow launched the screen, so the branches below can test
        // any combination of them.
        billPaymentInfo = (BillPaymentInfoApiResult) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BILL_PAYMENT_INFO");
        fromJiaoFei = getIntent().getBooleanExtra("isFromJiaoFei", false);
        jiaoFeiPaymentInfo = (JiaoFeiPaymentInfoCover) getIntent().getSerializableExtra("INTENT_JIAO_FEI_BILL_PAYMENT_INFO");
        jiaoFeiDepartment = (JiaoFeiDepartment)getIntent().getSerializableExtra("INTENT_JIAO_FEI_DEPARTMENT");
        jiaoFeiPaymentDetail = (PaymentDetail)getIntent().getSerializableExtra("INTENT_PAYMENT_DETAIL");
        fromTransaction = getIntent().getBooleanExtra("isFromTransactionByCust", false);
        paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_PAYMENT_INFO");
        fromPrepaid = getIntent().getBooleanExtra("isFromPrepaid", false);
        prepaidPaymentInfo = (PrepaidPaymentInfo) getIntent().getSerializableExtra("INTENT_PREPAID_PAYMENT_INFO");
        prepaidProduct = getIntent().getStringExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT");
        prepaidPaymentDetail = (PaymentDetail)getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_PAYMENT_DETAIL");

        fromTopUp = getIntent().getBooleanExtra("isFromTopUp", false);
        topUpPayment = (Payment) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_TOPUP_PAYMENT_INFO");
        fromPhoneBill = getIntent().getBooleanExtra("isFromPhoneBill", false);
        phoneBillPaymentInfo = (JiaoFeiPaymentInfoCover) getIntent().getSerializableExtra("INTENT_JIAO_FEI_PHONE_BILL_PAYMENT_INFO");

        idNumberText = (TextView) findViewById(R.id.id_number);
        fromText = (TextView) findViewById(R.id.from);
        toText = (TextView) findViewById(R.id.to);
        totalBalanceText = (TextView) findViewById(R.id.total_bal);
        paymentAmountText = (TextView) findViewById(R.id.payment_amount);
        totalPaymentText = (TextView) findViewById(R.id.total_payment);
        doneButton = (Button) findViewById(R.id.done_btn);
        fromRow = (TableRow) findViewById(R.id.table_row_from);
        toRow = (TableRow) findViewById(R.id.table_row_to);
        totalBalanceRow = (TableRow) findViewById(R.id.table_row_total_bal);
        divider1 = (View) findViewById(R.id.view_1);
        divider2 = (View) findViewById(R.id.view_2);
        divider3 = (View) findViewById(R.id.view_3);
        doneButton.setOnClickListener(this);

        // Branch order decides the layout. fromTransaction takes precedence over every other flag,
        // and each later branch is tried only when all earlier conditions fail.
        if (fromTransaction) {
            idNumberText.setText(getString(R.string.id_num_param, paymentInfo.getReference()));
            fromText.setText(paymentInfo.getFrom());
            toText.setText(paymentInfo.getTo());
            // Amounts here are formatted with %.2f, so an amount of 12.5 shows as the currency, a
            // space, then "12.50".
            paymentAmountText.setText(paymentInfo.getCurrency() + " " + String.format("%.2f", paymentInfo.getAmount()));
            totalPaymentText.setText(getString(R.string.param_credits, String.format("%.2f", paymentInfo.getCredit()) + " " + paymentInfo.getCurrency()));
        } else if (prepaidPaymentDetail!= null && fromPrepaid && prepaidPaymentInfo != null) {
            idNumberText.setText(getString(R.string.id_num_param, prepaidPaymentInfo.getPaymentID()));
            Login login = UserApi.loadLogin(activityContext);
            // Without a stored login, the sender field shows the empty-data string.
            fromText.setText(null == login ? getString(R.string.empty_data) : login.nickname);
            toText.setText(prepaidProduct);
            // The prepaid payment amount is appended exactly as returned. The deducted credit on
            // the next line is formatted to two decimals.
            paymentAmountText.setText(prepaidPaymentDetail.getCurrency().getTitle() + " " + prepaidPaymentInfo.getPaymentAmount());
            totalPaymentText.setText(getString(R.string.param_credits, String.format("%.2f", prepaidPaymentInfo.getDeductedCredit()) + " " + prepaidPaymentDetail.getCurrency().getTitle()));
        } else if(fromTopUp && topUpPayment != null) {
            // For a top-up, the ID is made INVISIBLE rather than GONE, so its space is kept. The
            // from and to rows are hidden with their dividers, and the total-balance row and its
            // divider are shown.
            idNumberText.setVisibility(View.INVISIBLE);
            fromRow.setVisibility(View.GONE);
            toRow.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            totalBalanceRow.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            totalBalanceText.setText(String.format("%.2f", topUpPayment.getTotalBal()) + " " + getString(R.string.credit));
            paymentAmountText.setText(getString(R.string.myr) + " " + String.format("%.2f", topUpPayment.getPayAmt()));
            // The total pay value is concatenated as returned, without %.2f, followed by the myr
            // and credit strings.
            totalPaymentText.setText(topUpPayment.getTotalPay() + " " + getString(R.string.myr) + " " + getString(R.string.credit));
        } else if (fromJiaoFei  && null != jiaoFeiPaymentInfo && jiaoFeiDepartment!= null && jiaoFeiPaymentDetail != null) {
                Login login = UserApi.loadLogin(activityContext);
                fromText.setText(null == login ? getString(R.string.empty_data) : login.nickname);
                idNumberText.setText(getString(R.string.id_num_param, jiaoFeiPaymentInfo.getPaymentInfo().getOrderID()));
                toText.setText(!TextUtils.isEmpty(jiaoFeiDepartment.getItemName()) ? jiaoFeiDepartment.getItemName() : getString(R.string.empty_data));
                // R.string.rmb is used as a format string that takes one string argument, here the
                // amount already formatted to two decimals.
                paymentAmountText.setText(String.format(getString(R.string.rmb), String.format("%.2f", jiaoFeiPaymentInfo.getPaymentAmount())));
                totalPaymentText.setText(getString(R.string.param_credits, String.format("%.2f", jiaoFeiPaymentInfo.getDeductedCredit()) + " " + jiaoFeiPaymentDetail.getCurrency().getTitle()));
        }else if (fromPhoneBill  && null != phoneBillPaymentInfo) {
            fromRow.setVisibility(View.GONE);
            toRow.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            totalBalanceRow.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            idNumberText.setText(getString(R.string.id_num_param, phoneBillPaymentInfo.getPaymentInfo().getOrderID()));
            // An empty stored currency falls back to "CNY". The currency code is joined to the
            // amount with no space, so "CNY" and 12.5 give "CNY12.50".
            String selectedCurrency = TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this))
                    ? "CNY"
                    : CurrencyPrefs.getSelectedCurrency(this);
            totalBalanceText.setText(String.format("%.2f", phoneBillPaymentInfo.getBalance()) + " " + getString(R.string.credit));
            paymentAmountText.setText(selectedCurrency + String.format("%.2f", phoneBillPaymentInfo.getPaymentAmount()));
            totalPaymentText.setText(getString(R.string.param_credits, String.format("%.2f", phoneBillPaymentInfo.getDeductedCredit()) + " " + selectedCurrency));
        } else{
            // Any intent that matches no earlier branch ends up here and reads billPaymentInfo.
            // That includes a JiaoFei flag whose extras are incomplete.
            Login login = UserApi.loadLogin(activityContext);
            fromText.setText(null == login ? getString(R.string.empty_data) : login.nickname);
            idNumberText.setText(getString(R.string.id_num_param, billPaymentInfo.getPaymentInfo().getBillId()));
            toText.setText(billPaymentInfo.getPaymentInfo().getItemName());
            // Here the rmb string plus a space is the format, and the raw payment amount is its
            // argument.
            paymentAmountText.setText(String.format(getString(R.string.rmb) + " ", billPaymentInfo.getPaymentAmount()));
            totalPaymentText.setText(String.format(getString(R.string.param_credits), String.format("%.2f", billPaymentInfo.getDeductedCredit()) + " " +  String.format(getString(R.string.rmb),"")));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.done_btn) {
            // These four flows close without setting a result. Every other case sets RESULT_OK
            // with an empty intent, so a caller that started this screen for a result receives
            // RESULT_OK.
            if (fromTransaction || fromPrepaid || fromTopUp || fromPhoneBill) {
                finish();
            } else {
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
