/*
 * Lets the user choose passengers from tabs backed by PassengerPagerAdapter's regular passenger,
 * address book and friend list fragments, and returns the choice as OrderPassenger lists. The
 * public passengers and removedPassengers lists hold the selection state. This class seeds
 * passengers from the intent and converts both lists on confirm. updateSelectedCount refreshes the
 * count label from any thread. The search bar's query goes to the visible tab's presenter through
 * applyKeywordFilter, and is applied again whenever the page changes.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassengerPagerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Document;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Ticket;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;

import java.util.ArrayList;

/**
 * RegularPassengerActivity - 여객정보 관리 activity
 */
public class RegularPassengerActivity extends BaseActivity {

    /**
     * Current selection, replaced by the "addedPassenger" extra when the caller sends one.
     */
    public ArrayList<Passenger> passengers = new ArrayList<>();
    // View
    public LinearLayout bottomLayout;
    /**
     * Read from "maxSeatForAdult"; it is 0 when the extra is absent.
     */
    public int maxAdultSeats;
    /**
     * True when the screen is opened from the contact editor with isEditContactPerson.
     */
    boolean isEditMode = false;
    //region View
    private SearchBarHelper searchBarHelper;
    private ViewPager viewPager;
    private PassengerPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView selectedCountTextView, confirmButton;
    //endregion
    private int currentTabPosition = 0;
    /**
     * Converted with the same rules as passengers on confirm and returned as
     * "removePassengerList".
     */
    public ArrayList<Passenger> removedPassengers = new ArrayList<>();
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One OrderPassenger is built per selected passenger, in list order.
            ArrayList<OrderPassenger> updatedPassengers = new ArrayList<>();

            for (int i = 0; i < passengers.size(); i++) {
                OrderPassenger updatedPassenger = new OrderPassenger();
                Document document = new Document();
                Ticket ticket = new Ticket();

                updatedPassenger.setPassengerName(passengers.get(i).getName());

                // Type normalization writes back into the Passenger objects themselves, not only
                // into the converted copies.
                if (TextUtils.isEmpty(passengers.get(i).getType())) {
                    passengers.get(i).setType("0");
                }

                // A passenger from any tab other than 0 is forced to type "0", so only tab-0
                // passengers keep another type. For example, type "1" from tab 0 gets the
                // empty_data ticket label, while type "1" from tab 2 becomes "0" and gets the
                // adult ticket label.
                if (passengers.get(i).getFragmentPosition() != 0) {
                    passengers.get(i).setType("0");
                }

                // The two checks above guarantee a non-empty type here, so equals never runs on
                // null.
                ticket.setType(passengers.get(i).getType().equals("0") ? getString(R.string.adult_ticket) :
                        getString(R.string.empty_data));
                updatedPassenger.setTicket(ticket);
                updatedPassenger.setId(passengers.get(i).getId());
                updatedPassenger.setFragmentPosition(passengers.get(i).getFragmentPosition());
                updatedPassenger.setPhone(passengers.get(i).getPhone());
                // The document type is always the identity label; the value falls back to "" when
                // no document number is set, and dob, gender and parent name fall back the same
                // way.
                document.setType(activityContext.getString(R.string.identity_in_chinese));
                document.setValue(!TextUtils.isEmpty(passengers.get(i).getDocument_no()) ? passengers.get(i).getDocument_no() : "");
                updatedPassenger.setDocument(document);
                updatedPassenger.setDob(!TextUtils.isEmpty(passengers.get(i).getDob()) ? passengers.get(i).getDob() : "");
                updatedPassenger.setGender(!TextUtils.isEmpty(passengers.get(i).getGender()) ? passengers.get(i).getGender() : "");
                updatedPassenger.setParent_name(!TextUtils.isEmpty(passengers.get(i).getParent_name()) ? passengers.get(i).getParent_name() : "");
                updatedPassengers.add(updatedPassenger);
            }

            // Removed passengers go through the same conversion, so the caller receives both lists
            // in one format.
            ArrayList<OrderPassenger> removedUpdatedPassenger = new ArrayList<>();

