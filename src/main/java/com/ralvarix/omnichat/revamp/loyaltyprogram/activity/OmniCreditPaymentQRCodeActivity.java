/*
 * Shows a merchant's photo, name and a payment QR image downloaded from the loyalty server for
 * that merchant's id. onCreate reads the merchant from the intent, binds the views and turns the
 * pull-to-refresh spinner on. bindMerchantInfo then fills the header and calls loadQrCode, whose
 * Picasso callbacks stop the spinner and record the outcome in qrLoaded. Pulling down repeats the
 * same bind-and-load path. Saving and sharing from the toolbar are handed to a
 * PaymentQrCodePresenter, whose activity field is pointed back at this instance on every resume.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.PaymentQrCodePresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.QRImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Activity for displaying OmniCredit payment QR code.
 */
public class OmniCreditPaymentQRCodeActivity extends BaseActivity {

    private static final String TAG = "OmniCreditPaymentQRCodeActivity";
    
    private ImageView profileImage;
    private ImageView appIconView;
    private TextView usernameText;
    private QRImageView qrImageView;
    private SwipeRefreshLayout refreshLayout;
    public LinearLayout qrContainer;
    private PaymentQrCodePresenter qrPresenter;

    /**
     * Read from the intent extra in onCreate; when it is null, bindMerchantInfo returns at once,
     * so no image, name or QR is shown.
     */
    public Merchant merchant;
    /**
     * True only after the last Picasso load of the QR image succeeded; set to false on a failed
     * load and left unchanged while a load is still running.
     */
    public boolean qrLoaded = false;

    /**
     * Pull-to-refresh reruns the whole binding, so the header image and name are reloaded together
     * with the QR image.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            bindMerchantInfo();
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_payment_qrcode;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.payment_qr_code);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrPresenter = new PaymentQrCodePresenter(this);

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        qrContainer = (LinearLayout) findViewById(R.id.linear_layout_payment_qrcode);
        profileImage = (ImageView) findViewById(R.id.image_view_profile);
        usernameText = (TextView) findViewById(R.id.text_view_username);
        qrImageView = (QRImageView) findViewById(R.id.image_view_qr_code);
        appIconView = (ImageView) findViewById(R.id.app_icon);

        refreshLayout.setOnRefreshListener(refreshListener);

        // Posted to the main queue, so the spinner turns on after this call is processed; the
        // false posted later by a Picasso callback goes through the same queue and so always lands
        // after it.
        setRefreshing(true);
        bindMerchantInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter holds a reference to the activity, and reassigning it here keeps it
        // pointing at the current instance when the screen comes back.
        if (qrPresenter == null) {
            qrPresenter = new PaymentQrCodePresenter(this);
        } else {
            qrPresenter.activity = this;

        }
    }

    /**
     * Requires merchant.getCompany() to be non-null; the first company image becomes the profile
     * picture, and a missing or empty image list falls back to the placeholder drawable.
     */
    private void bindMerchantInfo() {
        if (merchant == null) {
            return;
        }

        if (merchant.getCompany().getImages() == null || merchant.getCompany().getImages().size() == 0) {
            profileImage.setImageResource(R.drawable.placeholder_merchant);
        } else {
            ImageUtils.loadImageWithFallback(this, merchant.getCompany().getImages().get(0),
                    profileImage,
                    true, R.drawable.placeholder_merchant);
        }
        usernameText.setText(merchant.getCompany().getName());
        loadQrCode();
    }

    private void loadQrCode() {
        // The URL is the loyalty base URL plus the payment QR path with the merchant id as the mid
        // query parameter, so merchant id 42 gives a URL ending in ?mid=42.
        final String qrLink = ApiRequest.loyaltyUrl + "/VacMerchantPaymentQR?mid="+ merchant.getId();
        if (!TextUtils.isEmpty(qrLink)) {
            // The QR widget stays in its loading state until one of the two callbacks below hides
            // it.
            qrImageView.showLoading();
            // Picasso loads asynchronously and calls back on the main thread; resize scales the
            // image to the ImageUtils size constants before it is shown.
            Picasso.with(activityContext).load(qrLink)
                    .resize(ImageUtils.defaultSize, ImageUtils.limitSize)
                    .into(qrImageView.getImageView(), new Callback() {
                        @Override
                        public void onSuccess() {
                            qrImageView.hideLoading();
                            // The app icon overlay is set only once a QR image is actually
                            // present.
                            appIconView.setImageResource(R.drawable.app_icon);

                            qrLoaded = true;
                            setRefreshing(false);
                        }

                        @Override
                        public void onError() {
                            qrImageView.hideLoading();
                            // The message asks the user to pull down, which fires refreshListener
                            // and retries the whole load.
                            Toast.makeText(OmniCreditPaymentQRCodeActivity.this, R.string.error_occurred_pull_down_refresh, Toast.LENGTH_LONG).show();

                            qrLoaded = false;
                            setRefreshing(false);
                        }
                    });
        } else {
            qrImageView.hideLoading();
            Toast.makeText(this, R.string.error_occurred_pull_down_refresh, Toast.LENGTH_LONG).show();

            qrLoaded = false;
            setRefreshing(false);
        }
    }

    /**
     * Posting through a main-looper Handler lets callers on any thread toggle the spinner, and the
     * changes are applied in the order they were posted.
     */
    public final void setRefreshing(final boolean refreshing) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_qr_code, menu);

        // Icon-font drawables, tinted white at action-bar size, replace the icons of the inflated
        // save and share items.
        setMenuItemIcon(R.id.menu_save, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_content_save)
                .colorRes(android.R.color.white)
                .actionBarSize());
        setMenuItemIcon(R.id.menu_share, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_share_variant)
                .colorRes(android.R.color.white)
                .actionBarSize());
        return true;
    }

    /**
     * The base implementation is not called, and true is returned for every item, including ids
     * that match no case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_save:
                // Saving goes through the presenter's storage-permission request rather than
                // writing the image here.
                qrPresenter.requestStoragePermission();
                break;
            case R.id.menu_share:
                qrPresenter.shareQrCode();
                break;
        }

        return true;
    }
}
