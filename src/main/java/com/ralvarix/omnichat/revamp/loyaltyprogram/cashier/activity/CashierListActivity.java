/*
 * Lists a merchant's cashiers, shows their count against a fixed cap of 50, and lets the user add
 * or remove cashiers. The merchant first comes from the intent. onResume and pull-to-refresh then
 * ask CashierListPresenter to reload it for the signed-in login. The loaded merchant is applied
 * through refreshCashiers, which copies the company's cashiers into the list shared with
 * CashierAdapter. A row's remove control asks for confirmation, then posts a removal request whose
 * RemoveCashierCallback gets the presenter and that login. The add button opens AddCashierActivity
 * with the same merchant, and Back returns the current cashier list as the result.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.adapter.CashierAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.presenter.CashierListPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.presenter.RemoveCashierCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;

public class CashierListActivity extends BaseActivity implements View.OnClickListener {

    private Button addButton;

    /**
     * Package-visible so the remove dialog can reach it; its activity field is pointed at this
     * instance again on each resume.
     */
    CashierListPresenter presenter;

    private Login login;

    /**
     * Passed to CashierAdapter at construction, so both start on the same list object;
     * CashierAdapter.updateLogins later writes its argument back into this field.
     */
    public ArrayList<Login> cashiers = new ArrayList<>();
    public Merchant merchant;
    public CashierAdapter adapter;

    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView totalCashierView;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.add_cashier);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_cashier_list;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null)
            presenter = new CashierListPresenter(this);
        else
            presenter.activity = this;

        // The spinner is shown before every reload, which starts on each resume, including the
        // first one right after onCreate; login is already set by then because onCreate runs
        // first.
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadMerchant(login);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new CashierListPresenter(this);

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        totalCashierView = (TextView) findViewById(R.id.total_cashier);
        addButton = (Button) findViewById(R.id.add_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new CashierAdapter(this, cashiers) {
            @Override
            public final void onLoginClick(final Login login) {
                super.onLoginClick(login);
                DialogUtils.showTextDialog(
                        CashierListActivity.this,
                        getString(R.string.dialog_remove_cashier_title),
                        getString(R.string.dialog_remove_cashier_msg, login.nickname),
                        getString(R.string.yes),
                        getString(R.string.no),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction which) {
                                // Confirming sends the merchant id and the row's uid as form
                                // fields in a POST to the loyalty API; nothing is sent if the
                                // presenter has no activity.
                                CashierListPresenter listPresenter = presenter;
                                long merchantId = merchant.getId();
                                if (listPresenter.activity != null) {
                                    listPresenter.activity.showProgressDialog(listPresenter.activity.getString(R.string.loading));
                                    CashierListActivity activity = listPresenter.activity;
                                    String uid = login.uid;
                                    RemoveCashierCallback callback = new RemoveCashierCallback(listPresenter, login);
                                    Parameter parameter = new Parameter();
                                    parameter.add("merchant_id", String.valueOf(merchantId));
                                    parameter.add("uid", uid);
                                    ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                                            .params(parameter)
                                            .path("/VacRemoveCashierAccount")
                                            .method(ApiRequest.RequestMethod.POST)
                                            .contentType(ApiRequest.BodyType.FORM)
                                            .callback(callback)
                                            .request);
                                }
                            }
                        },
                        null);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener(this);

        this.login = UserUtils.getLogin(activityContext);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // Fills the list at once from the intent's merchant, before any reload finishes.
        refreshCashiers();
    }

    /**
     * Does nothing without a merchant. With no company or no cashier list, it only sets the label
     * to a count of 0 and leaves the list and the button as they were. Otherwise it refills the
     * shared list in place: with 3 cashiers, the label string gets "3" and "50" and the add button
     * stays enabled.
     */
    final void refreshCashiers() {
        if (merchant == null)
            return;

        if (merchant.getCompany() == null || merchant.getCompany().getCashiers() == null) {
            totalCashierView.setText(getString(R.string.total_cashier, "0", "50"));
            return;
        }

        cashiers.clear();
        cashiers.addAll(merchant.getCompany().getCashiers());
        totalCashierView.setText(getString(R.string.total_cashier, "" + cashiers.size(), "50"));

        // Passes the same list the adapter already holds; the adapter swaps it in and notifies on
        // a later main-loop pass.
        adapter.updateLogins(cashiers);

        // No more cashiers can be added once 50 are reached
        if (cashiers.size() >= 50) disableAddButton();
        else enableAddButton();
    }

    final void enableAddButton() {
        addButton.setEnabled(true);
        // Full opacity (255) marks the enabled state; disableAddButton uses 102, about 40 percent.
        addButton.getBackground().setAlpha(255);
        addButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    final void disableAddButton() {
        addButton.setEnabled(false);
        addButton.getBackground().setAlpha(102);
        addButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
    }

    @Override
    public void onBackPressed() {
        // The shown cashier list goes back to the caller under the cashier-array extra before the
        // activity finishes.
        Intent data = new Intent();
        data.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CASHIER_ARRAY", cashiers);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            presenter.loadMerchant(login);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the add button is handled; the new screen gets this activity's current merchant.
        switch (v.getId()) {
            case R.id.add_btn: {
                Intent intent = new Intent(CashierListActivity.this, AddCashierActivity.class);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                startActivity(intent);
                break;
            }
        }
    }
}
