/*
 * Displays the merchant passed in the launching intent: its company's first image as a round icon,
 * the company name as the title, and a QR code that LoyaltyQrUtils draws into the QR view from the
 * merchant. loadMerchant does all of this. It runs once from onCreate and again on each
 * pull-to-refresh, and each run rereads the same intent extra. The swipe-refresh spinner is turned
 * on before the first load and off after it through posts to the main looper, so both changes run
 * in posting order after onCreate returns.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.presenter.AddCashierPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.utils.LoyaltyQrUtils;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Company;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.QRImageView;

import java.util.List;

/**
 * Shows the merchant from the launching intent with its logo, company name and the cashier QR code
 * (type 9), which a user scans to become the merchant's cashier.
 */
public class AddCashierActivity extends BaseActivity {

    private Merchant merchant;
    private AddCashierPresenter presenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView merchantIcon;
    private TextView titleView;
    private QRImageView qrCodeView;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.add_cashier);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_add_cashier;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new AddCashierPresenter(this);
        } else {
            // The presenter is built in onCreate, so here it normally exists already and only has
            // its activity field pointed at this instance.
            presenter.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AddCashierPresenter(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        merchantIcon = (ImageView) findViewById(R.id.merchant_icon);
        titleView = (TextView) findViewById(R.id.txtTitle);
        qrCodeView = (QRImageView) findViewById(R.id.image_view_qr_code);

        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // Both this call and the one at the end of loadMerchant are posted rather than applied, so
        // true is queued first and false second, and the spinner turns on and then off in later
        // main-loop passes.
        setLoading(true);

        loadMerchant();
    }

    private void loadMerchant() {
        this.merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");

        Company company = merchant.getCompany();
        // A merchant with no company gets an empty title and the placeholder icon.
        if (company == null) {
            titleView.setText("");
            merchantIcon.setImageResource(R.drawable.placeholder_merchant);
        } else {
            List<String> images = company.getImages();
            // A null or empty image list keeps the placeholder; otherwise only the first image is
            // loaded, with the placeholder drawable passed along.
            if (company.getImages() == null || images.size() == 0)
                merchantIcon.setImageResource(R.drawable.placeholder_merchant);
            else
                ImageUtils.loadCircleImageOptional(
                        this,
                        images.get(0),
                        merchantIcon,
                        true,
                        R.drawable.placeholder_merchant);

            titleView.setText(merchant.getCompany().getName());
        }

        LoyaltyQrUtils.showOmniCreditByCustQr(this, qrCodeView, merchant);

        setLoading(false);
    }

    private void setLoading(final boolean loading) {
        // Posting to the main looper means the spinner change always runs on the main thread,
        // whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                swipeRefreshLayout.setRefreshing(loading);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            loadMerchant();
        }
    };
}
