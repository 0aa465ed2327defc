/*
 * Merchant dashboard showing today's totals, the merchant name and currency, plus a three-column
 * grid of dashboard items. The current merchant id lives in preferences under KEY_MERCHANT_ID. It
 * is seeded from the saved login and reloaded on create, swipe refresh, retry, merchant change and
 * TextToSpeechEvent. The presenter performs each load. CoverUpdateTask applies a successful result
 * to the package-visible views and adapter, while showLoadFailed handles failure. dataLoaded
 * decides whether loading feedback is the full-screen loading or retry layout (first load) or a
 * dialog (later loads).
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.TextToSpeechEvent;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.adapter.MerchantDashboardAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MerchantDashboardPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport.MerchantPickerDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantDashboard;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ListDividerDecoration;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class MerchantDashboardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = MerchantDashboardActivity.class.getSimpleName();
    private Login login;
    private Merchant merchant;
    private MerchantPickerDialog merchantSelectDialog;
    SwipeRefreshLayout refreshLayout;
    TextView totalCreditView;
    TextView todayEarnView;
    TextView currencyView;
    TextView merchantNameView;
    private RecyclerView recyclerView;
    MerchantDashboardAdapter adapter;

    MerchantDashboardPresenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_merchant_dashboard;
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.drawer_merchant_access);
    }

    private int m_OMNICREDIT_DISABLED = 0;

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        m_OMNICREDIT_DISABLED = getBaseContext().getResources().getInteger(R.integer.disable_omnicredit);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        totalCreditView = (TextView) findViewById(R.id.totalCredit);
        todayEarnView = (TextView) findViewById(R.id.todayEarnTotalMoney);
        currencyView = (TextView) findViewById(R.id.currency);
        merchantNameView = (TextView) findViewById(R.id.merchantName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new ListDividerDecoration(this));

        login = UserUtils.getLogin(activityContext);
        // The merchant stays null without a logged-in merchant. In that case the adapter starts
        // with null until CoverUpdateTask sets adapter.merchant.
        if (login != null && login.merchant != null) {
            merchant = login.merchant;
        }

        //Bind adapter
        adapter = new MerchantDashboardAdapter(this, MerchantDashboard.getDashboard(this), merchant);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        presenter = new MerchantDashboardPresenter(this);

        //Load dashboard
        if (PrefsUtil.getLong(this, "KEY_MERCHANT_ID", -1L) == -1L) {
            Login savedLogin = UserApi.loadLogin(this);
            if (savedLogin != null && savedLogin.merchant != null) {
                PrefsUtil.putLong(this, "KEY_MERCHANT_ID", savedLogin.merchant.getId());
            }
        }
        loadDashboard(PrefsUtil.getLong(this, "KEY_MERCHANT_ID", -1L));

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Stays false until CoverUpdateTask applies the first cover. A failed first load keeps it
     * false, so retry stays on the layout path.
     */
    boolean dataLoaded = false;

    /**
     * For example, the first call shows the loading layout. After a success, switching merchants
     * shows a dialog that cannot be cancelled, while the old data stays visible.
     */
    void loadDashboard(long mcId) {
        if (dataLoaded) {
            showProgressDialogNotCancelable(getString(R.string.loading));
        } else {
            showLoadingLayout(true);
        }
        presenter.loadDashboard(mcId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the presenter to this instance so results reach the live activity.
        if (presenter == null) {
            presenter = new MerchantDashboardPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_select_merchant) {
            // The dialog is built once and reused. It reloads only when the picked id differs from
            // the stored one; for example, with 12 stored, picking 12 just dismisses it. The
            // stored id changes only when a load succeeds, so a failed switch keeps the old
            // merchant.
            if (merchantSelectDialog == null) {
                merchantSelectDialog = MerchantPickerDialog.newInstance(new MerchantPickerDialog.OnMerchantSelectedListener() {
                    @Override
                    public void onMerchantSelected(Merchant merchant) {
                        if (merchant.getId() != PrefsUtil.getLong(MerchantDashboardActivity.this, "KEY_MERCHANT_ID", -1L)) {
                            loadDashboard(merchant.getId());
                        }
                        merchantSelectDialog.dismiss();
                    }
                });
            }
            // Showing a fragment that is already added would fail, so a second tap while the
            // dialog is open does nothing more.
            if (merchantSelectDialog.isAdded()) {
                return true;
            }
            merchantSelectDialog.show(getSupportFragmentManager(), MerchantPickerDialog.class.getSimpleName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_merchant_dashboard, menu);
        return true;
    }

    /**
     * Runs on the UI thread. After an earlier success, only the dialog is closed and the old
     * figures remain. On the first load, the retry layout is shown, and its retry calls the
     * presenter directly without showing the loading layout again. Either way, the swipe indicator
     * stops.
     */
    public void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataLoaded) {
                    dismissProgressDialog();
                } else {
                    showRetryLayout(true, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            presenter.loadDashboard(PrefsUtil.getLong(MerchantDashboardActivity.this, "KEY_MERCHANT_ID", -1L));
                        }
                    });
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Result code 138 returns the edited cashier list, which replaces the list on the
            // current merchant's company. It is ignored when there is no merchant or company.
            case 138: {
                if (merchant == null) return;
                if (merchant.getCompany() == null) return;

                ArrayList cashiers = (ArrayList) data.getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_CASHIER_ARRAY");
                merchant.getCompany().setCashiers(cashiers);

                break;
            }
        }
    }

    /**
     * Calls the presenter directly, so the swipe spinner is the only feedback. CoverUpdateTask or
     * showLoadFailed turns the spinner off.
     */
    @Override
    public void onRefresh() {
        presenter.loadDashboard(PrefsUtil.getLong(this, "KEY_MERCHANT_ID", -1L));
    }

    /**
     * Any event with non-empty text reloads the current merchant; the text itself is not used.
     */
    @Subscribe
    public void onEvent(TextToSpeechEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getText())) {
            return;
        }
        loadDashboard(PrefsUtil.getLong(this, "KEY_MERCHANT_ID", -1L));
    }
}
