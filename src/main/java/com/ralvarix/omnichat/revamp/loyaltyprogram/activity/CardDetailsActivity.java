/*
 * Shows a loyalty card's merchant details, its QR code and, when the card has one, the member's
 * profile, with an edit button that leads to member registration. The card arrives either as a
 * serialized object or only as a token. onCreate and every onResume call loadCard, which binds
 * whatever is already known and asks CardDetailsPresenter to fetch details by token. The presenter
 * keeps a reference back to this activity, which onResume reattaches. bindCardDetails, which
 * CardDetailsRebinder can also run, repaints the views from the current card field. With neither
 * an object nor a token, the screen shows an error toast and closes.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.chat.giphy.util.MaterialColor;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.CardDetailsPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Card;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Member;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.utils.LoyaltyQrUtils;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for card details screen
 */

public class CardDetailsActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText;
    TextView merchantDetailsText;
    TextView phoneText;
    TextView faxText;
    TextView emailText;
    TextView addressText;
    ImageView picImage;
    ImageView profileImage;
    ImageView editImage;
    TextView memberNameText;
    TextView contactText;
    TextView genderText;
    TextView memberEmailText;
    TextView memberAddressText;
    LinearLayout memberInfoLayout;
    /**
     * bindCardDetails draws everything from this field and does nothing while it is null; onClick
     * also needs it to open the editor.
     */
    public Card card;
    /**
     * Token-only fallback from the intent, used when no card object came with it or the object has
     * an empty token.
     */
    String cardToken;
    /**
     * QR accent color; 0 means none was passed, and bindCardDetails then picks a random material
     * color once and stores it here, so later rebinds keep the same color.
     */
    int color;
    CardDetailsPresenter presenter;
    /**
     * Matches each run of characters between angle brackets, so an intro of "<p>Open daily</p>" is
     * shown as "Open daily".
     */
    private String htmlTagRegex = "<[^>]+>";

    /**
     * Method to initiate views and get all data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        titleText = findViewById(R.id.txtTitle);
        phoneText = findViewById(R.id.txtPhone);
        faxText = findViewById(R.id.txtFax);
        emailText = findViewById(R.id.txtEmail);
        addressText = findViewById(R.id.txtAddress);
        picImage = findViewById(R.id.imgPic);
        profileImage = findViewById(R.id.imgProfile);
        editImage = findViewById(R.id.imgEdit);
        memberNameText = findViewById(R.id.txtMemberName);
        contactText = findViewById(R.id.txtContact);
        genderText = findViewById(R.id.txtGender);
        memberEmailText = findViewById(R.id.txtMemberEmail);
        memberAddressText = findViewById(R.id.txtMemberAddress);
        merchantDetailsText = findViewById(R.id.txtMerchantDetails);
        memberInfoLayout = findViewById(R.id.llMemberInfo);
        editImage.setOnClickListener(this);

        // Forces the QR image to 200 by 200 dp whatever the layout says; the cast requires the
        // image's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picImage.getLayoutParams();
        params.width = AppUtils.dpToPx(this, 200);
        params.height = AppUtils.dpToPx(this, 200);
        picImage.setLayoutParams(params);

        card = (Card) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT");
        cardToken = getIntent().getStringExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_TOKEN");
        // 0 is both the default when the extra is absent and the marker for "no color chosen".
        color = getIntent().getIntExtra("com.ralvarix.omnichat.intent.action.INTENT_COLOR", 0);
        presenter = new CardDetailsPresenter(this);

        loadCard();
    }

    /**
     * Method to initiate loading of card details into views
     */
    private void loadCard() {
        // A card object with a token is drawn at once, so the screen is not empty while the
        // presenter fetches. A bare token waits for the presenter: a null card with token "abc"
        // skips binding and only requests details.
        if (card != null && !TextUtils.isEmpty(card.getCard_token())) {
            bindCardDetails();
            presenter.loadCardDetails(card.getCard_token());
        } else if (!TextUtils.isEmpty(cardToken)) {
            presenter.loadCardDetails(cardToken);
        } else {
            // Nothing identifies a card, so the user gets a generic error toast and the screen
            // closes instead of showing blank fields.
            EventBus.getDefault().post(new ToastEvent(getString(R.string.multi_usage_error)));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaching the presenter points its callbacks at this instance. The card is then loaded
        // again, so returning from another screen, such as the edit screen, fetches the details
        // anew.
        if (presenter == null) {
            presenter = new CardDetailsPresenter(this);
        } else {
            presenter.activity = this;
        }
        loadCard();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_card_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.merchant_card_details);
    }

    /**
     * Package-private so CardDetailsRebinder can call it. It only touches views, so it must run on
     * the main thread. Each call overwrites every bound field, so repeated calls are harmless.
     */
    final void bindCardDetails() {
        if (card != null) {
            // The merchant block runs only when the company has a name; the merchant and its
            // company must themselves be non-null here.
            if (card.getMerchant().getCompany().getName() != null) {
                Merchant merchant = card.getMerchant();
                if (color == 0) {
                    MaterialColor cardColor = AppUtils.randomElement(MaterialColor.values());
                    color = cardColor.getColor(this);
                }

                LoyaltyQrUtils.loadCardQr(this, picImage, card, color);
                titleText.setText(merchant.getCompany().getName());
                // Every merchant field falls back to "-" when null or empty; the intro also has
                // its HTML tags stripped.
                merchantDetailsText.setText(!TextUtils.isEmpty(merchant.getCompany().getIntro()) ? merchant.getCompany().getIntro().replaceAll(htmlTagRegex, "") : "-");
                phoneText.setText(!TextUtils.isEmpty(merchant.getCompany().getPhone()) ? merchant.getCompany().getPhone() : "-");
                emailText.setText(!TextUtils.isEmpty(merchant.getCompany().getEmail()) ? merchant.getCompany().getEmail() : "-");
                addressText.setText(!TextUtils.isEmpty(merchant.getCompany().getAddress()) ? merchant.getCompany().getAddress() : "-");
                faxText.setText(!TextUtils.isEmpty(merchant.getCompany().getFax()) ? merchant.getCompany().getFax() : "-");
            }

            if (card.getMember() != null) {
                Member member = card.getMember();
                memberInfoLayout.setVisibility(View.VISIBLE);

                // Draws a 30 by 30 dp circular background in the merchant button color behind the
                // edit icon.
                AppUtils.setCircleStrokeBackground(editImage, R.color.btn_omnimerchant_color_normal, activityContext, DensityUtils.dpToPx(activityContext, 30), DensityUtils.dpToPx(activityContext, 30));
                // With no first name, the avatar gets an empty string for its initials.
                String initials = member.getFirst_name() != null ? AppUtils.getInitials(member.getFirst_name() + " " + member.getLast_name()) : "";
                ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal);
                member.getOmnichat_id();
                ImageUtils.loadTextAvatar(activityContext, null, profileImage, initials);
                memberNameText.setText(member.getFirst_name() + " " + member.getLast_name());
                contactText.setText(!TextUtils.isEmpty(member.getContact()) ? member.getContact() : "-");
                // "F" (any case) maps to female; any other non-empty gender value is shown as male.
                genderText.setText(!TextUtils.isEmpty(member.getGender()) ? getString(member.getGender().equalsIgnoreCase("f") ? R.string.profile_female : R.string.profile_male) : "-");
                memberEmailText.setText(!TextUtils.isEmpty(member.getEmail()) ? member.getEmail() : "-");
                memberAddressText.setText(!TextUtils.isEmpty(member.getAddress()) ? member.getAddress() : "-");
            } else {
                // Cards without a member show no member section.
                memberInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation hides the soft keyboard first and then behaves like Back.
            KeyboardUtils.hideKeyboard(this);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgEdit) {
            // Opens member registration in edit mode with the current card; with no card loaded,
            // the tap is ignored.
            if (card != null) {
                Intent intent = new Intent(this, MemberRegisterActivity.class);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT", card);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_LOYALTY_IS_EDIT", true);
                startActivity(intent);
            }
        }
    }
}
