/*
 * Lets a logged-in merchant link the loyalty card passed in the intent to its own merchant
 * account. It needs a card with a token and a stored login whose merchant has a non-zero id; if
 * either is missing, it shows an error toast and closes. The QR image is built on a CardQrThread,
 * while the company name and card number are set directly. Confirm sends card_token and
 * merchant_id as a JSON POST to the loyalty link path. Results go to a LinkMerchantCallback bound
 * to the presenter, which onResume keeps pointed at this activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.LinkMerchantCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.LinkMerchantToCardPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Card;
import com.ralvarix.omnichat.revamp.loyaltyprogram.utils.CardQrThread;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for link merchant to card screen
 */

public class LinkMerchantToCardActivity extends BaseActivity implements View.OnClickListener {

    TextView companyNameText;
    ImageView qrImage;
    TextView cardNumberText;
    Button confirmButton;
    Card card;
    Login login;
    LinkMerchantToCardPresenter presenter;

    /**
     * Method to initiate views and get merchant and card data
     * And checking that user is a logged in merchant
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        card = (Card) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT");
        // Rejects a missing card as well as a card whose token is null or empty.
        if (card == null || card != null && TextUtils.isEmpty(card.getCard_token())) {
            EventBus.getDefault().post(new ToastEvent(getString(R.string.multi_usage_error)));
            finish();
        } else {
            companyNameText = findViewById(R.id.company_name);
            qrImage = findViewById(R.id.imgQR);
            cardNumberText = findViewById(R.id.card_num);
            confirmButton = findViewById(R.id.confirm_btn);

            login = UserUtils.getLogin(activityContext);
            // Three cases fail: no login, a login without a merchant, or a merchant with id 0. The
            // return stops the rest of onCreate from reading login.merchant after finish.
            if (login == null || login != null && login.merchant == null || login.merchant != null && login.merchant.getId() == 0) {
                EventBus.getDefault().post(new ToastEvent(getString(R.string.multi_usage_error)));
                finish();
                return;
            }

            companyNameText.setText(login.merchant.getCompany().getName());
            // The QR is generated off the main thread from the card together with the logged-in
            // merchant's company.
            CardQrThread cardQrThread = new CardQrThread(card, this, login.merchant.getCompany(), qrImage);
            cardQrThread.start();
            cardNumberText.setText(getString(R.string.card_number_param, card.getCard_token()));
            confirmButton.setOnClickListener(this);
            presenter = new LinkMerchantToCardPresenter(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new LinkMerchantToCardPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_link_merchant_to_card;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.merchant_details);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            LinkMerchantToCardPresenter presenter = this.presenter;
            String cardToken = card.getCard_token();
            // The id is sent as text, so merchant id 42 becomes "42".
            String merchantId = String.valueOf(login.merchant.getId());
            // The request is sent only while the presenter holds an activity, which then serves as
            // its context.
            if (presenter.activity != null) {
                LinkMerchantToCardActivity activity = presenter.activity;
                LinkMerchantCallback callback = new LinkMerchantCallback(presenter);
                Parameter parameter = new Parameter();
                parameter.add("card_token", cardToken);
                parameter.add("merchant_id", merchantId);
                ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl).params(parameter)
                        .path("/VacLinkMerchantToCard").method(ApiRequest.RequestMethod.POST)
                        .contentType(ApiRequest.BodyType.JSON).callback(callback).request);
            }
        }
    }
}
