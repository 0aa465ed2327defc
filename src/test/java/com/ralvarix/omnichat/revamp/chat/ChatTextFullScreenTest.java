package com.ralvarix.omnichat.revamp.chat;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatTextFullScreenActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A text message in full screen, and forwarding it from there. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextFullScreenTest {
    @Test
    public void showsTheTextAndForwardsIt() {
        Application app = RuntimeEnvironment.getApplication();
        MessageInfo message = new MessageInfo();
        message.tag = "t1";
        message.content = "A long message";
        ChatTextFullScreenActivity activity = AppDriver.launch(ChatTextFullScreenActivity.class,
                new Intent(app, ChatTextFullScreenActivity.class).putExtra("INTENT_OBJECT", message));
        assertEquals("A long message", ((TextView) activity.findViewById(R.id.text_view)).getText().toString());

        activity.findViewById(R.id.image_view_forward).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseUserNewActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("t1", ((MessageInfo) forward.getSerializableExtra("forward_msg")).tag);
    }
}
