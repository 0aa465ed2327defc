/*
 * Exercises the settings screen under Robolectric against a BackendServer started fresh for each
 * test with Ann registered. Each test builds a Login from a JSON string with open, which saves it
 * as the signed-in user and passes it to the screen as the "login" extra, then taps a row. Results
 * are checked in the saved Login, on the server, in a dialog or in the screen that was started,
 * polling with AppDriver.await wherever the work completes asynchronously.
 */
package com.ralvarix.omnichat.revamp.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.setting.activity.SettingActivity;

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
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's own jobs: save profile, language, support chat and update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new server per test on the default port, stopped in stopServer so the next test can bind
     * it again.
     */
    private BackendServer server;
    private Application app;
    private BackendServer.User ann;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void editedSignatureIsSavedOnLeaving() throws Exception {
        // The password is included so the test can check that saving the profile keeps it.
        SettingActivity activity = open("{\"uid\":\"" + ann.uid + "\",\"nickname\":\"Ann\",\"password\":\"secret\"}");
        activity.findViewById(R.id.relative_layout_sign).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Stands in for the signature editor returning "Hello".
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("sign", "Hello"));
        // The signature is not sent when edited: leaving opens a confirm dialog, and only its
        // positive button saves.
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            public Boolean call() {
                return "Hello".equals(UserApi.loadLogin(app).sign);
            }
        });
        assertEquals("Hello", ann.sign);
        // The stored password must survive the profile update.
        assertEquals("secret", UserApi.loadLogin(app).password);
    }

    @Test
    public void pickingMalayStoresItAndCloses() {
        SettingActivity activity = open("{\"uid\":\"" + ann.uid + "\",\"nickname\":\"Ann\"}");
        activity.findViewById(R.id.relative_layout_language).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects item 1 of the language list, which the test expects to be Malay.
        dialog.onItemSelected(dialog, new android.view.View(activity), 1, null, false);
        AppDriver.idle();
        // The choice is stored as the language code "ms".
        assertEquals("ms", LanguageData.getLanguageCode(app));
        // Picking a language finishes the settings screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supportRowOpensAChatWithTheSupportUser() throws Exception {
        BackendServer.User support = server.addUser("+1 202-555-0100", "pw", "Help desk");
        // The server reports this user as the support contact.
        server.account.setSupportUser(support.uid);
        SettingActivity activity = open("{\"uid\":\"" + ann.uid + "\",\"nickname\":\"Ann\"}");
        activity.findViewById(R.id.relative_layout_support).performClick();
        final Intent[] started = new Intent[1];
        AppDriver.await(5000, new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ChatMainActivity.class.getName(), started[0].getComponent().getClassName());
        // The chat screen receives the support user as a serialized Login under the "data" extra.
        assertEquals(support.uid, ((Login) started[0].getSerializableExtra("data")).uid);
    }

    @Test
    public void checkForUpdatesOffersThePublishedRelease() throws Exception {
        // The release is published before the screen opens, and the login's android block carries
        // the same version and update type.
        server.publishAndroidRelease(200, 1, "");
        SettingActivity activity = open("{\"uid\":\"" + ann.uid + "\",\"nickname\":\"Ann\","
                + "\"android\":{\"version\":200,\"updatetype\":1}}");
        activity.findViewById(R.id.relative_layout_check_updates).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            public Boolean call() {
                // The check completes asynchronously, so poll until a MaterialDialog has appeared.
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
            }
        });
        assertEquals(app.getString(R.string.dialog_available_update_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void privacyPolicyAndAboutPagesShow() throws Exception {
        SettingActivity activity = open("{\"uid\":\"" + ann.uid + "\",\"nickname\":\"Ann\"}");
        activity.findViewById(R.id.relative_layout_privacy_policy).performClick();
        Activity page = AppDriver.next(1000);
        // The policy page is loaded from server_url followed by the policy path.
        assertEquals(app.getString(R.string.server_url) + app.getString(R.string.settings_privacy_policy_url),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        activity.findViewById(R.id.relative_layout_about).performClick();
        Activity about = AppDriver.next(1000);
        // The about screen shows the app name with its version.
        assertEquals("OmniChat 1.7.7", ((TextView) about.findViewById(R.id.text_view_version)).getText().toString());
    }

    /**
     * Saves the parsed Login as the current user before launch and also hands it to the screen.
     */
    private SettingActivity open(String loginJson) {
        Login login = new Login(loginJson);
        UserApi.saveLogin(app, login);
        return AppDriver.launch(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("login", login));
    }
}
