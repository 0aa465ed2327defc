/*
 * Stores a login with uid "10001" and sends BOOT_COMPLETED to the app's own package. The test then
 * expects the next service started to be XMPPService.
 */
package com.ralvarix.omnichat.receiver;

import android.app.Application;
import android.content.Intent;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Boot: with a signed-in user the chat service is started again. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootStartsTheChatServiceForASignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = "10001";
        UserApi.saveLogin(app, login);

        // setPackage limits the broadcast to the app's receivers, and the idle lets the receiver
        // run before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        AppDriver.idle();

        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
