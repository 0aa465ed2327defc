package com.ralvarix.omnichat.revamp.location;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.location.activity.BaiduPlacePickerActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A favourite location opens on the map with its address and can be unfavourited there; the place picker sends no empty place. */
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
        Map<String, Object> kept = server.media.addFavourite(uid, null,
                "{\"typefile\":\"4\",\"lat\":\"3.139\",\"lng\":\"101.6869\",\"address\":\"Jalan%20Ampang\"}");
        final LocationActivity map = AppDriver.launch(LocationActivity.class, new Intent(app, LocationActivity.class)
                .putExtra("fromFav", true).putExtra("lat", 3.139).putExtra("lng", 101.6869)
                .putExtra("addr", "Jalan%20Ampang").putExtra("fuid", ((Number) kept.get("id")).intValue()));
        assertEquals("Jalan Ampang", ((TextView) map.findViewById(R.id.text_view_location_name)).getText().toString());

        shadowOf(map).clickMenuItem(R.id.menu_favourite_unfavourite);
        AppDriver.await(5000, map::isFinishing);
        assertTrue(server.media.favouritesOf(uid).isEmpty());
    }

    @Test
    public void placePickerSendsNothingWithoutAPlace() {
        BaiduPlacePickerActivity picker = AppDriver.launch(BaiduPlacePickerActivity.class, null);
        shadowOf(picker).clickMenuItem(R.id.menu_confirm);
        AppDriver.idle();
        assertEquals(picker.getString(R.string.location_error_getting_location), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
