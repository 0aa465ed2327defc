package com.ralvarix.omnichat.revamp.main;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.SplashActivity;
import com.ralvarix.omnichat.revamp.addFriend.activity.AddFriendActivity;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.userDialog.activity.UserDialogActivity;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the launcher opens it with a stored login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackendServer server;
    private Application app;
    private BackendServer.User ann;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensOnTheChatsPageWithItsTabSelected() throws Exception {
        MainActivity main = start();
        ViewPager pager = main.mTabController.viewPager;
        assertEquals(0, main.mTabController.tabLayout.getSelectedTabPosition());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(pager.getScrollX(), main.mTabController.pagerAdapter.chatListFragment.getView().getLeft());
    }

    @Test
    public void addFriendSearchFindsTheUserOfAPhoneAndOpensTheirCard() throws Exception {
        BackendServer.User bob = server.addUser("+60 12-345 0000", "pw", "Bob");
        MainActivity main = start();
        main.mTabController.tabLayout.getTabAt(1).select();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        final AddFriendActivity activity = (AddFriendActivity) AppDriver.next(1000);
        EditText search = (EditText) activity.findViewById(R.id.search_src_text);
        search.setText("+60 12-345 9999");
        AppDriver.await(5000, new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.text_view_no_result).getVisibility() == View.VISIBLE;
            }
        });
        search.setText("+60 12-345 0000");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        AppDriver.await(5000, new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv3)).getText().toString());
        list.getChildAt(0).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDialogActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(bob.uid, card.getStringExtra("toUserID"));
    }

    private MainActivity start() throws Exception {
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = ann.nickname;
        login.phone = ann.phone;
        UserApi.saveLogin(app, login);
        AppDriver.bindable(MyService.class, XMPPService.class);
        AppDriver.launch(SplashActivity.class, null);
        return (MainActivity) AppDriver.next(5000);
    }
}
