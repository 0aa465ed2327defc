/*
 * Shows the receipt of a paid bus order, passed in as a BusOrderApiResult extra, and lets the user
 * download or open its invoice PDF. onCreate fills in the order id, the payer, the payee, the
 * amount and the credits deducted. When the order has a PDF link, onCreate picks the download or
 * view label by whether a file for that link already exists in the documents directory. A click on
 * that row, once the media permission is granted, downloads the file through ChatFileUtils or
 * opens the saved copy. The done button finishes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusOrderApiResult;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.io.File;

public class BusTicketPaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout downloadLayout;
    private RelativeLayout downloadRelativeLayout;

    Button doneButton;
    private ProgressBar progressBar;
    private ImageView downloadIconView;
    private TextView downloadTextView;
    private TextView idNumberView, fromView, toView, paymentAmountView, totalPaymentView;
    /**
     * Stays empty unless onCreate reads a link from the order; onClick acts on the download row
     * only when it is non-empty.
     */
    private String pdfLink = "";

    BusOrderApiResult paymentResult;

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.payment);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_ticket_payment_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the extra is absent, and then none of the views below get text from code.
        paymentResult = (BusOrderApiResult) getIntent().getSerializableExtra("bus_order_payment_info");

        idNumberView = (TextView) findViewById(R.id.text_view_id_number);
        fromView = (TextView) findViewById(R.id.text_view_from);
        toView = (TextView) findViewById(R.id.text_view_to);
        paymentAmountView = (TextView) findViewById(R.id.text_view_payment_amount);
        totalPaymentView = (TextView) findViewById(R.id.text_view_total_payment);
        downloadLayout = (LinearLayout) findViewById(R.id.linear_layout_download);
        downloadRelativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_download);
        downloadIconView = (ImageView) findViewById(R.id.image_view_download);
        downloadTextView = (TextView) findViewById(R.id.text_view_download);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The spinner is tinted white and hidden, and it is handed to ChatFileUtils along with the
        // download views when a download starts.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        doneButton = (Button) findViewById(R.id.button_done);

        downloadLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        if (paymentResult != null) {
            pdfLink = paymentResult.getBusOrder().getPdfLink();
            idNumberView.setText(getString(R.string.id_num_param, paymentResult.getBusOrder().getsId()));

            Login login = UserApi.loadLogin(activityContext);
            // The payer shown is the saved login's nickname, or the empty-data string when no
            // login is stored.
            fromView.setText(login == null ? getString(R.string.empty_data) : login.nickname);
            toView.setText(paymentResult.getPaymentTo());
            paymentAmountView.setText(getString(R.string.myr) + " " + paymentResult.getPaymentAmount());

            // Deducted credits are shown with two decimals in the device's default locale; for
            // example, 12.5 becomes "12.50".
            totalPaymentView.setText(getString(R.string.param_credits, String.format("%.2f", paymentResult.getDeductedCredit()) + " " + getString(R.string.myr)));

            AppUtils.setRoundedBackground(downloadRelativeLayout, R.color.color_hot_pressed, activityContext,
                    DensityUtils.dpToPx(activityContext, 30));

            if (!TextUtils.isEmpty(pdfLink)) {
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // The local copy lives in the documents directory under a name hashed from the
                // link, so the same link maps to the same file each time.
                File file = new File(ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(pdfLink));

                if (!file.exists()) {
                    downloadIconView.setImageResource(R.drawable.ic_invoice_download);
                    downloadTextView.setText(getString(R.string.chat_main_download_image));
                } else {
                    downloadIconView.setImageResource(R.drawable.ic_invoice_view);
                    downloadTextView.setText(getString(R.string.view_invoice));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Acts only when the row is visible and the order has a PDF link.
        if (v.getId() == R.id.linear_layout_download &&
                downloadLayout.getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(pdfLink)) {
            PermissionUtils.requestOpenMediaPermission(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                    // The file is checked again here because a download started earlier may have
                    // finished since onCreate set the label.
                    File file = new File(ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(pdfLink));

                    if (!file.exists()) {
                        ChatFileUtils.loadImageIntoView(BusTicketPaymentInfoActivity.this,
                                pdfLink, progressBar, downloadIconView, downloadTextView, downloadLayout);
                    } else {
                        ChatFileUtils.openFile(ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(pdfLink),
                                BusTicketPaymentInfoActivity.this);
                    }
                }

                // A denied permission leaves the screen unchanged.
                @Override
                public void onDenied() {

                }
            });


        }

        if (v.getId() == R.id.button_done) {
            finish();
        }
    }

}
