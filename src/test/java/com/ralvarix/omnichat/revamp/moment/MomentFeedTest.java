/*
 * Exercises the moments feed fragment, a friend's album and the own album's cover upload under
 * Robolectric. Each test runs against a freshly started BackendServer, and setUp creates two
 * befriended users and saves the first as the logged-in user. openFeed hosts the fragment in a
 * minimal BaseActivity and waits for its first items. The tests then act through the fragment's
 * fields, adapter and views, and poll with awaitItems until the server's answer shows in the
 * adapter. Moments are seeded on the server before any screen is opened.
 */
package com.ralvarix.omnichat.revamp.moment;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.moment.viewholder.MomentPostViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The moments feed (SocialFragment) against the backend stand-in: browse, like, comment, delete; a friend's album. */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedTest {
    /** Stands in for MainActivity, whose tab hosts the feed. */
    public static class Host extends BaseActivity {
        /**
         * The layout returned here does not hold the feed, because openFeed adds the fragment to
         * android.R.id.content.
         */
        @Override protected int getLayoutResId() { return R.layout.layout_loading; }
        @Override protected boolean isDisplayHomeAsUp() { return false; }
        @Override protected String getToolbarTitle() { return ""; }
    }

    private BackendServer server;
    private BackendServer.User ann;
    private BackendServer.User bob;
    /**
     * openFeed assigns this field, and item and the tests read it, so openFeed has to run first.
     */
    private SocialFragment feed;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        server.addFriends(ann.uid, bob.uid);
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openFeed() throws Exception {
        Host host = AppDriver.launch(Host.class, null);
        feed = SocialFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView() and the adapter are usable
        // straight away, which a plain commit would not guarantee.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        awaitItems(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This condition can hold only once a moment exists, so every test seeds at least
                // one moment before calling openFeed.
                return feed.adapter.getItemCount() > 0;
            }
        });
    }

    private FriendsLoopItem item(int position) {
        // The cast assumes the item at that position is a FriendsLoopItem; any other item type
        // there throws ClassCastException.
        return (FriendsLoopItem) feed.adapter.items.get(position);
    }

    private void awaitItems(Callable<Boolean> condition) throws Exception {
        // All waits in this class share one 5000 ms limit.
        AppDriver.await(5000, condition);
    }

    @Test
    public void showsFriendsMomentsNewestFirst() throws Exception {
        server.social.addMoment(bob.uid, "first");
        // "first" is seeded before "second", so newest first puts Ann's "second" at 0 and Bob's at
        // 1. This shows the feed mixes the user's own moments with a friend's.
        server.social.addMoment(ann.uid, "second");
        openFeed();
        assertEquals(2, feed.adapter.getItemCount());
        assertEquals("second", item(0).content);
        assertEquals("Bob", item(1).nickname);
    }

    @Test
    public void likeAndCommentReloadTheMoment() throws Exception {
        server.social.addMoment(bob.uid, "hello");
        openFeed();
        feed.onLikeClick(0);
        awaitItems(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The like reloads the item asynchronously, and ispraise becoming 1 shows that the
                // reload has landed.
                return item(0).ispraise == 1;
            }
        });
        assertEquals("Ann", item(0).praiselist.get(0).nickname);

        // selectedPosition is set to the moment's id, not to its adapter position, before the send
        // button is tapped.
        feed.selectedPosition = item(0).id;
        ((EditText) feed.getView().findViewById(R.id.emojicon_edit_text)).setText("nice");
        feed.getView().findViewById(R.id.right_btn_layout).performClick();
        awaitItems(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // replylist can still be null before the reload, hence the null check.
                return item(0).replylist != null && item(0).replylist.size() == 1;
            }
        });
        assertEquals("nice", item(0).replylist.get(0).content);
    }

    @Test
    public void commentOfHundredCharactersIsNotSent() throws Exception {
        server.social.addMoment(bob.uid, "hello");
        openFeed();
        feed.selectedPosition = item(0).id;
        StringBuilder text = new StringBuilder();
        // Builds a comment of exactly 100 characters, a length this test expects to be refused.
        for (int i = 0; i < 100; i++) text.append('x');
        ((EditText) feed.getView().findViewById(R.id.emojicon_edit_text)).setText(text);
        feed.getView().findViewById(R.id.right_btn_layout).performClick();
        // This only idles instead of polling, because the expected outcome is that no request is
        // made at all; server.calls lists requested paths, and shareReply must be absent.
        AppDriver.idle();
        assertTrue(!server.calls.contains("/index.php/friend/api/shareReply"));
    }

    @Test
    public void deletingOwnMomentRemovesIt() throws Exception {
        server.social.addMoment(bob.uid, "keep");
        int mine = server.social.addMoment(ann.uid, "drop");
        openFeed();
        // deleteMoment takes the id that addMoment returned and opens a confirmation dialog, and
        // the delete happens only through its positive button.
        feed.adapter.deleteMoment(mine);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        awaitItems(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.adapter.getItemCount() == 1;
            }
        });
        // Only the own moment was removed, so Bob's "keep" is now the sole item.
        assertEquals("keep", item(0).content);
    }

    @Test
    public void albumShowsOnlyThatFriendsMoments() throws Exception {
        server.social.addMoment(bob.uid, "bob one");
        server.social.addMoment(ann.uid, "ann one");
        server.social.addMoment(bob.uid, "bob two");
        final MyMomentActivity album = AppDriver.launch(MyMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMomentActivity.class).putExtra("toUserID", bob.uid));
        awaitItems(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // friendsLoop and its childList stay null until the album's answer arrives, so
                // both are checked.
                return album.friendsLoop != null && album.friendsLoop.childList != null;
            }
        });
        assertEquals(2, album.friendsLoop.childList.size());
        // The album is also newest first: "bob two", added last, comes before "bob one".
        assertEquals("bob two", album.friendsLoop.childList.get(0).content);
        assertEquals("bob one", album.friendsLoop.childList.get(1).content);
    }

    /** The own album, as Discover's "My moments" row opens it: a cropped picture becomes the user's cover. */
    @Test
    public void croppedCoverIsKeptAsTheUsersCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without a toUserID extra the activity shows the logged-in user's own album.
        MyMomentActivity album = AppDriver.launch(MyMomentActivity.class, new Intent(app, MyMomentActivity.class));
        java.io.File picture = new java.io.File(app.getCacheDir(), "cover.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A real 40 by 30 PNG is written so the upload that follows has an actual file to
            // send.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // What CropImageActivity hands back for the cover (request 81).
        album.onActivityResult(81, android.app.Activity.RESULT_OK,
                new Intent().putExtra("KEY_CROPPED_IMAGE_PATH", picture.getAbsolutePath()));
        // The upload and the login update run asynchronously, and the stored login's cover stays
        // empty until both are done.
        awaitItems(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !android.text.TextUtils.isEmpty(UserApi.loadLogin(RuntimeEnvironment.getApplication()).cover);
            }
        });
        // The saved cover must equal the value the server recorded for Ann, not the local file
        // path.
        assertEquals(ann.cover, UserApi.loadLogin(app).cover);
    }

    @Test
    public void aMomentWithSevenPicturesShowsThemAllInTheGrid() throws Exception {
        server.social.addMoment(bob.uid, "seven", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png");
        openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 480 by 4000 px, because
        // findViewHolderForAdapterPosition returns null before any layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        MomentPostViewHolder row = (MomentPostViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.gridImageView.getVisibility());
        // All seven seeded pictures must become children of the grid, with none dropped.
        assertEquals(7, row.gridImageView.getChildCount());
    }
}
