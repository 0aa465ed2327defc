/*
 * Lets the user pick a departure or arrival city from an indexed, searchable list and returns the
 * choice to the caller. onCreate reads the city type and any already chosen cities from the
 * intent, wires the list, and then calls loadCities. loadCities fills the adapter from Realm when
 * cities are stored there; otherwise it parses the bundled JSON resource and hands the result to
 * CityPresenter. Each search edit rebuilds the list through the presenter, and a tap on a city row
 * records it as history and finishes with that city as the result.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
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
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.DepartCityAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.City;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CityExtension;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Train;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.CityPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * DepartCityActivity - 출발지/도착지 선택 activity
 */
public class DepartCityActivity extends BaseActivity {

    /**
     * Latest text from the search box; an empty value means the unfiltered list with the history
     * row on top.
     */
    public String searchKeyword;
    /**
     * Runs every city query; onResume re-points its activity field at this instance.
     */
    public CityPresenter cityDataManager;
    public Realm realm;
    /**
     * Cities passed in by the caller and stored as-is; each stays null when its extra is absent.
     */
    public City departureCity, arrivalCity;
    /**
     * Comes from the intent, decides the toolbar title and is echoed back unchanged in the result.
     */
    private String cityType;
    private EditText searchEditText;

    private IndexFastScrollRecyclerView indexRecyclerView;
    DepartCityAdapter cityAdapter;

    /* 검색어 변경 시 도시 목록을 갱신하는 listener */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // set layout view depending on number of items
            showLoadingLayout(cityAdapter.items == null || (cityAdapter.items.size() == 0));
            /* 검색중인 상태 */
            searchKeyword = s.toString();
            Train train = new Train();
            train.setCities(cityDataManager.searchCities(searchKeyword)); // 검색어에 맞는 도시 목록을 가져옴
            train.setHotCities(cityDataManager.getHotCities());

            // The rebuilt list is an optional history row followed by one CityExtension per
            // matching city. With keyword "" and 3 cities the adapter gets 4 items; with a keyword
            // matching 2 cities it gets 2, because the history row is added only for an empty
            // keyword.
            List<CityExtension> cities = new ArrayList<>();

            if (TextUtils.isEmpty(searchKeyword)) {
                CityExtension historyCities = new CityExtension();
                historyCities.setHistoryCities(cityDataManager.getHistoryCities());
                cities.add(historyCities);
            }

            if (train.getCities() != null && train.getCities().size() > 0) {
                for (int i = 0; i < train.getCities().size(); i++) {
                    CityExtension cityExtension = new CityExtension();
                    cityExtension.setCity(train.getCities().get(i));
                    cities.add(cityExtension);
                }
            }

            /* 도시 정보에 대한 값들 입력 */
            cityAdapter.setCities(cities);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened here and closed in onDestroy, so this instance lives exactly as long as the
        // screen.
        realm = Realm.getDefaultInstance();

        cityDataManager = new CityPresenter(this);

