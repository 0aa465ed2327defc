/*
 * Shows a bus seat map for the trip and fare data passed in the launching intent, lets the user
 * toggle available seats, and forwards the chosen seats with the same trip and fee extras to
 * BusTicketCollectorActivity. populateSeats scans the seat list once, splitting it by deck and
 * recording each deck's smallest column and the largest column overall. buildSeatItems then
 * flattens the current deck into grid cells, adding row labels, front and back rows and empty
 * cells for skipped columns. The grid's span lookup and the click listener both read seatPlans by
 * adapter position, so that list must stay in step with the adapter. Which deck is shown is kept
 * in the left tab button's focusable flag.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.SeatPlanAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter.SeatSelectPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusSeatsData;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.SeatPlan;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class BusSelectSeatsActivity extends BaseActivity implements View.OnClickListener {

    public SwipeRefreshLayout refreshLayout;
    public Button leftTabButton, rightTabButton;
    public BusSeatsData seatsData;
    public ArrayList<SeatPlan> seatPlans = new ArrayList<>();

    private SeatSelectPresenter presenter;
    private SeatPlanAdapter seatAdapter;
    private RecyclerView recyclerView;
    private Button continueButton;
    private GridLayoutManager layoutManager;
    private LinearLayout tabLayout;

    /**
     * Becomes true as soon as any plan has a deck number other than 1, and controls whether the
     * deck tabs are shown.
     */
    private boolean hasSecondDeck;
    /**
     * Smallest column seen per deck, where 0 means none seen yet; buildSeatItems uses it to tell
     * when a plan starts a new row.
     */
    int firstDeckMinColumn;
    int firstDeckMaxColumn;
    int secondDeckMinColumn;
    int secondDeckMaxColumn;
    private ArrayList<SeatPlan> firstDeckPlans = new ArrayList<>();
    private ArrayList<SeatPlan> secondDeckPlans = new ArrayList<>();
    /**
     * Holds the seat objects themselves across both decks, so a selection survives a deck switch;
     * only populateSeats clears it.
     */
    public ArrayList<SeatPlan> selectedSeats = new ArrayList<>();
    /**
     * Largest column number across both decks, so both decks share one grid width; it starts at 1
     * so the grid is valid before any data arrives.
     */
    public int columnCount = 1;

    public  BusTrip trip;
    private  double adminFee;
    private  double discount;
    private  double gst;
    private BusPlace departure;
    private BusPlace arrival;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trip = ((BusTrip) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TRIP"));
        seatsData = ((BusSeatsData) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_SEAT_DATA") );
        // A missing fee, discount or GST extra is read as 0 and is passed on unchanged when the
        // user continues.
        adminFee = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_ADMIN_FEE", 0);
        discount = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_DISCOUNT", 0);
        gst = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_GST", 0);
        departure = ((BusPlace) getIntent().getSerializableExtra("departure"));
        arrival = ((BusPlace) getIntent().getSerializableExtra("arrival"));

        presenter = new SeatSelectPresenter(BusSelectSeatsActivity.this);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        continueButton = findViewById(R.id.continueBtn);
        tabLayout = findViewById(R.id.tabLayout);
        leftTabButton = findViewById(R.id.leftTabBtn);
        rightTabButton = findViewById(R.id.rightTabBtn);
        leftTabButton.setText(getString(R.string.deck_param, "1"));
        rightTabButton.setText(getString(R.string.deck_param, "2"));
        seatPlans.clear();
        // Shows the empty-data layout whenever the adapter reports a change and the built list is
        // empty.
        seatAdapter = new SeatPlanAdapter(this) {
            @Override
            public void onSeatsChanged() {
                showNoDataLayout(seatPlans.size() == 0);
            }
        };
        // each seat column takes four spans, plus two spans for the row index
        layoutManager = new GridLayoutManager(this, columnCount * 4 + 2);
        // With columnCount 3 the grid has 14 spans: a type 1 row spans 12, so together with a
        // two-span type 2 cell it fills a line, and a line of three seats of 4 spans each plus a
        // two-span cell also makes 14.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads seatPlans rather than the adapter, which works because buildSeatItems
                // hands this same list to the adapter.
                SeatPlan plan = seatPlans.get(position);
                if (plan.getType() == 1) {
                    return columnCount * 4;
                } else if (plan.getType() == 2) {
                    return 2;
                } else {
                    return 4;
                }

            }
        });
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(seatAdapter);
        refreshLayout.setOnRefreshListener(refreshListener);
        ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(seatClickListener);
        // The focusable flags record the chosen deck, with the left button meaning deck 1, and
        // exactly one of the two is set here and in onClick.
        leftTabButton.setFocusable(true);
        rightTabButton.setFocusable(false);
        updateTabStyles();
        disableContinueButton();
        continueButton.setOnClickListener(this);
        leftTabButton.setOnClickListener(this);
        rightTabButton.setOnClickListener(this);
        // Builds the first layout from the intent's data; pull-to-refresh later asks the presenter
        // to reload.
        populateSeats(seatsData);

    }

    private void disableContinueButton() {
        // An alpha of 102 out of 255 shows the button at about 40 percent opacity while it is
        // disabled.
        continueButton.getBackground().setAlpha(102);
        continueButton.setTextColor(ContextCompat.getColor(BusSelectSeatsActivity.this, R.color.color_text_transparent));
        continueButton.setEnabled(false);
    }

    /**
     * Ignores null data; because the work is posted to the main looper, this method may be called
     * from another thread and the views are still updated on the UI thread.
     */
    public void populateSeats(BusSeatsData seatsData) {
        if (seatsData == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // With no seat plan the previous grid stays, and the empty layout appears only if
                // nothing was shown before.
                if (seatsData.getSeatLayout() == null || seatsData.getSeatLayout().getSeatPlan() == null || seatsData.getSeatLayout().getSeatPlan().size() == 0) {
                    showNoDataLayout(seatPlans.size() == 0);
                    return;
                }
                seatPlans.clear();
                firstDeckPlans.clear();
                secondDeckPlans.clear();
                // New data drops every earlier selection and all layout stats, so nothing from a
                // previous load carries over.
                selectedSeats.clear();
                columnCount = 1;
                firstDeckMinColumn = 0;
                firstDeckMaxColumn = 0;
                secondDeckMinColumn = 0;
                secondDeckMaxColumn = 0;
                hasSecondDeck = false;
                disableContinueButton();
                // Relies on the plans arriving ordered by row and then column, since nothing here
                // sorts them.
                for (SeatPlan plan: seatsData.getSeatLayout().getSeatPlan()) {
                    if (columnCount < plan.getColumn()) {
                        columnCount = plan.getColumn();
                    }

                    if (plan.getDeck() == 1) {
                        firstDeckPlans.add(plan);
                        // Zero serves as the unset marker, so the first plan of a deck always sets
                        // its minimum column.
                        if (firstDeckMinColumn == 0 || firstDeckMinColumn > plan.getColumn()) {
                            firstDeckMinColumn = plan.getColumn();
                        }
                        if (firstDeckMaxColumn < plan.getColumn()) {
                            firstDeckMaxColumn = plan.getColumn();
                        }
                    } else {
                        secondDeckPlans.add(plan);
                        hasSecondDeck = true;
                        if (secondDeckMinColumn == 0 || secondDeckMinColumn > plan.getColumn()) {
                            secondDeckMinColumn = plan.getColumn();
                        }
                        if (secondDeckMaxColumn < plan.getColumn()) {
                            secondDeckMaxColumn = plan.getColumn();
                        }
                    }
                }
                tabLayout.setVisibility(hasSecondDeck ? View.VISIBLE : View.GONE);
                seatAdapter.setColumnCount(columnCount);
                // Layouts with five or more columns get narrower side padding, for example 16 and
                // 24 dp instead of 24 and 32 dp.
                if (columnCount < 5) {
                    recyclerView.setPadding(AppUtils.dpToPx(BusSelectSeatsActivity.this, 24), 0, AppUtils.dpToPx(BusSelectSeatsActivity.this, 32), 0);
                } else {
                    recyclerView.setPadding(AppUtils.dpToPx(BusSelectSeatsActivity.this, 16), 0, AppUtils.dpToPx(BusSelectSeatsActivity.this, 24), 0);
                }
                // The span count must be reset here because columnCount may differ from the value
                // used in onCreate.
                layoutManager.setSpanCount(columnCount * 4 + 2);
                buildSeatItems();
            }
        });
    }

    /**
     * Rebuilds the whole cell list for the deck chosen by the tab flag, then passes it to the
     * adapter.
     */
    private void buildSeatItems() {
        seatPlans.clear();
        // A label of "0" paired with the front row, whose span is columnCount * 4, fills the first
        // grid line.
        seatPlans.add(SeatPlan.generateIndexData("0"));
        seatPlans.add(SeatPlan.generateHeaderFooterData(getString(R.string.select_seats_front), 1));
        // Starting at the deck's minimum column means no empty cells are added before the first
        // seat.
        int currentColumn = leftTabButton.isFocusable() ? firstDeckMinColumn : secondDeckMinColumn;
        ArrayList<SeatPlan> list = leftTabButton.isFocusable() ? firstDeckPlans : secondDeckPlans;
        for (SeatPlan plan : list) {
            // A plan in the deck's minimum column starts a row, so its row number is inserted as
            // the label cell; at that point currentColumn is at or above the minimum, so the gap
            // loop below adds nothing.
            if (plan.getColumn() == (leftTabButton.isFocusable() ? firstDeckMinColumn : secondDeckMinColumn)) {
                seatPlans.add(SeatPlan.generateIndexData(plan.getRow() + ""));
            }
            // A gap in columns adds one empty cell for each missing column. For example, after
            // column 2, a seat in column 4 gets one empty cell for column 3.
            for (int c = currentColumn + 1; c < plan.getColumn(); c++) {
                seatPlans.add(SeatPlan.generateEmptyData());
            }
            seatPlans.add(plan);
            currentColumn = plan.getColumn();
        }
        // The back row mirrors the front one with its own "0" label.
        seatPlans.add(SeatPlan.generateIndexData("0"));
        seatPlans.add(SeatPlan.generateHeaderFooterData(getString(R.string.select_seats_back), 1));
        seatAdapter.update(seatPlans);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadSeats();
        }
    };

    public ItemClickSupport.OnItemClickListener seatClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            SeatPlan plan = seatPlans.get(position);
            // Only type 0 cells that are available respond, so labels, rows, empty cells and
            // booked seats are ignored.
            if (plan.getType() == 0 && plan.isAvailability()) {
                // Toggles the seat, with contains and remove going through SeatPlan equality;
                // status 3 marks it selected and 0 clears it.
                if (selectedSeats.contains(plan)) {
                    selectedSeats.remove(plan);
                    plan.setStatus(0);
                } else {
                    selectedSeats.add(plan);
                    plan.setStatus(3);
                }
                // Passing the plan as a payload redraws only this cell instead of rebuilding the
                // grid.
                seatAdapter.notifyItemChanged(position, plan);
                // Continue is enabled while at least one seat, on either deck, is selected.
                if (selectedSeats.size() != 0) {
                    continueButton.getBackground().setAlpha(255);
                    continueButton.setTextColor(ContextCompat.getColor(BusSelectSeatsActivity.this, R.color.white));
                    continueButton.setEnabled(true);
                } else {
                    disableContinueButton();
                }
            }
        }
    };

    private void updateTabStyles() {
        // Every style follows the left button's flag, so the two tabs always show opposite
        // selected and unselected styles.
        leftTabButton.setBackgroundResource(leftTabButton.isFocusable() ? R.drawable.bg_bus_select_seats_left_tab_selected : R.drawable.bg_bus_select_seats_left_tab_unselect);
        rightTabButton.setBackgroundResource(leftTabButton.isFocusable() ? R.drawable.bg_bus_select_seats_right_tab_unselect : R.drawable.bg_bus_select_seats_right_tab_selected);
        leftTabButton.setTextColor(ContextCompat.getColor(this, leftTabButton.isFocusable() ? android.R.color.white : R.color.text_primary));
        rightTabButton.setTextColor(ContextCompat.getColor(this, leftTabButton.isFocusable() ? R.color.text_primary : android.R.color.white));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_select_seats;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the existing presenter to this instance, or creates one if none exists.
        if (presenter == null) {
            presenter = new SeatSelectPresenter(BusSelectSeatsActivity.this);
        } else {
            presenter.activity = BusSelectSeatsActivity.this;
        }
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.select_seats_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftTabBtn: {
                // Tapping the tab already shown returns early, so the grid is not rebuilt for
                // nothing.
                if (leftTabButton.isFocusable()) {
                    return;
                }
                leftTabButton.setFocusable(true);
                rightTabButton.setFocusable(false);
                updateTabStyles();
                buildSeatItems();
                break;
            }
            case R.id.rightTabBtn: {
                if (rightTabButton.isFocusable()) {
                    return;
                }
                leftTabButton.setFocusable(false);
                rightTabButton.setFocusable(true);
                updateTabStyles();
                buildSeatItems();
                break;
            }
            case R.id.continueBtn: {
                // Forwards the extras under the keys they arrived with, plus the selected seat
                // list under "selected_seat".
                Intent collectorIntent = new Intent(this, BusTicketCollectorActivity.class);
                collectorIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_SEAT_DATA", seatsData);
                collectorIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TRIP", trip);
                collectorIntent.putExtra("selected_seat", selectedSeats);
                collectorIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_ADMIN_FEE", adminFee);
                collectorIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_DISCOUNT", discount);
                collectorIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_GST", gst);
                collectorIntent.putExtra("departure", departure);
                collectorIntent.putExtra("arrival", arrival);
                startActivity(collectorIntent);
                break;
            }
        }
    }
    
    @Subscribe
    public void onEvent(FinishActivityEvent event){
        // Finishes only when the event names this class by its simple name, so the same event type
        // can close other screens.
        if (event.getActivityName().equals(BusSelectSeatsActivity.class.getSimpleName())){
            finish();
        }
    }
}
