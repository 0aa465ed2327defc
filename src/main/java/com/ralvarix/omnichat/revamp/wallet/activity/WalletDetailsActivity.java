/*
 * Shows one wallet's balance with a row of actions and opens the screen for the tapped action.
 * onCreate reads the balance and rate list from the intent, picks the rate whose code matches the
 * balance code, and builds the adapter. Rows 1 to 4 open transfer, friend transfer, history or
 * address update. A RESULT_OK under code 7378 closes this screen with RESULT_OK. Under code 1425
 * it replaces the entry at index 0 with a balance that carries the returned address.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.wallet.adapter.WalletDetailsAdapter;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.revamp.wallet.model.Rate;
import com.ralvarix.omnichat.revamp.wallet.model.WalletSelection;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailsActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private Balance balance;

    /**
     * Stays null when the balance is null, when the rate list is missing or empty, or when no rate
     * code matches.
     */
    private Rate rate;

    private List<Rate> rateList = new ArrayList<>();

    private WalletDetailsAdapter adapter;
    private ArrayList<WalletSelection> walletSelections = new ArrayList<>();
    /**
     * Holds the address returned by the update screen; it is empty until that screen reports
     * RESULT_OK.
     */
    private String address = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.balance = (Balance) getIntent().getSerializableExtra("balance");
        this.rateList = (List<Rate>) getIntent().getSerializableExtra("rateList");

        // A linear scan where the first match wins: with balance code X and rates [Y, X], the
        // second rate is picked.
        if (this.balance != null && rateList != null && rateList.size() != 0) {
            for (Rate rate : this.rateList) {
                if (rate.code.equals(this.balance.code)) {
                    this.rate = rate;
                    break;
                }
            }
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 클릭 이벤트 등록
        ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(itemClickListener);

        // Without a balance no adapter is set, so the list stays empty and the toolbar keeps the
        // empty getToolbarTitle value.
        if (this.balance == null)
            return;

        getSupportActionBar().setTitle(balance.title);

        if (adapter != null) {
            walletSelections.add(new WalletSelection(true, this.balance));
            adapter.notifyDataSetChanged();
            return;
        }


        // The adapter gets the matched rate, which may be null.
        walletSelections = WalletSelection.initWalletSelection(this);
        adapter = new WalletDetailsAdapter(this, balance, walletSelections, rate);
        recyclerView.setAdapter(adapter);
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
        Intent intent;

        // Position 0 and any position above 4 have no case, so tapping them does nothing.
        switch (position) {
            case 1: // online transfer
                intent = new Intent(activityContext, WalletTransactionActivity.class);
                intent.putExtra("type", activityContext.getResources().getString(R.string.online_transfer));
                intent.putExtra("balance", WalletDetailsActivity.this.balance);
                ((Activity) activityContext).startActivityForResult(intent, 7378);
                break;

            case 2: // online transfer to friends
                intent = new Intent(activityContext, WalletTransactionActivity.class);
                intent.putExtra("type", activityContext.getResources().getString(R.string.online_transfer_to_friends));
                intent.putExtra("balance", WalletDetailsActivity.this.balance);
                ((Activity) activityContext).startActivityForResult(intent, 7378);
                break;

            // History is opened with startActivity, so its closing never reaches onActivityResult.
            case 3: // transaction history
                intent = new Intent(activityContext, WalletTransactionHistoryActivity.class);
                intent.putExtra("balance", balance);
                startActivity(intent);
                break;

            // A separate request code keeps the returned address apart from the transfer results
            // handled under 7378.
            case 4: // update wallet address
                intent = new Intent(activityContext, UpdateWalletAddressActivity.class);
                intent.putExtra("balance", WalletDetailsActivity.this.balance);
                ((Activity) activityContext).startActivityForResult(intent, 1425);
                break;
        }
    }};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Both transfer rows use 7378, so a successful transfer closes this screen and reports
            // RESULT_OK to the wallet list.
            case 7378:
                if (Activity.RESULT_OK == resultCode) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;

            case 1425:
                if (Activity.RESULT_OK == resultCode) {  // 엑티비티 정상적으로 종료 되었을 경우
                    // Rebuilds the balance with the same code, title and amount but the new
                    // address, then redraws the list.
                    String address = data.getStringExtra("address");

                    this.address = address;
                    this.walletSelections.set(0, new WalletSelection(true, new Balance(
                            balance.code, balance.title, balance.balance, this.address)));

                    adapter.notifyDataSetChanged();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK without an intent. The list screen then reads the destroy
        // flag as false and reloads its balances.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_wallet_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // The real title is set from the balance in onCreate.
        return "";
    }

}
