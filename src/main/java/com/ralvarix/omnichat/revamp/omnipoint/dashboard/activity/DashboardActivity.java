/*
 * Shows the point balance above a three-column grid of dashboard entries. onCreate wires the views
 * and waits until the header layout has been measured before building the adapter, because cell
 * heights depend on the header height. onResume points the DashboardActivityRef at this instance
 * and starts a balance fetch through BalanceFetcher with a LoadCallbackBridge, so the balance is
 * requested each time the screen comes back to the foreground. DashboardBalanceRunnable reads the
 * public balanceResult field, balanceTextView and the static numberFormat to show the balance.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activityholder.DashboardActivityRef;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activityholder.LoadCallbackBridge;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.adapter.DashboardAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.balance.BalanceFetcher;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.Dashboard;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.OmniPointBalanceApiResult;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DashboardActivity extends BaseActivity {
    private String tag4 = DashboardActivity.class.getSimpleName();

    private DashboardActivityRef presenter;
    public OmniPointBalanceApiResult balanceResult;
    /**
     * Shared by every instance and by DashboardBalanceRunnable; it groups digits in threes, so
     * 1234567 formats as "1,234,567" in a locale that uses commas.
     */
    public static NumberFormat numberFormat = new DecimalFormat("###,###,###");
    TextView balanceTextView;
    LinearLayout totalPointLayout;
    DashboardAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new DashboardActivityRef(this);
        totalPointLayout = (LinearLayout) findViewById(R.id.linear_layout_total_point);
        balanceTextView = (TextView) findViewById(R.id.text_view_balance);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns; DashboardAdapter divides the free height by three, so three rows fill the
        // screen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // The grid is built once the header has been measured
        totalPointLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener removes itself on its first call so the adapter is built only once;
                // before Jelly Bean, only the older removal method exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    totalPointLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    totalPointLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // For example, a measured header of 250 px plus a 150 px action bar gives 400,
                // which the adapter subtracts from the screen height.
                int headerHeight = totalPointLayout.getMeasuredHeight() + AppUtils.getActionBarHeight(DashboardActivity.this);
                adapter = new DashboardAdapter(DashboardActivity.this, Dashboard.getDashboard(DashboardActivity.this), headerHeight);
                recyclerView.setAdapter(adapter);

            }
        });

        AnalyticsUtils.logScreenView(getClass().getSimpleName());
    }

    @Override
    public final String getToolbarTitle() {
        return getResources().getString(R.string.drawer_omnipoint);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_dashboard;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuses the existing presenter and points it back at this instance, and creates one only
        // if none exists.
        if (presenter == null)
            presenter = new DashboardActivityRef(this);
        else
            presenter.activity = this;

        DashboardActivityRef ref = presenter;
        if (ref.activity != null) {
            BalanceFetcher.fetchBalance(ref.activity, new LoadCallbackBridge(ref));
        }

    }
}