        // Without a cityType extra the title is left unchanged, and the result later carries a
        // null cityType.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("cityType"))) {
            cityType = getIntent().getStringExtra("cityType");
            // Any value other than "DEPARTURE", including a different letter case, selects the
            // arrival title.
            setToolbarTitle(getString(cityType.equals("DEPARTURE") ? R.string.departure :
                    R.string.arrival));
        }

        if (getIntent().getSerializableExtra("departureCity") != null) {
            departureCity = (City) getIntent().getSerializableExtra("departureCity");
        }

        if (getIntent().getSerializableExtra("arrivalCity") != null) {
            arrivalCity = (City) getIntent().getSerializableExtra("arrivalCity");
        }

        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        indexRecyclerView = (IndexFastScrollRecyclerView) findViewById(R.id.recycler_view);

        AppUtils.setRoundedBackground(searchEditText, R.color.color_search_train, this, DensityUtils.dpToPx(activityContext, 20));

        // onDataChanged switches to the no-data layout whenever the adapter ends up empty, after
        // the first load and after every search.
        cityAdapter = new DepartCityAdapter(this) {
            @Override
            public void onDataChanged() {
                showNoDataLayout(cityAdapter.items == null || (cityAdapter.items.size() == 0));
            }
        };

        indexRecyclerView.setAdapter(cityAdapter);
        indexRecyclerView.addItemDecoration(new AdapterItemDecoration(cityAdapter));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        indexRecyclerView.setLayoutManager(layoutManager);
        indexRecyclerView.setIndexTextSize(12);
        // Builds the color string from the ARGB int, so 0xFF3366CC becomes "#ff3366cc".
        indexRecyclerView.setIndexBarTextColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_avatar)));
        indexRecyclerView.setIndexBarTransparentValue(0f);

        // The list is filled before the watcher is attached, so the first content comes from
        // loadCities and not from a text change.
        loadCities();

        searchEditText.addTextChangedListener(searchWatcher);

        ItemClickSupport.attachTo(indexRecyclerView).onItemClickListener = itemClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates the presenter if it is missing; otherwise it points its activity field back at
        // this instance, which loadCities reads the Realm through.
        if (cityDataManager == null) {
            cityDataManager = new CityPresenter(this);
        } else {
            cityDataManager.activity = this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private void loadCities() {
        showLoadingLayout(cityAdapter.items == null ||
                (cityAdapter.items.size() == 0));

        try {
            /* Realm에 저장된 도시 정보가 있으면 그것을 사용하고, 없으면 raw 리소스에서 읽어옴 */
            if (cityDataManager.activity.realm.where(City.class).count() > 0L) {
                Train train = new Train();
                train.setCities(cityDataManager.searchCities(""));
                train.setHotCities(cityDataManager.getHotCities());

                List<CityExtension> cities = new ArrayList<>();
                CityExtension historyCities = new CityExtension();
                historyCities.setHistoryCities(cityDataManager.getHistoryCities());
                cities.add(historyCities);

                if (train.getCities() != null && train.getCities().size() > 0) {
                    for (int i = 0; i < train.getCities().size(); i++) {
                        CityExtension cityExtension = new CityExtension();
                        cityExtension.setCity(train.getCities().get(i));
                        cities.add(cityExtension);
                    }
                }

                cityAdapter.setCities(cities);

                cityDataManager.searchCities("");
            } else {
                // Resource폴더로부터 도시 데이터를 가져옴
                InputStream input = activityContext.getResources().openRawResource(R.raw.all_cities_with_hot);
                // Reads the whole resource into one buffer sized by available() and decodes it
                // with the platform default charset.
                int size = input.available();

                byte[] buffer;
                buffer = new byte[size];
                input.read(buffer);
                input.close();

                // byte buffer into a string
                String text = new String(buffer);

                Gson gson = new Gson();
                // Gson maps the JSON directly onto Train, and Train's cities list supplies the
                // rows.
                Train train = gson.fromJson(text, Train.class);

                List<CityExtension> cities = new ArrayList<>();
                CityExtension historyCities = new CityExtension();
                // History is empty on this path, but the row is still added so the list has the
                // same shape as on the Realm path.
                historyCities.setHistoryCities(new ArrayList<>());
                cities.add(historyCities);

                if (train.getCities() != null && train.getCities().size() > 0) {
                    for (int i = 0; i < train.getCities().size(); i++) {
                        CityExtension cityExtension = new CityExtension();
                        cityExtension.setCity(train.getCities().get(i));
                        cities.add(cityExtension);
                    }
                }

                cityAdapter.setCities(cities);
                // Caching runs after the adapter is filled, so the list is already shown before
                // the data is stored.
                cityDataManager.cacheCities(train); // Realm 데이터베이스에 도시 정보를 저장
            }
        } catch (final IOException e) {
            e.fillInStackTrace();
        }
    }

    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View v) {
            // Only rows that are a CityExtension and carry a city react to a tap; rows without a
            // city are ignored.
            if (cityAdapter.getItemCount() > 0 && cityAdapter.items.get(position) instanceof CityExtension && ((CityExtension) cityAdapter.items.get(position)).getCity() != null) {
                City city = ((CityExtension) cityAdapter.items.get(position)).getCity();
                // The city is saved to history before finishing, so a later empty-keyword list can
                // show it.
                cityDataManager.addHistoryCity(city);

                Intent i = new Intent();
                i.putExtra("cityType", cityType);
                i.putExtra("selectedCity", city);
                // The caller gets back the cityType it sent plus the chosen City under
                // "selectedCity".
                setResult(RESULT_OK, i);
                finish();
            }
        }
    };

    @Override
    public final String getToolbarTitle() {
        // Returns an empty title; the visible title is set from cityType in onCreate.
        return "";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_place;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
