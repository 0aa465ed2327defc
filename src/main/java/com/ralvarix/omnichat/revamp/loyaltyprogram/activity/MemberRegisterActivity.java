/*
 * Form for joining a merchant's loyalty program, or for editing the member details on an existing
 * card. The intent supplies the merchant, the card and an edit flag. In edit mode the form is
 * prefilled from the card's member. On submit the fields are checked in a fixed order. After that,
 * edit mode posts the change directly through ApiRequest with a callback built on the presenter,
 * and join mode calls presenter.registerMember with either the card token or the merchant id.
 * showJoinResult is the success path for both modes.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MemberRegisterPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MemberRegisterCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Card;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Member;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;

public class MemberRegisterActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;
    EditText firstNameInput;
    EditText lastNameInput;
    EditText contactInput;
    EditText emailInput;
    EditText addressInput;
    ImageView maleTickImage;
    ImageView femaleTickImage;
    LinearLayout maleTickLayout;
    LinearLayout femaleTickLayout;
    TextView maleLabel;
    TextView femaleLabel;
    Button submitButton;

    Merchant merchant;
    Card card;
    MemberRegisterPresenter presenter;
    Member member;

    int gender = 0;//0: male, 1:female

    /**
     * Read from the intent. It chooses the action bar title, the prefill, which submit branch runs
     * and what happens after a successful submit.
     */
    boolean isEditMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        maleTickLayout = (LinearLayout) findViewById(R.id.llMaleTick);
        femaleTickLayout = (LinearLayout) findViewById(R.id.llFemaleTick);
        titleView = (TextView) findViewById(R.id.tvTitle);
        firstNameInput = (EditText) findViewById(R.id.tvFirstName);
        lastNameInput = (EditText) findViewById(R.id.tvLastName);
        contactInput = (EditText) findViewById(R.id.tvContact);
        emailInput = (EditText) findViewById(R.id.tvEmail);
        addressInput = (EditText) findViewById(R.id.tvAddress);
        maleLabel = (TextView) findViewById(R.id.tvMale);
        femaleLabel = (TextView) findViewById(R.id.tvFemale);
        maleTickImage = (ImageView) findViewById(R.id.imgMaleTick);
        femaleTickImage = (ImageView) findViewById(R.id.imgFemaleTick);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        // The address field is never shown, but its text is still sent. That text is empty unless
        // edit mode prefilled it from the member.
        addressInput.setVisibility(View.GONE);

        maleTickLayout.setOnClickListener(this);
        femaleTickLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        card = (Card) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT");
        isEditMode = getIntent().getBooleanExtra("com.ralvarix.omnichat.intent.action.INTENT_LOYALTY_IS_EDIT", false);

        getDelegate().getSupportActionBar().setTitle(isEditMode ? R.string.edit_info : R.string.join_member);
        if(isEditMode){
            titleView.setText(activityContext.getString(R.string.join_member_edit_title));
            // Edit mode needs the card extra, because the card is used here without a null check.
            // A card with no member leaves the form empty.
            member = card.getMember();
            if (member != null){
                firstNameInput.setText(!TextUtils.isEmpty(member.getFirst_name()) ? member.getFirst_name() : "");
                lastNameInput.setText(!TextUtils.isEmpty(member.getLast_name()) ? member.getLast_name() : "");
                contactInput.setText(!TextUtils.isEmpty(member.getContact()) ? member.getContact() : "");
                emailInput.setText(!TextUtils.isEmpty(member.getEmail()) ? member.getEmail() : "");
                addressInput.setText(!TextUtils.isEmpty(member.getAddress()) ? member.getAddress() : "");
                if (member.getGender() != null){
                    // The check ignores case, so "m" or "M" selects male (0) and any other
                    // non-null value, such as "F" or "x", selects female (1).
                    gender = member.getGender().toUpperCase().equals("M") ? 0 : 1;
                }
            }
        }
        // Paints the selector for the default male choice or for the prefilled gender.
        updateGenderUi();

        presenter = new MemberRegisterPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the presenter back at this instance. The edit submit path sends nothing while
        // presenter.activity is null.
        if (presenter == null) {
            presenter = new MemberRegisterPresenter(MemberRegisterActivity.this);
        } else {
            presenter.activity = this;
        }
    }

    /**
     * The chosen option gets the focus background, primary text colour and a visible tick; the
     * other gets the plain background, hint colour and a hidden tick. A gender value other than 0
     * or 1 changes nothing.
     */
    private void updateGenderUi() {
        if (gender == 0) {
            maleTickLayout.setBackgroundResource(R.drawable.bg_member_register_text_view_focus);
            femaleTickLayout.setBackgroundResource(R.drawable.bg_member_register_text_view);
            maleLabel.setTextColor(activityContext.getResources().getColor(R.color.text_primary));
            femaleLabel.setTextColor(activityContext.getResources().getColor(R.color.text_hint));
            maleTickImage.setVisibility(View.VISIBLE);
            femaleTickImage.setVisibility(View.GONE);
        } else if (gender == 1) {
            maleTickLayout.setBackgroundResource(R.drawable.bg_member_register_text_view);
            femaleTickLayout.setBackgroundResource(R.drawable.bg_member_register_text_view_focus);
            maleLabel.setTextColor(activityContext.getResources().getColor(R.color.text_hint));
            femaleLabel.setTextColor(activityContext.getResources().getColor(R.color.text_primary));
            maleTickImage.setVisibility(View.GONE);
            femaleTickImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the three views that registered this listener in onCreate.
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Checks run in this order: first name, last name, email present, email format,
                // contact. Only the first failure is reported, so an empty last name and empty
                // email give just the last-name message. A field counts as empty only when it is
                // exactly "", so spaces pass.
                final boolean submitAble;
                String errorMessage = "";
                if (firstNameInput.getText().toString().equals("")) {
                    submitAble = false;
                    errorMessage = String.format(getString(R.string.toast_fill_in_all), getString(R.string.first_name));
                } else if (lastNameInput.getText().toString().equals("")) {
                    submitAble = false;
                    errorMessage = String.format(getString(R.string.toast_fill_in_all), getString(R.string.last_name));
                } else if (emailInput.getText().toString().equals("")) {
                    submitAble = false;
                    errorMessage = String.format(getString(R.string.toast_fill_in_all), getString(R.string.merchant_card_email));
                } else {
                    String emailString = emailInput.getText().toString();
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                        submitAble = false;
                        errorMessage = getString(R.string.toast_invalid_format);
                    } else if (contactInput.getText().toString().equals("")) {
                        submitAble = false;
                        errorMessage = String.format(getString(R.string.toast_fill_in_all), getString(R.string.menu_attachment_contact));
                    } else {
                        submitAble = true;
                    }
                }
                if (!submitAble) {
                    final String toastMessage = errorMessage;
                    // The toast is skipped if activityContext has been cleared by the time the
                    // runnable runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activityContext == null) {
                                return;
                            }
                            Toast.makeText(activityContext, toastMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Stops here so no request is sent for invalid input.
                if (!submitAble) {
                    return;
                }
                // Edit mode builds the request here instead of calling a presenter method. It
                // posts JSON to /VacEditMemberInfo on the loyalty URL, keyed by the card member's
                // id. If the card has no member, it returns with no message.
                if (isEditMode){
                    MemberRegisterPresenter editPresenter = presenter;
                    Member cardMember = card.getMember();
                    if (cardMember == null) {
                        return;
                    }
                    String memberId = String.valueOf(cardMember.getId());
                    String firstName = firstNameInput.getText().toString();
                    String lastName = lastNameInput.getText().toString();
                    String email = emailInput.getText().toString();
                    String contact = contactInput.getText().toString();
                    String genderCode = gender == 0 ? "M" : "F";
                    String address = addressInput.getText().toString();
                    // The request goes out only while the presenter is attached to an activity.
                    // The callback wraps the presenter, so the response reaches whichever activity
                    // is attached at that time.
                    if (editPresenter.activity != null) {
                        MemberRegisterActivity activity = editPresenter.activity;
                        MemberRegisterCallback callback = new MemberRegisterCallback(editPresenter);
                        Parameter parameter = new Parameter();
                        parameter.add("member_id", memberId);
                        parameter.add("first_name", firstName);
                        parameter.add("last_name", lastName);
                        parameter.add("email", email);
                        parameter.add("contact", contact);
                        parameter.add("gender", genderCode);
                        parameter.add("address", address);
                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                                .params(parameter)
                                .path("/VacEditMemberInfo")
                                .method(ApiRequest.RequestMethod.POST)
                                .contentType(ApiRequest.BodyType.JSON)
                                .callback(callback).request);
                    }
                    // Keeps edit mode from falling through into the join request below.
                    return;
                }
                // The two ids are exclusive: with a card, the card token is sent and the merchant
                // id is empty. Without one, the token is empty and the merchant id is sent, so the
                // merchant extra is then required.
                if (card != null) {
                    presenter.registerMember(card.getCard_token(),
                            "",
                            firstNameInput.getText().toString(),
                            lastNameInput.getText().toString(),
                            emailInput.getText().toString(),
                            contactInput.getText().toString(),
                            gender == 0 ? "M" : "F",
                            addressInput.getText().toString());
                } else {
                    presenter.registerMember("",
                            String.valueOf(merchant.getId()),
                            firstNameInput.getText().toString(),
                            lastNameInput.getText().toString(),
                            emailInput.getText().toString(),
                            contactInput.getText().toString(),
                            gender == 0 ? "M" : "F",
                            addressInput.getText().toString());
                }
                break;
            // Tapping either option only changes the stored code and repaints the selector;
            // nothing is sent until submit.
            case R.id.llFemaleTick:
                gender = 1;
                updateGenderUi();
                break;
            case R.id.llMaleTick:
                gender = 0;
                updateGenderUi();
                break;
        }
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_register;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.join_member);
    }

    /**
     * Runs on the UI thread. Edit mode shows a success toast and closes, returning to the previous
     * screen. Join mode shows a toast and posts finish events for four loyalty screens by class
     * name. It then opens MyCardsActivity with the new-card action and closes itself; the events
     * are posted before that new screen starts.
     */
    public void showJoinResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isEditMode){
                    if (activityContext != null) {
                        Toast.makeText(activityContext, R.string.toast_edit_success, Toast.LENGTH_LONG).show();
                    }
                    finish();
                } else {
                    if (activityContext != null) {
                        Toast.makeText(activityContext, R.string.toast_join_success, Toast.LENGTH_LONG).show();
                    }
                    EventBusUtils.postFinishActivity(MyCardsActivity.class.getName());
                    EventBusUtils.postFinishActivity(JoinMerchantDetailsActivity.class.getName());
                    EventBusUtils.postFinishActivity(MerchantsListActivity.class.getName());
                    EventBusUtils.postFinishActivity(CardDetailsActivity.class.getName());
                    Intent intent = new Intent(MemberRegisterActivity.this, MyCardsActivity.class);
                    intent.setAction("com.ralvarix.omnichat.intent.action.ACTION_LOYALTY_REGISTED_NEW_CARD");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
