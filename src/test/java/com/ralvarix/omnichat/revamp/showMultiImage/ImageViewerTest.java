/*
 * Tests of the moment image viewers against a BackendServer that is started before each test and
 * stopped after it. Each test saves a login for a user registered on that server, so requests made
 * by the screens carry its uid. The first test opens ShowMultiImageActivity with a friend's
 * moment, chooses favourite from the options popup, and polls the server's media records. The
 * second registers a moment on the server, opens FullScreenActivity on it, taps like, and waits
 * for the count to read 1.
 */
package com.ralvarix.omnichat.revamp.showMultiImage;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.ShowMultiImageActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image viewers: a moment's picture kept among favourites from its menu, a like counted in the
 * moment viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private BackendServer server;
    private Application app;
    /**
     * The uid the server assigned to the logged-in user; assertions look up server records by it.
     */
    private String uid;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so favourites and moments from one test do not carry over to
        // the next.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = uid;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void momentPictureIsKeptAmongFavourites() throws Exception {
        String friend = server.addUser("+1 202-555-0199", "pw", "Bob").uid;
        FriendsLoopItem moment = new FriendsLoopItem();
        moment.id = 7;
        moment.uid = friend;
        moment.content = "Beach";
        moment.listpic = pictures();
        // The same pictures go both in the moment and in the "urls" extra; pictures() builds a new
        // list each time.
        ShowMultiImageActivity viewer = AppDriver.launch(ShowMultiImageActivity.class,
                new Intent(app, ShowMultiImageActivity.class).putExtra("share", moment).putExtra("urls", pictures()));
        // Opening this menu item creates viewer.popupView, which the next line relies on.
        shadowOf(viewer).clickMenuItem(R.id.menu_image_options);
        viewer.popupView.findViewById(R.id.llMenuFavourite).performClick();
        // The favourite request is asynchronous, so the test polls until the server holds exactly
        // one favourite for this user.
        AppDriver.await(5000, () -> server.media.favouritesOf(uid).size() == 1);
        Map<String, Object> kept = server.media.favouritesOf(uid).get(0);
        assertEquals(2, ((Number) kept.get("typefile")).intValue());
        // The stored favourite records the moment's owner as fid, not the viewer's uid.
        assertEquals(friend, kept.get("fid"));
    }

    @Test
    public void likingAMomentInTheViewerCountsTheLike() throws Exception {
        FriendsLoopItem moment = new FriendsLoopItem();
        // addMoment returns the id the server gave, so the like targets a moment the server knows.
        moment.id = server.social.addMoment(uid, "Scan me", "http://127.0.0.1:8089/s1.jpg");
        moment.uid = uid;
        moment.content = "Scan me";
        moment.listpic = pictures();
        final FullScreenActivity viewer = AppDriver.launch(FullScreenActivity.class, new Intent(app, FullScreenActivity.class)
                .putExtra("urls", pictures()).putExtra("share", moment).putExtra("pos", 0));
        viewer.findViewById(R.id.linear_layout_right_like).performClick();
        final TextView count = viewer.findViewById(R.id.text_view_right_like_count);
        // The count text turns to "1" only after the like request has been answered.
        AppDriver.await(5000, () -> "1".equals(count.getText().toString()));
    }

    /**
     * The second picture has an empty large URL and only a small one.
     */
    private static ArrayList<Picture> pictures() {
        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(new Picture("http://127.0.0.1:8089/s1.jpg", "http://127.0.0.1:8089/l1.jpg"));
        pictures.add(new Picture("http://127.0.0.1:8089/s2.jpg", ""));
        return pictures;
    }
}
