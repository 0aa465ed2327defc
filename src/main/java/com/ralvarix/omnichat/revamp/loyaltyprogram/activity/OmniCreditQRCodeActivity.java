/*
 * Displays a payment QR code built from a merchant, an OmniCredit amount string, a token result
 * and a currency passed in the intent. onCreate finishes with an error toast when the merchant or
 * token is missing. Otherwise it binds the views and calls populateViews, which fills the header
 * and the expiry tip and draws the QR through LoyaltyQrUtils; pulling down repeats populateViews.
 * While the screen is in the foreground, a broadcast receiver listens for the successful-payment
 * action and closes the screen when it arrives.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.TokenResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.utils.LoyaltyQrUtils;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.QRImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OmniCreditQRCodeActivity extends BaseActivity {

    private Merchant merchant;
    private TokenResult tokenResult;
    private MerchantCurrency currency;
    /**
     * Credit amount as text; OmniCreditQrLauncher writes it with two decimals in Locale.US, such
     * as "3.33", and populateViews both shows it and parses it with Float.valueOf.
     */
    private String credit;

    TextView hintText;
    TextView tipText;
    private TextView nameText;
    private TextView pointsText;
    private SwipeRefreshLayout refreshLayout;
    private ImageView merchantIcon;
    private QRImageView qrImageView;


    /**
     * Pattern passed to AppUtils.formatDate for the token expiry: two-digit day, abbreviated
     * month, four-digit year, then a 12-hour time with an AM/PM marker.
     */
    final String dateFormat = "dd MMM yyyy, hh:mm a";
    NumberFormat numberFormat = new DecimalFormat("0.00");


    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_qrcode;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getResources().getString(R.string.omnicredit_transaction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        credit = getIntent().getStringExtra("com.ralvarix.omnichat.intent.action.INTENT_CREDIT");
        tokenResult = (TokenResult) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_TOKEN_OBJECT");
        currency = (MerchantCurrency) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_CURRECY_OBJECT");

        // Both objects are dereferenced in populateViews, so the screen closes here instead of
        // showing partial data.
        if (merchant == null || tokenResult == null) {
            Toast.makeText(this, R.string.multi_usage_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tipText = (TextView) findViewById(R.id.tip);
        merchantIcon = (ImageView) findViewById(R.id.imgMerchantIcon);
        qrImageView = (QRImageView) findViewById(R.id.imgQR);
        nameText = (TextView) findViewById(R.id.txtMerchantName);
        pointsText = (TextView) findViewById(R.id.txtPoints);
        hintText = (TextView) findViewById(R.id.txtHint);

        refreshLayout.setOnRefreshListener(refreshListener);

        // The spinner turned on here is turned off at the end of populateViews; both changes are
        // posted to the main queue in that order.
        setRefreshing(true);
        populateViews();
    }

    /**
     * Requires currency, credit and merchant.getCompany() to be non-null and credit to be a
     * decimal string; the credit text is shown as it is and parsed to a float for the QR.
     */
    private void populateViews() {
        hintText.setText(getString(R.string.total_purchase, currency.getCurrency()));
        pointsText.setText(credit + getString(R.string.crs));

        if (merchant.getCompany().getImages() == null || merchant.getCompany().getImages().size() == 0) {
            merchantIcon.setImageResource(R.drawable.placeholder_merchant);
        } else {
            ImageUtils.loadImageWithFallback(this,
                    merchant.getCompany().getImages().get(0),
                    merchantIcon,
                    true, R.drawable.placeholder_merchant);
        }

        nameText.setText(merchant.getCompany().getName());
        // The tip embeds the token's expiry time, formatted with dateFormat.
        tipText.setText(getString(R.string.omnicredit_scan_qr, AppUtils.formatDate(tokenResult.getExpired(), dateFormat)));

        float goalCredit = Float.valueOf(credit);
        // A refresh reruns this with the same fields read once in onCreate.
        LoyaltyQrUtils.showOmniCreditQr(this, qrImageView, merchant, tokenResult, goalCredit, currency);
        setRefreshing(false);
    }

    /**
     * Registering here and unregistering in onPause keeps the receiver active only while the
     * screen is in the foreground, one registration for each unregistration. When onCreate calls
     * finish, Android skips onResume and onPause, so nothing is registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (successReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_MERCHANT_OMNICREDIT_SUCCESSFULLY");
            registerReceiver(successReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (successReceiver != null) {
            unregisterReceiver(successReceiver);
        }
    }

    /**
     * Closes this screen when the successful-payment broadcast arrives; null intents and intents
     * without an action are ignored.
     */
    BroadcastReceiver successReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String intentAction = intent.getAction();
            if (TextUtils.isEmpty(intentAction)) return;

            switch (intentAction) {
                case "com.ralvarix.omnichat.intent.action.ACTION_MERCHANT_OMNICREDIT_SUCCESSFULLY":
                    finish();
                    break;
            }
        }
    };

    /**
     * Posts the spinner change to the main looper so it is applied in call order even when called
     * from another thread.
     */
    private void setRefreshing(final boolean refreshing) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Pull-to-refresh redraws every view from the intent data stored in onCreate.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            populateViews();
        }
    };
}
