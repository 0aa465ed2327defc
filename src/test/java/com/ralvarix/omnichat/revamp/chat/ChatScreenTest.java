package com.ralvarix.omnichat.revamp.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.ralvarix.omnichat.revamp.chat.fragment.AttachmentBottomSheet;
import com.ralvarix.omnichat.revamp.chat.model.Attachment;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.CreateRedPacketActivity;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletListActivity;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.adapter.SessionAdapter;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat screen, opened from the main screen's chat list as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    private BackendServer server;
    private Application app;
    private String ann, bob;

    @Before
    public void start() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("xmpp.dir", "/tmp/xmpp") + "/truststore.jks");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        login.openfirePwd = server.messaging.xmppPassword(ann);
        UserApi.saveLogin(app, login);
        SessionTable.insertSession(app, SessionTable.createSession(bob, "", "Bob", 100, "Hi Ann", 1L, bob, "", 1, 1, 0));
        new MessageTable(DBHelper.getInstance(app).getWritableDatabase()).insert(message("t1", "Hi Ann"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private MessageInfo message(String tag, String text) {
        MessageInfo message = new MessageInfo();
        message.tag = tag;
        message.id = tag;
        message.fromid = bob;
        message.fromname = "Bob";
        message.toid = ann;
        message.typechat = 100;
        message.typefile = 1;
        message.content = text;
        message.time = System.currentTimeMillis();
        message.readState = 1;
        message.sendState = 1;
        return message;
    }

    /** The main screen, then Bob's row of its chat list. */
    private ChatMainActivity openBobsChat() throws Exception {
        AppDriver.bindable(MyService.class, XMPPService.class, RecordingService.class);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        final RecyclerView list = sessionList(main.getWindow().getDecorView());
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "Bob") != null;
            }
        });
        row(list, "Bob").performClick();
        return (ChatMainActivity) AppDriver.next(5000);
    }

    /** A chat as the app's openers start it: the chat's Login (mIsRoom is its type) under "data". */
    private ChatMainActivity openChat(String uid, String name, int type) {
        AppDriver.bindable(RecordingService.class);
        Login login = new Login();
        login.uid = uid;
        login.nickname = name;
        login.mIsRoom = type;
        return AppDriver.launch(ChatMainActivity.class, new Intent(app, ChatMainActivity.class).putExtra("data", login));
    }

    private static RecyclerView sessionList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SessionAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = sessionList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static Callable<Boolean> shows(final ChatMainActivity chat, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (MessageInfo message : chat.presenter.messages) {
                    if (message != null && text.equals(message.content)) return true;
                }
                return false;
            }
        };
    }

    @Test
    public void aChatOpensWithItsMessagesAndReceivesNewOnes() throws Exception {
        final ChatMainActivity chat = openBobsChat();
        assertEquals(100, chat.presenter.chatType);
        AppDriver.await(5000, shows(chat, "Hi Ann"));
        assertTrue(AppDriver.visibleTexts(chat).contains("Bob"));

        AppDriver.await(20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return XMPPService.getConnection() != null && XMPPService.getConnection().isAuthenticated();
            }
        });
        Map<String, Object> body = new HashMap<>();
        body.put("tag", "t2");
        body.put("content", "Are you there?");
        body.put("typechat", 100);
        body.put("typefile", 1);
        body.put("fromid", bob);
        body.put("fromname", "Bob");
        body.put("toid", ann);
        body.put("time", System.currentTimeMillis());
        server.messaging.keepMessage(ann, "100", body);
        AppDriver.await(10000, shows(chat, "Are you there?"));
    }

    @Test
    public void theSendButtonSendsTheTypedTextAndNothingWhenEmpty() throws Exception {
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        AppDriver.await(5000, shows(chat, "Hi Ann"));
        chat.chatInputController.messageEditText.requestFocus();
        chat.chatInputController.messageEditText.setText("   ");
        chat.findViewById(R.id.image_view_send_button).performClick();
        AppDriver.idle();
        assertEquals(0, server.chat.messages.size());

        chat.chatInputController.messageEditText.setText("Hello Bob");
        chat.findViewById(R.id.image_view_send_button).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.chat.messages.size() == 1;
            }
        });
        assertEquals("Hello Bob", server.chat.messages.get(0).get("content"));
        assertEquals(bob, server.chat.messages.get(0).get("toid"));
        assertEquals("", chat.chatInputController.messageEditText.getText().toString());
        AppDriver.await(5000, shows(chat, "Hello Bob"));
    }

    /** Picks an entry of the attachment sheet, as a tap on it does. */
    private static void attach(ChatMainActivity chat, String title) {
        chat.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        AttachmentBottomSheet.listener.onAttachmentSelected(title);
        AppDriver.idle();
    }

    /** Taps an entry of the list dialog the screen shows. */
    private static void chooseItem(int index) {
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        items.getChildAt(index).performClick();
        AppDriver.idle();
    }

    /** The screen the chat started for a result, run as the system would, and its result handed back. */
    private static Activity runForResult(ChatMainActivity chat) {
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        return AppDriver.launch(activityOf(started.intent), started.intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Callable<Boolean> sent(final String key, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, Object> message : server.chat.messages) {
                    if (String.valueOf(message.get(key)).contains(value)) return true;
                }
                return false;
            }
        };
    }

    @Test
    public void theAttachmentSheetsEntriesSendOrOpenTheirScreens() throws Exception {
        server.media.addFavourite(ann, bob, "{\"content\":\"See you at noon\"}");
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        List<String> titles = new ArrayList<>();
        for (Attachment entry : Attachment.getAttachment(chat)) titles.add(entry.getName());
        assertEquals(Arrays.asList("Pictures", "Video", "Short video", "Location", "Contact card", "Favourites", "Reminder",
                "File", "Red packet", "Wallets"), titles);

        attach(chat, "Pictures");
        chooseItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        File picture = new File(app.getFilesDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(chat).peekNextStartedActivityForResult() != null;
            }
        });
        Activity rotate = runForResult(chat);
        rotate.findViewById(R.id.button_confirm).performClick();
        shadowOf(chat).receiveResult(rotate.getIntent(), shadowOf(rotate).getResultCode(), shadowOf(rotate).getResultIntent());
        AppDriver.await(10000, sent("imgUrlL", "/upload/"));

        attach(chat, "Reminder");
        Dialog form = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("CreateReminderDialog")).getDialog();
        ((EditText) form.findViewById(R.id.edit_text_title)).setText("Lunch");
        ((EditText) form.findViewById(R.id.edit_text_description)).setText("At noon");
        form.findViewById(R.id.button_send).performClick();
        AppDriver.await(5000, sent("content", "Lunch"));
        assertEquals("Lunch", ReminderData.getReminders(app, false).get(0).getTitle());

        attach(chat, "Favourites");
        final MyFavouriteActivity favourites = (MyFavouriteActivity) runForResult(chat);
        final RecyclerView list = favourites.findViewById(R.id.recycler_view_favourite);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        shadowOf(chat).receiveResult(favourites.getIntent(),
                shadowOf(favourites).getResultCode(), shadowOf(favourites).getResultIntent());
        AppDriver.await(5000, sent("content", "See you at noon"));

        attach(chat, "File");
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File doc = new File(app.getFilesDir(), "plan.txt");
        Files.write(doc.toPath(), "plan".getBytes());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedFile", doc.getAbsolutePath()));
        AppDriver.await(5000, sent("docUrl", "http"));

        attach(chat, "Red packet");
        Intent redPacket = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CreateRedPacketActivity.class.getName(), redPacket.getComponent().getClassName());
        assertEquals(bob, ((Login) redPacket.getSerializableExtra("login_opponent")).uid);

        attach(chat, "Wallets");
        Intent wallets = shadowOf(app).getNextStartedActivity();
        assertEquals(WalletListActivity.class.getName(), wallets.getComponent().getClassName());
        assertEquals(bob, ((Login) wallets.getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA")).uid);
    }
}
