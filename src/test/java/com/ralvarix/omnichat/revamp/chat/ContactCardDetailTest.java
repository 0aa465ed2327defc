package com.ralvarix.omnichat.revamp.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.chat.activity.ContactCardDetailActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommending a contact: the picker in card mode shows the card and its receiver, OK hands the card back. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardDetailTest {
    private static Login login(String uid, String nickname, String remark) {
        Login login = new Login();
        login.uid = uid;
        login.nickname = nickname;
        login.remark = remark;
        return login;
    }

    @Test
    public void okReturnsTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        UserApi.saveLogin(app, login("5", "Ann", ""));
        // Bob as the contacts tab keeps him
        Group friends = new Group();
        friends.id = 1;
        friends.mUserList = Collections.singletonList(login("7", "Bob", "Bobby"));
        new GroupTable(DBHelper.getInstance(app).getWritableDatabase()).insert(friends);

        // the picker as the chat screen opens it to send a card to Cid; tap Bob
        ChooseUserNewActivity picker = AppDriver.launch(ChooseUserNewActivity.class, new Intent(app, ChooseUserNewActivity.class)
                .putExtra("isJump", 1).putExtra("toLogin", login("9", "Cid", "")));
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent card = shadowOf(picker).getNextStartedActivityForResult().intent;
        ContactCardDetailActivity activity = AppDriver.launch(ContactCardDetailActivity.class, card);
        assertEquals("Bobby", ((TextView) activity.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("Cid", ((TextView) activity.findViewById(R.id.to_user_nickname)).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(picker).receiveResult(card, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals("7", ((Login) shadowOf(picker).getResultIntent().getSerializableExtra("cardLogin")).uid);
    }
}
