/*
 * Drives the account screens under Robolectric against a BackendServer started fresh for each test
 * on its default port, with Ann already registered on it. Each test fills in views, clicks buttons
 * or menu items, then polls with await until the app's asynchronous work shows up as a toast, a
 * started intent, the stored Login or the server's recorded state. The saved US country ISO code
 * is what lets typed ten-digit numbers such as 2025550147 be looked up on the server as
 * 12025550147. Tests that need a signed-in user save Ann's Login with storeLogin before launching
 * the screen.
 */
package com.ralvarix.omnichat.revamp.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.revamp.changePassword.activity.ChangePasswordActivity;
import com.ralvarix.omnichat.revamp.feedback.activity.FeedBackActivity;
import com.ralvarix.omnichat.revamp.invite.activity.InviteActivity;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.activity.NotificationPrivacySettingsActivity;
import com.ralvarix.omnichat.revamp.profileInfo.activity.ProfileInfoActivity;
import com.ralvarix.omnichat.revamp.register.activity.RegisterOldUiActivity;
import com.ralvarix.omnichat.revamp.resetPassword.activity.ResetPasswordActivity;
import com.ralvarix.omnichat.revamp.termsAndConditions.activity.TermsAndConditionsActivity;
import com.ralvarix.omnichat.revamp.writeUserInfo.activity.WriteUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens (register, passwords, profile, settings pages) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new instance per test, started in startServer and stopped in stopServer, so users,
     * messages and feedback never carry over between tests.
     */
    private BackendServer server;
    private Application app;
    /**
     * The server's own record of Ann; tests read her password, nickname and flags back from it to
     * see what the server stored.
     */
    private BackendServer.User ann;

    @Before
    public void startServer() throws Exception {
        // Bound to the default port, so the app's requests reach this server; stopServer must
        // release the port before the next test binds it again.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        // With US saved, a typed number like 2025550199 is expected to reach the server with the
        // leading 1, as 12025550199.
        UserCountryISOCodeData.saveUserCountryISOCode(app, "US");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerWithTheSentCodeLogsInAndOpensMain() throws Exception {
        // registerForm has already requested and received the code, so this click completes
        // registration.
        RegisterOldUiActivity activity = registerForm();
        activity.findViewById(R.id.button_register).performClick();
        // Polled rather than read once because the register request completes asynchronously.
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The locally stored login must belong to the newly created server account, found under
        // the full number 12025550199.
        assertEquals(server.findUser("12025550199").uid, UserApi.loadLogin(app).uid);
    }

    @Test
    public void registerWithAWrongCodeShowsTheServersMessage() throws Exception {
        // Launched directly with no get-code step, so the server never issued a code for this
        // number and 000000 is rejected.
        RegisterOldUiActivity activity = AppDriver.launch(RegisterOldUiActivity.class, null);
        text(activity, R.id.edit_text_phone_number, "2025550199");
        text(activity, R.id.edit_text_password, "secret1");
        text(activity, R.id.edit_text_confirm_password, "secret1");
        text(activity, R.id.edit_text_code, "000000");
        ((CheckBox) activity.findViewById(R.id.check_box_tnc)).setChecked(true);
        activity.findViewById(R.id.button_register).performClick();
        // The toast shows the server's error text as it was returned.
        awaitToast("Invalid verification code");
        // A failed verification must leave no account behind.
        assertEquals(null, server.findUser("12025550199"));
    }

    @Test
    public void registerWithAReferralCodeKeepsTheUpline() throws Exception {
        RegisterOldUiActivity activity = registerForm();
        // Ann's userCode serves as the referral code, so the server should record Ann as the new
        // user's upline.
        text(activity, R.id.edit_text_referral_code, ann.userCode);
        activity.findViewById(R.id.button_register).performClick();
        // Waiting for the next started screen ensures registration finished before the upline is
        // read.
        nextIntent();
        assertEquals(ann.uid, server.findUser("12025550199").uplineUid);
    }

    @Test
    public void termsShowTheServersPage() throws Exception {
        // Set before launch so the page fetched when the screen opens carries this HTML.
        server.account.termsHtml = "<p>Be kind</p>";
        TermsAndConditionsActivity activity = AppDriver.launch(TermsAndConditionsActivity.class, null);
        final WebView webView = activity.findViewById(R.id.webview);
        // The WebView is filled only after the request returns, so poll until loadData has been
        // called.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadData() != null;
            }
        });
        assertEquals("<p>Be kind</p>", shadowOf(webView).getLastLoadData().data);
    }

    @Test
    public void forgotPasswordSendsANewOne() throws Exception {
        // Starting from the login screen also checks that the forgot-password link leads to the
        // reset screen.
        AppDriver.launch(LoginActivity.class, null).findViewById(R.id.text_view_forgot_password).performClick();
        ResetPasswordActivity activity = (ResetPasswordActivity) AppDriver.next(1000);
        text(activity, R.id.edit_text_phone_number, "2025550147");
        activity.findViewById(R.id.button_confirm).performClick();
        awaitToast("A new password has been sent to 12025550147");
        // The server records the SMS text per number; Ann's stored password must now equal the one
        // that was sent.
        assertEquals("Your new password is " + ann.password, server.account.sentMessages.get("12025550147"));
        // The sent password must be newly generated, not the old one.
        assertNotEquals("secret", ann.password);
    }

    @Test
    public void forgotPasswordOfAnUnknownNumberShowsTheServersMessage() throws Exception {
        // 2025550188 belongs to no registered user.
        ResetPasswordActivity activity = AppDriver.launch(ResetPasswordActivity.class, null);
        text(activity, R.id.edit_text_phone_number, "2025550188");
        activity.findViewById(R.id.button_confirm).performClick();
        awaitToast("This account does not exist");
        // On an error the screen stays open so the user can try again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changePasswordUpdatesServerAndStoredLogin() throws Exception {
        // The stored login's password "secret" is what the old-password field is checked against.
        storeLogin();
        ChangePasswordActivity activity = AppDriver.launch(ChangePasswordActivity.class, null);
        changePassword(activity, "secret", "newpass");
        // Wait on the stored Login first, then confirm the server holds the same new password.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "newpass".equals(UserApi.loadLogin(app).password);
            }
        });
        assertEquals("newpass", ann.password);
    }

    @Test
    public void changePasswordWithAWrongOldOneKeepsBoth() throws Exception {
        storeLogin();
        ChangePasswordActivity activity = AppDriver.launch(ChangePasswordActivity.class, null);
        changePassword(activity, "wrong", "newpass");
        // A wrong old password must change nothing on the server or on the device.
        awaitToast("The old password is incorrect");
        assertEquals("secret", ann.password);
        assertEquals("secret", UserApi.loadLogin(app).password);
    }

    @Test
    public void manualAcceptSwitchTurnsItOnAtTheServer() throws Exception {
        storeLogin();
        NotificationPrivacySettingsActivity activity = AppDriver.launch(NotificationPrivacySettingsActivity.class, null);
        ((SwitchCompat) activity.findViewById(R.id.tgl_manual_accept_contact)).setChecked(true);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UserApi.loadLogin(app).isValidFriendAppley;
            }
        });
        assertTrue(ann.isValidFriendAppley);
    }

    @Test
    public void receiveNotificationsOffHidesSoundAndVibrationAndIsKept() {
        storeLogin();
        NotificationPrivacySettingsActivity activity = AppDriver.launch(NotificationPrivacySettingsActivity.class,
                new Intent(app, NotificationPrivacySettingsActivity.class).putExtra("type", 1));
        ((SwitchCompat) activity.findViewById(R.id.tgl_receive_notification)).setChecked(false);
        // Hiding the sound and vibration rows happens on the switch change itself, with no
        // request, so no waiting is needed.
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_notification_sound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_notification_vibration).getVisibility());
        // The choice is also persisted in the settings NotificationSettingsUtil reads back.
        assertFalse(NotificationSettingsUtil.getNotificationSettings(app).isReceviceNotification());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        storeLogin();
        FeedBackActivity activity = AppDriver.launch(FeedBackActivity.class, null);
        // Surrounding spaces are expected to be trimmed before sending.
        text(activity, R.id.edit_text_content, "  Great app ");
        shadowOf(activity).clickMenuItem(R.id.menu_send);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !server.account.feedback.isEmpty();
            }
        });
        // Each feedback entry is recorded as the sender's uid, a colon and the trimmed text.
        assertEquals(ann.uid + ": Great app", server.account.feedback.get(0));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        storeLogin();
        FeedBackActivity activity = AppDriver.launch(FeedBackActivity.class, null);
        // Whitespace only counts as empty after trimming.
        text(activity, R.id.edit_text_content, "   ");
        shadowOf(activity).clickMenuItem(R.id.menu_send);
        // Runs the pending main-thread work so the toast exists before it is read.
        AppDriver.idle();
        assertEquals(app.getString(R.string.feedback_toast_input_feedback_content), ShadowToast.getTextOfLatestToast());
        assertTrue(server.account.feedback.isEmpty());
    }

    @Test
    public void friendRemarkIsSavedAndReturned() throws Exception {
        storeLogin();
        // Bob has to be Ann's friend for a remark about him to be accepted.
        BackendServer.User bob = server.addUser("+1 202-555-0100", "pw", "Bob");
        server.addFriends(ann.uid, bob.uid);
        // With these extras, saving is expected to store a remark from Ann about Bob.
        final WriteUserInfoActivity activity = AppDriver.launch(WriteUserInfoActivity.class,
                new Intent(app, WriteUserInfoActivity.class).putExtra("type", 5143).putExtra("fuid", bob.uid));
        text(activity, R.id.edit_text_name, "Bobby");
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Remarks are keyed as the owner's uid, ">", then the friend's uid.
        assertEquals("Bobby", server.account.remarks.get(ann.uid + ">" + bob.uid));
        // The remark is also handed back to the caller under remark_name.
        assertEquals("Bobby", shadowOf(activity).getResultIntent().getStringExtra("remark_name"));
    }

    @Test
    public void nicknameEditorReturnsTheTrimmedNameAndRefusesABlankOne() {
        // No login is stored: this case checks only the returned result, never the server.
        WriteUserInfoActivity activity = AppDriver.launch(WriteUserInfoActivity.class,
                new Intent(app, WriteUserInfoActivity.class).putExtra("type", 12).putExtra("content", "Ann"));
        text(activity, R.id.edit_text_name, "   ");
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        AppDriver.idle();
        assertEquals(app.getString(R.string.user_info_toast_empty_value), ShadowToast.getTextOfLatestToast());
        // A blank name is refused and the editor stays open.
        assertFalse(activity.isFinishing());
        text(activity, R.id.edit_text_name, " Annie ");
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        // " Annie " comes back trimmed as "Annie"; no idle is needed because the result is set
        // within the click.
        assertEquals("Annie", shadowOf(activity).getResultIntent().getStringExtra("nickname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileNicknameEditIsSaved() throws Exception {
        Login login = storeLogin();
        final ProfileInfoActivity activity = AppDriver.launch(ProfileInfoActivity.class,
                new Intent(app, ProfileInfoActivity.class).putExtra("login", login));
        activity.findViewById(R.id.linear_layout_nickname).performClick();
        // The nickname row starts the editor for a result, using the same type 12 as the editor
        // test above.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(12, editor.getIntExtra("type", 0));
        // Feeding the editor's result back stands in for the user saving "Annie".
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("nickname", "Annie"));
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Annie".equals(UserApi.loadLogin(app).nickname);
            }
        });
        assertEquals("Annie", ann.nickname);
        // Updating the profile must keep the stored password.
        assertEquals("secret", UserApi.loadLogin(app).password);
    }

    @Test
    public void inviteSharesTheInternationalLink() {
        // Cat is not a server user; only a nickname and phone number are passed to the screen.
        Login contact = new Login();
        contact.nickname = "Cat";
        contact.phone = "12025550111";
        InviteActivity activity = AppDriver.launch(InviteActivity.class,
                new Intent(app, InviteActivity.class).putExtra("entity", contact));
        activity.findViewById(R.id.button_invite).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects item 1 of the invite dialog's list, the international share.
        dialog.onItemSelected(dialog, new android.view.View(activity), 1, null, false);
        // The share is started as a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the international invite string with the sharing URL filled in.
        assertEquals(app.getString(R.string.invite_share_app_international, app.getString(R.string.international_app_sharing_url)),
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(activity.isFinishing());
    }

    /** The register screen filled in, with the code the server sent. */
    private RegisterOldUiActivity registerForm() throws Exception {
        AppDriver.launch(LoginActivity.class, null).findViewById(R.id.text_view_register).performClick();
        final RegisterOldUiActivity activity = (RegisterOldUiActivity) AppDriver.next(1000);
        text(activity, R.id.edit_text_phone_number, "2025550199");
        text(activity, R.id.edit_text_password, "secret1");
        text(activity, R.id.edit_text_confirm_password, "secret1");
        ((CheckBox) activity.findViewById(R.id.check_box_tnc)).setChecked(true);
        // Asks the server for a code; the test then waits until the app has filled the code field
        // by itself.
        activity.findViewById(R.id.button_get_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditText) activity.findViewById(R.id.edit_text_code)).length() > 0;
            }
        });
        return activity;
    }

    /**
     * Saves Ann's login on the device as if she were signed in, with "secret" matching the server,
     * and returns it for screens that take it as an extra.
     */
    private Login storeLogin() {
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        login.gender = 1;
        login.password = "secret";
        UserApi.saveLogin(app, login);
        return login;
    }

    /**
     * The new password goes into both fields so the confirmation check passes.
     */
    private void changePassword(ChangePasswordActivity activity, String oldPassword, String newPassword) {
        text(activity, R.id.edit_text_old_pwd, oldPassword);
        text(activity, R.id.edit_text_new_pwd, newPassword);
        text(activity, R.id.edit_text_confirm_pwd, newPassword);
        activity.findViewById(R.id.button_ok).performClick();
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Every wait in this class is capped at 5000 ms.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        AppDriver.await(5000, condition);
    }

    /**
     * Only the latest toast is compared, so a later toast replaces an earlier match.
     */
    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the one that ended the wait is kept
     * in a one-element array that the anonymous Callable can write to, rather than fetched again.
     */
    private Intent nextIntent() throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
