/*
 * Shows a searchable list of gas cards. search() debounces typed text with a 250 ms
 * CountDownTimer, then asks GasCardItemList for cards matching the latest query, passing a
 * SearchLoadCallback bound to this fragment and that query. The callback fills the list and
 * paymentDetail, and switches the empty, retry and error states through rootView. Tapping a card
 * opens GasCardPaymentDetailsActivity with that card and the last paymentDetail. search() needs
 * onCreateView to have run first, because the timer's onFinish uses recyclerView and rootView.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity.GasCardPaymentDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.adapter.GasCardAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.cardlist.GasCardItemList;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model.GasCard;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.io.Serializable;
import java.util.ArrayList;

public final class GasCardSearchFragment extends BaseFragment {

    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        // The no-result text is optional in the layout, hence the null check, and it starts
        // hidden.
        noResultView = (TextView) rootView.findViewById(R.id.text_view_no_result);

        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The adapter is built for each new view and given the gasCards list instance.
        adapter = new GasCardAdapter(getActivity(), gasCards);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        return rootView;
    }

    private RecyclerView recyclerView;
    private TextView noResultView;
    GasCardAdapter adapter;
    private ArrayList<GasCard> gasCards = new ArrayList<>();
    public PaymentDetail paymentDetail;
    private CountDownTimer debounceTimer;
    /**
     * Holds the latest text passed to search(). onFinish reads this field, not the argument, so it
     * always sees the last query typed.
     */
    private String query = "";

    public void search(String query) {

        this.query = query;

        // The timer is created once and then reused. Each call cancels and restarts it, so a
        // request goes out only after the query stays unchanged for 250 ms. For example, typing
        // "a", "ab" and "abc" within 250 ms sends one request, for "abc". The 1000 ms tick
        // interval is longer than the 250 ms total, and onTick does nothing.
        if (debounceTimer == null) {
            debounceTimer = new CountDownTimer(250, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // An empty query hides the list and the loading state, skips the request and
                    // clears the empty state instead.
                    recyclerView.setVisibility(TextUtils.isEmpty(GasCardSearchFragment.this.query) ? View.GONE : View.VISIBLE);
                    setLoadingVisible(rootView, !TextUtils.isEmpty(GasCardSearchFragment.this.query));

                    if (!TextUtils.isEmpty(GasCardSearchFragment.this.query)) {
                        GasCardItemList.loadGasCardItems(getActivity(), GasCardSearchFragment.this.query, "", "", new SearchLoadCallback(GasCardSearchFragment.this, GasCardSearchFragment.this.query));
                    } else {
                        setEmptyVisible(rootView, false);
                    }
                }
            };
        }

        debounceTimer.cancel();
        debounceTimer.start();
    }

    ArrayList<GasCard> cards = new ArrayList<>();

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {

            if (gasCards.get(position) == null) return;

            Intent paymentDetailIntent = new Intent(getActivity(), GasCardPaymentDetailsActivity.class);
            paymentDetailIntent.putExtra("mGasCard", (Serializable) gasCards.get(position));
            paymentDetailIntent.putExtra("mPaymentDetail", paymentDetail);
            // The host activity, not this fragment, receives the result for request code 3570.
            getActivity().startActivityForResult(paymentDetailIntent, 3570);
        }
    };

    @Override
    public void onDestroyView() {
        // Stopping the timer keeps onFinish from touching views after they are destroyed.
        if (debounceTimer != null) {
            debounceTimer.cancel();
        }
        super.onDestroyView();
    }
}
