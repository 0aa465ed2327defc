/*
 * Checks the app's QR code paths under Robolectric with native graphics, so bitmaps hold real
 * pixels that ZXing can decode. Codes are QRObject values turned into encrypted JSON with the
 * aes_key string resource. The tests draw them, decode them with QRCodeReader or QrUtils, feed
 * saved PNGs to QRCodeScanActivity's picker listener, and hand scanned text to
 * MainActivity.onActivityResult to see which chat opens. Tests that need the network start their
 * own BackendServer and stop it in finally; openMain logs a user in with the server's XMPP
 * password before MainActivity launches.
 */
package com.ralvarix.omnichat.revamp.qrCode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeActivity;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeScanActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.xmpp.XMPPService;
import com.blikoon.qrcodescanner.utils.QrUtils;
import com.google.zxing.Result;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My QR code shows the user's encrypted contact code, scanning it from a gallery image returns it,
 * every code the app draws reads back, a friend's code opens the chat with them and a group's code
 * joins the group and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneHasACamera() {
        // Declares a camera on Robolectric's package manager before each test, so feature checks
        // for a camera answer yes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @Test
    public void myQrCodeIsScannedBackFromTheGallery() throws Exception {
        // Extras for a single-chat code of user 10001.
        final QRCodeActivity mine = AppDriver.launch(QRCodeActivity.class, new Intent(app, QRCodeActivity.class)
                .putExtra("mIsSingleChat", true).putExtra("mUserId", "10001").putExtra("mUsername", "Ann"));
        // Waits until the screen has produced qrBitmap.
        AppDriver.await(5000, () -> mine.qrBitmap != null);
        Bitmap code = mine.qrBitmap;
        // Pixels are copied out as ARGB ints, wrapped in an RGBLuminanceSource and binarized with
        // HybridBinarizer, so QRCodeReader can read back the text the screen drew.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The text is decrypted with the same aes_key resource and must be a contact code for
        // 10001 whose hashed secret the app accepts.
        QRObject contact = QRObject.fromEncryptedJson(app.getString(R.string.aes_key), text);
        assertEquals(QRObject.TYPE_CONTACT, contact.getType());
        assertEquals("10001", contact.getValue());
        assertTrue(contact.isHashedSecretValid(app));

        // The same bitmap, saved as lossless PNG in the cache directory, is the image the scanner
        // is given.
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final QRCodeScanActivity scan = AppDriver.launch(QRCodeScanActivity.class, null);
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(file.getAbsolutePath());
        // Calls the picker's listener directly with one ChosenImage, as a gallery pick would.
        scan.picker.listener.onImagesPicked(Collections.singletonList(image));
        AppDriver.await(5000, () -> shadowOf(scan).getResultCode() == Activity.RESULT_OK);
        assertTrue(scan.isFinishing());
        // The scanner returns the text as scanned, still encrypted, under codeKey.
        assertEquals(text, shadowOf(scan).getResultIntent().getStringExtra("codeKey"));
    }

    @Test
    public void everyCodeTheAppDrawsReadsBack() {
        // 60 contact codes, ids 10001 to 10060, each drawn with the logo and decoded through
        // QrUtils' YUV420sp path; an unreadable code gives null and fails the comparison.
        for (int i = 0; i < 60; i++) {
            String text = new QRObject(QRObject.TYPE_CONTACT, String.valueOf(10001 + i), QRObject.createHashedSecret(app))
                    .toEncryptedJson(app.getString(R.string.aes_key));
            Bitmap code = AppUtils2.createQrCodeWithLogo(text, app);
            Result read = QrUtils.decodeImage(QrUtils.getYUV420sp(code.getWidth(), code.getHeight(), code),
                    code.getWidth(), code.getHeight());
            assertEquals(text, read == null ? null : read.getText());
        }
    }

    @Test
    public void aFriendsCodeOpensTheChatWithThem() throws Exception {
        // The server is started here and stopped in finally, so a failing assertion still stops
        // it.
        BackendServer server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        try {
            BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
            final BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
            // The friendship is made on the server and also stored in the local UserTable with
            // isfriend 1.
            server.addFriends(ann.uid, bob.uid);
            Login friend = new Login();
            friend.uid = bob.uid;
            friend.nickname = "Bob";
            friend.isfriend = 1;
            new UserTable(DBHelper.getInstance(app).getWritableDatabase()).insert(friend, 0);
            MainActivity main = openMain(server, ann);

            String code = new QRObject(QRObject.TYPE_CONTACT, bob.uid, QRObject.createHashedSecret(app))
                    .toEncryptedJson(app.getString(R.string.aes_key));
            // The code is handed to MainActivity as a RESULT_OK result for request code 1301,
            // under codeKey, the extra the scanner returns.
            main.onActivityResult(1301, Activity.RESULT_OK, new Intent().putExtra("codeKey", code));
            // Read without waiting: for a stored friend the chat is expected to be started
            // already, and openMain cleared the launch-time starts.
            Intent chat = shadowOf(app).getNextStartedActivity();
            assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(bob.uid, ((Login) chat.getSerializableExtra("data")).uid);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aGroupsCodeAddsTheUserAndOpensTheGroup() throws Exception {
        BackendServer server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        try {
            BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
            BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
            String room = server.chat.addRoom("Hikers", bob.uid);
            // Bob lets the group be joined by its code, as in its settings.
            new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.server_url) + "/index.php/session/api/setting")
                    .post(new FormBody.Builder().add("uid", bob.uid).add("sessionid", room).add("canQRInvite", "1").build())
                    .build()).execute().close();
            MainActivity main = openMain(server, ann);

            String code = new QRObject(QRObject.TYPE_GROUP, room, QRObject.createHashedSecret(app))
                    .toEncryptedJson(app.getString(R.string.aes_key));
            main.onActivityResult(1301, Activity.RESULT_OK, new Intent().putExtra("codeKey", code));
            final Intent[] chat = new Intent[1];
            // Up to 10000 for the group chat, which follows the join request;
            // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
            // array.
            AppDriver.await(10000, () -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(ChatMainActivity.class.getName(), chat[0].getComponent().getClassName());
            Login group = (Login) chat[0].getSerializableExtra("data");
            assertEquals(room, group.uid);
            // The data Login carries the room id as uid and mIsRoom 300.
            assertEquals(300, group.mIsRoom);
            // Server membership confirms the join itself, not only the navigation.
            assertTrue(server.chat.members(room).contains(ann.uid));
        } finally {
            server.stop();
        }
    }

    /**
     * Saves a login holding the server's XMPP password, makes MyService and XMPPService bindable,
     * launches MainActivity, then clears the activities started at launch, so the next started
     * activity is the one the test caused.
     */
    private MainActivity openMain(BackendServer server, BackendServer.User user) {
        Login login = new Login();
        login.uid = user.uid;
        login.nickname = user.nickname;
        login.openfirePwd = server.messaging.xmppPassword(user.uid);
        UserApi.saveLogin(app, login);
        AppDriver.bindable(MyService.class, XMPPService.class);
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent(app, MainActivity.class));
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    @Test
    public void aForeignCodeIsNotReturned() throws Exception {
        // A plain QR code of unencrypted text, drawn without a logo; the scanner must show the
        // invalid_qr_code toast and leave the result code at RESULT_CANCELED.
        Bitmap foreign = AppUtils2.createQrCodeBitmap("not one of ours");
        File file = new File(app.getCacheDir(), "foreign.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            foreign.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QRCodeScanActivity scan = AppDriver.launch(QRCodeScanActivity.class, null);
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(file.getAbsolutePath());
        scan.picker.listener.onImagesPicked(Collections.singletonList(image));
        AppDriver.await(5000, () -> app.getString(R.string.invalid_qr_code)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
