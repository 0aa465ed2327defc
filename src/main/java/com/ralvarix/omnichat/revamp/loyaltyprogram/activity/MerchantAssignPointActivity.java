/*
 * Screen where a merchant gives points to a card holder. It opens only with a card that has a
 * token; otherwise it posts a toast event and closes. The header shows the merchant icon, name and
 * available points, plus the member's name. Send posts the card token and the typed amount to
 * /VacGivePoints, with a progress dialog and a callback built on the presenter, which onResume
 * re-attaches to this instance.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MerchantAssignPointPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MerchantAssignPointCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Card;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Company;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Member;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

public class MerchantAssignPointActivity extends BaseActivity implements View.OnClickListener {

    ImageView merchantIconView;
    TextView merchantNameView;
    TextView totalPointView;
    TextView memberNameView;
    EditText amountInput;
    Button sendButton;

    Card card;

    MerchantAssignPointPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        card = (Card) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT");
        // In effect this requires a non-null card with a non-empty token.
        if (card != null && (card == null || !TextUtils.isEmpty(card.getCard_token()))) {
            merchantIconView = (ImageView) findViewById(R.id.merchant_icon);
            merchantNameView = (TextView) findViewById(R.id.merchant_name);
            totalPointView = (TextView) findViewById(R.id.total_point);
            memberNameView = (TextView) findViewById(R.id.member_name);
            amountInput = (EditText) findViewById(R.id.amount);
            sendButton = (Button) findViewById(R.id.send_btn);

            // From here on, the card's member, merchant and company are used without null checks.
            Member member = card.getMember();
            Merchant merchant = card.getMerchant();
            Company company = card.getMerchant().getCompany();
            //Load merchant icon
            if (company.getImages() != null && company.getImages().size() != 0) {
                String url = company.getImages().get(0);
                ImageUtils.loadCircleImageOptional(activityContext, url, merchantIconView,
                        true, R.drawable.placeholder_merchant);
            } else {
                merchantIconView.setImageResource(R.drawable.placeholder_merchant);
            }
            merchantNameView.setText(company.getName());
            // param_pts is filled with the merchant's available points as text.
            totalPointView.setText(getString(R.string.param_pts, String.valueOf(merchant.getAvailable_points())));
            memberNameView.setText(member.getFirst_name() + " " + member.getLast_name());
            sendButton.setOnClickListener(this);

            presenter = new MerchantAssignPointPresenter(MerchantAssignPointActivity.this);
        } else {
            // The message goes out as an EventBus ToastEvent and the screen closes at once. The
            // views stay unbound and no click listener is set, although onResume still creates a
            // presenter.
            ToastEvent event = new ToastEvent(getString(R.string.multi_usage_error));
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new MerchantAssignPointPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_merchant_assign_point;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.give_points);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_btn:
                // Only emptiness is checked, so any non-empty text, such as "25", is sent as-is as
                // the points value.
                if (TextUtils.isEmpty(amountInput.getText().toString())) {
                    Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                    return;
                }
                // Nothing is sent without a presenter that is attached to an activity. The
                // progress dialog appears on that activity before the request starts.
                if (presenter != null) {
                    MerchantAssignPointPresenter assignPresenter = presenter;
                    String cardToken = card.getCard_token();
                    String points = amountInput.getText().toString();
                    if (assignPresenter.activity != null) {
                        assignPresenter.activity.showProgressDialog(assignPresenter.activity.getString(R.string.loading));
                        MerchantAssignPointActivity activity = assignPresenter.activity;
                        MerchantAssignPointCallback callback = new MerchantAssignPointCallback(assignPresenter);
                        Parameter parameter = new Parameter();
                        parameter.add("card_token", cardToken);
                        parameter.add("points", points);
                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                                .params(parameter)
                                .path("/VacGivePoints")
                                .method(ApiRequest.RequestMethod.POST)
                                .contentType(ApiRequest.BodyType.JSON)
                                .callback(callback).request);
                    }
                }
                break;
        }

    }
}
