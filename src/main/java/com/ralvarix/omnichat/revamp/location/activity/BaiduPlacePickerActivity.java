/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller as an activity result.
 * Location fixes arrive through LocationReceiver: they center the map once and feed the
 * my-location marker. Each finished map move and each chosen suggestion starts a reverse geocode,
 * whose address fills the place label and whose city scopes later keyword searches. Keyword
 * searches go through SuggestionSearch, and the filtered results fill a bottom panel that slides
 * in and out by the list's measured height. The confirm item returns the chosen suggestion or the
 * map center, plus the address text.
 */
package com.ralvarix.omnichat.revamp.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.location.adapter.PlaceSuggestionAdapter;
import com.ralvarix.omnichat.revamp.location.controller.BaiduPlacePickerController;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the one listener for view clicks, geocoder callbacks and suggestion callbacks, so the
 * fields below are read and written from all of those paths.
 */
public class BaiduPlacePickerActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, OnGetSuggestionResultListener {

    /**
     * Geo search.
     */
    GeoCoder geoCoder = null;

    /**
     * Created in onCreate and destroyed in onDestroy; each keyword search goes through it and is
     * answered in onGetSuggestionResult.
     */
    private SuggestionSearch suggestionSearch = null;
    public MapView mapView;
    public BaiduMap baiduMap;
    /**
     * Starts location updates; onResume either recreates it or points its activity field back at
     * this instance.
     */
    private BaiduPlacePickerController locationHelper;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_baidu_place_picker;
    }

    /**
     * Shows a button at the top-left.
     * @return true.
     */
    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * Returns the title of the activity.
     *
     * @return The toolbar title.
     */
    @Override
    public final String getToolbarTitle() {
        return getString(R.string.map);
    }

    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

    /**
     * Whether the next received location is the first one.
     */
    boolean firstLocation = true;

    /**
     * Direction of the device.
     */
    private int direction = 0;

    /**
     * My current GPS location.
     */
    private LatLng myLocation;
    /**
     * Rebuilt on each fix and passed to the map's my-location layer; its direction comes from the
     * direction field, not from the fix.
     */
    private MyLocationData myLocationData;

    /**
     * Current GPS location accuracy radius.
     */
    private float accuracy;

    private AutoCompleteTextView searchInput;

    private RecyclerView suggestionList;

    /**
     * Holds only suggestions that have both a key and a point; item clicks index into it by
     * adapter position, so it must stay in step with what the adapter shows.
     */
    private List<SuggestionInfo> suggestions = new ArrayList<>();

    /**
     * Target of the last finished map move, and null until the first move completes. While it is
     * null, searches carry no location bias and confirming without a suggestion shows an error
     * toast.
     */
    private LatLng searchCenter;
    private ImageView searchButton;

    private FloatingActionButton dropDownButton;
    private FloatingActionButton currentLocationButton;
    private TextView currentPlaceText;
    private LinearLayout bottomLayout;
    /**
     * True while the bottom panel is slid in; showBottomPanel and hideBottomPanel use it to rotate
     * the drop-down button only on a real change of state.
     */
    boolean panelVisible;
    /**
     * Height of the suggestion list, measured once after the first layout. Hiding the panel moves
     * it down by exactly this many pixels, so it is 0 until that layout has run.
     */
    int listHeight;
    public boolean mapLoaded;
    /**
     * City from the latest reverse geocode; if none is known when a search starts, the typed
     * keyword is used as the city.
     */
    String city;
    String keyword;
    Animation rotateUpAnim;
    Animation rotateDownAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Log screen view.
        AnalyticsUtils.logScreenView(BaiduMapLocationActivity.class.getSimpleName());

        locationHelper = new BaiduPlacePickerController(this);

        // Search.
        geoCoder = GeoCoder.newInstance();
        // Results come back to onGetGeoCodeResult and onGetReverseGeoCodeResult on this activity.
        geoCoder.setOnGetGeoCodeResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        suggestionList = (RecyclerView) findViewById(R.id.recycler_view);
        currentPlaceText = (TextView) findViewById(R.id.current_place);
        searchInput = (AutoCompleteTextView) findViewById(R.id.searchkey);

        // Set map attributes.
        mapView = (MapView) findViewById(R.id.map_view);
        dropDownButton = (FloatingActionButton) findViewById(R.id.drop_down_btn);
        currentLocationButton = (FloatingActionButton) findViewById(R.id.current_location_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        rotateUpAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_down);

        // Hide zoom controls.
        mapView.showZoomControls(false);

        // Set icons.
        dropDownButton.setImageDrawable(new IconDrawable(this, MaterialCommunityIcons.mdi_chevron_up).colorRes(R.color.text_primary).actionBarSize());
        currentLocationButton.setImageDrawable(new IconDrawable(this, MaterialCommunityIcons.mdi_crosshairs_gps).colorRes(R.color.text_primary).actionBarSize());
        currentPlaceText.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(this, MaterialCommunityIcons.mdi_map_marker).colorRes(R.color.baidu_marker_color).actionBarSize(), null, null, null);

        // The list height is only known after layout, so a one-shot listener records it and then
        // hides the panel with duration 0. This leaves the list off-screen when the screen first
        // appears.
        suggestionList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first keeps later layout passes from measuring again and
                // snapping the panel shut.
                suggestionList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                listHeight = suggestionList.getMeasuredHeight();
                hideBottomPanel(0);
            }
        });

        // Set event listeners.
        dropDownButton.setOnClickListener(this);
        currentLocationButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchInput.getText().toString();
                    // Example: with no geocoded city yet and "coffee" typed, both keyword and city
                    // become "coffee". The city stays "coffee" until a reverse geocode supplies a
                    // non-empty one.
                    if (TextUtils.isEmpty(city)) {
                        city = searchInput.getText().toString();
                    }
                    // A known map center biases the suggestions toward that point.
                    if (searchCenter != null) {
                        suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                                .keyword(keyword).city(city).location(searchCenter));
                    }else {
                        suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                                .keyword(keyword).city(city));
                    }
                    return true;
                }
                return false;
            }
        });

        baiduMap = mapView.getMap();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Any pan or zoom collapses the panel with a 200 ms slide.
                hideBottomPanel(200);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Recording the center here makes it both the search bias and the fallback
                // location sent on confirm; the reverse geocode then refreshes the address label
                // for that point.
                searchCenter = mapStatus.target;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(mapStatus.target).newVersion(0));
            }
        });

        // Place suggestion list.
        suggestionAdapter = new PlaceSuggestionAdapter(this) {
        };

        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Clicks are sent to itemClickListener, defined at the end of the class.
        ItemClickSupport.attachTo(suggestionList).onItemClickListener = itemClickListener;
    }

    // Re-enables the drop-down button shortly after it was clicked.
    CountDownTimer clickDebounceTimer = new CountDownTimer(300, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dropDownButton.setClickable(true);
        }
    };

    /**
     * Slides the panel up to its laid-out position (translation 0) over 200 ms.
     */
    private void showBottomPanel() {
        if (!panelVisible) {
            dropDownButton.startAnimation(rotateUpAnim);
        }
        com.nineoldandroids.view.ViewHelper.getTranslationY(suggestionList);
        // Cancelling any running slide first keeps a half-finished hide from fighting the new
        // show.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(bottomLayout).cancel();
        com.nineoldandroids.view.ViewPropertyAnimator.animate(bottomLayout)
                .translationY(0.0F)
                .setDuration(200L)
                .start();
        panelVisible = true;
    }

    /**
     * Slides the panel down by listHeight over the given duration; a duration of 0 jumps there at
     * once, as the first-layout callback needs.
     */
    private void hideBottomPanel(int duration) {
        if (panelVisible) {
            dropDownButton.startAnimation(rotateDownAnim);
        }
        com.nineoldandroids.view.ViewHelper.getTranslationY(suggestionList);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(bottomLayout).cancel();
        com.nineoldandroids.view.ViewPropertyAnimator.animate(bottomLayout)
                .translationY((float) listHeight)
                .setDuration(duration)
                .start();
        panelVisible = false;
    }

    /**
     * Each fix updates the accuracy, the last known position and the map's location marker. Only
     * the first fix moves the camera, so later fixes in this receiver leave the map where the user
     * panned it.
     */
    public final class LocationReceiver implements BDLocationListener {

        @Override
        public final void onReceiveLocation(BDLocation location) {

            //mapView destroy后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }

            accuracy = location.getRadius();
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(direction)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            // Updates the marker position on every fix, independent of the camera.
            baiduMap.setMyLocationData(myLocationData);

            // If getting location for the first time.
            if (firstLocation) {

                // For future locations, just move the map.
                firstLocation = false;

                // Move the map to the current position.
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                // Set zoom level.
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 16 is set only on the first fix; recentering in onClick uses newLatLng,
                // which changes only the target and keeps the current zoom.
                builder.target(ll).zoom(16f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                // Gets the address string.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ll).newVersion(0));
            }
        }
    }

    /**
     * The geolocation client.
     */
    public LocationClient locationClient;

    /**
     * Geocode results are not used.
     */
    @Override
    public void onGetGeoCodeResult(final GeoCodeResult result) {
    }

    /**
     * Resolved address results.
     */
    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {

        // Handle failure.
        if (result == null) {
            // A null result leaves both the label and the city unchanged.
            return;
        }

        // Set the text of the current location on the view.
        if (!TextUtils.isEmpty(result.getAddress())) {
            // An empty address keeps the previous label text, and that text is what confirm sends
            // as the address.
            currentPlaceText.setText(result.getAddress());
        }

        // The city is replaced only by a non-empty value, so a lookup without one keeps the last
        // good city for searches.
        if (result.getAddressDetail() != null && !TextUtils.isEmpty(result.getAddressDetail().city)) {
            city = result.getAddressDetail().city;
        }
    }

    PlaceSuggestionAdapter suggestionAdapter;
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // The list is cleared only after the null check, so a failed result keeps the entries the
        // adapter still shows.
        if (result != null && result.getAllSuggestions() != null) {
            suggestions.clear();
            for (SuggestionResult.SuggestionInfo suggestion : result.getAllSuggestions()) {
                // Entries without a key or a coordinate are dropped, because selection and confirm
                // both need the point.
                if (suggestion.key != null && suggestion.pt != null) {
                    suggestions.add(suggestion);
                }
            }
            if (suggestionAdapter != null) {
                suggestionAdapter.updateList(suggestions);
            }
            // The panel opens when any suggestion survived the filter and closes otherwise, so an
            // empty result hides the list.
            if (suggestionAdapter.getItemCount() != 0) {
                showBottomPanel();
            }else {
                hideBottomPanel(200);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Move map back to the current location.
        if (viewId == R.id.current_location_btn) {
            // Requests locating on every click. The map recenters here only if a fix has already
            // arrived; otherwise this click only starts locating.
            locationHelper.startLocating();
            if (myLocation != null) {
                // Moves at once without animation, then reverse geocodes the fix to refresh the
                // label.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(myLocation).newVersion(0));
            }
        }else if (viewId == R.id.drop_down_btn) {
            // Stays disabled until clickDebounceTimer finishes about 300 ms later.
            dropDownButton.setClickable(false);
            if (!panelVisible) {
                showBottomPanel();
            }else {
                hideBottomPanel(200);
            }
            clickDebounceTimer.start();
        }else if (viewId == R.id.search_btn) {
            // Same search flow as the keyboard search action, including using the keyword as the
            // city when no city is known.
            keyword = searchInput.getText().toString();
            if (TextUtils.isEmpty(city)) {
                city = searchInput.getText().toString();
            }
            if (searchCenter != null) {
                suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                        .keyword(keyword).city(city).location(searchCenter));
            }else {
                suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                        .keyword(keyword).city(city));
            }
        }
    }

    /**
     * While false, onResume starts locating through the controller; while true, it only resumes
     * the map view.
     */
    public boolean mapPaused = false;

    @Override
    public void onPause() {
        super.onPause();
        // The map view's pause is forwarded on every pause, while its resume is forwarded in
        // onResume only when mapPaused is true.
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {

        // Cleanup memory.
        if (locationClient != null) {
            // The listener is unregistered before the client stops, so no later fix is delivered
            // to LocationReceiver.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // Turns off the location layer before destroying the map view, then releases both search
        // objects, all before the base class teardown.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationHelper == null) {
            locationHelper = new BaiduPlacePickerController(this);
        } else {
            // The controller is kept in the field, so it is pointed back at this instance instead
            // of being rebuilt.
            locationHelper.activity = this;
        }
        if (!mapPaused) {
            locationHelper.startLocating();
        }else {
            mapView.onResume();
        }
    }

    /**
     * Receives location updates.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // The icon is tinted white and sized for the action bar.
        menu.findItem(R.id.menu_confirm).setIcon(
                new IconDrawable(this, MaterialCommunityIcons.mdi_send)
                        .colorRes(android.R.color.white).actionBarSize());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Back press.
        if (id == android.R.id.home) {
            finish();
        }

        // Send location.
        else if (id == R.id.menu_confirm) {
            // Fails early only when there is neither a chosen suggestion nor any address text;
            // having an address alone still needs searchCenter below.
            if (selectedSuggestion == null && TextUtils.isEmpty(currentPlaceText.getText().toString())) {
                showToast(getString(R.string.location_error_getting_location));
                return true;
            }
            Intent i = new Intent();

            // A chosen suggestion wins over the map center: its object and coordinates go into the
            // result. Example: picking a suggestion at (39.9, 116.4) and then panning still
            // returns 39.9 and 116.4, because map moves do not clear selectedSuggestion.
            if (selectedSuggestion != null && selectedSuggestion.pt != null) {
                i.putExtra("INTENT_BAIDU_SUGGESTION_DATA", selectedSuggestion);
                i.putExtra("INTENT_BAIDU_LAT", selectedSuggestion.pt.latitude);
                i.putExtra("INTENT_BAIDU_LNG", selectedSuggestion.pt.longitude);
            }else {
                if (searchCenter == null) {
                    showToast(getString(R.string.location_error_getting_location));
                    return true;
                }
                i.putExtra("INTENT_BAIDU_LAT", searchCenter.latitude);
                i.putExtra("INTENT_BAIDU_LNG", searchCenter.longitude);
            }

            // The address label text is sent in both branches.
            i.putExtra("INTENT_BAIDU_ADDRESS", currentPlaceText.getText().toString());
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Set only by a suggestion click and never cleared in this class, so once set it stays the
     * choice that confirm returns.
     */
    SuggestionInfo selectedSuggestion;

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {

            // The position comes from the adapter, so this relies on suggestions matching the
            // items on screen.
            SuggestionInfo suggestion = suggestions.get(position);

            // Handle failure.
            if (suggestion == null || suggestion.pt == null) {
                return;
            }

            selectedSuggestion = suggestion;
            // Marking the adapter's selected item and refreshing redraws the list with that entry
            // highlighted.
            suggestionAdapter.selectedItem = suggestion;
            suggestionAdapter.notifyDataSetChanged();

            // The label updates to the suggestion's address when the geocode answers, while the
            // map jumps to its point at once without animation.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(suggestion.pt).newVersion(0));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(suggestion.pt));
        }
    };
}
