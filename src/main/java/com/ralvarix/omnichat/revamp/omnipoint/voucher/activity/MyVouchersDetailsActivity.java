/*
 * Shows one voucher taken from the intent extra "voucher": its name, description and terms
 * rendered as HTML, its image and a QR code. loadVoucherDetails fills the text and image on the UI
 * thread. It then builds the encrypted QR payload and bitmap on a worker thread and posts either
 * the bitmap or an error toast back. Pull-to-refresh runs loadVoucherDetails again. The bitmap
 * shown is kept in qrBitmap so that onDestroy can detach and recycle it.
 */
package com.ralvarix.omnichat.revamp.omnipoint.voucher.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.model.MyVoucher;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.QRImageView;

public class MyVouchersDetailsActivity extends BaseActivity {
    QRImageView qrImageView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyVoucher voucher;
    private LinearLayout omnipointBalanceLayout;
    private RelativeLayout bottomLayout;
    private View divider;
    private ImageView productImage;
    private TextView titleView;
    private TextView descView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            MyVouchersDetailsActivity.this.loadVoucherDetails();
        }
    };
    /**
     * The QR bitmap currently shown. It is assigned only on the UI thread and recycled in
     * onDestroy.
     */
    Bitmap qrBitmap;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_redeem_details;
    }

    @Override
    public final String getToolbarTitle() {
        return this.getString(R.string.voucher_detail);
    }


    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());
        // Every later step dereferences voucher without a null check. The launching intent must
        // therefore carry a MyVoucher under "voucher", as MyVoucherAdapter does.
        this.voucher = (MyVoucher) this.getIntent().getSerializableExtra("voucher");
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        this.omnipointBalanceLayout = (LinearLayout) this.findViewById(R.id.layout_omnipoint_balance);
        this.bottomLayout = (RelativeLayout) this.findViewById(R.id.relative_layout_bottom);
        this.divider = this.findViewById(R.id.view_divider);
        this.productImage = (ImageView) this.findViewById(R.id.image_product);
        this.qrImageView = (QRImageView) this.findViewById(R.id.image_view_qr_code);
        this.titleView = (TextView) this.findViewById(R.id.text_view_product_title);
        this.descView = (TextView) this.findViewById(R.id.text_view_product_desc);
        // This screen hides the layout's balance panel, bottom bar and divider.
        this.omnipointBalanceLayout.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.divider.setVisibility(View.GONE);
        this.swipeRefreshLayout.setOnRefreshListener(this.refreshListener);
        // Turns the spinner on for the first load. loadVoucherDetails switches it off at its end.
        this.showRefreshing(true);
        this.loadVoucherDetails();
    }

    private void showRefreshing(final boolean refreshing) {
        // Posting to the main looper lets this be called from any thread. The change takes effect
        // on a later loop pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                MyVouchersDetailsActivity.this.swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void loadVoucherDetails() {
        this.qrImageView.showProgress();
        // CRLF pairs become <br/> so line breaks survive HTML rendering; for example, "a\r\nb"
        // becomes "a<br/>b". Null or empty text becomes "" here and is replaced by a fallback
        // string below.
        String description = TextUtils.isEmpty(this.voucher.getDescription()) ? "" : this.voucher.getDescription().replace("\r\n", "<br/>");
        String terms = TextUtils.isEmpty(this.voucher.getTerms()) ? "" : this.voucher.getTerms().replace("\r\n", "<br/>");

        // An empty description or empty terms show localized placeholder text instead of a blank
        // paragraph.
        String desc = TextUtils.isEmpty(this.voucher.getDescription()) ? this.getString(R.string.no_description) : description;
        String term = TextUtils.isEmpty(this.voucher.getTerms()) ? this.getString(R.string.no_redeem_term_and_conditions) : terms;

        // The name is wrapped in heading, bold and underline tags and converted with
        // AppUtils.fromHtml.
        this.titleView.setText(AppUtils.fromHtml("<p><b><h2><u>" + this.voucher.getName() + "</u></h2></b></p>"));
        this.descView.setText(AppUtils.fromHtml("<p><b>" + this.getString(R.string.product_description) + "</b></p><p>" + desc + "</p><p><b>" + this.getString(
                R.string.redeem_terms_and_conditions) + "</b></p><p>" + term + "</p>"));
        ImageUtils.loadImageWithPlaceholder(this.activityContext, this.voucher.getImageUrl(), this.productImage, Integer.valueOf(R.drawable.placeholder));
        // Encryption and QR encoding run on a worker thread. Only the results are handed back to
        // the UI thread.
        new Thread() {
            @Override
            public final void run() {
                // The payload combines the voucher's redeem URL with a hashed secret derived from
                // the context. It is serialized as JSON encrypted with the aes_key string
                // resource.
                String qrData = new QRObject(5, MyVouchersDetailsActivity.this.voucher.getRedeemUrl(), QRObject.createHashedSecret(MyVouchersDetailsActivity.this.activityContext)).toEncryptedJson(
                        MyVouchersDetailsActivity.this.getString(R.string.aes_key));
                String logTag = MyVouchersDetailsActivity.this.tag;
                final Bitmap bitmap = AppUtils2.createQrCodeBitmap(qrData);
                // A null bitmap means encoding failed, and the toast tells the user to pull down
                // to retry.
                if(bitmap != null) {
                    MyVouchersDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The bitmap is stored so onDestroy can recycle it.
                            MyVouchersDetailsActivity.this.qrBitmap = bitmap;
                            MyVouchersDetailsActivity.this.qrImageView.getImageView().setImageBitmap(bitmap);
                        }
                    });
                }
                else {
                    MyVouchersDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(MyVouchersDetailsActivity.this, R.string.error_occurred_pull_down_refresh, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                MyVouchersDetailsActivity.this.qrImageView.hideProgress();
            }
        }.start();
        // This runs as soon as the thread starts, not when it finishes. The swipe spinner stops
        // while the QR code is still being made, and the QR view's own progress indicator covers
        // that wait.
        this.showRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The image view is cleared before recycling so it never draws a recycled bitmap.
        if(this.qrBitmap != null) {
            this.qrImageView.getImageView().setImageBitmap(null);
            this.qrBitmap.recycle();
        }
    }
}
