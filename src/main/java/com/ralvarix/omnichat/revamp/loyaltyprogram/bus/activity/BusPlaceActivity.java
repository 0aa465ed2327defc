/*
 * Shows a searchable, alphabet-indexed list of bus places and returns the place the user taps to
 * the calling screen as an activity result. onCreate reads the "type" and "origin_id" extras, sets
 * up the adapter, index bar, search box and click listener, and finally asks the presenter to load
 * places for the origin id. Each edit of the search box posts a BusPlaceSearchTask carrying the
 * adapter and the current text to the main thread. Tapping a BusPlace row puts it and the incoming
 * type into the result and finishes the screen. onResume points the presenter's activity field
 * back at the current instance.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.recyclerview.decoration.AdapterItemDecoration;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.BusPlaceAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.BusPlaceSearchTask;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter.BusPlacePresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class BusPlaceActivity extends BaseActivity {
    public BusPlacePresenter placePresenter;
    private IndexFastScrollRecyclerView indexRecyclerView;
    private View dividerView;
    private EditText searchInput;
    public BusPlaceAdapter placeAdapter;
    public String searchText;
    private String placeType;
    private String originId;
    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // Positions are those of the shown rows, letter headers included; a header row or an
            // empty list ignores the tap instead of returning a result.
            if(placeAdapter.getItemCount() > 0 && placeAdapter.displayItems.get(position) instanceof BusPlace && (BusPlace)placeAdapter.displayItems.get(position) != null) {
                KeyboardUtils.hideKeyboard(BusPlaceActivity.this);
                BusPlace place = (BusPlace) placeAdapter.displayItems.get(position);
                Intent intent = new Intent();
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_PLACE", place);
                // Echoes the launch intent's "type" so the caller can tell which end of the route
                // was picked; it is null when the launch intent had no type or an empty one.
                intent.putExtra("type", placeType);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            searchText = editable.toString();
            // Every keystroke queues its own task holding the text at that moment, and the task
            // runs after this callback returns rather than inside it.
            new Handler(Looper.getMainLooper()).post(new BusPlaceSearchTask(placeAdapter, searchText));
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_place;
    }

    @Override
    public final boolean isDisplayHomeAsUp(){
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placePresenter = new BusPlacePresenter(this);
        // With a missing or empty type, placeType and originId stay null, the toolbar keeps the
        // empty title from getToolbarTitle, and loadPlaces is called with null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            placeType = getIntent().getStringExtra("type");
            // "DEPARTURE" selects the origin title, and any other non-empty type selects the
            // destination title.
            setToolbarTitle(getString(placeType.equals("DEPARTURE") ? R.string.origin : R.string.destination));
            originId = getIntent().getStringExtra("origin_id");

        }
        searchInput = (EditText) findViewById(R.id.edit_text_search);
        dividerView = (View) findViewById(R.id.view_divider);
        indexRecyclerView = (IndexFastScrollRecyclerView) findViewById(R.id.recycler_view);
        AppUtils.setRoundedBackground(searchInput, R.color.color_search_train, this, DensityUtils.dpToPx(activityContext, 20));
        // placeAdapter is only assigned after this constructor returns, so a call to
        // updateEmptyView during construction sees null, which counts as empty.
        placeAdapter = new BusPlaceAdapter(this) {
            @Override
            public void updateEmptyView() {
                showNoDataLayout(placeAdapter == null || placeAdapter.getItemCount() == 0);
            }
        };

        dividerView.setVisibility(View.VISIBLE);
        indexRecyclerView.setAdapter(placeAdapter);
        indexRecyclerView.addItemDecoration(new AdapterItemDecoration(placeAdapter));
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        indexRecyclerView.setIndexTextSize(12);
        // getColor returns a packed ARGB int, so an opaque colour gives eight hex digits with
        // alpha first, for example 0xFF336699 becomes "#ff336699".
        indexRecyclerView.setIndexBarTextColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_avatar)));
        indexRecyclerView.setIndexBarTransparentValue((float) 0);
        searchInput.addTextChangedListener(searchWatcher);
        ItemClickSupport.attachTo(indexRecyclerView).setOnItemClickListener(itemClickListener);
        // Called last, so the adapter, search watcher and click listener are all in place before
        // any place data is requested.
        placePresenter.loadPlaces(originId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (placePresenter == null) {
            placePresenter = new BusPlacePresenter(this);
        } else {
            // The presenter keeps a reference to its activity, and this keeps that reference on
            // the current instance.
            placePresenter.activity = this;
        }
    }
}
