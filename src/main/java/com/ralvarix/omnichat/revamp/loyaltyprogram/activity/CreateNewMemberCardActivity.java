/*
 * Shows the merchant passed in the intent: its first company image or a placeholder, its name, and
 * a merchant QR code drawn by LoyaltyQrUtils. loadMerchant runs on start and on every
 * swipe-to-refresh, each time redrawing from the same in-memory merchant without fetching
 * anything. The refresh spinner is toggled through posts to the main looper, so a true posted
 * before loadMerchant runs before the false posted after it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.utils.LoyaltyQrUtils;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.QRImageView;

/**
 * Activity for create new member card screen
 */

public class CreateNewMemberCardActivity extends BaseActivity {

    ImageView merchantIcon;
    TextView merchantNameText;
    QRImageView qrCodeView;
    Merchant merchant;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pull-to-refresh only rebinds the existing merchant object.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            loadMerchant();
        }
    };

    /**
     * Method to initiate views and get merchant data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        // The merchant extra is required; loadMerchant dereferences it without a null check.
        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        merchantIcon = findViewById(R.id.merchant_icon);
        merchantNameText = findViewById(R.id.merchant_name);
        qrCodeView = findViewById(R.id.code_icon);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // The spinner is shown before binding, and loadMerchant posts the matching false, so it
        // ends hidden.
        setRefreshing(true);
        loadMerchant();
    }

    /**
     * Method to initiate loading of merchant data into views
     */
    private void loadMerchant() {
        // The first image is used only when the list is non-null and non-empty; otherwise the
        // placeholder is set.
        if (merchant.getCompany().getImages() != null && merchant.getCompany().getImages().size() != 0) {
            ImageUtils.loadImageWithFallback(this, merchant.getCompany().getImages().get(0), merchantIcon, true, R.drawable.placeholder_merchant);
        } else {
            merchantIcon.setImageResource(R.drawable.placeholder_merchant);
        }
        merchantNameText.setText(merchant.getCompany().getName());
        LoyaltyQrUtils.loadMerchantQr(this, qrCodeView, merchant);
        setRefreshing(false);
    }

    /**
     * Posting instead of calling directly lets this be called from any thread and defers the
     * change until the work already queued on the main looper has run.
     */
    private void setRefreshing(final boolean refreshing) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_create_new_member_card;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getResources().getString(R.string.create_member_card);
    }
}
