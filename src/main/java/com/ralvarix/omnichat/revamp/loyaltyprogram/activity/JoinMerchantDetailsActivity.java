/*
 * Shows a merchant's company profile and offers a Join button that opens member registration for
 * that merchant. The merchant comes from the intent; without it, the screen shows an error toast
 * and closes before any view is looked up. The button bar and its divider are hidden when the
 * logged-in account is that same merchant or when the caller passes the disable-join flag. The
 * toolbar title is set from the company name, not from getToolbarTitle.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Company;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for join merchant details screen
 */

public class JoinMerchantDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView merchantDetailsText;
    private TextView phoneText;
    private TextView faxText;
    private TextView emailText;
    private TextView addressText;
    private ImageView picImage;
    private Button joinButton;
    private RelativeLayout bottomLayout;
    private View divider;
    private Merchant merchant;
    /**
     * Read from the intent; when true, the join bar is hidden whoever is logged in.
     */
    boolean isJoinDisabled;
    /**
     * The logged-in account, if any; only its merchant id is used, to stop a merchant from joining
     * itself.
     */
    Login login;

    /**
     * Method to initiate view for default content and setting values to view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        isJoinDisabled = getIntent().getBooleanExtra("com.ralvarix.omnichat.intent.action.INTENT_IS_DISABLE_JOIN_MEMBER", false);

        if (merchant == null) {
            EventBus.getDefault().post(new ToastEvent(getString(R.string.multi_usage_error)));
            finish();
        } else {
            titleText = findViewById(R.id.txtTitle);
            merchantDetailsText = findViewById(R.id.txtMerchantDetails);
            phoneText = findViewById(R.id.txtPhone);
            faxText = findViewById(R.id.txtFax);
            emailText = findViewById(R.id.txtEmail);
            addressText = findViewById(R.id.txtAddress);
            picImage = findViewById(R.id.imgPic);
            joinButton = findViewById(R.id.btnJoin);
            bottomLayout = findViewById(R.id.bottom_layout);
            divider = findViewById(R.id.divider);
            login = UserUtils.getLogin(activityContext);
            // A merchant account viewing itself gets no join bar: logged-in merchant id 7 on
            // merchant 7 hides the bar, while on merchant 8 it stays.
            if (login != null) {
                if (login.merchant != null) {
                    if (login.merchant.getId() == merchant.getId()) {
                        bottomLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                }
            }
            if (isJoinDisabled) {
                bottomLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            Company company = merchant.getCompany();
            setToolbarTitle(company.getName());
            // With no images, an empty string is passed in place of a URL, together with the
            // placeholder fallback.
            ImageUtils.loadImageWithFallback(activityContext, company.getImages() != null && company.getImages().size() > 0 ? company.getImages().get(0) : "", picImage, false, R.drawable.placeholder_merchant);
            titleText.setText(company.getName());
            // Unlike in CardDetailsActivity, these fields are set as they are, with no HTML
            // stripping and no "-" for empty values.
            merchantDetailsText.setText(company.getIntro());
            phoneText.setText(company.getPhone());
            emailText.setText(company.getEmail());
            addressText.setText(company.getAddress());
            faxText.setText(company.getFax());

            joinButton.setOnClickListener(this);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_join_merchant_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // Null because onCreate sets the title from the company name once the merchant is known.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnJoin) {
            // Only the merchant is passed and no edit flag is set, so registration opens as a new
            // join rather than an edit.
            Intent intent = new Intent(this, MemberRegisterActivity.class);
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
            startActivity(intent);
        }
    }
}
