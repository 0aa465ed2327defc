package com.ralvarix.omnichat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/**
 * The README's start command, not a test: {@code mvn -q test -Dtest=AppStart} (add {@code -Dstored=true} to start
 * with a stored login). With the backend stand-in running, it launches the launcher activity as a phone would,
 * follows the screens the app opens, prints the one that shows with its visible texts and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            if (Boolean.getBoolean("stored")) {
                BackendServer.User user = server.addUser("+1 202-555-0147", "secret", "Ann");
                Login login = new Login();
                login.uid = user.uid;
                login.phone = user.phone;
                login.nickname = user.nickname;
                UserApi.saveLogin(app, login);
            }
            AppDriver.bindable(MyService.class, XMPPService.class);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = AppDriver.launch(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
            System.out.println("Launched " + screen.getClass().getSimpleName());
            screen = AppDriver.next(5000);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : AppDriver.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            File png = new File("target/screen.png");
            AppDriver.screenshot(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
