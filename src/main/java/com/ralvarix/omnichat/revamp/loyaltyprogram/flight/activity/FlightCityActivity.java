/*
 * Lets the user pick a departure or arrival city from a searchable, letter-indexed list and
 * returns the choice to the calling screen. onCreate reads the city type and any current cities
 * from the intent and wires up the search field and the list. loadCities then fills the adapter,
 * either from a bundled JSON file on first use (also persisting it through the presenter) or from
 * stored cities plus history. Each edit to the search text rebuilds the list through the
 * presenter's search, and tapping a city row saves it to history and finishes with RESULT_OK. The
 * presenter reaches the shared Realm through its activity reference, so realm must be opened
 * before the presenter queries it and is closed in onDestroy.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.recyclerview.decoration.AdapterItemDecoration;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter.DepartureCityAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.Flight;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCityExtension;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter.FlightCityPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FlightCityActivity extends BaseActivity {

    public FlightCityPresenter presenter;
    public String searchText;

    public Realm realm;

    private IndexFastScrollRecyclerView indexRecyclerView;
    private EditText searchEditText;
    private String cityType;
    public FlightCity departureCity;
    public FlightCity arrivalCity;
    DepartureCityAdapter cityAdapter;

    /**
     * Rebuilds the adapter after every edit. An empty query puts one history wrapper first,
     * followed by one wrapper per matching city. Any other query lists only the matching cities,
     * so the history row is hidden while the user is searching.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The loading state is decided from the list that is still shown, before the new list
            // replaces it, so it only appears while the adapter is empty.
            showLoadingLayout(cityAdapter.items == null || cityAdapter.items.size() == 0);
            searchText = editable.toString();
            Flight flight = new Flight();
            flight.setCities( presenter.searchCities(searchText));
            List<FlightCityExtension> cities = new ArrayList<>();
            if(TextUtils.isEmpty(searchText)) {
                FlightCityExtension cityExtension = new FlightCityExtension();
                cityExtension.setHistoryCities( presenter.getHistoryCities());
                cities.add(cityExtension);
            }
            if(flight.getCities() != null && flight.getCities().size() > 0) {
                for (int i=0; i<flight.getCities().size(); i++) {
                    FlightCityExtension cityExtension = new FlightCityExtension();
                    cityExtension.setCity(flight.getCities().get(i));
                    cities.add(cityExtension);
                }
            }
            cityAdapter.setCities(cities);
        }
    };



    /**
     * Only rows whose wrapper carries a single city react to a tap; the history wrapper built here
     * carries a history list instead. The result echoes the cityType this screen received, or null
     * if none was passed.
     */
    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            if (cityAdapter.getItemCount() > 0) {
                if (cityAdapter.items.get(position) instanceof FlightCityExtension) {
                    FlightCityExtension cityExtension = (FlightCityExtension) cityAdapter.items.get(position);
                    if(cityExtension.getCity() != null) {
                        FlightCity city = ((FlightCityExtension) cityAdapter.items.get(position)).getCity();
                        // The city is stored in history before finishing, so it is offered in the
                        // history row the next time the query is empty.
                        presenter.saveHistoryCity(city);
                        Intent intent = new Intent();
                        intent.putExtra("cityType", cityType);
                        intent.putExtra("selectedCity", city);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened first because loadCities counts cities through presenter.activity.realm, which is
        // this field.
        realm = Realm.getDefaultInstance();
        presenter = new FlightCityPresenter(this);
        // Any value other than "DEPARTURE" gets the arrival title. Without the extra, cityType
        // stays null and the title is left unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("cityType"))) {
            cityType = getIntent().getStringExtra("cityType");
            setToolbarTitle(getString(cityType.equals("DEPARTURE") ? R.string.departure : R.string.arrival));
        }


        if(getIntent().getSerializableExtra("departureCity") != null) {
            departureCity = (FlightCity) getIntent().getSerializableExtra("departureCity");
        }
        if(getIntent().getSerializableExtra("arrivalCity") != null) {
            arrivalCity = (FlightCity) getIntent().getSerializableExtra("arrivalCity");
        }
        searchEditText=(EditText) findViewById(R.id.edit_text_search);
        AppUtils.setRoundedBackground(searchEditText, R.color.color_search_train, FlightCityActivity.this, DensityUtils.dpToPx(activityContext, 20));
        searchEditText.addTextChangedListener(searchWatcher);

        indexRecyclerView = (IndexFastScrollRecyclerView) findViewById(R.id.recycler_view);
        // The anonymous subclass switches to the no-data layout whenever loaded data leaves the
        // adapter empty.
        cityAdapter = new DepartureCityAdapter(this){
            @Override
            public void onDataLoaded() {
                showNoDataLayout(cityAdapter.items == null || cityAdapter.items.size() == 0);
            }
        };
        indexRecyclerView.setAdapter(cityAdapter);
        indexRecyclerView.addItemDecoration(new AdapterItemDecoration(cityAdapter));
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        indexRecyclerView.setIndexTextSize(12);

        int colorIndexBar = ContextCompat.getColor(this, R.color.color_avatar);
        // Integer.toHexString drops leading zeros, so an opaque colour such as 0xFF2196F3 becomes
        // "#ff2196f3", while one with alpha below 0x10 gives fewer than eight digits.
        String hexStringColor = "#" + Integer.toHexString(colorIndexBar);
        indexRecyclerView.setIndexBarTextColor(hexStringColor);
        indexRecyclerView.setIndexBarTransparentValue(0);

        ItemClickSupport.attachTo(indexRecyclerView).setOnItemClickListener(itemClickListener);

        // Runs last because it fills cityAdapter, which must already be created and attached.
        loadCities();

    }

    /**
     * Points the presenter back at the current activity instance, or creates it again if it is
     * missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(presenter == null) {
            presenter = new FlightCityPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Builds the first list: a history wrapper followed by one wrapper per city. The loading state
     * is shown only while the adapter is empty.
     */
    private void loadCities() {
        showLoadingLayout(cityAdapter.items == null || cityAdapter.items.size() == 0);

        try{
            // Seed from the bundled city list when no cities are stored locally yet
            boolean checkCities = presenter.activity.realm.where(FlightCity.class).count() <= 0 ? false : true;
            if(!checkCities) {
                Resources resources = activityContext.getResources();
                InputStream inputStream = resources.openRawResource(R.raw.flight_all_cities);

                // available() is taken as the whole size of the raw file, which is read in a
                // single call and decoded with the platform default charset.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                String citiesTemp =  new String(buffer);
                Flight flight = new Gson().fromJson(citiesTemp, Flight.class);
                List<FlightCityExtension> cities = new ArrayList<>();
                FlightCityExtension cityExtension = new FlightCityExtension();
                // On this first-run path the history wrapper gets an empty list instead of
                // querying stored history.
                cityExtension.setHistoryCities(new ArrayList<FlightCity>());
                cities.add(cityExtension);
                if(flight.getCities() != null && flight.getCities().size() > 0) {
                    for (int i=0; i<flight.getCities().size(); i++) {
                        cityExtension = new FlightCityExtension();
                        cityExtension.setCity(flight.getCities().get(i));
                        cities.add(cityExtension);
                    }
                }
                cityAdapter.setCities(cities);
                // Persisted after display, so the next time this screen opens the count is
                // positive and the else branch is taken.
                presenter.saveCities(flight);
            } else {
                Flight flight = new Flight();
                // Produces the same layout the search watcher builds for an empty query.
                flight.setCities( presenter.searchCities(""));
                List<FlightCityExtension> cities = new ArrayList<>();
                FlightCityExtension cityExtension = new FlightCityExtension();
                cityExtension.setHistoryCities( presenter.getHistoryCities());
                cities.add(cityExtension);
                if(flight.getCities() != null && flight.getCities().size() > 0) {
                    for (int i=0; i<flight.getCities().size(); i++) {
                        cityExtension = new FlightCityExtension();
                        cityExtension.setCity(flight.getCities().get(i));
                        cities.add(cityExtension);
                    }
                }
                cityAdapter.setCities(cities);

                // Runs after the stored list is already on screen.
                presenter.loadCities();
            }
        } catch(IOException e) {
            // Only reading the raw file throws here. When it does, setCities has not run, so the
            // adapter keeps its previous contents.
            e.fillInStackTrace();
        }

    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_place;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * The visible title is set in onCreate from cityType.
     */
    @Override
    public final String getToolbarTitle() {
        return "";
    }


}
