/*
 * Drives the group introduction screen against a local backend holding one two-member room. pinned
 * posts a group message as the second member, then pins the newest stored message as the logged-in
 * user, through the multipart endpoints the app calls. This way the server holds the pins before
 * any screen starts. The test reaches the introduction from the group list and chat details and
 * checks that both pins are listed with the picture first. Tapping the picture must start
 * ShowMultiImageActivity, and confirming the text pin's delete must leave only the picture pin.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.groupIntroduction.activity.GroupIntroductionDetailsActivity;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.ShowMultiImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group introduction, from chat details: the group's pinned messages, a picture's viewer, and unpinning. */
@RunWith(RobolectricTestRunner.class)
public class GroupIntroductionTest {
    private BackendServer server;
    private Application app;
    private String ann, bob, room;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        // Created with the logged-in user listed first; the test later waits for the room to
        // report isOwner 1 for that user.
        room = server.chat.addRoom("Team", ann, bob);
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the user's phone posts to the backend at path. */
    private void post(String path, MultipartBody.Builder form) throws Exception {
        // Posts to server_url followed by /index.php and the path. execute is synchronous and the
        // response is closed unread, so only the server's side effects matter once it returns.
        new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.server_url) + "/index.php" + path)
                .post(form.build()).build()).execute().close();
    }

    /** Bob sends this to the group and Ann pins it. */
    private void pinned(String typefile, String content, boolean withPicture) throws Exception {
        // typechat 300 marks a group message sent to the room as toid, by the second member.
        MultipartBody.Builder message = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("uid", bob)
                .addFormDataPart("tag", "t" + typefile).addFormDataPart("typechat", "300").addFormDataPart("typefile", typefile)
                .addFormDataPart("toid", room).addFormDataPart("content", content);
        if (withPicture) {
            // Attaches three bytes labelled image/png as file_upload; they do not form a decodable
            // image.
            message.addFormDataPart("file_upload", "view.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        }
        post("/user/api/sendMessage", message);
        // The sends are synchronous, so the last entry in the server's message list is the one
        // just sent, and its id is the one to pin.
        String id = (String) server.chat.messages.get(server.chat.messages.size() - 1).get("id");
        post("/user/api/addIntroduction", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("uid", ann)
                .addFormDataPart("sessionid", room).addFormDataPart("msgid", id).addFormDataPart("content", content));
    }

    @Test
    public void showsThePinnedMessagesOpensAPictureAndUnpins() throws Exception {
        pinned("1", "Meet at 9", false);
        // The empty-content picture message, typefile 2, is pinned second and so is listed first.
        pinned("2", "", true);

        final MyGroupListActivity groups = AppDriver.launch(MyGroupListActivity.class, new Intent(app, MyGroupListActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.adapter.getItemCount() == 1;
            }
        });
        RecyclerView groupList = groups.findViewById(R.id.recycler_view);
        // Measuring and laying out the recycler creates its child views; without this pass
        // getChildAt(0) would return null.
        groupList.measure(0, 0);
        groupList.layout(0, 0, 480, 800);
        groupList.getChildAt(0).performClick();
        final ChatDetailActivity details = (ChatDetailActivity) AppDriver.next(5000);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The introduction row is clicked only after the room has loaded with the user as
                // owner.
                return details.state.room != null && details.state.room.isOwner == 1;
            }
        });
        details.findViewById(R.id.text_view_group_introduction).performClick();
        // The intent that the details screen started for a result is launched here as a real
        // activity.
        final GroupIntroductionDetailsActivity introduction = AppDriver.launch(GroupIntroductionDetailsActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return introduction.groupIntroductions.size() == 2;
            }
        });
        introduction.recyclerView.measure(0, 0);
        // A 1600 px tall layout leaves room for both rows, so getChildAt(1) exists.
        introduction.recyclerView.layout(0, 0, 480, 1600);
        assertTrue(AppDriver.visibleTexts(introduction).contains("Meet at 9"));

        // newest pin first: the picture, then the text
        introduction.recyclerView.getChildAt(0).findViewById(R.id.img).performClick();
        // getNextStartedActivity reads the application-wide queue, so the viewer start is found
        // even though the click came from a list row.
        assertEquals(ShowMultiImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        introduction.recyclerView.getChildAt(1).findViewById(R.id.image_view_delete).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return introduction.groupIntroductions.size() == 1;
            }
        });
        // The remaining pin is the picture one; String.valueOf lets the comparison ignore
        // typefile's numeric type.
        assertEquals("2", String.valueOf(introduction.groupIntroductions.get(0).getContent().typefile));
    }
}
