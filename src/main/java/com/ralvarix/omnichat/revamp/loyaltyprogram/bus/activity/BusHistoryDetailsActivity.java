/*
 * Shows the full details of one booked bus ticket and lets the user download or open its PDF.
 * onCreate reads the Ticket passed under "busTicket", asks the presenter for details by the ticket
 * id and looks up every view. setUserData then hands the details to TicketDetailsBinder, which
 * fills the views, stores the PDF link in ticketPdf and refreshes the download button.
 * updateDownloadState and onClick both build the local file path from that link, so the button
 * offers download or view depending on whether the file already exists. The views are
 * package-visible because the binder writes to them directly.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.Ticket;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.TicketDetails;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter.BusHistoryDetailsPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.TextViewFontSize;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class BusHistoryDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Ticket ticket;
    private BusHistoryDetailsPresenter presenter;
    /**
     * Latest details passed to setUserData, set by TicketDetailsBinder; null until then.
     */
    TicketDetails ticketDetails;
    CircleImageView busLogoView;
    TextView busNameText, timeText, dateText, adultText, childText, seatText, mealText, paymentIdText, statusText,
            passengerNameText, passengerEmailText, passengerContactText, passengerIcText, nationalityText, paxText,
            journeyFareText, adminFeeText, discountText, gstText, totalFareText;
    TextViewFontSize fromText, toText;
    LinearLayout downloadLayout;
    private RelativeLayout downloadContainer;
    private ProgressBar progressBar;
    private ImageView downloadIcon;
    private TextView downloadLabel;
    /**
     * Link to the ticket PDF; it stays null until the binder finds a non-empty one, and all
     * download logic is skipped while it is empty.
     */
    String ticketPdf;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bus_history_details;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.booking_history);
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new BusHistoryDetailsPresenter(this);
        } else {
            // Keeps the presenter and rebinds its activity field to this instance.
            presenter.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new BusHistoryDetailsPresenter(this);

        ticket = (Ticket) getIntent().getSerializableExtra("busTicket");
        // Without a ticket extra no details are requested, and the views keep their layout
        // defaults.
        if (ticket != null) presenter.loadTicketDetails(String.valueOf(ticket.getId()));

        busLogoView = findViewById(R.id.image_view_bus);
        busNameText = findViewById(R.id.text_view_bus);
        timeText = findViewById(R.id.text_view_time);
        dateText = findViewById(R.id.text_view_date);
        fromText = findViewById(R.id.text_view_from);
        toText = findViewById(R.id.text_view_to);
        seatText = findViewById(R.id.text_view_seat);
        mealText = findViewById(R.id.text_view_meal);
        childText = findViewById(R.id.text_view_child);
        adultText = findViewById(R.id.text_view_adult);

        //download button
        downloadLayout = findViewById(R.id.linear_layout_download);
        downloadIcon = findViewById(R.id.image_view);
        downloadLabel = findViewById(R.id.text_view);
        downloadContainer = findViewById(R.id.relative_layout_download);
        progressBar = findViewById(R.id.progress_bar);
        // Tints the indeterminate spinner white; SRC_IN keeps its shape and replaces only its
        // colour.
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        // Hidden until a download is started from onClick.
        progressBar.setVisibility(View.GONE);

        paymentIdText = findViewById(R.id.text_view_payment_id_no);
        statusText = findViewById(R.id.text_view_payment_status);
        passengerNameText = findViewById(R.id.text_view_name);
        passengerEmailText = findViewById(R.id.text_view_email);
        passengerContactText = findViewById(R.id.text_view_contact_no);
        passengerIcText = findViewById(R.id.text_view_ic);
        nationalityText = findViewById(R.id.text_view_nationality);
        paxText = findViewById(R.id.text_view_pax_in_journey);
        journeyFareText = findViewById(R.id.text_view_journey);
        adminFeeText = findViewById(R.id.text_view_admin);
        discountText = findViewById(R.id.text_view_discount);
        gstText = findViewById(R.id.text_view_gst);
        totalFareText = findViewById(R.id.text_view_pay_amount);

        // ticketPdf is still null here, so only the rounded background is applied and the button's
        // visibility stays as the layout defines it.
        updateDownloadState();
    }

    /** Shows the loaded details; called on the UI thread. */
    public void setUserData(TicketDetails details) {
        // Runs the binder synchronously on the calling thread rather than posting it.
        new TicketDetailsBinder(this, details).run();
    }

    void updateDownloadState() {
        // The rounded background is reapplied on every call, even before any PDF link is known.
        AppUtils.setRoundedBackground(downloadContainer, R.color.color_hot_pressed, activityContext,
                DensityUtils.dpToPx(activityContext, 30));
        if (!TextUtils.isEmpty(ticketPdf)) {
            downloadLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // The local file is named by a hash of the PDF link inside the documents directory;
            // onClick builds the same path, so the two must stay in step.
            File file = new File(ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(ticketPdf));
            boolean exists = file.exists();
            if (!exists) {
                //show download button
                downloadIcon.setImageResource(R.drawable.ic_invoice_download);
                downloadLabel.setText(getString(R.string.chat_main_download_image));
            } else {
                //show open view
                downloadIcon.setImageResource(R.drawable.ic_invoice_view);
                downloadLabel.setText(getString(R.string.view_invoice));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks only arrive once TicketDetailsBinder has set this activity as the download
        // layout's listener.
        if (v.getId() == R.id.linear_layout_download) {
            if (downloadLayout.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(ticketPdf)) {
                    PermissionUtils.requestOpenMediaPermission(this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // File existence is checked again when permission is granted, instead
                            // of being taken from the icon currently shown.
                            File file = new File(ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(ticketPdf));
                            boolean exists = file.exists();
                            if (!exists) {
                                // File missing: the link is fetched through the helper, which is
                                // given the progress bar, icon, label and layout along with it.
                                ChatFileUtils.loadImageIntoView(BusHistoryDetailsActivity.this, ticketPdf,
                                        progressBar, downloadIcon, downloadLabel, downloadLayout);
                            } else {
                                String filePath = ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(ticketPdf);
                                ChatFileUtils.openFile(filePath, BusHistoryDetailsActivity.this);
                            }
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            }
        }
    }
}
