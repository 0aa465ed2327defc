package com.ralvarix.omnichat.revamp.main;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** The main screen's receiver keeps the user's joining of a room under that room's key, where a group chat looks for it. */
@RunWith(RobolectricTestRunner.class)
public class RoomJoinRecordTest {
    @Test
    public void aRoomJoinedIsRecordedUnderTheRoomsKey() throws Exception {
        BackendServer server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Login ann = new Login();
            ann.uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
            UserApi.saveLogin(app, ann);
            AppDriver.bindable(MyService.class, XMPPService.class);
            AppDriver.launch(MainActivity.class, null);
            // as the XMPP handler announces a room that Ann was added to
            app.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.join_room_kicked_action")
                    .putExtra("id", "42").putExtra("uid", ann.uid).putExtra("type", 1).putExtra("hintMsg", "Bob added you"));
            AppDriver.idle();
            RoomLogin kept = new Gson().fromJson(PrefsUtil.getString2(app, "Room_42"), RoomLogin.class);
            assertEquals(ann.uid, kept.getLoginUid());
            assertEquals("42", kept.getRoomId());
            assertEquals(true, kept.isRoomExists());
        } finally {
            server.stop();
        }
    }
}
