package com.ralvarix.omnichat.revamp.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ContactCardDetailActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recommending a contact: the card and its receiver are shown, OK hands the card back. */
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
        Intent intent = new Intent(app, ContactCardDetailActivity.class)
                .putExtra("user", login("7", "Bob", "Bobby")).putExtra("toLogin", login("9", "Cid", ""));
        ContactCardDetailActivity activity = AppDriver.launch(ContactCardDetailActivity.class, intent);
        assertEquals("Bobby", ((TextView) activity.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("Cid", ((TextView) activity.findViewById(R.id.to_user_nickname)).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("7", ((Login) shadowOf(activity).getResultIntent().getSerializableExtra("cardLogin")).uid);
    }
}
