/*
 * Builds train schedule filter choices from distinct values already stored in the default Realm:
 * seat names, train types, and departure and arrival station names. Each list is led by an "any"
 * entry. The choices and the caller's selected Filter go to a FilterAdapter shown in a
 * RecyclerView. Confirm returns that same selectedFilter object under "selectedFilter"; cancel and
 * home leave without setting a result. The Realm opened in onCreate is closed in onDestroy.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.recyclerview.decoration.AdapterItemDecoration;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.FilterAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ArrivalStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CarType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Filter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainScheduleExtension;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ClearFilterActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FilterAdapter filterAdapter;
    /**
     * Handed to the adapter and returned by reference on confirm, so whatever the adapter records
     * in it is what the caller receives.
     */
    public Filter selectedFilter;

    /**
     * Opened in onCreate and closed in onDestroy; every option query runs on it.
     */
    public Realm realm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        selectedFilter = (Filter) getIntent().getSerializableExtra("selectedFilter");
        realm = Realm.getDefaultInstance();

        recyclerView = findViewById(R.id.recycler_view);

        // Option catalogue, separate from selectedFilter; departure and reach time get empty
        // objects, so no values are queried for them.
        Filter filter = new Filter();
        filter.seatType = getSeatTypes();
        filter.carType = getCarTypes();
        filter.departureTime = new DepartureTime();
        filter.reachTime = new ReachTime();
        filter.departureLocation = getDepartureLocations();
        filter.reachLocation = getReachLocations();

        filterAdapter = new FilterAdapter(filter, this, selectedFilter);
        recyclerView.setAdapter(filterAdapter);
        recyclerView.addItemDecoration(new AdapterItemDecoration(filterAdapter));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // Unlike the add-child screen, the cancel item is shown here.
        setMenuItemVisible(R.id.menu_cancel, true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Cancel, like home, leaves without calling setResult.
            case R.id.menu_cancel:
                onBackPressed();
                break;

            case R.id.menu_confirm:
                Intent intent = new Intent();

                // The result is set before leaving, so the caller receives RESULT_OK together with
                // the filter.
                intent.putExtra("selectedFilter", selectedFilter);
                setResult(RESULT_OK, intent);

                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.clear_the_filter);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_clear_filter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        realm.close();
    }

    private ArrayList<CarType> getCarTypes() {
        // copyFromRealm returns detached copies, so the list can be read independently of the
        // Realm's live results; distinct("type") yields one schedule per type.
        List trainScheduleList = realm.copyFromRealm(realm.where(TrainScheduleExtension.class).distinct("type").findAll());

        ArrayList<CarType> carTypeList = new ArrayList<>();
        CarType carType = new CarType();

        // Each stored type is upper-cased and matched against the train_type labels. The first
        // label containing it is used, and types that match none are dropped. For example, type
        // "g" becomes "G" and takes the first label in array order that contains "G".
        ArrayList<String> trainTypeList = new ArrayList<>(Arrays.asList(activityContext.getResources().getStringArray(R.array.train_type)));
        for (int index = 0; index < trainScheduleList.size(); index++) {
            CarType carTypeSelection = new CarType();
            for (int index2 = 0; index2 < trainTypeList.size(); index2++) {
                if (trainTypeList.get(index2).contains(((TrainScheduleExtension) trainScheduleList.get(index)).getType().toUpperCase())) {
                    carTypeSelection.setType(trainTypeList.get(index2));
                    break;
                }
            }

            if (!TextUtils.isEmpty(carTypeSelection.getType())) {
                carTypeList.add(carTypeSelection);
            }
        }

        // Passing through a HashSet discards the query order; whether equal labels collapse
        // depends on CarType's equals and hashCode.
        ArrayList<CarType> newCarTypeList = new ArrayList<>(new HashSet<>(carTypeList));

        carType = new CarType();
        carType.setType(activityContext.getString(R.string.any));
        // The "any" option is inserted after the HashSet step, so it always sits at index 0.
        newCarTypeList.add(0, carType);

        return newCarTypeList;
    }

    private ArrayList<SeatType> getSeatTypes() {
        // Seat names are already distinct from the query; the HashSet below again discards their
        // order.
        List<Seat> seatTypeList =  realm.copyFromRealm(realm.where(Seat.class).distinct("name").findAll());

        ArrayList<SeatType> seatTypes = new ArrayList<>();

        SeatType seatType = new SeatType();

        for(int index = 0; index < seatTypeList.size(); index++){
            seatType = new SeatType();
            seatType.setType(seatTypeList.get(index).getName());

            seatTypes.add(seatType);
        }

        ArrayList<SeatType> newSeatTypes = new ArrayList<>(new HashSet<>(seatTypes));

        seatType = new SeatType();
        seatType.setType(activityContext.getString(R.string.any));
        newSeatTypes.add(0, seatType);

        return newSeatTypes;
    }

    /**
     * Same pattern for departure stations: distinct names are wrapped, reordered by a HashSet,
     * then "any" is put first.
     */
    private ArrayList<DepartureLocation> getDepartureLocations () {
        List<DepartureStation> departureLocationList =  realm.copyFromRealm(realm.where(DepartureStation.class).distinct("name").findAll());

        ArrayList<DepartureLocation> departureLocations = new ArrayList<>();

        DepartureLocation departureLocation = new DepartureLocation();

        for(int index = 0; index < departureLocationList.size(); index++){
            departureLocation = new DepartureLocation();
            departureLocation.setType(departureLocationList.get(index).getName());

            departureLocations.add(departureLocation);
        }

        ArrayList<DepartureLocation> newDepartureLocations = new ArrayList<>(new HashSet<>(departureLocations));
        departureLocation = new DepartureLocation();
        departureLocation.setType(activityContext.getString(R.string.any));
        newDepartureLocations.add(0, departureLocation);

        return newDepartureLocations;
    }
    /**
     * Arrival stations follow the same steps, producing ReachLocation options led by "any".
     */
    private ArrayList<ReachLocation> getReachLocations () {
        List<ArrivalStation> reachLocationList =  realm.copyFromRealm(realm.where(ArrivalStation.class).distinct("name").findAll());

        ArrayList<ReachLocation> reachLocations = new ArrayList<>();

        ReachLocation reachLocation = new ReachLocation();

        for(int index = 0; index < reachLocationList.size(); index++){
            reachLocation = new ReachLocation();
            reachLocation.setType(reachLocationList.get(index).getName());

            reachLocations.add(reachLocation);
        }

        ArrayList<ReachLocation> newReachLocations = new ArrayList<>(new HashSet<>(reachLocations));
        reachLocation = new ReachLocation();
        reachLocation.setType(activityContext.getString(R.string.any));
        newReachLocations.add(0, reachLocation);

        return newReachLocations;
    }
}
