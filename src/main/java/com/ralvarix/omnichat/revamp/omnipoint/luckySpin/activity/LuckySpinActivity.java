/*
 * Runs the lucky spin screen. On creation it wires the spin button, wheel image, balance text and
 * prize list, then posts the spin settings request. The presenter holds this activity and is
 * pointed back at it on every resume, which also reloads the balance. Runnables in this package
 * write lastSpinAmount, points and prizes and call updateBalance and setSpinEnabled. Tapping spin
 * opens a confirmation dialog quoting lastSpinAmount.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.adapter.LuckySpinPrizeAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.BuyLuckySpinResultApiResult;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.LuckySpinPrize;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter.LuckySpinPresenter;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter.BuySpinDialogListener;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter.LuckySpinPrizeCallback;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public class LuckySpinActivity extends BaseActivity implements View.OnClickListener {

    private TextView balanceTextView;
    private Button spinButton;
    private LuckySpinPresenter presenter;
    private RecyclerView prizeRecyclerView;

    public BuyLuckySpinResultApiResult spinResult;
    /**
     * Balance shown by updateBalance. SpinAnimationEndRunnable lowers it locally by lastSpinAmount
     * after a spin.
     */
    public int points;
    /**
     * Set false in onResume and true in onPause, before super.onPause() runs, so it tracks whether
     * the screen is in the foreground.
     */
    public boolean isPaused = false;

    /**
     * Cost of one spin, written by PrizesLoadedRunnable. It stays 0 until that runnable has run,
     * so an earlier tap quotes 0.
     */
    int lastSpinAmount;
    /**
     * Holds the prizes in wheel order after PrizesLoadedRunnable interleaves them; the adapter's
     * own list keeps the received order.
     */
    ArrayList<LuckySpinPrize> prizes = new ArrayList<>();
    LuckySpinPrizeAdapter prizeAdapter;

    ImageView wheelImage;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_lucky_spin;
    }

    @Override
    public final String getToolbarTitle() {
        // The title is the third entry of the dashboard_items array, so that array needs at least
        // three entries.
        return getResources().getStringArray(R.array.dashboard_items)[2];
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before the settings request below, which reads
        // presenter.activity.
        presenter = new LuckySpinPresenter(this);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());


        spinButton = (Button) findViewById(R.id.button_spin);
        wheelImage = (ImageView) findViewById(R.id.image_view_wheel);
        balanceTextView = (TextView) findViewById(R.id.text_view_balance);
        spinButton.setOnClickListener(this);

        prizeAdapter = new LuckySpinPrizeAdapter(this.activityContext);
        prizeRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_prize_list);
        prizeRecyclerView.setAdapter(prizeAdapter);
        prizeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        prizeRecyclerView.setNestedScrollingEnabled(false);

        // load the spin settings
        LuckySpinPresenter spinPresenter = presenter;
        // The request is sent only while the presenter holds an activity. The progress dialog
        // opens first, and the reply goes to LuckySpinPrizeCallback.
        if (spinPresenter.activity != null) {
            spinPresenter.activity.showProgressDialog(spinPresenter.activity.getString(R.string.loading));
            LuckySpinActivity activity = spinPresenter.activity;
            LuckySpinPrizeCallback callback = new LuckySpinPrizeCallback(spinPresenter);
            Parameter parameter = new Parameter();
            // The user id from UserApi is the only parameter. It is sent as a JSON body by POST to
            // the /VacGetSpinSetting path under the omnipoint base URL.
            parameter.add("userId", UserApi.getUid(activity));
            ApiRequest.execute(new ApiRequest.Builder(activity,
                    ApiRequest.omnipointUrl).params(parameter).path("/VacGetSpinSetting")
                    .method(ApiRequest.RequestMethod.POST)
                    .contentType(ApiRequest.BodyType.JSON).callback(callback).request);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first call finds a presenter. A null
        // presenter is rebuilt; otherwise its activity is pointed back at this instance before the
        // balance loads.
        if (presenter == null) {
            presenter = new LuckySpinPresenter(this);
        } else {
            presenter.activity = this;
        }
        isPaused = false;
        presenter.loadBalance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_history, menu);
        // Reuses the history menu layout but swaps in the grand prize results icon.
        menu.findItem(R.id.menu_history).setIcon(R.drawable.grandprize_results);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_history:
                //navigate to lucky spin history screen
                startActivity(new Intent(this, LuckySpinHistoryActivity.class));
                break;

            default:
                break;
        }
        // Every item reports true, handled or not, so no selection falls through to other
        // handlers.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_spin:
                //show confirmation dialog to ask user to confirm buy action
                LuckySpinPresenter spinPresenter = presenter;
                // Reads lastSpinAmount at click time. BuySpinDialogListener handles the confirm
                // button.
                int amount = lastSpinAmount;
                // The strings and the fragment manager come from presenter.activity, which
                // onResume keeps pointed at this instance.
                GeneralDialogFragment.newInstance(spinPresenter.activity,
                        spinPresenter.activity.getString(R.string.lucky_spin_confirmation_message, Integer.valueOf(amount)),
                        spinPresenter.activity.getString(R.string.confirm), spinPresenter.activity.getString(R.string.cancel),
                        new BuySpinDialogListener(spinPresenter))
                        .show(spinPresenter.activity.getSupportFragmentManager(), "GeneralDialogFragment");
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    /**
     * update balance TextView
     */
    public final void updateBalance() {
        // Posted through runOnUiThread so callers off the main thread can use it. points is read
        // when the runnable runs, not when it is posted.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                String balanceText = DashboardActivity.numberFormat.format(points) +
                        getString(R.string.pts);
                balanceTextView.setText(balanceText);
            }
        });
    }

    public final void setSpinEnabled(boolean enabled) {
        // Disabling spin also hides the history menu item, and enabling shows it again, so the two
        // change together.
        spinButton.setEnabled(enabled);
        if (enabled) {
            showMenuItem(R.id.menu_history);
        } else {
            hideMenuItem(R.id.menu_history);
        }
    }
}
