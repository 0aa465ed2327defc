/*
 * Covers the location screens with a local backend and a saved login for each test. The favourite
 * test opens LocationActivity in favourite mode with a percent-encoded address, expects it shown
 * decoded, then unfavourites it and checks the server store. Two moment tests fix the phone's
 * position, answer geocoding through PlaceAnswers and tap the moment's location row. Country code
 * MY leads to PlacePickerActivity and CN to BaiduPlacePickerActivity, and each picker's result is
 * handed back to the moment. Other tests check that the Baidu map screen keeps its address across
 * recreation and that the Baidu picker refuses to confirm without a place.
 */
package com.ralvarix.omnichat.revamp.location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;
import com.ralvarix.omnichat.revamp.location.activity.BaiduPlacePickerActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.activity.AddMomentActivity;
import com.google.android.gms.location.places.ui.PlacePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A favourite location opens on the map with its address and can be unfavourited there; a moment
 * gets the place where the phone is from the Google picker, or in China from the Baidu picker,
 * which sends no empty place.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private BackendServer server;
    private String uid;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        Login login = new Login();
        login.uid = uid;
        UserApi.saveLogin(RuntimeEnvironment.getApplication(), login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void favouriteLocationShowsItsAddressAndIsUnfavourited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // typefile 4 with coordinates and the address still percent-encoded; the same values go
        // into the intent extras below, together with the stored id as fuid.
        Map<String, Object> kept = server.media.addFavourite(uid, null,
                "{\"typefile\":\"4\",\"lat\":\"3.139\",\"lng\":\"101.6869\",\"address\":\"Jalan%20Ampang\"}");
        final LocationActivity map = AppDriver.launch(LocationActivity.class, new Intent(app, LocationActivity.class)
                .putExtra("fromFav", true).putExtra("lat", 3.139).putExtra("lng", 101.6869)
                .putExtra("addr", "Jalan%20Ampang").putExtra("fuid", ((Number) kept.get("id")).intValue()));
        // The %20 from the extra is shown as a space.
        assertEquals("Jalan Ampang", ((TextView) map.findViewById(R.id.text_view_location_name)).getText().toString());
        map.findViewById(R.id.text_view_location_name).performClick();

        shadowOf(map).clickMenuItem(R.id.menu_favourite_unfavourite);
        AppDriver.await(5000, map::isFinishing);
        assertTrue(server.media.favouritesOf(uid).isEmpty());
    }

    @Test
    public void baiduMapShowsTheLocationAgainAfterARotation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup takes the activity through create, start and resume; recreate then destroys and
        // rebuilds it as a rotation would, and the address must still be shown afterwards.
        ActivityController<BaiduMapLocationActivity> map = Robolectric.buildActivity(BaiduMapLocationActivity.class,
                new Intent(app, BaiduMapLocationActivity.class).putExtra("lat", 39.9087).putExtra("lng", 116.3975)
                        .putExtra("addr", "Tiananmen")).setup();
        map.recreate();
        assertEquals("Tiananmen", ((TextView) map.get().findViewById(R.id.text_view_location_name)).getText().toString());
    }

    /** The phone's geocoder, which answers the place that the test sets. */
    @Implements(Geocoder.class)
    public static class PlaceAnswers {
        /**
         * Static so that each test can set it before the activity starts; every lookup returns
         * this one address, whatever the coordinates or name asked for.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(place);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = PlaceAnswers.class)
    public void aMomentGetsThePlaceFromTheGooglePicker() throws Exception {
        // Country code MY leads the moment to PlacePickerActivity.
        AddMomentActivity moment = atThePetronasTowers("MY");
        Activity picker = AppDriver.next(1000);
        assertEquals(PlacePickerActivity.class, picker.getClass());
        // Nothing is chosen in the picker, yet the moment shows the feature name from the
        // geocoder's address and sets hasLocation.
        handBack(picker, moment);
        assertEquals("Petronas Towers", ((TextView) moment.findViewById(R.id.text_view_location)).getText().toString());
        assertTrue(moment.hasLocation);
    }

    @Test
    @Config(shadows = PlaceAnswers.class)
    public void aMomentInChinaGetsThePlaceFromTheBaiduPicker() throws Exception {
        // Country code CN leads to BaiduPlacePickerActivity instead.
        AddMomentActivity moment = atThePetronasTowers("CN");
        final BaiduPlacePickerActivity picker = (BaiduPlacePickerActivity) AppDriver.next(1000);
        final TextView place = picker.findViewById(R.id.current_place);
        // The picker's current-place text fills in asynchronously from the geocoder's address
        // line.
        AppDriver.await(5000, () -> place.getText().toString().contains("Jalan Ampang"));
        shadowOf(picker).clickMenuItem(R.id.menu_confirm);
        handBack(picker, moment);
        // This picker gives the moment the full address line, where the other one gave the feature
        // name.
        assertEquals("Jalan Ampang, Kuala Lumpur", ((TextView) moment.findViewById(R.id.text_view_location)).getText().toString());
    }

    /**
     * Grants location permissions, feeds a GPS fix with the current time to the shadow location
     * manager, and sets the geocoder answer with the given country code. It then opens a new
     * moment and taps its location row, which starts the picker that the tests read next.
     */
    private static AddMomentActivity atThePetronasTowers(String country) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.1579);
        fix.setLongitude(101.7116);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Same coordinates as the fix; the country code is the only value that differs between the
        // two tests.
        PlaceAnswers.place = new Address(Locale.US);
        PlaceAnswers.place.setFeatureName("Petronas Towers");
        PlaceAnswers.place.setAddressLine(0, "Jalan Ampang, Kuala Lumpur");
        PlaceAnswers.place.setLocality("Kuala Lumpur");
        PlaceAnswers.place.setCountryCode(country);
        PlaceAnswers.place.setLatitude(3.1579);
        PlaceAnswers.place.setLongitude(101.7116);
        AddMomentActivity moment = AppDriver.launch(AddMomentActivity.class, null);
        moment.findViewById(R.id.linear_layout_location).performClick();
        AppDriver.idle();
        return moment;
    }

    /** Hands the finished picker's result to the screen that started it, as the system does. */
    private static void handBack(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent serves as the request, together with the result code
        // and data that screen set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void placePickerSendsNothingWithoutAPlace() {
        // Launched directly, with no place chosen.
        BaiduPlacePickerActivity picker = AppDriver.launch(BaiduPlacePickerActivity.class, null);
        shadowOf(picker).clickMenuItem(R.id.menu_confirm);
        AppDriver.idle();
        // Confirming without a place shows the location error toast and keeps the picker open, so
        // the caller receives no empty place.
        assertEquals(picker.getString(R.string.location_error_getting_location), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
