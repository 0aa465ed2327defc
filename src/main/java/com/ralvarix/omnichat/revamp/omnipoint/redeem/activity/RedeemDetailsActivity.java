/*
 * Shows one product's details, either to redeem it or, when opened from history, to view a past
 * redemption. onCreate reads the "isHistory" flag and the serialized Product from the intent,
 * binds the views and calls bindProductDetails, which the swipe refresh also reruns. onResume
 * points the presenter at this instance and starts a balance fetch whose callback goes through
 * that presenter. For a voucher viewed from history, a QR bitmap is built on a background thread
 * and handed to the UI thread. There qrBitmap holds it until a newer bitmap replaces it or
 * onDestroy recycles it.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.balance.BalanceFetcher;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.Product;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemDetailsPresenter;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemDetailsBalanceCallback;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemConfirmListener;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.widgets.QRImageView;

public class RedeemDetailsActivity extends BaseActivity {

    private TextView productTitleView, productDescriptionView;
    private ImageView productImage;
    private LinearLayout balanceLayout, qrCodeLayout;
    /**
     * Balance in points that BalanceDisplayRunnable formats; it is public so that runnable can
     * read it.
     */
    public int points;
    private RelativeLayout bottomLayout;
    /**
     * Package-private so BalanceDisplayRunnable can write the formatted balance into it.
     */
    TextView balanceView;
    private Button redeemButton;
    private SwipeRefreshLayout refreshLayout;
    private View divider;
    /**
     * True when opened from the history list; it hides the redeem bar, divider and balance, and it
     * is required for the QR branch.
     */
    private boolean isHistory = false;

    QRImageView qrCodeView;
    RedeemDetailsPresenter presenter;
    Product product;
    /**
     * Bitmap currently shown in qrCodeView; it is recycled when a newer one replaces it or in
     * onDestroy.
     */
    Bitmap qrBitmap;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_redeem_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.redeem_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RedeemDetailsPresenter(this);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // bindProductDetails dereferences product without a null check, so every launching intent
        // must carry it.
        product = (Product) getIntent().getSerializableExtra("product");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        divider = findViewById(R.id.view_divider);
        balanceLayout = (LinearLayout) findViewById(R.id.layout_omnipoint_balance);
        balanceView = (TextView) findViewById(R.id.text_view_balance);
        productTitleView = (TextView) findViewById(R.id.text_view_product_title);
        productDescriptionView = (TextView) findViewById(R.id.text_view_product_desc);
        productImage = (ImageView) findViewById(R.id.image_product);
        qrCodeView = (QRImageView) findViewById(R.id.image_view_qr_code);
        qrCodeLayout = (LinearLayout) findViewById(R.id.linear_layout_qr_code);
        bottomLayout = (RelativeLayout) findViewById(R.id.relative_layout_bottom);
        redeemButton = (Button) findViewById(R.id.button_redeem);

        refreshLayout.setOnRefreshListener(refreshListener);

        // Both this call and the one at the end of bindProductDetails post to the main looper, so
        // they run in call order: first true, then false.
        setRefreshing(true);

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ask the user to confirm before redeeming the product
                RedeemDetailsPresenter detailsPresenter = presenter;
                Product selectedProduct = product;
                // With a cost of 500, the number fills the confirmation format, followed by a
                // blank line and the agreement text.
                String message = String.format(detailsPresenter.activity.getString(R.string.redeem_confirmation_message),
                        Integer.valueOf(selectedProduct.getCost())) + "\n\n" + detailsPresenter.activity.getString(R.string.redeem_agreement);
                // The positive action goes to RedeemConfirmListener with the product captured
                // at click time.
                GeneralDialogFragment.newInstance(detailsPresenter.activity, message,
                        detailsPresenter.activity.getString(R.string.redeem), detailsPresenter.activity.getString(R.string.cancel),
                        new RedeemConfirmListener(detailsPresenter, selectedProduct))
                        .show(detailsPresenter.activity.getSupportFragmentManager(), "GeneralDialogFragment");
            }
        });

        bindProductDetails();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuses the existing presenter but points it at this instance, so balance and redeem
        // callbacks reach the activity that is now showing.
        if (presenter == null) {
            presenter = new RedeemDetailsPresenter(this);
        } else {
            presenter.activity = this;
        }

        if (presenter.activity != null) {
            // The balance is fetched on every resume, so it reflects a redemption made since the
            // screen was last shown.
            BalanceFetcher.fetchBalance(presenter.activity, new RedeemDetailsBalanceCallback(presenter));
        }

    }

    private void setRefreshing(final boolean refreshing) {
        // Updates the refresh indicator on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void bindProductDetails() {

        // CRLF pairs become <br/> so that line breaks survive the HTML rendering below; an empty
        // value stays "" here and is replaced just after.
        String productDescription = TextUtils.isEmpty(product.getDescription()) ? "" : product.getDescription().replace("\r\n", "<br/>");
        String terms = TextUtils.isEmpty(product.getTerms()) ? "" : product.getTerms().replace("\r\n", "<br/>");

        // The fallback resource strings are not passed through the CRLF replacement.
        if (TextUtils.isEmpty(product.getDescription())) {
            productDescription = getString(R.string.no_description);
        }

        if (TextUtils.isEmpty(product.getTerms())) {
            terms = getString(R.string.no_redeem_term_and_conditions);
        }

        ImageUtils.loadImageWithPlaceholder(activityContext, product.getImageUrl(), productImage, R.drawable.placeholder);
        // The redeem bar needs both a non-history screen and stock; a quantity of 0 hides it even
        // on the redeem path.
        bottomLayout.setVisibility(!isHistory && product.getQuantity() > 0 ? View.VISIBLE : View.GONE);
        divider.setVisibility(isHistory ? View.GONE : View.VISIBLE);
        balanceLayout.setVisibility(isHistory ? View.GONE : View.VISIBLE);

        // The bar can be visible only when isHistory is false, so the else branch runs exactly
        // when isHistory is true and the product is a voucher. For example, with history and a
        // voucher, all three tests are false and the QR branch runs.
        if (bottomLayout.getVisibility() == View.VISIBLE || !product.isVoucher() || !isHistory) {
            qrCodeLayout.setVisibility(View.GONE);
            // Name, description and terms go into one HTML block; productTitleView is left
            // untouched on this path.
            productDescriptionView.setText(AppUtils.fromHtml("<p><b><h2>" + "<u>" + product.getName() + "</u>" + "</h2></b></p>"
                    + "<p><b>" + getString(R.string.product_description) + "</b></p>"
                    + "<p>" + productDescription + "</p>"
                    + "<p><b>" + getString(R.string.redeem_terms_and_conditions) + "</b></p>"
                    + "<p>" + terms + "</p>"));
        } else {
            // The spinner stays on until the background thread finishes, whether or not a bitmap
            // was produced.
            qrCodeView.showLoading();

            qrCodeLayout.setVisibility(View.VISIBLE);
            productTitleView.setText(AppUtils.fromHtml("<p><b><h2>" + "<u>" + product.getName() + "</u>" + "</h2></b></p>"));

            productDescriptionView.setText(AppUtils.fromHtml("<p><b>" + getString(R.string.product_description) + "</b></p>"
                    + "<p>" + productDescription + "</p>"
                    + "<p><b>" + getString(R.string.redeem_terms_and_conditions) + "</b></p>"
                    + "<p>" + terms + "</p>"));

            new Thread() {

                @Override
                public void run() {
                    // The payload wraps the redeem URL and a hashed secret derived from the
                    // context, serialized to JSON and encrypted with the key string resource.
                    String qrJson = new QRObject(5, product.getRedeemUrl(),
                            QRObject.createHashedSecret(activityContext)).toEncryptedJson(getString(R.string.aes_key));

                    String tag = RedeemDetailsActivity.this.tag;
                    // A null result means the QR could not be built; the user is told to pull down
                    // and try again.
                    final Bitmap bitmap = AppUtils2.createQrCodeBitmap(qrJson);
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have been destroyed while the bitmap was being
                                // built; the bitmap is recycled instead of being shown.
                                if (isDestroyed()) {
                                    bitmap.recycle();
                                    return;
                                }
                                // The new bitmap is set on the view before the old one is
                                // recycled, so the view never holds a recycled bitmap.
                                Bitmap old = qrBitmap;
                                qrBitmap = bitmap;
                                qrCodeView.getImageView().setImageBitmap(bitmap);
                                if (old != null) {
                                    old.recycle();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RedeemDetailsActivity.this, R.string.error_occurred_pull_down_refresh, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    qrCodeView.hideLoading();
                }

            }.start();
        }

        // This runs without waiting for the QR thread, so in the QR branch the pull indicator
        // stops while the QR view still shows its own loading state.
        setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null) {
            // The view's reference is cleared before recycling, so it cannot try to draw a
            // recycled bitmap.
            qrCodeView.getImageView().setImageBitmap(null);
            qrBitmap.recycle();
        }
    }

    /**
     * A pull rebinds from the same intent product; it does not fetch the balance again.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            bindProductDetails();
        }
    };
}
