/*
 * Two tests of ShowImageActivity, the full-size viewer. The first starts a BackendServer and
 * registers two users, giving the second a large head picture that is a local 40x30 PNG. It opens
 * UserDialogActivity for that user, waits for the name, taps the avatar, and checks that the
 * viewer shows the picture with its 4:3 shape kept. The second launches the viewer directly with a
 * list of UploadImg in "img_list", moves the pager and deletes, then checks the position sent back
 * in the result.
 */
package com.ralvarix.omnichat.revamp.showImage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;
import com.ralvarix.omnichat.revamp.showImage.activity.ShowImageActivity;
import com.ralvarix.omnichat.revamp.userDialog.activity.UserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The full-size image viewer: one picture from a profile card, and deleting from a moment's pictures. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {

    @Test
    public void tappedAvatarShowsFullSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "bob.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40x30 size gives the 4:3 ratio checked at the end of the test.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The finally block stops the server even when an assertion fails, freeing its port for
        // later tests.
        BackendServer server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        try {
            BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
            // The login uses the uid the server assigned, so requests from the card are made as
            // the first user.
            UserApi.saveLogin(app, new Login("{\"uid\":\"" + ann.uid + "\",\"nickname\":\"Ann\"}"));
            BackendServer.User bob = server.addUser("+1 202-555-0148", "pw", "Bob");
            // headlarge holds a file path, and the test expects the viewer to load the picture
            // from it.
            bob.headlarge = picture.getPath();
            final UserDialogActivity card = AppDriver.launch(UserDialogActivity.class,
                    new Intent(app, UserDialogActivity.class).putExtra("toUserID", bob.uid));
            // Waiting for the name ensures the profile has loaded before the avatar is tapped.
            AppDriver.await(5000, new Callable<Boolean>() {
                public Boolean call() {
                    return "Bob".equals(((TextView) card.findViewById(R.id.name)).getText().toString());
                }
            });
            card.findViewById(R.id.avatar).performClick();
            // AppDriver.next returns the activity that was started; it must be the full-size
            // viewer.
            final Activity viewer = AppDriver.next(1000);
            assertEquals(ShowImageActivity.class, viewer.getClass());
            AppDriver.await(5000, new Callable<Boolean>() {
                public Boolean call() {
                    return ((ImageView) viewer.findViewById(R.id.image_view_single)).getDrawable() != null;
                }
            });
            // Glide fits the 40x30 picture to the screen's width, keeping its shape.
            Drawable shown = ((ImageView) viewer.findViewById(R.id.image_view_single)).getDrawable();
            // Comparing width*3 with height*4 checks the 4:3 ratio without division; for example,
            // 480 wide and 360 high passes.
            assertEquals(shown.getIntrinsicWidth() * 3, shown.getIntrinsicHeight() * 4);
        } finally {
            server.stop();
        }
    }

    @Test
    public void deletingReturnsTheIndexOfThePictureShowing() {
        Application app = RuntimeEnvironment.getApplication();
        // Four entries, but the pager shows three pages, so the last entry (empty path, second
        // argument 1) is not shown as a picture.
        ArrayList<UploadImg> images = new ArrayList<>(Arrays.asList(new UploadImg("/a.jpg", 0),
                new UploadImg("/b.jpg", 0), new UploadImg("/c.jpg", 0), new UploadImg("", 1)));
        ShowImageActivity viewer = AppDriver.launch(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)
                .putExtra("type", 1).putExtra("pos", 1).putExtra("img_list", images));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager_images);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Moving to index 2 before deleting shows that the returned "pos" follows the page on
        // screen, not the starting pos 1.
        pager.setCurrentItem(2);
        viewer.findViewById(R.id.button_delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntExtra("pos", -1));
    }
}
