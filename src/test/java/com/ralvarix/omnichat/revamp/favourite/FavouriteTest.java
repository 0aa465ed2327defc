/*
 * Runs the favourites screens against a local backend started before and stopped after each test,
 * with the logged-in user's uid saved through UserApi. One test seeds three favourites, two owned
 * by that user and one by another, and waits for the list to show exactly two. It then deletes one
 * through the presenter and waits for both the server store and the adapter to shrink. The other
 * test opens the details screen for one favourite, taps unfavourite, and expects the screen to
 * finish and the user's store to be empty.
 */
package com.ralvarix.omnichat.revamp.favourite;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.favourite.activity.FavouriteDetailsActivity;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.favourite.model.FavouriteItem;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourites: the list of the user's own, deleting one there, and unfavouriting from the details. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
    private BackendServer server;
    private Application app;
    private String uid;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, so favourites added in one test never reach another.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = uid;
        login.nickname = "Ann";
        // The saved uid is the server's uid for this user, so requests made as the logged-in user
        // find the favourites added below.
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void favouritesAreListedAndDeleted() throws Exception {
        String friend = server.addUser("+1 202-555-0199", "pw", "Bob").uid;
        server.media.addFavourite(uid, friend, "{\"typefile\":\"2\",\"urllarge\":\"l.jpg\",\"urlsmall\":\"s.jpg\"}");
        // A null second argument gives a favourite with no friend uid; the assertions below show
        // it under the owner's own nickname, and the one with the friend's uid under the friend's.
        server.media.addFavourite(uid, null, "{\"content\":\"hello\"}");
        // Owned by the friend, so it must not be listed: the wait below expects 2, not 3.
        server.media.addFavourite(friend, null, "{\"content\":\"not Ann's\"}");

        final MyFavouriteActivity list = AppDriver.launch(MyFavouriteActivity.class, null);
        final RecyclerView recycler = list.findViewById(R.id.recycler_view_favourite);
        AppDriver.await(5000, () -> recycler.getAdapter().getItemCount() == 2);
        // Index 0 is the text favourite and index 1 the picture, although the picture was added
        // first, so the list is not in insertion order.
        assertEquals("Ann", list.favourites.get(0).nicknaem);
        assertEquals(2, list.favourites.get(1).typefile);
        assertEquals("Bob", list.favourites.get(1).nicknaem);

        // Deletion is asynchronous, so the wait covers both the server's store for this user and
        // the adapter's count.
        list.favouritePresenter.deleteItem(1, list.favourites.get(1).id);
        AppDriver.await(5000, () -> server.media.favouritesOf(uid).size() == 1 && recycler.getAdapter().getItemCount() == 1);
        // What remains is the text favourite, with typefile 1 although its JSON set no typefile.
        assertEquals(1, list.favourites.get(0).typefile);
    }

    @Test
    public void unfavouriteFromDetailsRemovesItAndCloses() throws Exception {
        Map<String, Object> kept = server.media.addFavourite(uid, null, "{\"content\":\"hello\"}");
        // The details screen gets the item as the server stored it, converted through Gson into
        // the JSON constructor, so its id matches the server's.
        FavouriteItem item = new FavouriteItem(new Gson().toJson(kept));
        FavouriteDetailsActivity details = AppDriver.launch(FavouriteDetailsActivity.class,
                new Intent(app, FavouriteDetailsActivity.class).putExtra("entity", item));
        shadowOf(details).clickMenuItem(R.id.menu_favourite_unfavourite);
        // The store is checked only once the screen is finishing.
        AppDriver.await(5000, details::isFinishing);
        assertTrue(server.media.favouritesOf(uid).isEmpty());
    }
}