            for (int i = 0; i < removedPassengers.size(); i++) {
                OrderPassenger oPassenger = new OrderPassenger();
                Document document = new Document();
                Ticket ticket = new Ticket();

                oPassenger.setPassengerName(removedPassengers.get(i).getName());
                if(TextUtils.isEmpty(removedPassengers.get(i).getType())){
                    removedPassengers.get(i).setType("0");
                }

                if (removedPassengers.get(i).getFragmentPosition() != 0) {
                    removedPassengers.get(i).setType("0");
                }

                ticket.setType(removedPassengers.get(i).getType().equals("0") ? getString(R.string.adult_ticket) :
                        getString(R.string.empty_data));
                oPassenger.setTicket(ticket);
                oPassenger.setId(removedPassengers.get(i).getId());
                oPassenger.setFragmentPosition(removedPassengers.get(i).getFragmentPosition());
                oPassenger.setPhone(removedPassengers.get(i).getPhone());
                document.setType(activityContext.getString(R.string.identity_in_chinese));
                document.setValue(!TextUtils.isEmpty(removedPassengers.get(i).getDocument_no()) ? removedPassengers.get(i).getDocument_no() : "");
                oPassenger.setDocument(document);
                oPassenger.setDob(!TextUtils.isEmpty(removedPassengers.get(i).getDob()) ? removedPassengers.get(i).getDob() : "");
                oPassenger.setGender(!TextUtils.isEmpty(removedPassengers.get(i).getGender()) ? removedPassengers.get(i).getGender() : "");
                oPassenger.setParent_name(!TextUtils.isEmpty(removedPassengers.get(i).getParent_name()) ? removedPassengers.get(i).getParent_name() : "");
                removedUpdatedPassenger.add(oPassenger);
            }

            Intent intent = new Intent();
            // Both lists are sent every time, even when they are empty.
            intent.putExtra("orderPassengerList", updatedPassengers);
            intent.putExtra("removePassengerList", removedUpdatedPassenger);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    //region Fields
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Reapplies the stored query to the newly shown tab so its list matches the search
            // text; a null query becomes "".
            currentTabPosition = position;
            applyKeywordFilter(searchBarHelper != null && searchBarHelper.query != null ? searchBarHelper.query : "");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int index) {

        }

    };
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isEditMode = getIntent().getBooleanExtra("isEditContactPerson", false);

        searchBarHelper = new SearchBarHelper(this);
        searchBarHelper.initSearch();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        selectedCountTextView = (TextView) findViewById(R.id.text_view_selected);
        // The label starts at 0 and is overwritten below when passengers are passed in.
        selectedCountTextView.setText(getString(R.string.selected_no) + "0");
        confirmButton = (TextView) findViewById(R.id.text_view_confirm);
        confirmButton.setOnClickListener(confirmClickListener);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_layout_bottom);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        pagerAdapter = new PassengerPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate fragments and their presenters stay reachable from applyKeywordFilter.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);

        if (isEditMode) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        maxAdultSeats = getIntent().getIntExtra("maxSeatForAdult", 0);

        if (getIntent().getSerializableExtra("addedPassenger") != null) {
            passengers = (ArrayList<Passenger>) getIntent().getSerializableExtra("addedPassenger");
            updateSelectedCount(String.valueOf(passengers.size()));
        }
    }

    public final void updateSelectedCount(final String count) {
        // Posting to the main looper lets callers on any thread update the label; the text is
        // built when the runnable runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                selectedCountTextView.setText(getString(R.string.selected_no) + count);
            }
        });
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.increase_passenger) + getString(R.string.regular_passenger);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setIcon(new IconDrawable(this, MaterialCommunityIcons.mdi_magnify)
                .colorRes(android.R.color.white)
                .actionBarSize());
        // The scan action is hidden; only search stays in the menu.
        menu.findItem(R.id.menu_scan).setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and leaves the screen only when the search toolbar
        // is not visible.
        if (searchBarHelper != null && searchBarHelper.toolbar != null && searchBarHelper.toolbar.getVisibility() == View.VISIBLE) {
            searchBarHelper.closeSearch(activityContext);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            searchBarHelper.openSearch(activityContext);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public final void applyKeywordFilter(String keyword) {
        // Does nothing before the pager adapter exists. Position 0 maps to the regular passenger
        // fragment, 1 to the address book and 2 to the friend list. A tab whose fragment or
        // presenter does not exist yet is skipped, so the query is simply not applied to it.
        if (pagerAdapter == null) {
            return;
        }

        if (currentTabPosition == 0) {
            if (pagerAdapter.regularPassengerFragment != null && pagerAdapter.regularPassengerFragment.presenter != null) {
                pagerAdapter.regularPassengerFragment.presenter.onSearch(keyword);
            }
        } else if (currentTabPosition == 1) {
            if (pagerAdapter.addressBookFragment != null && pagerAdapter.addressBookFragment.presenter != null) {
                pagerAdapter.addressBookFragment.presenter.onSearch(keyword);
            }
        } else if (currentTabPosition == 2) {
            if (pagerAdapter.friendListFragment != null && pagerAdapter.friendListFragment.presenter != null) {
                pagerAdapter.friendListFragment.presenter.onSearch(keyword);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_regular_passenger;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
